/*
 * Subscriber with two roles chosen by kind. Kind 0 takes a Boolean playing flag and pushes it to
 * the play/pause state of the BigPlayerController owner's view host and to the AudioSlideView
 * target. Every other kind takes a track, finds its index in the owning collection's queue, and
 * moves the QueueAdapter's current position to it.
 */
package app.player;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.list.QueueAdapter;
import app.observable.Subscriber;

import sylario.lkmp.skinner.AudioSlideView;

public final class StateCallback implements Subscriber {
   public final int kind;
   public final Object owner;
   public final Object target;

   public StateCallback(Object owner, Object target, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
      this.target = target;
   }

   @Override
   public final void accept(Object pos) {
      switch(this.kind) {
      case 0: {
         // The flag becomes 1 or 0 because setStateByName takes an int state. The slide view gets
         // it back as a boolean.
         int playing = ((Boolean)pos).booleanValue() ? 1 : 0;
         ((BigPlayerController)this.owner).viewHost.setStateByName(playing, "state.playPause");
         ((AudioSlideView)this.target).setPlaying(playing != 0);
         return;
      }
      default: {
         AudioTrack2 track = (AudioTrack2)pos;
         int position = ((AudioCollection)this.owner).queue.indexOfItem(track);
         QueueAdapter adapter = (QueueAdapter)this.target;
         // The adapter is called only when the position actually changes, so an unchanged track
         // sets nothing.
         if (position != adapter.currentPosition) {
            adapter.setCurrentPosition(position);
         }
         return;
      }
      }
   }
}
