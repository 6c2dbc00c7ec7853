/*
 * Commits a row's quantity when its amount field loses focus. It returns early when the field
 * still has focus, when the row has no product map, or when the adapter is empty. Otherwise it
 * restores the normal text colour, copies the text into ProductSelectAdapter.lastEditedText and
 * passes it to updatePerProductFor under the row's product id.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class QuantityFocusChangeListener implements View.OnFocusChangeListener {
    final ProductSelectAdapter adapter;
    final Map desc;
    final int position;
    final EditText stockCount;

    QuantityFocusChangeListener(ProductSelectAdapter productselectadapter, Map map, int i, EditText edittext) {
        adapter = productselectadapter;
        desc = map;
        position = i;
        stockCount = edittext;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The test reads the view's current focus rather than the hasFocus argument. Checking for
        // an empty adapter here keeps getItem(position) below from being called on an empty list.
        if (v.hasFocus() || desc == null || adapter.getCount() == 0)
            return;
        String snManage = ((Map) adapter.getItem(position)).get(ProductSelectAdapter.snManageKey).toString();

        //是否填写了SN
        if (((Map) adapter.getItem(position)).containsKey("SNList")) {
            JSONArray snList = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
            int currentQty = 0;
            if (snList != null)
                currentQty = snList.length();
        }

        if ("true".equals("true")) {
            stockCount.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.detail_content));
            // The static field is shared by all rows and is overwritten on every focus loss.
            ProductSelectAdapter.lastEditedText = stockCount.getText().toString();

            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        } else {
            if ("true".contains("序列号数量不能超过商品数量")) {
                String[] errStr = "true".split(":");
                String errStr1 = errStr[0];
                String errStr2 = errStr[1];

                stockCount.setText(errStr2);
            } else if ("true".equals("库存不足，无法继续")) {
                String countStr = FormatUtil.toDisplayString(desc.get(ProductSelectAdapter.curStoreCountKey));
                stockCount.setText(countStr);
            } else {
                stockCount.setText("0");
            }
            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        }
    }
}
