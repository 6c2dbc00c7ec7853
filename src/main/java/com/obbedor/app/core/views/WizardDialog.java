package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

public class WizardDialog extends Dialog
{
	private Context context = null;

	public WizardDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置窗口属性
	 * 
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y)
	{
		// With CENTER gravity, x and y act as offsets from the screen center rather than from the
		// top-left corner.
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = x;
		p.y = y;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(p);
	}

	/**
	 * Each call builds a new dialog and returns it without calling show(), so the caller must
	 * show it. The background of newwizardzoom must be an AnimationDrawable, or the cast
	 * throws ClassCastException.
	 */
	public static WizardDialog showWizard(final Context context, int x, int y)
	{
		WizardDialog dialog = new WizardDialog(context, R.style.CustomProgressDialog);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        
		dialog.setContentView(R.layout.new_wizard3);

		dialog.setPosition(x, y);
		
		ImageView imageView = (ImageView) dialog.findViewById(R.id.newwizardzoom);

		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();

		return dialog; 
	}
}
