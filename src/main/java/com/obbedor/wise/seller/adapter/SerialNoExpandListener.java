/*
 * Click handler for a SerialNoAdapter row. It first closes the remark of every other holder in
 * SelectedItemAdapter.selected: arrow down, remark group hidden, stored visibility set to GONE. It
 * then toggles its own row, judging the current state from the visibility stored in its
 * SnItemHolder rather than from the view.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

import java.util.List;

class SerialNoExpandListener implements View.OnClickListener {

    final SerialNoAdapter adapter;
    final SnItemHolder holder;
    final LinearLayout remarkGroup;
    final ImageView arrowIcon;

    SerialNoExpandListener(SerialNoAdapter adapter1, SnItemHolder holder1,
                                       LinearLayout remarkGroup, ImageView arrowIcon) {
        adapter = adapter1;
        holder = holder1;
        this.remarkGroup = remarkGroup;
        this.arrowIcon = arrowIcon;
    }

    //展开当前项的备注，收起其他项
	@Override
	public void onClick(View v) {
        for(SnItemHolder holder : (List<SnItemHolder>) SelectedItemAdapter.selected){
            // The loop variable shadows the holder field, so this.holder is what keeps the clicked
            // row out of the collapse.
            if(holder != this.holder){
                ((ImageView) holder.getView().findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down);
                holder.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
                holder.setVisibility(View.GONE);
            }
        }

		if(holder.getVisibility() == View.VISIBLE){
			remarkGroup.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.arrow_down);
            holder.setVisibility(View.GONE);
		}else{
			remarkGroup.setVisibility(View.VISIBLE);
            holder.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.arrow_up);
		}
	}

}
