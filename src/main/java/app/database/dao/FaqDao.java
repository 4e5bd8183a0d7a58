/*
 * Reads and writes single FAQ entries in TBL_FAQ, each tagged with the category id that links it
 * to TBL_FAQ_CATEGORY. FaqCategoryDao calls getFaqsByCategory once per category while building its
 * list. Each method opens the database itself and closes the database and helper at the end, so
 * the database field only refers to the connection of the call in progress.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private static final String[] COLUMNS = {
            "_FAQ_QUESTION",
            "_FAQ_ANSWER",
            "_FAQ_CATEGORY_ID",
            "_FAQ_ID",
    };

    public FaqDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }


    /**
     * The id is bound as a string argument, e.g. 3 becomes "_FAQ_CATEGORY_ID=?" with {"3"}. A
     * category with no FAQs yields an empty list.
     */
    public List<Faq> getFaqsByCategory(int category_id) {

        List<Faq> faq_details = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_FAQ", COLUMNS,
                "_FAQ_CATEGORY_ID=?",
                new String[]{String.valueOf(category_id)}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int faq_id = cursor.getInt(cursor.getColumnIndex("_FAQ_ID"));
            String question = cursor.getString(cursor.getColumnIndex("_FAQ_QUESTION"));
            String answer = cursor.getString(cursor.getColumnIndex("_FAQ_ANSWER"));
            int category = cursor.getInt(cursor.getColumnIndex("_FAQ_CATEGORY_ID"));

            // Constructor order is id, category, question, answer, which differs from the order
            // the columns are read above.
            Faq detail = new Faq(faq_id, category, question, answer);

            faq_details.add(detail);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return faq_details;
    }

    /**
     * Empties the table and compacts the file with VACUUM; finally closes the connection even if
     * either statement throws.
     */
    public void clearAll() {

        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM TBL_FAQ");
            database.execSQL("VACUUM");
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    /**
     * The connection is closed in finally whatever insert does, and the row id insert returns is
     * not kept.
     */
    public void insertFaq(Faq faq) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_FAQ_ID", faq.getId());
        values.put("_FAQ_CATEGORY_ID", faq.getCategoryId());
        values.put("_FAQ_ANSWER", faq.getAnswer());
        values.put("_FAQ_QUESTION", faq.getQuestion());


        try {
            database.insert("TBL_FAQ", null, values);
        } finally {
            database.close();
            dbHelper.close();
        }

    }
}
