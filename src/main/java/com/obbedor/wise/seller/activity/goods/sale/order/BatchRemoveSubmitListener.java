/*
 * Removes each product marked isSelect "1" from the static product list, shows a toast, returns
 * result code 444 and closes the batch delete activity.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;

import java.util.Map;

class BatchRemoveSubmitListener implements android.view.View.OnClickListener {

    final BatchDeleteProductActivity batchActivity;

    BatchRemoveSubmitListener(BatchDeleteProductActivity batchActivity) {
        this.batchActivity = batchActivity;
    }

    @Override
    public void onClick(View v) {
        // Runs backwards, so a removal never moves an unvisited entry into an index already
        // passed.
        for(int i=BatchDeleteProductActivity.productList.size()-1;i>-1;i--) {
            Map m = (Map) BatchDeleteProductActivity.productList.get(i);
            // A map missing isSelect throws here, so every entry needs that key.
            if(m.get("isSelect").equals("1")) {
                BatchDeleteProductActivity.productList.remove(i);
            }
        }
        AndroidUtil.showToast(batchActivity,"批量移除退货商品成功" , 0);
        batchActivity.setResult(444);
        batchActivity.finish();
    }
}
