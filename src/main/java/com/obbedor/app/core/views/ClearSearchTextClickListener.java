package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the title bar's clear-search button: hands over to TitleBarView.clearSearchText.
 */
class ClearSearchTextClickListener implements View.OnClickListener {
	final TitleBarView owner;

	ClearSearchTextClickListener(TitleBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearSearchText(v);
	}
}
