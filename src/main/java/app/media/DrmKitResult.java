package app.media;

/** A reference to a pre-acquired DRM session (ExoPlayer's DrmSessionReference). */
public interface DrmKitResult {
    /** Holds no session. */
    DrmKitResult EMPTY = () -> { };

    void release();
}
