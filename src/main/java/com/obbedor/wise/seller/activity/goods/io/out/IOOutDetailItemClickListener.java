/*
 * Click listener for one row on the detail screen. A row with an empty ptId opens the product
 * detail view, identified by the bill id, Type 2, the row's id as BusiDetailId and the product id.
 * A row with a ptId opens the package editor with IsDetail set.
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

class IOOutDetailItemClickListener implements View.OnClickListener {
    final IOOutDetailActivity activity;
    final String ptId;
    final Map item;
    final String productId;

    IOOutDetailItemClickListener(IOOutDetailActivity activity, String str, Map map, String str2) {
        this.activity = activity;
        this.ptId = str;
        this.item = map;
        this.productId = str2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent();
        if (FormatUtil.isEmpty(this.ptId)) {
            intent.putExtra("BillId", this.activity.ioId);
            intent.putExtra("Type", "2");
            intent.putExtra("BusiDetailId", this.item.get(IoInListAdapter.idKey).toString());
            intent.putExtra("ProductId", this.productId);
            // Unlike on the add screen, IORemark is read without a containsKey check, so a row map
            // without that key throws NullPointerException in both branches.
            intent.putExtra("IORemark", this.item.get("IORemark").toString());
            intent.setAction(ActivityClassNames.ioDetailProductActivity);
        } else {
            intent.setAction(ActivityClassNames.outProductPackageEditActivity);
            intent.putExtra("PTId", this.ptId);

            intent.putExtra(IoInListAdapter.ioNCountKey, this.item.get(IoInListAdapter.ioNCountKey).toString());
            intent.putExtra(IoInListAdapter.ioCountKey, this.item.get(IoInListAdapter.ioCountKey).toString());

            // Position is fixed at 0, since this listener does not hold the row's index.
            intent.putExtra("Position", 0);
            intent.putExtra("IORemark", this.item.get("IORemark").toString());
            intent.putExtra("ProductName", this.item.get(SaleMerchandiseAdapter.productName).toString());

            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(this.item, "PackageDetail"));
            intent.putExtra("IsDetail", true);
        }
        BaseActivity.baseAct.startActivity(intent);
    }
}
