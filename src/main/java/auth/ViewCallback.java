package auth;

/**
 * Receives what the user entered in a login step (the step's button or the keyboard's action).
 * Callers also name it onSubmit and submitCaptcha; implementers override submit.
 */
public interface ViewCallback {
    void submit(String input, AuthStepView view);

    default void onSubmit(String input, AuthStepView view) {
        submit(input, view);
    }

    default void submitCaptcha(String input, AuthStepView view) {
        submit(input, view);
    }
}
