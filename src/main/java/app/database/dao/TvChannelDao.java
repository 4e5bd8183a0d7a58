/*
 * Keeps TV channels per package in TBL_TV_CHANNEL, with the package id as the lookup key.
 * deleteByPackage and insertChannel maintain a package's channels, and getChannelsByPackage reads
 * them back as Channel objects. Each call opens a connection and closes both the database and the
 * helper before returning, and write errors are printed, not rethrown.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class TvChannelDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private static final String[] COLUMNS = {
            "_PACKAGE_ID",
            "_TITLE",
            "_IMAGE",
            "_CHANNEL_TYPE",
            "_CHANNEL_ID"
    };


    public TvChannelDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Deletes only rows of the given package, e.g. 5 binds {"5"}. Failures are printed, so the
     * caller cannot tell them from success.
     */
    public void deleteByPackage(int package_id) {

        database = dbHelper.getWritableDatabase();

        try {
            database.delete("TBL_TV_CHANNEL",
                    "_PACKAGE_ID=?",
                    new String[]{String.valueOf(package_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }
    }

    /**
     * The channel's own id goes into _CHANNEL_ID and its package into _PACKAGE_ID.
     */
    public void insertChannel(Channel channel) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_PACKAGE_ID", channel.getPackageId());
        values.put("_TITLE", channel.getTitle());
        values.put("_IMAGE", channel.getImage());
        values.put("_CHANNEL_TYPE", channel.getType());
        values.put("_CHANNEL_ID", channel.getId());

        try {
            database.insert("TBL_TV_CHANNEL", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }

    }


    /**
     * Returns the channels of one package in query order, or an empty list when it has none.
     */
    public List<Channel> getChannelsByPackage(int package_id) {

        List<Channel> channel_list = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_TV_CHANNEL", COLUMNS,
                "_PACKAGE_ID=?",
                new String[]{String.valueOf(package_id)},
                null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // Here id holds the package id, not the channel id, which comes from _CHANNEL_ID
            // below.
            int id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
            String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
            String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
            String type = cursor.getString(cursor.getColumnIndex("_CHANNEL_TYPE"));
            int channel_id = cursor.getInt(cursor.getColumnIndex("_CHANNEL_ID"));

            // Constructor order: channel id, title, image, type, package id.
            Channel channel = new Channel(channel_id, title, image, type, id);

            channel_list.add(channel);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return channel_list;

    }

}
