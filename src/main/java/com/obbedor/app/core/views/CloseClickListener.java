/*
 * Forwards every click on its view to the cancel listener's close() and ignores which view was
 * clicked.
 */
package com.obbedor.app.core.views;

import android.view.View;

class CloseClickListener implements View.OnClickListener{

    final DateTimePicker owner;
    final DateTimePicker.OnDateTimeCancelListener listener;
    CloseClickListener(DateTimePicker datePicker, DateTimePicker.OnDateTimeCancelListener selectListener)
    {
        this.owner = datePicker;
        this.listener = selectListener;
    }
    @Override
    public void onClick(View view) {
        // The picker passed in at construction plays no part here; only the listener decides what
        // closing does.
        listener.close();
    }
}
