package app.worker;

import java.io.IOException;

/** Media data that cannot be parsed (ExoPlayer's ParserException): retrying does not help. */
public class AudioRestrictedException extends IOException {
    public AudioRestrictedException(String message) {
        super(message);
    }
}
