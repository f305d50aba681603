/*
 * Forwards player change events to StreamScreen. Code 0 receives an Integer and refreshes
 * progress. Codes 1, 2 and any other code receive a Boolean, an AudioCollection or an AudioTrack2
 * and refresh the stream info.
 */
package app.auth2;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.observable.Subscriber;

public final class PlayerStateListener implements Subscriber {
   public final StreamScreen player;
   public final int action;

   public PlayerStateListener(StreamScreen player, int action) {
      this.action = action;
      this.player = player;
   }

   @Override
   public final void accept(Object value) {
      switch(this.action) {
      // The value is only type-checked; a null or a value of another type throws before the screen
      // is updated.
      case 0: {
         ((Integer)value).intValue();
         this.player.updateProgress();
         return;
      }
      case 1: {
         ((Boolean)value).booleanValue();
         this.player.updateStreamInfo();
         return;
      }
      case 2: {
         AudioCollection collection = (AudioCollection)value;
         this.player.updateStreamInfo();
         return;
      }
      default: {
         AudioTrack2 track = (AudioTrack2)value;
         this.player.updateStreamInfo();
         return;
      }
      }
   }
}
