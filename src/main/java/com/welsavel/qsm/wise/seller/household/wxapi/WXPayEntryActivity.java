/*
 * Receives the result of a WeChat payment through the IWXAPI that onCreate builds and onNewIntent
 * reuses. onResp checks errCode: 0 sets payStatus to 1 and closes at once, while -1 and -2 show an
 * alert whose listener closes the activity.
 */
package com.welsavel.qsm.wise.seller.household.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI wxApi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pay_result layout is shown while the SDK delivers the response.
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));

		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.e("111", "执行了");
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// Codes other than 0, -1 and -2 match no branch, so the activity stays open.
		if(resp.errCode == 0){
			payStatus=1;
			finish();
		}else if(-1 == resp.errCode) {
			alert("支付出现错误,请联系客服.",(dialog, which) -> finish());
		}else if(-2 == resp.errCode) {
			alert("支付失败,操作已经取消.",(dialog, which) -> finish());
		}
	}

}
