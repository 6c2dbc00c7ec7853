package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class RefreshClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // needRefresh is set before refresh() so that call sees it.
        activity.saveRequested = true;
        activity.saveService();
    }

    RefreshClickListener(IOOutAddActivity iooutaddactivity)
    {
        super();
        activity = iooutaddactivity;
    }

    final IOOutAddActivity activity;
}
