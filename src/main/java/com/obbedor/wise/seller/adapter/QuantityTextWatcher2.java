/*
 * Passes a package row's quantity text and price text to updatePerProductFor with flag 1 on every
 * change to the watched field, after marking the row as the activity's static editingView. The
 * before and after callbacks do nothing.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

class QuantityTextWatcher2 implements TextWatcher {

     final PackageProductListAdapter adapter;
     final View rowView;
     final Map itemMap;
     final EditText quantityEdit;
     final EditText priceEdit;

     QuantityTextWatcher2(PackageProductListAdapter adapter, View rowView, Map itemMap, EditText quantityEdit, EditText priceEdit) {
       this.adapter = adapter;
       this.rowView = rowView;
       this.itemMap = itemMap;
       this.quantityEdit = quantityEdit;
       this.priceEdit = priceEdit;
    }

     @Override
     public void afterTextChanged(Editable editable) {
    }

     @Override
     public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

     @Override
     public void onTextChanged(CharSequence sequence, int start, int before, int count) {
       // Assigned only when another row was being edited; the resulting editingView is this row
       // either way.
       if (MerchandisePackageSelectListActivity.editingView != this.rowView) {
         MerchandisePackageSelectListActivity.editingView = this.rowView;
       }

       // There is no guard here: itemMap must be non-null with a ProductId entry, and text set by
       // code triggers the call too.
       MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.quantityEdit.getText().toString(), this.priceEdit.getText().toString(), 1);
    }
}
