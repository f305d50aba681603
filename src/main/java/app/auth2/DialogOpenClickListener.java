/*
 * Opens a dialog in the stored container when clicked. The action code fixed at construction picks
 * the dialog. Codes 0 and 1 show a FriendsFragment, each given a different loader object built
 * from the owner, the container and the value 1. Any other code shows a SettingsFragment whose
 * action relaunches the activity through RestartAfterLogoutAction.
 */
package app.auth2;

import android.view.View;
import android.view.ViewGroup;

import app.friends.FriendsFragment;
import app.settings.SettingsFragment;

public final class DialogOpenClickListener implements View.OnClickListener {
   public final int action;
   public final ViewGroup container;
   public final UserMenuScreen owner;

   public DialogOpenClickListener(ViewGroup container, UserMenuScreen owner, int action) {
      this.action = action;
      this.container = container;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0: {
         UserMenuScreen owner = this.owner;
         ViewGroup container = this.container;
         ItemLoadTask loadTask = new ItemLoadTask(owner, container, 1);
         new FriendsFragment(container, loadTask).show();
         return;
      }
      case 1: {
         UserMenuScreen owner = this.owner;
         ViewGroup container = this.container;
         ItemLoadRequest listTask = new ItemLoadRequest(owner, container, 1);
         new FriendsFragment(container, listTask).show();
         return;
      }
      // Every code other than 0 and 1, including negative ones, lands here.
      default: {
         UserMenuScreen owner = this.owner;
         RestartAfterLogoutAction restartAction = new RestartAfterLogoutAction(owner);
         ViewGroup container = this.container;
         new SettingsFragment(container, restartAction).show();
         return;
      }
      }
   }
}
