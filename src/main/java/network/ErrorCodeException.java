package network;

import java.io.IOException;

/** An I/O error with a reason code (ExoPlayer's DataSourceException; 2008 = position out of range). */
public class ErrorCodeException extends IOException {
    /** The code of an error without a more precise reason (PlaybackException.ERROR_CODE_IO_UNSPECIFIED). */
    public static final int defaultCode = 2000;
    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}
