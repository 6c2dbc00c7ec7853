/*
 * Bridges sale calls between the H5 page and native scan screens. scanSN reads the page's JSON
 * into ScanSNBean and stores its callback name on the shared CommonBus. It then starts either an
 * SN-selection or an SN-adding scan activity, chosen by IsSelect. When a ShowSelectedSNEvent
 * arrives, notifySelectedSN calls that stored JavaScript function with the escaped SN list, which
 * completes the round trip. The object stays registered on EventBus from construction until
 * destroy, so each instance needs one matching destroy call.
 */
package com.obbedor.wise.seller.h5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售等js交互类
 */
class JsImplSale extends JsImplBase {

    private MobilePayBean mMobilePayBean;

    /**
     * Registering here means notifySelectedSN can receive events as soon as the bridge exists.
     */
    JsImplSale(CommonBus commonBus) {
        super(commonBus);
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes the constructor's registration; without it, EventBus keeps this bridge and keeps
     * delivering events to it.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 扫描SN
     */
    @JavascriptInterface
    public void scanSN(String str) {
        // From API level M on, both camera and storage permission are needed. If either is
        // missing, the request is made with code 200 and this call returns without scanning.
        // Nothing here retries the scan, so the page has to call scanSN again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (mCommonBus.getActivity().checkSelfPermission(
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || mCommonBus.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            mCommonBus.getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }

        LogUtil.d("scanSn", str);
        ScanSNBean scanSNBean = ScanSNBean.objectFromData(str);
        // The name is kept on the bus shared with the other bridges. notifySelectedSN later reads
        // it, and the next scanSN call replaces it.
        mCommonBus.setJsFunctionName(scanSNBean.mCallBackFun);

        // If IsSelect is absent from the JSON, the boolean stays false, so the add path is the
        // default.
        if (scanSNBean.mIsSelect) {
            LogUtil.d(BusiUtil.Log_Tag, "扫描方法：selectSnByScan");
            mCommonBus.getActivity().startActivity(selectSnByScan(scanSNBean));
        } else {
            LogUtil.d(BusiUtil.Log_Tag, "扫描方法：addSnByScan");
            mCommonBus.getActivity().startActivity(addSnByScan(scanSNBean));
        }
    }

    /**
     * 选择SN的扫描Intent
     */
    private Intent selectSnByScan(ScanSNBean scanSNBean) {
        // Every value comes from the bean except four: the fixed hint, the continuous-scan flag,
        // the sale-scan flag and a fresh random Id for each launch.
        Intent intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
        intent.putExtra("ScanHint", "请扫描商品 序列号");
        intent.putExtra("ClassType", scanSNBean.getClassType());
        intent.putExtra("BusiType", scanSNBean.mBusiType);
        intent.putExtra("IsBuyReturn", scanSNBean.mIsBuyReturn);
        // JsonArray.toString gives JSON text, so arrays reach the scan screen as strings. If the
        // key is absent, Gson runs the no-argument constructor and SNList stays "[]".
        intent.putExtra("SNList", scanSNBean.mSNList.toString());

        // OtherSelectedSn is sent only when it is non-empty, whereas addSnByScan always sends it.
        if(scanSNBean.mOtherSelectSn.size()>0){
            intent.putExtra("OtherSelectedSn", scanSNBean.mOtherSelectSn.toString());
        }

        // BusiType 7, 8 or 11 sends IONCount; any other value, for example 1 for a sale, sends
        // NotOpenIO=true instead. In the IO branch the concatenation turns a missing maxSnCount
        // into the text "null".
        if (scanSNBean.isIO()) {
            intent.putExtra("IONCount", scanSNBean.mMaxSnCount + "");
        }else if(11 == scanSNBean.mBusiType){
            intent.putExtra("IONCount", scanSNBean.mMaxSnCount);
        } else {
            intent.putExtra("NotOpenIO", true);
        }

        intent.putExtra("ProductObj", scanSNBean.mProductObj.toString());
        intent.putExtra("ProductId", scanSNBean.mProductId);
        intent.putExtra("SalePrice", scanSNBean.mSalePrice);
        intent.putExtra("maxSnCount", scanSNBean.mMaxSnCount);
        intent.putExtra("WarehouseId", scanSNBean.mWarehouseId);
        intent.putExtra("WarehouseName", scanSNBean.mWarehouseName);
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("Id", UUID.randomUUID().toString());

        return intent;
    }

