/*
 * Offers a choice of payment method and reports it to the calling screen through the result code:
 * 1 for the Alipay button, and 2 for the WeChat button when the WeChat client is installed and its
 * support level passes the check. The close button, and a WeChat tap when the client is
 * unavailable, close the screen without setting a result. When a BusinessData reply arriving
 * through handle is not a success, its message is shown as a dialog and the screen closes.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;

/**
 * 支付方式选择界面
 */
public class PayTypeSelectActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created in initViews from the app id string resource. onClick reads it to check the
	 * installed WeChat client, so it has to exist before any click.
	 */
	private IWXAPI 	    wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_select);
		
		/** 初始化界面 */
		initViews();
	}
	
	private void initViews() {

		findViewById(R.id.ali_pay_btn).setOnClickListener(this);
		findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
	}

	@Override
	public void handle(Object data, MessageType type) {
		try {
			if (data instanceof BusinessData) {

				// The local variable shadows the BusinessData class, so the result-flag and
				// message keys below are reached through the fully qualified class name.
				BusinessData BusinessData = (BusinessData) data;
				if (!BusinessData.getData().getBoolean(
						com.welsavel.qsm.app.core.bean.BusinessData.RP_IsSuccess)) {
					sendMessageToActivity(BusinessData.getData().getString(
							com.welsavel.qsm.app.core.bean.BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 支付宝 */
		case R.id.ali_pay_btn:
			setResult(1);
			finish();
			break;
		/** 微信 */
		case R.id.weixin_pay_btn:

			// The support level reported by the installed client must be at least this threshold.
			// A lower level, or a missing client, shows a toast instead of returning 2.
			boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
			
			if (wxApi.isWXAppInstalled() && isPaySupported) { //优先判断有没有安装微信客户端
				setResult(2);
			} else { //没安装微信客户端，或微信客户端版本不支持，则提示
				AndroidUtil.showToastMessage(this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_LONG);
			}
			finish();
			break;
		/** 关闭 */
		case R.id.close_btn:
			finish();
			break;
			
		}
	}
}
