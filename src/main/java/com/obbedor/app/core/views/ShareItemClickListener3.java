/*
 * Click handler that carries a product-number flag and a local file path, both fixed at
 * construction, and passes them with the clicked view to the title bar's onShareItemClick3.
 */
package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the first share slot: hands over to TitleBarView.onShareItemClick3.
 */
class ShareItemClickListener3 implements View.OnClickListener {
	final TitleBarView owner;
	final boolean isProductNumberValid;
	final String fileLocalPath;

	ShareItemClickListener3(TitleBarView owner, boolean isProductNumberValid, String fileLocalPath) {
		this.owner = owner;
		this.isProductNumberValid = isProductNumberValid;
		this.fileLocalPath = fileLocalPath;
	}

	@Override
	public void onClick(View v) {
		owner.onShareItemClick3(isProductNumberValid, fileLocalPath, v);
	}
}
