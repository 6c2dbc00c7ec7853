/*
 * Toggles one batch stock-out row when it is clicked. Each toggle keeps four things in step: the
 * adapter's position-keyed checkedStates, the row's icon, and BatchIOOutActivity's static
 * selection list and its count and button labels. Unchecking removes the record by IOId and
 * refreshes the count. Checking adds it through submitDataPerProduct unless 50 records are already
 * selected.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.BatchIOOutActivity;

import java.util.Map;

class IoCheckClickListener implements android.view.View.OnClickListener {
    final BatchIoOutAdapter adapter;
    final int position;
    final ImageView checkView;
    final Map item;

    IoCheckClickListener(BatchIoOutAdapter adapter, int position, ImageView checkView, Map item) {
        this.adapter = adapter;
        this.position = position;
        this.checkView = checkView;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A position counts as checked only with a stored true; a missing key is treated as
        // unchecked.
        if (adapter.checkedStates.containsKey(position) && adapter.checkedStates.get(position)) {
            adapter.checkedStates.put(position, false);
            checkView.setImageResource(R.drawable.class_uncheck);
            if (item != null) {
                BatchIOOutActivity.removePerProductFor(item.get(BatchIoOutAdapter.ioId).toString());
                // A null selection list counts as 0 selected.
                int count = BatchIOOutActivity.selectedDataList == null ? 0 : BatchIOOutActivity.selectedDataList.size();
                BatchIOOutActivity.allCount.setText("共" + count + "件");
                // Once the last selection is removed, the select-all flag is cleared and its
                // button goes back to its unselected label.
                if (count == 0) {
                    BatchIOOutActivity.isAllSelect = false;
                    BatchIOOutActivity.selectAllBtn.setText("全选");
                }
                BatchIOOutActivity.selectCount = count;
            }
            BatchIOOutActivity.productHasMoreUnit.remove(item.get(BatchIoOutAdapter.ioId).toString());
        } else {
            // The selection list is read here without a null check, so it must already exist. With
            // 50 entries, a further click only shows a toast and leaves the icon and state
            // unchanged.
            if(BatchIOOutActivity.selectedDataList.size() >= 50){
                AndroidUtil.showToast(adapter.activity, "批量出库最多支持50条数据", 0);
            } else {
                if (item != null) {
                    // productId is set to this record's IOId before submitDataPerProduct is
                    // called.
                    BatchIOOutActivity.productId = item.get(BatchIoOutAdapter.ioId).toString();
                    BatchIOOutActivity.submitDataPerProduct(position, item);
                    int count = BatchIOOutActivity.selectedDataList == null ? 0 : BatchIOOutActivity.selectedDataList.size();
                    BatchIOOutActivity.allCount.setText("共" + count + "件");
                    BatchIOOutActivity.selectCount = count;
                }
                // The icon and checked state are set even when item is null and nothing was
                // submitted.
                checkView.setImageResource(R.drawable.class_check);
                adapter.checkedStates.put(position, true);
            }
        }
    }
}
