/*
 * Creates and resets a local SQLite database of 14 tables. They store sliders, TV and upgrade
 * packages, package categories, pages, channels and channel groups, hardware, offers, FAQs and
 * their categories, installation charges and recharge bonuses, plus a fingerprint table keyed by
 * customer id. SQLiteOpenHelper calls onCreate when the database doesn't exist yet, and onUpgrade
 * when the stored version is lower than the one passed to the constructor. onUpgrade drops every
 * table and calls onCreate again, so any upgrade discards all stored rows.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 10 is compared with the version stored in the file; raising it is how a schema
        // change reaches an existing database, through onUpgrade.
        super(context, "DISH_HOME", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has its own _ID autoincrement key, and the item's id sits in a separate
        // plain column such as _SLIDER_ID. No uniqueness is enforced on it, so the same id can
        // appear in several rows.
        String sliderQuery = "CREATE TABLE TBL_SLIDERS"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_SLIDER_ID INTEGER, "
                + "_NAME TEXT, "
                + "COLUMN_LINK_EXTERNAL TEXT, "
                + "_PACKAGE_ID INTEGER, "
                + "_PACKAGE_CATEGORY_ID INTEGER, "
                + "_PAGE_ID INTEGER, "
                + "_CAPTION TEXT "
                + ")";

        // Price, extra charge, discount and installation fee are INTEGER while the per-day price
        // is FLOAT; _DISPLAY_PRICE_IN stores a numeric mode alongside them.
        String tvPackagesQuery = "CREATE TABLE TBL_TV_PACKAGES"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_PACKAGE_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_PACKAGE_PRICE INTEGER, "
                + "_PACKAGE_EXTRA_CHARGE INTEGER, "
                + "_PACKAGE_PRICE_PER_DAY FLOAT, "
                + "_DISPLAY_PRICE_IN INTEGER, "
                + "_DESCRIPTION TEXT, "
                + "_PACKAGE_CATEGORY_ID INTEGER, "
                + "_CHANNELS_SD_COUNT INTEGER, "
                + "_CHANNELS_HD_COUNT INTEGER, "
                + "_PACKAGE_DISCOUNT INTEGER, "
                + "_PACKAGE_INSTALLATION_FEE INTEGER, "
                + "_CATEGORY_TITLE TEXT, "
                + "_SLUG TEXT, "
                + "_IMAGE TEXT "
                + ")";

        String packageCategoryQuery = "CREATE TABLE TBL_TV_PACKAGES_CATEGORY"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_PACKAGE_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_SLUG TEXT, "
                + "_DESCRIPTION TEXT, "
                + "_IMAGE TEXT "
                + ")";
        // Child entries are kept in one TEXT column rather than in a table of their own.
        String pagesQuery = "CREATE TABLE TBL_APP_PAGES"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_PAGE_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_DESCRIPTION TEXT, "
                + "_CHILDS TEXT, "
                + "_IMAGE TEXT "
                + ")";

        String channelGroupQuery = "CREATE TABLE TBL_TV_CHANNEL_GROUP"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_GROUP_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_PACKAGE_ID INTEGER, "
                + "_PACKAGE_CATEGORY_ID INTEGER "
                + ")";

        String tvHardwareQuery = "CREATE TABLE TBL_TV_HARDWARE"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_HARDWARE_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_PACKAGE_ID INTEGER, "
                + "_HARDWARE_PRICE INTEGER "
                + ")";

        // Has the same columns as TBL_TV_PACKAGES, so a row shape fits both tables; a column added
        // to one must be added to the other by hand.
        String upgradePackageQuery = "CREATE TABLE TBL_UPGRADE_PACKAGE"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_PACKAGE_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_PACKAGE_PRICE INTEGER, "
                + "_PACKAGE_EXTRA_CHARGE INTEGER, "
                + "_PACKAGE_PRICE_PER_DAY FLOAT, "
                + "_DISPLAY_PRICE_IN INTEGER, "
                + "_DESCRIPTION TEXT, "
                + "_PACKAGE_CATEGORY_ID INTEGER, "
                + "_CHANNELS_SD_COUNT INTEGER, "
                + "_CHANNELS_HD_COUNT INTEGER, "
                + "_PACKAGE_DISCOUNT INTEGER, "
                + "_PACKAGE_INSTALLATION_FEE INTEGER, "
                + "_CATEGORY_TITLE TEXT, "
                + "_SLUG TEXT, "
                + "_IMAGE TEXT "
                + ")";

        String tvChannelQuery = "CREATE TABLE TBL_TV_CHANNEL"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_PACKAGE_ID INTEGER, "
                + "_CHANNEL_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_IMAGE TEXT, "
                + "_CHANNEL_TYPE TEXT "
                + ")";

        String offerQuery = "CREATE TABLE TBL_OFFER"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_OFFER_ID INTEGER, "
                + "_TITLE TEXT, "
                + "_DESCRIPTION TEXT, "
                + "_IMAGE TEXT, "
                + "_PAGE_ID INTEGER, "
                + "_PACKAGE_ID INTEGER, "
                + "_SLUG TEXT, "
                + "_PAGE_IMAGE TEXT, "
                + "_PAGE_TITLE TEXT, "
                + "_PAGE_DESCRIPTION TEXT, "
                + "_CHILDS TEXT, "
                + "_LINKTO TEXT "
                + ")";

        String faqQuery = "CREATE TABLE TBL_FAQ"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_FAQ_ID INTEGER, "
                + "_FAQ_CATEGORY_ID INTEGER, "
                + "_FAQ_QUESTION TEXT, "
                + "_FAQ_ANSWER TEXT "
                + ")";

        String faqCategoryQuery = "CREATE TABLE TBL_FAQ_CATEGORY"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_FAQ_CATEGORY_ID INTEGER, "
                + "_IMAGE TEXT, "
                + "_FAQ_CATEGORY TEXT "
                + ")";

        // Several rows can share one _PACKAGE_ID, and no foreign key constraint ties them to a
        // package row.
        String installationChargeQuery = "CREATE TABLE TBL_INSTALLATION_CHARGE"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_INSTALLATION_ID INTEGER, "
                + "_INSTALLATION_COST INTEGER, "
                + "_HARDWARE_QUANTITY INTEGER, "
                + "_HARDWARE_COST INTEGER, "
                + "_PACKAGE_ID INTEGER "
                + ")";

        String rechargeBonusQuery = "CREATE TABLE TBL_RECHARGE_BONUS"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_RECHARGE_BONUS INTEGER, "
                + "_RECHARGE_VALUE INTEGER, "
                + "_PACKAGE_ID INTEGER, "
                + "_WITH_RECHARGE REAL "
                + ")";

        // The availability flag is stored as TEXT, not as a number.
        String fingerPrintQuery = "CREATE TABLE TBL_FINGER_PRINT"
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_CUSTOMER_ID TEXT, "
                + "_FINGER_AVAILABLE TEXT "
                + ")";

        // No table references another, so creation order has no effect. Each CREATE TABLE throws
        // if its table already exists, which is why onUpgrade drops them all first.
        db.execSQL(sliderQuery);//creates slider table
        db.execSQL(tvPackagesQuery);//creates package table
        db.execSQL(packageCategoryQuery);//creates package category table
        db.execSQL(pagesQuery);//creates pages table
        db.execSQL(channelGroupQuery);//creates channel group table
        db.execSQL(tvHardwareQuery);//creates tv hardware table
        db.execSQL(upgradePackageQuery);
        db.execSQL(tvChannelQuery);
        db.execSQL(offerQuery);
        db.execSQL(faqCategoryQuery);
        db.execSQL(faqQuery);
        db.execSQL(installationChargeQuery);
        db.execSQL(rechargeBonusQuery);
        db.execSQL(fingerPrintQuery);
    }

    /**
     * Discards data rather than migrating it: whatever oldVersion was, every table is dropped and
     * rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drops if table already exists
        db.execSQL("DROP TABLE IF EXISTS TBL_SLIDERS");
        db.execSQL("DROP TABLE IF EXISTS TBL_TV_PACKAGES");
        db.execSQL("DROP TABLE IF EXISTS TBL_TV_PACKAGES_CATEGORY");
        db.execSQL("DROP TABLE IF EXISTS TBL_APP_PAGES");
        db.execSQL("DROP TABLE IF EXISTS TBL_TV_CHANNEL_GROUP");
        db.execSQL("DROP TABLE IF EXISTS TBL_TV_HARDWARE");
        db.execSQL("DROP TABLE IF EXISTS TBL_UPGRADE_PACKAGE");
        db.execSQL("DROP TABLE IF EXISTS TBL_TV_CHANNEL");
        db.execSQL("DROP TABLE IF EXISTS TBL_OFFER");
        db.execSQL("DROP TABLE IF EXISTS TBL_FAQ");
        db.execSQL("DROP TABLE IF EXISTS TBL_FAQ_CATEGORY");
        db.execSQL("DROP TABLE IF EXISTS TBL_INSTALLATION_CHARGE");
        db.execSQL("DROP TABLE IF EXISTS TBL_RECHARGE_BONUS");
        db.execSQL("DROP TABLE IF EXISTS TBL_FINGER_PRINT");
        // Any table added to onCreate needs a matching DROP above. Otherwise the next upgrade's
        // onCreate would try to create a table that still exists and fail.
        onCreate(db); //recreates tables
    }
}
