/*
 * Writes a list of bitmaps to the gallery on a worker thread, then offers to open another app. The
 * caller shows the progress bar with showSaveProgress and then calls startSaving. When the writes
 * end, the progress bar closes and a confirm dialog appears, titled with the value from setTitle.
 * Its two buttons are labelled "go share" and "got it".
 */
package com.obbedor.wise.seller.activity.share;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.R;

import java.util.List;

/**
 * 微信相册保存器
 */
class WeChatAlbumSaver {
    private BaseActivity activity;
    private List<Bitmap> bitmaps;
    private boolean includeEndImages;
    /**
     * Bound to the looper of the thread that constructs the saver; showSaveFinished runs there
     * once the worker posts it.
     */
    private Handler handler = new Handler();
    private String title;

    WeChatAlbumSaver(BaseActivity activity, List<Bitmap> bitmaps, boolean includeEndImages) {
        this.activity = activity;
        this.bitmaps = bitmaps;
        this.includeEndImages = includeEndImages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    void showSaveProgress() {
        BaseActivity.baseAct.sendMessageToActivity("正在保存图片至相册", MessageType.SHOW_PROGRESS_BAR);
    }

    void startSaving() {
        new Thread(() -> saveAllImages()).start();
    }

    /**
     * Writes the share_img_end drawable first, then the bitmaps in list order, then
     * share_img_start. The two fixed images are written only when includeEndImages is true. Moving
     * these steps changes the order in which images reach the gallery.
     */
    private void saveAllImages() {
        //保存结束图片
        if (includeEndImages) {
            ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity, R.drawable.share_img_end));
        }
        //保存图片
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            ImageUtil.saveImageToWXGallery(activity, bitmap);
        }
        //保存起始图片
        if (includeEndImages) {
            ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity, R.drawable.share_img_start));
        }
        // The one-second delay starts after the last write returns and ends before the progress
        // bar closes.
        handler.postDelayed(() -> showSaveFinished(), 1000);
    }

    private void showSaveFinished() {
        BaseActivity.baseAct.sendMessageToActivity("正在保存图片至相册", MessageType.CLOSE_PROGRESS_BAR);
        activity.confirm(title, "去分享", "知道了",
                (dialog, which) -> onConfirmClicked(dialog, which), null);
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        openWeChat();
    }

    /**
     * Opens the named package's launcher activity in a new task; if that package is not installed,
     * startActivity throws ActivityNotFoundException.
     */
    private void openWeChat() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivity(intent);
    }
}
