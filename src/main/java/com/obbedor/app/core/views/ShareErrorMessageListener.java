/*
 * On a failed share, removes the captured platform's account and sends a failure text to the title
 * bar's share handler. A completion only removes the account, and a cancel is ignored.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareErrorMessageListener implements PlatformActionListener {
    final TitleBarView titleBar;
    final Platform platform;

    ShareErrorMessageListener(TitleBarView titleBar, Platform platform) {
        this.titleBar = titleBar;
        this.platform = platform;
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // The message carries no what code, only the text stored under the key "msg" in its data
        // bundle.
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
