/*
 * Handles the top bar's search tap in two steps: it first records a tracking event with code 1020
 * through CommonBusinessRequest, then opens the screen registered for the overall search action.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonBusinessRequest;

import org.json.JSONException;

class MainTopBarSearchClickListener implements View.OnClickListener {
	final MainTopBarView owner;

	MainTopBarSearchClickListener(MainTopBarView act) {
		owner = act;
	}

	public void onClick(View v) {
		// The tracking call's JSONException is only logged, so the search page still opens.
		try {
			new CommonBusinessRequest(BaseActivity.baseAct).saveBuriedPointRecord(1020,"","",AppCommonHelper.getGuideStepDescription(1020));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The Intent names only an action, so the system resolves which activity answers it; it
		// starts from the owning view's activity.
		Intent i = new Intent();
		i.setAction(ActivityClassNames.overallSearchActivity);
		owner.activity.startActivity(i);
	}
}
