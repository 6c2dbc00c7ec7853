/*
 * Drives the download dialog from messages: what 1 creates and shows a dialog whose button cancels
 * the download, and any other value pushes the activity's now_progress into the shared static
 * progress bar.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class DownloadFileHandler extends Handler{
		final PYGActivity activity;
		DownloadFileHandler(final PYGActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				if(1==msg.what)
				{
					activity.fileDownDialog = PYGActivity.initFileDownloadDialog(BaseActivity.baseAct, "下载进度", "取消",
							new CancelDownloadListener(this));
					activity.fileDownDialog.show();
				}
				else
				{
			        // The message carries no progress value, so the sender must set now_progress
			        // before sending.
			        PYGActivity.fileDownloadProgressBar.setProgress(activity.now_progress);
				}
			} catch (Exception e) {
			}
	 
		}
	}
