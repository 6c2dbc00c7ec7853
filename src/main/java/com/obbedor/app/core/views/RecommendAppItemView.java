/*
 * Shows one recommended app entry read from a JSON object: icon, name, description, size and a
 * download button. The constructor inflates the row layout. setAllData fills the row, loading the
 * icon through AsyncImageLoader when a URL is present, and setDownloadOnClickListener replaces the
 * button's handler.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONObject;

public class RecommendAppItemView extends RelativeLayout implements AsyncImageLoader.ImageCallback
{
	private Context context = null;
	
	public RecommendAppItemView(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.recommend_app_item,this,true);
	}
	
	/**
	 * When isTop is false, GONE removes the top line together with its space.
	 */
	public void setTopLineVisibility(boolean isTop){
		if(isTop)
			this.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
		else
			this.findViewById(R.id.top_line).setVisibility(View.GONE);
	}
	
	public void setAllData(JSONObject json){
        String description = BusiUtil.getValue(json,"RecAppDesc");
        String imgUrl = BusiUtil.getValue(json,"RecAppICon");
        String appName = BusiUtil.getValue(json,"RecAppName");
        String appSize = BusiUtil.getValue(json,"RecAppSize");
		ImageView appIcon = (ImageView)this.findViewById(R.id.app_icon);
		TextView appNameView = (TextView)this.findViewById(R.id.app_name);
		TextView appDesc = (TextView)this.findViewById(R.id.app_description);
		TextView appSizeVew = (TextView)this.findViewById(R.id.app_size);
		Button downloadBtn = (Button)this.findViewById(R.id.download);

        // With an empty URL no icon request is made, and the image view keeps whatever it held.
        if(StringUtil.isStringNotEmpty(imgUrl))
        {
            // A new loader is created on each call with BaseActivity.isHidePicture. The callback
            // argument is null, so this class's imageLoaded is not passed to this load.
            AsyncImageLoader imageLoader=new AsyncImageLoader(context, BaseActivity.isHidePicture);
            imageLoader.loadDrawableByPicasso(appIcon, imgUrl,null);//第二个参数：图片url地址 第三个参数：回调接口
        }

        appNameView.setText(appName);
        appDesc.setText(description);
		appSizeVew.setText(appSize);
		// setAllData resets the download button to a no-op listener, so setDownloadOnClickListener
		// has to be called after it.
		downloadBtn.setOnClickListener(l -> {});
	}

	@Override
	public void imageLoaded(ImageView imageView,Drawable imageDrawable,String imageUrl) {
		if(imageDrawable != null)
			imageView.setImageDrawable(imageDrawable);
	}
	
	public void setDownloadOnClickListener(View.OnClickListener listener){
		Button downloadBtn = (Button)this.findViewById(R.id.download);
		downloadBtn.setOnClickListener(listener);
	}
 }
