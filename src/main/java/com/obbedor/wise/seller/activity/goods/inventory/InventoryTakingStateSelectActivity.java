/*
 * Lets the user pick a stock-taking state filter and returns it to the caller. The current choice
 * arrives in the "Id" extra, and updateSelection shows the tick next to it. Tapping one of the
 * four rows puts that row's Id and display Name into the result intent, sets result code 30 and
 * finishes.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class InventoryTakingStateSelectActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar = null;
    private String stateId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_taking_state_select);
        initView();
    }

    private void initView() {
        stateId = getIntent().getStringExtra("Id");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("盘点状态");

        findViewById(R.id.all_ll).setOnClickListener(this);
        findViewById(R.id.draft_ll).setOnClickListener(this);
        findViewById(R.id.has_overage_shortage_ll).setOnClickListener(this);
        findViewById(R.id.no_overage_shortage_ll).setOnClickListener(this);

        updateSelection();
    }

    private void updateSelection(){
        // A null or empty Id ticks "all"; "1", "2" and "3" tick draft, with overage/shortage, and
        // without overage/shortage. Any other value ticks nothing.
        if(StringUtil.isStringEmpty(stateId)){
            ((ImageView)findViewById(R.id.all_select)).setVisibility(View.VISIBLE);

        }else if("1".equals(stateId)){
            ((ImageView) findViewById(R.id.draft_select_img)).setVisibility(View.VISIBLE);
        }else if("2".equals(stateId)){
            ((ImageView) findViewById(R.id.has_overage_shortage_select_img)).setVisibility(View.VISIBLE);
        }else if("3".equals(stateId)){
            ((ImageView) findViewById(R.id.no_overage_shortage_select_img)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // The Id values written here are the same ones updateSelection recognises, so reopening
        // with a returned Id ticks the same row. Choosing "all" returns an empty Id.
        switch (v.getId()){
            case R.id.all_ll:
                intent.putExtra("Id", "");
                intent.putExtra("Name", "全部");
                break;
            case R.id.draft_ll:
                intent.putExtra("Id", "1");
                intent.putExtra("Name", "草稿");
                break;
            case R.id.has_overage_shortage_ll:
                intent.putExtra("Id", "2");
                intent.putExtra("Name", "有盈亏");
                break;
            case R.id.no_overage_shortage_ll:
                intent.putExtra("Id", "3");
                intent.putExtra("Name", "无盈亏");
                break;
        }

        // Result code 30 is fixed, so the caller must compare against 30 rather than RESULT_OK.
        setResult(30,intent);
        finish();
    }
}
