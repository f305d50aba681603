package app.modules;

/**
 * Thrown by the OfflineDecoder path of TrackPcmDecoder when a stream cannot be decoded natively;
 * decodeFile catches it and decodes the file again through MediaCodec.
 */
public final class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException() {
        super();
    }
}
