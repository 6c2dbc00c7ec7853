/*
 * Handles the minus button on a product row. It lowers the count by one once submitDataCheck
 * approves the lower value, then writes price and count to the shared selection. A TextView holds
 * "1" when minus is allowed; any other value makes the click a no-op. After each click the flag is
 * recomputed from updateShortButton. Empty text becomes "0", and any exception during parsing or
 * checking resets the count to "0" and stores that.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class QuantityMinusClickListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final TextView minusEnabledFlag;
    final EditText countText;
    final Map item;
    final int position;
    final EditText priceText;
    final View itemView;
    final Button minusButton;

    QuantityMinusClickListener(ProductSelectAdapter2 adapter, TextView minusEnabledFlag, EditText countText, Map item, int position, EditText priceText, View itemView, Button minusButton) {
        this.adapter = adapter;
        this.minusEnabledFlag = minusEnabledFlag;
        this.countText = countText;
        this.item = item;
        this.position = position;
        this.priceText = priceText;
        this.itemView = itemView;
        this.minusButton = minusButton;
    }

    @Override
    public void onClick(View v) {
        // The flag text is compared as a string, so only exactly "1" enables the button.
        if("1".equals(this.minusEnabledFlag.getText().toString())) {
            String count = this.countText.getText().toString();
            try {
                if(FormatUtil.isEmpty(count)) {
                    this.countText.setText("0");
                } else if((FormatUtil.parseDoubleSafe(count) > 1) && (this.item != null)) {
                    String snManage = ((Map) this.adapter.getItem(this.position)).get(ProductSelectAdapter2.snManageKey).toString();
                    int snCount = 0;
                    if(((Map) this.adapter.getItem(this.position)).containsKey("SNList")) {
                        JSONArray snList = (JSONArray) ((Map) this.adapter.getItem(this.position)).get("SNList");
                        if(snList != null) {
                            snCount = snList.length();
                        }
                    }

                    double unitRatio = 1;
                    if(this.item.containsKey(ProductSelectAdapter2.unitRatioKey)) {
                        unitRatio = FormatUtil.parseDoubleSafe(this.item.get(ProductSelectAdapter2.unitRatioKey).toString()).doubleValue();
                    }

                    // The candidate is built with parseIntSafe minus one, e.g. "5" is checked as
                    // "4", in mode 1 with the row's serial count.
                    String result = MerchandiseSaleSelectListActivity.submitDataCheck(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.position, this.priceText.getText().toString(), FormatUtil.parseIntSafe(this.countText.getText().toString()) - 1 + "", 1, this.itemView, FormatUtil.parseIntSafe(snManage), this.item, snCount, unitRatio);
                    if(result.equals("true")) {
                        this.countText.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
                        // Decimal text is lowered as a double and formatted to two places, e.g.
                        // "2.50" gives 1.5 formatted. Whole text uses Integer.parseInt, e.g. "5"
                        // becomes "4".
                        if(count.indexOf(".") > -1) {
                            this.countText.setText(FormatUtil.formatTwoDecimals(Double.valueOf(Double.parseDouble(count) - 1)));
                        } else {
                            this.countText.setText(Integer.parseInt(count) - 1 + "");
                        }
                    } else {
                        // A rejected count stays unchanged and the message is toasted.
                        AndroidUtil.showToast(this.adapter.activity, result, 1);
                    }
                }

                // Runs on both the accepted and rejected paths, and also for empty or low counts.
                MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 1, false, "");
            }
            catch(Exception e) {
                // Any failure, such as Integer.parseInt on text it cannot read, forces the count
                // to "0" and stores that zero.
                this.countText.setText("0");
                MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 1, false, "");
            }

            TextView flagView = this.minusEnabledFlag;
            // The boolean from updateShortButton becomes "1" or "0" and gates the next click.
            String flag = "" + (this.adapter.updateShortButton(this.countText, this.minusButton) ? 1 : 0);
            flagView.setText(flag);
        }
    }
}
