package app.player;

import android.view.View;

/**
 * A screen with a top bar that the big player pushes out of sight: while the big player is shown,
 * the header moves up by the toolbar's height, and back to 0 when it hides
 * (BigPlayerController.setBigPlayerShown). Main.getPlayerScreen() is the one on show, null while
 * the shown screen has no such bar.
 */
public interface PlayerScreen {
    /** The top bar, null before it is built. */
    View getHeader();

    /** The toolbar row inside the header; its height is how far the header moves. */
    View getToolbar();
}
