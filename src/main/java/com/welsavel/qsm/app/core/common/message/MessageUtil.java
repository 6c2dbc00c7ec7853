/*
 * Builds an ImageConfirmDialog, sets its texts, image and both button listeners, and shows it in
 * one static call.
 */
package com.welsavel.qsm.app.core.common.message;

import android.content.Context;
import android.view.View;

import io.reactivex.annotations.Nullable;

public class MessageUtil {

    public static void showImageConfirm(Context context, String mainMessage, String secondaryMessage, String leftText, String rightText, int imageSrc, @Nullable View.OnClickListener leftClickListener, @Nullable View.OnClickListener rightClickListener, boolean cancelable) {

        ImageConfirmDialog imageConfirmDialog = new ImageConfirmDialog(context);

        imageConfirmDialog.setMainMsg(mainMessage);
        imageConfirmDialog.setSecondaryMsg(secondaryMessage);
        imageConfirmDialog.setImageSrc(imageSrc);
        imageConfirmDialog.setLeftText(leftText);
        imageConfirmDialog.setRightText(rightText);
        // Null listeners are allowed, and the buttons then only dismiss the dialog.
        imageConfirmDialog.setLeftOnClickListener(leftClickListener);
        imageConfirmDialog.setRightOnClickListener(rightClickListener);
        // The cancelable flag replaces the dialog's non-cancelable default for both back press and
        // touches outside.
        imageConfirmDialog.setCancelable(cancelable);
        imageConfirmDialog.setCanceledOnTouchOutside(cancelable);

        imageConfirmDialog.show();
    }

}
