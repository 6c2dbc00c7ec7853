/*
 * Turns JSON records into SQL text: INSERT statements, UPDATE statements, and a soft-delete
 * UPDATE. Each builder copies the JSON keys into a HashMap of strings, then walks that map's key
 * set to emit columns and values. Non-empty values are single-quoted with embedded quotes doubled.
 * Blank values become either SQL null or an empty string, chosen by a fixed list of lower-cased
 * column names. Column names from the JSON are wrapped by quoteIdentifier, but table names and
 * WHERE key names are appended exactly as passed. Every statement is logged through LogUtil before
 * it is returned.
 */
package com.welsavel.qsm.app.core.db;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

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

public class SqlBuilder {
	/**
	 * 通过json字符串组建插入的sql
	 * 
	 * @param jsonStr
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static String buildInsertJSONSql(String jsonStr, String tableName)
			throws JSONException {
		// Parsing happens here, so malformed text fails with a JSONException before any SQL is
		// built.
		JSONObject jsonObject = new JSONObject(jsonStr);

		return buildInsertJSON(jsonObject, tableName);
	}

	/**
	 * 通过json对象组件插入的sql，末尾附加分隔符@#$!
	 * 
	 * @param jsonObject
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static String buildInsertJSON(JSONObject jsonObject, String tableName)
			throws JSONException {

		// The map gives both loops below one shared key set. An unmodified HashMap iterates in the
		// same order each time, so the n-th column always lines up with the n-th value.
		Map<String, String> map = new HashMap<String, String>();
		// A null object yields null rather than a statement. A non-null but empty object skips the
		// build and yields only the separator.
		if (jsonObject == null) {
			return null;
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Every value is read with getString, so numbers and booleans end up quoted like text
			// in the statement.
			map.put(key, jsonObject.getString(key));
		}
		StringBuffer sql = new StringBuffer();
		if (map.size() > 0) {
			sql.append("INSERT INTO ");
			sql.append(tableName);
			sql.append(" (");
			Set<String> set = map.keySet();
			// Each key is quoted as an identifier and followed by a comma; the comma after the
			// last column is removed just below.
			for (String key : set) {
				sql.append(quoteIdentifier(key));
				sql.append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(") VALUES ( ");
			for (String key : set) {
				String value = map.get(key);
				// A value counts as present when StringUtil.isStringEmpty rejects it. Doubling
				// each single quote keeps the literal intact: O'Neil is written as 'O''Neil'.
				if (!StringUtil.isStringEmpty(value)) {
					sql.append("'"
							+ value.replace("'", "''") + "',");
				} else {
					// Lower-casing makes the match case-insensitive, so AreaId and AREAID both hit
					// "areaid". Only this comparison uses the lowered key; the column list above
					// was already written with the original case.
					key = key.toLowerCase();
					// The same name list appears in buildInsertJSONForDBFile and buildUpdateJSON.
					// Editing one copy alone makes inserts and updates disagree on which blank
					// columns become null. The repeated entries are harmless, since the first
					// match ends the check.
					if ("uploaddate".equals(key) || "areaid".equals(key)
							|| "accountid".equals(key)
							|| "writebackid".equals(key)
							|| "parentclassid".equals(key)
							|| "recedate".equals(key) || "lendid".equals(key)
							|| "warehouseid".equals(key)
							|| "lenddetailid".equals(key)
							|| "backtakid".equals(key) || "conid".equals(key)
							|| "supplierid".equals(key)
							|| "clientid".equals(key) || "busiid".equals(key)
							|| "busidate".equals(key)
							|| "busidetailid".equals(key)
							|| "outdate".equals(key) || "indate".equals(key)
							|| "saleid".equals(key) || "buyid".equals(key)
							|| "relatedetailioid".equals(key)
							|| "relateioid".equals(key)
							|| "relatehasioid".equals(key)
							|| "relatehasdetailioid".equals(key)
							|| "freight".equals(key) || "ptid".equals(key)
							|| "ioid".equals(key) || "acceptuserid".equals(key)
							|| "adid".equals(key) || "adjid".equals(key)
							|| "applyuserid".equals(key)
							|| "assemblyid".equals(key)
							|| "assemblyuserid".equals(key)
							|| "audituser".equals(key)
							|| "bankupid".equals(key) || "balid".equals(key)
							|| "backtakid".equals(key)
							|| "busiuser".equals(key)
							|| "buinessid".equals(key)
							|| "buildid".equals(key)
							|| "branchid".equals(key) || "bomid".equals(key)
							|| "buydetailid".equals(key) || "conid".equals(key)
							|| "classid".equals(key)
							|| "capitalid".equals(key)
							|| "buyuser".equals(key)
							|| "contactid".equals(key) || "csid".equals(key)
							|| "crid".equals(key)
							|| "createuserid".equals(key)
							|| "crclassid".equals(key)
							|| "inwarehouseid".equals(key)
							|| "iouser".equals(key) || "lenduser".equals(key)
							|| "logid".equals(key)
							|| "detailid".equals(key)
							|| "property1".equals(key)
							|| "property2".equals(key)
							|| "property3".equals(key)
							|| "property4".equals(key) || "invid".equals(key)
							|| "userid".equals(key)
							|| "productunit".equals(key) || "takid".equals(key)
							|| "takbillid".equals(key) || "dsid".equals(key)
							|| "unitid".equals(key) || "sobid".equals(key)
							|| "replyuserid".equals(key)
							|| "supplierid".equals(key)
							|| "returnid".equals(key)
							|| "propertyvalueid".equals(key)
							|| "saleuser".equals(key)
							|| "receiveid".equals(key) || "rssid".equals(key)
							|| "tranuser".equals(key) || "tranid".equals(key)
							|| "property5".equals(key) || "regid".equals(key)
							|| "setid".equals(key) || "trackid".equals(key)
							|| "projectid".equals(key)
							|| "parentcsid".equals(key)
							|| "parentbranch".equals(key)
							|| "productid".equals(key)
							|| "returnuser".equals(key)
							|| "saledetailid".equals(key)
							|| "iodetailid".equals(key)
							|| "serialid".equals(key)
							|| "outaccountid".equals(key)
							|| "propertyid".equals(key) || "ecid".equals(key)
							|| "expressid".equals(key)
							|| "inaccountid".equals(key)
							|| "id".equals(key) || "newproid".equals(key)
							|| "opentimeid".equals(key)
							|| "operatorid".equals(key)
							|| "outwarehouseid".equals(key)
							|| "pay_client_id".equals(key)
							|| "paymentid".equals(key)
							|| "rssnewsid".equals(key) || "shopid".equals(key)
							|| "permid".equals(key) || "rpid".equals(key)
							|| "orderid".equals(key)
							|| "orderdetailid".equals(key)
							|| "payorderstatus".equals(key)
							|| "takamt".equals(key) || "ext1".equals(key)
							|| "creditlimit".equals(key)) {
						// Blank values for listed columns are written as SQL null. For example,
						// {"areaId":""} gives VALUES ( null).
						sql.append("null,");
					} else {
						// Blank values for any other column are written as an empty string
						// literal.
						sql.append("'',");
					}
				}
			}
			// Drops the trailing comma left by the value loop before the list is closed.
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
		LogUtil.d("SqlBuilder", sql.toString());

		// The "@#$!" suffix follows every result, even the bare one from an empty object. Callers
		// that join several statements rely on it as the split marker.
		return sql.toString() + "@#$!";
	}

	/**
	 * 
	 * 组装插入的sql，不附加分隔符@#$!
	 * 
	 * @param jsonObject
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static String buildInsertJSONForDBFile(JSONObject jsonObject,
			String tableName) throws JSONException {
		// Same map-and-key-set pairing as buildInsertJSON, so columns and values stay aligned.
		Map<String, String> map = new HashMap<String, String>();
		// Null input returns null. An empty object returns an empty string here, because no
		// separator is added.
		if (jsonObject == null) {
			return null;
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.getString(key));
		}
		StringBuffer sql = new StringBuffer();
		if (map.size() > 0) {
			sql.append("INSERT INTO ");
			sql.append(tableName);
			sql.append(" (");
			Set<String> set = map.keySet();
			// Column names are quoted identically to the insert builder.
			for (String key : set) {
				sql.append(quoteIdentifier(key));
				sql.append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(") VALUES ( ");
			for (String key : set) {
				String value = map.get(key);
				// Quotes are doubled exactly as in buildInsertJSON.
				if (!StringUtil.isStringEmpty(value)) {
					sql.append("'"
							+ value.replace("'", "''") + "',");
				} else {
					// Case-insensitive match against the same blank-to-null list used by the other
					// builders.
					key = key.toLowerCase();
					if ("uploaddate".equals(key) || "areaid".equals(key)
							|| "accountid".equals(key)
							|| "writebackid".equals(key)
							|| "parentclassid".equals(key)
							|| "recedate".equals(key) || "lendid".equals(key)
							|| "warehouseid".equals(key)
							|| "lenddetailid".equals(key)
							|| "backtakid".equals(key) || "conid".equals(key)
							|| "supplierid".equals(key)
							|| "clientid".equals(key) || "busiid".equals(key)
							|| "busidate".equals(key)
							|| "busidetailid".equals(key)
							|| "outdate".equals(key) || "indate".equals(key)
							|| "saleid".equals(key) || "buyid".equals(key)
							|| "relatedetailioid".equals(key)
							|| "relateioid".equals(key)
							|| "relatehasioid".equals(key)
							|| "relatehasdetailioid".equals(key)
							|| "freight".equals(key) || "ptid".equals(key)
							|| "ioid".equals(key) || "acceptuserid".equals(key)
							|| "adid".equals(key) || "adjid".equals(key)
							|| "applyuserid".equals(key)
							|| "assemblyid".equals(key)
							|| "assemblyuserid".equals(key)
							|| "audituser".equals(key)
							|| "bankupid".equals(key) || "balid".equals(key)
							|| "backtakid".equals(key)
							|| "busiuser".equals(key)
							|| "buinessid".equals(key)
							|| "buildid".equals(key)
							|| "branchid".equals(key) || "bomid".equals(key)
							|| "buydetailid".equals(key) || "conid".equals(key)
							|| "classid".equals(key)
							|| "capitalid".equals(key)
							|| "buyuser".equals(key)
							|| "contactid".equals(key) || "csid".equals(key)
							|| "crid".equals(key)
							|| "createuserid".equals(key)
							|| "crclassid".equals(key)
							|| "inwarehouseid".equals(key)
							|| "iouser".equals(key) || "lenduser".equals(key)
							|| "logid".equals(key)
							|| "detailid".equals(key)
							|| "property1".equals(key)
							|| "property2".equals(key)
							|| "property3".equals(key)
							|| "property4".equals(key) || "invid".equals(key)
							|| "userid".equals(key)
							|| "productunit".equals(key) || "takid".equals(key)
							|| "takbillid".equals(key) || "dsid".equals(key)
							|| "unitid".equals(key) || "sobid".equals(key)
							|| "replyuserid".equals(key)
							|| "supplierid".equals(key)
							|| "returnid".equals(key)
							|| "propertyvalueid".equals(key)
							|| "saleuser".equals(key)
							|| "receiveid".equals(key) || "rssid".equals(key)
							|| "tranuser".equals(key) || "tranid".equals(key)
							|| "property5".equals(key) || "regid".equals(key)
							|| "setid".equals(key) || "trackid".equals(key)
							|| "projectid".equals(key)
							|| "parentcsid".equals(key)
							|| "parentbranch".equals(key)
							|| "productid".equals(key)
							|| "returnuser".equals(key)
							|| "saledetailid".equals(key)
							|| "iodetailid".equals(key)
							|| "serialid".equals(key)
							|| "outaccountid".equals(key)
							|| "propertyid".equals(key) || "ecid".equals(key)
							|| "expressid".equals(key)
							|| "inaccountid".equals(key)
							|| "id".equals(key) || "newproid".equals(key)
							|| "opentimeid".equals(key)
							|| "operatorid".equals(key)
							|| "outwarehouseid".equals(key)
							|| "pay_client_id".equals(key)
							|| "paymentid".equals(key)
							|| "rssnewsid".equals(key) || "shopid".equals(key)
							|| "permid".equals(key) || "rpid".equals(key)
							|| "orderid".equals(key)
							|| "orderdetailid".equals(key)
							|| "payorderstatus".equals(key)
							|| "takamt".equals(key) || "ext1".equals(key)
							|| "creditlimit".equals(key)) {
						// Listed blank columns become SQL null.
						sql.append("null,");
					} else {
						// Other blank columns become ''.
						sql.append("'',");
					}
				}
			}
			// Removes the last comma before closing the VALUES list.
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
		LogUtil.d("SqlBuilder", sql.toString());

		// The statement is returned without the "@#$!" separator, unlike buildInsertJSON.
		return sql.toString();
	}

	/**
	 * 通过json数组组建插入的sql列表
	 * 
	 * @param jsonArray
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static List<String> buildInsertJSONArray(JSONArray jsonArray,
			String tableName) throws JSONException {

		// The list holds one statement per array element, in array order.
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < jsonArray.length(); ++i) {
			// Each entry comes from buildInsertJSON, so every entry ends with "@#$!", and an empty
			// element contributes just that separator.
			list.add(buildInsertJSON(jsonArray.getJSONObject(i), tableName));
		}

		return list;
	}

	/**
	 * 通过json字符串组建更新的sql
	 * 
	 * @param jsonStr
	 * @param whereKeyName
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static String buildUpdateJSONSql(String jsonStr, String tableName,
			String whereKeyName) throws JSONException {
		// Parsing happens first, so invalid JSON throws before any SQL is assembled.
		JSONObject jsonObject = new JSONObject(jsonStr);
		return buildUpdateJSON(jsonObject, tableName, whereKeyName);
	}

	/**
	 * 通过jsonobject的对象组建更新的sql
	 * 
	 * @param jsonObject
	 * @param tableName
	 * @param whereKeyName
	 * @return
	 * @throws JSONException
	 */
	public static String buildUpdateJSON(JSONObject jsonObject,
			String tableName, String whereKeyName) throws JSONException {
		// There is no null check here, unlike the insert builders. Every key, including
		// whereKeyName, is copied and later written into the SET list.
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.getString(key));
		}
		// The table name is appended raw, without quoteIdentifier.
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(tableName);
		sql.append(" SET ");

		Set<String> set = map.keySet();

		for (String key : set) {
			String value = map.get(key);
			// For non-empty values, quotes are doubled first and the result is then trimmed. So "
			// a'b " becomes 'a''b'.
			if (!StringUtil.isStringEmpty(value)) {
				sql.append(quoteIdentifier(key));
				sql.append("=" + "'"
						+ value.replace("'", "''").trim() + "',");
			} else {
				// The original spelling is kept in column so the SET clause writes the name as
				// sent. Only the list comparison uses the lower-cased copy.
				String column = key;
				key = key.toLowerCase();
				// This is the same column list as the insert builders, so a blank field is cleared
				// to null in an update exactly when an insert would store null.
				if ("uploaddate".equals(key) || "areaid".equals(key)
						|| "accountid".equals(key) || "writebackid".equals(key)
						|| "parentclassid".equals(key)
						|| "recedate".equals(key) || "lendid".equals(key)
						|| "warehouseid".equals(key)
						|| "lenddetailid".equals(key)
						|| "backtakid".equals(key) || "conid".equals(key)
						|| "supplierid".equals(key) || "clientid".equals(key)
						|| "busiid".equals(key) || "busidate".equals(key)
						|| "busidetailid".equals(key) || "outdate".equals(key)
						|| "indate".equals(key) || "saleid".equals(key)
						|| "buyid".equals(key)
						|| "relatedetailioid".equals(key)
						|| "relateioid".equals(key) || "freight".equals(key)
						|| "relatehasioid".equals(key)
						|| "relatehasdetailioid".equals(key)
						|| "ptid".equals(key) || "ioid".equals(key)
						|| "acceptuserid".equals(key) || "adid".equals(key)
						|| "adjid".equals(key) || "applyuserid".equals(key)
						|| "assemblyid".equals(key)
						|| "assemblyuserid".equals(key)
						|| "audituser".equals(key) || "bankupid".equals(key)
						|| "balid".equals(key) || "backtakid".equals(key)
						|| "busiuser".equals(key) || "buinessid".equals(key)
						|| "buildid".equals(key) || "branchid".equals(key)
						|| "bomid".equals(key) || "buydetailid".equals(key)
						|| "conid".equals(key) || "classid".equals(key)
						|| "capitalid".equals(key) || "buyuser".equals(key)
						|| "contactid".equals(key) || "csid".equals(key)
						|| "crid".equals(key) || "createuserid".equals(key)
						|| "crclassid".equals(key)
						|| "inwarehouseid".equals(key)
						|| "iouser".equals(key) || "lenduser".equals(key)
						|| "logid".equals(key) || "detailid".equals(key)
						|| "property1".equals(key) || "property2".equals(key)
						|| "property3".equals(key) || "property4".equals(key)
						|| "invid".equals(key) || "userid".equals(key)
						|| "productunit".equals(key) || "takid".equals(key)
						|| "takbillid".equals(key) || "dsid".equals(key)
						|| "unitid".equals(key) || "sobid".equals(key)
						|| "replyuserid".equals(key)
						|| "supplierid".equals(key) || "returnid".equals(key)
						|| "propertyvalueid".equals(key)
						|| "saleuser".equals(key) || "receiveid".equals(key)
						|| "rssid".equals(key) || "tranuser".equals(key)
						|| "tranid".equals(key) || "property5".equals(key)
						|| "regid".equals(key) || "setid".equals(key)
						|| "trackid".equals(key) || "projectid".equals(key)
						|| "parentcsid".equals(key)
						|| "parentbranch".equals(key)
						|| "productid".equals(key)
						|| "returnuser".equals(key)
						|| "saledetailid".equals(key)
						|| "iodetailid".equals(key) || "serialid".equals(key)
						|| "outaccountid".equals(key)
						|| "propertyid".equals(key) || "ecid".equals(key)
						|| "expressid".equals(key)
						|| "inaccountid".equals(key) || "id".equals(key)
						|| "newproid".equals(key) || "opentimeid".equals(key)
						|| "operatorid".equals(key)
						|| "outwarehouseid".equals(key)
						|| "pay_client_id".equals(key)
						|| "paymentid".equals(key) || "rssnewsid".equals(key)
						|| "shopid".equals(key) || "permid".equals(key)
						|| "rpid".equals(key) || "orderid".equals(key)
						|| "orderdetailid".equals(key)
						|| "payorderstatus".equals(key) || "takamt".equals(key)
						|| "ext1".equals(key) || "creditlimit".equals(key)) {
					// Listed blank columns are set to null, e.g. "ClientId"=null.
					sql.append(quoteIdentifier(column));
					sql.append("=null,");
				} else {
					// Other blank columns get a quoted literal built from the blank value. Quotes
					// are stripped with replaceAll rather than doubled, and the result is trimmed.
					sql.append(quoteIdentifier(column));
					sql.append("=" + "'"
							+ value.replaceAll("'", "").trim() + "',");
				}
			}
		}

		// Removes the trailing comma of the SET list before WHERE is added.
		sql.deleteCharAt(sql.length() - 1);
		sql.append(" WHERE ");
		// The key name goes into the WHERE clause unquoted. Its value is looked up in the same
		// map, so the JSON must contain that key.
		sql.append(whereKeyName);
		sql.append("='");
		// 单引号转义，避免破坏sql
		sql.append(String.valueOf(map.get(whereKeyName)).replace("'", "''") + "'");
		LogUtil.d("SqlBuilder", sql.toString());
		return sql.toString();
	}

	/**
	 * 通过json字符串组建删除的sql
	 * 
	 * @param jsonStr
	 * @param whereKeyName
	 * @param tableName
	 * @return
	 * @throws JSONException
	 */
	public static String buildDeleteJSONSql(String jsonStr, String tableName,
			String whereKeyName) throws JSONException {

		// Only the value under whereKeyName is used from the parsed object; all other fields are
		// ignored.
		JSONObject jsonObject = new JSONObject(jsonStr);
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.getString(key));
		}
		// Nothing is removed: the row is marked with isDel and IsEdit flags instead.
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(tableName);

		sql.append(" SET isDel=");
		sql.append("'1',");
		sql.append("IsEdit=");
		sql.append("'1',");
		sql.append("createDate ='");
		// The current time is formatted by StringUtil.toDateStr. Replacing the space with T gives
		// a date-T-time form, e.g. a value "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss".
		sql.append(StringUtil.toDateStr(new Date()).replace(" ", "T"));
		sql.append("' ");

		// The row is matched by a single key column, written unquoted, just as in buildUpdateJSON.
		sql.append(" WHERE ");
		sql.append(whereKeyName);
		sql.append("='");

		// 单引号转义，避免破坏sql
		sql.append(String.valueOf(map.get(whereKeyName)).replace("'", "''") + "'");
		LogUtil.d("SqlBuilder", sql.toString());

		return sql.toString();
	}

	/**
	 * Wraps a column name in double quotes and doubles any quote inside it. For example, a"b
	 * becomes "a""b", so the name stays one identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
