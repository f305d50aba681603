/*
 * Starts one audio library load on whichever thread runs it and reports back through a Handler. It
 * builds a PageParser, a ResultCallback, a BoundAction and an ErrorRetryAction, passes them to
 * PlayerKt.loadAudioAndPlaylists, and posts a DeferredAction holding the returned list and the
 * LoadCallback inside a RequestTask. Two HashSets created per run hold the keys and ids already
 * seen, so repeats are filtered across the pages of one run but not between runs. If anything
 * throws, a retry is posted to the LoadCallback unless shouldRetry answers false or the failure
 * came from interruption or cancellation.
 */
package app.music.browse;

import android.os.Handler;
import android.util.Log;

import app.album.AudioCollection;
import api.RequestTask;
import app.auth.AuthFlow;
import app.common.PlayerKt;
import app.lang.LanguageExtensionsKt;
import app.modules.ResultCallback;
import app.skin.CallDispatcher;
import app.ui.BoundAction;
import app.ui.DeferredAction;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class AudioLibraryLoader implements Runnable {
    public final boolean offline;
    public final int sourceId;
    public final String fallbackTitle;
    public final KotlinPreconditions.FloatHolder settings;
    public final JsonParserKit.LoadCallback shouldRetry;
    public final AuthFlow pageContext;
    public final String query;
    public final String pageKey;
    public final AudioCollection pageListener;
    public final Handler handler;
    public final CallDispatcher loaderState;
    public final LoadCallback callback;

    public AudioLibraryLoader(boolean offline, int sourceId, String fallbackTitle, KotlinPreconditions.FloatHolder settings, JsonParserKit.LoadCallback shouldRetry, AuthFlow pageContext, String query, String pageKey, AudioCollection pageListener, Handler handler, CallDispatcher loaderState, LoadCallback callback) {
        this.offline = offline;
        this.sourceId = sourceId;
        this.fallbackTitle = fallbackTitle;
        this.settings = settings;
        this.shouldRetry = shouldRetry;
        this.pageContext = pageContext;
        this.query = query;
        this.pageKey = pageKey;
        this.pageListener = pageListener;
        this.handler = handler;
        this.loaderState = loaderState;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            int count = this.sourceId;
            KotlinPreconditions.FloatHolder settings = this.settings;
            String query = this.query;
            String pageKey = this.pageKey;
            AudioCollection pageListener = this.pageListener;
            CallDispatcher dispatcher = this.loaderState;
            String title = this.fallbackTitle;
            JsonParserKit.LoadCallback shouldRetry = this.shouldRetry;
            AuthFlow pageListener2 = this.pageContext;
            Handler handler = this.handler;
            // Fresh on each run and shared by every page PageParser handles in it, so the first
            // copy of a track key wins.
            HashSet loadedKeys = new HashSet();
            HashSet loadedIds = new HashSet();
            boolean offline = this.offline;
            // In offline mode the numeric sourceId becomes the user id text, so 42 gives "42";
            // otherwise fallbackTitle is sent in its place.
            String apiUserId = offline ? String.valueOf(count) : title;
            AuthFlow pageContext = this.pageContext;
            // settings.value is read once here, so a change to the holder after this point does
            // not affect the current run.
            int rightsHolder = settings.value;
            LanguageExtensionsKt rightsHolder2 = new LanguageExtensionsKt(1, pageContext);
            BoundAction revokeToken = new BoundAction(shouldRetry, this.pageContext, this.fallbackTitle, 3);
            PageParser onSuccess = new PageParser(this.pageContext, query, pageKey, loadedKeys, pageListener, this.handler, shouldRetry, this.fallbackTitle);
            ResultCallback onSettings = new ResultCallback(loadedIds, dispatcher, this.handler, shouldRetry, this.pageContext, this.fallbackTitle, 1);
            LoadCallback callback = this.callback;
            List callbacks = PlayerKt.loadAudioAndPlaylists(apiUserId, rightsHolder, rightsHolder2, revokeToken, onSuccess, onSettings, new ErrorRetryAction(callback, handler, shouldRetry, pageListener2, title));
            DeferredAction action = new DeferredAction(callbacks, callback, 8);
            handler.post(new RequestTask(shouldRetry, pageContext, title, action, 7));
        } catch (Exception e) {
            Exception ex = e;
            // Retries only when shouldRetry returns true and neither the exception nor the
            // thread's flag shows an interruption or cancellation, so stopping the loader thread
            // never triggers onRetry; every other failure is dropped without logging.
            if (((Boolean) this.shouldRetry.execute()).booleanValue() && !(ex instanceof InterruptedException) && !(ex instanceof CancellationException) && !Thread.currentThread().isInterrupted()) {
                Log.w("MainLoader", "Cannot load audio library", ex);
                // Mode 1 makes CallbackAction call callback.onRetry(0) once the posted RequestTask
                // runs it.
                CallbackAction callbackAction = new CallbackAction(this.callback, 1);
                this.handler.post(new RequestTask(this.shouldRetry, this.pageContext, this.fallbackTitle, callbackAction, 7));
            }
        }
    }
}
