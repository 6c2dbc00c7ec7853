/*
 * Shows the marketing menu screen: it inflates a fixed layout and sets the title bar text, with no
 * data loading or state.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.os.Bundle;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class OrderPromotionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_promotion);
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.setTitle("营销");
    }

}
