/*
 * Keeps a short per-portal history of watched channels in one SQLite table. addWatched trims the
 * row with the oldest watch time, removes earlier rows of the same stream and then inserts the new
 * one, so a re-watched stream moves to the newest position instead of repeating. getHistory
 * returns a portal's rows as Movie objects, newest first, and clearPortal empties a portal. Each
 * helper opens and closes its own handle, so one addWatched call runs three separate open/close
 * cycles.
 */
package app.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.movie.Movie;

import java.util.ArrayList;

public class LastWatchedDatabase extends SQLiteOpenHelper {


    /**
     * The name and version arguments are ignored; the file is last_watched_db at version 1 and is
     * opened here so onCreate runs at construction.
     */
    public LastWatchedDatabase(Context context2, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context2, "last_watched_db", factory, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    /**
     * Deletes every row of this stream in this portal one at a time by rowid, while the select
     * cursor is still open on the same handle.
     */
    private void deleteWatchedByStream(String stream_id, int category_id) {
        String query = "Select * FROM " + "last_watched" + " WHERE " + "portal_index" + "=" + category_id + " AND " + "stream_id" + "=?" + " ORDER BY " + "time_last_watched";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stream_id)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                db.delete("last_watched", "rowid" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("rowid"))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    // Removes the oldest entry once seven or more are stored for the portal
    private void trimHistory(int category_id) {
        // Ordering by time_last_watched puts the smallest stored time first, and only that one row
        // is deleted per call. With 9 rows the trim leaves 8, so the limit of seven holds only
        // when rows are added one at a time through addWatched.
        String query = "Select * FROM " + "last_watched" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "time_last_watched";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() >= 7) {
            cursor.moveToFirst();
            db.delete("last_watched", "rowid" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("rowid"))});
        }
        cursor.close();
        db.close();
    }

    /**
     * Removes the whole history of one portal; other portals are untouched.
     */
    public void clearPortal(int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("last_watched", "portal_index" + "=" + category_id, null);
        db.close();
    }

    public ArrayList<Movie> getHistory(int category_id) {
        String query;
        // Rows are sorted by rowid, which is insertion order, not by time_last_watched. Inserting
        // each item at index 0 reverses that order, so rows with rowid 3, 5 and 8 come back as 8,
        // 5, 3.
        query = "Select * FROM " + "last_watched" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Movie mo;
        ArrayList<Movie> tmp = new ArrayList<>();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                mo = new Movie();
                mo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                mo.setCardImageUrl(cursor.getString(cursor.getColumnIndex("stream_icon")));
                mo.setMovieId(cursor.getString(cursor.getColumnIndex("stream_id")));
                mo.setBackdropUrl(
                        cursor.getString(cursor.getColumnIndex("stream_id")));
                mo.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                mo.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                mo.setDescription(cursor.getString(cursor.getColumnIndex("category_id")));
                mo.setFormat(cursor.getString(cursor.getColumnIndex("tv_archive")));
                // Every history item is flagged hidden, and stream_id fills both the id and the
                // backdrop URL, as in the favourites table.
                mo.setHidden(true);
                tmp.add(0, mo);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        return tmp;
    }

    public void addWatched(String title, String icon, String stream_id, String url, String number, String category_id, String last_watched, long  time_last_watched, int category_db) {
        // Trimming and de-duplicating use SessionState.currentPortal.id, while the
        // insert uses category_db. Both affect the same portal only when these are equal. The trim
        // runs first: with 7 rows, one being this stream, the trim leaves 6, the de-dup leaves 5
        // and the insert gives 6.
        trimHistory(SessionState.currentPortal.id);
        deleteWatchedByStream(stream_id, SessionState.currentPortal.id);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("stream_icon", icon);
        contentValues.put("stream_id", stream_id);
        contentValues.put("video_url", url);
        contentValues.put("number", number);
        contentValues.put("category_id", category_id);
        contentValues.put("time_last_watched", time_last_watched);
        // The last_watched argument is stored in the tv_archive column, which getHistory reads
        // back as the format.
        contentValues.put("tv_archive", last_watched);
        contentValues.put("portal_index", category_db);
        db.insert("last_watched", null, contentValues);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time_last_watched is declared LONG, which SQLite gives numeric affinity, so the stored
        // long values sort numerically in trimHistory.
        db.execSQL("CREATE TABLE " + "last_watched" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "title" + " TEXT," + "stream_icon" + " TEXT," + "stream_id" + " TEXT," + "video_url" + " TEXT," + "number" + " TEXT," + "category_id" + " TEXT," + "time_last_watched" + " LONG," + "tv_archive" + " TEXT, " + "portal_index" + " INTEGER" + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        String query;
        query = "DROP TABLE IF EXISTS " + "last_watched";
        db.execSQL(query);
        onCreate(db);
    }
}
