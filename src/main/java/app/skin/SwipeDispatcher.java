/*
 * Routes drag updates to one of two view types by kind. Kind 0 turns the value into the
 * AudioSlideView's play progress and reapplies its transforms, and kind 1 uses it as that view's
 * scroll offset. Any other kind drags the content of a MiniTrackSwipe. The group must match the
 * kind or the cast fails.
 */
package app.skin;

import android.view.ViewGroup;

import app.animation.DragEvent;
import app.animation.UpdateListener;

import sylario.lkmp.skinner.AudioSlideView;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class SwipeDispatcher implements UpdateListener {
    public final int kind;
    public final ViewGroup group;

    public SwipeDispatcher(ViewGroup group, int kind) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public final void onUpdate(DragEvent event, float f, float f2) {
        switch (this.kind) {
            case 0:
                AudioSlideView audioSlideView = (AudioSlideView) this.group;
                // The value is divided by 1000, so 250 gives a progress of 0.25.
                audioSlideView.playProgress = f / 1000.0f;
                audioSlideView.applyTransforms();
                return;
            case 1:
                int i = AudioSlideView.DEFAULT_INDEX;
                ((AudioSlideView) this.group).setScrollOffset(f);
                return;
            default:
                boolean z = MiniTrackSwipe.hinted;
                ((MiniTrackSwipe) this.group).dragContent(f);
                return;
        }
    }
}
