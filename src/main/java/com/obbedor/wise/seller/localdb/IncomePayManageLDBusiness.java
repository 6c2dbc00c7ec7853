/*
 * Daily income/expense records are listed, saved, voided and read in detail by forwarding the
 * request JSON to named Lua routines via LuaUtil.excuteLuaMethod; each method returns that call's
 * JSON.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

/**
 * 收支 - 日常收支相关接口
 *
 */
public class IncomePayManageLDBusiness extends BaseLDBusiness {

    /**
     * 收支列表查询
     */
    public JSONObject queryIncomePayList(JSONObject data) {
        return  LuaUtil.excuteLuaMethod(data,"queryIncomePayList","queryIncomePayList_result","查询收支列表失败");
    }

    /**
     * 保存收支
     */
    public JSONObject saveIncomePay(JSONObject data)
    {
        return LuaUtil.excuteLuaMethod(data,"saveIncomePay","saveIncomePay_result","新增收支失败");
    }

    /**
     * 作废收支
     */
    public JSONObject removeIncomePay(JSONObject data)
    {
        // Voiding reuses the result key saveIncomePay_result, the same key saveIncomePay uses.
        return LuaUtil.excuteLuaMethod(data,"removeIncomePay","saveIncomePay_result","作废收支失败");
    }

    /**
     * 获取日常收支详细信息(明细)
     */
    public JSONObject queryIncomePayDetail(JSONObject data)
    {
        // The Lua routine here is detailIncomePay.
        return LuaUtil.excuteLuaMethod(data,"detailIncomePay","detailIncomePay_result","获取日常收支详细失败");
    }

}
