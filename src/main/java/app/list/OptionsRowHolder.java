/*
 * Row holder carrying the item view, its SkinBinding and a MiniAudioAdapter kept in optionsButton,
 * so click code can reach all three.
 */
package app.list;

import android.view.View;

import app.layout2.ViewHolder;
import app.skin.SkinBinding;

public final class OptionsRowHolder extends ViewHolder
{
   public final SkinBinding binder;
   public final MiniAudioAdapter optionsButton;

   public OptionsRowHolder( final View view, final SkinBinding binder, final MiniAudioAdapter optionsButton )
   {
      super( view );
      this.binder = binder;
      this.optionsButton = optionsButton;
   }
}
