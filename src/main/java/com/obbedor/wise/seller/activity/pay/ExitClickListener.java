/*
 * Dialog button action that ends the whole app through BaseActivity.exitSystem, whatever dialog or
 * button fired it.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ExitClickListener implements DialogInterface.OnClickListener { 
	
	final PayResultHandler resultHandler;
	ExitClickListener(PayResultHandler resultHandler){
		this.resultHandler = resultHandler;
	}

	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.exitSystem();
    }
}
