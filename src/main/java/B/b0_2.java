/*
 * Builds a live configuration from five values in one step. The holder exposes only the built
 * result, so changing any value means making a new b0_2.
 */
package B;

import com.google.android.exoplayer2.MediaItem;

/** MediaItem.LiveConfiguration(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed). */
public final class b0_2 {
    public final MediaItem.LiveConfiguration exo;

    public b0_2(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
        // The values go straight to the library builder, and the built object is kept.
        this.exo = new MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(targetOffsetMs)
                .setMinOffsetMs(minOffsetMs)
                .setMaxOffsetMs(maxOffsetMs)
                .setMinPlaybackSpeed(minPlaybackSpeed)
                .setMaxPlaybackSpeed(maxPlaybackSpeed)
                .build();
    }
}
