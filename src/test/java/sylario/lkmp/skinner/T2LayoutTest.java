/*
 * Checks how T2Layout places a header view above a list view and how it scrolls. Each test builds
 * the layout around the two views, measures it at 300 by 1000 and lays it out away from its
 * parent's origin. The test then checks child bounds and the maximum scroll. It also checks the
 * scroll position and consumed amounts after the layout's e and f methods are called.
 */
package sylario.lkmp.skinner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin's collapsing-header layout (T2Layout, inflated from skin layouts): header on top, the
 * list below at full height, and a nested scroll hides the header before the list scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class T2LayoutTest {
   /**
    * Fields are per test instance, so each test adds fresh, unparented views.
    */
   private final View header = new View(RuntimeEnvironment.getApplication());
   private final View list = new View(RuntimeEnvironment.getApplication());

   private T2Layout inflate() {
      T2Layout layout = new T2Layout(RuntimeEnvironment.getApplication(), new HashMap<>());
      // With wrap_content height and no content, the header measures to its minimum of 200 px.
      header.setMinimumHeight(200);
      layout.addView(header, new FrameLayout.LayoutParams(-1, -2));
      layout.addView(list, new FrameLayout.LayoutParams(-1, -1));
      // The measured height is 1200 = 200 header + 1000 list: the list takes the full given
      // height, not what the header leaves.
      layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
      // Placed at (20, 50), so the child bounds checked below show that children use the layout's
      // own coordinates.
      layout.layout(20, 50, 320, 50 + layout.getMeasuredHeight()); // not at its parent's origin
      return layout;
   }

   @Test
   public void placesTheHeaderAboveAFullHeightListInItsOwnCoordinates() {
      T2Layout layout = inflate();
      assertEquals(1200, layout.getMeasuredHeight());
      assertArrayEquals(new int[]{0, 0, 300, 200},
            new int[]{header.getLeft(), header.getTop(), header.getRight(), header.getBottom()});
      assertArrayEquals(new int[]{0, 200, 300, 1200},
            new int[]{list.getLeft(), list.getTop(), list.getRight(), list.getBottom()});
      // The maximum scroll equals the header height.
      assertEquals(200, layout.getMaxScroll());
   }

   @Test
   public void nestedScrollHidesTheHeaderUpToItsHeightAndRevealsItBack() {
      T2Layout layout = inflate();
      int[] consumed = new int[2];
      // Dy 150 then 100: the scroll stops at 200, so only 50 of the second 100 shows in
      // consumed[1].
      layout.e(layout, 0, 150, consumed, 0);
      assertEquals(150, layout.getScrollY());
      consumed = new int[2];
      layout.e(layout, 0, 100, consumed, 0);
      assertEquals(200, layout.getScrollY());
      assertEquals(50, consumed[1]);

      consumed = new int[2];
      // Dy -300 from a scroll of 200: the scroll goes back to 0, and -200 is recorded as consumed.
      layout.f(layout, 0, 0, 0, -300, 0, consumed);
      assertEquals(0, layout.getScrollY());
      assertEquals(-200, consumed[1]);
   }
}
