/*
 * Opens the announcement detail screen for one notice when its row is tapped, passing the notice
 * id, a first-notice flag and the news type, started from the owning row's context.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class FirstNoticeClickListener implements View.OnClickListener {
	final String	id;

	final FirstNoticeRowView owner;
	
	FirstNoticeClickListener(FirstNoticeRowView act,String id) {
		owner = act;
		this.id = id;
	}

	public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(ActivityClassNames.announcementDetailActivity);
			intent.putExtra("newsId", id);
			intent.putExtra("IsFirstNotice", true);
			intent.putExtra("newsType", "通知公告");
			owner.context.startActivity(intent);
	}
}
