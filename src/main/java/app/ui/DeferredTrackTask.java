package app.ui;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.audio.AudioController;

public final class DeferredTrackTask implements Runnable {
   public final int kind;
   public final AudioController owner;
   public final AudioCollection track;
   public final AudioTrack2 audio;

   public DeferredTrackTask(AudioController owner, AudioCollection track, AudioTrack2 audio, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.track = track;
      this.audio = audio;
   }

   @Override
   public final void run() {
      // Both kinds open the same "remove from cache" menu (AudioController.showPlaylistMenu) for
      // the audio and collection, once the menu that posted this has closed.
      switch (this.kind) {
         case 0:
            this.owner.showPlaylistMenu(this.audio, this.track);
            break;
         default:
            this.owner.showPlaylistMenu(this.audio, this.track);
      }
   }
}
