/*
 * Draws a vertical slider: a bar grows up or down from the vertical middle, with tick marks, a
 * round knob and a caption along the bottom, and a drag sets the value. Colors and caption come
 * from XML attributes or from an "app:hs_*" map, and every constructor ends in readAttributes,
 * which scales radius and padding to screen density and loads the colors into the paints.
 * onSizeChanged stores the size, measures the caption and builds both rectangles. Touch and
 * setProgressValue change currentProgress and then call updateRects, whose rectangles and knob
 * position onDraw reads. Drawing happens only while horizontal is true, which is its default.
 */
package sylario.lkmp.skinner;

import app.skin.UnsupportedFormatException;

import kotlin.jvm.internal.Intrinsics;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.startup.ResourceIds;

import java.util.Map;

public final class VerticalSeek extends View {
  public final Paint textPaint = new Paint(1);
  public final Paint linePaint = new Paint();
  public final Paint backgroundPaint = new Paint(1);
  public final Paint pointPaint = new Paint(1);
  public final Paint progressPaint = new Paint(1);
  /**
   * Number of equal steps the height is split into for tick marks in onDraw; with 20 steps, 17
   * ticks are drawn because three are skipped.
   */
  public final int segmentCount;
  /**
   * Vertical inset in pixels at the top and bottom of the track; the 10 set in the constructors is
   * replaced by 10dp in readAttributes, which also uses it as the caption text size.
   */
  public float padding;
  /**
   * Horizontal inset in raw pixels for both rectangles and the knob; it is not scaled by density.
   */
  public final float sidePadding;
  /**
   * Top of the value range, with 0 at the bottom and max/2 at the vertical center.
   */
  public float max;
  public RectF rectProgress;
  public RectF rectBackground;
  /**
   * Signed vertical offset of the bar's far end from the center, in pixels, despite the name;
   * negative means above the center.
   */
  public float currentX;
  /**
   * Current value, 0 at the bottom of the track and max at the top; its start value of 20 puts the
   * knob above the center.
   */
  public float currentProgress;
  public int hsBackground;
  public int hsLines;
  public int hsPoint;
  public int hsProgress;
  /**
   * Copies of the view size, set in onSizeChanged; they are zero before the first layout.
   */
  public int mHeight;
  public int mWidth;
  public String bottomText;
  /**
   * Width of bottomText measured in onSizeChanged, used to center the caption.
   */
  public float textWidth;
  public int densityDpi;
  public float radius;
  /**
   * Y coordinate of the knob's center, kept at the bar's far end by updateRects.
   */
  public float circlePoint;
  public boolean horizontal;

  public VerticalSeek(Context context) {
    super(context);
    this.segmentCount = 20;
    this.padding = 10.0F;
    this.sidePadding = 10.0F;
    this.max = 30.0F;
    this.rectProgress = new RectF();
    this.rectBackground = new RectF();
    this.currentProgress = 20.0F;
    this.hsBackground = Color.parseColor("#555555");
    this.hsLines = Color.parseColor("#4c9ffd");
    this.hsPoint = Color.parseColor("#4c9ffd");
    this.hsProgress = Color.parseColor("#777777");
    this.bottomText = "16k";
    this.densityDpi = 1;
    this.radius = 12.0F;
    this.horizontal = true;
    this.readAttributes(context, (AttributeSet)null);
  }

  public VerticalSeek(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    this.segmentCount = 20;
    this.padding = 10.0F;
    this.sidePadding = 10.0F;
    this.max = 30.0F;
    this.rectProgress = new RectF();
    this.rectBackground = new RectF();
    this.currentProgress = 20.0F;
    this.hsBackground = Color.parseColor("#555555");
    this.hsLines = Color.parseColor("#4c9ffd");
    this.hsPoint = Color.parseColor("#4c9ffd");
    this.hsProgress = Color.parseColor("#777777");
    this.bottomText = "16k";
    this.densityDpi = 1;
    this.radius = 12.0F;
    this.horizontal = true;
    this.readAttributes(context, attrs);
  }

