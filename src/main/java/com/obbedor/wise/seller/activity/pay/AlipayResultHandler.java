/*
 * Turns the raw payment result string, posted as message what 1, into a user message for a
 * ProductOrderActivity. It closes the progress bar, rewrites the result as JSON and shows either a
 * success alert whose button logs out through LogoutClickListener, or a failure alert with the
 * memo.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

import org.json.JSONObject;

class AlipayResultHandler extends Handler{
	
	final ProductOrderActivity productOrderActivity;
	AlipayResultHandler(ProductOrderActivity productOrderActivity){
		this.productOrderActivity = productOrderActivity;
	}
	
	@Override
	 public void handleMessage(Message msg) {
		try{
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				BaseActivity.baseAct.sendMessageToActivity("",ResultCode.CLOSE_PROGRESS_BAR);
				String memo = "";
				try{
					// For example resultStatus={9000};memo={} becomes
					// {resultStatus="9000",memo=""}, which org.json reads since it accepts =
					// between key and value; quotes in values become single quotes first so they
					// cannot end a string.
					result = "{" + result.replace("\"", "'").replace("{", "\"").replace(";",",").replace("}","\"") + "}";
					JSONObject obj = new JSONObject(result);
					String resultStatus = obj.getString("resultStatus");
					memo = obj.getString("memo");
					Log.d("TAG","DD:"+obj.toString());
		             if(resultStatus.equals("9000")){
		            	 productOrderActivity.alert("支付缴费成功，请重新登录",new LogoutClickListener(this));
		             }else{
		            	 productOrderActivity.alert("支付失败。"+memo);
		             }
				}catch(Exception e){
					e.printStackTrace();
					productOrderActivity.alert("支付失败。"+memo);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	 }
}
