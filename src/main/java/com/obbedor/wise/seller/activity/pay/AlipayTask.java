/*
 * Runs the blocking pay call for a ProductOrderActivity and posts the raw result string as message
 * what 1 to its payHandler, so parsing and dialogs happen on that handler's thread instead of the
 * worker thread.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obbedor.app.core.activity.BaseActivity;

/**
 * 支付宝支付业务
 */
class AlipayTask implements Runnable {
	final ProductOrderActivity productOrderActivity;
	final String orderInfo;
	
	AlipayTask(ProductOrderActivity productOrderActivity,String orderInfo){
		this.productOrderActivity = productOrderActivity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(BaseActivity.baseAct);
		String result = alipay.pay(orderInfo);
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		productOrderActivity.payHandler.sendMessage(msg);
	}
}
