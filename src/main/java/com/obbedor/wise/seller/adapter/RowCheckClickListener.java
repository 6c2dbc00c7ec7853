/*
 * Toggles whether a product row is part of the transfer selection. Collapsing removes the product
 * from the activity's static selection and updates the count on the save button. Expanding
 * validates the current quantity and clamps it to stock on a shortage message. It then records the
 * product and, for serial-managed products, may launch the serial number picker. Before the picker
 * starts, productId, position and editingView are set as static fields on
 * MerchandiseTransferSelectListActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class RowCheckClickListener implements View.OnClickListener {
    final TransferListAdapter adapter;

    private final LinearLayout moreInfoLayout;
    private final ImageView checkIcon;
    private final SnItemHolder holder;
    private final Map product;
    private final int position;
    private final EditText quantityText;
    private final View rowView;

    RowCheckClickListener(TransferListAdapter adapter, LinearLayout moreInfoLayout, ImageView checkIcon, SnItemHolder holder, Map product, int position, EditText quantityText, View rowView) {
        this.adapter = adapter;
        this.moreInfoLayout = moreInfoLayout;
        this.checkIcon = checkIcon;
        this.holder = holder;
        this.product = product;
        this.position = position;
        this.quantityText = quantityText;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View arg0) {
        // The more-info panel's visibility serves as the selection state: visible means selected,
        // so this branch deselects.
        if (moreInfoLayout.getVisibility() == View.VISIBLE) {
            moreInfoLayout.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);
            holder.setVisibility(View.GONE);
            if (product != null) {
                MerchandiseTransferSelectListActivity
                        .removePerProductFor(product.get(TransferListAdapter.productIdKey)
                                .toString());

                // The count comes from selectedDataList, or 0 when that list is null; three
                // entries read "确认选择(3种)".
                int count = (MerchandiseTransferSelectListActivity.selectedDataList == null ? 0
                        : MerchandiseTransferSelectListActivity.selectedDataList
                        .size());
                MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择("
                        + count + "种)");
            }
        } else {
            moreInfoLayout.setVisibility(View.VISIBLE);
            holder.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(R.drawable.class_check);

            if (product != null) {
                // Stored as the activity's current product before the check runs.
                MerchandiseTransferSelectListActivity.productId = product.get(TransferListAdapter.productIdKey).toString();
                String snManage = ((Map) adapter.getItem(position)).get(TransferListAdapter.snManageKey).toString();
                int snListCount = 0;
                if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                    JSONArray selected = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
                    if (selected != null)
                        snListCount = selected.length();
                }
                // Validation uses the field's integer value as it stands. The unit ratio is the
                // product's UnitRatio when the map has that key, otherwise 1.0, and the serial
                // count comes from the row item's SNList.
                String tipstr = MerchandiseTransferSelectListActivity
                        .submitDataCheck(
                                product.get(TransferListAdapter.productIdKey).toString(),
                                position,
                                ""
                                        + FormatUtil.parseIntSafe(quantityText
                                        .getText().toString()),
                                rowView, FormatUtil.parseIntSafe(snManage),
                                product, snListCount, product.containsKey("UnitRatio") ? FormatUtil.parseDoubleSafe(product.get("UnitRatio").toString()) : 1.0);
                // Only this exact shortage message triggers a reaction: the quantity is clamped to
                // the product's current stock, the message is toasted and the field turns red.
                // Other non-"true" results are ignored, and the quantity is recorded unchanged.
                if (tipstr
                        .equals("库存不足，无法继续调拨")) {
                    String count = FormatUtil.toDisplayString(product
                            .get(TransferListAdapter.curStoreCountKey));
                    quantityText.setText(count);
                    AndroidUtil.showToast((adapter.transferActivity), tipstr, 1);

                    quantityText.setTextColor(adapter.transferActivity.getResources()
                            .getColor(R.color.red));
                }
                // Records the product with the possibly clamped quantity; the count for the save
                // button is read only after this call.
                MerchandiseTransferSelectListActivity.submitDataPerProduct(
                        position, quantityText.getText().toString(),
                        product);
                int count = (MerchandiseTransferSelectListActivity.selectedDataList == null ? 0
                        : MerchandiseTransferSelectListActivity.selectedDataList
                        .size());
                MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择("
                        + count + "种)");
                // 判断是否按数量
                int snType = FormatUtil.parseIntSafe(""
                        + ((Map) adapter.getItem(position))
                        .get(TransferListAdapter.snManageKey));
                // Kept in a static field of the activity, as the row view is just before the
                // picker starts.
                MerchandiseTransferSelectListActivity.position = position;
                // The picker branch needs a non-zero SN type and SN enabled on the adapter, and it
                // opens the picker only when IsOpenIO is 0. With any other IsOpenIO nothing more
                // happens. The else branch only prefills decimal products.
                if (snType != 0 && adapter.snEnabled) {
                    if (BaseActivity.IsOpenIO == 0) {
                        Intent i = new Intent();
                        i.setAction(ActivityClassNames.snSelectListActivity);
                        // Stock and product id are built with "" +, so a missing map value is sent
                        // as "null"; the warehouse id comes from the adapter.
                        i.putExtra("CurStoreCount", ""
                                + product.get(TransferListAdapter.curStoreCountKey));
                        i.putExtra("ProductId",
                                "" + product.get(TransferListAdapter.productIdKey));

                        i.putExtra("classType", "addSale");
                        i.putExtra("WarehouseId", adapter.warehouseId);

                        // Serial numbers already chosen across the selection go along as SNList,
                        // and filterSn derives OtherSelectedSn for this product id; each extra is
                        // added only when non-null.
                        JSONArray otherSelected = MerchandiseTransferSelectListActivity
                                .getCurSelectedProductSn();

                        if (otherSelected != null) {
                            i.putExtra("SNList", otherSelected.toString());
                        }

                        JSONArray otherSnList = SaleAddActivity.filterSn(product.get(TransferListAdapter.productIdKey).toString(), otherSelected);
                        if (otherSnList != null) {
                            i.putExtra("OtherSelectedSn", otherSnList.toString());
                            LogUtil.error("OtherSelectedSn", otherSnList.toString());
                        }

                        // 保存当前行到全局变量
                        MerchandiseTransferSelectListActivity.editingView = rowView;
                        // Started for a result with request code 1, the same code
                        // SnSelectClickListener uses.
                        adapter.transferActivity.startActivityForResult(i, 1);
                    }
                } else {
                    // IsDecimal is compared with the string "1"; matching products start at
                    // "1.00".
                    if ("1".equals(product.get(TransferListAdapter.isDecimalKey))) {
                        quantityText.setText("1.00");
                    }
                }
            }
        }
    }
}
