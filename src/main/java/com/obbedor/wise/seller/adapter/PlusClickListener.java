/*
 * Handles the plus button beside a quantity field. When built with a SaleModifyDataAdapter, it
 * only forwards the click to increaseAmount. When built for a ProductSelectAdapter row, it reads
 * the field text, raises it by one and passes the result to updatePerProductFor under the product
 * id. Empty text becomes "0", and text that fails to parse resets the field to "0" before that
 * value is passed on.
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

class PlusClickListener implements View.OnClickListener {
    final ProductSelectAdapter adapter;
    final EditText stockCount;
    final Map desc;
    final int position;
    /**
     * A non-null value selects the forwarding mode. Rows of the product select list leave it null.
     */
    SaleModifyDataAdapter modifyAdapter;

    PlusClickListener(ProductSelectAdapter productselectadapter, EditText edittext, Map map, int i) {
        adapter = productselectadapter;
        stockCount = edittext;
        desc = map;
        position = i;
        modifyAdapter = null;
    }

    /** The sale-modify rows: hands the click to SaleModifyDataAdapter.increaseAmount. */
    PlusClickListener(SaleModifyDataAdapter saleModifyDataAdapter) {
        this(null, null, null, 0);
        modifyAdapter = saleModifyDataAdapter;
    }

    @Override
    public void onClick(View v) {
        if (modifyAdapter != null) {
            modifyAdapter.increaseAmount(v);
            return;
        }
        String stock = stockCount.getText().toString();
        try {
            // Empty text is set to "0" rather than "1"; the update below still runs with "0".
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
                    // A point switches to double arithmetic, so "2.5" becomes 3.5 shown through
                    // FormatUtil.toDisplayString. Otherwise "3" becomes "4". No upper limit is
                    // applied here.
                    if (stock.indexOf(".") > -1)
                        stockCount.setText(FormatUtil.toDisplayString(Double.valueOf(Double.parseDouble(stock) + 1.0D)));
                    else
                        stockCount.setText((new StringBuilder()).append("").append(Integer.parseInt(stock) + 1).toString());
                } else {
                    AndroidUtil.showToast(adapter.selectListActivity, "true", 1);
                }
            }
            // The new text is passed on under the row's product id. The setText above also reaches
            // QuantityTextWatcher, which passes the same value on too.
            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        } catch (Exception e) {
            // Text such as "1.2.3" or "x" throws while parsing, so the field is reset to "0" and
            // that value is passed on.
            stockCount.setText("0");
            MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                    ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
        }
    }
}
