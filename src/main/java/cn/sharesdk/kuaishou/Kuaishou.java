/*
 * Connects the Kuaishou client to the ShareSDK platform framework. initDevInfo or
 * setNetworkDevinfo fills in appId, appSecret and the bypass flag, and the rest of the class reads
 * those fields. doShare either hands the params to byPassShare, which launches the client through
 * helper g, or builds a KwaiOpenAPI with one response listener and sends the request through
 * shareImage, shareWebpage or shareVideo according to share type. doAuthorize runs client
 * authorization through KuaishouAuthClient and stores the returned token fields in db, and
 * userInfor later reads that token to fetch and store profile fields. Outcomes reach the inherited
 * listener as onComplete, onError or onCancel, and follow, friend list, timeline and custom
 * protocol calls report a cancel.
 */
package cn.sharesdk.kuaishou;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.g;

import com.kwai.auth.KwaiAuthAPI;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Kuaishou extends Platform {
    /** 快手平台名称 */
    public static final String NAME = "Kuaishou";
    /**
     * Set only by initDevInfo. When true, doShare skips the open API entirely and routes every
     * share through byPassShare.
     */
    private boolean bypassApproval;
    /**
     * Loaded by initDevInfo or replaced by setNetworkDevinfo. doAuthorize refuses to start if
     * either is empty, and userInfor needs appId as well as a stored token.
     */
    private String appId, appSecret;
    /**
     * Assigned this in doShare before the response listener exists. That listener reports
     * completion, cancel and error against it.
     */
    private Platform callbackPlatform;

    public Kuaishou() {
        // The same package name is passed to helper g in byPassShare.
        pkgName = "com.smile.gifmaker";
    }

    /**
     * 绕过审核，直接调起快手客户端进行分享
     */
    public void byPassShare(final Platform.ShareParams params) {
        try {
            // Type 2: helper g is pointed at the client package and its router activity, then
            // given the params. Completion is reported as soon as shareHelper.a returns, with the
            // params under "ShareParams".
            if (params.getShareType() == 2) {
                g shareHelper = new g();
                String clientPackage = "com.smile.gifmaker";
                shareHelper.a(clientPackage, "com.yxcorp.gifshow.activity.UriRouterActivity");
                shareHelper.a(params, this);
                HashMap result = new HashMap();
                result.put("ShareParams", params);
                if (listener != null) {
                    listener.onComplete(this, ACTION_SHARE, result);
                }
            } else if (params.getShareType() == 6) {
                // Type 6: a video Uri wins over a file path when both are set. On both helper
                // paths the listener is handed to the helper, and this method reports nothing
                // itself.
                if (params.getVideoUri() != null) {
                    g shareHelper = new g();
                    Uri videoUri = params.getVideoUri();
                    String clientPackage = "com.smile.gifmaker";
                    shareHelper.a(clientPackage, "com.yxcorp.gifshow.activity.UriRouterActivity");
                    shareHelper.a(videoUri, this, listener);
                } else if (TextUtils.isEmpty(params.getFilePath())) {
                    if (listener != null) {
                        Throwable error = new Throwable("Please set video params");
                        listener.onError(this, ACTION_SHARE, error);
                    }
                } else {
                    String filePath = params.getFilePath();
                    g shareHelper = new g();
                    String clientPackage = "com.smile.gifmaker";
                    shareHelper.a(clientPackage, "com.yxcorp.gifshow.activity.UriRouterActivity");
                    shareHelper.a(filePath, this, listener);
                }
            } else if (listener != null) {
                Throwable error = new Throwable("Please set shareType");
                listener.onError(this, ACTION_SHARE, error);
            }
        } catch (Throwable error) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, error);
            }
        }

    }


    /**
     * 检测授权
     */
    protected boolean checkAuthorize(int action, Object extra) {
        // A missing client fails at once, whatever the action and whatever the stored auth state.
        if (!isClientValid) {
            if (listener != null) {
                Throwable error = new Throwable("The client does not exist");
                listener.onError(this, action, error);
            }

            return false;
        } else if (action == 9 || isAuthValid()) {
            return true;
        } else {
            // Without valid auth, the action and its extra are handed to innerAuthorize, and false
            // tells the caller not to continue now.
            innerAuthorize(action, extra);
            return false;
        }
    }

    /**
     * 执行授权，仅支持客户端授权
     */
    protected void doAuthorize(String[] permissions) {
        try {
            // Credentials are checked before the client or activity, so a missing AppId or
            // AppSecret is reported even when the client is installed.
            if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appSecret)) {
                if (this.listener != null) {
                    this.listener.onError(this, ACTION_AUTHORIZING, new Throwable("The params of appID or appSecret is missing !"));
                }
            } else if (isClientValid) {
                // The auth activity serves twice: its Application initializes KwaiAuthAPI, and the
                // activity itself is given to KuaishouAuthClient. Without it, authorization stops
                // with an error.
                Activity authActivity = ShareSDK.getAuthActivity();
                if (authActivity != null) {
                    Application application = authActivity.getApplication();
                    KwaiAuthAPI.init(application);
                } else {
                    if (this.listener != null) {
                        this.listener.onError(this, ACTION_AUTHORIZING, new Throwable("Please set activity by ShareSDK.setActivity()"));
                    }
                    return;
                }

                // The shared client instance gets the activity and credentials before authorize is
                // called. Those values stay on the singleton for later callers such as userInfor.
                KuaishouAuthClient instance = KuaishouAuthClient.getInstance();
                instance.setActivity(authActivity);
                instance.setAppId(this.appId);
                instance.setAppSecret(this.appSecret);
                instance.authorize(new AuthorizeListener() {
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel(Kuaishou.this, ACTION_AUTHORIZING);
                        }

                    }

                    // Each value read from the Bundle is stored in db. userInfor later reads the
                    // token, and the expiry feeds the framework's auth-validity state.
                    public void onComplete(Bundle values) {
                        String accessToken = values.getString("access_token");
                        String openId = values.getString("open_id");
                        String expiresIn = values.getString("expires_in");
                        String tokenType = values.getString("token_type");
                        String refreshToken = values.getString("refresh_token");
                        db.putToken(accessToken);
                        db.put("open_id", openId);
                        // expires_in arrives as a string. For example, "7200" is stored as 7200,
                        // while a value that makes parsing throw leaves 0 stored as the expiry.
                        long expiresInValue = 0;
                        try {
                            expiresInValue = ResHelper.parseLong(expiresIn);
                        } catch (Throwable e) {
                            // expires_in 无法解析时保持为0
                        }
                        db.put("token_type", tokenType);
                        db.putExpiresIn(expiresInValue);
                        // Stored under the camel-case key "refreshToken", unlike the snake-case
                        // keys above. Readers must use this exact key.
                        db.put("refreshToken", refreshToken);
                        // The listener is not told of success directly here. afterRegister is
                        // called with 1 and null once db holds the new token fields.
                        afterRegister(1, null);
                    }

                    public void onError(Throwable error) {
                        if (listener != null) {
                            listener.onError(Kuaishou.this, ACTION_AUTHORIZING, error);
                        }

                    }
                });
            } else if (this.listener != null) {
                this.listener.onError(this, ACTION_AUTHORIZING, new Throwable("no client error"));
            }
        } catch (Throwable error) {
            SSDKLog.b().a("Kuaishou catch ", new Object[0]);
            if (this.listener != null) {
                this.listener.onError(this, ACTION_AUTHORIZING, error);
            }
        }
    }

    /**
     * 不支持自定义协议，直接回调取消
     */
    protected void doCustomerProtocol(String url, String method, int customerAction, HashMap<String, Object> values,
                                      HashMap<String, String> filePathes) {
        if (listener != null) {
            listener.onCancel(this, customerAction);
        }
    }

    /**
     * 快手分享入口，提供图文分享、视频分享、网页分享三种实现方式{@link #shareImage(IKwaiOpenAPI, ShareParams, IKwaiAPIEventListener)}
     */
    protected void doShare(Platform.ShareParams shareParams) {
        if (isClientValid) {
            if (bypassApproval) {
                byPassShare(shareParams);
            } else {
                // A final copy is kept so the anonymous response listener can put the original
                // params into the completion result.
                final ShareParams params = shareParams;
                callbackPlatform = this;
                KwaiOpenAPI api = new KwaiOpenAPI(MobSDK.getContext());
                IKwaiAPIEventListener eventListener = new IKwaiAPIEventListener() {
                    // Maps the client's response code. 1 reports completion with the params, -1
                    // reports a cancel, and any other code becomes an error whose message carries
                    // both values, for example "errorCode: 3 errorMsg: x".
                    public void onRespResult(BaseResp response) {
                        int errorCode = response.errorCode;
                        if (errorCode == 1) {
                            if (listener != null) {
                                HashMap result = new HashMap();
                                result.put("ShareParams", params);
                                listener.onComplete(callbackPlatform, ACTION_SHARE, result);
                            }
                        } else if (errorCode == -1) {
                            if (listener != null) {
                                listener.onCancel(Kuaishou.this.callbackPlatform, ACTION_SHARE);
                            }
                        } else if (listener != null) {
                            Throwable error = new Throwable("errorCode: " + response.errorCode + " errorMsg: " + response.errorMsg);
                            listener.onError(Kuaishou.this.callbackPlatform, ACTION_SHARE, error);
                        }
                    }
                };
                // One KwaiOpenAPI and one response listener are built per doShare call and passed
                // to whichever share method the type selects. Types other than 2, 4 and 6 fail
                // before anything is sent.
                int type = shareParams.getShareType();
                if (type == 2) {
                    shareImage(api, params, eventListener);
                } else if (type == 4) {
                    shareWebpage(api, params, eventListener);
                } else if (type == 6) {
                    shareVideo(api, params, eventListener);
                } else {
                    if (listener != null) {
                        Throwable error = new Throwable("Please set right shareType");
                        listener.onError(this, ACTION_SHARE, error);
                    }
                }
            }
        } else if (listener != null) {
            Throwable error = new Throwable("no client exception");
            listener.onError(this, ACTION_SHARE, error);
        }
    }

    /**
     * 不支持关注，直接回调取消
     */
    protected void follow(String account) {
        if (listener != null) {
            listener.onCancel(this, 6);
        }
    }

    /**
     * 不支持获取好友列表，直接回调取消
     */
    protected void getFriendList(int count, int page, String account) {
        if (listener != null) {
            listener.onCancel(this, 2);
        }
    }

    /** 返回平台的描述名称 */
    public String getName() {
        return NAME;
    }

    /** 读取配置文件中的开发者信息 */
    protected void initDevInfo(String name) {
        // Only the exact string "true" enables bypass. "TRUE", an empty value or a missing key all
        // leave the flag false.
        this.bypassApproval = "true".equals(getDevinfo("BypassApproval"));
        this.appId = getDevinfo("AppId");
        this.appSecret = getDevinfo("AppSecret");
    }

    /** 是否支持分享回调事件 */
    public boolean hasShareCallback() {
        return false;
    }

    /** 设置网络配置信息，而不是本地配置文件中的信息 */
    protected void setNetworkDevinfo() {
        // Only the credentials are replaced from network config. The bypass flag keeps whatever
        // initDevInfo set.
        this.appId = this.getNetworkDevinfo("AppId", "AppId");
        this.appSecret = this.getNetworkDevinfo("AppSecret", "AppSecret");
    }

    /**
     * 分享图文，分享图片需指定路径，标题和文字为可选参数
     */
    public void shareImage(IKwaiOpenAPI kwaiOpenApi, ShareParams shareParams, IKwaiAPIEventListener listener) {
        // Validation runs in this order: image path, then activity. Failures go to the platform
        // listener (this.listener), not to the Kwai listener parameter that shadows its name.
        String imagePath = shareParams.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            if (this.listener != null) {
                Throwable error = new Throwable("Please set imagePath");
                this.listener.onError(this, ACTION_SHARE, error);
            }
        } else {
            Activity activity = shareParams.getActivity();
            if (activity == null) {
                if (this.listener != null) {
                    Throwable error = new Throwable("Please setActivity by Platform.ShareParams class");
                    this.listener.onError(this, ACTION_SHARE, error);
                }
            } else {
                String title = shareParams.getTitle();
                String text = shareParams.getText();
                SinglePicturePublish.Req req = new SinglePicturePublish.Req();
                // The session id comes from the same API object that will send the request, and
                // the transaction label identifies this request type.
                req.sessionId = kwaiOpenApi.getOpenAPISessionId();
                req.transaction = "SinglePicturePublish";
                req.mediaInfo = new PostShareMediaInfo();
                // The request carries a single asset, the local image path.
                ArrayList assets = new ArrayList();
                assets.add(imagePath);
                req.mediaInfo.mMultiMediaAssets = assets;
                // The response listener is registered on the API before sendReq, so it is in place
                // when the client answers.
                kwaiOpenApi.addKwaiAPIEventListerer(listener);
                // Title goes into mTag and text into mExtraInfo, and each is set only when
                // non-empty. Both are optional for image shares.
                if (!TextUtils.isEmpty(title)) {
                    req.mediaInfo.mTag = title;
                }

                if (!TextUtils.isEmpty(text)) {
                    req.mediaInfo.mExtraInfo = text;
                }

                req.mediaInfo.mDisableFallback = false;
                kwaiOpenApi.sendReq(req, activity);
            }
        }
    }

    /**
     * 分享视频
     */
    public void shareVideo(IKwaiOpenAPI kwaiOpenApi, ShareParams shareParams, IKwaiAPIEventListener listener) {
        // The request is built before validation, and is simply dropped if the activity or file
        // path is missing.
        SingleVideoPublish.Req req = new SingleVideoPublish.Req();
        req.sessionId = kwaiOpenApi.getOpenAPISessionId();
        req.transaction = "SingleVideoPublish";
        Activity activity = shareParams.getActivity();
        if (activity == null) {
            if (this.listener != null) {
                Throwable error = new Throwable("Please setActivity by Platform.ShareParams class");
                this.listener.onError(this, ACTION_SHARE, error);
            }
        } else {
            // Only the file path is read on this path. The video is sent as a single-element asset
            // list.
            String filePath = shareParams.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                if (this.listener != null) {
                    Throwable error = new Throwable("Please set video path by setFilePath");
                    this.listener.onError(this, ACTION_SHARE, error);
                }
            } else {
                kwaiOpenApi.addKwaiAPIEventListerer(listener);
                req.mediaInfo = new PostShareMediaInfo();
                ArrayList assets = new ArrayList();
                assets.add(filePath);
                req.mediaInfo.mMultiMediaAssets = assets;
                String title = shareParams.getTitle();
                // As with images, title maps to mTag and text to mExtraInfo, and each is set only
                // when non-empty.
                if (!TextUtils.isEmpty(title)) {
                    req.mediaInfo.mTag = title;
                }

                req.mediaInfo.mDisableFallback = false;
                String text = shareParams.getText();
                if (!TextUtils.isEmpty(text)) {
                    req.mediaInfo.mExtraInfo = text;
                }

                kwaiOpenApi.sendReq(req, activity);
            }
        }
    }

    /**
     * 分享网页
     */
    public void shareWebpage(IKwaiOpenAPI kwaiOpenApi, ShareParams shareParams, IKwaiAPIEventListener listener) {
        // Every field is required. The checks run in the order title, text, url, bitmap, activity,
        // and only the first missing one is reported.
        String title = shareParams.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (this.listener != null) {
                Throwable error = new Throwable("Please set title params");
                this.listener.onError(this, ACTION_SHARE, error);
            }
        } else {
            String text = shareParams.getText();
            if (TextUtils.isEmpty(text)) {
                if (this.listener != null) {
                    Throwable error = new Throwable("Please set text params");
                    this.listener.onError(this, ACTION_SHARE, error);
                }
            } else {
                String webpageUrl = shareParams.getUrl();
                if (TextUtils.isEmpty(webpageUrl)) {
                    if (this.listener != null) {
                        Throwable error = new Throwable("Please set url params");
                        this.listener.onError(this, ACTION_SHARE, error);
                    }
                } else {
                    Bitmap imageData = shareParams.getImageData();
                    if (imageData == null) {
                        if (this.listener != null) {
                            Throwable error = new Throwable("Please set bitmap params");
                            this.listener.onError(this, ACTION_SHARE, error);
                        }
                    } else {
                        Activity activity = shareParams.getActivity();
                        if (activity == null) {
                            if (this.listener != null) {
                                Throwable error = new Throwable("Please setActivity by Platform.ShareParams class");
                                this.listener.onError(this, ACTION_SHARE, error);
                            }
                        } else {
                            // The response listener is registered before the request is assembled
                            // and sent.
                            kwaiOpenApi.addKwaiAPIEventListerer(listener);
                            ShareMessage.Req req = new ShareMessage.Req();
                            req.sessionId = kwaiOpenApi.getOpenAPISessionId();
                            req.transaction = "sharemessage";
                            req.message = new KwaiMediaMessage();
                            req.message.mediaObject = new KwaiWebpageObject();
                            ((KwaiWebpageObject) req.message.mediaObject).webpageUrl = webpageUrl;
                            req.message.title = title;
                            req.message.description = text;
                            // The bitmap is encoded whole as PNG. Android ignores the quality
                            // value for PNG, and no scaling happens here, so the thumbnail size
                            // follows the bitmap's size.
                            ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                            imageData.compress(Bitmap.CompressFormat.PNG, 100, thumbStream);
                            req.message.thumbData = thumbStream.toByteArray();
                            kwaiOpenApi.sendReq(req, activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each framework hook from here to getFollowings returns null, so this platform produces no
     * friendship, share-content, bilateral, follower or following data.
     */
    protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> data) {
        return null;
    }

    protected f.a_2 filterShareContent(Platform.ShareParams shareParams, HashMap<String, Object> result) {
        return null;
    }

    protected HashMap<String, Object> getBilaterals(int count, int page, String account) {
        return null;
    }

    protected HashMap<String, Object> getFollowers(int count, int page, String account) {
        return null;
    }

    protected HashMap<String, Object> getFollowings(int count, int page, String account) {
        return null;
    }

    protected int getPlatformId() {
        return 68;
    }

    /** 获取平台的版本 */
    public int getVersion() {
        return 1;
    }

    /**
     * 不支持获取时间轴，直接回调取消
     */
    protected void timeline(int count, int page, String account) {
        if (listener != null) {
            listener.onCancel(this, 7);
        }
    }

    /**
     * 获取当前授权用户的信息，并保存到数据库
     */
    protected void userInfor(String account) {
        try {
            // Depends on doAuthorize having stored a token, and on appId from dev info. If either
            // is empty, the request is never made.
            String token = db.getToken();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(this.appId)) {
                KuaishouAuthClient instance = KuaishouAuthClient.getInstance();
                // The singleton client performs the request with the token and appId, and returns
                // a map or null. Null is reported as an error for action 8.
                HashMap result = instance.getUserInfo(token, this.appId);
                if (result == null) {
                    if (this.listener != null) {
                        Throwable thr = new Throwable("request userinfo is error return null");
                        this.listener.onError(this, 8, thr);
                    }

                    return;
                }

                // "result" is compared as an integer, and 1 means success. If the key is missing,
                // String.valueOf gives "null", parseInt throws, and the catch below reports the
                // error.
                if (Integer.parseInt(String.valueOf(result.get("result"))) == 1) {
                    HashMap userinfo = (HashMap) result.get("user_info");
                    // A missing field turns into the string "null" through String.valueOf, and
                    // that string is what gets stored in db.
                    String head = String.valueOf(userinfo.get("head"));
                    String city = String.valueOf(userinfo.get("city"));
                    String sex = String.valueOf(userinfo.get("sex"));
                    String name = String.valueOf(userinfo.get("name"));
                    String bighead = String.valueOf(userinfo.get("bigHead"));
                    db.put("head", head);
                    db.put("city", city);
                    db.put("sex", sex);
                    db.put("name", name);
                    db.put("bigHead", bighead);
                    if (this.listener != null) {
                        this.listener.onComplete(this, 8, result);
                    }
                } else {
                    // On failure, the message combines the result code with the error and
                    // error_msg fields, so each appears even when absent, as "null".
                    String errorMsg = String.valueOf(result.get("error_msg"));
                    String error = String.valueOf(result.get("error"));
                    String errorCode = String.valueOf(result.get("result"));
                    if (this.listener != null) {
                        Throwable thr = new Throwable(
                                "error_code: " + errorCode + " error: " + error + " error_msg: " + errorMsg);
                        this.listener.onError(this, 8, thr);
                    }
                }
            } else if (this.listener != null) {
                Throwable thr = new Throwable("token or appId is null");
                this.listener.onError(this, 8, thr);
            }
        } catch (Throwable error) {
            // Failures such as a non-numeric result or an unexpected user_info type are logged and
            // then reported to the listener for action 8.
            SSDKLog.b().b(error);
            if (this.listener != null) {
                this.listener.onError(this, 8, error);
            }
        }
    }
}
