/*
 * Handles the Boolean result of a playlist toggle in the add-to-playlist sheet. On true it records
 * the playlist in checkStates as PRESENT or ABSENT, following the flag given at construction. On
 * false the map is left unchanged. In both cases the list is refreshed if the dialog is still
 * showing.
 */
package app.ui;

import java.util.Map;

import app.album.AudioCollection;
import app.common.UnitMarker;
import app.function.ResultCallback;

public final class FlagUpdateCallback implements ResultCallback {
   public final AddToPlaylistSheet state;
   public final AudioCollection track;
   public final boolean present;

   public FlagUpdateCallback(AddToPlaylistSheet state, AudioCollection playlist, boolean added) {
      this.state = state;
      this.track = playlist;
      this.present = added;
   }

   @Override
   public final Object invoke(Object result) {
      boolean confirmed = (Boolean)result;
      if (confirmed) {
         Map checkStates = this.state.checkStates;
         PresenceState presence;
         if (this.present) {
            presence = PresenceState.PRESENT;
         } else {
            presence = PresenceState.ABSENT;
         }

         checkStates.put(this.track, presence);
      }

      if (this.state.dialog.isShowing()) {
         this.state.refreshPlaylists(false);
      }

      return UnitMarker.UNIT;
   }
}
