/*
 * Validates a product row's quantity when its field loses focus. It calls submitDataCheck with
 * type 1 and with the row's snManageKey flag, read from the adapter. Accepted input gets the
 * normal colour. Rejected input is shown in red and announced by toast; it is replaced either by
 * the count carried in the message or by "0". Each path that accepts, replaces or keeps "0" ends
 * with updatePerProductFor, using type 1 and the unit memo.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

/**
 * @title 数量输入框的焦点变化监听
 */
class SerialQuantityFocusListener implements View.OnFocusChangeListener {
    final ProductListAdapter parent;
    final Map newMap;
    final EditText etxtUnitMemo;
    final EditText etxtNumText;
    final int position;
    final View view;
    SerialQuantityFocusListener(ProductListAdapter parent, Map newMap,
                    EditText etxtNumText, int position,
                    View view, EditText etxtUnitMemo) {
        this.parent = parent;
        this.newMap = newMap;
        this.etxtUnitMemo = etxtUnitMemo;
        this.etxtNumText = etxtNumText;
        this.position = position;
        this.view = view;
    }

    /**
     * Validates only when focus leaves, the row map is non-null and the adapter has rows. The
     * quantity goes in the fourth argument of submitDataCheck with type 1. A result of "true" means
     * valid; anything else is a message to show.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && newMap != null && parent.getCount() != 0) {
            // Text that is exactly "0" skips submitDataCheck and goes to the else branch below.
            if(!etxtNumText.getText().toString().equals("0"))
            {
                // snManageKey is read from the adapter's row at position, while the product id
                // comes from newMap, so both must refer to the same row.
                Map availableMap = parent.getItemMap(position);
                String isCanStock = availableMap.get(ProductListAdapter.snManageKey).toString();
                String result = MerchandisePurchasedOrderSelectList
                        .submitDataCheck(newMap.get(ProductListAdapter.productIdKey).toString(), position, "",
                                etxtNumText.getText().toString(), 1, view, FormatUtil
                                        .parseIntSafe(isCanStock), newMap);

                if (result.equals("true")) {
                    etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.detail_content));
                    MerchandisePurchasedOrderSelectList.updatePerProductFor(
                            newMap.get(ProductListAdapter.productIdKey).toString(),
                            etxtNumText.getText().toString(),
                            etxtUnitMemo.getText().toString(), 1,false);
                } else
                {
                	// 提示格式为 "消息:数量"，数量回填到输入框
                	if (result.contains("序列号数量不能超过商品数量"))
	                {
	                	 // Example: "序列号数量不能超过商品数量:5" splits into the message and "5", so the
	                	 // toast shows only the message and the field becomes "5". If there are
	                	 // more colons, only the text before the first one and the piece after it
	                	 // are used.
	                	 String[] strArr = result.split(":");
	                	 result = strArr[0];
	                	 String num = strArr[1]; 	
	                	 etxtNumText.setText(num);
                     } else
                     {
                    	 // Every other rejection clears the value to "0" rather than keeping the
                    	 // rejected text.
                    	 etxtNumText.setText("0");
                     }
                    
                    // result has already been cut at the colon when that message applies, so the
                    // ":count" suffix is never shown in the toast.
                    AndroidUtil.showToast(parent.selectActivity, result, 1);
                    etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.red));
                    MerchandisePurchasedOrderSelectList.updatePerProductFor(
                            newMap.get(ProductListAdapter.productIdKey).toString(),
                            etxtNumText.getText().toString(),
                            etxtUnitMemo.getText().toString(), 1,false);
                }
            }
            else
            {
                // The text is already known to be "0" here. While the field has no focus, that "0"
                // is reported without calling submitDataCheck.
                if(!etxtNumText.hasFocus() && etxtNumText.getText().toString().equals("0"))
                {
                    MerchandisePurchasedOrderSelectList.updatePerProductFor(
                            newMap.get(ProductListAdapter.productIdKey).toString(),
                            etxtNumText.getText().toString(),
                            etxtUnitMemo.getText().toString(), 1,false);
                }

            }
        }

    }
}
