package widget;

import android.animation.Animator;

import sylario.lkmp.skinner.c.designGroup;

/**
 * Ends of a designGroup's press animation. Kind 0, the shrink on press: the group may now grow
 * back, and does so at once when the finger was lifted during the shrink. Kind 1, the growth back
 * on release: the press is over, so the next press may release again.
 */
public final class LevelFrame implements Animator.AnimatorListener {
    public final designGroup group;
    public final int kind;

    public LevelFrame(designGroup group, int kind) {
        this.group = group;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 0) {
            group.canRelease = true;
            if (!group.pressed) {
                group.animateRelease();
            }
        } else {
            group.canRelease = true;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
