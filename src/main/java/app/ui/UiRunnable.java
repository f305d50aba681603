/*
 * Runs one of ten steps chosen by mode, using target, value and code as that step's inputs. Modes
 * 1, 5 and 6 treat code as a generation and drop results whose generation no longer matches the
 * target's current one. Several steps also skip their work once the activity or the owner is
 * destroyed or released. Mode 7 writes a segment file, while mode 8 and the default compute a
 * result on the current thread and post it to a handler. Any checked exception leaves run
 * unwrapped.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArraySet;

import api.ApiResponse;
import api.VkApiClient;
import app.album.AudioTrack2;
import app.catalog2.PreparedCatalog;
import app.catalog2.RadioCatalog2;
import app.dispatch.ResultDispatcher;
import app.download.AudioDownloader;
import app.download.DownloadListener;
import app.download.DownloadRequest;
import app.download.DownloadSubscription;
import app.download.HlsSource;
import app.effects.Preset;
import app.events.EventTask;
import app.observable.LiveData;
import app.player.DeferredTask;
import app.playback.MixStreamController;
import app.playback.ResolvedStream;
import app.playback.SegmentFile;
import app.playback.StreamResolver;
import app.relay.ResultRelay;
import app.worker.DispatchTask;
import sylario.lkmp.Main;

public final class UiRunnable implements Runnable {
    public final int mode;
    public final int code;
    public final Object target;
    public final Object value;

    public UiRunnable(Object obj, int i, Object obj2, int mode) {
        this.mode = mode;
        this.target = obj;
        this.code = i;
        this.value = obj2;
    }

    /**
     * Both constructors differ only in argument order, so callers can pass code before or after
     * value. mode comes last in both.
     */
    public UiRunnable(Object obj, Object obj2, int i, int mode) {
        this.mode = mode;
        this.target = obj;
        this.value = obj2;
        this.code = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    PresetDialogHelper presetDialogHelper = (PresetDialogHelper) this.target;
                    // busy is cleared before the destroyed check, so it never stays set once a
                    // finished task reaches this step.
                    presetDialogHelper.busy = false;
                    Main activity = presetDialogHelper.activity;
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        Object result = this.value;
                        // A value that is not a q0.g_2, or one whose f is null, counts as success.
                        // On success, a null value means the write path finished, and a Preset
                        // means a read.
                        if ((result instanceof q0.g_2 ? ((q0.g_2) result).f : null) == null) {
                            Preset preset = (Preset) result;
                            if (preset == null) {
                                Toast.makeText(activity, "Пресет экспортирован", 0).show();
                            } else {
                                DispatchTask task = new DispatchTask(presetDialogHelper, preset, 13);
                                // The imported preset is wrapped in a DispatchTask and scheduled
                                // through stageRunner.runAfter under the name initApp.
                                activity.stageRunner.runAfter("initApp", task);
                            }
                        } else {
                            // The message depends on whether code, the request code carried over
                            // from ContentTask, equals 7301.
                            presetDialogHelper.showMessage(this.code == 7301
                                    ? "Не удалось импортировать пресет. Проверь формат и значения JSON."
                                    : "Не удалось сохранить файл пресета.");
                        }
                    }
                    return;
                }
                case 1: {
                    GenreSearchPage page = (GenreSearchPage) this.target;
                    // Results reach the page only while it is active and not closing, and only
                    // when code equals its search version. For example, code 2 against version 3
                    // is dropped.
                    if (page.getActive2() && !page.isClosing()) {
                        int generation = page.getSearchVersion();
                        if (this.code == generation) {
                            page.showResults((ArrayList) this.value);
                        }
                    }
                    return;
                }
                case 2: {
                    AudioDownloader downloader = (AudioDownloader) this.target;
                    DownloadRequest request = (DownloadRequest) this.value;
                    int progress = this.code;
                    // Progress applies only if this request is still the one registered for the
                    // track's key, is not cancelled, and the downloader is not released. A
                    // superseded request therefore cannot overwrite a newer one's progress.
                    if (downloader.activeRequests.get(request.track.key) == request && !request.cancelled && !downloader.released) {
                        AudioTrack2 track = request.track;
                        // A value equal to the stored progress is skipped, so listeners,
                        // progressStore and publishState see only changes.
                        if (track.progress != progress) {
                            track.progress = progress;
                            for (String key : (LinkedHashSet<String>) request.subscriberKeys) {
                                // A key without a subscription, or a subscription without a
                                // listener, is skipped.
                                DownloadSubscription subscription = (DownloadSubscription) downloader.subscriptions.get(key);
                                if (subscription != null) {
                                    DownloadListener listener = subscription.listener;
                                    if (listener != null) {
                                        listener.onProgress(progress, request.track.key);
                                    }
                                }
                            }
                            downloader.progressStore.save(request.track);
                            downloader.publishState();
                        }
                    }
                    return;
                }
                case 3:
                    // Iterating a CopyOnWriteArraySet walks a snapshot, so holders added or
                    // removed during the loop do not disturb it.
                    for (k0.f_2 holder : (CopyOnWriteArraySet<k0.f_2>) this.target) {
                        if (!holder.d) {
                            int flag = this.code;
                            // A code of -1 skips only this call, and the rest of the body still
                            // runs for the holder.
                            if (flag != -1) {
                                holder.b.a(flag);
                            }
                            holder.c = true;
                            ((k0.d_2) this.value).a(holder.a);
                        }
                    }
                    return;
                case 4:
                    ((ResultDispatcher) ((ResultRelay) this.target).dispatcher).dispatchResult(this.code, (Serializable) this.value);
                    return;
                case 5: {
                    RadioCatalog2 catalog = (RadioCatalog2) this.target;
                    // As in mode 6, a destroyed context or a loadGeneration different from code
                    // drops the prepared catalog.
                    if (!catalog.context.isDestroyed() && catalog.loadGeneration == this.code) {
                        catalog.applyCatalog((PreparedCatalog) this.value);
                    }
                    return;
                }
                case 6: {
                    RadioCatalog2 catalog = (RadioCatalog2) this.target;
                    if (!catalog.context.isDestroyed() && catalog.loadGeneration == this.code) {
                        Object result = this.value;
                        // A q0.g_2 value skips applying. Otherwise a non-null catalog is applied,
                        // and the status text is cleared in either case.
                        boolean failed = result instanceof q0.g_2;
                        LiveData status = catalog.statusText;
                        if (!failed) {
                            PreparedCatalog prepared = (PreparedCatalog) result;
                            if (prepared != null) {
                                catalog.applyCatalog(prepared);
                            }
                            status.setValue("");
                        }
                        if ((failed ? ((q0.g_2) result).f : null) != null) {
                            // The retry text depends on loaded, with one message when a catalog
                            // was already loaded and another when none was.
                            status.setValue(catalog.loaded ? "Каталог сохранён на устройстве · Повторить"
                                    : "Не удалось загрузить станции · Повторить");
                        }
                        // loading is set to false for every result that passes the generation
                        // check, whether it succeeded or failed.
                        catalog.loading.setValue(Boolean.FALSE);
                    }
                    return;
                }
                case 7: {
                    SegmentFile segmentFile = (SegmentFile) this.target;
                    HlsSource source = (HlsSource) this.value;
                    int segment = this.code;
                    try {
                        File file = segmentFile.file;
                        Intrinsics.checkNotNullExpressionValue(file, "file");
                        // The file is written through an 8192-byte buffer. The stream is closed on
                        // success, and on failure it is passed to V0.d_2.n with the error before
                        // the rethrow.
                        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file), 8192);
                        try {
                            source.writeSegment(segment, stream);
                        } catch (Throwable th) {
                            V0.d_2.n(stream, th);
                            throw th;
                        }
                        stream.close();
                    } finally {
                        // The finally block deletes the file whenever discarded is set, whether
                        // the write succeeded or failed.
                        if (segmentFile.discarded) {
                            segmentFile.file.delete();
                        }
                    }
                    return;
                }
                case 8: {
                    // The stream page's settings load (MediaPlaybackService.prefetchStream), on the
                    // mix's executor; the answer goes to the main handler with the generation.
                    MixStreamController mix = (MixStreamController) this.target;
                    VkApiClient api = (VkApiClient) this.value;
                    // fetchMixSettings runs on the current thread before the post, so only its
                    // result and the generation cross to the main handler.
                    mix.mainHandler.post(new DeferredTask(mix, this.code, api, MixStreamController.fetchMixSettings(api), 8));
                    return;
                }
                default: {
                    ApiResponse response = (ApiResponse) this.value;
                    StreamResolver resolver = (StreamResolver) this.target;
                    resolver.getClass();
                    // resolve runs on the current thread. The handler then receives the resolver,
                    // code, response and resolved stream in one EventTask.
                    ResolvedStream resolved = StreamResolver.resolve(response);
                    resolver.handler.post(new EventTask(resolver, this.code, response, resolved, 6));
                    return;
                }
            }
        } catch (Throwable undeclared) {
            // Mode 7 can throw checked IOExceptions from FileOutputStream and close, which run
            // cannot declare, so every throwable is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows checked exceptions from run() without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and throws the original throwable as
        // it is. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
