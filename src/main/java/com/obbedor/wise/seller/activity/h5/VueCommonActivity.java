package com.obbedor.wise.seller.activity.h5;

import android.view.WindowManager;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * The common web page screen that JsImplSysClient and CommonBus name when they route page calls
 * by the screen on top. Nothing in this build opens it. The page hides the title when it turns
 * to landscape and shows it again in portrait.
 */
public class VueCommonActivity extends BaseActivity {

    public void showTitle() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideTitle() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
