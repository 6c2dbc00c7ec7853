/*
 * Sends the app's settings requests: reading and saving system configuration values,
 * push-notification preferences, logo, company name and password changes, home ads and activities,
 * label printing setup, industry, and the online store configuration. Each method builds a JSON
 * body, often adding ContactId, UserId or SOBId from UserLoginInfo, and passes it to the inherited
 * requestServer with an APPUrl.getTransPath path and one of the action constants declared here.
 * Error handling differs between methods. Some declare JSONException. Two catch it and still send
 * the request. The print and industry methods wrap the whole request in a try that logs any
 * exception.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App系统设置Action
 */
public class SettingBusiness extends BaseBusiness {
    /**
     * 查询系统配置信息
     */
    public static final String ACT_SysConfig = "SystemConfig.SysConfig";
    /**
     * 保存系统配置信息
     */
    public static final String ACT_SaveSysConfig = "SystemConfig.SaveSysConfig";
    /**
     * 查询系统配置项值
     */
    public static final String ACT_SysConfigValue = "SystemConfig.SysConfigValue";
    /**
     * 获取是否自动完成销售收款
     */
    public static final String ACT_SysConfigValue_AutoCompleteSaleReceAmt = "SystemConfig.SysConfigValueAutoCompleteSaleReceAmt";
    /**
     * 更新用户
     */
    public static final String ACT_updateuserPush = "SystemConfig.updateuserPush";
    /**
     * 上传logo
     */
    public static final String ACT_UploadContactLogo = "SystemConfig.UploadContactLogo";
    /**
     * 修改客户名称
     */
    public static final String ACT_UpdateContactName = "ACT_UpdateContactName";
    /**
     * 更新密码
     */
    public static final String ACT_UserUpdatePassword = "User.UpdatePassword";
    /**
     * 获取各页广告
     */
    public static final String ACT_Home_Ad = "ACT_Home_Ad";
    /**
     * 获取活动列表
     */
    public static final String ACT_GetActivityList = "SystemConfig.GetActivityList";
    /**
     * 推广红包点击记录
     */
    public static final String ACT_RecommendAppClickRecord = "SystemConfig.RecommendAppClickRecord";

    /**
     * 手机打印配置
     */
    public static final String ACT_LabelPrintSetting = "ACT_LabelPrintSetting";
    // 更新客户的行业属性
    public static final String ACT_UPDATE_TRADE = "ACT_UPDATE_TRADE";

    //获取在线商城设置
    public static final String ACT_ONLINE_STORE_QUERY_SETTING = "ACT_ONLINE_STORE_QUERY_SETTING";
    //保存在线商城设置
    public static final String ACT_ONLINE_STORE_SAVE_SETTING = "ACT_ONLINE_STORE_SAVE_SETTING";

    public SettingBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 查询系统配置信息
     *
     * @param contactId 客户资料ID
     * @throws JSONException
     */
    public void querySysConfig(String contactId) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", contactId);
        // The config code is fixed to IsAllowNegativeInventory. To read any other code, use
        // querySysConfigValue, which posts to the same endpoint under a different action tag.
        joData.put("ConfigCode", "IsAllowNegativeInventory");

