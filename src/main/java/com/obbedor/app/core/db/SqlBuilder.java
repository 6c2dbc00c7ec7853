/*
 * Turns org.json objects into SQL text: INSERT statements, UPDATE statements keyed on one column,
 * and soft-delete UPDATEs that flag a row instead of removing it. Each builder that reads a JSON
 * object first copies its keys and string values into a HashMap, then walks that map to emit
 * column names and values, so column order follows HashMap iteration rather than JSON order.
 * Column names pass through quoteIdentifier, values are single-quoted with embedded quotes
 * doubled, and table and key-column names are appended as given. In the insert and update
 * builders, empty values in a fixed list of columns become SQL null while other empty values
 * become ''. The class keeps no state between calls.
 */
package com.obbedor.app.core.db;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转成数据库插入、更新、删除sql语句
 *
 */
public class SqlBuilder {

	/**
	 * 由json字符串转换插入sql语句（带@#$!分隔符）
	 * @param jsonStr
	 * @param tableName
	 * @throws JSONException
	 *
	 */
	public static String buildInsertJSONSql(String jsonStr,String tableName) throws JSONException {
		// Malformed JSON fails here with JSONException from the JSONObject constructor, before any
		// SQL is built.
		return buildInsertJSON(new JSONObject(jsonStr),tableName);
	}

