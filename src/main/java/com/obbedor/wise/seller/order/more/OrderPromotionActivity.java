/*
 * Shows the marketing menu screen by inflating its layout and setting the title bar to "营销"
 * (Marketing).
 */
package com.obbedor.wise.seller.order.more;

import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class OrderPromotionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_promotion);
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title);
        title.setTitle("营销");
    }

}
