/*
 * Handles two buttons on the auth screen. Code 0 asks the screen to load verification methods, and
 * any other code enters guest mode and jumps to the radio stations route.
 */
package app.auth2;

import android.view.View;

import app.db.AppUtilsKt;
import app.player.BigPlayerController;
import app.startup.PlaySource;

import sylario.lkmp.Main;

public final class NavigationClickListener implements View.OnClickListener {
   public final int action;
   public final AuthScreen owner;

   public NavigationClickListener(AuthScreen owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         this.owner.loadVerificationMethods();
         return;
      default: {
         AuthScreen owner = this.owner;
         // Guest entry clears the content, cancels loads and sets the guest flag both in memory
         // and in the private "radio" preferences. It then turns offline mode off and re-enables
         // the bottom panel, and only after all of these does it update route visibility and
         // select the stations route.
         AppUtilsKt.clearViews(owner.getContentBlock());
         Main main = owner.main;
         main.cancelLoads();
         main.guest = true;
         main.getSharedPreferences("radio", 0).edit().putBoolean("guest", true).apply();
         main.offlineMode = false;
         BigPlayerController playerContainer = main.getPlayerContainer();
         Boolean visible = Boolean.TRUE;
         playerContainer.viewHost.setEnabledByName("bottomPanel", visible);
         main.updateRouteVisibility();
         main.selectRoute(PlaySource.RADIO_STATIONS);
         return;
      }
      }
   }
}
