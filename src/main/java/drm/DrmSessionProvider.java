/*
 * Declares what a player calls to handle protected content for a Format. It covers a prepare and
 * release pair and binding to a playback looper. It also pre-acquires or acquires a session with
 * an event dispatcher and reports the crypto type.
 */
package drm;

import android.os.Looper;
import app.core.DrmEventDispatcher;
import app.media.DrmKitResult;
import app.media.EventDispatcher;
import app.settings.AppAdapter;
import app.worker.Format;

/** ExoPlayer's DrmSessionManager, as the in-tree player copies use it. */
public interface DrmSessionProvider {
    void prepare();

    void release();

    void setPlayer(Looper looper, DrmEventDispatcher player);

    DrmKitResult preacquireSession(EventDispatcher eventDispatcher, Format format);

    AppAdapter acquireSession(EventDispatcher eventDispatcher, Format format);

    int getCryptoType(Format format);
}
