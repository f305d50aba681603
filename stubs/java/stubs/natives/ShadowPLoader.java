package stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the three native entry points of sylario.mp3decoder.PLoader (the player library's
 * side of the loader, not here): sync (the one-second SyncTask) lets the player stand-in notice the
 * end of the track; onSuccessLoadPart takes the parts of a source that ShadowLKMPlayer asked for
 * through PLoader.loadingChunks (type 7 total length, 5 a full part, 6/3 the last part, 4 a
 * failure; false stops the load); onSuccessLoad takes a pushed resource (PushLoadTask), which the
 * stand-in never asks for, so it is accepted and dropped.
 */
@Implements(className = "sylario.mp3decoder.PLoader", isInAndroidSdk = false)
public class ShadowPLoader {

    @Implementation
    protected static void sync() {
        ShadowLKMPlayer.tick();
    }

    @Implementation
    protected static void onSuccessLoad(byte[] mem, int offset, int size) {
    }

    @Implementation
    protected static boolean onSuccessLoadPart(byte[] mem, int size, int type, int requestId, int readed) {
        return ShadowLKMPlayer.onPart(mem, size, type, requestId, readed);
    }
}
