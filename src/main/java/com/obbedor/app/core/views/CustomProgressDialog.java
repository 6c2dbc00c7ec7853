/*
 * Loading dialog with a frame-animated image and a message line. createDialog builds it as themed,
 * non-cancelable and centered. It also stores a self reference, which setMessage and the animation
 * start use.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Set by createDialog: setMessage and the animation act on this dialog.
	 */
	private CustomProgressDialog instance = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// Only dialogs built here have instance set. A dialog made by calling a constructor
		// directly gets null from setMessage and skips the animation.
		CustomProgressDialog instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		instance.instance = instance;
		instance.setCancelable(false);
		instance.setContentView(R.layout.customprogressdialog);

		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		return instance;
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return instance;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (instance == null) {
			return;
		}

		// The background of loadingImageView must be an AnimationDrawable for this cast. The
		// animation starts once the window receives a focus change.
		ImageView imageView = (ImageView) instance.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
}
