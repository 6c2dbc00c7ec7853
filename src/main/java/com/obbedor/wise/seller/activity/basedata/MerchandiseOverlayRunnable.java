/*
 * Adds the merchandise list's context pad view to the window as a full-screen, non-focusable
 * sub-window anchored at the bottom, after making its panel background partly transparent.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.obbedor.wise.seller.R;

class MerchandiseOverlayRunnable implements Runnable {
    final MerchandiseListActivity activity;

    MerchandiseOverlayRunnable(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WindowManager mWindowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps input focus with the activity's window, and RGBA_8888 gives the
        // window an alpha channel so the translucent panel shows what lies beneath.
        LayoutParams param = new LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        param.gravity = Gravity.BOTTOM;

        param.width = WindowManager.LayoutParams.FILL_PARENT;
        // 透明度
        activity.contextPadView.findViewById(R.id.contentpdpanel).getBackground()
                .setAlpha(140);

        // The window manager rejects adding a view that is already attached, so the pad must be
        // removed before this runs again.
        mWindowManager.addView(activity.contextPadView, param);
    }
}
