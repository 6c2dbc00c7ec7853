// Stand-in for the ShareSDK entry point: starting and stopping succeed quietly; platforms are
// plain stand-ins that answer "not available".
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;

public class ShareSDK {
    private static Activity authActivity;

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static void stopSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static void setActivity(Activity activity) {
        authActivity = activity;
    }

    public static Activity getAuthActivity() {
        return authActivity;
    }

    public static Platform getPlatform(String name) {
        return getPlatform(null, name);
    }

    /**
     * An unknown name, or a class that cannot be loaded, gives a plain Platform that answers "not
     * available", whereas ShareSDK gives null.
     */
    public static Platform getPlatform(Context context, String name) {
        Platform platform;
        try {
            platform = (Platform) Class.forName(platformClass(name)).newInstance();
        } catch (Exception e) {
            platform = new Platform();
        }
        platform.setContext(context);
        return platform;
    }

    private static String platformClass(String name) {
        if ("Wechat".equals(name)) return "cn.sharesdk.wechat.friends.Wechat";
        if ("WechatMoments".equals(name)) return "cn.sharesdk.wechat.moments.WechatMoments";
        if ("QQ".equals(name)) return "cn.sharesdk.tencent.qq.QQ";
        if ("QZone".equals(name)) return "cn.sharesdk.tencent.qzone.QZone";
        if ("SinaWeibo".equals(name)) return "cn.sharesdk.sina.weibo.SinaWeibo";
        if ("Email".equals(name)) return "cn.sharesdk.system.email.Email";
        if ("Kuaishou".equals(name)) return "cn.sharesdk.kuaishou.Kuaishou";
        return name;
    }
}
