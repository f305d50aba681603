/*
 * Handles the user menu's buttons, with the action code fixed at construction choosing one of
 * eight behaviours: opening the options view, resetting settings and the root playlist, opening
 * the radio catalog, swapping the day and night skin, toggling profile info, showing the donation
 * prompt, opening a Telegram channel, or asking to confirm logout. Each branch reads state through
 * the owner's main activity, and the overlay panel branches do nothing when the panel is absent.
 */
package app.auth2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;

import app.album.AudioCollection;
import app.album.Playlist;
import app.core.Callback;
import app.db.AppUtilsKt;
import app.donation.DonationPrompt;
import app.observable.ObservableList;
import app.options.OptionsView;
import app.player.MenuItem;
import app.player.OverlayPanel;
import app.skin.SkinManager;
import app.skin.SkinNode;
import app.startup.PlaySource;
import app.worker.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.Lazy;
import kotlin.jvm.internal.Intrinsics;

import sylario.lkmp.Main;

public final class SettingsClickListener implements View.OnClickListener {
   public final int action;
   public final UserMenuScreen owner;

   public SettingsClickListener(UserMenuScreen owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      UserMenuScreen owner = this.owner;
      switch(this.action) {
      // The options view is placed in the panel before it opens with show(true), unlike the list
      // branches, which pass false.
      case 0: {
         OverlayPanel optionWindow = owner.main.optionWindow;
         if (optionWindow != null) {
            optionWindow.showContent(new OptionsView(owner.getView()));
         }

         OverlayPanel panel = owner.main.optionWindow;
         if (panel != null) {
            panel.show(true);
         }
         return;
      }
      case 1: {
         // The reset clears global settings, empties the root playlist and puts back a single
         // collection, then reloads the UI, restarts loading and sends "reload" to the server
         // object.
         owner.main.getGlobalSettings().clear();
         Main main = owner.main;
         Playlist rootPlaylist = main.mRootVPlaylist;
         // mRootVPlaylist is late-initialised and throws here if unset; the global settings are
         // cleared before this check.
         if (rootPlaylist == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRootVPlaylist");
            throw null;
         }

         ObservableList items = rootPlaylist.items;
         ObservableList.clear(items);
         AudioCollection mainCollection = new AudioCollection("MAIN", "Главный");
         rootPlaylist.items.add(mainCollection);
         // Index 0 is the collection just added, as long as the clear left the list empty.
         AudioCollection first = (AudioCollection)items.get(0);
         first.albumType = "playlist";
         main.getUiLoader().reload(true, false);
         main.startLoad();
         main.getVkmpServer().send("reload");
         return;
      }
      case 2:
         owner.main.selectRoute(PlaySource.RADIO_CATALOG);
         return;
      case 3: {
         Main main = owner.main;
         // A pending hide timer is cancelled first so it does not fire during the scheme change.
         CountDownTimer timer = main.hideTimer;
         if (timer != null) {
            timer.cancel();
         }

         Object[] args = {0, Boolean.TRUE};
         main.consentGate.apply(args);
         SkinManager skin = main.getSkin();
         skin.loadSchemeNames();
         // Example: if schemeName equals dayScheme and nightScheme has a style, the scheme becomes
         // nightScheme. If nightScheme has none, it becomes the first entry of styleNames, and
         // that lookup throws when the list is empty.
         boolean isDayScheme = Intrinsics.areEqual(skin.dayScheme, skin.schemeName);
         ArrayList styleNames = skin.styleNames;
         HashMap styles = skin.styles;
         // switch between the day and the night scheme, falling back to the first one
         if (!isDayScheme) {
            if (styles.get(skin.dayScheme) != null) {
               skin.schemeName = skin.dayScheme;
            } else {
               Object firstName = styleNames.get(0);
               Intrinsics.checkNotNullExpressionValue(firstName, "get(...)");
               skin.schemeName = (String)firstName;
            }
         } else if (styles.get(skin.nightScheme) != null) {
            skin.schemeName = skin.nightScheme;
         } else {
            Object firstName = styleNames.get(0);
            Intrinsics.checkNotNullExpressionValue(firstName, "get(...)");
            skin.schemeName = (String)firstName;
         }

         String schemeName = skin.schemeName;
         // currentStyle is null when styles has no entry for the chosen name. The name is saved
         // under "current_select_scheme" before the style is applied and the views refreshed.
         skin.currentStyle = (SkinNode)styles.get(schemeName);
         android.support.v4.media.session.q_2 storage = skin.getStorage();
         Intrinsics.checkNotNull(schemeName);
         storage.X("current_select_scheme", schemeName);
         skin.applyStyle(schemeName);
         main.refreshSkinViews();
         return;
      }
      case 4:
         // The stored flag defaults to true, so the first tap writes false; the profile is then
         // redrawn with the new value.
         owner.main.getStorage().W("is_show_profile_info",
                 !((SharedPreferences)owner.main.getStorage().g).getBoolean("is_show_profile_info", true));
         owner.updateProfile();
         return;
      case 5: {
         DonationPrompt prompt = (DonationPrompt)((Lazy)owner.main.getVkmpServer().donationLazy).getValue();
         // The prompt shows only when no dialog is open and the activity is neither finishing nor
         // destroyed, and each shown prompt bumps promptIndex.
         if (prompt.dialog == null) {
            Main app = prompt.app;
            if (!app.isFinishing() && !app.isDestroyed()) {
               prompt.promptIndex++;
               prompt.showDialog(false);
               long userId = prompt.parseUserId();
               if (userId > 0L && !app.guest) {
                  long now = System.currentTimeMillis();
                  SharedPreferences prefs = prompt.prefs;
                  // For a signed-in user with a positive id, next_<id> becomes the later of its
                  // saved value and now plus 7776000000 ms (90 days), so an existing later
                  // deadline is kept. pending_<id> is set to now, and then the pending donation is
                  // sent. Example: with nothing stored and now = 1000, next becomes 7776001000.
                  prefs.edit()
                          .putLong(NumberUtils.concatLong("next_", userId),
                          Math.max(prefs.getLong(NumberUtils.concatLong("next_", userId), 0L), 7776000000L + now))
                          .putLong(NumberUtils.concatLong("pending_", userId), now).apply();
                  prompt.sendPendingDonation();
               }
            }
         }
         return;
      }
      case 6: {
         String[] telegramPackages = {"org.telegram.messenger", "org.telegram.messenger.web"};
         int index = 0;
         while (index < 2) {
            String packageName = telegramPackages[index];
            Context applicationContext = owner.main.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            String[] keys = AppUtilsKt.KEYS;
            Intrinsics.checkNotNullParameter(packageName, "uri");
            PackageManager packageManager = applicationContext.getPackageManager();
            try {
               packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
               index++;
               continue;
            }

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tg://resolve?domain=example_channel"));
            owner.main.startActivity(intent);
            return;
         }

         // Reached only when neither package is installed, so the channel opens through the https
         // link instead.
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/example_channel"));
         owner.main.startActivity(intent);
         return;
      }
      default: {
         // The logout menu holds a question row and a confirm row whose action is
         // RestartAfterLogoutAction. The list opens with show(false) when the panel exists.
         ArrayList items = new ArrayList<>();
         MenuItem question = new MenuItem("Вы действительно хотите выйти из аккаунта?");
         String[] keys = AppUtilsKt.KEYS;
         Main main = owner.main;
         Intrinsics.checkNotNullParameter(main, "ctx");
         question.size = 30; // row height in dp (the menu converts it)
         question.action = new Callback(27);
         MenuItem confirm = new MenuItem("Да, выйти из аккаунта");
         confirm.color = -47814; // the row's text colour
         confirm.action = new RestartAfterLogoutAction(owner);
         items.add(question);
         items.add(confirm);
         OverlayPanel optionWindow = main.optionWindow;
         if (optionWindow != null) {
            optionWindow.showList(items);
         }

         OverlayPanel panel = main.optionWindow;
         if (panel != null) {
            panel.show(false);
         }
         return;
      }
      }
   }
}
