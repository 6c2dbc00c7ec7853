package com.obbedor.wise.seller.activity.h5;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * The common web page screen that JsImplSysClient and CommonBus name when they route page calls
 * by the screen on top. Nothing in this build opens it.
 */
public class VueCommonActivity extends BaseActivity {
}
