/*
 * Keeps exception JSON in the local SQLite table "exceptions" through the shared DBHelper. Each
 * method opens a writable database, runs one insert, delete or query and closes the database in
 * finally. Any exception is logged and swallowed, so callers get the default value instead: -1, ""
 * or an empty list.
 */
package com.talletia.feedback.exception.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.feedback.exception.sdk.Log;

import java.util.ArrayList;

public class ExceptDao implements ExcepDDM{

	private String table = "exceptions";
	private DBHelper helper;
	
	public ExceptDao(){
		// All instances share the one DBHelper returned by getInstance.
		helper = DBHelper.getInstance();	
	}
	
	
	public long insertExcept(String content) {
		SQLiteDatabase db = null;
		long result = -1;
		
		try{
			db = helper.getWritableDatabase();
			
			ContentValues cValues = new ContentValues();
			cValues.put("content", content);
			
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			result = db.insert(table, null, cValues);
		}
		catch (Exception e) {
			Log.e(e.toString());
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return result;
	}
	
	public int deleteRecord(Integer id){
		SQLiteDatabase db = null;
		int result = -1;
		try{
			db = helper.getWritableDatabase();
			
			String[] args = {String.valueOf(id)};
			// Returns the number of rows removed, which is 0 when no row has this id.
			result = db.delete(table, "id=?", args);
		}catch(Exception e){
			Log.e(e.toString());
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return result;
	}
	
	public String getJsonString(Integer id){
		SQLiteDatabase db = null;
		String result = "";
		
		try{
			db = helper.getWritableDatabase();
			String[] columns = { "content" };
			
			
			Cursor cursor = db.query(table, columns, "id=?", new String[] { String.valueOf(id) }, 
					null, null, null);
			
			if (cursor != null) {
				// When several rows match, the last one's content wins; with no match the result
				// stays "".
				while(cursor.moveToNext()){
					result= cursor.getString(cursor.getColumnIndex("content"));
				}
				
				cursor.close();
			}
			
		}catch(Exception e){
			Log.e(e.toString());
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return result;
	}
	
	public ArrayList getExceptionCount(){
		SQLiteDatabase db = null;
		ArrayList idList = new ArrayList(0);
		
		try{
			db = helper.getWritableDatabase();
			// A null column list selects every column; only "id" is read below.
			String[] columns = null;  
			Cursor cursor = db.query(table, columns, null,null, null, null, null);
			
			if (cursor != null) {
				while(cursor.moveToNext()){
					idList.add(cursor.getInt(cursor.getColumnIndex("id")));
				}
				
				cursor.close();
			}
			
		}catch(Exception e){
			Log.e(e.toString());
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return idList;
	}


}
