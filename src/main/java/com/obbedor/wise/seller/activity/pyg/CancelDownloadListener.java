/*
 * Cancels a download from its dialog by flagging the activity, resetting progress, deleting the
 * local file and dismissing the dialog.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.view.View;

import java.io.File;

class CancelDownloadListener implements View.OnClickListener {
		final DownloadFileHandler handler;
		CancelDownloadListener(final DownloadFileHandler handler) {
			super();
			this.handler = handler;
		}
		@Override
		public void onClick(View v) {
			handler.activity.isCancle=true;
			handler.activity.now_progress=0;
			File file = new File(PYGActivity.localFilePath);
			file.delete();
			handler.activity.fileDownDialog.dismiss();
			// The reference is cleared, and a later message 1 to the handler builds a fresh
			// dialog.
			handler.activity.fileDownDialog = null;
		}
	}
