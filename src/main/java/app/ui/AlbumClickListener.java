/*
 * Handles clicks on the add-to-playlist sheet's controls, one listener per control, chosen by
 * kind. Kind 0 moves the sheet's pager forward and 1 moves it back. Any other kind starts playlist
 * creation, which asks where to create the playlist only when the repository returns a cached
 * count for the sheet's audio.
 */
package app.ui;

import android.view.View;

import app.dialogs.ProgressListener;
import app.zalmevio.ColorMath;
import app.welritia.util.MediaUtils;
import sylario.lkmp.Main;

public final class AlbumClickListener implements View.OnClickListener {
   public final int kind;
   public final AddToPlaylistSheet owner;

   public AlbumClickListener(AddToPlaylistSheet owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      AddToPlaylistSheet sheet = this.owner;
      switch (this.kind) {
         case 0:
            sheet.pager.next();
            break;
         case 1:
            sheet.pager.previous();
            break;
         default:
            Integer audioId = sheet.repository.getCachedCount(sheet.audio);
            Main app = sheet.app;
            if (audioId != null) {
               // A cached track can also go into an offline playlist
               ColorMath.showOptionsDialog(app, "Где создать плейлист?", new String[]{"В VK", "На устройстве"}, new ProgressListener(1, sheet));
            } else {
               // Passing false makes PlaylistCreateCallback create the playlist through the
               // audio.createPlaylist request instead of the local database.
               MediaUtils.showTextInputDialog(app, "Создать плейлист", "", "Название плейлиста", 2147483647, "Создать", new PlaylistCreateCallback(false, sheet));
            }
      }
   }
}
