/*
 * Row for one branch's stock that shows the branch name, count and unit, and exposes a
 * LinearLayout that callers fill with per-warehouse entries. The constructor inflates the layout
 * into itself and caches the views. setBranchAllText sets the three texts, and
 * getWareouseStockView hands out the list container.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

/**
 *  门店多仓库数据view
 */

public class StockWarehouseFormTextView extends RelativeLayout
{
	private TextView branchNameText = null;
	private TextView countText =null;
	private TextView unitNameText =null;
	private LinearLayout  stockListView =null;

	private Context context;


	public StockWarehouseFormTextView(Context context)
	{
		super(context);
		this.context=context;
		// attachToRoot is true, so the inflated layout becomes a child of this view and the
		// findViewById calls below search it.
		LayoutInflater.from(context).inflate(R.layout.stock_warehouse_item, this, true);
		branchNameText = (TextView) findViewById(R.id.branch_name);
		countText = (TextView) findViewById(R.id.count);
		unitNameText = (TextView) findViewById(R.id.unit_name);
		stockListView = (LinearLayout) findViewById(R.id.warehouse_stock_list);
	}
	
	public void setBranchAllText(String branchName, String count, String UnitName)
	{
		branchNameText.setText(branchName);
		countText.setText(count);
		unitNameText.setText(UnitName);
	}

	/**
	 * Returns the container itself; callers add or remove rows on it directly.
	 */
	public LinearLayout getWareouseStockView(){
		return stockListView;
	}
}
