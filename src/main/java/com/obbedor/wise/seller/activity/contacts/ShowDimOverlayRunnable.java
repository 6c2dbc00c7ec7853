/*
 * Adds the activity's contentPadView as a separate full-screen panel window anchored at the
 * bottom. Its contentpdpanel background is made partly transparent so the list behind shows
 * through dimmed.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obbedor.wise.seller.R;

class ShowDimOverlayRunnable implements Runnable {
    final CustomSupplierListActivity activity;

    ShowDimOverlayRunnable(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key input with the activity window, and RGBA_8888 gives the
        // window an alpha channel so the translucent background can show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        View panel = activity.contentPadView.findViewById(R.id.contentpdpanel);
        // Drawable alpha runs from 0 to 255, so 140 leaves the background about 55 percent opaque.
        panel.getBackground().setAlpha(140);
        window.addView(activity.contentPadView, lp);
    }
}
