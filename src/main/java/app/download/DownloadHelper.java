package app.download;

import app.album.AudioCollection;

/** AudioDownloader's batch key under the name the download panel uses. */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    public static String keyOf(AudioCollection playlist) {
        return AudioDownloader.playlistKey(playlist);
    }
}
