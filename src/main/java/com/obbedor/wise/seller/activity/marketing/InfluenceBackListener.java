/*
 * Click listener that forwards taps to goBack on the InfluenceActivity it was built with.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.view.View;

class InfluenceBackListener implements View.OnClickListener {
	final private InfluenceActivity activity;

	InfluenceBackListener(InfluenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}

}
