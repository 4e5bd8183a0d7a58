/*
 * Holds the packages offered as upgrades in TBL_UPGRADE_PACKAGE, using the same column layout as
 * the main package table. deletePackages empties the table, insertPackage adds one TvPackage per
 * row, and getPackages returns every stored row as a TvPackage completed with its bonuses and
 * installation charges. Each method opens its own connection and closes it with the helper before
 * returning.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Bonus;
import app.model.InstallationCharge;
import app.model.TvPackage;

import java.util.ArrayList;
import java.util.List;

public class UpgradePackageDao {

	private DatabaseHelper helper;
	private SQLiteDatabase database;
	/**
	 * Used only by getPackages to create the bonus and charge DAOs for each row.
	 */
	private Context context;

	private static final String[] columns = { "_PACKAGE_ID", "_IMAGE", "_TITLE", "_PACKAGE_PRICE",
											  "_PACKAGE_PRICE_PER_DAY", "_DISPLAY_PRICE_IN", "_DESCRIPTION",
											  "_PACKAGE_CATEGORY_ID", "_CATEGORY_TITLE", "_CHANNELS_HD_COUNT",
											  "_CHANNELS_SD_COUNT", "_PACKAGE_DISCOUNT", "_PACKAGE_INSTALLATION_FEE",
											  "_SLUG", "_PACKAGE_EXTRA_CHARGE"};
	
	public UpgradePackageDao(Context context) {
		helper = new DatabaseHelper(context);
		this.context = context;
	}

	public void deletePackages() {
		database = helper.getWritableDatabase();

		try {
			database.execSQL("DELETE FROM TBL_UPGRADE_PACKAGE");
			// VACUUM releases the space freed by the delete; exceptions here are not caught and
			// reach the caller after the finally block closes the connection.
			database.execSQL("VACUUM");
		} finally {
			database.close();
			helper.close();
		}
	}

	public void insertPackage(TvPackage packages) {

		database = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("_PACKAGE_ID", packages.getId());
		cv.put("_TITLE", packages.getTitle());
		cv.put("_PACKAGE_PRICE", packages.getPrice());
		cv.put("_PACKAGE_PRICE_PER_DAY", packages.getPricePerDay());
		cv.put("_DISPLAY_PRICE_IN", packages.getDisplayPriceIn());
		cv.put("_DESCRIPTION", packages.getDescription());
		cv.put("_IMAGE", packages.getImage());
		cv.put("_CATEGORY_TITLE", packages.getCategoryTitle());
		cv.put("_PACKAGE_CATEGORY_ID", packages.getCategoryId());
		cv.put("_CHANNELS_HD_COUNT", packages.getHdCount());
		cv.put("_CHANNELS_SD_COUNT", packages.getSdCount());
		cv.put("_PACKAGE_DISCOUNT", packages.getDiscount());
		cv.put("_SLUG", packages.getSlug());
		cv.put("_PACKAGE_EXTRA_CHARGE", packages.getPackageExtraCharge());
		
		try {
			// Adds a row without removing an earlier one with the same id; deletePackages, which
			// clears everything, is the only removal this class offers. A failure is printed and
			// swallowed.
			database.insert("TBL_UPGRADE_PACKAGE", null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			helper.close();
		}
	}

	public List<TvPackage> getPackages() {
		Cursor cursor;
		List<TvPackage> apkgList = new ArrayList<TvPackage>();
		database = helper.getReadableDatabase();

		// With no selection every upgrade package is returned, in the order SQLite gives. An empty
		// table yields an empty list because moveToFirst leaves the cursor past the end.
		cursor = database.query("TBL_UPGRADE_PACKAGE", columns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int package_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
			String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
			String description = cursor.getString(cursor.getColumnIndex("_DESCRIPTION"));

			int display_price_in = cursor.getInt(cursor.getColumnIndex("_DISPLAY_PRICE_IN"));
			int package_extra_charge = cursor.getInt(cursor.getColumnIndex("_PACKAGE_EXTRA_CHARGE"));
			int package_price = cursor.getInt(cursor.getColumnIndex("_PACKAGE_PRICE"));
			// Only the price per day is read as a float, the same way PackageDao reads this
			// column.
			float package_price_per_day = cursor.getFloat(cursor.getColumnIndex("_PACKAGE_PRICE_PER_DAY"));
			String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
			int package_category_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_CATEGORY_ID"));
      		int channels_hd_count = cursor.getInt(cursor.getColumnIndex("_CHANNELS_HD_COUNT"));
      		int channels_sd_count = cursor.getInt(cursor.getColumnIndex("_CHANNELS_SD_COUNT"));
      		int package_discount = cursor.getInt(cursor.getColumnIndex("_PACKAGE_DISCOUNT"));
			String category_title = cursor.getString(cursor.getColumnIndex("_CATEGORY_TITLE"));
			String slug = cursor.getString(cursor.getColumnIndex("_SLUG"));

			// Each row's bonuses and charges are fetched by package id while the cursor stays
			// open, so 4 upgrade packages lead to 8 nested lookups.
			RechargeBonusDao bonusDao = new RechargeBonusDao(context);
			List<Bonus> bonuses = bonusDao.getBonusesByPackage(package_id);

			InstallationChargeDao chargeDao = new InstallationChargeDao(context);
			List<InstallationCharge> charges = chargeDao.getChargesByPackage(package_id);

			// Charges come before bonuses in the constructor's argument list.
			TvPackage apkg = new TvPackage(package_id, title, package_price, package_extra_charge, package_price_per_day, display_price_in, description, image, package_category_id, category_title, channels_hd_count, channels_sd_count, package_discount, slug, charges, bonuses);

			apkgList.add(apkg);

			cursor.moveToNext();
		}

		cursor.close();
		database.close();
		helper.close();

		return apkgList;
	}
}
