// Stand-in for ShareSDK's internal system-share helper: no share client is available here, so a
// share it is asked for answers its listener with an error ("not available").
package cn.sharesdk.framework.utils;

import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class g {
    private String clientPackage;
    private String clientActivity;

    public void a(String clientPackage, String clientActivity) {
        this.clientPackage = clientPackage;
        this.clientActivity = clientActivity;
    }

    public void a(Platform.ShareParams params, Platform platform) {
        notAvailable(platform, platform.getPlatformActionListener());
    }

    public void a(String path, Platform platform, PlatformActionListener listener) {
        notAvailable(platform, listener);
    }

    public void a(Uri videoUri, Platform platform, PlatformActionListener listener) {
        notAvailable(platform, listener);
    }

    private void notAvailable(Platform platform, PlatformActionListener listener) {
        if (listener != null) {
            listener.onError(platform, Platform.ACTION_SHARE, new Throwable(clientPackage + " is not available"));
        }
    }
}
