package app.worker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Future;
import kotlin.jvm.functions.Function1;
import org.json.JSONArray;
import org.json.JSONObject;
import app.album.AudioTrack2;
import app.auth.AuthFlow;
import app.effects.PresetStore;
import app.media.ParseSource;
import app.skin.CallDispatcher;
import app.functions.LoadCallback;
import app.functions.ResultCallback;

/**
 * The name most of the app uses for TrackParser: the same bag class (an instance of a kind is one
 * of TrackParser's library roles), and TrackParser's statics reached under the names callers use.
 * Statics that keep their name (parseAudio, parsePlaylist ...) are inherited from TrackParser.
 */
public class MediaUtils extends TrackParser {

    public MediaUtils(int classId) {
        super(classId);
    }

    public MediaUtils() {
        super();
    }

    /** The PresetStore singleton (PresetStore.guard.load(ctx)). */
    public final PresetStore load(Context context) {
        return getPresetStore(context);
    }

    public static ArrayList parseItems(JSONArray array, final Function1 parser) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public Object invoke(Object value) {
                return parser.invoke(value);
            }
        };
        return parseArray(array, callback);
    }

    /** One track: source is the auth flow whose cached ids make restricted tracks playable. */
    public static AudioTrack2 parseItem(JSONObject json, ParseSource source, String firstPhotoKey, String secondPhotoKey) {
        return parseAudio(json, source instanceof AuthFlow ? (AuthFlow) (Object) source : null, firstPhotoKey, secondPhotoKey);
    }

    public static Future submitLoad(CallDispatcher audioModel, boolean main, int index, AuthFlow authFlow, app.music.browse.LoadCallback loadListener, LoadCallback loadCallback) {
        return loadPlaylist(audioModel, main, index, authFlow, loadListener, loadCallback);
    }

    public static FrameLayout wrapInSlideWindow(Context ctx, View view) {
        return wrapInMultiSlideWindow(ctx, view);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static float applyCurve(float current, float speed, int level) {
        return smoothLevel(current, speed, level);
    }

    public static float tableSin(float value) {
        return fastSin(value);
    }

    public static int H(String vertexSource, String fragmentSource) {
        return createProgram(vertexSource, fragmentSource);
    }

    public static float I(float edge0, float edge1, float x) {
        return smoothstep(edge0, edge1, x);
    }

    public static FloatBuffer S(float[] values) {
        return toFloatBuffer(values);
    }
}
