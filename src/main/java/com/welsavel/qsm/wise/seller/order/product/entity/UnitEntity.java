/*
 * Holds one measurement unit of a product: its name, id, conversion ratio, decimal-quantity flag,
 * barcode and seven price strings. setData fills the fields from a server JSON object and turns
 * each price it finds into a plain decimal string. toJSONObject writes the raw fields back out, so
 * a unit can make a round trip through both methods. Price getters format values for display using
 * the app-wide money digit count, while the fields and the JSON output keep the unformatted
 * strings.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import android.text.TextUtils;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计量单位
 */

public class UnitEntity implements Serializable {

    private static final long serialVersionUID = 2897310348432018796L;
    /**
     * 批发价1
     */
    private String pfPrice1 = "";
    /**
     * 批发价2
     */
    private String pfPrice2 = "";
    /**
     * 批发价3
     */
    private String pfPrice3 = "";
    /**
     * 零售价
     */
    private String lsPrice = "";
    /**
     * 最低价
     */
    private String zdPrice = "";
    /**
     * 批发价
     */
    private String pfPrice = "";
    /**
     * 仓库价
     */
    private String ckPrice = "";
    /**
     * 单位名称
     */
    private String unitName = "";
    /**
     * 单位id
     */
    private String unitId = "";
    /**
     * 是否浮点
     */
    private boolean decimalFlag = false;
    /**
     * 条码
     */
    private String barcode = "";
    /**
     * 单位数量
     */
    private double unitRatio = 1;

    public UnitEntity() {
        pfPrice = "";
        pfPrice1 = "";
        pfPrice2 = "";
        pfPrice3 = "";
        lsPrice = "";
        zdPrice = "";
        ckPrice = "";
    }

    /**
     * A unit counts as empty only when its name is empty; id, ratio and prices are not checked, so
     * a unit with prices but no name is still empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(unitName);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isDecimal() {
        return decimalFlag;
    }

    public void setDecimal(boolean decimalFlag) {
        this.decimalFlag = decimalFlag;
    }

    public String getBarcode() {
        // The placeholder text "未填写" is replaced by an empty string and written back into the
        // field, so once this getter has run, toJSONObject (which reads the field directly) sends
        // "" instead of the placeholder.
        if (barcode.equals("未填写")) {
            barcode = "";
        }
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getUnitRatio() {
        return unitRatio;
    }

    public void setUnitRatio(double unitRatio) {
        this.unitRatio = unitRatio;
    }

    /**
     * An empty raw price gives "" without formatting. Otherwise the stored string goes through
     * StringUtil.parseMoneyEdit with BaseActivity.MoneyDecimalDigits, which is read at call time,
     * so a change to that static value affects later calls. The other price getters follow the
     * same pattern.
     */
    public String getPFPrice() {
        if (StringUtil.isStringEmpty(pfPrice)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(pfPrice, digits);
        }
    }

    public void setPFPrice(String price) {
        pfPrice = price;
    }


    public String getPFPrice1() {
        if (StringUtil.isStringEmpty(pfPrice1)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(pfPrice1, digits);
        }
    }

    public void setPFPrice1(String price) {
        pfPrice1 = price;
    }

    public String getPFPrice2() {
        if (StringUtil.isStringEmpty(pfPrice2)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(pfPrice2, digits);
        }
    }

    public void setPFPrice2(String price) {
        pfPrice2 = price;
    }

    public String getPFPrice3() {
        if (StringUtil.isStringEmpty(pfPrice3)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(pfPrice3, digits);
        }
    }

    public void setPFPrice3(String price) {
        pfPrice3 = price;
    }

    public String getLSPrice() {
        if (StringUtil.isStringEmpty(lsPrice)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(lsPrice, digits);
        }

    }

    public void setLSPrice(String price) {
        lsPrice = price;
    }


    public String getZDPrice() {
        if (StringUtil.isStringEmpty(zdPrice)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(zdPrice, digits);
        }

    }

    public void setZDPrice(String price) {
        zdPrice = price;
    }


    public String getCKPrice() {
        if (StringUtil.isStringEmpty(ckPrice)) {
            return "";
        } else {
            int digits = BaseActivity.MoneyDecimalDigits;
            return StringUtil.parseMoneyEdit(ckPrice, digits);
        }

    }

    public void setCKPrice(String price) {
        ckPrice = price;
    }


