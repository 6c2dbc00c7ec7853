/*
 * A view shows up to four product thumbnails in a grid, or one larger image in their place. Each
 * setImages overload ends in the five-argument version, which shows the grid and loads the first
 * imgNum views through Picasso with a no_photo placeholder. The JSONArray and List overloads
 * choose the overload by element count and take at most the first four.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义控件，展示最多4张图片
 * */
public class CrossImageView extends LinearLayout {

    private ImageView image1View, image2View, image3View, image4View, singleImageView;
    private LinearLayout imagesLayout;
	private Context context;

    public CrossImageView(Context context) {
        this(context, null);
    }

    public CrossImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_matts_image, this);
        bindViews();
    }

    private void bindViews() {
        image1View = (ImageView) findViewById(R.id.iv_1);
        image2View = (ImageView) findViewById(R.id.iv_2);
        image3View = (ImageView) findViewById(R.id.iv_3);
        image4View = (ImageView) findViewById(R.id.iv_4);
        singleImageView = (ImageView) findViewById(R.id.iv_single_image);
        imagesLayout = (LinearLayout)findViewById(R.id.ll_matts);
    }

    //设置sn图标可见
    public void setSnVisible(){
        findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
    }

    //设置sn图标隐藏
    public void setSnInvisible(){
        findViewById(R.id.sn_icon).setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first imgNum views are loaded; views past that count are not touched, and the
     * shorter overloads pass empty strings for them.
     */
    public void setImages(String image1, String image2, String image3, String image4, int imgNum) {
        imagesLayout.setVisibility(VISIBLE);
        singleImageView.setVisibility(GONE);
        if (imgNum > 0)
        {
            AsyncImageLoader.loadImageByPicasso(image1View,image1,R.drawable.no_photo,context);
        }
        if(imgNum > 1)
        {
            AsyncImageLoader.loadImageByPicasso(image2View,image2,R.drawable.no_photo,context);
        }
        if(imgNum > 2)
        {
            AsyncImageLoader.loadImageByPicasso(image3View,image3,R.drawable.no_photo,context);
        }
        if(imgNum > 3)
        {
            AsyncImageLoader.loadImageByPicasso(image4View,image4,R.drawable.no_photo,context);
        }
    }

    public void setImages(String image1) {
        setImages(image1, "", "", "", 1);
    }

    public void setImages(String image1, String image2) {
        setImages(image1, image2, "", "", 2);
    }

    public void setImages(String image1, String image2, String image3) {
        setImages(image1, image2, image3, "", 3);
    }
    /**
     * Hides the grid and shows one image; tapping it asks the shared BaseActivity.baseAct to show
     * that URL.
     */
    public void setSingleImage(final String singleImageURL)
    {
        imagesLayout.setVisibility(GONE);
        singleImageView.setVisibility(VISIBLE);
        AsyncImageLoader.loadImageByPicasso(singleImageView,singleImageURL,R.drawable.no_photo,context);
        singleImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.baseAct.showProductImage(singleImageURL);
            }
        });
    }

    /**
     * Reads the ProductImg field of each entry; e.g. six entries fall to default and load only the
     * first four. An empty array returns with no visibility change. All arguments are read before
     * any call, so a JSONException loads nothing and is only printed.
     */
    public void setImages(JSONArray image) {

        int len = image.length();

        if (len < 1)
            return;
        else
        {
            try {
                switch (len) {
                    case 1:
                        setImages(BusiUtil.getValue(image.getJSONObject(0),
                                "ProductImg"));
                        break;
                    case 2:
                        setImages(BusiUtil.getValue(image.getJSONObject(0),
                                "ProductImg"), BusiUtil.getValue(
                                image.getJSONObject(1), "ProductImg"));
                        break;
                    case 3:

                        setImages(BusiUtil.getValue(image.getJSONObject(0), "ProductImg"),
                                BusiUtil.getValue(image.getJSONObject(1), "ProductImg"),
                                BusiUtil.getValue(image.getJSONObject(2), "ProductImg"));
                        break;
                    default:
                        setImages(
                                BusiUtil.getValue(
                                        image.getJSONObject(0), "ProductImg"),
                                BusiUtil.getValue(
                                        image.getJSONObject(1), "ProductImg"),
                                BusiUtil.getValue(
                                        image.getJSONObject(2), "ProductImg"),
                                BusiUtil.getValue(
                                        image.getJSONObject(3), "ProductImg"), 4);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same count dispatch as the JSONArray version, e.g. a list of two calls setImages(a, b),
     * which loads two views; an empty list changes nothing.
     */
    public void setImages(List<String> imageList)
    {

        int len = imageList.size();

        if (len < 1)
            return;
        else
        {
            switch (len) {
                case 1:
                    setImages(imageList.get(0));
                    break;
                case 2:
                    setImages(imageList.get(0), imageList.get(1));
                    break;
                case 3:
                    setImages(imageList.get(0), imageList.get(1),
                            imageList.get(2));
                    break;
                default:
                    setImages(imageList.get(0),
                            imageList.get(1),
                            imageList.get(2),
                            imageList.get(3), 4);
                    break;
            }
        }
    }

}
