/*
 * Reports failure to a ResultCallback. Each run calls onResult(false, ...) with a new empty
 * JSONObject, and both kinds behave the same, so the callback never gets a shared or
 * caller-supplied object.
 */
package app.donation;

import org.json.JSONObject;

public final class EmptyResultTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;

    public EmptyResultTask(final ResultCallback resultCallback, final int value) {
        kind = value;
        callback = resultCallback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final JSONObject jsonObject = new JSONObject();
                callback.onResult(false, jsonObject);
                break;

            default:
                final JSONObject jsonObject2 = new JSONObject();
                callback.onResult(false, jsonObject2);
                break;
        }
    }
}
