/*
 * Works against a SQLite database whose path is chosen at runtime, and gathers the records listed
 * in CP_Data_Version_M so they can be uploaded. initDB stores the path and opens the static
 * connection; the querySQL overloads reopen it from that path if it was closed, for example by
 * clearDB. Each CP_Data_Version_M row names a table, a key column, a key value and a version. The
 * createUpTemp methods look up the matching record, set IsEdit to that version, and emit the
 * record as an insert statement, as a JSON object, or as rows in a new database file copied from
 * the joyin_empty.db asset.
 */
package com.obbedor.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, but the static methods open files directly through
 * SQLiteDatabase.openDatabase rather than through a helper instance.
 */
public class OldDBHelper extends SQLiteOpenHelper {

	// 当前数据仓库
    public static SQLiteDatabase db;
    
    // 当前数据仓库路径
    static String dbPath;
	

	public OldDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static void initDB(String dbPath2) {

		// The path is saved before opening so that querySQL can later reopen the same file.
		dbPath = dbPath2;
		
    		// Any earlier connection is closed first, so switching to a new path does not leave
    		// the old file open.
    		if(db != null){
    			db.close();
    		}
		// Opens the database, creating it if necessary
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	/**
	 * 关闭当前数据库
	 */
	public static void clearDB() {
		// Closes the connection but keeps the reference; querySQL sees !isOpen() and reopens from
		// dbPath.
		if(db != null){
			db.close();
		}
	}

	/**
	 * 查询
	 */
	public static Cursor querySQL(String sql,String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Reopens from the stored dbPath when the connection was never opened or has been
			// closed.
			if(db == null || !db.isOpen()){
    			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    		}
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询
	 */
	public static Cursor querySQL(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		try {
			if(db == null || !db.isOpen()){
    				db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    			}
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * 查询，结果集放到jsonarray中
	 * @param sql
	 * @throws JSONException
	 */
	public static JSONArray queryJSONArray(String sql,String[] selectionArgs) throws JSONException {
		LogUtil.d("OldDBHelper",sql);
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = querySQL(sql,selectionArgs);
        if (cursor != null) {
        	while (cursor.moveToNext()) {
        		// Rows are converted by DBHelper.queryJSONObject(Cursor), so column handling
        		// matches that helper.
        		jsonArray.put(DBHelper.queryJSONObject(cursor));
        	}
        }
        if (cursor != null) {
			cursor.close();
		}
		return jsonArray;
	}
	
	/**
	 * 查询，结果放到jsonobject中
	 * @param sql
	 * @throws JSONException
	 */
	public static JSONObject queryJSONObject(String sql,String[] selectionArgs) throws JSONException {
		JSONObject jsonObject = null;
		LogUtil.d("OldDBHelper", sql);
		Cursor cursor = querySQL(sql,selectionArgs);
        if (cursor != null && cursor.moveToNext()) {
        	jsonObject = DBHelper.queryJSONObject(cursor);
        	cursor.close();
        }else{
        	if (cursor != null) {
				cursor.close();
			}
        }
		return jsonObject;
	}
	
	/**
	 * 获取离线保存数据条数
	 */
	public static int getOffLineDataCount(){
		JSONObject jsonObject;
		int count = 0;
		try {
			// count(*) is aliased to "count" so it can be read by name. count stays 0 when no
			// object comes back or when reading it throws JSONException.
			jsonObject = queryJSONObject("select count(*) count from CP_Data_Version_M", null);
			if(jsonObject != null && jsonObject.has("count")){
				count = jsonObject.getInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
    
	/**
	 * 创建离线保存本地数据库文件
	 * @return 返回该文件位于files目录下的文件名
	 * @throws JSONException 
	 */
	public static String createUpTempDbFile() throws JSONException{
		JSONArray jsonAarray = queryJSONArray("select * from CP_Data_Version_M", null);
		return createUpTempDbFile(jsonAarray);
	}
	
	/**
	 * 创建离线保存本地数据库文件
	 * @return 返回该文件位于files目录下的文件名
	 */
	public static String createUpTempDbFile(JSONArray jsonAarray){
		SQLiteDatabase tempDb = null;
		String dbPath = "";
		try {
			// Null or empty input returns null without creating any file.
			if(jsonAarray == null || jsonAarray.length() <= 0)
				return null;

			// Millisecond timestamp plus ".db"; for example, a time of 12345 gives "12345.db".
			dbPath = new Date().getTime()+".db";
			
			// Replaces ".db" in the temp database name with that suffix; for example, "up.db"
			// becomes "up12345.db".
			String dbPath2 = UserLoginInfo.getInstances().getTempDbName().replace(".db", dbPath);
			// The whole asset is read into one buffer sized by available() and written to a
			// private file, so the new database starts as a copy of joyin_empty.db.
			InputStream is = BaseActivity.baseAct.getAssets().open("joyin_empty.db");
			byte[] buffer = null;
			buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			
			OutputStream os = BaseActivity.baseAct.openFileOutput(dbPath2, Context.MODE_PRIVATE);
			os.write(buffer);
			os.close();
			
			// From here on dbPath holds the new file name, which is the value returned on success.
			dbPath = dbPath2;
			
			// Opened at DBHelper.PATH plus the file name, so it only finds the copy if
			// DBHelper.PATH is the directory that openFileOutput writes to.
			tempDb = SQLiteDatabase.openDatabase(DBHelper.PATH+dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			
			List<String> sqlList = new LinkedList<String>();
			for(int i=0; i<jsonAarray.length(); i++){
				JSONObject jsonObject = jsonAarray.getJSONObject(i);
				
				// The lookup ignores case because both sides are lowercased, and single quotes in
				// KeyValue are doubled; for example, KeyValue "O'Ab" becomes 'o''ab'. TableName
				// and KeyName are inserted unquoted.
				String querySql = "select * from "+jsonObject.getString("TableName")+" where LOWER("+jsonObject.getString("KeyName")+")='"+
				jsonObject.getString("KeyValue").toLowerCase().replace("'", "''")+"'";
				JSONObject columnObject = queryJSONObject(querySql, null);
				// Records that no longer exist are skipped. A found record gets IsEdit set to the
				// listing row's Version before SqlBuilder turns it into an insert for TableName.
				if(columnObject != null){
					columnObject.put("IsEdit", jsonObject.get("Version"));
					sqlList.add(SqlBuilder.buildInsertJSON(columnObject, jsonObject.getString("TableName")));
				}
			}
			
			// The inserts run in one transaction on the temp database. The finally always ends it,
			// so an exception leaves the transaction unmarked and it rolls back.
			tempDb.beginTransaction();
			try {
				for (String sql : sqlList) {
					tempDb.execSQL(sql);
				}
				tempDb.setTransactionSuccessful();
			} finally {
				tempDb.endTransaction();
			}
			
		} catch (Exception e) {
			// Any failure, such as a missing asset or a missing JSON key, returns null; the outer
			// finally still closes tempDb.
			e.printStackTrace();
			return null;
		}finally{
			if(tempDb != null){
				tempDb.close();
			}
		}
		return dbPath;
	}
	
	/**
	 * 离线保存，创建离线数据sql集合
	 * @throws JSONException
	 */
	public static List<String> createUpTempDbSql() throws JSONException{
		JSONArray jsonArray = queryJSONArray("select * from CP_Data_Version_M", null);
		return createUpTempDbSql(jsonArray);
	}
	
	/**
	 * 离线保存，创建离线数据json
	 * @throws JSONException
	 */
	public static JSONArray createUpTempDbJson() throws JSONException{
		// Ordering by TableName keeps records of the same table next to each other in the output.
		JSONArray jsonArray = queryJSONArray("select * from CP_Data_Version_M order by TableName", null);
		return createUpTempDbJson(jsonArray);
	}
	
	/**
	 * 离线保存，创建离线数据json格式
	 * @param jsonAarray
	 * @throws JSONException
	 */
	public static JSONArray createUpTempDbJson(JSONArray jsonAarray) throws JSONException{
		JSONArray jsonArray = new JSONArray();
		if(jsonAarray == null || jsonAarray.length() <= 0)
			return jsonArray;
		for(int i=0; i<jsonAarray.length(); i++){
			JSONObject jsonObject = jsonAarray.getJSONObject(i);
			
			String querySql = "select * from "+jsonObject.getString("TableName")+" where LOWER("+jsonObject.getString("KeyName")+")='"+
			jsonObject.getString("KeyValue").toLowerCase().replace("'", "''")+"'";
			JSONObject columnObject = queryJSONObject(querySql, null);
			if(columnObject != null){
				columnObject.put("IsEdit", jsonObject.get("Version"));
				// TableName is added so the receiver knows each object's table; it replaces any
				// column that has the same name.
				columnObject.put("TableName", jsonObject.getString("TableName"));

				jsonArray.put(columnObject);
				LogUtil.i("Up JsonList "+i+" item ",columnObject.toString());
			}
		}
		return jsonArray;
	}
	
	/**
	 * 离线保存，创建离线数据sql集合
	 * @param jsonAarray
	 * @throws JSONException
	 */
	public static List<String> createUpTempDbSql(JSONArray jsonAarray) throws JSONException{
		// Uses the same lookup as createUpTempDbFile but returns the statements instead of
		// executing them. Empty input gives an empty list, not null.
		List<String> sqlList = new ArrayList<String>();
		if(jsonAarray == null || jsonAarray.length() <= 0)
			return sqlList;
		for(int i=0; i<jsonAarray.length(); i++){
			JSONObject jsonObject = jsonAarray.getJSONObject(i);
			
			String querySql = "select * from "+jsonObject.getString("TableName")+" where LOWER("+jsonObject.getString("KeyName")+")='"+
			jsonObject.getString("KeyValue").toLowerCase().replace("'", "''")+"'";
			JSONObject columnObject = queryJSONObject(querySql, null);
			if(columnObject != null){
				columnObject.put("IsEdit", jsonObject.get("Version"));
				String sql = SqlBuilder.buildInsertJSON(columnObject, jsonObject.getString("TableName"));
				sqlList.add(sql);
				LogUtil.i("Up SqlList "+i+" item ",sql);
			}
		}
		return sqlList;
	}
	
}
