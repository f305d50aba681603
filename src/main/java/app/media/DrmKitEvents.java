package app.media;

/** The cause of a DRM error: encrypted content is not supported (ExoPlayer's UnsupportedDrmException). */
public final class DrmKitEvents extends Exception {
    public DrmKitEvents() {
        super("DRM is not supported");
    }
}
