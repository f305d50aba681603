package app.modules;

import android.content.Context;

import app.files.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Owns the working directory for processing during playback. Closing deletes that directory and
 * switches playback processing off in the manager (clears its busy flag, which the start of live
 * processing set).
 */
public final class TrackSession implements AutoCloseable {

   public final Context context;
   public final File directory;
   public final String moduleId;
   public final ModuleManifest moduleInfo;
   public final String track;
   public final long expectedSize;
   public final AtomicBoolean closed;

   public TrackSession(Context context, File directory,
                       String moduleId, ModuleManifest moduleInfo,
                       String track, long expectedSize) {
      Intrinsics.checkNotNullParameter(track, "track");
      this.context = context;
      this.directory = directory;
      this.moduleId = moduleId;
      this.moduleInfo = moduleInfo;
      this.track = track;
      this.expectedSize = expectedSize;
      this.closed = new AtomicBoolean();
   }

   @Override
   public void close() {
      // compareAndSet makes close run once: only the first caller deletes and updates the manager,
      // even when calls race.
      if (this.closed.compareAndSet(false, true)) {
         FileUtils.deleteQuietly(this.directory);
         ModuleManager manager = ModuleManager.Companion.getInstance(this.context);
         // The flag and the status message change together under the manager's monitor.
         synchronized (manager) {
            manager.busy = false;
            manager.setStatus("Обработка во время воспроизведения выключена");
         }
      }

   }
}
