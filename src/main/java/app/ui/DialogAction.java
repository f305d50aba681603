/*
 * Callbacks for the add-to-playlist sheet, chosen by kind. Kind 0 returns the playlist to treat as
 * holding the sheet's audio, or null if none does. Kind 1 dismisses the dialog. Kind 2 marks the
 * sheet's data as ready, and kind 2 and every other kind refresh the playlists only while the
 * dialog is still showing.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import app.album.AudioCollection;
import app.audio2.AudioSaveHelper;
import app.collections2.ListUtils;
import app.common.UnitMarker;
import app.function.LoadCallback;

public final class DialogAction implements LoadCallback {
   public final int kind;
   public final AddToPlaylistSheet state;

   public DialogAction(AddToPlaylistSheet state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            AudioSaveHelper repo = this.state.repository;
            AudioCollection selected = this.state.selectedPlaylist;
            // Candidates are the editable playlists followed by the non-empty ones, so the search
            // below reaches editable playlists first and a playlist in both lists can appear
            // twice.
            List playlists = ListUtils.plus(repo.getEditablePlaylists(selected), repo.getNonEmptyPlaylists(this.state.audio));
            AudioCollection found = null;
            // The selected playlist wins if it is a candidate and holds the audio, e.g. with
            // selected B and candidates [A, B] both holding it, B is returned rather than A.
            if (selected != null && playlists.contains(selected) && repo.playlistHasAudio(this.state.audio, selected)) {
               found = selected;
            }

            if (found != null) {
               return found;
            } else {
               Iterator iterator = playlists.iterator();

               // First playlist that already contains the audio, or null
               while (true) {
                  if (iterator.hasNext()) {
                     Object candidate = iterator.next();
                     AudioCollection item = (AudioCollection)candidate;
                     // Playlists without the audio are skipped; when the iterator runs out, found
                     // is still null and null is returned.
                     if (!repo.playlistHasAudio(this.state.audio, item)) {
                        continue;
                     }

                     found = (AudioCollection)candidate;
                  }

                  return found;
               }
            }
         }
         case 1:
            this.state.dialog.dismiss();
            return UnitMarker.UNIT;
         case 2:
            this.state.dataReady = true;
            if (this.state.dialog.isShowing()) {
               this.state.refreshPlaylists(false);
            }

            return UnitMarker.UNIT;
         default:
            if (this.state.dialog.isShowing()) {
               this.state.refreshPlaylists(false);
            }

            return UnitMarker.UNIT;
      }
   }
}
