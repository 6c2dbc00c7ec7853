/*
 * Lists up to five top notices. initViews binds five fixed row views and their separator lines,
 * and query asks TenementBusiness for the top news. handle fills rows in response order, hides the
 * unused rows and lines, and toggles between the data and empty areas. A failed reply is shown as
 * a dialog with the server message.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.views.FirstNoticeRowView;

import org.json.JSONArray;
import org.json.JSONException;

public class FirstNoticeActivity extends BaseActivity {

    public  String isFromReadDetailPage = "0";
    TenementBusiness business = null;
    private String tag = "FirstNoticeActivity";
    /**
     * Both arrays have a fixed size of five to match the five row and line ids. Row i always pairs
     * with line i.
     */
    private FirstNoticeRowView[] rowViews = new FirstNoticeRowView[5];
    private View[] lineViews = new View[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.first_notice);
        initViews();

        query();
    }

    private void initViews() {
        // Created before query runs in onCreate, so query's call on it always has an instance.
        business = new TenementBusiness(this);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("通知公告");

        rowViews[0] = (FirstNoticeRowView) findViewById(R.id.fnRow1);
        rowViews[1] = (FirstNoticeRowView) findViewById(R.id.fnRow2);
        rowViews[2] = (FirstNoticeRowView) findViewById(R.id.fnRow3);
        rowViews[3] = (FirstNoticeRowView) findViewById(R.id.fnRow4);
        rowViews[4] = (FirstNoticeRowView) findViewById(R.id.fnRow5);

        lineViews[0] = findViewById(R.id.line1);
        lineViews[1] = findViewById(R.id.line2);
        lineViews[2] = findViewById(R.id.line3);
        lineViews[3] = findViewById(R.id.line4);
        lineViews[4] = findViewById(R.id.line5);
    }

    public void query() {
        try {
            business.queryTopNews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData dataObj = (BusinessData) obj;
                if (dataObj.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (TenementBusiness.ACT_QueryTopNews.equals(dataObj.getActionName())) {
                        JSONArray topList = dataObj.getData().getJSONArray(BusinessData.PARAM_DATA);

                        int i = 0;
                        while (i < topList.length() && i < 5) {
                            // Each entry needs Title, StrPubDate, IsNew and NewsId. A missing key
                            // throws mid-fill and skips the hiding and toggling below.
                            String title = topList.getJSONObject(i).getString("Title");
                            String pubDate = topList.getJSONObject(i).getString("StrPubDate");
                            boolean isNew = topList.getJSONObject(i).getBoolean("IsNew");
                            String newsId = topList.getJSONObject(i).getString("NewsId");
                            // The newsId is handed to the row itself, so the row can open the
                            // notice later.
                            rowViews[i].setValue(title, pubDate, isNew, newsId);
                            i++;
                        }

                        // Continues from where the fill loop stopped, so only rows with no entry
                        // are hidden.
                        while (i < 5) {
                            rowViews[i].setVisibility(View.GONE);
                            lineViews[i].setVisibility(View.GONE);
                            i++;
                        }

                        // With an empty list, all five rows are hidden and only the no-data area
                        // shows.
                        if (topList.length() > 0) {
                            findViewById(R.id.llData).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoData).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.llData).setVisibility(View.GONE);
                            findViewById(R.id.llNoData).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    sendMessageToActivity(dataObj.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
