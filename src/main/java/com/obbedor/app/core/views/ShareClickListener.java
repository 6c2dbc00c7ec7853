/*
 * Routes a tap on one of two share targets to the title bar's matching share method, passing the
 * same title, text, image URL and link; other view ids do nothing.
 */
package com.obbedor.app.core.views;

import android.view.View;

import com.obbedor.wise.seller.R;

class ShareClickListener implements View.OnClickListener {
    final TitleBarView titleBar;
    final String title;
    final String text;
    final String imageUrl;
    final String url;

    /**
     * The four content values are fixed at construction and reused on every tap.
     */
    ShareClickListener(TitleBarView titleBar, String title, String text,
            String imageUrl, String url) {
        this.titleBar = titleBar;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wechat:
            titleBar.shareMarketingToWeChat(title, text, imageUrl, url);
            break;
        case R.id.wechat_moments:
            titleBar.shareMarketingToWeXinMoments(title, text, imageUrl, url);
            break;
        }
    }
}
