/*
 * Background thread that loads the logo at the given URL through the activity's image loader. It
 * files the logo under the session login name plus "_Circle_LOGO".
 */
package com.obbedor.wise.seller.activity.login;

import com.obbedor.app.core.config.LoginSession;

class LogoDownloadThread extends Thread {
    final LoginActivity activity;
    final String logoUrl;

    LogoDownloadThread(LoginActivity loginActivity, String str) {
        this.activity = loginActivity;
        this.logoUrl = str;
    }

    @Override
    public void run() {
        this.activity.imageLoader.loadImageByUrlForLogo(this.logoUrl, LoginSession.getInstance().getUserLoginName() + "_Circle_LOGO", "0");
    }
}
