/*
 * Email-share callback. On error it logs the failure, clears the platform's account and sends a
 * failure message to the title bar's handler. On completion it only clears the account, and a
 * cancel is ignored.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.obbedor.app.core.common.LogUtil;

import java.util.HashMap;

class ShareEmailListener implements PlatformActionListener {
    final TitleBarView titleBar;
    final Platform platform;

    ShareEmailListener(TitleBarView titleBar, Platform platform) {
        this.titleBar = titleBar;
        this.platform = platform;
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // arg2 must be non-null, since its message is read directly.
        LogUtil.debug("emailshare", arg2.getMessage());
        LogUtil.debug("emailshare", "ERROR");
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("msg", "分享失败");
        msg.setData(data);
        // The account is cleared before the message is posted. The text exists only in the data
        // bundle under "msg", and what keeps its default 0.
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
