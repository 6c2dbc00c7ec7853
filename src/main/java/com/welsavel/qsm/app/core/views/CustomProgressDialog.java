/*
 * Builds a non-cancelable, centred progress dialog through createDialog. createDialog stores the
 * dialog in its own dialogInstance field, so setTitile and setMessage can return it for chaining;
 * both ignore their argument.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.welsavel.qsm.wise.seller.R;

/**
 * 系统进度条
 *
 */
public class CustomProgressDialog extends Dialog {
	
	/**
	 * Set by createDialog on the dialog it creates.
	 */
	private CustomProgressDialog dialogInstance;
	private Context mContext = null;

	public CustomProgressDialog(Context context) {
		
		super(context);
		mContext = context;
	}
	
	/**
	 * This constructor leaves mContext null.
	 */
	public CustomProgressDialog(Context context, int theme) {
		
		super(context, theme);
	}
	
	public static CustomProgressDialog createDialog(Context context) {
		
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		// Dialogs built directly with the constructors keep this null, so setTitile and setMessage
		// return null on them.
		dialog.dialogInstance = dialog;
		// The back key does not dismiss it; the caller must call dismiss.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.customprogressdialog);
		// The content view is set first, then the window is centred through its layout attributes.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
        return dialog;
    }
 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
        if (dialogInstance == null){
            return;
        }
    }
 
    /**
     * 设置进度条Title
     *
     */
    public CustomProgressDialog setTitile(String strTitle) {
    	
    	// Returns the instance set by createDialog, and ignores the title.
    	return dialogInstance;
    }
    
    /**
     * 设置进度条message
     *
     */
    public CustomProgressDialog setMessage(String strMessage) {
    	
    	return dialogInstance;
    }
}
