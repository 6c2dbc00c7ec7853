/*
 * Click listener for one product row of a transfer detail: it builds an intent for the
 * transferDetailProductDetailActivity action carrying the bill id from the activity, the row's
 * detail id and remark read from the row map, and the product id captured at construction.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.TransferListAdapter2;

import java.util.Map;

class OpenTransferDetailListener implements View.OnClickListener {
            final TransferDetailActivity activity;
            final Map map;
            final String productId;

    OpenTransferDetailListener(TransferDetailActivity activity, Map map, String productId) {
        this.activity = activity;
        this.map = map;
        this.productId = productId;
    }

    @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BillId", this.activity.tranId);
                // Both map lookups call toString, so a row map without the idKey or TranRemark
                // entry throws NullPointerException here and no screen opens.
                intent.putExtra("BusiDetailId", this.map.get(TransferListAdapter2.idKey).toString());
                intent.putExtra("ProductId", this.productId);
                intent.putExtra("TranRemark", this.map.get("TranRemark").toString());
                intent
                        .setAction(ActivityClassNames.transferDetailProductDetailActivity);
                BaseActivity.baseAct.startActivity(intent);
            }
        }