  public VerticalSeek(Context context, Map<String, AttributeValue> attributes) {
    super(context, (AttributeSet)null);
    this.segmentCount = 20;
    this.padding = 10.0F;
    this.sidePadding = 10.0F;
    this.max = 30.0F;
    this.rectProgress = new RectF();
    this.rectBackground = new RectF();
    this.currentProgress = 20.0F;
    this.hsBackground = Color.parseColor("#555555");
    this.hsLines = Color.parseColor("#4c9ffd");
    this.hsPoint = Color.parseColor("#4c9ffd");
    this.hsProgress = Color.parseColor("#777777");
    this.bottomText = "16k";
    this.densityDpi = 1;
    this.radius = 12.0F;
    this.horizontal = true;
    // Each key is optional; a present value goes through Color.parseColor, which throws
    // IllegalArgumentException for a color string it cannot parse, and checkNotNull throws if the
    // key maps to null.
    if (attributes.containsKey("app:hs_background")) {
      AttributeValue value = attributes.get("app:hs_background");
      Intrinsics.checkNotNull(value);
      this.hsBackground = Color.parseColor(value.asString());
    }

    if (attributes.containsKey("app:hs_point")) {
      AttributeValue value = attributes.get("app:hs_point");
      Intrinsics.checkNotNull(value);
      this.hsPoint = Color.parseColor(value.asString());
    }

    if (attributes.containsKey("app:hs_lines")) {
      AttributeValue value = attributes.get("app:hs_lines");
      Intrinsics.checkNotNull(value);
      this.hsLines = Color.parseColor(value.asString());
    }

    if (attributes.containsKey("app:hs_progress")) {
      AttributeValue value = attributes.get("app:hs_progress");
      Intrinsics.checkNotNull(value);
      this.hsProgress = Color.parseColor(value.asString());
    }

    if (attributes.containsKey("app:hs_text_left")) {
      AttributeValue value = attributes.get("app:hs_text_left");
      Intrinsics.checkNotNull(value);
      this.bottomText = value.asString();
    }

    // With null attrs, readAttributes keeps the colors taken from the map, but it still sets the
    // density-based sizes and loads the colors into the paints, so it has to run last.
    this.readAttributes(context, (AttributeSet)null);
  }

