package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    ClearSearchClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also fires SearchTextWatcher, but that does not reload. The explicit
        // reLoad below does.
        activity.searchEditText.setText("");
        MerchandiseListActivity.searchBarcode = "";
        activity.reLoad();
    }
}
