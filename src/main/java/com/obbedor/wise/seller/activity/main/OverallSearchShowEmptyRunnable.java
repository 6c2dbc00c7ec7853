/*
 * Makes the search screen's no-history placeholder visible; OverallSearchShowInputRunnable posts
 * it 200 ms after asking for the keyboard.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.wise.seller.R;

class OverallSearchShowEmptyRunnable implements Runnable {
	final OverallSearchShowInputRunnable owner;

	OverallSearchShowEmptyRunnable(OverallSearchShowInputRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.findViewById(R.id.ll_history_no_data).setVisibility(
				View.VISIBLE);
	}
}
