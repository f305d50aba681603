package app.playback;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;

/**
 * Resolves a track's stream from an API response off the main thread (UiRunnable's default
 * branch), then gets the result on its handler (app.events.EventTask kind 6). Nothing posts that
 * branch now; this is what it reads.
 */
public abstract class StreamResolver {
    public final Handler handler;

    protected StreamResolver(Handler handler) {
        this.handler = handler;
    }

    /** The url of the response's (first) item. */
    public static ResolvedStream resolve(ApiResponse response) {
        JSONObject body = response.json;
        Object result = body != null ? body.opt("response") : null;
        JSONObject item = null;
        if (result instanceof JSONArray) {
            item = ((JSONArray) result).optJSONObject(0);
        } else if (result instanceof JSONObject) {
            item = (JSONObject) result;
        }
        return new ResolvedStream(item != null ? item.optString("url", "") : "");
    }

    /** On the handler's thread: the request's code, its response and the stream resolved from it. */
    public abstract void onResolved(int code, ApiResponse response, ResolvedStream stream);
}
