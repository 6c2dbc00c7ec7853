package com.welsavel.qsm.wise.seller.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.obbedor.wise.seller.R;

/**
 * A read code's signal, written for this project from its caller: the app's scan sound
 * (R.raw.scan_success, as the H5 scan plays it) and a short vibration.
 */
public final class BeepManager {

    private final Activity activity;
    private MediaPlayer player;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (player == null) {
            player = MediaPlayer.create(activity, R.raw.scan_success);
        }
        if (player != null) {
            player.start();
        }
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
    }

    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
