/*
 * Click handler that toggles one product row between selected and unselected, using the row's
 * count text as its state: "0" means unselected, and any other text is treated as selected. Each
 * toggle sets the row layout's visibility, the check icon and the text, and moves the activity's
 * shared selectedCount up or down by one. It then relabels the select-all button.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

/**
 * 勾选切换点击监听器
 */
class CheckToggleClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    final TextView countView;
    final LinearLayout layout;
    final ImageView checkIcon;
    CheckToggleClickListener(IONotInDetailActivity activity, TextView countView, LinearLayout layout, ImageView checkIcon) {
        this.activity = activity;
        this.countView = countView;
        this.layout = layout;
        this.checkIcon = checkIcon;
    }

    @Override
    public void onClick(View v) {
        if("0".equals(countView.getText().toString())){
            layout.setVisibility(View.VISIBLE);
            activity.selectedCount ++;
            checkIcon.setImageResource(R.drawable.class_check);
            countView.setText("1");
        }else{
            layout.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);
            activity.selectedCount --;
            countView.setText("0");
        }

        // Compares against the static ProductViewList size: with 3 rows and selectedCount reaching
        // 3, the button offers deselect-all, otherwise select-all.
        if(activity.selectedCount==IONotInDetailActivity.ProductViewList.size())
            activity.selectAllButton.setText("全不选");
        else
            activity.selectAllButton.setText("全选");
    }
}
