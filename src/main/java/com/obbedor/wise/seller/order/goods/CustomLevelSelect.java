/*
 * Lets the user pick a customer level and return it to the calling screen. The incoming "Id" extra
 * marks the current choice: "" for all, "0" for ordinary, and "1" to "3" for the three levels. A
 * tap sends back that option's Id and display name with result code 814 and closes the screen.
 * When an "add" extra is present, the "all" option is hidden and a tip is shown.
 */
package com.obbedor.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class CustomLevelSelect extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    private String selectedId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_level_select);
        initView();
    }

    private void initView() {
        // A missing extra gives null, which matches none of the literal comparisons below, so no
        // check mark is shown.
        selectedId = this.getIntent().getStringExtra("Id");
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("选择客户等级");
        findViewById(R.id.none_audit).setOnClickListener(this);
        findViewById(R.id.already_audit).setOnClickListener(this);
        findViewById(R.id.all_audit).setOnClickListener(this);
        findViewById(R.id.ll_partToSale).setOnClickListener(this);
        findViewById(R.id.ll_allToSale).setOnClickListener(this);

        // Only the presence of the extra is checked; its value is ignored.
        if (getIntent().hasExtra("add")) {
            findViewById(R.id.all_audit).setVisibility(View.GONE);
            findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        }

        if ("".equals(selectedId)) {
            findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
        } else if ("0".equals(selectedId)) {
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        } else if ("1".equals(selectedId)) {
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
        } else if ("2".equals(selectedId)) {
            findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
        } else if ("3".equals(selectedId)) {
            findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the five views registered in initView call this listener, so every click reaches
        // one of the cases and the Intent always carries both an Id and a Name.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.none_audit:
                i.putExtra("Id", "0");
                i.putExtra("Name", "普通客户");
                break;
            case R.id.already_audit:
                i.putExtra("Id", "1");
                i.putExtra("Name", "一级客户");
                break;
            case R.id.ll_partToSale:
                i.putExtra("Id", "2");
                i.putExtra("Name", "二级客户");
                break;
            case R.id.ll_allToSale:
                i.putExtra("Id", "3");
                i.putExtra("Name", "三级客户");
                break;
            case R.id.all_audit:
                i.putExtra("Id", "");
                i.putExtra("Name", "全部");
                break;
        }

        // The caller tells this result apart by code 814 and reads the "Id" and "Name" extras.
        this.setResult(814, i);
        finish();
    }
}
