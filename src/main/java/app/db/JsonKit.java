/*
 * Forwards view, JSON, cursor and size helpers to app.db.AppUtilsKt, both at top level and in a
 * nested class of that name. Callers importing either path reach the same code, and no state is
 * kept here.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;
import android.view.View;

import org.json.JSONObject;

/** The JSON/cursor/view helpers of app.db.AppUtilsKt under the nested name some callers import. */
public final class JsonKit {
    private JsonKit() {
    }

    public static void hide(View view) {
        app.db.AppUtilsKt.hide(view);
    }

    /**
     * The fallback is passed on unchanged; AppUtilsKt decides when the key counts as missing.
     */
    public static String optString(JSONObject json, String key, String or) {
        return app.db.AppUtilsKt.optString(json, key, or);
    }

    public static float dpToPx(float value, Context ctx) {
        return app.db.AppUtilsKt.dpToPx(value, ctx);
    }

    /**
     * Mirrors the top-level Kotlin file's name so code written against JsonKit.AppUtilsKt
     * resolves. Each member forwards its arguments unchanged and in the same order.
     */
    public static final class AppUtilsKt {
        private AppUtilsKt() {
        }

        public static String getString(JSONObject json, String key, String or) {
            return app.db.AppUtilsKt.getString(json, key, or);
        }

        public static String getString(Cursor cursor, String key) {
            return app.db.AppUtilsKt.getString(cursor, key);
        }

        public static int getInt(JSONObject json, String key, int or) {
            return app.db.AppUtilsKt.getInt(json, key, or);
        }

        public static int getInt(Cursor cursor, String key) {
            return app.db.AppUtilsKt.getInt(cursor, key);
        }

        /**
         * getInt and getIntColumn forward to two separate AppUtilsKt functions, so moving a caller
         * from one to the other can change its result.
         */
        public static int getIntColumn(Cursor cursor, String key) {
            return app.db.AppUtilsKt.getIntColumn(cursor, key);
        }

        public static boolean getBoolean(JSONObject json, String key) {
            return app.db.AppUtilsKt.getBoolean(json, key);
        }

        public static Spanned fromHtml(String text) {
            return app.db.AppUtilsKt.fromHtml(text);
        }

        public static String formatDuration(int seconds) {
            return app.db.AppUtilsKt.formatDuration(seconds);
        }

        /**
         * Same target as the outer dpToPx, so both give the same pixel value for equal input.
         */
        public static float dpToPx(float value, Context ctx) {
            return app.db.AppUtilsKt.dpToPx(value, ctx);
        }
    }
}
