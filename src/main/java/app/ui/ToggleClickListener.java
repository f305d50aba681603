/*
 * Click handler for a SearchController. Kind 0 restores the shown collection's playlist position
 * through PlayerKt. Any other kind flips shuffle on that collection and then resyncs the playback
 * queue when the session plays a different playlist.
 */
package app.ui;

import android.view.View;

import app.album.AudioCollection;
import app.common.PlayerKt;
import app.list.AudioAdapter;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.Main;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final SearchController owner;

    public ToggleClickListener(SearchController searchController, int type) {
        this.kind = type;
        this.owner = searchController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SearchController searchController = this.owner;
                AudioCollection audioCollection = ((AudioAdapter)searchController.target).currentSelector;
                PlayerKt.restorePlaylistPosition((Main)searchController.host, audioCollection);
                boolean bl = audioCollection.queue.reversed;
                break;
            }
            default: {
                SearchController searchController = this.owner;
                AudioAdapter audioAdapter = (AudioAdapter)searchController.target;
                AudioCollection audioCollection = audioAdapter.currentSelector;
                // The new shuffle value is the inverse of the queue's current one.
                boolean bl = !audioCollection.queue.shuffled;
                Main main = (Main)searchController.host;
                boolean bl2 = Intrinsics.areEqual(main.pageLoader.currentPlaylist.value, audioCollection);
                // The current index is passed only when this collection equals the one loaded in
                // pageLoader; otherwise -1 is passed. For example, the shown playlist loaded at
                // track 4 gives 4, and a different loaded playlist gives -1.
                int n = bl2 ? main.pageLoader.currentIndex() : -1;
                audioCollection.setShuffle(n, bl);
                MediaPlaybackService mediaPlaybackService = (MediaPlaybackService)searchController.resultBlock;
                if (mediaPlaybackService == null) break;
                PlaybackController playbackController = mediaPlaybackService.getPlaySession();
                // This is a reference comparison: the queue is resynced only when the session's
                // current playlist is a different object from its main playlist. A missing service
                // skips the step.
                bl = playbackController.currentPlaylist != playbackController.mainPlaylist;
                if (!bl) break;
                playbackController.syncQueue();
            }
        }
    }
}