	/**
	 * 由json对象转换插入sql语句（带@#$!分隔符）
	 * @param jsonObj
	 * @param tableName
	 * @throws JSONException
	 */
	public static String buildInsertJSON(JSONObject jsonObj,String tableName) throws JSONException{
		Map<String,String> valueMap = new HashMap<String,String>();
		// A null object yields null and nothing is logged. An empty object takes a different path:
		// it returns the @#$! marker on its own.
		if(jsonObj == null){
			return null;
		}

		// Each value is read with getString and stored as text, giving one map entry per JSON key.
		// The key set of this map then drives both the column list and the value list below.
		Iterator keys = jsonObj.keys();

		while(keys.hasNext()){
			String key = (String) keys.next();
			String value = "";
			value = jsonObj.getString(key);
			valueMap.put(key, value);
		}
		StringBuffer bf = new StringBuffer();

		// Only a non-empty map produces a statement. For {} the buffer stays empty, and the log
		// line and return value are built from that empty buffer.
		if(valueMap != null && valueMap.size() > 0){
			bf.append("INSERT INTO ");
			bf.append(tableName);
			bf.append(" (");
			Set<String> keySet = valueMap.keySet();

			// Every column name is wrapped by quoteIdentifier, so a key such as order is written
			// as "order". The table name above is appended without quoting.
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String colName =  it.next();
				bf.append(quoteIdentifier(colName)).append(",");
			}
			// Removes the comma left after the last column name.
			bf.deleteCharAt(bf.length()-1);
			bf.append(") VALUES ( ");

			// The second pass iterates the same, unchanged key set, so values come out in the same
			// order as the column names written above. Taking values from any other collection
			// could misalign columns and values.
			it = keySet.iterator();
			while(it.hasNext()){
				String colName =  it.next();
				String value = valueMap.get(colName);
				// Empty values, as judged by StringUtil.isStringEmpty, take one of two forms
				// depending on the column. The name is lowercased before comparing, so AreaId and
				// AREAID both match areaid. For {"name":"a","areaid":""} the value list holds 'a'
				// and null, in map order. Some names appear twice in the list, which does not
				// change the result.
				if(StringUtil.isStringEmpty(value)){
					// 以下字段为空时插入null，其余字段插入空串
					if("uploaddate".equals(colName.toLowerCase()) || "areaid".equals(colName.toLowerCase()) || "accountid".equals(colName.toLowerCase()) || "writebackid".equals(colName.toLowerCase()) || "parentclassid".equals(colName.toLowerCase()) || "recedate".equals(colName.toLowerCase())  || "lendid".equals(colName.toLowerCase())  || "warehouseid".equals(colName.toLowerCase())  || "lenddetailid".equals(colName.toLowerCase()) || "backtakid".equals(colName.toLowerCase()) || "conid".equals(colName.toLowerCase())  || "supplierid".equals(colName.toLowerCase()) || "clientid".equals(colName.toLowerCase())  || "busiid".equals(colName.toLowerCase())  || "busidate".equals(colName.toLowerCase())  || "busidetailid".equals(colName.toLowerCase()) || "outdate".equals(colName.toLowerCase()) || "indate".equals(colName.toLowerCase())  || "saleid".equals(colName.toLowerCase()) || "buyid".equals(colName.toLowerCase())  || "relatedetailioid".equals(colName.toLowerCase()) 
							|| "relateioid".equals(colName.toLowerCase())  || "relatehasioid".equals(colName.toLowerCase()) || "relatehasdetailioid".equals(colName.toLowerCase()) 
							|| "freight".equals(colName.toLowerCase()) || "ptid".equals(colName.toLowerCase())  || "ioid".equals(colName.toLowerCase()) || "acceptuserid".equals(colName.toLowerCase()) 
						|| "adid".equals(colName.toLowerCase()) || "adjid".equals(colName.toLowerCase()) || "applyuserid".equals(colName.toLowerCase()) 
						|| "assemblyid".equals(colName.toLowerCase()) || "assemblyuserid".equals(colName.toLowerCase()) || "audituser".equals(colName.toLowerCase())
						 	|| "bankupid".equals(colName.toLowerCase()) || "balid".equals(colName.toLowerCase())
						|| "backtakid".equals(colName.toLowerCase()) || "busiuser".equals(colName.toLowerCase())
						|| "buinessid".equals(colName.toLowerCase()) || "buildid".equals(colName.toLowerCase())
					|| "branchid".equals(colName.toLowerCase()) || "bomid".equals(colName.toLowerCase()) || "buydetailid".equals(colName.toLowerCase())
					|| "conid".equals(colName.toLowerCase()) || "classid".equals(colName.toLowerCase()) ||"capitalid".equals(colName.toLowerCase())
					|| "buyuser".equals(colName.toLowerCase()) || "contactid".equals(colName.toLowerCase()) || "csid".equals(colName.toLowerCase())
					|| "crid".equals(colName.toLowerCase()) || "createuserid".equals(colName.toLowerCase()) || "crclassid".equals(colName.toLowerCase())
					|| "inwarehouseid".equals(colName.toLowerCase())
					|| "iouser".equals(colName.toLowerCase()) || "lenduser".equals(colName.toLowerCase()) || "logid".equals(colName.toLowerCase())
					|| "detailid".equals(colName.toLowerCase()) || "property1".equals(colName.toLowerCase()) || "property2".equals(colName.toLowerCase())
					|| "property3".equals(colName.toLowerCase()) || "property4".equals(colName.toLowerCase()) ||"invid".equals(colName.toLowerCase())
					|| "userid".equals(colName.toLowerCase()) || "productunit".equals(colName.toLowerCase()) || "takid".equals(colName.toLowerCase())
					|| "takbillid".equals(colName.toLowerCase()) || "dsid".equals(colName.toLowerCase()) || "unitid".equals(colName.toLowerCase())
					|| "sobid".equals(colName.toLowerCase()) || "replyuserid".equals(colName.toLowerCase()) || "supplierid".equals(colName.toLowerCase())
					|| "returnid".equals(colName.toLowerCase()) || "propertyvalueid".equals(colName.toLowerCase()) || "saleuser".equals(colName.toLowerCase())
					|| "receiveid".equals(colName.toLowerCase()) || "rssid".equals(colName.toLowerCase()) || "tranuser".equals(colName.toLowerCase())
					|| "tranid".equals(colName.toLowerCase()) || "property5".equals(colName.toLowerCase()) || "regid".equals(colName.toLowerCase())
					|| "setid".equals(colName.toLowerCase()) || "trackid".equals(colName.toLowerCase()) || "projectid".equals(colName.toLowerCase())
					|| "parentcsid".equals(colName.toLowerCase()) || "parentbranch".equals(colName.toLowerCase()) || "productid".equals(colName.toLowerCase())
					|| "returnuser".equals(colName.toLowerCase()) || "saledetailid".equals(colName.toLowerCase()) || "iodetailid".equals(colName.toLowerCase())
					|| "serialid".equals(colName.toLowerCase()) || "outaccountid".equals(colName.toLowerCase()) || "propertyid".equals(colName.toLowerCase())
					|| "ecid".equals(colName.toLowerCase()) || "expressid".equals(colName.toLowerCase()) || "inaccountid".equals(colName.toLowerCase())
					|| "id".equals(colName.toLowerCase()) || "newproid".equals(colName.toLowerCase()) || "opentimeid".equals(colName.toLowerCase())
					|| "operatorid".equals(colName.toLowerCase()) || "outwarehouseid".equals(colName.toLowerCase()) || "pay_client_id".equals(colName.toLowerCase())
					|| "paymentid".equals(colName.toLowerCase()) || "rssnewsid".equals(colName.toLowerCase()) || "shopid".equals(colName.toLowerCase())
					|| "permid".equals(colName.toLowerCase()) || "rpid".equals(colName.toLowerCase()) || "orderid".equals(colName.toLowerCase())
					|| "orderdetailid".equals(colName.toLowerCase()) || "payorderstatus".equals(colName.toLowerCase())
					|| "takamt".equals(colName.toLowerCase()) || "ext1".equals(colName.toLowerCase())|| "creditlimit".equals(colName.toLowerCase())){
						// Listed columns get an unquoted null, so the stored value is SQL NULL
						// rather than an empty string. This list is repeated in
						// buildInsertJSONForDBFile and buildUpdateJSON, and each copy must be
						// edited separately. The copy in buildUpdateJSON lacks busidate,
						// relatehasioid and relatehasdetailioid, so those three columns are
						// written as '' on update but as null here.
						bf.append("null,");
					}else{
						// Any other empty column is written as an empty string literal.
						bf.append("'',");
					}
				}else{
					// Each single quote is doubled so the value stays inside one literal. For
					// example, it's becomes 'it''s'.
					bf.append("'" + value.replace("'", "''") + "',");
				}
			}
			// Removes the comma after the last value before the list is closed.
			bf.deleteCharAt(bf.length()-1);
			bf.append(")");
		}

