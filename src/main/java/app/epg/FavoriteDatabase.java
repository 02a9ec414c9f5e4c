/*
 * Stores favourite live channels in one SQLite table, partitioned by portal_index. addChannel
 * writes a row from plain strings, and getChannels turns rows back into Movie objects. hasChannel,
 * deleteChannel and deleteChannels look up or remove rows by stream id and portal. Each call opens
 * and closes its own handle.
 */
package app.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.movie.Movie;

import java.util.ArrayList;

public class FavoriteDatabase extends SQLiteOpenHelper {


    /**
     * The name and version arguments are ignored; the file is favorite at version 1 and is opened
     * once here so the table exists before any query.
     */
    public FavoriteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "favorite", factory, 1);
        SQLiteDatabase db = getWritableDatabase();
        db.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every channel field is stored as TEXT, including number and tv_archive; only
        // portal_index is an integer.
        String query = "CREATE TABLE " + "livechannel" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "title" + " TEXT," + "stream_icon" + " TEXT," + "stream_id" + " TEXT," + "video_url" + " TEXT," + "number" + " TEXT," + "category_id" + " TEXT," + "tv_archive" + " TEXT, " + "portal_index" + " INTEGER" + ")";
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        String query;
        query = "DROP TABLE IF EXISTS " + "livechannel";
        db.execSQL(query);
        onCreate(db);
    }

    /**
     * Inserts without checking for an existing row, so adding the same stream twice gives two
     * rows; hasChannel can test first. category_id is stored as text, while category_db fills
     * portal_index.
     */
    public void addChannel(String title, String icon, String stream_id, String url, String number, String category_id, String tv_archive, int category_db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("stream_icon", icon);
        contentValues.put("stream_id", stream_id);
        contentValues.put("video_url", url);
        contentValues.put("number", number);
        contentValues.put("category_id", category_id);
        contentValues.put("tv_archive", tv_archive);
        contentValues.put("portal_index", category_db);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("livechannel", null, contentValues);
        db.close();
    }

    public void deleteChannels(int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("livechannel", "portal_index=" + category_id, null);
        db.close();
    }

    public ArrayList<Movie> getChannels(int category_id) {
        String query;
        // Ordering by rowid returns favourites in the order they were added, oldest first.
        query = "Select * FROM " + "livechannel" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Movie mo;
        ArrayList<Movie> tmp = new ArrayList<>();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                mo = new Movie();
                // Columns map onto Movie fields loosely. stream_id fills both the id and the
                // backdrop URL, the category_id column becomes the description, and tv_archive
                // becomes the format. Every returned item is marked locked.
                mo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                mo.setCardImageUrl(cursor.getString(cursor.getColumnIndex("stream_icon")));
                mo.setMovieId(cursor.getString(cursor.getColumnIndex("stream_id")));
                mo.setBackdropUrl(
                        cursor.getString(cursor.getColumnIndex("stream_id")));
                mo.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                mo.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                mo.setDescription(cursor.getString(cursor.getColumnIndex("category_id")));
                mo.setFormat(cursor.getString(cursor.getColumnIndex("tv_archive")));
                mo.setLocked(true);
                tmp.add(mo);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        return tmp;
    }

    public boolean hasChannel(String stream_id, int category_id) {
        // True when at least one row has this stream id in this portal.
        String query = "Select * FROM " + "livechannel" + " WHERE " + "stream_id" + "=? AND " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stream_id)});
        int count = cursor.getCount();
        cursor.close();

        db.close();
        return count != 0;
    }

    public void deleteChannel(String stream_id, int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row that matches both the stream id and the portal, so duplicates left by
        // repeated addChannel calls all go.
        db.delete("livechannel", "stream_id" + "=? AND " + "portal_index" + "=" + category_id, new String[]{String.valueOf(stream_id)});
        db.close();
    }
}
