/*
 * Shows a horizontal carousel of square cover cards that the user drags or flings, and can draw a
 * blurred, cross-faded copy of the current cover behind them. A fixed set of child views is
 * recycled. scrollOffset is the single source of position: the active raw index is -scrollOffset /
 * stepPx, each raw index maps to a child by raw mod child count, and toLogicalIndex maps it to an
 * item. Touch handling and spring animations feed setScrollOffset, which rebinds children when the
 * raw index changes and then sets each card's scale, alpha and translation. Sizes are known only
 * after onSizeChanged, which runs the queued setData and goTo tasks; blurred bitmaps arrive
 * through setNewBitmap from a task run on a background executor.
 */
package sylario.lkmp.skinner;

import app.skin.SlideElement;
import app.skin.SlideAdapter;
import app.skin.AnimationDispatcher;
import app.skin.SwipeSettingsSupplier;
import app.skin.SlideViewCallback;
import app.skin.BlurTask;
import app.skin.AnimatorEndListener;
import app.skin.SwipeDispatcher;
import app.skin.ActiveIndexListener;

import app.render.PendingTask;

import tweaks.SettingsRegistry.FloatSetting;

import app.welritia.util.MediaUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.common.SynchronizedLazy;

import app.animation.DragEvent;

import app.collections2.EmptyItems;
import app.collections2.ListUtils;

import app.util.ExecutorHolder;

import app.ranges.IntRangeIterator;

import app.welritia.util.LkmpUtils;

import tweaks.SettingsRegistry;

import skin.view.attr.AttributeValue;

import sylario.lkmp.VKMPLite;

public final class AudioSlideView extends ViewGroup {
  public final String logTag = "SLIDE";
  /**
   * Item keys as Strings, replaced only by setData, which also sets itemCount and infiniteLoop at
   * the same time.
   */
  public List items;
  public int itemCount;
  public boolean infiniteLoop;
  /**
   * SlideElement wrappers for the children, filled on the first measure. setData rotates their
   * order so that position i always holds the element used for raw indices congruent to i modulo
   * the child count.
   */
  public final ArrayList slides;
  public SlideAdapter adapter;
  public boolean isDragging;
  public final SynchronizedLazy maxFlingHolder;
  public int activePointerId;
  public float lastTouchX;
  /**
   * Horizontal content offset in pixels. Zero shows raw index 0, and each further -stepPx advances
   * one card, so the offset is negative for later items.
   */
  public float scrollOffset;
  /**
   * Holds scrollOffset minus the pointer x when a drag starts, so that dragOffset + x is the
   * offset that keeps the content under the finger.
   */
  public float dragOffset;
  public float touchSlop;
  public int viewWidth;
  public int viewHeight;
  /**
   * Holds 1 / stepPx; applyTransforms uses it to turn a pixel distance into a fraction of one card
   * step.
   */
  public float invCardSpan;
  public float stepPx;
  public VelocityTracker velocityTracker;
  /**
   * Target and snap flag of the last animateTo call, kept so that setData can start that animation
   * again, shifted to the new indexing.
   */
  public Float pendingTarget;
  public boolean pendingSnap;
  public int childSize;
  /**
   * Runs from 0 when paused to 1 when playing, and scales how strongly applyTransforms enlarges
   * the centre card and dims the side cards.
   */
  public float playProgress;
  public DragEvent scrollAnim;
  public DragEvent playAnim;
  public final Paint paint;
  public final Paint maskPaint;
  /**
   * Cross-fade position used by dispatchDraw: oldBlur is drawn at full strength at 0 and newBlur
   * at 1.
   */
  public float fade;
  public Bitmap newBlur;
  public Bitmap oldBlur;
  public Bitmap coverBitmap;
  public ValueAnimator fadeAnim;
  public boolean coverBlurEnabled;
  public Bitmap blurBackground;
  /**
   * Incremented for every blur request and passed to the task along with it.
   */
  public int blurRequestId;
  public final LinearInterpolator interpolator;
  public final long fadeDurationMs;
  /**
   * Square centred in the view and sized to its shorter side; the blurred cover is drawn into this
   * area.
   */
  public Rect drawRect;
  public final Rect srcRect;
  public final Rect drawRectIn;
  public final RectF floatRectSave;
  public static final int DEFAULT_INDEX;
  public final float sideFalloff;
  public final float gapRatio;
  public int gapPx;
  public final FloatSetting cornerRadiusValue;
  public final FloatSetting fadePxValue;
  public final FloatSetting ditherStrengthValue;
  public final FloatSetting alphaValue;
  /**
   * Raw index that updateBinds last bound. It starts at 9999, and setData resets it to
   * Integer.MIN_VALUE so that the next updateBinds never matches and rebinds every child.
   */
  public int lastRawIndex;
  public final float defaultVelocity;
  /**
   * Start velocity for the spring in goToIndex and for the animation that setData starts again.
   */
  public float cancelVelocity;
  public boolean visible;
  public float boxWidthHeightPercent;
  /**
   * Holds work that needs measured sizes. onSizeChanged marks it ready and runs any task queued in
   * it.
   */
  public final PendingTask setDataLauncher;
  public final PendingTask goToLauncher;

