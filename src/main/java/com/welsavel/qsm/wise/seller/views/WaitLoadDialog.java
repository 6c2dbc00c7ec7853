/*
 * Provides a centered loading dialog whose window is a square, each side half the screen width.
 * createDialog builds it, keeps it in a static field and returns it.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 加载等待对话框
 */
public class WaitLoadDialog extends Dialog {

    private static WaitLoadDialog currentDialog;

    public WaitLoadDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, because its inflater loads the layout.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.wait_load_dailog, null);
        setContentView(view);
    }

    public static WaitLoadDialog createDialog(Context context) {
        LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
        View view = inflater.inflate(R.layout.wait_load_dailog, null);
        currentDialog = new WaitLoadDialog(context,R.style.CustomProgressDialog);
        currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The division happens first. On a 1080-pixel-wide screen, 1080 / 10 * 5 = 540, used for
        // both width and height.
        currentDialog.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity
                .baseAct) / 10 * 5;
        currentDialog.getWindow().getAttributes().height = AndroidUtil.getScreenWidth(BaseActivity
                .baseAct) / 10 * 5;
        return currentDialog;
    }

}
