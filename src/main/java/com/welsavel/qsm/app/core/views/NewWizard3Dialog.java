/*
 * Shows a cancelable, themed dialog with the new_wizard3 layout at a chosen position and starts
 * the frame animation on its image. createDialog keeps the newest dialog in the static
 * currentDialog, and dismiss clears that reference.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsavel.qsm.wise.seller.R;


public class NewWizard3Dialog extends Dialog {

    private Context context = null;
    private static NewWizard3Dialog currentDialog;

    public NewWizard3Dialog(Context context) {
        super(context);
        this.context = context;
    }

    public NewWizard3Dialog(Context context, int theme) {
        super(context, theme);
    }

    public NewWizard3Dialog(Context context, int theme, String strMessage) {
        super(context, theme);
    }

    public NewWizard3Dialog(Context context, String strMessage) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reference is cleared only for the same instance, so dismissing an older dialog keeps
        // a newer one referenced.
        if (currentDialog == this) {
            currentDialog = null;
        }
    }

    /**
     * Each call replaces currentDialog, even if an earlier dialog is still showing.
     */
    public static NewWizard3Dialog createDialog(Context context, int x, int y) {
        currentDialog = new NewWizard3Dialog(context, R.style.CustomProgressDialog);

        currentDialog.setCancelable(true);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setContentView(R.layout.new_wizard3);
        currentDialog.setLocation(x, y);

        ImageView ivAnim = (ImageView) currentDialog.findViewById(R.id.newwizardzoom);
        // The image background must be an AnimationDrawable, or the cast throws. It exists only
        // after setContentView.
        AnimationDrawable zoomOut = (AnimationDrawable) ivAnim.getBackground();
        zoomOut.start();

        return currentDialog;
    }

    /**
     * Centres the window's gravity and then writes x and y into its layout attributes.
     */
    public void setLocation(int x, int y) {
        Window w = this.getWindow();
        WindowManager.LayoutParams wmlp = w.getAttributes();
        wmlp.x = x;
        wmlp.y = y;
        w.setGravity(Gravity.CENTER);
        w.setAttributes(wmlp);

    }


}
