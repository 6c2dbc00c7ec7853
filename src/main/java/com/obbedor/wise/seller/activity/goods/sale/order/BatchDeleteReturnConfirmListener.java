/*
 * Confirms a batch removal: drops the selected entries from the static product list of
 * BatchDeleteProductActivity, then reports result 444 and closes the holder's activity.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;

import java.util.Map;

class BatchDeleteReturnConfirmListener implements View.OnClickListener {
    final BatchDeleteItemClickListener holder;

    BatchDeleteReturnConfirmListener(BatchDeleteItemClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Iterates from the end so that removing an entry never shifts the entries not yet
        // checked.
        for (int i = (BatchDeleteProductActivity.productList.size() - 1); i > -1; i--) {
            if(((Map) BatchDeleteProductActivity.productList.get(i)).get("isSelect").equals("1")){
                BatchDeleteProductActivity.productList.remove(i);
            }
        }
        AndroidUtil.showToast(holder.activity,"批量移除退货商品成功",0);
        holder.activity.setResult(444);
        holder.activity.finish();
    }
}
