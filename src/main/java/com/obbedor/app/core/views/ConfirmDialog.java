/*
 * A modal confirm dialog has a title, content and two buttons, built from the alert_queren layout.
 * The constructor must inflate the layout before setting text or binding buttons, because those
 * steps look views up in it. Outside taps and back presses cannot cancel the dialog, so only the
 * two buttons close it.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class ConfirmDialog extends Dialog {

	private boolean dismissOnClick = true;
	private Context context;
	/**
	 * The dismiss flag decides whether the dialog closes itself after a non-null button listener
	 * runs.
	 */
	public ConfirmDialog(@NonNull Context context, final String title, final String content, final String yesText, final DialogInterface.OnClickListener yesListener, final String noText, final DialogInterface.OnClickListener noListener, final boolean dismiss) {
		super(context, R.style.dialog);
		this.context = context;
		this.dismissOnClick = dismiss;
		initView();
		setTitleAndContent(title,content);
		bindPositiveButton(yesText,yesListener);
		bindNegativeButton(noText,noListener);
	}
	private void bindNegativeButton(String noText, final DialogInterface.OnClickListener noListener) {
		TextView alert_btn_no = (TextView) findViewById(R.id.alert_btn_no);
		alert_btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativeClick(noListener,v);
			}
		});
		alert_btn_no.setText(noText);
		alert_btn_no.setTextColor(context.getResources().getColor(R.color.dialog_title));
	}

	/**
	 * A null listener just closes the dialog. Otherwise the listener gets this dialog and the
	 * clicked view's id as its which argument, not a DialogInterface button constant, and the
	 * dialog closes only when dismissOnClick is true.
	 */
	final void onPositiveClick(DialogInterface.OnClickListener yesListener,View v){
		if (yesListener == null) {
			dismiss();
		}else{
			yesListener.onClick(this,v.getId());
			if (dismissOnClick) {
				dismiss();
			}
		}
	}

	private void bindPositiveButton(String yesText, final DialogInterface.OnClickListener yesListener) {
		TextView alert_btn_yes = (TextView) findViewById(R.id.alert_btn_yes);
		alert_btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositiveClick(yesListener,v);
			}
		});
		alert_btn_yes.setText(yesText);
		alert_btn_yes.setTextColor(context.getResources().getColor(R.color.btn_select_color));
	}

	/**
	 * Mirrors onPositiveClick for the negative button, with the same null and dismiss rules.
	 */
	final void onNegativeClick(DialogInterface.OnClickListener noListener,View v) {
		if (noListener == null) {
			dismiss();
		} else {
			noListener.onClick(this,v.getId());
			if (dismissOnClick) {
				dismiss();
			}
		}
	}

	private void setTitleAndContent(String title, String content) {
		((TextView)findViewById(R.id.alert_title)).setText(title);
		((TextView)findViewById(R.id.alert_content)).setText(content);
	}

	private void initView(){
		View view = getLayoutInflater().inflate(R.layout.alert_queren, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

}
