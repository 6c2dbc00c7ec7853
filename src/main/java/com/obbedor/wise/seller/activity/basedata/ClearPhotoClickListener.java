/*
 * Clears the product photo on the merchandise save screen: it hides the content pad, empties
 * imagePath and puts the default upload placeholder back in the image view.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.wise.seller.R;

class ClearPhotoClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    ClearPhotoClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentPad.hidden();
        activity.imagePath = "";
        activity.productImageView.setImageResource(R.drawable.default_upload_photo);
    }
}
