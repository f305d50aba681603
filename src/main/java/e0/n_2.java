package e0;

import com.google.android.exoplayer2.source.MediaSource;

/** A MediaSource (HlsMediaSource) for the player's setMediaSources. */
public final class n_2 {
    public final MediaSource exo;

    public n_2(MediaSource exo) {
        this.exo = exo;
    }
}
