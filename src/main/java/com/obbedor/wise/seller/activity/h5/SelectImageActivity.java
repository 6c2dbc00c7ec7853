/*
 * Wraps a TakePhoto instance in a screen. onCreate starts either a multi-pick or a camera capture,
 * and the lifecycle methods forward saved state and activity results to TakePhoto, which answers
 * through the three result callbacks. Each of those callbacks finishes the screen.
 */
package com.obbedor.wise.seller.activity.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.h5.YYWebView;

import org.json.JSONArray;

import java.io.File;

/**
 * Takes images for a web page: "isPick" picks up to "canUploadNum" from the gallery, otherwise one
 * is taken with the camera. The local paths go to the page's callback as a JSON array.
 */
public class SelectImageActivity extends BaseActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhoto = new TakePhotoImpl(this, this);
        takePhoto.onCreate(savedInstanceState);
        // After recreation, a pick or capture is already in progress and TakePhoto has restored
        // its state from the bundle on the line above, so nothing is started again.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra("isPick", false)) {
            // canUploadNum defaults to 1 when the extra is missing.
            takePhoto.onPickMultiple(getIntent().getIntExtra("canUploadNum", 1));
        } else {
            // Each capture gets a file named after the current time in milliseconds, for example
            // temp/<millis>.jpg under external storage.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is saved into the same bundle that onCreate later hands back to it.
        takePhoto.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto turns the returned result into a call to takeSuccess, takeFail or takeCancel.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        JSONArray paths = new JSONArray();
        for (TImage image : result.getImages()) {
            // Uses the compressed path when one exists and falls back to the original path
            // otherwise.
            paths.put(image.getCompressPath() != null ? image.getCompressPath() : image.getOriginalPath());
        }
        H5WebActivity.execJsMethod(YYWebView.getInstance(this).getJsFunctionName(), paths.toString());
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // On failure or cancel, the screen closes without calling the page's JavaScript.
        finish();
    }

    @Override
    public void takeCancel() {
        finish();
    }
}
