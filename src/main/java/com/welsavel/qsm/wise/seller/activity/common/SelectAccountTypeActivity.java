/*
 * Lets the user pick one of three account-period states (all, normal, overdue) and returns the
 * pick to the calling screen. onCreate reads the current choice from the "Type" extra and shows
 * the matching check mark. A tap on any row sets result code 1 with that row's code and label,
 * then finishes at once.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class SelectAccountTypeActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout allLayout;
    private RelativeLayout normalLayout;
    private RelativeLayout overdueLayout;
    private TitleBarView titleBar;
    /**
     * Check-mark images, one per row; each branch of onClick shows exactly one and hides the other
     * two.
     */
    private ImageView allCheck;
    private ImageView normalCheck;
    private ImageView overdueCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_account_type);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        normalLayout = (RelativeLayout) findViewById(R.id.rl_normal);
        overdueLayout = (RelativeLayout) findViewById(R.id.rl_overdue);
        allLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        overdueLayout.setOnClickListener(this);
        allCheck = ((ImageView) findViewById(R.id.iv_all_check));
        normalCheck = ((ImageView) findViewById(R.id.iv_normal_check));
        overdueCheck = ((ImageView) findViewById(R.id.iv_overdue_check));
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择账期状态");
        // Codes are an empty string for all, "0" for normal and "1" for overdue; any other value
        // leaves every mark hidden.
        String type = getIntent().getStringExtra("Type");
        if(type.equals("")){
        	allCheck.setVisibility(View.VISIBLE);
        }else if(type.equals("0")){
        	normalCheck.setVisibility(View.VISIBLE);
        }else if(type.equals("1")){
        	overdueCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.rl_all) {
            allCheck.setVisibility(View.VISIBLE);
            normalCheck.setVisibility(View.GONE);
            overdueCheck.setVisibility(View.GONE);
            // Type carries the same code that onCreate reads, so the caller can send it back next
            // time to preselect this row; TypeStr is the display label.
            intent.putExtra("Type", "");
            intent.putExtra("TypeStr", "全部");
            // Every row uses result code 1. Leaving by back press sets no result here, so the
            // caller gets the default canceled result.
            this.setResult(1, intent);
            finish();
        } else if (id == R.id.rl_normal) {
            allCheck.setVisibility(View.GONE);
            normalCheck.setVisibility(View.VISIBLE);
            overdueCheck.setVisibility(View.GONE);
            intent.putExtra("Type", "0");
            intent.putExtra("TypeStr", "正常");
            this.setResult(1, intent);
            finish();
        } else if (id == R.id.rl_overdue) {
            allCheck.setVisibility(View.GONE);
            normalCheck.setVisibility(View.GONE);
            overdueCheck.setVisibility(View.VISIBLE);
            intent.putExtra("Type", "1");
            intent.putExtra("TypeStr", "逾期未还");
            this.setResult(1, intent);
            finish();
        }
    }
}
