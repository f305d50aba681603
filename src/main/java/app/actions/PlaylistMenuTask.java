package app.actions;

import app.album.AudioCollection;
import app.ui.PageCallback;
import app.ui.PlaylistMenu;

/**
 * Told when the playlist editor opened from a playlist menu closes (kind 5): a changed playlist
 * runs the menu's onUpdated, so the opener shows the new title and tracks.
 */
public final class PlaylistMenuTask implements PageCallback {
    public final PlaylistMenu menu;
    public final AudioCollection playlist;
    public final int kind;

    public PlaylistMenuTask(PlaylistMenu menu, AudioCollection playlist, int kind) {
        this.menu = menu;
        this.playlist = playlist;
        this.kind = kind;
    }

    @Override
    public void onDone(boolean done) {
        if (done && menu.onUpdated != null) {
            menu.onUpdated.invoke();
        }
    }
}
