/*
 * Holds the WeChat app ids for each product and picks one from BusiUtil.getProductType: 0 gives
 * APP_ID, 1 gives APP_ID_LS, 2 gives APP_ID_MF, and every other value gives APP_ID_DH.
 */
package com.obbedor.wise.seller.activity.login.wx;

import com.obbedor.app.core.common.BusiUtil;

public class WXLoginConstants {
    public static final String APP_ID_DH = "YOUR_WECHAT_APP_ID_DH";
    public static final String APP_ID_MF = "YOUR_WECHAT_APP_ID_MF";
    public static final String APP_ID_LS = "YOUR_WECHAT_APP_ID_LS";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 按产品类型选择微信 APP_ID
    public static String getAppId(){
        return (BusiUtil.getProductType() == 0)? APP_ID:(BusiUtil.getProductType() == 1)? APP_ID_LS:(BusiUtil.getProductType() == 2)? APP_ID_MF:APP_ID_DH;
    }


}
