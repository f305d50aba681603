/*
 * Animator callbacks are bound to a view and a kind. Kind 0 rotates a BlurLayout's three bitmap
 * slots: on start, next becomes current; on end, the old previous is recycled, current becomes
 * previous, and a queued refresh runs. For kinds other than 0, each repeat increments a
 * CircularProgressView's state counter. Cancel does nothing, but Android's Animator.cancel also
 * calls onAnimationEnd, so the kind 0 bitmap rotation still completes.
 */
package app.skin;

import android.animation.Animator;
import android.view.View;

import app.ui.CircularProgressView;
import sylario.lkmp.skinner.BlurLayout;

public final class BlurAnimatorListener implements Animator.AnimatorListener {
    /**
     * With kind 0 the view must be a BlurLayout. With any other kind, repeats cast it to
     * CircularProgressView.
     */
    public final int kind;
    public final View view;

    public BlurAnimatorListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                final BlurLayout blurLayout = (BlurLayout) view;
                // The comparison is by reference. When current and previous are the same object,
                // nothing is recycled, so the bitmap still in use survives.
                if (blurLayout.currentBitmap != blurLayout.previousBitmap) {
                    if (blurLayout.previousBitmap != null && !blurLayout.previousBitmap.isRecycled())
                        blurLayout.previousBitmap.recycle();
                    blurLayout.previousBitmap = blurLayout.currentBitmap;
                }
                // The flag is cleared before refresh runs, so one queued request triggers exactly
                // one refresh call here.
                if (blurLayout.pendingRefresh) {
                    blurLayout.pendingRefresh = false;
                    blurLayout.refresh();
                }
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (kind) {
            case 0:
                break;
            default:
                // This branch covers every non-zero kind: each animation repeat adds 1 to the
                // progress view's state.
                CircularProgressView progressView = (CircularProgressView) view;
                ++progressView.state;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (kind) {
            case 0:
                final BlurLayout blurLayout = (BlurLayout) view;
                // The check only skips assigning the same reference. The result is current == next
                // either way.
                if (blurLayout.currentBitmap != blurLayout.nextBitmap)
                    blurLayout.currentBitmap = blurLayout.nextBitmap;
                break;
            case 1:
                break;
            default:
                break;
        }

    }
}
