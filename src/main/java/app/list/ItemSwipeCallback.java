/*
 * Touch callback for long-press dragging. Each move is forwarded to the move listener, and a swipe
 * with a direction notifies the swipe listener. The helper never starts a swipe itself, because
 * isItemViewSwipeEnabled returns false. clearView restores full alpha after a drag. The class is
 * not final, so subclasses may override onSwiped.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import app.layout2.AdapterBase;
import app.layout2.TouchCallbackBase;
import app.layout2.ViewHolder;

public class ItemSwipeCallback extends TouchCallbackBase
{
   public final AdapterBase  callback;
   public final SwipeListener swipeListener;

   public ItemSwipeCallback( final ItemMoveListener moveListener, final SwipeListener swipeListener )
   {
      // The move listener is stored as an AdapterBase and cast back to ItemMoveListener in onMove,
      // so the object passed in must be both, or this cast throws.
      this.callback = (AdapterBase)moveListener;
      this.swipeListener = swipeListener;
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
   public final boolean isItemViewSwipeEnabled()
   {
      return false;
   }

   @Override
   public final boolean isLongPressDragEnabled()
   {
      // A long press on a row starts a drag without any extra trigger from the caller.
      return true;
   }

   @Override
   public final boolean onMove( final RecyclerView view, final ViewHolder source, final ViewHolder target )
   {
      final int position = source.getPosition();
      final int position2 = target.getPosition();
      ( (ItemMoveListener) this.callback).onItemMove( position, position2 );
      // Always reports the move as applied; the listener's boolean result is not consulted.
      return true;
   }

   @Override
   public final void onSelectedChanged( final ViewHolder holder )
   {
      holder.getPosition();
   }

   @Override
   public void onSwiped( final ViewHolder holder, final int direction )
   {
      // ItemTouchHelper passes the swipe direction (UP, DOWN, START or END), never 0.
      if ( direction != 0 )
         this.swipeListener.onSwiped();
   }
}
