/*
 * Holds a share title, text, image URL and link, and when run puts a share button in the
 * InfluenceActivity title bar whose click listener reads those fields back.
 */
package com.obbedor.wise.seller.activity.marketing;

import com.obbedor.wise.seller.R;

class ShareButtonRunnable implements Runnable {
	final InfluenceActivity.SysClientJsImpl impl;
	final String shareTitle;
	final String shareText;
	final String shareImageUrl;
	final String shareUrl;

	ShareButtonRunnable(InfluenceActivity.SysClientJsImpl impl, String shareTitle,
			String shareText, String shareImageUrl, String shareUrl) {
		this.impl = impl;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.shareImageUrl = shareImageUrl;
		this.shareUrl = shareUrl;
	}

	@Override
	public void run() {
		// Edits a title bar view, so this runs on the UI thread.
		impl.activity.titleBar.setBtnRightFirst(
				R.drawable.title_share_btn,
				new ShareClickListener(this),
				"微信分享");
	}
}
