/*
 * Sets a text or hint color from a string, with kind choosing which; q_2.T turns the view and
 * value into the color int.
 */
package skin.view.attr;

import android.support.v4.media.session.q_2;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ColorAttributeSetter implements AttributeSetter {
   public final int kind;
   public final q_2 colorResolver;

   public ColorAttributeSetter(q_2 colorResolver, int kind) {
      this.kind = kind;
      this.colorResolver = colorResolver;
   }

   @Override
   public final void apply(View view, String value, ArrayMap arrayMap) {
      switch (this.kind) {
         // Kind 0 sets the text color on any TextView, EditText included.
         case 0:
             if (view instanceof TextView) {
                 ((TextView)view).setTextColor(q_2.T(view, value));
             }
             return;
         // Every other kind sets only the hint color, and only on EditText views.
         default:
             if (view instanceof EditText) {
                 ((TextView)view).setHintTextColor(q_2.T(view, value));
             }
             return;
      }
   }
}
