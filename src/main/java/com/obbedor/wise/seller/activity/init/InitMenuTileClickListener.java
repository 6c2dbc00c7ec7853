/*
 * Handles a click on a tile of the init menu screen by calling goToNextPage on that screen.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

class InitMenuTileClickListener implements View.OnClickListener {
    final InitMenuActivity activity;
    InitMenuTileClickListener(InitMenuActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.goToNextPage();
    }
}
