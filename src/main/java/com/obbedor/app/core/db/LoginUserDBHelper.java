/*
 * Keeps one process-wide SQLite connection to a database file that is copied into the app's files
 * directory, and runs statements and queries against it. Each entry point opens the connection
 * lazily through initDb, using BaseActivity.baseAct as the context, whenever db is still null, so
 * callers may skip explicit setup. The JSON query methods build on the raw-query overload and read
 * every column as a string. Database exceptions are printed and swallowed, so callers get a null
 * cursor or a null object instead of an error.
 */
package com.obbedor.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserDBHelper {
	/**
	 * Shared connection for all methods here; it stays null until initDb runs, and every method
	 * checks for that before use.
	 */
	public static SQLiteDatabase db;
	public static final String DATABASE_NAME = "joyin_login_user_3.db";
	/**
	 * Used both as the copy target and as the open location; OverallSearchLocalDataDBHelper also
	 * builds its file path from it.
	 */
	public static final String PATH = "data/data/" + AndroidUtil.getPakeageName() + "/files/";
	public static final String SYS_LOGIN_USER = "sys_local_user";
	
	public static void initDb(Context context){
		// The copy is attempted on every call, before the null check, so the file is in place
		// before openDatabase. CREATE_IF_NECESSARY opens or creates the file at that path.
		AndroidUtil.copy(context, DATABASE_NAME, PATH, DATABASE_NAME, false);
		if(db == null)
			db = SQLiteDatabase.openDatabase(PATH+DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	public static void exeSQL(String sql) {
		try {
			LogUtil.d("exeSQL", sql);
			
			if(db == null)
				initDb(BaseActivity.baseAct);
			
			// Every occurrence of the marker "@#$!" is removed from the text before it is
			// executed.
			if(sql.contains("@#$!")){
				sql = sql.replace("@#$!", "");
			}
			
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void exeSQLList(List<String> sqlList) {
		try {
			
			if(db == null)
				initDb(BaseActivity.baseAct);
			
			// All statements share one transaction. Each goes through exeSQL, which catches its
			// own exceptions, so a failing statement neither stops the loop nor skips
			// setTransactionSuccessful.
			db.beginTransaction();
			for (String sql : sqlList) {
				LogUtil.d("LoginUserDBHelper", sql);
				exeSQL(sql);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Values in bindArgs fill the ? placeholders. Unlike the one-argument overload, this one does
	 * not strip the marker and does not log the statement.
	 */
	public static void exeSQL(String sql, Object[] bindArgs) {
		try {
			if(db == null)
				initDb(BaseActivity.baseAct);
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the query throws; otherwise the caller owns the cursor and must close it.
	 */
	public static Cursor querySQL(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			if(db == null)
				initDb(BaseActivity.baseAct);
			
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public static Cursor querySQL(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
									String orderBy) {
		Cursor cursor = null;
		try {
			if(db == null)
				initDb(BaseActivity.baseAct);
			
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// 简单查询，可以返回多条记录
	public static JSONArray queryJSONArray(String sql, String[] selectionArgs) throws JSONException {

		LogUtil.d("LoginUserDBHelper：查询sql", sql);

		Cursor cursor = querySQL(sql,selectionArgs);
		JSONArray jsonArray = new JSONArray();
        if (cursor != null) {
        	while (cursor.moveToNext()) {
        		JSONObject jsonObject = new JSONObject();
        		
        		String[] col = cursor.getColumnNames();
        		for (String tCol : col) {
        			// A value that StringUtil.isStringEmpty reports as empty is stored as "", so
        			// every column name becomes a key of the object.
        			jsonObject.put(tCol, StringUtil.isStringEmpty(cursor.getString(cursor.getColumnIndex(tCol)))?"":cursor.getString(cursor.getColumnIndex(tCol)));
				}
        		jsonArray.put(jsonObject);
        	}
			cursor.close();
        }

		LogUtil.d("LoginUserDBHelper：查询结果",jsonArray.toString());

		return jsonArray;
	}

	public static JSONObject queryJSONObject(String sql, String[] selectionArgs) throws JSONException {
		try {

			LogUtil.d("LoginUserDBHelper", sql);
			Cursor cursor = querySQL(sql,selectionArgs);
			// Only the first row is read. If querySQL returned null, moveToNext throws, the catch
			// prints it, and null is returned, the same as for an empty result.
			if(cursor.moveToNext()){
				JSONObject jsonObject = new JSONObject();
				String[] col = cursor.getColumnNames();
    		for (String tCol : col) {
    			jsonObject.put(tCol, StringUtil.isStringEmpty(cursor.getString(cursor.getColumnIndex(tCol)))?"":cursor.getString(cursor.getColumnIndex(tCol)));
    		}
				cursor.close();
				return jsonObject;
			}else{
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
