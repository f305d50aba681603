package app.skin;

import skin.ArtistStateHost;

/**
 * Finds the queue position a swipe in a direction (1 next, -1 previous) leads to, or null when
 * there is none; MiniTrackSwipe holds it as its adapter.
 */
public interface IndexResolver extends ArtistStateHost {
    Integer resolveIndex(int direction);
}
