/*
 * When performed, calls S on the auth module's session and then restarts the main activity with
 * the intent it was launched with.
 */
package app.auth2;

import android.content.Intent;

import app.player.Action;

import sylario.lkmp.Main;

public final class RestartAfterLogoutAction implements Action {
   public final UserMenuScreen owner;

   public RestartAfterLogoutAction(UserMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public void perform() {
      onConfirm();
   }

   public void onConfirm() {
      UserMenuScreen owner = this.owner;
      ((android.support.v4.media.session.q_2)owner.main.getAuthModule().session).S();
      Main main = owner.main;
      // The intent is read before finish so the new start reuses the current launch intent.
      Intent intent = main.getIntent();
      main.finish();
      main.startActivity(intent);
   }
}
