/*
 * Declares a single callback method that receives one boolean value.
 */
package app.playback;

public interface PlaybackFlagListener {
    void onFlagChanged(boolean value);
}
