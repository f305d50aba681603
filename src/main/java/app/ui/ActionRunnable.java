/*
 * Runs one of two UI updates against the SearchController's host, chosen by mode. Mode 0 hands the
 * activity's cacheStore to the host's setCurrentTrack. Any other mode stores the activity's
 * musicService in the host's resultBlock and, when that service exists, calls its
 * getOnlineSession.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.playback.MediaPlaybackService;
import sylario.lkmp.Main;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Main activity;
    public final SearchController state;

    public ActionRunnable(SearchController searchController, Main main, int mode) {
        this.mode = mode;
        this.state = searchController;
        this.activity = main;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 needs a non-null host and throws through checkNotNull without one, while the
        // other branch simply does nothing when the host is null.
        switch (this.mode) {
            case 0:
                SearchController searchController = (SearchController) this.state.host;
                Intrinsics.checkNotNull(searchController);
                searchController.setCurrentTrack(this.activity.cacheStore);
                return;
            default:
                SearchController searchController2 = (SearchController) this.state.host;
                if (searchController2 != null) {
                    MediaPlaybackService mediaPlaybackService = this.activity.musicService;
                    // resultBlock is assigned before the null check, so a missing service also
                    // overwrites any earlier value with null.
                    searchController2.resultBlock = mediaPlaybackService;
                    if (mediaPlaybackService != null) {
                        mediaPlaybackService.getOnlineSession();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
