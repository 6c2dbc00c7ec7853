/*
 * Turns share callbacks into messages for ShareActivity. An error becomes a failure text, with a
 * separate text when the error message contains "repeat". A success may first complete an integral
 * task for user type 1. A cancel sends nothing. After an error or a success, the stored platform's
 * account is removed before the message is posted, so the account is dropped before the activity
 * sees the result.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONException;

import com.obbedor.app.core.common.AppCommonHelper;

/**
 * Posts each share result to shareActivity.shareHandler as a "msg" string, using the platform given at
 * construction rather than the callback argument.
 */
class ShareResultListener implements PlatformActionListener {
    final ShareActivity shareActivity;
    final Platform platform;

    ShareResultListener(ShareActivity activity, Platform platform) {
        this.shareActivity = activity;
        this.platform = platform;
    }

    public void onError(Platform platform,
                        int action, Throwable t) {
        String msg = t.getMessage();
        // A null error message skips the substring test and gives the generic failure text. For
        // example, a message such as "repeat content" gives the already-shared text.
        if(msg != null && msg.indexOf("repeat") > -1)
        {
            msg = "分享失败:该内容您已分享";
        }
        else
        {
            msg = "分享失败";
        }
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
                // Task id "49" is passed as a fixed string. A JSONException from overTask is only
                // printed, so the success message is still posted.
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
     * No message is posted on cancel, so the activity hears nothing when the user backs out.
     */
    public void onCancel(Platform
                                 platform, int action) {
    }
}
