/*
 * Validates a package row's amount field when it loses focus and reports the outcome to
 * MerchandisePackageSelectListActivity. A nonzero amount goes through submitDataCheck. If it
 * passes, the text goes back to the normal colour. If it fails, the amount is reset and turned
 * red. Whenever the guard passes, the row's price and amount end up in updatePerProductFor with
 * flag 1. The fields are the row's views and map, captured when the row was bound.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

// 数量输入框的焦点监听
class AmountFocusListener implements View.OnFocusChangeListener {

    final PackageProductListAdapter adapter;
    final Map itemMap;
    final EditText amountEdit;
    final int position;
    final EditText priceEdit;
    final View rowView;

    AmountFocusListener(PackageProductListAdapter adapter, Map itemMap, EditText amountEdit, int position, EditText priceEdit, View rowView) {
        this.adapter = adapter;
        this.itemMap = itemMap;
        this.amountEdit = amountEdit;
        this.position = position;
        this.priceEdit = priceEdit;
        this.rowView = rowView;
    }

    /**
     * The focus test reads view.hasFocus() rather than the hasFocus argument, and nothing runs
     * when the row map is null or the adapter has no rows.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 当数量失去焦点时
        if (!view.hasFocus() && this.itemMap != null && this.adapter.getCount() != 0) {
            // Only the exact text "0" skips the check; "0.0" or an empty field is still checked.
            if (!this.amountEdit.getText().toString().equals("0")) {
                String productId = this.itemMap.get(PackageProductListAdapter.ptId).toString();
                int pos = this.position;
                String price = this.priceEdit.getText().toString();
                String amount = this.amountEdit.getText().toString();
                // With flag 1 the price text is passed before the amount text; the call returns
                // the literal "true" on a pass and otherwise a message.
                String result = MerchandisePackageSelectListActivity.submitDataCheck(productId, pos, price, amount, 1, this.rowView, this.itemMap);
                // 校验数量，不通过时标红
                if (result.equals("true")) {
                    this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                    MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
                } else {

                    // The out-of-stock message resets the amount to "1" without a toast, while any
                    // other message resets it to "0" and is toasted.
                    if (result.equals("库存不足，无法继续销售")){
                        this.amountEdit.setText("1");
                    }else{
                        this.amountEdit.setText("0");
                        AndroidUtil.showToast(this.adapter.activity, result, 1);
                    }

                    this.amountEdit.setTextColor(this.adapter.activity.getResources().getColor(R.color.red));
                    // Sent after the reset, so the activity receives "1" or "0", not the rejected
                    // amount.
                    MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
                }
            } else if (!view.hasFocus() && this.amountEdit.getText().toString().equals("0")) {
                MerchandisePackageSelectListActivity.updatePerProductFor(this.itemMap.get(PackageProductListAdapter.ptId).toString(), this.priceEdit.getText().toString(), this.amountEdit.getText().toString(), 1);
            }
        }
    }
}
