package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.BatchIOOutActivity;

import java.util.Map;

/**
 * Toggles one row's selection. It keeps adapter.checkedStates, the activity's selection, the count
 * label, selectedCount and the select-all button in step.
 */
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
        // A row counts as checked only with an explicit true entry. A missing key means unchecked.
        if (adapter.checkedStates.containsKey(position) && adapter.checkedStates.get(position)) {
            adapter.checkedStates.put(position, false);
            checkView.setImageResource(R.drawable.class_uncheck);
            if (item != null) {
                BatchIOOutActivity.deselectItem(item.get(BatchIoOutAdapter.ioId).toString());
                int count = BatchIOOutActivity.selectedItems == null ? 0 : BatchIOOutActivity.selectedItems.size();
                BatchIOOutActivity.countView.setText("共" + count + "件");
                // Once the last item is deselected, the select-all flag is cleared and the button
                // label goes back to 全选.
                if (count == 0) {
                    BatchIOOutActivity.allSelected = false;
                    BatchIOOutActivity.selectAllBtn.setText("全选");
                }
                BatchIOOutActivity.selectedCount = count;
            }
            // The extra data stored for this IOId is dropped on deselect.
            BatchIOOutActivity.extraMap.remove(item.get(BatchIoOutAdapter.ioId).toString());
        } else {
            // At most 50 items can be selected. At 50, a further pick shows a toast and leaves the
            // icon unchecked.
            if(BatchIOOutActivity.selectedItems.size() >= 50){
                AndroidUtil.showToast(adapter.activity, "批量出库最多支持50条数据", 0);
            } else {
                if (item != null) {
                    // tag holds the IOId of the most recently selected item.
                    BatchIOOutActivity.tag = item.get(BatchIoOutAdapter.ioId).toString();
                    BatchIOOutActivity.selectItem(position, item);
                    int count = BatchIOOutActivity.selectedItems == null ? 0 : BatchIOOutActivity.selectedItems.size();
                    BatchIOOutActivity.countView.setText("共" + count + "件");
                    BatchIOOutActivity.selectedCount = count;
                }
                checkView.setImageResource(R.drawable.class_check);
                adapter.checkedStates.put(position, true);
            }
        }
    }
}
