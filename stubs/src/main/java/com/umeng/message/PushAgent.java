// Stand-in for the Umeng push agent: no push service here; start-up calls do nothing, and register and addAlias answer "not available".
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
    }

    /**
     * This stub fails at once with code "-1", unlike Umeng, which registers with its push service
     * and answers later.
     */
    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "Umeng push is not available");
        }
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(false, "Umeng push is not available");
        }
    }

    public void enable(IUmengRegisterCallback callback) {
        register(callback);
    }

    public void disable(IUmengRegisterCallback callback) {
        register(callback);
    }
}
