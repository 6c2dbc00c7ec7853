/*
 * Click handler that opens an edit screen for one row of the add list, copying the row's map
 * values into intent extras. An empty packageId selects the single-product editor, which gets
 * quantities, unit, SN, property and warehouse data. Otherwise the package editor gets the package
 * id, counts, remark, name and package detail. Both paths send Position so the editor can refer
 * back to the row, and the activity is started through the static BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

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

/**
 * 打开详细编辑点击监听器
 */
class OpenDetailEditClickListener implements View.OnClickListener {
    final IOInAddActivity activity;
    final String packageId;
    final String packageName;
    final Map rowData;
    final int position;
    OpenDetailEditClickListener(IOInAddActivity activity, String packageId, String packageName, Map rowData, int position) {
        this.activity = activity;
        this.packageId = packageId;
        this.packageName = packageName;
        this.rowData = rowData;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        // Single-product path; each required rowData key must be present with a non-null value,
        // since toString is called directly on it.
        if(FormatUtil.isEmpty(packageId)){
            // The product-id extra is filled from packageName, not from a rowData field.
            it.putExtra(IoInListAdapter.productIdKey, packageName);
            it.putExtra(IoInListAdapter.ioNCountKey, rowData.get(IoInListAdapter.ioNCountKey).toString());
            it.putExtra(IoInListAdapter.ioCountKey, rowData.get(IoInListAdapter.ioCountKey).toString());
            it.putExtra(IoInListAdapter.unitIdKey, rowData.get(IoInListAdapter.unitIdKey).toString());
            it.putExtra(IoInListAdapter.unitNameKey, rowData.get(IoInListAdapter.unitNameKey).toString());
            it.putExtra(IoInListAdapter.isDecimalKey, rowData.get(IoInListAdapter.isDecimalKey).toString());
            it.putExtra(IoInListAdapter.productFormKey, rowData.get(IoInListAdapter.productFormKey).toString());
            it.putExtra("BusiDetailId", rowData.get(IoInListAdapter.busiDetailIdKey).toString());
            it.putExtra("BusiType", activity.busiType);
            it.putExtra("RelateHasDetailIOId", rowData.get(IoInListAdapter.relateHasDetailIoIdKey).toString());
            it.putExtra("IsSaleReturn", activity.isSaleReturn);
            // The SN-manage flag is sent as an int parsed by parseIntSafe rather than as the
            // stored string.
            it.putExtra(IoInListAdapter.snManageKey, FormatUtil.parseIntSafe(rowData.get(IoInListAdapter.snManageKey).toString()));
            it.putExtra(IoInListAdapter.productNameKey, rowData.get(IoInListAdapter.productNameKey).toString());
            // Image and remark are optional keys, so they are only added when present.
            if(rowData.containsKey(IoInListAdapter.productImgKey))
                it.putExtra(IoInListAdapter.productImgKey, rowData.get(IoInListAdapter.productImgKey).toString());
            // The property list string goes through filterEmptyItems before it is sent.
            it.putExtra(IoInListAdapter.propertyListKey, AppCommonHelper.filterEmptyItems(rowData.get(IoInListAdapter.propertyListKey).toString()));
            it.putExtra("Position", position);
            try {
                // Warehouse and branch extras come from the activity's ioData and are skipped when
                // it is null; a missing key raises JSONException, which is printed and leaves the
                // later extras of this block unset.
                if(activity.ioData!=null) {
                    it.putExtra(IoInListAdapter.warehouseIdKey, activity.ioData.getString(IoInListAdapter.warehouseIdKey));
                    it.putExtra(IoInListAdapter.warehouseNameKey, activity.ioData.getString(IoInListAdapter.warehouseNameKey));
                    it.putExtra(IoInListAdapter.branchNameKey, activity.ioData.getString(IoInListAdapter.branchNameKey));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // SNList is added only when the key exists with a non-null value.
            if(rowData.containsKey("SNList") && rowData.get("SNList")!=null)
                it.putExtra("SNList", rowData.get("SNList").toString());
            if(rowData.containsKey("IORemark")){
                it.putExtra("IORemark", rowData.get("IORemark").toString());
            }
            it.setAction(ActivityClassNames.ioInProductEditActivity);
        }
        else{
            // Package path: the editor receives the package id as PTId and the product name read
            // through the sale adapter's productName key.
            it.setAction(ActivityClassNames.inProductPackageEditActivity);
            it.putExtra("PTId", packageId);

            it.putExtra(IoInListAdapter.ioNCountKey, rowData.get(IoInListAdapter.ioNCountKey).toString());
            it.putExtra(IoInListAdapter.ioCountKey, rowData.get(IoInListAdapter.ioCountKey).toString());
            it.putExtra("Position", position);
            if(rowData.containsKey("IORemark")){
                it.putExtra("IORemark", rowData.get("IORemark").toString());
            }
            it.putExtra("ProductName", rowData.get(SaleMerchandiseAdapter.productName).toString());
            // PackageDetail is fetched through getMapString instead of a direct get.
            it.putExtra("PackageDetail", AppCommonHelper.getMapString(rowData, "PackageDetail"));
        }

        BaseActivity.baseAct.startActivity(it);
    }
}
