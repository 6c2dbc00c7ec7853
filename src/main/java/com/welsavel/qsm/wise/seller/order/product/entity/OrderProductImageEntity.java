/*
 * Describes one product image: its remote url, an optional local thumbnail path, whether it is the
 * main image, and whether it is the placeholder item for adding an image. toJson serializes it for
 * upload with a display order supplied by the caller.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductImageEntity implements Serializable {
    private boolean isMain = false;// 标识是否为主图;
    private boolean isAdd = false;// 标识该项是否为增加图片按钮;
    private String imageUrl; // 商品图片url;
    private String localUrl; // 本地缩略图路径;

    /**
     * The no-argument form builds only the add-image placeholder, which
     * OrderCommodityInfoEntity.getImagesJSONArray leaves out of uploads.
     */
    public OrderProductImageEntity() {
        isAdd = true;
    }

    public OrderProductImageEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public OrderProductImageEntity(String imageUrl, String localUrl) {
        this.imageUrl = imageUrl;
        this.localUrl = localUrl;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * Writes the url under both ImageUrl and imageUrl, the main flag as 1 or 0, and isDel always
     * as 0. A JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJson(int showOrder) {
        JSONObject object = new JSONObject();
        try {
            object.put("ImageUrl", imageUrl);
            object.put("imageUrl", imageUrl);
            object.put("showOrder", showOrder);
            object.put("isMainImage", isMain ? 1 : 0);
            object.put("isDel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
