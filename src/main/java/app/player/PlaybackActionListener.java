/*
 * Subscriber that keeps the big player's like button in step with the current track, doing extra
 * work that depends on its mode. Modes 0 and 2 react to list changes. Mode 1 also dispatches a
 * change on the audio player when it holds the current track. Mode 3 receives the current playlist
 * and enables or disables the shuffle controls. Modes 4 and above receive an Integer. Every mode
 * ends by calling BigPlayerController.updateLikeButton with the state's current track, and skips
 * that call when there is none.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.observable.ListDataChange;
import app.observable.Subscriber;
import app.skin.VisibilityToggle;

import java.util.Iterator;

public final class PlaybackActionListener implements Subscriber {

    public final int mode;
    public final BigPlayerController owner;
    public final AudioState state;

    /**
     * The two-argument constructor always makes a mode 3 listener; the three-argument one takes
     * the mode explicitly.
     */
    public PlaybackActionListener(BigPlayerController bigPlayerController, AudioState audioState) {
        this.mode = 3;
        this.owner = bigPlayerController;
        this.state = audioState;
    }

    public PlaybackActionListener(AudioState audioState, BigPlayerController bigPlayerController, int i) {
        this.mode = i;
        this.state = audioState;
        this.owner = bigPlayerController;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                // The change is only null-checked: the handler re-reads the current track from the
                // state instead of using the event's contents.
                ListDataChange listDataChange = (ListDataChange) obj;
                Intrinsics.checkNotNullParameter(listDataChange, "it");
                AudioState audioState = this.state;
                AudioTrack2 combinedIds = (AudioTrack2) audioState.currentTrack.value;
                if (combinedIds != null) {
                    BigPlayerController.updateLikeButton(this.owner, audioState, combinedIds);
                    return;
                }
                return;
            case 1:
                ListDataChange listDataChange2 = (ListDataChange) obj;
                Intrinsics.checkNotNullParameter(listDataChange2, "it");
                AudioState audioState2 = this.state;
                AudioTrack2 combinedIds2 = (AudioTrack2) audioState2.currentTrack.value;
                BigPlayerController bigPlayerController2 = this.owner;
                // find is only called when there is a current track. If the audio player holds it,
                // changes.dispatch(false) is sent before the like button is redrawn.
                if ((combinedIds2 != null ? bigPlayerController2.activity.getAudioPlayer().find(combinedIds2) : null) != null) {
                    bigPlayerController2.activity.getAudioPlayer().changes.dispatch(false);
                }
                AudioTrack2 combinedIds3 = (AudioTrack2) audioState2.currentTrack.value;
                if (combinedIds3 != null) {
                    BigPlayerController.updateLikeButton(bigPlayerController2, audioState2, combinedIds3);
                    return;
                }
                return;
            case 2:
                ListDataChange listDataChange3 = (ListDataChange) obj;
                Intrinsics.checkNotNullParameter(listDataChange3, "it");
                AudioState audioState3 = this.state;
                AudioTrack2 combinedIds4 = (AudioTrack2) audioState3.currentTrack.value;
                if (combinedIds4 != null) {
                    BigPlayerController.updateLikeButton(this.owner, audioState3, combinedIds4);
                    return;
                }
                return;
            case 3:
                AudioCollection audioCollection = (AudioCollection) obj;
                BigPlayerController bigPlayerController = this.owner;
                // findAll may return null, and in that case r0.p_2.f is iterated instead.
                Iterable iterable = bigPlayerController.viewHost.findAll("shuffle");
                if (iterable == null) {
                    iterable = r0.p_2.f;
                }
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    VisibilityToggle visibilityToggle = (VisibilityToggle) it.next();
                    // Shuffle views are disabled only for a downloaded collection; a null playlist
                    // leaves them enabled.
                    boolean disabled = audioCollection != null && audioCollection.isDownloaded;
                    visibilityToggle.view.setEnabled(!disabled);
                }
                AudioState audioState4 = this.state;
                AudioTrack2 combinedIds5 = (AudioTrack2) audioState4.currentTrack.value;
                if (combinedIds5 != null) {
                    BigPlayerController.updateLikeButton(bigPlayerController, audioState4, combinedIds5);
                    return;
                }
                return;
            case 4:
                ((Integer) obj).intValue();
                // Only the cast of the Integer matters here: the button is refreshed from the
                // state whatever number arrives.
                AudioState audioState5 = this.state;
                AudioTrack2 combinedIds6 = (AudioTrack2) audioState5.currentTrack.value;
                if (combinedIds6 != null) {
                    BigPlayerController.updateLikeButton(this.owner, audioState5, combinedIds6);
                    return;
                }
                return;
            default:
                ((Integer) obj).intValue();
                // Same as mode 4: the Integer is only cast and unboxed before the refresh.
                AudioState audioState6 = this.state;
                AudioTrack2 combinedIds7 = (AudioTrack2) audioState6.currentTrack.value;
                if (combinedIds7 != null) {
                    BigPlayerController.updateLikeButton(this.owner, audioState6, combinedIds7);
                    return;
                }
                return;
        }
    }
}
