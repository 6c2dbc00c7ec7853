/*
 * Keeps one shared static SQLite handle for the logged-in user's database file and reopens it
 * whenever it is null or closed. Statements that contain "insert" or "update" are parsed for their
 * table and primary key. For each one, a row in CP_Data_Version_M is created or its Version is
 * raised, in the same transaction as the statement. The createUpTemp* methods later read those
 * version rows and reload each changed row. They turn the rows into insert SQL, into JSON, or into
 * a copy of an empty template database. The offline-count methods report how many version rows are
 * pending. queryJSONObject(Cursor) turns every query row into JSON, with its own formatting of
 * numeric text.
 */
package com.obbedor.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Android操作SQLite helper类
 * @ClassName: DBHelper
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";

	/**
	 * Shared by every static method here. It is opened lazily at getDbFilePath() and closed by
	 * initDB and clearDB.
	 */
	public static SQLiteDatabase db;

    /**
     * Set to the current time after each tracked insert/update has run without throwing.
     */
    public static Date preUpDate = null ;

    /**
     * Set true by tracked writes and by the count methods when rows are pending. Set false only
     * when the count methods find no SobId or no open handle.
     */
    public static boolean hasOffLineData = false;

	public DBHelper(Context context, String name ,SQLiteDatabase.CursorFactory factory, int version) {
		super(context,name,factory,version);
	}

	/**
	 * Passes BaseActivity.baseContext, the name "db" and version 1 to the superclass. The static
	 * methods do not use this helper; they open files directly.
	 */
	public DBHelper() {
		super(BaseActivity.baseContext, "db", null, 1);
	}

    /**
     * createUpTempDbFile writes a file with openFileOutput and then opens PATH plus the same name.
     * That step relies on this path being the app's files directory.
     */
    public static final String PATH = "data/data/"
            + AndroidUtil.getPakeageName() + "/files/";

    /**
     * Must run before the first use of a new schema version. It can migrate the previous version's
     * file and then reopens the shared handle. For example, with DATA_BASE_VER "121" the old file
     * name comes from getAllDbName(120).
     */
    public static void initDB(){
        if(db != null)
            db.close();

        int nowVer = StringUtil.StringToInt(APPConstants.DATA_BASE_VER);
        String oldDbPath = PATH + UserLoginInfo.getInstances().getAllDbName(nowVer - 1);
        File oldDb = new File(oldDbPath);
        File nowDb = new File(getDbFilePath());

        // Migration happens only when the current-version file is missing and the previous one
        // exists. The old file is then renamed, so its data carries over.
        if(!AndroidUtil.getNowVersionDBIsExist() && oldDb.exists()){
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(oldDbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

            // Version 121 is the only version that adds a table during migration. The table is
            // created inside a transaction, before the rename.
            if(121 == nowVer){
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL("CREATE TABLE CP_Busi_Attachment(Id uniqueidentifier,ContactId uniqueidentifier,SOBId uniqueidentifier,BranchId uniqueidentifier,BusiId uniqueidentifier,BusiType int,FileType text,FileName text,FilePath text,IsDel int,CreateDate DateTime,UpdateDate DateTime,UploadDate DateTime,CreateUserId uniqueidentifier,Ext1 int,Ext2 text,Ext3 text,IsEdit int)");
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
            }

            // Closing before renameTo leaves no handle open on the file being moved.
            sqLiteDatabase.close();
            oldDb.renameTo(nowDb);
        }

        clearDB(); // the check above opened the database through querySQL
        // After a rename this opens the migrated file. If neither file existed,
        // CREATE_IF_NECESSARY creates an empty one.
        db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public static void clearDB(){
        if(db != null) {
            db.close();
            db = null;
        }
    }

    public static String getDbFilePath(){
        // The name is read from UserLoginInfo on every call, so the path follows whoever is logged
        // in at that moment.
        String dbName = UserLoginInfo.getInstances().getAllDbName();
        return PATH + dbName;
    }

    public static String getTempDbFilePath(){
        String tempDbName = UserLoginInfo.getInstances().getTempDbName();

        return PATH + tempDbName;
    }

    /**
     * 执行SQL
     * @param args
     */
    public synchronized static void exeSQL(Object ... args) throws Exception {
        // args[0] must be the SQL String. An optional args[1] Boolean turns off this method's own
        // transaction; it defaults to true. Other types fail with ClassCastException.
        String sql = (String) args[0];

        boolean isTransaction = true ;

        if(args.length > 1)
            isTransaction = (Boolean) args[1];

        LogUtil.d(TAG,sql);
        if(db == null || !db.isOpen())
         db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

        // The check is a case-insensitive substring match. Any text containing "update" or
        // "insert" anywhere takes the tracking path. Deletes, creates and other statements run
        // untracked.
        if(sql.toLowerCase().indexOf("update") > -1 || sql.toLowerCase().indexOf("insert") > -1){
            JSONObject task = getTableInfoBySql(sql);

            // Thrown before anything runs, so a statement whose table or key cannot be parsed
            // changes nothing.
            if(task == null)
                throw  new Exception("更新数据库出现错误");

            String tableName = task.getString("TableName");
            String primaryKey = task.getString("PriKey");
            String primaryValue = task.getString("PriValue");

            //查询是否有该表的记录
            String queryTempSql = "select * from CP_Data_Version_M where LOWER(keyname)=? and LOWER(keyvalue)=? and LOWER(TableName)=?";

            // All three values are compared in lowercase because new version rows store them in
            // lowercase.
            JSONObject queryTask = queryJSONObject(queryTempSql, new String[]{primaryKey.toLowerCase(), primaryValue.toLowerCase(), tableName.toLowerCase()});

            // The whole version table is read here only to be logged.
            JSONArray tasks = queryJSONArray("select * from CP_Data_Version_M", null);
            Log.i("CP_Data_Version_M", tasks.toString());

            String versionSql;
            // An existing entry gets Version + 1 and is rewritten by its Id. For example, a third
            // write to the same key stores Version 3. A first write inserts a new entry with a
            // random UUID and Version 1.
            if(queryTask != null && queryTask.has("Version")){
                queryTask.put("Version", queryTask.getInt("Version") + 1);
                versionSql = SqlBuilder.buildUpdateJSON(queryTask, "CP_Data_Version_M", "Id");
            }
            else{
                JSONObject tempJS = new JSONObject();
                tempJS.put("Id", UUID.randomUUID());
                tempJS.put("TableName", tableName.toLowerCase());
                tempJS.put("KeyName", primaryKey.toLowerCase());
                tempJS.put("KeyValue", primaryValue.toLowerCase());
                tempJS.put("Version", 1);

                versionSql = SqlBuilder.buildInsertJSONForDBFile(tempJS, "CP_Data_Version_M");
            }

            // The version row and the data statement commit or roll back together. With
            // isTransaction false, the caller's enclosing transaction has to provide that.
            if(isTransaction)
                db.beginTransaction();

            try {
                db.execSQL(versionSql);
                db.execSQL(sql);

                if(isTransaction)
                    db.setTransactionSuccessful();
            } finally {
                if(isTransaction)
                    db.endTransaction();
            }

            // Only reached when both statements ran, because any exception leaves the method
            // through the finally block.
            preUpDate = new Date();

            hasOffLineData = true;
        }
        else {
            db.execSQL(sql);
        }
    }

    /**
     *
     * @param sql
     * @return 1：成功，0失败
     */
    public synchronized static String exeSQL4Syn(String sql) {
        LogUtil.d(TAG,sql);
        if(db == null || !db.isOpen())
         db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

        db.beginTransaction();

        try{
            for(String s : sql.split("@#\\$!")){
                if(StringUtil.isStringNotEmpty(s.trim()))
                    db.execSQL(s);
            }

            db.setTransactionSuccessful();

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }

        return "0";
    }

    /**
     * 根据sql语句获取涉及的表明和数据
     * @param sql
     * @return
     */
    private static JSONObject getTableInfoBySql(String sql) {
        // Parses only the two textual shapes this class produces. It returns null whenever the
        // table or primary key cannot be found.
        String tableName = "";
        String primaryKey = "";
        String primaryValue = "";

        String[] keys;
        String[] values;

        JSONObject result = null;

        int keyValueCount = 0;
        if(sql.toLowerCase().indexOf("insert") > -1){
            int tempIndexTable = sql.toUpperCase().indexOf("INSERT INTO ") ;
            int tempIndexKeyS = sql.toUpperCase().indexOf(" (");
            // The values part must start with exactly ") VALUES ( " (uppercase-insensitive, with
            // those spaces) for the offsets +11 and length-2 to line up. For example, "INSERT INTO
            // T (Id,Name) VALUES ( 'k1','n' )" gives the values text "'k1','n'".
            int tempIndexKeyE = sql.toUpperCase().indexOf(") VALUES ( ");

            tableName = sql.substring(tempIndexTable + 12 , tempIndexKeyS).trim();
            String tempKey = sql.substring(tempIndexKeyS + 2, tempIndexKeyE).trim();
            keys = tempKey.split(",");

            String tempValue = sql.substring(tempIndexKeyE + 11, sql.length() - 2).trim();
            values = tempValue.split(",");

            //		将tablename 、pkid存储到临时表
            try {
                // The primary-key column name comes from UpdateDBActivity.getTableInfo at index 1.
                // It is matched case-insensitively against the listed columns.
                String[] tableInfo = UpdateDBActivity.getTableInfo(tableName);
                primaryKey = tableInfo[1];
                int pKeyIndex = -1;
                for(;keyValueCount<keys.length;keyValueCount++){
                    if(keys[keyValueCount].toLowerCase().equals(primaryKey.toLowerCase())){
                        pKeyIndex = keyValueCount;
                        break;
                    }
                }

                if(pKeyIndex >= 0){
                    result = new JSONObject();
                    result.put("TableName", tableName);
                    result.put("PriKey", primaryKey);
                    // The key value is taken by position from the comma-split values, with its
                    // quotes removed; 'k1' becomes k1.
                    result.put("PriValue", values[pKeyIndex].replaceAll("'", ""));
                    return result;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(sql.toLowerCase().indexOf("update") > -1){
            int tempIndexTable = sql.toUpperCase().indexOf("UPDATE") ;
            int tempIndexKeyS = sql.toUpperCase().indexOf(" SET ");
            // For example, "UPDATE T SET a='1' WHERE Id='k1'" gives table T. The text after WHERE
            // is " Id='k1'", so the key is Id and the value is k1. The value is cut at the first
            // "='", and its final character, the closing quote, is dropped.
            int tempIndexKeyE = sql.toUpperCase().indexOf("WHERE");

            tableName = sql.substring(tempIndexTable + 6 , tempIndexKeyS).trim();

            result = new JSONObject();
            try {
                result.put("TableName", tableName);

                // Without a WHERE clause the partly built result is discarded and null is
                // returned, so exeSQL throws.
                if(tempIndexKeyE > 0){
                    String tempKey = sql.substring(tempIndexKeyE + 5);

                    int keyIndex = tempKey.indexOf("='");
                    primaryKey = tempKey.substring(0, keyIndex).trim();
                    primaryValue = tempKey.substring(keyIndex + 2, tempKey.length() -1).trim();

                    result.put("PriKey", primaryKey);
                    result.put("PriValue", primaryValue);
                    return result;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 执行SQL集合
     * @param list
     */
    public static void exeSQLList(List<String> list) throws Exception {
        // Opened here because beginTransaction is called on the shared handle before exeSQL would
        // open it.
        if(db == null || !db.isOpen())
        db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

        // Everything runs in one outer transaction. The first failing statement stops the loop,
        // rolls back all earlier ones and is thrown to the caller.
        db.beginTransaction();
        try {
            Iterator<String> iter = list.iterator();
            while(iter.hasNext()){
                String sql = iter.next();
                // Passing false stops exeSQL from starting and ending a nested transaction. Each
                // statement still writes its version row inside the outer transaction.
                exeSQL(sql, false);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }finally {
            db.endTransaction();
        }
    }

	/**
	 * 查找数据
	 * @param sql SQL语句
	 * @param params 参数化列表
	 * @return
	 */
	public static Cursor querySQL(String sql,String[] params){
		// Returns null when opening or the query fails. A non-null cursor belongs to the caller,
		// who must close it.
		Cursor cursor = null;
        try {
            if(db == null || !db.isOpen())
            db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

            cursor = db.rawQuery(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * 查找数据
	 * @param tableName 表名
     * @param cols 列名
     * @param sel 查询条件
     * @param selArgs 查询参数列表
     * @param groupBy 分组
     * @param having Group By 后的过滤条件
     * @param orderBy 排序
	 * @return
	 */
	public static Cursor querySQL(String tableName, String[] cols,
			String sel, String[] selArgs, String groupBy, String having,
			String orderBy){
		// Same contract as the raw-SQL overload, built through SQLiteDatabase.query from its
		// parts.
		Cursor cursor = null;
        try {
            if(db == null || !db.isOpen())
            db = SQLiteDatabase.openDatabase(getDbFilePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

            cursor = db.query(tableName, cols, sel, selArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
		}
		return cursor;
	}

    /**
     * Converts every row with queryJSONObject(Cursor). It returns an empty array when the query
     * fails, and the rows read so far if conversion throws partway. The cursor is always closed.
     */
    public static JSONArray queryJSONArray(String sql,String[] params){
        LogUtil.show(TAG, sql);

        JSONArray arr = new JSONArray();
        Cursor cursor = querySQL(sql, params);
        try{
            if(cursor != null){
                while (cursor.moveToNext()) {
                    JSONObject initObject = queryJSONObject(cursor) ;
                    arr.put(initObject);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return arr;
    }

    /**
     * Instance variant without bind parameters. It returns the array as JSON text, and "[]" when
     * nothing is read.
     */
    public synchronized String queryJSONArray(String sql){
        LogUtil.show(TAG,sql);

        JSONArray arr = new JSONArray();
        Cursor cursor = querySQL(sql, null);
        try{
            if(cursor != null){
                while (cursor.moveToNext()) {
                    JSONObject initObject = queryJSONObject(cursor) ;
                    arr.put(initObject);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return arr.toString();
    }

    /**
     * Converts only the first row and returns null when there is no row or the query fails.
     */
    public static JSONObject queryJSONObject(String sql,String[] params){
        LogUtil.show(TAG,sql);

        JSONObject rtJson = null ;
        Cursor cursor = querySQL(sql, params);
        try{
            if(cursor != null && cursor.moveToNext()){
                rtJson = queryJSONObject(cursor);
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return rtJson;
    }

    /**
     * Converts the cursor's current row and does not move the cursor. Every value is first read as
     * a string. Non-numeric text and the columns in noOperField are stored as-is, with null or
     * empty stored as "".
     */
    public static JSONObject queryJSONObject(Cursor cursor) throws JSONException {
        JSONObject rtJson = new JSONObject();

        String[] cols = cursor.getColumnNames();

        for(String col : cols) {
            int index = cursor.getColumnIndex(col);
            String value = cursor.getString(index) ;

            // Numeric text in barcode/productcode columns skips the double conversion, so its
            // exact characters are kept, for example a leading zero.
            if(!StringUtil.isDigit(value) || noOperField.containsKey(col.toLowerCase()))
                rtJson.put(col, StringUtil.isStringEmpty(value) ? "" : value);
            else{
                // Numeric values are re-read as double and formatted by doubleToString2Or3Or4. The
                // branches below choose between that formatted string and the original text.
                String v = StringUtil.doubleToString2Or3Or4(cursor.getDouble(index));

                if(v.indexOf(".") > 0){
                    long l = Long.parseLong(v.substring(v
                            .indexOf(".") + 1, v.length()));

                    // A non-zero fraction keeps the formatted value. For example, if the formatter
                    // gives "3.50", the digits after the point are 50, so "3.50" is stored.
                    if(0 != l)
                        rtJson.put(col, v);
                    else{
                        //如果小数是0
                        if(value.toUpperCase().indexOf("E+") > -1)
                            rtJson.put(col, v);
                        else if(value.toUpperCase().indexOf("E-") > -1){
                            l = Long.parseLong(v
                                    .substring(v.indexOf(".") + 1, v
                                            .length()));

                            if(0 == l)
                                v = v.replace("-", "");

                            rtJson.put(col, v);
                        }
                        else
                            rtJson.put(col, StringUtil.isStringEmpty(value) ? "" : value);
                    }
                }else{
                    //如果是空则传""，否则传原始值
                    rtJson.put(col, StringUtil.isStringEmpty(value) ? "" : value);
                }
            }
        }
        return rtJson;
    }

    /**
     * Lowercase column names that skip numeric formatting. The map is used as a set, and lookups
     * lowercase the column name first.
     */
    private static Map<String,String> noOperField = new HashMap<String, String>();
    static{
        noOperField.put("barcode", "barcode");
        noOperField.put("productcode", "productcode");
    }

    /**
     * 升级创建临时数据库，并将需要同步的数据添加至新数据库中
     * @return
     */
    public static String createUpTempDbFile(){
        JSONArray tasks = DBHelper.queryJSONArray("select * from CP_Data_Version_M", null);
        return createUpTempDbFile(tasks);
    }

    /**
     * Copies the empty template asset to a new file whose name is the temp name with ".db"
     * replaced by the current millis plus ".db". Each tracked row is then inserted into that file
     * in one transaction. It returns the file name, not the full path. It returns null when there
     * are no tasks or any step fails.
     */
    public static String createUpTempDbFile(JSONArray tasks){
        String newTempDb = "";

        if(tasks == null || tasks.length() <= 0)
            return null;

        SQLiteDatabase sp = null;
        InputStream in = null;
        FileOutputStream fous = null;
        try {
            newTempDb = UserLoginInfo.getInstances().getTempDbName().replace(".db", new Date().getTime() + ".db");
            in = BaseActivity.baseAct.getAssets().open(DBHelper.EMPTY_DATABASE_NAME);

            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            fous = BaseActivity.baseAct.openFileOutput(newTempDb, Context.MODE_PRIVATE);
            fous.write(buffer);
            fous.close();

            sp = SQLiteDatabase.openDatabase(PATH + newTempDb, null, SQLiteDatabase.CREATE_IF_NECESSARY);

            List<String> sqlList = new LinkedList<String>();

            for(int i=0;i<tasks.length();i++){
                JSONObject task = tasks.getJSONObject(i);

                String sql = "select * from " + task.getString("TableName") + " where LOWER(" + task.getString("KeyName")
                        + ")=?" ;
                // The key value is matched against LOWER(key column), so it is lowercased to line
                // up with how exeSQL stored it.
                JSONObject rowData = DBHelper.queryJSONObject(sql, new String[]{task.getString("KeyValue").toLowerCase()});

                // An entry whose row no longer exists in the main database is skipped.
                if(rowData != null){
                    // The row's IsEdit is overwritten with the entry's Version before it is
                    // copied.
                    rowData.put("IsEdit", task.get("Version"));

                    sql = SqlBuilder.buildInsertJSONForDBFile(rowData, task.getString("TableName"));
                    sqlList.add(sql);
                }
            }

            sp.beginTransaction();

            try {
                for(String s : sqlList){
                    sp.execSQL(s);
                }

                sp.setTransactionSuccessful();
            } finally {
                sp.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returning null from inside the catch still runs the finally block, which closes the
            // copy and both streams.
            return null;
        }finally {
            if(sp != null )
                sp.close();
            try {
                if(in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(fous != null)
                    fous.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return newTempDb;
    }

    /**
     * 组装离线数据同步SQL
     * @return
     * @throws JSONException
     */
	public static List<String> createUpTempDbSql() throws JSONException {
        // Reads the version entries without ordering; createUpTempDbJson orders them by TableName.
        return createUpTempDbSql(DBHelper.queryJSONArray("select * from CP_Data_Version_M", null));
    }
	
	public static JSONArray createUpTempDbJson() throws JSONException {
        return createUpTempDbJson(DBHelper.queryJSONArray("select * from CP_Data_Version_M order by TableName", null));
    }

    /**
     * Same row collection as createUpTempDbFile. It returns insert statements from
     * SqlBuilder.buildInsertJSON instead of executing them, and an empty list when there are no
     * tasks.
     */
    public static List<String> createUpTempDbSql(JSONArray tasks) throws JSONException{
        List<String> sqlList = new ArrayList<String>();

        if(tasks != null && tasks.length() > 0){
            for(int i=0;i<tasks.length();i++){
                JSONObject task = tasks.getJSONObject(i);

                String sql = "select * from " + task.getString("TableName") + " where LOWER(" + task.getString("KeyName")
                        + ")=?" ;
                JSONObject rowData = DBHelper.queryJSONObject(sql, new String[]{task.getString("KeyValue").toLowerCase()});

                if(rowData != null){
                    rowData.put("IsEdit", task.get("Version"));

                    sql = SqlBuilder.buildInsertJSON(rowData, task.getString("TableName"));
                    sqlList.add(sql);

                    LogUtil.i("Up SqlList " + i +" item ", sql);
                }
            }
        }

        return sqlList;
    }

    public static JSONArray createUpTempDbJson(JSONArray tasks) throws JSONException{
    	JSONArray jsonArrSql = new JSONArray();

        if(tasks != null && tasks.length() > 0){
            for(int i=0;i<tasks.length();i++){
                JSONObject task = tasks.getJSONObject(i);

                String sql = "select * from " + task.getString("TableName") + " where LOWER(" + task.getString("KeyName")
                        + ")=?" ;
                JSONObject rowData = DBHelper.queryJSONObject(sql, new String[]{task.getString("KeyValue").toLowerCase()});

                if(rowData != null){
                    rowData.put("IsEdit", task.get("Version"));
                    // Each row carries its TableName because all tables share one array.
                    rowData.put("TableName",task.getString("TableName"));
                    jsonArrSql.put(rowData);

                    LogUtil.i("Up JsonList " + i +" item ", rowData.toString());
                }
            }
        }

        return jsonArrSql;
    }

    /**
     * Both callbacks are empty because schemas come from existing files or the template asset,
     * opened through openDatabase.
     */
    @Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

    /**
     * Asset copied as the starting schema by createUpTempDbFile.
     */
    public static final String EMPTY_DATABASE_NAME = "joyin_empty.db";

    /**
     * Checks the db field directly and does not open it, so it returns 0 until some other call has
     * opened the handle. It returns 0 on a JSONException.
     */
    public static int getOffLineDataCount(){
        try {
            if(!StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getSobId()) || DBHelper.db == null){
                hasOffLineData = false;
                return 0;
            }

            // Version entries with an empty TableName are deleted one by one by Id before
            // counting, so only entries naming a table remain.
            String sql = "select * from CP_Data_Version_M where TableName = '' ";
            JSONArray tempArr = queryJSONArray(sql, null);

            int size = tempArr.length();
            if(size > 0){
                for(int i=0;i<size;i++ ){
                    JSONObject temp = tempArr.getJSONObject(i);
                    db.execSQL("delete from CP_Data_Version_M where Id = ?", new Object[]{temp.getString("Id")});
                }
            }

            sql = "select count(*) count from CP_Data_Version_M where TableName <> ''";
            JSONObject rtObj = queryJSONObject(sql, null);
            if(rtObj != null && rtObj.has("count")){
                int dataCount = rtObj.getInt("count");
                // A zero count leaves hasOffLineData unchanged rather than clearing it.
                if( dataCount > 0)
                    hasOffLineData = true;

                return dataCount;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Same cleanup and count as getOffLineDataCount. It also leaves out entries for
     * CP_UserOperateLog, compared case-insensitively.
     */
    public static int getOffLineDataCountExLogs(){
        try {
            if(!StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getSobId()) || DBHelper.db == null){
                hasOffLineData = false;
                return 0;
            }

            String sql = "select * from CP_Data_Version_M where TableName = '' ";
            JSONArray tempArr = queryJSONArray(sql, null);

            int size = tempArr.length();
            if(size > 0){
                for(int i=0;i<size;i++ ){
                    JSONObject temp = tempArr.getJSONObject(i);
                    db.execSQL("delete from CP_Data_Version_M where Id = ?", new Object[]{temp.getString("Id")});
                }
            }

            sql = "select count(*) count from CP_Data_Version_M where TableName <> '' and lower(TableName) <> lower('CP_UserOperateLog')";
            JSONObject rtObj = queryJSONObject(sql, null);
            if(rtObj != null && rtObj.has("count")){
                int dataCount = rtObj.getInt("count");
                if( dataCount > 0)
                    hasOffLineData = true;

                return dataCount;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
