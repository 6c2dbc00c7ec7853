/*
 * A share error clears the captured platform's account and sends a failure text to the title bar's
 * share handler. Completion only clears the account, and cancelling does nothing.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareErrorToastListener implements PlatformActionListener {
    final TitleBarView titleBar;
    final Platform platform;

    ShareErrorToastListener(TitleBarView titleBar, Platform platform) {
        this.titleBar = titleBar;
        this.platform = platform;
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // The failure text rides in the data bundle under "msg"; the message's what field is left
        // at its default 0.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("msg", "分享失败");
        msg.setData(data);
        platform.removeAccount();
        titleBar.shareHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }
}
