package app.album;

/**
 * Whose audio an ElementListVk entry opens: a friend's (user) or a group's.
 */
public enum TrackSource {
    FRIEND,
    GROUP
}
