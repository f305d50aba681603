package app.album;

/**
 * What the user may do with a playlist (the API's permissions object); all false until parsed.
 */
public final class Permissions {
    public boolean canDelete;
    public boolean canPlay;
    public boolean canFollow;
    public boolean canShare;
    public boolean canEdit;
    /** Set for podcasts and other lists the user cannot change. */
    public boolean readOnly;
}