		// The logged text is the statement without the @#$! marker.
		LogUtil.d("SqlBuilder", bf.toString());
		// The @#$! marker is appended to every non-null result, including the marker-only result
		// returned for an empty object.
		return bf.toString()+"@#$!";
	}


	/**
	 * 由json对象转换插入sql语句（不带@#$!分隔符）
	 * @param jsonObj
	 * @param tableName
	 * @throws JSONException
	 */
	public static String buildInsertJSONForDBFile(JSONObject jsonObj,String tableName) throws JSONException{
		// Builds the same statement as buildInsertJSON, step for step, but returns it without the
		// @#$! marker. A null object returns null, and an empty object returns an empty string.
		Map<String,String> valueMap = new HashMap<String,String>();
		if(jsonObj == null){
			return null;
		}
		
		Iterator keys = jsonObj.keys();

		while(keys.hasNext()){
			String key = (String) keys.next();
			String value = "";
			value = jsonObj.getString(key);
			valueMap.put(key, value);
		}
		StringBuffer bf = new StringBuffer();

		if(valueMap != null && valueMap.size() > 0){
			bf.append("INSERT INTO ");
			bf.append(tableName);
			bf.append(" (");
			Set<String> keySet = valueMap.keySet();

			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String colName =  it.next();
				bf.append(quoteIdentifier(colName)).append(",");
			}
			bf.deleteCharAt(bf.length()-1);
			bf.append(") VALUES ( ");

			it = keySet.iterator();
			while(it.hasNext()){
				String colName =  it.next();
				String value = valueMap.get(colName);
				if(StringUtil.isStringEmpty(value)){
					// 以下字段为空时插入null，其余字段插入空串
					if("uploaddate".equals(colName.toLowerCase()) || "areaid".equals(colName.toLowerCase()) || "accountid".equals(colName.toLowerCase()) || "writebackid".equals(colName.toLowerCase()) || "parentclassid".equals(colName.toLowerCase()) || "recedate".equals(colName.toLowerCase())  || "lendid".equals(colName.toLowerCase())  || "warehouseid".equals(colName.toLowerCase())  || "lenddetailid".equals(colName.toLowerCase()) || "backtakid".equals(colName.toLowerCase()) || "conid".equals(colName.toLowerCase())  || "supplierid".equals(colName.toLowerCase()) || "clientid".equals(colName.toLowerCase())  || "busiid".equals(colName.toLowerCase())  || "busidate".equals(colName.toLowerCase())  || "busidetailid".equals(colName.toLowerCase()) || "outdate".equals(colName.toLowerCase()) || "indate".equals(colName.toLowerCase())  || "saleid".equals(colName.toLowerCase()) || "buyid".equals(colName.toLowerCase())  || "relatedetailioid".equals(colName.toLowerCase()) 
							|| "relateioid".equals(colName.toLowerCase())  || "relatehasioid".equals(colName.toLowerCase()) || "relatehasdetailioid".equals(colName.toLowerCase()) 
							|| "freight".equals(colName.toLowerCase()) || "ptid".equals(colName.toLowerCase())  || "ioid".equals(colName.toLowerCase()) || "acceptuserid".equals(colName.toLowerCase()) 
						|| "adid".equals(colName.toLowerCase()) || "adjid".equals(colName.toLowerCase()) || "applyuserid".equals(colName.toLowerCase()) 
						|| "assemblyid".equals(colName.toLowerCase()) || "assemblyuserid".equals(colName.toLowerCase()) || "audituser".equals(colName.toLowerCase())
						 	|| "bankupid".equals(colName.toLowerCase()) || "balid".equals(colName.toLowerCase())
						|| "backtakid".equals(colName.toLowerCase()) || "busiuser".equals(colName.toLowerCase())
						|| "buinessid".equals(colName.toLowerCase()) || "buildid".equals(colName.toLowerCase())
					|| "branchid".equals(colName.toLowerCase()) || "bomid".equals(colName.toLowerCase()) || "buydetailid".equals(colName.toLowerCase())
					|| "conid".equals(colName.toLowerCase()) || "classid".equals(colName.toLowerCase()) ||"capitalid".equals(colName.toLowerCase())
					|| "buyuser".equals(colName.toLowerCase()) || "contactid".equals(colName.toLowerCase()) || "csid".equals(colName.toLowerCase())
					|| "crid".equals(colName.toLowerCase()) || "createuserid".equals(colName.toLowerCase()) || "crclassid".equals(colName.toLowerCase())
					|| "inwarehouseid".equals(colName.toLowerCase())
					|| "iouser".equals(colName.toLowerCase()) || "lenduser".equals(colName.toLowerCase()) || "logid".equals(colName.toLowerCase())
					|| "detailid".equals(colName.toLowerCase()) || "property1".equals(colName.toLowerCase()) || "property2".equals(colName.toLowerCase())
					|| "property3".equals(colName.toLowerCase()) || "property4".equals(colName.toLowerCase()) ||"invid".equals(colName.toLowerCase())
					|| "userid".equals(colName.toLowerCase()) || "productunit".equals(colName.toLowerCase()) || "takid".equals(colName.toLowerCase())
					|| "takbillid".equals(colName.toLowerCase()) || "dsid".equals(colName.toLowerCase()) || "unitid".equals(colName.toLowerCase())
					|| "sobid".equals(colName.toLowerCase()) || "replyuserid".equals(colName.toLowerCase()) || "supplierid".equals(colName.toLowerCase())
					|| "returnid".equals(colName.toLowerCase()) || "propertyvalueid".equals(colName.toLowerCase()) || "saleuser".equals(colName.toLowerCase())
					|| "receiveid".equals(colName.toLowerCase()) || "rssid".equals(colName.toLowerCase()) || "tranuser".equals(colName.toLowerCase())
					|| "tranid".equals(colName.toLowerCase()) || "property5".equals(colName.toLowerCase()) || "regid".equals(colName.toLowerCase())
					|| "setid".equals(colName.toLowerCase()) || "trackid".equals(colName.toLowerCase()) || "projectid".equals(colName.toLowerCase())
					|| "parentcsid".equals(colName.toLowerCase()) || "parentbranch".equals(colName.toLowerCase()) || "productid".equals(colName.toLowerCase())
					|| "returnuser".equals(colName.toLowerCase()) || "saledetailid".equals(colName.toLowerCase()) || "iodetailid".equals(colName.toLowerCase())
					|| "serialid".equals(colName.toLowerCase()) || "outaccountid".equals(colName.toLowerCase()) || "propertyid".equals(colName.toLowerCase())
					|| "ecid".equals(colName.toLowerCase()) || "expressid".equals(colName.toLowerCase()) || "inaccountid".equals(colName.toLowerCase())
					|| "id".equals(colName.toLowerCase()) || "newproid".equals(colName.toLowerCase()) || "opentimeid".equals(colName.toLowerCase())
					|| "operatorid".equals(colName.toLowerCase()) || "outwarehouseid".equals(colName.toLowerCase()) || "pay_client_id".equals(colName.toLowerCase())
					|| "paymentid".equals(colName.toLowerCase()) || "rssnewsid".equals(colName.toLowerCase()) || "shopid".equals(colName.toLowerCase())
					|| "permid".equals(colName.toLowerCase()) || "rpid".equals(colName.toLowerCase()) || "orderid".equals(colName.toLowerCase())
					|| "orderdetailid".equals(colName.toLowerCase()) || "payorderstatus".equals(colName.toLowerCase())
					|| "takamt".equals(colName.toLowerCase()) || "ext1".equals(colName.toLowerCase())|| "creditlimit".equals(colName.toLowerCase())){
						// This null-column list must be kept in step with the copies in
						// buildInsertJSON and buildUpdateJSON.
						bf.append("null,");
					}else{
						bf.append("'',");
					}
				}else{
					bf.append("'" + value.replace("'", "''") + "',");
				}
			}
			bf.deleteCharAt(bf.length()-1);
			bf.append(")");
		}

		LogUtil.d("SqlBuilder", bf.toString());
		// No marker is appended here, which is the only difference from buildInsertJSON.
		return bf.toString();
	}

	/**
	 * 由json数组转换生成插入sql语句列表
	 * @param array
	 * @param tableName
	 * @throws JSONException
	 *
	 */
	public static List<String> buildInsertJSONArray(JSONArray array,String tableName) throws JSONException {
		// Produces one statement per array element, in array order. Each statement carries the
		// @#$! marker because the work is delegated to buildInsertJSON.
		List<String> list = new ArrayList<String>();
		// A null array throws NullPointerException at array.length(). getJSONObject throws
		// JSONException for an element that is not an object, so one bad element aborts the whole
		// list.
		for(int i=0;i<array.length();i++){
			JSONObject jsonObj = array.getJSONObject(i);
			list.add(buildInsertJSON(jsonObj,tableName));
		}
		return list;
	}

	
	public static String buildUpdateJSONSql(String jsonStr,String tableName,String keyColumn) throws JSONException {
		// keyColumn must match a JSON key exactly, case included, because buildUpdateJSON looks up
		// the WHERE value in a case-sensitive HashMap.
		return buildUpdateJSON(new JSONObject(jsonStr),tableName,keyColumn);
	}


	/**
	 * 由json对象生成更新sql语句
	 * @param jsonObj
	 * @param tableName
	 * @param keyColumn
	 * @throws JSONException 由json对象更新sql语句（keyColumn ='（jsonObj中的值）'）
	 */
	public static String buildUpdateJSON(JSONObject jsonObj,String tableName,String keyColumn) throws JSONException {
		Map<String,String> valueMap = new HashMap<String,String>();

		// The insert builders check for a null object, but this method does not, so a null jsonObj
		// throws NullPointerException here.
		Iterator keys = jsonObj.keys();

		while(keys.hasNext()){
			String key = (String) keys.next();
			String value = "";
			value = jsonObj.getString(key);
			valueMap.put(key, value);
		}

		// Every key, the key column included, goes into the SET list. The key column is therefore
		// reassigned its own current value.
		StringBuffer bf = new StringBuffer("UPDATE ");
		bf.append(tableName);
		bf.append(" SET ");

		Set<String> keySet = valueMap.keySet();
		Iterator<String> it = keySet.iterator();

		while(it.hasNext()){
			String colName =  it.next();
			String value = valueMap.get(colName);
			
			// An empty value in a listed column becomes =null. An empty value in any other column
			// is quoted like a normal value below, giving col=''.
			if(StringUtil.isStringEmpty(value)){
				// 以下字段为空时更新为null，其余字段照原值更新
				if("uploaddate".equals(colName.toLowerCase()) || "areaid".equals(colName.toLowerCase()) || "accountid".equals(colName.toLowerCase()) || "writebackid".equals(colName.toLowerCase()) || "parentclassid".equals(colName.toLowerCase()) || "recedate".equals(colName.toLowerCase())
						 || "lendid".equals(colName.toLowerCase()) || "warehouseid".equals(colName.toLowerCase()) || "lenddetailid".equals(colName.toLowerCase())
						|| "backtakid".equals(colName.toLowerCase()) || "conid".equals(colName.toLowerCase()) || "supplierid".equals(colName.toLowerCase())
						|| "clientid".equals(colName.toLowerCase()) || "busiid".equals(colName.toLowerCase()) || "busidetailid".equals(colName.toLowerCase())
						|| "outdate".equals(colName.toLowerCase()) || "indate".equals(colName.toLowerCase()) || "saleid".equals(colName.toLowerCase())
						|| "buyid".equals(colName.toLowerCase()) || "relatedetailioid".equals(colName.toLowerCase()) || "relateioid".equals(colName.toLowerCase())
						|| "freight".equals(colName.toLowerCase()) || "ptid".equals(colName.toLowerCase()) || "ioid".equals(colName.toLowerCase())
					 	|| "acceptuserid".equals(colName.toLowerCase()) || "adid".equals(colName.toLowerCase())|| "adjid".equals(colName.toLowerCase())
					 	|| "applyuserid".equals(colName.toLowerCase()) || "assemblyid".equals(colName.toLowerCase())|| "assemblyuserid".equals(colName.toLowerCase())
					 	|| "audituser".equals(colName.toLowerCase()) || "bankupid".equals(colName.toLowerCase())|| "balid".equals(colName.toLowerCase())
					 	|| "backtakid".equals(colName.toLowerCase()) || "busiuser".equals(colName.toLowerCase())|| "buinessid".equals(colName.toLowerCase())
					 	|| "buildid".equals(colName.toLowerCase()) || "branchid".equals(colName.toLowerCase())|| "bomid".equals(colName.toLowerCase())
					 	|| "buydetailid".equals(colName.toLowerCase()) || "conid".equals(colName.toLowerCase())|| "classid".equals(colName.toLowerCase())
					 	|| "capitalid".equals(colName.toLowerCase()) || "buyuser".equals(colName.toLowerCase())|| "contactid".equals(colName.toLowerCase())
					 	|| "csid".equals(colName.toLowerCase()) || "crid".equals(colName.toLowerCase())|| "createuserid".equals(colName.toLowerCase())
					 	|| "crclassid".equals(colName.toLowerCase()) || "inwarehouseid".equals(colName.toLowerCase())|| "iouser".equals(colName.toLowerCase())
					 	|| "lenduser".equals(colName.toLowerCase()) || "logid".equals(colName.toLowerCase())|| "detailid".equals(colName.toLowerCase())
					 	|| "property1".equals(colName.toLowerCase()) || "property2".equals(colName.toLowerCase())|| "property3".equals(colName.toLowerCase())
					 	|| "property4".equals(colName.toLowerCase()) || "invid".equals(colName.toLowerCase())|| "userid".equals(colName.toLowerCase())
					 	|| "productunit".equals(colName.toLowerCase()) || "takid".equals(colName.toLowerCase())|| "takbillid".equals(colName.toLowerCase())
					 	|| "dsid".equals(colName.toLowerCase()) || "unitid".equals(colName.toLowerCase())|| "sobid".equals(colName.toLowerCase())
					 	|| "replyuserid".equals(colName.toLowerCase()) || "supplierid".equals(colName.toLowerCase())|| "returnid".equals(colName.toLowerCase())
					 	|| "propertyvalueid".equals(colName.toLowerCase()) || "saleuser".equals(colName.toLowerCase())|| "receiveid".equals(colName.toLowerCase())
					 	|| "rssid".equals(colName.toLowerCase()) || "tranuser".equals(colName.toLowerCase())|| "tranid".equals(colName.toLowerCase())
					 	|| "property5".equals(colName.toLowerCase()) || "regid".equals(colName.toLowerCase())|| "setid".equals(colName.toLowerCase())
					 	|| "trackid".equals(colName.toLowerCase()) || "projectid".equals(colName.toLowerCase())|| "parentcsid".equals(colName.toLowerCase())
					 	|| "parentbranch".equals(colName.toLowerCase()) || "productid".equals(colName.toLowerCase())|| "returnuser".equals(colName.toLowerCase())
					 	|| "saledetailid".equals(colName.toLowerCase()) || "iodetailid".equals(colName.toLowerCase())|| "serialid".equals(colName.toLowerCase())
					 	|| "outaccountid".equals(colName.toLowerCase()) || "propertyid".equals(colName.toLowerCase())|| "ecid".equals(colName.toLowerCase())
					 	|| "expressid".equals(colName.toLowerCase()) || "inaccountid".equals(colName.toLowerCase())|| "id".equals(colName.toLowerCase())
					 	|| "newproid".equals(colName.toLowerCase()) || "opentimeid".equals(colName.toLowerCase())|| "operatorid".equals(colName.toLowerCase())
					 	|| "outwarehouseid".equals(colName.toLowerCase()) || "pay_client_id".equals(colName.toLowerCase())|| "paymentid".equals(colName.toLowerCase())
					 	|| "rssnewsid".equals(colName.toLowerCase()) || "shopid".equals(colName.toLowerCase())|| "permid".equals(colName.toLowerCase())
					 	|| "rpid".equals(colName.toLowerCase()) || "orderid".equals(colName.toLowerCase())|| "orderdetailid".equals(colName.toLowerCase())
					 	|| "payorderstatus".equals(colName.toLowerCase()) 
					|| "takamt".equals(colName.toLowerCase()) || "ext1".equals(colName.toLowerCase())|| "creditlimit".equals(colName.toLowerCase())){
					// This list is the update copy of the one in the insert builders. Edit it
					// together with those copies.
					bf.append(quoteIdentifier(colName)).append("=null,");
				}else{
					bf.append(quoteIdentifier(colName)).append("='" + value.replace("'", "''") + "',");
				}	
			}else{
				// Single quotes are doubled, as in the insert builders.
				bf.append(quoteIdentifier(colName)).append("='" + value.replace("'", "''") + "',");
			}			
		}

		// Removes the comma after the last assignment.
		bf.deleteCharAt(bf.length()-1);
		// keyColumn is written unquoted, while the names in the SET list are quoted. If the object
		// has no such key, String.valueOf turns the missing value into the text null, giving WHERE
		// id='null'. Example: {"id":"7","name":"x"} with keyColumn id gives UPDATE t SET
		// "id"='7',"name"='x' WHERE id='7', with SET order following the map.
		bf.append(" WHERE ").append(keyColumn).append("='").append(String.valueOf(valueMap.get(keyColumn)).replace("'", "''") + "'");
		LogUtil.d("SqlBuilder", bf.toString());
		return bf.toString();
	}
	
	
	/**
	 * 由json对象生成逻辑删除sql语句（isDel置为1）
	 * @param jsonStr
	 * @param tableName
	 * @param keyColumn
	 * @throws JSONException
	 */
	public static String buildDeleteJSONSql(String jsonStr,String tableName,String keyColumn) throws JSONException {
		// The whole object is parsed and copied, but afterwards only the keyColumn entry is read,
		// so other fields have no effect on the statement.
		JSONObject jsonObj = new JSONObject(jsonStr); 
		Map<String,String> valueMap = new HashMap<String,String>();

		Iterator keys = jsonObj.keys();

		while(keys.hasNext()){
			String key = (String) keys.next();
			String value = "";
			value = jsonObj.getString(key);
			valueMap.put(key, value);
		}

		StringBuffer bf = new StringBuffer("UPDATE ");
		bf.append(tableName);
		// Nothing is removed. The row gets isDel and IsEdit set to '1', and createDate is
		// overwritten with the current time as formatted by StringUtil.toDateStr, with its space
		// replaced by T.
		bf.append(" SET isDel='1',IsEdit='1',createDate ='").append(StringUtil.toDateStr(new Date()).replace(" ", "T")).append("' ");
		// The WHERE clause is built exactly as in buildUpdateJSON, including the text null when
		// the key is absent.
		bf.append(" WHERE ").append(keyColumn).append("='").append(String.valueOf(valueMap.get(keyColumn)).replace("'", "''") + "'");
		LogUtil.d("SqlBuilder", bf.toString());
		return bf.toString();
	}

	/**
	 * 列名加双引号作为标识符
	 * @param name
	 */
	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any embedded double quote, so a"b becomes
		// "a""b". A null name throws NullPointerException.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
