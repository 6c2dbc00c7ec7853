/*
 * Adapts the locking screen's warehouse list into three row kinds: branch header rows, warehouse
 * rows with a lock icon, and a disabled bottom tip row at the last position. It works on the
 * activity's own list and inserts headers into it when asked. Tapping a lock icon flips that
 * warehouse's flag in place, so the later Finish step submits the change.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.List;

public class WarehouseSelectForLockingAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private WarehouseListActivity activity;//活动界面
	private List<Warehouse> warehouses;//仓库列表

	public WarehouseSelectForLockingAdapter(WarehouseListActivity activity, List<Warehouse> warehouses,
											boolean showBranchHeaders) {
		super();
		this.warehouses = warehouses;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);

		if (showBranchHeaders) {
			markBranchHeaders();
		}
	}

	/**
	 * Inserts a header holding only the branch name before each run of consecutive warehouses that
	 * share a branch id, stopping short of the blank entry at the end. After an insert, i is
	 * bumped so that the loop's own increment steps past the warehouse that was shifted right. For
	 * example, [A(b1), B(b1), C(b2), blank] becomes [H(b1), A, B, H(b2), C, blank].
	 */
	private void markBranchHeaders() {//显示所有分公司
		String branchId = "";
		Warehouse warehouse;
		for (int i = 0; i < warehouses.size() - 1; i++) {//循环仓库列表，获取每个仓库对应的分公司
			warehouse = warehouses.get(i);
			if (!branchId.equals(warehouse.getBranchId())) {
				branchId = warehouse.getBranchId();
				warehouses.add(i, new WarehouseBuilder().branchName(warehouse.getBranchName()).createWarehouse());
				i++;
			}
		}
	}

	public int getCount() {
		return warehouses.size();
	}

	public Object getItem(int position) {
		return warehouses.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The last position is always the bottom tip (2). Other rows with an empty warehouse id are
	 * headers (0), and the rest are warehouses (1).
	 */
	public int getItemViewType(int position) {
		if (position == warehouses.size() - 1)
			return 2;

		Warehouse warehouse = (Warehouse) getItem(position);
		return TextUtils.isEmpty(warehouse.getWarehouseId()) ? 0 : 1;
	}

	public boolean isEnabled(int position) {
		if (getItemViewType(position) == 2)
			return false;
		else
			return super.isEnabled(position);
	}

	private class ViewHolder {
		private TextView nameView;//仓库名称
		private ImageView lockView;//仓库状态
	}

	/**
	 * Only warehouse rows reuse the recycled view through ViewHolder, while header and tip rows
	 * are inflated anew on every call. The click listener is replaced on each bind so that it
	 * always points at the warehouse now shown.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final Warehouse warehouse = warehouses.get(position);

		if (getItemViewType(position) == 2) {
			view = inflater.inflate(R.layout.list_bottom_tip, null);
		} else if (getItemViewType(position) == 1) {
			ViewHolder holder;

			// A ViewHolder keeps references to children views to avoid uneccessary calls
			// to findViewById() on each row.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.warehouse_select_item, null);
				holder.nameView = (TextView) view.findViewById(R.id.tv_warehouse);
				holder.lockView = (ImageView) view.findViewById(R.id.iv_lock);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.nameView.setText(warehouse.getWarehouseName());
			holder.lockView.setImageResource(warehouse.isLocked() ?
					R.drawable.warehouse_locked : R.drawable.warehouse_unlocked);
			holder.lockView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleLock(warehouse, v);
				}
			});
		} else {// header...
			view = inflater.inflate(R.layout.common_header, null);//否则是顶部栏
			TextView headText = (TextView) view.findViewById(R.id.Head_Name);
			headText.setText(warehouse.getBranchName());
		}

		return view;
	}

	/**
	 * When LoginActivity.IsCanEditData is false, a toast is shown and nothing changes. Otherwise
	 * the flag flips in memory only and notifyDataSetChanged redraws the icon; nothing is sent
	 * until Finish.
	 */
	final void toggleLock(Warehouse warehouse, View v) {
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(activity,
					activity.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}

		warehouse.setLocked(!warehouse.isLocked());
		notifyDataSetChanged();
	}
}
