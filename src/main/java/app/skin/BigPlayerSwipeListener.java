/*
 * One listener class carries three behaviours, chosen by kind, and acts only when the event flag
 * is false. Kind 0 treats the target as a BigPlayerSwipe: it resets the controller's bottom panel
 * and big-player child to their rest translation and alpha, hides the big player, and drops the
 * swipe child's hardware layer. Kind 1 detaches the swipe's overlay view and resets the swipe. Any
 * other kind runs a DeferredAction.
 */
package app.skin;

import android.support.v4.media.session.q_2;
import android.view.View;
import android.view.ViewGroup;

import app.animation.StateListener;
import app.player.BigPlayerController;
import sylario.lkmp.skinner.BigPlayerSwipe;

public final class BigPlayerSwipeListener implements StateListener {
    /**
     * Kind decides both the branch and the type that target is cast to. A mismatched pair fails
     * with a ClassCastException.
     */
    public final int kind;
    public final Object target;

    public BigPlayerSwipeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(boolean b, float v) {
        Object target = this.target;
        switch (kind) {
            case 0:
                if (!b) {
                    final BigPlayerSwipe sw = (BigPlayerSwipe) target;
                    if (sw.callback != null) {
                        // The callback must be a q_2 whose f field holds a BigPlayerController, or
                        // the casts fail.
                        final BigPlayerController pc = (BigPlayerController) ((q_2) sw.callback).f;
                        pc.bottomPanel.setTranslationY(0);
                        if (pc.getBigPlayerShown()) pc.setBigPlayerShown(false);
                        ViewGroup bp = pc.getBigPlayer();
                        bp.getChildAt(0).setTranslationY(0);
                        bp.getChildAt(0).setAlpha(1f);
                    }
                    // This runs whether or not a callback is set, so the child's layer type is
                    // reset in both cases.
                    sw.getChildAt(0).setLayerType(View.LAYER_TYPE_NONE, null);
                }
                break;
            case 1:
                if (!b) {
                    final BigPlayerSwipe sw = (BigPlayerSwipe) target;
                    if (sw.overlayView != null) {
                        View iv = sw.overlayView;
                        // The field and both flags are cleared before removeView, so the swipe no
                        // longer refers to the overlay once it leaves the hierarchy. reset then
                        // runs even when no overlay existed.
                        sw.overlayView = null;
                        sw.overlayAttached = sw.overlayVisible = false;
                        sw.removeView(iv);
                    }
                    sw.reset();
                }
                break;
            default:
                if (!b) {
                    ((DeferredAction) target).invoke();
                }
        }
    }
}
