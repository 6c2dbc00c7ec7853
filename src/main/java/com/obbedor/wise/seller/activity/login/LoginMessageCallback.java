/*
 * Logs the outcome of a push alias request for the login screen, with its success flag and
 * message, at debug level under the activity's tag.
 */
package com.obbedor.wise.seller.activity.login;

import com.obbedor.app.core.common.LogUtil;
import com.umeng.message.UTrack;

class LoginMessageCallback implements UTrack.ICallBack {

    final LoginActivity activity;

    LoginMessageCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(boolean isSuccess, String message) {
        LogUtil.debug(activity.TAG, "设置别名结果为：" + isSuccess + "  :  " + message);
    }
}
