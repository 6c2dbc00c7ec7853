/*
 * Holds one product's label data: the texts LabelPrint60 prints, the barcode and product code it
 * chooses between, the copy count, and five custom properties with their display texts.
 * objectFromData builds it from JSON with Gson. @SerializedName gives the JSON key, and
 * unannotated fields such as printBarCodeFirst are matched by their Java names. UnitList is then
 * read again with org.json and kept as raw text. Most string fields start as empty strings, so
 * JSON keys that are absent leave "" rather than null.
 */
package com.obbedor.wise.seller.labelprint;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class LabelPrintModel implements Serializable{
	/**
	 * 设置打印时是否优先打印条形码
	 * true表示打印条形码，false表示打印商品编号<br>
	 * 默认值为false
	 */
	private boolean printBarCodeFirst = false;
	
	/**
	 * 商品名称
	 */
	@SerializedName("ProductName")
	private String productName = "";
	
	/**
	 * 商品编号
	 */
	@SerializedName("ProductCode")
	private String productCode = "";
	
	/**
	 * 条形码
	 */
	@SerializedName("BarCode")
	private String barCodeStr = "";

	/**
	 * 商品属性
	 */
	@SerializedName("PropertyList")
	private String productAttr = "";
	
	/**
	 * 商品规格
	 */
	@SerializedName("ProductForm")
	private String productForm = "";
	
	/**
	 * 零售价
	 */
	@SerializedName("ProductSalePrice")
	private String salePrice = "";

	/**
	 * Unlike the strings around it, this field starts null, and Gson fills it only from a key
	 * spelled productCount.
	 */
	private String productCount;
	/**
	 * 零售价单位
	 */
	@SerializedName("ProductUnitName")
	private String productUnitName = "";
	/**
	 * 规格
	 */
	private boolean isPrintName = true;
	/**
	 * 包装
	 */
	private boolean isPrintForm = true;
	/**
	 * 容量
	 */
	private boolean isPrintAttr = true;
	/**
	 * 零售价
	 */
	private boolean isPrintSalePrice = true;
	/**
	 * 自定义属性
	 */
	@SerializedName("Property1")
	private String productProperty1 = "";
	/**
	 * Property2 to Property5 follow the same pattern as Property1, each read from the JSON key of
	 * the same name.
	 */
	@SerializedName("Property2")
	private String productProperty2 = "";
	@SerializedName("Property3")
	private String productProperty3 = "";
	@SerializedName("Property4")
	private String productProperty4 = "";
	@SerializedName("Property5")
	private String productProperty5 = "";
	/**
	 * 自定义属性的显示文字
	 */
	@SerializedName("PropertyText1")
	private String productPropertyStr1 = "";
	/**
	 * PropertyText1 to PropertyText5 have getters but no setters, so only JSON or the class itself
	 * fills them.
	 */
	@SerializedName("PropertyText2")
	private String productPropertyStr2 = "";
	@SerializedName("PropertyText3")
	private String productPropertyStr3 = "";
	@SerializedName("PropertyText4")
	private String productPropertyStr4 = "";
	@SerializedName("PropertyText5")
	private String productPropertyStr5 = "";
	/**
	 * Read from the key UnitName, kept apart from productUnitName (key ProductUnitName), which is
	 * the unit that buildLastLine prints after the price.
	 */
	@SerializedName("UnitName")
	private String unitName = "";
	/**
	 * 多单位，UnitList的json文字
	 */
	private String unitListStr;

	/**
	 * 打印张数
	 */
	@SerializedName("SelectCount")
	private int printCount;
	
	/**
	 * Gson uses this constructor, so the field initialisers run before the JSON values are
	 * applied.
	 */
	public LabelPrintModel(){
		
	}

	/**
	 * 将json字符串转换成LabelPrintModel对象，UnitList另存为文字
	 */
	public static LabelPrintModel objectFromData(String jsonstr) {
		// Malformed JSON makes Gson throw here, outside the try block, so the caller receives the
		// exception.
		LabelPrintModel labelPrintModel = new Gson().fromJson(jsonstr, LabelPrintModel.class);
		try {
			// Parses the same text a second time only to copy UnitList into unitListStr as a
			// string. Any failure here is printed and leaves unitListStr null, while the
			// Gson-filled fields stay as they are.
			JSONObject temp = new JSONObject(jsonstr);
			if (temp.has("UnitList")) {
				labelPrintModel.unitListStr = temp.getString("UnitList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labelPrintModel;
	}

	public String getProductPropertyStr1() {
		return productPropertyStr1;
	}

	public String getProductPropertyStr2() {
		return productPropertyStr2;
	}

	public String getProductPropertyStr3() {
		return productPropertyStr3;
	}

	public String getProductPropertyStr4() {
		return productPropertyStr4;
	}

	public String getProductPropertyStr5() {
		return productPropertyStr5;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitListStr() {
		return unitListStr;
	}
	
	/**
	 * Fields not passed here keep their initial values: empty strings, printBarCodeFirst false,
	 * the four isPrint flags true, and productCount and unitListStr null. Null arguments are
	 * stored as given.
	 */
	public LabelPrintModel(String productName, String productCode,
						   String barCodeStr, String productAttr, String productForm,
						   String salePrice, int printCount) {
		super();
		this.productName = productName;
		this.productCode = productCode;
		this.barCodeStr = barCodeStr;
		this.productAttr = productAttr;
		this.productForm = productForm;
		this.salePrice = salePrice;
		this.printCount = printCount;
	}

	public String getProductProperty1() {
		return productProperty1;
	}

	public void setProductProperty1(String productProperty1) {
		this.productProperty1 = productProperty1;
	}

	public String getProductProperty2() {
		return productProperty2;
	}

	public void setProductProperty2(String productProperty2) {
		this.productProperty2 = productProperty2;
	}

	public String getProductProperty3() {
		return productProperty3;
	}

	public void setProductProperty3(String productProperty3) {
		this.productProperty3 = productProperty3;
	}

	public String getProductProperty4() {
		return productProperty4;
	}

	public void setProductProperty4(String productProperty4) {
		this.productProperty4 = productProperty4;
	}

	public String getProductProperty5() {
		return productProperty5;
	}

	public void setProductProperty5(String productProperty5) {
		this.productProperty5 = productProperty5;
	}

	/**
	 * LabelPrint60 takes its print choices from stored preferences, not from these four flags.
	 */
	public boolean getIsPrintName() {
		return isPrintName;
	}

	public void setIsPrintName(boolean isPrintName) {
		this.isPrintName = isPrintName;
	}

	public boolean getIsPrintForm() {
		return isPrintForm;
	}

	public void setIsPrintForm(boolean isPrintForm) {
		this.isPrintForm = isPrintForm;
	}

	public boolean getIsPrintAttr() {
		return isPrintAttr;
	}

	public void setIsPrintAttr(boolean isPrintAttr) {
		this.isPrintAttr = isPrintAttr;
	}

	public boolean getIsPrintSalePrice() {
		return isPrintSalePrice;
	}

	public void setIsPrintSalePrice(boolean isPrintSalePrice) {
		this.isPrintSalePrice = isPrintSalePrice;
	}

	/**
	 * buildLastLine appends this after the price with a slash; an empty value adds no unit.
	 */
	public String getProductUnitName() {
		return productUnitName;
	}

	public void setProductUnitName(String productUnitName) {
		this.productUnitName = productUnitName;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	/**
	 * buildLastLine calls replace on this value with no null check.
	 */
	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAttr() {
		return productAttr;
	}

	public void setProductAttr(String productAttr) {
		this.productAttr = productAttr;
	}

	public String getProductForm() {
		return productForm;
	}

	public void setProductForm(String productForm) {
		this.productForm = productForm;
	}

	/**
	 * Number of copies executePrint prints, read from the key SelectCount; 0 when the key is
	 * absent.
	 */
	public int getPrintCount() {
		return printCount;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public String getBarCodeStr() {
		return barCodeStr;
	}

	public void setBarCodeStr(String barCodeStr) {
		this.barCodeStr = barCodeStr;
	}
	
	/**
	 * True makes getBarCodeStr try barCodeStr first; false, the default, makes it try productCode
	 * first.
	 */
	public boolean isPrintBarCodeFirst() {
		return printBarCodeFirst;
	}

	public void setPrintBarCodeFirst(boolean printBarCodeFirst) {
		this.printBarCodeFirst = printBarCodeFirst;
	}
}
