/*
 * Turns dimension strings such as "12dp", or "50%" of a parent, into whole pixels. parseDimension
 * splits number and unit, and TypedValue.applyDimension scales the number by the display metrics.
 * The float result is cached under the exact string.
 */
package skin.view.attr;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DimensionConverter {
   /**
    * Keyed only by the string, so a size computed with one DisplayMetrics is reused with later
    * metrics; ViewAttributeSetter shares this map.
    */
   public static final HashMap cache = new HashMap();
   public static final Pattern pattern = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
   public static final Map units;

   static {
      HashMap map = new HashMap();
      // Values are the TypedValue COMPLEX_UNIT_* codes; dip and dp give the same code.
      map.put("px", 0);
      map.put("dip", 1);
      map.put("dp", 1);
      map.put("sp", 2);
      map.put("pt", 3);
      map.put("in", 4);
      map.put("mm", 5);
      units = Collections.unmodifiableMap(map);
   }

   public static int toPixels(String target, DisplayMetrics displayMetrics) {
      float size;
      if (cache.containsKey(target)) {
         Float cached = (Float)cache.get(target);
         size = cached.floatValue();
      } else {
         DimensionValue v = parseDimension(target);
         size = v.value;
         size = TypedValue.applyDimension(v.unit, size, displayMetrics);
         cache.put(target, size);
      }

      // Rounds half up: 10dp at density 2 gives 20.0 and then 20, while 0.3px rounds to 0, which
      // the next branch turns into 1.
      int v = (int)(size + 0.5F);
      int result = 0;
      if (v != 0) {
         result = v;
      } else if (size != 0.0F) {
         // never round a non-zero size down to zero
         if (size > 0.0F) {
            result = 1;
         } else {
            result = -1;
         }
      }

      return result;
   }

   public static int toPixelsOrPercent(String target, DisplayMetrics displayMetrics, ViewGroup parent, boolean isWidth) {
      int pixels;
      // A % value is that share of the parent's measured size, truncated: 50% of a 300px width
      // gives 150, so the parent must already be measured.
      if (target.endsWith("%")) {
         float baseSize = Float.parseFloat(target.substring(0, target.length() - 1));
         float parentSize = isWidth ? parent.getMeasuredWidth() : parent.getMeasuredHeight();
         pixels = (int)(baseSize / 100.0F * parentSize);
      } else {
         pixels = toPixels(target, displayMetrics);
      }

      return pixels;
   }

   public static DimensionValue parseDimension(String target) {
      Matcher matcher = pattern.matcher(target);
      if (!matcher.matches()) {
         Log.e("DimensionConverter", "Invalid number format: " + target);
         throw new NumberFormatException();
      }

      float value = Float.valueOf(matcher.group(1));
      // Units match in any case; an unknown unit throws NumberFormatException.
      String quantifier = matcher.group(3).toLowerCase();
      Object unitValue = units.get(quantifier);
      if (unitValue == null) {
         throw new NumberFormatException();
      }

      int unit = ((Integer)unitValue).intValue();
      DimensionValue data = new DimensionValue();
      data.value = value;
      data.unit = unit;
      return data;
   }
}
