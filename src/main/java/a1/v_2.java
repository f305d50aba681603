package a1;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import okio.AsyncTimeout;

/**
 * okio's SocketAsyncTimeout (file-private there) under its shrunk name: an AsyncTimeout that
 * closes the socket when it fires, which unblocks a read or write stuck on it.
 */
public final class v_2 extends AsyncTimeout {
    private static final Logger LOGGER = Logger.getLogger("okio.Okio");
    private final Socket socket;

    public v_2(Socket socket) {
        this.socket = socket;
    }

    @Override
    protected IOException newTimeoutException(IOException cause) {
        SocketTimeoutException exception = new SocketTimeoutException("timeout");
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }

    @Override
    protected void timedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
