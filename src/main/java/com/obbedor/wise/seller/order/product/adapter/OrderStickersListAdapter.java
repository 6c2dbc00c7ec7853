/*
 * Lists stickers in a RecyclerView with one selected item marked by its mask layer. Each item
 * shows the sticker's own bitmap as its image, along with its name. A click stores the position,
 * tells the listener, then rebinds all items so the mask follows the new selection.
 */
package com.obbedor.wise.seller.order.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.StickerEntity;

import java.util.List;

public class OrderStickersListAdapter extends RecyclerView.Adapter<OrderStickersListAdapter.StickersViewHolder> {

    private List<StickerEntity> stickers;

    /**
     * Starts at 0, so the first sticker appears selected before any click.
     */
    private int selectedPosition = 0;

    private OrderStickersListAdapter.OnItemClickListener itemClickListener;

    class StickersViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public TextView nameView;
        public LinearLayout maskLayout;
        private View rootView;

        private StickersViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            maskLayout = (LinearLayout)itemView.findViewById(R.id.ll_mask);
            rootView = itemView;
        }
    }

    public OrderStickersListAdapter(List<StickerEntity> stickers) {
        this.stickers = stickers;
    }

    /**
     * 对外的回调接口，通过接口回调来实现Item的点击事件的处理
     */
    public interface OnItemClickListener {
        void onItemClick(View transFormationView, int position);
    }

    /**
     * 设置Item监听
     * @param itemClickListener
     */
    public void setOnItemClickListener(OrderStickersListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public StickersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_sticker, parent, false);
        return new StickersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickersViewHolder holder, int position) {
        StickerEntity stickerEntity = stickers.get(position);
        holder.nameView.setText(stickerEntity.getName());
        // The sticker bitmap is the main image here, with no shared background drawable.
        holder.imageView.setImageBitmap(stickerEntity.getImageBitmap());
        // A click handler is attached only if a listener was set before binding, because
        // onItemSelected calls it without a null check.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(holder, v);
                }
            });
        }
        // Both branches are needed because recycled holders may still show a mask from an earlier
        // position.
        if (position == selectedPosition) {
            holder.maskLayout.setVisibility(View.VISIBLE);
        } else {
            holder.maskLayout.setVisibility(View.GONE);
        }
    }

    private void onItemSelected(StickersViewHolder holder, View view) {
        // getLayoutPosition is read at click time so the index is right even if items moved after
        // binding.
        selectedPosition = holder.getLayoutPosition();
        itemClickListener.onItemClick(view, selectedPosition);
        // The listener is called first, then the full rebind moves the mask to the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
