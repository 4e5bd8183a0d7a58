/*
 * Keeps the channel groups of TV packages in TBL_TV_CHANNEL_GROUP. PackageGroup objects are
 * written one row at a time, removed per category and package pair, and read back by package,
 * optionally narrowed by category. Every method opens a connection from the helper into the shared
 * database field and closes both before returning, so no connection survives between calls and the
 * methods need no particular order.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.PackageGroup;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroupDao {

      private DatabaseHelper helper;
      private SQLiteDatabase database;
      
      /**
       * Projection for findGroups; only _GROUP_ID and _TITLE end up in the PackageGroup objects,
       * while the package and category ids serve only as filters.
       */
      private static final String[] columns = { "_PACKAGE_ID" , "_TITLE", "_GROUP_ID", "_PACKAGE_CATEGORY_ID"};
      
      public ChannelGroupDao(Context context){
    	  helper = new DatabaseHelper(context);
      }
      
      public void insertGroup(PackageGroup group){ 
    	  
    	  database = helper.getWritableDatabase();
    	  
    	  ContentValues cv = new ContentValues();
    	  cv.put("_PACKAGE_ID", group.getPackageId());
    	  cv.put("_TITLE", group.getTitle());
    	  cv.put("_GROUP_ID", group.getId());
    	  cv.put("_PACKAGE_CATEGORY_ID", group.getPackageCategoryId());
    	  
    	  // An exception from the insert is printed and swallowed, and the finally block still
    	  // closes the connection.
    	  try{
    	  database.insert("TBL_TV_CHANNEL_GROUP", null, cv);
    	  }catch(Exception e){
    		  e.printStackTrace();
    	  }finally{
    		  database.close();
    		  helper.close();
    	  }  
      }
      
      public void deleteGroups(int categoryId, int packageId){
    	  
    	  database = helper.getWritableDatabase();
    	  
    	  try{
  
    		  // Both ids are bound together, so deleteGroups(3, 7) removes only category 3's
    		  // groups of package 7 and leaves package 7's groups in other categories.
    		  database.delete("TBL_TV_CHANNEL_GROUP", "_PACKAGE_CATEGORY_ID=? and _PACKAGE_ID=?",new String[] { String.valueOf(categoryId),String.valueOf(packageId)});
    	  }catch(Exception e){
    		  e.printStackTrace();
    	  }finally{
    		  database.close();
    		  helper.close();
    	  }  
      }
      
      public List<PackageGroup> findGroups(int category_id, int tv_id){
    	  Cursor cursor;  
    	  List<PackageGroup> groupList = new ArrayList<PackageGroup>();
    	  database = helper.getReadableDatabase();
    	  
    	  // a non-positive category selects all groups of the package
    	  if(category_id > 0){
        	 cursor = database.query("TBL_TV_CHANNEL_GROUP", columns, "_PACKAGE_CATEGORY_ID=? and _PACKAGE_ID=?", new String[] { String.valueOf(category_id), String.valueOf(tv_id) }, null, null, null);
    	  }else{
    		 cursor = database.query("TBL_TV_CHANNEL_GROUP", columns, "_PACKAGE_ID=?", new String[] { String.valueOf(tv_id) }, null, null, null);
    	  }
    	  
    	  // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
    	  // and an empty list is returned.
    	  cursor.moveToFirst();
    	  while(!cursor.isAfterLast()){
    	      int group_id = cursor.getInt(cursor.getColumnIndex("_GROUP_ID"));
    	      String title = cursor.getString(cursor.getColumnIndex("_TITLE"));	     
    	      PackageGroup group = new PackageGroup(group_id, title);
    	      groupList.add(group);
    	          	      
    	     cursor.moveToNext();
    	  }
    	  
    	  cursor.close();
    	  database.close();
    	  helper.close();
    	  return groupList;
      }
}
