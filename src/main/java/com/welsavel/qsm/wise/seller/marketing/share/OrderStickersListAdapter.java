/*
 * Backs the share activity's sticker strip by binding each StickerEntity's name and composed
 * bitmap and masking the selected row. The list is held by reference, so bitmaps or entries the
 * activity adds later appear after notifyDataSetChanged, and a row whose bitmap is still null
 * shows no image. A click stores the row's layout position, reports it to the listener and rebinds
 * all rows to move the mask. getSelectedPosition lets the activity pick which bitmap to share.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.order.product.entity.StickerEntity;

import java.util.List;

public class OrderStickersListAdapter extends RecyclerView.Adapter<OrderStickersListAdapter.StickersViewHolder>{

    private List<StickerEntity> stickers;
    /**
     * Index of the masked row, 0 by default; in the activity, index 0 holds the plain photo once
     * it has been inserted.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public OrderStickersListAdapter(List<StickerEntity> stickers) {
        this.stickers = stickers;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public StickersViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker,parent,false);

        StickersViewHolder holder = new StickersViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(final StickersViewHolder holder,int position){
        StickerEntity entity = stickers.get(position);
        holder.nameView.setText(entity.getName());
        holder.image.setImageBitmap(entity.getImageBitmap());

        // Rows bound before a listener is set get no click handler, so selection cannot change
        // through them.
        if (itemClickListener != null){
            holder.itemView.setOnClickListener((View view) -> onStickerClicked(holder, view));
        }

        if(position == selectedPosition){
            holder.maskLayout.setVisibility(View.VISIBLE);
        }else{
            holder.maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the position at click time from getLayoutPosition, then rebinds all rows so the mask
     * follows the new selection.
     */
    private void onStickerClicked(StickersViewHolder holder,View view){
        selectedPosition = holder.getLayoutPosition();
        itemClickListener.onItemClick(view,selectedPosition);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return stickers.size();
    }

    class StickersViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView nameView;
        private LinearLayout maskLayout;
        private View itemView;

        private StickersViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.iv_image);
            nameView = view.findViewById(R.id.tv_name);
            maskLayout = view.findViewById(R.id.ll_mask);
            itemView = view;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int positon);
    }

}
