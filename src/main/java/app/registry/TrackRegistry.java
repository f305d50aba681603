package app.registry;

import java.util.ArrayList;

/**
 * Tracks registered for the current library load. PlaylistLoadTask2 reads the list before parsing
 * each page; nothing in the tree adds to it yet.
 */
public final class TrackRegistry {
    public static final ArrayList tracks = new ArrayList();

    private TrackRegistry() {
    }
}
