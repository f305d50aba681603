/*
 * Receives load outcomes; CallbackAction calls onFinish, or onRetry with 0.
 */
package app.music.browse;

public interface LoadCallback {
    void onFinish();

    void onRetry(int errors);

    void onStart();
}
