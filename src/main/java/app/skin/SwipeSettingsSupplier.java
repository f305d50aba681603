/*
 * Supplies a value chosen by kind each time b is called. Kinds 0 and 1 return the scaled maximum
 * fling velocity in pixels per second as a Float. Any other kind returns the mini_track_swipe
 * SharedPreferences.
 */
package app.skin;

import android.content.Context;
import android.view.ViewConfiguration;

import sylario.lkmp.skinner.AudioSlideView;
import sylario.lkmp.skinner.BigPlayerSwipe;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class SwipeSettingsSupplier implements D0.a_2 {
    public final int kind;
    public final Context context;

    public SwipeSettingsSupplier(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                int i = AudioSlideView.DEFAULT_INDEX;
                return Float.valueOf(ViewConfiguration.get(this.context).getScaledMaximumFlingVelocity());
            case 1:
                int i2 = BigPlayerSwipe.swipeFlag;
                return Float.valueOf(ViewConfiguration.get(this.context).getScaledMaximumFlingVelocity());
            default:
                boolean z = MiniTrackSwipe.hinted;
                // Mode 0 is Context.MODE_PRIVATE, and the platform returns the same instance for
                // the same name on every call.
                return this.context.getSharedPreferences("mini_track_swipe", 0);
        }
    }
}
