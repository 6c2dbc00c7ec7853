/*
 * Shows a read-only tip page: launchActivity packs three tip strings and a title into the intent,
 * and onCreate reads them back under the same keys into three text views and the title bar.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

public class TipActivity extends BaseActivity {

    /**
     * 打开tip页面
     */
    public static void launchActivity(Activity activity, String firstTip, String secondTip,String thridTip,String title) {
        // The keys written here must match the ones read in onCreate; the third tip goes under
        // "thirdTip" even though the parameter is spelled differently.
        Intent intent = new Intent(activity, TipActivity.class);
        intent.putExtra("firstTip", firstTip);
        intent.putExtra("secondTip", secondTip);
        intent.putExtra("thirdTip", thridTip);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);


        // A missing extra comes back as null, which leaves the matching view empty.
        String firstTip = getIntent().getStringExtra("firstTip");
        ((TextView) findViewById(R.id.tv_first_tip)).setText(firstTip);
        String secondTip = getIntent().getStringExtra("secondTip");
        ((TextView) findViewById(R.id.tv_second_tip)).setText(secondTip);
        String thirdTip = getIntent().getStringExtra("thirdTip");
        ((TextView) findViewById(R.id.tv_thrid_tip)).setText(thirdTip);
        String title = getIntent().getStringExtra("title");
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle(title);
    }

}
