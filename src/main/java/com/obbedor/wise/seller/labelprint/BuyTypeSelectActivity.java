/*
 * Screen that lets the user pick one of two document types and hands the choice back to the caller
 * as an activity result. The caller's Intent supplies the current Id, which decides which check
 * icon is shown, and an optional source name, which decides the title. Either tap returns result
 * code 31 with Id and Name extras and closes the screen.
 */
package com.obbedor.wise.seller.labelprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class BuyTypeSelectActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarView titleBar = null;
    private String typeId = "";

    private String sourceActivity;//源Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_type_select_activity);
        initViews();
    }

    //=========================================================================
    // 方法: initViews 初始化方法
    //=========================================================================
    private void initViews() {
        typeId = getIntent().getStringExtra("Id");
        sourceActivity = getIntent().getStringExtra("SearchDropDownView");

        titleBar = findViewById(R.id.titleBar);
        // With no source, the title becomes the totals choice. A source other than
        // MultiLabelPrintActivity keeps the layout's own title.
        if(StringUtil.isStringEmpty(sourceActivity)){//没有传入数据则标题为选择合计值
            titleBar.setTitle("选择合计值");
        }else{//有传入数据，则标题为对应的
            if(sourceActivity.equals("MultiLabelPrintActivity")){
                titleBar.setTitle("选择单据类型");
            }
        }

        findViewById(R.id.ll_type_one).setOnClickListener(this);
        findViewById(R.id.ll_type_two).setOnClickListener(this);

        updateTypeIcons();
    }

    private void updateTypeIcons(){
        // An empty Id or "0" marks the first type, and any other Id, such as "1", marks the
        // second. Only one icon is made visible here; the other keeps its layout visibility.
        if(StringUtil.isStringEmpty(typeId) || "0".equals(typeId)){
            findViewById(R.id.iv_type_one).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.iv_type_two).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent data = new Intent();
        switch(v.getId()){
            case R.id.ll_type_one:{//进货单
                data.putExtra("Id", "0");
                data.putExtra("Name", "进货单");
                break;
            }case R.id.ll_type_two:{//进货入库单
                data.putExtra("Id", "1");
                data.putExtra("Name", "进货入库单");
                break;
            }
        }
        // Callers must match on code 31. The switch has no default, so any other view would return
        // an Intent without extras, though only the two rows get this listener.
        setResult(31, data);
        finish();
    }
}
