/*
 * Decides which optional rows a print preview shows and builds the matching print payload from
 * them. refreshPrintFields first chooses a branch by printType. Each branch reads switches from
 * busiData, shows or hides preview views, and copies the matching values from printData2 into
 * printData. When busiData is null or has no keys, a default layout instead shows every row the
 * type supports. It then picks up to four per-type options from busiData and writes them as
 * boolean flags (product form, bar code, PC, production date) into the JSON and into boolean
 * fields. printData must already be assigned when this runs, and a row only shows a value if
 * printData2 holds it.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the print-preview state: two JSON sources (busiData and printData2), a second
 * data object (busiData2), the outgoing payload printData, and boolean fields that
 * refreshPrintFields keeps in step with the flags it writes into that payload.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from busiData Field12 on each refresh that finds a non-empty busiData. In print types 1
     * and 14 a value of "1" lets a RedPacket value from printData2 show on the preview and go into
     * printData. It does not drive PrintBarCode, which comes from field2 in the final stage.
     */
    String barcodeEnabled;
    /**
     * Holds busiData Field13 as read on the last refresh with a non-empty busiData. It keeps its
     * previous value when busiData is null or empty, because the assignment sits inside that
     * check.
     */
    String barcodeEnabledForType51;
    int paperWidth = 58;
	boolean isIO = false;
    /**
     * Option switches keyed Field1, Field2 and so on, compared against "1". Null or a zero-length
     * object sends refreshPrintFields to the default layout. What each FieldN controls depends on
     * printType. For example, Field1 gates sale_type in type 1, other_fee in types 10 and 13, and
     * the warehouse row in types 3 and 4.
     */
    JSONObject busiData = null;
    /**
     * Source of the values shown on the preview. It starts as an empty JSONObject rather than
     * null, so has() can be called on it before it is replaced. Values move from here into
     * printData only for rows a branch enables.
     */
    JSONObject printData2 = new JSONObject();


    /**
     * Second data object with two roles. Type 9 reads its Deposit entry to decide whether account
     * rows appear. Types 1 and 14 receive the production-date flag here instead of in printData.
     * Both paths dereference it directly, so it has to be assigned before refreshPrintFields
     * reaches them.
     */
    private JSONObject busiData2 = null;

    /**
     * Master switch for the tax row. When it is false, TaxAmt is never copied, and the busiData
     * branches hide rate_amt whatever the matching Field flag says. The default layout only shows
     * rate_amt when this is true.
     */
    private boolean hasTax = false;

    /**
     * Payload passed on for printing. refreshPrintFields only adds, overwrites or removes keys
     * here, so it must be non-null before that call. A key put by an earlier refresh stays unless
     * the branch taken now removes or overwrites it.
     */
    private JSONObject printData = null;
    /**
     * String code selecting the branch in refreshPrintFields: "1" to "10", "12", "13", "14" or
     * "666". The default layout handles all of these except "12" and "13". A code with no branch
     * copies nothing in the first stage, but still has the four print flags written in the final
     * stage.
     */
    private String printType = "1";

    /**
     * Mirror of the PrintProductForm value last written into printData; set false only when field1
     * is non-empty and not "1".
     */
    private boolean isPrintEnabled = true;

    /**
     * Mirror of PrintBarCode, true only when field2 is exactly "1".
     */
    private boolean printBarCode = false;
    /**
     * Mirror of PrintPC; only types 5 and 6 assign field3, so for every other type this ends up
     * false.
     */
    private boolean printPC = false;
    /**
     * Mirror of PrintPCProductionDate. For types 1 and 14 that flag is stored in busiData2 rather
     * than printData, but this boolean is set the same way for all types.
     */
    private boolean printProductionDate = false;

    // Shows or hides the print fields for the current business type and sets the print flags.
    private void refreshPrintFields() throws JSONException {
        // Assigned in the final stage: the product_label view for types that have one, null for
        // 666 and for codes with no mapping. It is only relabelled when product-form printing
        // turns out to be off.
        TextView TVproductLabel;
        // Per-type option values resolved in the final stage. field1 drives PrintProductForm,
        // field2 PrintBarCode, field3 PrintPC and field4 PrintPCProductionDate. Any that a type
        // does not assign keep this initial empty string.
        String field1 = "";
        String field2 = "";
        String field3 = "";
        String field4 = "";
        // Read once for the warehouse and product-type checks in the first stage; the final stage
        // calls BusiUtil.getProductType() again. Product type 3 suppresses the warehouse row or
        // its value in several types. In the final stage it also reduces types 1, 14 and 2 to a
        // single field1 lookup.
        int productType = BusiUtil.getProductType();

        // A zero-length busiData is treated like null, so both send control to the default layout
        // further down instead of reading switches.
        if (busiData != null && busiData.length()>0) {
            // The locals hold busiData Field1 to Field11 in order. Their names fit the row they
            // control only in some types, because each branch reuses them by position. In type 13,
            // for instance, saleType (Field1) gates other_fee and wareHouseName (Field2) gates
            // remark.
            String saleType = BusiUtil.getValue(busiData, "Field1");
            String wareHouseName = BusiUtil.getValue(busiData, "Field2");
            String discountRate = BusiUtil.getValue(busiData, "Field3");
            String taxAmt = BusiUtil.getValue(busiData, "Field4");
            String otherFee = BusiUtil.getValue(busiData, "Field5");
            String account = BusiUtil.getValue(busiData, "Field6");
            String remark = BusiUtil.getValue(busiData, "Field7");
            String relatedNo = BusiUtil.getValue(busiData, "Field8");
            String allDebt = BusiUtil.getValue(busiData, "Field9");
            BusiUtil.getValue(busiData, "Field10");
            String SendInfo = BusiUtil.getValue(busiData, "Field11");
            // Field12 and Field13 go into fields, not locals, so they outlive this call; the other
            // switches are discarded when the method returns.
            barcodeEnabled = BusiUtil.getValue(busiData, "Field12");
            barcodeEnabledForType51 = BusiUtil.getValue(busiData, "Field13");
            // Type 9 mapping: Field1 sale_type, Field2 discount_rate, Field3 rate_amt (only with
            // hasTax), Field4 other_fee, Field5 account rows, Field6 remark, Field7 branch_name,
            // Field9 send rows. Field8 is not consulted in this branch.
            if ("9".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    // Enabled rows copy their value only when printData2 has the key. A row can
                    // therefore be visible while printData keeps whatever it already held for that
                    // key, including a value from an earlier refresh.
                    if (printData2.has("SaleType")) {
                        printData.put("SaleType", printData2.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    if (printData2.has("DiscountRate")) {
                        printData.put("DiscountRate", printData2.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }
                // Tax needs two conditions: hasTax and the type's own flag (Field3 here). Either
                // one missing hides rate_amt and leaves TaxAmt uncopied.
                if (hasTax) {
                    if ("1".equals(discountRate)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                // other_fee has no else branch here. With Field4 not "1", its visibility and any
                // OtherFee already in printData stay as they were.
                if ("1".equals(taxAmt)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                }
                // FractionAmt is governed by presence in printData2 alone, not by a Field flag. It
                // goes into printData as a number through BusiUtil.getValue with a 0.0 default,
                // not as the raw string.
                if (printData2.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("FractionAmt", BusiUtil.getValue(printData2, "FractionAmt", (double) 0));
                }
                // An absent AccountList and an empty one take the same path: the single-account
                // row and AccountName, not the multi-account block.
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                // With Field5 on, type 9 also requires a non-zero Deposit in busiData2, parsed by
                // StringUtil.strToDouble. Deposit "0" leaves both account views untouched. Deposit
                // "12.5" shows the account row, or with a non-empty AccountList the
                // ll_muti_account block with the list copied.
                if ("1".equals(otherFee)) {
                    if (accountList == null || accountList.length() == 0) {
                        if (StringUtil.strToDouble(BusiUtil.getValue(busiData2, "Deposit")) != 0) {
                            findViewById(R.id.account).setVisibility(View.VISIBLE);
                            if (printData2.has("AccountName")) {
                                printData.put("AccountName", printData2.getString("AccountName"));
                            }
                        }
                    } else {
                        if (StringUtil.strToDouble(BusiUtil.getValue(busiData2, "Deposit")) != 0) {
                            findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                            printData.put("AccountList", accountList);
                        }
                    }
                } else {
                    // With the account option off, a single account is hidden and AccountName
                    // removed from printData. A multi-account list keeps the outer ll_muti_account
                    // visible but hides its ll_muti_account_area and ll_one_account children; the
                    // same pattern recurs in the other types.
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }

                // In type 9 the remark row follows Field6 (the local named account). There is no
                // else, so an off switch leaves remark's visibility untouched.
                if ("1".equals(account)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                }

                // Branch name needs all three conditions: Field7 is "1", the product type is 2,
                // and getIsSysBranch() is true for the logged-in user. BranchName is read with
                // getString without a has() check, so when all three hold, an absent key throws
                // JSONException out of this method. In this type Field7 is also read again in the
                // final stage as field1.
                if("1".equals(remark) && BusiUtil.getProductType() == 2 && UserLoginInfo.getInstances().getIsSysBranch()){
                    findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                    printData.put("BranchName",printData2.getString("BranchName"));
                }else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }

                // Field9 (the local allDebt) shows the four send rows together even if some send
                // values are absent from printData2; each value is copied separately.
                if ("1".equals(allDebt)) {
                    if (printData2.has("SendDate")) {
                        printData.put("SendDate", printData2.getString("SendDate"));
                    }
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    if (printData2.has("SendLink")) {
                        printData.put("SendLink", printData2.getString("SendLink"));
                    }
                    if (printData2.has("SendTel")) {
                        printData.put("SendTel", printData2.getString("SendTel"));
                    }
                    if (printData2.has("SendAddress")) {
                        printData.put("SendAddress", printData2.getString("SendAddress"));
                    }
                }
            } else if ("13".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }

                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(wareHouseName)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    // The cast to TextView is only used to set visibility; the PayType value goes
                    // to printData, not into this view.
                    TextView view = (TextView) findViewById(R.id.pay_way);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("PayType")) {
                        String payType = printData2.getString("PayType");
                        printData.put("PayType", payType);
                    }
                } else {
                    findViewById(R.id.pay_way).setVisibility(View.GONE);
                }
                // The conditions short-circuit left to right. getString("WarehouseName") runs only
                // when Field4 is "1" and multi-warehouse is off. It then has no has() guard, so an
                // absent key throws JSONException out of the method. A present but empty name
                // falls to the else branch and hides the row.
                if ("1".equals(taxAmt) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringNotEmpty(printData2.getString("WarehouseName"))) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    // Removing WarehouseName in the hidden case keeps a value from an earlier
                    // refresh out of the payload. Types 3, 4, 5, 6 and 666 do not remove it when
                    // they hide the row.
                    printData.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(remark)) {
                    if (printData2.has("SendDate")) {
                        printData.put("SendDate", printData2.getString("SendDate"));
                    }
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    if (printData2.has("SendLink")) {
                        printData.put("SendLink", printData2.getString("SendLink"));
                    }
                    if (printData2.has("SendTel")) {
                        printData.put("SendTel", printData2.getString("SendTel"));
                    }
                    if (printData2.has("SendAddress")) {
                        printData.put("SendAddress", printData2.getString("SendAddress"));
                    }
                    // Logistics company and code are copied with get(), so they keep their JSON
                    // type. Each view appears only when its own key exists, independently of the
                    // other.
                    if (printData2.has("LogisticsCompany")) {
                        printData.put("LogisticsCompany", printData2.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }
                    if (printData2.has("LogisticsCode")) {
                        printData.put("LogisticsCode", printData2.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }

                // The red packet needs both Field8 on and the key present. Type 13 stores it as a
                // money string formatted by StringUtil.parseMoneyEdit with the MoneyDecimalDigits
                // setting, while types 1 and 14 copy the raw value.
                if ("1".equals(relatedNo) && printData2.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printData.put("RedPacket", StringUtil.parseMoneyEdit(printData2.getString("RedPacket"), MoneyDecimalDigits));
                } else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("1".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (printData2.has("SaleType")) {
                        printData.put("SaleType", printData2.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                // Warehouse shows only when Field2 is "1", the product type is not 3,
                // multi-warehouse is off for the user, and the Intent extra IsMultiWarehouse is
                // not "1". That extra is dereferenced directly, so the launching Intent is
                // expected to carry it whenever the first three conditions hold.
                if ("1".equals(wareHouseName) && productType != 3 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    printData.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    if (printData2.has("DiscountRate")) {
                        printData.put("DiscountRate", printData2.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }
                if (hasTax) {
                    if ("1".equals(taxAmt)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(otherFee)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                // FractionAmt follows the same presence-only rule as in type 9.
                if (printData2.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("FractionAmt", BusiUtil.getValue(printData2, "FractionAmt", (double) 0));
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                // In type 1 the account rows follow Field6. With a non-empty AccountList,
                // ll_one_account is hidden and the whole list is copied into printData.
                // AccountName is then not copied.
                if ("1".equals(account)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }

                if ("1".equals(remark)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
                // all_debt follows Field8 (the local relatedNo); the AllDebt value is copied only
                // when printData2 has it.
                if ("1".equals(relatedNo)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    if (printData2.has("AllDebt")) {
                        printData.put("AllDebt", printData2.getString("AllDebt"));
                    }
                } else {
                    findViewById(R.id.all_debt).setVisibility(View.GONE);
                }

                // Field11 (the local SendInfo) shows the four send rows. The logistics views
                // appear only for keys that exist, so each can be absent on its own.
                if ("1".equals(SendInfo)) {
                    if (printData2.has("SendDate")) {
                        printData.put("SendDate", printData2.getString("SendDate"));
                    }
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    if (printData2.has("SendLink")) {
                        printData.put("SendLink", printData2.getString("SendLink"));
                    }
                    if (printData2.has("SendTel")) {
                        printData.put("SendTel", printData2.getString("SendTel"));
                    }
                    if (printData2.has("SendAddress")) {
                        printData.put("SendAddress", printData2.getString("SendAddress"));
                    }
                    if (printData2.has("LogisticsCompany")) {
                        printData.put("LogisticsCompany", printData2.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }
                    if (printData2.has("LogisticsCode")) {
                        printData.put("LogisticsCode", printData2.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }
                // The red packet here is gated by the barcodeEnabled field (Field12), not a local,
                // and the raw RedPacket value is copied unformatted.
                if ("1".equals(barcodeEnabled) && printData2.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printData.put("RedPacket", printData2.get("RedPacket"));
                } else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("14".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (printData2.has("SaleType")) {
                        printData.put("SaleType", printData2.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                // Unlike types 1 and 2, warehouse here ignores product type and the
                // multi-warehouse settings: Field2 "1" alone shows it.
                if ("1".equals(wareHouseName)) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    printData.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    if (printData2.has("DiscountRate")) {
                        printData.put("DiscountRate", printData2.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }
                if (hasTax) {
                    if ("1".equals(taxAmt)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(otherFee)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                if (printData2.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("FractionAmt", BusiUtil.getValue(printData2, "FractionAmt", (double) 0));
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                if ("1".equals(account)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {

                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }
                if ("1".equals(remark)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
                if ("1".equals(relatedNo)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    if (printData2.has("AllDebt")) {
                        printData.put("AllDebt", printData2.getString("AllDebt"));
                    }
                } else {
                    findViewById(R.id.all_debt).setVisibility(View.GONE);
                }
                // All three conditions are needed. A missing or empty SendDate keeps all four send
                // rows at their existing visibility even with Field11 on.
                if ("1".equals(SendInfo) && printData2.has("SendDate") && StringUtil.isStringNotEmpty(printData2.getString("SendDate"))) {
                    printData.put("SendDate", printData2.getString("SendDate"));
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    if (printData2.has("SendLink")) {
                        printData.put("SendLink", printData2.getString("SendLink"));
                    }
                    if (printData2.has("SendTel")) {
                        printData.put("SendTel", printData2.getString("SendTel"));
                    }
                    if (printData2.has("SendAddress")) {
                        printData.put("SendAddress", printData2.getString("SendAddress"));
                    }
                }
                if ("1".equals(barcodeEnabled) && printData2.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printData.put("RedPacket", printData2.get("RedPacket"));
                } else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("2".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (printData2.has("SaleType")) {
                        printData.put("SaleType", printData2.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName) && productType != 3 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    printData.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    // related_no is shown only if the view already holds text, so this check
                    // depends on related_no being filled before refreshPrintFields runs. An empty
                    // view is hidden even with Field3 on.
                    TextView view = (TextView) findViewById(R.id.related_no);
                    if (StringUtil.isStringNotEmpty(view.getText().toString())) {
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("RelatedNo")) {
                            printData.put("RelatedNo", printData2.getString("RelatedNo"));
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }
                // In type 2 the tax row is gated by Field7 (the local named remark), still subject
                // to hasTax.
                if (hasTax) {
                    if ("1".equals(remark)) {
                        TextView view = (TextView) findViewById(R.id.rate_amt);
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(taxAmt)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                // Field5 drives the accounts here. In the list case ll_one_account is not hidden
                // here, unlike types 1 and 14.
                if ("1".equals(otherFee)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }

                if ("1".equals(account)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("10".equals(printType)) {
                if (hasTax) {
                    if ("1".equals(discountRate)) {
                        TextView view = (TextView) findViewById(R.id.rate_amt);
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(saleType)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("3".equals(printType)) {
                if ("1".equals(saleType) && productType != 3) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if (hasTax) {
                    if ("1".equals(wareHouseName)) {
                        TextView view = (TextView) findViewById(R.id.rate_amt);
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                if ("1".equals(taxAmt)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }
                if ("1".equals(otherFee)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("4".equals(printType)) {
                if ("1".equals(saleType) && productType != 3) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    if (StringUtil.isStringNotEmpty(view.getText().toString())) {
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("RelatedNo")) {
                            printData.put("RelatedNo", printData2.getString("RelatedNo"));
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }
                if (hasTax) {
                    if ("1".equals(discountRate)) {
                        TextView view = (TextView) findViewById(R.id.rate_amt);
                        view.setVisibility(View.VISIBLE);
                        if (printData2.has("TaxAmt")) {
                            printData.put("TaxAmt", printData2.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(taxAmt)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (printData2.has("OtherFee")) {
                        printData.put("OtherFee", printData2.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                if ("1".equals(otherFee)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }
                if ("1".equals(account)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("5".equals(printType)) {
                if ("1".equals(saleType)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("RelatedNo")) {
                        printData.put("RelatedNo", printData2.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    TextView view = (TextView) findViewById(R.id.warehouse);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("6".equals(printType)) {
                if ("1".equals(saleType)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("RelatedNo")) {
                        printData.put("RelatedNo", printData2.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    TextView view = (TextView) findViewById(R.id.warehouse);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
                    if (printData2.has("wl_no")) {
                        printData.put("wl_no", printData2.getString("wl_no"));
                    }
                    if (printData2.has("wl_fee")) {
                        printData.put("wl_fee", printData2.getString("wl_fee"));
                    }
                    if (printData2.has("wl_account")) {
                        printData.put("wl_account", printData2.getString("wl_account"));
                    }
                    if (printData2.has("wl_company")) {
                        printData.put("wl_company", printData2.getString("wl_company"));
                    }
                } else {
                    findViewById(R.id.logistics_info).setVisibility(View.GONE);
                }
                if ("1".equals(taxAmt)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("7".equals(printType)) {
                if ("1".equals(saleType)) {
                    TextView view = (TextView) findViewById(R.id.FavAmt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("FavAmt")) {
                        printData.put("FavAmt", printData2.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                // Turning the option on shows ll_one_account but never account itself, so that
                // view keeps its existing visibility on this path.
                if ("1".equals(wareHouseName)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.ll_one_account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("8".equals(printType)) {
                if ("1".equals(saleType)) {
                    TextView view = (TextView) findViewById(R.id.FavAmt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("FavAmt")) {
                        printData.put("FavAmt", printData2.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }
                JSONArray accountList = null;
                if (printData2.has("AccountList")) {
                    accountList = printData2.getJSONArray("AccountList");
                }
                if ("1".equals(wareHouseName)) {
                    if (accountList == null || accountList.length() == 0) {
                        findViewById(R.id.ll_one_account).setVisibility(View.VISIBLE);
                        if (printData2.has("AccountName")) {
                            printData.put("AccountName", printData2.getString("AccountName"));
                        }
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                        printData.put("AccountList", accountList);
                    }
                } else {
                    if (accountList == null || accountList.length() == 0) {
                        printData.remove("AccountName");
                        findViewById(R.id.account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_muti_account_area).setVisibility(View.GONE);
                        findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                    }
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("12".equals(printType)) {
                if ("1".equals(saleType)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                    printData.remove("OtherFee");
                }
                if ("1".equals(wareHouseName)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                    printData.remove("AccountName");
                }
                if ("1".equals(discountRate)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                    printData.remove("Remark");
                }
            } else if ("666".equals(printType)) {
                if ("1".equals(saleType)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("RelatedNo")) {
                        printData.put("RelatedNo", printData2.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }
                if ("1".equals(wareHouseName)) {
                    TextView view = (TextView) findViewById(R.id.warehouse);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("WarehouseName")) {
                        printData.put("WarehouseName", printData2.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                // With Field3 on, the send values are copied but the send views keep their current
                // visibility. With it off, all four are hidden and no send keys are removed.
                if ("1".equals(discountRate)) {
                    if (printData2.has("SendDate")) {
                        printData.put("SendDate", printData2.getString("SendDate"));
                    }
                    if (printData2.has("SendLink")) {
                        printData.put("SendLink", printData2.getString("SendLink"));
                    }
                    if (printData2.has("SendTel")) {
                        printData.put("SendTel", printData2.getString("SendTel"));
                    }
                    if (printData2.has("SendAddress")) {
                        printData.put("SendAddress", printData2.getString("SendAddress"));
                    }
                } else {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                if ("1".equals(taxAmt)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (printData2.has("Remark")) {
                        printData.put("Remark", printData2.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            }
        }else{
            if ("9".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (printData2.has("SaleType")) {
                    printData.put("SaleType", printData2.getString("SaleType"));
                }
                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (printData2.has("DiscountRate")) {
                    printData.put("DiscountRate", printData2.getString("DiscountRate"));
                }
                // Even in the default layout the tax row depends on hasTax; when it is false
                // rate_amt is neither shown nor hidden here.
                if (hasTax) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
                // Without busiData, branch_name depends only on whether printData2 carries
                // BranchName, not on product type or branch settings.
                if(printData2.has("BranchName")){
                    findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                    printData.put("BranchName",printData2.getString("BranchName"));
                }else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }
            }else if ("1".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (printData2.has("SaleType")) {
                    printData.put("SaleType", printData2.getString("SaleType"));
                }
                // The warehouse row is shown for every product type, but WarehouseName is copied
                // only when the type is not 3. With product type 3 the row can appear while
                // printData keeps its previous warehouse value.
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName") && productType != 3) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (printData2.has("DiscountRate")) {
                    printData.put("DiscountRate", printData2.getString("DiscountRate"));
                }
                if (hasTax) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
                findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                if (printData2.has("AllDebt")) {
                    printData.put("AllDebt", printData2.getString("AllDebt"));
                }
            } else if ("14".equals(printType)) {
                // Default for type 14 matches type 1: the same rows, the same product-type-3
                // exception for WarehouseName, and no send, logistics or red-packet rows.
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (printData2.has("SaleType")) {
                    printData.put("SaleType", printData2.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName") && productType != 3) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (printData2.has("DiscountRate")) {
                    printData.put("DiscountRate", printData2.getString("DiscountRate"));
                }
                if (hasTax) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
                findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                if (printData2.has("AllDebt")) {
                    printData.put("AllDebt", printData2.getString("AllDebt"));
                }
            } else if ("2".equals(printType)) {
                // Default for type 2 shows related_no unconditionally, without the text check the
                // switch-driven branch applies.
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (printData2.has("SaleType")) {
                    printData.put("SaleType", printData2.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName") && productType != 3) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                // view is reused for rate_amt below, so related_no's reference is not kept past
                // this block.
                TextView view = (TextView) findViewById(R.id.related_no);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("RelatedNo")) {
                    printData.put("RelatedNo", printData2.getString("RelatedNo"));
                }
                if (hasTax) {
                    view = (TextView) findViewById(R.id.rate_amt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("10".equals(printType)) {
                // Default for type 10 shows tax (with hasTax), other fee and remark only.
                if (hasTax) {
                    TextView view = (TextView) findViewById(R.id.rate_amt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("3".equals(printType)) {
                // Default for type 3 matches its switch mapping with every switch on, including
                // the product-type-3 exception for WarehouseName.
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName") && productType != 3) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                if (hasTax) {
                    TextView view = (TextView) findViewById(R.id.rate_amt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("4".equals(printType)) {
                // Default for type 4 adds related_no to the type 3 set, again without checking
                // existing text.
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName") && productType != 3) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                TextView view = (TextView) findViewById(R.id.related_no);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("RelatedNo")) {
                    printData.put("RelatedNo", printData2.getString("RelatedNo"));
                }
                if (hasTax) {
                    view = (TextView) findViewById(R.id.rate_amt);
                    view.setVisibility(View.VISIBLE);
                    if (printData2.has("TaxAmt")) {
                        printData.put("TaxAmt", printData2.getString("TaxAmt"));
                    }
                }
                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (printData2.has("OtherFee")) {
                    printData.put("OtherFee", printData2.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("5".equals(printType)) {
                // Types 5, 6 and 666 share related_no, warehouse and remark in the default layout;
                // here WarehouseName is copied regardless of product type.
                TextView view = (TextView) findViewById(R.id.related_no);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("RelatedNo")) {
                    printData.put("RelatedNo", printData2.getString("RelatedNo"));
                }
                view = (TextView) findViewById(R.id.warehouse);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName")) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("6".equals(printType)) {
                TextView view = (TextView) findViewById(R.id.related_no);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("RelatedNo")) {
                    printData.put("RelatedNo", printData2.getString("RelatedNo"));
                }
                view = (TextView) findViewById(R.id.warehouse);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName")) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                // Only type 6 adds the logistics block; each wl_ key is copied independently when
                // present.
                findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
                if (printData2.has("wl_no")) {
                    printData.put("wl_no", printData2.getString("wl_no"));
                }
                if (printData2.has("wl_fee")) {
                    printData.put("wl_fee", printData2.getString("wl_fee"));
                }
                if (printData2.has("wl_account")) {
                    printData.put("wl_account", printData2.getString("wl_account"));
                }
                if (printData2.has("wl_company")) {
                    printData.put("wl_company", printData2.getString("wl_company"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("7".equals(printType)) {
                // Types 7 and 8 show FavAmt, the single account view and remark. AccountList is
                // not consulted without busiData, so ll_muti_account is left as it is.
                TextView view = (TextView) findViewById(R.id.FavAmt);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("FavAmt")) {
                    printData.put("FavAmt", printData2.getString("FavAmt"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("8".equals(printType)) {
                TextView view = (TextView) findViewById(R.id.FavAmt);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("FavAmt")) {
                    printData.put("FavAmt", printData2.getString("FavAmt"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (printData2.has("AccountName")) {
                    printData.put("AccountName", printData2.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            } else if ("666".equals(printType)) {
                TextView view = (TextView) findViewById(R.id.related_no);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("RelatedNo")) {
                    printData.put("RelatedNo", printData2.getString("RelatedNo"));
                }
                view = (TextView) findViewById(R.id.warehouse);
                view.setVisibility(View.VISIBLE);
                if (printData2.has("WarehouseName")) {
                    printData.put("WarehouseName", printData2.getString("WarehouseName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (printData2.has("Remark")) {
                    printData.put("Remark", printData2.getString("Remark"));
                }
            }
        }

        // Final stage, run after either layout: chooses which busiData fields feed field1 to
        // field4 for this type. Type 5, for example, reads Field4, Field5 and Field6 into field1,
        // field2 and field3, leaving field4 empty. It reads busiData regardless of which layout
        // ran above.
        if ("1".equals(printType)) {
            // With product type 3, types 1, 14 and 2 read only field1 from Field7. field2 and
            // field4 stay empty, so PrintBarCode and PrintPCProductionDate end up false.
            if (BusiUtil.getProductType() == 3) {
                field1 = BusiUtil.getValue(busiData, "Field7");
            } else {
                field1 = BusiUtil.getValue(busiData, "Field9");
                field2 = BusiUtil.getValue(busiData, "Field10");
                // Product type 51 reads the production-date option from Field14 instead of
                // Field13. For example, product type 51 with Field14 "1" gives field4 "1" and a
                // true PrintPCProductionDate in busiData2.
                if (BusiUtil.getProductType() == 51) {
                    field4 = BusiUtil.getValue(busiData, "Field14");
                } else {
                    field4 = BusiUtil.getValue(busiData, "Field13");
                }
            }
            TVproductLabel = (TextView) findViewById(R.id.product_label);
        } else if ("14".equals(printType)) {
            if (BusiUtil.getProductType() == 3) {
                field1 = BusiUtil.getValue(busiData, "Field7");
            } else {
                field1 = BusiUtil.getValue(busiData, "Field9");
                field2 = BusiUtil.getValue(busiData, "Field10");
                if (BusiUtil.getProductType() == 51) {
                    field4 = BusiUtil.getValue(busiData, "Field14");
                } else {
                    field4 = BusiUtil.getValue(busiData, "Field13");
                }
            }
            TVproductLabel = (TextView) findViewById(R.id.product_label);
        } else if ("2".equals(printType)) {
            // Type 2 takes product form and bar code from Field8 and Field9, one position earlier
            // than types 1 and 14.
            if (BusiUtil.getProductType() == 3) {
                field1 = BusiUtil.getValue(busiData, "Field7");
            } else {
                field1 = BusiUtil.getValue(busiData, "Field8");
                field2 = BusiUtil.getValue(busiData, "Field9");
            }
            TVproductLabel = (TextView) findViewById(R.id.product_label);
        } else if ("3".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field6");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field2 = BusiUtil.getValue(busiData, "Field7");
        } else if ("4".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field7");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field2 = BusiUtil.getValue(busiData, "Field8");
        } else if ("5".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field4");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field2 = BusiUtil.getValue(busiData, "Field5");
            field3 = BusiUtil.getValue(busiData, "Field6");
        } else if ("6".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field5");
            field2 = BusiUtil.getValue(busiData, "Field6");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field3 = BusiUtil.getValue(busiData, "Field7");
            field4 = BusiUtil.getValue(busiData, "Field8");
        } else if ("12".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field4");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field2 = BusiUtil.getValue(busiData, "Field5");
        } else if ("10".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field4");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
            field2 = BusiUtil.getValue(busiData, "Field5");
        } else if ("9".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field7");
            field2 = BusiUtil.getValue(busiData, "Field8");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
        } else if ("13".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field5");
            field2 = BusiUtil.getValue(busiData, "Field6");
            TVproductLabel = (TextView) findViewById(R.id.product_label);
        } else if ("666".equals(printType)) {
            field1 = BusiUtil.getValue(busiData, "Field5");
            field2 = BusiUtil.getValue(busiData, "Field6");
            TVproductLabel = null;
        } else {
            TVproductLabel = null;
        }
        // An empty field1 counts as enabled, the same as "1". For example, type 3 with Field6 "0"
        // gives field1 "0", so the else branch sets PrintProductForm false and relabels the view.
        // With Field6 "1", or with no value, the flag stays true.
        if (StringUtil.isStringEmpty(field1) || "1".equals(field1)) {
            // Each boolean mirror is assigned only after its put succeeds. If put throws, the
            // catch just logs and the mirror keeps its previous value.
            try {
                printData.put("PrintProductForm", true);
                isPrintEnabled = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // When product-form printing is off, the product_label view gets the fixed text "商品";
            // no code here restores the earlier label.
            if (TVproductLabel != null) {
                TVproductLabel.setText("商品");
            }

            try {
                printData.put("PrintProductForm", false);
                isPrintEnabled = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the exact string "1" enables bar-code printing; an empty or any other value writes
        // false.
        if ("1".equals(field2)) {
            try {
                printData.put("PrintBarCode", true);
                printBarCode = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                printData.put("PrintBarCode", false);
                printBarCode = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // field3 is assigned only for types 5 and 6, so every other type writes PrintPC false.
        if ("1".equals(field3)) {
            try {
                printData.put("PrintPC", true);
                printPC = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                printData.put("PrintPC", false);
                printPC = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // field4 comes from types 1, 14 (product type not 3) and 6. For types 1 and 14 the flag
        // goes into busiData2, for all others into printData.
        if ("1".equals(field4)) {
            try {
                // The same type test decides where the flag is stored in both branches, so for a
                // given type the true and false values always land in the same object.
                if (!"1".equals(printType) && !"14".equals(printType)) {
                    printData.put("PrintPCProductionDate", true);
                } else {
                    busiData2.put("PrintPCProductionDate", true);
                }
                printProductionDate = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (!"1".equals(printType) && !"14".equals(printType)) {
                    printData.put("PrintPCProductionDate", false);
                } else {
                    busiData2.put("PrintPCProductionDate", false);
                }
                printProductionDate = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
