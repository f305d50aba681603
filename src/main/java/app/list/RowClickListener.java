/*
 * Click listener for action rows whose action code selects the behavior. Action 0 passes the row's
 * playlist key to adapter.playlist.cancelPlaylist. Action 1 calls adapter.alternateCallback, and
 * any other code calls adapter.callback. The position is read from the holder at click time, so
 * the row's current position is used even after it has moved.
 */
package app.list;

import android.view.View;

import app.album.AudioCollection;
import app.collections2.ListUtils;
import app.download.AudioDownloader;

public final class RowClickListener implements View.OnClickListener
{
   public final CachePlaylistAdapter adapter;
   public final ActionRowHolder      holder;
   public final int                  action;

   public RowClickListener( final CachePlaylistAdapter adapter, final ActionRowHolder holder )
   {
      // The two-argument form always uses action 0, the playlist-cancel behavior.
      this.action = 0;
      this.adapter = adapter;
      this.holder = holder;
   }

   public RowClickListener( final ActionRowHolder holder, final CachePlaylistAdapter adapter, final int action )
   {
      this.action = action;
      this.holder = holder;
      this.adapter = adapter;
   }

   @Override
   public final void onClick( final View view )
   {
      switch ( this.action )
      {
         default:
         {
            final int position = this.holder.getPosition();
            // -1 means the holder has no position, so the click is dropped; a null callback also
            // drops it.
            if ( position != -1 )
            {
               final OnItemClickListener callback = this.adapter.callback;
               if ( callback != null )
                  callback.onItemClick( position );
            }
            return;
         }
         case 0:
         {
            // The raw position goes to getOrNull with no -1 check, and a null result skips the
            // cancel.
            final AudioCollection playlist = (AudioCollection)ListUtils
               .getOrNull( this.holder.getPosition(), this.adapter.items );
            if ( playlist != null )
               this.adapter.playlist.cancelPlaylist( AudioDownloader.keyOf( playlist ) );
            return;
         }
         case 1:
         {
            final int position = this.holder.getPosition();
            if ( position != -1 )
            {
               final OnItemClickListener alternateCallback = this.adapter.alternateCallback;
               // For example, action 1 on the row at position 3 calls
               // alternateCallback.onItemClick(3).
               if ( alternateCallback != null )
                  alternateCallback.onItemClick( position );
            }
            return;
         }
      }
   }
}
