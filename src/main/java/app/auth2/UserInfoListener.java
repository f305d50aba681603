/*
 * Applies user-related values to the user menu bindings. Code 0 shows or hides the upgrade entry
 * from a Boolean, code 1 sets the level name from a UserApiInfo, and any other code refreshes the
 * profile when a UserInfo arrives.
 */
package app.auth2;

import app.donation.UserApiInfo;
import app.observable.Subscriber;
import app.render.UserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoListener implements Subscriber {
   public final int action;
   public final UserMenuScreen owner;

   public UserInfoListener(UserMenuScreen owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void accept(Object value) {
      switch(this.action) {
      case 0: {
         Boolean upgradeVisible = (Boolean)value;
         // Unboxing makes a null value throw before the binding changes.
         upgradeVisible.booleanValue();
         this.owner.bindings.setEnabledByName("menu_upgrade_account", upgradeVisible);
         return;
      }
      case 1: {
         UserApiInfo info = (UserApiInfo)value;
         Intrinsics.checkNotNullParameter(info, "userAPIInfo");
         this.owner.bindings.setTextByName("level_name", info.levelName);
         return;
      }
      default:
         Intrinsics.checkNotNullParameter((UserInfo)value, "u");
         this.owner.updateProfile();
         return;
      }
   }
}
