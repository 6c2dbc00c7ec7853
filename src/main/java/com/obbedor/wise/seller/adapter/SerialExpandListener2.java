/*
 * Click handler that makes serial rows behave as an accordion. It first collapses every other row
 * held in SelectedItemAdapter.pending: arrow down, remark group hidden, and holder visibility set
 * to GONE. It then opens or closes the clicked row. The open state is kept as the holder's
 * visibility, apart from the expanded flag that SerialCheckListener uses for selection.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

import java.util.Iterator;

class SerialExpandListener2 implements View.OnClickListener {
	final SerialSelectListAdapter adapter;
	final SnItemHolder holder;
	final LinearLayout remarkGroup;
	final ImageView arrow;

	SerialExpandListener2(SerialSelectListAdapter adapter, SnItemHolder holder, LinearLayout remarkGroup, ImageView arrow) {
		this.adapter = adapter;
		this.holder  = holder;
		this.remarkGroup = remarkGroup;
		this.arrow = arrow;
	}

	@Override
	public void onClick(View v) {
		// pending is reached through the class name, so it holds rows from every adapter using
		// SelectedItemAdapter, not only this one.
		Iterator it = SelectedItemAdapter.pending.iterator();
		
		// collapse every other row
		while(it.hasNext()) {
			SnItemHolder h = (SnItemHolder)it.next();
			// Identity comparison skips only the clicked row's own holder.
			if(h!=holder){
				View view = h.getView();
				ImageView a = (ImageView) view.findViewById(R.id.arrow);
				a.setImageResource(R.drawable.arrow_down);
				
				LinearLayout xcgroup = (LinearLayout) view.findViewById(R.id.remark_group);
				xcgroup.setVisibility(View.GONE);
				h.setVisibility(View.GONE);
			}
		}

		// The toggle reads the holder's recorded visibility, not the remark group's actual
		// visibility.
		if (holder.getVisibility()==View.VISIBLE) {
			remarkGroup.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.arrow_down);
			holder.setVisibility(View.GONE);

		} else {
			remarkGroup.setVisibility(View.VISIBLE);
			holder.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_up);

		}
	}
}
