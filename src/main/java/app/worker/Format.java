package app.worker;

/** The format of a media track (ExoPlayer's Format): what the in-tree player copies read of it. */
public final class Format {
    public final String sampleMimeType;
    /** Non-null when the track is encrypted (DRM); this app plays no such track. */
    public final Object drmInitData;

    public Format(String sampleMimeType, Object drmInitData) {
        this.sampleMimeType = sampleMimeType;
        this.drmInitData = drmInitData;
    }
}
