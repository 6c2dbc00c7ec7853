/*
 * Keeps per-user search history in T_History, scoped by the UserId from UserLoginInfo and by
 * HisType. saveSearchHistory either re-dates an existing entry or inserts a new one carrying an
 * id, date, user and the StringUtil.getFirstPinYin value of the key, then trims that type's
 * history. querySearchHistoryList returns up to 20 newest entries, optionally filtered by key or
 * pinyin. deleteSearchHistory clears one type for the user. Errors come back as IsSuccess false
 * with the exception message.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.OverallSearchLocalDataDBHelper;
import com.obbedor.app.core.db.SqlBuilder;

import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchHistoryLDBusiness extends BaseLDBusiness {
    public OverallSearchHistoryLDBusiness(){};

    public JSONObject saveSearchHistory(JSONObject data)
    {
        JSONObject result = new JSONObject();
        try {

            // The current time is formatted by StringUtil.toDateTimeStr with its space replaced by
            // T; datetime(HisDate) later sorts on this string.
            String createDate = StringUtil.toDateTimeStr(new Date()).replace(" ","T");

            String hisKey = data.getString("HisKey");
            // HisType is quote-escaped once here and reused in every query. HisKey stays raw
            // because getFirstPinYin needs it, and it is escaped inline where it enters SQL.
            String hisType = data.getString("HisType").replace("'", "''");

            String uId = UserLoginInfo.getInstances().getUserId();
            String sql = "select * from T_History where HisKey='"+hisKey.replace("'", "''")+"' and UserId='"+uId+"' and HisType='"+hisType+"'";
            JSONObject tempObj = OverallSearchLocalDataDBHelper.queryJSONObject(sql, null);
            // An existing entry for the same key, user and type is only re-dated, so repeating a
            // search moves it to newest without adding a row.
            if (tempObj != null && tempObj.length() > 0) {
                tempObj.put("HisDate",createDate);
                // The update is built from the fetched row itself, keyed on HisId.
                sql = SqlBuilder.buildUpdateJSON(tempObj, "T_History", "HisId");
            }
            else
            {
                String firstPinYin = StringUtil.getFirstPinYin(hisKey);

                // The request object itself, with these four fields added, is passed to the insert
                // builder for T_History.
                data.put("HisId",UUID.randomUUID().toString());
                data.put("HisDate",createDate);
                data.put("UserId",uId);
                data.put("HisKeyPY",firstPinYin);

                sql = SqlBuilder.buildInsertJSONForDBFile(data, "T_History");
            }
            OverallSearchLocalDataDBHelper.exeSQL(sql);

            // Rows are sorted oldest first, so index 0 is the entry to drop.
            String getAllSql = "select * from T_History where UserId='"+uId+"' and HisType='"+hisType+"' order by datetime(HisDate) ASC  ";

            JSONArray jsonArray = OverallSearchLocalDataDBHelper.queryJSONArray(getAllSql,null);
            // keep at most 100 records: drop the oldest one
            if(jsonArray != null && jsonArray.length() > 100)
            {
                // One row is dropped per save: with 101 rows after an insert, index 0 goes and 100
                // remain.
                JSONObject lastObj = jsonArray.getJSONObject(0);
                OverallSearchLocalDataDBHelper.exeSQL("delete from T_History where HisId='"+lastObj.getString("HisId")+"'");
            }

            result.put("IsSuccess",true);
            result.put("Message","保存搜索记录成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess,false);
                result.put("Message",e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除搜索记录
     */
    public JSONObject deleteSearchHistory(JSONObject data) {
        JSONObject result = new JSONObject();
        try {

            String uId = UserLoginInfo.getInstances().getUserId();
            String hisType = data.getString("HisType").replace("'", "''");
            // Removes every entry of this type for the current user; other users' history and
            // other types stay.
            String sql = "delete from T_History where HisType='" + hisType + "' and UserId='"+uId+"'";
            OverallSearchLocalDataDBHelper.exeSQL(sql);

            result.put(BusinessData.RP_IsSuccess, true);
            result.put("Message", "清除搜索历史成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess, false);
                result.put("Message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取搜索记录
     */
    public JSONObject querySearchHistoryList(JSONObject data) {
        JSONObject result = new JSONObject();
        try {

            String uId = UserLoginInfo.getInstances().getUserId();

            String hisType = data.getString("HisType").replace("'", "''");
            String hisKey = data.getString("HisKey");

            String sql = "";
            String firstPinYin = StringUtil.getFirstPinYin(hisKey);
            // getFirstPinYin may return null, so the escaping step is guarded.
            if (firstPinYin != null) {
                firstPinYin = firstPinYin.replace("'", "''");
            }
            // A non-empty key matches as a substring of either HisKey or HisKeyPY; otherwise every
            // entry of the type qualifies. Both forms return the 20 newest entries (limit 0,20
            // means offset 0, count 20).
            if (StringUtil.isStringNotEmpty(hisKey)) {
                sql = "select * from T_History where HisType='" + hisType + "' and UserId='"+uId+"' and ( HisKey like '%" + hisKey.replace("'", "''") + "%' or HisKeyPY like '%" + firstPinYin + "%' ) order by datetime(HisDate) desc limit 0,20";
            }
            else {
                sql = "select * from T_History where HisType='" + hisType + "' and UserId='"+uId+"' order by datetime(HisDate) desc limit 0,20";
            }
            JSONArray jsonArray = OverallSearchLocalDataDBHelper.queryJSONArray(sql, null);

            result.put(BusinessData.PARAM_DATA, jsonArray);
            result.put(BusinessData.RP_IsSuccess, true);
            result.put("Message", "获取搜索记录成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess, false);
                result.put("Message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }
}
