/*
 * Helpers that business classes build on: a lookup of a user's name, SQL fragments for paging and
 * date ranges, and a log write. The log entry goes through LuaUtil, not through a direct SQL
 * insert. The fragment helpers return text for the caller to append to its own query.
 */
package com.obbedor.app.core.db;

import android.database.DatabaseUtils;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLDBusiness {
    /**
     * 根据用户id获取用户信息
     * @param userId 用户id
     * @return
     */
    public JSONObject getUserInfoById(String userId){
        // Returns a JSONObject holding only UserName for the first matching row, or null when no
        // row matches or the query fails.
        return DBHelper.queryJSONObject("select UserName from cp_sys_user where UserId = ?", new String[]{userId});
    }

    /**
     * 预处理数据分页语句
     * @return
     */
    public String getStartRecord(int pageIndex ,int pageSize) {
        // pageIndex counts from 1, so page 1 gives offset 0. For example, pageIndex 3 and pageSize
        // 20 give " limit 40,20".
        return " limit " + (pageIndex - 1)*pageSize + "," + pageSize ;
    }

    /**
     * 拼接日期查询SQL
     * @param fieldName 字段名称
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @return
     */
    public String getDateQuerySql(String fieldName , String beginDate , String endDate){
        // Stays empty when both dates are empty, so the caller can append the result without
        // checking. Each non-empty result starts with " and ", so it must follow an existing WHERE
        // clause.
        String sql = "";

        if(StringUtil.isStringNotEmpty(beginDate) && StringUtil.isStringNotEmpty(endDate)) {
            // Widening the start to 00:00:00 and the end to 23:59:59 makes both whole days
            // inclusive. The values are quoted through sqlEscapeString.
            sql = " and datetime(" + fieldName + ") between " + DatabaseUtils.sqlEscapeString(beginDate + " 00:00:00") + " and " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59") + " ";
        }else if(StringUtil.isStringNotEmpty(beginDate) && StringUtil.isStringEmpty(endDate)){
            sql = " and datetime(" + fieldName + ") >= " + DatabaseUtils.sqlEscapeString(beginDate + " 00:00:00") + " ";
        }else if(StringUtil.isStringEmpty(beginDate) && StringUtil.isStringNotEmpty(endDate)){
            sql = " and datetime(" + fieldName + ") <= " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59") + " ";
        }

        return sql;
    }

    /**
     * 插入日志
     * @param moudleId 标识ID
     * @param operateDesc 操作描述
     * @param busiId 业务id
     * @param busiNo 业务编号
     * @param busiName 业务名称
     */
    public void insertLog(String moudleId , String operateDesc ,
                          String busiId, String busiNo,String busiName){
        JSONObject dataPara = new JSONObject();

        try {
            dataPara.put("MoudleId", moudleId);
            dataPara.put("OperateDesc", operateDesc);
            dataPara.put("BusiId", busiId);
            dataPara.put("BusiNo", busiNo);
            dataPara.put("BusiName", busiName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The five fields go as one JSON object to the Lua method name insertLog, with
        // insertLog_result as the second name argument.
        LuaUtil.excuteLuaMethod(dataPara, "insertLog", "insertLog_result", "");
    }
}
