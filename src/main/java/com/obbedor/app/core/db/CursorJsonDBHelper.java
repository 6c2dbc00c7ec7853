/*
 * Opens a single shared SQLite database by file path and turns raw query results into JSON arrays
 * of row objects keyed by column name. openDatabase must run before query or queryJSONArray, since
 * both read the static database field directly. Numeric column values are normalised through
 * FormatUtil before they are stored as strings.
 */
package com.obbedor.app.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorJsonDBHelper {
	/**
	 * Shared by every caller; it stays null until openDatabase runs.
	 */
	public static SQLiteDatabase database = null;


	public static void openDatabase(String dbPath){
		// Closes the previous handle so reopening with another path does not leave it open.
		if(database != null){
			database.close();
		}
		
		database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	
	public static Cursor query(String sql, String[] args){
		return  database.rawQuery(sql, args);
	}
	
	public static JSONArray queryJSONArray(String sql, String[] args)
			throws JSONException {
		
		JSONArray rsList = new JSONArray();
		
		Cursor cur = query(sql, args);
		while(cur.moveToNext()){
			JSONObject row = new JSONObject();
			String[] cols = cur.getColumnNames();
			for(String col : cols){
				int colIndex = cur.getColumnIndex(col);
				String val = cur.getString(colIndex);
				// If the formatted text were "3.5000", the fraction 5000 is nonzero, so the
				// four-decimal text is kept. A whole value keeps its raw string unless that raw
				// string contains an exponent "E+".
				if(FormatUtil.isNumber(val)){
					try{
						val = FormatUtil.formatFourDecimals(cur.getDouble(colIndex));
						if(val.indexOf(".") > 0){
							if(0!=Long.parseLong(val.substring(val.indexOf(".") + 1,val.length())))
								row.put(col, val);
							else if(cur.getString(colIndex).toUpperCase().indexOf("E+")>-1)
								row.put(col, val);
							else
								row.put(col,FormatUtil.isEmpty(cur.getString(colIndex))?"":cur.getString(colIndex));
						}else
							row.put(col,FormatUtil.isEmpty(cur.getString(colIndex))?"":cur.getString(colIndex));
					}
					catch(Exception e){
						// If formatting or parsing fails, the raw string is used instead, with
						// empty values as "".
						if(FormatUtil.isEmpty(cur.getString(colIndex)))
							row.put(col,"");
						else
							row.put(col,cur.getString(colIndex));
					}
				}
				else{
					if(FormatUtil.isEmpty(cur.getString(colIndex)))
						row.put(col,"");
					else
						row.put(col,cur.getString(colIndex));
				}
				
			}
			rsList.put(row);
		}
		cur.close();
		
		return rsList;
	}
}
