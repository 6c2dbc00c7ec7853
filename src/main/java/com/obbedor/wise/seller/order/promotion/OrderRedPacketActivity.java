/*
 * Shows the order red-packet screen, whose single button opens the rule screen for a result; when
 * that screen returns result code 11 for request 12, this screen finishes as well.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class OrderRedPacketActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_red_packet);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("订单红包");

        findViewById(R.id.btn).setOnClickListener(this::openRuleActivity);
    }

    final void openRuleActivity(View v) {
        Intent i = new Intent();
        i.setClass(this, OrderRedPacketRuleActyivity.class);
        startActivityForResult(i, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves this screen open and goes only to the base
        // class.
        if (requestCode == 12 && resultCode == 11) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
