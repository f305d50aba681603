/*
 * Thin static wrappers around platform calls for notification channels, audio-focus requests,
 * receiver registration and foreground services. Every platform method used here needs API level
 * 26 or higher, so callers must check the SDK level first.
 */
package app.worker;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.playback.MediaPlaybackService;

public abstract class PlatformCompat {

    public static NotificationChannel createNotificationChannel(String str) {
        // Creates a channel with id str, name "LKMP" and importance 2, which is
        // NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel(str, "LKMP", 2);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        // 1 is AudioManager.AUDIOFOCUS_GAIN, so this builder requests full focus.
        return new AudioFocusRequest.Builder(1);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilderWithType(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound and null attributes make the channel play no sound.
        channel.setSound(null, null);
    }

    public static AudioFocusRequest.Builder withDelayedFocusGainDisabled(AudioFocusRequest.Builder builder) {
        // AudioFocusRequest.Builder setters return the same builder, so these wrappers can be
        // chained.
        return builder.setAcceptsDelayedFocusGain(false);
    }

    public static AudioFocusRequest.Builder withPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }

    public static AudioFocusRequest.Builder copyFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static void abandonFocusRequest(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    /**
     * Empty hooks; calling them has no effect.
     */
    public static void noopStart() {
    }

    public static void noopStop() {
    }

    public static void registerNoisyReceiver(ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so the receiver also accepts broadcasts sent by
        // other apps.
        contextWrapper.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void startForegroundIntent(MediaPlaybackService mediaPlaybackService, Intent intent) {
        // A service started this way must promptly call startForeground, as the platform requires
        // for foreground-service starts.
        mediaPlaybackService.startForegroundService(intent);
    }
}
