package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class ProductSnEditClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    ProductSnEditClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the serial-number picker in IOOutEdit mode. The picker reads these exact extra
        // keys, so keep each key paired with the field it carries now.
        Intent intent = new Intent();
        intent.putExtra("classType", "IOOutEdit");
        intent.putExtra("ProductId", this.activity.billId);
        intent.putExtra("WarehouseId", this.activity.productId);
        intent.putExtra("WarehouseName", this.activity.productCode);
        intent.putExtra("BranchName", this.activity.unitInfo);
        intent.putExtra("IONCount", this.activity.notOutCount);
        intent.putExtra("Position", this.activity.position);
        intent.putExtra("BusiDetailId", this.activity.ioType);
        intent.putExtra("BusiType", this.activity.ioSubId);
        intent.putExtra("IsBuyReturn", this.activity.isFromList);
        // SNList is sent only when serials were already chosen; otherwise the picker gets no list.
        if (IOOutProductEditActivity.snList != null) {
            intent.putExtra("SNList", IOOutProductEditActivity.snList.toString());
        }
        intent.setAction(ActivityClassNames.snSelectListActivity);
        BaseActivity.baseAct.startActivity(intent);
    }
}
