/*
 * Explains how lists behave offline and lets the user switch back to online mode.
 * switchToOnlineMode starts CheckNetTask, then reads the application's connection flag. If the
 * flag is set, it stores the online-mode preference for the current user, sets the reload flags of
 * both list base classes and closes this screen; otherwise it only shows a toast asking the user
 * to check the network.
 */
package com.obbedor.wise.seller.activity.sync;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

/**
 * 列表说明页，可切换至在线模式
 */
public class OfflineTipActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_offline_tip);
		initView();
	}

	private void initView() {
		((TitleBarView) findViewById(R.id.titleBar)).setTitle("列表说明");
		findViewById(R.id.btn_change_pattern).setOnClickListener(
				new ChangePatternListener(this));
	}

	final void switchToOnlineMode(View view) {
		new CheckNetTask().execute(new String[]{""});
		if (JoyinWiseApplication.isServer_can_connection()) {
			AndroidUtil.showToastMessage(baseContext, "已切换至在线模式",
					Toast.LENGTH_LONG);
			BusiUtil.setSharedPreferencesValue(baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase()
							+ APPConstants.IsOnlinePatternKey, true);
			// These are static fields, so the change is seen by every instance of the two list
			// base classes.
			BaseListActivity.isRunReloadOnce = true;
			BaseTabListActivity.isRunReloadOnce = true;
			OfflineTipActivity.this.finish();

		} else {
			AndroidUtil.showToastMessage(baseContext,
					"当前网络不可用,请检查网络后重试.", Toast.LENGTH_LONG);
		}
	}
}
