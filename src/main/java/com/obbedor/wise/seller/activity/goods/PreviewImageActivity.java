/*
 * Shows one image from the URL in "ImageUrl" in a drag and zoom view, scaled to the screen width.
 * The bitmap is fetched on a worker thread and set on the UI thread. When "CanDownload" is true a
 * download button appears that saves the image through AsyncImageLoader under an MD5 of the URL
 * and reports the result in a toast. Tapping the image closes the screen.
 */
package com.obbedor.wise.seller.activity.goods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DragOrDoomImageView;
import com.obbedor.wise.seller.R;

public class PreviewImageActivity extends BaseActivity
{
    private DragOrDoomImageView imageView;
    private String imageUrl;
    /**
     * This initializer runs during construction, before onCreate.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priview_image);
        imageView = (DragOrDoomImageView) findViewById(R.id.iv_image);
        AndroidUtil.getScreenWidth(this);

        imageUrl = getIntent().getStringExtra("ImageUrl");
        loadImage();

        if (getIntent().getBooleanExtra("CanDownload", false))
        {
            findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setOnClickListener(new DownloadClickListener(this));
        }

        findViewById(R.id.iv_image).setOnClickListener(new ImageClickListener(this));
    }

    final void onDownloadClick(View v)
    {
        // The download runs off the UI thread. Only the toast is posted back to it.
        new Thread(() ->
        {
            String urlMd5 = "";
            try
            {
                // If hashing fails, urlMd5 stays the empty string and is still passed to the
                // loader.
                urlMd5 = MD5.md5(imageUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean downS = imageLoader.loadImageByUrl(imageUrl, urlMd5, "0", "下载图片成功");
            runOnUiThread(() ->
            {
                // On success the toast shows the loader's filePath after the download.
                if (downS)
                    showToastMessage("图片已保存至" + imageLoader.filePath);
                else
                    showToastMessage("下载图片失败");
            });
        }).start();
    }

    final void onImageClick(View v)
    {
        finish();
    }

    private void loadImage()
    {
        // Fetching on a worker thread keeps network and decoding off the UI thread. The view is
        // only touched inside runOnUiThread.
        new Thread(() ->
        {
            int screenWidth = AndroidUtil.getScreenWidth(PreviewImageActivity.this);
            Bitmap b = AsyncImageLoader.getBitmap(imageUrl, screenWidth);
            runOnUiThread(() ->
            {
                imageView.setImage(b);
            });

        }).start();
    }


}
