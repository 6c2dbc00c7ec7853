/*
 * Handles a click on a button of the init menu screen by moving on to the next page.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

class InitMenuButtonClickListener implements View.OnClickListener {
    final InitMenuActivity activity;
    InitMenuButtonClickListener(InitMenuActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.goToNextPage();
    }
}
