/*
 * Stores a product's specification: a free-text form plus up to five attribute id/name pairs. The
 * one-argument constructor keeps only the form and leaves multiSpecification false, while the
 * eleven-argument constructor stores all pairs and sets it true. toString and getSpecifications
 * include attribute names only when that flag is true, and they skip empty names when joining with
 * commas.
 */
package com.obbedor.wise.seller.order.product.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderProductSpecificationEntity implements Serializable {

    /**
     * Every field starts as "", so a specification built without attributes returns "" from the id
     * and name getters rather than null.
     */
    private String specificationId1 = "";
    private String specificationName1 = "";
    private String specificationId2 = "";
    private String specificationName2 = "";
    private String specificationId3 = "";
    private String specificationName3 = "";
    private String specificationId4 = "";
    private String specificationName4 = "";
    private String specificationId5 = "";
    private String specificationName5 = "";

    private String productSpecification = "";

    /**
     * Set only by the constructors; neither setter changes it.
     */
    private boolean multiSpecification = false;

    public OrderProductSpecificationEntity() {
        multiSpecification = false;
    }

    public OrderProductSpecificationEntity(String spec) {
        productSpecification = spec;
        multiSpecification = false;
    }

    public OrderProductSpecificationEntity(String productSpecification,
                                           String specificationId1,
                                           String specificationName1,
                                           String specificationId2,
                                           String specificationName2,
                                           String specificationId3,
                                           String specificationName3,
                                           String specificationId4,
                                           String specificationName4,
                                           String specificationId5,
                                           String specificationName5) {
        this.productSpecification = productSpecification;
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

    @Override
    public String toString() {
        // Puts the form first, then each non-empty name after a comma. Form "500g" with names
        // "Red", "", "Large" gives "500g,Red,Large". With an empty form the text starts with a
        // comma, which the check below removes, giving "Red,Large".
        String specificationName = productSpecification;

        if (multiSpecification) {
            specificationName += (TextUtils.isEmpty(specificationName1) ? "" : ("," + specificationName1)) +
                    (TextUtils.isEmpty(specificationName2) ? "" : ("," + specificationName2)) +
                    (TextUtils.isEmpty(specificationName3) ? "" : ("," + specificationName3)) +
                    (TextUtils.isEmpty(specificationName4) ? "" : ("," + specificationName4)) +
                    (TextUtils.isEmpty(specificationName5) ? "" : ("," + specificationName5));
            // Only a comma at position 0 is cut, so the comma between a non-empty form and the
            // first name stays.
            if (specificationName.indexOf(",") == 0) {
                specificationName = specificationName.substring(1, specificationName.length());
            }
        }

        return specificationName;
    }
    //返回属性
    public String getSpecifications(){
        // Joins the names the same way as toString but without the form, so "Red", "", "Large"
        // gives "Red,Large". When multiSpecification is false it returns "" even if names are
        // stored.
        String specificationName = "";
        if (multiSpecification) {
            specificationName += (TextUtils.isEmpty(specificationName1) ? "" : ("," + specificationName1)) +
                    (TextUtils.isEmpty(specificationName2) ? "" : ("," + specificationName2)) +
                    (TextUtils.isEmpty(specificationName3) ? "" : ("," + specificationName3)) +
                    (TextUtils.isEmpty(specificationName4) ? "" : ("," + specificationName4)) +
                    (TextUtils.isEmpty(specificationName5) ? "" : ("," + specificationName5));
            if (specificationName.indexOf(",") == 0) {
                specificationName = specificationName.substring(1, specificationName.length());
            }
        }
        return specificationName;
    }

    public String getProductSpecification() {
        return productSpecification;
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

    public void setProductSpecification(String spec) {
        this.productSpecification = spec;
    }

    public void setProductSpecification(String productSpecification,
                                        String specificationId1,
                                        String specificationName1,
                                        String specificationId2,
                                        String specificationName2,
                                        String specificationId3,
                                        String specificationName3,
                                        String specificationId4,
                                        String specificationName4,
                                        String specificationId5,
                                        String specificationName5) {
        // Overwrites the form and all five pairs but leaves multiSpecification as it was. On an
        // object built with one argument, the new names therefore stay out of toString and
        // getSpecifications.
        this.productSpecification = productSpecification;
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
    }

}
