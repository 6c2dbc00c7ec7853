/*
 * Holds one product's label data, filled from server JSON by objectFromData through Gson, whose
 * @SerializedName keys map JSON names onto fields; the raw UnitList value is kept separately as
 * text. LabelPrint60 reads it through getters that clean values: getProductAttrExce drops empty
 * comma-separated pieces, getSalePrice stores "0" for an empty price, and the ProductProperty
 * getters return "" for empty values. Every setter of a numbered property ignores empty input, so
 * an existing value survives an empty update. printCount is the number of copies, and
 * printBarCodeFirst chooses between barcode and product code.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * LabelPrint model类
 */

public class LabelPrintModel implements Serializable {
    /**
     * Fields start as "" so that models built by hand give empty text instead of null.
     */
    @SerializedName("ProductId")
    private String productId = "";

    /* 商品名称 */
    @SerializedName("ProductName")
    private String productName = "";
    /* 商品编码 */
    @SerializedName("ProductCode")
    private String productCode = "";
    /* 商品条码 */
    @SerializedName("BarCode")
    private String barCode = "";
    /* 属性 */
    @SerializedName("PropertyList")
    private String productAttr = "";
    @SerializedName("ProductForm")
    private String productForm = "";
    /* 售价 */
    @SerializedName("ProductSalePrice")
    private String salePrice = "";

    /* 单位名称*/
    @SerializedName("ProductUnitName")
    private String productUnitName = "";

    /**
     * Separate from productUnitName, which is the unit LabelPrint60 prints on the price line.
     */
    @SerializedName("UnitName")
    private String unitName = "";
    /**
     * Stock count kept as text, reached through getProductCount and setProductCount; it has no
     * initial value, so it stays null unless set.
     */
    @SerializedName("CurStoreCount")
    private String curStoreCount;
    /**
     * 打印份数
     */
    @SerializedName("SelectCount")
    private int printCount;

    /**
     * These flags have no JSON name, so Gson matches them only by field name. LabelPrint60 takes
     * its own print flags from preferences.
     */
    private boolean isPrintName = true;
    private boolean isPrintForm = true;
    private boolean isPrintAttr = true;
    private boolean isPrintSalePrice = true;
    /**
     * Raw UnitList text, which objectFromData sets after the Gson pass.
     */
    private String unitListStr;

    /* 扩展属性 */
    @SerializedName("Property1")
    private String productProperty1 = "";
    @SerializedName("Property2")
    private String productProperty2 = "";
    @SerializedName("Property3")
    private String productProperty3 = "";
    @SerializedName("Property4")
    private String productProperty4 = "";
    @SerializedName("Property5")
    private String productProperty5 = "";

    @SerializedName("PropertyText1")
    private String productPropertyStr1 = "";
    @SerializedName("PropertyText2")
    private String productPropertyStr2 = "";
    @SerializedName("PropertyText3")
    private String productPropertyStr3 = "";
    @SerializedName("PropertyText4")
    private String productPropertyStr4 = "";
    @SerializedName("PropertyText5")
    private String productPropertyStr5 = "";

    public LabelPrintModel() {
    }

    /**
     * Leaves productUnitName and the numbered properties at "" and printBarCodeFirst at false.
     */
    public LabelPrintModel(String productName, String productCode, String barCode,
                           String productAttr, String productForm, String salePrice,
                           int printCount) {
        this.productName = productName;
        this.productCode = productCode;
        this.barCode = barCode;
        this.productAttr = productAttr;
        this.productForm = productForm;
        this.salePrice = salePrice;
        this.printCount = printCount;
    }

    public String getProductPropertyStr1() {
        return productPropertyStr1;
    }

    /**
     * Empty input is ignored and the current value is kept; all ten numbered property setters work
     * this way.
     */
    public void setProductPropertyStr1(String productPropertyStr1) {
        if (StringUtil.isStringNotEmpty(productPropertyStr1)) {
            this.productPropertyStr1 = productPropertyStr1;
        }
    }

