package app.auth;

/**
 * Receives an AuthResponse on the main thread. Implementers name the method onResult or onSendCode;
 * each one calls the other, so an implementer overrides exactly one of them.
 */
public interface ResultCallback {
    default void onResult(AuthResponse response) {
        onSendCode(response);
    }

    default void onSendCode(AuthResponse response) {
        onResult(response);
    }
}
