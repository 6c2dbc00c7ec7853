/*
 * Shows a verification code image with an input box and confirm and cancel buttons. It compares
 * the typed text with the expected code case-insensitively and, on a match, forwards to the
 * hosting password screen. The VerificationCode singleton supplies both the image and the expected
 * code, and the code is reread after each bitmap is created so the two stay paired. Tapping the
 * image draws a new code.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.InputPasswordActivity;
import com.obbedor.wise.seller.appwidget.VerificationCode;

public class VeriCodeDialog extends Dialog {
	private EditText codeInput;
	private ImageView codeImage;
	private TextView confirmButton;
	private TextView cancelButton;
	/**
	 * Holds the expected code in lower case; the typed text is lower-cased too, so "AbC" matches
	 * "abc".
	 */
	private String code = "";

	public VeriCodeDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity for inflating, and onConfirm further requires it to be
		// an InputPasswordActivity.
		View layout = ((Activity)context).getLayoutInflater().inflate(
				R.layout.veri_code_dialog, null);
		this.setContentView(layout);

		codeInput = (EditText) findViewById(R.id.veri_code);
		codeImage = (ImageView) findViewById(R.id.veri_code_img);
		cancelButton = (TextView) findViewById(R.id.alert_btn_no);
		confirmButton = (TextView) findViewById(R.id.alert_btn_yes);

		VerificationCode vc = VerificationCode.getInstance();
		codeImage.setImageBitmap(vc.createBitmap());

		codeImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				refreshCode(view);
			}
		});

		code = VerificationCode.getInstance().getCode().toLowerCase();


		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onConfirm(context, view);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onCancel(view);
			}
		});
	}

	final void refreshCode(View v){
		VerificationCode vc = VerificationCode.getInstance();
		codeImage.setImageBitmap(vc.createBitmap());
		// keep the expected code in step with the new image
		code = VerificationCode.getInstance().getCode().toLowerCase();
	}

	/**
	 * The dialog is dismissed whether or not the code matches. A wrong entry only shows a short
	 * toast, so another attempt needs a new dialog.
	 */
	final void onConfirm(Context context, View v){
		if(codeInput.getText().toString().toLowerCase().equals(code)){
			((InputPasswordActivity) context).onClickTvConfirm();
		}
		else{
			AndroidUtil.showToastMessage(context, "验证码错误",Toast.LENGTH_SHORT);
		}
		this.dismiss();
	}

	final void onCancel(View view){
		this.dismiss();
	}

	public static VeriCodeDialog createDialog(Context context) {
		BaseActivity.baseAct.getLayoutInflater().inflate(
				R.layout.veri_code_dialog, null);

		VeriCodeDialog instance = new VeriCodeDialog(context,
				R.style.CustomProgressDialog);
		Window dialogWindow = instance.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.TOP;
		// Width and height are both seven tenths of the screen width, divided first: a
		// 1080-pixel-wide screen gives 108 * 7 = 756.
		lp.width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 7;
		lp.height = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 7;

		return instance;
	}
}
