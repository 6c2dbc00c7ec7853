/*
 * Shows one announcement. onCreate reads the newsType title and the newsId from the intent, then
 * asks TenementBusiness to load that announcement and, unless IsFirstNotice is set, to mark it
 * read for the current user. Replies come back through handle. A successful query reply is
 * rendered by initForm into the title, publisher, date and HTML content views. A failed reply
 * shows the server message in a dialog. initViews must run before query and readmark because both
 * send the newsId it stores.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity {

    /**
     * Reassigned in initViews, query and readmark, so each request goes through a fresh
     * TenementBusiness bound to this activity.
     */
    TenementBusiness business = null;
    /**
     * Replaced in initViews by the newsId intent extra, which is null when the extra is absent.
     */
    String newsId = "";

    /**
     * Holds the last row rendered by initForm and is written nowhere else.
     */
    JSONObject announcement = null;
    private String tag = "AnnouncementAddActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.announcement_detail);
        initViews();

        // The query and the read mark are sent back to back. Their replies are told apart in
        // handle by action name.
        query();
        readmark();
    }

    private void initViews() {
        business = new TenementBusiness(this);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        String newsType=this.getIntent().getStringExtra("newsType");
        titleBar.setTitle(newsType);
        // The back listener is attached only when the logged-in user id is empty; otherwise this
        // method sets no listener on the title bar.
        if(StringUtil.isStringEmpty(UserLoginInfo.getInstances().getUserId())){
            titleBar.setBtnLeftOnClickListener(v -> onBackClicked(v));
        }
        newsId = this.getIntent().getStringExtra("newsId");
    }

    private void onBackClicked(View v) {
        this.finish();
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
            // When launched with IsFirstNotice true, no mark request is sent at all.
            if(Boolean.valueOf(getIntent().getBooleanExtra("IsFirstNotice", false))){
                return;
            }
            business = new TenementBusiness(this);
            String userid= UserLoginInfo.getInstances().getUserId();
            // The mark request pairs the announcement id with the current user's id.
            business.markAnnouncementById(newsId, userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the keys Title, PubPerson, PubDate and Content. A missing key throws at that point, so
     * later fields stay unset and handle's catch logs the error.
     */
    public void initForm(JSONObject row) throws JSONException {
        announcement = row;
        ((TextView) this.findViewById(R.id.title)).setText(row.getString("Title"));
        ((TextView) this.findViewById(R.id.pubPerson)).setText(row.getString("PubPerson"));
        ((TextView) this.findViewById(R.id.pubDate)).setText(row.getString("PubDate"));
        //详细内容
        WebView webView = (WebView) this.findViewById(R.id.content);
        String html = row.getString("Content");
        // The content is HTML, so it goes into a WebView rather than a TextView.
        AndroidUtil.loadTransparentHtml(webView,html);
    }

    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData dataObj = (BusinessData) obj;
                if (dataObj.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only the query reply is rendered. A successful mark reply passes through
                    // without effect.
                    if (TenementBusiness.ACT_QueryAnnouncementById.equals(dataObj.getActionName())) {
                        initForm(dataObj.getData().getJSONObject("Data"));
                    }

                } else {
                    // Any unsuccessful reply, whether to the query or the mark, is shown as a
                    // dialog with the server's message.
                    sendMessageToActivity(dataObj.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
