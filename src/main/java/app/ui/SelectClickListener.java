/*
 * Click handler for playlist menu buttons that pairs a PlaylistMenu with the SingleTrackPage whose
 * track it acts on. Mode 0 downloads the collection and mode 1 builds the menu for it. Any other
 * mode downloads or follows it, depending on the session checks.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import app.album.AudioCollection;

public final class SelectClickListener implements View.OnClickListener {

    public final int mode;
    public final PlaylistMenu model;
    public final SingleTrackPage presenter;

    public SelectClickListener(PlaylistMenu model, SingleTrackPage presenter, int mode) {
        this.mode = mode;
        this.model = model;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final AudioCollection mPlayList = this.presenter.track;
                final PlaylistMenu model = this.model;
                // Fails fast if the page's track is null, before any download starts.
                Intrinsics.checkNotNullParameter(mPlayList, "p");
                model.downloadPlaylist(mPlayList, new PlaylistAction(mPlayList, model));
                return;
            }
            case 1: {
                final AudioCollection mPlayList2 = this.presenter.track;
                this.model.buildMenu(mPlayList2);
                return;
            }
            default: {
                final AudioCollection mPlayList3 = this.presenter.track;
                final PlaylistMenu model3 = this.model;
                Intrinsics.checkNotNullParameter(mPlayList3, "p");
                model3.getSession().getClass();
                // When q_2.x returns true, the collection is downloaded with PlaylistAction kind
                // 1. Otherwise the session's l result decides whether the follow branch runs. When
                // both are false, the click does nothing.
                if (android.support.v4.media.session.q_2.x(mPlayList3)) {
                    model3.downloadPlaylist(mPlayList3, new PlaylistAction(model3, mPlayList3, 1));
                } else if (model3.getSession().l(mPlayList3)) {
                    // Follow (save a copy to the library) or unfollow, then the menu's refresh.
                    model3.getSession().a0(mPlayList3, (kotlin.jvm.functions.Function0) model3.onUpdated);
                }
                return;
            }
        }
    }
}
