/*
 * Lets the user choose which total a stock report sums, either the stock value total (Id "0") or
 * the retail price total (Id "1"), and returns that choice to the caller. The current choice
 * arrives as the "Id" extra and is marked with a check icon. A click on either row puts Id and
 * Name into a result Intent with code 31 and finishes the activity.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class TotalTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar = null;
    private String selectedId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.total_type_select);
        initViews();
    }

    private void initViews(){
        selectedId = this.getIntent().getStringExtra("Id");
        titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
        titleBar.setTitle("选择合计值");

        findViewById(R.id.ll_type_one).setOnClickListener(this);
        findViewById(R.id.ll_type_two).setOnClickListener(this);

        showSelectedTypeIcon();
    }

    private void showSelectedTypeIcon(){
        // An empty or "0" id marks the first type; any other value marks the second.
        if(StringUtil.isStringEmpty(selectedId) || "0".equals(selectedId)){
            findViewById(R.id.iv_type_one).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.iv_type_two).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent data = new Intent();
        switch (view.getId()){
            case R.id.ll_type_one:
                data.putExtra("Id","0");
                data.putExtra("Name","库存总额合计");
                break;
            case R.id.ll_type_two:
                data.putExtra("Id","1");
                data.putExtra("Name","零售价总额合计");
                break;
        }
        // Both rows register this listener, so the returned data carries an Id and a Name whenever
        // one of them is clicked.
        setResult(31,data);
        finish();
    }
}
