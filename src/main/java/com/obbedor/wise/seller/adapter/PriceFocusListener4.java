/*
 * Validates a row's price when its price field loses focus after an edit, then writes price and
 * count into the shared selection through updatePerProductFor. The adapter-wide extraFlag, set in
 * PriceTextWatcher4.afterTextChanged, gates the check: only a focus loss that follows a text
 * change does anything. The flag is cleared at once, so each edit is checked once. A price of "0"
 * is stored without validation. Any other price goes through submitDataCheck, and its returned
 * string decides between accepting, accepting with a minimum-price alert, or resetting to "0" in
 * red with a toast.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class PriceFocusListener4 implements View.OnFocusChangeListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final EditText priceText;
    final int position;
    final EditText countText;
    final View itemView;

    PriceFocusListener4(ProductSelectAdapter2 adapter, Map item, EditText priceText, int position, EditText countText, View itemView) {
        this.adapter = adapter;
        this.item = item;
        this.priceText = priceText;
        this.position = position;
        this.countText = countText;
        this.itemView = itemView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on focus loss while the flag is set, with a non-null item and a non-empty
        // adapter.
        if(((this.adapter.extraFlag) && (!hasFocus)) && ((this.item != null) && (this.adapter.getCount() != 0))) {
            this.adapter.extraFlag = false;
            if(this.priceText.getText().toString().equals("0")) {
                // With text "0", this returns if the view has focus again; otherwise the zero is
                // stored unchecked.
                if((v.hasFocus()) || (!this.priceText.getText().toString().equals("0"))) {
                    return;
                } else {
                    MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
                }
            } else {
                // The serial flag and serial count come from the adapter's item at this position.
                // snCount stays 0 when there is no SNList entry or it is null.
                String snManage = ((Map) this.adapter.getItem(this.position)).get(ProductSelectAdapter2.snManageKey).toString();
                int snCount = 0;
                if(((Map) this.adapter.getItem(this.position)).containsKey("SNList")) {
                    JSONArray snList = (JSONArray) ((Map) this.adapter.getItem(this.position)).get("SNList");
                    if(snList != null) {
                        snCount = snList.length();
                    }
                }

                // The unit ratio defaults to 1 when the item has no ratio entry.
                double unitRatio = 1;
                if(this.item.containsKey(ProductSelectAdapter2.unitRatioKey)) {
                    unitRatio = FormatUtil.parseDoubleSafe(this.item.get(ProductSelectAdapter2.unitRatioKey).toString()).doubleValue();
                }

                // submitDataCheck returns "true" on success, otherwise a message. Mode 0 is passed
                // here; the check and minus listeners pass 1.
                String result = MerchandiseSaleSelectListActivity.submitDataCheck(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.position, this.priceText.getText().toString(), this.countText.getText().toString(), 0, this.itemView, FormatUtil.parseIntSafe(snManage), this.item, snCount, unitRatio);
                if(result.equals("true")) {
                    this.priceText.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                    MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
                } else if("当前售价低于最低销售价".equals(result)) {
                    MerchandiseSaleSelectListActivity.showAlert();
                    this.priceText.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                    MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
                } else {
                    // Any other message rejects the price. The field becomes "0" in red, the
                    // message is toasted, and the zero is what gets stored.
                    this.priceText.setText("0");
                    this.priceText.setTextColor(this.adapter.activity.getResources().getColor(R.color.red));
                    AndroidUtil.showToast(this.adapter.activity, result, 1);
                    MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
                }
            }
        }
    }
}
