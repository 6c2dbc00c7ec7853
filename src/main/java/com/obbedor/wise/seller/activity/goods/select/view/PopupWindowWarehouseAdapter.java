/*
 * Backs a warehouse-choice list in which each row shows the warehouse name, or a fixed label for a
 * warehouse flagged as an order warehouse, plus a check mark. The mark follows one of two rules.
 * When setSelectedWarehouseId has given a non-null id, only the row whose id equals it is marked.
 * Otherwise each warehouse's own selected flag decides.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;

public class PopupWindowWarehouseAdapter extends ArrayAdapter<WarehouseBean> {

    private Context context; //定义一个上下文
    private String selectedWarehouseId;

    public PopupWindowWarehouseAdapter(@NonNull Context context, List<WarehouseBean> warehouseBeans) {
        super(context, 0, warehouseBeans);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //加载布局为一个视图
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popup_window_warehouse, parent, false);
        WarehouseBean warehouse = getItem(position);
        // The fixed label replaces the stored name for an order warehouse and says it can be
        // chosen when there is no stock.
        if(warehouse != null) {
            //如果是预订仓则修改名字
            if(warehouse.isOrder()) {
                ((TextView)itemView.findViewById(R.id.tv_warehouse_name)).setText("预订仓(无库存时可选择预订仓)");
            }else {
                ((TextView)itemView.findViewById(R.id.tv_warehouse_name)).setText(warehouse.getWarehouseName());
            }

            if(selectedWarehouseId != null) {
                // equals is called on the row's own id, so on this path every warehouse needs a
                // non-null id; matching is by exact string equality.
                if(warehouse.getWarehouseId().equals(selectedWarehouseId)) {
                    itemView.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.iv_selected_icon).setVisibility(View.GONE);
                }
            } else {
                if(warehouse.isSelected()) {
                    itemView.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.iv_selected_icon).setVisibility(View.GONE);
                }
            }
        }
        return itemView;
    }

    /**
     * Passing null switches getView back to each warehouse's own selected flag.
     */
    public void setSelectedWarehouseId(String selectedWarehouseId) {
        this.selectedWarehouseId = selectedWarehouseId;
    }
}
