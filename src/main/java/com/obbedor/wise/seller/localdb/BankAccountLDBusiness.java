/*
 * Serves bank account and transfer requests: each method takes a JSON parameter object and returns
 * a JSON result. All methods except queryAccountCount pass their param to LuaUtil.excuteLuaMethod
 * with a Lua function name, a result name and a message string. The account methods pass an empty
 * message and the transfer methods pass a Chinese failure text. queryAccountCount instead counts
 * undeleted cp_account rows directly through DBHelper and builds its own response. None of the
 * methods keeps fields of its own, so calls need no particular order.
 */
package com.obbedor.wise.seller.localdb;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户相关接口
 *
 */
public class BankAccountLDBusiness extends BaseLDBusiness{

    /**
     * 获取账户列表
     */
    public JSONObject queryAccountList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryAccountList","account_list_result","");
    }

    /**
     * 查询账户下拉列表
     */
    public JSONObject queryAccountDropDownList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryAccountDropDownList","account_dropdown_list_result","");
    }

    /**
     * 查询初始化账户列表
     */
    public JSONObject queryInitAccountList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryInitAccountList","init_account_list_result","");
    }

    /**
     * 获取账户数量
     */
    public JSONObject queryAccountCount(JSONObject param){

        // rp is always returned: on success IsSuccess is true and PARAM_DATA holds
        // the counted number; on any exception IsSuccess is false with a message. If writing those
        // failure fields also throws, rp comes back without them.
        JSONObject rp = new JSONObject();
        try {
            // Only rows whose isDel equals the text '0' are counted. The single result row holds
            // the count under the literal column name count(AccountId), and the next line reads it
            // back by exactly that key.
            JSONArray result = DBHelper.queryJSONArray("select count(AccountId) from cp_account where isDel ='0'",null);
            // If DBHelper returns an empty array, getJSONObject(0) throws. The catch below then
            // gives IsSuccess false instead of a count of 0.
            rp.put(BusinessData.PARAM_DATA,result.getJSONObject(0).getInt("count(AccountId)"));
            rp.put("IsSuccess",true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                rp.put("IsSuccess",false);
                rp.put("Message","获取账户数量失败");
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }

        return rp;

    }

    /**
     * 新增账户
     */
    public JSONObject saveAccount(JSONObject param){
        // The Java name and the Lua function name differ here (saveAccount calls newAccount), as
        // they do for removeAccount (delAccount) and accountDetail (detailAccount). A search for
        // one name will not find the other.
        return LuaUtil.excuteLuaMethod(param,"newAccount","save_bank_account_result","");
    }

    /**
     * 删除账户
     */
    public JSONObject removeAccount(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"delAccount","account_delete_result","");
    }

    /**
     * 获取账户明细
     */
    public JSONObject accountDetail(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"detailAccount","account_detail_result","");
    }

    /**
     * 获取转账历史
     */
    public JSONObject queryAccountTranList(JSONObject param){
        // The transfer methods from here down pass a Chinese failure text as the last argument,
        // where the account methods above pass an empty string.
        return LuaUtil.excuteLuaMethod(param,"queryAccountTranList","queryAccountTranList_result","获取转账历史失败");
    }

    /**
     * 获取转账详细
     */
    public JSONObject queryAccountTran(JSONObject param){

        // The Java method queryAccountTran calls the Lua function detailAccountTran and names its
        // result detailAccountTran_result. Renaming either side alone breaks the match.
        return LuaUtil.excuteLuaMethod(param,"detailAccountTran","detailAccountTran_result","获取转账详细失败");
    }

    /**
     * 新增转账
     */
    public JSONObject saveAccountTran(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"saveAccountTran","saveAccountTran_result","新增转账失败");
    }

    /**
     * 作废转账
     */
    public JSONObject removeAccountTran(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"removeAccountTran","removeAccountTran_result","作废转账失败");
    }

}
