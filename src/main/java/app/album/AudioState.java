package app.album;

import app.observable.LiveData;

public final class AudioState {
    // Observable values (the first commit's k_2 is LiveData under its shrunk name).
    public final LiveData<AudioCollection> currentPlaylist;
    /** currentPlaylist under the name the playlist editor reads. */
    public final LiveData<AudioCollection> current;
    public final LiveData<AudioTrack2> currentTrack;
    public final LiveData<Integer> duration;
    public final LiveData<Boolean> isRepeating;
    public final LiveData<Boolean> isShuffled;
    /**
     * Whether the player is playing (the search list's play/pause marks follow it): the same
     * LiveData as isShuffled, which holds the playing flag the service posts (TrackHandler).
     */
    public final LiveData<Boolean> isPlaying;
    /** isPlaying under the name the track-and-playback observer (DismissHandler kind 1) detaches from. */
    public final LiveData<Boolean> playback;
    /** The queue being played (the working copy; currentPlaylist is the collection it came from). */
    public final LiveData<AudioCollection> lastTrack;
    public final LiveData<Integer> position;
    public final LiveData<AudioTrack2> queueTrack;
    /** queueTrack under the name the radio title update posts to (the same track changed in place). */
    public final LiveData<AudioTrack2> trackData;
    public final LiveData<Integer> volume;
    /** lastTrack and currentTrack under the names the big player's cover slider reads. */
    public final LiveData<AudioCollection> playlist;
    public final LiveData<AudioTrack2> track;

    static {
        new AudioTrack2("artist", " title", "hash", "url", true);
    }

    /**
     * Flags start false, the numbers start at 0 and track or playlist references start null.
     */
    public AudioState() {
        Boolean bool = Boolean.FALSE;
        this.isShuffled = new LiveData<>(bool);
        this.isRepeating = new LiveData<>(bool);
        this.isPlaying = this.isShuffled;
        this.playback = this.isPlaying;
        this.currentTrack = new LiveData<>(null);
        this.queueTrack = new LiveData<>(null);
        this.trackData = this.queueTrack;
        this.lastTrack = new LiveData<>(null);
        this.currentPlaylist = new LiveData<>(null);
        this.current = this.currentPlaylist;
        this.playlist = this.lastTrack;
        this.track = this.currentTrack;
        Integer num = 0;
        this.position = new LiveData<>(num);
        this.duration = new LiveData<>(num);
        this.volume = new LiveData<>(num);
    }

    public final int getTrackIndex() {
        AudioCollection audioCollection = (AudioCollection) this.currentPlaylist.value;
        AudioTrack2 audioTrack2 = (AudioTrack2) this.currentTrack.value;
        // AudioTrack2 has no equals override, so only the same instance is found. A copy() of a
        // queued track gives -1.
        return (audioCollection == null || audioTrack2 == null) ? -1 : audioCollection.queue.indexOfItem(audioTrack2);
    }

    /** getTrackIndex under the names the list toggles call. */
    public final int currentIndex() {
        return getTrackIndex();
    }

    public final int getPlayIndex() {
        return getTrackIndex();
    }
}
