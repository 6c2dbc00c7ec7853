/*
 * Shows one announcement picked by the newsId extra. onCreate requests its details and, unless
 * IsFirstNotice is set, marks it read for the current user. The details arrive later in handle,
 * which passes them to initForm to fill the title, publisher, date and HTML content. Each request
 * builds a new TenementBusiness and replaces the business field.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.TenementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity{
	@SuppressWarnings("unused")
	private String logTag = "AnnouncementAddActivity";
	TenementBusiness business = null;

	String newsId = "";

	JSONObject announcement = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_detail);
		initViews();
		query();
		readmark();
	}

	private void initViews() {
		business = new TenementBusiness(this);
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle(getIntent().getStringExtra("newsType"));
		// The back button gets a finish listener only when no user id is set; otherwise no
		// listener is set here.
		if(StringUtil.isStringEmpty(UserLoginInfo.getInstances().getUserId())){
			titleBar.setBtnLeftOnClickListener(view -> finish());
		}

		newsId = getIntent().getStringExtra("newsId");
	}

	public void query() {
		try {
			business = new TenementBusiness(this);
			business.queryAnnouncementById(newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void readmark() {
		try {
			// IsFirstNotice defaults to false, so a missing extra lets the announcement be marked
			// read.
			Boolean IsFirstNotice= getIntent().getBooleanExtra("IsFirstNotice", false);
			
			if(IsFirstNotice){
				//首次提示时不标记已读
			}else{
				business = new TenementBusiness(this);
				String userId = UserLoginInfo.getInstances().getUserId();
				business.markAnnouncementById(newsId, userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs Title, PubPerson, PubDate and Content. A missing key throws before the later fields
	 * are filled, and the content is loaded as HTML into the WebView.
	 */
	public void initForm(JSONObject announcement) throws JSONException {
		this.announcement = announcement;
		((TextView) findViewById(R.id.title)).setText(announcement
				.getString("Title"));
		((TextView) findViewById(R.id.pubPerson)).setText(announcement
				.getString("PubPerson"));
		((TextView) findViewById(R.id.pubDate)).setText(announcement
				.getString("PubDate"));
		AndroidUtil.loadTransparentHtml((WebView) findViewById(R.id.content),
				announcement.getString("Content"));
	}
	
	@Override
	public void handle(Object data, MessageType messageType) {
		JSONObject json = null;
		try {
			if (data instanceof BusinessData) {
				BusinessData bData = (BusinessData) data;
				json = bData.getData();
				// Only the query-by-id answer fills the form; other successful answers are
				// ignored.
				if (json.getBoolean(BusinessData.RP_IsSuccess)) {
					if (TenementBusiness.ACT_QueryAnnouncementById.equals(bData
							.getActionName())) {
						initForm(bData.getData().getJSONObject("Data"));
					}
				} else {
					// Any failed request, whether the query or the read mark, shows the server
					// message in a dialog.
					sendMessageToActivity(
							bData.getData().getString(BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
