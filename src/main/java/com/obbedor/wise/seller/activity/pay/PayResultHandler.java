/*
 * Parses payment results posted as message what 1 for ProductPayActivity and picks the follow-up
 * dialog. After closing the progress bar it rewrites the result into JSON the same way
 * AlipayResultHandler does. Status 9000 on a free upgrade shows a confirm offering download or
 * exit; other 9000 results show an alert that logs out through LogoutDialogListener; anything
 * else, including a parse error, shows the failure memo.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

import org.json.JSONObject;

class PayResultHandler extends Handler{
	
	final ProductPayActivity productPayActivity;
	PayResultHandler(ProductPayActivity productPayActivity){
		this.productPayActivity = productPayActivity;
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
					// resultStatus={9000};memo={} becomes {resultStatus="9000",memo=""}, readable
					// by org.json because it accepts = as a separator.
					result = "{" + result.replace("\"", "'").replace("{", "\"").replace(";",",").replace("}","\"") + "}";
					JSONObject obj = new JSONObject(result);
					String resultStatus = obj.getString("resultStatus");
					memo = obj.getString("memo");
					Log.d("TAG","DD:"+obj.toString());
		             if(resultStatus.equals("9000")){
		            	 if(ProductPayActivity.isFreeUpdate){
		            		 String nowUpdateName = "专业版";
		         			 // nowUpdateVersion 2 selects the second edition name; any other value
		         			 // keeps the default.
		         			 if(2 == ProductPayActivity.nowUpdateVersion){
		         				 nowUpdateName = "连锁版";
		         			 }
		         			 productPayActivity.confirm("您的账号已成功升级为"+nowUpdateName+"，请下载"+nowUpdateName+"软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载"+nowUpdateName+"才能登录使用哦！）", 
		         					 "下载安装", "知道了", 
		         					 new DownloadClickListener(PayResultHandler.this), 
		         					 new ExitClickListener(PayResultHandler.this));
		            	 }else{
		            		 productPayActivity.alert("支付缴费成功，请重新登录",new LogoutDialogListener(PayResultHandler.this));
		            	 }
		             }else{
		            	 productPayActivity.alert("支付失败。"+memo);
		             }
				}catch(Exception e){
					e.printStackTrace();
					productPayActivity.alert("支付失败。"+memo);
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
