/*
 * Names the sources Main.selectRoute switches between, such as liked tracks.
 */
package app.startup;

public enum PlaySource {
    USER_LIKED,
    USER_PLAYLIST,
    USER_MENU,
    USER_CACHE,
    USER_STREAM,
    OFFLINE_TRACKS,
    RADIO_STATIONS,
    RADIO_CATALOG
}
