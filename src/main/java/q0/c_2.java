package q0;

import app.album.AudioCollection;
import app.common.PlayerKt;

import sylario.lkmp.Main;

/** Playlist page actions. */
public final class c_2 {
    private c_2() {
    }

    /** The page's shuffle button: plays the playlist shuffled. */
    public static void l(Main main, AudioCollection playlist) {
        PlayerKt.playPlaylist(main, playlist);
    }
}
