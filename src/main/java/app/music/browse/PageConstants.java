/*
 * Shared constants for the browse code: photo size keys ordered from photo_1200 down to photo_34,
 * a table from genre id to genre name, and an OriginalRef holding id 0, all built once when the
 * class loads.
 */
package app.music.browse;

import app.album.OriginalRef;
import app.collections2.ListUtils2;
import app.collections2.MapUtils;
import app.common.Pair2;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PageConstants {
    public static final ArrayList photoSizes = new ArrayList(ListUtils2.listOf("photo_1200", "photo_600", "photo_300", "photo_270", "photo_135", "photo_68", "photo_34"));
    /** The size keys again, under the name the q0 page helpers read (they only load the class). */
    public static final ArrayList ITEMS = photoSizes;
    /**
     * ITEMS and list point to the same ArrayList object as photoSizes, so a change made through
     * any one name is seen through all three.
     */
    public static final ArrayList list = photoSizes;
    public static final HashMap genresById;
    public static final OriginalRef emptyOriginal;

    static {
        // The ids are not contiguous: 9 and 20 are absent and Jazz & Blues is 1001, so names must
        // be looked up through the map, where an unknown id gives null from HashMap.get.
        Pair2[] arr = {new Pair2(Integer.valueOf(1), "Rock"), new Pair2(Integer.valueOf(2), "Pop"), new Pair2(Integer.valueOf(3), "Rap & Hip-Hop"), new Pair2(Integer.valueOf(4), "Easy Listening"), new Pair2(Integer.valueOf(5), "House & Dance"), new Pair2(Integer.valueOf(6), "Instrumental"), new Pair2(Integer.valueOf(7), "Metal"), new Pair2(Integer.valueOf(8), "Dubstep"), new Pair2(Integer.valueOf(10), "Drum & Bass"), new Pair2(Integer.valueOf(11), "Trance"), new Pair2(Integer.valueOf(12), "Chanson"), new Pair2(Integer.valueOf(13), "Ethnic"), new Pair2(Integer.valueOf(14), "Acoustic & Vocal"), new Pair2(Integer.valueOf(15), "Reggae"), new Pair2(Integer.valueOf(16), "Classical"), new Pair2(Integer.valueOf(17), "Indie Pop"), new Pair2(Integer.valueOf(18), "Other"), new Pair2(Integer.valueOf(19), "Speech"), new Pair2(Integer.valueOf(21), "Alternative"), new Pair2(Integer.valueOf(22), "Electropop & Disco"), new Pair2(Integer.valueOf(1001), "Jazz & Blues")};
        HashMap map = new HashMap(MapUtils.mapCapacity(arr.length));
        MapUtils.putAll(map, arr);
        genresById = map;
        emptyOriginal = new OriginalRef(0, "", "", "", "");
    }
}
