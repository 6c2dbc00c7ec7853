/*
 * Toggles the main activity's sliding menu on click. If the menu is showing, the click only closes
 * it. Opening it also requests the feedback count and hides the main red dot, saving it as seen.
 * If an ad id is set, it also marks that ad as shown for the current user.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.JoyinWiseApplication;

import org.json.JSONException;

class SlidingMenuToggleListener implements View.OnClickListener {
    final MainActivity activity;
    SlidingMenuToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.slidingMenu.isMenuShowing()) {
            activity.slidingMenu.toggle();
        }else{
            activity.slidingMenu.showMenu();
            try {
                // A JSONException from the feedback request is printed, and the remaining opening
                // steps still run.
                activity.feedBusiness.requestFeedBackCount(JoyinWiseApplication.feed_back_url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            activity.topBar.setRedDotVisibility(false);
            AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain"+BaseActivity.suffix, false);
            if(FormatUtil.isValidText(BaseActivity.adId)){
                // The key joins user id and ad id, so user 42 and ad 7 give 42_7 and each user has
                // one shown flag per ad. This listener only ever sets that flag to true.
                String shareIsShowKey = LoginSession.getInstance().getUserId() + "_" + BaseActivity.adId;
                boolean hasShowedAd = AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, shareIsShowKey, false);
                if(!hasShowedAd)
                    AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, shareIsShowKey, true);
            }
        }
    }
}
