/*
 * Maps bottom-bar button presses onto the main activity. Each of the five callbacks forwards to
 * exactly one activity method. Four of them call show...Fragment methods, and the custom button
 * calls openCustomList instead.
 */
package com.obbedor.wise.seller.activity.main;

import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;

class MainBottomBarCallback implements MainBottomBarWithFragmentsView.OnBottomButtonClickInterface {
    final MainWithFragmentsActivity activity;

    MainBottomBarCallback(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMainClick() {
        activity.showMainFragment();
    }

    @Override
    public void onMainManageGoodsClick() {
        activity.showManageGoodsFragment();
    }

    @Override
    public void onMainManageAccountClick() {
        activity.showManageAccountFragment();
    }

    @Override
    public void onMainManageCustomClick() {
        activity.openCustomList();
    }

    @Override
    public void onMainAnalyseClick() {
        activity.showAnalyseFragment();
    }
}
