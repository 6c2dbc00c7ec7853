/*
 * Receives WeChat Open SDK callbacks for the app. onCreate builds the API object from the app id
 * resource and dispatches the launching intent, and onNewIntent dispatches later intents through
 * the same object. For a mini-program launch response, the extMsg JSON is read for location fields
 * and passed to a named JavaScript callback through H5WebActivity. The activity then finishes for
 * any response.
 */
package com.obbedor.wise.seller.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // handleIntent calls back onReq or onResp on this activity, so api must be assigned first;
        // onNewIntent reuses it.
        this.api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent just handled.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.e("111","执行了");
    }

    @Override
    public void onResp(BaseResp baseResp) {

        if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            String extraData =((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            LogUtil.d("MicroMsg.SDKSample.WXEntryActivity", "小程序回调地址信息：" + extraData);

            // A null or empty extMsg skips parsing, and the activity still finishes.
            if(StringUtil.isStringNotEmpty(extraData)){
                JSONObject dataObj = JSON.parseObject(extraData);
                String longitude =  dataObj.getString("Longitude");
                String latitude =  dataObj.getString("Latitude");
                String locationAddress =  dataObj.getString("LocationAddress");
                // CallBack names the JavaScript function; the other three values are copied under
                // the same keys.
                String callBackMethod =  dataObj.getString("CallBack");

                JSONObject callBackData = new JSONObject();
                callBackData.put("LocationAddress",locationAddress);
                callBackData.put("Longitude",longitude);
                callBackData.put("Latitude",latitude);

                H5WebActivity.execJsMethod(callBackMethod,callBackData.toJSONString());
            }
        }
        finish();
    }
}
