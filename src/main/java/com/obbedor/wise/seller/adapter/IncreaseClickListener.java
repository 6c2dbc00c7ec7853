/*
 * Handles the plus button of a package row, with no state gate. It proposes the amount plus one
 * and applies it only when submitDataCheck returns "true". It then passes the row's price and
 * amount to updatePerProductFor with flag 1. Finally it refreshes the state text that the minus
 * button reads: "1" when updateShortButton returns true and "0" otherwise.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

class IncreaseClickListener implements View.OnClickListener {

     final PackageProductListAdapter adapter;
     final EditText amountEdit;
     final Map itemMap;
     final int position;
     final EditText priceEdit;
     final View rowView;
     final TextView stateView;
     final Button shortButton;

     IncreaseClickListener(PackageProductListAdapter adapter, EditText amountEdit, Map itemMap, int position, EditText priceEdit, View rowView, TextView stateView, Button shortButton) {
       this.adapter = adapter;
       this.amountEdit = amountEdit;
       this.itemMap = itemMap;
       this.position = position;
       this.priceEdit = priceEdit;
       this.rowView = rowView;
       this.stateView = stateView;
       this.shortButton = shortButton;
    }

     @Override
     public void onClick(View view) {
       String amount = this.amountEdit.getText().toString();

       try {
         // An empty field becomes "0" without a check.
         if (FormatUtil.isEmpty(amount)) {
           this.amountEdit.setText("0");
         } else if (this.itemMap != null) {
              String productId = this.itemMap.get(PackageProductListAdapter.ptId).toString();
              String price = this.priceEdit.getText().toString();
              // The proposed amount is the field plus one, as a double when it holds ".". checkPackageItem gets
              // it with flag 1, the same flag the minus button and the amount focus check use.
              String newAmount = amount.indexOf(".") > -1 ? String.valueOf(Double.parseDouble(amount) + 1.0D) : String.valueOf(FormatUtil.parseIntSafe(this.amountEdit.getText().toString()) + 1);
              // Example: "4" is checked as "5" and "2.5" as "3.5".
              String result = MerchandisePackageSelectListActivity.submitDataCheck(productId, this.position, price, newAmount, 1, this.rowView, this.itemMap);
              // On a rejected check the field keeps its old text; the out-of-stock message is
              // dropped silently and every other message is toasted.
              if (result.equals("true")) {
                this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                if (amount.indexOf(".") > -1) {
                   this.amountEdit.setText(String.valueOf(Double.parseDouble(amount) + 1.0D));
                } else {
                   // Integer.parseInt throws on text it cannot read, and the catch below then sets
                   // the field to "0".
                   this.amountEdit.setText(String.valueOf(Integer.parseInt(amount) + 1));
                }
              } else if (!"库存不足，无法继续销售".equals(result)) {
                AndroidUtil.showToast(this.adapter.activity, result, 1);
              }
         }

         // Sent for every outcome, including a rejected step, so the activity always gets the
         // field's current text.
         MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
       } catch (Exception e) {
         this.amountEdit.setText("0");
         MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
       }

       TextView stateText = this.stateView;
       String state;
       // Recomputed from the updated field so the minus button's gate matches the new amount.
       if (this.adapter.updateShortButton(this.amountEdit, this.shortButton)) {
         state = "1";
       } else {
         state = "0";
       }

       stateText.setText(state);
    }
}
