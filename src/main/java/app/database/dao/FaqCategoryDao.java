/*
 * Stores and reads FAQ categories in the TBL_FAQ_CATEGORY table of the SQLite database opened
 * through DatabaseHelper. Every method opens its own connection and closes both the database and
 * the helper before returning, so the methods can be called in any order. Reading categories also
 * loads each category's FAQs through FaqDao, so each returned FaqCategory comes with its FAQ list.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Faq;
import app.model.FaqCategory;

import java.util.ArrayList;
import java.util.List;

public class FaqCategoryDao {

    /**
     * Kept only so getAllCategories can build a FaqDao for each category row.
     */
    private Context context;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Projection for getAllCategories; the names must match the columns insertCategory writes.
     */
    private static final String[] COLUMNS = {
            "_FAQ_CATEGORY",
            "_FAQ_CATEGORY_ID",
            "_IMAGE"
    };

    public FaqCategoryDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Deletes every category row, then VACUUM rebuilds the database file to give back the space
     * those rows held; finally closes the connection even if a statement throws.
     */
    public void clearAll() {

        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM TBL_FAQ_CATEGORY");
            database.execSQL("VACUUM");
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    public void insertCategory(FaqCategory category) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_FAQ_CATEGORY", category.getName());
        values.put("_FAQ_CATEGORY_ID", category.getId());
        values.put("_IMAGE", category.getImage());

        try {
            database.insert("TBL_FAQ_CATEGORY", null, values);

        } finally {
            database.close();
            dbHelper.close();
        }

    }


    /**
     * Returns one FaqCategory per stored row, in query order. An empty table gives an empty list,
     * because moveToFirst leaves the cursor past the end and the loop never runs.
     */
    public List<FaqCategory> getAllCategories() {

        List<FaqCategory> faq_list = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_FAQ_CATEGORY", COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int category_id = cursor.getInt(cursor.getColumnIndex("_FAQ_CATEGORY_ID"));
            String name = cursor.getString(cursor.getColumnIndex("_FAQ_CATEGORY"));
            String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));

            // Costs one extra query per category: a fresh FaqDao opens and closes its own helper
            // while this cursor is still open.
            List<Faq> category_faq = new FaqDao(context).getFaqsByCategory(category_id);

            faq_list.add(new FaqCategory(category_id, name, image, category_faq));

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return faq_list;
    }


}
