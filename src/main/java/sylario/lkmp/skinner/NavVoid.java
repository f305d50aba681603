/*
 * A spacer view that draws nothing and takes the height of the bottom navigation bar. onMeasure
 * uses the root window's navigation-bar inset when one is available, otherwise the system
 * navigation_bar_height dimension cached in a static shared by all instances, and stores the
 * result in height. On attachment and on inset changes, the current inset is compared with that
 * stored height, and a mismatch leads to a new layout request or a posted task.
 */
package sylario.lkmp.skinner;

import app.worker.TaskRunner;

import runtime.DefaultArgsMarker;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import java.util.Map;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class NavVoid extends View {
    /**
     * Last measured height in pixels; attach and inset changes compare the current inset against
     * it.
     */
    public int height;

    /**
     * -1 until first read; being static, the resource lookup is shared across instances.
     */
    public static int cachedNavHeight = -1;

    public NavVoid(Context context) {
        // Mask 6 sets bits 2 and 4, so both the attribute set and the style default to null and 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultArgsMarker)null);
    }

    public NavVoid(Context context, AttributeSet set) {
        this(context, set, 0, 4, (DefaultArgsMarker)null);
    }

    public NavVoid(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public NavVoid(Context context, AttributeSet set, int defStyleAttr, int mask, DefaultArgsMarker marker) {
        // Bit 2 of mask replaces the attribute set with null, and bit 4 replaces defStyleAttr with
        // 0.
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public NavVoid(Context context, Map<String, AttributeValue> map) {
        this(context, (AttributeSet)null, 0);
    }

    public NavVoid(Context context, Map map, int mask, DefaultArgsMarker marker) {
        // Bit 2 replaces the map with null, which the map constructor ignores anyway.
        this(context, (mask & 2) != 0 ? null : map);
    }

    public final int getMHeight() {
        return this.height;
    }

    public final void setMHeight(int height) {
        this.height = height;
    }

    public final Integer getInsetHeight() {
        // The root window insets (API 23 and later; null before the view is attached).
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);

        if (insets != null) {
            Insets navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            if (navBar != null) {
                return navBar.bottom;
            }
        }

        return null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Integer insetHeight = this.getInsetHeight();
        int current = this.height;
        // Posts a TaskRunner when no inset is readable yet or it differs from the measured height.
        // The insets still go through the default handling.
        if (insetHeight == null || insetHeight != current) {
            this.post(new TaskRunner(4, this));
        }

        WindowInsets result = super.onApplyWindowInsets(insets);
        return result;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Integer insetHeight = this.getInsetHeight();
        int current = this.height;
        // Re-measures on attach when the inset is missing or differs from the height measured
        // before attachment.
        if (insetHeight == null || insetHeight != current) {
            this.requestLayout();
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Integer insetHeight = this.getInsetHeight();
        int measured;
        // The inset wins. Without one, the system dimension is read on first use and then taken
        // from the cache.
        if (insetHeight != null) {
            measured = insetHeight;
        } else {
            Resources resources = this.getResources();
            MeasureSpec.getSize(heightMeasureSpec);
            measured = cachedNavHeight;
            if (measured == -1) {
                int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier > 0) {
                    cachedNavHeight = resources.getDimensionPixelSize(identifier);
                }

                measured = cachedNavHeight;
            }
        }

        this.height = measured;
        // The width simply follows the parent's spec size.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measured);
    }
}
