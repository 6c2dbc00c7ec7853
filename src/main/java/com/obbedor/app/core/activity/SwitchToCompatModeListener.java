/*
 * Handles the confirm button that moves the app into compatible mode. It stores false under
 * AppConfig.onlinePatternKey, updates the menu's mode label and icon, and refreshes the screen's
 * top bar and mode icon. Unlike the switch to online mode, it needs no connection.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;

/*
    SwitchToCompatModeListener，切换到兼容模式
 */
class SwitchToCompatModeListener implements DialogInterface.OnClickListener {

    final MainMenuClickListener menuListener;

    SwitchToCompatModeListener(MainMenuClickListener mainmenuclicklistener) {
        super();
        menuListener = mainmenuclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AndroidUtil.showToast(BaseActivity.baseContext, "已切换至兼容模式", 1);
        // Later reads of the stored mode, such as the menu's next dialog choice, see the new value
        // from this write on.
        AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, false);
        ((TextView)menuListener.activity.findViewById(R.id.tv_online_state_txt)).setText("兼容模式");
        ((ImageView)menuListener.activity.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.offline_tip);

        // The label and icon are set first, and then the screen redraws its top view, immersion
        // styling and mode icon to match the stored value.
        menuListener.activity.setTopView();
        menuListener.activity.setImmersion();
        menuListener.activity.handlePatternIcon();
    }
}
