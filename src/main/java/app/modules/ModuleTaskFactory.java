/*
 * Creates the PCM encoder for one session. Given a creation time as a Long, it wraps the pipe
 * output in a DataOutputStream and passes it on with the module's maxFrames and overlapFrames, the
 * session id and a listener built over the shared executedAt holder.
 */
package app.modules;

import android.os.ParcelFileDescriptor;

import app.callbacks.ProgressListener;
import app.functions.ResultCallback;
import app.refs.LongHolder;

import java.io.DataOutputStream;

public final class ModuleTaskFactory implements ResultCallback {
   public final long sessionId;
   public final ModuleManifest module;
   public final ParcelFileDescriptor.AutoCloseOutputStream output;
   public final LongHolder executedAt;

   public ModuleTaskFactory(long sessionId, ModuleManifest module, ParcelFileDescriptor.AutoCloseOutputStream output, LongHolder executedAt) {
      this.sessionId = sessionId;
      this.module = module;
      this.output = output;
      this.executedAt = executedAt;
   }

   @Override
   public final Object createTask(Object object) {
      // The argument must be a Long: any other type throws ClassCastException, and null throws
      // NullPointerException on unboxing.
      long createTime = (Long) object;
      ModuleManifest module = this.module;
      ParcelFileDescriptor.AutoCloseOutputStream output = this.output;
      DataOutputStream stream = new DataOutputStream(output);
      LongHolder executedAt = this.executedAt;
      ProgressListener listener = new ProgressListener(5, executedAt);
      int overlapFrames = module.overlapFrames;
      long sessionId = this.sessionId;
      int maxFrames = module.maxFrames;
      return new PcmEncoder(sessionId, maxFrames, overlapFrames, stream, createTime, listener);
   }
}
