package mediautil;

/** ExoPlayer's MimeTypes.getTrackType: -1 unknown, 1 audio, 2 video, 3 text, 4 image, 5 metadata. */
public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    public static int getTrackType(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.getTrackType(mimeType);
    }
}
