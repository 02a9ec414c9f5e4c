/*
 * Remembers playback positions for movies and series episodes, plus which episodes were watched,
 * in three SQLite tables keyed by portal_index. Each method that takes isMovie uses movie_resume
 * when it is true and series_resume otherwise. saveResume chains deleteResume, trimResume and an
 * insert. As a result, a re-saved video replaces its old position, and a table that reaches
 * maxResumeRows for a portal loses its oldest row. getResumePosition and getResumeStreamIds read
 * the data back. Each method opens and closes its own handle.
 */
package app.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ResumeDatabase extends SQLiteOpenHelper {

    /**
     * This is the per-portal, per-table limit checked by trimResume; it is not applied to
     * episode_watched.
     */
    int maxResumeRows = 15;

    /**
     * Takes no name or version: the file is always movie_resume_db at version 1, and it is opened
     * once here so the three tables exist.
     */
    public ResumeDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "movie_resume_db", factory, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    // Removes the oldest entry once the table holds maxResumeRows or more for the portal
    private boolean trimResume(int category_id, boolean isMovie) {
        // Ordering by rowid makes the first row the earliest inserted, because saveResume always
        // inserts a fresh row. Only that one row is removed, and the method always returns true.
        String query = "Select * FROM " + (isMovie ? "movie_resume" : "series_resume") + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() >= maxResumeRows) {
            cursor.moveToFirst();
            db.delete(isMovie ? "movie_resume" : "series_resume", "rowid" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("rowid"))});
        }

        cursor.close();
        db.close();
        return true;
    }

    /**
     * Clears only movie positions; series positions and watched episodes for the portal remain.
     */
    public void deleteMovieResume(int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("movie_resume", "portal_index" + "=" + category_id, null);
        db.close();
    }

    /**
     * Clears all three tables for the portal: movie positions, series positions and
     * watched-episode marks.
     */
    public void deleteAllForPortal(int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("movie_resume", "portal_index" + "=" + category_id, null);
        db.delete("series_resume", "portal_index" + "=" + category_id, null);
        db.delete("episode_watched", "portal_index" + "=" + category_id, null);
        db.close();
    }

    /**
     * Clears only series positions; movie positions and watched episodes remain.
     */
    public void deleteSeriesResume(int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("series_resume", "portal_index" + "=" + category_id, null);
        db.close();
    }

    public void deleteResume(String url, int category_id, boolean isMovie) {
        // Only the first row with this URL, in rowid order, is deleted. Because saveResume deletes
        // before it inserts, there is normally at most one such row.
        String query = "Select * FROM " + (isMovie ? "movie_resume" : "series_resume") + " WHERE " + "video_url" + "=? AND " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            db.delete(isMovie ? "movie_resume" : "series_resume", "rowid" + "=?", new String[]{cursor.getString(cursor.getColumnIndex("rowid"))});
        }
        cursor.close();
        db.close();
    }

    public ArrayList<String> getResumeStreamIds(int category_id, boolean isMovie) {
        ArrayList<String> ids = new ArrayList<String>();
        // Returns stream ids oldest first. A stream id saved under several URLs appears once per
        // row.
        String query = "Select * FROM " + (isMovie ? "movie_resume" : "series_resume") + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ids.add(cursor.getString(cursor.getColumnIndex("stream_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ids;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "movie_resume" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "stream_id" + " TEXT," + "video_url" + " TEXT," + "position" + " LONG, " + "portal_index" + " INTEGER" + ")");
        db.execSQL("CREATE TABLE " + "series_resume" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "stream_id" + " TEXT," + "video_url" + " TEXT," + "position" + " LONG, " + "portal_index" + " INTEGER" + ")");
        db.execSQL("CREATE TABLE " + "episode_watched" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "video_url" + " TEXT," + "portal_index" + " INTEGER" + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        String query;
        query = "DROP TABLE IF EXISTS " + "movie_resume";
        db.execSQL(query);
        query = "DROP TABLE IF EXISTS " + "series_resume";
        db.execSQL(query);
        query = "DROP TABLE IF EXISTS " + "episode_watched";
        db.execSQL(query);

        onCreate(db);
    }

    /**
     * Returns the position from the first matching row, or -1 when this URL has nothing saved for
     * the portal, so a saved position of 0 stays distinct from no entry.
     */
    public long getResumePosition(String url, int category_id, boolean isMovie) {

        String query = "Select * FROM " + (isMovie ? "movie_resume" : "series_resume") + " WHERE " + "video_url" + "=? AND " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        new ArrayList<>();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            long position = cursor.getLong(cursor.getColumnIndex("position"));
            cursor.close();
            db.close();
            return position;

        }
        cursor.close();
        db.close();

        return -1;
    }

    /**
     * True if any row exists. markEpisodeWatched does not de-duplicate, so repeated marks add rows
     * without changing the answer.
     */
    public boolean hasEpisodeWatched(String url, int category_id) {
        String query = "Select * FROM " + "episode_watched" + " WHERE " + "video_url" + "=? AND " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        new ArrayList<>();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.close();
            db.close();
            return true;

        }
        cursor.close();
        db.close();
        return false;
    }

    public void saveResume(String url, String stream_id, long position, int category_id, boolean isMovie) {
        // Deleting before trimming matters. With 15 rows including this URL, the delete leaves 14,
        // the trim then removes nothing, and the insert restores 15. Trimming first would also
        // drop the oldest other entry, ending at 14.
        deleteResume(url, category_id, isMovie);
        trimResume(category_id, isMovie);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("stream_id", stream_id);
        contentValues.put("video_url", url);
        contentValues.put("position", position);

        contentValues.put("portal_index", category_id);
        db.insert((isMovie ? "movie_resume" : "series_resume"), null, contentValues);
        db.close();
    }

    public void markEpisodeWatched(String url, int category_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_url", url);
        contentValues.put("portal_index", category_id);
        // Inserts a new row on every call, even for a URL that is already marked.
        db.insert("episode_watched", null, contentValues);
        db.close();
    }
}
