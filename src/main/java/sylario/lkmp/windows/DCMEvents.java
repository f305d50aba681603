/*
 * Callback contract for download events: the start, progress and end of a DownloadRequest, removal
 * of a cached track from a playlist, overall completion, and a playlist-download toggle.
 */
package sylario.lkmp.windows;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.download.DownloadRequest;

public interface DCMEvents {
    void onProgressLoad(int progress, DownloadRequest request);
    void onEndLoad(DownloadRequest request, boolean isCm, String dataName);
    void onStartLoad(DownloadRequest request);
    void onCacheRemoved(AudioCollection playlist, AudioTrack2 track, int index);

    void onLoadComplete();
    void onDownloadPlaylist(boolean enabled);
}
