/*
 * Lists the two table-card templates and opens TCardActivity for the one tapped, passing "1" or
 * "2" as the "type" extra, which sets its title and the card it queries. In compatibility mode it
 * shows a toast and finishes instead.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class TCardListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tai_card_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("台卡");

        // 离线模式不允许进入页面
        if(!BusiUtil.isOnlinePattern()){
            AndroidUtil.showToastMessage(this,"兼容模式不支持该功能", Toast.LENGTH_SHORT);
            // finish() does not return, so the click listeners below are still attached while the
            // activity closes.
            finish();
        }

        findViewById(R.id.modle1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemplateOne(v);
            }
        });

        findViewById(R.id.modle2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemplateTwo(v);
            }
        });
    }

    /**
     * The "type" values here must match what TCardActivity compares against: "1" picks template 1,
     * any other value template 2.
     */
    final void openTemplateOne(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TCardActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    final void openTemplateTwo(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TCardActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }
}
