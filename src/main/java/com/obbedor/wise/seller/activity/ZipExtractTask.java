package com.obbedor.wise.seller.activity;

import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.startup.LuaInitTask;

class ZipExtractTask implements Runnable {
	final Splash splash;
	final String zipPath;

	ZipExtractTask(Splash splash, String zipPath) {
		this.splash = splash;
		this.zipPath = zipPath;
	}

	@Override
	public void run() {
		FileUtil.downloadFile(zipPath, LoginUserDBHelper.PATH, "busi_en.zip");
		// Lua initialisation is started only after downloadFile returns for busi_en.zip, because
		// both run in sequence on this runnable's thread.
		new LuaInitTask().execute("");
	}
}
