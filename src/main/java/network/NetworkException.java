package network;

import java.io.IOException;

/** Cleartext HTTP is not permitted (ExoPlayer's CleartextNotPermittedException). */
public class NetworkException extends IOException {
    public NetworkException(String message) {
        super(message);
    }
}
