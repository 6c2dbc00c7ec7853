/*
 * Represents one sticker choice for images. Server entries carry a name, an image URL and a
 * position. The Bitmap constructor makes a local entry named "原图" with no URL. Server entries can
 * only be created through turnJsonArrayToList, since the JSON constructor is private.
 */
package com.obbedor.wise.seller.order.product.entity;

import android.graphics.Bitmap;

import com.obbedor.app.core.common.BusiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEntity {
    private String name;
    private String imageUrl;
    private Bitmap imageBitmap;
    private int direction;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getDirection() {
        return direction;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    private StickerEntity(JSONObject data){
        this.name = BusiUtil.getValue(data, "ImageName");
        // "Position" is read with a default of 0.
        this.direction = BusiUtil.getValue(data, "Position", 0);
        this.imageUrl = BusiUtil.getValue(data, "ImageUrl");

    }

    public StickerEntity(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        this.name = "原图";
    }

    public static List<StickerEntity> turnJsonArrayToList(JSONArray jsonArray) {
        // An element that is not a JSONObject is skipped after its error is printed, so the list
        // can be shorter than the array.
        List<StickerEntity> result = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                result.add(new StickerEntity(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }
}
