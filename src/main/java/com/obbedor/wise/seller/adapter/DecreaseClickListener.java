/*
 * Handles the minus button of a package row. When the row's state text allows it, the amount is
 * lowered by one if submitDataCheck accepts the smaller value, and the row's price and amount then
 * go to updatePerProductFor with flag 1. Afterwards updateShortButton is asked again, and its
 * answer is written back to the state text as "1" or "0", which gates the next click.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

class DecreaseClickListener implements View.OnClickListener {

     final PackageProductListAdapter adapter;
     final TextView stateView;
     final EditText amountEdit;
     final Map itemMap;
     final int position;
     final EditText priceEdit;
     final View rowView;
     final Button shortButton;

     DecreaseClickListener(PackageProductListAdapter adapter, TextView stateView, EditText amountEdit, Map itemMap, int position, EditText priceEdit, View rowView, Button shortButton) {
       this.adapter = adapter;
       this.stateView = stateView;
       this.amountEdit = amountEdit;
       this.itemMap = itemMap;
       this.position = position;
       this.priceEdit = priceEdit;
       this.rowView = rowView;
       this.shortButton = shortButton;
    }

     @Override
     public void onClick(View view) {
       // The state text is "1" only when the last updateShortButton call returned true; any other
       // text makes the click do nothing.
       if ("1".equals(this.stateView.getText().toString())) {
         String amount = this.amountEdit.getText().toString();

          try {
            // An empty amount becomes "0". Otherwise the amount drops by one only when it is above
            // 1 and checkPackageItem returns the literal "true" for the proposed value, the amount
            // minus one.
            if (FormatUtil.isEmpty(amount)) {
             this.amountEdit.setText("0");
            } else if (FormatUtil.parseDoubleSafe(amount) > 1.0D && this.itemMap != null && MerchandisePackageSelectListActivity.submitDataCheck(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.position, this.priceEdit.getText().toString(), amount.indexOf(".") > -1 ? String.valueOf(FormatUtil.parseDoubleSafe(amount) - 1.0D) : String.valueOf(FormatUtil.parseIntSafe(amount) - 1), 1, this.rowView, this.itemMap).equals("true")) {
               this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                // A value with a decimal point drops as a double, "2.5" to "1.5"; otherwise it
                // drops as an int, "3" to "2". Values of 1 and below never change.
                if (amount.indexOf(".") > -1) {
                 this.amountEdit.setText(String.valueOf(Double.parseDouble(amount) - 1.0D));
                } else {
                  this.amountEdit.setText(String.valueOf(Integer.parseInt(amount) - 1));
                }
            }

            // Runs whether or not the amount changed, so an unchanged or emptied amount is still
            // sent.
            MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
          } catch (Exception e) {
           // Any exception in the steps above, such as Integer.parseInt rejecting the text, leaves
           // "0" in the field and sends it.
           this.amountEdit.setText("0");
           MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
          }

          TextView stateText = this.stateView;
          Object state;
          // Evaluated on the amount as it stands after this click, so the state text is ready for
          // the next one.
          if (this.adapter.updateShortButton(this.amountEdit, this.shortButton)) {
            state = "1";
          } else {
            state = "0";
          }

          stateText.setText((CharSequence) state);
        }

     }
}
