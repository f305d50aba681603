/*
 * Search-result list adapter built on AudioAdapter. Each row is inflated from search_track.xml in
 * the main skin's layout root. The row's play/pause, options and save buttons are wired to their
 * listeners. After every bind, and whenever a row is attached to the window, updateSaveButton sets
 * the save button's state and its accessibility description from the track's current favorite
 * status.
 */
package app.list;

import kotlin.jvm.internal.Intrinsics;
import app.layout2.ViewHolder;
import app.settings.ClickHandler;
import app.skin.SkinBinding;
import app.album.AudioTrack2;
import app.ui.SearchScreen;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import sylario.lkmp.Main;

public final class SearchResultsAdapter extends AudioAdapter
{
   public final Main main;

   public SearchResultsAdapter( final Main main, final SearchScreen searchScreen, final RecyclerView list )
   {
      super( main, searchScreen, list, null );
      Intrinsics.checkNotNullParameter( main, "main" );
      Intrinsics.checkNotNullParameter( list, "list" );
      this.main = main;
   }

   /** The collection the rows show; a tapped result plays within it (ClickHandler kind 16). */
   public final app.album.AudioCollection getQueue()
   {
      return this.currentSelector;
   }

   /**
    * State 1 marks a favorite and 0 anything else. Three descriptions are possible: one for a
    * favorite, one when the liked state is set, and one otherwise. Rows without a track keep
    * whatever the button showed before.
    */
   public final void updateSaveButton( final TrackRowHolder holder )
   {
      final AudioTrack2 track = holder.track;
      if ( track == null )
         return;
      final boolean favorite = this.main.getAudioPlayer().isFavorite( track );
      holder.binder.setStateByName( favorite ? 1 : 0, "searchSave" );
      // The search_track layout must contain a searchSave view, because the result is used without
      // a null check.
      final View saveButton = holder.binder.findView( "searchSave" );
      final String description;
      if ( favorite )
         description = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442\u043e\u0432";
      else if ( this.main.getAudioPlayer().getLikedState().isSet() )
         description = "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u00ab\u041c\u043d\u0435 \u043d\u0440\u0430\u0432\u0438\u0442\u0441\u044f\u00bb";
      else
         description = "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442\u044b";
      saveButton.setContentDescription( description );
   }

   public final void bindItem( final TrackRowHolder holder,final int position )
   {
      super.bindItem( holder, position );
      this.updateSaveButton( holder );
   }

   /**
    * Binds through the base bindItem and then refreshes the save button, which has the same effect
    * as calling this class's bindItem.
    */
   public final void onBindViewHolder( final ViewHolder viewHolder, final int position )
   {
      final TrackRowHolder holder = (TrackRowHolder)viewHolder;
      super.bindItem( holder, position );
      this.updateSaveButton( holder );
   }

   public final TrackRowHolder onCreateViewHolder( final ViewGroup group, final int viewType )
   {
      // Every row gets its own SkinBinding, so the button lookups and state changes of one row do
      // not touch another.
      final SkinBinding binder = new SkinBinding();
      final TrackRowHolder holder = new TrackRowHolder(binder, android.support.v4.media.session.q_2
                     .O( this.main.getSkin().layoutRoot, "search_track.xml", group, binder,
                             false, 16 ) );
      binder.bindFirstView( "btnPlayPauseCurrent",  this.playPauseListener, binder );
      binder.bindFirstView( "btnOptions",  this.menuListener, binder );
      binder.bindFirstView( "searchSave", new ClickHandler( holder, this, 16 ), null);
      return holder;
   }

   /**
    * Refreshing on attach makes a row that comes back on screen show favorite changes made while
    * it was away.
    */
   public final void onViewAttachedToWindow( final ViewHolder viewHolder )
   {
      this.updateSaveButton( (TrackRowHolder)viewHolder );
   }
}
