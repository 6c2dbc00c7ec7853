/*
 * Builds, configures and shows an ImageConfirmDialog in one call. Null listeners are allowed, and
 * the matching button then only dismisses. The cancelable argument replaces both the back-button
 * and the touch-outside settings, which the dialog's constructor fixed to false. show() comes
 * last, so the dialog appears fully set up.
 */
package com.obbedor.app.core.common.message;

import android.content.Context;
import android.view.View;

import io.reactivex.annotations.Nullable;

/**
 * @ClassName: MessageUtil
 * @Description: 在这里统一触发所有的消息弹框，后续修改和统一。
 */

public class MessageUtil {
    public static void showImageConfirm(Context context, String mainMsg, String secondaryMsg, String leftText, String rightText
    , int src, @Nullable View.OnClickListener leftOnClickListener, @Nullable View.OnClickListener rightOnclickListener, boolean cancelable){
        ImageConfirmDialog imageConfirmDialog = new ImageConfirmDialog(context);
        imageConfirmDialog.setMainMsg(mainMsg);
        imageConfirmDialog.setSecondaryMsg(secondaryMsg);
        imageConfirmDialog.setImageSrc(src);
        imageConfirmDialog.setLeftText(leftText);
        imageConfirmDialog.setRightText(rightText);
        imageConfirmDialog.setLeftOnClickListener(leftOnClickListener);
        imageConfirmDialog.setRightOnClickListener(rightOnclickListener);
        imageConfirmDialog.setCancelable(cancelable);
        imageConfirmDialog.setCanceledOnTouchOutside(cancelable);
        imageConfirmDialog.show();
    }
}
