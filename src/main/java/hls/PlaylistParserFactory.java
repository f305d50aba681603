/*
 * Supplies playlist parsers; the two-argument form is given the multivariant and previous media
 * playlists.
 */
package hls;

import network.SampleStream;

/** ExoPlayer's HlsPlaylistParserFactory. */
public interface PlaylistParserFactory {
    SampleStream createPlaylistParser();

    SampleStream createPlaylistParser(TrackRequest multivariantPlaylist, TrackRequestSpec previousMediaPlaylist);
}
