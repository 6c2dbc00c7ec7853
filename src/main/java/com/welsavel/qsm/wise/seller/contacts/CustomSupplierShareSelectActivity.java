/*
 * Lets the user pick a sharing filter (all, shared or not shared) and sends the choice back to the
 * caller. The incoming Id extra decides which of the three check markers is visible. Tapping a row
 * returns Id and Name with result code 6, then closes the screen.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

public class CustomSupplierShareSelectActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "CustomSupplierShareSelectActivity";
    private String shareId = "";

    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_supplier_share_select);
        initViews();
    }

    private void initViews(){
        // A null or empty Id means all, "0" means not shared, and any other value is treated as
        // shared.
        shareId = getIntent().getStringExtra("Id");

        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("共享状态");

        if(StringUtil.isStringEmpty(shareId)){
            findViewById(R.id.all_select).setVisibility(View.VISIBLE);
            findViewById(R.id.not_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }else if("0".equals(shareId)){
            findViewById(R.id.not_share).setVisibility(View.VISIBLE);
            findViewById(R.id.all_select).setVisibility(View.INVISIBLE);
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }else{
            findViewById(R.id.not_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.all_select).setVisibility(View.INVISIBLE);
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        }

        // These three rows are the only views registered with onClick, so every click lands in one
        // of its branches.
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_not_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.ll_all) {
            // The Id values match those read in initViews: empty for all, "1" for shared and "0"
            // for not shared. A returned value passed back in therefore marks the same row.
            intent.putExtra("Id", "");
            intent.putExtra("Name", "全部");
        } else if (id == R.id.ll_share) {
            intent.putExtra("Id", "1");
            intent.putExtra("Name", "共享");
        } else if (id == R.id.ll_not_share) {
            intent.putExtra("Id", "0");
            intent.putExtra("Name", "未共享");
        }

        // The result code is 6, not Activity.RESULT_OK (-1), so the caller must check for 6.
        // finish() follows at once so the result is delivered.
        this.setResult(6, intent);
        finish();
    }
}
