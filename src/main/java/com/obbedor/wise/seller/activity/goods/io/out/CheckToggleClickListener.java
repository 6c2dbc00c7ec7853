/*
 * Toggles the selection of one product row, using the row's count text as the flag: "0" means
 * unselected and "1" means selected. Each click flips that flag, shows or hides the row's layout,
 * swaps the check icon and moves the activity's shared checkedCount up or down by one.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

class CheckToggleClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // Any text other than "0" counts as selected, so the else branch deselects the row.
        if ("0".equals(countText.getText().toString()))
        {
            layout.setVisibility(View.VISIBLE);
            activity.checkedCount = activity.checkedCount + 1;
            checkImage.setImageResource(R.drawable.class_check);
            countText.setText("1");
        }
        else
        {
            layout.setVisibility(View.GONE);
            checkImage.setImageResource(R.drawable.class_uncheck);
            activity.checkedCount = activity.checkedCount - 1;
            countText.setText("0");
        }
        // The select-all button reads 全不选 (deselect all) only when every entry in the static
        // ProductViewList is checked; for example, 3 of 3 checked shows it, and 2 of 3 shows 全选
        // (select all).
        if (activity.checkedCount == IONotOutDetailActivity.ProductViewList.size())
            activity.selectAllBtn.setText("全不选");
        else
            activity.selectAllBtn.setText("全选");
    }

    CheckToggleClickListener(IONotOutDetailActivity ionotoutdetailactivity, TextView textview, LinearLayout linearlayout, ImageView imageview)
    {
        super();
        activity = ionotoutdetailactivity;
        countText = textview;
        layout = linearlayout;
        checkImage = imageview;
    }

    final IONotOutDetailActivity activity;
    final TextView countText;
    final LinearLayout layout;
    final ImageView checkImage;
}
