/*
 * Dialog button action after a paid upgrade: opens one of two download pages in a browser through
 * ACTION_VIEW, then exits the app.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obbedor.app.core.activity.BaseActivity;

class DownloadClickListener implements DialogInterface.OnClickListener { 
	
	final PayResultHandler resultHandler;
	DownloadClickListener(PayResultHandler resultHandler){
		this.resultHandler = resultHandler;
	}

	public void onClick(DialogInterface dialog, int which) {
		// nowUpdateVersion 1 picks the first address; any other value, such as 2, picks the
		// second.
		Uri uri = 1 == ProductPayActivity.nowUpdateVersion?Uri.parse("http://download.example/a"):Uri.parse("http://download.example/als");
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		resultHandler.productPayActivity.startActivity(intent);
		BaseActivity.exitSystem();
    }
}
