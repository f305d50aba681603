/*
 * Gives a vertically nested scroll an elastic edge by moving this container through translationY
 * and springing it back to zero. When the child scroller passes an edge, onScrollConsumed turns
 * the leftover distance into more offset, or into a spring for type 1 scrolls. onScrollStep first
 * spends scroll that runs back toward rest on reducing the offset. onNestedPreFling and springBack
 * start springs whose listeners feed back through the apply* statics. Shared state is
 * edgeAnimation, the one spring kept at a time and cancelled before a new one is made, and state,
 * which onNestedPreFling sets and onScrollEndView reads to decide on a spring back.
 */
package sylario.lkmp.skinner;

import skin.view.attr.AttributeValue;

import app.skin.BounceDragListener;
import bounce.BounceOffsets;
import app.skin.BounceSettleListener;
import app.skin.FillMode;

import app.animation.SpringMotion;

import scroll.NestedScrollHandler;

import app.welritia.util.LkmpUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public final class BounceNestedScrollContainer extends FrameLayout implements NestedScrollHandler {

   public SpringMotion edgeAnimation;
   public final String TAG;
   public FillMode state;
   public int startRubberVelocity;
   public final float velCoeff;
   public boolean nonTouchAnimation;

   public BounceNestedScrollContainer(Context context) {
      this(context, (AttributeSet) null);
   }

   public BounceNestedScrollContainer(Context context, AttributeSet attrs) {
      super(context, attrs);

      this.TAG = "BCV";
      this.state = FillMode.NONE;
      ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
      this.velCoeff = 100.0f;
   }

   public BounceNestedScrollContainer(Context context, Map<String, AttributeValue> a) {
      this(context, (AttributeSet) null);
   }

   public final void setOverScrollFilling(boolean filling) {
   }

   // Spring update callbacks: apply the animated offset compressed to the container height
   public static void applyStretchOffset(BounceNestedScrollContainer container, float stretchOffsetAccumulated) {
      container.setTranslationY(BounceOffsets.compressBounceOffset(stretchOffsetAccumulated, container.getDim()));
   }

   /**
    * Same height-compressed mapping as applyStretchOffset; the three entry points differ only in
    * which spring calls them.
    */
   public static void applyFlingStretchOffset(BounceNestedScrollContainer container, float stretchOffsetAccumulated) {
      container.setTranslationY(BounceOffsets.compressBounceOffset(stretchOffsetAccumulated, container.getDim()));
   }

   public static void applyEdgeStretchOffset(BounceNestedScrollContainer container, float stretchOffsetAccumulated) {
      container.setTranslationY(BounceOffsets.compressBounceOffset(stretchOffsetAccumulated, container.getDim()));
   }

   // Height used for the bounce compression, never below 1
   private int getDim() {
      int height = getHeight();
      // Before layout the height is 0, so 1 keeps the compress and expand helpers from ever being
      // given a zero height.
      if (height < 1) {
         return 1;
      }
      return height;
   }

   @Override
   public boolean acceptScroll(View child, View target, int direction) {
      // Turns off the target's own over-scroll effect so only this container's bounce shows, and
      // accepts only vertical nested scrolls; horizontal ones pass by.
      target.setOverScrollMode(View.OVER_SCROLL_NEVER);
      return (direction & View.SCROLL_AXIS_VERTICAL) != 0;
   }

   @Override
   public void onScrollAccepted(View child, View target, int axes, int type) {
   }

   @Override
   public void onScrollEndGroup(ViewGroup target, int type, int currentDirection) {
   }

   @Override
   public void onScrollEndView(View target, int type) {
      // Any leftover offset outside a fling-filling state springs back at once.
      // FILLING_ANTI_GRAVITY never springs back here because onNestedPreFling already started its
      // spring.
      if (getTranslationY() != 0f && this.state != FillMode.FILLING_GRAVITY && this.state != FillMode.FILLING_ANTI_GRAVITY) {
         springBack();
         return;
      }
      // Under FILLING_GRAVITY the spring back waits for the end of the type 1 scroll, so the
      // child's fling runs first.
      if (getTranslationY() != 0f && type == 1 && this.state == FillMode.FILLING_GRAVITY) {
         springBack();
      }
   }


   @Override
   public void onScrollStep(ViewGroup target, int dx, int dy, int[] consumed, int type) {
      // Equal signs mean dy moves the offset back toward zero, e.g. offset +12 with dy +5.
      float signIntent = Math.signum(getTranslationY());
      float signCurrent = Math.signum((float) dy);
      // Every step cancels the running spring, so new scroll input takes over from any animation.
      if (edgeAnimation != null) {
         edgeAnimation.cancel();
      }
      edgeAnimation = null;

      // Type 1 scroll heading back to rest reduces the offset linearly by dy, with no compression.
      if (dy != 0 && type == 1 && getTranslationY() != 0f && signIntent == signCurrent) {
         // just do it, no filters applied
         float doOffsetAcc = getTranslationY() + -dy;

         // Crossing zero clamps at 0 and consumes only the offset: translation 10, dy 25 gives
         // -15, so 10 is consumed and 15 is left for the child.
         if (getTranslationY() > 0 && doOffsetAcc < 0) {

            int consumedFor = (int) Math.abs(getTranslationY());
            consumed[1] += consumedFor;
            setTranslationY(0f);

            if (state != FillMode.NONE) {
               state = FillMode.NONE;
            }
            return;
         } else if (getTranslationY() < 0 && doOffsetAcc > 0) {

            // Mirror case with negative values: translation -10, dy -25 adds -10 to consumed[1].
            float amount = Math.abs(getTranslationY());
            consumed[1] -= (int) amount;
            setTranslationY(0f);

            if (state != FillMode.NONE) {
               state = FillMode.NONE;
            }
            return;
         } else {
            setTranslationY(getTranslationY() + -dy);
            consumed[1] += dy;
            return;
         }

      }

      // Touch scrolling works in the expanded space: it expands the offset, moves it by dy toward
      // zero, clamps at 0, and compresses again. There is no sign check, so a dy away from zero
      // grows the raw distance here instead.
      if (getTranslationY() != 0f && type != 1) {
         float signOffset = Math.signum(getTranslationY());
         float calcRelativeBounceOffsetPrev = BounceOffsets.expandBounceOffset(Math.abs(getTranslationY()), getDim());

         float calcRelativeBounceOffset = getTranslationY() > 0 ? calcRelativeBounceOffsetPrev - dy : calcRelativeBounceOffsetPrev + dy;

         calcRelativeBounceOffset = calcRelativeBounceOffset < 0 ? 0f : calcRelativeBounceOffset;
         float meantBounce = calcRelativeBounceOffset;
         float computedBounce = BounceOffsets.compressBounceOffset(meantBounce, getDim());


         float doOffsetAcc = signOffset * computedBounce;


         if (getTranslationY() > 0 && doOffsetAcc < 0) {

            int consumedFor = (int) Math.abs(doOffsetAcc - getTranslationY()) * (dy > 0 ? 1 : -1);
            setTranslationY(0f);
            consumed[1] += consumedFor;

            return;
         } else if (getTranslationY() < 0 && doOffsetAcc > 0) {

            int consumedFor = (int) Math.abs(doOffsetAcc - getTranslationY()) * (dy > 0 ? 1 : -1);
            setTranslationY(0f);
            consumed[1] += consumedFor;

            return;
         } else {
            setTranslationY(doOffsetAcc);


            // All of dy counts as consumed even though the translation moved only by the
            // compressed amount.
            consumed[1] += dy;
         }


      }
   }


   @Override
   public void onScrollConsumed(
      ViewGroup target,
      int deltaXUnconsumed,
      int deltaXRemaining,
      int deltaYUnconsumed,
      int deltaYRemaining,
      int type,
      int[] consumed
   ) {
      // Leftover distance from a type 1 scroll becomes a single spring. The nonTouchAnimation
      // guard, never cleared in this class, stops later leftovers from restarting it.
      if (deltaYRemaining != 0 && type == 1) {
         if (nonTouchAnimation) return;

         // deltaYRemaining 20 with deltaXRemaining 0 gives 20×90×1.5 = 2700, signed by the
         // multiplier -1 to -2700.
         float fallingVel = Math.abs(deltaXRemaining + deltaYRemaining) * 90 * 1.5f;
         int multiplier = Integer.signum(deltaYRemaining) * -1;

         if (edgeAnimation != null) {
            edgeAnimation.cancel();
         }
         nonTouchAnimation = true;

            edgeAnimation = LkmpUtils.createSpring(
               BounceOffsets.expandBounceOffset(Math.abs((float) deltaYRemaining), getDim()) * (float) multiplier, 0f,
               (fallingVel * multiplier), 1f,
               120.0f,
               new BounceDragListener(this, 2)
            );
            edgeAnimation.addEndListener(new BounceSettleListener(this, 2));
            edgeAnimation.start();

      } else {
         // Touch overscroll: expand the current offset, add |deltaYRemaining|, and compress. The
         // sign is opposite to the delta, so -30 gives a positive offset. All of the remainder is
         // reported consumed.
         if (edgeAnimation != null) {
            edgeAnimation.cancel();
         }
         edgeAnimation = null;
         startRubberVelocity = 0;

         if (deltaYRemaining != 0) {

            state = FillMode.NONE;
            int multiplier = Integer.signum(deltaYRemaining) * -1;
            setTranslationY(BounceOffsets.compressBounceOffset(BounceOffsets.expandBounceOffset(Math.abs(getTranslationY()), getDim()) + Math.abs(deltaYRemaining), getDim()) * multiplier);
            consumed[1] += deltaYRemaining;
         }
      }
   }

   @Override
   public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
      // Equal signs of velocity and offset mean the fling heads toward rest. Opposite signs mean
      // it pushes further out.
      float signVelocity = Math.signum(velocityY);
      float translateSign = Math.signum(getTranslationY());
      // Reset on every fling; with no offset it stays NONE and the fling passes to super
      // unchanged.
      state = FillMode.NONE;
      if (getTranslationY() != 0f) {
         // A fling away from rest is consumed by a spring that starts from the expanded offset
         // with reversed velocity.
         if (signVelocity != translateSign) {
            state = FillMode.FILLING_ANTI_GRAVITY;
            if (edgeAnimation != null) {
               edgeAnimation.cancel();
            }


               float expandBounceOffset = BounceOffsets.expandBounceOffset(getTranslationY(), getDim());


               edgeAnimation = LkmpUtils.createSpring(expandBounceOffset, 0f, velocityY * -1, 1f, 160f, new BounceDragListener(this, 0));
               edgeAnimation.addEndListener(new BounceSettleListener(this, 0));
               edgeAnimation.start();


            return true;
         } else {
            // A weak fling toward rest also springs back and is consumed. With offset 50 the limit
            // is 200: velocity 150 springs, while 300 sets FILLING_GRAVITY and goes to super.
            if (Math.abs(velocityY) < Math.abs(getTranslationY() * 4)) {

               float expandBounceOffset = BounceOffsets.expandBounceOffset(getTranslationY(), getDim());
               if (edgeAnimation != null) {
                  edgeAnimation.cancel();
               }


               edgeAnimation = LkmpUtils.createSpring(expandBounceOffset, 0f, velocityY * -1, 1f, 160f, new BounceDragListener(this, 1));
               edgeAnimation.addEndListener(new BounceSettleListener(this, 1));
               edgeAnimation.start();


               return true;
            } else {
               state = FillMode.FILLING_GRAVITY;
            }

         }
      }
      return super.onNestedPreFling(target, velocityX, velocityY);
   }

   @Override
   public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
      return super.onNestedFling(target, velocityX, velocityY, consumed);
   }

   public final void springBack() {
      // Initial velocity is four times the offset, pointed at zero: translation 30 gives -120.
      // Unlike the fling springs, this one starts from the raw translation, not the expanded one.
      float direction = -1f * Math.signum(getTranslationY());
      float maxDistance = Math.abs(getTranslationY()) * 4;
      if (edgeAnimation != null) {
         edgeAnimation.cancel();
      }


         edgeAnimation = LkmpUtils.createSpring(
            getTranslationY(), 0f,
            (maxDistance * direction), 1f,
            280.0f,
            new BounceDragListener(this, 3)
         );
         edgeAnimation.addEndListener(new BounceSettleListener(this, 3));
         edgeAnimation.start();

   }

   public final SpringMotion getEdgeAnimation() {
      return edgeAnimation;
   }

   public final boolean getNonTouchAnimation() {
      return nonTouchAnimation;
   }

   public final int getStartRubberVelocity() {
      return startRubberVelocity;
   }

   public final FillMode getState() {
      return state;
   }

   public final String getTAG() {
      return TAG;
   }

   public final float getVelCoeff() {
      return velCoeff;
   }

   /**
    * Replaces the reference without cancelling the previous spring.
    */
   public final void setEdgeAnimation(SpringMotion edgeAnimation) {
      this.edgeAnimation = edgeAnimation;
   }

   public final void setNonTouchAnimation(boolean nonTouchAnimation) {
      this.nonTouchAnimation = nonTouchAnimation;
   }

   public final void setStartRubberVelocity(int startRubberVelocity) {
      this.startRubberVelocity = startRubberVelocity;
   }

   public final void setState(FillMode state) {
      this.state = state;
   }
}
