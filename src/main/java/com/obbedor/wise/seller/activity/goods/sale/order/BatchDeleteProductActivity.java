/*
 * Lets the user tick rows of a product list held by another screen and remove the ticked ones from
 * it. onCreate picks one of three static listData lists by the "type" extra ("0", "1" or anything
 * else), so removals act on that list itself. Each row map carries "isSelect" as "1" or "0". Taps
 * toggle it and keep selectedCount and the delete button's label, colour and listener in step;
 * select-all ticks every row. Deleting walks backwards, removes ticked rows, shows a toast, sets
 * result 444 and finishes.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.adapter.BatchDeleteProductAdapter;

import java.util.List;
import java.util.Map;

public class BatchDeleteProductActivity extends BaseActivity {
	ListView listView;
	ArrayAdapter adapter;
	/**
	 * Static field assigned the other screen's list reference, so removals here change that
	 * screen's data.
	 */
	static List<Map<String, Object>> productList;
	Button deleteButton;
	private String defaultSelectState = "0";
	int selectedCount = 0;
	private Button selectAllButton;
	private boolean selectAllFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batch_delete_product);
		// The "type" extra must be present; a null value would throw on equals.
		if (this.getIntent().getStringExtra("type").equals("0")) {
			productList = SaleReturnAddActivity.listData;
		} else if (this.getIntent().getStringExtra("type").equals("1")) {
			productList = SaleReturnAddForMultiWarehouseActivity.listData;
		}else{
			productList = PurchasedReturnAddActivity.listData;
		}
		
		initViews();
	}

	private void initViews() {
		selectAllButton = (Button)this.findViewById(R.id.selectAllBtn);
		deleteButton= ((Button)this.findViewById(R.id.delete));
		((TitleBarView)(this.findViewById(R.id.titleBar))).setTitle("批量移除商品");
		// Every row starts unticked, matching selectedCount's start of 0 and the neutral button
		// state set below.
		for (int i = 0; i < productList.size(); i++) {
			productList.get(i).put("isSelect", defaultSelectState);
		}
		listView = (ListView) this.findViewById(R.id.listview);
		adapter = new BatchDeleteProductAdapter(this, productList);
		this.listView.setAdapter(adapter);
		// Only type "1" switches the adapter to its warehouse mode.
		if (this.getIntent().getStringExtra("type").equals("1")) {
			((BatchDeleteProductAdapter)adapter).setWarehouse(true);
		}
		
		listView.setOnItemClickListener(this::onItemToggle);

		selectAllButton = (Button)this.findViewById(R.id.selectAllBtn);

		selectAllButton.setOnClickListener(this::onSelectAllClick);
		
		deleteButton.setOnClickListener(this::onDeleteButtonClick);
		deleteButton.setText("移除");
		deleteButton.setTextColor(this.getResources().getColor(R.color.text_color_eight));
		// Clears the listener set above, so the button starts with the plain label and does
		// nothing until a row is ticked.
		deleteButton.setOnClickListener(null);
	}

	/**
	 * Flips the tapped row and moves the count by one. For example, with two ticked, tapping a
	 * third shows "(3)". Back at 0, the plain label, text_color_eight and a null listener return;
	 * otherwise the button is coloured text_color_six and deletes on click.
	 */
	final void onItemToggle(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (productList.get(arg2).get("isSelect").equals("1")) {
			productList.get(arg2).put("isSelect", "0");
			deleteButton
					.setText("移除(" + (--selectedCount) + ")");
		} else {
			productList.get(arg2).put("isSelect", "1");
			deleteButton
					.setText("移除(" + (++selectedCount) + ")");
		}
		if (selectedCount == 0) {
			deleteButton.setText("移除");
			deleteButton.setTextColor(this.getResources().getColor(R.color.text_color_eight));
			listView = (ListView) findViewById(R.id.listview);
			deleteButton.setOnClickListener(null);
		}else {
			deleteButton.setTextColor(this.getResources().getColor(R.color.text_color_six));
			deleteButton.setOnClickListener(this::onDeleteSelectedClick);
		}
		adapter.notifyDataSetChanged();
	}

	final void onDeleteConfirmClick(View view) {
		// Iterates from the end so a removal never shifts rows not yet visited. For example, with
		// 4 rows ticked at 1 and 2: i=3 is kept, i=2 is removed, then i=1 is removed.
		for (int i = productList.size() - 1; i > -1; i--) {
			if (productList.get(i).get("isSelect").equals("1")) {
				productList.remove(i);
			}
		}
		AndroidUtil.showToastMessage(this, "批量移除退货商品成功", Toast.LENGTH_SHORT);
		this.setResult(444);
		this.finish();
	}

	final void onSelectAllClick(View view) {
		selectAllItems();
	}

	final void onDeleteSelectedClick(View view) {
		for (int i = productList.size() - 1; i > -1; i--) {
			if (productList.get(i).get("isSelect").equals("1")) {
				productList.remove(i);
			}
		}
		AndroidUtil.showToastMessage(this, "批量移除退货商品成功", Toast.LENGTH_SHORT);
		this.setResult(444);
		this.finish();
	}

	/**
	 * Ticks every row and sets the count to the list size. With 6 rows the label becomes "(6)". An
	 * empty list gives "(0)" with the delete listener still attached.
	 */
	void selectAllItems() {
		for(int i=0; i < productList.size(); i++){
			productList.get(i).put("isSelect", "1");
		}
		deleteButton.setText("移除(" + productList.size() + ")");
		deleteButton.setTextColor(this.getResources().getColor(R.color.text_color_six));
		deleteButton.setOnClickListener(this::onDeleteConfirmClick);
		selectedCount = productList.size();
		adapter.notifyDataSetChanged();
	}

	final void onDeleteButtonClick(View view) {
		// Same backward removal and result 444 as the other two delete handlers.
		for (int i = productList.size() - 1; i > -1; i--) {
			if (productList.get(i).get("isSelect").equals("1")) {
				productList.remove(i);
			}
		}
		AndroidUtil.showToastMessage(this, "批量移除退货商品成功", Toast.LENGTH_SHORT);
		this.setResult(444);
		this.finish();
	}
}
