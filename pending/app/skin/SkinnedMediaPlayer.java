package app.skin;

import app.album.AudioCollection;
import app.album.AudioTrack2;

/** The play session of MediaPlaybackService (getPlaySession()): plays a track of a playlist. */
public interface SkinnedMediaPlayer {
    void play(AudioTrack2 track, AudioCollection playlist);
}
