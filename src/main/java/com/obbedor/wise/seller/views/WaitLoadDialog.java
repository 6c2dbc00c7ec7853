/*
 * Shows the wait_load_dailog layout in a dialog with the CustomProgressDialog style; createDialog
 * centres it and sizes it from the screen width.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class WaitLoadDialog extends Dialog {
	public WaitLoadDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity, since its layout inflater is used.
		View layout = ((Activity)context).getLayoutInflater().inflate(
				R.layout.wait_load_dailog, null);
		this.setContentView(layout);
	}

	public static WaitLoadDialog createDialog(Context context) {
		BaseActivity.baseAct.getLayoutInflater().inflate(
				R.layout.wait_load_dailog, null);

		WaitLoadDialog instance = new WaitLoadDialog(context,
				R.style.CustomProgressDialog);
		Window dialogWindow = instance.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Width and height are both half the screen width, divided first: 1080 pixels gives 108 *
		// 5 = 540.
		lp.width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 5;
		lp.height = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 5;

		return instance;
	}
}
