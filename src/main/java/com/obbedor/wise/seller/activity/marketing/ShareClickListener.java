/*
 * On click, gives the title bar a new AlertHandler of the InfluenceActivity and opens its share
 * popup with the share data held by the ShareButtonRunnable.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.view.View;

 class ShareClickListener implements View.OnClickListener {
	 final private ShareButtonRunnable parent;

	 ShareClickListener(ShareButtonRunnable parent) {
		 this.parent = parent;
	 }

	 @Override
	 public void onClick(View v) {
		 InfluenceActivity.AlertHandler handler = parent.impl.activity.new AlertHandler();
		 parent.impl.activity.titleBar.setShareHandler(handler);
		 parent.impl.activity.titleBar.showSharePopUpWindowForInfluence(
				 parent.shareTitle, parent.shareText, parent.shareImageUrl, parent.shareUrl);
	 }
 }
