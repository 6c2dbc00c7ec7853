/*
 * On click, closes the LineUpDialog by dismissing it first and then calling its restoreLayout.
 */
package com.obbedor.app.core.views;

import android.view.View;

class DismissClickListener implements View.OnClickListener{

	final LineUpDialog dlg;
	
	DismissClickListener(LineUpDialog lineUpDialog){
		this.dlg = lineUpDialog;
	}
	@Override
	public void onClick(View v) {
		dlg.dismiss();
		dlg.restoreLayout();
	}

}
