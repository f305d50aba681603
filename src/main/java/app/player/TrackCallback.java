/*
 * Subscriber with two roles chosen by kind. For each non-null AudioCollection, kind 0 schedules
 * the mini player's swipe hint and moves the activity's observer from the previously held queue to
 * the new one. That queue is stored in the shared ObjectHolder so the next collection can unhook
 * it. Every other kind watches a queue's size. When the queue grows while its collection is the
 * current playlist and still holds the current track, it asks the PlaybackController to resync.
 */
package app.player;

import android.view.View;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.lang.IntHolder;
import app.lang.ObjectHolder;
import app.observable.LiveData;
import app.observable.ObservableList;
import app.observable.Subscriber;
import app.playback.PlaybackController;

import java.io.Serializable;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.AudioSlideView;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class TrackCallback implements Subscriber {
   public final int kind;
   public final Object owner;
   public final Object state;
   public final Object view;

   public TrackCallback(Object owner, Object state, Object view, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
      this.state = state;
      this.view = view;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0: {
         AudioCollection collection = (AudioCollection)value;
         // A null collection is ignored, so the previous queue stays observed.
         if (collection != null) {
            BigPlayerController self = (BigPlayerController)this.owner;
            // A swipe hint is scheduled only when the found view is a MiniTrackSwipe. Any other
            // view, or none, skips it.
            View it = self.viewHost.findView("player.smallplayer.swipe");
            MiniTrackSwipe swipe;
            if (it instanceof MiniTrackSwipe) {
               swipe = (MiniTrackSwipe)it;
            } else {
               swipe = null;
            }

            if (swipe != null) {
               swipe.scheduleHint();
            }

            ObjectHolder holder = (ObjectHolder)this.state;
            LiveData previous = (ObservableList)holder.value;
            Main activity = self.activity;
            // Observers registered for the activity are removed from the old queue before the new
            // one is observed, so queue changes of a collection no longer shown do not reach the
            // player.
            if (previous != null) {
               previous.removeObserver(activity);
            }

            ObservableList queue = collection.queue;
            holder.value = queue;
            queue.observe(activity, new PlayerTaskCallback(self, holder, (AudioSlideView)this.view, collection, 0));
         }
         return;
      }
      default: {
         AudioCollection collection = (AudioCollection)this.owner;
         int size = collection.queue.items.size();
         IntHolder lastSize = (IntHolder)this.state;
         // For example, a stored size of 10 and a new size of 12 counts as growth, while a drop to
         // 8 does not. Both cases store the new size for the next comparison.
         int grew = size > lastSize.value ? 1 : 0;
         lastSize.value = size;
         PlaybackController controller = (PlaybackController)this.view;
         if (collection == controller.currentPlaylist && grew != 0) {
            AudioTrack2 current = controller.currentAudio;
            // An index below 0 means the current track is not in this queue, so nothing is synced.
            if (collection.queue.indexOfItem(current) >= 0) {
               controller.syncQueue();
            }
         }
         return;
      }
      }
   }
}
