/*
 * Dialog button handler that switches the app to compatibility mode. It shows a long toast, stores
 * false under AppConfig.onlinePatternKey in preferences through BaseActivity.baseContext, then
 * refreshes the title bar's top view.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

class CompatibilityModeDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaveActivity activity;

    CompatibilityModeDialogListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtil.showToast(BaseActivity.baseContext,
                "已切换至兼容模式", Toast.LENGTH_LONG);
        AppCommonHelper.setPrefBoolean(BaseActivity.baseContext,
                AppConfig.onlinePatternKey, false);
        // setTopView runs only after the preference is written, so the title bar is rebuilt with
        // the mode flag already false.
        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.titleBar);
        titleBar.setTopView();
    }
}
