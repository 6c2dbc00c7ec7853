/*
 * Receives the push-registration result for the held application; neither the success token nor
 * the failure code and message is acted on.
 */
package com.obbedor.wise.seller;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final JoyinWiseApplication application;

    PushRegisterCallback(JoyinWiseApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String deviceToken) {
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
    }
}
