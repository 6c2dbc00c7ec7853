/*
 * Manages income/expense projects. Listing, saving and detail go through Lua routines via
 * LuaUtil.excuteLuaMethod, while deletion and the income and expense lists run SQL directly
 * through DBHelper. removeProject first calls getProjectIsRef, which counts live rows in
 * cp_incomeandpay for the project, and deletes only when that count is zero. The SQL methods catch
 * their own exceptions and report failure in the returned JSON; getProjectIsRef returns false
 * instead.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.SqlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支 - 收支项目相关接口
 *
 */
public class IncomePayProjectManageLDBusiness extends BaseLDBusiness {

    public IncomePayProjectManageLDBusiness(){
    }

    /**
     * 查询收支项目
     */
    public JSONObject queryProject(JSONObject data)
    {
        return LuaUtil.excuteLuaMethod(data,"queryProject","queryProject_result","获取收支项目管理列表失败");
    }

    /**
     * 保存收支项目信息
     */
    public JSONObject saveProject(JSONObject data){
        return LuaUtil.excuteLuaMethod(data,"saveProject","saveProject_result","保存收支项目管理信息失败");
    }

    /**
     * 作废收支项目
     */
    public JSONObject removeProject(JSONObject data)
    {
        JSONObject result = new JSONObject();
        try {
            // A missing ProjectId makes getString throw, which lands in the catch below with the
            // generic failure message; a referenced project returns failure without running any
            // SQL.
            if(!getProjectIsRef(data.getString("ProjectId")))
            {
                // The delete statement is built from the whole request JSON, with ProjectId as the
                // key column on cp_incomeandpay_project.
                String sql = SqlBuilder.buildDeleteJSONSql(data.toString(),
                        "cp_incomeandpay_project", "ProjectId");
                DBHelper.exeSQL(sql);
                result.put("IsSuccess",true);
                result.put("Message","删除收支项目成功");
            }
            else{
                result.put("IsSuccess",false);
                result.put("Message","该收支项目已被引用，不能删除！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put("IsSuccess",false);
                result.put("Message","删除收支项目失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取收支项目是否被引用
     */
    public boolean getProjectIsRef(String projectId)
    {
        // Starts false, so a query error or a missing row reports the project as unreferenced.
        boolean result = false;
        try {
             // Single quotes in the id are doubled to stay inside the SQL literal, e.g. a'b
             // becomes a''b. Only rows with isDel = '0' count, so soft-deleted records do not
             // block removal. A null projectId throws here and is caught below.
             JSONObject tempData = DBHelper.queryJSONObject(
                    "select count(1) pcount from cp_incomeandpay where projectId = '"+projectId.replace("'", "''")+"' and isDel = '0'", null);
            if(tempData != null)
            {
                int count = tempData.getInt("pcount");
                // For example, pcount 3 gives true and pcount 0 keeps false.
                if(count > 0) result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询收支项目详情
     */
    public JSONObject queryProjectDetail(JSONObject data)
    {
        return LuaUtil.excuteLuaMethod(data,"detailProject","detailProject_result","获得收支项目详细失败");
    }

    /**
     * 查询启用的收入项目列表
     */
    public JSONObject queryIncomeProject(JSONObject data)
    {
        // The data argument is not read. Returns undeleted (isDel '0'), non-system (isSys '0')
        // projects of type '1', newest createdate first, as an array under BusinessData.PARAM_DATA
        // with RP_IsSuccess true.
        JSONObject result = new JSONObject();
        try {
            JSONArray tempData = new JSONArray();
            StringBuffer sql = new StringBuffer();
            sql.append("select ProjectId,ProjectName ");
            sql.append(" from cp_incomeandpay_project where isDel='0' and isSys='0' and projectType = '1'");

            String orderby = " order by createdate desc ";

            sql.append(orderby);

            tempData = DBHelper.queryJSONArray(sql.toString(),null);
            result.put(BusinessData.PARAM_DATA,tempData);
            result.put(BusinessData.RP_IsSuccess,true);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess,false);
                result.put("Message","获取收入项目列表失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 查询启用的支出项目列表
     */
    public JSONObject queryPayProject(JSONObject data)
    {
        // Same query as queryIncomeProject except projectType '2'. On failure RP_IsSuccess is
        // false and no data array is set.
        JSONObject result = new JSONObject();
        try {
            JSONArray tempData = new JSONArray();
            StringBuffer sql = new StringBuffer();
            sql.append("select ProjectId,ProjectName ");
            sql.append(" from cp_incomeandpay_project where isDel='0' and isSys='0' and projectType = '2' ");

            String orderby = " order by createdate desc ";

            sql.append(orderby);

            tempData = DBHelper.queryJSONArray(sql.toString(), null);
            result.put(BusinessData.PARAM_DATA, tempData);
            result.put(BusinessData.RP_IsSuccess, true);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess,false);
                result.put("Message","获取支出项目列表失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }


}
