/*
 * Keeps a TrackPlaylistPage's headerSpacer as tall as the observed view minus its headerVoid view,
 * and recomputes the height on every layout change.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

public final class HeaderSpacerListener implements View.OnLayoutChangeListener {
    public final TrackPlaylistPage screen;

    public HeaderSpacerListener(TrackPlaylistPage trackPlaylistPage) {
        this.screen = trackPlaylistPage;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TrackPlaylistPage trackPlaylistPage = this.screen;
        View spacer = trackPlaylistPage.viewBinder.findView("headerSpacer");
        // Example: a 300 px view over a 120 px headerVoid gives a 180 px spacer, and a void taller
        // than the view clamps the height to 0.
        int height = view.getHeight() - trackPlaylistPage.viewBinder.findView("headerVoid").getHeight();
        if (height < 0) {
            height = 0;
        }
        // The params are written only on a real change, because setLayoutParams requests a new
        // layout, which would call this listener again.
        if (spacer.getLayoutParams().height != height) {
            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            layoutParams.height = height;
            spacer.setLayoutParams(layoutParams);
        }
    }
}
