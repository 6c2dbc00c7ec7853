/*
 * Renders one notice row on the home screen: title, date and a new badge. When given a notice id,
 * a tap opens the announcement detail screen. setValue fills the inflated first_notice_row_view
 * and registers the click handler. That handler builds an implicit intent for
 * WiseActions.AnnouncementDetail_Action and starts it from the stored context.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;

/**
 * @Description:首页中的通知公告行
 */
public class FirstNoticeRowView extends LinearLayout{
	Context context=null;
	public FirstNoticeRowView(Context context) {
		super(context);
		this.context=context;
	}

	public FirstNoticeRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Only this constructor inflates the row layout that setValue looks up.
		LayoutInflater.from(context).inflate(R.layout.first_notice_row_view, this, true);
	}
	public void setValue( String notice_title, String notice_createDate, boolean isNew,final String  notice_guid ) {
		((TextView) findViewById(R.id.txtTitle)).setText(notice_title);
		((TextView) findViewById(R.id.txtDate)).setText(notice_createDate);
		if(isNew ){
			View isNewLable = findViewById(R.id.btnIsNew);
			isNewLable.setVisibility(View.VISIBLE);
		}else{
			View isNewLable = findViewById(R.id.btnIsNew);
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without it line
			// up.
			isNewLable.setVisibility(View.INVISIBLE);
		}

		// With an empty id no listener is set, but a listener from an earlier call stays in place.
		if (StringUtil.isStringNotEmpty(notice_guid)){
			this.setOnClickListener((v) -> {
				openAnnouncementDetail( notice_guid ,v);
			});
		}
	}
	private void openAnnouncementDetail(String notice_guid,View v){
		Intent intent = new Intent();
		intent.setAction(WiseActions.AnnouncementDetail_Action);
		// The detail screen receives the notice id, a first-notice flag set to true and a fixed
		// newsType label.
		intent.putExtra("newsId", notice_guid);
		intent.putExtra("IsFirstNotice", true);
		intent.putExtra("newsType", "通知公告");
		context.startActivity(intent);
	}
}
