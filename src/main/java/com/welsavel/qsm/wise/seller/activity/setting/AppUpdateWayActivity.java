/*
 * Lets the user choose between automatic and prompted update installation. The current choice
 * comes from the launching intent's IsAuto extra and is shown with a check mark. A tap on either
 * row returns IsAuto and a display Name to the caller with result code 30, then closes the
 * activity.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 版本更新模式设置
 */
public class AppUpdateWayActivity extends BaseActivity implements View.OnClickListener {
	
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_way_select);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TitleBarView barView = (TitleBarView) this.findViewById(R.id.titleBar);
        barView.setTitle("版本更新设置");
        
        findViewById(R.id.update_auto).setOnClickListener(this);
        findViewById(R.id.update_manual).setOnClickListener(this);
        selectCurrentUpdateWay();
    }
    
    
    /**
     * 选择当前更新模式
     */
    private void selectCurrentUpdateWay() {
    	// A missing IsAuto extra defaults to automatic. Only the matching check mark is made
    	// visible; the other keeps its layout visibility.
    	boolean isAuto=getIntent().getBooleanExtra("IsAuto", true);
    	if(isAuto){
    		((ImageView)findViewById(R.id.update_auto_select)).setVisibility(View.VISIBLE);
    	}else{
    		((ImageView)findViewById(R.id.update_manual_select)).setVisibility(View.VISIBLE);
    	}
    }

	@Override
	public void onClick(View v) {
        Intent in =new Intent();
        
		int id = v.getId();
		if (id == R.id.update_auto) {
			//自动安装更新
			in.putExtra("IsAuto", true);
			in.putExtra("Name", "自动安装更新");
		} else if (id == R.id.update_manual) {
			//提示安装更新
			in.putExtra("IsAuto", false);
			in.putExtra("Name", "提示安装更新");
		}
		// The result code is 30, not RESULT_OK, so the caller must match 30 when reading the
		// choice.
		setResult(30, in);
		finish();
		
	}
	
	

}