    public String getProductPropertyStr2() {
        return productPropertyStr2;
    }

    public void setProductPropertyStr2(String productPropertyStr2) {
        if (StringUtil.isStringNotEmpty(productPropertyStr2)) {
            this.productPropertyStr2 = productPropertyStr2;
        }
    }

    public String getProductPropertyStr3() {
        return productPropertyStr3;
    }

    public void setProductPropertyStr3(String productPropertyStr3) {
        if (StringUtil.isStringNotEmpty(productPropertyStr3)) {
            this.productPropertyStr3 = productPropertyStr3;
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPropertyStr4() {
        return productPropertyStr4;
    }

    public void setProductPropertyStr4(String productPropertyStr4) {
        if (StringUtil.isStringNotEmpty(productPropertyStr4)) {
            this.productPropertyStr4 = productPropertyStr4;
        }
    }

    public String getProductPropertyStr5() {
        return productPropertyStr5;
    }

    public void setProductPropertyStr5(String productPropertyStr5) {
        if (StringUtil.isStringNotEmpty(productPropertyStr5)) {
            this.productPropertyStr5 = productPropertyStr5;
        }
    }

    /**
     * 将json字符串转换成LabelPrintModel对象
     *
     * @param jsonstr
     * @return
     */
    public static LabelPrintModel objectFromData(String jsonstr) {

        // Gson fills the annotated fields. Since a no-argument constructor exists, the field
        // initializers run first, so keys missing from the JSON keep their defaults.
        LabelPrintModel labelPrintModel = new Gson().fromJson(jsonstr,
                LabelPrintModel.class);//将json字符串转换成相应的对象

        //获取多单位
        try {
            // The JSON is parsed a second time so that UnitList can be kept as a string without a
            // typed field. If this step fails, the error is printed and the Gson result is still
            // returned.
            JSONObject temp = new JSONObject(jsonstr);
            if (temp.has("UnitList")) {
                labelPrintModel.setUnitListStr(temp.getString("UnitList"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return labelPrintModel;
    }

    public String getProductProperty1() {
        // Returns "" whenever StringUtil counts the stored value as empty; the same holds for
        // properties 2 to 5.
        if (StringUtil.isStringEmpty(this.productProperty1)) {
            return "";
        }
        return productProperty1;
    }

    public void setProductProperty1(String productProperty1) {
        if (StringUtil.isStringNotEmpty(productProperty1)) {
            this.productProperty1 = productProperty1;
        }
    }

    public String getProductProperty2() {
        if (StringUtil.isStringEmpty(this.productProperty2)) {
            return "";
        }
        return productProperty2;
    }

    public void setProductProperty2(String productProperty2) {
        if (StringUtil.isStringNotEmpty(productProperty2)) {
            this.productProperty2 = productProperty2;
        }
    }

    public String getProductProperty3() {
        if (StringUtil.isStringEmpty(this.productProperty3)) {
            return "";
        }
        return productProperty3;
    }

    public void setProductProperty3(String productProperty3) {
        if (StringUtil.isStringNotEmpty(productProperty3)) {
            this.productProperty3 = productProperty3;
        }
    }

    public String getProductProperty4() {
        if (StringUtil.isStringEmpty(this.productProperty4)) {
            return "";
        }
        return productProperty4;
    }

    public void setProductProperty4(String productProperty4) {
        if (StringUtil.isStringNotEmpty(productProperty4)) {
            this.productProperty4 = productProperty4;
        }
    }

    public String getProductProperty5() {
        if (StringUtil.isStringEmpty(this.productProperty5)) {
            return "";
        }
        return productProperty5;
    }

    public void setProductProperty5(String productProperty5) {
        if (StringUtil.isStringNotEmpty(productProperty5)) {
            this.productProperty5 = productProperty5;
        }
    }

    /**
     * 商品名称是否打印
     *
     * @return
     */
    public boolean getIsPrintName() {
        return isPrintName;
    }

    public void setIsPrintName(boolean printName) {
        isPrintName = printName;
    }

    public boolean getIsPrintForm() {
        return isPrintForm;
    }

    public void setIsPrintForm(boolean printForm) {
        isPrintForm = printForm;
    }

    public boolean getIsPrintAttr() {
        return isPrintAttr;
    }

    public void setIsPrintAttr(boolean printAttr) {
        isPrintAttr = printAttr;
    }

    public boolean getIsPrintSalePrice() {
        return isPrintSalePrice;
    }

    public void setIsPrintSalePrice(boolean printSalePrice) {
        isPrintSalePrice = printSalePrice;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getUnitListStr() {
        return unitListStr;
    }

    public void setUnitListStr(String unitListStr) {
        this.unitListStr = unitListStr;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Reads curStoreCount, the field mapped from CurStoreCount.
     */
    public String getProductCount() {
        return curStoreCount;
    }

    public void setProductCount(String productCount) {
        this.curStoreCount = productCount;
    }

    /**
     * @return 该商品的售价
     */
    public String getSalePrice() {
        // An empty price is replaced with "0" in the field itself, so calling this getter changes
        // the model.
        if (StringUtil.isStringEmpty(salePrice)) {
            salePrice = "0";
        }
        if (salePrice.contains("")) {
            return salePrice;
        }
        return StringUtil.parseMoneyView(salePrice, BaseActivity.MoneyDecimalDigits);
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * @return 该商品的商品编码
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * @param productCode 设置该商品的商品编码
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * @return 该商品的商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName 设置该商品的名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 去掉 , 开头或者结尾 处理属性字符串
     *
     * @return
     */
    public String getProductAttrExce() {
        // Example: ",red,,L" splits into "", "red", "", "L"; the empty pieces are skipped, giving
        // "red,L". Java's split already drops trailing empty pieces, and any comma left at the end
        // is removed. An attribute that StringUtil counts as empty is returned unchanged.
        String str = productAttr;
        if (StringUtil.isStringNotEmpty(productAttr)) {
            str = "";
            String[] split = productAttr.split(",");
            int length = split.length;
            for (int i = 0; i < length; i++) {
                String data = split[i];
                if (StringUtil.isStringNotEmpty(data)) {
                    // Only the final piece is appended without a following comma.
                    if (i == split.length - 1) {
                        str += data;
                    } else {
                        str += data + ",";
                    }

                }
            }
            if (str.endsWith(",")) {
                str = str.substring(0, str.lastIndexOf(","));
            }

        }
        return str;
    }

    /**
     * @return 该商品的属性
     */
    public String getProductAttr() {
        return productAttr;
    }

    public void setProductAttr(String productAttr) {

        this.productAttr = productAttr;
    }


    /**
     * @return 该商品的规格
     */
    public String getProductForm() {
        return productForm;
    }

    public void setProductForm(String productForm) {

        this.productForm = productForm;
    }

    /**
     * @return 该商品的打印份数
     */
    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    /**
     * @return 该商品的条形码
     */
    public String getBarCodeStr() {
        return barCode;
    }

    /**
     * Writes the barCode field, which Gson maps from the BarCode key.
     */
    public void setBarCodeStr(String barCodeStr) {
        this.barCode = barCodeStr;
    }

    /**
     * 用户设置：条码优先打印（即条码不为空时，优先打印条码，否则将打印商品编码）
     */
    private boolean printBarCodeFirst = false;

    /**
     * Defaults to false, so LabelPrint60.getBarCodeStr tries the product code first. It has no
     * JSON name and is set in code or through a printBarCodeFirst key.
     */
    public boolean isPrintBarCodeFirst() {
        return printBarCodeFirst;
    }

    public void setPrintBarCodeFirst(boolean printBarCodeFirst) {
        this.printBarCodeFirst = printBarCodeFirst;
    }

    @Override
    public String toString() {
        // Produces JSON with the @SerializedName keys; by default Gson leaves out null fields such
        // as an unset unitListStr.
        return new Gson().toJson(this);
    }

}
