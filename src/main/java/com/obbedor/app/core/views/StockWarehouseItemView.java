/*
 * A row view that inflates its own layout into itself and shows a branch name, a count and a unit.
 * It also hands out an inner linear layout for per-warehouse stock, which it never fills itself.
 * bindData only sets text, so it can be called again to rebind the row.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

    public class StockWarehouseItemView extends RelativeLayout {

        private Context context = null;
        private TextView branchNameView = null;
        private TextView countView = null;
        private TextView unitNameView = null;
        private LinearLayout warehouseStockList = null;

        public StockWarehouseItemView(Context context ) {
            super(context);
            this.context = context;
            // Passing this with true attaches the inflated layout as a child, so the findViewById
            // calls below search it.
            LayoutInflater.from(context).inflate(R.layout.stock_warehouse_item, this, true);
            branchNameView = (TextView)findViewById(R.id.branch_name);
            countView = (TextView)findViewById(R.id.count);
            unitNameView = (TextView)findViewById(R.id.unit_name);
            warehouseStockList = (LinearLayout)findViewById(R.id.warehouse_stock_list);
        }

        /**
         * Sets the three texts as given; a null string shows as blank text.
         */
        public void bindData(String branchName ,String count ,String unitName)
        {
            branchNameView.setText(branchName);
            countView.setText(count);
            unitNameView.setText(unitName);
        }

       /**
        * Returns the container found at construction, unchanged.
        */
       public LinearLayout  getWareouseStockView()
        {
            return warehouseStockList;
        }
    }
