package source;

/** One track group of a loaded source (what TrackHandler.collectPlaylist gathers from each source). */
public interface TrackSegment {
}
