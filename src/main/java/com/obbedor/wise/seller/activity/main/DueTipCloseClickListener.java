package com.obbedor.wise.seller.activity.main;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hands the click to CustomMainActivity.hideDueLayout with the due tip it was built for.
 */
class DueTipCloseClickListener implements View.OnClickListener {
    final RelativeLayout dueLayout;

    DueTipCloseClickListener(RelativeLayout dueLayout) {
        this.dueLayout = dueLayout;
    }

    @Override
    public void onClick(View v) {
        CustomMainActivity.hideDueLayout(dueLayout, v);
    }
}
