/*
 * Runnable that makes the account screen's content pad view visible, meant to be posted so the
 * change happens when the runnable runs.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class ShowViewRunnable implements Runnable {

	final AccountInfoActivity activity;

	ShowViewRunnable(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		activity.contentPadView.setVisibility(View.VISIBLE);
	}

}
