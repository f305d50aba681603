/*
 * Asks the artist screen to load more tracks once its scrolling area can no longer move down and
 * loading is not finished. Mode 0 checks trackList and any other mode checks the scroll view. When
 * scroll is set, AppUtilsKt.prepare runs first on trackList or on content.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppUtilsKt;

public final class ScrollEndRunnable implements Runnable {
    public final int mode;
    public final boolean scroll;
    public final ArtistScreen owner;

    public ScrollEndRunnable(View view, boolean z, ArtistScreen owner, int i) {
        mode = i;
        this.scroll = z;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.scroll) {
                    AppUtilsKt.prepare(this.owner.trackList);
                }
                if (!this.owner.loaded) {
                    RecyclerView trackList = this.owner.trackList;
                    // canScrollVertically(1) is false at the bottom, and also when the content is
                    // shorter than the view, so a short first page loads more tracks at once.
                    if (!trackList.canScrollVertically(1)) {
                        this.owner.loadArtistTracks();
                    }
                }
                break;
            default:
                if (this.scroll) {
                    AppUtilsKt.prepare(this.owner.content);
                }
                if (!this.owner.loaded) {
                    View scrollView = this.owner.scroll;
                    if (!scrollView.canScrollVertically(1)) {
                        this.owner.loadArtistTracks();
                    }
                }
                break;
        }
    }
}
