/*
 * The reply is parsed on whatever thread calls onResult into a plain list of lines; only then is a
 * single task posted to the main thread. That task hides the loading indicator and swaps the list
 * into the adapter.
 */
package app.net;

import api.ApiCallback;
import api.ApiResponse;
import app.album.LyricLine;
import app.list.MultiTypeAdapter;
import app.render.AdapterBinding;
import app.skin.CallDispatcher;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * API callbacks picked by kind. Kind 0: the audio.getLyrics reply of the big player's lyrics
 * screen (a CallDispatcher: calls = the lines adapter, listener = the loading indicator); the
 * lines go into the adapter on the main thread and the indicator is hidden.
 */
public final class CallbackAdapter implements ApiCallback {

    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(ApiResponse response) {
        final CallDispatcher screen = (CallDispatcher) target;
        // The list is filled here and handed over whole. With no body, for example an error reply,
        // it stays empty, so the shown lines are still cleared and the indicator still hidden.
        final ArrayList<Object> lines = new ArrayList<>();
        JSONObject json = response.json;
        JSONObject body = json == null ? null : json.optJSONObject("response");
        if (body != null) {
            JSONObject lyrics = body.optJSONObject("lyrics");
            // The lines may sit in a nested "lyrics" object or directly in the response object.
            JSONObject source = lyrics != null ? lyrics : body;
            JSONArray timed = source.optJSONArray("timestamps");
            JSONArray text = source.optJSONArray("text");
            // Timed lines win, then a "text" array, then a "text" string split on newlines. For
            // example, "a\nb" gives two lines, and a missing text gives one empty line, since
            // "".split("\n") yields [""].
            if (timed != null) {
                for (int i = 0; i < timed.length(); i++) {
                    // Entries that are not objects are skipped; an object without "line" gives an
                    // empty line.
                    JSONObject line = timed.optJSONObject(i);
                    if (line != null) {
                        lines.add(new LyricLine(line.optString("line", "")));
                    }
                }
            } else if (text != null) {
                for (int i = 0; i < text.length(); i++) {
                    lines.add(new LyricLine(text.optString(i, "")));
                }
            } else {
                String plain = source.optString("text", "");
                for (String line : plain.split("\n")) {
                    lines.add(new LyricLine(line));
                }
            }
        }
        // The adapter and views are touched only from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterBinding loader = (AdapterBinding) screen.listener;
            if (loader != null) {
                loader.setVisible(false, true);
            }
            MultiTypeAdapter adapter = (MultiTypeAdapter) screen.calls;
            if (adapter != null) {
                // This replaces any earlier lines rather than appending to them.
                adapter.lyricLines = lines;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
