/*
 * Handler for the about screen that responds to shake messages by calling sharkAction on its
 * AboutActivity.
 */
package com.obbedor.wise.seller.activity.about;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class AboutMessageHandler extends Handler{
    final AboutActivity aboutActivity;

    AboutMessageHandler(AboutActivity about){
        aboutActivity = about;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:

                // Shakes are ignored while BaseActivity.IsOpenHelpPage is true, and other message
                // codes do nothing.
                if (!BaseActivity.IsOpenHelpPage) {
                    aboutActivity.sharkAction();
                }
                break;
            default:
                break;
        }
    }
}
