/*
 * Shows up to five notice rows from the top-news query. onCreate binds five fixed row views and
 * five divider views, then asks TenementBusiness for the news. The reply comes back through
 * handle, which fills the rows in array order and hides each row and divider past the number of
 * items received. A reply marked as failed is passed on as a dialog message.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.TenementBusiness;
import com.obbedor.wise.seller.views.FirstNoticeRowView;

import org.json.JSONArray;
import org.json.JSONException;

public class FirstNoticeActivity extends BaseActivity {

	private String tag = "FirstNoticeActivity";
	
	TenementBusiness tenementBusiness = null;
	
	public String isFromReadDetailPage = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_notice);
		initViews();
		query();
	}

	/**
	 * Sized to match the five rows and five dividers bound in initViews; handle indexes both
	 * arrays with the same i, so row i and divider i always hide together.
	 */
	private FirstNoticeRowView[] noticeRows = new FirstNoticeRowView[5];
	private View[] noticeLines = new View[5];
	private void initViews()
	{
		// Created here, before query runs in onCreate, because query calls it straight away.
		tenementBusiness = new TenementBusiness(this);
		
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("通知公告");
		
		noticeRows[0] = (FirstNoticeRowView)findViewById(R.id.fnRow1);
		noticeRows[1] = (FirstNoticeRowView)findViewById(R.id.fnRow2);
		noticeRows[2] = (FirstNoticeRowView)findViewById(R.id.fnRow3);
		noticeRows[3] = (FirstNoticeRowView)findViewById(R.id.fnRow4);
		noticeRows[4] = (FirstNoticeRowView)findViewById(R.id.fnRow5);
		
		noticeLines[0] = findViewById(R.id.line1);
		noticeLines[1] = findViewById(R.id.line2);
		noticeLines[2] = findViewById(R.id.line3);
		noticeLines[3] = findViewById(R.id.line4);
		noticeLines[4] = findViewById(R.id.line5);
	}
	
	public void query(){
		try {	
			tenementBusiness.queryTopNews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object result, MessageType messageType) {
		try {
			if(result instanceof BusinessData){
				BusinessData data = (BusinessData)result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// Successful replies for any other action fall through without touching the
					// rows.
					if(TenementBusiness.ACT_QueryTopNews.equals(data.getActionName()))
					{
						JSONArray arr = data.getData().getJSONArray(BusinessData.PARAM_DATA);
						int count = 5;
						int i;
						// i outlives the loop on purpose: with 3 items it ends at 3, and with 7
						// items the break leaves it at 5, so the next loop knows where to start
						// hiding.
						for (i = 0; i<arr.length(); i++) {
							if(i < count)
							{
								String strNotice = arr.getJSONObject(i).getString("Title");
								String date = arr.getJSONObject(i).getString("StrPubDate");
								boolean isNew = arr.getJSONObject(i).getBoolean("IsNew");
								String newsId = arr.getJSONObject(i).getString("NewsId");
								noticeRows[i].setValue(strNotice,date,isNew,newsId);
							}else{
								break;
							}
						}
						// Continues from the first unfilled index: 3 items hide rows and dividers
						// 3 and 4, and 5 or more items hide nothing.
						for(;i<5;i++)
						{
							noticeRows[i].setVisibility(View.GONE);
							noticeLines[i].setVisibility(View.GONE);
						}
					}
				}else{
					// The server's message text is shown in a dialog, whatever action failed.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
