package app.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor is single-threaded, so submitted tasks run one at a time in submission order.
 */
public final class AudioService {
    public final Context context;
    public final Handler mainHandler;
    public final ExecutorService executor;
    public volatile boolean initialized;
    /**
     * The key and location start as empty strings, never null.
     */
    public volatile String currentKey = "";
    public volatile String currentLocation = "";
    public static volatile AudioService instance;
    public static final TrackPcmDecoder lock = new TrackPcmDecoder();
    public static final Companion Companion = new Companion();

    public AudioService(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
    }

    /** initialized under the name the live-processing panel uses (processor.active). */
    public final boolean getActive() {
        return initialized;
    }

    public final void setActive(boolean active) {
        this.initialized = active;
    }

    /** currentKey: the release key of the track being processed. */
    public final String getTrackId() {
        return currentKey;
    }

    public final void setTrackId(String trackId) {
        this.currentKey = trackId;
    }

    /** getTrackId under the name the vocals panel reads it by. */
    public final String getTrackKey() {
        return currentKey;
    }

    /** currentLocation: the status line of the live processing. */
    public final String getStatus() {
        return currentLocation;
    }

    public final void setStatus(String status) {
        this.currentLocation = status;
    }

    /** The shared instance (the live-processing panel reads it as LiveStemProcessor.of(service)). */
    public static AudioService of(Context context) {
        return Companion.getInstance(context);
    }

    /** Access to the shared instance, created once under lock. */
    public static final class Companion {
        public final AudioService getInstance(Context context) {
            return lock.getInstance(context);
        }
    }
}
