package app.modules;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.album.AudioTrack2;
import app.audio.AudioController;
import app.collections2.ArraysUtils;
import app.common.Failure;
import app.ranges.IntIterator;
import app.ranges.IntRange;
import app.util.AppUtils;
import app.worker.BackgroundTask;
import app.worker.TaskRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the newest catalog module for this device next to the installed one, plus the status text.
 * The busy flag lets only one operation run at a time.
 */
public final class ModuleManager {
   public static volatile ModuleManager instance;
   public static final Companion Companion = new Companion();
   public volatile boolean busy;
   public volatile ModuleManifest selectedModule;
   public volatile ModuleManifest installedModule;
   public final Context context;
   public final AudioController moduleStore;
   public final ExecutorService executor;
   public final Handler mainHandler;
   public final CopyOnWriteArraySet listeners;
   public volatile String statusText;
   /**
    * The vocal level of stem mixes, 0..1 (the vocals slider): 0 plays the music stem alone, 1 the
    * original. New mixes start at it.
    */
   public volatile float vocalGain;
   /** The mix controller of the running playback service (its trackQueue); null without one. */
   public volatile AudioController playbackMixer;

   public ModuleManager(Context context) {
      this.context = context;
      this.moduleStore = new AudioController(context);
      // A single thread means queued operations run one after another, in the order they were
      // submitted.
      this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.listeners = new CopyOnWriteArraySet<>();
      this.statusText = "Модуль скачивается отдельно";
   }

   public static final void notifyProgress(ModuleManager manager, ProgressReporter reporter, String stage, int percent) {
      // A negative percent shows the stage alone. For example ("Download", 40) shows "Download:
      // 40%", and ("Download", -1) shows just "Download".
      manager.setStatus(percent >= 0 ? stage + ": " + percent + "%" : stage);
      reporter.report(stage, percent);
   }

