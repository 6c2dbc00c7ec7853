/*
 * Click handler for a serial-number row that expands it and collapses every other holder in the
 * static SelectedItemAdapter.pending collection. Each other holder gets its arrow set down, and
 * both it and its remark group are hidden. The remark group is found by remarkGroup's id inside
 * that holder's own view, and skipped if absent. The clicked holder then toggles between open and
 * closed.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

import java.util.Iterator;

class TransferSnClickListener implements View.OnClickListener {
	final TransferSNListAdapter outerAdapter;
	final SnItemHolder holder;
	final LinearLayout remarkGroup;
	final ImageView arrow;
	
	TransferSnClickListener(TransferSNListAdapter outerAdapter, SnItemHolder holder, LinearLayout remarkGroup, ImageView arrow) {
		this.outerAdapter = outerAdapter;
		this.holder = holder;
		this.remarkGroup = remarkGroup;
		this.arrow = arrow;
	}

	@Override
	public void onClick(View view) {
		Iterator iter = SelectedItemAdapter.pending.iterator();

		while (iter.hasNext()) {
			SnItemHolder item = (SnItemHolder) iter.next();
			if (item!=holder) {
				ImageView arrow = ((ImageView) item.getView().findViewById(R.id.arrow));
				arrow.setImageResource(R.drawable.arrow_down);
				View group = item.getView().findViewById(remarkGroup.getId());
				if (group != null) {
					group.setVisibility(View.GONE);
				}
				item.setVisibility(View.GONE);
			}
		}
		
		// The holder's own visibility is the open/closed state; the arrow and remark group follow
		// it.
		if (holder.getVisibility() ==View.VISIBLE) {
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
