/*
 * Click handler that shows a tip alert on the edit view, passing the tip text fixed at
 * construction and the clicked view.
 */
package com.obbedor.app.core.views;

import android.view.View;

class TipClickListener implements View.OnClickListener{
    final EditView editView;
    final String tip;

    TipClickListener(EditView editView, String tip)
    {
        this.editView = editView;
        this.tip = tip;
    }
    @Override
    public void onClick(View view) {
        editView.showTipAlert(tip, view);
    }
}
