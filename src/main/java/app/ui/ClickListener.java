/*
 * Click listener for an ArtistScreen: mode 0 closes the screen through closeSelf, and every other
 * mode calls loadArtistTracks.
 */
package app.ui;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int mode;
    public final ArtistScreen owner;

    public ClickListener(ArtistScreen artistScreen, int mode) {
        this.mode = mode;
        this.owner = artistScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.closeSelf();
                return;
            default:
                this.owner.loadArtistTracks();
                return;
        }
    }
}
