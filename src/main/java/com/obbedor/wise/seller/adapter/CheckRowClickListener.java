/*
 * Toggles a product row between selected and unselected when its main area is tapped. Collapsing
 * hides the more-info panel and the SN holder, removes the product from the static selection in
 * MerchandiseInventorySelectListActivity and refreshes the count on its save button. Expanding
 * shows them, submits the row's quantity text, refreshes the count and records the row position.
 * For SN-managed products in an editable adapter it then opens the SN screen with request code 1,
 * passing warehouse data and the serial numbers chosen so far. All selection state lives in static
 * fields of the activity, which this listener writes directly.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import java.util.Map;

import org.json.JSONArray;

/**
 * The panel, icon, holder and quantity field all belong to the row built by
 * ProductSelectAdapter.getView at the same position.
 */
class CheckRowClickListener implements View.OnClickListener {
    final ProductSelectAdapter adapter;
    final LinearLayout ll;
    final ImageView checkIcon;
    final SnItemHolder siHolder;
    final Map desc;
    final int position;
    final EditText stockCount;
    final View itemView;

    CheckRowClickListener(ProductSelectAdapter productselectadapter, LinearLayout linearlayout, ImageView imageview, SnItemHolder sinpholder, Map map, int i, EditText edittext, View view) {
        adapter = productselectadapter;
        ll = linearlayout;
        checkIcon = imageview;
        siHolder = sinpholder;
        desc = map;
        position = i;
        stockCount = edittext;
        itemView = view;
    }

    @Override
    public void onClick(View view) {
        int selectCount = 0;
        //展开/收起SN列表
        if (ll.getVisibility() == View.VISIBLE) {
            ll.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);
            siHolder.setVisibility(View.GONE);

            if (desc != null) {
                //更新产品选择数量
                MerchandiseInventorySelectListActivity.removePerProductFor(desc.get(ProductSelectAdapter.productIdKey).toString());
                // A null selection list counts as zero kinds, so the label still gets a number.
                selectCount = MerchandiseInventorySelectListActivity.selectedDataList == null ? 0 : MerchandiseInventorySelectListActivity.selectedDataList
                        .size();
                MerchandiseInventorySelectListActivity.saveBtn.setText("确认选择(" + selectCount + "种)");
            }
        } else {
            ll.setVisibility(View.VISIBLE);
            siHolder.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(R.drawable.class_check);
            if (desc != null) {
                MerchandiseInventorySelectListActivity.productId = desc.get(ProductSelectAdapter.productIdKey).toString();
                String snManage = ((Map) adapter.getItem(position)).get(ProductSelectAdapter.snManageKey).toString();

                //是否填写了SN
                if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                    JSONArray snList = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
                    int currentQty = 0;
                    if (snList != null)
                        currentQty = snList.length();
                }
                //更新产品选择数量
                MerchandiseInventorySelectListActivity.submitDataPerProduct(position, stockCount.getText().toString(), desc);
                selectCount = MerchandiseInventorySelectListActivity.selectedDataList != null ? MerchandiseInventorySelectListActivity.selectedDataList
                        .size() : 0;
                MerchandiseInventorySelectListActivity.saveBtn.setText("确认选择(" + selectCount + "种)");

                int snManageOption = FormatUtil.parseIntSafe(((Map) adapter.getItem(position)).get(ProductSelectAdapter.snManageKey) + "");
                MerchandiseInventorySelectListActivity.position = position;
                // SNManage 0 means the product has no serial numbers, the same test getView uses
                // to hide the SN button. A read-only adapter also stops here, after the selection
                // and count have already been updated.
                if (snManageOption == 0 || !adapter.editable) {
                    return;
                }

                Intent intent = new Intent();
                intent.setAction(ActivityClassNames.inventorySNManageActivity);
                intent.putExtra("CurStoreCount", "" + desc.get(ProductSelectAdapter.curStoreCountKey));
                intent.putExtra("ProductId", "" + desc.get(ProductSelectAdapter.productIdKey));
                intent.putExtra("classType", "addSale");
                intent.putExtra("WarehouseId", adapter.warehouseId);
                intent.putExtra("WarehouseName", adapter.warehouseName);
                intent.putExtra("BranchName", adapter.branchName);

                // The serial numbers already chosen are sent as a JSON string.
                // SaleAddActivity.filterSn works from this product's id and that list, and its
                // result goes out separately as OtherSelectedSn.
                JSONArray alreadSelectSNList = MerchandiseInventorySelectListActivity.getCurSelectedProductSn();
                if (alreadSelectSNList != null) {
                    intent.putExtra("SNList", alreadSelectSNList.toString());
                }

                JSONArray otherSelectedSN = SaleAddActivity.filterSn(desc.get(ProductSelectAdapter.productIdKey).toString(), alreadSelectSNList);
                if (otherSelectedSN != null) {
                    intent.putExtra("OtherSelectedSn", otherSelectedSN.toString());
                    LogUtil.error("OtherSelectedSn", otherSelectedSN.toString());
                }
                // Together with productId and position set above, this marks the row that the SN
                // screen is working on.
                MerchandiseInventorySelectListActivity.editingView = itemView;
                adapter.selectListActivity.startActivityForResult(intent, 1);
            }
        }
    }
}
