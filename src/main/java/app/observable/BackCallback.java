package app.observable;

import android.window.OnBackInvokedCallback;

import sylario.lkmp.Main;

/**
 * Android back-invocation target that delegates to {@link Main#onBackAction()}.
 */
public final class BackCallback implements OnBackInvokedCallback {
   public final Main main;

   /**
    * Creates a callback delegating to {@code main} on back-gesture invocation.
    *
    * @param main activity exposing {@link Main#onBackAction()}
    */
   public BackCallback(Main main) {
      this.main = main;
   }

   @Override
   public final void onBackInvoked() {
      // Runs on every back invocation. The callback keeps a strong reference to main for as long
      // as it is registered.
      main.onBackAction();
   }
}
