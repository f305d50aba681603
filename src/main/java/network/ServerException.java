package network;

import java.io.IOException;

/** An unexpected error of a loader (ExoPlayer's UnexpectedLoaderException). */
public class ServerException extends IOException {
    public ServerException(Throwable cause) {
        super(cause);
    }
}
