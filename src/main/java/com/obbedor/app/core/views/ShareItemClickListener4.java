/*
 * Click handler that carries a product-number flag and a local file path, both fixed at
 * construction, and passes them with the clicked view to the title bar's onShareItemClick4.
 */
package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the first share button: hands over to TitleBarView.onShareItemClick4.
 */
class ShareItemClickListener4 implements View.OnClickListener {
	final TitleBarView owner;
	final boolean isProductNumberValid;
	final String fileLocalPath;

	ShareItemClickListener4(TitleBarView owner, boolean isProductNumberValid, String fileLocalPath) {
		this.owner = owner;
		this.isProductNumberValid = isProductNumberValid;
		this.fileLocalPath = fileLocalPath;
	}

	@Override
	public void onClick(View v) {
		owner.onShareItemClick4(isProductNumberValid, fileLocalPath, v);
	}
}
