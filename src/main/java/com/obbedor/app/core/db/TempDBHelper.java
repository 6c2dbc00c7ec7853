/*
 * Holds one process-wide SQLiteDatabase in a static field and wraps Android's execute and query
 * calls on it. Two helpers turn query results into org.json objects whose values are all strings.
 * initDB must run before any other method, because each of them uses db directly and would throw
 * NullPointerException while it is null.
 */
package com.obbedor.app.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempDBHelper {
	/**
	 * Shared by every method. It is null until initDB runs and is replaced on each initDB call.
	 */
	public static SQLiteDatabase db;
	/**
	 * 打开数据库文件，已打开的数据库先关闭
	 * @param dbFile 
	 *
	 */
	public static void initDB(String dbFile){
		if(db != null){
			// Closes the previous handle so that only one database is open through this class at a
			// time.
			db.close();
		}
		// CREATE_IF_NECESSARY creates the file when it is missing. No cursor factory is passed.
		db =   
			       SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.CREATE_IF_NECESSARY);  
	}
	
	
	/** 
	 * 执行 SQl
	 * @param sql
	 *
	 */
	public static void exeSQL(String sql){
		LogUtil.d("TempDBHelper",sql);
		db.execSQL(sql);
	} 
	
	
	/** 
	 * 执行 多条SQl
	 * @param sqlList
	 *
	 */
	public static void exeSQLList(List<String> sqlList){
		// All statements run in one transaction. setTransactionSuccessful is reached only if no
		// statement throws, so on an exception endTransaction in the finally block rolls back
		// every earlier statement in the list.
		db.beginTransaction();
		try {
			for(String sql : sqlList){
				exeSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
 
	/**
	 * 执行 SQl
	 * @param sql 
	 * @param bindArgs
	 *
	 */
	public static void exeSQL(String sql,Object[] bindArgs){
		// Unlike the one-argument overload, this one does not log the SQL.
		db.execSQL(sql,bindArgs);
	} 
	
	 
	public static Cursor querySQL(String sql,String[] bindArgs) {
		return db.rawQuery(sql, bindArgs);
	}
	public static Cursor querySQL(String table, String[] columns, String selection,String[] selectionArgs, 
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * 数据库查询 返回JSON数组 
	 * @param sql
	 * @param rows
	 * @throws JSONException
	 *
	 */
	public static JSONArray queryJSONArray(String sql,String[] rows) throws JSONException {
		// The query runs with no bind arguments, so every value must already be written into sql.
		Cursor c = querySQL(sql,null);
		JSONArray jsons = new JSONArray();
		while (c.moveToNext()) {
			JSONObject json = new JSONObject();
			String[] colNames = c.getColumnNames();
			for (int i = 0; i < colNames.length; i++) {
				int col_index = c.getColumnIndex(colNames[i]);
				String col_value_one = c.getString(col_index);
				// Numeric-looking text is replaced by the formatted double only when the
				// fractional digits are non-zero or the raw text uses E+ notation. If the
				// formatted text were 2.0000, the digits 0000 parse to 0 and the raw text is kept;
				// with 2.5000 the formatted text is stored.
				if (StringUtil.isDigit(col_value_one) ) {
					try {
						double digital = c.getDouble(col_index);
						String col_value = StringUtil.doubleToString4(digital);
						if(col_value.indexOf(".") > 0 ){ 
							//如果是小数
							long dignum = Long.parseLong(col_value.substring(col_value.indexOf(".")+1, col_value.length()));
							if(0 != dignum){ 
								//如果是小数
								json.put(colNames[i], col_value);
							}else{
								//如果是整数
								if(col_value_one.toUpperCase().indexOf("E+") > -1){ 
									//如果是包含科学记数字符
									json.put(colNames[i], col_value);
								}else{
									json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
								}							
							} 
						}else{ 
							//如果是整数
							json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
						}
					} catch (Exception e) {
						// Any failure on that path, such as fractional digits too long for
						// Long.parseLong, falls back to the raw text.
						json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
					}
				} else {
					json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
				}
			}
			jsons.put(json);
		}
		c.close();
		return jsons;
	} 
	

	/**
	 * 数据库查询 返回JSON对象
	 * @param sql
	 * @param rows
	 * @throws JSONException
	 *
	 */
	public static JSONObject queryJSONObject(String sql,String[] rows) throws JSONException {
		JSONObject json = null;
		Cursor c = querySQL(sql,null);
		// Only the first row is read. With no rows, the cursor is closed and null is returned
		// instead of an empty object.
		if (c.moveToNext()) {
			json = new JSONObject();
		} else {
			c.close();
			return json;
		}
		String[] colNames = c.getColumnNames();
		for (int i = 0; i < colNames.length; i++) {
			int col_index = c.getColumnIndex(colNames[i]);
			String col_value_one = c.getString(col_index);
			if (StringUtil.isDigit(col_value_one) ) {
				try {
					double digital = c.getDouble(col_index);
					// This method uses StringUtil.doubleToString, whereas queryJSONArray uses
					// doubleToString4. The same column can therefore be formatted differently by
					// the two methods.
					String col_value = StringUtil.doubleToString(digital);
					if(col_value.indexOf(".") > 0 ){ 
						//如果是小数
						long dignum = Long.parseLong(col_value.substring(col_value.indexOf(".")+1, col_value.length()));
						if(0 != dignum){ 
							//如果是小数
							json.put(colNames[i], col_value);
						}else{
							//如果是整数
							if(col_value_one.toUpperCase().indexOf("E+") > -1){ 
								//如果是包含科学记数字符
								json.put(colNames[i], col_value);
							}else{
								json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
							}							
						} 
					}else{ 
						//如果是整数
						json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
					}
				} catch (Exception e) {
					json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
				}
			} else {
				json.put(colNames[i], StringUtil.isStringEmpty(col_value_one)?"":col_value_one);
			}
		}
		c.close();
		return json;
	} 
	
		 
}
