/*
 * Handles animation end and cancel for one of two view types, chosen by kind. Kind 0 treats the
 * target as an AudioSlideView: when its animation ends, it sets the fade back to 1.0 and redraws.
 * Every other kind treats the target as a SlidingPanelLayout and tracks its settleAnimator. The
 * target is cast according to the kind, so the view passed in must match the kind or the cast
 * throws ClassCastException.
 */
package app.skin;

import kotlin.jvm.internal.Intrinsics;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import app.ui.SlidingPanelLayout;

import sylario.lkmp.skinner.AudioSlideView;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ViewGroup target;

    public AnimatorEndListener(ViewGroup target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                // Android calls onAnimationEnd after onAnimationCancel. Clearing settleAnimator
                // here makes the identity check in onAnimationEnd fail, so a cancelled settle
                // never invokes settled. Only kind 1 clears it; other kinds fall through to super.
                Intrinsics.checkNotNullParameter(animator, "animation");
                ((SlidingPanelLayout) this.target).settleAnimator = null;
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                AudioSlideView audioSlideView = (AudioSlideView) this.target;
                audioSlideView.setFade(1.0f);
                audioSlideView.invalidate();
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                SlidingPanelLayout slidingPanelLayout = (SlidingPanelLayout) this.target;
                // Only the animator still stored as settleAnimator reports. An end from an
                // animator that a newer one has replaced is ignored.
                if (slidingPanelLayout.settleAnimator == animator) {
                    slidingPanelLayout.settleAnimator = null;
                    kotlin.jvm.functions.Function1 resultCallback = slidingPanelLayout.settled;
                    if (resultCallback != null) {
                        resultCallback.invoke(Boolean.FALSE);
                        return;
                    } else {
                        // If the layout's settled callback was never assigned, this throws instead
                        // of skipping the notification.
                        Intrinsics.throwUninitializedPropertyAccessException("settled");
                        throw null;
                    }
                }
                return;
        }
    }
}
