package loaderror;

/** ExoPlayer's LoadErrorInfo: the error and how many times in a row it happened. */
public final class LoadErrorDetails {
    public final Throwable exception;
    public final int errorCount;

    public LoadErrorDetails(Throwable exception, int errorCount) {
        this.exception = exception;
        this.errorCount = errorCount;
    }
}
