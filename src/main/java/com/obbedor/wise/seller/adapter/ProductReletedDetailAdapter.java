/*
 * Array adapter over map rows that only keeps its activity and an image loader built with the
 * global hide-picture setting; it overrides nothing, so ArrayAdapter's own rendering applies.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class ProductReletedDetailAdapter extends ArrayAdapter<Map<String,Object>>{
	
	Activity activity = null;
	AsyncImageLoader imageLoader = null;
	public ProductReletedDetailAdapter(Activity activity, List<Map<String, Object>> dataList) {
        super(activity, 0, dataList);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);//加载图片
    }

}
