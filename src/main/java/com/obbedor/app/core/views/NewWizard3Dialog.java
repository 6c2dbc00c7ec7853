/*
 * A cancelable dialog showing the new_wizard3 layout with a running frame animation, placed at an
 * offset from the screen centre. createDialog builds it with the CustomProgressDialog theme, sets
 * the content and position, starts the animation and returns the dialog unshown, so the caller
 * must call show().
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

public class NewWizard3Dialog extends Dialog {

	private Context context = null;
	/**
	 * Holds the dialog while createDialog builds it; cleared before createDialog returns.
	 */
	private static NewWizard3Dialog instance = null;

	public NewWizard3Dialog(Context context) {
		super(context);
		this.context = context;
	}

	public NewWizard3Dialog(Context context, int theme, String none){
		super(context, theme);
	}

	public NewWizard3Dialog(Context context, int theme) {
		super(context, theme);
	}

	public NewWizard3Dialog(Context context, String none) {
		super(context);
		this.context = context;
	}
	
	/**
	 * With CENTER gravity, x and y are offsets from the centre, so (0, 0) centres the dialog.
	 */
	public void setLocation(int x , int y){
		Window window=getWindow(); 
		WindowManager.LayoutParams wl = window.getAttributes();  
		wl.x = x;
		wl.y = y;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(wl);
	}
	
	public static NewWizard3Dialog createDialog(Context context, int x, int y) {
		instance = new NewWizard3Dialog(context, R.style.CustomProgressDialog);

		instance.setCancelable(true);
		instance.setCanceledOnTouchOutside(true);
		
		instance.setContentView(R.layout.new_wizard3);
		instance.setLocation(x, y);
		
		ImageView imageView = (ImageView) instance.findViewById(R.id.newwizardzoom);  
        
		// The cast requires newwizardzoom's background to be an AnimationDrawable, and the
		// animation is started before the dialog is shown.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
        animationDrawable.start();  
        
		NewWizard3Dialog dialog = instance;
		instance = null;
		return dialog;
	}
}
