/*
 * Drives the main sync progress dialog: the image starts spinning as soon as the dialog is built,
 * each change method rewrites the tip text for one phase, and changeStateWhenFinish stops the
 * spin, shows the finished image and closes the dialog 1.5 seconds later.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.Locale;

/**
 * 同步对话框
 */
public class SyncDialog extends SyncBaseDialog {
    /**
     * Left without an initializer because initContentView assigns it during the base constructor.
     */
    private TextView tipText;
    private ImageView syncImage;

    public SyncDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initContentView() {
        setContentView(getLayoutInflater().inflate(R.layout.dialog_sync, null));
        tipText = (TextView) findViewById(R.id.tv_sync_tip);
        syncImage = (ImageView) findViewById(R.id.iv_sync_tip);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        syncImage.startAnimation(animation);
    }

    public void changeStateWhenRequestBillCount() {
        tipText.setText("正在登录，请稍后...");
    }

    /**
     * %d%% prints the number followed by a literal percent sign, so 40 shows as 已完成40%.
     */
    public void changeUnPackageProgress(int progress) {
        if (tipText != null)
            tipText.setText(String.format(Locale.getDefault(), "正在打包数据，已完成%d%%", progress));
    }

    public void changeDownloadProgress(int progress) {
        if (tipText != null)
            tipText.setText(String.format(Locale.getDefault(), "正在同步数据，已完成%d%%", progress));
    }

    public void changeStateWhenExtractData() {
        tipText.setText("正在解压数据，请稍候...");
    }

    public void changeStateWhenFinish() {
        syncImage.clearAnimation();
        syncImage.setImageResource(R.drawable.synced_tip);
        tipText.setText("同步成功！");
        // The delayed dismiss is posted through the text view, and the base dismiss skips closing
        // if the Activity was destroyed in the meantime.
        tipText.postDelayed(() -> this.dismiss(), 1500);
    }
}
