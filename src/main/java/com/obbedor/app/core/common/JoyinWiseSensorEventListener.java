/*
 * Turns sensor readings into shake messages. When any of the first three values in an event goes
 * past a fixed magnitude and BaseActivity.isOpenedSharkHelp is true, it posts a SENSOR_SHAKE
 * message to the Handler given to the constructor.
 */
package com.obbedor.app.core.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.obbedor.app.core.activity.BaseActivity;

public class JoyinWiseSensorEventListener implements SensorEventListener {  
    private Handler handler; 
    private Vibrator vibrator;
   
    public JoyinWiseSensorEventListener(Handler handler) { 
        // Reads the system service through the static BaseActivity.baseAct, so that field must be
        // set before this listener is built.
        vibrator = (Vibrator) BaseActivity.baseAct.getSystemService(BaseActivity.baseAct.VIBRATOR_SERVICE);
        this.handler = handler; 
    } 
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { 
    } 
    @Override
    public void onSensorChanged(SensorEvent event) { 
        float[] values = event.values; 
        float ax = values[0];
        float ay = values[1];
        float az = values[2];

        // The limit is compared with the absolute value of each value on its own. Example:
        // readings (3, -19, 9) trigger because |-19| > 18.
        int medumValue = 18;

        if(Math.abs(ax) > medumValue || 
                Math.abs(ay) > medumValue || 
                Math.abs(az) > medumValue){
        	
        	// Readings past the limit are dropped while the flag is off.
        	if(BaseActivity.isOpenedSharkHelp){//当前已开启摇一摇功能
        		Message msg = new Message();
        		// The handler owner acts on SENSOR_SHAKE, and it runs on the handler's thread.
        		msg.what = BaseActivity.SENSOR_SHAKE;
        		handler.sendMessage(msg);
        	}
        } 

    }
  
}
