package com.obbedor.wise.seller.order.product;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * Starts taking product images through TakePhoto: from the gallery as many as still fit, or one
 * from the camera. A product holds at most MAX_IMAGE_NUM images.
 */
public class ImageHelper {

    public static final int MAX_IMAGE_NUM = 8;

    private int selectedImageNum;

    public static ImageHelper of() {
        return new ImageHelper();
    }

    public void setSelectedImageNum(int selectedImageNum) {
        this.selectedImageNum = selectedImageNum;
    }

    public void getImage(boolean fromGallery, TakePhoto takePhoto) {
        if (fromGallery) {
            takePhoto.onPickMultiple(MAX_IMAGE_NUM - selectedImageNum);
        } else {
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        }
    }
}
