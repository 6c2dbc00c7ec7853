/*
 * Menu screen for opening-balance setup with four items, each starting another screen by its
 * intent action. A JoyinWiseSensorEventListener posts shake events to sharkHandler. The listener
 * is registered on the accelerometer in onResume and unregistered in onStop. On a shake the
 * handler opens HelpPageActivity with the Init_Home module id, but only while no help page is
 * flagged open.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class BeginningDataQueryActivity extends BaseActivity
{
    private String tag = "BeginningDataQueryActivity";
    /**
     * A single static method reference serves all four menu items and tells them apart by view id.
     */
    private View.OnClickListener clickListener = BeginningDataQueryActivity::onInitItemClick;
    Handler sharkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE: // 摇一摇
					// The shared IsOpenHelpPage flag stops repeated shakes from stacking help
					// pages on top of each other.
					if(!IsOpenHelpPage)
						sharkAction();
					break;
				default:
					break;
			}
		}
    };


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener wraps sharkHandler, so shake events reach handleMessage on the handler's
        // thread.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        setContentView(R.layout.beginning_data_query);
        initViews();
    }

    private void initViews() {
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("期初信息");
        findViewById(R.id.init_product).setOnClickListener(this.clickListener);
        findViewById(R.id.init_client).setOnClickListener(this.clickListener);
        findViewById(R.id.init_supplier).setOnClickListener(this.clickListener);
        findViewById(R.id.init_account).setOnClickListener(this.clickListener);
    }

    /**
     * Static, so it starts the activity through the static baseAct rather than through this
     * instance. An unmatched id leaves the intent without an action.
     */
    static final void onInitItemClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.init_product) {
            intent.setAction(WiseActions.InitProduct_Action);
        } else if (v.getId() == R.id.init_client) {
            intent.setAction(WiseActions.InitReceiveList_Action);
        } else if (v.getId() == R.id.init_supplier) {
            intent.setAction(WiseActions.InitPayList_Action);
        } else if (v.getId() == R.id.init_account) {
            intent.setAction(WiseActions.InitAccountList_Action);
        }
        baseAct.startActivity(intent);
    }
    
    protected void onResume() {
        super.onResume();
		// The sensor manager may be null, so registration is skipped when it is; onStop applies
		// the same check before unregistering.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
    }
    protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
    
    public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext,
				com.obbedor.wise.seller.activity.help.HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Home);
		startActivity(intent);
	}
}
