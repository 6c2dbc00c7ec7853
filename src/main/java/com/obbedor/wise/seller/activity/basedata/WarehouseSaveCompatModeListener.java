/*
 * Dialog button listener for the warehouse save screen. It shows a toast through the static
 * BaseActivity.baseContext, writes false under AppConfig.onlinePatternKey with
 * AppCommonHelper.setPrefBoolean, then calls setTopView on the screen's title bar; the button
 * index is unused.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

class WarehouseSaveCompatModeListener implements DialogInterface.OnClickListener {

    final WarehouseSaveActivity activity;

    WarehouseSaveCompatModeListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AndroidUtil.showToast(BaseActivity.baseContext, "已切换至兼容模式", 1);
        AppCommonHelper.setPrefBoolean(BaseActivity.baseContext,
                AppConfig.onlinePatternKey, false);
        // findViewById must find R.id.titleBar in this activity's layout; a null result would make
        // the setTopView call throw.
        TitleBarView titlebarview = (TitleBarView) activity.findViewById(R.id.titleBar);
        titlebarview.setTopView();
    }
}
