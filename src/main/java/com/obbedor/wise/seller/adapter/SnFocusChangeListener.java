/*
 * Checks a row's quantity when its amount field loses focus and passes the result to
 * MerchandiseSaleSelectListActivity. A quantity of exactly "0" is pushed without checks. Any other
 * value goes to submitDataCheck with the product's serial flag, the number of serials already
 * picked and the unit ratio. The returned string decides the outcome: "true" accepts the value,
 * while known messages rewrite the quantity before a toast. Every path past the early return ends
 * in updatePerProductFor, so the activity's stored selection follows whatever the field then
 * holds.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class SnFocusChangeListener implements View.OnFocusChangeListener {
    final ProductSelectAdapter2 adapter;
    final EditText amount;
    final View itemView;
    final Map item;
    /**
     * The row index, used to read the row map again from the adapter for SNManage and SNList.
     */
    final int position;
    final EditText price;

    SnFocusChangeListener(ProductSelectAdapter2 productselectadapter2, Map map, EditText edittext, int i, EditText edittext1, View view) {
        adapter = productselectadapter2;
        item = map;
        amount = edittext;
        position = i;
        price = edittext1;
        itemView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The callback fires on both gaining and losing focus. Only the loss of focus, with a
        // non-null item and a non-empty list, goes further.
        if (v.hasFocus() || item == null || adapter.getCount() == 0) {
            return;
        } else if (amount.getText().toString().equals("0")) {
            // A quantity of "0" skips validation and is only recorded.
            if (v.hasFocus() || !amount.getText().toString().equals("0")) {
                return;
            } else {
                MerchandiseSaleSelectListActivity.updatePerProductFor(item.get(ProductSelectAdapter2.productIdKey).toString(), price.getText().toString(), amount.getText().toString(), "", 1, false, "");
            }
        } else {
            // SNManage must be present in the row map, since toString is called on it.
            String sn = ((Map) adapter.getItem(position)).get(ProductSelectAdapter2.snManageKey).toString();
            int snCount = 0;
            // SNList is expected to be a JSONArray. A missing or null list counts as 0 serials
            // picked.
            if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                JSONArray snList = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
                if (snList != null)
                    snCount = snList.length();
            }
            // The ratio stays 1 unless the row has a UnitRatio, and it is passed on so the check
            // can compare quantities in the base unit.
            double ratio = 1;
            if(item.containsKey(ProductSelectAdapter2.unitRatioKey))
                ratio = FormatUtil.parseDoubleSafe(item.get(ProductSelectAdapter2.unitRatioKey).toString());
            String result = MerchandiseSaleSelectListActivity.submitDataCheck(
                item.get(ProductSelectAdapter2.productIdKey).toString(),
                position,
                price.getText().toString(),
                amount.getText().toString(), 1, itemView,
                FormatUtil.parseIntSafe(sn),
                item,
                snCount,ratio);

            // The check returns the literal "true" on success. Any other string is a message to
            // show.
            if (result.equals("true")) {
                amount.setTextColor(adapter.activity.getResources().getColor(R.color.detail_content));
                MerchandiseSaleSelectListActivity.updatePerProductFor(item.get(ProductSelectAdapter2.productIdKey).toString(), price.getText().toString(), amount.getText().toString(), "", 1, false, "");

            } else {
                //序列号数量超出时，结果格式为 提示信息:数量
                if(result.contains("序列号数量不能超过商品数量")){
                    // For the serial-count message the result has the form message:count. For
                    // example "...:3" sets the quantity to "3" and keeps only the message for the
                    // toast. This setText also fires AmountTextWatcher.
                    String[] infoArr = result.split(":");
                    result = infoArr[0];
                    String snCountStr = infoArr[1];
                    amount.setText(snCountStr);
                } else if(result.equals("库存不足，无法继续销售")){
                    // On insufficient stock the quantity is reset to the stock converted to the
                    // row's unit. For example, stock "12" with ratio 6 gives "2.0". With ratio 1
                    // the stock text is used as is.
                    String curStoreCount = FormatUtil.toDisplayString(item.get(ProductSelectAdapter2.curStoreCountKey));
                    if(1.0 != ratio){
                        amount.setText((Double.parseDouble(curStoreCount)/ratio)+"");
                    }else {
                        amount.setText(curStoreCount);
                    }
                }else{
                    amount.setTextColor(adapter.activity.getResources().getColor(R.color.red));
                }
                // After any failure the toast shows the message and the text turns red, even when
                // the quantity was rewritten above.
                AndroidUtil.showToast(adapter.activity, result, 1);
                amount.setTextColor(adapter.activity.getResources().getColor(R.color.red));
                // The possibly rewritten quantity is pushed so the activity matches the field.
                MerchandiseSaleSelectListActivity.updatePerProductFor(item.get(ProductSelectAdapter2.productIdKey).toString(), price.getText().toString(), amount.getText().toString(), "", 1, false, "");
            }
        }
    }
}
