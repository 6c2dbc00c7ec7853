/*
 * Decides which optional bill fields reach the printer by filling the output object printData3
 * from the values in printData2, under the on/off switches in the template printData.
 * buildPrintParams first branches on billType ("9", "13", "1" or "14"). With a non-empty template,
 * most fields are copied when their switch is "1" or the paper width is 800, 880 or 881, and
 * removed otherwise; with no template, every listed field present in printData2 is copied. It then
 * reads the switches for product rows, bar codes and batch numbers, writes PrintProductForm and
 * PrintBarCode into printData3, and sets canPrint, printBarCodeEnabled and printBatchNoEnabled.
 * printData3 and the other inputs must be set before the call.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.TextView;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared state: buildPrintParams reads the template, source and balance
 * objects, and writes only printData3, extraField12, extraField13 and the three boolean flags.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener , YPCallback {

    /**
     * Every template branch except bill type "13" tests this width; the values 800, 880 and 881
     * override the switches so the field is kept. It starts at 58, which matches none of them, so
     * the switches decide unless the width is changed first.
     */
    int  paperWidth = 58;
    /**
     * Template of "Field1" to "Field14" switch values; null or empty selects the branch that
     * copies every available field. The meaning of a FieldN differs by bill type, e.g. Field3
     * gates TaxAmt for "9" but PayType for "13".
     */
    JSONObject printData = null;
    /**
     * Source of the copied values, only read here; it starts as an empty object, so the has()
     * checks work before it is filled and simply copy nothing.
     */
    JSONObject printData2 = new JSONObject();
    /**
     * Balance record that may be read for IsMultiWarehouse, SaleOrderNo and HasWOAmt in bill types
     * "1", "13" and "14" when a template is present, so it must be non-null on those paths.
     */
    private JSONObject balanceData = null;
    /**
     * When false, bill type "9" always, and "1" or "14" without the ShowTax intent extra, leave
     * TaxAmt in printData3 untouched: it is neither copied nor removed.
     */
    private boolean isOpenTax = false;
    /**
     * Output object the print code receives; it starts null, so it must be assigned before
     * buildPrintParams runs. Keys are both added and removed, so keys already present survive
     * wherever a branch has no else.
     */
    private  JSONObject printData3 =null;
    /**
     * Set from template Field12 on every template pass; in bill types "1" and "14" it gates
     * RedPacket. extraField13 is assigned alongside it, but no branch here reads it.
     */
    String extraField12;
    String extraField13;
    /**
     * Selects one of the four branches; any other value writes no optional fields and leaves the
     * product switch empty, which makes PrintProductForm true.
     */
    private  String billType = "1";
    /**
     * Mirrors the PrintProductForm value written at the end of buildPrintParams.
     */
    private boolean canPrint = true;
    /**
     * Mirrors PrintBarCode; true only when the bar code switch is exactly "1".
     */
    private boolean printBarCodeEnabled = false;
    /**
     * Set from the batch switch (Field13, or Field14 for product type 51), but never written into
     * printData3.
     */
    private boolean printBatchNoEnabled =false;

    // Copies the chosen fields of printData2 into printData3 according to the template switches in printData
    private  void buildPrintParams()
            throws JSONException {
        // Read once for the "1" and "14" branches; the label section below calls
        // BusiUtil.getProductType() again rather than reusing this value.
        int productType = BusiUtil.getProductType();
        // A template counts only if it is non-null and has at least one key; an empty object falls
        // through to the copy-everything branch.
        if (printData != null && printData.length() > 0) {
            String Field1 = BusiUtil.getValue(printData,"Field1");
            String Field2 = BusiUtil.getValue(printData,"Field2");
            String Field3 = BusiUtil.getValue(printData,"Field3");
            String Field4 = BusiUtil.getValue(printData,"Field4");
            String Field5 = BusiUtil.getValue(printData,"Field5");
            String Field6 = BusiUtil.getValue(printData,"Field6");
            String Field7 = BusiUtil.getValue(printData,"Field7");
            String Field8 = BusiUtil.getValue(printData,"Field8");
            String Field9 = BusiUtil.getValue(printData,"Field9");
            // Field10 is read and discarded in this phase; it is read again as the bar code switch
            // for bill types "1" and "14" further down.
            BusiUtil.getValue(printData,"Field10");
            String Field11 = BusiUtil.getValue(printData,"Field11");
            extraField12 = BusiUtil.getValue(printData,"Field12");
            extraField13 = BusiUtil.getValue(printData,"Field13");
            // Template branch for bill type "9": Field1 to Field7 and Field9 act as switches,
            // while Field8 is only read later as a label switch.
            if ("9".equals(billType)) {
                // This pattern repeats throughout: keep when the switch is "1" or the width is
                // 800, 880 or 881, else remove. Example: paperWidth 58 with Field1 "0" removes
                // SaleType, while paperWidth 880 with Field1 "0" still copies it.
                if (("1".equals(Field1)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    // Like its neighbours, this copy writes SaleType only when printData2 holds
                    // it.
                    if (printData2.has("SaleType"))
                    printData3.put("SaleType", printData2.getString("SaleType"));
                } else {
                    // org.json's remove simply returns null for an absent key, so the else
                    // branches need no has() check.
                    printData3.remove("SaleType");
                }
                if (("1".equals(Field2)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("DiscountRate")){
                        printData3.put("DiscountRate", printData2.getString("DiscountRate"));}
                } else {
                    printData3.remove("DiscountRate");
                }
                // The tax switch applies only when isOpenTax is true; otherwise an earlier TaxAmt
                // in printData3 stays as it was.
                if (isOpenTax){
                    if (("1".equals(Field3)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                        if (printData2.has("TaxAmt")){
                            printData3.put("TaxAmt", printData2.getString("TaxAmt"));}
                    } else {
                        printData3.remove("TaxAmt");
                    }}
                if (("1".equals(Field4)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("OtherFee")){
                    printData3.put("OtherFee", printData2.getString("OtherFee"));}
                }else {
                    printData3.remove("OtherFee");
                }
                // AccountName and AccountList travel together: both are copied under Field5 (each
                // only if present) and both are removed otherwise; AccountList keeps its JSONArray
                // form.
                if (("1".equals(Field5)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("AccountName"))
                    printData3.put("AccountName", printData2.getString("AccountName"));
                    if (printData2.has("AccountList")){
                        printData3.put("AccountList", printData2.getJSONArray("AccountList"));
                    }
                } else {
                    printData3.remove("AccountName");
                    printData3.remove("AccountList");
                }
                if (("1".equals(Field6)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("Remark"))
                    printData3.put("Remark", printData2.getString("Remark"));
                } else {
                    printData3.remove("Remark");
                }
                if (("1".equals(Field7)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    // BranchName is copied only for product type 2 with the sys-branch login flag,
                    // and without a has() check, so a missing key makes getString throw
                    // JSONException out of the method. Other product types leave BranchName in
                    // printData3 as it was, even with the switch on.
                    if (BusiUtil.getProductType() == 2&&UserLoginInfo.getInstances().getIsSysBranch()) {
                        printData3.put("BranchName", printData2.getString("BranchName"));
                    }
                } else {
                    printData3.remove("BranchName");
                }
                // No else here: with Field9 off and a width outside 800, 880 and 881, the four
                // Send keys are neither copied nor removed.
                if (("1".equals(Field9)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("SendDate"))
                    printData3.put("SendDate", printData2.getString("SendDate"));
                    if (printData2.has("SendLink"))
                    printData3.put("SendLink", printData2.getString("SendLink"));
                    if (printData2.has("SendTel"))
                    printData3.put("SendTel", printData2.getString("SendTel"));
                    if (printData2.has("SendAddress"))
                    printData3.put("SendAddress", printData2.getString("SendAddress"));

                }
                // FractionAmt ignores the template and the width: it is copied when printData2 has
                // it and removed otherwise.
                if (printData2.has("FractionAmt"))
                    printData3.put("FractionAmt", printData2.getString("FractionAmt"));
                else printData3.remove("FractionAmt");
            } else if ("13".equals(billType)) {
                // Bill type "13" consults only the switches, never paperWidth, so the widths 800,
                // 880 and 881 do not force its fields on.
                if ("1".equals(Field1)) {
                    // When Field1 is "1", OtherFee is copied only if printData2 holds it.
                    if (printData2.has("OtherFee"))
                        printData3.put("OtherFee", printData2.getString("OtherFee"));
                } else {
                    printData3.remove("OtherFee");
                }
                if ("1".equals(Field3)) {
                    if (printData2.has("PayType"))
                        printData3.put("PayType", printData2.getString("PayType"));
                } else {
                    printData3.remove("PayType");
                }
                // Short-circuit order matters here: balanceData's IsMultiWarehouse is read only
                // when Field4 is "1" and the login has no multi-warehouse, and getString then
                // throws JSONException if the key is absent. Any false condition removes
                // WarehouseName.
                if ("1".equals(Field4) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !balanceData.getString("IsMultiWarehouse").equals("1")) {
                    if (printData2.has("WarehouseName"))
                    printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                } else {
                    printData3.remove("WarehouseName");
                }
                    if ("1".equals(Field2)) {
                    if (printData2.has("Remark"))
                        printData3.put("Remark", printData2.getString("Remark"));
                } else {
                    printData3.remove("Remark");
                }
                // DiscountRate, AccountName and AccountList are always stripped for bill type "13"
                // when a template exists.
                printData3.remove("DiscountRate");
                // Field7 has no else, so shipping and logistics keys already in printData3 remain
                // when it is off.
                if ("1".equals(Field7)) {
                    if (printData2.has("SendDate"))
                        printData3.put("SendDate", printData2.getString("SendDate"));
                    if (printData2.has("SendLink"))
                        printData3.put("SendLink", printData2.getString("SendLink"));
                    if (printData2.has("SendTel"))
                        printData3.put("SendTel", printData2.getString("SendTel"));
                    if (printData2.has("SendAddress"))
                        printData3.put("SendAddress", printData2.getString("SendAddress"));
                    if (printData2.has("LogisticsCode"))
                        printData3.put("LogisticsCode", printData2.getString("LogisticsCode"));
                    if (printData2.has("LogisticsCompany"))
                        printData3.put("LogisticsCompany", printData2.getString("LogisticsCompany"));
                }
                if ("1".equals(Field8)) {
                    if (printData2.has("RedPacket"))
                        printData3.put("RedPacket", printData2.getString("RedPacket"));
                } else {
                    printData3.remove("RedPacket");
                }
                printData3.remove("AccountName");
                printData3.remove("AccountList");

            }else if ("1".equals(billType)) {
                // Bill type "1" maps Field1 to SaleType, Field2 to WarehouseName, Field3 to
                // DiscountRate, Field4 to TaxAmt, Field5 to OtherFee, Field6 to the accounts,
                // Field7 to Remark, Field8 to AllDebt, Field11 to shipping, and extraField12 to
                // RedPacket.
                if (("1".equals(Field1)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("SaleType"))
                    printData3.put("SaleType", printData2.getString("SaleType"));
                } else {
                    printData3.remove("SaleType");
                }
                if (("1".equals(Field2)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    // Even with the switch on, WarehouseName is removed for product type 3, or
                    // when multi-warehouse is active in the login or in balanceData.
                    if (productType != 3
                            && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !balanceData.getString("IsMultiWarehouse").equals("1")) {
                        if (printData2.has("WarehouseName"))
                        printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                    else printData3.remove("WarehouseName");
                } else {
                    printData3.remove("WarehouseName");
                }
                if (("1".equals(Field3)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("DiscountRate")){
                        // DiscountRate is reformatted here by parseMoneyEdit to
                        // MoneyDecimalDigits, while bill type "9" and the no-template branch copy
                        // the raw string.
                        printData3.put("DiscountRate", StringUtil.parseMoneyEdit(printData2.getString("DiscountRate"), BaseActivity.MoneyDecimalDigits));}
                } else {
                    printData3.remove("DiscountRate");
                }
                // The ShowTax intent extra enables tax output even when isOpenTax is false; only
                // its presence is checked, not its value.
                if (isOpenTax||getIntent().hasExtra("ShowTax")){
                if (("1".equals(Field4)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("TaxAmt"))
                    printData3.put("TaxAmt", printData2.getString("TaxAmt"));
                } else {
                    printData3.remove("TaxAmt");
                }}
                if (("1".equals(Field5)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("OtherFee")){
                    printData3.put("OtherFee", printData2.getString("OtherFee"));}
                } else {
                    printData3.remove("OtherFee");
                }
                if (("1".equals(Field6)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("AccountName"))
                    printData3.put("AccountName", printData2.getString("AccountName"));
                    if (printData2.has("AccountList"))
                    printData3.put("AccountList", printData2.getJSONArray("AccountList"));
                } else {
                    printData3.remove("AccountName");
                    printData3.remove("AccountList");
                }
                if (("1".equals(Field7)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("Remark"))
                    printData3.put("Remark", printData2.getString("Remark"));
                } else {
                    printData3.remove("Remark");
                }
                // The presence of RedPacket is part of the condition, so a switched-on RedPacket
                // that is missing from printData2 is removed rather than left as it was.
                if ((("1".equals(extraField12)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) && printData2.has("RedPacket")) {
                        printData3.put("RedPacket", printData2.getString("RedPacket"));
                } else {
                    printData3.remove("RedPacket");
                }
                if (("1".equals(Field8)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("AllDebt"))
                      printData3.put("AllDebt", printData2.getString("AllDebt"));
                } else {
                    printData3.remove("AllDebt");
                }
                if (("1".equals(Field11)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("SendDate"))
                    printData3.put("SendDate", printData2.getString("SendDate"));

                    if (printData2.has("SendLink"))
                    printData3.put("SendLink", printData2.getString("SendLink"));

                    if (printData2.has("SendTel"))
                    printData3.put("SendTel", printData2.getString("SendTel"));

                    if (printData2.has("SendAddress"))
                    printData3.put("SendAddress", printData2.getString("SendAddress"));

                    if (printData2.has("LogisticsCode"))
                    printData3.put("LogisticsCode", printData2.getString("LogisticsCode"));

                    if (printData2.has("LogisticsCompany"))
                    printData3.put("LogisticsCompany", printData2.getString("LogisticsCompany"));

                }
                if (printData2.has("FractionAmt"))
                    printData3.put("FractionAmt", printData2.getString("FractionAmt"));
                else printData3.remove("FractionAmt");
//打印添加两个字段
                if (balanceData.has("SaleOrderNo"))
                    printData3.put("SaleOrderNo", balanceData.getString("SaleOrderNo"));

                // HxAmt is added only when HasWOAmt is non-empty, formatted to the login's price
                // decimal digits. Neither it nor SaleOrderNo is ever removed, so both persist
                // across repeated calls.
                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(balanceData,"HasWOAmt")))
                    printData3.put("HxAmt", StringUtil.parseMoneyEdit(balanceData.getString("HasWOAmt"), UserLoginInfo.getInstances().getPriceDecimalDigits()));
            } else if ("14".equals(billType)) {
                // Bill type "14" repeats the "1" logic, with two differences: WarehouseName has no
                // multi-warehouse check and is not removed when switched off.
                if (("1".equals(Field1)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("SaleType"))
                    printData3.put("SaleType", printData2.getString("SaleType"));
                } else {
                    printData3.remove("SaleType");
                }
                if (("1".equals(Field2)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (productType != 3) {
                        if (printData2.has("WarehouseName"))
                        printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                }
                if (("1".equals(Field3)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("DiscountRate"))
                        printData3.put("DiscountRate", StringUtil.parseMoneyEdit(printData2.getString("DiscountRate"), BaseActivity.MoneyDecimalDigits));
                } else {
                    printData3.remove("DiscountRate");
                }
                // As in bill type "1", either isOpenTax or the ShowTax extra opens the tax switch;
                // when both are absent, TaxAmt is left untouched.
                if (isOpenTax||getIntent().hasExtra("ShowTax")){
                if (("1".equals(Field4)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("TaxAmt"))
                    printData3.put("TaxAmt", printData2.getString("TaxAmt"));
                } else {
                    printData3.remove("TaxAmt");
                }}
                if (("1".equals(Field5)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("OtherFee"))
                        printData3.put("OtherFee", printData2.getString("OtherFee"));
                } else {
                    printData3.remove("OtherFee");
                }
                if (("1".equals(Field6)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("AccountName"))
                    printData3.put("AccountName", printData2.getString("AccountName"));
                    if (printData2.has("AccountList"))
                    printData3.put("AccountList", printData2.getJSONArray("AccountList"));
                } else {
                    printData3.remove("AccountName");
                    printData3.remove("AccountList");
                }
                if (("1".equals(Field7)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("Remark"))
                        printData3.put("Remark", printData2.getString("Remark"));
                } else {
                    printData3.remove("Remark");
                }

                // Same rule as bill type "1": extraField12 (or a forcing width) plus a RedPacket
                // in printData2 copies it, and anything else removes it.
                if ((("1".equals(extraField12)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) && printData2.has("RedPacket")) {
                        printData3.put("RedPacket", printData2.getString("RedPacket"));
                } else {
                    printData3.remove("RedPacket");
                }
                if (("1".equals(Field8)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("AllDebt"))
                        printData3.put("AllDebt", printData2.getString("AllDebt"));
                } else {
                    printData3.remove("AllDebt");
                }
                if (("1".equals(Field11)) || paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                    if (printData2.has("SendDate"))
                    printData3.put("SendDate", printData2.getString("SendDate"));
                    if (printData2.has("SendLink"))
                    printData3.put("SendLink", printData2.getString("SendLink"));
                    if (printData2.has("SendTel"))
                    printData3.put("SendTel", printData2.getString("SendTel"));
                    if (printData2.has("SendAddress"))
                    printData3.put("SendAddress", printData2.getString("SendAddress"));
                    if (printData2.has("LogisticsCode"))
                    printData3.put("LogisticsCode", printData2.getString("LogisticsCode"));
                    if (printData2.has("LogisticsCompany"))
                    printData3.put("LogisticsCompany", printData2.getString("LogisticsCompany"));
                }
                if (printData2.has("FractionAmt"))
                    printData3.put("FractionAmt", printData2.getString("FractionAmt"));
                else printData3.remove("FractionAmt");
                //打印添加两个字段
                if (balanceData.has("SaleOrderNo"))
                    printData3.put("SaleOrderNo", balanceData.getString("SaleOrderNo"));

                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(balanceData,"HasWOAmt")))
                    printData3.put("HxAmt", StringUtil.parseMoneyEdit(balanceData.getString("HasWOAmt"), UserLoginInfo.getInstances().getPriceDecimalDigits()));

            }
        }else {
            // With no template, every listed key present in printData2 is copied and nothing is
            // removed, so keys left by an earlier template pass stay in printData3.
            if ("9".equals(billType)) {
                if (printData2.has("SaleType"))
                printData3.put("SaleType", printData2.getString("SaleType"));
                if (printData2.has("DiscountRate"))
                printData3.put("DiscountRate", printData2.getString("DiscountRate"));
                if (isOpenTax) {
                    if (printData2.has("TaxAmt"))
                    printData3.put("TaxAmt", printData2.getString("TaxAmt"));
                }
                if (printData2.has("OtherFee"))
                printData3.put("OtherFee", printData2.getString("OtherFee"));
                if (printData2.has("Remark"))
                printData3.put("Remark", printData2.getString("Remark"));
                if (printData2.has("BranchName"))
                printData3.put("BranchName", printData2.getString("BranchName"));
            } else if ("13".equals(billType)) {
                // Here WarehouseName must also be non-empty to be copied, unlike every other key
                // in this branch.
                if (printData2.has("WarehouseName") && StringUtil.isStringNotEmpty(printData2.getString("WarehouseName")))
                    printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                if (printData2.has("OtherFee")) {
                    printData3.put("OtherFee", printData2.getString("OtherFee"));
                }
                if (printData2.has("PayType")) {
                    printData3.put("PayType", printData2.getString("PayType"));
                }
                if (printData2.has("RedPacket")) {
                    printData3.put("RedPacket", printData2.getString("RedPacket"));
                }
                if (printData2.has("Remark")) {
                    printData3.put("Remark", printData2.getString("Remark"));
                }
            } else if ("1".equals(billType)) {
                if (printData2.has("SaleType"))
                printData3.put("SaleType", printData2.getString("SaleType"));
                // Product type 3 suppresses WarehouseName in bill types "1" and "14" even without
                // a template.
                if (printData2.has("WarehouseName")){
                    if (productType != 3)
                        printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                if (printData2.has("DiscountRate"))
                printData3.put("DiscountRate", printData2.getString("DiscountRate"));
                if (isOpenTax||getIntent().hasExtra("ShowTax")) {
                    if (printData2.has("TaxAmt"))
                    printData3.put("TaxAmt", printData2.getString("TaxAmt"));
                }
                if (printData2.has("OtherFee"))
                printData3.put("OtherFee", printData2.getString("OtherFee"));
                if (printData2.has("AccountName"))
                printData3.put("AccountName", printData2.getString("AccountName"));
                if (printData2.has("AccountList"))
                printData3.put("AccountList", printData2.getJSONArray("AccountList"));
                if (printData2.has("Remark"))
                printData3.put("Remark", printData2.getString("Remark"));
                if (printData2.has("AllDebt"))
                printData3.put("AllDebt", printData2.getString("AllDebt"));
                if (printData2.has("RedPacket"))
                printData3.put("RedPacket", printData2.getString("RedPacket"));
            } else if ("14".equals(billType)) {
                if (printData2.has("SaleType"))
                printData3.put("SaleType", printData2.getString("SaleType"));
                if (printData2.has("WarehouseName")){
                    if (productType != 3)
                        printData3.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                if (printData2.has("DiscountRate"))
                printData3.put("DiscountRate", printData2.getString("DiscountRate"));
                if (isOpenTax||getIntent().hasExtra("ShowTax")) {
                    if (printData2.has("TaxAmt"))
                    printData3.put("TaxAmt", printData2.getString("TaxAmt"));
                }
                if (printData2.has("OtherFee"))
                printData3.put("OtherFee", printData2.getString("OtherFee"));
                if (printData2.has("AccountName"))
                printData3.put("AccountName", printData2.getString("AccountName"));
                if (printData2.has("AccountList"))
                printData3.put("AccountList", printData2.getJSONArray("AccountList"));
                if (printData2.has("Remark"))
                printData3.put("Remark", printData2.getString("Remark"));
                if (printData2.has("AllDebt"))
                printData3.put("AllDebt", printData2.getString("AllDebt"));

                if (printData2.has("RedPacket"))
                printData3.put("RedPacket", printData2.getString("RedPacket"));
            }
        }
        // Second phase: value, BarCode and BatchNo hold the template switches for product rows,
        // bar code and batch number, whose FieldN position depends on bill and product type.
        String value = "";
        String BarCode = "";
        String BatchNo = "";
        TextView productLabelTV =null;
        // Example: for bill type "1" with product type 51, value comes from Field9, BarCode from
        // Field10 and BatchNo from Field14. With product type 3, only value is read (Field7), and
        // BarCode and BatchNo stay "".
        if ("1".equals(billType)) {
            if (BusiUtil.getProductType()==3) {
                value =BusiUtil.getValue(printData,"Field7");
            } else {
                value = BusiUtil.getValue(printData,"Field9");
                BarCode = BusiUtil.getValue(printData,"Field10");
                if (BusiUtil.getProductType() ==51)
                   BatchNo = BusiUtil.getValue(printData,"Field14");
                else    BatchNo = BusiUtil.getValue(printData,"Field13");
            }
            // findViewById returns null when the layout lacks product_label, and the null checks
            // below tolerate that.
            productLabelTV = (TextView) findViewById(R.id.product_label);
        }
        // This is a plain if, not an else if: for bill type "1" the chain below is also evaluated,
        // but none of its tests match, so the values set above stay.
        if ("14".equals(billType)) {
            if (BusiUtil.getProductType()==3) {
                value = BusiUtil.getValue(printData,"Field7");
            } else {
                value = BusiUtil.getValue(printData,"Field9");
                BarCode = BusiUtil.getValue(printData,"Field10");
                if (BusiUtil.getProductType() ==51)
                    BatchNo = BusiUtil.getValue(printData,"Field14");
                else    BatchNo = BusiUtil.getValue(printData,"Field13");
            }
            productLabelTV = (TextView) findViewById(R.id.product_label);
        }
         else if ("13".equals(billType)) {
            // Bill types "13" and "9" read no batch switch, so printBatchNoEnabled always ends
            // false for them.
            value = BusiUtil.getValue(printData,"Field5");
            BarCode = BusiUtil.getValue(printData,"Field6");
            productLabelTV = (TextView) findViewById(R.id.product_label);
        } else if ("9".equals(billType)) {
            // Product type 2 shifts the bill type "9" switches by one: Field8 and Field9 instead
            // of Field7 and Field8.
            if (BusiUtil.getProductType() ==2) {
                value = BusiUtil.getValue(printData,"Field8");
                BarCode = BusiUtil.getValue(printData,"Field9");
            } else {
                value =BusiUtil.getValue(printData,"Field7");
                BarCode = BusiUtil.getValue(printData,"Field8");
            }
            productLabelTV = (TextView) findViewById(R.id.product_label);
        }


        // An empty switch counts as on: a missing or empty value, or "1", prints product rows,
        // while any other value such as "0" turns them off. The label text is set the same way in
        // both branches.
        if (StringUtil.isStringEmpty(value)|| "1".equals(value)) {
            if(productLabelTV != null) {
                productLabelTV.setText(PrintUtil.getPrintKey("商品", paperWidth+"",billType+""));
            }
            try {
                printData3.put("PrintProductForm", true);
                canPrint = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if(productLabelTV != null) {
                productLabelTV.setText(PrintUtil.getPrintKey("商品", paperWidth+"",billType+""));
            }
            try {
                printData3.put("PrintProductForm", false);
                canPrint = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the product rows, the bar code is on only for exactly "1"; an empty or missing
        // switch gives false.
        if ("1".equals(BarCode)) {
            try {
                printData3.put("PrintBarCode", true);
                printBarCodeEnabled = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                printData3.put("PrintBarCode", false);
                printBarCodeEnabled=false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Only the flag changes; nothing about batch numbers is put into printData3 here.
        if ("1".equals(BatchNo)) {
            printBatchNoEnabled=true;
        } else {
            printBatchNoEnabled=false;
        }
    }
}
