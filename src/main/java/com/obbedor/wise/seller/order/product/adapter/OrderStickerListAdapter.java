/*
 * Lists stickers for a horizontal or grid RecyclerView, with one of them selected. Every item
 * shows the same fixed background drawable, with the sticker bitmap laid over it in the watermark
 * view and the sticker's name below. The selected item shows its mask layer. A click stores the
 * clicked position, tells the listener, then rebinds all items so only the new selection shows the
 * mask.
 */
package com.obbedor.wise.seller.order.product.adapter;

import android.content.Context;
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

public class OrderStickerListAdapter extends RecyclerView.Adapter<OrderStickerListAdapter.StickerViewHolder> {

    private List<StickerEntity> stickers;

    private Context context;

    /**
     * Starts at 0, so the first sticker is shown as selected before any click.
     */
    private int selectedPosition = 0;

    private String label;

    private OrderStickerListAdapter.OnItemClickListener itemClickListener;

    class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public TextView nameView;
        public LinearLayout maskLayout;
        public ImageView watermarkView;
        private View rootView;

        private StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            maskLayout = (LinearLayout)itemView.findViewById(R.id.ll_mask);
            watermarkView = (ImageView)itemView.findViewById(R.id.iv_watermark);
            rootView = itemView;
        }
    }

    public OrderStickerListAdapter(List<StickerEntity> stickers, Context context, String label) {
        this.stickers = stickers;
        this.context = context;
        this.label = label;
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
    public void setOnItemClickListener(OrderStickerListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerEntity stickerEntity = stickers.get(position);
        holder.nameView.setText(stickerEntity.getName());
        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable
                .share_product_9_images_bottom_picture));
        holder.watermarkView.setImageBitmap(stickerEntity.getImageBitmap());
        // A click handler is attached only if a listener was set before this item was bound,
        // because onItemSelected calls the listener without a null check.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(holder, v);
                }
            });
        }
        // Both branches are needed because holders are recycled: a holder that once showed the
        // mask must hide it again when it is bound to a different position.
        if (position == selectedPosition) {
            holder.maskLayout.setVisibility(View.VISIBLE);
        } else {
            holder.maskLayout.setVisibility(View.GONE);
        }
    }

    private void onItemSelected(StickerViewHolder holder, View view) {
        // getLayoutPosition is read at click time instead of the bind-time position, so the index
        // stays right even if items have shifted since binding.
        selectedPosition = holder.getLayoutPosition();
        itemClickListener.onItemClick(view, selectedPosition);
        // A full refresh rebinds every item, hiding the old mask and showing the new one. The
        // listener runs first and sees the new position.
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
