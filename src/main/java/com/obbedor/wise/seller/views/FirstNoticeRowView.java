/*
 * Shows one notice row with a title, a date and a marker for new notices. When given a non-empty
 * news id, a tap on the row launches the announcement detail screen through an intent action.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;

public class FirstNoticeRowView extends LinearLayout {
    Context context = null;

    /**
     * Only the two-argument constructor inflates first_notice_row_view, and the child views that
     * setValue looks up come from that layout.
     */
    public FirstNoticeRowView(Context context) {
        super(context);

        this.context = context;
    }

    public FirstNoticeRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater
                .from(context)
                .inflate(
                        R.layout.first_notice_row_view,
                        this, true);
    }

    public void setValue(String title, String date,boolean isNew,final String newsId){
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        TextView txtDate = (TextView)findViewById(R.id.txtDate);
        txtTitle.setText(title);
        txtDate.setText(date);
        // INVISIBLE keeps the marker's space, so the row layout does not shift between new and
        // read notices.
        if(isNew)
            (findViewById(R.id.btnIsNew)).setVisibility(View.VISIBLE);
        else
            (findViewById(R.id.btnIsNew)).setVisibility(View.INVISIBLE);
        // With an empty newsId no listener is registered. A listener set by an earlier call stays
        // active.
        if(StringUtil.isStringNotEmpty(newsId)){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAnnouncementDetail(newsId,view);
                }
            });
        }
    }

    /**
     * 打开通知详情
     */
    final void openAnnouncementDetail(String newsId,View view) {
        // The target screen is chosen by action only. It receives the news id, an IsFirstNotice
        // flag set to true and a fixed "通知公告" type label.
        Intent intent = new Intent();
        intent.setAction(WiseActions.AnnouncementDetail_Action);
        intent.putExtra("newsId",newsId);
        intent.putExtra("IsFirstNotice",true);
        intent.putExtra("newsType","通知公告");
        context.startActivity(intent);
    }
}
