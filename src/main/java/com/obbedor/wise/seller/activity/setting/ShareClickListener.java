/*
 * Click handler for one share button, bound to a platform name when it is built. It reads the
 * share text and shows an alert when the text is empty. Otherwise it posts a progress message and
 * passes the text to shareToSina or shareToQzone.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.common.ResultCode;

class ShareClickListener implements View.OnClickListener {
    final ShareActivity shareActivity;
    final String platformName;

    ShareClickListener(ShareActivity activity, String platformName) {
        this.shareActivity = activity;
        this.platformName = platformName;
    }

    public void onClick(View v) {
        String sText = shareActivity.shareContent.getText().toString();

        if (sText == null || "".equals(sText)) {
            shareActivity.alert("分享内容不能为空");
        } else {
            // The progress message goes out before the platform name is checked, so it is sent for
            // any non-empty text whatever the name. A name other than "sina" or "qzone" starts no
            // share.
            shareActivity.sendMessageToActivity("正在分享,请稍后...", ResultCode.SHOW_PROGRESS_BAR);
            //微博
            if ("sina".equals(platformName)) {
                shareActivity.shareToSina(sText);
            } else if ("qzone".equals(platformName)) {
                shareActivity.shareToQzone(sText);
            }
        }
    }
}
