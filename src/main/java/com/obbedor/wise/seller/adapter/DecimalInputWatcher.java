/*
 * Validates and syncs a product row's edit field on every text change. The text goes to
 * MerchandisePurchasedOrderSelectList.submitDataCheck, and the field is coloured by the result.
 * The money and field texts are then reported to updatePerProductFor with type 0, and any digits
 * after the point beyond BaseActivity.MoneyDecimalDigits are cut off. The product id comes from
 * newMap, but the stock-management flag comes from the adapter's own row at position, so both must
 * describe the same row.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

/**
 * @title 通用输入变化监听，小数位不超过 MoneyDecimalDigits
 */
class DecimalInputWatcher implements TextWatcher {
    /**
     * Supplies getItemMap and getCount, and selectActivity, which provides the resources for
     * colours and the context for toasts.
     */
    final ProductListAdapter parent;
    final EditText etxtMoney;
    final int position;
    final Map newMap;
    final EditText etxtNumText;
    final View view;
    DecimalInputWatcher(ProductListAdapter parent, int position, Map newMap,
                    EditText etxtNumText, View view, EditText etxtMoney) {
        this.parent = parent;
        this.position =position;
        this.newMap = newMap;
        this.etxtNumText = etxtNumText;
        this.view = view;
        this.etxtMoney = etxtMoney;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
    }

    /**
     * Runs on every text change. The field is validated as the third argument of submitDataCheck
     * with type 0, then synced. For type 0, updateSelectedItem receives the etxtMoney text before
     * this field's text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Map availableMap = parent.getItemMap(position);
        // The row must hold snManageKey, because its value is turned to text with toString and
        // then to an int by FormatUtil.parseIntSafe.
        String isCanStock = availableMap.get(ProductListAdapter.snManageKey).toString();
        String result = MerchandisePurchasedOrderSelectList
                .submitDataCheck(newMap.get(ProductListAdapter.productIdKey).toString(), position, etxtNumText.getText().toString(),
                        "",0, view, FormatUtil.parseIntSafe(isCanStock), newMap);

        // Only the exact string "true" counts as valid. Any other result is treated as a message
        // for the user.
        if (result.equals("true")) {
            etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.detail_content));
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtMoney.getText().toString(),
                    etxtNumText.getText().toString(), 0,false);
        } else {
            // The reset to "0" happens before the update below, so updatePerProductFor receives
            // "0" and not the rejected text.
            etxtNumText.setText("0");
            AndroidUtil.showToast(parent.selectActivity, result, 1);
            etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.red));
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtMoney.getText().toString(),
                    etxtNumText.getText().toString(), 0,false);
        }

        if (newMap != null && parent.getCount() != 0) {
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtMoney.getText().toString(),
                    etxtNumText.getText().toString(), 0,false);
        }


        // Example with a MoneyDecimalDigits of 2: "3.14159" has 5 digits after the point, and 5 >
        // 2, so it is cut to indexOf(".")+1+2 = 4 characters, giving "3.14".
        if (etxtNumText.getText().toString().indexOf(".") > -1) {
            String str = etxtNumText.getText().toString();           
            if (str.length() - str.indexOf(".") - 1 > BaseActivity.MoneyDecimalDigits) {
                str = str.substring(0, str.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                etxtNumText.setText(str);
   
            }
        }
        // setText can leave the caret away from the end, so whenever the text holds a point the
        // caret is moved back to the last position.
        if (etxtNumText.getText().toString().indexOf(".") > -1) {
        	int len = etxtNumText.getText().length();
        	if(len>0){
        		Selection.setSelection(etxtNumText.getText(),len);
        	}
        	
        }   
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
