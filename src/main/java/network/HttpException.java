package network;

import java.io.IOException;

/** An HTTP response with an error status (ExoPlayer's InvalidResponseCodeException). */
public class HttpException extends IOException {
    public final int responseCode;

    public HttpException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
