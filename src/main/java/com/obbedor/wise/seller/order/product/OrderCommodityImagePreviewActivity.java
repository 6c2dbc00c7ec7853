/*
 * Inflates one page per photo at start and keeps the pages in pageViews, so the PagerAdapter adds
 * and removes the same views instead of building new ones. The page change listener keeps location
 * equal to the page on screen. Setting the main image copies location into mainLocation and then
 * calls finish, which turns that value into the result code.
 */
package com.obbedor.wise.seller.order.product;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.OrderProductImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the "Photos" list. "Set main" hands back RESULT_FIRST_USER plus the index
 * as the result code, and the caller reads it from there.
 */
public class OrderCommodityImagePreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private List<OrderProductImageEntity> photos;
    private AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
    /**
     * Index of the page on screen. It starts from the "Location" extra and is updated on every
     * page change.
     */
    private int location = 0;
    /**
     * -1 means no main image was chosen, and finish then sets no result.
     */
    private int mainLocation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commodity_image_preview);

        viewPager = (ViewPager) findViewById(R.id.vp_picture);
        // Missing "Location" falls back to the first page. It is applied only after the adapter is
        // set.
        location = getIntent().getIntExtra("Location", 0);

        viewPager.setOnClickListener(this::onCancelClicked);

        // The caller must supply "Photos", because the loop below walks it directly.
        photos = (List) getIntent().getSerializableExtra("Photos");

        LayoutInflater inflater = getLayoutInflater();
        // Pages are built in the same order as photos, so a pager position is also an index into
        // photos.
        for (OrderProductImageEntity photo : photos) {
            View layout = inflater.inflate(R.layout.item_order_commodity_image_preview, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_picture);
            // R.drawable.no_photo is given to the loader as the fallback image for each page.
            imageLoader.loadDrawableByPicasso(imageView, photo.getImageUrl(), R.drawable.no_photo);
            pageViews.add(layout);
        }

        final TextView finishText = (TextView) findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this::onBackClicked);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                location = position;
                // The counter is 1-based: the second of five photos shows 2/5. It changes only
                // when the page changes.
                finishText.setText("保存（" + (position + 1) + "/" + photos.size() + "）");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        PagerAdapter pageAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same reference.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageViews.get(position));

                return pageViews.get(position);
            }
        };

        viewPager.setAdapter(pageAdapter);
        // Runs after setAdapter so that the starting index falls within the pages the adapter now
        // reports.
        viewPager.setCurrentItem(location);

        findViewById(R.id.tv_set_main).setOnClickListener(this::onSetMainClicked);
    }

    final void onCancelClicked(View v) {
        finish();
    }

    final void onBackClicked(View v) {
        finish();
    }

    final void onSetMainClicked(View v) {
        AndroidUtil.showToastMessage(this, "设置主图成功", 1);
        // Must be set before finish, because finish reads it to choose the result.
        mainLocation = location;
        finish();
    }

    @Override
    public void finish() {
        // Cancel and back leave mainLocation at -1, so the caller gets the default
        // RESULT_CANCELED. With RESULT_FIRST_USER at 1, choosing the third photo (index 2) returns
        // 3.
        if (mainLocation != -1) {
            // The index is offset by RESULT_FIRST_USER, so index 0 is not read as RESULT_CANCELED.
            setResult(RESULT_FIRST_USER + mainLocation);
        }

        super.finish();
    }
}
