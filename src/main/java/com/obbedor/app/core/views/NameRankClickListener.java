package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the name sort item: hands over to SelectRank.onNameRankClick.
 */
class NameRankClickListener implements View.OnClickListener {
	final SelectRank owner;

	NameRankClickListener(SelectRank owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onNameRankClick(v);
	}
}
