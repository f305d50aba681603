package app.media.hls;

import source.TrackParser;

/**
 * One source of an HLS load as TrackHandler.collectPlaylist reads it: prepare() is called before
 * each read of its track groups (segments).
 */
public abstract class KeyAliases {
    public TrackParser segments;

    public abstract void prepare();
}
