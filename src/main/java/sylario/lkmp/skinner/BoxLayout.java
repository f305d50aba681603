/*
 * Lays out only its first child as a square. onMeasure takes the side from the height spec, or
 * from the width spec when the layout params width is MATCH_PARENT. It reports itself at that size
 * and measures the child exactly to it. onLayout then centers the child using box, mWidth and
 * mHeight as cached by onMeasure, so it depends on a measure pass having run first.
 */
package sylario.lkmp.skinner;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Map;

public final class BoxLayout extends ViewGroup {
    /**
     * Square side cached by onMeasure. The public setters can change it, or mWidth and mHeight,
     * between measure and layout, and onLayout uses whatever values are current.
     */
    public int box;
    public int mWidth;
    public int mHeight;

    public  BoxLayout(Context context) {
        this(context, null, 0);
    }

    public  BoxLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public  BoxLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public BoxLayout(Context context, Map<String, AttributeValue> a) {
        this(context, null, 0);
    }

    public final int getBox() {
        return this.box;
    }

    public final int getMHeight() {
        return this.mHeight;
    }

    public final int getMWidth() {
        return this.mWidth;
    }

    public final void setBox(int box) {
        this.box = box;
    }

    public final void setMHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public final void setMWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        // Halving truncates: box 101 gives halfBox 50 and center 50, so the child spans 0 to 100
        // and is one pixel narrower than measured.
        int halfBox = (int) (((float) this.box) / ((float) 2));
        int centerX = (int) (((float) this.mWidth) / ((float) 2));
        int centerY = (int) (((float) this.mHeight) / ((float) 2));
        getChildAt(0).layout(centerX - halfBox, centerY - halfBox, centerX + halfBox, centerY + halfBox);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            // With no children, the default ViewGroup measurement applies and box keeps its old
            // value.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        this.mWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // square side: the height, or the width when it matches the parent
        this.box = this.mHeight;
        // -1 is MATCH_PARENT, so a parent-filling width turns the width into the side.
        if (getLayoutParams().width == -1) {
            this.box = this.mWidth;
        }
        // Overwriting both with box makes onLayout center the child in the square, not in the full
        // spec size.
        this.mWidth = this.box;
        this.mHeight = this.box;
        // Only the first child is measured and laid out; any other children are ignored.
        setMeasuredDimension(this.box, this.box);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(this.box, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.box, MeasureSpec.EXACTLY));
    }
}
