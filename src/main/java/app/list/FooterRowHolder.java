/*
 * Row holder keeping a footer row's view together with the SkinBinding created for it.
 */
package app.list;

import android.view.View;

import app.layout2.ViewHolder;
import app.skin.SkinBinding;

public final class FooterRowHolder extends ViewHolder
{
   public final SkinBinding binder;

   public FooterRowHolder( final SkinBinding binder, final View view )
   {
      super( view );
      this.binder = binder;
   }
}
