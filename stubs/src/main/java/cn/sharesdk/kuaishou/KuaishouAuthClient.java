// Stand-in for ShareSDK's Kuaishou sign-in client: no Kuaishou client or server here, so authorize answers "not available" and no user info comes back (null).
package cn.sharesdk.kuaishou;

import android.app.Activity;

import cn.sharesdk.framework.authorize.AuthorizeListener;

import java.util.HashMap;

public class KuaishouAuthClient {
    private static KuaishouAuthClient instance;

    private KuaishouAuthClient() {
    }

    public static synchronized KuaishouAuthClient getInstance() {
        if (instance == null) {
            instance = new KuaishouAuthClient();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
    }

    public void setAppId(String appId) {
    }

    public void setAppSecret(String appSecret) {
    }

    public void authorize(AuthorizeListener listener) {
        if (listener != null) {
            listener.onError(new Throwable("Kuaishou sign-in is not available"));
        }
    }

    public HashMap<String, Object> getUserInfo(String token, String appId) {
        return null;
    }
}
