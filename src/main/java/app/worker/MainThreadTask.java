/*
 * Runnable that carries one int and one target object to a handler thread and switches on kind: 0
 * applies an audio-focus change, 1 moves an AudioSlideView to an index, 2 sets an UpdateActivity's
 * progress bar, and any other kind runs an AudioPlayer's cache factory if its seek generation
 * still matches.
 */
package app.worker;

import android.widget.ProgressBar;

import app.lang.Intrinsics;
import app.modules.AudioPlayer;
import sylario.lkmp.activity.UpdateActivity;
import sylario.lkmp.skinner.AudioSlideView;

public final class MainThreadTask implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    public MainThreadTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AudioFocusListener focusListener = (AudioFocusListener) this.target;
                AudioFocusManager manager = focusListener.manager;
                int focusChange = this.value;
                // The values follow AudioManager's focus-change constants: -3 is a transient loss
                // that allows ducking, -2 a transient loss, -1 a permanent loss and 1 a gain.
                if (focusChange == -3 || focusChange == -2) {
                    if (focusChange != -2) {
                        // Ducking only lowers volume through state 3 (multiplier 0.2) and leaves
                        // playWhenReady alone.
                        manager.setFocusState(3);
                        break;
                    }

                    PlayerHolder holder = manager.listener;
                    if (holder != null) {
                        MediaClock player = holder.player;
                        boolean playWhenReady = player.getPlayWhenReady();
                        // Passes the current playWhenReady through unchanged, with 2 or 1 as the
                        // last argument depending on it, before switching to state 2.
                        player.updatePlayWhenReady(playWhenReady, 0, playWhenReady ? 2 : 1);
                    }

                    manager.setFocusState(2);
                    break;
                }

                if (focusChange != -1) {
                    if (focusChange != 1) {
                        // Any other code is logged as a warning under the tag AudioFocusManager
                        // and changes nothing.
                        NumberUtils.logErrorCode(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                        break;
                    }

                    // State 1 restores the multiplier to 1.0 before the player is updated.
                    manager.setFocusState(1);
                    PlayerHolder holder = manager.listener;
                    if (holder != null) {
                        MediaClock player = holder.player;
                        player.updatePlayWhenReady(player.getPlayWhenReady(), 1, 1);
                    }
                    break;
                }

                PlayerHolder holder = manager.listener;
                if (holder != null) {
                    MediaClock player = holder.player;
                    boolean playWhenReady = player.getPlayWhenReady();
                    player.updatePlayWhenReady(playWhenReady, -1, !playWhenReady ? 1 : 2);
                }

                // After a permanent loss the manager also abandons focus, which sets state 0.
                manager.abandonFocus();
                break;
            }
            case 1: {
                AudioSlideView.goToIndex((AudioSlideView) this.target, this.value);
                break;
            }
            case 2: {
                UpdateActivity activity = (UpdateActivity) this.target;
                ProgressBar progressBar = activity.progressBar;
                // progressBar must already be set, otherwise checkNotNull throws.
                Intrinsics.checkNotNull(progressBar);
                progressBar.setProgress(this.value);
                break;
            }
            default: {
                AudioPlayer player = (AudioPlayer) this.target;
                int generation = this.value;
                // Runs only for an open player whose seekGeneration still equals the value stored
                // when the task was made, so a task created for an earlier generation does
                // nothing.
                if (!player.closed && player.seekGeneration == generation) {
                    player.cacheFactory.invoke();
                }
                break;
            }
        }

    }
}
