/*
 * Applies one string value to a view property chosen by kind, which is fixed at construction. Each
 * kind is one branch of a single switch. Most branches check the view's class first and leave
 * other views untouched. Values that match nothing either fall back to a default or leave the
 * property as it was.
 */
package skin.view.attr;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Locale;

import sylario.lkmp.skinner.c.designText;

public final class ViewAttributeSetter implements AttributeSetter {
   public final int kind;

   public ViewAttributeSetter(int kind) {
      this.kind = kind;
   }

   @Override
   public final void apply(View view, String value, ArrayMap arrayMap) {
      switch (this.kind) {
         case 0:
             // Matched by hashCode then equals: 2, 3 and 4 are View.TEXT_ALIGNMENT_TEXT_START,
             // TEXT_END and CENTER, and text start is used for any value that fails equals or
             // matches no case.
             switch (value.hashCode()) {
                 case -1417863058:
                     if (value.equals("textEnd")) {
                         view.setTextAlignment(3);
                     } else {
                         view.setTextAlignment(2);
                     }
                     return;
                 case -1364013995:
                     if (value.equals("center")) {
                         view.setTextAlignment(4);
                     } else {
                         view.setTextAlignment(2);
                     }
                     return;
                 case -1048657099:
                     view.setTextAlignment(2);
                     return;
                 case 3317767:
                     view.setTextAlignment(2);
                     return;
                 case 108511772:
                     if (value.equals("right")) {
                         view.setTextAlignment(3);
                     } else {
                         view.setTextAlignment(2);
                     }
                     return;
                 default:
                     view.setTextAlignment(2);
                     return;
             }

         case 1:
             if (view instanceof TextView) {
                 // END is kept for any value not equal to middle, start or marquee.
                 TextUtils.TruncateAt at = TextUtils.TruncateAt.END;
                 switch (value.hashCode()) {
                     case -1074341483:
                         if (value.equals("middle")) {
                             at = TextUtils.TruncateAt.MIDDLE;
                         }
                         break;
                     case 100571:
                         break;
                     case 109757538:
                         if (value.equals("start")) {
                             at = TextUtils.TruncateAt.START;
                         }
                         break;
                     case 839444514:
                         if (value.equals("marquee")) {
                             at = TextUtils.TruncateAt.MARQUEE;
                         }
                 }

                 ((TextView)view).setEllipsize(at);
             }
             return;
         case 2:
             // The value is ignored; any TextView is made single-line.
             if (view instanceof TextView) {
                 ((TextView)view).setSingleLine();
             }
             return;
         case 3:
             // The hint is set only on EditText views.
             if (view instanceof EditText) {
                 ((EditText)view).setHint(value);
             }
             return;
         case 4:
             // The value is ignored. ScrollView only gets its vertical bar enabled, while
             // NestedScrollView and RecyclerView also get style 0x02000000,
             // SCROLLBARS_OUTSIDE_OVERLAY.
             if (view instanceof ScrollView) {
                 ((ScrollView)view).setVerticalScrollBarEnabled(true);
             } else if (view instanceof NestedScrollView) {
                 ((NestedScrollView)view).setVerticalScrollBarEnabled(true);
                 ((NestedScrollView)view).setScrollBarStyle(33554432);
             } else if (view instanceof RecyclerView) {
                 ((RecyclerView)view).setVerticalScrollBarEnabled(true);
                 ((RecyclerView)view).setScrollBarStyle(33554432);
             }
             return;
         case 5:
             if (view instanceof TextView) {
                 // 0 means no match and leaves the input type as it was; 2 is TYPE_CLASS_NUMBER, 3
                 // TYPE_CLASS_PHONE, and 33 TYPE_CLASS_TEXT with the email address variation.
                 Integer inputType = 0;
                 switch (value.hashCode()) {
                     case -1034364087:
                         if (value.equals("number")) {
                             inputType = 2;
                         }
                         break;
                     case 106642798:
                         if (value.equals("phone")) {
                             inputType = 3;
                         }
                         break;
                     case 1727340165:
                         if (value.equals("textEmailAddress")) {
                             inputType = 33;
                         }
                 }

                 int resolvedType = inputType;
                 if (resolvedType > 0) {
                     ((TextView)view).setInputType(resolvedType);
                 }
             }
             return;
         case 6:
             // Case-insensitive: gone gives View.GONE (8), invisible View.INVISIBLE (4), and
             // anything else VISIBLE (0), so an unknown value shows the view.
             String vl = value.toLowerCase(Locale.getDefault());
             int visibility = vl.equals("gone") ? 8 : (vl.equals("invisible") ? 4 : 0);
             view.setVisibility(visibility);
             return;
         case 7:
             // Only the exact lowercase "true" makes the view clickable; anything else, "True"
             // included, makes it not clickable.
             view.setClickable(value.equals("true"));
             return;
         case 8:
             // An existing tag wins; the value is stored only when no tag is set.
             if (view.getTag() == null) {
                 view.setTag(value);
             }
             return;
         case 9:
             if (view instanceof ImageView) {
                 ImageView image = (ImageView)view;
                 // Starts from the current scale type, so an unmatched value leaves it as is. The
                 // value is lowercased first, so "centerCrop" and "CENTERCROP" both match
                 // "centercrop".
                 ImageView.ScaleType scaleType = image.getScaleType();
                 Locale locale = Locale.getDefault();
                 String lowerValue = value.toLowerCase(locale);
                 switch (lowerValue) {
                     case "center":
                         scaleType = ImageView.ScaleType.CENTER;
                         break;
                     case "centercrop":
                         scaleType = ImageView.ScaleType.CENTER_CROP;
                         break;
                     case "center_inside":
                         scaleType = ImageView.ScaleType.CENTER_INSIDE;
                         break;
                     case "fit_end":
                         scaleType = ImageView.ScaleType.FIT_END;
                         break;
                     case "fitcenter":
                         scaleType = ImageView.ScaleType.FIT_CENTER;
                         break;
                     case "fitxy":
                         scaleType = ImageView.ScaleType.FIT_XY;
                         break;
                     case "fit_start":
                         scaleType = ImageView.ScaleType.FIT_START;
                         break;
                     case "matrix":
                         scaleType = ImageView.ScaleType.MATRIX;
                 }

                 image.setScaleType(scaleType);
             }
             return;
         case 10:
             // Exactly "vertical" gives LinearLayout.VERTICAL (1); anything else gives horizontal
             // (0).
             if (view instanceof LinearLayout) {
                 ((LinearLayout)view).setOrientation(value.equals("vertical") ? 1 : 0);
             }
             return;
         case 11:
             if (view instanceof TextView) {
                 ((TextView)view).setText(value);
             }
             return;
         case 12:
             if (view instanceof TextView) {
                 TextView textView = (TextView)view;
                 // Shares DimensionConverter's string-keyed cache, so each distinct string is
                 // parsed once; a malformed string makes parseDimension throw
                 // NumberFormatException.
                 DisplayMetrics dm = textView.getResources().getDisplayMetrics();
                 HashMap cache = DimensionConverter.cache;
                 float size;
                 if (cache.containsKey(value)) {
                     size = (Float)cache.get(value);
                 } else {
                     DimensionValue dimension = DimensionConverter.parseDimension(value);
                     size = TypedValue.applyDimension(dimension.unit, dimension.value, dm);
                     cache.put(value, size);
                 }
                 // Unit 0 is COMPLEX_UNIT_PX because size is already in pixels; unlike toPixels,
                 // the float is not rounded.
                 textView.setTextSize(0, size);
             }
             return;
         case 13:
             // Boolean.valueOf ignores case, so "TRUE" turns padding on and any other string turns
             // it off.
             if (view instanceof TextView) {
                 ((TextView)view).setIncludeFontPadding(Boolean.valueOf(value));
             }
             return;
         case 14:
             if (view instanceof TextView) {
                 // Exact, case-sensitive names map to EditorInfo IME_ACTION_* codes (DONE 6, GO 2,
                 // NEXT 5, NONE 1, PREVIOUS 7, SEARCH 3, SEND 4); any other value leaves the
                 // options as they were.
                 switch (value) {
                     case "actionDone":
                         ((TextView)view).setImeOptions(6);
                         break;
                     case "actionGo":
                         ((TextView)view).setImeOptions(2);
                         break;
                     case "actionNext":
                         ((TextView)view).setImeOptions(5);
                         break;
                     case "actionNone":
                         ((TextView)view).setImeOptions(1);
                         break;
                     case "actionPrevious":
                         ((TextView)view).setImeOptions(7);
                         break;
                     case "actionSearch":
                         ((TextView)view).setImeOptions(3);
                         break;
                     case "actionSend":
                         ((TextView)view).setImeOptions(4);
                 }
             }
             return;
         default:
             if (view instanceof TextView) {
                 // Style 0 is Typeface.NORMAL, 1 BOLD and 2 ITALIC; the bold check runs first, so
                 // when it passes, italic is not checked.
                 int style = 0;
                 if (M0.e_2.d0(value, "bold", false)) {
                     style = 1;
                 } else if (M0.e_2.d0(value, "italic", false)) {
                     style = 2;
                 }

                 ((TextView)view).setTypeface(null, style);
                 // A designText view also has its applyTypeface called after the style is set.
                 if (view instanceof designText) {
                     ((designText)view).applyTypeface();
                 }
             }
             return;
      }
   }
}
