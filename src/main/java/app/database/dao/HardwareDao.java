/*
 * Stores hardware offers in TBL_TV_HARDWARE. The writing side clears the table or replaces rows by
 * hardware id, and findHardware reads back the hardware for a package. Each call opens the
 * helper's database into the shared field and closes it with the helper before returning.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Hardware;

public class HardwareDao {

	private DatabaseHelper helper;
	private SQLiteDatabase database;
	
	private static final String[] columns = { "_PACKAGE_ID" , "_HARDWARE_ID",
		                                      "_TITLE", "_HARDWARE_PRICE"};
	
	public HardwareDao(Context context){
		helper = new DatabaseHelper(context);
	}
	
	public Hardware findHardware(int tv_id){
		
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("TBL_TV_HARDWARE", columns, "_PACKAGE_ID=?", 
				new String[] { String.valueOf(tv_id) }, null, null, null);
		
		cursor.moveToFirst();
		// The body returns on its first pass, so at most one row becomes a Hardware. If several
		// rows share the package id, the first one the query returns wins, and an empty result
		// falls through to null.
		while(!cursor.isAfterLast()){
			int id = cursor.getInt(cursor.getColumnIndex("_HARDWARE_ID"));
			String title  = cursor.getString(cursor.getColumnIndex("_TITLE"));
			int price = cursor.getInt(cursor.getColumnIndex("_HARDWARE_PRICE"));
			int packageId = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
			
			Hardware hardware = new Hardware(id, packageId, title, price);
			cursor.close();
			database.close();
			helper.close();
			return hardware;
		}
		
		cursor.close();
		database.close();
		helper.close();
		
		return null;
	}

	public void clearAll(){
		database = helper.getWritableDatabase();
		try{
			database.execSQL("DELETE FROM TBL_TV_HARDWARE");
			// VACUUM rebuilds the database file to release the space freed by the delete; no
			// transaction is open here, which VACUUM needs.
			database.execSQL("VACUUM");
		}finally{
			database.close();
			helper.close();
		}
	}

	// the sync's writer: a hardware row replaces the one with the same id
	public void insertHardware(Hardware hardware){

		database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("_HARDWARE_ID", hardware.getId());
		values.put("_TITLE", hardware.getName());
		values.put("_PACKAGE_ID", hardware.getPackageId());
		values.put("_HARDWARE_PRICE", hardware.getPrice());

		try {
			// The delete runs first so the insert never leaves two rows for one hardware id; an
			// exception from either reaches the caller after the finally block closes the
			// connection.
			database.delete("TBL_TV_HARDWARE", "_HARDWARE_ID=?", new String[] { String.valueOf(hardware.getId()) });
			database.insert("TBL_TV_HARDWARE", null, values);
		} finally {
			database.close();
			helper.close();
		}
	}
}
