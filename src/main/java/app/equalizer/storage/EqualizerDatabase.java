/*
 * Keeps equalizer band values per aid in SQLite, one row per aid in table eq or eq5, each holding
 * its bands as one comma-joined text. onCreate builds both tables on a fresh database and onOpen
 * checks for eq5 on every open. Callers pass the table name, so loadBands and saveBands serve both
 * tables, and saveBands writes the text that loadBands reads back into a fixed-size list.
 */
package app.equalizer.storage;

import kotlin.jvm.internal.Intrinsics;

import M0.e_2;
import M0.k_2;

import V0.d_2;

import app.db.AppUtilsKt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EqualizerDatabase extends SQLiteOpenHelper {

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("CREATE TABLE eq (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
        db.execSQL("CREATE TABLE eq5 (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    /**
     * Creates the eq5 table when it does not exist yet.
     */
    @Override
    public final void onOpen(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onOpen(db);
        String sql = "PRAGMA table_info(eq5);";
        Cursor rawQuery = db.rawQuery(sql, null);
        Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
        boolean moveToFirst = rawQuery.moveToFirst();
        if (!moveToFirst) {
            db.execSQL("CREATE TABLE eq5 (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT,bands TEXT)");
        }
        rawQuery.close();
    }

    // Reads the stored bands for aid into the given list, clamped to [-15, 15]; returns whether a row was found
    public final boolean loadBands(String aid, ArrayList<Float> bands, String table) {
        Intrinsics.checkNotNullParameter(aid, "aid");
        Intrinsics.checkNotNullParameter(bands, "bands");
        Intrinsics.checkNotNullParameter(table, "table");
        SQLiteDatabase db = getReadableDatabase();
        // Zeroing first keeps the list size fixed and leaves 0 in every slot no stored item
        // reaches, including all slots when no row matches.
        Collections.fill(bands, Float.valueOf(0.0f));
        // The table name goes into the SQL text as is, so it must be an existing table such as eq
        // or eq5; aid is bound as a parameter.
        Cursor cursor = db.rawQuery("SELECT bands FROM " + table + " WHERE aid=?", new String[]{aid});
        boolean moveToFirst;
        try {
            moveToFirst = cursor.moveToFirst();
            if (moveToFirst) {
                List<String> items = e_2.t0(
                        AppUtilsKt.getStringColumn(cursor, "bands"),
                        new String[]{","});
                // Only as many items as the list has slots are used: six items read into a
                // five-slot list fill five and drop the sixth, while three items fill three and
                // leave two at 0.
                int size = Math.min(items.size(), bands.size());
                for (int i = 0; i < size; i++) {
                    String item = items.get(i);
                    // values that are not numbers become 0
                    Float value = null;
                    try {
                        if (k_2.V(item)) {
                            value = Float.parseFloat(item);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    bands.set(i, value != null
                            ? d_2.p(value.floatValue(), -15.0f, 15.0f) : 0.0f);
                }
            }
        } catch (Throwable e) {
            // Any failure is rethrown after the cursor and the exception are handed to d_2.n.
            try {
                throw e;
            } finally {
                d_2.n(cursor, e);
            }
        }
        cursor.close();
        // A matching row returns true even if none of its items parsed, in which case every slot
        // reads 0.
        return moveToFirst;
    }

    // Writes the given bands for aid, updating an existing row or inserting a new one
    public final void saveBands(String aid, ArrayList<Float> bands, String table) {
        Intrinsics.checkNotNullParameter(aid, "aid");
        Intrinsics.checkNotNullParameter(bands, "bands");
        Intrinsics.checkNotNullParameter(table, "table");
        SQLiteDatabase db = getWritableDatabase();
        // Elements must be non-null since each is unboxed; [1.5, -3.0] is written as the text
        // 1.5,-3.0.
        int count = bands.size();
        String[] parts = new String[count];
        for (int i = 0; i < count; i++) {
            parts[i] = String.valueOf(bands.get(i).floatValue());
        }
        String join = TextUtils.join(",", parts);
        SQLiteDatabase db2 = getReadableDatabase();
        // With more than one row for aid, only the first row's id is taken and updated.
        Cursor cursor = db2.rawQuery("SELECT id FROM " + table + " WHERE aid=?", new String[]{aid});
        int id;
        try {
            if (cursor.moveToFirst()) {
                id = AppUtilsKt.getIntColumn(cursor, "id");
            } else {
                id = -1;
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                d_2.n(cursor, e);
            }
        }
        cursor.close();
        // Updating the found row rather than inserting keeps saveBands from adding a second row
        // for the same aid.
        if (id != -1) {
            ContentValues values = new ContentValues();
            values.put("bands", join);
            db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            Intrinsics.checkNotNull(join);
            SQLiteDatabase db3 = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("aid", aid);
            values.put("bands", join);
            db3.insert(table, null, values);
        }
    }

    public EqualizerDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
