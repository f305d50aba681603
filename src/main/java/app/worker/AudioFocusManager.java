/*
 * Tracks the player's audio-focus state and turns it into a volume multiplier pushed to the
 * player. Focus changes arrive through AudioFocusListener and MainThreadTask, which call
 * setFocusState and abandonFocus; state 3 lowers the multiplier to 0.2, every other state restores
 * 1.0, and state 0 makes abandonFocus a no-op.
 */
package app.worker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import app.common.Util;

public final class AudioFocusManager {

    public final AudioManager audioManager;
    public final AudioFocusListener focusListener;
    public PlayerHolder listener;
    public int focusState;
    public float volumeMultiplier;

    public AudioFocusManager(Context context, Handler handler, PlayerHolder playerHolder) {
        super();
        this.volumeMultiplier = 1.0F;
        Object systemService = context.getApplicationContext().getSystemService("audio");
        AudioManager audioManager = (AudioManager) systemService;
        this.audioManager = audioManager;
        this.listener = playerHolder;
        this.focusListener = new AudioFocusListener(this, handler);
        this.focusState = 0;
    }

    public final void abandonFocus() {
        if (this.focusState == 0) {
            return;
        } else {
            AudioManager audioManager = this.audioManager;
            // Below API 26 the listener-based abandonAudioFocus is called; on newer releases it is
            // skipped here, and the state is reset to 0 in both cases, which also brings the
            // multiplier back to 1.0.
            if (Util.SDK_INT < 26) {
                audioManager.abandonAudioFocus(this.focusListener);
            }

            this.setFocusState(0);
        }
    }

    public final void setFocusState(int focusState) {
        // Does nothing when the state is unchanged, and notifies the player only when the
        // multiplier actually moves; for example going from state 2 to state 1 keeps 1.0 and sends
        // nothing.
        if (this.focusState != focusState) {
            this.focusState = focusState;
            float multiplier;
            if (focusState == 3) {
                multiplier = 0.2F;
            } else {
                multiplier = 1.0F;
            }

            if (this.volumeMultiplier != multiplier) {
                this.volumeMultiplier = multiplier;
                PlayerHolder holder = this.listener;
                if (holder != null) {
                    MediaClock player = holder.player;
                    float volume = player.volume;
                    float focusMultiplier = player.audioFocusManager.volumeMultiplier;
                    // Sends the player's own volume times its focus manager's multiplier, e.g.
                    // volume 0.5 while ducked gives 0.5 × 0.2 = 0.1.
                    player.sendRendererMessage(1, 2, volume * focusMultiplier);
                }
            }
        }
    }

    public final int requestAudioFocus(int focus, boolean mayDuck) {
        // Always drops any held focus first; the result depends only on mayDuck, 1 when true and
        // -1 when false.
        this.abandonFocus();
        if (mayDuck) {
            return 1;
        } else {
            return -1;
        }
    }
}
