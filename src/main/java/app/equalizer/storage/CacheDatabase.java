/*
 * A SQLite-backed cache of audio tracks, playlists and their memberships, which also mirrors each
 * change into the in-memory offline state reached through main. onCreate builds the three tables
 * and then runs migrateSchema, so a fresh database and an upgraded one end up with the same shape.
 * Insert triggers copy each new row id into sort, so every query that orders by sort DESC lists
 * newest rows first. Reads fill the caller's lists: playlists first, then memberships joined with
 * audios. Writes update the database and then patch the matching ObservableList, and the main
 * field must be set before any method that calls getAppState.
 */
package app.equalizer.storage;

import app.skin.CallDispatcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Artist;
import app.album.Playlist;

import app.common.Pair2;

import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.collections2.CollectionUtils;
import app.collections2.MapUtils;

import app.db.AppUtilsKt;

import app.welritia.util.LkmpUtils;

import app.observable.ObservableList;

import sylario.lkmp.Main;

public final class CacheDatabase extends SQLiteOpenHelper {

    /**
     * Not set by the constructor; insertTrack, addTrackToPlaylist and savePlaylistTrack
     * dereference it through getAppState, so it must be assigned first.
     */
    public Main main;

    public CacheDatabase(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, path, factory, version);
    }

    /**
     * Dereferences main with no null check, so calling this before main is set throws
     * NullPointerException.
     */
    public final CallDispatcher getAppState() {
        Main main = this.main;
        return main.dataCaches;
    }

    /**
     * The tables are created in their version-1 shape and then upgraded by migrateSchema at the
     * end, so the version-2 columns and the unique index exist on new installs too.
     */
    @Override public final void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE audios (id INTEGER PRIMARY KEY AUTOINCREMENT,sort INTEGER,artist TEXT,title TEXT,art_id TEXT,art_name TEXT,art_domain TEXT,mid INTEGER,loc INTEGER DEFAULT 0,owner_id INTEGER,duration INTEGER,genre_id INTEGER)");
        }

        if (db != null) {
            db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT,sort INTEGER,online INTEGER DEFAULT 0, photo TEXT, p_id INTEGER,owner_id INTEGER,playlist_id INTEGER,orig_name TEXT,orig_id INTEGER,orig_photo TEXT,orig_type TEXT,code_name TEXT DEFAULT '-',artists TEXT DEFAULT '')");
        }

        if (db != null) {
            // The cascades delete membership rows when their audio or playlist row is deleted, but
            // SQLite only enforces them because onOpen enables foreign keys on each connection.
            db.execSQL("CREATE TABLE playlist_data (id INTEGER PRIMARY KEY AUTOINCREMENT,audio INTEGER,playlist INTEGER,sort INTEGER,  FOREIGN KEY(audio) REFERENCES audios ON DELETE CASCADE,FOREIGN KEY(playlist) REFERENCES playlists(id) ON DELETE CASCADE) ");
        }

        if (db != null) {
            // After every insert, sort is set to the new row's id, so later rows get larger sort
            // values. Example: a row given id 42 gets sort 42.
            db.execSQL("create trigger insert_example AFTER INSERT ON audios FOR EACH ROW BEGIN UPDATE audios SET sort = NEW.id WHERE id = NEW.id;END;");
        }
        if (db != null) {
            db.execSQL("create trigger insert_A AFTER INSERT ON playlists FOR EACH ROW BEGIN UPDATE playlists SET sort = NEW.id WHERE id = NEW.id;END;");
        }
        if (db != null) {
            db.execSQL("create trigger insert_B AFTER INSERT ON playlist_data FOR EACH ROW BEGIN UPDATE playlist_data SET sort = NEW.id WHERE id = NEW.id;END;");
        }
        if (db != null) {
            migrateSchema(db);
        }
    }

    @Override public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (db != null) {
            // SQLite leaves foreign key enforcement off by default and the setting is per
            // connection, so it is turned on at every open.
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }

    /**
     * Only an upgrade from below version 2 does anything; any other version pair leaves the schema
     * untouched.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null && oldVersion < 2) {
            migrateSchema(db);
        }
    }

    /**
     * Applies the schema changes of database version 2.
     */
    public static void migrateSchema(SQLiteDatabase db) {
        // SQLite allows an added NOT NULL column only with a default, so existing rows receive an
        // empty string in each new column.
        String[] columns = new String[] {"release_audio_id", "access_key", "track_code"};
        for (String column : (List<String>) ListUtils2.asList(columns)) {
            db.execSQL("ALTER TABLE audios ADD COLUMN " + column + " TEXT NOT NULL DEFAULT ''");
        }
        db.execSQL("ALTER TABLE playlists ADD COLUMN source_owner_id INTEGER NOT NULL DEFAULT 0");
        // Rows where playlist_id equals p_id copy owner_id into the new column; all other rows
        // keep 0. savePlaylistTrack later matches on this column.
        db.execSQL("UPDATE playlists SET source_owner_id = owner_id WHERE playlist_id = p_id");
        // Collapse duplicate (playlist, audio) rows, then enforce uniqueness
        // so re-adding a track can never duplicate it again.
        db.execSQL("DELETE FROM playlist_data WHERE id NOT IN (SELECT MAX(id) FROM playlist_data GROUP BY playlist, audio)");
        // This must run after the duplicate delete, because building a unique index over repeated
        // (playlist, audio) pairs would fail. Of each duplicate group only the row with the
        // highest id is kept: rows 3 and 7 for the same pair leave only 7.
        db.execSQL("CREATE UNIQUE INDEX playlist_member ON playlist_data(playlist, audio)");
    }

    /**
     * Loads in two passes. Every playlists row is appended to field.playlists, and then membership
     * rows are grouped by playlist id and attached to their collections.
     */
    public final void loadPlaylists(Playlist field) throws IOException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM playlists", null);
        try {
            // With no playlist rows the method returns at once, and the membership query is never
            // run.
            if (!cur.moveToFirst()) {
                return;
            }
            do {
                AudioCollection item = new AudioCollection(cur);
                field.playlists.appendItem(item);
            } while (cur.moveToNext());
        } finally {
            cur.close();
        }
        // The aliases audio_id_in_playlist and audio_id are the columns AudioTrack2 reads when
        // built with true. Sorting by membership sort DESC puts the newest-added track first
        // within each playlist.
        Cursor cur2 = db.rawQuery("SELECT \n    playlist_data.id AS audio_id_in_playlist,\n    playlist_data.sort,\n    playlist_data.playlist,\n    audios.artist,\n    audios.title,\n    audios.mid,\n    audios.owner_id,\n    audios.release_audio_id, audios.access_key, audios.track_code,\n    audios.duration,\n    audios.genre_id,\n    audios.loc,\n    audios.art_name,\n    audios.art_id,\n    audios.art_domain,\n    audios.id AS audio_id\nFROM playlist_data\nINNER JOIN audios ON audios.id = playlist_data.audio\nORDER BY playlist_data.sort DESC", null);
        try {
            if (cur2.moveToFirst()) {
                ArrayList playlists = field.playlists.items;
                // Maps playlist id to collection for every entry now in field.playlists, including
                // any that were already there before this call.
                HashMap links = new HashMap(playlists.size());
                // last is size minus one, so an empty list gives -1 and the loop is skipped.
                int i = ListUtils2.indices(playlists).last;
                if (i >= 0) {
                    int i2 = 0;
                    while (true) {
                        AudioCollection au = (AudioCollection) field.playlists.getItem(i2);
                        links.put(Integer.valueOf(au.id), field.playlists.getItem(i2));
                        if (i2 == i) {
                            break;
                        }
                        i2++;
                    }
                }
                // Tracks are collected per playlist id so that each collection receives its whole
                // list in one addAudios call. Each list keeps the cursor's newest-first order.
                HashMap tracks = new HashMap();
                do {
                    int trackId = AppUtilsKt.getIntColumn(cur2, "playlist");
                    AudioCollection playlist = (AudioCollection) links.get(Integer.valueOf(trackId));
                    // Membership rows whose playlist id is not among the loaded collections are
                    // dropped.
                    if (playlist != null) {
                        AudioTrack2 track = new AudioTrack2(cur2, true);
                        ArrayList existing = (ArrayList) tracks.get(Integer.valueOf(trackId));
                        if (existing == null) {
                            existing = new ArrayList();
                            tracks.put(Integer.valueOf(trackId), existing);
                        }
                        existing.add(track);
                    }
                } while (cur2.moveToNext());
                Iterator i3 = tracks.entrySet().iterator();
                while (i3.hasNext()) {
                    Map.Entry entry = (Map.Entry) i3.next();
                    int intKey = ((Number) entry.getKey()).intValue();
                    ArrayList value = (ArrayList) entry.getValue();
                    AudioCollection field2 = (AudioCollection) links.get(Integer.valueOf(intKey));
                    if (field2 != null) {
                        field2.addAudios(value);
                    }
                }
            }
        } finally {
            cur2.close();
        }
    }

    /**
     * Renames the playlist and rewrites all of its memberships from the in-memory queue inside one
     * transaction.
     */
    public final void savePlaylist(AudioCollection field) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String id = String.valueOf(field.id);
            String[] values = {id};
            ContentValues updateValues = new ContentValues();
            updateValues.put("name", field.title);
            // Exactly one row must match the id. Otherwise the exception skips
            // setTransactionSuccessful, so endTransaction rolls the rename back.
            boolean check = db.update("playlists", updateValues, "id = ?", values) == 1;
            if (!check) {
                throw new IllegalStateException("Check failed.".toString());
            }
            // All existing memberships are removed first, so the queue becomes the complete new
            // content.
            db.delete("playlist_data", "playlist = ?", values);
            ArrayList items = field.queue.items;
            // The queue is inserted from its last index down to 0, so item 0 gets the highest id
            // and therefore, through the trigger, the highest sort. Example: queue [A,B,C] inserts
            // C, B, A, and A then loads first.
            int i = ListUtils2.indices(items).last;
            if (i >= 0) {
                while (true) {
                    AudioTrack2 track = (AudioTrack2) field.queue.getItem(i);
                    ContentValues insertValues = new ContentValues();
                    insertValues.put("audio", Integer.valueOf(track.audioId));
                    insertValues.put("playlist", Integer.valueOf(field.id));
                    // Because of the unique index on (playlist, audio), a queue that holds the
                    // same audioId twice makes this throw, which rolls back the whole transaction.
                    db.insertOrThrow("playlist_data", null, insertValues);
                    if (i == 0) {
                        break;
                    }
                    i--;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The database is closed even after a rollback, once the transaction has ended.
            db.close();
        }
    }

    /**
     * Reads only rows with loc=0, newest sort first, appending each track to tracks and mapping
     * its idKey to its row id. An SQLException is logged and swallowed, which can leave the two
     * collections partly filled.
     */
    public final void loadTracks0(HashMap trackMap, ArrayList tracks) throws IOException {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT * FROM audios WHERE loc=0 ORDER BY sort DESC;", null);
            try {
                while (cur.moveToNext()) {
                    AudioTrack2 t = new AudioTrack2(cur, false);
                    trackMap.put(t.idKey, Integer.valueOf(t.audioId));
                    tracks.add(t);
                }
            } finally {
                cur.close();
            }
        } catch (SQLException e) {
            Log.w("CacheDatabase", "Cannot load cached tracks", e);
        }
    }

    /**
     * Inserts one audios row and returns its row id, or -1 if the insert failed.
     */
    public final int insertTrack(AudioTrack2 au) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("artist", au.artist);
        cv.put("title", au.title);
        cv.put("duration", Integer.valueOf(au.durationSeconds));
        cv.put("mid", Integer.valueOf(au.mediaId));
        cv.put("owner_id", Integer.valueOf(au.ownerId));
        cv.put("release_audio_id", au.releaseAudioId);
        cv.put("access_key", au.accessKey);
        cv.put("track_code", au.trackCode);
        cv.put("genre_id", Integer.valueOf(au.attributes));
        // The artist fields are stored in three parallel columns joined by the same separator, so
        // the nth entry of each column belongs to the same artist. An empty artist list stores
        // empty strings.
        ArrayList artist_id = new ArrayList();
        ArrayList artist_name = new ArrayList();
        ArrayList artist_domain = new ArrayList();
        ArrayList artists = au.artists;
        if (!artists.isEmpty()) {
            Iterator iter = artists.iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                Artist item = (Artist) next;
                artist_id.add(item.artistId);
                artist_name.add(item.name);
                artist_domain.add(item.domain);
            }
        }

        cv.put("art_id", TextUtils.join("#&00;", artist_id));
        cv.put("art_name", TextUtils.join("#&00;", artist_name));
        cv.put("art_domain", TextUtils.join("#&00;", artist_domain));
        // Setting loc to 0 makes the row visible to loadTracks0 and to the library branch of
        // reorderTracks.
        cv.put("loc", 0);
        long idx = db.insert("audios", null, cv);
        int idx2 = (int) idx;
        AudioCollection playlist = ((Playlist) getAppState().offline).currentPlaylist();
        // The track is put at the front of the current offline playlist only when the insert
        // succeeded, which matches the newest-first database order.
        if (playlist != null && idx != -1) {
            ObservableList.add2(playlist.queue, 0, au);
        }
        db.close();
        return idx2;
    }

    // Idempotent membership insert returning a stable per-membership id (existing or new).
    public final int addTrackToPlaylist(int i, int i2) {
        if (i > 0 && i2 > 0) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues insertValues = new ContentValues();
            insertValues.put("audio", Integer.valueOf(i));
            insertValues.put("playlist", Integer.valueOf(i2));
            // IGNORE: re-adding a track that is already in the playlist is a no-op.
            db.insertWithOnConflict("playlist_data", null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
            // The membership is read back after the insert, so the row id is returned whether the
            // insert added a row or was ignored as a duplicate.
            String sql = "SELECT a.*, a.id AS audio_id, d.id AS audio_id_in_playlist\n" + "\t\t\tFROM playlist_data d JOIN audios a ON a.id = d.audio WHERE d.playlist = ? AND d.audio = ?";
            Cursor cur3 = db.rawQuery(sql, new String[] {String.valueOf(i2), String.valueOf(i)});
            AudioTrack2 track;
            try {
                if (!cur3.moveToFirst()) {
                    return -1;
                }
                track = new AudioTrack2(cur3, true);
            } finally {
                cur3.close();
            }
            // The in-memory playlist, if loaded, gets the track at its front only when no queued
            // track already has this audioId. This keeps a re-add from duplicating it in memory as
            // well.
            AudioCollection playlist2 = ((Playlist) getAppState().offline).findPlaylist(i2);
            if (playlist2 != null) {
                ObservableList queue = playlist2.queue;
                boolean alreadyInQueue = false;
                ArrayList list = queue.items;
                if (list == null || !list.isEmpty()) {
                    for (Object element : list) {
                        Object p0 = element;
                        if (((AudioTrack2) p0).audioId == i) {
                            alreadyInQueue = true;
                            break;
                        }
                    }
                }
                boolean value = alreadyInQueue;
                if (!value) {
                    ObservableList.add2(playlist2.queue, 0, track);
                }
                // followers is set to the queue length after the possible insertion.
                playlist2.followers = queue.items.size();
            }
            return track.audioIdInPlaylist;
        }
        return -1;
    }

    /**
     * Finds or creates the local copy of the given playlist, then adds the
     * audios row id to it.
     */
    public final void savePlaylistTrack(int id, String codeName, String str2, AudioCollection field) {
        SQLiteDatabase db = getWritableDatabase();

        // The "_C" suffix is applied to both the lookup and the insert below, so a row created
        // here is found again on the next call.
        String codeName2 = codeName.concat("_C");
        int playlist = 0;
        // A copy is matched on code name, source playlist id and source owner id; if several rows
        // match, the one with the highest sort wins.
        Cursor cur = db.rawQuery("SELECT id FROM playlists WHERE code_name = ? AND p_id = ? AND source_owner_id = ? ORDER BY sort DESC LIMIT 1", new String[] {codeName2, String.valueOf(field.playlistId), String.valueOf(field.ownerId)});
        try {
            if (cur.moveToFirst()) {
                playlist = cur.getInt(0);
            }
        } finally {
            cur.close();
        }
        // An existing copy just receives the track; nothing new is appended to the in-memory
        // playlists list.
        if (playlist > 0) { addTrackToPlaylist(id, playlist); return; }

        ContentValues cv = new ContentValues();
        cv.put("name", str2);
        cv.put("code_name", codeName2);
        cv.put("online", 0);
        cv.put("p_id", Integer.valueOf(field.playlistId));
        cv.put("source_owner_id", Integer.valueOf(field.ownerId));
        cv.put("photo", field.photo);
        cv.put("orig_name", field.original.source.name);
        cv.put("orig_id", Integer.valueOf(field.original.source.id));
        cv.put("orig_photo", field.original.source.photo);
        cv.put("orig_type", field.original.source.type);
        cv.put("owner_id", Integer.valueOf(field.original.ownerId));
        cv.put("playlist_id", Integer.valueOf(field.original.playlistId));
        ArrayList artists = field.artists;
        ArrayList result = new ArrayList();
        String str;
        if (!artists.isEmpty()) {
            Iterator iter = artists.iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                Artist artist = (Artist) next;
                // Each artist is encoded as id, name and domain joined by "#^;", and the entries
                // are then joined by the same separator used in insertTrack.
                result.add(artist.artistId + "#^;" + artist.name + "#^;" + artist.domain);
            }
            str = TextUtils.join("#&00;", result);
        } else {
            str = "";
        }
        cv.put("artists", str);

        // Unlike insert, this throws SQLException on failure, so no -1 id reaches the queries
        // below.
        long idx = db.insertOrThrow("playlists", null, cv);
        int idx2 = (int) idx;
        // The new row is read back so the in-memory collection is built exactly as loadPlaylists
        // builds it, including the sort value set by the trigger.
        Cursor cur2 = db.rawQuery("SELECT * FROM playlists WHERE id=?", new String[] {String.valueOf(idx2)});
        try {
            if (cur2.moveToFirst()) {
                AudioCollection item = new AudioCollection(cur2);
                ((Playlist) getAppState().offline).playlists.appendItem(item);
            }
        } finally {
            cur2.close();
        }
        addTrackToPlaylist(id, idx2);
    }

    /**
     * Deletes the membership row, then removes every queued track with that audioId. The matches
     * are collected first so the queue is not changed while it is being iterated.
     */
    public final void removeTrackFromPlaylist(AudioCollection playlist, int trackId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("playlist_data", "playlist = ? AND audio = ?", new String[] {String.valueOf(playlist.id), String.valueOf(trackId)});
        ObservableList queue = playlist.queue;

        ArrayList destination = new ArrayList();
        for (Object element : queue.items) {
            Object p0 = element;
            if (((AudioTrack2) p0).audioId == trackId) { destination.add(element); }
        }

        Iterator iter2 = destination.iterator();
        while (iter2.hasNext()) {
            Object next = iter2.next();
            AudioTrack2 track = (AudioTrack2) next;
            ObservableList.removeItem(playlist.queue, track);
        }
        playlist.followers = queue.items.size();
    }

    // The names the loaders call (app.player.DeferredTask) for loadPlaylists, loadTracks0 and
    // reorderTracks.
    public final void loadPlaylist(Playlist field) throws IOException {
        // Delegates unchanged.
        loadPlaylists(field);
    }

    public final void loadTracks(HashMap trackMap, ArrayList tracks) throws IOException {
        // Delegates unchanged.
        loadTracks0(trackMap, tracks);
    }

    public final void saveTrackOrder(int playlistId, ArrayList newOrder) {
        // Delegates unchanged.
        reorderTracks(playlistId, newOrder);
    }

    // Rewrites the sort column so that the rows listed in newOrder take the
    // positions of those rows in the given order; other rows keep their place.
    public final void reorderTracks(int playlistId, ArrayList newOrder) {
        SQLiteDatabase db = getWritableDatabase();
        // A positive playlistId reorders that playlist's membership rows, keyed by audio id.
        // Otherwise the loc=0 library rows of audios are reordered, keyed by their own id.
        String table = playlistId > 0 ? "playlist_data" : "audios";
        String where = playlistId > 0 ? "playlist = ?" : "loc = 0";
        String[] args = playlistId > 0 ? new String[] {String.valueOf(playlistId)} : null;
        String idCol = playlistId > 0 ? "audio" : "id";
        db.beginTransaction();
        try {
            List cur = new ArrayList();
            // Collects (row id, item id) pairs in the current display order, with row id breaking
            // ties in sort.
            Cursor cur2 = db.rawQuery("SELECT id, " + idCol + " FROM " + table + " WHERE " + where + " ORDER BY sort DESC, id DESC", args);
            try {
                while (cur2.moveToNext()) {
                    Integer valueOf = Integer.valueOf(cur2.getInt(0));
                    Integer second = cur2.getInt(1);
                    cur.add(new Pair2(valueOf, second));
                }
            } finally {
                cur2.close();
            }
            int capacity = MapUtils.mapCapacity(CollectionUtils.collectionSizeOrDefault(cur, 10));
            if (capacity < 16) { capacity = 16; }
            Map rowsByItem = new LinkedHashMap(capacity);
            for (Object element : cur) {
                int key = ((Number) ((Pair2) element).second).intValue();
                rowsByItem.put(key, element);
            }

            List list = new ArrayList();
            // Entries in newOrder that match no current row are skipped.
            for (Object element : ListUtils.toIterable(newOrder)) {
                Object sx = rowsByItem.get(Integer.valueOf(((Number) element).intValue()));
                if (sx != null) { list.add(sx); }
            }

            // These are the row ids whose positions will be refilled, in newOrder sequence, from
            // list.
            Set set = new HashSet();
            Iterator slots = list.iterator();
            while (true) {
                if (!slots.hasNext()) {
                    break;
                }
                set.add(Integer.valueOf(((Number) ((Pair2) slots.next()).first).intValue()));
            }

            Iterator it2 = list.iterator();

            SQLiteStatement statement = db.compileStatement("UPDATE " + table + " SET sort = ? WHERE id = ?");
            Throwable failure = null;
            try {
                int idx = 0;
                // Positions are walked in current order. A position held by a moved row takes the
                // next row from list, and every position gets sort = size − n, running from size
                // down to 1. Example: rows R1,R2,R3 for items a,b,c with newOrder [c,a] give R3
                // sort 3, R2 sort 2, R1 sort 1, so the order becomes c,b,a.
                for (Object element : cur) {
                    int n = idx++;
                    if (n < 0) { ListUtils2.throwIndexOverflow(); throw null; }
                    Pair2 num = (Pair2) element;
                    if (set.contains(num.first)) {
                        num = (Pair2) it2.next();
                    }
                    statement.bindLong(1, cur.size() - n);
                    statement.bindLong(2, ((Number) num.first).intValue());
                    statement.executeUpdateDelete();
                }
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                // The statement is closed whether or not an update threw, and the failure is
                // passed along.
                LkmpUtils.closeFinally(statement, failure);
            }
            // Without this call, endTransaction rolls back every sort update made above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
