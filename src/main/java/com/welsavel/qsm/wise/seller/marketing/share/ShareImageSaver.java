/*
 * Saves a list of bitmaps to the gallery on a worker thread, then offers to open WeChat. The
 * caller sets the share text, shows progress and then calls startSaving. The dialog text must be
 * set before the prompt appears, and the progress dialog is dismissed only if showProgress ran.
 * With includeStartEnd, a fixed end image is saved first and a fixed start image last, around the
 * list. Two seconds after the last save, the handler posts the confirm dialog.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.ClipboardManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.wise.seller.R;

import java.util.List;

class ShareImageSaver {

	private BaseActivity activity;
	private List<Bitmap> bitmaps;
	private boolean includeStartEnd;
	private String shareText;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the constructing thread's looper, the UI thread for the shown caller, so
	 * showShareDialog runs there and not on the worker.
	 */
	private Handler handler = new Handler();

	ShareImageSaver(BaseActivity activity, List<Bitmap> bitmaps,
					boolean includeStartEnd) {
		this.activity = activity;
		this.bitmaps = bitmaps;
		this.includeStartEnd = includeStartEnd;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	void showProgress() {
		progressDialog = ProgressDialog.show(activity, null, "正在保存图片至相册");
	}

	void startSaving() {
		new Thread(() -> saveAllImages()).start();
	}

	private void saveAllImages() {
		if (includeStartEnd) {
			ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity,
					R.drawable.share_img_end));
		}
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bitmap = bitmaps.get(i);
			try {
				// Each list bitmap and the start image wait 500 ms before saving. For example,
				// nine tiles plus end and start mean 11 saves, 10 pauses and 5 s, then the 2 s
				// delay.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ImageUtil.saveImageToWXGallery(activity, bitmap);
		}
		if (includeStartEnd) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity,
					R.drawable.share_img_start));
		}
		handler.postDelayed(() -> showShareDialog(), 2000L);
	}

	private void showShareDialog() {
		// The check covers startSaving called without showProgress.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		// Only confirm opens WeChat; cancel passes no listener, so it just closes.
		activity.confirm(shareText, "去分享", "取消", (dialog, which) -> onShareDialogConfirm(dialog, which), null);
	}

	private void onShareDialogConfirm(DialogInterface dialog, int which) {
		openWeChat();
	}

	private void openWeChat() {
		Intent share = new Intent();
		// Starts WeChat's launcher activity by explicit package and class. NEW_TASK is added
		// because it runs as a separate app task.
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		share.setAction("android.intent.action.MAIN");
		share.addCategory("android.intent.category.LAUNCHER");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setComponent(comp);
		activity.startActivity(share);
	}

	@SuppressWarnings("deprecation")
	void copyToClipboard(String text) {
		ClipboardManager clip = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(text);
	}
}
