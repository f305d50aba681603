package app.media.hls;

import source.TrackParser;

/**
 * An HLS load over several sources, as TrackHandler reads it: sources still pending, the sources,
 * the track groups gathered once all are prepared, and the listener told of state changes and of
 * the finished load. Nothing builds one yet (no job reaches TrackHandler.collectPlaylist or
 * onStateChanged).
 */
public final class HlsLoadState {
    public Listener listener;
    public int pendingCount;
    public KeyAliases[] sources;
    public TrackParser parser;

    public interface Listener {
        void notifyState(HlsLoadState state);

        void notifyLoaded(HlsLoadState state);
    }
}
