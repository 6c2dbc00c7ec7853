package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the price sort item: hands over to SelectRank.onPriceRankClick.
 */
class PriceRankClickListener implements View.OnClickListener {
	final SelectRank owner;

	PriceRankClickListener(SelectRank owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onPriceRankClick(v);
	}
}
