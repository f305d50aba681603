package app.modules;

import android.os.Handler;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

import api.ApiResponse;
import api.VkApiClient;
import app.album.AudioTrack2;
import app.auth.AuthFlow;
import app.runtime.FloatHolder;
import app.ui.ActionLambda;
import app.welritia.util.LkmpUtils;
import sylario.lkmp.space.http.PostParams;

/**
 * Background job chosen by kind; the fields hold different objects for each kind.
 * Kind 0 prepares a track for stem separation: it fetches the track into the work directory,
 * decodes it to original.f32 and hands over to BackgroundTask kind 0, which runs the module.
 * Kind 2 makes one API call off the main thread, parses its "response" object and posts the
 * parsed result (null on any failure) to the callback on the handler's thread.
 */
public final class PlaySession implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public PlaySession(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                StemCache cache = (StemCache) first;
                AudioTrack2 track = (AudioTrack2) second;
                File workDir = (File) third;
                StemManager stems = (StemManager) fourth;
                ModuleManager modules = (ModuleManager) fifth;
                ModuleAccount account = (ModuleAccount) sixth;
                try {
                    ProgressReporter reporter = new ProgressReporter(2, stems, StemManager.class, "update", "update(Ljava/lang/String;I)V", 0);
                    File source = LkmpUtils.Companion.resolveAudioFile(stems.context, track, workDir, reporter);
                    File original = new File(workDir, "original.f32");
                    // Progress is shown only when the percentage changes; -1 makes the first
                    // report always go through.
                    FloatHolder lastPercent = new FloatHolder();
                    lastPercent.value = -1;
                    // ActionLambda swaps its arguments: kind 15 reads the manager as first.
                    TrackPcmDecoder.decodeFile(source, original, new ActionLambda(lastPercent, stems, 15));
                    // A download made for this run is not needed once decoded; a cached or local
                    // file outside the work directory stays.
                    if (workDir.equals(source.getParentFile())) {
                        source.delete();
                    }
                    new BackgroundTask(stems, modules, account, original, workDir, track, cache, 0).run();
                } catch (Throwable th) {
                    // Clears busy, removes the work directory and shows the error.
                    StemManager.onFinished(workDir, stems, th);
                }
                return;
            }
            default: {
                AuthFlow authFlow = (AuthFlow) first;
                String method = (String) second;
                PostParams params = (PostParams) third;
                D0.l_2 parser = (D0.l_2) fourth;
                Handler handler = (Handler) fifth;
                D0.l_2 callback = (D0.l_2) sixth;
                Object result = null;
                try {
                    VkApiClient client = (VkApiClient) authFlow.client;
                    ApiResponse response = client.executeWithRetry(method, params);
                    JSONObject body = response.json == null ? null : response.json.optJSONObject("response");
                    if (body != null && !response.hasError) {
                        result = parser.a(body);
                    }
                } catch (Exception e) {
                    // An interruption means the request was cancelled, so it is not logged.
                    if (!(e instanceof InterruptedException)) {
                        Log.w("ApiRequest", "Request " + method + " failed", e);
                    } else {
                        Thread.currentThread().interrupt();
                    }
                }
                if (!Thread.currentThread().isInterrupted()) {
                    handler.post(new TaskRunnable(callback, result, 16));
                }
                return;
            }
        }
    }
}
