/*
 * Mirrors the package categories in TBL_TV_PACKAGES_CATEGORY: clear empties the table, insert adds
 * one Category per row, and findAll returns every stored row as a Category. The category id is
 * written to and read from the _PACKAGE_ID column. Each method opens its own connection and closes
 * it with the helper before returning, in a finally block for the writers.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.model.Category;

import java.util.ArrayList;
import java.util.List;

public class PackageCategoryDao {

      private DatabaseHelper helper;
      private SQLiteDatabase database;
      
      private static final String[] columns = { "_PACKAGE_ID" , "_IMAGE", "_TITLE", "_DESCRIPTION", "_SLUG"};
      
      public PackageCategoryDao(Context context){
    	  helper = new DatabaseHelper(context);  
      }
      
      public void clear(){
    	  database = helper.getWritableDatabase();
    	  
    	  try{
    	   database.execSQL("DELETE FROM TBL_TV_PACKAGES_CATEGORY");
    	   // VACUUM follows the delete to shrink the database file; an exception from either
    	   // statement reaches the caller once the finally block has closed the connection.
    	   database.execSQL("VACUUM");
    	  }finally{
    		  database.close();
    		  helper.close();
    	  }
      }
      
      
      public void insert(Category package_category){ 
    	  
    	  database = helper.getWritableDatabase();
    	  
    	  ContentValues cv = new ContentValues();
    	  cv.put("_PACKAGE_ID", package_category.getId());
    	  cv.put("_TITLE", package_category.getTitle());
    	  cv.put("_DESCRIPTION", package_category.getDescription());
    	  cv.put("_IMAGE", package_category.getImage());
    	  cv.put("_SLUG", package_category.getSlug());
    	  
    	  try{
    	  // Unlike the package DAOs' inserts, nothing is caught here: an exception propagates, yet
    	  // the finally block still closes database and helper.
    	  database.insert("TBL_TV_PACKAGES_CATEGORY", null, cv);
    	  }finally{
    		  database.close();
    		  helper.close();
    	  }  
      }
      
      public List<Category> findAll(){
    	  Cursor cursor;  
    	  List<Category> categoryList = new ArrayList<Category>();
    	  
    	  database = helper.getReadableDatabase();
    	  cursor = database.query("TBL_TV_PACKAGES_CATEGORY", columns, null, null, null, null, null);
    	  
    	  // An empty table leaves the cursor past the end right away, giving an empty list; no
    	  // ordering is requested, so rows come in whatever order SQLite returns them.
    	  cursor.moveToFirst();
    	  while(!cursor.isAfterLast()){
    	      int category_id = cursor.getInt(cursor.getColumnIndex("_PACKAGE_ID"));
    	      String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
    	      String description = cursor.getString(cursor.getColumnIndex("_DESCRIPTION"));
    	      String image = cursor.getString(cursor.getColumnIndex("_IMAGE"));
    	      String slug = cursor.getString(cursor.getColumnIndex("_SLUG"));
    	     
    	      Category category = new Category(category_id, title, description, image, slug);
    	      categoryList.add(category);
    	          	      
    	      cursor.moveToNext();
    	  }
    	  
    	  cursor.close();
    	  database.close();
    	  helper.close();
    	  
    	  return categoryList;
      }
}
