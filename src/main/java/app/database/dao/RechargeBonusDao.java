/*
 * Holds recharge bonus rows per package in TBL_RECHARGE_BONUS, each pairing a recharge value with
 * a bonus amount and a with-recharge figure. deleteByPackage removes a package's bonuses,
 * insertBonus adds one, and getBonusesByPackage reads a package's rows back as Bonus objects. Each
 * call opens and closes its own connection and helper, and write errors are printed rather than
 * thrown.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Bonus;

import java.util.ArrayList;
import java.util.List;

public class RechargeBonusDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private static final String[] COLUMNS = {
            "_RECHARGE_BONUS",
            "_RECHARGE_VALUE",
            "_PACKAGE_ID",
            "_WITH_RECHARGE"
    };


    public RechargeBonusDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Deletes only the given package's rows, e.g. 4 binds {"4"}; if no row matches, nothing
     * changes and no error arises.
     */
    public void deleteByPackage(int package_id) {

        database = dbHelper.getWritableDatabase();

        try {
            database.delete("TBL_RECHARGE_BONUS",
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
     * The bonus amount goes into _RECHARGE_BONUS and the recharge value into _RECHARGE_VALUE;
     * failures are printed, not thrown.
     */
    public void insertBonus(Bonus bonus) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_RECHARGE_BONUS", bonus.getBonusAmount());
        values.put("_RECHARGE_VALUE", bonus.getRechargeValue());
        values.put("_PACKAGE_ID", bonus.getPackageId());
        values.put("_WITH_RECHARGE", bonus.getWithRecharge());

        try {
            database.insert("TBL_RECHARGE_BONUS", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }

    }


    /**
     * Returns the package's bonuses in query order, or an empty list when none are stored.
     */
    public List<Bonus> getBonusesByPackage(int package_id) {

        List<Bonus> bonus_list = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_RECHARGE_BONUS", COLUMNS,
                "_PACKAGE_ID=?",
                new String[]{String.valueOf(package_id)},
                null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int recharge_bonus = cursor.getInt(cursor.getColumnIndex("_RECHARGE_BONUS"));
            int recharge_value = cursor.getInt(cursor.getColumnIndex("_RECHARGE_VALUE"));
            // _WITH_RECHARGE is read as a float, while the other three columns are read as int.
            float with_recharge = cursor.getFloat(cursor.getColumnIndex("_WITH_RECHARGE"));
            int package_column = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));

            // The constructor takes the recharge value before the bonus amount, the reverse of the
            // reads above, then the float and the package id.
            Bonus bonus = new Bonus(recharge_value, recharge_bonus, with_recharge, package_column);

            bonus_list.add(bonus);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return bonus_list;

    }
}
