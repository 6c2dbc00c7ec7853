/*
 * Shows each StickerEntity in a list item: the product image loaded from imageUrl at screen width,
 * the entity's bitmap layered in a separate watermark view, and its name. A click stores the row's
 * layout position as selectedPosition, reports it through OnItemClickListener and rebinds every
 * row so only the selected row shows its mask. setSelectedPosition can also supply a preview
 * ImageView, which every bind refreshes while index 1 is selected. The activity in this document
 * uses OrderStickersListAdapter instead.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.order.product.entity.StickerEntity;

import java.util.List;

public class OrderStickerListAdapter extends RecyclerView.Adapter<OrderStickerListAdapter.StickerViewHolder>{

    private Context context;
    private List<StickerEntity> stickers;
    private String imageUrl;
    /**
     * Starts at 0, so the first row shows the mask before any click.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;
    /**
     * Null until setSelectedPosition supplies it; binds skip the preview update while it is null.
     */
    private ImageView previewImage;

    public OrderStickerListAdapter(List<StickerEntity> stickers, Context context, String imageUrl) {
        this.stickers = stickers;
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener =listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker,parent,false);
        // For any product type other than 51, the item's check icon is replaced with blue_check;
        // type 51 keeps the icon from the layout.
        if(51 != BusiUtil.getProductType()){
            ImageView iv_check=(ImageView)view.findViewById(R.id.iv_check);
            iv_check.setImageResource(R.drawable.blue_check);
        }
        StickerViewHolder holder = new StickerViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position){
        StickerEntity entity = stickers.get(position);
        holder.nameView.setText(entity.getName());

        int width = AndroidUtil.getScreenWidth(context);
        // The same base image is fetched through AsyncImageLoader.getBitmap on every bind of every
        // row, at the screen width.
        Bitmap bitmap = AsyncImageLoader.getBitmap(imageUrl, width);
        holder.image.setImageBitmap(bitmap);

        holder.watermarkView.setImageBitmap(entity.getImageBitmap());

        if(itemClickListener != null){
            holder.itemView.setOnClickListener((View view) -> onStickerClicked(holder, view));
        }

        if(position == selectedPosition) {
            holder.maskLayout.setVisibility(View.VISIBLE) ;
        } else {
            holder.maskLayout.setVisibility(View.GONE);
        }

        // Only while index 1 is selected, a preview view is set and the list has at least two
        // entries, each bind makes the preview visible and shows that entry's bitmap.
        if (selectedPosition == 1 && previewImage != null && stickers.size() > 1) {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(stickers.get(selectedPosition).getImageBitmap());
        }
    }

    private void onStickerClicked(StickerViewHolder holder, View view) {
        // Reads the position at click time with getLayoutPosition; the full rebind that follows
        // hides the old mask and shows the new one.
        selectedPosition = holder.getLayoutPosition();
        itemClickListener.onItemClick(view, selectedPosition);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return stickers.size();
    }

    class StickerViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView nameView;
        private LinearLayout maskLayout;
        private ImageView watermarkView;
        private View itemView;

        private StickerViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.iv_image);
            nameView = view.findViewById(R.id.tv_name);
            maskLayout = view.findViewById(R.id.ll_mask);
            watermarkView = view.findViewById(R.id.iv_watermark);
            itemView = view;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition, ImageView previewImage) {
        this.selectedPosition = selectedPosition;
        this.previewImage = previewImage;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int positon);
    }
}
