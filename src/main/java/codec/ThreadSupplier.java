package codec;

import android.os.HandlerThread;

/** Names and makes the callback (kind 0) or queueing (kind 1) thread of an async codec. */
public final class ThreadSupplier {
    public final int trackType;
    public final int kind;

    public ThreadSupplier(int trackType, int kind) {
        this.trackType = trackType;
        this.kind = kind;
    }

    public HandlerThread get() {
        String role = kind == 0 ? "Callback" : "Queueing";
        String type = trackType == 1 ? "Audio" : trackType == 2 ? "Video" : "Unknown(" + trackType + ")";
        return new HandlerThread("ExoPlayer:MediaCodecAsyncAdapter:" + role + ":" + type);
    }
}
