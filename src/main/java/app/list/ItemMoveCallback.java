/*
 * Drag callback that passes each move, as source and target adapter positions, to the adapter's
 * onItemMove. It then reports the move as done. When a drag ends, clearView resets the row's alpha
 * to 1 after the base handling runs. Swipes are ignored.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import app.layout2.TouchCallbackBase;
import app.layout2.ViewHolder;
import app.worker.TrackParser;

public final class ItemMoveCallback extends TouchCallbackBase
{
   public final AudioAdapter adapter;

   public ItemMoveCallback( final AudioAdapter adapter,final TrackParser parser )
   {
      this.adapter = adapter;
   }

   @Override
   public final void clearView( final RecyclerView view, final ViewHolder holder )
   {
      super.clearView( view, holder );
      holder.getPosition();
      holder.itemView.setAlpha( 1.0f );
   }

   @Override
   public final int getMovementFlags( final RecyclerView view, final ViewHolder holder )
   {
      return 196611;
   }

   @Override
   public final boolean onMove( final RecyclerView view, final ViewHolder source, final ViewHolder target )
   {
      final int position = source.getPosition();
      final int position2 = target.getPosition();
      this.adapter.onItemMove( position, position2 );
      // Returning true tells the touch helper that the move was applied, so it continues the drag
      // from the new position.
      return true;
   }

   @Override
   public final void onSelectedChanged( final ViewHolder holder )
   {
      holder.getPosition();
   }

   @Override
   public final void onSwiped( final ViewHolder holder, final int direction )
   {
   }
}
