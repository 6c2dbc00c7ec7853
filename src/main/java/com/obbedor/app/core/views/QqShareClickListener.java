package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the QQ item of the image share menu: hands over to TitleBarView.onQqImageClick.
 */
class QqShareClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final String fileLocalPath;

	QqShareClickListener(TitleBarView owner, String fileLocalPath) {
		this.owner = owner;
		this.fileLocalPath = fileLocalPath;
	}

	@Override
	public void onClick(View v) {
		owner.onQqImageClick(fileLocalPath, v);
	}
}
