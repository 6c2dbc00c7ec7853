/*
 * Search button listener that works in two steps. If the title bar's search box is showing, its
 * value becomes the activity's searchKey and the list reloads. Otherwise the box is opened with a
 * hint naming bill number, product, partner and remark.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutListSearchClickListener implements View.OnClickListener {
    final IOOutListActivity activity;

    IOOutListSearchClickListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.activity.titleBar.getSearchIsShow()) {
            this.activity.searchKey = this.activity.titleBar.getSearchValue();
            this.activity.reLoad();
            return;
        }
        if (this.activity.isNotOutTab) {
            this.activity.titleBar.showSearchCondition(true, "单号、商品、往来单位、备注");
        } else {
            this.activity.titleBar.showSearchCondition(true, "单号、商品、往来单位、备注");
        }
    }
}
