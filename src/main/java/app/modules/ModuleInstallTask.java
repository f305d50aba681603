/*
 * Runs one track file through the installed module as a Function0 job and saves the output as the
 * target file. invoke checks that source and target differ, that a module manifest is loaded and
 * passes verifyModules, and that the source size fits. It then checks access with AccessChecker
 * before starting the module service. Output goes to a ".part" file beside the target, which is
 * length-checked against the source and renamed into place; a finally block deletes the partial
 * file. Progress reaches the reporter through ModuleManager.notifyProgress.
 */
package app.modules;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.common.ColorMath;
import app.welritia.util.LkmpUtils;
import app.audio.AudioController;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ModuleInstallTask implements Function0 {

   public final File sourceFile;
   public final File targetFile;
   public final ModuleManager manager;
   public final ModuleAccount account;
   public final String trackSha;
   public final ProgressReporter progress;

   public ModuleInstallTask(File sourceFile, File targetFile, ModuleManager manager, ModuleAccount account, String trackSha, ProgressReporter progress) {
      this.sourceFile = sourceFile;
      this.targetFile = targetFile;
      this.manager = manager;
      this.account = account;
      this.trackSha = trackSha;
      this.progress = progress;
   }

   @Override
   public Object invoke() {
      try {
         File sourceFile = this.sourceFile;
         String canonicalResult = sourceFile.getCanonicalPath();
         File targetFile = this.targetFile;
         // Canonical paths are compared, so two spellings of one file (via links or "..") count as
         // the same and are refused.
         if (Intrinsics.areEqual(canonicalResult, targetFile.getCanonicalPath())) {
            throw new IllegalArgumentException("Failed requirement.");
         }

         ModuleManager manager = this.manager;
         AudioController store = manager.moduleStore;
         ModuleManifest moduleInfo = store.loadReleases();
         if (moduleInfo == null) {
            throw new IllegalStateException("Сначала загрузите модуль");
         }

         store.verifyModules(moduleInfo);
         long length = sourceFile.length();
         // The size must be 8 to 536870912 bytes and a multiple of 8. For example, 1000 passes,
         // 1004 fails the modulo test, and 0 fails the lower bound.
         if (8L > length || length >= 536870913L || sourceFile.length() % 8L != 0L) {
            throw new IllegalArgumentException("Failed requirement.");
         }

         ProgressReporter callback = this.progress;
         ModuleManager.notifyProgress(manager, callback, "Проверка доступа…", -1);
         Context context = manager.context;
         AccessChecker checker = new AccessChecker(context);
         String sha256Hex = this.trackSha;
         // With no digest supplied, it comes from ColorMath.sha256Of on the source. check then
         // refuses it unless it is 64 lowercase hex characters.
         if (sha256Hex == null) {
            sha256Hex = ColorMath.sha256Of(sourceFile);
         }

         // Access is checked before any output file is opened, so a refusal or TrackLimitException
         // leaves nothing on disk.
         checker.check(this.account, sha256Hex);

         // Writing to a sibling ".part" file leaves the target untouched until the result is
         // complete and length-checked.
         File partialFile = new File(targetFile.getParentFile(), targetFile.getName() + ".part");

         try {
            ModuleManager.notifyProgress(manager, callback, "Запуск нейросети…", -1);
            ParcelFileDescriptor input = ParcelFileDescriptor.open(sourceFile, 268435456);

            try {
               ParcelFileDescriptor output = ParcelFileDescriptor.open(partialFile, 738197504);

               try {
                  Bundle options = new Bundle();
                  options.putString("key", moduleInfo.installPath);
                  options.putParcelable("input", input);
                  options.putParcelable("music", output);
                  ReportAdapter reporter = new ReportAdapter(manager, callback);
                  TrackPcmDecoder.runModuleService(context, options, reporter, null, 8);
               } catch (Throwable e) {
                  // The output descriptor is closed before the input descriptor, on both the
                  // failure and the normal path.
                  LkmpUtils.closeFinally(output, e);
                  throw e;
               }

               LkmpUtils.closeFinally(output, null);
            } catch (Throwable e) {
               LkmpUtils.closeFinally(input, e);
               throw e;
            }

            LkmpUtils.closeFinally(input, null);
            // The result must be exactly as long as the source; a 4096-byte input needs a
            // 4096-byte result.
            if (partialFile.length() != sourceFile.length()) {
               throw new IllegalStateException("Check failed.");
            }

            // renameTo reports failure by returning false rather than throwing, so the return
            // value is checked.
            if (!partialFile.renameTo(targetFile)) {
               throw new IllegalStateException("Не удалось сохранить результат");
            }

            manager.setStatus("Обработка завершена");
         } finally {
            // After a successful rename the .part file no longer exists, so this delete only
            // matters for failed runs.
            partialFile.delete();
         }

         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
