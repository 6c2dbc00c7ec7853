/*
 * Validates a transfer quantity when its input field loses focus, for one product row of a
 * TransferListAdapter. It gathers the row's serial-number management flag and the number of
 * entries in its "SNList" JSON array. These go, with the typed quantity, to
 * MerchandiseTransferSelectListActivity.submitDataCheck. The resulting quantity is then recorded
 * through updatePerProductFor. A rejected quantity is replaced by a corrected value, shown in red,
 * and the validation message is toasted.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class QuantityFocusListener2 implements View.OnFocusChangeListener {

    TransferListAdapter owner;
    Map map_item;
    EditText et_count;
    int pos;
    View view;

    /**
     * Holds the owning adapter, the row's item map, the quantity field, the row position and the
     * row view, all fixed when the listener is built.
     */
    QuantityFocusListener2(TransferListAdapter owner, Map item, EditText et_count, int pos, View view) {
        this.owner = owner;
        this.map_item = item;
        this.et_count = et_count;
        this.pos = pos;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Focus is read from the view itself rather than the hasFocus argument; all work happens
        // only when focus is lost.
        if (!v.hasFocus()) {
            // Nothing is checked or recorded for an absent item or an empty adapter.
            if (map_item == null || owner.getCount() == 0) return;
            if (!et_count.getText().toString().equals("0")) {
                String enableSnManage = ((Map) owner.getItem(pos)).get(owner.snManageKey).toString();

                JSONArray jArry;
                int snCount = 0;
                // The serial count stays 0 when the row has no "SNList" entry or it is null.
                if (((Map) owner.getItem(pos)).containsKey("SNList")) {
                    jArry = (JSONArray) ((Map) owner.getItem(pos)).get("SNList");
                    if (jArry != null) {
                        snCount = jArry.length();
                    }
                }

                String validate = MerchandiseTransferSelectListActivity.submitDataCheck(
                        map_item.get(TransferListAdapter.productIdKey).toString(),
                        pos,
                        et_count.getText().toString(),
                        view, FormatUtil.parseIntSafe(enableSnManage),
                        map_item, snCount, 1.0);
                // A result of "true" means the quantity was accepted; any other string is the
                // message to show.
                if (validate.equals("true")) {
                    et_count.setTextColor(owner.transferActivity.getResources().getColor(R.color.detail_content));
                    MerchandiseTransferSelectListActivity.updatePerProductFor(map_item.get(owner.productIdKey).toString(), et_count.getText().toString());
                } else {
                    // For the serial-number limit message, the text after ":" is the count put
                    // back into the field. For example, a result ending in ":3" sets the field to
                    // 3 and toasts only the part before the colon.
                    if (validate.contains("序列号数量不能超过商品数量")) {
                        String[] val = validate.split(":");
                        validate = val[0];
                        String count = val[1];
                        et_count.setText(count);
                    }else if(validate.equals("库存不足，无法继续调拨")) {
                        String count = FormatUtil.toDisplayString(map_item.get(owner.curStoreCountKey));
                        et_count.setText(count);
                    }else {
                        et_count.setText("0");
                    }
                    AndroidUtil.showToast(owner.transferActivity, validate, 1);
                    et_count.setTextColor(owner.transferActivity.getResources().getColor(R.color.red));
                    MerchandiseTransferSelectListActivity.updatePerProductFor(map_item.get(owner.productIdKey).toString(), et_count.getText().toString());
                }
            } else {
                // A quantity of "0" skips validation but is still recorded, so the activity's
                // per-product value matches the field.
                if (!v.hasFocus() && et_count.getText().toString().equals("0")) {
                    MerchandiseTransferSelectListActivity.updatePerProductFor(map_item.get(owner.productIdKey).toString(), et_count.getText().toString());
                }
            }
        }
    }
}
