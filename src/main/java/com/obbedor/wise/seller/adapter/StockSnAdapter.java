/*
 * Shows stock serial-number records, each a Map, as expandable rows with serial number, combined
 * branch and warehouse name, and remark. getView inflates each position once and keeps it in an
 * SnItemHolder in the static SelectedItemAdapter.selected list. Later calls return that stored
 * view, ignoring convertView. Clicking a row's main area runs StockSnExpandListener, which walks
 * the same list to collapse the other rows.
 */
package com.obbedor.wise.seller.adapter;

import com.obbedor.app.core.common.BusiUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stock serial-number list whose row views are built once per position and cached in
 * SelectedItemAdapter.selected. The expand listeners also walk that list.
 */
public class StockSnAdapter extends SelectedItemAdapter {

    public static String serialNoKey = "SerialNo";
    public static String serialRemarkKey = "SerialRemark";
    public static String warehouseNameKey = "WarehouseName";
    public static String branchNameKey = "BranchName";

	private LayoutInflater inflater = null;
	List items = new ArrayList();

	public StockSnAdapter(Activity activity, List items) {
		super(activity, 0, items);
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// Only the size of the shared static list is checked, so whatever entry sits at this index
		// is returned, whichever adapter stored it.
		if(position < selected.size()){
			view = ((SnItemHolder) selected.get(position)).getView();
		}else{
			view = inflater.inflate(R.layout.stock_sn_list_item,null);

			final SnItemHolder snItemHolder = new SnItemHolder();
			snItemHolder.setView(view);
			// Skipped positions are not built first here. When position exceeds the list size,
			// List.add throws IndexOutOfBoundsException, which is swallowed. The row is then
			// returned uncached, rebuilt on every call, and never reached by the expand listeners.
			try{
			    selected.add(position, snItemHolder);
			}catch (Exception ignored){
			}
			Map serialNo = (Map)items.get(position);

			TextView sn = (TextView) view.findViewById(R.id.sn);
            TextView warehouseName = (TextView) view.findViewById(R.id.warehouse_name);
            TextView remark = (TextView) view.findViewById(R.id.remark);

			final ImageView arrowImageView = (ImageView) view.findViewById(R.id.arrow);

            // The item map needs non-null SerialNo, BranchName and WarehouseName values, since
            // toString is called on each; the remark is read through BusiUtil.getValueFromMap
            // instead.
            sn.setText(serialNo.get(serialNoKey).toString());

            String warehouseNameStr = AppCommonHelper.formatCompositeName(
                    serialNo.get(branchNameKey).toString(),
                    serialNo.get(warehouseNameKey).toString());
            warehouseName.setText(warehouseNameStr);

            remark.setText(FormatUtil.orUnknown(BusiUtil.getValueFromMap(serialNo, serialRemarkKey)));

			LinearLayout list_main = (LinearLayout) view.findViewById(R.id.list_main);
			final LinearLayout remark_g = (LinearLayout) view.findViewById(R.id.remark_group);

	        list_main.setOnClickListener(new StockSnExpandListener(this, snItemHolder, remark_g, arrowImageView));
		}
		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
