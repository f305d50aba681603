/*
 * Validates a playlist name from the text input dialog and creates the playlist either in the
 * local cache database or through the API, chosen by the offline flag. A returned string is the
 * message for a rejected input, and null is returned once creation was attempted or sent. The
 * offline path writes the playlist and its first track, updates in-memory state and refreshes the
 * sheet. The online path disables the create button and leaves the audio.createPlaylist response
 * to CallbackDispatcher.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.album.AudioCollection;
import app.album.Playlist;
import app.audio2.AudioSaveHelper;
import app.equalizer.storage.CacheDatabase;
import app.function.ResultCallback;
import app.welritia.util.LkmpUtils;
import app.text.StringUtils;
import app.worker.CallbackDispatcher;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class PlaylistCreateCallback implements ResultCallback {
   public final boolean offline;
   public final AddToPlaylistSheet state;

   public PlaylistCreateCallback(boolean offline, AddToPlaylistSheet state) {
      this.offline = offline;
      this.state = state;
   }

   @Override
   public final Object invoke(Object input) {
      // The name is trimmed first, so input of only spaces counts as empty.
      String trimmed = StringUtils.trim((String)input).toString();
      if (trimmed.length() == 0) {
         return "Введите название плейлиста";
      } else {
         AddToPlaylistSheet state = this.state;
         if (this.offline) {
            // Offline creation needs the audio in the cache; the integer obtained becomes the
            // audio value of the playlist_data row.
            Integer audioId = state.repository.getCachedCount(state.audio);
            if (audioId == null) {
               return "Сначала сохраните трек в кэш";
            }

            int audioIdValue = audioId;
            Main app = state.app;
            CacheDatabase database = app.effectsSettings;
            AudioCollection playlist = null;
            // With no database, playlist stays null and the failure toast below is shown.
            if (database != null) {
               SQLiteDatabase db = database.getWritableDatabase();
               db.beginTransaction();
               // The playlist row and its first entry are written in one transaction
               try {
                  ContentValues values = new ContentValues();
                  values.put("name", trimmed);
                  values.put("online", 0);
                  long playlistId = db.insertOrThrow("playlists", (String)null, values);
                  // The new row is read back by its id to build the AudioCollection. An empty
                  // cursor throws IllegalStateException, which the SQLException catch below does
                  // not take, so it propagates after endTransaction.
                  Cursor rs = db.rawQuery("SELECT * FROM playlists WHERE id=?", new String[]{String.valueOf(playlistId)});
                  AudioCollection created;
                  try {
                     if (!rs.moveToFirst()) {
                        throw new IllegalStateException("Check failed.");
                     }

                     created = new AudioCollection(rs);
                  } catch (Throwable e) {
                     // On error the cursor is closed with the error attached before the error is
                     // rethrown.
                     LkmpUtils.closeFinally(rs, e);
                     throw e;
                  }

                  rs.close();
                  values = new ContentValues();
                  values.put("playlist", playlistId);
                  values.put("audio", audioId);
                  db.insertOrThrow("playlist_data", (String)null, values);
                  db.setTransactionSuccessful();
                  playlist = created;
               } catch (SQLException e) {
                  // An SQLException leaves the transaction unmarked, so endTransaction rolls back
                  // both inserts and the playlist is treated as not created.
                  playlist = null;
               } finally {
                  db.endTransaction();
               }

               // In-memory state is updated only after the transaction has committed.
               if (playlist != null) {
                  ((Playlist)database.getAppState().offline).items.add(playlist);
                  database.addTrackToPlaylist(audioIdValue, playlist.id);
               }
            }

            if (playlist == null) {
               app.showToast("Не удалось создать оффлайн-плейлист");
            }

            // The change notice and refresh run whether or not creation succeeded.
            state.repository.changes.notifyChanged();
            state.refreshPlaylists(false);
         } else {
            View create = state.getCreate();
            create.setEnabled(false);
            PostParams params = new PostParams();
            AudioSaveHelper repository = state.repository;
            params.set("owner_id", repository.getSession().account.userId);
            params.set("title", trimmed);
            params.set("audio_ids", AudioSaveHelper.formatAudioId(state.audio));
            repository.getSession().call("audio.createPlaylist", params, new CallbackDispatcher(13, state));
         }

         return null;
      }
   }
}
