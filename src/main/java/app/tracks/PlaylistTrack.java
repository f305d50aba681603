package app.tracks;

import app.album.AudioTrack2;
import app.observable.LiveData;

/**
 * A track row of a shown playlist with its status (loading, cached, playing ...), which the search
 * panel observes while the row is its current one.
 */
public final class PlaylistTrack {
    public final AudioTrack2 track;
    public final LiveData<Object> status = new LiveData<>(null);

    public PlaylistTrack(AudioTrack2 track) {
        this.track = track;
    }
}
