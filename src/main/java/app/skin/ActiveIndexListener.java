package app.skin;

import kotlin.math.MathKt;
import android.support.v4.media.session.q_2;
import android.util.Log;

import app.album.AudioCollection;
import app.animation.StateListener;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import app.player.BigPlayerController;
import app.worker.NumberUtils;

import sylario.lkmp.skinner.AudioSlideView;

public final class ActiveIndexListener implements StateListener {
    public final AudioSlideView slideView;
    public final boolean emitOnSettle;

    public ActiveIndexListener(AudioSlideView slideView, boolean emitOnSettle) {
        this.slideView = slideView;
        this.emitOnSettle = emitOnSettle;
    }

    @Override
    public final void onEvent(boolean canceled, float velocity) {
        AudioSlideView view = this.slideView;
        // A cancelled run keeps its last velocity, so the next spring continues it; a settled run
        // falls back to the view's default velocity.
        view.cancelVelocity = canceled ? velocity : view.defaultVelocity;
        view.pendingTarget = null;
        // The index is emitted only for a run that settled, and only when emitOnSettle is set.
        if (canceled || !this.emitOnSettle) {
            return;
        }
        // The scroll offset grows negative as the view moves forward. Example: an offset of -300
        // with a 100 px step gives 3.0 before it is passed to MathKt.roundToInt.
        int target = MathKt.roundToInt(-view.scrollOffset / view.stepPx);
        Log.d(view.logTag, NumberUtils.appendInt(target, "emitActiveIndex: "));
        if (view.itemCount > 0) {
            SlideAdapter adapter = view.adapter;
            if (adapter != null) {
                // The slide position is mapped to a queue index before it is compared with the
                // playing track.
                int logicalIndex = view.toLogicalIndex(target);
                q_2 sessionController = (q_2) adapter;
                BigPlayerController playerController = (BigPlayerController) sessionController.f;

                AudioState viewModel = playerController.viewModel;
                AudioTrack2 currentTrack = (AudioTrack2) viewModel.currentTrack.value;
                if (currentTrack != null) {
                    AudioCollection playlist = (AudioCollection) viewModel.currentPlaylist.value;
                    if (playlist != null) {
                        // indexOf gives -1 when the current track is not in the queue, and in that
                        // case nothing is played.
                        int previousIndex = playlist.queue.indexOf(currentTrack);
                        // Only switch tracks when the settled index differs from the playing one.
                        if (previousIndex != -1 && previousIndex != logicalIndex) {
                            MediaPlaybackService playbackService = playerController.activity.playbackService;
                            if (playbackService != null) {
                                PlaybackController playSession = playbackService.getPlaySession();
                                playSession.play(playlist.getAudio(logicalIndex), playlist);
                            }
                        }
                    }
                }
                // This is logged for every settle that has an adapter, even when no track change
                // happens.
                Log.d("slideView", "onActiveNewIndex: " + logicalIndex);
            }
        }
    }
}
