package app.tracks;

/**
 * A track as the stem cache sees it: only its release key, which names the cache entry and is
 * stored in ready.json. app.album.AudioTrack2 implements it.
 */
public interface AudioTrack {
    String getReleaseKey();
}
