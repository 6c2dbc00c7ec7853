/*
 * Click handler for a back control that ends the host activity through finishWithResult rather
 * than a plain finish.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectBackClickListener implements View.OnClickListener{

	final CommonSelectActivity activity;

	CommonSelectBackClickListener(CommonSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}

}
