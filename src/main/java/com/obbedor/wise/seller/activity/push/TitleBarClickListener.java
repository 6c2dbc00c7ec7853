/*
 * Closes the PushWebActivity it was built with whenever a clicked view reports a click.
 */
package com.obbedor.wise.seller.activity.push;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener
{
    /**
     * Set once; every click finishes this same instance.
     */
    final PushWebActivity activity;

    TitleBarClickListener(PushWebActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
