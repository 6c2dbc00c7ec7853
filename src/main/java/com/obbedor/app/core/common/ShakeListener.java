package com.obbedor.app.core.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Sends message what=10 to the given handler when any axis reading exceeds 18 in magnitude and
 * BaseActivity.isOpenedSharkHelp is true. BaseActivity.baseAct must be set before construction,
 * because it supplies the vibrator service.
 */
public class ShakeListener implements SensorEventListener{
	private Handler handler;
	private Vibrator vibrator; // 震动设置全局变量
	public ShakeListener(Handler mHandler){
		vibrator = (Vibrator) BaseActivity.baseAct.getSystemService(Context.VIBRATOR_SERVICE);
		handler = mHandler;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;      
        float x = values[0];  // x轴方向的重力加速度，向右为正  
        float y = values[1];  // y轴方向的重力加速度，向前为正   
        float z = values[2];  // z轴方向的重力加速度，向上为正
        // For an accelerometer (m/s²), 18 is about 1.8 times gravity (9.81). Each event over the
        // limit sends its own message, so one shake can send several.
        if ((Math.abs(x) > 18 || Math.abs(y) > 18 || Math.abs(z) > 18)
        		&& BaseActivity.isOpenedSharkHelp)   // 三个方向任意方向超该值则开启相关设置 
        {
        	Message message = new Message();
        	message.what = 10;
        	handler.sendMessage(message);
        }
		
	}
}
