package app.list;

/**
 * What a search or a friend's page shows: everything, tracks only, playlists or albums (ALL is the
 * first constant).
 */
public enum SearchFilter {
    ALL,
    TRACKS,
    PLAYLIST,
    ALBUM
}
