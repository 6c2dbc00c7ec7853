/*
 * Handles a tap on one package row built by PackageProductListAdapter.getView, which supplies the
 * row's views, data map and position at construction. When the row's state is 1, the tap only
 * shows a toast saying some products in the package are disabled. Otherwise it toggles the row
 * between selected and unselected, and the selection is kept in static methods and fields of
 * MerchandisePackageSelectListActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.Map;

class PackageProductClickListener implements android.view.View.OnClickListener {

	final PackageProductListAdapter adapter;
	final int state;
	final LinearLayout infoLayout;
	final ImageView checkIcon;
	final SnItemHolder holder;
	final Map item;
	final int position;
	final EditText priceEdit;
	final EditText amountEdit;
	final View itemView;

	PackageProductClickListener(PackageProductListAdapter adapter2, int state2,
			LinearLayout infoLayout2, ImageView checkIcon2, SnItemHolder holder2, Map item2,
			int position2, EditText priceEdit2, EditText amountEdit2, View itemView2) {
		adapter = adapter2;
		state = state2;
		infoLayout = infoLayout2;
		checkIcon = checkIcon2;
		holder = holder2;
		item = item2;
		position = position2;
		priceEdit = priceEdit2;
		amountEdit = amountEdit2;
		itemView = itemView2;
	}

	@Override
	public void onClick(View view) {
		// The state is the item's PTState parsed in getView; the toast uses the adapter's activity
		// as its context and 1 as its duration argument.
		if (1 == state) {
			AndroidUtil.showToast(adapter.activity
					, "对不起，该套餐中部分商品已停用。暂不能使用。"
					, 1);
		} else {

			// The detail layout's visibility is the row's selection flag: visible means selected,
			// so this branch deselects.
			if (infoLayout.getVisibility() == View.VISIBLE) {
				infoLayout.setVisibility(View.GONE);
				checkIcon.setImageResource(R.drawable.class_uncheck);
				holder.setVisibility(View.GONE);
				
				
				// Removal is keyed by the PTId and WarehouseId pair, the same pair getView passes
				// to isProductChecked to restore the checked state.
				if(item!=null){
					MerchandisePackageSelectListActivity
							.removePerProductFor(item.get(PackageProductListAdapter.ptId).toString(), item
									.get("WarehouseId").toString());// 从选中列表中，删除
				}
			} else {
				
				infoLayout.setVisibility(View.VISIBLE);
				holder.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);
				if(item!=null){
					// The price and amount are passed as the raw text of the edit fields, and the
					// returned message decides the next step.
					String result = MerchandisePackageSelectListActivity.submitDataCheck(item.get(PackageProductListAdapter.ptId).toString()
							, position, priceEdit.getText().toString()
							, amountEdit.getText().toString(), 1, itemView, item);
					
					// For the insufficient-stock message only the layout and icon return to
					// unselected. The holder stays visible and submitDataPerProduct below still
					// runs.
					if(result.equals("库存不足，无法继续销售")){
						infoLayout.setVisibility(View.GONE);
						checkIcon.setImageResource(R.drawable.class_uncheck);
					}
					
					MerchandisePackageSelectListActivity
						.submitDataPerProduct(position, amountEdit.getText().toString()
								, priceEdit.getText().toString(), item);
					
					// Records this row as the activity's current position in a static field.
					MerchandisePackageSelectListActivity.position = position;
				}
			}
		}
 	}
}
