/*
 * Binds StickerEntity items into rows that show a shared base image, the sticker's bitmap over it,
 * and the sticker's name. A single selected index, starting at 0, decides which row shows its
 * mask. It changes through setSelectedPosition, or through a row tap, which tells the listener and
 * then rebinds every row.
 */
package com.obbedor.wise.seller.activity.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.StickerEntity;

import java.util.List;

public class OrderStickerListAdapter extends RecyclerView.Adapter<OrderStickerListAdapter.StickerViewHolder> {
    private List<StickerEntity> stickers;
    private int selectedPosition = 0;
    private Context context;
    private OnItemClickListener itemClickListener;
    private String imagePath;
    /**
     * Preview ImageView supplied through setSelectedPosition. It stays null until then, and while
     * it is null onBindViewHolder never updates a preview.
     */
    private ImageView selectedImage;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OrderStickerListAdapter(List<StickerEntity> stickers, Context context, String imagePath) {
        this.stickers = stickers;
        this.context = context;
        this.imagePath = imagePath;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        // Rows keep the layout's default check icon only when the product type is 51; any other
        // type swaps in the blue check drawable.
        if (51 != BusiUtil.getProductType()) {
            ((ImageView) view.findViewById(R.id.iv_check))
                    .setImageResource(R.drawable.blue_check);
        }
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        StickerEntity sticker = stickers.get(position);
        holder.nameText.setText(sticker.getName());
        int screenWidth = AndroidUtil.getScreenWidth(context);
        Bitmap bitmap = AsyncImageLoader.getBitmap(imagePath, screenWidth);
        holder.image.setImageBitmap(bitmap);
        holder.watermark.setImageBitmap(sticker.getImageBitmap());

        // The click handler is attached only if a listener was already set when this row was
        // bound, so setOnItemClickListener must be called before the list binds.
        if (itemClickListener != null) {
            holder.itemRoot.setOnClickListener(view -> this.handleItemClick(holder, view));
        }
        if (position == selectedPosition) {
            holder.maskLayout.setVisibility(View.VISIBLE);
        } else {
            holder.maskLayout.setVisibility(View.GONE);
        }
        // Example: after setSelectedPosition(1, preview) with two or more stickers, every bind
        // makes preview visible and shows the bitmap of stickers.get(1). With index 0 selected, or
        // with no preview set, the preview is left untouched.
        if (selectedPosition == 1 && selectedImage != null && stickers.size() > 1) {
            selectedImage.setVisibility(View.VISIBLE);
            selectedImage.setImageBitmap(stickers.get(selectedPosition).getImageBitmap());
        }
    }

    private void handleItemClick(StickerViewHolder holder, View view) {
        // The layout position is read at tap time rather than captured at bind, so a recycled
        // holder reports the row it currently shows.
        selectedPosition = holder.getLayoutPosition();
        itemClickListener.onItemClick(view, selectedPosition);
        // Rebinding all rows moves the mask from the old selection to the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition, ImageView watermark) {
        this.selectedPosition = selectedPosition;
        this.selectedImage = watermark;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameText;
        private LinearLayout maskLayout;
        private ImageView watermark;
        private View itemRoot;

        private StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            nameText = itemView.findViewById(R.id.tv_name);
            maskLayout = itemView.findViewById(R.id.ll_mask);
            watermark = itemView.findViewById(R.id.iv_watermark);
            this.itemRoot = itemView;
        }
    }
}
