/*
 * Loading and saving both go through FinanacialManagementBusiness, and the replies come back to
 * handle, which tells them apart by action name: a detail reply fills the two fields, a save reply
 * shows the server message and closes the screen, and a failed reply of any kind shows its message
 * in a dialog.
 */
package com.obbedor.wise.seller.order.promotion;

import android.os.Bundle;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告新增、编辑与详情: opened from NoticeOrderListActivity. Without the "Id" extra it adds a notice;
 * with it the notice is loaded (FinanacialManagementBusiness.queryNoticeDetail), read-only when
 * "IsShowDetail" is set, else editable. 保存 sends FinanacialManagementBusiness.saveNotice.
 */
public class NoticeAddActivity extends BaseActivity {
    private FinanacialManagementBusiness business;
    /**
     * Stays empty unless the launch intent has an Id extra; an empty id picks the add title and
     * skips the detail load.
     */
    private String noticeId = "";
    private EditText titleText;
    private EditText contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_add);
        business = new FinanacialManagementBusiness(this);
        titleText = (EditText) findViewById(R.id.notice_title);
        contentText = (EditText) findViewById(R.id.notice_content);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (getIntent().hasExtra("Id")) noticeId = getIntent().getStringExtra("Id");
        boolean showDetail = getIntent().getBooleanExtra("IsShowDetail", false);
        // No id gives 新增公告, an id with IsShowDetail gives 公告详情, and an id without it gives 编辑公告;
        // IsShowDetail without an id still shows 新增公告 but disables the fields.
        titleBar.setTitle(noticeId.length() == 0 ? "新增公告" : showDetail ? "公告详情" : "编辑公告");
        if (showDetail) {
            titleText.setEnabled(false);
            contentText.setEnabled(false);
        } else {
            // Read-only mode gets no save button, so save runs only in add or edit mode.
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> save(), "保存");
        }
        if (noticeId.length() > 0) {
            try {
                business.queryNoticeDetail(noticeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void save() {
        // Only the title is checked, and only after trimming; empty content is allowed, and the
        // title is sent untrimmed.
        if (titleText.getText().toString().trim().length() == 0) {
            AndroidUtil.showToastMessage(this, "请输入公告标题", 0);
            return;
        }
        try {
            business.saveNotice(noticeId, titleText.getText().toString(), contentText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object responseObj, MessageType msgType) {
        try {
            if (!(responseObj instanceof BusinessData)) return;
            BusinessData data = (BusinessData) responseObj;
            // A failure reply is handled before the action is checked, so a server error touches
            // neither the fields nor finish.
            if (!data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            } else if (FinanacialManagementBusiness.ACT_QueryNoticeDetail.equals(data.getActionName())) {
                JSONObject notice = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                // optString gives an empty string for a missing key, so a partial reply clears
                // that field rather than throwing.
                titleText.setText(notice.optString("NoticeTitle"));
                contentText.setText(notice.optString("NoticeContent"));
            } else if (FinanacialManagementBusiness.ACT_SaveNotice.equals(data.getActionName())) {
                AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 0);
                // The screen closes only after the server confirms the save.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
