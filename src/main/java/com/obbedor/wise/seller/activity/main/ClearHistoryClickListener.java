/*
 * Dialog button handler that deletes the saved search history for the current static
 * OverallSearchActivity.selectType through overallSearchBusiness. A JSONException is printed and
 * otherwise ignored.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

import org.json.JSONException;

class ClearHistoryClickListener implements DialogInterface.OnClickListener {
	final OverallSearchActivity activity;

	ClearHistoryClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.overallSearchBusiness.deleteSearchHistory(OverallSearchActivity.selectType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
