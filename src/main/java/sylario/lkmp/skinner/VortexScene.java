/*
 * Draws an animated background that follows audio levels: a stretched radial glow, a fixed field
 * of particle dots, and either 19 rings joined by spokes (VORTEX mode) or 8 wave lanes across the
 * width. On each frame while animating, onDraw reads packed levels from LKMPlayer through
 * levelFilter, eases the three band levels, advances time and phase, draws, and posts the next
 * frame. updateAnimationState starts and stops that loop from the play state, attachment,
 * visibility and window focus, pairing a GlShaders acquire or release with each change.
 * onSizeChanged sets the drawing bounds, the ring scale and the particle positions.
 */
package sylario.lkmp.skinner;

import app.worker.MediaUtils;

import app.skin.BackgroundEffect;

import kotlin.jvm.internal.Intrinsics;

import app.funnel.VisualDelayBuffer;
import app.funnel.GlShaders;

import skin.view.attr.AttributeValue;

import app.welritia.util.LkmpUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import java.util.Map;

import sylario.mp3decoder.LKMPlayer;

public final class VortexScene extends View {
  /**
   * 2048 samples covering one full sine period, filled in the static block.
   */
  public static final float[] SINE_TABLE;
  public BackgroundEffect mode;
  public final Paint linePaint;
  public final Paint bitmapPaint;
  public final Bitmap glowBitmap;
  public final Rect bounds;
  /**
   * x,y pairs for 19 rings of 30 points each, 19*30*2 = 1140 floats, with ring r starting at index
   * r*60.
   */
  public final float[] ringPoints;
  /**
   * Shared segment buffer holding 4 floats per segment; a wave lane needs 96 segments, or 384
   * floats, and a ring at most 30 outline plus 10 spoke segments, or 160, so 384 covers both.
   */
  public final float[] lineBuffer;
  /**
   * 96 particle points stored as x,y pairs, set in onSizeChanged.
   */
  public final float[] particlePositions;
  public final int[] palette;
  /**
   * Ring radius scale in pixels, set to 0.65 of the view diagonal in onSizeChanged.
   */
  public float scale;
  /**
   * Slow animation clock that advances 0.1 per second plus a term from the mid level, wrapped
   * below 1000.
   */
  public float time;
  /**
   * Outward ring offset, kept in [0, 1).
   */
  public float phase;
  public float bassLevel;
  public float midLevel;
  public float trebleLevel;
  /**
   * nanoTime of the previous frame; 0 means there is none, so the next frame uses a zero time
   * step.
   */
  public long lastFrameTime;
  public boolean playing;
  /**
   * True while the frame loop runs and GlShaders is held.
   */
  public boolean animating;
  public final VisualDelayBuffer levelFilter;

  public VortexScene(Context context, Map<String, AttributeValue> attrs) {
    super(context);
    Intrinsics.checkNotNullParameter(attrs, "attrs");
    this.mode = BackgroundEffect.VORTEX;
    this.linePaint = new Paint(1);
    // Flag 2 is FILTER_BITMAP_FLAG, which smooths the 128-pixel glow when it is stretched over the
    // view.
    this.bitmapPaint = new Paint(2);
    Paint glowPaint = (Paint)(new Paint());
    // Radial gradient centered at (56, 62) with radius 85 inside a 128x128 bitmap, so the glow
    // sits slightly left of and above center; CLAMP extends the last color into the corners.
    glowPaint.setShader(new RadialGradient(56.0F, 62.0F, 85.0F, new int[] { -15129532, -15724759, -16447465 }, new float[] { 0.0F, 0.56F, 1.0F }, Shader.TileMode.CLAMP));
    Bitmap glow = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(glow);
    cv.drawRect(0.0F, 0.0F, 128.0F, 128.0F, glowPaint);
    Intrinsics.checkNotNullExpressionValue(glow, "also(...)");
    this.glowBitmap = glow;
    this.bounds = new Rect();
    this.ringPoints = new float[1140];
    this.lineBuffer = new float[Math.max(60, 96) * 4];
    this.particlePositions = new float[192];
    this.palette = new int[] { -11356452, -10289183, -8337409, -5798657, -26920 };
    this.scale = 1.0F;
    this.levelFilter = new VisualDelayBuffer();
  }

