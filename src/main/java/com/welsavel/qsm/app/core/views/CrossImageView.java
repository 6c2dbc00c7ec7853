/*
 * Shows a product's pictures either as a grid of up to four image views or as one large image, and
 * switches between the two by toggling the grid container and the single view. Each setImages
 * overload, whether given strings, a JSON array or a list, ends in the five-argument version,
 * which loads only the first size slots. setSingleImage hides the grid and makes the picture open
 * a full view when tapped.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 联码商品图片展示
 *
 */
public class CrossImageView extends LinearLayout {

    /**
     * These are four grid slots plus the single large view; the grid slots sit inside mMattsLyt,
     * so hiding that layout hides all four.
     */
    private ImageView mImage1, mImage2, mImage3, mImage4, mImageSingle;
    private LinearLayout mMattsLyt;
    private Context mContext;

    public CrossImageView(Context context) {
        this(context, null);
    }

    public CrossImageView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as parent attaches the layout here, so initViews can find the
        // children only after this call.
        LayoutInflater.from(context).inflate(R.layout.view_matts_image, this);
        initViews();
    }

    private void initViews() {
        mImage1 = (ImageView) findViewById(R.id.iv_1);
        mImage2 = (ImageView) findViewById(R.id.iv_2);
        mImage3 = (ImageView) findViewById(R.id.iv_3);
        mImage4 = (ImageView) findViewById(R.id.iv_4);
        mImageSingle = (ImageView) findViewById(R.id.iv_single_image);
        mMattsLyt = (LinearLayout) findViewById(R.id.ll_matts);
    }

    public void setSnVisible() {
        findViewById(R.id.sn_icon).setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike GONE.
     */
    public void setSnInvisible() {
        findViewById(R.id.sn_icon).setVisibility(INVISIBLE);
    }

    /**
     * Shows the grid and loads the first size URLs into slots one to four; with size 2 only
     * mImage1 and mImage2 are loaded, and slots at or past size keep whatever they showed before.
     * A size above 4 loads four, and zero or less loads nothing but still shows the grid.
     */
    public void setImages(String u1, String u2, String u3, String u4, int size) {
        mMattsLyt.setVisibility(VISIBLE);
        mImageSingle.setVisibility(GONE);
        if (size > 0) {
            AsyncImageLoader.loadImageByPicasso(mImage1, u1,
                    R.drawable.no_photo, mContext);
        }
        if (size > 1) {
            AsyncImageLoader.loadImageByPicasso(mImage2, u2,
                    R.drawable.no_photo, mContext);
        }
        if (size > 2) {
            AsyncImageLoader.loadImageByPicasso(mImage3, u3,
                    R.drawable.no_photo, mContext);
        }
        if (size > 3) {
            AsyncImageLoader.loadImageByPicasso(mImage4, u4,
                    R.drawable.no_photo, mContext);
        }
    }

    /**
     * The empty strings fill unused slots and are never loaded, because size stops before them.
     */
    public void setImages(final String u1) {
        setImages(u1, "", "", "", 1);
    }

    public void setImages(final String u1, final String u2) {
        setImages(u1, u2, "", "", 2);
    }

    public void setImages(final String u1, final String u2, final String u3) {
        setImages(u1, u2, u3, "", 3);
    }

    public void setSingleImage(String path) {
        mMattsLyt.setVisibility(GONE);
        mImageSingle.setVisibility(VISIBLE);
        AsyncImageLoader.loadImageByPicasso(mImageSingle, path, R.drawable.no_photo, mContext);
        // Tapping opens the path through the shared BaseActivity instance; a setImageClickListener
        // call made afterwards replaces this listener, and one made before is overwritten here.
        mImageSingle.setOnClickListener(view -> {
            BaseActivity.baseAct.showProductImage(path);
        });
    }

    public void setImageClickListener(View.OnClickListener listener) {
        mImageSingle.setOnClickListener(listener);
    }

    /**
     * Reads the ProductImg field of each object. An empty array returns without touching
     * visibility, and entries past the fourth are ignored.
     */
    public void setImages(JSONArray imgList) {
        int size = imgList.length();
        if (size < 1) {
            return;
        }
        // All getValue arguments are evaluated before the call, so a JSONException on any entry
        // skips loading entirely and is only printed.
        try {
            switch (size) {
                case 1:
                    setImages(BusiUtil.getValue(
                            imgList.getJSONObject(0), "ProductImg"));
                    break;
                case 2:
                    setImages(BusiUtil.getValue(
                                    imgList.getJSONObject(0), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(1), "ProductImg"));
                    break;
                case 3:
                    setImages(BusiUtil.getValue(
                                    imgList.getJSONObject(0), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(1), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(2), "ProductImg"));
                    break;
                // Four or more entries take this branch; a six-entry array loads objects 0 to 3.
                default:
                    setImages(BusiUtil.getValue(
                                    imgList.getJSONObject(0), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(1), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(2), "ProductImg"),
                            BusiUtil.getValue(
                                    imgList.getJSONObject(3), "ProductImg"), 4);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a plain list of URLs the same way; an empty list returns without changes, and a list
     * of five shows the first four.
     */
    public void setImages(List<String> list) {
        int size = list.size();
        if (size < 1) {
            return;
        }
        switch (size) {
            case 1:
                setImages(list.get(0));
                break;
            case 2:
                setImages(list.get(0), list.get(1));
                break;
            case 3:
                setImages(list.get(0), list.get(1), list.get(2));
                break;
            default:
                setImages(list.get(0), list.get(1), list.get(2), list.get(3), 4);
                break;
        }
    }

}
