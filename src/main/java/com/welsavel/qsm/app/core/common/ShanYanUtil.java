/*
 * Picks the one-key-login app id and key for this build and stores them in JoyinWiseApplication's
 * static fields. The choice depends on whether this is the ZHSM app, on the product type (3, 1 or
 * 51) and, for the other app at type 51, on the household flag. It then initializes
 * OneKeyLoginManager with that id.
 */
package com.welsavel.qsm.app.core.common;

import com.obbedor.app.core.common.LogUtil;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.JoyinWiseApplication;

public class ShanYanUtil {
    private static String logTag = "ShanYanUtil";
    public static void initShanYan(){
        if(BusiUtil.isZHSMApp()){
            if(3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_1";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_1";
            }else if(1 == BusiUtil.getProductType()){
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_2";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_2";
            }else if(51 == BusiUtil.getProductType()){
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_3";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_3";
            }
        }else{
            // Outside the ZHSM app, type 1 has no pair. Any type that matches no branch leaves the
            // static id and key as they were before this call.
            if(3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_4";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_4";
            }else if(51 == BusiUtil.getProductType()){
                if(BusiUtil.isHouseholdApp()) {
                    JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_5";
                    JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_5";
                }else{
                    JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_6";
                    JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_6";
                }
            }
        }
        OneKeyLoginManager.getInstance().getSiEnable(false);
        // The callback logs the init code and result. Only code 1022 goes on to request phone
        // info, and that callback does nothing.
        OneKeyLoginManager.getInstance().init(BaseActivity.baseContext, JoyinWiseApplication.shanYan_appId, (code, result) -> {
            LogUtil.e(logTag, "初始化code=" + code +"result=="+result );
            if (code == 1022) {
                OneKeyLoginManager.getInstance().getPhoneInfo((code1, result1) -> {

                });
            }
        });
    }
}
