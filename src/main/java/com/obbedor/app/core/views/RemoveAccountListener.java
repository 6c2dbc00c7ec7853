/*
 * Share-result callback that drops the platform's stored account after an error or a completion,
 * and does nothing on cancel.
 */
package com.obbedor.app.core.views;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class RemoveAccountListener implements PlatformActionListener {
    final TitleBarView titleBar;
    final Platform platform;

    RemoveAccountListener(TitleBarView titleBar, Platform platform) {
        this.titleBar = titleBar;
        this.platform = platform;
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // The account is removed from the platform given to the constructor, not from the
        // callback's own platform argument.
        platform.removeAccount();
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }
}
