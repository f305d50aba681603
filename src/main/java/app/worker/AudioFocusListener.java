/*
 * Receives platform audio-focus changes and posts each one as a MainThreadTask of kind 0 to its
 * handler, where the task reads the manager field to update focus state on the handler's thread.
 */
package app.worker;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioFocusManager manager;
    public final Handler handler;

    public AudioFocusListener(final AudioFocusManager manager, final Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onAudioFocusChange(final int focus) {
        MainThreadTask action = new MainThreadTask(focus, 0, this);
        this.handler.post(action);
    }
}
