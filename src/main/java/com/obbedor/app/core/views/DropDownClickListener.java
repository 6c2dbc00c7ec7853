/*
 * Wraps a click listener so the dropdown handles each click before the wrapped listener.
 */
package com.obbedor.app.core.views;

import android.view.View;

class DropDownClickListener implements View.OnClickListener{
    final DropDownView dropDown ;
    final View.OnClickListener clickListener;

    DropDownClickListener(DropDownView dropDown, View.OnClickListener listener)
    {
        this.dropDown = dropDown;
        this.clickListener = listener;
    }
    @Override
    public void onClick(View view) {
        // The dropdown's own handling runs first, then the caller's listener.
        dropDown.onClick(view);
        clickListener.onClick(view);

    }
}
