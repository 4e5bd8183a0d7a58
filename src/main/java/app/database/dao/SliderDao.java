/*
 * Stores slider entries in TBL_SLIDERS, each carrying a package id, a package category id, a page
 * id and an external link. insertSlider writes one entry, clearAll wipes the table, and
 * getAllSliders reads every entry back. Each method opens the database and closes the database and
 * helper before returning, so calls never share an open connection.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Slider;

import java.util.ArrayList;
import java.util.List;

public class SliderDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * COLUMN_LINK_EXTERNAL has no leading underscore, unlike the other names, but the same string
     * is used here, in insertSlider and in getAllSliders, so all three must stay identical.
     */
    private static final String[] COLUMNS = {
            "_SLIDER_ID",
            "_NAME",
            "_CAPTION",
            "_PACKAGE_ID",
            "_PACKAGE_CATEGORY_ID",
            "_PAGE_ID",
            "COLUMN_LINK_EXTERNAL"
    };

    public SliderDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Removes every slider and runs VACUUM to give back the freed file space; the connection is
     * closed in finally.
     */
    public void clearAll() {


        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM TBL_SLIDERS");
            database.execSQL("VACUUM");
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    public void insertSlider(Slider slider) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_SLIDER_ID", slider.getId());
        // The _NAME column holds the slider's image URL, and getAllSliders passes that value back
        // as the name argument.
        values.put("_NAME", slider.getImageUrl());
        values.put("_CAPTION", slider.getCaption());
        values.put("_PACKAGE_ID", slider.getPackageId());
        values.put("_PAGE_ID", slider.getPageId());
        values.put("_PACKAGE_CATEGORY_ID", slider.getCategoryId());
        values.put("COLUMN_LINK_EXTERNAL", slider.getExternalLink());

        try {
            database.insert("TBL_SLIDERS", null, values);
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    /**
     * Returns all sliders in query order, or an empty list when the table is empty.
     */
    public List<Slider> getAllSliders() {

        List<Slider> sliders = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_SLIDERS", COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int slider_id = cursor.getInt(cursor.getColumnIndex("_SLIDER_ID"));
            int category_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_CATEGORY_ID"));
            int package_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
            int page_id = cursor.getInt(cursor.getColumnIndex("_PAGE_ID"));
            String link = cursor.getString(cursor.getColumnIndex("COLUMN_LINK_EXTERNAL"));
            String name = cursor.getString(cursor.getColumnIndex("_NAME"));
            String caption = cursor.getString(cursor.getColumnIndex("_CAPTION"));

            // Argument order: id, name, caption, package id, page id, category id, link.
            Slider slider = new Slider(slider_id, name, caption, package_id, page_id, category_id, link);

            sliders.add(slider);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return sliders;
    }

}
