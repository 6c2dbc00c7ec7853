/*
 * Shows a QR code image whose URL comes from the launching intent and lets the user share it to
 * WeChat friends or Moments, save it, or close the screen. onCreate chooses one of two layouts,
 * loads the image into the view and wires the four buttons. Each share and download path first
 * checks the application's server-connection flag and shows a toast instead when it is false.
 * Download runs the loader on a background thread and reports completion through imageLoaded.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import java.util.UUID;

/**
 * 二维码创建网店
 */
public class QRcodeOpenInternetShopActivity extends BaseActivity implements AsyncImageLoader.ImageCallback {

    private ImageView qrImageView;

    /**
     * Created in onCreate with the base class's isHidePicture setting; only downloadImage uses it,
     * so a tap before onCreate finishes is not possible.
     */
    AsyncImageLoader imageLoader = null;
    /**
     * Overwritten in onCreate by the "PhotoUrl" extra; when the intent lacks that extra
     * getStringExtra returns null, replacing the empty default.
     */
    private String photoUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of "FromMain" matters, not its value; that variant also needs the
        // title bar text set by hand.
        if (getIntent().hasExtra("FromMain")) {
            setContentView(R.layout.qr_code_open_internet_shop_2);
            ((TitleBarView) findViewById(R.id.title)).setTitle("我的二维码");
        } else {
            setContentView(R.layout.qr_code_open_internet_shop);
        }
        qrImageView = (ImageView) findViewById(R.id.qr_img);
        imageLoader = new AsyncImageLoader(this, isHidePicture);
        photoUrl = getIntent().getStringExtra("PhotoUrl");
        AsyncImageLoader.loadImageByPicasso(qrImageView,photoUrl,null,this,true,0,0,false);

        findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            onCancelClick(view);
        });
        findViewById(R.id.wx_btn).setOnClickListener(view -> {
            onWeChatClick(view);
        });
        findViewById(R.id.pyq_btn).setOnClickListener(view -> {
            onMomentsClick(view);
        });
        findViewById(R.id.download_photo_btn).setOnClickListener(view -> {
            downloadImage(view);
        });

    }

    /**
     * 取消
     */
    private void onCancelClick(View view) {
        finish();
    }

    /**
     * 微信好友
     */
    private void onWeChatClick(View view) {
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
            return;
        }
        shareToWeChatFriend();
    }

    /**
     * 朋友圈
     */
    private void onMomentsClick(View view) {
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
            return;
        }
        shareToMoments();
    }

    /**
     * 下载图片
     */
    private void downloadImage(View view) {
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
            return;
        }
        // A new thread per tap keeps the image load off the UI thread; the callback target passed
        // last is this activity, so completion lands in imageLoaded.
        new Thread() {
            @Override
            public void run() {
                imageLoader.loadImageByUrlCallBack(photoUrl, UUID.randomUUID().toString(), "1", QRcodeOpenInternetShopActivity.this);
            }
        }.start();
    }

    /**
     * 分享内容到微信好友
     */
    private void shareToWeChatFriend() {
        ShareUtil.shareImageToWeChartFriend("", "内容", photoUrl);
    }

    /**
     * 分享内容到朋友圈
     */
    private void shareToMoments() {
        ShareUtil.shareImageToWeChartMFriend("", "内容", photoUrl);
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable drawable, String imageUrl) {
        // Ignores the drawable and URL and only confirms the save with a toast.
        Toast.makeText(baseContext, "成功下载二维码", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports every message as not handled.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }
}
