package app.tracks;

/**
 * A track as the module access check sees it: TrackPcmDecoder.trackCacheKey hashes getId() into
 * the trackSha256 sent to /modules/access. app.album.AudioTrack2 implements it.
 */
public interface ModuleAccessKey {
    String getId();
}
