/*
 * Item-click handler for a PlayerPanel's queue list that looks up the clicked position in the
 * panel's current playlist and then acts by mode. Mode 0 plays the track, or toggles playback when
 * it is already the repository's current track. Any other mode opens the audio menu for the track.
 * Both modes do nothing when there is no playlist or when getAudioSafe yields null for the
 * position.
 */
package app.player;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.list.OnItemClickListener;
import app.playback.MediaPlaybackService;
import sylario.lkmp.Main;

public final class IndexSelectionListener implements OnItemClickListener {

    public final int mode;
    public final PlayerPanel owner;

    public IndexSelectionListener(PlayerPanel playerPanel, int i) {
        this.mode = i;
        this.owner = playerPanel;
    }

    @Override
    public final void onItemClick(int i) {
        switch (this.mode) {
            case 0:
                {
                    PlayerPanel playerPanel = this.owner;
                    AudioCollection playlist = playerPanel.currentPlaylist;
                    if (playlist != null) {
                        AudioTrack2 audioTrack2 = playlist.getAudioSafe(i);
                        if (audioTrack2 != null) {
                            // While currentAudio is set, PlaylistListener skips scrollToCurrent
                            // both for this track (mode 1) and for playlist changes (mode 0). The
                            // finally block clears it even if the service call throws.
                            playerPanel.currentAudio = audioTrack2;
                            try {
                                Object current = playerPanel.repository.currentTrack.value;
                                Main main = playerPanel.app;
                                // This is an identity comparison: only the very same object as the
                                // current track toggles playback, and an equal but distinct
                                // instance is played anew.
                                if (audioTrack2 == current) {
                                    MediaPlaybackService musicService = main.musicService;
                                    if (musicService != null) {
                                        // With no bound music service the click changes nothing
                                        // beyond setting and clearing currentAudio.
                                        musicService.getPlaySession().togglePlayback();
                                    }
                                } else {
                                    MediaPlaybackService musicService = main.musicService;
                                    if (musicService != null) {
                                        musicService.getPlaySession().play(audioTrack2, playlist);
                                    }
                                }
                            } finally {
                                playerPanel.currentAudio = null;
                            }
                            return;
                        }
                    }
                    return;
                }
            default:
                {
                    PlayerPanel playerPanel = this.owner;
                    AudioCollection playlist = playerPanel.currentPlaylist;
                    if (playlist != null) {
                        AudioTrack2 audioTrack2 = playlist.getAudioSafe(i);
                        if (audioTrack2 != null) {
                            java.util.List emptyList = r0.p_2.f;
                            // The menu receives the playlist, the clicked track and r0.p_2.f as
                            // its third argument.
                            playerPanel.audioController.showAudioMenu(playlist, audioTrack2, emptyList);
                        }
                    }
                    return;
                }
        }
    }
}
