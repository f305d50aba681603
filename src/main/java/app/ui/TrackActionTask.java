/*
 * Runs one cache or playlist action on a track for the audio controller, chosen by kind. Kinds 1
 * and 2 delete the downloaded track with true and false as the last flag, and 4 and 5 enqueue a
 * download. Kind 3 adds the track to the target playlist. Kind 0 and any unlisted kind post a
 * DeferredTrackTask to the main thread. Download and delete steps do nothing when the host has no
 * cache store.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.audio.AudioController;
import api.VkApiClient;
import app.download.AudioDownloader;
import app.function.LoadCallback;
import app.player.Action;
import sylario.lkmp.Main;

public final class TrackActionTask implements Action {
   public final int kind;
   public final AudioController owner;
   public final AudioTrack2 track;
   public final AudioCollection target;

   /**
    * This constructor always sets kind 3, so its instances only add the track to the target
    * playlist.
    */
   public TrackActionTask(AudioController owner, AudioTrack2 track, AudioCollection target) {
      this.kind = 3;
      this.owner = owner;
      this.track = track;
      this.target = target;
   }

   @Override
   public final void perform() {
      switch (this.kind) {
         case 0:
            (new Handler(Looper.getMainLooper())).post(new DeferredTrackTask(this.owner, this.target, this.track, 1));
            break;
         case 1: {
            AudioDownloader downloader = ((Main)this.owner.host).cacheStore;
            if (downloader != null) {
               downloader.deleteDownloaded(this.track, this.target, true);
            }
            break;
         }
         case 2: {
            AudioDownloader downloader = ((Main)this.owner.host).cacheStore;
            if (downloader != null) {
               downloader.deleteDownloaded(this.track, this.target, false);
            }
            break;
         }
         case 3:
            ((Main)this.owner.host).getAudioPlayer().addToPlaylist(this.track, this.target);
            break;
         case 4: {
            AudioDownloader downloader = ((Main)this.owner.host).cacheStore;
            if (downloader != null) {
               downloader.enqueue(this.track, this.target, false);
            }
            break;
         }
         case 5: {
            // A download with the true flag needs a counters level of 2 or more. Below that, the
            // store callback is invoked and an upgrade dialog is shown instead.
            int level = ((VkApiClient)((Main)this.owner.host).getAuthModule().client).counters.level;
            Main host = (Main)this.owner.host;
            if (level >= 2) {
               AudioDownloader downloader = host.cacheStore;
               if (downloader != null) {
                  downloader.enqueue(this.track, this.target, true);
               }
            } else {
               ((LoadCallback)this.owner.store).invoke();
               Main.showUpgradeDialog(host, "Для скачивания аудиофайлов вам требуется уровень Exclusive");
            }
            break;
         }
         default:
            (new Handler(Looper.getMainLooper())).post(new DeferredTrackTask(this.owner, this.target, this.track, 0));
      }
   }

   /**
    * This constructor takes the collection before the track, unlike the other one.
    */
   public TrackActionTask(AudioController controller, AudioCollection selected, AudioTrack2 copy, int id) {
      this.kind = id;
      this.owner = controller;
      this.target = selected;
      this.track = copy;
   }
}
