/*
 * Holds a second static SQLite connection, to localHistory.db copied into LoginUserDBHelper.PATH,
 * and offers the same execute, query and row-to-JSON methods as LoginUserDBHelper. Only the two
 * querySQL overloads, and the JSON methods built on them, open the connection lazily through
 * initDb. The exeSQL and exeSQLList methods use db_SEARCH as they find it, so a query or an initDb
 * call must come before any write. Exceptions are printed and swallowed, so failures show up as
 * null results.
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

public class OverallSearchLocalDataDBHelper {
    /**
     * Stays null until initDb runs; only the query paths call initDb for it.
     */
    public static SQLiteDatabase db_SEARCH = null;
    public static final String DATABASE_NAME_SEARCH = "localHistory.db";


    public static void initDb(Context context){
        // Copies into the same directory as the login-user database before opening it, so both
        // files live side by side.
        AndroidUtil.copy(context, DATABASE_NAME_SEARCH, LoginUserDBHelper.PATH, DATABASE_NAME_SEARCH, false);
        if(db_SEARCH == null)
            db_SEARCH = SQLiteDatabase.openDatabase(LoginUserDBHelper.PATH+DATABASE_NAME_SEARCH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public static void exeSQL(String sql) {
        try {
            LogUtil.d("exeSQL", sql);
            // Uses db_SEARCH without opening it; while it is null this throws, and the catch only
            // prints the exception.
            db_SEARCH.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exeSQLList(List<String> sqlList) {
        try {
            // Each statement goes through exeSQL, which catches its own exceptions, so the
            // transaction is still marked successful after a failing statement.
            db_SEARCH.beginTransaction();
            for (String sql : sqlList) {
                LogUtil.d("LoginUserDBHelper", sql);
                exeSQL(sql);
            }
            db_SEARCH.setTransactionSuccessful();
            db_SEARCH.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exeSQL(String sql, Object[] bindArgs) {
        try {
            // Values in bindArgs fill the ? placeholders, and the statement is not logged.
            db_SEARCH.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if opening or querying throws; otherwise the caller owns the cursor and must
     * close it.
     */
    public static Cursor querySQL(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            if(db_SEARCH == null)
                initDb(BaseActivity.baseAct);

            cursor = db_SEARCH.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public static Cursor querySQL(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                  String orderBy) {
        Cursor cursor = null;
        try {
            if(db_SEARCH == null)
                initDb(BaseActivity.baseAct);

            cursor = db_SEARCH.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // 简单查询，可以返回多条记录
    public static JSONArray queryJSONArray(String sql, String[] selectionArgs) throws JSONException {

        LogUtil.d("LoginUserDBHelper", sql);

        Cursor cursor = querySQL(sql,selectionArgs);
        JSONArray jsonArray = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();

                String[] col = cursor.getColumnNames();
                for (String tCol : col) {
                    // Values that StringUtil.isStringEmpty reports as empty are stored as "", so
                    // every column name appears as a key.
                    jsonObject.put(tCol, StringUtil.isStringEmpty(cursor.getString(cursor.getColumnIndex(tCol)))?"":cursor.getString(cursor.getColumnIndex(tCol)));
                }
                jsonArray.put(jsonObject);
            }
            cursor.close();
        }
        return jsonArray;
    }

    /**
     * Unlike LoginUserDBHelper's version, this one declares no JSONException; every exception is
     * caught inside.
     */
    public static JSONObject queryJSONObject(String sql, String[] selectionArgs) {
        try {

            LogUtil.d("LoginUserDBHelper", sql);
            Cursor cursor = querySQL(sql,selectionArgs);
            // Only the first row is used. A null cursor makes moveToNext throw, which is caught,
            // so null is returned, the same as when there are no rows.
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
