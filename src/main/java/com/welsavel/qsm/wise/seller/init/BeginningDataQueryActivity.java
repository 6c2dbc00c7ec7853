/*
 * Shows the opening-balance entry screen with four items (products, clients, suppliers, accounts),
 * each of which starts another screen through a WiseActions intent action. onCreate records a page
 * log under a page code and builds a JoyinWiseSensorEventListener that reports to sharkHandler. A
 * message from that listener opens the help page for the Init_Home module, unless a help page is
 * already flagged open. The accelerometer listener is registered in onResume and removed in
 * onStop, each only when sensorManager is non-null.
 */
package com.welsavel.qsm.wise.seller.init;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;

public class BeginningDataQueryActivity extends BaseActivity{
	
	/**
	 * Only messages with what == 10 are acted on, and IsOpenHelpPage from the base class stops a
	 * second help page from opening while one is already showing.
	 */
	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(10 == msg.what) {
				if(!IsOpenHelpPage){
					sharkAction();
				}
			}
		}
	};
	
	/**
	 * Opens the help centre at the Init_Home module; the module id is the only thing that differs
	 * from the other screens' shake actions.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext,HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Home);
		startActivity(intent);
	}
	
	private String tag="BeginningDataQueryActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MP214");
		// The listener is handed sharkHandler, so readings it reports arrive as messages on the
		// handler rather than as direct calls.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.beginning_data_query);
		initViews();
	}

	private void initViews() {
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("期初信息");
		findViewById(R.id.init_product).setOnClickListener(clickListener);
		findViewById(R.id.init_client).setOnClickListener(clickListener);
		findViewById(R.id.init_supplier).setOnClickListener(clickListener);
		findViewById(R.id.init_account).setOnClickListener(clickListener);
	}

	
	/**
	 * One shared listener picks the intent action by comparing the clicked view's id with the four
	 * ids wired in initViews.
	 */
	private View.OnClickListener clickListener = view -> {
		Intent intent = new Intent();
		if(view.getId() == R.id.init_product) {
			intent.setAction(WiseActions.InitProduct_Action);
		} else if(view.getId() == R.id.init_client) {
			intent.setAction(WiseActions.InitReceiveList_Action);
		} else if(view.getId() == R.id.init_supplier) {
			intent.setAction(WiseActions.InitPayList_Action);
		} else if(view.getId() == R.id.init_account) {
			intent.setAction(WiseActions.InitAccountList_Action);
		}
		// Launches by action rather than by class, so whichever activity is registered for that
		// action is resolved at run time.
		baseAct.startActivity(intent);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null){
			// Registered on every resume and removed in onStop, so shake detection stays active
			// while the screen is visible.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
