/*
 * Wraps a second static SQLite connection, to the local search history database, stored in the
 * same directory as the login-user database (LoginUserDBHelper.PATH). Its query and JSON
 * conversion helpers mirror LoginUserDBHelper. Only querySQL opens the connection lazily; the
 * exeSQL overloads use db_SEARCH as is. Exceptions are printed or logged, not rethrown.
 */
package com.welsavel.qsm.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchLocalDataDBHelper {

	/**
	 * Independent of LoginUserDBHelper.db; the two files hold separate connections.
	 */
	public static SQLiteDatabase db_SEARCH;

	public final static String DATABASE_NAME_SEARCH = "localHistory.db";

	public static void initDb(Context ctx) {

		AndroidUtil.copy(ctx, DATABASE_NAME_SEARCH, LoginUserDBHelper.PATH,
				DATABASE_NAME_SEARCH, false);
		try {
			if (db_SEARCH == null)
				db_SEARCH = SQLiteDatabase.openDatabase(LoginUserDBHelper.PATH + DATABASE_NAME_SEARCH,
						null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			// On failure db_SEARCH stays null, and the next querySQL call tries again.
			LogUtil.d("OverallSearchLocalDataDBHelper", "连接全局搜索数据库失败");
		}
	}

	public static void exeSQL(String sql) {

		try {
			LogUtil.d("exeSQL", sql);
			// No lazy open here. If neither initDb nor querySQL has run yet, db_SEARCH is null,
			// and the resulting exception is only printed.
			db_SEARCH.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exeSQL(String sql, Object[] args) {
		try {
			db_SEARCH.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on failure; the caller must close a returned Cursor.
	 */
	public static Cursor querySQL(String sql, String[] selectionArgs) {
		Cursor cr = null;
		try {
			if (db_SEARCH == null) {
				initDb(BaseActivity.baseAct);
			}
			cr = db_SEARCH.rawQuery(sql, selectionArgs);
			return cr;

		} catch (Exception e) {
			e.printStackTrace();
			return cr;
		}
	}

	/**
	 * Same row-to-JSONObject conversion as LoginUserDBHelper.queryJSONArray, including "" for
	 * flagged values and an empty array for a null cursor.
	 */
	public static JSONArray queryJSONArray(String sql, String[] selectionArgs)
			throws JSONException {
		LogUtil.d("LoginUserDBHelper", sql);
		Cursor cr = querySQL(sql, selectionArgs);
		JSONArray array = new JSONArray();
		if (cr != null) {
			while (cr.moveToNext()) {
				JSONObject object = new JSONObject();
				for (String name : cr.getColumnNames()) {
					String s = (StringUtil.isStringEmpty(cr.getString(cr
							.getColumnIndex(name))) == true ? "" : cr
							.getString(cr.getColumnIndex(name)));
					object.put(name, s);
				}

				array.put(object);
			}
			cr.close();
		}
		return array;
	}

	/**
	 * Only the first row is converted. No row, or any exception, returns null.
	 */
	public static JSONObject queryJSONObject(String sql, String[] selectionArgs)
			throws JSONException {
		try {
			LogUtil.d("LoginUserDBHelper", sql);
			Cursor cr = querySQL(sql, selectionArgs);

			if (cr.moveToNext()) {
				JSONObject obj = new JSONObject();
				for (String name : cr.getColumnNames()) {
					String s = (StringUtil.isStringEmpty(cr.getString(cr
							.getColumnIndex(name))) == true ? "" : cr
							.getString(cr.getColumnIndex(name)));
					obj.put(name, s);
				}
				cr.close();
				return obj;
			}
			cr.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
