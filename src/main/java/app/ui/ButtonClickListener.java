/*
 * Handles clicks on an ArtistScreen's Group rows and buttons, with the action chosen by mode.
 * Modes 0 and 1 open the group as an artist, with false or true, unless M0.e_2.l0 accepts the
 * group's section. In that case they act on the screen's artistPlaylist: mode 0 plays or toggles
 * it through the service's PlaybackController, and mode 1 plays it through PlayerKt.playPlaylist.
 * Any other mode opens a new ArtistScreen on the same host for the group's section and title.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;

import app.album.Artist;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.common.PlayerKt;
import app.music.browse.Group;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Group item;
    public final ArtistScreen owner;

    /**
     * The two-argument constructor fixes mode to 2, which falls into the default branch and opens
     * a nested ArtistScreen.
     */
    public ButtonClickListener(ArtistScreen artistScreen, Group group) {
        this.mode = 2;
        this.owner = artistScreen;
        this.item = group;
    }

    public ButtonClickListener(Group group, ArtistScreen artistScreen, int mode) {
        this.mode = mode;
        this.item = group;
        this.owner = artistScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Group group = this.item;
                ArtistScreen artistScreen = this.owner;
                if (!M0.e_2.l0(group.section)) {
                    artistScreen.openArtist(group, false);
                } else {
                    // Without a running musicService there is no controller, and currentPlaylist
                    // below is then null.
                    MediaPlaybackService musicService = artistScreen.main.musicService;
                    PlaybackController playbackController;
                    if (musicService != null) {
                        playbackController = musicService.getPlaySession();
                    } else {
                        playbackController = null;
                    }
                    AudioCollection currentPlaylist = playbackController != null ? playbackController.currentPlaylist : null;
                    AudioCollection artistPlaylist = artistScreen.artistPlaylist;
                    // The comparison is by reference, so only the very same AudioCollection
                    // instance loaded in the controller counts as current. The tap then toggles
                    // playback instead of restarting it.
                    if (currentPlaylist == artistPlaylist) {
                        playbackController.togglePlayback();
                    } else {
                        // Otherwise playback starts from the playlist's first track. An empty
                        // playlist, where trackAt(0) is null, or a missing controller leaves the
                        // tap without effect.
                        AudioTrack2 firstTrack = artistPlaylist.trackAt(0);
                        if (firstTrack != null && playbackController != null) {
                            playbackController.play(firstTrack, artistPlaylist);
                        }
                    }
                }
                return;
            }
            case 1: {
                Group group = this.item;
                ArtistScreen artistScreen = this.owner;
                if (!M0.e_2.l0(group.section)) {
                    artistScreen.openArtist(group, true);
                } else {
                    PlayerKt.playPlaylist(artistScreen.main, artistScreen.artistPlaylist);
                }
                return;
            }
            default: {
                ArtistScreen artistScreen = this.owner;
                ViewGroup host = artistScreen.host;
                // A null host ends the click in an exception
                // (Intrinsics.throwUninitializedPropertyAccessException) instead of opening a screen.
                if (host == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("host");
                    throw null;
                }
                Group group = this.item;
                String section = group.section;
                Artist artist = artistScreen.artist;
                String title = group.title;
                // The new screen reuses this screen's artist, so only the section and title change
                // from one level to the next.
                new ArtistScreen(host, artist, section, title).show();
                return;
            }
        }
    }
}
