/*
 * Outline provider that rounds a view's corners with a fixed radius over its full width and
 * height.
 */
package app.skin;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.kotlin.KotlinPreconditions;

public final class RoundRectOutline extends ViewOutlineProvider {
   public final float radius;

   public RoundRectOutline(float radius) {
      this.radius = radius;
   }

   @Override
   public final void getOutline(View view, Outline outline) {
      KotlinPreconditions.checkParameterNotNull(view, "view");
      KotlinPreconditions.checkParameterNotNull(outline, "outline");
      // Width and height are read at each call, so the provider keeps no size and one instance
      // fits views of any size.
      outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
   }
}
