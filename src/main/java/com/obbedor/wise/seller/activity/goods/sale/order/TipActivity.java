/*
 * Shows up to three tip texts under a title on a simple screen. launchActivity puts the texts and
 * the title into the Intent under fixed keys, and onCreate reads them back with the same keys, so
 * the two methods must keep those keys in step.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class TipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        // A missing extra gives null, which is passed to the text view or title bar unchanged.
        Intent intent = getIntent();
        String firstTip = intent.getStringExtra("firstTip");
        TextView tv1 = findViewById(R.id.tv_first_tip);
        tv1.setText(firstTip);
        String secondTip = intent.getStringExtra("secondTip");
        TextView tv2 = findViewById(R.id.tv_second_tip);
        tv2.setText(secondTip);
        String thirdTip = intent.getStringExtra("thirdTip");
        TextView tv3 = findViewById(R.id.tv_thrid_tip);
        tv3.setText(thirdTip);
        String title = intent.getStringExtra("title");
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle(title);
    }

    /**
     * Each argument is stored under a key that onCreate reads back, and the screen is started from
     * the given activity.
     */
    public static void launchActivity(Activity activity, String firstTip,String secondTip,String thirdTip,String title){
        Intent intent = new Intent(activity, TipActivity.class);
        intent.putExtra("firstTip",firstTip);
        intent.putExtra("secondTip",secondTip);
        intent.putExtra("thirdTip",thirdTip);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }
}
