/*
 * Chooses the app ID from BusiUtil. ZHSM builds use APP_ID_MF_ZHSM for product type 2 and
 * APP_ID_ZHSM otherwise. Other builds map product types 0, 1 and 2 to APP_ID, APP_ID_LS and
 * APP_ID_MF.
 */
package com.welsavel.qsm.wise.seller.activity.login.wx;

import com.welsavel.qsm.app.core.common.BusiUtil;

public class WXLoginConstants {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_ID_LS = "YOUR_WX_APP_ID_LS";
    public static final String APP_ID_MF = "YOUR_WX_APP_ID_MF";

    public static final String APP_ID_DH = "YOUR_WX_APP_ID_DH";

    public static final String APP_ID_ZHSM = "YOUR_WX_APP_ID_ZHSM";

    public static final String APP_ID_MF_ZHSM = "YOUR_WX_APP_ID_MF_ZHSM";

    public static String getAppId() {
        if (BusiUtil.isZHSMApp()) {
            if (BusiUtil.getProductType() == 2) {
                return APP_ID_MF_ZHSM;
            } else {
                return APP_ID_ZHSM;
            }
        } else {
            if (BusiUtil.getProductType() == 0) {
                return APP_ID;
            } else if (BusiUtil.getProductType() == 1) {
                return APP_ID_LS;
            } else if (BusiUtil.getProductType() == 2) {
                return APP_ID_MF;
            } else {
                // Any other product type, such as 51, falls through to APP_ID_DH.
                return APP_ID_DH;
            }
        }
    }
}
