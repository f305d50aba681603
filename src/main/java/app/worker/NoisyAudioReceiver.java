/*
 * Broadcast receiver that reacts to the audio-becoming-noisy broadcast by posting itself to a
 * handler, then on that thread sets the player's playWhenReady to false through
 * updatePlayWhenReady.
 */
package app.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

public final class NoisyAudioReceiver extends BroadcastReceiver implements Runnable {

    public final FragmentPager controller;
    public final Handler handler;
    public final PlayerHolder owner;

    public NoisyAudioReceiver(FragmentPager fragmentPager, Handler handler, PlayerHolder playerHolder) {
        super();
        this.controller = fragmentPager;
        this.handler = handler;
        this.owner = playerHolder;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the work is posted so it runs on the handler's thread rather
        // than inside onReceive.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            handler.post(this);
        }
    }

    @Override
    public final void run() {
        // Acts only while the pager's started flag is set, which unregisterNoisyReceiver clears.
        if (controller.started) {
            MediaClock clock = owner.player;
            clock.updatePlayWhenReady(false, -1, 3);
        }
    }
}
