/*
 * Measures itself to the system status bar height, looked up once per process and shared by all
 * instances through cachedStatusBarHeight. The lookup runs on the first measure only; later
 * measures reuse height, which setMHeight can replace, until setInitComplete(false) forces another
 * pass.
 */
package sylario.lkmp.skinner;

import app.db.AppUtilsKt;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public final class UpperVoid extends View {
    public int height;
    public boolean initComplete;

    public final int getMHeight() {
        return this.height;
    }

    public final void setMHeight(int height) {
        this.height = height;
    }

    public final void setInitComplete(boolean initComplete) {
        this.initComplete = initComplete;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.initComplete) {
            this.initComplete = true;
            Context context = this.getContext();
            AppUtilsKt.dpToPx(28.0F, context);
            Resources res = this.getResources();
            int height = View.MeasureSpec.getSize(heightMeasureSpec);

            if (UpperVoid.cachedStatusBarHeight != -1) {
                height = UpperVoid.cachedStatusBarHeight;
            } else {
                // The system status_bar_height dimen supplies the pixel height when it exists;
                // whichever value results fills the cache, so a 63-pixel dimen gives 63 to every
                // later instance without another lookup.
                int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");

                if (resourceId > 0) {
                    height = res.getDimensionPixelSize(resourceId);
                }

                // Without the resource the measured height is cached instead
                UpperVoid.cachedStatusBarHeight = height;
            }

            this.height = height;
        }

        int spec = View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.EXACTLY);
        // Width follows the spec's size whatever its mode, while height is always the stored
        // value.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(spec));
    }

    public UpperVoid(Context context) {
        this(context, null, 0);
    }

    public UpperVoid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpperVoid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UpperVoid(Context context, Map<String, AttributeValue> map) {
        this(context, null, 0);
    }

    /**
     * -1 means no height has been cached yet.
     */
    public static int cachedStatusBarHeight = -1;
}