  public AudioSlideView(final Context context, final AttributeSet attr, final int defStyleAttr) {
    super(context, attr, defStyleAttr);
    final Context ctx = context.getApplicationContext();
    final VKMPLite app = ctx instanceof VKMPLite ? (VKMPLite) ctx : null;
    // Blur is on unless the application is VKMPLite and its stored "blur_player" flag is false.
    this.coverBlurEnabled = app != null ? ((SharedPreferences) app.getStorageUtil().g).getBoolean("blur_player", true) : true;
    // Default slop of 2 px. Only the Map constructor replaces it with the system's scaled touch
    // slop.
    this.touchSlop = 2.0F;
    this.activePointerId = -1;
    // The maximum fling speed is computed lazily from the context on first use by getMaxFling.
    this.maxFlingHolder = new SynchronizedLazy(new SwipeSettingsSupplier(0, context));
    this.slides = new ArrayList();
    this.items = (List) EmptyItems.INSTANCE;
    this.infiniteLoop = true;
    this.drawRect = new Rect(0, 0, 50, 50);
    ConcurrentHashMap registry = SettingsRegistry.settings;
    // Each tunable value is registered under the "AudioSlideView" group with a default and a
    // SlideViewCallback tagged 0 to 3 for this view.
    this.cornerRadiusValue = SettingsRegistry.register("AudioSlideView", "cornerRadiusPx", 201.0F, new SlideViewCallback(this, 0));
    this.fadePxValue = SettingsRegistry.register("AudioSlideView", "fadePX", 192.0F, new SlideViewCallback(this, 1));
    this.ditherStrengthValue = SettingsRegistry.register("AudioSlideView", "ditherStrength", 2.0F, new SlideViewCallback(this, 2));
    this.alphaValue = SettingsRegistry.register("AudioSlideView", "Opacity", 1.0F, new SlideViewCallback(this, 3));
    this.boxWidthHeightPercent = 0.65F;
    this.gapRatio = 0.07F;
    this.lastRawIndex = 9999;
    this.setDataLauncher = new PendingTask();
    this.goToLauncher = new PendingTask();
    this.defaultVelocity = 300.0F;
    this.cancelVelocity = 300.0F;
    this.visible = true;
    this.sideFalloff = 0.3F;
    Paint fillPaint = new Paint();
    fillPaint.setColor(-16777216);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setDither(true);
    this.paint = fillPaint;
    Paint dstInPaint = new Paint();
    dstInPaint.setFilterBitmap(false);
    dstInPaint.setDither(false);
    // DST_IN keeps the layer's existing pixels only where the drawn bitmap is opaque, scaled by
    // its alpha; dispatchDraw uses this to cut the blur to the cover's shape.
    dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    this.maskPaint = dstInPaint;
    this.fade = 1.0F;
    this.fadeDurationMs = 140L;
    this.interpolator = new LinearInterpolator();
    this.srcRect = new Rect();
    this.drawRectIn = new Rect();
    this.floatRectSave = new RectF();
  }

  public AudioSlideView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioSlideView(Context context) {
    this(context, (AttributeSet)null, 0);
  }

  public AudioSlideView(final Context context, final Map<String, AttributeValue> attrs) {
    this(context, (AttributeSet)null, 0);
    this.touchSlop = ((float) ViewConfiguration.get(context).getScaledTouchSlop());
  }

  private final float getMaxFling() {
    return ((Number) this.maxFlingHolder.getValue()).floatValue();
  }

  /**
   * Nearest raw index to the current offset: scrollOffset -2.6 * stepPx gives round(2.6) = 3. The
   * result is unbounded in loop mode.
   */
  private final int getActiveIndexRaw() {
    return Math.round(-this.scrollOffset / this.stepPx);
  }

  /**
   * Maps a raw index to an item index. Looping wraps with a non-negative modulo (raw -2 with 5
   * items gives 3); otherwise the index is clamped to 0..itemCount-1 (raw 7 gives 4). With no
   * items the result is 0.
   */
  public final int toLogicalIndex(final int rawIndex) {
    if (this.itemCount == 0) {
      return 0;
    } else {
      return this.infiniteLoop ? ((rawIndex % this.itemCount) + this.itemCount) % this.itemCount : LkmpUtils.coerceInInt(rawIndex, 0, this.itemCount - 1);
    }
  }

  public final int getActiveIndex() {
    return this.toLogicalIndex(this.getActiveIndexRaw());
  }

  @Override
  public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Without children the default measure applies and slides stays empty.
    if (this.getChildCount() == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // slides is filled only while empty, so this runs once the view has children.
      if (this.slides.isEmpty()) {
        int n = this.getChildCount();

        for(int i = 0; i < n; ++i) {
          this.slides.add(new SlideElement(this.getChildAt(i)));
        }
      }

      // Card side is the smaller of height * boxWidthHeightPercent and 90% of width: a 1000 by 800
      // spec at 0.65 gives min(650, 720) = 650. Every child is measured exactly to this square.
      this.childSize = Math.min(Math.round((float)MeasureSpec.getSize(heightMeasureSpec) * this.boxWidthHeightPercent), Math.round((float)MeasureSpec.getSize(widthMeasureSpec) * 0.9F));
      int n = this.getChildCount();

      for(int i = 0; i < n; ++i) {
        this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(this.childSize, 1073741824), MeasureSpec.makeMeasureSpec(this.childSize, 1073741824));
      }

