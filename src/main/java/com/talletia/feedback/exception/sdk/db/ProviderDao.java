/*
 * Performs the same exception-record operations through a ContentResolver against the provider URI
 * ending in "/exception", instead of using a local database. The context comes from
 * GlobalInfo.context when that is set. Only insertExcept catches anything, and only around reading
 * the meta-data; any resolver exception propagates to the caller, which for PayloadManager's calls
 * means the catch in run.
 */
package com.talletia.feedback.exception.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.sdk.LogHelper;

import java.util.ArrayList;

public class ProviderDao implements ExcepDDM {
	private Context context;
	
	/**
	 * The global context takes precedence; the argument is used only while GlobalInfo.context is
	 * null.
	 */
	public ProviderDao(Context context) {
		if (GlobalInfo.context == null) {
			this.context = context;
		} else {
			this.context = GlobalInfo.context;
		}
	}
	
	public ProviderDao() {
		// GlobalInfo.context must already be set; otherwise context stays null and every method
		// fails on getContentResolver.
		context = GlobalInfo.context;
	}

	@Override
	public int deleteRecord(Integer id) {
		ContentResolver cr = context.getContentResolver();
		// Returns the provider's count of deleted rows.
		return cr.delete(Uri.parse("content://" + "zte.com.feedback.excepProvider" +"/exception"),
				"id=?",
				new String[] { String.valueOf(id) });

	}

	@Override
	public ArrayList getExceptionCount() {
		ArrayList idList = new ArrayList(0);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Uri.parse("content://"
						+ "zte.com.feedback.excepProvider" +"/exception"), null, null, null, null);
		// A null cursor gives an empty list, which PayloadManager reports as EMP.
		if (cursor != null) {
			while(cursor.moveToNext()){
				idList.add(cursor.getInt(cursor.getColumnIndex("id")));
			}
			
			cursor.close();
		}
		return idList;
	}

	@Override
	public String getJsonString(Integer id) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Uri.parse("content://"
				+ "zte.com.feedback.excepProvider" +"/exception"), new String[] { "content" }, "id=?",
				new String[] { String.valueOf(id) }, null);
		String content = "";
		if (cursor != null) {
			// The last matching row's content wins; with no match the result stays "".
			while (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
			
			cursor.close();
		}
		return content;
	}

	@Override
	public long insertExcept(String content) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://" + "zte.com.feedback.excepProvider" +"/exception");
		ContentValues cValues = new ContentValues();
		cValues.put("content", content);
		
		try {

			// Reads "appuid" from the application's meta-data; if that is missing or unreadable,
			// the exception is logged and the row is inserted without an appid.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			String APP_UUID = appInfo.metaData.getString("appuid");
			cValues.put("appid", APP_UUID);
		} catch (Exception exception) {
			LogHelper.i("read appuid failed! exception:" + exception);
		}
		
		cr.insert(uri, cValues);
		// Returns 0 in every case, unlike ExceptDao, which returns the row id.
		return 0;
	}

}
