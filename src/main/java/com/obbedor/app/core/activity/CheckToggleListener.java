/*
 * Flips an ImageView between the checked and unchecked images on each click, keeping the current
 * state as a Boolean tag on the view. It then passes the same click on to an optional wrapped
 * listener.
 */
package com.obbedor.app.core.activity;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

/**
 * 点击切换勾选/未勾选 listener
 */
class CheckToggleListener implements android.view.View.OnClickListener {
	final BaseActivity activity;
    final ImageView imageView;
    final android.view.View.OnClickListener listener;

    CheckToggleListener(BaseActivity baseActivity, ImageView imageView, android.view.View.OnClickListener onclicklistener) {
		activity = baseActivity;
		this.imageView = imageView;
		listener = onclicklistener;
	}

	@Override
	public void onClick(View view) {
		// The tag must already hold a Boolean before the first click, because a null tag cannot be
		// unboxed here.
		if ((Boolean) imageView.getTag()) {
			imageView.setImageResource(R.drawable.class_uncheck);
			imageView.setTag(false);
		} else {
			imageView.setImageResource(R.drawable.class_check);
			imageView.setTag(true);
		}

		if (listener != null) {
			listener.onClick(view);
		}
	}
}
