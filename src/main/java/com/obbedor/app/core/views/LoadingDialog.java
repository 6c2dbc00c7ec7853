/*
 * Loading dialog that the user cannot cancel, with an animated spinner image. The static show
 * method builds and configures the dialog but does not display it, so the caller must show it.
 * Whenever the window's focus changes, the frame animation behind loadingImageView is started.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

/**
 * 加载动画DIALOG
 * 
 */

public class LoadingDialog extends Dialog{
	
	/**
	 * Refers to this dialog once show has built it.
	 */
	private LoadingDialog currentDialog = null;
	private Context context = null;
	
	public LoadingDialog(Context context, int theme){
		super(context, theme);		
	}
	public static LoadingDialog show(Context context){		 
		
		LoadingDialog currentDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		// The dialog points to itself so that onWindowFocusChanged can find its views. A dialog
		// built with the public constructor keeps this null and never animates.
		currentDialog.currentDialog = currentDialog;
		currentDialog.setCancelable(false);
		currentDialog.setContentView(R.layout.customprogressdialog);
		
		WindowManager.LayoutParams params = currentDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		
		return currentDialog;
	}
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus){ 
		
		if (currentDialog == null) {
            return;
        }
        // The layout must give loadingImageView an AnimationDrawable background, or the cast below
        // fails.
        ImageView loadingImageView = (ImageView) currentDialog.findViewById(R.id.loadingImageView);
 
        //获取ImageView上的动画背景
        AnimationDrawable spinner = (AnimationDrawable) loadingImageView.getBackground();
 
        //开始动画
        spinner.start();
	}
}
