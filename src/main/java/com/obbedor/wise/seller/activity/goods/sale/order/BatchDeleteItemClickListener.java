/*
 * Reacts to a tap on a product row by flipping that row's selection flag in the shared static
 * product list and keeping the activity's selected count in step. It then relabels, recolours and
 * arms or disarms the activity's delete button, and redraws the list through the activity's
 * adapter.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbedor.wise.seller.R;

/**
 * 列表商品选择监听器
 */
class BatchDeleteItemClickListener implements AdapterView.OnItemClickListener {
    final BatchDeleteProductActivity activity;
    BatchDeleteItemClickListener(BatchDeleteProductActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The flag is stored as the string "1" or "0". For example, with two rows selected,
        // tapping a selected row stores "0" and shows "移除(1)".
        if(BatchDeleteProductActivity.productList.get(position).get("isSelect").equals("1"))
        {
            BatchDeleteProductActivity.productList.get(position).put("isSelect", "0");
            activity.deleteButton.setText("移除("+(--activity.selectedCount)+")");
        }
        else
        {
            BatchDeleteProductActivity.productList.get(position).put("isSelect", "1");
            activity.deleteButton.setText("移除("+(++activity.selectedCount)+")");
        }

        // At zero the counted label is replaced by the plain text, the button is greyed, and its
        // click handler is dropped so nothing can be removed.
        if(activity.selectedCount==0){
            activity.deleteButton.setText("移除");
            activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            activity.listView = (ListView) activity.findViewById(R.id.listview);
            activity.deleteButton.setOnClickListener(null);
        }else{
            activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.text_color_six));
            activity.deleteButton.setOnClickListener(new BatchDeleteReturnConfirmListener(BatchDeleteItemClickListener.this));
        }
        // Redraws the rows so each row shows its changed flag.
        activity.adapter.notifyDataSetChanged();
    }
}
