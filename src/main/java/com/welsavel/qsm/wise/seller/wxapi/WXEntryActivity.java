/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand each incoming intent to
 * the IWXAPI, which then calls onReq or onResp on this activity. onReq only writes a log line.
 * onResp takes the reply from a launched mini program, picks the location fields out of its JSON
 * extra message and passes them on to a JavaScript callback through H5WebActivity.execJsMethod.
 */
package com.welsavel.qsm.wise.seller.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built before handleIntent, and onNewIntent reuses wxApi, so onCreate must run
        // first.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one the
        // activity was first started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogUtil.e("111", "执行了");
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        // 19: response to launching a mini program
        if (baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            LogUtil.d("MicroMsg.SDKSample.WXEntryActivity", "小程序回调地址信息：" + extraData);
            // A null or empty extMsg skips the callback entirely, so the page receives nothing.
            if (StringUtil.isStringNotEmpty(extraData)) {
                JSONObject extMsg = JSON.parseObject(extraData);
                String longitude = extMsg.getString("Longitude");
                String latitude = extMsg.getString("Latitude");
                String locationAddress = extMsg.getString("LocationAddress");
                String callBack = extMsg.getString("CallBack");
                // The reply holds only the three location fields, and any key absent from extMsg
                // reads as null. CallBack names the JavaScript method to run and is not copied
                // into data.
                JSONObject data = new JSONObject();
                data.put("LocationAddress", locationAddress);
                data.put("Longitude", longitude);
                data.put("Latitude", latitude);

                H5WebActivity.execJsMethod(callBack, data.toJSONString());

            }
        }
    }
}
