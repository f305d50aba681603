package network;

/** A playlist parser made by hls.PlaylistParserFactory (ExoPlayer's ParsingLoadable.Parser). */
public interface SampleStream {
}
