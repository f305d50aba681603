/*
 * Animator listener shared by two owners. Kind 0 watches a TileBoardView's animator and runs a
 * follow-up callback. Other kinds watch a SlidingPanelLayout's settle animation and report whether
 * the panel ended hidden, full or in another mode. Both end paths act only while the owner's
 * current animator is still the one that ended, so an animation replaced by a newer one fires
 * nothing.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SheetAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View target;
    public final Object extra;

    public SheetAnimatorListener(View target, Object extra, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (kind != 1) {
            super.onAnimationCancel(animator);
            return;
        }

        // Clearing settleAnimator on cancel matters because Android calls onAnimationEnd after a
        // cancel. The end handler then finds no match and skips the dismissed and settled
        // callbacks.
        Intrinsics.checkNotNullParameter(animator, "animation");
        ((SlidingPanelLayout) target).settleAnimator = null;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(animator, "finished");
                TileBoardView board = (TileBoardView) target;
                if (board.animator == animator) {
                    // The field is cleared before the callback runs, so any animator the callback
                    // stores there is kept.
                    board.animator = null;
                    ((D0.a_2) extra).b();
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(animator, "animation");
                SlidingPanelLayout panel = (SlidingPanelLayout) target;
                if (panel.settleAnimator == animator) {
                    panel.settleAnimator = null;
                    DisplayMode mode = (DisplayMode) extra;
                    // HIDDEN calls dismissed with no argument. Every other mode calls settled,
                    // passing true only for FULL.
                    if (mode == DisplayMode.HIDDEN) {
                        kotlin.jvm.functions.Function0 callback = panel.dismissed;
                        // Both callbacks must be assigned before the animation ends; otherwise an
                        // UninitializedPropertyAccessException is thrown.
                        if (callback == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dismissed");
                            throw null;
                        }
                        callback.invoke();
                    } else {
                        kotlin.jvm.functions.Function1 callback = panel.settled;
                        if (callback == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("settled");
                            throw null;
                        }
                        callback.invoke(mode == DisplayMode.FULL);
                    }
                }
                return;
            }
        }
    }
}
