/*
 * The two kinds of results a search screen can show: tracks and playlists.
 */
package app.ui;

public enum SearchTab {
    TRACKS,
    PLAYLISTS
}
