/*
 * Click handler that opens the precaution screen only when two conditions hold: the
 * onlinePatternKey preference is on, defaulting to true when unset, and
 * LoginActivity.IsCanEditData is true. When the preference is on but editing is not allowed, it
 * shows an alert built from two string resources whose one button uses DismissClickListener2. When
 * the preference is off, it shows a toast instead and opens nothing.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class LoginGatedClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    LoginGatedClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isOnlinePattern = AppCommonHelper.getPrefBoolean(activity, AppConfig.onlinePatternKey, true);
        if (isOnlinePattern) {
            if (LoginActivity.IsCanEditData == false){
                String message = activity.getResources().getString(R.string.can_not_show_warning1);
                String message2 = activity.getResources().getString(R.string.can_not_show_warning2);
                // el is assigned DismissClickListener2 before the alert is built, so the button
                // always receives a listener.
                DialogInterface.OnClickListener el = null;
                String message3 = "知道了";
                el = new DismissClickListener2(this);
                activity.alert(message, message2,null,message3,el,1);
            } else {
                // The intent carries only an action string, so Android resolves the target
                // activity through its intent filter.
                Intent intent = new Intent(ActivityClassNames.precautionActivity);
                activity.startActivity(intent);
            }
        } else {
            AndroidUtil.showToast(activity,"兼容模式下，该功能暂不可用", 1);
        }
    }
}