  public final BackgroundEffect getMode() {
    return this.mode;
  }

  public final void setMode(BackgroundEffect value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.mode = value;
    this.invalidate();
  }

  public final void setPlaying(boolean p) {
    this.playing = p;
    this.updateAnimationState();
  }

  // Animates only while playing and actually visible on screen.
  public final void updateAnimationState() {
    // All five conditions must hold, and window visibility 0 is View.VISIBLE.
    boolean shouldAnimate = this.playing && this.isAttachedToWindow() && this.isShown() && this.hasWindowFocus() && this.getWindowVisibility() == 0;
    // Acts only on a change, so each acquire is matched by a single release, here or in
    // onDetachedFromWindow; resetting lastFrameTime keeps a pause out of the next time step.
    if (shouldAnimate != this.animating) {
      this.animating = shouldAnimate;
      this.lastFrameTime = 0L;
      if (shouldAnimate) {
        GlShaders.INSTANCE.acquire();
      } else {
        GlShaders.INSTANCE.release();
      }

      if (shouldAnimate) {
        // Starts the loop, which onDraw keeps running with postInvalidateOnAnimation.
        this.invalidate();
      }

    }
  }

  public final int colorFromPosition(float position) {
    // Picks a palette slot and blend: position 0.3 gives 1.5, halfway between palette[1] and
    // palette[2], and 0.9 gives 4.5, blending the last color back into the first. The input must
    // not be negative, because a negative remainder gives a negative index.
    float scaled = position % 1.0F * (float)this.palette.length;
    int index = (int)scaled;
    float blend = scaled - (float)index;
    int left = this.palette[index];
    int right = this.palette[(index + 1) % this.palette.length];
    int red = (int)((float)Color.red(left) + (float)(Color.red(right) - Color.red(left)) * blend);
    int green = (int)((float)Color.green(left) + (float)(Color.green(right) - Color.green(left)) * blend);
    int blue = (int)((float)Color.blue(left) + (float)(Color.blue(right) - Color.blue(left)) * blend);
    // Color.rgb returns an opaque color, so callers set alpha after setColor.
    return Color.rgb(red, green, blue);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.updateAnimationState();
  }

  @Override
  public final void onDetachedFromWindow() {
    // Releases only if held, then clears the state so a later attach starts fresh through
    // updateAnimationState.
    if (this.animating) {
      GlShaders.INSTANCE.release();
    }

    this.animating = false;
    this.lastFrameTime = 0L;
    super.onDetachedFromWindow();
  }

