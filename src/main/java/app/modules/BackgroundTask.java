/*
 * Runs one of three background jobs chosen by kind, reusing the seven Object fields as slots with
 * a different type in each job. Kind 0 hands a ModuleInstallTask to ModuleManager.runExclusive
 * along with a mode-0 ResultCallback. That callback queues a kind 1 task, built with the first
 * constructor, which stores the result in StemCache and reports through StemManager.onFinished.
 * Any other kind fetches an artist catalog page through VkApiClient and posts the parsed page to
 * the main looper.
 */
package app.modules;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

import app.album.AudioTrack2;
import app.album.Artist;
import api.ApiResponse;
import api.RequestTask;
import api.VkApiClient;
import app.auth.AuthFlow;
import app.callbacks.CallbackLambda;
import app.common.CatalogParsingKt;
import app.music.browse.Cursor2;
import app.music.browse.Page;
import app.settings.PlayerSettings;
import app.ui.ActionLambda;

import sylario.lkmp.space.http.PostParams;

public final class BackgroundTask implements Runnable {
    /**
     * The slot names fit kind 0 only in part: kind 1 keeps its work directory in cacheDir and a
     * string in musicDir, and the default branch keeps an AuthFlow in manager.
     */
    public final int kind;
    public final Object manager;
    public final Object session;
    public final Object account;
    public final Object cacheDir;
    public final Object musicDir;
    public final Object track;
    public final Object cache;

    /**
     * Builds the kind 1 completion task. error goes into session and is null on success. The
     * string that lands in musicDir is the install path that kind 0 passed through ResultCallback.
     */
    public BackgroundTask(Throwable error, StemCache cache, File cacheDir, ModuleAccount account, AudioTrack2 track, String musicDir, StemManager manager) {
        this.kind = 1;
        this.session = error;
        this.cache = cache;
        this.cacheDir = cacheDir;
        this.account = account;
        this.track = track;
        this.musicDir = musicDir;
        this.manager = manager;
    }

    public BackgroundTask(Object manager, Object session, Object account, Object cacheDir, Object musicDir, Object track, Object cache, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.session = session;
        this.account = account;
        this.cacheDir = cacheDir;
        this.musicDir = musicDir;
        this.track = track;
        this.cache = cache;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StemManager manager = (StemManager) this.manager;
                manager.updateStatus(-1, "\u0417\u0430\u043f\u0443\u0441\u043a \u043d\u0435\u0439\u0440\u043e\u0441\u0435\u0442\u0438\u2026");
                ModuleManager moduleManager = (ModuleManager) this.session;
                ModuleManifest manifest = moduleManager.moduleStore.getManifest();
                // A missing manifest or path gives an empty string, which later reaches
                // cache.store in kind 1.
                String installPath = manifest == null || manifest.installPath == null ? "" : manifest.installPath;
                File workDir = (File) this.musicDir;
                File musicFile = new File(workDir, "music.f32");
                // Reporter mode 0 forwards each (stage, percent) pair to manager.updateStatus.
                ProgressReporter reporter = new ProgressReporter(2, manager, StemManager.class, "update", "update(Ljava/lang/String;I)V", 0);
                AudioTrack2 stemTrack = (AudioTrack2) this.track;
                String cacheKey = TrackPcmDecoder.trackCacheKey(stemTrack);
                ModuleAccount stemAccount = (ModuleAccount) this.account;
                // The callback carries the cache, work directory, account, track and install path
                // forward, so the completion task can store the result without looking them up
                // again.
                ResultCallback callback = new ResultCallback(manager, (StemCache) this.cache, workDir, stemAccount, stemTrack, installPath, 0);
                Intrinsics.checkNotNullParameter(stemAccount, "account");
                moduleManager.runExclusive(new ModuleInstallTask((File) this.cacheDir, musicFile, moduleManager, stemAccount, cacheKey, reporter), callback);
                return;
            case 1:
                StemCache cache = (StemCache) this.cache;
                ModuleAccount moduleAccount = (ModuleAccount) this.account;
                AudioTrack2 audioTrack = (AudioTrack2) this.track;
                String str = (String) this.musicDir;
                File file = (File) this.cacheDir;
                Throwable th = (Throwable) this.session;
                StemManager manager2 = (StemManager) this.manager;
                // A non-null error skips storing and reports the error's message.
                if (th != null) {
                    StemManager.onFinished(file, manager2, th);
                    return;
                }
                try {
                    // The completion message is sent only after store returns, and a store
                    // exception is reported instead; onFinished runs on every path.
                    cache.store(file, moduleAccount.userId, audioTrack, str, new CallbackLambda(6, manager2));
                    StemManager.onFinished(file, manager2, null);
                } catch (Exception e) {
                    StemManager.onFinished(file, manager2, e);
                }
                return;
            default:
                AuthFlow authFlow = (AuthFlow) this.manager;
                PostParams postParams = (PostParams) this.account;
                Artist artist = (Artist) this.cacheDir;
                PlayerSettings playerSettings = (PlayerSettings) this.musicDir;
                Page page = null;
                try {
                    VkApiClient client = (VkApiClient) authFlow.client;
                    // With no cursor, the first page is fetched with catalog.getAudioArtist; with
                    // a cursor, catalog.getSection continues from it.
                    ApiResponse response = client.executeWithRetry((Cursor2) this.session == null ? "catalog.getAudioArtist" : "catalog.getSection", postParams);
                    JSONObject responseObject = response.json.optJSONObject("response");
                    // page stays null when the response lacks a response object or reports an
                    // error, and the null page is still posted.
                    if (responseObject != null && !response.hasError) {
                        page = app.common.CommonFunctions.parseArtistPage(responseObject, artist, new ActionLambda(authFlow, playerSettings, 17));
                    }
                } catch (Exception e) {
                    // Interruption restores the thread's flag, which also skips the post below;
                    // other failures are logged and a null page is posted.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    } else {
                        Log.w("ArtistLoader", "Cannot load artist", e);
                    }
                }
                if (!Thread.currentThread().isInterrupted()) {
                    new Handler(Looper.getMainLooper()).post(new RequestTask(authFlow, (String) this.track, (D0.l_2) this.cache, page, 6));
                }
        }
    }
}
