/*
 * Turns share callbacks into messages for ShareActivity. Each message holds a "msg" string and
 * goes to shareHandler: a fixed failure text on any error and a success text on completion. Before
 * posting, it removes the account of the platform given at construction, not of the callback
 * argument. On success for user type 1 it also completes integral task "49".
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONException;

import com.obbedor.app.core.common.AppCommonHelper;

class ShareResultSimpleListener implements PlatformActionListener {
    final ShareActivity shareActivity;
    final Platform platform;

    ShareResultSimpleListener(ShareActivity activity, Platform platform) {
        this.shareActivity = activity;
        this.platform = platform;
    }

    public void onError(Platform platform,
                        int action, Throwable t) {
        String msg = t.getMessage();

        // Every error gives the same text, whatever the Throwable reports.
        msg = "分享失败";
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        // 进入消息队列
        this.platform.removeAccount();
        shareActivity.shareHandler.sendMessage(message);
    }

    public void onComplete(Platform
                                   platform, int action, HashMap<
            String, Object> stringObjectHashMap) {

        if(AppCommonHelper.getUserType() == 1) {
            try {
                shareActivity.integralBusiness.overTask("49");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", "分享成功");
        message.setData(bundle);
        // 进入消息队列
        this.platform.removeAccount();
        shareActivity.shareHandler.sendMessage(message);
    }

    /**
     * No message is posted on cancel.
     */
    public void onCancel(Platform
                                 platform, int action) {
    }
}
