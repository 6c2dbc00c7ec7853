/*
 * Switches fragment tabs in place rather than starting activities. A tap on a tab other than the
 * selected one calls the matching callback on the supplied interface and records the new
 * selectedIndex. The bar then redraws every button from that index.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;

class MainBottomBarFragmentsClickListener implements View.OnClickListener {
	final MainBottomBarWithFragmentsView owner;
	final MainBottomBarWithFragmentsView.OnBottomButtonClickInterface listener;

	MainBottomBarFragmentsClickListener(MainBottomBarWithFragmentsView act,MainBottomBarWithFragmentsView.OnBottomButtonClickInterface listener) {
		this.listener = listener;
		owner = act;
	}

	public void onClick(View v) {
        if(v.getId() == R.id.bottom_btn_11 && owner.selectedIndex != 1){
            listener.onMainClick();
            owner.selectedIndex = 1;
        } else if(v.getId() == R.id.bottom_btn_22 && owner.selectedIndex != 2){
            listener.onMainManageGoodsClick();
            owner.selectedIndex = 2;
        } else if(v.getId() == R.id.bottom_btn_33 && owner.selectedIndex != 3){
            listener.onMainManageAccountClick();
            owner.selectedIndex = 3;
        } else if(v.getId() == R.id.bottom_btn_44 && owner.selectedIndex != 4){
            // Unlike other tabs, a successful tab 4 tap calls its callback but leaves
            // selectedIndex unchanged, so repeat taps call it again; a refused tap returns before
            // the redraw.
            if (AndroidUtil.isDbVersionFlag() || AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true)
                    || BaseActivity.login_flag) {
                listener.onMainManageCustomClick();
            }else{
            	AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
            	return;
            }
        } else if(v.getId() == R.id.bottom_btn_55 && owner.selectedIndex != 5){
            listener.onMainAnalyseClick();
            owner.selectedIndex = 5;
        }

		// Runs for repeat taps and unknown ids too, so buttons are redrawn even when nothing
		// changed.
		owner.setAllBottomButtonBySelectedIndex();
	}
}
