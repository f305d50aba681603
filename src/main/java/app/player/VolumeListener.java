/*
 * Drag listener for the big player's position bar (mode 0) and volume bar (mode 1). The two modes
 * share a holder whose f flag onTrackingChanged sets to the tracking state. onProgressChanged acts
 * only while that flag is true. Mode 0 shows the dragged time and seeks once on release. Mode 1
 * sets the music stream volume as the bar moves and, on release, restarts the media route
 * manager's timer.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import android.media.AudioManager;
import android.os.CountDownTimer;

import app.db.AppUtilsKt;
import app.db.MediaRouteManager;
import app.db.RouteTimer;
import app.playback.MediaPlaybackService;
import widget.Listener;

public final class VolumeListener implements Listener {

    public final int mode;
    public final E0.k_2 holder;
    public final BigPlayerController owner;

    /**
     * Argument order picks the mode: holder first gives 0, controller first gives 1.
     */
    public VolumeListener(E0.k_2 holder, BigPlayerController bigPlayerController) {
        this.mode = 0;
        this.holder = holder;
        this.owner = bigPlayerController;
    }

    public VolumeListener(BigPlayerController bigPlayerController, E0.k_2 holder) {
        this.mode = 1;
        this.owner = bigPlayerController;
        this.holder = holder;
    }

    @Override
    public final void onProgressChanged(int i) {
        int i2 = this.mode;
        E0.k_2 trackingFlag = this.holder;
        BigPlayerController bigPlayerController = this.owner;
        switch (i2) {
            case 0:
                // Without an active drag, progress changes leave the start-time label alone.
                if (trackingFlag.f) {
                    bigPlayerController.viewHost.setText("player.label.timeStart", AppUtilsKt.formatTime(i));
                    return;
                }
                return;
            default:
                MediaPlaybackService mediaPlaybackService = bigPlayerController.activity.musicService;
                if (mediaPlaybackService != null && trackingFlag.f && mediaPlaybackService != null) {
                    // The bar value is divided by 100, so progress 40 gives 0.4. That value is
                    // passed with bounds 0 and 1 to V0.d_2.p, multiplied by the stream maximum,
                    // and rounded with rint.
                    float f = ((float) i) / 100.0f;
                    AudioManager audioManager2 = mediaPlaybackService.audioManager;
                    if (audioManager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    // Stream type 3 is AudioManager.STREAM_MUSIC. Flags 0 set the volume without
                    // showing the system volume UI.
                    int streamMaxVolume = audioManager2.getStreamMaxVolume(3);
                    AudioManager audioManager3 = mediaPlaybackService.audioManager;
                    if (audioManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    int volume = (int) (float) Math.rint(V0.d_2.p(f, 0.0f, 1.0f) * streamMaxVolume);
                    audioManager3.setStreamVolume(3, volume, 0);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTrackingChanged(int i, boolean z) {
        int i2 = this.mode;
        E0.k_2 trackingFlag = this.holder;
        BigPlayerController bigPlayerController = this.owner;
        switch (i2) {
            case 0:
                trackingFlag.f = z;
                if (!z) {
                    MediaPlaybackService mediaPlaybackService = bigPlayerController.activity.musicService;
                    if (mediaPlaybackService != null) {
                        // Seeking happens only on release (z false), using the value passed with
                        // that event. With no bound service, nothing seeks.
                        mediaPlaybackService.seekTo(i);
                        return;
                    }
                    return;
                }
                return;
            default:
                trackingFlag.f = z;
                if (!z) {
                    MediaRouteManager mediaRouteManager = bigPlayerController.mediaRouter;
                    if (mediaRouteManager != null) {
                        // Any running route timer is cancelled before a new RouteTimer replaces it
                        // and starts, so after each volume drag only one timer counts down.
                        CountDownTimer countDownTimer = mediaRouteManager.getRoute();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        mediaRouteManager.setRouting(true);
                        mediaRouteManager.setRoute(new RouteTimer(mediaRouteManager));
                        mediaRouteManager.getRoute().start();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
