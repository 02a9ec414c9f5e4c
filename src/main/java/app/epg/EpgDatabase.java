/*
 * Caches a guide's channels and programme listings in SQLite, one set per portal_index value, and
 * moves them between the database and the shared maps in SessionState. saveChannels and
 * savePrograms read those maps and append rows inside one transaction. loadChannels and
 * loadPrograms clear the maps and rebuild them from the stored rows. hasChannels tells whether
 * anything is stored for a portal. Each method opens its own database handle and closes it before
 * returning, so callers need no setup beyond construction.
 */
package app.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.guide.ChannelEntry;
import app.guide.EpgItem;

import java.util.ArrayList;

public class EpgDatabase extends SQLiteOpenHelper {


    /**
     * The name and version arguments are ignored: the file is always xml_channel_program at schema
     * version 1. Opening and closing a writable handle here makes onCreate or onUpgrade run at
     * construction instead of on first use.
     */
    public EpgDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "xml_channel_program", factory, 1);
        SQLiteDatabase db = getWritableDatabase();
        db.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables carry portal_index, so several portals share one file. rowid is declared
        // INTEGER PRIMARY KEY and is never set on insert, so it grows with insertion order; the
        // loaders rely on that through ORDER BY rowid.
        String query = "CREATE TABLE " + "table_channel" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "displayName" + " TEXT," + "channel_id" + " TEXT," + "icon" + " TEXT, " + "portal_index" + " INTEGER" + ")";
        db.execSQL(query);

        query = "CREATE TABLE " + "table_program" + "(" + "rowid" + " INTEGER PRIMARY KEY," + "start" + " TEXT," + "stop" + " TEXT," + "channel" + " TEXT," + "title" + " TEXT," + "description" + " TEXT, " + "portal_index" + " INTEGER" + ")";
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        String query;
        query = "DROP TABLE IF EXISTS " + "table_channel";
        db.execSQL(query);
        query = "DROP TABLE IF EXISTS " + "table_program";
        db.execSQL(query);
        onCreate(db);
    }

    /**
     * Removes every channel row whose portal_index equals the argument; rows of other portals
     * stay.
     */
    public void deleteChannels(int category_id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("table_channel", "portal_index=" + category_id, null);
        database.close();
    }

    public void deletePrograms(int category_id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("table_program", "portal_index=" + category_id, null);
        database.close();
    }

    /**
     * Returns true only when at least one channel row is stored for the portal.
     */
    public boolean hasChannels(int category_id) {
        String query;
        query = "Select * FROM " + "table_channel" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();

        cursor.close();
        db.close();
        return count > 0;
    }

    public void loadChannels(int category_id) {
        // The map is cleared before the query, so a portal with no rows leaves the map empty
        // rather than holding the previous portal's channels.
        SessionState.vodInfoById.clear();
        String query;
        query = "Select * FROM " + "table_channel" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        ChannelEntry mo;
        // moveToFirst on an empty cursor fails, so the do-while is guarded by the count check.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                mo = new ChannelEntry();
                mo.name = (cursor.getString(cursor.getColumnIndex("displayName")));
                mo.id = (cursor.getString(cursor.getColumnIndex("channel_id")));
                mo.iconUrl = (cursor.getString(cursor.getColumnIndex("icon")));
                // Entries are keyed by display name, not by channel_id, so two rows with the same
                // name keep only the later one. portal_index and rowid are not copied into the
                // entry.
                SessionState.vodInfoById.put(
                        mo.name,
                        mo);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
    }

    public void loadPrograms(int category_id) {
        // Clearing first means programmes of a previously loaded portal never mix with this one's.
        SessionState.epgByStream.clear();
        String query;
        query = "Select * FROM " + "table_program" + " WHERE " + "portal_index" + "=" + category_id + " ORDER BY " + "rowid";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        EpgItem epgItem;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                epgItem = new EpgItem();
                epgItem.start = (cursor.getString(cursor.getColumnIndex("start")));
                epgItem.stop = (cursor.getString(cursor.getColumnIndex("stop")));
                epgItem.channel = (cursor.getString(cursor.getColumnIndex("channel")));
                epgItem.title = (cursor.getString(cursor.getColumnIndex("title")));
                epgItem.description = (cursor.getString(cursor.getColumnIndex("description")));
                // Programmes are grouped by their channel text into one list per channel, which is
                // created the first time that channel appears. Rows arrive in rowid order, so each
                // list keeps the order the programmes were saved in. For example, rows (A,news),
                // (B,film), (A,sport) give A→[news, sport] and B→[film].
                if (SessionState.epgByStream.get(epgItem.channel) == null) {
                    SessionState.epgByStream.put(epgItem.channel, new ArrayList<>());
                }
                SessionState.epgByStream.get(epgItem.channel).add(epgItem);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
    }

    /**
     * Appends one row per non-null entry of SessionState.vodInfoById, tagged with the given
     * portal. No column besides rowid is unique and rowid is not supplied, so CONFLICT_IGNORE does
     * not stop repeats. Saving twice without calling deleteChannels first stores every channel
     * twice.
     */
    public void saveChannels(int category_id) {
        SQLiteDatabase database = getWritableDatabase();
        // Batching the inserts in one transaction commits them together at endTransaction instead
        // of once per row.
        database.beginTransaction();
        String key;
        ChannelEntry channelEntry;
        ContentValues contentValues;
        for (int i = 0; i < SessionState.vodInfoById.size(); ++i) {
            key = SessionState.vodInfoById.keyAt(i);
            channelEntry = SessionState.vodInfoById.get(key);
            if (channelEntry == null) continue;
            {
                contentValues = new ContentValues();
                contentValues.put("displayName", channelEntry.name);
                contentValues.put("channel_id", channelEntry.id);
                contentValues.put("icon", channelEntry.iconUrl);
                contentValues.put("portal_index", category_id);
                database.insertWithOnConflict("table_channel", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Walks every channel's list in SessionState.epgByStream and writes each programme using its
     * own channel field, not the map key. The same duplicate rule as saveChannels applies.
     */
    public void savePrograms(int category_id) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        String epgKey;
        ArrayList<EpgItem> epgItemList;
        EpgItem epgItem;
        ContentValues contentValues;
        for (int i = 0; i < SessionState.epgByStream.size(); ++i) {
            epgKey = SessionState.epgByStream.keyAt(i);
            epgItemList = SessionState.epgByStream.get(epgKey);
            if (epgItemList == null) continue;
            {
                for (int j = 0; j < epgItemList.size(); ++j) {
                    epgItem = epgItemList.get(j);
                    contentValues = new ContentValues();
                    contentValues.put("start", epgItem.start);
                    contentValues.put("stop", epgItem.stop);
                    contentValues.put("channel", epgItem.channel);
                    contentValues.put("title", epgItem.title);
                    contentValues.put("description", epgItem.description);
                    contentValues.put("portal_index", category_id);
                    database.insertWithOnConflict("table_program", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

}
