package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the influence share items: hands over to TitleBarView.onInfluenceShareClick.
 */
class InfluenceShareClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final String title;
	final String text;
	final String imageUrl;
	final String url;

	InfluenceShareClickListener(TitleBarView owner, String title, String text, String imageUrl, String url) {
		this.owner = owner;
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		owner.onInfluenceShareClick(title, text, imageUrl, url, v);
	}
}
