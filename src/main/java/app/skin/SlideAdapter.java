package app.skin;

import android.view.View;

/** Fills a cover slide of AudioSlideView for a queue position. */
public interface SlideAdapter {
    void bindCoverImage(View view, int position);
}
