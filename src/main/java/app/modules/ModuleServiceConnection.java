/*
 * Sends one request to a bound worker service and reports what happens to the connection through
 * two latches. On connect it links a death recipient, then sends a what-1 message carrying the
 * extras and the reply messenger; if that throws, only the bind latch is released. A disconnect or
 * a dead binding releases both latches, while a null binding releases only the bind latch, so a
 * waiter can tell a service that never worked from one that was lost.
 */
package app.modules;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.CountDownLatch;

public final class ModuleServiceConnection implements ServiceConnection {
   public final CountDownLatch bindLatch;
   public final CountDownLatch disconnectLatch;
   public final Bundle extras;
   public final Messenger replyMessenger;

   public ModuleServiceConnection(CountDownLatch bindLatch, CountDownLatch disconnectLatch, Bundle extras, Messenger replyMessenger) {
      this.bindLatch = bindLatch;
      this.disconnectLatch = disconnectLatch;
      this.extras = extras;
      this.replyMessenger = replyMessenger;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      CountDownLatch bindLatch = this.bindLatch;
      try {
         // The death link is made before the request is sent, so a crash during the job still
         // releases the latches.
         service.linkToDeath(new BinderDeathRecipient(this.disconnectLatch, bindLatch), 0);
         Messenger messenger = new Messenger(service);
         Message request = Message.obtain(null, 1);
         Bundle extras = this.extras;
         Messenger replyMessenger = this.replyMessenger;
         request.setData(extras);
         request.replyTo = replyMessenger;
         messenger.send(request);
      } catch (Exception e) {
         bindLatch.countDown();
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.disconnectLatch.countDown();
      this.bindLatch.countDown();
   }

   @Override
   public final void onBindingDied(ComponentName name) {
      this.disconnectLatch.countDown();
      this.bindLatch.countDown();
   }

   @Override
   public final void onNullBinding(ComponentName name) {
      this.bindLatch.countDown();
   }
}