        requestServer(joData, APPUrl.getTransPath("User/SystemConfig/SysConfig"), ACT_SysConfig);
    }


    /**
     * 获取首页活动列表数据
     *
     * @throws JSONException
     */
    public void getActivityListData(String appVers) throws JSONException {
        JSONObject joData = new JSONObject();
        // AppId comes from BusiUtil and the version is the caller's string. getHomeAd sends the
        // same pair to a different endpoint.
        joData.put("AppId", BusiUtil.getAppId());
        joData.put("AppVers", appVers);
        requestServer(joData, APPUrl.getTransPath("User/Activity/GetList"), ACT_GetActivityList);
    }

    /**
     * 查询系统配置项值
     */
    public void querySysConfigValue(String sysConfigCode) {
        JSONObject joData = new JSONObject();
        try {
            joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
            joData.put("ConfigCode", sysConfigCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(joData, APPUrl.getTransPath("User/SystemConfig/SysConfig"), ACT_SysConfigValue);
    }

    /**
     * 查询系统配置销售开单是否自动完成收款
     *
     * @throws JSONException
     */
    public void querySysConfigValueForAutoCompleteSaleReceAmt(String sysConfigCode) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("ConfigCode", sysConfigCode);
        // The body is the same as in querySysConfigValue, but it is posted to the
        // AutoCompleteSaleReceAmt endpoint under its own action.
        requestServer(joData, APPUrl.getTransPath("User/Common/AutoCompleteSaleReceAmt"), ACT_SysConfigValue_AutoCompleteSaleReceAmt);
    }

    /**
     * 更新用户推送设置，参数为true时对应项传0，否则传1
     */

    public void setIsCanAcceptPush(boolean IsReceiveNewMessage,
                                   boolean IsReceiveWio, boolean IsReceiveOrderDeliver, boolean IsReceiveOrderAudit, boolean notReceiveNight)
            throws JSONException {
        JSONObject joData = new JSONObject();
        // Each flag is inverted: true sends 0 and false sends 1. For example, if new messages and
        // WIO are on and the other three are off, IsReceiveNewMessage and IsReceiveWIO are 0 and
        // the other three keys are 1.
        if (IsReceiveNewMessage) {
            joData.put("IsReceiveNewMessage", 0);
        } else {
            joData.put("IsReceiveNewMessage", 1);
        }
        if (IsReceiveWio) {
            joData.put("IsReceiveWIO", 0);
        } else {
            joData.put("IsReceiveWIO", 1);
        }

        if (IsReceiveOrderDeliver) {
            joData.put("IsReceiveOrderDeliver", 0);
        } else {
            joData.put("IsReceiveOrderDeliver", 1);
        }
        if (IsReceiveOrderAudit) {
            joData.put("IsReceiveOrderAudit", 0);
        } else {
            joData.put("IsReceiveOrderAudit", 1);
        }
        if (notReceiveNight)
        {
            joData.put("NotReceiveNight", 0);
        } else {
            joData.put("NotReceiveNight", 1);
        }
        // These two keys are lowercase, unlike the rest of the body. isnewversion is always true,
        // and userid comes from the current login.
        joData.put("isnewversion", true);
        joData.put("userid", UserLoginInfo.getInstances().getUserId());
        requestServer(joData, APPUrl.getTransPath("User/User/UpdateUserForPushClose"), ACT_updateuserPush);
    }

    /**
     * 保存系统配置信息
     *
     * @param ConfigCode  配置项Code
     * @param ConfigValue 配置项值
     * @throws JSONException
     */
    public void saveSysConfigValue(String ConfigCode, String ConfigValue) throws JSONException {
        JSONObject joData = new JSONObject();
        // ContactId comes from the current login, while the code and value are sent exactly as
        // passed.
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("ConfigValue", ConfigValue);
        joData.put("ConfigCode", ConfigCode);
        requestServer(joData, APPUrl.getTransPath("User/SystemConfig/SaveSysConfig"), ACT_SaveSysConfig);
    }

    /**
     * 上传logo
     *
     * @param ConfigValue Logo图片的Base64字符串
     * @throws JSONException
     */
    public void UpdateLogo(String ContactId, String ConfigValue) throws JSONException {
        JSONObject joData = new JSONObject();
        // Unlike most methods here, ContactId comes from the caller. The logo travels inline as a
        // Base64 string under StrImgBase64.
        joData.put("ContactId", ContactId);
        joData.put("StrImgBase64", ConfigValue);
        requestServer(joData, APPUrl.getTransPath("User/SystemConfig/UploadContactLogo"), ACT_UploadContactLogo);
    }

    /**
     * 更新客户名称
     *
     * @throws JSONException
     */

    public void UpdateContactName(String ContactId, String ConfigValue) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", ContactId);
        // ConfigValue is the new contact name and is sent as ContactName.
        joData.put("ContactName", ConfigValue);
        requestServer(joData, APPUrl.getTransPath("User/Common/UpdateContactName"), ACT_UpdateContactName);
    }

    /**
     * 修改密码
     *
     * @throws JSONException
     */

    public void ModPassword(String UserId, String oldPwd, String newPwd) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("UserId", UserId);
        // The old and new passwords are both sent as given, with no transformation in this method.
        joData.put("UserPassword", oldPwd);
        joData.put("NewUserPassword", newPwd);
        requestServer(joData, APPUrl.getTransPath("User/User/UpdatePassword"), ACT_UserUpdatePassword);
    }

    /**
     * 获取首页广告
     *
     * @throws JSONException
     */
    public void getHomeAd(String appVers) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("AppId", BusiUtil.getAppId());
        joData.put("AppVers", appVers);
        requestServer(joData, APPUrl.getTransPath("User/Activity/GetHome"), ACT_Home_Ad);
    }


    /**
     * 打印配置信息
     */
    public void settingLabelPrintConfig(int widthType, int printType, int field1, int field2, String bakStyle,
                                        String use, String printAmount, String remark, int directPrint, int isPay) {
        try {
            JSONObject joData = new JSONObject();
            // BusiType is fixed to "15" and NowPrint to "0" on every save. The account identifiers
            // come from the current login.
            joData.put("BusiType", "15");
            joData.put("UserId", UserLoginInfo.getInstances().getUserId());
            joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
            joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
            //打印宽度类型(11:热敏80mm 12:热敏58mm 21:针式 31:激光A4 32:激光A5 33:激光连打)
            joData.put("WidthType", widthType + "");
            joData.put("NowPrint", "0");
            // 销售开单订单单据打印是否多打一张标签 0: 否; 1:是
            joData.put("Field1", printType + "");

            // The parameter names are shifted against the keys: Field1 above holds printType, this
            // Field2 holds field1, and Field3 below holds field2. All three are sent as strings.
            joData.put("Field2", field1 + ""); //1为使用，0为不使用
            //标签大小（ 11:30mm*20mm; 12:40mm*30mm; 13:40mm*15mm; 14:50mm*40mm; 15:70mm*40mm(用于热敏)）
            joData.put("Field3", field2 + "");
            // For widthType 11 or 12, the thermal widths listed above, bakStyle is not sent and
            // use, printAmount and remark fill Field4 to Field6, with no Field7. Any other width
            // sends bakStyle in Field4 and the three values in Field5 to Field7.
            if (11 == widthType || 12 == widthType) {
                joData.put("Field4", use);
                joData.put("Field5", printAmount);
                joData.put("Field6", remark);
            } else {
                joData.put("Field4", bakStyle);
                joData.put("Field5", use);
                joData.put("Field6", printAmount);
                joData.put("Field7", remark);
            }
            // directPrint and isPay arrive one higher than the value sent, and are sent as
            // numbers. For example, directPrint 1 becomes 0 and 2 becomes 1.
            joData.put("Field8", directPrint - 1);
            joData.put("Field9", isPay - 1);
            requestServer(joData, APPUrl.getTransPath("User/Print/SavePrintSetting"), ACT_LabelPrintSetting);
        } catch (Exception e) {
            // Any exception is only logged, including one thrown by requestServer. If it is thrown
            // before requestServer, nothing is sent.
            LogUtil.e("SettingBusiness", e.toString());
        }

    }

    /**
     * 更新用户行业信息
     */

    public void updateTrade(int trade, String isfor) {
        try {
            JSONObject joData = new JSONObject();

            // IndustryId is sent as a number and IsFromFirstLogin as the caller's string. Failures
            // are logged the same way as in the print setting.
            joData.put("IndustryId", trade);
            joData.put("IsFromFirstLogin", isfor);
            requestServer(joData, APPUrl.getTransPath("User/Common/UpdateContactIndustry"), ACT_UPDATE_TRADE);
        } catch (Exception e) {
            LogUtil.e("SettingBusiness", e.toString());
        }
    }

    /**
     * 查询在线商城设置
     */
    public void queryOnlineStoreSetting() {
        JSONObject joData = new JSONObject();
        // The body is empty, so this request carries no fields of its own.
        requestServer(joData, APPUrl.getTransPath("User/OrderPlusConfig/QueryOrderPlusConfigInfo"), ACT_ONLINE_STORE_QUERY_SETTING);
    }

    /**
     * 保存在线商城设置信息
     */
    public void saveOnlineStoreSetting(
            String Id, String DeliverDesc, String PayType, String CdAccountId, String ContactTel,
            String WarehouseId, String ContactQQ, String OtAccountId, int IsAllowNegativeOrderGoods, int IsShowNearPrice) {
        JSONObject joData = new JSONObject();
        try {
            joData.put("Id", Id);//主键ID
            joData.put("DeliverDesc", DeliverDesc);//发货说明
            joData.put("PayType", PayType);//支付方式
            joData.put("CdAccountId", CdAccountId);//电子货币账户Id
            joData.put("ContactTel", ContactTel);//联系电话
            joData.put("WarehouseId", WarehouseId);//默认仓库
            joData.put("ContactQQ", ContactQQ);//联系QQ
            joData.put("OtAccountId", OtAccountId);//云在线账户Id
            joData.put("IsAllowNegativeOrderGoods", IsAllowNegativeOrderGoods);//订单商品是否允许负库存
            joData.put("IsShowNearPrice", IsShowNearPrice);//是否展示最近售价
        } catch (JSONException e) {
            // A failed put is only printed, and the save request still goes out with the keys
            // added so far.
            e.printStackTrace();
        }
        requestServer(joData, APPUrl.getTransPath("User/OrderPlusConfig/SaveOrderPlusConfig"), ACT_ONLINE_STORE_SAVE_SETTING);
    }
}
