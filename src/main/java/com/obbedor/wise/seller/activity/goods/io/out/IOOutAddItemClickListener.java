/*
 * Click listener for one product row on the add screen that opens an editor for that row. A row
 * with an empty ptId is a plain product. Its fields are copied from the row map, with the
 * warehouse and branch from the activity's ioObj, and the row's Position is sent so the editor can
 * address that row. A row with a ptId opens the package editor instead, with a much smaller set of
 * extras.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.IoInListAdapter;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

import org.json.JSONException;

class IOOutAddItemClickListener implements View.OnClickListener {
    final IOOutAddActivity activity;
    /**
     * Package id. When FormatUtil.isEmpty reports it empty, onClick takes the single-product
     * branch.
     */
    final String ptId;
    final String productId;
    final Map item;
    /**
     * Index of the row in the activity's list, sent on as the Position extra.
     */
    final int position;

    IOOutAddItemClickListener(IOOutAddActivity activity, String str, String str2, Map map, int i) {
        this.activity = activity;
        this.ptId = str;
        this.productId = str2;
        this.item = map;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent();
        if (FormatUtil.isEmpty(this.ptId)) {
            intent.putExtra(IoInListAdapter.productIdKey, this.productId);
            // Each get(...).toString() needs the key to be present and non-null. A missing key
            // throws NullPointerException, and then no editor opens.
            intent.putExtra(IoInListAdapter.ioNCountKey, this.item.get(IoInListAdapter.ioNCountKey).toString());
            intent.putExtra(IoInListAdapter.ioCountKey, this.item.get(IoInListAdapter.ioCountKey).toString());
            intent.putExtra(IoInListAdapter.unitIdKey, this.item.get(IoInListAdapter.unitIdKey).toString());
            intent.putExtra(IoInListAdapter.unitNameKey, this.item.get(IoInListAdapter.unitNameKey).toString());
            intent.putExtra(IoInListAdapter.isDecimalKey, this.item.get(IoInListAdapter.isDecimalKey).toString());
            intent.putExtra(IoInListAdapter.productFormKey, this.item.get(IoInListAdapter.productFormKey).toString());
            intent.putExtra("BusiDetailId", this.item.get(IoInListAdapter.busiDetailIdKey).toString());
            // IORemark and the product image are optional, so they are sent only when the map has
            // the key.
            if (this.item.containsKey("IORemark"))
                intent.putExtra("IORemark", this.item.get("IORemark").toString());
            intent.putExtra("BusiType", this.activity.busiType);
            intent.putExtra("IsBuyReturn", this.activity.isBuyReturn);
            // snManage is parsed to an int here, while the other row fields go as strings.
            intent.putExtra(IoInListAdapter.snManageKey, FormatUtil.parseIntSafe(this.item.get(IoInListAdapter.snManageKey).toString()));
            intent.putExtra(IoInListAdapter.productNameKey, this.item.get(IoInListAdapter.productNameKey).toString());
            if (this.item.containsKey(IoInListAdapter.productImgKey))
                intent.putExtra(IoInListAdapter.productImgKey, this.item.get(IoInListAdapter.productImgKey).toString());
            intent.putExtra(IoInListAdapter.propertyListKey, AppCommonHelper.filterEmptyItems(this.item.get(IoInListAdapter.propertyListKey).toString()));
            intent.putExtra("Position", this.position);
            // These three come from the bill-level ioObj, not from the row. If a key is missing,
            // the JSONException is printed and the remaining getString calls are skipped, but the
            // editor still opens.
            try {
                intent.putExtra(IoInListAdapter.warehouseIdKey, this.activity.ioObj.getString(IoInListAdapter.warehouseIdKey));
                intent.putExtra(IoInListAdapter.warehouseNameKey, this.activity.ioObj.getString(IoInListAdapter.warehouseNameKey));
                intent.putExtra(IoInListAdapter.branchNameKey, this.activity.ioObj.getString(IoInListAdapter.branchNameKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // SNList is sent only when the key exists and its value is non-null.
            if (this.item.containsKey("SNList") && this.item.get("SNList") != null)
                intent.putExtra("SNList", this.item.get("SNList").toString());
            intent.setAction(ActivityClassNames.ioOutProductEditActivity);
        } else {
            // Package rows carry only the package id, remark, the two counts, the position, the
            // name and the package detail.
            intent.setAction(ActivityClassNames.outProductPackageEditActivity);
            intent.putExtra("PTId", this.ptId);
            if (this.item.containsKey("IORemark"))
                intent.putExtra("IORemark", this.item.get("IORemark").toString());

            intent.putExtra(IoInListAdapter.ioNCountKey, this.item.get(IoInListAdapter.ioNCountKey).toString());
            intent.putExtra(IoInListAdapter.ioCountKey, this.item.get(IoInListAdapter.ioCountKey).toString());

            intent.putExtra("Position", this.position);

            intent.putExtra("ProductName", this.item.get(SaleMerchandiseAdapter.productName).toString());
            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(this.item, "PackageDetail"));
        }
        BaseActivity.baseAct.startActivity(intent);
    }
}
