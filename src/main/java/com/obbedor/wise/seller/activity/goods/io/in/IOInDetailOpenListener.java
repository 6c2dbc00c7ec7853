/*
 * Click handler that opens a detail screen for one line of an inbound bill, choosing the screen by
 * whether the line has a ptId. It builds an Intent whose target is set only by an action name and
 * copies fields from the row's detailMap into extras. It then starts that Intent through the
 * static BaseActivity.baseAct rather than the stored detail activity.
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

class IOInDetailOpenListener implements View.OnClickListener {
    final IOInDetailActivity activity;
    final String ptId;
    final Map detailMap;
    final String productId;

    IOInDetailOpenListener(IOInDetailActivity activity, String ptId, Map detailMap, String productId) {
        this.activity = activity;
        this.ptId = ptId;
        this.detailMap = detailMap;
        this.productId = productId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // An empty ptId sends the line to the product detail screen, which gets the bill id from
        // the activity plus this line's id, product id and remark.
        if (FormatUtil.isEmpty(ptId)) {
            intent.putExtra("BillId", activity.ioId);
            intent.putExtra("Type", "1");
            // Each detailMap.get(...).toString() needs the key present with a non-null value, or a
            // NullPointerException is thrown.
            intent.putExtra("BusiDetailId", detailMap.get(IoInListAdapter.idKey).toString());
            intent.putExtra("ProductId", productId);
            intent.putExtra("IORemark", detailMap.get("IORemark").toString());
            intent.setAction(ActivityClassNames.ioDetailProductActivity);
        } else {
            // A non-empty ptId opens the package edit screen in read-only detail mode, with
            // position fixed at 0 and the package's counts, name and contents copied from the map.
            intent.setAction(ActivityClassNames.outProductPackageEditActivity);
            intent.putExtra("PTId", ptId);
            intent.putExtra(IoInListAdapter.ioNCountKey, detailMap.get(IoInListAdapter.ioNCountKey).toString());
            intent.putExtra(IoInListAdapter.ioCountKey, detailMap.get(IoInListAdapter.ioCountKey).toString());
            intent.putExtra("Position", 0);
            intent.putExtra("IORemark", detailMap.get("IORemark").toString());
            intent.putExtra("ProductName", detailMap.get(SaleMerchandiseAdapter.productName).toString());
            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(detailMap, "PackageDetail"));
            intent.putExtra("IsDetail", true);
        }

        BaseActivity.baseAct.startActivity(intent);
    }
}
