/*
 * Feeds an AdapterView with one row per image URL: each row is inflated from a layout, and its
 * ImageView is handed to the image loader with the URL at that position and a fallback drawable.
 * The URL list is kept by reference, so changes the caller makes to it appear after
 * notifyDataSetChanged.
 */
package com.obbedor.wise.seller.order.product.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.wise.seller.R;

import java.util.List;

public class OrderShareProductImagesToWeCommentAdapter extends BaseAdapter {

    private List<String> imageUrls;
    private Activity activity;

    public OrderShareProductImagesToWeCommentAdapter(Activity pActivity, List<String> pImageUrls) {
        imageUrls = pImageUrls;
        this.activity = pActivity;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is overwritten, so no
        // earlier row view is reused.
        convertView = LayoutInflater.from(activity).inflate(
                R.layout.item_share_product_images_to_we_comment, null);
        ImageView ivProductImage = (ImageView) convertView
                .findViewById(R.id.iv_product_image);
        AsyncImageLoader.loadImageByPicasso(ivProductImage, imageUrls.get(position),
                                            R.drawable.no_photo, activity);
        return convertView;
    }


}
