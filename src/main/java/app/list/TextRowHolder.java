/*
 * Row holder whose item view is itself a TextView, exposed as label; passing any other kind of
 * view makes the cast throw.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import app.layout2.ViewHolder;
import app.skin.SkinBinding;

public final class TextRowHolder extends ViewHolder
{
   public final TextView label;

   public TextRowHolder( final SkinBinding binder, final View view )
   {
      super( view );
      this.label = (TextView) view;
   }
}
