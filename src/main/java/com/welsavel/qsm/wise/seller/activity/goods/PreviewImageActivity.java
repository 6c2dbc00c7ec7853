/*
 * Shows the image named by the "ImageUrl" extra full screen. The bitmap is loaded on a background
 * thread, using the screen width, and handed to the view on the UI thread. When "CanDownload" is
 * true, a download button appears; it saves the image through the loader on another thread, keyed
 * by an MD5 of the URL, and reports the outcome in a toast. A tap anywhere on the root layout
 * closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.goods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.app.core.views.DragOrDoomImageView;
import com.welsavel.qsm.wise.seller.R;

public class PreviewImageActivity extends BaseActivity {
    private DragOrDoomImageView imageView;
    private String imageUrl;
    /**
     * Created when the activity instance is constructed, so it uses the inherited isHidePicture
     * value as it stands at that moment.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priview_image);
        imageView = findViewById(R.id.iv_image);

        imageUrl = getIntent().getStringExtra("ImageUrl");
        loadImage();

        // 是否可以下载
        if (getIntent().getBooleanExtra("CanDownload",false)) {
            findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setOnClickListener(v -> onDownloadClick(v));
        }

        // 点击任意地方可以退出页面
        findViewById(R.id.rl_main).setOnClickListener(v -> onBackClick(v));
    }

    /**
     * 下载图片
     */
    private void onDownloadClick(View v) {
        // Saving runs off the UI thread so the screen stays responsive while the image is fetched
        // and written.
        new Thread(this::saveImage).start();

    }

    private void saveImage() {
        String md5 = "";
        try {
            // If hashing fails, md5 stays empty and the save is still attempted.
            md5 = MD5.md5(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean isOK = imageLoader.loadImageByUrl(imageUrl,md5,"0","");
        // Toasts must be shown on the UI thread, so the result is posted back to it.
        runOnUiThread(() -> showSaveResult(isOK));
    }

    private void showSaveResult(boolean isOK) {
        if (isOK) {
            // The path shown is read from the loader after the save has finished.
            showToastMessage("已保存至"+imageLoader.filePath);
        }
        else {
            showToastMessage("下载图片失败");
        }
    }

    /**
     * 返回
     */
    private void onBackClick(View v) {
        this.finish();
    }

    private void loadImage() {
        new Thread(this::loadBitmap).start();
    }

    private void loadBitmap() {
        int screenWidth = AndroidUtil.getScreenWidth(this);
        final Bitmap bitmap = AsyncImageLoader.getBitmap(imageUrl, screenWidth);
        // The view may only be touched on the UI thread, so the decoded bitmap is posted back to
        // it.
        runOnUiThread(() -> showImage(bitmap));

    }

    private void showImage(Bitmap bitmap) {
        imageView.setImage(bitmap);
    }
}
