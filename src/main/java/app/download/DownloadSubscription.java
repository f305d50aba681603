package app.download;

/** One entry of AudioDownloader.subscriptions: the listener a subscriber key stands for. */
public final class DownloadSubscription {
    public final DownloadListener listener;

    public DownloadSubscription(DownloadListener listener) {
        this.listener = listener;
    }
}
