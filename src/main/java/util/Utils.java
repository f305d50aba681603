package util;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONObject;

/** Small JSON, cursor and list helpers the worker's loaders use. */
public final class Utils {
    private Utils() {
    }

    /** The string under key, or def when it is missing or JSON null. */
    public static String optString(JSONObject json, String key, String def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int optInt(JSONObject json, String key, int def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optInt(key, def);
    }

    /** The column's string, null for SQL NULL; throws when the column does not exist. */
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /** Fades a freshly filled list in (lists start transparent until their items are set). */
    public static void animateItems(RecyclerView list) {
        list.animate().cancel();
        list.animate().alpha(1.0f).setDuration(200L).start();
    }
}
