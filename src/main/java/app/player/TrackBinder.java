/*
 * Subscriber that refreshes the player views when a track arrives; the constructor that built it
 * decides the mode. Mode 0 redraws only when the delivered track has the same idKey as the state's
 * current track. Mode 1 shows or hides the small player, resets its swipe view, syncs the audio
 * player's copy of the track, moves the slide view to the track's queue index and asks for a
 * thumbnail. Both modes end in BigPlayerController.updateTrackInfo with the same label, duration,
 * slide and cover views.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.album.VAlbum;
import app.audio.AudioController;
import app.observable.Subscriber;
import app.render.PendingTask;
import app.ui.DefaultValueSupplier;
import app.worker.MainThreadTask;
import app.worker.NumberUtils;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.AudioSlideView;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class TrackBinder implements Subscriber {

    public final int mode;
    public final BigPlayerController owner;
    public final AudioState state;
    public final AudioSlideView slideView;
    public final E0.o_2 labelRef;
    public final E0.o_2 durationRef;
    public final ImageView coverImage;

    /**
     * This constructor takes the state first and gives mode 0, while the one below takes the
     * controller first and gives mode 1.
     */
    public TrackBinder(AudioState audioState, BigPlayerController bigPlayerController, E0.o_2 labelRef, E0.o_2 durationRef, AudioSlideView audioSlideView, ImageView imageView) {
        this.mode = 0;
        this.state = audioState;
        this.owner = bigPlayerController;
        this.labelRef = labelRef;
        this.durationRef = durationRef;
        this.slideView = audioSlideView;
        this.coverImage = imageView;
    }

    public TrackBinder(BigPlayerController bigPlayerController, AudioState audioState, AudioSlideView audioSlideView, E0.o_2 labelRef, E0.o_2 durationRef, ImageView imageView) {
        this.mode = 1;
        this.owner = bigPlayerController;
        this.state = audioState;
        this.slideView = audioSlideView;
        this.labelRef = labelRef;
        this.durationRef = durationRef;
        this.coverImage = imageView;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                AudioTrack2 audioTrack2 = (AudioTrack2) obj;
                if (audioTrack2 != null) {
                    AudioState audioState = this.state;
                    AudioTrack2 audioTrack22 = (AudioTrack2) audioState.currentTrack.value;
                    if (audioTrack22 != null) {
                        // Matching by idKey lets a delivered copy of the current track trigger a
                        // redraw using the state's own instance. A different id ends the call
                        // without drawing.
                        if (!Intrinsics.areEqual(audioTrack22.idKey, audioTrack2.idKey)) {
                            audioTrack22 = null;
                        }
                        if (audioTrack22 != null) {
                            BigPlayerController.updateTrackInfo(this.owner, this.labelRef, this.durationRef, this.slideView, this.coverImage, audioState, audioTrack22);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                AudioTrack2 audioTrack23 = (AudioTrack2) obj;
                BigPlayerController bigPlayerController = this.owner;
                // 8 and 0 are View.GONE and View.VISIBLE, so the small player is hidden when there
                // is no track.
                bigPlayerController.smallPlayerLayer.setVisibility(audioTrack23 == null ? 8 : 0);
                if (audioTrack23 != null) {
                    View swipeView = bigPlayerController.viewHost.findView("player.smallplayer.swipe");
                    MiniTrackSwipe miniTrackSwipe;
                    if (swipeView instanceof MiniTrackSwipe) {
                        miniTrackSwipe = (MiniTrackSwipe) swipeView;
                    } else {
                        miniTrackSwipe = null;
                    }
                    if (miniTrackSwipe != null) {
                        // reset runs only when the found view is a MiniTrackSwipe; any other view,
                        // or none, is ignored.
                        miniTrackSwipe.reset();
                    }
                    // Tracks with a local id skip both the audio player sync and the thumbnail
                    // request.
                    if (!audioTrack23.hasLocalId()) {
                        Main main = bigPlayerController.activity;
                        if (main.getAudioPlayer().find(audioTrack23) != null) {
                            // When the audio player already holds this track, it is updated with a
                            // DefaultValueSupplier of kind 2 and a change is dispatched with
                            // false.
                            main.getAudioPlayer().update(audioTrack23, new DefaultValueSupplier(2));
                            main.getAudioPlayer().changes.dispatch(false);
                        }
                    }
                    AudioState audioState2 = this.state;
                    AudioCollection audioCollection = (AudioCollection) audioState2.currentPlaylist.value;
                    AudioSlideView audioSlideView = this.slideView;
                    if (audioCollection != null) {
                        int indexOfItem = audioCollection.queue.indexOfItem(audioTrack23);
                        if (indexOfItem >= 0) {
                            String appendInt = NumberUtils.appendInt(indexOfItem, "goToIndex:");
                            String str = audioSlideView.logTag;
                            Log.d(str, appendInt);
                            // The goTo task runs at once when goToLauncher is ready. Otherwise it
                            // goes into the launcher's task slot, replacing any earlier pending
                            // task, so only the latest index is kept.
                            MainThreadTask mainThreadTask = new MainThreadTask(indexOfItem, 1, audioSlideView);
                            PendingTask pendingTask = audioSlideView.goToLauncher;
                            if (pendingTask.ready) {
                                mainThreadTask.run();
                            } else {
                                pendingTask.task = mainThreadTask;
                            }
                        }
                    }
                    // The previous track's coverBitmap is dropped on every track delivered to this
                    // mode.
                    bigPlayerController.coverBitmap = null;
                    if (!audioTrack23.hasLocalId()) {
                        // The thumbnail request uses the collection held in lastTrack and needs an
                        // albumImageLoader; if either is null, the request is skipped.
                        AudioCollection audioCollection2 = (AudioCollection) audioState2.lastTrack.value;
                        if (audioCollection2 != null) {
                            AudioController audioController = bigPlayerController.albumImageLoader;
                            if (audioController != null) {
                                audioController.loadThumbnail(audioTrack23, audioCollection2, false);
                            }
                        }
                    }
                    // For a track that is not playable and whose album has no small thumb (null or
                    // empty), the background is recomputed right away.
                    if (!audioTrack23.isPlayable) {
                        VAlbum vAlbum = audioTrack23.album;
                        String smThumb = null;
                        if (vAlbum != null) {
                            smThumb = vAlbum.smThumb;
                        }
                        if (smThumb == null || smThumb.length() == 0) {
                            bigPlayerController.updateBackground();
                        }
                    }
                    BigPlayerController.updateTrackInfo(bigPlayerController, this.labelRef, this.durationRef, audioSlideView, this.coverImage, audioState2, audioTrack23);
                    return;
                }
                return;
        }
    }
}
