/*
 * Receives ShareSDK share outcomes and only logs them under the tag "ShareSDK"; the platform,
 * action and result map are not kept or passed on.
 */
package com.welsavel.qsm.app.core.share;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * @Description: 分享结果判断类
 */
public class JoyinWisePlatformActionListener implements PlatformActionListener {

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Log.d("ShareSDK", "onComplete ---->  分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Logs the full stack trace first, then the message on its own line.
        Log.d("ShareSDK", "onError ---->  分享失败" + Log.getStackTraceString(throwable));
        Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
        throwable.getMessage();
        // Also prints the stack trace to standard error, in addition to the log lines.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.d("ShareSDK", "onCancel ---->  分享取消");
    }
}
