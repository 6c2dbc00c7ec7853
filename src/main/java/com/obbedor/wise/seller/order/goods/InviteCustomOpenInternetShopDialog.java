/*
 * Shows a sharing screen whose text, picture and link change with the Intent extras FromMain,
 * IsFromPromotion and ProductName; with none of them it invites customers to open a shop account.
 * onCreate picks the layout and the starting title, then sends a request for a short link or for
 * QR-code data. handle later stores the returned link in shareUrl, and qrCodeUrl too for the
 * invite case. Each button checks the title, and except for the QR and copy buttons the network,
 * before calling a ShareSDK helper. Every helper reads the shared fields titleEdit, shareUrl and
 * logoUrl.
 */
package com.obbedor.wise.seller.order.goods;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 邀请客户开通网店功能界面
 */
public class InviteCustomOpenInternetShopDialog extends BaseActivity implements Handler.Callback {

    /**
     * Share buttons, looked up in onCreate once the layout is set; each one calls its on...Click
     * method.
     */
    private TextView wxBtn = null;
    private TextView pyqBtn = null;
    private TextView qqBtn = null;
    private TextView linkBtn = null;
    private TextView qqkjBtn = null;
    private TextView gzhInviteBtn = null;
    /**
     * Editable title, capped at 50 characters. It becomes the share title, and it is put before
     * the link when copying.
     */
    private FormRemarkEditText titleEdit = null;
    /**
     * Link that gets shared. It is only replaced in handle, so it keeps its starting value until a
     * successful result arrives there.
     */
    private String shareUrl = "";
    /**
     * QR image address, set only from the CustomBusiness.ACT_QueryQRCodeImg result and passed to
     * the QR screen as PhotoUrl.
     */
    private String qrCodeUrl = "";
    private TextView topTitle;
    /**
     * Gets the failure messages from the WeChat and Moments listeners. It is created at the end of
     * onCreate, before any button can be tapped.
     */
    private Handler handler;
    /**
     * Picture address for shares. It is attached only when StringUtil.isStringNotEmpty holds, so
     * null or empty means a share with no image.
     */
    private String logoUrl;
    /**
     * Created and used only in the invite case, to request the QR-code data.
     */
    private CustomBusiness customBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One loader serves all logo branches below. The isHidePicture flag comes from
        // BaseActivity.
        AsyncImageLoader mAsyncImageLoader= new AsyncImageLoader(this,isHidePicture);
        // FromMain gets its own layout, so all findViewById calls after this point resolve against
        // whichever layout was chosen here.
        if (getIntent().hasExtra("FromMain"))
        {
            setContentView(R.layout.invite_open_internet_shop_dialog_2);
            ((FormRemarkEditText)findViewById(R.id.title)).hideBottomLine();
            ((FormRemarkEditText)findViewById(R.id.title)).hideTopLine();
            ((TitleBarView)findViewById(R.id.titleBar)).setTitle("店铺推广");
            ((ImageView)findViewById(R.id.iv_logo)).setImageBitmap(AndroidUtil.getIcon(this,this));
            // Shop entry URL for the FromMain case, with View=3. It is built from the login
            // namespace, user id and app id, and then shortened.
            String url = UserLoginInfo.getInstances().getNameSpace()
                    + "/UCenter-webapp/orderPlus/shop/login/init.htm?View=3&UserId=" +
                    UserLoginInfo.getInstances().getUserId() + "&AppId=" + BusiUtil.getAppId();
            ReportBusiness reportBusiness = new ReportBusiness(this);
            try {
                // The shortened link is not returned here. It reaches shareUrl through handle, as
                // the ACT_GenShortUrlByUrl result.
                reportBusiness.getGenShortUrlByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // In this case the share picture is the contact logo, while the ImageView shows the
            // app icon.
            logoUrl = UserLoginInfo.getInstances().getContactLogo();
        }
        else {
            // The default layout has a top area that closes the screen like Back.
            setContentView(R.layout.invite_open_internet_shop_dialog);

            findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });

