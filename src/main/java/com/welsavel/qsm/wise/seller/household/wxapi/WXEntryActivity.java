/*
 * Passes location data from a WeChat mini program back to the H5 page. The IWXAPI created in
 * onCreate dispatches each launch or new intent to onReq or onResp on this object. onResp reads
 * the JSON carried in extMsg and sends the address and coordinates to the JavaScript callback it
 * names. It then finishes the activity.
 */
package com.welsavel.qsm.wise.seller.household.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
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

/**
 * 微信回调Activity，处理小程序返回的位置信息
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onNewIntent uses this same instance, so creation here must come before any later intent
		// is handled.
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Setting the intent first keeps getIntent() matching the one now dispatched.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.e("111", "执行了");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
			String extraData = launchMiniProgramResp.extMsg;

			LogUtil.d("MicroMsg.SDKSample.WXEntryActivity", "小程序回调地址信息：" + extraData);
			// Null or empty extMsg skips parsing and the page callback, yet the activity still
			// closes below.
			if (StringUtil.isStringNotEmpty(extraData)) {
				JSONObject jsonObject = JSON.parseObject(extraData);
				String longitude = jsonObject.getString("Longitude");
				String latitude = jsonObject.getString("Latitude");
				String LocationAddress = jsonObject.getString("LocationAddress");
				String CallBack = jsonObject.getString("CallBack");
				JSONObject result = new JSONObject();
				result.put("LocationAddress", LocationAddress);
				result.put("Longitude", longitude);
				result.put("Latitude", latitude);
				// The CallBack value chooses the JavaScript function, and only the three location
				// fields are sent to it.
				H5WebActivity.execJsMethod(CallBack, result.toJSONString());
			}
		}
		// Reached for every response type, so the activity closes after any callback, whether or
		// not it came from a mini program launch.
		finish();
	}
}
