package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

import java.util.Map;

/**
 * Flips one serial's checked state and keeps the adapter's five selected lists in step with it.
 */
class SerialCheckListener implements View.OnClickListener {
	final SerialSelectListAdapter adapter;
	final SnItemHolder holder;
	final Map item;

	SerialCheckListener(SerialSelectListAdapter adapter, SnItemHolder holder, Map item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (holder.isExpanded()) {
			holder.setExpanded(false);

			// Entries are removed as strings, the same form they were added in.
			// List.remove(Object) drops only the first equal entry, so a type or remark shared
			// with another serial removes whichever copy comes first.
			adapter.selectedIds.remove(""+item.get(SerialSelectListAdapter.serialIdKey));
			adapter.selectedTypes.remove(""+item.get(SerialSelectListAdapter.serialTypeKey));
			adapter.selectedIsDel.remove(""+item.get(SerialSelectListAdapter.isDelKey));

			adapter.selectedSerialNos.remove(""+item.get(SerialSelectListAdapter.serialNoKey));
			adapter.selectedRemarks.remove(""+item.get(SerialSelectListAdapter.serialRemarkKey));

			((ImageView) v).setImageResource(R.drawable.class_uncheck);
		} else {
			holder.setExpanded(true);
			((ImageView) v).setImageResource(R.drawable.class_check);

			// A null field is stored as the string "null".
			adapter.selectedIds.add(""+item.get(SerialSelectListAdapter.serialIdKey));
			adapter.selectedTypes.add(""+item.get(SerialSelectListAdapter.serialTypeKey));
			adapter.selectedIsDel.add(""+item.get(SerialSelectListAdapter.isDelKey));

			adapter.selectedSerialNos.add(""+item.get(SerialSelectListAdapter.serialNoKey));
			adapter.selectedRemarks.add(""+item.get(SerialSelectListAdapter.serialRemarkKey));
		}
	}
}
