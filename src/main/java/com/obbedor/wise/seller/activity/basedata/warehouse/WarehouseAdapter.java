/*
 * Feeds a ListView of warehouses from the caller's list, whose final element is always drawn as a
 * disabled bottom tip row. When built for locking, it first inserts header entries into that same
 * list, so the caller's list is changed in place. getItemViewType sorts each position into a tip,
 * header or warehouse row, and getView inflates the matching layout. Each warehouse row gets a
 * LockToggleListener on its lock icon.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;

public class WarehouseAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater = null;
    WarehouseListActivity activity;

    public WarehouseAdapter(WarehouseListActivity activity, List items, boolean forLocking) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        if (forLocking) {
            addGroupHeaders();
        }
    }

    /**
     * Walks every element except the last and inserts a header before each one whose branch id
     * differs from the previous one's; e.g. [A1, A2, B1, tip] becomes [hA, A1, A2, hB, B1, tip].
     * The extra i++ steps onto the item the insert pushed forward, and the loop bound rereads the
     * size as the list grows.
     */
    private void addGroupHeaders() {
        Warehouse item;
        String lastBranchId = "", branchId;
        for (int i = 0; i < items.size() - 1; i++) {
            item = (Warehouse) items.get(i);
            branchId = item.getBranchId();
            if (!lastBranchId.equals(branchId)) {
                items.add(i, new WarehouseItemBuilder().setBranchName(item.getBranchName()).build());
                i++;
            }
            lastBranchId = branchId;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the tip row whatever it holds, though getView still casts it to
        // Warehouse, so every element must be one.
        if (position == items.size() - 1) {
            return 2;
        }
        Warehouse item = (Warehouse) getItem(position);
        // Header entries are built with only a branch name, so their null warehouse id marks them
        // as headers.
        if (TextUtils.isEmpty(item.getWarehouseId())) {
            return 0;
        } else {
            return 1;
        }
    }
    
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 2 ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Warehouse item = (Warehouse) items.get(position);
        if (getItemViewType(position) == 2) { // bottom fill item
            convertView = inflater.inflate(R.layout.list_bottom_tip, null);
        } else if (getItemViewType(position) == 1) { // warehouse item
            // Only warehouse rows reuse convertView; ListView hands back a view of the same type,
            // so its tag is this holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.warehouse_select_item, null);
                holder.titleView = convertView.findViewById(R.id.tv_warehouse);
                holder.lockIcon = convertView.findViewById(R.id.iv_lock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(item.getWarehouseName());
            holder.lockIcon.setImageResource(item.isLocked() ? R.drawable.warehouse_locked : R.drawable.warehouse_unlocked);
            // A new listener on each bind ties the icon to the item now at this position.
            holder.lockIcon.setOnClickListener(new LockToggleListener(this, item));
        } else { // branch name header
            convertView = inflater.inflate(R.layout.common_header, null);
            TextView textView = (TextView) convertView.findViewById(R.id.Head_Name);
            textView.setText(item.getBranchName());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
        private ImageView lockIcon;
    }

}
