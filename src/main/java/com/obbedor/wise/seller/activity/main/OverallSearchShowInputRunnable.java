/*
 * Asks the input method to show the keyboard for the search field, then schedules the no-history
 * placeholder.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.obbedor.wise.seller.R;

class OverallSearchShowInputRunnable implements Runnable {
	final OverallSearchActivity activity;

	OverallSearchShowInputRunnable(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 显示软键盘
		InputMethodManager inputManager =
				(InputMethodManager) activity.searchKeyInput
						.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(activity.searchKeyInput, 0);

		// Posting through a view runs the follow-up on the UI thread 200 ms later, so the
		// placeholder appears after the keyboard request.
		activity.findViewById(R.id.ll_history_no_data).postDelayed(
				new OverallSearchShowEmptyRunnable(this), 200);
	}
}
