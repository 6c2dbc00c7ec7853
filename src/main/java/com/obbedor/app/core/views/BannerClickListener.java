/*
 * Handles a tap on one banner entry. It first reports the click to the server through
 * SystemConfigRequest, then opens the activity detail screen by intent action, passing the
 * banner's activity id at position and the given URL. A JSONException from the report is only
 * printed, so the detail screen still opens.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.request.SystemConfigRequest;

import org.json.JSONException;

class BannerClickListener implements View.OnClickListener{

	final BannerView banner;
	final String adId;
	final int position;
	final String activityUrl;
	BannerClickListener(BannerView banner, String adId, int position, String activityUrl){
		this.banner = banner;
		this.adId = adId;
		this.position = position;
		this.activityUrl = activityUrl;
	}
	@Override
	public void onClick(View v) {
		// The version name and the request both use the static BaseActivity.baseAct, not the
		// banner's own context.
		String version = AndroidUtil.getVersionName((Context) BaseActivity.baseAct);
		SystemConfigRequest scNetRequest = new SystemConfigRequest(BaseActivity.baseAct);
		try {
			scNetRequest.recordRecommendAppClick(version, adId, "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Intent i = new Intent();
		i.setAction(ActivityClassNames.activityDetailActivity);
		i.putExtra("ActivityId",banner.activityIds[position]);
		i.putExtra("ActivityUrl", activityUrl);
		// false under suffix plus the activity id keeps the new corner off for this
		// activity later. position must be a valid index into activityIds.
		AppCommonHelper.setPrefBoolean(banner.context, BannerView.suffix + banner.activityIds[position], false);
		// The stored preference and the visible corner are both turned off before the detail
		// screen starts, so the banner no longer shows the corner when the user returns.
		banner.setNewCorner(false);
		banner.context.startActivity(i);
	}

}
