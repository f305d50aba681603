/*
 * Lays out its children at a fixed 1080:1920 shape, as large as the given height allows, and falls
 * back to the available width when that shape would be too wide. The box itself always reports the
 * full size it is offered.
 */
package sylario.lkmp.skinner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class WBox extends FrameLayout {
  /**
   * Width-to-height ratio used to derive the child width from the height; 1080/1920 = 0.5625 by
   * default.
   */
  public float ratioHeight;
  public final int lockWidth;
  public final int lockHeight;

  public final int getLockHeight() {
    return this.lockHeight;
  }

  public final int getLockWidth() {
    return this.lockWidth;
  }

  public final float getRatioHeight() {
    return this.ratioHeight;
  }

  public final void setRatioHeight(float ratioHeight) {
    this.ratioHeight = ratioHeight;
  }

  /**
   * When bit 2 of mask is set, attrs is replaced with null; the one-argument constructor relies on
   * this.
   */
  public WBox(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
    this(context, (AttributeSet)((mask & 2) != 0 ? null : attrs));
  }

  public WBox(Context context) {
    this(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
  }

  public WBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    this.lockWidth = 1080;
    this.lockHeight = 1920;
    this.ratioHeight = (float)this.lockWidth / (float)this.lockHeight;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Example: height 2000 gives width 1125; with only 1000 available, each child becomes 1000 by
    // 1777, that is 1920/1080 * 1000 truncated.
    float width = height * this.ratioHeight;
    if (this.getChildCount() > 0) {
      int childCount = this.getChildCount();

      for(int index = 0; index < childCount; ++index) {
        View child = this.getChildAt(index);
        // too wide for the parent: fit the width and derive the height from the locked ratio
        if (width > (float)availableWidth) {
          // This fallback uses lockHeight/lockWidth, not ratioHeight.
          height = (int)((float)this.lockHeight / (float)this.lockWidth * (float)availableWidth);
          width = (float)availableWidth;
        }

        // EXACTLY forces this size on each child, so every child is measured the same.
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int)width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        child.measure(childWidthSpec, childHeightSpec);
      }
    }

    // The box reports the full offered size, not the child size; FrameLayout's own onMeasure is
    // not called.
    this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
  }
}
