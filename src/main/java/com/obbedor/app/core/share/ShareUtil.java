/*
 * Shares a web page, an image or a WeChat mini program card to WeChat friends, WeChat Moments or
 * QQ friends. Each public method builds its Platform.ShareParams with one of three private
 * builders and hands it, with a platform name, to share. share sets up ShareSDK, picks the
 * platform and starts the share. The two mini program IDs are public static fields read when a
 * share is built, so changing them changes every later mini program share.
 */
package com.obbedor.app.core.share;

import com.obbedor.app.core.activity.BaseActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 网页调用的分享：链接、图片、小程序分享到微信好友、朋友圈和QQ好友
 */
public class ShareUtil {
    /** 商城小程序与本店小程序的原始ID（与 PageUtils 的微信 AppId 一样按发布配置填写） */
    public static String miniProgramUserName = "<WX_MINI_PROGRAM_ID>";
    public static String selfMiniProgramUserName = "<WX_SELF_MINI_PROGRAM_ID>";

    /**
     * ShareSDK is initialised with BaseActivity.baseContext on every call, before the platform is
     * looked up. The listener is attached before share(sp), so the result of this share reaches
     * it.
     */
    private static void share(String platformName, Platform.ShareParams sp, PlatformActionListener listener) {
        ShareSDK.initSDK(BaseActivity.baseContext);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * The same url fills both the title link and the page link.
     */
    private static Platform.ShareParams webPage(String title, String content, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        return sp;
    }

    /**
     * The image share carries no link. Title and text may be null, as shareImageToQQFriend passes
     * both as null.
     */
    private static Platform.ShareParams image(String title, String content, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        return sp;
    }

    /**
     * userName picks which mini program the card opens, and path is the page inside it.
     */
    private static Platform.ShareParams miniProgram(String userName, String title, String content, String imgUrl, String path,
                                                    boolean withShareTicket) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        sp.setWxUserName(userName);
        sp.setWxPath(path);
        sp.setWxWithShareTicket(withShareTicket);
        return sp;
    }

    public static void shareToQQFriend(String title, String content, String url, String imgUrl, PlatformActionListener listener) {
        share(QQ.NAME, webPage(title, content, url, imgUrl), listener);
    }

    public static void shareToWeChartFriend(String title, String content, String url, String imgUrl, PlatformActionListener listener) {
        share(Wechat.NAME, webPage(title, content, url, imgUrl), listener);
    }

    public static void shareToWeChartMFriend(String title, String content, String url, String imgUrl, PlatformActionListener listener) {
        share(WechatMoments.NAME, webPage(title, content, url, imgUrl), listener);
    }

    public static void shareImageToWeChartFriend(String title, String content, String imgUrl, PlatformActionListener listener) {
        share(Wechat.NAME, image(title, content, imgUrl), listener);
    }

    public static void shareImageToWeChartMFriend(String title, String content, String imgUrl, PlatformActionListener listener) {
        share(WechatMoments.NAME, image(title, content, imgUrl), listener);
    }

    public static void shareTextAndImageToWeChartMFriend(String title, String content, String imgUrl) {
        // This is the same share as shareImageToWeChartMFriend, but it passes a null listener.
        share(WechatMoments.NAME, image(title, content, imgUrl), null);
    }

    public static void shareImageToQQFriend(String imgUrl, PlatformActionListener listener) {
        share(QQ.NAME, image(null, null, imgUrl), listener);
    }

    /** withShareTicket：分享卡片是否带 shareTicket（商城分享带，单据分享不带） */
    public static void shareMiniProgram(String title, String content, String imgUrl, String path, PlatformActionListener listener,
                                        boolean withShareTicket) {
        // The card points to the mall mini program, whose ID is read from miniProgramUserName at
        // the time of the call.
        share(Wechat.NAME, miniProgram(miniProgramUserName, title, content, imgUrl, path, withShareTicket), listener);
    }

    public static void shareSelfMiniProgram(String title, String content, String imgUrl, String path, PlatformActionListener listener,
                                            boolean withShareTicket) {
        // This is the same as shareMiniProgram, except that the card points to the shop's own mini
        // program, selfMiniProgramUserName.
        share(Wechat.NAME, miniProgram(selfMiniProgramUserName, title, content, imgUrl, path, withShareTicket), listener);
    }
}
