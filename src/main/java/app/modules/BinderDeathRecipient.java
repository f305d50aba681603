/*
 * Releases both latches when the remote binder's process dies, so a thread waiting on either one
 * for the connection's outcome wakes instead of blocking forever.
 */
package app.modules;

import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
   public final CountDownLatch deathLatch;
   public final CountDownLatch readyLatch;

   public BinderDeathRecipient(CountDownLatch deathLatch, CountDownLatch readyLatch) {
      this.deathLatch = deathLatch;
      this.readyLatch = readyLatch;
   }

   @Override
   public final void binderDied() {
      this.deathLatch.countDown();
      this.readyLatch.countDown();
   }
}
