/*
 * Shows a list of BranchBean names and marks the entry equal to the selected branch with a check
 * icon. Rows are recycled: getView inflates a row and creates its ViewHolder only when convertView
 * is null, and otherwise reuses the holder stored in the view's tag.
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
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BranchBean;

import java.util.List;

/**
 * 选择分店
 */

public class SelectBranchAdapter extends ArrayAdapter<BranchBean> {

    /**
     * May be null, in which case no row shows the icon; matching uses BranchBean.equals.
     */
    private BranchBean selectedBranch;

    public SelectBranchAdapter(@NonNull Context context, @NonNull List<BranchBean> objects, @Nullable BranchBean selectItem) {
        super(context, 0, objects);
        this.selectedBranch = selectItem;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_branch, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        BranchBean bean = getItem(position);
        assert bean != null;
        holder.mTvName.setText(bean.getBranchName());

        // Both branches set the icon's visibility because a recycled row may still show it from an
        // earlier position.
        if (selectedBranch != null && selectedBranch.equals(bean)) {
            holder.mIvSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIvSelectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Takes effect when rows are next drawn; the list is not refreshed here.
     */
    public void setSelectedBean(BranchBean selectedBranch) {
        this.selectedBranch = selectedBranch;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.iv_selected_icon)
        ImageView mIvSelectedIcon;

        /**
         * ButterKnife fills the two annotated fields from the row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
