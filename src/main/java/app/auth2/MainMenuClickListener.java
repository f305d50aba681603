/*
 * Handles clicks on RadioScreen's header controls, chosen by the action code. Code 0 toggles the
 * search field. Code 1 builds an option menu and opens it in the main screen's overlay panel. Any
 * other code sets the server bridge's loading flag.
 */
package app.auth2;

import android.view.View;

import app.catalog2.SearchField;
import app.player.MenuItem;
import app.player.OverlayPanel;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainMenuClickListener implements View.OnClickListener {
   public final int action;
   public final RadioScreen fragment;

   public MainMenuClickListener(RadioScreen fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      RadioScreen fragment = this.fragment;
      switch(this.action) {
      case 0: {
         SearchField searchController = fragment.searchController;
         // searchController is late-initialised, so a click before it is set throws instead of
         // toggling.
         if (searchController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchController");
            throw null;
         }

         searchController.toggleSearch();
         return;
      }
      case 1: {
         MenuItem refreshItem = new MenuItem("Обновить станции");
         refreshItem.action = new NavigationCallback(fragment, 2);
         ArrayList items = CollectionsKt.arrayListOf(new MenuItem[]{refreshItem});
         // The menu always starts with the first item. A guest then gets a second item routed to
         // NavigationCallback code 0, while a signed-in user gets one routed to code 1 whose label
         // depends on whether the catalog is shown.
         if (fragment.main.guest) {
            MenuItem loginItem = new MenuItem("Войти в аккаунт");
            loginItem.action = new NavigationCallback(fragment, 0);
            items.add(loginItem);
         } else {
            MenuItem catalogItem = new MenuItem(fragment.showCatalog ? "Все станции" : "Каталог радио");
            catalogItem.action = new NavigationCallback(fragment, 1);
            items.add(catalogItem);
         }

         OverlayPanel optionWindow = fragment.main.optionWindow;
         // With no overlay panel the built list is dropped and nothing opens.
         if (optionWindow != null) {
            optionWindow.showList(items);
            optionWindow.show(false);
         }
         return;
      }
      default:
         fragment.main.getServerBridge().setLoading(true);
         return;
      }
   }
}
