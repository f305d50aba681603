/*
 * Result callback for the audio controller, chosen by kind. Kind 0 takes a SlideWindow, invokes
 * the controller's store callback and shows the window; AudioActionTask hands this kind to
 * showCredits. Any other kind parses a JSON object into an audio track with the host's auth
 * module, using the photo_135 and photo_600 keys.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import app.audio.AudioController;
import app.common.UnitMarker;
import app.function.LoadCallback;
import app.function.ResultCallback;
import app.music.browse.PageConstants;
import app.player.SlideWindow;
import app.worker.AudioParser;
import sylario.lkmp.Main;

public final class ItemMapper implements ResultCallback {
   public final int kind;
   public final AudioController owner;

   public ItemMapper(int id, AudioController controller) {
      this.kind = id;
      this.owner = controller;
   }

   @Override
   public final Object invoke(Object item) {
      AudioController owner = this.owner;
      switch (this.kind) {
         case 0:
            SlideWindow window = (SlideWindow)item;
            ((LoadCallback)owner.store).invoke();
            window.show();
            return UnitMarker.UNIT;
         default:
            JSONObject object = (JSONObject)item;
            ArrayList photoSizes = PageConstants.photoSizes;
            return AudioParser.parseAudio(
               object,
               ((Main)owner.host).getAuthModule(),
               "photo_135",
               "photo_600"
            );
      }
   }
}
