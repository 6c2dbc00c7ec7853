/*
 * Lets the user pick a serial number state filter and returns it to the caller. initViews marks
 * the current choice from the Id extra, and onClick, for any of the three rows, returns an Id and
 * Name pair with result code 66 and closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class SNStateSelectActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "SNStateSelectActivity";
    private String selectedId = "";
    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_state_select);
        initViews();
    }

    private void initViews() {
        selectedId = getIntent().getStringExtra("Id");// 1已出库 0在库 空全部
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("序列号状态");

        // An empty or missing id marks the all row and "1" marks the shipped-out row; any other
        // value, "0" included, marks the in-stock row.
        if (StringUtil.isStringEmpty(selectedId)) {
            ((ImageView) findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.not_in)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.in)).setVisibility(View.INVISIBLE);
        } else if ("1".equals(selectedId)) {
            ((ImageView) findViewById(R.id.not_in)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.in)).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) findViewById(R.id.not_in)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.in)).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_in).setOnClickListener(this);
        findViewById(R.id.ll_not_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int viewId = v.getId();
        // The returned ids are "" for all, "0" for in stock and "1" for shipped out; the caller
        // stores the Id as the filter value and shows the Name.
        if (viewId == R.id.ll_all) {
            intent.putExtra("Id", "");
            intent.putExtra("Name", "全部");
        } else if (viewId == R.id.ll_in) {
            intent.putExtra("Id", "0");
            intent.putExtra("Name", "在库");
        } else if (viewId == R.id.ll_not_in) {
            intent.putExtra("Id", "1");
            intent.putExtra("Name", "已出库");
        }
        // Result code 66 is used in place of RESULT_OK for every choice, and finishing right away
        // hands the intent back to the caller.
        setResult(66, intent);
        finish();
    }
}