    /**
     * isMainUnit is written as given. IsDecimal is written as the string "1" or "0", which setData
     * reads back through BusiUtil.getValue and compares with 1. Prices are the raw field strings,
     * not the getter output.
     */
    public JSONObject toJSONObject(int isMainUnit) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("BarCode", barcode);
            obj.put("UnitId", unitId);
            obj.put("UnitName", unitName);
            obj.put("UnitRatio", unitRatio);
            obj.put("IsDecimal", decimalFlag ? "1" : "0");
            obj.put("IsMainUnit", isMainUnit);
            obj.put("PFPrice", pfPrice);
            obj.put("PFPrice1", pfPrice1);
            obj.put("PFPrice2", pfPrice2);
            obj.put("PFPrice3", pfPrice3);

            // The three tier prices are written a second time under the Client-prefixed keys,
            // which are the only tier keys setData reads, so passing this object back to setData
            // restores pfPrice1 to pfPrice3.
            obj.put("ClientPFPrice1", pfPrice1);
            obj.put("ClientPFPrice2", pfPrice2);
            obj.put("ClientPFPrice3", pfPrice3);

            obj.put("SalePrice", lsPrice);
            obj.put("LowerPrice", zdPrice);
            obj.put("BuyPrice", ckPrice);
            // With an empty unitId the UnitValue key is left out entirely rather than sent blank.
            if (StringUtil.isStringNotEmpty(unitId))
                obj.put("UnitValue", unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public void setData(JSONObject obj) {
        try {
            // Each key is read only when present, and an absent key keeps the current value. A
            // JSONException, for example from getDouble on a non-numeric UnitRatio, ends the
            // method there, so all later fields keep their old values.
            barcode = obj.has("BarCode") ? obj.getString("BarCode") : barcode;
            unitId = obj.has("UnitId") ? obj.getString("UnitId") : unitId;
            unitName = obj.has("UnitName") ? obj.getString("UnitName") : unitName;
            unitRatio = obj.has("UnitRatio") ? obj.getDouble("UnitRatio") : unitRatio;
            decimalFlag = obj.has("IsDecimal") ? (BusiUtil.getValue(obj, "IsDecimal", 0) == 1) : decimalFlag;

            // No grouping, at most four fraction digits, trailing zeros dropped: 12.50 becomes
            // "12.5", 3.0 becomes "3", and 1.23456 becomes "1.2346".
            DecimalFormat df = new DecimalFormat("##########.####");
            pfPrice = obj.has("PFPrice") ? df.format(BusiUtil.getValue(obj, "PFPrice", 0.0)) : pfPrice;
            // Tier prices come only from ClientPFPrice1 to ClientPFPrice3; plain PFPrice1 to
            // PFPrice3 keys in the input are ignored.
            pfPrice1 = obj.has("ClientPFPrice1") ? df.format(BusiUtil.getValue(obj, "ClientPFPrice1", 0.0)) : pfPrice1;
            pfPrice2 = obj.has("ClientPFPrice2") ? df.format(BusiUtil.getValue(obj, "ClientPFPrice2", 0.0)) : pfPrice2;
            pfPrice3 = obj.has("ClientPFPrice3") ? df.format(BusiUtil.getValue(obj, "ClientPFPrice3", 0.0)) : pfPrice3;

            lsPrice = obj.has("SalePrice") ? df.format(BusiUtil.getValue(obj, "SalePrice", 0.0)) : lsPrice;
            zdPrice = obj.has("LowerPrice") ? df.format(BusiUtil.getValue(obj, "LowerPrice", 0.0)) : zdPrice;
            ckPrice = obj.has("BuyPrice") ? df.format(BusiUtil.getValue(obj, "BuyPrice", 0.0)) : ckPrice;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the raw fields, not the formatted getters, and is true as soon as any one of the
     * seven prices is non-empty.
     */
    public boolean hasInputPrice() {
        return (StringUtil.isStringNotEmpty(pfPrice)
                || StringUtil.isStringNotEmpty(pfPrice1)
                || StringUtil.isStringNotEmpty(pfPrice2)
                || StringUtil.isStringNotEmpty(pfPrice3)
                || StringUtil.isStringNotEmpty(lsPrice)
                || StringUtil.isStringNotEmpty(zdPrice)
                || StringUtil.isStringNotEmpty(ckPrice));
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
