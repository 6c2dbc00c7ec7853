package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the quantity sort item: hands over to SelectRank.onNumRankClick.
 */
class NumRankClickListener implements View.OnClickListener {
	final SelectRank owner;

	NumRankClickListener(SelectRank owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onNumRankClick(v);
	}
}
