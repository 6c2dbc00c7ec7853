/*
 * Keeps one static SQLite connection to the login-user database under PATH, with helpers to write,
 * to query, and to turn query results into JSON. initDb opens the file once. Every write or query
 * method calls it through BaseActivity.baseAct when db is still null, so callers need no setup
 * step. Writes go through exeSQL or exeSQLList and reads go through querySQL. queryJSONArray and
 * queryJSONObject convert the returned Cursor into JSON with each column as a string. Most helpers
 * print caught exceptions instead of rethrowing them, so a failure shows up as a null result or a
 * skipped statement.
 */
package com.welsavel.qsm.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserDBHelper {



	/**
	 * Shared connection for the whole process, opened lazily by whichever method first finds it
	 * null.
	 */
	public static SQLiteDatabase db;

	/**
	 * Computed once when the class loads, from the package name returned by
	 * AndroidUtil.getPakeageName().
	 */
	public static final String PATH = "data/data/"
			+ AndroidUtil.getPakeageName() + "/files/";

	public final static String DATABASE_NAME = "qsm_login_user.db";

	public static void initDb(Context ctx) {

		// AndroidUtil.copy runs on every call, even when db is already open.
		AndroidUtil.copy(ctx, DATABASE_NAME, PATH, DATABASE_NAME, false);
		try {
			if (db == null) {
				// CREATE_IF_NECESSARY makes SQLite create an empty file if none exists at this
				// path; if opening throws, the exception is swallowed and db stays null.
				db = SQLiteDatabase.openDatabase(PATH + DATABASE_NAME, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
			}
		} catch (Exception e) {
		}
	}

	public static void exeSQL(String sql) {

		try {
			LogUtil.d("exeSQL", sql);
			if (db == null) {
				initDb(BaseActivity.baseAct);
			}
			// Every occurrence of this marker is removed from the statement before it runs.
			if (sql.contains("@#$!")) {
				sql = sql.replace("@#$!", "");
			}
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 在一个事务中批量执行sql语句
     * @param jsonArray 存有sql语句的集合
     * @throws Exception
     */
	public static void exeSQLList(List<String> jsonArray) throws Exception {
		try {

			if (db == null) {

				initDb(BaseActivity.baseAct);

			}
			db.beginTransaction();
			for (String json : jsonArray) {
                LogUtil.d("LoginUserDBHelper",json);
				exeSQL(json);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 执行sql操作
     * @param sql sql语句
     * @param args 占位符的参数
     */
	public static void exeSQL(String sql, Object[] args) {
		try {
			if (db == null) {

				initDb(BaseActivity.baseAct);

			}
			// args fill the ? placeholders in order, so the count must match the placeholders in
			// sql.
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 根据sql语句的查询
     * @param sql 被执行的sql语句
     * @param selectionArgs sql语句中的占位符的参数
     * @return 返回查询的结果集
     */
	public static Cursor querySQL(String sql, String[] selectionArgs) {
		Cursor cr = null;
		try {
			if (db == null) {
				initDb(BaseActivity.baseAct);
			}
			cr = db.rawQuery(sql, selectionArgs);
			return cr;

		} catch (Exception e) {
			e.printStackTrace();
			return cr;
		}
	}

    /**
     * 查询表的结果
     * @param tableName 操作表的表名
     * @param columns 要查询的字段名
     * @param selection sql语句中的where条件
     * @param selectionArgs sql语句中占位符的参数
     * @param groupBy 分组字段
     * @param having having控制一个sql语句
     * @param orderBy 排序字段用,分割
     * @return 返回查询的结果集
     */
	public static Cursor querySQL(String tableName, String[] columns,
                                  String selection, String[] selectionArgs, String groupBy,
                                  String having, String orderBy) {
		Cursor cr = null;
		try {
			if (db == null) {
				initDb(BaseActivity.baseAct);
			}
			cr = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);
			return cr;

		} catch (Exception e) {
			e.printStackTrace();
			return cr;
		}
	}

    /**
     * 根据sql语句查询，将结果转为JSONArray返回
     * @param sql 被执行的sql语句
     * @param selectionArgs sql语句中占位符的参数
     * @return 返回JSONArray结果
     * @throws JSONException
     */
	public static JSONArray queryJSONArray(String sql, String[] selectionArgs) throws JSONException {

		LogUtil.d("LoginUserDBHelper：查询sql", sql);
		Cursor cr = querySQL(sql, selectionArgs);
		JSONArray array = new JSONArray();
        JSONObject object;
        String temp;
		if (cr != null) {
			while (cr.moveToNext()) {
                object = new JSONObject();

				for (String name : cr.getColumnNames()) {
                    temp = (StringUtil.isStringEmpty(cr.getString(cr.getColumnIndex(name)))== true ? ""
							: cr.getString(cr.getColumnIndex(name)));
					object.put(name, temp);
				}

				array.put(object);
			}
			cr.close();
		}
		LogUtil.d("LoginUserDBHelper：查询结果", array.toString());
		return array;
	}

    /**
     * 根据sql语句查询，将结果转为JSONObject返回
     * @param sql 被执行的sql语句
     * @param selectionArgs sql语句中占位符的参数
     * @return 返回JSONObject结果
     * @throws JSONException
     */
	public static JSONObject queryJSONObject(String sql, String[] selectionArgs) throws JSONException {
		String temp;
        Cursor cr;
		try {
            LogUtil.d("LoginUserDBHelper", sql);
            cr = querySQL(sql, selectionArgs);

            if (cr.moveToNext()) {
                JSONObject obj = new JSONObject();
                for (String name : cr.getColumnNames()) {
                    temp = (StringUtil.isStringEmpty(cr.getString(cr.getColumnIndex(name))) == true ? ""
                            : cr.getString(cr.getColumnIndex(name)));
                    obj.put(name, temp);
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
