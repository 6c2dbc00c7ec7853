/*
 * Search button handler that works in two steps. The first click opens the title bar's search
 * field, and a click while that field is shown runs the search.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

import com.obbedor.app.core.views.TitleBarView;

class StockRunningSearchListener implements android.view.View.OnClickListener
{

    final StockRunningActivity activity;
    final TitleBarView titleBar;

    StockRunningSearchListener(StockRunningActivity runningActivity, TitleBarView titleBarView)
    {
        activity = runningActivity;
        titleBar = titleBarView;
    }

    @Override
    public void onClick(View view)
    {
        // The search field's visibility picks the branch, so the same button both opens the field
        // and submits it.
        if(titleBar.getSearchIsShow())
        {
            // The entered text is stored on the activity before reLoad runs, so the reload can
            // read it from searchValue.
            activity.searchValue = titleBar.getSearchValue();
            activity.reLoad();
        } else
        {
            titleBar.showSearchCondition(true, "\u5355\u53F7");
        }
    }
}
