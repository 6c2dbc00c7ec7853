package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectHasHeadOrderListener implements View.OnClickListener {
    final CommonSelectHasHeadActivity activity;

    CommonSelectHasHeadOrderListener(CommonSelectHasHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // defaultFilter is static, so clearing it affects every instance. The order is then saved
        // with type 预订.
        CommonSelectHasHeadActivity.defaultFilter = "";
        activity.orderType = "预订";
        activity.saveOrder();
    }
}
