/*
 * Drives a panel inside a parent view: a dim overlay that fades in and out, and a header view that
 * slides up over a list of MenuItem rows or over one ViewController's view. Content requests that
 * come before bindViews has looked up the child views are held as one pending DispatchTask and run
 * when binding finishes. show and hide share fadeAnimator, cancelling any running fade before
 * starting a new one. listOffset, the height of the built list, is how far the header slides.
 */
package app.player;

import app.settings.ClickHandler;
import app.skin.ClickDispatcher;
import app.skin.CurveInterpolator;
import app.worker.DispatchTask;
import app.worker.ViewController;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import sylario.lkmp.space.window.SControl;

public final class OverlayPanel {
   public final ViewGroup root;
   public final Context context;
   /**
    * Starts at 1 and the constructor replaces it with the screen's densityDpi. showList uses it to
    * turn MenuItem sizes from dp into pixels.
    */
   public int density;
   public final int transparentColor;
   public final int dimColor;
   public ViewGroup contentContainer;
   public View overlayView;
   public ViewGroup listContainer;
   public ViewGroup parentContainer;
   public View headerView;
   public ValueAnimator fadeAnimator;
   /**
    * Holds the parent view group weakly. Once content is ready, showList and showController
    * dereference it, so it must be set and still reachable by then.
    */
   public WeakReference parentRef;
   /**
    * Holds at most one deferred content request. A second showList or showController before
    * bindViews is ignored, so the first request wins.
    */
   public Runnable pendingAction;
   public boolean contentReady;
   public final CurveInterpolator interpolator;
   public int headerColor;
   public int itemColor;
   public int dividerColor;
   public int selectedColor;
   /**
    * Sum of the row heights built by showList, with extra space after the last row. show and hide
    * use it as the header's hidden translation.
    */
   public int listOffset;
   public ViewController currentItem;
   public boolean shown;
   public boolean forceState;

   public OverlayPanel(Context context, ViewGroup root) {
      super();
      this.context = context;
      this.root = root;
      this.density = 1;
      this.transparentColor = Color.argb(0, 0, 0, 0);
      this.dimColor = Color.argb(153, 0, 0, 0);
      this.overlayView = null;
      this.listContainer = null;
      this.fadeAnimator = null;
      this.headerView = null;
      this.pendingAction = null;
      this.contentReady = false;
      this.interpolator = new CurveInterpolator(1);
      this.headerColor = -65794;
      this.itemColor = -1381912;
      this.dividerColor = -5197388;
      this.selectedColor = -15188012;
      this.listOffset = 0;
      this.currentItem = null;
      this.shown = false;
      this.forceState = false;
      this.density = context.getResources().getDisplayMetrics().densityDpi;
   }

   // The names the start-up code and the dispatch tasks use for the root, the attached panel and
   // the two kinds of content.
   public final View getAnchorView() {
      return this.root;
   }

   public final WeakReference getRootRef() {
      return this.parentRef;
   }

   public final void setRootRef(WeakReference ref) {
      this.parentRef = ref;
   }

   public final ViewGroup getRootGroup() {
      return this.parentContainer;
   }

   public final void setRootGroup(ViewGroup group) {
      this.parentContainer = group;
   }

   public final ViewGroup getPanel() {
      return this.contentContainer;
   }

   public final void setPanel(ViewGroup panel) {
      this.contentContainer = panel;
   }

   public final void bindPanel() {
      bindViews();
   }

   public final boolean isOpen() {
      return this.shown;
   }

   public final void setTracks(ArrayList menuItems) {
      showList(menuItems);
   }

   public final void open(ViewController controller) {
      showController(controller);
   }

   public final void showContent(ViewController controller) {
      showController(controller);
   }

