package app.album;

/**
 * What an AudioCollection is to the user: a playlist they follow (liked), one of their own, or an
 * album.
 */
public enum AlbumKind {
    LIKED_PLAYLIST,
    USER,
    LIKED_ALBUMS
}
