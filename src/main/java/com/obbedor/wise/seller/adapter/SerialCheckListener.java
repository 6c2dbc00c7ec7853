/*
 * Click handler on a serial row's check image that selects or deselects that serial. The holder's
 * expanded flag serves as the checked state. The adapter's five parallel selection lists are
 * appended together or trimmed together, so one index refers to the same serial in each list. The
 * check image is swapped to match.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

import java.util.Map;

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
		// The expanded flag is what SerialSelectListAdapter also reads as checked when it first
		// builds the row.
		if (holder.isExpanded()) {
			holder.setExpanded(false);

			// The id is looked up as a string, the same form it was added in.
			// All five lists are trimmed at that one position so they stay aligned.
			int index = adapter.selectedIds.indexOf(""+item.get(SerialSelectListAdapter.serialIdKey));
			// If the id is not found, the lists are left as they are, but the row is still marked
			// unchecked.
			if (index >= 0) {
				adapter.selectedIds.remove(index);
				adapter.selectedTypes.remove(index);
				adapter.selectedIsDel.remove(index);

				adapter.selectedSerialNos.remove(index);
				adapter.selectedRemarks.remove(index);
			}

			((ImageView) v).setImageResource(R.drawable.class_uncheck);
		} else {
			holder.setExpanded(true);
			((ImageView) v).setImageResource(R.drawable.class_check);

			// Values are stored as ""+value, so a null becomes "null". Each new selection is
			// appended at the end of all five lists in the same order.
			adapter.selectedIds.add(""+item.get(SerialSelectListAdapter.serialIdKey));
			adapter.selectedTypes.add(""+item.get(SerialSelectListAdapter.serialTypeKey));
			adapter.selectedIsDel.add(""+item.get(SerialSelectListAdapter.isDelKey));

			adapter.selectedSerialNos.add(""+item.get(SerialSelectListAdapter.serialNoKey));
			adapter.selectedRemarks.add(""+item.get(SerialSelectListAdapter.serialRemarkKey));
		}
	}
}
