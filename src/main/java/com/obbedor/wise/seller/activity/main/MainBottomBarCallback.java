package com.obbedor.wise.seller.activity.main;

import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;

/**
 * Maps bottom bar taps to the activity. The fourth tab launches an intent, not a fragment, and the
 * fifth tab shows the fourth fragment.
 */
class MainBottomBarCallback implements MainBottomBarWithFragmentsView.MenuClickListener {
    final MainWithFragmentsActivity activity;

    MainBottomBarCallback(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstTabClick() {
        activity.showHomeFragment();
    }

    @Override
    public void onSecondTabClick() {
        activity.showSecondFragment();
    }

    @Override
    public void onThirdTabClick() {
        activity.showThirdFragment();
    }

    @Override
    public void onFourthTabClick() {
        // Does not switch fragments; it calls launchCustomIntent.
        activity.launchCustomIntent();
    }

    @Override
    public void onFifthTabClick() {
        activity.showFourthFragment();
    }
}
