/*
 * Menu handler that flips showZero between "0" and "1", swaps the menu title to match, rebuilds
 * the title bar's more menu and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import com.obbedor.wise.seller.R;

// MerchandiseTransferSelectListActivity: filter menu click -> toggle no-stock filter
class SelectListFilterToggleListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListFilterToggleListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tilteBar.popupWindow.dismiss();
        // E.g. "0" becomes "1"; any other value, null included, becomes "0".
        if ("0".equals(activity.showZero)) {
            activity.showZero = "1";
            // The title at index 1 is removed and the new one appended, so it returns to index 1
            // only while the menu holds exactly two titles.
            activity.moreMenuTitles.remove(1);
            activity.moreMenuTitles.add("过滤无库存商品");
        } else {
            activity.showZero = "0";
            activity.moreMenuTitles.remove(1);
            activity.moreMenuTitles.add("已过滤无库存商品");
        }
        activity.tilteBar.setBtnRightThird(R.drawable.title_more_btn, activity.moreMenuListeners,
                activity.moreMenuTitles,
                "更多");
        activity.reLoad();
    }
}
