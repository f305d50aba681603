package app.layout2;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.AnimationEndListener;

/**
 * Show/hide state of a list's scrollbar (the part of a fast scroller AnimationEndListener(kind 1)
 * drives): showHideAnimator fades 0..1, animationState is 0 hidden / 1 showing or hiding / 2 shown,
 * state is 0 hidden / 1 visible / 2 dragging.
 */
public final class ScrollbarController {
    public final RecyclerView recyclerView;
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
    public int state;

    public ScrollbarController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        showHideAnimator.addListener(new AnimationEndListener(this));
        showHideAnimator.addUpdateListener(animation -> recyclerView.invalidate());
    }

    public void setState(int state) {
        this.state = state;
        recyclerView.invalidate();
    }
}
