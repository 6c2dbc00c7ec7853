/*
 * Backs the image grid of a product being edited. Each entity is either a real image or an "add"
 * placeholder whose camera button asks the owning fragment to pick a photo. A real image shows its
 * local file if it has one and its remote URL otherwise, a close button that removes it, and a
 * main-picture badge. Tapping an image opens a preview screen that the fragment starts for a
 * result. The overridden notifyDataSetChanged reshapes the list before each redraw: one main
 * image, and a single placeholder at the end while there is room.
 */
package com.obbedor.wise.seller.order.product.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.OrderCommodityImagePreviewActivity;
import com.obbedor.wise.seller.order.product.entity.OrderProductImageEntity;
import com.obbedor.wise.seller.order.product.fragment.OrderCommodityEditFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodityEditImageAdapter extends BaseAdapter {
	private List<OrderProductImageEntity> imageEntities;
	private OrderCommodityEditFragment fragment;
	private AsyncImageLoader imageLoader = null;

	/**
	 * The fragment is cast to OrderCommodityEditFragment, so passing any other fragment type
	 * throws ClassCastException right here.
	 */
	public OrderCommodityEditImageAdapter(Fragment fragment, List<OrderProductImageEntity> imageEntities) {
		this.imageEntities = imageEntities;
		this.fragment = (OrderCommodityEditFragment) fragment;
		imageLoader = new AsyncImageLoader(fragment.getActivity(),
				BaseActivity.isHidePicture);
	}

	@Override
	public int getCount() {
		return imageEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return imageEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_order_product_image_item, null);
		OrderProductImageEntity imageEntity = imageEntities.get(position);

		// A placeholder row shows only the camera button; every other row gets the image, a close
		// button and a badge that is visible only for the main image.
		if (imageEntity.isAdd()) {
			setupAddButton(rowView);
		} else {
			bindImage(rowView,imageEntity, position);
			setupCloseButton(rowView, position);
			boolean main = imageEntity.isMain();
			rowView.findViewById(R.id.tv_main_picture).setVisibility(main ? View.VISIBLE : View.GONE);
		}
		return rowView;
	}

	/**
	 * The position is captured when the row is built, so a close click removes whatever entity
	 * sits at that index at click time.
	 */
	private void setupCloseButton(View rowView, final int position) {
		ImageView closeBtn = (ImageView) rowView.findViewById(R.id.im_close);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 removeImage(position,v);
			}
		});

	}

	private void removeImage(int position,View view) {
        imageEntities.remove(position);
		// The list is shared with the fragment by reference, so the removal is already in its
		// data; the fragment is only told to refresh.
		fragment.notifyImageDataChanged();
	}

	private void setupAddButton(View rowView) {
		ImageView addBtn = (ImageView) rowView.findViewById(R.id.iv_add);
		addBtn.setVisibility(View.VISIBLE);
        addBtn.setImageResource(R.drawable.order_product_camera);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick(v);
			}
		});
		// Hiding close, badge and image leaves the camera icon as the only thing a placeholder row
		// shows.
		rowView.findViewById(R.id.im_close).setVisibility(View.GONE);
		rowView.findViewById(R.id.tv_main_picture).setVisibility(View.GONE);
		rowView.findViewById(R.id.iv_product_image).setVisibility(View.GONE);
	}

	private void onAddClick(View view) {
		fragment.selectPhoto();
	}

	private void bindImage(View rowView,OrderProductImageEntity imageEntity, final int position) {
		ImageView productImagesView = (ImageView) rowView.findViewById(R.id.iv_product_image);
		productImagesView.setVisibility(View.VISIBLE);
		rowView.findViewById(R.id.iv_add).setVisibility(View.GONE);

		// A non-empty local path wins over the remote URL, so a freshly picked photo shows before
		// it has a URL; no_photo is used as the placeholder image.
		if (StringUtil.isStringNotEmpty(imageEntity.getLocalUrl()))
			imageLoader.loadDrawableByPicasso(productImagesView, imageEntity.getLocalUrl(), R.drawable.no_photo);
		else
			imageLoader.loadDrawableByPicasso(productImagesView, imageEntity.getImageUrl(), R.drawable.no_photo);

		productImagesView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openPreview(position, view);
					}
				});
	}

    private void openPreview(int position, View view) {
		// The preview gets only real images, without the add placeholder.
		ArrayList<OrderProductImageEntity> photosWithoutAdd = new ArrayList<>();
        for (OrderProductImageEntity entity : imageEntities) {
			if(!entity.isAdd()){
				photosWithoutAdd.add(entity);
			}
        }

		// 开启大图预览界面
		Intent intent = new Intent(fragment.getActivity(), OrderCommodityImagePreviewActivity.class);
		// notifyDataSetChanged keeps the placeholder last, so after it has run a real image's
		// index here is the same index in photosWithoutAdd.
		intent.putExtra("Location", position);
		intent.putExtra("Photos", photosWithoutAdd);

		// Started from the fragment, so the result comes back to the fragment's onActivityResult
		// with request code 12.
		fragment.startActivityForResult(intent, 12);

	}

	/**
	 * Worked example: [A, B, add] with no main image becomes [A, B], then A is marked main, then
	 * the size 2 is under 8, giving [A(main), B, add]. With 8 real images no placeholder is added.
	 * An empty list gets no placeholder.
	 */
	@Override
	public void notifyDataSetChanged() {
		// The loop stops at the first placeholder, so only one placeholder is removed on each
		// pass.
		for (int i = 0; i < imageEntities.size(); i++) {
			boolean isAdd = imageEntities.get(i).isAdd();
			if(isAdd) {
				imageEntities.remove(i);
				break;
			}
		}
		if(imageEntities.size()>0) {
			boolean isHasMain=false;
			for (OrderProductImageEntity entity : imageEntities) {
				if (entity.isMain()) {
					isHasMain = true;
					break;
				}
			}
			if(!isHasMain) {
				imageEntities.get(0).setMain(true);
			}
			// The limit of 8 counts real images only, because the old placeholder was already
			// taken out above.
			if (imageEntities.size() < 8)
				imageEntities.add(new OrderProductImageEntity());
		}

		super.notifyDataSetChanged();
	}


}
