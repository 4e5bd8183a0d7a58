/*
 * Keeps the installation charges of each package in TBL_INSTALLATION_CHARGE, with the package id
 * as the lookup key. deleteByPackage clears one package's charges, insertCharge adds a row, and
 * getChargesByPackage reads a package's rows back as InstallationCharge objects. Each call opens a
 * connection and closes it along with the helper before returning. Delete and insert errors are
 * printed and swallowed, so those calls never throw to the caller.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.InstallationCharge;

import java.util.ArrayList;
import java.util.List;

public class InstallationChargeDao {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Projection for getChargesByPackage, matching the columns insertCharge fills.
     */
    private static final String[] COLUMNS = {
            "_INSTALLATION_ID",
            "_INSTALLATION_COST",
            "_HARDWARE_COST",
            "_HARDWARE_QUANTITY",
            "_PACKAGE_ID"
    };


    public InstallationChargeDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Removes only rows whose _PACKAGE_ID equals the given id, e.g. 12 binds {"12"}; rows of other
     * packages are left alone.
     */
    public void deleteByPackage(int package_id) {

        database = dbHelper.getWritableDatabase();

        try {
            database.delete("TBL_INSTALLATION_CHARGE",
                    "_PACKAGE_ID=?",
                    new String[]{String.valueOf(package_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }
    }

    public void insertCharge(InstallationCharge charge) {

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_INSTALLATION_ID", charge.getId());
        values.put("_INSTALLATION_COST", charge.getInstallationCost());
        values.put("_HARDWARE_COST", charge.getHardwareCost());
        values.put("_HARDWARE_QUANTITY", charge.getHardwareQuantity());
        values.put("_PACKAGE_ID", charge.getPackageId());

        try {
            database.insert("TBL_INSTALLATION_CHARGE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbHelper.close();
        }

    }


    /**
     * Returns every charge stored for the package, or an empty list when it has none. All cost and
     * quantity columns are read as int.
     */
    public List<InstallationCharge> getChargesByPackage(int package_id) {

        List<InstallationCharge> charge_list = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("TBL_INSTALLATION_CHARGE", COLUMNS,
                "_PACKAGE_ID=?",
                new String[]{String.valueOf(package_id)},
                null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(cursor.getColumnIndex("_INSTALLATION_ID"));
            int package_column = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
            int installation_cost = cursor.getInt(cursor.getColumnIndex("_INSTALLATION_COST"));
            int hardware_cost = cursor.getInt(cursor.getColumnIndex("_HARDWARE_COST"));
            int hardware_quantity = cursor.getInt(cursor.getColumnIndex("_HARDWARE_QUANTITY"));

            // Arguments follow the constructor order: id, installation cost, hardware cost,
            // hardware quantity, package id.
            InstallationCharge charge = new InstallationCharge(id, installation_cost, hardware_cost, hardware_quantity, package_column);

            charge_list.add(charge);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        database.close();
        dbHelper.close();

        return charge_list;

    }
}
