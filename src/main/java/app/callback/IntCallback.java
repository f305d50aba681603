package app.callback;

/** Receives one int result (TaskRunnable kind 2 passes the current network type). */
public interface IntCallback {
    void onResult(int value);
}
