/*
 * Dialog button listener that finishes the activity held in BaseActivity.baseAct rather than the
 * stored IOOutAddActivity, whichever button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class FinishDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface v, int which)
    {
        BaseActivity.baseAct.finish();
    }

    FinishDialogClickListener(IOOutAddActivity iooutaddactivity)
    {
        super();
        activity = iooutaddactivity;
    }

    final IOOutAddActivity activity;
}