  public VerticalSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    Intrinsics.checkNotNullParameter(context, "context");
    this.segmentCount = 20;
    this.padding = 10.0F;
    this.sidePadding = 10.0F;
    this.max = 30.0F;
    this.rectProgress = new RectF();
    this.rectBackground = new RectF();
    this.currentProgress = 20.0F;
    this.hsBackground = Color.parseColor("#555555");
    this.hsLines = Color.parseColor("#4c9ffd");
    this.hsPoint = Color.parseColor("#4c9ffd");
    this.hsProgress = Color.parseColor("#777777");
    this.bottomText = "16k";
    this.densityDpi = 1;
    this.radius = 12.0F;
    this.horizontal = true;
    this.readAttributes(context, attrs);
  }

  public final float getCirclePoint() {
    return this.circlePoint;
  }

  public final void setCirclePoint(float circlePoint) {
    this.circlePoint = circlePoint;
  }

  public final float getCurrentProgress() {
    return this.currentProgress;
  }

  /**
   * Stores the raw value only; the rectangles and the screen change only after updateRects and
   * invalidate, which setProgressValue calls.
   */
  public final void setCurrentProgress(float currentProgress) {
    this.currentProgress = currentProgress;
  }

  public final float getCurrentX() {
    return this.currentX;
  }

  public final void setCurrentX(float currentX) {
    this.currentX = currentX;
  }

  public final UnsupportedFormatException getEvents() {
    return null;
  }

  public final void setEvents(UnsupportedFormatException events) {
  }

  public final int getHs_background() {
    return this.hsBackground;
  }

  public final void setHs_background(int color) {
    this.hsBackground = color;
  }

  public final int getHs_lines() {
    return this.hsLines;
  }

  public final void setHs_lines(int color) {
    this.hsLines = color;
  }

  public final int getHs_point() {
    return this.hsPoint;
  }

  public final void setHs_point(int color) {
    this.hsPoint = color;
  }

  public final int getHs_progress() {
    return this.hsProgress;
  }

  public final void setHs_progress(int color) {
    this.hsProgress = color;
  }

  public final float getTextWidth() {
    return this.textWidth;
  }

  public final void setTextWidth(float textWidth) {
    this.textWidth = textWidth;
  }

  public final int getMHeight() {
    return this.mHeight;
  }

  public final void setMHeight(int height) {
    this.mHeight = height;
  }

  public final int getMWidth() {
    return this.mWidth;
  }

  public final void setMWidth(int width) {
    this.mWidth = width;
  }

  public final float getMAX() {
    return this.max;
  }

  public final void setMAX(float max) {
    this.max = max;
  }

  public final void setRectBackground(RectF rect) {
    Intrinsics.checkNotNullParameter(rect, "<set-?>");
    this.rectBackground = rect;
  }

  public final void setRectProgress(RectF rect) {
    Intrinsics.checkNotNullParameter(rect, "<set-?>");
    this.rectProgress = rect;
  }

  public final void setProgressValue(float value) {
    // Shifts the input by 15, so with the default max of 30 an input of 0 lands on the center, -15
    // at the bottom and 15 at the top; then it rebuilds the rectangles and asks for a redraw.
    this.currentProgress = value + 15.0F;
    this.updateRects();
    this.invalidate();
  }

  public final void setHorizontal(boolean horizontal) {
    this.horizontal = horizontal;
  }

  // The progress bar grows up or down from the vertical center; the knob sits at its far end.
  public final void updateRects() {
    // Example with height 500, padding 10, max 30 and progress 20: halfTrack is 240, one unit is
    // 240/15 = 16 pixels, and the offset is (30-20-15)*16 = -80, so the bar spans 170 to 250 with
    // the knob at 170. Progress 15 gives offset 0 and an empty bar, and progress 0 gives +240,
    // down to 490.
    float amount = (float)this.mHeight;
    float center = amount / (float)2;
    float halfTrack = (amount - this.padding * (float)2) / (float)2;
    float value = this.max;
    amount = (value - this.currentProgress - value / (float)2) * (halfTrack / (value / (float)2));
    this.currentX = amount;
    // A positive offset lies below the center, so the bar runs from the center down to the knob;
    // otherwise it runs from the knob down to the center, which keeps top no greater than bottom.
    if (amount > 0.0F) {
      this.rectProgress.top = center;
      value = center + this.currentX;
      this.circlePoint = value;
      this.rectProgress.bottom = value;
    } else {
      value = this.rectProgress.top = center + this.currentX;
      this.circlePoint = value;
      this.rectProgress.bottom = center;
    }

    // Left and right are set on every call, so the bar always spans the width minus sidePadding on
    // each side.
    this.rectProgress.left = this.sidePadding;
    this.rectProgress.right = (float)this.mWidth - this.sidePadding;
  }

  public final void readAttributes(Context context, AttributeSet attrs) {
    this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    if (attrs != null) {
      // Reads by index from ResourceIds.styleableSliderAttrs: 0 background, 1 lines, 2 point, 3
      // progress, 4 caption text; an entry that is not set keeps the current value.
      TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.styleableSliderAttrs);
      Intrinsics.checkNotNullExpressionValue(array, "obtainStyledAttributes(...)");
      this.hsBackground = array.getColor(0, this.hsBackground);
      this.hsLines = array.getColor(1, this.hsLines);
      this.hsPoint = array.getColor(2, this.hsPoint);
      this.hsProgress = array.getColor(3, this.hsProgress);
      if (array.hasValue(4)) {
        this.bottomText = array.getString(4);
      }

      // The TypedArray must be recycled after use, and no reads may follow the recycle.
      array.recycle();
    }

    // Converts 4dp and 10dp to pixels and truncates them to whole pixels: at 480 dpi the factor is
    // 3, giving radius 12 and padding 30, and at 160 dpi they stay 4 and 10.
    this.radius = (float)((int)((float)this.densityDpi / 160.0F * 4.0F));
    this.padding = (float)((int)((float)this.densityDpi / 160.0F * 10.0F));
    this.linePaint.setColor(this.hsLines);
    this.pointPaint.setColor(this.hsPoint);
    this.backgroundPaint.setColor(this.hsBackground);
    this.progressPaint.setColor(this.hsProgress);
    this.linePaint.setStrokeWidth(3.0F);
    // The caption uses the padding as its text size and is drawn in opaque white, since -1 is
    // 0xFFFFFFFF.
    this.textPaint.setTextSize(this.padding);
    this.textPaint.setColor(-1);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    if (this.horizontal) {
      int height = this.mHeight;
      int count = this.segmentCount;
      // Tick spacing: with height 500 and 20 segments the step is 25, and ticks fall at y = 50,
      // 75, up to 450, because indices 0, 1 and 19 are skipped.
      float step = (float)height / (float)count;
      float centerX = (float)this.mWidth / (float)2;
      // Each tick spans the middle third of the width, since halfLine is a sixth of the width on
      // each side of the center.
      float halfLine = centerX / (float)3;
      // Background first, then the bar, ticks, knob and caption, so each later shape paints over
      // the earlier ones.
      canvas.drawRoundRect(this.rectBackground, this.radius, this.radius, this.backgroundPaint);
      canvas.drawRoundRect(this.rectProgress, this.radius, this.radius, this.progressPaint);
      float lineY = 0.0F;

      // tick marks, leaving out the first two and the last one
      for(int index = 0; index < count; lineY += step) {
        if (index != 0 && index != 1 && index != count - 1) {
          canvas.drawLine(centerX - halfLine, lineY, centerX + halfLine, lineY, this.linePaint);
        }

        ++index;
      }

      // The knob's diameter equals the width inside sidePadding, and it is centered horizontally
      // at height circlePoint.
      canvas.drawCircle(centerX, this.circlePoint, ((float)this.mWidth - this.sidePadding * (float)2) / (float)2, this.pointPaint);
      String text = this.bottomText;
      Intrinsics.checkNotNull(text);
      // The caption's baseline sits on the bottom edge of the view, and its x is centered using
      // textWidth from onSizeChanged.
      canvas.drawText(text, (float)this.mWidth / (float)2 - this.textWidth / (float)2, (float)this.mHeight, this.textPaint);
    }

    super.onDraw(canvas);
  }

  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // The size must be stored before updateRects, which reads mHeight and mWidth.
    this.mWidth = width;
    this.mHeight = height;
    this.textWidth = this.textPaint.measureText(this.bottomText);
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    this.updateRects();
    // The background track is inset by sidePadding at the sides and by padding at the top and
    // bottom, the same range that touch input maps onto.
    this.rectBackground.set(this.sidePadding, this.padding, (float)this.mWidth - this.sidePadding, (float)this.mHeight - this.padding);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    // Masking with 255 drops the pointer-index bits. Down (0) and move (2) set the value from the
    // touch y and redraw, then fall through; up (1) and every other action also return true, so
    // the view keeps receiving the gesture.
    switch (event.getAction() & 255) {
      case 0:
      case 2:
        this.updateProgressFromY(event.getY());
        this.invalidate();
      case 1:
      default:
        return true;
    }
  }

  public final void updateProgressFromY(float y) {
    // Clamps the touch to the track between the two paddings and inverts it, so the top gives max
    // and the bottom 0. Example with height 500, padding 10 and max 30: the track is 480, y = 250
    // gives position 240 and progress 15, the center, and y = 0 clamps to progress 30.
    float offset = y - this.padding;
    float track = (float)this.mHeight - this.padding * (float)2;
    float position = offset;
    if (offset < 0.0F) {
      position = 0.0F;
    } else if (offset > track) {
      position = track;
    }

    this.currentProgress = (track - position) * (this.max / track);
    // Rebuilds only the rectangles; onTouchEvent calls invalidate afterwards.
    this.updateRects();
  }

  public final String getBottomText() {
    return this.bottomText;
  }

  /**
   * textWidth is not remeasured here; it changes only in onSizeChanged.
   */
  public final void setBottomText(String text) {
    this.bottomText = text;
  }

  public final float getRadius() {
    return this.radius;
  }

  public final void setRadius(float radius) {
    this.radius = radius;
  }

  public final RectF getRectBackground() {
    return this.rectBackground;
  }

  public final RectF getRectProgress() {
    return this.rectProgress;
  }
}
