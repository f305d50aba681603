package app.skin;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kotlin.KotlinPreconditions;

// Swallows exceptions thrown while laying out children.
public final class SafeLinearLayoutManager extends LinearLayoutManager {
   @Override
   public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      KotlinPreconditions.checkParameterNotNull(recycler, "recycler");
      KotlinPreconditions.checkParameterNotNull(state, "state");

      try {
         super.onLayoutChildren(recycler, state);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The orientation is passed unchanged to LinearLayoutManager (which does not use the context).
    */
   public SafeLinearLayoutManager(int orientation) {
      super(null, orientation, false);
   }
}
