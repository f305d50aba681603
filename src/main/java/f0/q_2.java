package f0;

/** HlsPlaylistParserFactory: E() createPlaylistParser(), k(...) the one for a media playlist. */
public interface q_2 {
    j0.L_2 E();

    j0.L_2 k(m_2 multivariantPlaylist, j_2 previousMediaPlaylist);
}
