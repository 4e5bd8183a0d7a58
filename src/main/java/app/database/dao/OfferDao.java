/*
 * Persists offers in TBL_OFFER, flattening an offer's optional AppPage into page columns on the
 * same row. insertOffer writes one offer, clearAll empties the table, and getAllOffers rebuilds
 * each Offer together with an AppPage made from those page columns. Each method opens the database
 * itself and closes the database and helper before returning, so nothing stays open between calls.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.AppPage;
import app.model.Offer;

import java.util.ArrayList;
import java.util.List;

public class OfferDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Holds both the offer columns and the page columns kept on the same row; getAllOffers reads
     * every one of them by name.
     */
    private static final String[] COLUMNS = {
            "_OFFER_ID",
            "_TITLE",
            "_DESCRIPTION",
            "_IMAGE",
            "_PACKAGE_ID",
            "_PAGE_ID",
            "_SLUG",
            "_LINKTO",

            "_PAGE_IMAGE",
            "_PAGE_DESCRIPTION",
            "_PAGE_TITLE",
            "_CHILDS"
    };

    public OfferDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Deletes every offer and runs VACUUM to shrink the file; the connection is closed in finally
     * even if a statement fails.
     */
    public void clearAll() {

        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM TBL_OFFER");
            database.execSQL("VACUUM");
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    public void insertOffer(Offer offer) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_OFFER_ID", offer.getId());
        values.put("_TITLE", offer.getTitle());
        values.put("_DESCRIPTION", offer.getDescription());
        values.put("_IMAGE", offer.getImage());

        values.put("_PACKAGE_ID", offer.getPackageId());
        values.put("_PAGE_ID", offer.getPageId());
        values.put("_SLUG", offer.getSlug());
        values.put("_LINKTO", offer.getLinkTo());
        // The page's child list is stored only when a page is present; otherwise the column is set
        // to an explicit null.
        values.put("_CHILDS", offer.getPage() != null ? offer.getPage().getChilds() : null);

        // Page title and description are written only when there is a page, and the page image
        // only when it is non-null, so a null image leaves that column out of the insert instead
        // of writing an explicit null.
        if (offer.getPage() != null) {
            values.put("_PAGE_DESCRIPTION", offer.getPage().getDescription());
            values.put("_PAGE_TITLE", offer.getPage().getTitle());
            if (offer.getPage().getImage() != null) {
                values.put("_PAGE_IMAGE", offer.getPage().getImage());
            }
        }


        try {
            database.insert("TBL_OFFER", null, values);
        } finally {
            database.close();
            dbHelper.close();
        }

    }

    public List<Offer> getAllOffers() {


        List<Offer> offers = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_OFFER", COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int offer_index = cursor.getInt(cursor.getColumnIndex("_OFFER_ID"));
            String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
            String description = cursor.getString(cursor.getColumnIndex("_DESCRIPTION"));
            String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
            String link_to = cursor.getString(cursor.getColumnIndex("_LINKTO"));
            String link_slug = cursor.getString(cursor.getColumnIndex("_SLUG"));
            int package_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
            int page_id = cursor.getInt(cursor.getColumnIndex("_PAGE_ID"));

            String page_title = cursor.getString(cursor.getColumnIndex("_PAGE_TITLE"));
            String page_description = cursor.getString(cursor.getColumnIndex("_PAGE_DESCRIPTION"));
            String page_image = cursor.getString(cursor.getColumnIndex("_PAGE_IMAGE"));
            String page_child = cursor.getString(cursor.getColumnIndex("_CHILDS"));

            // An AppPage is built for every row, including rows inserted without a page; its
            // fields then hold whatever the page columns contain.
            AppPage page = new AppPage(page_id, page_title, page_image, page_description, page_child);

            // The offer receives page_id both directly and inside the page object.
            offers.add(new Offer(offer_index, title, description, image, package_id, page_id, link_to, link_slug, page));

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return offers;

    }

}
