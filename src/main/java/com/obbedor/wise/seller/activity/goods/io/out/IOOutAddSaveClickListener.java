/*
 * Save button listener that sets the activity's saveRequested flag first, so the flag is already
 * true when saveService runs.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutAddSaveClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        activity.saveRequested = true;
        activity.saveService();
    }

    IOOutAddSaveClickListener(IOOutAddActivity iooutaddactivity)
    {
        super();
        activity = iooutaddactivity;
    }

    final IOOutAddActivity activity;
}
