/*
 * Validates a package row when its price field loses focus, but only after the price text has
 * changed. PriceTextWatcher raises the adapter's shared selected3 flag on each edit, and this
 * listener clears it. The check passes the amount before the price with flag 0, and
 * updatePerProductFor receives the same order and flag.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

//参考售价价失去焦点时验证
class PriceFocusListener implements View.OnFocusChangeListener {

     final PackageProductListAdapter adapter;
     final Map itemMap;
     final EditText amountEdit;
     final int position;
     final EditText priceEdit;
     final View rowView;

     PriceFocusListener(PackageProductListAdapter adapter, Map itemMap, EditText amountEdit, int position, EditText priceEdit, View rowView) {
       this.adapter = adapter;
       this.itemMap = itemMap;
       this.amountEdit = amountEdit;
       this.position = position;
       this.priceEdit = priceEdit;
       this.rowView = rowView;
    }

     @Override
     public void onFocusChange(View view, boolean hasFocus) {
       // Uses the hasFocus argument; selected3 belongs to the adapter, so an edit that raised it
       // in one row arms the next price blur in any row.
       if (this.adapter.selected3 && !hasFocus && this.itemMap != null && this.adapter.getCount() != 0) {
         // Cleared before the check so a second blur without a new edit does nothing.
         this.adapter.selected3 = false;
         if (!this.amountEdit.getText().toString().equals("0")) {
            String productId = this.itemMap.get(PackageProductListAdapter.ptId).toString();
            int pos = this.position;
            String amount = this.amountEdit.getText().toString();
            String result = MerchandisePackageSelectListActivity.submitDataCheck(productId, pos, amount, this.priceEdit.getText().toString(), 0, this.rowView, this.itemMap);
            if (result.equals("true")) {
              this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
              MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.amountEdit.getText().toString(), this.priceEdit.getText().toString(), 0);
            } else {
             // Every rejection, the out-of-stock message included, zeroes the amount field, turns
             // it red and toasts the message.
             this.amountEdit.setText("0");
             this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.red));
             AndroidUtil.showToast(this.adapter.activity, result, 1);
             MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.amountEdit.getText().toString(), this.priceEdit.getText().toString(), 0);
            }
         } else if (!view.hasFocus() && this.amountEdit.getText().toString().equals("0")) {
         // A zero amount is passed on without a check.
         MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.amountEdit.getText().toString(), this.priceEdit.getText().toString(), 0);
          }
        }
     }
}
