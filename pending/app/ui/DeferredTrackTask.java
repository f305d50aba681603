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
      // Both kinds call start with the same audio and collection.
      switch (this.kind) {
         case 0:
            this.owner.start(this.audio, this.track);
            break;
         default:
            this.owner.start(this.audio, this.track);
      }
   }
}
