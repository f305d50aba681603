package app.download;

/** Follows single downloads: the percent while it runs and the end (ok false = failed or skipped). */
public interface DownloadListener {
    void onProgress(int percent, String trackKey);

    void onFinished(String trackKey, boolean ok);
}
