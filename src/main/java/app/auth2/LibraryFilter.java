/*
 * Fixed set of four library filter values. Their ordinals follow declaration order, with ALL
 * first.
 */
package app.auth2;

public enum LibraryFilter {
    ALL,
    LIKED_PLAYLIST,
    LIKED_ALBUMS,
    SELF,
    ;

    private LibraryFilter() {
    }
}
