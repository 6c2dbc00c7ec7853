/*
 * Serves promotion, receivable/payable, funds-flow and warehouse-permission requests. Most methods
 * forward param unchanged to LuaUtil.excuteLuaMethod with a Lua function name, a result name and a
 * Chinese failure message. queryCapitalDetail instead builds a SQL query over the
 * V_CP_AccountAmtDetail view and runs it through DBHelper. It wraps the row in PARAM_DATA with
 * IsSuccess true, or returns IsSuccess false and a message on any exception.
 */
package com.obbedor.wise.seller.localdb;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金相关接口
 *
 */
public class FundsFlowLDBusiness extends BaseLDBusiness{
    /**
     * 查询促销活动列表
     */
    public JSONObject queryPromotionList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryPromotionList","queryPromotionList_result","查询促销活动列表失败");
    }

    /**
     * 查询套餐活动详细
     */
    public JSONObject queryPromotionDetail(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryPromotionDetail","queryPromotionDetail_result","查询套餐活动详细失败");
    }
    /**
     * 获取应收应付款
     */
    public JSONObject queryReceivePayReceiveAmt(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryReceivePayReceiveAmt","queryReceivePayReceiveAmt_result","获取应收应付款失败");
    }

    /**
     * 获取资金流水
     */
    public JSONObject queryRunningAccount(JSONObject param){
        // The Java name queryRunningAccount maps to the Lua function queryFundsFlowList.
        return LuaUtil.excuteLuaMethod(param,"queryFundsFlowList","queryFundsFlowList_result","查询资金流水失败");
    }

    /**
     * 获取资金流水详细
     */
    public JSONObject queryCapitalDetail(JSONObject param){
        // rp is always returned. If writing the failure fields also throws, it comes back without
        // them.
        JSONObject rp = new JSONObject();


        try {
            // 转义单引号，防止拼接SQL时被注入
            String  BusiId = param.getString("BusiId").replace("'","''");
            StringBuffer sb = new StringBuffer();
            // Each row reports one amount. BusiMoney is InAmt when present, otherwise OutAmt, and
            // ProjectType is 1 for an inflow and 2 for an outflow. For example, InAmt null and
            // OutAmt 50 gives BusiMoney 50 and ProjectType 2. The left join keeps the row even
            // when no matching user exists, leaving CreateUserName null.
            sb.append("select date(a.BusiDate) as BusiDate,a.WriteBack,a.BusiId,a.BusiNo,a.BusiType,a.BusiName,a.CSId," +
                    "a.CSName,(case when a.InAmt is null then a.OutAmt else a.InAmt end) as BusiMoney,(case when a.InAmt is null then 2 else 1 end)" +
                    " as ProjectType,a.AccountSimpleName as AccountName,datetime(a.CreateDate) as CreateDate,b.UserName as CreateUserName from " +
                    "V_CP_AccountAmtDetail a left join cp_sys_user b on a.createUserid = b.UserId where a.busiId='").append(BusiId).append("'");
            // Only a single JSONObject is taken from the result, so for a BusiId that matches
            // several rows this does not return all of them.
            JSONObject data = DBHelper.queryJSONObject(sb.toString(),null);

            // A missing BusiId key makes getString throw earlier, so this line is reached only
            // when BusiId was supplied.
            rp.put(BusinessData.PARAM_DATA,data);
            rp.put(BusinessData.RP_IsSuccess,true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                rp.put(BusinessData.RP_IsSuccess,false);
                rp.put("Message","获取资金流水详细失败");
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }

        return rp;
    }

    /**
     * 获取是否有仓库权限
     */
    public JSONObject getHasWarehousePerm(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"getHasWarehousePerm","getHasWarehousePerm_result","查询权限失败");
    }

}
