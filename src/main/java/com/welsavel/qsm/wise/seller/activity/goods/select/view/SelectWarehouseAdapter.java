/*
 * Lists warehouses for selection using recycled rows. For each WarehouseBean it shows the name, a
 * default marker when getDefaultOption() is 1, a check icon when the bean equals the selected
 * warehouse, and a locked tag when showLocked is on and getIsLocked() is 1.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;

/**
 * 选择仓库
 *
 */

public class SelectWarehouseAdapter extends ArrayAdapter<WarehouseBean> {
    private boolean showLocked = false;
    /**
     * Null means no row is marked; matching relies on WarehouseBean.equals.
     */
    private WarehouseBean selectedWarehouse;

    public SelectWarehouseAdapter(@NonNull Context context, @NonNull List<WarehouseBean> list, @Nullable WarehouseBean selectedWarehouse, boolean showLocked) {
        super(context, 0, list);
        this.selectedWarehouse = selectedWarehouse;
        this.showLocked = showLocked;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A row and its holder are created only for a new view; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_warehouse, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WarehouseBean bean = getItem(position);
        assert bean != null;

        // Each marker is set in both branches because a recycled row may still carry another
        // warehouse's state. INVISIBLE keeps each marker's space in the row layout.
        if (bean.getDefaultOption() == 1) {
            holder.mIvDefault.setVisibility(View.VISIBLE);
        } else {
            holder.mIvDefault.setVisibility(View.INVISIBLE);
        }

        holder.mTvName.setText(bean.getWarehouseName());

        if (selectedWarehouse != null && selectedWarehouse.equals(bean)) {
            holder.mIvSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIvSelectedIcon.setVisibility(View.INVISIBLE);
        }

        // The locked tag needs both the showLocked option and getIsLocked() equal to 1.
        if (showLocked && bean.getIsLocked() == 1) {
            holder.mTvLocked.setVisibility(View.VISIBLE);
        } else {
            holder.mTvLocked.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Only stores the new selection; rows show it once they are drawn again.
     */
    public void setSelectedBean(WarehouseBean selectedWarehouse) {
        this.selectedWarehouse = selectedWarehouse;
    }

    /**
     * Holds the row's four views so getView does not look them up again for recycled rows.
     */
    static class ViewHolder {
        @BindView(R.id.iv_default)
        ImageView mIvDefault;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_locked)
        TextView mTvLocked;
        @BindView(R.id.iv_selected_icon)
        ImageView mIvSelectedIcon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
