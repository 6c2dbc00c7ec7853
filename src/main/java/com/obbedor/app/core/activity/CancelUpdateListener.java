/*
 * Click handler that cancels an update download. It closes the download dialog, stops the worker
 * threads, deletes the partly written file if there is one, and then reports the cancel.
 */
package com.obbedor.app.core.activity;

import android.view.View;

import java.io.File;

class CancelUpdateListener implements android.view.View.OnClickListener {

	final BaseActivity activity;

	CancelUpdateListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(View view) {
		BaseActivity.dialog_download.dismiss();
		BaseActivity.stopAllThreed();
		// The path must match the one InstallUpdateListener installs from: the cache path followed
		// by BaseActivity.fileName.
		File fileDel = new File(activity.getCachePath() + BaseActivity.fileName);
		if (fileDel.exists())
			fileDel.delete();
		BaseActivity.cancleUpdate(BaseActivity.baseAct);
	}
}
