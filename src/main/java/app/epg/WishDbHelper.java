/*
 * Keeps the favourite movies and series in two SQLite tables, each row tagged with the portal it
 * belongs to. Inserts, removals, lookups and list reads are always filtered by that portal id, and
 * deleteByPortal clears both tables for one portal. Every public method gets the database, runs
 * its statements and closes it again, so no connection stays open between calls. Lists are read
 * back in rowid order, which is the order the rows were inserted.
 */
package app.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.movie.Movie;
import app.movie.SeriesItem;

import java.util.ArrayList;

/**
 * Favourite (wish-list) movies and series, scoped per portal by portal_index. The file name and
 * version are fixed regardless of the constructor arguments. Lists come back in the order the
 * items were added.
 */
public class WishDbHelper extends SQLiteOpenHelper {

    /**
     * Table names are joined straight into the SQL text, so they must stay fixed identifiers and
     * never come from input.
     */
    private static final String MOVIE_TABLE = "wish_movie";
    private static final String SERIES_TABLE = "wish_series";

    /**
     * The name and version arguments are ignored. A schema change therefore needs the literal 1
     * below raised, or onUpgrade never runs.
     */
    public WishDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "wish_list", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // rowid INTEGER PRIMARY KEY aliases SQLite's own row id, so each new row gets a larger id
        // than the rows before it. Nothing makes stream_id or series_id unique, so inserting the
        // same item twice stores two rows.
        db.execSQL("CREATE TABLE " + MOVIE_TABLE + "(rowid INTEGER PRIMARY KEY, title TEXT, cover TEXT,"
                + " stream_id TEXT, video_url TEXT, category_id TEXT, portal_index INTEGER)");
        db.execSQL("CREATE TABLE " + SERIES_TABLE + "(rowid INTEGER PRIMARY KEY, title TEXT, series_id TEXT,"
                + " cover TEXT, release_date TEXT, plot TEXT, director TEXT, cast TEXT, genre TEXT, rating TEXT,"
                + " trailer TEXT, episode_run_time TEXT, category_id TEXT, portal_index INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every saved favourite of every portal, then rebuilds the empty
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + MOVIE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SERIES_TABLE);
        onCreate(db);
    }

    // ── Movies ───────────────────────────────────────────────────────────────

    public void insertMovie(String title, String cover, String streamId, String streamUrl, String categoryId, int portalId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("cover", cover);
        values.put("stream_id", streamId);
        values.put("video_url", streamUrl);
        values.put("category_id", categoryId);
        // portal_index has INTEGER affinity, so the text-bound "3" used by the queries still
        // matches a stored 3.
        values.put("portal_index", portalId);
        // The row id that insert returns, or -1 on failure, is not checked.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(MOVIE_TABLE, null, values);
        db.close();
    }

    /**
     * Deletes every row with this id and portal, duplicates included; with no match nothing
     * changes.
     */
    public void removeMovie(String streamId, int portalId) {
        delete(MOVIE_TABLE, "stream_id", streamId, portalId);
    }

    /**
     * True when at least one matching row exists.
     */
    public boolean isMovieWished(String streamId, int portalId) {
        return exists(MOVIE_TABLE, "stream_id", streamId, portalId);
    }

    /**
     * The category id travels in the description field, as in the loaded catalogue.
     */
    public ArrayList<Movie> getWishMovies(int portalId) {
        ArrayList<Movie> movies = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Columns are looked up by name with getColumnIndexOrThrow, so renaming a column in
        // onCreate without changing it here throws IllegalArgumentException.
        Cursor cursor = db.rawQuery("SELECT * FROM " + MOVIE_TABLE + " WHERE portal_index=? ORDER BY rowid",
                new String[]{String.valueOf(portalId)});
        // No rows for the portal gives an empty list, not null.
        while (cursor.moveToNext()) {
            Movie movie = new Movie();
            movie.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            // Only the cover is stored; the backdrop, year and other Movie fields stay unset on
            // the rebuilt items.
            movie.setCardImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
            movie.setMovieId(cursor.getString(cursor.getColumnIndexOrThrow("stream_id")));
            movie.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_url")));
            movie.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("category_id")));
            movies.add(movie);
        }
        cursor.close();
        db.close();
        return movies;
    }

    // ── Series ───────────────────────────────────────────────────────────────

    public void insertSeries(String title, String seriesId, String cover, String releaseDate, String plot,
                             String director, String cast, String genre, String rating, String trailer,
                             String episodeRunTime, String categoryId, int portalId) {
        // favorite, coverBig, lastModified and firstInCategory are not stored; getWishSeries
        // rebuilds items without them.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("series_id", seriesId);
        values.put("cover", cover);
        values.put("release_date", releaseDate);
        values.put("plot", plot);
        values.put("director", director);
        values.put("cast", cast);
        values.put("genre", genre);
        values.put("rating", rating);
        values.put("trailer", trailer);
        values.put("episode_run_time", episodeRunTime);
        values.put("category_id", categoryId);
        values.put("portal_index", portalId);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(SERIES_TABLE, null, values);
        db.close();
    }

    public void removeSeries(String seriesId, int portalId) {
        delete(SERIES_TABLE, "series_id", seriesId, portalId);
    }

    public boolean isSeriesWished(String seriesId, int portalId) {
        return exists(SERIES_TABLE, "series_id", seriesId, portalId);
    }

    public ArrayList<SeriesItem> getWishSeries(int portalId) {
        ArrayList<SeriesItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SERIES_TABLE + " WHERE portal_index=? ORDER BY rowid",
                new String[]{String.valueOf(portalId)});
        while (cursor.moveToNext()) {
            SeriesItem series = new SeriesItem();
            series.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            series.seriesId = cursor.getString(cursor.getColumnIndexOrThrow("series_id"));
            series.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
            series.releaseDate = cursor.getString(cursor.getColumnIndexOrThrow("release_date"));
            series.plot = cursor.getString(cursor.getColumnIndexOrThrow("plot"));
            series.director = cursor.getString(cursor.getColumnIndexOrThrow("director"));
            series.cast = cursor.getString(cursor.getColumnIndexOrThrow("cast"));
            series.genre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
            series.rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
            series.trailer = cursor.getString(cursor.getColumnIndexOrThrow("trailer"));
            series.episodeRunTime = cursor.getString(cursor.getColumnIndexOrThrow("episode_run_time"));
            series.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
            // Every row of this table is a favourite, so the flag is set here rather than read
            // from a column.
            series.favorite = true;
            list.add(series);
        }
        cursor.close();
        db.close();
        return list;
    }

    // ── Portal ───────────────────────────────────────────────────────────────

    /**
     * Removes every favourite movie and series of one portal.
     */
    public void deleteByPortal(int portalId) {
        SQLiteDatabase db = getWritableDatabase();
        // One bound argument array serves both deletes, so both tables are cleared for the same
        // portal.
        String[] args = {String.valueOf(portalId)};
        db.delete(MOVIE_TABLE, "portal_index=?", args);
        db.delete(SERIES_TABLE, "portal_index=?", args);
        db.close();
    }

    /**
     * table and idColumn are joined into the SQL, while id and portal are bound. A null id makes
     * the string binding throw IllegalArgumentException.
     */
    private void delete(String table, String idColumn, String id, int portalId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, idColumn + "=? AND portal_index=?", new String[]{id, String.valueOf(portalId)});
        db.close();
    }

    private boolean exists(String table, String idColumn, String id, int portalId) {
        SQLiteDatabase db = getReadableDatabase();
        // Selects only rowid, because the result is used just to count matches.
        Cursor cursor = db.rawQuery("SELECT rowid FROM " + table + " WHERE " + idColumn + "=? AND portal_index=?",
                new String[]{id, String.valueOf(portalId)});
        // getCount runs the query; any count above zero, duplicates included, means the item is
        // wished.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }
}
