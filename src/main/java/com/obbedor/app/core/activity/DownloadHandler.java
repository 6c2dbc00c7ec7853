/*
 * Drives the download dialog kept in BaseActivity's static fields. A message with what=1 dismisses
 * the dialog and alerts about a bad download link; any other what copies the shared static
 * progress into the bar.
 */
package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

import com.obbedor.wise.seller.R;

class DownloadHandler extends Handler{
	final BaseActivity activity;
	
	DownloadHandler(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			if(1 == msg.what){
				if( BaseActivity.dialog_download != null)
					BaseActivity.dialog_download.dismiss();
				activity.alert("文件下载链接有问题,请联系客服!");
				
			}else{
				BaseActivity.downloadProgressBar.setProgress(BaseActivity.progress);
				// Only an exact 100 enables and restyles the confirm button and calls
				// stopAllThreed; other values just move the bar.
				if(100 == BaseActivity.progress){
					BaseActivity.btn_yes.setEnabled(true);
					BaseActivity.stopAllThreed();
					BaseActivity.btn_yes.setBackgroundResource(R.drawable.alert_btn_bg);
					BaseActivity.btn_yes.setTextColor(activity.getResources().getColor(R.color.alert_btn_text_n));
				}
			}
		}catch(Exception e){
		}
		
	}
}
