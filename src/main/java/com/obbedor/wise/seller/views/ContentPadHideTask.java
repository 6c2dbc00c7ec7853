/*
 * Hides the owning pad's inflated content view; ContentPadView.hideView posts it to the UI thread.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

class ContentPadHideTask implements Runnable{
	final ContentPadView owner;

	ContentPadHideTask(ContentPadView act) {
		owner = act;
	}

	public void run() {
		owner.contentView.setVisibility(View.GONE);
	}
}
