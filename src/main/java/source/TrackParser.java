package source;

/**
 * The track groups of a load, in source order (TrackHandler.collectPlaylist builds one from all
 * sources; each source exposes its own as KeyAliases.segments).
 */
public final class TrackParser {
    public final int count;
    private final TrackSegment[] segments;

    public TrackParser(TrackSegment... segments) {
        this.segments = segments;
        this.count = segments.length;
    }

    public TrackSegment get(int index) {
        return segments[index];
    }
}
