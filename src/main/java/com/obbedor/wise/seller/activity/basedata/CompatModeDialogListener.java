/*
 * Dialog button handler that turns off the onlinePatternKey preference. It shows a toast, writes
 * false to the preference through the base context, then asks the activity's title bar to rebuild
 * its top view.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

class CompatModeDialogListener implements DialogInterface.OnClickListener {
    final UnitSaveActivity activity;

    CompatModeDialogListener(UnitSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        AndroidUtil.showToast(BaseActivity.baseContext, "已切换至兼容模式", 1);
        AppCommonHelper.setPrefBoolean(BaseActivity.baseContext,
                AppConfig.onlinePatternKey, false);
        // The title bar is looked up on every click, so R.id.titleBar must be in the activity's
        // current layout; otherwise findViewById returns null and setTopView throws.
        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.titleBar);
        titleBar.setTopView();
    }
}
