/*
 * Tracks the expanded row in the adapter's expandedView. A click on a different row first
 * collapses the previously expanded one. A click on the expanded row collapses it and clears the
 * tracking. The panel, arrow and amount field it then opens are the adapter's moreInfo, arrowIcon
 * and amountEdit fields, which getView sets for the row it built last.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

class ExpandItemListener implements View.OnClickListener {
	final SaleMerchandiseAdapter adapter;
    final View itemView;

    ExpandItemListener(SaleMerchandiseAdapter saleMerchandiseAdapter, View view) {
        this.adapter = saleMerchandiseAdapter;
        this.itemView = view;
    }

    @Override
    public void onClick(View view)
    {
        if ((adapter.expandedView != null) && (!adapter.expandedView.equals(this.itemView)))
        {
            ImageView arrow = (ImageView)adapter.expandedView.findViewById(R.id.arrow_icon);
            LinearLayout moreInfoTmp = (LinearLayout)adapter.expandedView.findViewById(R.id.more_info);
            moreInfoTmp.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.list_item_arrow_black_down);
        }
        else if ((adapter.expandedView != null) && (adapter.expandedView.equals(this.itemView)))
        {
            adapter.moreInfo.setVisibility(View.GONE);
            adapter.arrowIcon.setImageResource(R.drawable.list_item_arrow_black_down);
            adapter.expandedView = null;
            return;
        }
        // Opens only when the panel is hidden; opening also records this row as expanded and moves
        // focus to amountEdit.
        if (adapter.moreInfo.getVisibility() == View.GONE)
        {
            adapter.moreInfo.setVisibility(View.VISIBLE);
            adapter.arrowIcon.setImageResource(R.drawable.list_item_arrow_black_up);
            adapter.expandedView = this.itemView;
            adapter.amountEdit.requestFocus();
        }
    }


}
