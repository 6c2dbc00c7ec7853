/*
 * Keeps a lazily opened handle to a local history database that is copied into
 * LoginUserDBHelper.PATH and converts query results to JSON. Each access path opens the database
 * on first use through BaseActivity.baseAct. Failures are swallowed: execSql does nothing, query
 * returns null, queryJSONArray returns an empty array and queryJSONObject returns null.
 */
package com.obbedor.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalHistoryDBHelper {
	
	public static SQLiteDatabase database = null;

	public static void initDatabase(Context context){
        AndroidUtil.copy(context,"localHistory.db", LoginUserDBHelper.PATH, "localHistory.db",false);
        // Opens only once; later calls still run the copy step but reuse the open handle.
        if(database == null)
        	database = SQLiteDatabase.openDatabase(LoginUserDBHelper.PATH+"localHistory.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	public static void execSql(String sql){
		try{
			LogUtil.debug("exeSQL",sql);
			if(database == null)
				initDatabase(BaseActivity.baseAct);
			database.execSQL(sql);
		}catch(Exception e){
		}
	}
	
	public static Cursor query(String sql, String[] args){
		Cursor cur = null;
		try{
			if(database == null)
				initDatabase(BaseActivity.baseAct);
			// Any exception leaves cur null, so callers must check for null.
			cur = database.rawQuery(sql, args);
		}catch(Exception e){
		}
		return cur;
	}
	
	public static JSONArray queryJSONArray(String sql, String[] args)
			throws JSONException {
		LogUtil.debug("LoginUserDBHelper",sql);
		Cursor cur = query(sql, args);
		
		JSONArray rsList = new JSONArray();
		
		// A null cursor from a failed query gives an empty array rather than an error.
		if(cur != null){
			while(cur.moveToNext()){
				//行数遍历
				JSONObject row = new JSONObject();
				String[] columns = cur.getColumnNames();
				for(String col : columns){
					//列遍历
					row.put(col, FormatUtil.isEmpty(cur.getString(cur.getColumnIndex(col)))?"":cur.getString(cur.getColumnIndex(col)));
				}
				rsList.put(row);
			}		
			cur.close();
		}

		return rsList;
	}
	
	
	public static JSONObject queryJSONObject(String sql, String[] args) {
	try {
			LogUtil.debug("LoginUserDBHelper",sql);
			Cursor cur = query(sql, args);
	
			// Only the first row is read. No row, a null cursor or any error gives null.
			if(cur.moveToNext()){
				//行数遍历
				JSONObject row = new JSONObject();
				String[] columns = cur.getColumnNames();
				for(String col : columns){
					//列遍历
					row.put(col, FormatUtil.isEmpty(cur.getString(cur.getColumnIndex(col)))?"":cur.getString(cur.getColumnIndex(col)));
				}
				cur.close();
				return row;
			}
			
			cur.close();
		}catch(Exception e){
		}
		return null;
	}
	
}
