/*
 * Mixes two styles of request. Most methods forward param to LuaUtil.excuteLuaMethod. A few run
 * SQL directly through DBHelper, catch exceptions, print the stack trace and return a fallback.
 * Several config getters share the Lua function queryConfigValueByConfigCode and differ only in
 * result name and message. The permission helpers IsSysUser and IsAllowLookOtherList each read one
 * config or user row, and isCanLook and queryIsRoot build on them. getEndDateStr reads the newest
 * closing date, and getEndDate turns it into the first day on which bills may be entered.
 */
package com.obbedor.wise.seller.localdb;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他类型的接口
 *
 */
public class CommonLDBusiness extends BaseLDBusiness{

    /**
     * 查询序列号列表
     */
    public JSONObject querySnDetail(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"querySnDetail","query_sn_detail_list_result","查询序列号列表失败");
    }

    /**
     * 查询默认打印机
     */
    public JSONObject getDefaultPrintDeviceByUserId(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"getDefaultPrintDeviceByUserId","getDefaultPrintDeviceByUserId_result","查询默认打印设备失败");
    }

    /**
     * 保存打印设置
     */
    public JSONObject savePrintSetting(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"savePrintSetting","savePrintSetting_result","保存打印设置失败");
    }

    /**
     * 查询商品详细
     */
    public JSONObject searchProductDetail(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"searchProductDetail","searchProductDetail_result","查询商品详细失败");
    }

    /**
     * 模糊查询数据
     */
    public JSONObject searchList(JSONObject param){
        // Logs at error level on every call before forwarding, whatever the outcome.
        LogUtil.e("searchList","searchList===");
        return LuaUtil.excuteLuaMethod(param,"searchList","searchList_result","查询数据失败");
    }

    /**
     * 获取系统默认配置
     */
    public JSONObject querySystemAllDefault(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"querySystemAllDefault","query_system_default_list_result","获取系统默认配置失败");
    }

    /**
     * 获取打印模板信息
     */
    public JSONObject getSettingByUserIdAndType(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"getSettingByUserIdAndType","getSettingByUserIdAndType_result","获取打印模板信息失败");
    }

    /**
     * 根据单据获取该单的序列号信息
     * @param param {"BusiId":"单据编号","BusiDetailId":"单据详细编号","ProductId":"商品编号" }
     */
    public JSONObject queryInventorySnDetail(JSONObject param){
        JSONObject rp = new JSONObject();
        try {
            // 转义单引号，防止拼接SQL时被注入
            String  BusiId = param.getString("BusiId").replace("'","''");
            String  BusiDetailId = param.getString("BusiDetailId").replace("'","''");
            String  ProductId = param.getString("ProductId").replace("'","''");
            // Joins each serial-number IO detail row to its product serial number and keeps only
            // non-deleted rows on both sides. It returns distinct SerialNo and SerialState pairs,
            // newest InDate first, with ties ordered by ShowOrder ascending. A missing BusiId,
            // BusiDetailId or ProductId key makes getString throw, so the catch returns IsSuccess
            // false.
            JSONArray arr = DBHelper.queryJSONArray(new StringBuffer()
                    .append("select distinct c.SerialNo, a.SerialState from CP_SerialNo_IO_Detail a inner join CP_Product_SerialNo c on a.SerialId=c.SerialId ")
                    .append( " where a.BusiId='"+BusiId+"' and a.BusiDetailId='"+BusiDetailId+"' and a.ProductId='"+ProductId+"' and a.IsDel=0 and c.IsDel=0 order by c.InDate DESC,c.ShowOrder ASC").toString(),
                    null);

            // An empty match still succeeds, giving an empty array with IsSuccess true.
            rp.put(BusinessData.PARAM_DATA,arr);
            rp.put(BusinessData.RP_IsSuccess,true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                rp.put(BusinessData.RP_IsSuccess,false);
                rp.put("Message","获取商品序列号失败");
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }

        return rp;
    }

    /**
     * 查询单据编号
     */
    public JSONObject queryBillNoByType(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryBillNoByType","query_billNo_result","");
    }
    /**
     * 条码扫描查找商品
     */
    public JSONObject queryProductInfoByBarcode(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryProductInfoByBarcode","query_productbycode_result","");
    }


    /*
    获取销售税率是否开启和税率
     */
    public JSONObject getSaleTaxRateIsOpenAndValue(JSONObject param){
        // This method, getPriceDecimalDigits, getBuyTaxRateIsOpenAndValue, sysConfig and
        // getCSIsShareConfig all call queryConfigValueByConfigCode and pass param unchanged. Which
        // config is read depends entirely on what the caller put into param.
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","query_configValueByCode_result","查询销售税率失败");
    }


    /*
    获取数量和金额小数位数
     */
    public JSONObject getPriceDecimalDigits(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","query_PriceDecimalDigits_result","查询系统配置失败");
    }

    /*
    查询是否开启实时出入库
     */
    public JSONObject queryRealTimeIo(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryRealTimeIo","query_realTimeIo_result","查询是否开启实时出入库失败");
    }
    /*
    获取序列号开关状态
     */
    public JSONObject getSnIsOpen(JSONObject param){
        try {
            // put writes into the caller's own param object, so after this call the caller's param
            // carries this ConfigCode, overwriting any earlier value.
            param.put("ConfigCode","IsOpenProductNum"); // SN号配置Code为"IsOpenProductNum"
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If the put above failed, the exception is only printed, and the Lua call still runs with
        // param as it was.
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","query_configValueByCode_result","查询序列号失败");
    }

    /*
    获取进货税率是否开启和税率
     */
    public JSONObject getBuyTaxRateIsOpenAndValue(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","query_configValueByCode_result","查询进货税率失败");
    }

    /*
        *进销存录入状态（开始录入，还是完成录入）
     */
    public JSONObject getSOBState(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"getSobState","get_sobState_result","");

    }
    /*
        *进销存更改录入状态
    */
    public JSONObject changeSOBState(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"changeSOBState","change_sobState_result","");
    }

    /**
     * 获取员工下拉列表
     */
    public JSONObject queryEmployee(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryUserDropDownList","query_user_result","");
    }

    /**
     * 获取配置
     */
    public JSONObject sysConfig(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","queryConfigValueByConfigCode_result","");
    }

    /**
     * 获取销售单自动完成收款配置
     */
    public JSONObject sysConfigForAutoCompleteSaleReceAmt(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryAutoCompleteSaleReceAmtValue","queryAutoCompleteSaleReceAmtValue_result","");
    }

    // 是否允许查看其他人的单据（配置IsAllowLookOtherList为1）
    public boolean IsAllowLookOtherList(){
        // Defaults to allowed. A missing config row or any exception keeps true, and only a row
        // whose ConfigValue differs from "1" gives false.
        boolean re = true;
        try {
            JSONObject rs = DBHelper.queryJSONObject("select ConfigValue from cp_sys_config where ConfigCode = 'IsAllowLookOtherList'",null);
            if(rs != null && !"1".equals(rs.getString("ConfigValue")))
                re = false;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return re;
    }
    // 当前登录用户是否为管理员
    public boolean IsSysUser(){
        // re starts as false, so a missing user row or any exception does not count as administrator.
        // Only a found row whose IsRoot is "1" gives true.
        boolean re = false;

        try {
            // The user id comes from the UserLoginInfo singleton, so the answer always refers to
            // the user currently logged in.
            JSONObject rs = DBHelper.queryJSONObject("select IsRoot from cp_sys_user where userId = '"+UserLoginInfo.getInstances().getUserId()+"'",null);
            if(rs != null && "1".equals(rs.getString("IsRoot")))
                re = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return re;
    }
    /*
    * 判断当前用户是否是管理员账号
     */

    public JSONObject queryIsRoot(JSONObject param){

        JSONObject rp = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // IsRoot comes from IsSysUser, so it is false when the user lookup fails. If a put
            // throws, rp may lack IsSuccess.
            data.put("IsRoot",IsSysUser());
            // The data object is nested under PARAM_DATA, giving a shape like {PARAM_DATA:
            // {IsRoot: true}, IsSuccess: true}.
            rp.put(BusinessData.PARAM_DATA,data);
            rp.put("IsSuccess",true);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return  rp;
    }

    //返回true 能查看其他人的 false 只能查看userId的单据
    public boolean isCanLook(){
        boolean re = true;

        // An administrator can always look. IsAllowLookOtherList is queried only when IsSysUser is
        // false. For example, a non-admin with ConfigValue "0" gets false, while a non-admin with
        // no config row gets true.
        if( !IsSysUser() && !IsAllowLookOtherList())
            re = false;

        return re;
    }

    /*
      * 保存配置
       */
    public JSONObject saveSysConfig(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"saveSysConfig","saveSysConfig_result","");
    }

    /*
    * 保存序列号配置
     */
    public JSONObject saveSysConfigSn(JSONObject param){
        // This uses the same Lua function as saveSysConfig and differs only in result name.
        return LuaUtil.excuteLuaMethod(param,"saveSysConfig","saveSysConfigSn_result","");
    }

    /**
     * 获取结账日期
     */
    public String getEndDateStr(){
        JSONArray backupQuery2;
        String EndDate = "";
        try {
            // Rows are sorted newest first, so row 0 is the latest closing date, formatted by
            // SQLite's datetime().
            backupQuery2 = DBHelper.queryJSONArray("select datetime(EndDate) as EndDate from cp_balanceinfo order by EndDate desc",null);
            if (backupQuery2 != null && backupQuery2.length() >= 1)
            {
                EndDate = backupQuery2.getJSONObject(0).getString("EndDate");
                LogUtil.d("CommonLDBusiness","EndDate is "+EndDate);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // This returns an empty string when the table has no rows.
        return EndDate;
    }

    /**
     * 获取结账日期之后可录入单据日期
     */
    public Long getEndDate(){
        // 0 stands for no closing date recorded. Otherwise the result is the time in milliseconds
        // of the day after the newest closing date, from Date.getTime().
        Long re = 0L;
        String EndDate = getEndDateStr();
        if(StringUtil.isStringNotEmpty(EndDate)){
            //结束日期+1
            re = DateUtil.addDay(DateUtil.parseDateStrToDate(getEndDateStr()),1).getTime();
        }
        return re;
    }

    /*
    * 查询单据状态
     */

    public JSONObject queryIOState(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryIOState","query_io_state_result","");

    }

    /**
     * 更新查看时间
     */
    public JSONObject updateLastLookDate(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"updateLastLookDate","update_lastlookdate_result","");
    }

    /**
     * 查询最后收款记录
     */
    public JSONObject getLastMoneyRecord(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"getLastMoneyRecord","query_lastMoneyRecord_result","");
    }
    /**
     * 查询商品可选序列号列表
     */
    public JSONObject queryIOSNSelect(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryProductCanSelectSNList","query_sn_select_result","");
    }

    /**
     * 获取CSIsShare配置
     */
    public JSONObject getCSIsShareConfig(JSONObject param){
        // Like the other config getters, this relies on param to name the config. Only the result
        // name is specific to this method.
        return LuaUtil.excuteLuaMethod(param,"queryConfigValueByConfigCode","query_getCSIsShareConfig_result","");
    }
}
