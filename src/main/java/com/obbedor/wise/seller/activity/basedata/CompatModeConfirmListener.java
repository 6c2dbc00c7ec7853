/*
 * Dialog confirmation that switches the app into compatibility mode: it shows a toast, stores
 * false under the online-pattern preference key, then asks the activity's title bar to set its top
 * view.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

class CompatModeConfirmListener implements DialogInterface.OnClickListener {
    final BranchSaveActivity activity;

    CompatModeConfirmListener(BranchSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtil.showToast(BaseActivity.baseContext, "已切换至兼容模式", 1);
        AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, false);
        // The title bar is looked up by id on every click, so the activity's layout must already
        // contain R.id.titleBar or the cast target is null.
        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.titleBar);
        titleBar.setTopView();
    }
}
