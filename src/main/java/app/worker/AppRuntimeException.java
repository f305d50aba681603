/*
 * Unchecked exception for this package, with no-argument, message and cause constructors that pass
 * straight to RuntimeException.
 */
package app.worker;

public final class AppRuntimeException extends RuntimeException {

    public AppRuntimeException() {
        super();
    }

    public AppRuntimeException(String msg) {
        super(msg);
    }

    public AppRuntimeException(Throwable cause) {
        super(cause);
    }
}