      this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
  }

  @Override
  public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.viewWidth = w;
    this.viewHeight = h;
    final String msg = "onSizeChanged: " + w;
    Log.d(this.logTag, msg);
    // Uses the same card side as onMeasure, then a gap of 7% of height and one step of card plus
    // gap. For a view 800 wide and 1000 high, that gives 650 + 70 = 720 px.
    this.childSize = Math.min(Math.round((float)this.viewHeight * this.boxWidthHeightPercent), Math.round((float)this.viewWidth * 0.9F));
    this.gapPx = Math.round((float)this.viewHeight * this.gapRatio);
    this.stepPx = (float)(this.childSize + this.gapPx);
    this.invCardSpan  = 1f / this.stepPx;
    // drawRect becomes a square of the shorter side centred in the view. For 800 by 1000 that is
    // left 0, top 100, right 800, bottom 900.
    final int side = this.viewWidth > this.viewHeight ? this.viewHeight : this.viewWidth;
    final long l = Math.round((double)side * 0.5);
    final int t = (int) Math.round((double)this.viewWidth * 0.5 - (double)l);
    final int b = (int) Math.round((double)this.viewHeight * 0.5 - (double)l);
    this.drawRect.set(t, b, t + side, side + b);
    // The blur size depends on drawRect, so a new blur is requested after each resize.
    this.requestBlur();
    // Mark both launchers ready and run whatever was queued before the size was known
    final PendingTask dataTask = this.setDataLauncher;
    dataTask.ready = true;
    final Runnable dataAction = dataTask.task;
    if (dataAction != null) {
      // The task is cleared before it runs, so a later size change does not repeat it. setData
      // runs before goTo, so a queued jump sees the new itemCount.
      dataTask.task = null;
      dataAction.run();
    }
    final PendingTask goToTask = this.goToLauncher;
    goToTask.ready = true;
    final Runnable goToAction = goToTask.task;
    if (goToAction != null) {
      goToTask.task = null;
      goToAction.run();
    }
  }

  @Override
  public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    this.reLayout();
    if (this.isInEditMode()) {
      // In the layout editor no play animation runs, so the cards are shown fully in the playing
      // pose.
      this.playProgress = 1f;
      this.applyTransforms();
    }
  }

  /**
   * Places the children side by side for the window of raw indices around the active one.
   * Scrolling itself is done through translationX, so this only has to run when the active raw
   * index changes.
   */
  public final void reLayout() {
    final int activeRawIndex = this.getActiveIndexRaw();
    Log.d(this.logTag, "reLayout: ----");
    // With 5 slides the window starts floor(2.5) = 2 before the active raw index, so active raw 10
    // covers raws 8 to 12.
    final int startRawIndex = activeRawIndex + -((int) (float) Math.floor((this.slides.size() / 2.0F)));
    final int top = this.viewHeight / 2 - this.childSize / 2;
    final float offset = (float) startRawIndex * this.stepPx;
    // Layout x of raw r is the centre minus childSize/2 plus r * stepPx, so adding translationX =
    // scrollOffset = -r * stepPx brings raw r to the centre.
    int currentLeft = (int) ((float) this.viewWidth * 0.5F - (float) this.childSize * 0.5F + offset);

    for (int uiIndex = 0, n = this.getChildCount(); uiIndex < n; uiIndex++) {
      final int rawIndex = startRawIndex + uiIndex;
      // Each raw index always uses the same child, raw mod child count; with 5 children, raw 8 is
      // child 3.
      final int childIndex = ((rawIndex % this.getChildCount()) + this.getChildCount()) % this.getChildCount();
      final SlideElement element = (SlideElement) this.slides.get(childIndex);
      final View child = element.view;
      child.layout(currentLeft, top, currentLeft + this.childSize, top + this.childSize);
      currentLeft += this.childSize + this.gapPx;
    }
  }

  @Override
  public final void onVisibilityChanged(final View changedView, final int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Only VISIBLE (0) counts as visible; goToIndex reads this flag to jump instead of animating.
    this.visible = visibility == 0;
  }

  public final void setScrollOffset(final float value) {
    float clamped;
    // Without looping, the offset is held between the last item (-stepPx * (itemCount - 1)) and
    // the first (0). Looping or an empty list leaves it unbounded.
    if (!this.infiniteLoop && this.itemCount > 0) {
      final float minLimit = -this.stepPx * (this.itemCount - 1);
      clamped = LkmpUtils.coerceInFloat(value, minLimit, 0.0F);
    } else {
      clamped = value;
    }

    this.scrollOffset = clamped;
    // Binding runs first so that reLayout has moved the children before their transforms are
    // computed from getLeft and getRight.
    this.updateBinds();
    this.applyTransforms();
  }

  /**
   * Each card's screen distance from the view centre, clamped to one step on either side, sets its
   * scale, alpha and outward shift. All three are multiplied by playProgress, so a paused view
   * shows flat, equal cards.
   */
  public final void applyTransforms() {
    final float halfView = (float) this.viewWidth * 0.5F;
    final float peekOffset = (float) this.gapPx * 3.0F;
    final float leftLimit = -this.stepPx;
    for (int i = 0, n = this.slides.size(); i < n; i++) {
      final SlideElement element = (SlideElement) this.slides.get(i);
      final View child = element.view;
      final float childLeft = (float) child.getLeft();
      final float childRight = (float) child.getRight();
      final float childCenterInParent = (childLeft + childRight) * 0.5F + this.scrollOffset;
      final float distFromCenterPx = childCenterInParent - halfView;
      float clampedPx = distFromCenterPx;
      if (distFromCenterPx < leftLimit) {
        clampedPx = leftLimit;
      } else if (distFromCenterPx > this.stepPx) {
        clampedPx = this.stepPx;
      }
      // Worked case with playProgress 1, gap 70 and a card half a step from centre: factor 0.5 and
      // scale 0.15 give finalScale 1.15. The alpha term 0.3 * 0.5 * 1.05 = 0.1575 gives child
      // alpha 0.8425 and an outward shift of 210 * 0.1575 ≈ 33 px. The centred card gets scale 1.3
      // and alpha 1.
      final float absStepFactor = Math.abs(this.invCardSpan * clampedPx);
      final float factor = 1.0F - absStepFactor;
      final float scale = factor * this.sideFalloff;

      final float alpha = Math.abs(this.sideFalloff / this.stepPx * clampedPx) * 1.05F;
      final float sign = distFromCenterPx >= 0.0F ? 1.0F : -1.0F;
      final float translateX = sign * peekOffset * alpha * this.playProgress;
      final float finalScale = Math.abs(scale) * this.playProgress + 1.0F;

      child.setScaleX(finalScale);
      child.setScaleY(finalScale);
      child.setAlpha(1.0F - alpha * this.playProgress);
      // translationX carries the scroll itself, and the outward shift is added on top.
      child.setTranslationX(this.scrollOffset + translateX);
    }
  }

  /**
   * Rebinds the recycled children only when the active raw index has changed, then lays them out
   * again for the new window.
   */
  public final void updateBinds() {
    final int currentRawIndex = this.getActiveIndexRaw();

    if (this.lastRawIndex == currentRawIndex) {
      return;
    } else {
      lastRawIndex = currentRawIndex;
    }

    final int startRawIndex = currentRawIndex + -((int) (float) Math.floor((this.slides.size() / 2.0F)));

    for (int uiIndex = 0, n = this.slides.size(); uiIndex < n; uiIndex++) {
      final int rawIndex = startRawIndex + uiIndex;
      final int dataIndex = this.toLogicalIndex(rawIndex);
      final int childIndex = ((rawIndex % this.getChildCount()) + this.getChildCount()) % this.getChildCount();
      final SlideElement element = (SlideElement) this.slides.get(childIndex);
      // Without looping, raws outside 0..items.size()-1 get no item. A null item hides the child
      // as INVISIBLE (4), so it keeps its layout slot.
      final String dataItem = !this.infiniteLoop && (rawIndex < 0 || rawIndex >= this.items.size()) ? null : (String) ListUtils.getOrNull(dataIndex, this.items);
      int visibility;
      if (dataItem != null) {
        visibility = 0;
      } else {
        visibility = 4;
      }
      final View view = element.view;
      view.setVisibility(visibility);
      // lastIndex is recorded even for hidden children; refreshByKey checks it against the item
      // count.
      element.lastIndex = dataIndex;
      // A child already showing the same key is not bound again, so scrolling back and forth does
      // not reload its cover.
      if (dataItem == null || Objects.equals(element.dataItem, dataItem)) {
        continue;
      } else {
        element.dataItem = dataItem;
        final SlideAdapter current = this.adapter;
        if (current != null) {
          current.bindCoverImage(view, dataIndex);
        }
      }
    }
    Log.d(this.logTag, "updateBinds: ----");
    this.reLayout();
  }

  public final void setAdapter(SlideAdapter adp) {
    this.adapter = adp;
  }

  /**
   * Scrolls to an item index. It returns early when there are no items or when that item is
   * already active.
   */
  public static void goToIndex(AudioSlideView view, int index) {
    if (view.itemCount <= 0) {
      return;
    }
    final int currentLogicalIndex = view.getActiveIndex();
    if (currentLogicalIndex == view.toLogicalIndex(index)) {
      return;
    }
    final int currentRawIndex = view.getActiveIndexRaw();
    final int target;
    if (view.infiniteLoop) {
      // In loop mode the target is the raw index nearest the current raw that shows that item, so
      // the view takes the shorter way round; otherwise the index is clamped.
      target = wrapIndexNear(index, view.itemCount, currentRawIndex);
    } else {
      target = view.toLogicalIndex(index);
    }

    String msg = "goToIndexL: " + index + " " + target;
    Log.d(view.logTag, msg);
    final float finalScrollOffset = -view.stepPx * target;

    // Too far for the recycled children: jump close to the target first
    if (Math.abs(currentRawIndex - target) >= view.getChildCount()) {
      // Jumps to the raw index slides.size() before the target. For example, with current 0,
      // target 20 and 5 slides, the offset is set for raw 15 and the spring covers the last 5
      // steps.
      view.scrollOffset = -view.stepPx * (target - view.slides.size());
      view.slides.size();
      view.reLayout();
    }

    // When the view is not visible, any running scroll spring is stopped and the offset is set at
    // once.
    if (!view.visible) {
      final DragEvent currentAnimation = view.scrollAnim;
      if (currentAnimation != null) {
        currentAnimation.cancel();
      }

      view.setScrollOffset(finalScrollOffset);
    } else {
      view.animateTo(finalScrollOffset, view.cancelVelocity, false);
    }
  }

  /**
   * Sizes are scaled from a reference width of 1080 px. A drawRect width of 800 gives a factor of
   * 0.7407, so the cornerRadiusPx value 201 becomes a blur radius of about 148.9 and fadePX 192
   * becomes 142 px. Nothing is requested while blur is off or before drawRect has a width.
   */
  public final void requestBlur() {
    if (this.coverBlurEnabled) {
      final int w = this.drawRect.width();
      if (w > 0) {
        // The new id is stored in blurRequestId before the task is submitted with it on
        // ExecutorHolder.executor.
        final int reqId = ++this.blurRequestId;
        final float scaleFactor = w / 1080.0F;
        final float blurRadius = ((Number) this.cornerRadiusValue.get()).floatValue() * scaleFactor;
        final int fadePx = MediaUtils.roundToInt(((Number) this.fadePxValue.get()).floatValue() * scaleFactor);
        final float ditherStrength = ((Number) this.ditherStrengthValue.get()).floatValue();

        ExecutorHolder.executor.submit(new BlurTask(this, w, fadePx, blurRadius, ditherStrength, reqId));
      }
    }
  }

  /**
   * Turning blur on requests a new blur. Turning it off stops the cross-fade and drops both blur
   * bitmaps, so dispatchDraw takes the plain path.
   */
  public final void setCoverBlurEnabled(boolean enabled) {
    if (this.coverBlurEnabled == enabled) {
      return;
    } else {
      this.coverBlurEnabled = enabled;
      if (enabled) {
        this.requestBlur();
      } else {
        ValueAnimator animator = this.fadeAnim;
        if (animator != null) {
          animator.cancel();
        }

        this.fadeAnim = null;
        this.oldBlur = null;
        this.newBlur = null;
        this.invalidate();
      }
      invalidate();
    }
  }

  /**
   * Ignored while blur is off. The first bitmap is shown at full strength at once. Each later one
   * becomes newBlur, the previous newBlur becomes oldBlur, and the two cross-fade over
   * fadeDurationMs.
   */
  public final void setNewBitmap(Bitmap bitmap) {
    if (!this.coverBlurEnabled) {
      return;
    }
    final Bitmap cur = this.newBlur;
    if (cur == null) {
      this.newBlur = bitmap;
      this.oldBlur = null;
      this.fade = 1.0F;
      this.invalidate();
      return;
    }
    this.oldBlur = cur;
    this.newBlur = bitmap;
    this.fade = 0.0F;
    this.invalidate();

    ValueAnimator currentAnimation = this.fadeAnim;
    if (currentAnimation != null) {
      currentAnimation.cancel();
    }
    ValueAnimator animator = ValueAnimator.ofFloat(this.fade, 1.0F);
    // fade was just set to 0, so this gives the full 140 ms; the 1 ms floor keeps the duration
    // positive.
    long remainDuration = (long) ((1.0F - fade) * fadeDurationMs);
    if (remainDuration < 1) {
      remainDuration = 1;
    }

    animator.setDuration(remainDuration);
    animator.setInterpolator(this.interpolator);
    // The update listener and the end listener are both built with tag 0 and this view.
    animator.addUpdateListener(new AnimationDispatcher(0, this));
    animator.addListener(new AnimatorEndListener(this, 0));
    animator.start();
    fadeAnim = animator;
  }

  /**
   * Chooses the card to settle on from the current fractional raw position and the fling velocity,
   * then springs to it.
   */
  public final void animateToCenter(float velocityX) {
    String msg = (new StringBuilder("animateToCenter: middleStep:"))
            .append(stepPx)
            .append(" ")
            .append(scrollOffset).toString();
    Log.d(logTag, msg);
    final float offsetPx = -this.scrollOffset;
    final float currentRaw = offsetPx / this.stepPx;
    int targetRaw = MediaUtils.roundToInt(-this.scrollOffset / this.stepPx);
    // Residual is the distance to the nearest whole raw index, from 0 to 0.5.
    final float stepResidual = Math.abs(currentRaw - (float) MediaUtils.roundToInt(currentRaw));
    // A fast fling or a large enough drag moves on to the next card in the fling direction
    if (stepResidual > 0.1F) {
      // Positive velocity moves the content right, toward lower raw indices, so floor is taken: at
      // raw 3.7 with residual 0.3 the target becomes 3 rather than the rounded 4. Negative
      // velocity takes ceil instead. A residual of 0.1 or less always keeps the rounded index.
      if (velocityX > 0.0F) {
        if (velocityX > 5000.0F || stepResidual > 0.2) {
          targetRaw = (int) (float) Math.floor(currentRaw);
        }
      } else if (velocityX < 0.0F && (velocityX < -5000.0F || stepResidual > 0.2)) {
        targetRaw = (int) (float) Math.ceil(currentRaw);
      }
    }

    // Without looping the target is clamped to a valid item.
    int targetIndex = !this.infiniteLoop ? this.toLogicalIndex(targetRaw) : targetRaw;
    float targetScrollOffset = -this.stepPx * targetIndex;
    if (this.scrollOffset == targetScrollOffset) {
      return;
    }
    animateTo(targetScrollOffset, velocityX, true);
  }

  /**
   * Replaces any running scroll spring with one from the current offset to the target, starting at
   * velocityX with parameters 0.9 and 200. SwipeDispatcher mode 1 receives the updates, and
   * ActiveIndexListener receives the snap flag.
   */
  public final void animateTo(float target, float velocityX, boolean snap) {
    DragEvent currentAmination = this.scrollAnim;
    if (currentAmination != null) {
      currentAmination.cancel();
    }
    this.pendingTarget = target;
    this.pendingSnap = snap;
    DragEvent newAmination = LkmpUtils.createSpring(
            this.scrollOffset,
            target,
            velocityX,
            0.9F,
            200.0F,
            new SwipeDispatcher(this, 1));
    newAmination.addListener(new ActiveIndexListener(this, snap));
    newAmination.start();
    this.scrollAnim = newAmination;
  }

  @Override
  public final void dispatchDraw(Canvas canvas) {
    // When blur is on and a blurred bitmap exists, the blur is built in an offscreen layer over
    // drawRect, and the children are then drawn on top.
    if (!isInEditMode() && coverBlurEnabled && newBlur != null) {

      RectF rectF = floatRectSave;
      rectF.set(drawRect);
      int layer = canvas.saveLayer(rectF, null);
      float fadeCoerced = LkmpUtils.coerceInFloat(fade, 0.0F, 1.0F);

      // Blur bitmaps are drawn 1 px inside drawRect on every side.
      drawRectIn.set(
              drawRect.left + 1, drawRect.top + 1,
              drawRect.right - 1, drawRect.bottom - 1);

      // Each blur layer needs a live coverBitmap as well as its own live bitmap. newBlur is drawn
      // with alpha fade * 255 and oldBlur with (1 - fade) * 255, so at fade 0.4 they get 102 and
      // 153.
      if (coverBitmap != null
              && !coverBitmap.isRecycled()
              && newBlur != null
              && !newBlur.isRecycled()
              && fadeCoerced > 0.0F) {

        srcRect.set(0, 0, newBlur.getWidth(), newBlur.getHeight());
        paint.setAlpha((int) (fade * 255.0F));
        canvas.drawBitmap(newBlur, srcRect, drawRectIn, paint);
      }

      if (coverBitmap != null
              && !coverBitmap.isRecycled()
              && oldBlur != null
              && !oldBlur.isRecycled()
              && fadeCoerced < 1.0F) {

        paint.setAlpha((int) ((1.0F - fade) * 255.0F));
        srcRect.set(0, 0, oldBlur.getWidth(), oldBlur.getHeight());
        canvas.drawBitmap(oldBlur, srcRect, drawRectIn, paint);
      }

      // The cover bitmap masks the blurred layers to its shape
      if (coverBitmap != null
              && !coverBitmap.isRecycled()) {
        canvas.drawBitmap(coverBitmap, null, drawRect, maskPaint);
      }

      // Restoring the layer puts the masked blur onto the canvas before the children draw.
      canvas.restoreToCount(layer);
      super.dispatchDraw(canvas);
    } else {
      super.dispatchDraw(canvas);
    }
  }

  /**
   * Springs playProgress toward 1 or 0. The spring runs on a scale of 1000 (playProgress 0.4
   * starts at 400) with a start velocity of ±3000 and parameters 0.5 and 200, and SwipeDispatcher
   * mode 0 receives the values.
   */
  public final void setPlaying(boolean playing) {
    final float target = playing ? 1.0F : 0.0F;
    float velocity = playing ? 3000.0F : -3000.0F;
    final DragEvent currentAnimation = this.playAnim;
    if (currentAnimation != null) {
      currentAnimation.cancel();
    }
    final DragEvent newAnimation = LkmpUtils.createSpring(
            this.playProgress * 1000.0F,
            target * 1000.0F,
            velocity,
            0.5F,
            200.0F,
            new SwipeDispatcher(this, 0));
    this.playAnim = newAnimation;
    newAnimation.start();
  }

  public final void setCancelVelocity(float value) {
    this.cancelVelocity = value;
  }

  public final void setBoxWidthHeightPercent(float value) {
    // Clamped to 0.3..0.95; requestLayout triggers a new measure, which uses this value for the
    // card size.
    this.boxWidthHeightPercent = LkmpUtils.coerceInFloat(value, 0.3F, 0.95F);
    super.requestLayout();
  }

  /**
   * Rebinds every slide that currently holds uniqKey. This can be more than one slide when, in
   * loop mode, the list is shorter than the child count. Slides whose stored index is outside the
   * current items are skipped.
   */
  public final void refreshByKey(final String uniqKey) {
    for (int i = 0, n = this.slides.size(); i < n; i++) {
      SlideElement element = (SlideElement) this.slides.get(i);

      if (Objects.equals(element.dataItem, uniqKey)) {
        int size = this.items.size();
        int lastIndex = element.lastIndex;
        if (lastIndex >= 0 && lastIndex < size) {
          SlideAdapter current = this.adapter;
          if (current != null) {
            current.bindCoverImage(element.view, lastIndex);
          }
        }
      }
    }

  }

  /**
   * The cover of the active item changed (a radio track's now-playing picture): its slides are
   * bound again, and the adapter reads the new cover from the track. imageUrl is not used.
   */
  public final void updateImage(final String imageUrl) {
    if (!this.items.isEmpty()) {
      refreshByKey((String) this.items.get(getActiveIndex()));
    }
  }

  /**
   * Replaces the items while keeping the active item on screen when the new list still contains
   * it. A call with an equal list and the same loop flag does nothing.
   */
  public static void setData(ArrayList list, AudioSlideView view, boolean loop) {
    boolean invalidSetData = false;
    if (!list.equals(view.items) || loop != view.infiniteLoop) {
      final int activeRawIndex = view.getActiveIndexRaw();
      final String activeItem = (String) ListUtils.getOrNull(view.toLogicalIndex(activeRawIndex), view.items);
      final int foundIndex = list.indexOf(activeItem);
      final Float pendingTarget = view.pendingTarget;
      final boolean pendingSnap = view.pendingSnap;
      int newIndex;

      // If the active item is missing or there was none, the view is reset to raw 0 with the
      // offset cleared.
      if (foundIndex < 0) {
        newIndex = 0;
      } else if (loop) {
        // Looping keeps the raw index near the old one: with the item found at 2 in a 5-item list
        // and active raw 13, the new raw index is 12.
        newIndex = wrapIndexNear(foundIndex, list.size(), activeRawIndex);
      } else {
        newIndex = foundIndex;
      }

      // Shifting the offset by (old raw - new raw) * stepPx moves the view to the new raw index
      // and keeps any fractional position. Without looping, going from old raw 7 to new 4 adds 3 *
      // stepPx.
      final int deltaIndex = activeRawIndex - newIndex;
      final float deltaPx = (float) deltaIndex * view.stepPx;
      view.items = ListUtils.toList(list);
      view.itemCount = list.size();
      view.infiniteLoop = loop;
      if (activeItem == null) {
        invalidSetData = true;
      } else if (foundIndex < 0) {
        invalidSetData = true;
      }

      if (!invalidSetData) {
        if (deltaPx != 0.0F) {
          final DragEvent currentAnimation = view.scrollAnim;
          if (currentAnimation != null) {
            currentAnimation.cancel();
          }

          // Keep the active item in place and rotate the children to match the new offset
          view.scrollOffset += deltaPx;
          view.dragOffset += deltaPx;
          // The slides are rotated from a copy because each write replaces a position that may
          // still have to be read.
          final List slidesCopy = ListUtils.toList(view.slides);

          for (int i = 0, n = slidesCopy.size(); i < n; ++i) {
            int size = slidesCopy.size();
            // Element i moves to (i + newIndex - activeRaw) mod n. With 5 slides, old raw 7 (child
            // 2) and new raw 4, it lands at child 4 = 4 mod 5, so the element showing the active
            // item keeps showing it.
            int childIndex = ((i + newIndex - activeRawIndex) % size + size) % size;
            view.slides.set(childIndex, slidesCopy.get(i));
          }
        }
      } else {
        final DragEvent currentAnimation = view.scrollAnim;
        if (currentAnimation != null) {
          currentAnimation.cancel();
        }

        view.scrollOffset = 0.0F;
      }

      // Forces updateBinds to rebind, since the raw index may be unchanged while the items differ.
      view.lastRawIndex = Integer.MIN_VALUE;
      view.updateBinds();
      view.applyTransforms();
      // The last animateTo target, moved by the same shift, is animated to again with
      // cancelVelocity and its snap flag.
      if (pendingTarget != null && foundIndex >= 0 && deltaPx != 0.0F) {
        view.animateTo(pendingTarget + deltaPx, view.cancelVelocity, pendingSnap);
      }
    }
  }

  /**
   * Takes the gesture from the children once a move exceeds touchSlop, and asks the parent not to
   * intercept. Up and cancel end any drag and are not intercepted.
   */
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    if (action == 1 || action == 3) {
      this.isDragging = false;
      return false;
    }
    boolean result;
    switch(action & 0xff) {
    case 0:
      this.lastTouchX = ev.getX();
      result = this.isDragging;
      break;
    case 1:
    case 3:
      this.isDragging = false;
      ViewParent parent2 = this.getParent();
      if (parent2 != null) {
        parent2.requestDisallowInterceptTouchEvent(false);
      }

      result = this.isDragging;
      break;
    case 2:
      float x = ev.getX();
      // dx is measured from lastTouchX, which follows each smaller move, so the slop is compared
      // per event rather than from the down point.
      float dx = Math.abs(x - this.lastTouchX);
      if (dx > this.touchSlop) {
        this.isDragging = true;
        ViewParent parent = this.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(true);
        }

        return true;
      }

      this.lastTouchX = x;
      result = this.isDragging;
      break;
    default:
      result = this.isDragging;
    }

    return result;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    int newIndex;
    switch(ev.getActionMasked()) {
    case 0:
      this.activePointerId = ev.getPointerId(0);
      float x2 = ev.getX(0);
      // The offset stays at dragOffset + x while dragging: an offset of -720 with the finger at
      // 300 gives -1020, and moving the finger to 350 shows -670.
      this.dragOffset = this.scrollOffset - x2;
      this.lastTouchX = x2;
      // Touching stops a running scroll spring, so the card stays under the finger.
      DragEvent scrollAnimator = this.scrollAnim;
      if (scrollAnimator != null) {
        scrollAnimator.cancel();
      }

      VelocityTracker previousTracker = this.velocityTracker;
      if (previousTracker != null) {
        previousTracker.recycle();
      }

      VelocityTracker obtainedTracker = VelocityTracker.obtain();
      obtainedTracker.addMovement(ev);
      this.velocityTracker = obtainedTracker;
      return true;
    case 1:
    case 3:
      if (!this.isDragging) {
        // A touch without a drag settles with velocity 100, so animateToCenter's direction rules
        // apply as for a slow rightward fling.
        this.animateToCenter(100.0F);
        return true;
      }

      if (ev.findPointerIndex(this.activePointerId) != -1) {
        VelocityTracker lastMoveTracker = this.velocityTracker;
        if (lastMoveTracker != null) {
          lastMoveTracker.addMovement(ev);
        }
      }

      VelocityTracker computeTracker = this.velocityTracker;
      if (computeTracker != null) {
        // Velocity is in pixels per second (units of 1000), limited to the lazily read maximum
        // fling, then clamped again to ±maximum fling.
        computeTracker.computeCurrentVelocity(1000, this.getMaxFling());
      }

      VelocityTracker readTracker = this.velocityTracker;
      float vel = readTracker != null ? LkmpUtils.coerceInFloat(readTracker.getXVelocity(this.activePointerId), -this.getMaxFling(), this.getMaxFling()) : 0.0F;

      VelocityTracker releaseTracker = this.velocityTracker;
      if (releaseTracker != null) {
        releaseTracker.recycle();
      }

      this.velocityTracker = null;
      this.activePointerId = -1;
      this.isDragging = false;
      ViewParent parent2 = this.getParent();
      if (parent2 != null) {
        parent2.requestDisallowInterceptTouchEvent(false);
      }

      this.animateToCenter(vel);
      return true;
    // A second finger going down is consumed without changing the active pointer.
    case 5:
      return true;
    case 6:
      int actionIndex = ev.getActionIndex();
      int droppingId = ev.getPointerId(actionIndex);
      if (droppingId == this.activePointerId) {

        // Hand the drag over to the first pointer that stays down
        if (ev.getPointerCount() > 1) {
          // The first pointer index other than the lifting one becomes active. Its offset is
          // rebased so the content does not jump, and the tracker is cleared so old samples do not
          // mix into the velocity.
          Iterator pointerIndices = LkmpUtils.rangeUntil(0, ev.getPointerCount()).iterator();

          do {
            if (!((IntRangeIterator) pointerIndices).hasNextValue) {
              throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }

            newIndex = ((IntRangeIterator) pointerIndices).nextInt();
          } while (newIndex == ev.getActionIndex());
        } else {
          newIndex = -1;
        }

        if (newIndex != -1) {
          this.activePointerId = ev.getPointerId(newIndex);
          float currentX = ev.getX(newIndex);
          this.dragOffset = this.scrollOffset - currentX;
          VelocityTracker tracker = this.velocityTracker;
          if (tracker != null) {
            tracker.clear();
          }
        }
      }
      break;
    case 2:
      newIndex = ev.findPointerIndex(this.activePointerId);
      if (newIndex != -1) {
        float currentX = ev.getX(newIndex);
        // The drag starts here at 0.8 of touchSlop from lastTouchX. dragOffset is rebased to the
        // current x so that the slop distance is not applied as a jump.
        if (!this.isDragging && Math.abs(currentX - this.lastTouchX) > this.touchSlop * 0.8F) {
          this.isDragging = true;
          this.dragOffset = this.scrollOffset - currentX;
          ViewParent parent = this.getParent();
          if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
          }
        }

        if (this.isDragging) {
          VelocityTracker moveTracker = this.velocityTracker;
          if (moveTracker != null) {
            moveTracker.addMovement(ev);
          }

          this.setScrollOffset(this.dragOffset + currentX);
        }
      }

      return true;
    default:
      return super.onTouchEvent(ev);
    }
    return true;
  }

  static {
    DEFAULT_INDEX = 0;
  }

  // Returns the raw index congruent to desired (mod size) that lies closest to current
  public static int wrapIndexNear(int desired, int size, int current) {
    // A zero or negative size throws IllegalArgumentException; the callers here only pass a
    // positive itemCount or the size of a non-empty list.
    if (size <= 0) {
      throw new IllegalArgumentException("size must be a positive integer");
    }
    // Worked case with desired 4, size 5 and current -3: wrapped is 4, and (-3 - 4) / 5 truncates
    // to -1, which is floored to -2. That gives the candidates -6 and -1, and -1 is nearer. Ties
    // pick the lower one.
    int wrapped = (desired % size + size) % size;
    int cycle = (current - wrapped) / size;
    // round the quotient toward negative infinity
    if (current - wrapped - size * cycle != 0 && ((current - wrapped ^ size) >> 31 | 1) < 0) {
      cycle--;
    }
    wrapped += cycle * size;
    int option2 = wrapped + size;
    return Math.abs(current - wrapped) <= Math.abs(current - option2) ? wrapped : option2;
  }

  public final FloatSetting getAlphaPaint() {
    return this.alphaValue;
  }

  /**
   * Only stored and returned here; dispatchDraw does not draw it.
   */
  public final Bitmap getBlurBackground() {
    return this.blurBackground;
  }

  public final void setBlurBackground(Bitmap bitmap) {
    this.blurBackground = bitmap;
  }

  public final float getBoxWidthHeightPercent() {
    return this.boxWidthHeightPercent;
  }

  public final float getCancelVelocity() {
    return this.cancelVelocity;
  }

  public final FloatSetting getCornerRadiusPxValue() {
    return this.cornerRadiusValue;
  }

  public final boolean getCoverBlurEnabled() {
    return this.coverBlurEnabled;
  }

  public final float getDEFAULT_VEL() {
    return this.defaultVelocity;
  }

  public final FloatSetting getDitherStrength() {
    return this.ditherStrengthValue;
  }

  public final Rect getDrawRect() {
    return this.drawRect;
  }

  /**
   * Replaces the rect object; onSizeChanged later writes into whichever rect is held.
   */
  public final void setDrawRect(Rect rect) {
    this.drawRect = rect;
  }

  public final Rect getDrawRectIn() {
    return this.drawRectIn;
  }

  public final float getFade() {
    return this.fade;
  }

  public final void setFade(float f) {
    this.fade = f;
  }

  public final ValueAnimator getFadeAnim() {
    return this.fadeAnim;
  }

  public final void setFadeAnim(ValueAnimator valueanimator) {
    this.fadeAnim = valueanimator;
  }

  public final FloatSetting getFadePXValue() {
    return this.fadePxValue;
  }

  public final RectF getFloatRectSave() {
    return this.floatRectSave;
  }

  public final PendingTask getGoToLauncher() {
    return this.goToLauncher;
  }

  public final int getLastRawIndex() {
    return this.lastRawIndex;
  }

  /**
   * Setting a value different from the current raw index makes the next updateBinds rebind all
   * children.
   */
  public final void setLastRawIndex(int i) {
    this.lastRawIndex = i;
  }

  public final Bitmap getNewBlur() {
    return this.newBlur;
  }

  /**
   * Sets the bitmap directly, without the cross-fade that setNewBitmap starts.
   */
  public final void setNewBlur(Bitmap bitmap) {
    this.newBlur = bitmap;
  }

  public final Bitmap getOldBlur() {
    return this.oldBlur;
  }

  public final void setOldBlur(Bitmap bitmap) {
    this.oldBlur = bitmap;
  }

  public final Paint getPaint() {
    return this.paint;
  }

  public final PendingTask getSetDataLauncher() {
    return this.setDataLauncher;
  }

  public final Rect getSrcRect() {
    return this.srcRect;
  }
}
