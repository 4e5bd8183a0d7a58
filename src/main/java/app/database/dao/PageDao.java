/*
 * Caches app pages in TBL_APP_PAGES, one row per page, with the page's child list kept as text in
 * _CHILDS. getPage looks up one page by id, getAllPages reads all of them, insertPage adds one and
 * logs it, and clearAll empties the table. Every method opens the database and closes the database
 * and helper before returning, so the database field only refers to the connection of the current
 * call.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.prefs.AppLog;
import app.model.AppPage;

import java.util.ArrayList;
import java.util.List;

public class PageDao {

    /**
     * Tag passed to AppLog when a page is inserted.
     */
    private static final String TAG = LogTag.class.getSimpleName();

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Shared by getPage and getAllPages; the names match what insertPage writes.
     */
    private static final String[] COLUMNS = {
            "_PAGE_ID",
            "_IMAGE",
            "_TITLE",
            "_DESCRIPTION",
            "_CHILDS"
    };

    public PageDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the first row matching the id, or null when none matches, so callers must handle
     * null.
     */
    public AppPage getPage(int page_id) {

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_APP_PAGES", COLUMNS,
                "_PAGE_ID=?",
                new String[]{String.valueOf(page_id)}, null, null, null);
        cursor.moveToFirst();

        AppPage page = null;

        // The count check guards the reads: on an empty result the cursor has no current row, and
        // reading a column would throw.
        if (cursor.getCount() > 0) {
            int page_id_column = cursor.getInt(cursor.getColumnIndex("_PAGE_ID"));
            String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
            String description = cursor.getString(cursor.getColumnIndex("_DESCRIPTION"));
            String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
            String childs = cursor.getString(cursor.getColumnIndex("_CHILDS"));

            page = new AppPage(page_id_column, title, image, description, childs);

            // Only the first matching row is used; moving on does not change the returned page.
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return page;
    }

    /**
     * Deletes all pages, then VACUUM rebuilds the file to release the space; finally closes the
     * connection even on failure.
     */
    public void clearAll() {

        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM TBL_APP_PAGES");
            database.execSQL("VACUUM");
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    public void insertPage(AppPage page) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_PAGE_ID", page.getId());
        values.put("_TITLE", page.getTitle());
        values.put("_DESCRIPTION", page.getDescription());
        values.put("_IMAGE", page.getImage());
        values.put("_CHILDS", page.getChilds());


        // The log line follows insert whatever its outcome; any exception is printed and not
        // passed on.
        try {
            database.insert("TBL_APP_PAGES", null, values);
            AppLog.log(TAG, "app page inserted::" + page.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    /**
     * Returns all stored pages in query order, or an empty list when the table is empty.
     */
    public List<AppPage> getAllPages() {


        List<AppPage> pages = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_APP_PAGES", COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int page_id = cursor.getInt(cursor.getColumnIndex("_PAGE_ID"));
            String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
            String description = cursor.getString(cursor.getColumnIndex("_DESCRIPTION"));
            String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
            String childs = cursor.getString(cursor.getColumnIndex("_CHILDS"));

            AppPage page = new AppPage(page_id, title, image, description, childs);

            pages.add(page);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return pages;

    }

}