   public final void showList(ArrayList<MenuItem> menuItems) {
      if (!this.contentReady) {
         if (this.pendingAction == null) {
            this.pendingAction = new DispatchTask(this, menuItems, 8);
         }

      } else {
         // Releases the previous controller before clearing the views, so a controller is never
         // left bound to views that are gone.
         if (this.currentItem != null) {
            this.currentItem.release();
            this.currentItem = null;
         }

         this.listContainer.removeAllViews();
         SControl hdrView = (SControl)this.contentContainer.findViewById(2131034239);
         hdrView.setBackgroundColor(this.headerColor);
         ((TextView)hdrView.getChildAt(0)).setTextColor(this.selectedColor);
         this.listOffset = 0;

         for(int i = 0; i < menuItems.size(); ++i) {
            MenuItem item = (MenuItem)menuItems.get(i);
            SControl row = (SControl)LayoutInflater.from(this.context).inflate(2131165222, null, false);
            float size = item.size;
            // Converts dp to pixels. For example, a 46 dp row at 480 dpi gives 480 / 160 × 46 =
            // 138 px.
            int height = (int)((float)this.density / 160.0F * size);
            row.setTag(Integer.valueOf(i));
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, height);
            // Rows are stacked inside a FrameLayout by their top margins, each one placed at the
            // running offset.
            params.setMargins(0, this.listOffset, 0, 0);
            row.setLayoutParams(params);
            this.listOffset += height;
            row.setBackgroundColor(this.itemColor);
            row.setDivider(this.dividerColor, 1, 0, 0);
            TextView title = (TextView)row.findViewById(2131034203);
            title.setText(item.title);
            // items left at the default color take the panel's selected color
            int color = item.color;
            if (color == -15188012) {
               color = this.selectedColor;
            }
            title.setTextColor(color);
            // The last row loses its divider, and its height is added to listOffset a second time,
            // plus 30. Three 46 dp rows at 160 dpi give 46 × 4 + 30 = 214.
            if (i == menuItems.size() - 1) {
               row.setDivider(0, 0, 0, 0);
               this.listOffset += height + 30;
            }

            row.setOnClickListener(new ClickHandler(this, item, 1));
            this.listContainer.addView(row);
         }

         // Keeps the panel as the parent's last child so it draws on top. It is removed and
         // re-added only when it is not already last.
         ViewGroup vp = (ViewGroup)this.parentRef.get();
         if (this.contentContainer != null) {
            View last = vp.getChildAt(vp.getChildCount() - 1);
            ViewGroup container = this.contentContainer;
            if (last != container) {
               vp.removeView(container);
               vp.addView(this.contentContainer);
            }
         }
      }
   }

   public final void showController(ViewController controller) {
      if (!this.contentReady) {
         if (this.pendingAction == null) {
            this.pendingAction = new DispatchTask(this, controller, 9);
         }

      } else {
         if (this.currentItem != null) {
            this.currentItem.release();
            this.currentItem = null;
         }

         this.listContainer.removeAllViews();
         Context context = this.context;
         // The controller inflates its view against listContainer and the view is wrapped in a
         // divider-less row. bindView runs only after the wrapper is attached, and the controller
         // is kept so the next content or hide can release it.
         View view = controller.inflateView(LayoutInflater.from(context), this.listContainer);
         SControl wrapper = (SControl)LayoutInflater.from(context).inflate(2131165223, null, false);
         wrapper.setBackgroundColor(this.itemColor);
         wrapper.setDivider(0, 0, 0, 0);
         wrapper.addView(view);
         this.listContainer.addView(wrapper);
         controller.bindView(view);
         this.currentItem = controller;
         ViewGroup vp = (ViewGroup)this.parentRef.get();
         View container = this.contentContainer;
         if (container != null) {
            SControl hdrView = (SControl)container.findViewById(2131034239);
            hdrView.setBackgroundColor(this.headerColor);
            ((TextView)hdrView.getChildAt(0)).setTextColor(this.selectedColor);
            View last = vp.getChildAt(vp.getChildCount() - 1);
            ViewGroup current = this.contentContainer;
            if (last != current) {
               vp.removeView(current);
               vp.addView(this.contentContainer);
            }
         }
      }
   }

   public final void hide() {
      // Listeners are removed before cancelling, so the old fade's end callback cannot hide the
      // panel or clear fadeAnimator after the new fade has started.
      if (this.fadeAnimator != null) {
         this.fadeAnimator.removeAllListeners();
         this.fadeAnimator.cancel();
         this.fadeAnimator = null;
      }

      this.shown = false;
      this.contentContainer.setClickable(false);
      this.contentContainer.setFocusable(false);
      // After a show with forceState there is no dim backdrop, so this fade runs from transparent
      // to transparent. It only serves to hide the panel when it ends.
      if (this.forceState) {
         this.fadeAnimator = ValueAnimator.ofArgb(new int[]{this.transparentColor, this.transparentColor});
      } else {
         this.fadeAnimator = ValueAnimator.ofArgb(new int[]{this.dimColor, this.transparentColor});
      }

      this.fadeAnimator.addUpdateListener(new BackgroundColorUpdater(this, 0));
      this.fadeAnimator.setDuration(200L);
      // VisibilityAnimatorListener mode 0 sets the content container to GONE when the 200 ms fade
      // ends.
      this.fadeAnimator.addListener(new VisibilityAnimatorListener(this, 0));
      this.fadeAnimator.start();
      this.headerView.animate().setDuration(370L);
      // The header slides back down by listOffset over 370 ms.
      this.headerView.animate().translationY((float)this.listOffset);
      if (this.currentItem != null) {
         this.currentItem.release();
         this.currentItem = null;
      }
   }

   public final void bindViews() {
      // The flag is set before the pending request runs, because showList and showController build
      // content only when it is true. setPanel must have been called first, since the lookups read
      // contentContainer's children.
      this.contentReady = true;
      this.overlayView = this.contentContainer.findViewById(2131034297);
      this.listContainer = (ViewGroup)this.contentContainer.findViewById(2131034221);
      this.headerView = this.contentContainer.findViewById(2131034220);
      ((FrameLayout.LayoutParams)this.headerView.getLayoutParams()).setMargins(0, 0, 0, 0);
      this.overlayView.setOnClickListener(new ClickDispatcher(3, this));
      Runnable pending = this.pendingAction;
      if (pending != null) {
         pending.run();
         this.pendingAction = null;
      }
   }

   public final void show(boolean forceState) {
      this.shown = true;
      this.forceState = forceState;
      this.headerView.animate().cancel();
      if (this.fadeAnimator != null) {
         this.fadeAnimator.removeAllListeners();
         this.fadeAnimator.cancel();
         this.fadeAnimator = null;
      }

      this.contentContainer.setClickable(true);
      this.contentContainer.setFocusable(true);
      this.contentContainer.requestLayout();
      this.contentContainer.invalidate();
      // Without forceState the backdrop fades from transparent to dim over 200 ms. With forceState
      // there is no fade and the overlay is set transparent below.
      if (!forceState) {
         this.fadeAnimator = ValueAnimator.ofArgb(new int[]{this.transparentColor, this.dimColor});
         this.fadeAnimator.addUpdateListener(new BackgroundColorUpdater(this, 1));
         this.fadeAnimator.setDuration(200L);
         this.fadeAnimator.addListener(new VisibilityAnimatorListener(this, 1));
         this.fadeAnimator.start();
      }

      // The header starts listOffset pixels below its resting place and animates to 0 over 370 ms
      // using the panel's curve. It is placed before the container becomes visible.
      this.headerView.setTranslationY((float)this.listOffset);
      this.contentContainer.setVisibility(0);
      this.headerView.animate().setDuration(370L);
      this.headerView.animate().setInterpolator(this.interpolator);
      this.headerView.animate().translationY(0.0F);
      if (forceState) {
         this.overlayView.setBackgroundColor(0);
      }

   }
}