    /**
     * 添加SN的扫描Intent
     */
    private Intent addSnByScan(ScanSNBean scanSNBean) {
        // Cost price is sent as an empty string, and each launch gets a fresh random Id.
        Intent addSn = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
        addSn.putExtra("IsScanSN", true);
        addSn.putExtra("ClassType", scanSNBean.getClassType());
        addSn.putExtra("ProductObj", scanSNBean.mProductObj.toString());
        addSn.putExtra("ProductId", scanSNBean.mProductId);
        addSn.putExtra("maxSnCount", scanSNBean.mMaxSnCount);

        // Only IOIn (BusiType 8) gets IONCount, and the check further down gives every other class
        // type NotOpenIO, so exactly one of the two is set. IOOut (7) therefore gets NotOpenIO
        // here but IONCount in selectSnByScan.
        if ("IOIn".equals(scanSNBean.getClassType())) {
            addSn.putExtra("IONCount", scanSNBean.mMaxSnCount + "");
        }
        addSn.putExtra("WarehouseId", scanSNBean.mWarehouseId);
        addSn.putExtra("WarehouseName", scanSNBean.mWarehouseName);
        addSn.putExtra("ProductCostPrice", "");
        addSn.putExtra("IsBusiContinuousScan", true);

        if (!"IOIn".equals(scanSNBean.getClassType())) {
            addSn.putExtra("NotOpenIO", true);
        }
        addSn.putExtra("SnList", scanSNBean.mSNList.toString());
        addSn.putExtra("Id", UUID.randomUUID().toString());
        addSn.putExtra("OtherSelectedSn",scanSNBean.mOtherSelectSn.toString());
        return addSn;
    }

    /**
     * 扫描sn 对应的Bean
     */
    static class ScanSNBean {

        @SerializedName("ProductId")
        private String mProductId;
        @SerializedName("ProductObj")
        private JsonObject mProductObj;
        @SerializedName("SalePrice")
        private String mSalePrice;
        @SerializedName("CallBackFun")
        private String mCallBackFun;
        @SerializedName("maxSnCount")
        private String mMaxSnCount;
        @SerializedName("WarehouseId")
        private String mWarehouseId;
        @SerializedName("WarehouseName")
        private String mWarehouseName;
        @SerializedName("IsSelect")
        private boolean mIsSelect;
        @SerializedName("SNList")
        private JsonArray mSNList = new JsonArray();
        @SerializedName("BusiType")
        private int mBusiType;
        @SerializedName("IsBuyReturn")
        private String mIsBuyReturn;
        @SerializedName("IsMultiWarehouse")
        private boolean mIsMultiWarehouse;
        @SerializedName("OtherSelectSn")
        private JsonArray mOtherSelectSn = new JsonArray();

        public static ScanSNBean objectFromData(String str) {
            return new Gson().fromJson(str, ScanSNBean.class);
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * A BusiType that is not listed, including 0 from an absent key, yields an empty string;
         * both intent builders still pass that string as ClassType.
         */
        public String getClassType() {
            if (1 == mBusiType || 34 == mBusiType) {
                return "addSale";
            } else if (2 == mBusiType) {
                return "addPurchaseMerchandise";
            } else if (8 == mBusiType) {
                return "IOIn";
            } else if (7 == mBusiType) {
                return "IOOut";
            }else if(11 == mBusiType){
                return "OnlineOrder";
            }
            return "";
        }

        public boolean isIO() {
            return 8 == mBusiType || 7 == mBusiType;
        }
    }

    /**
     * 移动支付对应Bean
     */
    static class MobilePayBean {

        @SerializedName("TransId")
        private String mTransId;
        @SerializedName("SOBId")
        private String mSobId;
        @SerializedName("UserId")
        private String mUserId;
        @SerializedName("ContactId")
        private String mContactId;
        @SerializedName("Payment")
        private String mPayment;
        @SerializedName("OS")
        private int mOS;
        @SerializedName("BusinessId")
        private String mBusinessId;
        @SerializedName("BusinessType")
        private String mBusinessType;
        @SerializedName("Amount")
        private String mAmount;
        @SerializedName("ProductVersion")
        private int mProductType;

        /**
         * After the JSON is read, contact, user, OS and product version are overwritten from the
         * login state and BusiUtil. Any input values for those keys are discarded, and OS is
         * always 3.
         */
        public static MobilePayBean objectFromData(String str) {
            MobilePayBean mobilePayBean = new Gson().fromJson(str, MobilePayBean.class);
            mobilePayBean.mContactId = UserLoginInfo.getInstances().getContactId();
            mobilePayBean.mUserId = UserLoginInfo.getInstances().getUserId();
            mobilePayBean.mOS = 3;
            mobilePayBean.mProductType = BusiUtil.getProductType();
            return mobilePayBean;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * 描述:记录支付方式
     */
    @JavascriptInterface
    public void setPayType(String type) {
        // The flag is written before the type, so it is true whenever any type has been recorded.
        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,"HasPayRecore",true);
        // Only the exact text "1" stores 1; any other value, including null or "2", stores 2.
        if ("1".equals(type)) {
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,"PayRecordType",1);
        } else {
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,"PayRecordType",2);
        }
    }

    /**
     * 描述:sn选择结果通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedSN(ShowSelectedSNEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, which loadUrl requires. Nothing
        // is sent until scanSN has stored a callback name, and the call goes through the bus's
        // YYWebView.
        if (mCommonBus.getJsFunctionName() != null) {
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s('%s')", mCommonBus.getJsFunctionName(), escapeJsString(String.valueOf(event.getSnList()))));
        }
    }

    /**
     * 将文本转为单引号js字符串字面量的内容
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
