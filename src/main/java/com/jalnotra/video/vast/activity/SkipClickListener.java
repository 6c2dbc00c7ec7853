package com.jalnotra.video.vast.activity;

import android.view.View;

/**
 * The skip/close box: once skipping is allowed, a click ends the current video as if it had played out (the next
 * model plays, or the last one parks at its end); once closing, switchPlay closes the activity.
 */
class SkipClickListener implements View.OnClickListener {
	private final VASTAdActivity activity;

	SkipClickListener(VASTAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.skipAllowed)
			return;
		activity.stopQuartileTimer();
		activity.switchPlay(true);
	}
}
