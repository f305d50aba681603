package view;

/**
 * A scrolling view driven by differential motion (rotary input, API 30+): fling by a distance,
 * stop the running fling, and the scale of one scroll unit.
 */
public interface ScrollListener {
    boolean fling(float distance);

    void stopScroll();

    float getScrollFactor();
}
