/*
 * Downloads the zip at zipUrl into LoginUserDBHelper.PATH as busi_en.zip, then starts a
 * LuaInitTask.
 */
package com.obbedor.wise.seller.activity;

import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.startup.LuaInitTask;

class ZipDownloadTask implements Runnable {
	final Splash splash;
	final String zipUrl;

	ZipDownloadTask(Splash splash, String zipUrl) {
		this.splash = splash;
		this.zipUrl = zipUrl;
	}

	@Override
	public void run() {
		// The file name is fixed, so every run writes to the same target name.
		FileUtil.downloadFile(zipUrl, LoginUserDBHelper.PATH, "busi_en.zip");
		new LuaInitTask().execute("");
	}
}
