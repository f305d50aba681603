/*
 * Row holder keeping a track row's view, its SkinBinding and the track currently bound to it; a
 * null track means none is bound.
 */
package app.list;

import android.view.View;

import app.album.AudioTrack2;
import app.layout2.ViewHolder;
import app.skin.SkinBinding;

public final class TrackRowHolder extends ViewHolder
{
   public final SkinBinding binder;
   public AudioTrack2     track;

   public TrackRowHolder( final SkinBinding binder, final View view )
   {
      super( view );
      this.binder = binder;
   }
}
