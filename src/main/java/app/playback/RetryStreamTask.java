package app.playback;

/**
 * Asks the mix again after a fetch that brought nothing new (StreamLoadResultTask): reloads for the
 * same request, counting the attempt, unless the controller was disposed or a newer request
 * replaced this one in the meantime.
 */
public final class RetryStreamTask implements Runnable {
    public final int requestId;
    public final MixStreamController controller;
    public final boolean userInitiated;
    public final int attempt;

    public RetryStreamTask(int requestId, MixStreamController controller, boolean userInitiated, int attempt) {
        this.requestId = requestId;
        this.controller = controller;
        this.userInitiated = userInitiated;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        MixStreamController mix = this.controller;
        if (mix.disposed || this.requestId != mix.requestId) {
            return;
        }
        mix.loadTrack(this.attempt + 1, this.userInitiated);
    }
}