            // The contact logo is loaded only when neither ProductName nor IsFromPromotion is
            // present. Those modes load their own pictures later.
            if (!(getIntent().hasExtra("ProductName") || getIntent().hasExtra("IsFromPromotion")))
                mAsyncImageLoader.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)), UserLoginInfo.getInstances().getContactLogo(), R.drawable.order_default_logo);
        }

        // The QR request goes out only when none of the three extras is present, so shareUrl and
        // qrCodeUrl come from CustomBusiness only in the invite case.
        if(!(getIntent().hasExtra("ProductName") || getIntent().hasExtra("IsFromPromotion") || getIntent().hasExtra("FromMain"))) {
            customBusiness = new CustomBusiness(this);
            customBusiness.queryQRCodeImg();
        }

        wxBtn = (TextView) findViewById(R.id.wx_btn);
        pyqBtn = (TextView) findViewById(R.id.pyq_btn);
        qqBtn = (TextView) findViewById(R.id.qq_btn);
        linkBtn = (TextView) findViewById(R.id.link_btn);
        qqkjBtn = (TextView)findViewById(R.id.qqkj_btn);

        titleEdit = (FormRemarkEditText) findViewById(R.id.title);
        // Limits user edits of the share title, which every share and copy action uses as its
        // title.
        titleEdit.setMaxLength(50);
        topTitle = (TextView)findViewById(R.id.top_title);
        // IsFromPromotion is tested before FromMain, so if both extras are set, the promotion text
        // and URL are used.
        if(getIntent().hasExtra("IsFromPromotion")) {
            topTitle.setText("活动推广");
            findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
            // ActivityId and ActivityType are both put into the link, and either one may be null
            // if the extra is missing.
            String id = getIntent().getStringExtra("ActivityId");
            String type = getIntent().getStringExtra("ActivityType");

            titleEdit.setText("月末冲刺，特惠扫货，赶快围观!");
            if(getIntent().hasExtra("ActivityName")) {
                // A given ActivityName replaces the default slogan, with a fixed suffix added to
                // the end.
                titleEdit.setText(getIntent().getStringExtra("ActivityName") + ",赶快围观");
            }
            titleEdit.requestFocus();
            mAsyncImageLoader.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)), getIntent().getStringExtra("ActivityImage"), R.drawable.no_photo_order);
            // Example: ActivityId 12 and ActivityType 3 end the URL with
            // rqurl=/orderPlus/shop/activity/detail.htm?activityid=12_3, inside the View=2 shop
            // entry URL.
            String url = UserLoginInfo.getInstances().getNameSpace()
                    + "/UCenter-webapp/orderPlus/shop/login/init.htm?View=2&UserId=" +
                    UserLoginInfo.getInstances().getUserId() + "&AppId=" + BusiUtil.getAppId()
                    + "&rqurl=/orderPlus/shop/activity/detail.htm?activityid=" + id+"_"+type;
            ReportBusiness reportBusiness = new ReportBusiness(this);
            try {
                reportBusiness.getGenShortUrlByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logoUrl = getIntent().getStringExtra("ActivityImage");
            // With no ActivityImage, the picture view is hidden and no image is attached to
            // shares.
            if(StringUtil.isStringEmpty(logoUrl)) {
                findViewById(R.id.iv_logo).setVisibility(View.GONE);
            }
        }else if(getIntent().hasExtra("FromMain")){
            // FromMain only sets a fixed greeting here. Its layout, link and logo were already set
            // above.
            titleEdit.setText("嗨，我已开通线上订货，大家可以来我网店看看哦！");
        }else {
            // Invite case: the QR button is shown, and the title gets the recruitment text.
            topTitle.setText("邀请客户开通网店账号");
            findViewById(R.id.gzh_invite_btn).setVisibility(View.VISIBLE);
            titleEdit.setText("本网店会员招募中，注册即可享受随时随地下单、实时跟踪订单，更多优惠促销早知道！");
            titleEdit.requestFocus();
        }
        // The hint is cleared after the text is set, so an emptied title shows a blank field.
        titleEdit.setTextHint("");
        // Each listener forwards to an on...Click method that first refuses an empty title, except
        // the QR button.
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWechatClick(v);
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQqClick(v);
            }
        });

        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLinkClick(v);
            }
        });

        qqkjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQzoneClick(v);
            }
        });


        pyqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMomentsClick(v);
            }
        });

        // The QR button is the only action that needs qrCodeUrl. It is hidden in the promotion and
        // product cases.
        findViewById(R.id.gzh_invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQrCodeClick(v);
            }
        });

        // This block runs after the title branches. With ProductName set, its title, image and
        // link replace those chosen above.
        if(getIntent().hasExtra("ProductName")) {
            topTitle.setText("商品推广");
            findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.no_photo_order);
            titleEdit.setText(getIntent().getStringExtra("ProductName")+"，新品上架，赶快围观！");
            mAsyncImageLoader.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)), getIntent().getStringExtra("ImageUrl"), R.drawable.no_photo);
            // The product link comes from the ShareUrl extra and is shortened like the others,
            // with the result arriving in handle.
            String url = getIntent().getStringExtra("ShareUrl");
            ReportBusiness reportBusiness = new ReportBusiness(this);
            try {
                reportBusiness.getGenShortUrlByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logoUrl = getIntent().getStringExtra("ImageUrl");
            LogUtil.d("分享地址",shareUrl);
        }

        // The handler is bound to this activity's handleMessage through Handler.Callback.
        handler = new Handler(this);
    }

    /**
     * @see 返回
     * @param v view
     */
    final void onBackClick(View v) {
        // Closes the screen; it is used by the top area of the default layout.
        finish();
    }

    /**
     * @see 通过微信分享
     * @param v View
     */
    final void onWechatClick(View v) {
        // The empty-title check comes before the network check, so an empty title gets its toast
        // even when offline.
        if(StringUtil.isStringEmpty(titleEdit.getText())){
            AndroidUtil.showToastMessage(this, "标题不能为空", 0);
            return;
        }
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", 0);
        }
        else
            shareToWechat();
    }

    /**
     * @see 通过QQ分享
     * @param v View
     */
    final void onQqClick(View v) {
        if(StringUtil.isStringEmpty(titleEdit.getText())){
            AndroidUtil.showToastMessage(this, "标题不能为空", 0);
            return;
        }
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", 0);
        }
        else
            shareMarketingToQQ();

    }

    /**
     * @see 复制链接
     * @param v View
     */
    final void onLinkClick(View v) {
        // Copying needs no connection, so this path skips the network check and copies whatever
        // shareUrl holds now.
        if(StringUtil.isStringEmpty(titleEdit.getText())){
            AndroidUtil.showToastMessage(this, "标题不能为空", 0);
            return;
        }
        copyContent();
    }

    /**
     * @see 分享到QQ空间
     * @param v View
     */
    final void onQzoneClick(View v) {
        if(StringUtil.isStringEmpty(titleEdit.getText())){
            AndroidUtil.showToastMessage(this, "标题不能为空", 0);
            return;
        }
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", 0);
        }
        else
            shareToQzone();
    }

    /**
     * @see 分享到微信朋友圈
     * @param v View
     */
    final void onMomentsClick(View v) {
        if(StringUtil.isStringEmpty(titleEdit.getText())){
            AndroidUtil.showToastMessage(this, "标题不能为空", 0);
            return;
        }
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", 0);
        }
        else
            shareToWechatMoments();
    }

    /**
     * 打开开通网店的二维码界面
     * @param v
     */
    final void onQrCodeClick(View v) {
        // Opens the QR screen with the current qrCodeUrl and closes this one, so Back from the QR
        // screen does not come back here.
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", 0);
        }else {
            Intent intent = new Intent();
            intent.putExtra("PhotoUrl",qrCodeUrl);
            intent.setClass(this, QRcodeOpenInternetShopActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks only at successful BusinessData results and chooses what to update by action name. A
     * JSONException from a missing key is caught, and the fields stay unchanged.
     */
    @Override
    public void handle(Object context, MessageType msgType) {
        try {
            if (context instanceof BusinessData) {
                BusinessData data = (BusinessData) context;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("CustomBusiness.ACT_QueryQRCodeImg".equals(data.getActionName())) {
                        // The QR result overwrites shareUrl with the invitation URL only outside
                        // the product and promotion cases. Whichever result is handled last
                        // decides shareUrl.
                        if(!(getIntent().hasExtra("ProductName") || getIntent().hasExtra("IsFromPromotion"))) {
                            JSONObject object = data.getData().getJSONObject("Data");
                            shareUrl = object.get("InvitationUrl").toString();
                            qrCodeUrl = object.get("QRCodeImageUrl").toString();
                        }
                    }else if("ACT_GenShortUrlByUrl".equals(data.getActionName())){//获取短链地址
                        // A short-link result replaces shareUrl in every mode.
                        shareUrl = data.getData().getString("Data");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see 微信分享
     */
    private void shareToWechat(){
        // Shares as a web page: title from titleEdit, link from shareUrl, and logoUrl as the
        // picture when present.
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(titleEdit.getText());
        sp.setUrl(shareUrl);
        if(StringUtil.isStringNotEmpty(logoUrl)) {
            sp.setImageUrl(logoUrl);
        }
        final Platform platform = ShareSDK.getPlatform(InviteCustomOpenInternetShopDialog.this, Wechat.NAME);
        // If no valid WeChat client is found, nothing is shared and only a toast is shown.
        if (!platform.isClientValid()){
            AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, getString(R.string.wechat_client_inavailable), 1);
        }else{
            // Shows a notification that is cancelled 2000 ms later (2*1000L).
            showShareNotification(2*1000L,"正在启动分享...");
            platform.share(sp);
            // On error, a message carrying the failure text goes to handler. On error and on
            // completion the account is removed, and a completed share also sends a report through
            // ReportBusiness.getContactPoint.
            platform.setPlatformActionListener(new PlatformActionListener(){
                @Override
                public void onError(Platform plat, int i, Throwable throwable) {
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("msg", "分享失败");
                    msg.setData(b);
                    platform.removeAccount();
                    handler.sendMessage(msg);

                }

                @Override
                public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
                    //发送分享记录
                    ReportBusiness reportBusiness = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
                    try {
                        reportBusiness.getContactPoint();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    platform.removeAccount();
                }

                @Override
                public void onCancel(Platform plat, int i) {

                }
            });
        }
    }

    /**
     * @see 分享到朋友圈
     */
    private void shareToWechatMoments(){
        // Same steps as shareToWechat, except the platform is WechatMoments.NAME.
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(titleEdit.getText());
        sp.setUrl(shareUrl);
        if(StringUtil.isStringNotEmpty(logoUrl)) {
            sp.setImageUrl(logoUrl);
        }
        final Platform platform = ShareSDK.getPlatform(InviteCustomOpenInternetShopDialog.this, WechatMoments.NAME);
        if (!platform.isClientValid()){
            AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, getString(R.string.wechat_client_inavailable), 1);
        }else{
            showShareNotification(2*1000L,"正在启动分享...");
            platform.share(sp);
            platform.setPlatformActionListener(new PlatformActionListener(){
                @Override
                public void onError(Platform plat, int i, Throwable throwable) {
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("msg", "分享失败");
                    msg.setData(b);
                    platform.removeAccount();
                    handler.sendMessage(msg);

                }

                @Override
                public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
                    //发送分享记录
                    ReportBusiness reportBusiness = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
                    try {
                        reportBusiness.getContactPoint();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    platform.removeAccount();
                }

                @Override
                public void onCancel(Platform plat, int i) {

                }
            });
        }
    }

    /**
     * @see 市场推广分享到QQ
     */
    public void shareMarketingToQQ() {

        // QQ share: the link is set with setTitleUrl instead of setUrl, and the body text is a
        // fixed line.
        ShareSDK.initSDK(this);
        final Platform platform = ShareSDK.getPlatform(InviteCustomOpenInternetShopDialog.this, QQ.NAME);

        // If the QQ client is not valid, the method returns before sharing or setting a listener.
        if (!platform.isClientValid()){
            AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, getString(R.string.qq_client_inavailable), 1);
            return;
        }else{

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(titleEdit.getText());
            sp.setText("来自订货佳的分享");
            sp.setTitleUrl(shareUrl);
            if(StringUtil.isStringNotEmpty(logoUrl)) {
                sp.setImageUrl(logoUrl);
            }
            platform.share(sp);

            // For QQ the notification is cancelled after 3000 ms.
            showShareNotification(3*1000L,"正在启动分享...");
        }

        // Unlike the WeChat helpers, onError here only removes the account and sends nothing to
        // handler.
        platform.setPlatformActionListener(new PlatformActionListener(){
            @Override
            public void onError(Platform plat, int i, Throwable throwable) {
                platform.removeAccount();
            }

            @Override
            public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
                //发送分享记录
                ReportBusiness reportBusiness = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
                try {
                    reportBusiness.getContactPoint();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                platform.removeAccount();
             }

             @Override
            public void onCancel(Platform plat, int i) {

            }
        });

    }

    /**
     * @see 分享到QQ空间
     */
    private void shareToQzone(){
        // QZone share: same check, parameters and 3000 ms notification as the QQ share, with no
        // body text.
        ShareSDK.initSDK(this);
        final Platform platform = ShareSDK.getPlatform(this, QZone.NAME);

        if (!platform.isClientValid()){
            AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, getString(R.string.qq_client_inavailable), 1);
            return;
        }

        Platform.ShareParams shareParams;

            shareParams = new Platform.ShareParams();
            shareParams.setTitle(titleEdit.getText());
            shareParams.setTitleUrl(shareUrl);
        if(StringUtil.isStringNotEmpty(logoUrl)) {
            shareParams.setImageUrl(logoUrl);
        }

        platform.share(shareParams);

            showShareNotification(3*1000L,"正在启动分享...");

        platform.setPlatformActionListener(new PlatformActionListener(){
            @Override
            public void onError(Platform plat, int i, Throwable throwable) {
                platform.removeAccount();
            }

            @Override
            public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
                //发送分享记录
                ReportBusiness reportBusiness = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
                try {
                    reportBusiness.getContactPoint();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                platform.removeAccount();
            }

            @Override
            public void onCancel(Platform plat, int i) {

            }
        });
    }

    /**
     * @see 复制内容到剪切板
     */
    public void copyContent(){
        // Uses the older android.text.ClipboardManager, whose setText takes plain text.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(titleEdit.getText()+shareUrl);
        // The copied text is the title followed directly by shareUrl, with no separator: title T
        // and link L give TL.
        AndroidUtil.showToastMessage(this, "复制成功", 1);
    }

    /**
     * Notification.Builder.build needs API 16, which the annotation marks. Any exception is caught
     * and printed, so a failed notice never stops the share.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showShareNotification(long currenttime,String content) {
        try {
            Context myContext  = getApplicationContext();
            NotificationManager mNM  = (NotificationManager) myContext.getSystemService(NOTIFICATION_SERVICE);
            // Uses a fixed id, so the cancel call below first removes an earlier share notice.
            int i = 165191050;
            mNM.cancel(i);
            long when = System.currentTimeMillis();
            // The content intent wraps an empty Intent.
            PendingIntent intent = PendingIntent.getActivity(myContext, 0,
                    new Intent(), 0);

            // The builder uses baseContext from BaseActivity, while the manager comes from the
            // application context.
            Notification.Builder builder = new Notification.Builder(baseContext);
            builder.setContentIntent(intent)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(content);

            Notification notification = builder.build();

            mNM.notify(i, notification);
            // 延时发送消息，用于取消该通知
            if(currenttime>0){
                Message msg = new Message();
                msg.what = 3;
                msg.obj = mNM;
                msg.arg1=i;
                UIHandler.sendMessageDelayed(msg, currenttime,(Handler.Callback)this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and calls overridePendingTransition on baseAct, then still
        // passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            baseAct.overridePendingTransition(R.anim.push_bottom_out, 0);
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Every message sent here, including failure messages and delayed notification ones, is left
     * unhandled by returning false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
