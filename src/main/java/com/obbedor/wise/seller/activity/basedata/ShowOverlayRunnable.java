/*
 * Adds the save screen's padView to the window manager as a full-width panel at the bottom, above
 * the activity's window, and then sets panelShown to true.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obbedor.wise.seller.R;

class ShowOverlayRunnable implements Runnable {
    final MerchandiseSaveActivity activity;

    ShowOverlayRunnable(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_PANEL places the view above its activity window, and FLAG_NOT_FOCUSABLE
        // leaves key input with the activity underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        View parentView = activity.padView.findViewById(R.id.contentpdpanel);
        // An alpha of 140 out of 255 makes the panel background about 55% opaque.
        parentView.getBackground().setAlpha(140);
        wm.addView(activity.padView, lp);
        activity.panelShown = true;
    }
}
