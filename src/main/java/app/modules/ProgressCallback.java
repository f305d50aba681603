/*
 * Receives the worker's replies on a Handler. A what-2 message stores its bundle as the result and
 * releases the latch, while what-3 progress messages reach the listener only while the active flag
 * is set and no result has arrived yet.
 */
package app.modules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.functions.ActionHandler;
import app.util.AppUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ProgressCallback implements Handler.Callback {
   public final AtomicReference result;
   public final CountDownLatch latch;
   public final AtomicBoolean active;
   public final ActionHandler progressListener;

   public ProgressCallback(AtomicReference result, CountDownLatch latch, AtomicBoolean active, ActionHandler progressListener) {
      this.result = result;
      this.latch = latch;
      this.active = active;
      this.progressListener = progressListener;
   }

   @Override
   public final boolean handleMessage(Message message) {
      int what = message.what;
      CountDownLatch latch = this.latch;
      if (what == 2) {
         Bundle data = message.getData();
         this.result.set(data);
         latch.countDown();
      } else if (what == 3 && this.active.get() && latch.getCount() > 0L) {
         String stage = message.getData().getString("stage");
         String label = stage == null ? "Обработка звука" : stage;
         // A missing percent defaults to -1, meaning no percentage, and values are clamped to
         // -1..100, so 150 becomes 100 and -7 becomes -1.
         Integer percent = AppUtils.coerceInInt(message.getData().getInt("percent", -1), -1, 100);
         this.progressListener.onProgress(label, percent);
      }

      return true;
   }
}
