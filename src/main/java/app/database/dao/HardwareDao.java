package app.database.dao;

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
}
