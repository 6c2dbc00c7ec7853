/*
 * Base for the sync dialogs: it applies the shared style, centring, nine-tenths screen width and
 * the non-cancelable setting, and its dismiss does nothing once the owning Activity is destroyed
 * on API 17 and up.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 * 同步对话框基类
 *
 */
public abstract class SyncBaseDialog extends Dialog {
    private Context context;

    public SyncBaseDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        // Runs before the subclass constructor body and its field initializers, so subclass fields
        // set in initContentView must have no initializers or they would be reset.
        initContentView();
        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = AndroidUtil.getScreenWidth(context) / 10 * 9;
    }

    public Context getMContext() {
        return context;
    }

    @Override
    public void dismiss() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (!((Activity) context).isDestroyed()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }


    protected abstract void initContentView();
}
