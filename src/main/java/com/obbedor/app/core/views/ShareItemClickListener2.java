/*
 * Click handler that carries a product-number flag and a local file path, both fixed at
 * construction, and passes them with the clicked view to the title bar's onShareItemClick2.
 */
package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the second share button: hands over to TitleBarView.onShareItemClick2.
 */
class ShareItemClickListener2 implements View.OnClickListener {
	final TitleBarView owner;
	final boolean isProductNumberValid;
	final String fileLocalPath;

	ShareItemClickListener2(TitleBarView owner, boolean isProductNumberValid, String fileLocalPath) {
		this.owner = owner;
		this.isProductNumberValid = isProductNumberValid;
		this.fileLocalPath = fileLocalPath;
	}

	@Override
	public void onClick(View v) {
		owner.onShareItemClick2(isProductNumberValid, fileLocalPath, v);
	}
}
