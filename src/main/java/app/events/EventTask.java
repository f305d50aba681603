package app.events;

import api.ApiResponse;
import app.playback.ResolvedStream;
import app.playback.StreamResolver;

/**
 * A result handed back on the receiver's handler. Kind 6 (UiRunnable's default branch): a stream
 * resolved from an API response goes to its StreamResolver.
 */
public final class EventTask implements Runnable {
    public final Object target;
    public final int code;
    public final Object response;
    public final Object result;
    public final int kind;

    public EventTask(Object target, int code, Object response, Object result, int kind) {
        this.target = target;
        this.code = code;
        this.response = response;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((StreamResolver) target).onResolved(code, (ApiResponse) response, (ResolvedStream) result);
            return;
        }
        throw new IllegalStateException("EventTask kind " + kind);
    }
}
