/*
 * Shows a centred, non-cancelable dialog with a status image and tip text. The constructor lays it
 * out, sizes the window and calls start, so the image spins as soon as the dialog exists; setTip
 * changes the text, and end stops the spin and shows the finished image.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 * 同步进度对话框
 */
public class ProgressBarDialog extends Dialog {
    private Context context;
    //一个视图和文字
    private ImageView tipImage;
    private TextView tipText;

    public ProgressBarDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_progress_bar);
        tipImage = findViewById(R.id.iv_tip);
        tipText = findViewById(R.id.tv_tip);
        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Integer division runs first: a 1080-pixel screen gives 108 * 9 = 972, and 1085 also
        // gives 972.
        getWindow().getAttributes().width = AndroidUtil.getScreenWidth(context) / 10 * 9;
        start();
    }

    public void setTip(String tip){
        tipText.setText(tip);
    }

    /**
     * 开始动画
     */
    public void start(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        // Resetting the drawable here lets start be called again after end to spin the syncing
        // image once more.
        tipImage.setImageResource(R.drawable.syncing_tip);
        tipImage.startAnimation(animation);
    }

    /**
     * 结束动画
     */
    public void end(){
        tipImage.clearAnimation();
        tipImage.setImageResource(R.drawable.synced_tip);
    }

    @Override
    public void dismiss() {
        if (Build.VERSION.SDK_INT >= 17) {
            // The context must be an Activity for this cast; once that Activity is destroyed,
            // dismiss does nothing.
            if (!((Activity) context).isDestroyed()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }
}
