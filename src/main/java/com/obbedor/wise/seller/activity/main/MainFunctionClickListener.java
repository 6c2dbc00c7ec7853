/*
 * Guards the main screen's precaution entry. In online mode it opens that screen by action when
 * LoginActivity.IsCanEditData is true and otherwise shows a warning dialog. When online mode is
 * off it shows a toast.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class MainFunctionClickListener implements View.OnClickListener {

	final MainWithFragmentsActivity activity;

	MainFunctionClickListener(MainWithFragmentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Defaults to true, so a device with no stored value is treated as online.
		boolean isOnlineMode = AppCommonHelper.getPrefBoolean(activity.context, AppConfig.onlinePatternKey, true);
		if(isOnlineMode) {
			if (!LoginActivity.IsCanEditData) {
				// The single "知道了" ("Got it") button only dismisses the dialog through
				// DismissDialogListener.
				activity.alert(activity.getResources().getString(R.string.can_not_show_warning1),
						activity.getResources().getString(R.string.can_not_show_warning2), null, "知道了",
						new DismissDialogListener(this), 1);


			} else {
				String dangerMenu = ActivityClassNames.precautionActivity;
				Intent intent = new Intent(dangerMenu);
				activity.context.startActivity(intent);
			}
		} else {
			// The toast says the feature is unavailable in compatibility mode.
			AndroidUtil.showToast(activity.context, "兼容模式下，该功能暂不可用", 1);
		}

	}
}
