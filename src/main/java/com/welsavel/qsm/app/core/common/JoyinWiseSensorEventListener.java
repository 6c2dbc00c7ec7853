/*
 * Watches sensor readings and, while BaseActivity.isOpenedSharkHelp is set, posts a message with
 * what = 10 to the handler passed to the constructor whenever any axis reading exceeds 18 in
 * magnitude. The constructor reads BaseActivity.baseAct, so that static must be set before an
 * instance is made.
 */
package com.welsavel.qsm.app.core.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.welsavel.qsm.app.core.activity.BaseActivity;

public class JoyinWiseSensorEventListener implements SensorEventListener {

    private Vibrator vibrator;
    private Handler handler;
    public JoyinWiseSensorEventListener(Handler hd) {
        vibrator = (Vibrator) BaseActivity.baseAct.getSystemService(BaseActivity.baseAct.VIBRATOR_SERVICE);
        this.handler=hd;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        // Each axis is tested on its own, so -20 on X alone qualifies. Every qualifying event
        // sends a fresh message, so a sustained shake posts several.
        if ((Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18 || Math.abs(values[2]) > 18)) {
            if (BaseActivity.isOpenedSharkHelp) {
                Message msg = new Message();
                msg.what = 10;
                handler.sendMessage(msg);
            }
        }


    }
}
