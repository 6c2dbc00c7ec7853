/*
 * Mirrors RankIconClickListener, capturing the same three references at construction: the
 * activity, the SelectRank and the search LinearLayout. Each click passes the two captured views
 * and the clicked view to showSearchPanel instead.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;
import android.widget.LinearLayout;
import com.obbedor.app.core.views.SelectRank;

/**
 * Hands the click to ContactsSelectListActivity.showSearchPanel.
 */
class SearchRankClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;
    final SelectRank select_rank;
    final LinearLayout ll_search;

    SearchRankClickListener(ContactsSelectListActivity activity, SelectRank select_rank, LinearLayout ll_search) {
        this.activity = activity;
        this.select_rank = select_rank;
        this.ll_search = ll_search;
    }

    @Override
    public void onClick(View v) {
        activity.showSearchPanel(select_rank, ll_search, v);
    }
}
