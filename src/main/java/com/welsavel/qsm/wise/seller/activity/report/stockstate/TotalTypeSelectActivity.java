/*
 * Lets the user choose which total to show: stock total (Id "0") or retail price total (Id "1").
 * It marks the current choice from the incoming Id extra. A tap returns Id and Name under result
 * code 31 and closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.report.stockstate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class TotalTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    private String typeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_type_select);
        initViews();
    }

    private void initViews() {
        typeId = getIntent().getStringExtra("Id");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择合计值");

        findViewById(R.id.ll_type_one).setOnClickListener(this);
        findViewById(R.id.ll_type_two).setOnClickListener(this);

        updateTypeIcon();
    }

    /**
     * 更新类型对应的图标
     */
    private void updateTypeIcon() {
        // An empty or "0" id marks the first type. Any other value marks the second.
        if (StringUtil.isStringEmpty(typeId) || "0".equals(typeId))
            ((ImageView) findViewById(R.id.iv_type_one)).setVisibility(View.VISIBLE);
        else
            ((ImageView) findViewById(R.id.iv_type_two)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_type_one:
                intent.putExtra("Id", "0");
                intent.putExtra("Name", "库存总额合计");
                break;
            case R.id.ll_type_two:
                intent.putExtra("Id", "1");
                intent.putExtra("Name", "零售价总额合计");
                break;
        }
        // Returns result code 31 whichever row is tapped. The caller reads the Id and Name extras
        // set above.
        setResult(31, intent);
        finish();
    }
}
