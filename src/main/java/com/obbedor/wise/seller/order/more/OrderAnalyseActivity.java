/*
 * Shows the reports menu screen by inflating its layout and setting the title bar to "报表"
 * (Reports).
 */
package com.obbedor.wise.seller.order.more;

import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class OrderAnalyseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_analyse);
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title);
        title.setTitle("报表");
    }
}
