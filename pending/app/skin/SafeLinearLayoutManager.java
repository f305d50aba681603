package app.skin;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.kotlin.KotlinPreconditions;
import app.layout2.LayoutRecycler;
import app.layout2.LayoutState;

// Swallows exceptions thrown while laying out children.
public final class SafeLinearLayoutManager extends LinearLayoutManager {
   @Override
   public final void R(LayoutRecycler recycler, LayoutState state) {
      KotlinPreconditions.checkParameterNotNull(recycler, "recycler");
      KotlinPreconditions.checkParameterNotNull(state, "state");

      try {
         super.R(recycler, state);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The orientation is passed unchanged to LinearLayoutManager.
    */
   public SafeLinearLayoutManager(int orientation) {
      super(orientation);
   }
}
