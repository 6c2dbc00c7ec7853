/*
 * Describes one sticker option for image editing. It is either a server sticker with a name,
 * position and image url, or the original-bitmap entry named "原图". turnJsonArrayToList is the only
 * way to reach the JSON constructor and converts a whole server array at once.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import android.graphics.Bitmap;

import com.welsavel.qsm.app.core.common.BusiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸信息;
 **/
public class StickerEntity {
    private Bitmap imageBitmap;
    private String name; // 贴纸名称;
    private int direction; // 编辑状态下图片横竖设置;
    private String imageUrl; // 图片路径;

    /**
     * Being private, this constructor is reached only through turnJsonArrayToList. A missing
     * Position gives direction 0.
     */
    private StickerEntity(JSONObject object) {// 由服务返回数据进行初始化;
        name = BusiUtil.getValue(object, "ImageName");
        direction = BusiUtil.getValue(object, "Position", 0);
        imageUrl = BusiUtil.getValue(object, "ImageUrl");
    }

    /**
     * Wraps an in-memory bitmap with no url; direction stays 0.
     */
    public StickerEntity(Bitmap imageBitmap) {
        this.imageBitmap  = imageBitmap;
        this.name = "原图";
    }

    /**
     * An element that is not a JSON object is logged and skipped, so the list can be shorter than
     * the array. An empty array gives an empty list.
     */
    public static List<StickerEntity> turnJsonArrayToList(JSONArray imageInfoArray) {
        List<StickerEntity> stickerList = new ArrayList<>(imageInfoArray.length());
        for (int i = 0; i < imageInfoArray.length(); i++) {
            try {
                JSONObject object = imageInfoArray.getJSONObject(i);
                stickerList.add(new StickerEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stickerList;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getDirection() {
        return direction;
    }
}
