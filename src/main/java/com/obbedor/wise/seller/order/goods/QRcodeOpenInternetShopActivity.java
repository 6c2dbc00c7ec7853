/*
 * Displays a QR code image from the URL in the "PhotoUrl" intent extra, and lets the user close
 * the screen, share the image to WeChat chat or Moments through ShareSDK, or download it. The
 * "FromMain" extra picks which of two layouts is shown. The share and download actions first check
 * the application's server-connection flag and only show a toast when it is false. A share posts a
 * short-lived notification and attaches a result listener; errors are forwarded to the handler
 * field. Download runs on a background thread, and the imageLoaded callback then shows a success
 * toast.
 */
package com.obbedor.wise.seller.order.goods;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;

public class QRcodeOpenInternetShopActivity extends BaseActivity implements AsyncImageLoader.ImageCallback{
    private ImageView qrImage;
    AsyncImageLoader imageLoader = null;
    private Handler handler;
    private String photoUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the "FromMain" extra matters, not its value; that layout has a
        // title bar that gets a title, while the other layout gets no title here.
        if(getIntent().hasExtra("FromMain"))
        {
            setContentView(R.layout.qr_code_open_internet_shop_2);
            TitleBarView title = (TitleBarView) findViewById(R.id.title);
            title.setTitle("我的二维码");
        }
        else
            setContentView(R.layout.qr_code_open_internet_shop);
        // isHidePicture is inherited from BaseActivity; this loader instance serves only the
        // download path, because the on-screen image goes through the static Picasso helper below.
        imageLoader = new AsyncImageLoader(this,isHidePicture);
        qrImage = (ImageView) this.findViewById(R.id.qr_img);

        // photoUrl is shared by display, both shares and download; if the extra is absent it
        // becomes null, replacing the "" default.
        photoUrl = getIntent().getStringExtra("PhotoUrl");
        AsyncImageLoader.loadImageByPicasso(qrImage, photoUrl, null, this, true, 0, 0);

        findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
        findViewById(R.id.wx_btn).setOnClickListener(clickListener);
        findViewById(R.id.pyq_btn).setOnClickListener(clickListener);
        findViewById(R.id.download_photo_btn).setOnClickListener(clickListener);
    }
    /**
     * One listener dispatches on view id to the four buttons wired in onCreate; any other id
     * matches no case and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_btn:
                    closeActivity(v);
                    break;
                case R.id.wx_btn:
                    shareToWechat(v);
                    break;
                case R.id.pyq_btn:
                    shareToMoments(v);
                    break;
                case R.id.download_photo_btn:
                    downloadQrCode(v);
                    break;
            }
        }
    };

    final void closeActivity(View v) {
        finish();
    }

    final void shareToWechat(View v) {
        if(!JoyinWiseApplication.isServer_can_connection()){
            AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
        }
        else {
            shareWechatContent();
        }
    }

    final void shareToMoments(View v) {
        if(!JoyinWiseApplication.isServer_can_connection()){
            AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
        }
        else {
            shareMomentsContent();
        }
    }

    final void downloadQrCode(View v) {
        if(!JoyinWiseApplication.isServer_can_connection()){
            AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
        }
        else {
            // The fetch runs on a new thread so it stays off the UI thread; a fresh random UUID
            // string goes with each call, so repeated taps never pass the same value.
            new Thread(){
                public void run(){
                    imageLoader.loadImageByUrlCallBack(photoUrl, UUID.randomUUID().toString(), "1",QRcodeOpenInternetShopActivity.this);
                }
            }.start();
        }
    }

    /**
     * Ignores all three arguments and shows the same success toast whenever the loader calls back.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable,String imageUrl) {
        Toast toast = Toast.makeText(baseContext, "成功下载二维码", Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    private void shareWechatContent(){
        // initSDK is called on every share, before getPlatform looks up the target platform.
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("内容");
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("124e13413");
        sp.setImageUrl(photoUrl);
        final Platform sharePlatform = ShareSDK.getPlatform(QRcodeOpenInternetShopActivity.this, Wechat.NAME);
        // When the platform reports no valid client, only a long toast with the
        // wechat_client_inavailable string is shown and nothing is shared.
        if(!sharePlatform.isClientValid()){
            AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this,this.getString(R.string.wechat_client_inavailable),Toast.LENGTH_LONG);
        }else{
            // The 2000 ms delay is positive, so showShareNotification also queues its delayed
            // message after posting.
            showShareNotification(2000, "正在启动分享...");
            sharePlatform.share(sp);
            // onComplete only removes the platform account; onError packs "msg" into a bundle,
            // removes the account and sends the message to handler; onCancel does nothing.
            sharePlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    sharePlatform.removeAccount();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg", "分享失败");
                    msg.setData(data);
                    sharePlatform.removeAccount();
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }
    }

    private void shareMomentsContent(){
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("内容");
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("12324");
        sp.setImageUrl(photoUrl);
        // Same flow as shareWechatContent but aimed at the Moments platform.
        final Platform sharePlatform = ShareSDK.getPlatform(QRcodeOpenInternetShopActivity.this, WechatMoments.NAME);
        if(!sharePlatform.isClientValid()){
            AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this,this.getString(R.string.wechat_client_inavailable),Toast.LENGTH_LONG);
        }else{
            showShareNotification(2000, "正在启动分享...");
            sharePlatform.share(sp);
            sharePlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // On a completed Moments share, getContactPoint is also called; a
                    // JSONException from it is logged, not rethrown, so removeAccount still runs.
                    ReportBusiness reportBusiness = new ReportBusiness(QRcodeOpenInternetShopActivity.this);
                    try{
                        reportBusiness.getContactPoint();
                    }catch(JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    sharePlatform.removeAccount();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg", "分享失败");
                    msg.setData(data);
                    sharePlatform.removeAccount();
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }
    }

    /**
     * Cancels any earlier notification with the same id before posting, so repeated shares keep a
     * single notification. The content intent wraps an empty Intent. Notification.Builder.build
     * needs API 16, as the annotation marks. Any exception in building or posting is caught and
     * logged, so a failed notification never stops the share that follows.
     */
    @TargetApi(16)
    private void showShareNotification(long delayMillis, String content) {
        try {
            final int NOTIFY_ID = 165191050;
            Context ctx = this.getApplicationContext();
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nm = (NotificationManager) ctx.getSystemService(ns);
            nm.cancel(NOTIFY_ID);

            long when = System.currentTimeMillis();
            CharSequence contentTitle = getString(R.string.app_name);
            CharSequence contentText = content;
            Intent notifyIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notifyIntent, 0);

            Notification notification = new Notification.Builder(baseContext)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setWhen(when).build();

            nm.notify(NOTIFY_ID, notification);
            // A delay of zero or less skips the delayed message; otherwise what, the manager and
            // the id are queued for delivery through UIHandler with this activity as the callback.
            if (delayMillis > 0) {
                Message msg = new Message();
                msg.what = 0x3;
                msg.obj = nm;
                msg.arg1 = NOTIFY_ID;
                UIHandler.sendMessageDelayed(msg, delayMillis, (Handler.Callback) this);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false for every message, so it consumes none of them.
     */
    public boolean handleMessage(Message message) {
        return false;
    }

}
