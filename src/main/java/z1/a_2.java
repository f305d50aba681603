package z1;

import java.util.ArrayList;

/** DefaultExtractorsFactory's extractor list: the same as app.playback.StreamItemFactory. */
public final class a_2 {
    /** The default order of file types. */
    public static final int[] b = app.playback.StreamItemFactory.order;

    private a_2() {
    }

    /** Adds the extractors for a file type. */
    public static void a(int fileType, ArrayList list) {
        app.playback.StreamItemFactory.addItemsFor(fileType, list);
    }
}
