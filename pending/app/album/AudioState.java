package app.album;

import app.observable.k_2;

public final class AudioState {
    public final k_2 currentPlaylist;
    public final k_2 currentTrack;
    public final k_2 duration;
    public final k_2 isRepeating;
    public final k_2 isShuffled;
    public final k_2 lastTrack;
    public final k_2 position;
    public final k_2 queueTrack;
    /** queueTrack under the name the radio title update posts to (the same track changed in place). */
    public final k_2 trackData;
    public final k_2 volume;

    static {
        new AudioTrack2("artist", " title", "hash", "url", true);
    }

    /**
     * Flags start false, the numbers start at 0 and track or playlist references start null.
     */
    public AudioState() {
        Boolean bool = Boolean.FALSE;
        this.isShuffled = new k_2(bool);
        this.isRepeating = new k_2(bool);
        this.currentTrack = new k_2(null);
        this.queueTrack = new k_2(null);
        this.trackData = this.queueTrack;
        this.lastTrack = new k_2(null);
        this.currentPlaylist = new k_2(null);
        Integer num = 0;
        this.position = new k_2(num);
        this.duration = new k_2(num);
        this.volume = new k_2(num);
    }

    public final int getTrackIndex() {
        AudioCollection audioCollection = (AudioCollection) this.currentPlaylist.a;
        AudioTrack2 audioTrack2 = (AudioTrack2) this.currentTrack.a;
        // AudioTrack2 has no equals override, so only the same instance is found. A copy() of a
        // queued track gives -1.
        return (audioCollection == null || audioTrack2 == null) ? -1 : audioCollection.queue.indexOf(audioTrack2);
    }
}
