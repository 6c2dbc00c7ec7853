/*
 * Opens the scan screen from the main top bar, first saving buried point record 1021 through
 * CommonBusinessRequest.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonBusinessRequest;

import org.json.JSONException;

class MainTopBarScanClickListener implements View.OnClickListener {
	final MainTopBarView owner;

	MainTopBarScanClickListener(MainTopBarView act) {
		owner = act;
	}

	public void onClick(View v) {
		// A JSONException while saving the record is printed and ignored, so the scan screen still
		// opens.
		try {
			new CommonBusinessRequest(BaseActivity.baseAct).saveBuriedPointRecord(1021,"","",AppCommonHelper.getGuideStepDescription(1021));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent i = new Intent(ActivityClassNames.scanAction);
		// Tells the scan screen it was opened from the main screen and which hint to show.
		i.putExtra("IsMainActicity", true);
		i.putExtra("ScanHint","请扫描 商品条形码/商品编号/单据编号");
		owner.activity.startActivity(i);
	}
}
