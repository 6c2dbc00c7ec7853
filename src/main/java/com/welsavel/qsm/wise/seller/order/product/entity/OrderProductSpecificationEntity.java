/*
 * Holds a product's form text and up to five specification id/name pairs. The object is flagged
 * multi-specification only when the full constructor builds it. toString joins the form with the
 * non-empty names, and getSpecifications joins the names alone.
 * OrderCommodityInfoEntity.initSpecification chooses which constructor to call, and
 * getNameWithSpec reads both getProductSpecification and getSpecifications.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品属性实体类;
 **/
public class OrderProductSpecificationEntity implements Serializable {
    private String productSpecification = ""; // 产品规格 产品形态;
    /**
     * Only the eleven-argument constructor sets this to true. The eleven-argument
     * setProductSpecification leaves it unchanged, so names set there appear in toString and
     * getSpecifications only if the flag was already true.
     */
    private boolean multiSpecification = false; // 是否是多字段规格的产品
    // 属性信息;
    private String specificationId1 = ""; // 属性1;
    private String specificationName1 = ""; // 属性1名称;
    private String specificationId2 = ""; // 属性2;
    private String specificationName2 = ""; // 属性2名称;
    private String specificationId3 = ""; // 属性3;
    private String specificationName3 = ""; // 属性3名称;
    private String specificationId4 = ""; // 属性4;
    private String specificationName4 = ""; // 属性4名称;
    private String specificationId5 = ""; // 属性5;
    private String specificationName5 = ""; // 属性5名称;

    /**
     * Every field starts as an empty string, so a fresh instance's join methods return "".
     */
    public OrderProductSpecificationEntity() {
        this.multiSpecification = false;
    }

    public OrderProductSpecificationEntity(String modle) {
        this.productSpecification = modle;
        this.multiSpecification = false;
    }

    public OrderProductSpecificationEntity(String modle, String specificationId1, String specificationName1,
                                           String specificationId2, String specificationName2, String specificationId3,
                                           String specificationName3, String specificationId4, String specificationName4,
                                           String specificationId5, String specificationName5) {
        this.productSpecification = modle;
        this.specificationId1 = specificationId1;
        this.specificationName1 = specificationName1;
        this.specificationId2 = specificationId2;
        this.specificationName2 = specificationName2;
        this.specificationId3 = specificationId3;
        this.specificationName3 = specificationName3;
        this.specificationId4 = specificationId4;
        this.specificationName4 = specificationName4;
        this.specificationId5 = specificationId5;
        this.specificationName5 = specificationName5;

        this.multiSpecification = true;
    }

    /**
     * TextUtils.isEmpty skips null and empty names alike. Form "Mug" with names "Red", "" and "L"
     * gives "Mug,Red,L". With an empty form the built text ",Red,L" begins with a comma, which is
     * cut to give "Red,L". A single-specification instance returns the form unchanged.
     */
    @Override
    public String toString() { // 输出格式:多规格输出格式为：产品形态,字段1,2,3,4,5    单规格输出格式为：产品形态
        String modleText = productSpecification;
        if (multiSpecification) {
            modleText += TextUtils.isEmpty(specificationName1) ? "" : "," + specificationName1;
            modleText += TextUtils.isEmpty(specificationName2) ? "" : "," + specificationName2;
            modleText += TextUtils.isEmpty(specificationName3) ? "" : "," + specificationName3;
            modleText += TextUtils.isEmpty(specificationName4) ? "" : "," + specificationName4;
            modleText += TextUtils.isEmpty(specificationName5) ? "" : "," + specificationName5;

            // A leading comma appears only when the form text is empty, because every name is
            // added with a comma in front of it.
            if (modleText.indexOf(",") == 0) {
                modleText = modleText.substring(1, modleText.length());
            }
        }
        return modleText;
    }

    /**
     * Joins names like toString but without the form: "Red" and "L" give "Red,L". A
     * single-specification instance returns "".
     */
    public String getSpecifications() {// 输出字段1,2,3,4,5
        String spec = "";
        if (multiSpecification) {
            spec += TextUtils.isEmpty(specificationName1) ? "" : "," + specificationName1;
            spec += TextUtils.isEmpty(specificationName2) ? "" : "," + specificationName2;
            spec += TextUtils.isEmpty(specificationName3) ? "" : "," + specificationName3;
            spec += TextUtils.isEmpty(specificationName4) ? "" : "," + specificationName4;
            spec += TextUtils.isEmpty(specificationName5) ? "" : "," + specificationName5;

            if (spec.indexOf(",") == 0) {
                spec = spec.substring(1, spec.length());
            }
        }
        return spec;
    }

    public String getProductSpecification() {
        return productSpecification;
    }

    public void setProductSpecification(String productSpecification) {
        this.productSpecification = productSpecification;
    }

    public boolean isMultiSpecification() {
        return multiSpecification;
    }

    public String getSpecificationName1() {
        return specificationName1;
    }

    public String getSpecificationName2() {
        return specificationName2;
    }

    public String getSpecificationName3() {
        return specificationName3;
    }

    public String getSpecificationName4() {
        return specificationName4;
    }

    public String getSpecificationName5() {
        return specificationName5;
    }

    public String getSpecificationId1() {
        return specificationId1;
    }

    public String getSpecificationId2() {
        return specificationId2;
    }

    public String getSpecificationId3() {
        return specificationId3;
    }

    public String getSpecificationId4() {
        return specificationId4;
    }

    public String getSpecificationId5() {
        return specificationId5;
    }

    /**
     * Replaces the form and all ten id/name fields in one call.
     */
    public void setProductSpecification(String modleText, String specId1, String specName1, String specId2, String specName2,
                                        String specId3, String specName3, String specId4, String specName4, String specId5, String specName5) {
        this.productSpecification = modleText;
        this.specificationId1 = specId1;
        this.specificationName1 = specName1;
        this.specificationId2 = specId2;
        this.specificationName2 = specName2;
        this.specificationId3 = specId3;
        this.specificationName3 = specName3;
        this.specificationId4 = specId4;
        this.specificationName4 = specName4;
        this.specificationId5 = specId5;
        this.specificationName5 = specName5;
    }
}
