package graphics;

import org.json.JSONObject;

import java.util.ArrayList;

/** The owner lists of an API reply under the name the artist page parser uses. */
public final class ColorMath {
    private ColorMath() {
    }

    /** The reply's "profiles" or "groups" as owner references (app.zalmevio.ColorMath.parseList). */
    public static ArrayList parseOwners(JSONObject root, String section) {
        return app.zalmevio.ColorMath.parseList(root, section);
    }
}
