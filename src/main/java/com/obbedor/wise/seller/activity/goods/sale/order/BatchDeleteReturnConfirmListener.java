package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;

import java.util.Map;

class BatchDeleteReturnConfirmListener implements View.OnClickListener {
    final ItemClickListener holder;

    BatchDeleteReturnConfirmListener(ItemClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Iterates backwards so a removal does not shift the indexes still to be visited. Every
        // entry needs an "isSelect" value, or the equals call throws.
        for (int i = (BatchDeleteProductActivity.products.size() - 1); i > -1; i--) {
            if(((Map) BatchDeleteProductActivity.products.get(i)).get("isSelect").equals("1")){
                BatchDeleteProductActivity.products.remove(i);
            }
        }
        AndroidUtil.showToast(holder.batchActivity,"批量移除退货商品成功",0);
        // Result code 444 tells the caller that products were removed.
        holder.batchActivity.setResult(444);
        holder.batchActivity.finish();
    }
}
