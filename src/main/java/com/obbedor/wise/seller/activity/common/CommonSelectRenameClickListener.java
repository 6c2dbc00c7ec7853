/*
 * Click handler that clears the select activity's add-mode flag and then opens its edit dialog, so
 * that dialog opens outside add mode.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectRenameClickListener implements View.OnClickListener{

	final CommonSelectActivity activity;

	CommonSelectRenameClickListener(CommonSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isAddMode = false;
		activity.showEditDialog();
	}
}
