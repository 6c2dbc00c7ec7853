/*
 * Lets the user choose between automatic and prompted install of app updates. The IsAuto extra,
 * which defaults to true, picks which check mark shows. A tap returns IsAuto and a display Name
 * with result code 30, then closes the screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class AppUpdateWayActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_way_select);
		initViews();
	}
	
	private void initViews(){
		((TitleBarView)findViewById(R.id.titleBar)).setTitle("版本更新设置");
		findViewById(R.id.update_auto).setOnClickListener(this);
		findViewById(R.id.update_manual).setOnClickListener(this);
		showCurrentUpdateWay();
	}

	private void showCurrentUpdateWay(){
		// A caller that passes no IsAuto extra gets the automatic option marked.
		boolean isAuto = getIntent().getBooleanExtra("IsAuto",true);
		if(isAuto){
			((ImageView)findViewById(R.id.update_auto_select)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)findViewById(R.id.update_manual_select)).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent in = new Intent();
		switch(v.getId()){
		case R.id.update_auto: 
			in.putExtra("IsAuto", true);
			in.putExtra("Name", "自动安装更新");
			break;
		case R.id.update_manual:
			in.putExtra("IsAuto", false);
			in.putExtra("Name", "提示安装更新");
			break;
		default:
			break;
		}
		
		// Code 30 is returned for any click; an id other than the two rows returns an Intent with
		// no extras.
		setResult(30,in);			
		finish();
	}
	
}
