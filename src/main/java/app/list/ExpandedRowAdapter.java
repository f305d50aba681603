/*
 * Audio adapter whose rows are narrower than the list: it lets AudioAdapter build each row, then
 * sets the row's layout width to 80% of the parent's measured width. Existing layout params are
 * edited in place and reapplied, so the other params of the row layout are kept.
 */
package app.list;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.observable.ListSource;

public final class ExpandedRowAdapter extends AudioAdapter
{
   public ExpandedRowAdapter( final Context context, final ListSource liveManager, final RecyclerView view )
   {
      super( context, liveManager, view, null );
      Intrinsics.checkNotNullParameter( context, "context" );
      Intrinsics.checkNotNullParameter( liveManager, "liveManager" );
   }

   @Override
   public final TrackRowHolder onCreateViewHolder( final ViewGroup group, final int viewType )
   {
      final TrackRowHolder onCreateViewHolder = super.onCreateViewHolder( group, viewType );
      final View itemView = onCreateViewHolder.itemView;
      final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
      // The cast truncates: a parent 1000 px wide gives 800, and 999 px gives 799 (799.2 rounded
      // down). A parent not yet measured reports 0, which gives a width of 0.
      layoutParams.width = (int)( group.getMeasuredWidth() * 0.8 );
      itemView.setLayoutParams( layoutParams );
      return onCreateViewHolder;
   }
}
