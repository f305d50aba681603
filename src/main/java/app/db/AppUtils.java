package app.db;

import android.content.Context;

import org.json.JSONObject;

import app.welritia.util.LkmpUtils;
import sylario.lkmp.Main;

/** LkmpUtils helpers under the name some pages import. */
public final class AppUtils {
    private AppUtils() {
    }

    /** After effects changed: warns when the MediaPlayer engine cannot play them. */
    public static void notifyEffectsChanged(Main main) {
        LkmpUtils.warnNoEffects(main);
    }

    /** The native image helpers of the big player (cover blur and colours). */
    public static app.player.NativeColors getNative() {
        return app.player.NativeColors.instance;
    }

    /** POST to the module server (path under /modules/), JSON reply. */
    public static JSONObject requestJson(Context context, String path, JSONObject body) throws java.io.IOException {
        return LkmpUtils.postJson(context, path, body);
    }
}
