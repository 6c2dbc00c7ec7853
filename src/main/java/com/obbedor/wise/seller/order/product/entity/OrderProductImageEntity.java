/*
 * Describes one product image. It is either a real image with a remote URL and an optional local
 * path, or, when built with no arguments, an "add" button placeholder without a URL.
 * OrderCommodityInfoEntity.getImagesJSONArray leaves placeholders out and calls toJson on the
 * rest.
 */
package com.obbedor.wise.seller.order.product.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品图片实体类
 */
public class OrderProductImageEntity implements Serializable {
    /**
     * 商品图片地址
     */
    private String imageUrl;
    /**
     * 本地图片路径
     */
    private String localUrl;
    /**
     * 是否是主图
     */
    private boolean main = false;
    /**
     * 是否是添加按钮
     */
    private boolean add = false;

    public OrderProductImageEntity() {
        add = true;
    }

    public OrderProductImageEntity(String url) {
        this.imageUrl = url;
    }

    public OrderProductImageEntity(String imageUrl, String localUrl) {
        this.imageUrl = imageUrl;
        this.localUrl = localUrl;
    }

    public boolean isMain() {
        return main;
    }

    public boolean isAdd() {
        return add;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param imageOrder 所在序列号
     */
    public JSONObject toJson(int imageOrder) {
        // Writes the URL under both "ImageUrl" and "imageUrl", the main flag as 1 or 0, and isDel
        // always 0. imageOrder becomes showOrder.
        JSONObject json = new JSONObject();

        try {
            json.put("ImageUrl", imageUrl);
            json.put("imageUrl", imageUrl);
            json.put("showOrder", imageOrder);
            json.put("isMainImage", main ? 1 : 0);
            json.put("isDel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
