/*
 * Runs one ModuleManager job chosen by kind. 0 calls cleanCache(null) on the module store, 1
 * refreshes the catalog, and any other value installs the selected module if an update exists. The
 * install downloads into "download.part" in the store's container and installs the release from
 * it. It then runs the module service once as a probe, and a failed probe deletes the release
 * directory before rethrowing. Each step reports through setStatus.
 */
package app.modules;

import android.content.Context;
import android.os.Bundle;

import app.files.FileUtils;
import app.welritia.util.LkmpUtils;
import app.audio.AudioController;
import app.ui.ActionLambda;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ModuleTask implements Function0 {
   public final int kind;
   public final ModuleManager manager;

   public ModuleTask(ModuleManager manager, int kind) {
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public Object invoke() {
      switch (kind) {
         case 0:
            ModuleManager manager2 = manager;
            manager2.moduleStore.cleanCache(null);
            manager2.setStatus("Модуль удалён");
            return Unit.INSTANCE;
         case 1:
            manager.refreshCatalog();
            return Unit.INSTANCE;
         default:
            ModuleManager manager1 = manager;
            // The catalog is fetched only when nothing is selected yet; if no module is selected
            // after that, the task fails.
            if (manager1.selectedModule == null) {
               manager1.refreshCatalog();
            }

            ModuleManifest module = manager1.selectedModule;
            if (module == null) {
               throw new IllegalStateException("Для этого устройства пока нет модуля");
            } else {
               // With no update available, nothing is downloaded and only a status is set.
               if (!manager1.hasUpdate()) {
                  manager1.setStatus("Установлена последняя версия");
               } else {
                  // The archive is deleted in the finally block whether the install succeeds or
                  // fails.
                  File archive = new File((File) manager1.moduleStore.container, "download.part");

                  try {
                     Context context = manager1.context;
                     ActionLambda onProgress = new ActionLambda(manager1, module, 14);

                     LkmpUtils.downloadModule(context, module, archive, onProgress);
                     manager1.setStatus("Проверка файлов…");
                     AudioController store = manager1.moduleStore;
                     store.installRelease(module, archive);
                     manager1.setStatus("Проверка движка на устройстве…");
                     try {
                        Context probeContext = manager1.context;
                        Bundle bundle = new Bundle();
                        bundle.putString("key", module.installPath);
                        bundle.putBoolean("probe", true);
                        // The probe bundle carries only the install key and probe=true, with no
                        // input or output descriptors, unlike a processing run.
                        TrackPcmDecoder.runModuleService(probeContext, bundle, null, null, 12);
                     } catch (Exception e) {
                        // A release that fails the probe is removed, and then the probe's
                        // exception propagates unchanged.
                        FileUtils.deleteQuietly(manager1.moduleStore.releaseDir(module.installPath));
                        throw e;
                     }
                     // Runs only after the probe passes, with the new release's install path.
                     manager1.moduleStore.cleanCache(module.installPath);
                     StringBuilder message = (new StringBuilder()).append(module.title);
                     manager1.setStatus(message.append(' ').append(module.version).append(" готов к работе").toString());
                  } catch (Exception e) {
                     // Rethrown unchecked: invoke (Function0) declares no checked exceptions.
                     throw sneakyThrow(e);
                  } finally {
                     archive.delete();
                  }
               }

               return Unit.INSTANCE;
            }
      }
   }

   // Rethrows a checked exception without declaring it (as AccessChecker does).
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
