package view;

import android.view.View;

/** The view a TrackHandler drives on API 30 and above. */
public final class ViewWrapper {
    public View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
