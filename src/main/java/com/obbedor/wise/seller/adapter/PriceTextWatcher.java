/*
 * Watches one of a package row's edit fields. Each change marks the row as the activity's
 * editingView and trims digits after the decimal point to BaseActivity.MoneyDecimalDigits. It also
 * keeps the cursor at the end and passes this field's text and the other field's text to
 * updatePerProductFor with flag 0. afterTextChanged raises the adapter's selected3 flag, which
 * PriceFocusListener consumes.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

class PriceTextWatcher implements TextWatcher {

     final PackageProductListAdapter adapter;
     final View rowView;
     final EditText decimalEdit;
     final Map itemMap;
     final EditText otherEdit;

     PriceTextWatcher(PackageProductListAdapter adapter, View rowView, EditText decimalEdit, Map itemMap, EditText otherEdit) {
       this.adapter = adapter;
       this.rowView = rowView;
       this.decimalEdit = decimalEdit;
       this.itemMap = itemMap;
       this.otherEdit = otherEdit;
    }

     @Override
     public void afterTextChanged(Editable editable) {
       this.adapter.selected3 = true;
    }

     @Override
     public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

     @Override
     public void onTextChanged(CharSequence sequence, int start, int before, int count) {
       if (MerchandisePackageSelectListActivity.editingView != this.rowView) {
         MerchandisePackageSelectListActivity.editingView = this.rowView;
       }

       if (this.decimalEdit.getText().toString().indexOf(".") > -1) {
          String text = this.decimalEdit.getText().toString();
         // With MoneyDecimalDigits 2, "12.345" has 3 digits after the point and becomes "12.34";
         // setText calls this watcher again, and the second pass finds nothing to trim.
         if (text.length() - text.indexOf(".") - 1 > BaseActivity.MoneyDecimalDigits) {
            text = text.substring(0, text.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
           this.decimalEdit.setText(text);
         }
       }

       if (this.decimalEdit.getText().toString().indexOf(".") > -1) {
          int length = this.decimalEdit.getText().length();
         if (length > 0) {
           // Puts the cursor after the last character so typing continues at the end after a trim.
           Selection.setSelection(this.decimalEdit.getText(), length);
         }
       }

       // Skipped when the row map is null or the adapter is empty.
       if (this.itemMap != null && this.adapter.getCount() != 0) {
         MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.decimalEdit.getText().toString(), this.otherEdit.getText().toString(), 0);
       }

    }
}
