/*
 * Runs one track action from the audio controller, chosen by kind when perform is called. Kinds 1,
 * 2 and any unlisted kind add the track to the queue, 0 opens it through the server bridge, and 4
 * shows its credits. Kinds 3 and 5 first invoke the controller's store callback, then build and
 * show a new page on the controller's container.
 */
package app.ui;

import android.view.ViewGroup;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.audio.AudioController;
import app.core.Callback;
import app.function.LoadCallback;
import app.player.Action;
import app.player.PlayerTaskCallback;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class AudioActionTask implements Action {
   public final int kind;
   public final AudioController owner;
   public final AudioTrack2 track;

   public AudioActionTask(AudioController owner, AudioTrack2 track, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.track = track;
   }

   @Override
   public final void perform() {
      switch (this.kind) {
         case 0:
            ((Main)this.owner.host).getServerBridge().open(this.track);
            break;
         case 1:
            this.owner.addToQueue(this.track);
            break;
         case 2:
            this.owner.addToQueue(this.track);
            break;
         case 3: {
            AudioController owner = this.owner;
            ((LoadCallback)owner.store).invoke();
            AudioTrack2 track = this.track;
            AudioCollection collection = new AudioCollection("RECOM_AUDIO", "Похожие");
            ViewGroup container = (ViewGroup)owner.container;
            // The page is shown before the request is sent, and PlayerTaskCallback receives the
            // same page, collection and params to handle the audio.getRecommendations response.
            TrackPlaylistPage page = new TrackPlaylistPage(container, collection);
            page.show();
            PostParams params = new PostParams();
            // The target joins owner id and audio id with an underscore, e.g. ownerId 5 and aid 42
            // give "5_42".
            params.set("target_audio", track.ownerId + "_" + track.aid);
            Main host = (Main)owner.host;
            params.set("user_id", host.getAudioPlayer().getSession().account.userId);
            // At most 100 recommendations are requested for the session's own user id.
            params.set("count", 100);
            host.getAudioPlayer().getSession().call("audio.getRecommendations", params, new PlayerTaskCallback(owner, page, collection, params));
            break;
         }
         case 4: {
            AudioController owner = this.owner;
            ItemMapper mapper = new ItemMapper(0, owner);
            owner.showCredits(this.track, mapper);
            break;
         }
         case 5: {
            AudioController owner = this.owner;
            ((LoadCallback)owner.store).invoke();
            AudioTrack2 track = this.track;
            // The album page copies the track's album id, owner, access key and cover into a
            // "Custom" collection, and both the collection (editable false) and the page
            // (readOnly) are flagged as not editable.
            AudioCollection collection = new AudioCollection("Custom", track.album.title);
            collection.playlistId = track.album.id;
            collection.ownerId = track.album.ownerId;
            collection.accessKey = track.album.accessKey;
            collection.editable = false;
            collection.photo = track.album.coverUrl;
            Callback loader = new Callback(22);
            ViewGroup container = (ViewGroup)owner.container;
            SingleTrackPage page = new SingleTrackPage(container, collection, loader);
            page.readOnly = true;
            page.show();
            break;
         }
         default:
            this.owner.addToQueue(this.track);
      }
   }
}
