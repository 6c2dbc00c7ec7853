/*
 * Handles the minus button beside a quantity field. When built with a SaleModifyDataAdapter, it
 * only forwards the click to decreaseAmount. When built for a ProductSelectAdapter row, it reads
 * the field text, lowers it by one without going below zero, and passes the new text to
 * updatePerProductFor under the product id. If parsing fails, the field is reset to 0 and that
 * value is passed on instead.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class MinusClickListener implements View.OnClickListener {
    final ProductSelectAdapter adapter;
    final EditText stockCount;
    final Map desc;
    final int position;
    /**
     * A non-null value selects the forwarding mode. It stays null for product-select rows.
     */
    SaleModifyDataAdapter modifyAdapter;

    MinusClickListener(ProductSelectAdapter productselectadapter, EditText edittext, Map map, int i) {
        adapter = productselectadapter;
        stockCount = edittext;
        desc = map;
        position = i;
        modifyAdapter = null;
    }

    /** The sale-modify rows: hands the click to SaleModifyDataAdapter.decreaseAmount. */
    MinusClickListener(SaleModifyDataAdapter saleModifyDataAdapter) {
        // In forwarding mode the other fields are null or 0; onClick returns before it reads them.
        this(null, null, null, 0);
        modifyAdapter = saleModifyDataAdapter;
    }

    @Override
    public void onClick(View v) {
        if (modifyAdapter != null) {
            modifyAdapter.decreaseAmount(v);
            return;
        }
        // The text is read once, before any change, and both the empty test and the arithmetic use
        // this copy.
        String stock = stockCount.getText().toString();
        try {
            // Empty text becomes "0" without subtracting, and the update below still passes that
            // "0" on.
            if (FormatUtil.isEmpty(stock))
                stockCount.setText("0");
            else if (desc != null) {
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
                    // A point selects double arithmetic: "2.5" becomes 1.5. Otherwise "3" becomes
                    // "2". The result never goes below zero, so "0" stays "0".
                    if (stock.indexOf(".") > -1)
                        stockCount.setText(FormatUtil.toDisplayString(Double.valueOf(Math.max(0.0D, Double.parseDouble(stock) - 1.0D))));
                    else
                        stockCount.setText((new StringBuilder()).append("").append(Math.max(0, Integer.parseInt(stock) - 1)).toString());
                } else {
                    AndroidUtil.showToast(adapter.selectListActivity, "true", 1);
                }
            }
            // Whatever the field holds after the step is passed on, keyed by the row's product id.
            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        } catch (Exception e) {
            // Text such as "abc" makes Integer.parseInt throw, so the field becomes "0" and that
            // value is passed on.
            stockCount.setText("0");
            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        }
    }
}
