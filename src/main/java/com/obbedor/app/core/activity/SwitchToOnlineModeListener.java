/*
 * Handles the confirm button that moves the app into online mode. It starts a connection check,
 * then stores true under AppConfig.onlinePatternKey and updates the menu label, icon, top bar and
 * mode icon, or shows a network message. It reaches the screen through the MainMenuClickListener
 * that built it.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

class SwitchToOnlineModeListener implements DialogInterface.OnClickListener {

    final MainMenuClickListener menuListener;

    SwitchToOnlineModeListener(MainMenuClickListener mainmenuclicklistener) {
        super();
        menuListener = mainmenuclicklistener;
    }

    /**
     * Going online requires isOnline to be true. Otherwise nothing is saved and a network
     * message shows.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        // The check is started before the test below. The test still reads the isOnline value as
        // it stands now, so a fresh result only helps a later tap.
        new ConnectionChecker().execute("");
        // Example: if the app is offline when the button is pressed, the stored mode stays false
        // and the views keep showing compatible mode.
        if (JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(BaseActivity.baseContext, "已切换至在线模式", 1);
            AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true);
            ((TextView)menuListener.activity.findViewById(R.id.tv_online_state_txt)).setText("在线模式");
            ((ImageView)menuListener.activity.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.online_tip);

            // These calls follow the preference write so that the screen redraws from the new
            // stored mode.
            menuListener.activity.setTopView();
            menuListener.activity.setImmersion();
            menuListener.activity.handlePatternIcon();
        } else
            AndroidUtil.showToast(BaseActivity.baseContext, "当前网络不可用,请检查网络后重试.", 1);
    }
}
