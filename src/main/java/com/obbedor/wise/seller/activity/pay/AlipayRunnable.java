/*
 * Runs the blocking pay call with the order string, then posts the raw result as message what 1 to
 * ProductPayActivity's mHandler, so the result is handled on that handler's thread rather than on
 * the thread running this.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obbedor.app.core.activity.BaseActivity;

class AlipayRunnable implements Runnable {
	
	final ProductPayActivity productPayActivity;
	final String orderInfo;
	AlipayRunnable(ProductPayActivity productPayActivity,String orderInfo){
		this.productPayActivity = productPayActivity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(BaseActivity.baseAct);
		String result = alipay.pay(orderInfo);
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		productPayActivity.mHandler.sendMessage(msg);
	}
}
