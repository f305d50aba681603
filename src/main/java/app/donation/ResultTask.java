/*
 * Wraps a callback and its JSON reply as a Runnable. Kind 0 reports failure and passes data with
 * no null check. Any other kind requires non-null data and reports success.
 */
package app.donation;

import java.util.Objects;

import org.json.JSONObject;

public final class ResultTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final JSONObject data;

    public ResultTask(final ResultCallback resultCallback, final JSONObject data, final int value) {
        this.kind = value;
        this.callback = resultCallback;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onResult(false, data);
                break;

            default:
                Objects.requireNonNull(data);
                callback.onResult(true, data);
                break;
        }
    }
}
