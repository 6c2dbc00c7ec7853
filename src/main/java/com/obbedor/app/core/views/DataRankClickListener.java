package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the date sort item: hands over to SelectRank.onDataRankClick.
 */
class DataRankClickListener implements View.OnClickListener {
	final SelectRank owner;

	DataRankClickListener(SelectRank owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onDataRankClick(v);
	}
}
