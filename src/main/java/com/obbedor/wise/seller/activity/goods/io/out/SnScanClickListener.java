/*
 * Launches serial-number scanning for one row of the not-out detail list. It refuses when the
 * row's serial count already equals its total. Otherwise it serializes the row map into ProductObj
 * and sends it along with the row's SNList, the position, the total as IONCount, the current stock
 * count and the warehouse. The intent uses the action saleAndIOoutScanSNCaptureAction and is
 * started through BaseActivity.baseContext.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.IoInListAdapter;

import java.util.Map;

import org.json.JSONObject;

class SnScanClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;
    final EditText snCountEdit;
    final double totalCount;
    final Map snMap;
    final int position;
    final String productId;

    SnScanClickListener(IONotOutDetailActivity activity, EditText snCountEdit, double totalCount, Map snMap, int position, String productId) {
        this.activity = activity;
        this.snCountEdit = snCountEdit;
        this.totalCount = totalCount;
        this.snMap = snMap;
        this.position = position;
        this.productId = productId;
    }

    @Override
    public void onClick(View view) {
        String curNum = this.snCountEdit.getText().toString();
        // The test is exact double equality. For example, with a total of 3 and parseDoubleSafe
        // reading the field as 3, it alerts and returns without starting a scan.
        if (this.totalCount == FormatUtil.parseDoubleSafe(curNum)) {
            this.activity.alert("序列号数量已满");
            return;
        }

        // The whole row map becomes ProductObj, so every key it holds is sent to the scanner.
        JSONObject product = new JSONObject(this.snMap);

        Intent intent = new Intent(ActivityClassNames.saleAddandIOoutScanSNCaptureAction);
        intent.putExtra("ClassType", "IOOut");
        intent.putExtra("ScanHint", "请扫描商品 序列号");

        // getOtherSnArray is called twice. The result is sent only when it is non-empty.
        if (this.activity.getOtherSnArray(this.position, this.productId).length() > 0) {
            intent.putExtra("OtherSelectedSn", this.activity.getOtherSnArray(this.position, this.productId).toString());
        }

        if (snMap.containsKey("SNList")) {
            intent.putExtra("SNList", snMap.get("SNList").toString());
        }
        // The continuous-scan and sale-serial flags are set to true on every launch from here.
        intent.putExtra("IsBusiContinuousScan", true);

        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("Position", this.position);
        // The total goes as a concatenated string, so 3 becomes "3.0".
        intent.putExtra("IONCount", "" + this.totalCount);
        intent.putExtra("ProductObj", product.toString());
        // The row map must hold a value under IoInListAdapter.curStoreCountKey, because toString
        // is called on it with no check.
        intent.putExtra("CurStoreCount", snMap.get(IoInListAdapter.curStoreCountKey).toString());
        intent.putExtra("ProductId", this.productId);
        intent.putExtra("WarehouseId", this.activity.warehouseId);

        BaseActivity.baseContext.startActivity(intent);
    }
}
