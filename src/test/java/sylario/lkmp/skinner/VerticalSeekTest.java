package sylario.lkmp.skinner;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import skin.view.attr.AttributeValue;

/**
 * The skin's vertical band slider (VerticalSeek, inflated with its "app:hs_*" attributes): a touch
 * maps to a level clamped to the track, a level places the bar above or below the centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VerticalSeekTest {
   private static VerticalSeek inflate() {
      Map<String, AttributeValue> attrs = new HashMap<>();
      attrs.put("app:hs_point", new AttributeValue(0, "#ff0000"));
      attrs.put("app:hs_text_left", new AttributeValue(0, "1k"));
      VerticalSeek seek = new VerticalSeek(RuntimeEnvironment.getApplication(), attrs);
      seek.layout(0, 0, 100, 260); // padding 30 px at 480 dpi: the track runs from 30 to 230
      return seek;
   }

   private static float touch(VerticalSeek seek, int action, float y) {
      seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
      return seek.getCurrentProgress();
   }

   @Test
   public void touchMapsTheTrackFromMaxAtTheTopToZeroAtTheBottom() {
      VerticalSeek seek = inflate();
      assertEquals("1k", seek.getBottomText());
      assertEquals(Color.RED, seek.pointPaint.getColor());
      assertEquals(30f, touch(seek, MotionEvent.ACTION_DOWN, 30), 0.001f);
      assertEquals(15f, touch(seek, MotionEvent.ACTION_MOVE, 130), 0.001f);
      assertEquals(0f, touch(seek, MotionEvent.ACTION_MOVE, 500), 0.001f);
      assertEquals(30f, touch(seek, MotionEvent.ACTION_MOVE, -20), 0.001f);
      assertEquals(30f, touch(seek, MotionEvent.ACTION_UP, 130), 0.001f);
   }

   @Test
   public void aLevelGrowsTheBarFromTheCentre() {
      VerticalSeek seek = inflate();
      seek.setProgressValue(5); // +5 of ±15: a third of the half track (100 px) above the centre
      assertEquals(130f - 100f / 3, seek.getRectProgress().top, 0.01f);
      assertEquals(130f, seek.getRectProgress().bottom, 0.001f);
      seek.setProgressValue(-15);
      assertEquals(130f, seek.getRectProgress().top, 0.001f);
      assertEquals(230f, seek.getRectProgress().bottom, 0.001f);
   }
}
