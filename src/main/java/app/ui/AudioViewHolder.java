/*
 * Recycler view holder that keeps the skin binding together with the item view it wraps.
 */
package app.ui;

import android.view.View;

import app.layout2.ViewHolder;
import app.skin.SkinBinding;

public final class AudioViewHolder extends ViewHolder {
   public final SkinBinding binding;

   public AudioViewHolder(SkinBinding binding, View view) {
      super(view);
      this.binding = binding;
   }
}
