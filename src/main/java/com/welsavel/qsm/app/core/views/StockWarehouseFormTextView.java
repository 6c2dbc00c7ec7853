/*
 * A stock summary row that inflates stock_warehouse_item and finds its three text views and a list
 * container once, in the constructor. After that, it only fills in text or hands out the
 * container.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 库存——各仓库明细（可以控制显示库存明细）
 */
public class StockWarehouseFormTextView extends RelativeLayout {

    private TextView branchNameView = null;
    private TextView countView = null;
    private TextView unitNameView = null;
    private LinearLayout warehouseStockList = null;
    private Context context = null;

    public StockWarehouseFormTextView(Context context) {
        super(context);
        this.context = context;
        // Passing true attaches the inflated views as children of this layout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.stock_warehouse_item, this, true);
        branchNameView = (TextView) findViewById(R.id.branch_name);
        countView = (TextView) findViewById(R.id.count);
        unitNameView = (TextView) findViewById(R.id.unit_name);
        warehouseStockList = (LinearLayout) findViewById(R.id.warehouse_stock_list);

    }

    /**
     * Each string is set exactly as given. The count arrives already as text, so any number
     * formatting is the caller's job.
     */
    public void setBranchAllText(String branchName, String count, String unitName) {
        branchNameView.setText(branchName);
        countView.setText(count);
        unitNameView.setText(unitName);
    }

    //返回各仓库库存明细列表布局
    public LinearLayout getWareouseStockView() {
        // Returns the same container instance held by this view, so any rows a caller adds to it
        // appear inside this view.
        return warehouseStockList;
    }
}
