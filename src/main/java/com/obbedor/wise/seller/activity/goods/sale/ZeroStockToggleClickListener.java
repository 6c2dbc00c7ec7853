package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;

class ZeroStockToggleClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ZeroStockToggleClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tilteBar.popupWindow.dismiss();
        // showZero flips between "0" and "1". The old label is removed at index 1 for
        // purchase-return callers or product type 2, and at index 2 otherwise. The new label is
        // appended at the end, so the removed entry must be the last one.
        if ("0".equals(this.activity.showZero)) {
            this.activity.showZero = "1";
            if (MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName()) || 2 == AppCommonHelper.getProductType()) {
                this.activity.menuTitles.remove(1);
                this.activity.menuTitles.add("过滤无库存商品");
            } else {
                this.activity.menuTitles.remove(2);
                this.activity.menuTitles.add("过滤无库存商品");
            }
        } else {
            this.activity.showZero = "0";
            if (MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName()) || 2 == AppCommonHelper.getProductType()) {
                this.activity.menuTitles.remove(1);
                this.activity.menuTitles.add("已过滤无库存商品");
            } else {
                this.activity.menuTitles.remove(2);
                this.activity.menuTitles.add("已过滤无库存商品");
            }
        }
        // The stored value is the inverse of showZero: state "0" saves "1" and state "1"
        // saves "0".
        this.activity.prefsEditor.putString(BaseActivity.suffix + "MerchandiseSaleSelectListActivityShowZero", this.activity.showZero.equals("0") ? "1" : "0");
        this.activity.prefsEditor.commit();
        // The menu is rebuilt with the new label, then the list reloads under the new filter.
        this.activity.tilteBar.setBtnRightThird(R.drawable.title_more_btn, this.activity.menuListeners, this.activity.menuTitles, "更多");
        this.activity.reLoad();
    }
}
