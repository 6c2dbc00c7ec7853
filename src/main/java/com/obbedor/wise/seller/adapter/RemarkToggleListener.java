/*
 * Click handler that opens or closes a row's remark group and swaps the arrow icon between down
 * and up to match.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

class RemarkToggleListener implements View.OnClickListener {
    final SerialNoListAdapter3 adapter;
    final LinearLayout remarkGroup;
    final ImageView arrow;
    RemarkToggleListener(SerialNoListAdapter3 adapter, LinearLayout remarkGroup, ImageView arrow) {
        this.adapter = adapter;
        this.remarkGroup = remarkGroup;
        this.arrow = arrow;
    }
    @Override
    public void onClick(View v) {
        // INVISIBLE or GONE both count as closed, so either one opens the group on click.
        if (remarkGroup.getVisibility() == View.VISIBLE) {
            remarkGroup.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.arrow_down);
        } else {
            remarkGroup.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.arrow_up);
        }
    }
}