   public final void refreshCatalog() {
      try {
         // This is assigned before the catalog request, so it is refreshed even when the request
         // later fails.
         this.installedModule = this.moduleStore.loadReleases();
         int sdk = Build.VERSION.SDK_INT;
         // Only API 26+ devices with arm64-v8a query the catalog. All others reach the
         // IllegalArgumentException below.
         if (sdk >= 26) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (ArraysUtils.contains(abis, "arm64-v8a")) {
               Context context = this.context;
               String path = "/modules/catalog?abi=arm64-v8a&engineApi=2&sdk=" + sdk;
               Object best = null;
               // A response without a "modules" array throws here. sneakyThrow passes the
               // exception to the caller unchanged.
               JSONArray modules = AppUtils.postJson(context, path, null).getJSONArray("modules");
               IntRange indices = AppUtils.rangeUntil(0, modules.length());
               ArrayList candidates = new ArrayList<>();
               Iterator iterator = indices.iterator();

               while (((IntIterator) iterator).hasNext) {
                  int index = ((IntIterator) iterator).nextInt();
                  Object parsed;
                  try {
                     JSONObject json = modules.getJSONObject(index);
                     parsed = new ModuleManifest(json, this.context);
                  } catch (Throwable e) {
                     parsed = new Failure(e);
                  }

                  // entries that fail validation are skipped
                  if (parsed instanceof Failure) {
                     parsed = null;
                  }

                  // A Failure was turned into null above, so parsed is either null or a
                  // ModuleManifest.
                  ModuleManifest manifest = (ModuleManifest) parsed;
                  if (manifest != null) {
                     candidates.add(manifest);
                  }
               }

               // keep the entry with the highest versionCode
               Iterator candidateIterator = candidates.iterator();
               if (candidateIterator.hasNext()) {
                  best = candidateIterator.next();
                  if (candidateIterator.hasNext()) {
                     int bestVersion = ((ModuleManifest) best).versionCode;
                     do {
                        Object next = candidateIterator.next();
                        int version = ((ModuleManifest) next).versionCode;
                        // Strict less-than means the earliest entry wins a tie. For versions 3, 5,
                        // 5 the first 5 is kept.
                        if (bestVersion < version) {
                           best = next;
                           bestVersion = version;
                        }
                     } while (candidateIterator.hasNext());
                  }
               }

               // This is null when no entry parsed, and that includes an empty array.
               this.selectedModule = (ModuleManifest) best;
               String status;
               if (this.selectedModule == null) {
                  status = "Для этого устройства пока нет модуля";
               } else if (this.hasUpdate() && this.installedModule != null) {
                  ModuleManifest selected = this.selectedModule;
                  status = "Доступно обновление " + selected.version;
               } else {
                  status = this.hasUpdate() ? "Модуль не загружен" : "Установлена последняя версия";
               }

               this.setStatus(status);
               return;
            }
         }

         throw new IllegalArgumentException("Пока доступно для Android 8+ / arm64");
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * True when the selected module has a higher versionCode than the installed one, or a different
    * id. No installed module counts as versionCode 0. Installed "a" v3 with selected "a" v3 gives
    * false. Selected "b" v2 gives true.
    */
   public final boolean hasUpdate() {
      ModuleManifest selected = this.selectedModule;
      if (selected != null) {
         int selectedVersion = selected.versionCode;
         ModuleManifest installed = this.installedModule;
         if (selectedVersion <= (installed != null ? installed.versionCode : 0)) {
            ModuleManifest current = this.installedModule;
            if (Objects.equals(current != null ? current.id : null, selected.id)) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   public final void setStatus(String value) {
      this.statusText = value;
      // The field is written before the post, so the task run on the main thread can read the new
      // value.
      this.mainHandler.post(new TaskRunner(21, this));
   }

   /**
    * synchronized makes the check and the set of busy atomic. A call made while busy is dropped,
    * not queued, and onError gets the IllegalStateException. busy is not cleared in this method.
    */
   public final synchronized void runExclusive(Function0 action, Function1 onError) {
      if (this.busy) {
         if (onError != null) {
            onError.invoke(new IllegalStateException("Дождитесь текущей операции"));
         }
         return;
      }
      this.busy = true;
      this.setStatus("Подождите…");
      this.executor.execute(new BackgroundTask(action, this, onError, 12));
   }

   /** Sets the vocal level (the vocals slider): kept for new mixes and applied to the playing mix of the track. */
   public final void setVocalGain(AudioTrack2 track, float gain) {
      this.vocalGain = gain;
      AudioController mixer = this.playbackMixer;
      if (mixer != null) {
         mixer.setTrackVolume(track.getReleaseKey(), gain);
      }
   }

   /** The name Kotlin callers use for runExclusive. */
   public final void launch(Function0 action, Function1 onError) {
      runExclusive(action, onError);
   }

   /** The shared manager (Kotlin callers read it as ModuleManager.from(context)). */
   public static ModuleManager from(Context context) {
      return Companion.getInstance(context);
   }

   /** busy under the name Kotlin callers use (manager.running). */
   public final boolean getRunning() {
      return this.busy;
   }

   public final void setRunning(boolean running) {
      this.busy = running;
   }

   /** An operation's failure text, shown as the status (the runExclusive task reports it). */
   public final void reportError(String message) {
      setStatus(message);
   }

   /** The installed module, as the runExclusive task refreshes it after each operation. */
   public final ModuleManifest getLastState() {
      return this.installedModule;
   }

   public final void setLastState(ModuleManifest module) {
      this.installedModule = module;
   }

   /** The names the vocals panel reads: the installed module and the module store. */
   public final ModuleManifest getActiveModule() {
      return this.installedModule;
   }

   public final AudioController getStore() {
      return this.moduleStore;
   }

   /**
    * Installs the selected module from the store unless one is installed already (force installs
    * anyway). Blocking: the vocals panel runs it inside runExclusive.
    */
   public final Object preinstallFromStoreIfNeeded(boolean force) {
      if (!force && this.installedModule != null) {
         return kotlin.Unit.INSTANCE;
      }
      return new ModuleTask(this, 2).invoke();
   }

   /** moduleStore under the name the runExclusive task reads it by. */
   public final AudioController getWorker() {
      return this.moduleStore;
   }

   /** The main-thread handler the runExclusive task posts its completion to. */
   public final Handler getHandler() {
      return this.mainHandler;
   }

   /** listeners under the name the module pages use. */
   public final CopyOnWriteArraySet getObservers() {
      return this.listeners;
   }

   /**
    * Access to the shared manager. The instance is created once under AudioService.lock, the
    * TrackPcmDecoder that also guards AudioService's instance.
    */
   public static final class Companion {
      public final ModuleManager getInstance(Context context) {
         return AudioService.lock.getManager(context);
      }

      public final ModuleManager getManager(Context context) {
         return AudioService.lock.getManager(context);
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
