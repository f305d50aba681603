package api;

import android.content.Context;

import app.render.ChannelState;
import app.session.SessionInfo;
import app.worker.MediaUtils;

import sylario.lkmp.space.http.PostParams;

/**
 * The low-level caller of the remote music API: one instance is one call, made by ApiTask kind 0
 * (form POST to baseUrl + method, with the session's token). ChannelState counts the retries of
 * error 1117, which canRetry allows.
 */
public final class EqModeAction {
    /** The cookie object every ApiResponse carries; the API itself keeps no cookies. */
    public static final MediaUtils cookie = new MediaUtils();

    static final okhttp3.OkHttpClient sharedClient = new okhttp3.OkHttpClient();

    public final Context context;
    public final SessionInfo session;
    public final okhttp3.OkHttpClient httpClient;
    /** Prefix the method name is appended to: "<api base>method/" for API methods, "" for full URLs. */
    public final String baseUrl;
    public final boolean retry;

    public EqModeAction(Context context, String accessToken, String baseUrl, boolean retry) {
        this.context = context;
        this.session = new SessionInfo(accessToken);
        this.httpClient = sharedClient;
        this.baseUrl = baseUrl;
        this.retry = retry;
    }

    public boolean canRetry() {
        return retry;
    }

    /** Runs the call on the current thread; never returns null. */
    public ApiResponse call(String method, PostParams params) {
        ApiTask task = new ApiTask(0, this, params, method);
        return (ApiResponse) task.invoke(new ChannelState(task));
    }
}
