/*
 * Checks that dimension strings are converted to pixels for a given screen density, and that
 * parsing rejects an unknown unit suffix.
 */
package skin.view.attr;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skin's sizes: every layout dimension of the skin pack goes through toPixels. */
@RunWith(RobolectricTestRunner.class)
public class DimensionConverterTest {
   /**
    * density, scaledDensity and xdpi all come from one factor, so dp, sp and physical units scale
    * alike, at 160 dpi per density 1.
    */
   private static DisplayMetrics metrics(float density) {
      DisplayMetrics m = new DisplayMetrics();
      m.density = density;
      m.scaledDensity = density;
      m.xdpi = 160f * density;
      return m;
   }

   @Test
   public void convertsUnitsAndRoundsHalfUpButNeverToZero() {
      // 10dp at density 3 is 30 px. " 5 PX " shows that spaces and upper-case units are accepted.
      // 0.3px becomes 1, while an exact 0 stays 0.
      assertEquals(30, DimensionConverter.toPixels("10dp", metrics(3f)));
      assertEquals(5, DimensionConverter.toPixels(" 5 PX ", metrics(3f)));
      assertEquals(1, DimensionConverter.toPixels("0.3px", metrics(1f)));
      assertEquals(0, DimensionConverter.toPixels("0px", metrics(1f)));
   }

   @Test(expected = NumberFormatException.class)
   public void rejectsAnUnknownUnit() {
      DimensionConverter.parseDimension("12furlongs");
   }
}
