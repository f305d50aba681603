package app.json;

import java.util.ArrayList;

import org.json.JSONObject;

import app.zalmevio.ColorMath;

/** Owner lists of an API page: the "profiles" or "groups" array as OriginalRef entries. */
public final class JsonItems {
    private JsonItems() {
    }

    public static ArrayList extractIds(JSONObject page, String section) {
        return ColorMath.parseSocialProfiles(page, section);
    }
}