  @Override
  public final void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    this.updateAnimationState();
  }

  @Override
  public final void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    this.updateAnimationState();
  }

  @Override
  public final void onVisibilityChanged(View changedView, int visibility) {
    Intrinsics.checkNotNullParameter(changedView, "view");
    super.onVisibilityChanged(changedView, visibility);
    this.updateAnimationState();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    if (this.animating) {
      long frameTime = System.nanoTime();
      // The first frame after a start gets 0, and later gaps are capped at 0.06 seconds so a stall
      // does not make the animation jump.
      float deltaSeconds = this.lastFrameTime == 0L ? 0.0F : LkmpUtils.coerceInFloat((float)(frameTime - this.lastFrameTime) * 1.0E-9F, 0.0F, 0.06F);
      this.lastFrameTime = frameTime;
      // The levels arrive packed in one int: bass in bits 0-7, mid in bits 8-15 and treble in the
      // bits from 16 up.
      int levels = this.levelFilter.levelAt(LKMPlayer.readVisualLevels(), frameTime);
      this.bassLevel = MediaUtils.applyCurve(this.bassLevel, deltaSeconds, levels & 255);
      this.midLevel = MediaUtils.applyCurve(this.midLevel, deltaSeconds, levels >>> 8 & 255);
      this.trebleLevel = MediaUtils.applyCurve(this.trebleLevel, deltaSeconds, levels >>> 16);
      // The mid level speeds up the clock and the bass speeds up the ring flow; phase wraps at 1,
      // which moves each ring exactly one slot outward per cycle.
      this.time = (this.time + deltaSeconds * (0.1F + this.midLevel * 0.055F)) % 1000.0F;
      this.phase = (this.phase + deltaSeconds * (1.4F + this.bassLevel * 2.8F)) % 1.0F;
    }

    // The glow is stretched over bounds, which stays empty until onSizeChanged.
    canvas.drawBitmap(this.glowBitmap, null, this.bounds, this.bitmapPaint);
    Paint paint = this.linePaint;
    // setColor also sets alpha from the color, so alpha has to be set after it.
    paint.setColor(-9073995);
    paint.setAlpha(105);
    paint.setStrokeWidth(LkmpUtils.coerceInFloat((float)this.getWidth() / 620.0F, 1.0F, 2.5F));
    canvas.drawPoints(this.particlePositions, paint);
    if (this.mode == BackgroundEffect.VORTEX) {
      float widthPx = (float)this.getWidth();
      float heightPx = (float)this.getHeight();

      for(int ring = 0; ring < 19; ++ring) {
        // amount runs from 0 at the center to about 1 at the edge, and phase slides every ring
        // outward so that ring 0 reaches ring 1's place as phase nears 1. Example: ring 9 at phase
        // 0 gives amount 0.5 and falloff 0.25, so its center wanders a quarter as far as that of a
        // ring at amount 0.
        float amount = ((float)ring + this.phase) / 18.0F;
        float inverse = 1.0F - amount;
        float falloff = inverse * inverse;
        float cx = (0.5F + (0.22F * MediaUtils.tableSin(0.41F * this.time) + 0.15F * MediaUtils.tableSin(0.73F * this.time + 0.8F * amount)) * falloff) * widthPx;
        float cy = (0.49F + MediaUtils.tableSin(0.6F * amount + 0.59F * this.time) * (0.13F * falloff)) * heightPx;
        // The radius grows with amount squared and widens slightly with bass; ring 0 at phase 0
        // keeps 0.012 of scale.
        float spread = this.scale * (0.012F + (1.0F + this.bassLevel * 0.12F) * (amount * amount));
        float ease = 0.7F + this.midLevel * 0.09F;
        float coil = 0.26F * this.time + ease * falloff;

        int point;
        for(point = 0; point < 30; ++point) {
          float fraction = (float)point / 30.0F;
          float angle = coil + fraction;
          float r = spread * (1.0F + (0.055F + this.trebleLevel * 0.09F) * MediaUtils.tableSin(this.time + 5.0F * fraction + 0.8F * amount));
          // Ring r fills ringPoints[r*60] through ringPoints[r*60+59], and its y extent is
          // flattened to 0.87 of its x extent.
          this.ringPoints[ring * 60 + point * 2] = cx + r * MediaUtils.tableSin(angle + 0.25F);
          this.ringPoints[ring * 60 + point * 2 + 1] = cy + r * 0.87F * MediaUtils.tableSin(angle);
        }

        int count = 0;

        // ring outline, plus a spoke to the previous ring at every third point
        for(point = 0; point < 30; ++point) {
          int current = ring * 60 + point * 2;
          // The % 30 joins the last point back to the first, which closes the ring.
          int next = ring * 60 + (point + 1) % 30 * 2;
          this.lineBuffer[count++] = this.ringPoints[current];
          this.lineBuffer[count++] = this.ringPoints[current + 1];
          this.lineBuffer[count++] = this.ringPoints[next];
          this.lineBuffer[count++] = this.ringPoints[next + 1];
          if (ring > 0 && point % 3 == 0) {
            this.lineBuffer[count++] = this.ringPoints[current];
            this.lineBuffer[count++] = this.ringPoints[current + 1];
            // current - 60 is the same point on the previous ring, filled in the previous outer
            // pass, which is why ring 0 gets no spokes.
            this.lineBuffer[count++] = this.ringPoints[current - 60];
            this.lineBuffer[count++] = this.ringPoints[current - 60 + 1];
          }
        }

        paint.setColor(this.colorFromPosition(0.78F * amount + 0.11F * this.time));
        // Alpha fades in for the inner rings: amount 0 gives 0, amount 0.1 gives 159.5 * 0.7, or
        // 111, and amount 1 gives 245.
        int alpha = LkmpUtils.coerceInInt((int)((95.0F * amount + 150.0F) * Math.min(1.0F, 7.0F * amount)), 0, 255);
        float stroke = Math.max(1.0F, 0.0014F * widthPx + amount * widthPx * 0.002F);
        // Rings 2 to 6 get an extra pass, three times as wide and a fifth as opaque, drawn under
        // the normal one.
        if (2 <= ring && ring < 7) {
          paint.setStrokeWidth(3.0F * stroke);
          paint.setAlpha(alpha / 5);
          canvas.drawLines(this.lineBuffer, 0, count, paint);
        }

        paint.setStrokeWidth(stroke);
        paint.setAlpha(alpha);
        canvas.drawLines(this.lineBuffer, 0, count, paint);
      }
    } else {
      float heightPx = (float)this.getHeight();
      float widthPx = (float)this.getWidth();
      // 97 columns give 96 segments across the width, which fills lineBuffer exactly.
      float step = widthPx / (float)96;

      for(int lane = 0; lane < 8; ++lane) {
        float selected = (float)lane / 7.0F;
        int count = 0;
        int column = 0;

        for(float previous = 0.0F; column < 97; ++column) {
          float x = (float)column / (float)96;
          // Each lane's height adds three sine layers whose sizes follow bass, mid and treble, and
          // selected spreads the lanes' base heights from 0.36 to 0.62 of the view height.
          float carrier = 0.36F + selected * 0.26F + (0.11F + this.bassLevel * 0.14F) * MediaUtils.tableSin(this.time + 1.25F * x + 0.33F * selected);
          float mid = carrier + (0.06F + this.midLevel * 0.09F) * MediaUtils.tableSin(-1.4F * this.time + 2.6F * x + 0.5F * selected);
          float y = (mid + (0.01F + this.trebleLevel * 0.05F) * MediaUtils.tableSin(2.0F * this.time + 5.0F * x + selected)) * heightPx;
          // Column 0 only sets previous; each later column adds the segment from the column before
          // it.
          if (column > 0) {
            this.lineBuffer[count++] = step * (float)(column - 1);
            this.lineBuffer[count++] = previous;
            this.lineBuffer[count++] = (float)column * step;
            this.lineBuffer[count++] = y;
          }

          previous = y;
        }

        paint.setColor(this.colorFromPosition(0.12F * this.time + 0.7F * selected));
        float stroke = Math.max(3.0F, (float)this.getWidth() * 0.008F);
        paint.setStrokeWidth(stroke);
        // Each lane gets two passes: a wide faint stroke, then a quarter-width bright one on top
        // of it.
        paint.setAlpha(30);
        canvas.drawLines(this.lineBuffer, 0, count, paint);
        paint.setStrokeWidth(paint.getStrokeWidth() * 0.25F);
        paint.setAlpha(215);
        canvas.drawLines(this.lineBuffer, 0, count, paint);
      }
    }

    if (this.animating) {
      // Schedules the next frame, so onDraw keeps the animation running until animating is
      // cleared.
      this.postInvalidateOnAnimation();
    }

  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    this.bounds.set(0, 0, w, h);
    // Example: a 1080x1920 view has a diagonal of about 2203, giving a scale of about 1432 pixels.
    this.scale = 0.65F * (float)Math.sqrt((float)w * (float)w + (float)h * (float)h);
    int seed = 7817;

    // fixed-seed linear congruential generator, so the particles keep their places
    for(int i = 0; i < this.particlePositions.length; ++i) {
      // int arithmetic wraps modulo 2^32; the top 24 bits divided by 2^24 give a value in [0, 1),
      // scaled by the width in even slots and by the height in odd ones.
      seed = seed * 1664525 + 1013904223;
      this.particlePositions[i] = (float)(seed >>> 8) / 1.6777216E7F * (float)(i % 2 == 0 ? w : h);
    }

  }

  static {
    float[] table = new float[2048];

    for(int i = 0; i < table.length; ++i) {
      // Entry i holds sin(2*pi*i/2048).
      table[i] = (float)Math.sin((double)(i * 2) * Math.PI / (double)table.length);
    }

    SINE_TABLE = table;
  }
}
