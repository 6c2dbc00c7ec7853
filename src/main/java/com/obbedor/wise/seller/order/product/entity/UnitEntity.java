/*
 * Holds one unit of measure for a product: its id, name, barcode, conversion ratio, whether
 * fractional quantities are allowed, and seven prices kept as raw strings. The price getters
 * return money-formatted text through StringUtil.parseMoneyEdit with
 * BaseActivity.MoneyDecimalDigits, while toJSONObject writes the raw strings. setData reads a JSON
 * object into the fields and keeps the current value for any key that is absent. toJSONObject
 * writes wholesale prices 1 to 3 under both the PFPrice and ClientPFPrice keys, but setData reads
 * those three only from the ClientPFPrice keys, so a round trip goes through the Client keys.
 */
package com.obbedor.wise.seller.order.product.entity;

import android.text.TextUtils;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitEntity implements Serializable {

    /**
     * 采购价
     */
    private String pfPrice = "";
    /**
     * 批发价1
     */
    private String pfPrice1 = "";
    /**
     * 批发价2
     */
    private String pfPrice2 = "";

    /**
     * An empty price stays "" instead of being formatted, so the screen can tell an unset price
     * from zero; any other value is formatted to the configured number of money decimals.
     */
    public String getPFPrice3() {
        return StringUtil.isStringEmpty(pfPrice3) ? "" : StringUtil.parseMoneyEdit(pfPrice3, BaseActivity.MoneyDecimalDigits);
    }

    public void setPFPrice3(String pFPrice3) {
        this.pfPrice3 = pFPrice3;
    }

    /**
     * 批发价3
     */
    private String pfPrice3 = "";
    /**
     * 零售价
     */
    private String salePrice = "";
    /**
     * 最低价
     */
    private String lowerPrice = "";
    /**
     * 成本价
     */
    private String buyPrice = "";
    /**
     * 单位名称
     */
    private String unitName = "";
    /**
     * 单位ID
     */
    private String unitId = "";
    /**
     * 是否允许小数点
     */
    private boolean decimal = false;

    /**
     * Prices start empty, so hasInputPrice reports false until a price is set or loaded by
     * setData.
     */
    public UnitEntity() {
        pfPrice = "";
        pfPrice1 = "";
        pfPrice2 = "";
        pfPrice3 = "";
        salePrice = "";
        lowerPrice = "";
        buyPrice = "";
    }

    /**
     * 单位条码
     */
    private String barcode = "";

    /**
     * 单位换算率
     */
    private double unitRatio = 1;

    /**
     * 单位名称
     */
    public String getUnitName(){
        return unitName;
    }

    /**
     * 设置单位名称
     * @param unit 单位名称
     */
    public void setUnitName(String unit) {
        this.unitName = unit;
    }

    /**
     * 单位Id
     */
    public String getUnitId(){
        return unitId;
    }

    /**
     * 单位Id
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * 是否允许小数点
     */
    public boolean isDecimal(){ return decimal;}

    /**
     * 是否允许小数点
     */
    public void setDecimal(boolean decimal) {
        this.decimal = decimal;
    }

    /**
     * 条码
     */
    public String getBarcode(){
        // A barcode holding the placeholder text is cleared, and the cleared value is stored in
        // the field, so later reads and toJSONObject also see "".
        if (barcode.equals("未填写"))
            barcode = "";
        return barcode;
    }

    /**
     * 条码
     */
    public void setBarcode(String barcode){
        this.barcode = barcode;
    }

    /**
     * 单位换算率
     */
    public double getUnitRatio(){
        return unitRatio;
    }

    /**
     * 单位换算率
     */
    public void setUnitRatio(double unitRatio){
        this.unitRatio = unitRatio;
    }

    /**
     * 返回采购价
     */
    public String getPFPrice(){
        // Same rule as getPFPrice3: empty stays empty, and anything else goes through
        // parseMoneyEdit. The setter below stores its argument as given.
        return StringUtil.isStringEmpty(pfPrice) ? "" : StringUtil.parseMoneyEdit(pfPrice, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置采购价
     */
    public void setPFPrice(String pfPrice){
        this.pfPrice = pfPrice;
    }

    /**
     * 返回批发价1
     */
    public String getPFPrice1(){
        return StringUtil.isStringEmpty(pfPrice1) ? "" : StringUtil.parseMoneyEdit(pfPrice1, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置批发价1
     */
    public void setPFPrice1(String pfPrice1){
        this.pfPrice1 = pfPrice1;
    }

    /**
     * 返回批发价2
     */
    public String getPFPrice2(){
        return StringUtil.isStringEmpty(pfPrice2) ? "" : StringUtil.parseMoneyEdit(pfPrice2, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置批发价2
     */
    public void setPFPrice2(String pfPrice2){
        this.pfPrice2 = pfPrice2;
    }

    /**
     * 返回零售价
     */
    public String getLSPrice(){
        return StringUtil.isStringEmpty(salePrice) ? "" : StringUtil.parseMoneyEdit(salePrice, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置零售价
     */
    public void setLSPrice(String lsPrice){
        this.salePrice = lsPrice;
    }

    /**
     * 返回最低价
     */
    public String getZDPrice(){
        return StringUtil.isStringEmpty(lowerPrice) ? "" : StringUtil.parseMoneyEdit(lowerPrice, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置最低价
     */
    public void setZDPrice(String zdPrice){
        this.lowerPrice = zdPrice;
    }

    /**
     * 返回成本价
     */
    public String getCKPrice(){
        return StringUtil.isStringEmpty(buyPrice) ? "" : StringUtil.parseMoneyEdit(buyPrice, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 设置成本价
     */
    public void setCKPrice(String ckPrice){
        this.buyPrice = ckPrice;
    }


    /**
     * Builds the request object for this unit. Prices go out as the stored raw strings, not as the
     * formatted getter values, and the caller supplies whether this is the main unit.
     */
    public JSONObject toJSONObject(int IsMainUnit) {//是否主单位
        JSONObject j = new JSONObject();
        try {
            j.put("BarCode", barcode);
            j.put("UnitId", unitId);
            j.put("UnitName", unitName);
            j.put("UnitRatio", unitRatio);
            // The flag is sent as the string "1" or "0", which setData reads back as the number 1
            // or 0.
            j.put("IsDecimal", decimal ?  "1" : "0");
            j.put("IsMainUnit", IsMainUnit);

            /*批发价*/
            j.put("PFPrice", pfPrice);
            j.put("PFPrice1", pfPrice1);
            j.put("PFPrice2", pfPrice2);
            j.put("PFPrice3", pfPrice3);
            
            // Wholesale prices 1 to 3 are written a second time under the Client keys, because
            // setData reads prices 1 to 3 only from those keys.
            j.put("ClientPFPrice1",pfPrice1);
            j.put("ClientPFPrice2",pfPrice2);
            j.put("ClientPFPrice3",pfPrice3);

            /*零售价*/
            j.put("SalePrice", salePrice);
            /*最低价*/
            j.put("LowerPrice", lowerPrice);
            /*成本价*/
            j.put("BuyPrice", buyPrice);
            
            // UnitValue is added only when the unit has an id; a new unit with no id sends no
            // UnitValue key.
            if(StringUtil.isStringNotEmpty(unitId))
            	j.put("UnitValue", unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j;
    }

    /**
     * Each field is overwritten only when its key is present, so a partial object updates just
     * those fields. If getString or getDouble throws, the fields after it keep their old values
     * and the exception is only printed.
     */
    public void setData(JSONObject j) {
        try {
            barcode = j.has("BarCode")?j.getString("BarCode"):barcode;
            unitId = j.has("UnitId")?j.getString("UnitId"):unitId;
            unitName = j.has("UnitName")?j.getString("UnitName"):unitName;
            unitRatio = j.has("UnitRatio")?j.getDouble("UnitRatio"):unitRatio;
            // True only when the value read equals 1; any other number, including the 0 default,
            // gives false.
            decimal = j.has("IsDecimal")?BusiUtil.getValue(j, "IsDecimal", 0) == 1 : decimal;
            // Prices are stored with at most four fraction digits, no grouping and no trailing
            // zeros, e.g. 12.5 becomes "12.5" and 10.0 becomes "10".
            DecimalFormat df = new DecimalFormat("##########.####");


            pfPrice = j.has("PFPrice")?df.format(BusiUtil.getValue(j, "PFPrice", 0d)  ) : pfPrice ;
            // Wholesale prices 1 to 3 come from the ClientPFPrice keys, not from PFPrice1 to
            // PFPrice3.
            pfPrice1 = j.has("ClientPFPrice1")?df.format(BusiUtil.getValue(j, "ClientPFPrice1", 0d)  ) : pfPrice1 ;
            pfPrice2 = j.has("ClientPFPrice2")?df.format(BusiUtil.getValue(j, "ClientPFPrice2", 0d)  ) : pfPrice2 ;
            pfPrice3 = j.has("ClientPFPrice3")?df.format(BusiUtil.getValue(j, "ClientPFPrice3", 0d)  ) : pfPrice3 ;

            salePrice =j.has("SalePrice")? df.format(BusiUtil.getValue(j, "SalePrice", 0d)  ) : salePrice ;
            lowerPrice =j.has("LowerPrice")? df.format(BusiUtil.getValue(j, "LowerPrice", 0d)  ) : lowerPrice ;
            buyPrice = j.has("BuyPrice")?df.format(BusiUtil.getValue(j, "BuyPrice", 0d) ) : buyPrice ;


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the unit name decides emptiness; a unit with prices or a barcode but no name still
     * counts as empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(unitName);
    }

    public static long getSerialVersionUID(){
        return   2897310348432018796L;
    }

    /**
     * Checks the raw strings, so any non-empty value, including "0", counts as an entered price.
     * Barcode, ratio and name are not considered.
     */
    public boolean hasInputPrice() {
        if(StringUtil.isStringNotEmpty(pfPrice) || StringUtil.isStringNotEmpty(pfPrice1)
                || StringUtil.isStringNotEmpty(pfPrice2) || StringUtil.isStringNotEmpty(pfPrice3)
                || StringUtil.isStringNotEmpty(salePrice) || StringUtil.isStringNotEmpty(lowerPrice)
                || StringUtil.isStringNotEmpty(buyPrice))
            return true;

        return false;
    }
}
