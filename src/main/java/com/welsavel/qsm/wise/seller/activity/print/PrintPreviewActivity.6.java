/*
 * Turns one business document held as JSON in busiData2 into the values for a print preview. It
 * reads header fields with keys chosen by sourceActivity, formats the money amounts, copies the
 * detail rows into the shared static lists, and passes everything to one fill method chosen by
 * printType. busiData2, sourceActivity, printType, paperWidth, isIO and printTitle must hold their
 * final values before showFormData is called, because every step reads them. The static lists must
 * already exist at that point, since showFormData clears them.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印预览类
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
    double totalAmt = 0.0;
    /**
     * Running quantity total. Only the non-"14" branch of showFormData adds to it, one count per
     * detail row. showFormData does not reset it, so a second call adds onto the total left by the
     * first.
     */
    double totalCount = 0.0;
    /**
     * Used in two ways: it is turned into text for every PrintUtil.getPrintKey call, and it is
     * compared with 80 and 808 to decide whether the tax columns are hidden. The default of 58
     * never hides them.
     */
    int paperWidth = 58; //纸张宽度
    /**
     * When true, the tax columns stay visible even if the document has no tax.
     */
    boolean isIO = false;
    /**
     * Gets a "BranchName" entry only in the SaleOrderDetail path, when the product type is 2 and
     * the login is a system branch.
     */
    JSONObject printData2 = new JSONObject();
    String footer = "";
    /**
     * Compared with equals against fixed activity names to choose which JSON keys are read. The
     * empty default matches no branch, so every header field keeps its empty initial value.
     */
    private String sourceActivity = ""; //来源
    /**
     * Starts as null, and the first step of showFormData calls has() on it, so it must be assigned
     * before that call.
     */
    private JSONObject busiData2 = null;
    /**
     * Recomputed on every showFormData call from IsOpenTaxRate, or from TaxAmt when that flag is
     * absent.
     */
    private boolean hasTax = false;//是否含税

    /**
     * Selects the fill method at the end of showFormData: "13", "3", "4", "9", "10" and "2" each
     * have their own method. Any other value, including this default "1" and "14", goes to
     * fillSaleMultiPrint. "14" also switches on the four-list detail copy and the four-column tax
     * hiding.
     */
    private String printType = "1"; //打印类型
    /**
     * Read only in the SaleOrderDetail path, where it is passed through PrintUtil.getPrintKey to
     * build the title. The other sources use fixed titles.
     */
    private String printTitle = "";

    /**
     * Stays null until a PayType code is read.
     */
    private String payTypeName;//订单支付方式名称
    /**
     * Detail rows shared through static fields, so every instance sees the same lists. listData
     * gets the main detail rows for every printType. The three lists below are cleared and filled
     * only when printType is "14".
     */
    public static List<Map<String, Object>> listData;
    /**
     * For "14", holds the rows of SaleReturnDetails.
     */
    public static List<Map<String, Object>> listDataTwo;
    /**
     * For "14", holds the rows of ExchangeOutDetails.
     */
    public static List<Map<String, Object>> listDataThree;
    /**
     * For "14", holds the rows of ExchangeInDetails.
     */
    public static List<Map<String, Object>> listDataFour;

    /**
     * Builds the preview in four steps. It first reads the tax, red packet and payment flags that
     * apply to every source. It then reads source-specific header fields and detail arrays,
     * normalises the money strings, copies the detail rows into the static lists, and hands all
     * values to the fill method for printType. JSONException from the AccountList reads escapes
     * through the throws clause. Most other JSON failures are caught, printed, and leave the
     * affected value at its default.
     */
    public void showFormData() throws Exception {
        // Every header value starts as an empty string, so a field that a branch does not read
        // reaches the fill methods as "" rather than null.
        String warehouseName = "";
        String saleName = "";
        String title = "";
        String recordID = "";
        String recordNo = "";
        String recordDate = "";
        String documentNO = "";
        String docDate = "";
        String preDate = "";
        String saleAmt = "";
        String otherAmt = "";
        String fAReceAmt = "";
        String receAmt = "";
        String totalReceiveAmt = "";
        String thisReceivables = "";
        String accountName = "";
        String deposit = "";
        String deductDeposit = "";
        String clientName = "";
        String reserve = "";
        String remark = "";
        // Stays 0 unless BillType is present and readable. The online-order and purchase paths
        // never read it.
        int billType = 0;
        String billTypeStr = "";
        String saleNO = "";
        String branchName = "";
        String discountRate = "";
        String discountAmt = "";
        String tradeNo = "";
        String tradeTime = "";
        String refundNo = "";
        String refundTime = "";
        // The detail arrays stay null unless a branch reads them. The "14" copy below skips null
        // arrays, but the other copy does not.
        JSONArray listAccountDet = null;
        JSONArray listSaleDet = null;
        JSONArray listSaleReturnDet = null;
        JSONArray listExchangeOutDet = null;
        JSONArray listExchangeInDet = null;
        String receDate = "";
        String clientLink = "";
        String clientTel = "";
        String receAddress = "";
        String logisticCompany = "";
        String logisticNo = "";
        String isOpenTaxRate = "";
        String fractionAmt = "";
        String taxAmt = "";
        String redPacket = "";
        String payTypeStr = "";
        // Read only when the key exists. If the read fails, the flag stays "" and the tax decision
        // below falls back to the TaxAmt amount.
        if (busiData2.has("IsOpenTaxRate")) {
            try {
                isOpenTaxRate = busiData2.getString("IsOpenTaxRate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Red packet amount, read for every source. It is later formatted like the other money
        // values and passed to every fill method.
        if (busiData2.has("RedPacket")) {
            try {
                redPacket = busiData2.getString("RedPacket");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //处理支付方式中文名称
        if (busiData2.has("PayType")){
            // Turns the payment code into a label. For example, PayType "2" gives payTypeStr
            // "支付方式: 微信支付". An empty code gets its own label, and any unrecognised code is printed
            // as it is.
            String payType = BusiUtil.getValue(busiData2,"PayType");
            switch (payType) {
                case "1":
                    payTypeName = "支付宝支付";
                    break;
                case "2":
                    payTypeName = "微信支付";
                    break;
                case "3":
                    payTypeName = "货到付款";
                    break;
                case "4":
                    payTypeName = "线下转账";
                    break;
                case "5":
                    payTypeName = "计入欠款";
                    break;
                case "":
                    payTypeName = "待客户结算";
                    break;
                default:
                    payTypeName = payType;
                    break;
            }
            // payTypeStr is built only when PayType is present, and only fillPreviewViews
            // (printType "13") receives it.
            payTypeStr = "支付方式: " + payTypeName;
        }

        // taxAmt ends up "0" when the key is missing or cannot be read as a string, so the tax
        // check and the formatting below always get a value.
        if (busiData2.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
            try {
                taxAmt = busiData2.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
            } catch (JSONException e) {
                e.printStackTrace();
                taxAmt = "0";
            }
        } else {
            taxAmt = "0";
        }
        // An IsOpenTaxRate value, when present, decides hasTax alone: "1" means true, and any
        // other non-empty value means false. Without it, any non-zero TaxAmt means true. For
        // example, flag absent with TaxAmt "12.5" gives true, while flag "0" with the same amount
        // gives false.
        if (StringUtil.isStringEmpty(isOpenTaxRate)) {//未返回数据时需要检查金额
            if (StringUtil.isStringNotEmpty(taxAmt) && StringUtil.strToDouble(taxAmt) != 0) {
                hasTax = true;
            } else hasTax = false;
        } else {
            if ("1".equals(isOpenTaxRate)) {
                hasTax = true;
            } else {
                hasTax = false;
            }
        }
        // Hides the tax column headers only for an untaxed document on 80 or 808 paper with isIO
        // false. The "14" layout has four such headers and the others have one. Each id must exist
        // in the current layout, because findViewById would return null otherwise.
        if (!hasTax && (paperWidth == 80 || paperWidth == 808) && !isIO) {
            if ("14".equals(printType)) {
                findViewById(R.id.tax_amt_str_1).setVisibility(View.GONE);
                findViewById(R.id.tax_amt_str_2).setVisibility(View.GONE);
                findViewById(R.id.tax_amt_str_3).setVisibility(View.GONE);
                findViewById(R.id.tax_amt_str_4).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
            }
        }
        // The warehouse name is read the same way for every source, before the branch chain. Only
        // the "13", "3", "4", "2" and default fill methods receive it.
        warehouseName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_WarehouseName);
        // Each branch fills the same local roles (title, number, date, amounts, person, remark,
        // details) from the keys its source uses. The branch must match whenever printType is not
        // "14", because the detail copy below reads listSaleDet without a null check.
        if (sourceActivity.equals("SaleOrderDetail")) {
            tradeNo = BusiUtil.getValue(busiData2, "TradeNo");
            tradeTime =  BusiUtil.getValue(busiData2, "TradeTime");
            refundTime =  BusiUtil.getValue(busiData2, "RefundTime");
            refundNo =  BusiUtil.getValue(busiData2, "RefundNo");
            // The only path whose title comes from printTitle rather than from a fixed label.
            title = PrintUtil.getPrintKey(printTitle, paperWidth + "", printType);
            // Both the deposit and the account name are tied to the Deposit key here, so without
            // it accountName stays "".
            if (busiData2.has("Deposit")) {
                deposit = BusiUtil.getValue(busiData2, "Deposit");
                accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            }
            clientName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ClientName);
            // recordID is the printable label plus the sale number, recordNo is the bare number,
            // and documentNO is the sale id.
            recordID = PrintUtil.getPrintKey("单号", paperWidth + "", printType) + "："
                    + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            recordNo = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            documentNO = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleId);
            recordDate = PrintUtil.getPrintKey("日期", paperWidth + "", printType) + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleDate));
            saleAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleAmt);
            otherAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_OtherAmt);
            fAReceAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_FAReceAmt);
            discountRate = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate);
            discountAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountAmt);
            reserve = BusiUtil.getValue(busiData2, "ReceDate");
            clientLink = BusiUtil.getValue(busiData2, "ClientLink");
            clientTel = BusiUtil.getValue(busiData2, "ClientTel");
            receAddress = BusiUtil.getValue(busiData2, "ReceAddress");
            // The rounding amount is formatted with the login's price decimal digits only when it
            // is non-zero. A missing or zero value leaves fractionAmt as "", so nothing about
            // rounding is passed on.
            if (BusiUtil.getValue(busiData2, "FractionAmt", 0.0) != 0d) {
                fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(busiData2, "FractionAmt", 0.0),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            // SaleUserType "1" adds the "(导购员)" suffix to the salesperson name. Every other case,
            // including product type 3, an empty or "0" type, and any other type, uses the name
            // unchanged. For example, type "1" with name "Li" gives "Li(导购员)".
            if (BusiUtil.getProductType() != 3) {
                String saleUserType = BusiUtil.getValue(busiData2, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
                    if (saleUserType.equals("1")) {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName) + "(导购员)";
                    } else {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                    }
                } else {
                    saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                }
            } else {
                saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
            }
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleRemark));
            // A TotalReceiveAmt intent extra takes priority over the value in the JSON. The same
            // rule is repeated in the other sale paths.
            if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
                totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }else {
                totalReceiveAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            // All steps share one try block. If SaleDetails is missing, getJSONArray throws,
            // listSaleDet stays null, and the BranchName read and branch display after it are
            // skipped as well.
            try {
                if (busiData2.has(SaleModifyDataAdapter.PARAM_BillType)){ //单据类型
                    billType = busiData2.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                listSaleDet = busiData2.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                branchName = BusiUtil.getValue(busiData2, "BranchName");
                // Only for product type 2 with a system-branch login: the branch label is stored
                // in printData2 and shown in R.id.branch_name at once.
                if (BusiUtil.getProductType() == 2 && UserLoginInfo.getInstances().getIsSysBranch()) {
                    printData2.put("BranchName", "门店：" + branchName);
                    TextView branchNameView = findViewById(R.id.branch_name);
                    branchNameView.setText("门店：" + branchName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if (sourceActivity.equals("SaleDetailActivity")) {
            // Unlike SaleOrderDetail, this path uses a fixed title key and also reads
            // DeductDeposit, ReceAmt, the logistics fields and ThisReceivables. It always reads
            // the account name, whether or not a Deposit key is present.
            title = PrintUtil.getPrintKey("销售单", paperWidth + "", printType);
            //处理抵扣预收
            if (busiData2.has("DeductDeposit")) {
                deductDeposit = BusiUtil.getValue(busiData2,"DeductDeposit");
            }
            tradeNo = BusiUtil.getValue(busiData2, "TradeNo");
            tradeTime =  BusiUtil.getValue(busiData2, "TradeTime");
            refundTime =  BusiUtil.getValue(busiData2, "RefundTime");
            refundNo =  BusiUtil.getValue(busiData2, "RefundNo");
            clientName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ClientName);
            recordID = PrintUtil.getPrintKey("单号", paperWidth + "", printType) + "："
                    + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            recordNo = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            documentNO = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleId);
            recordDate = PrintUtil.getPrintKey("日期", paperWidth + "", printType) + ": "
                    + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleDate));
            saleAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleAmt);
            otherAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_OtherAmt);
            fAReceAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_FAReceAmt);
            receAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ReceAmt);
            discountRate = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate);
            discountAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountAmt);
            reserve = BusiUtil.getValue(busiData2, "ReceDate");
            clientLink = BusiUtil.getValue(busiData2, "ClientLink");
            clientTel = BusiUtil.getValue(busiData2, "ClientTel");
            receAddress = BusiUtil.getValue(busiData2, "ReceAddress");
            logisticCompany = BusiUtil.getValue(busiData2, "LogisticCompany");
            logisticNo = BusiUtil.getValue(busiData2, "LogisticNo");
            if (BusiUtil.getValue(busiData2, "FractionAmt", 0.0) != 0d) {
                fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(busiData2, "FractionAmt", 0.0),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            if (BusiUtil.getProductType() != 3) {
                String saleUserType = BusiUtil.getValue(busiData2, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
                    if (saleUserType.equals("1")) {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName) + "(导购员)";
                    } else {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                    }
                } else {
                    saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                }
            } else {
                saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
            }
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleRemark));
            if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
                totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }else {
                totalReceiveAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            // Only this path and the exchange path read ThisReceivables, and only
            // fillSaleMultiPrint receives it.
            thisReceivables = BusiUtil.getValue(busiData2, "ThisReceivables");
            try {
                if (busiData2.has(SaleModifyDataAdapter.PARAM_BillType)){ //单据类型
                    billType = busiData2.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                listSaleDet = busiData2.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read outside the try here, so BranchName is kept even when SaleDetails is missing.
            branchName = BusiUtil.getValue(busiData2, "BranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if(sourceActivity.equals("SaleExchangeDetailActivity")) {
            // The exchange document mixes keys: the printed number comes from ExchangeNo, while
            // recordNo and documentNO still come from the sale keys. The date comes from BusiDate,
            // and the person and remark come from BusiUserName and BusiRemark.
            title = PrintUtil.getPrintKey("销售换货单", paperWidth + "", printType);
            //处理抵扣预收
            if (busiData2.has("DeductDeposit")) {
                deductDeposit = BusiUtil.getValue(busiData2,"DeductDeposit");
            }
            tradeNo = BusiUtil.getValue(busiData2, "TradeNo");
            tradeTime =  BusiUtil.getValue(busiData2, "TradeTime");
            refundTime =  BusiUtil.getValue(busiData2, "RefundTime");
            refundNo =  BusiUtil.getValue(busiData2, "RefundNo");
            clientName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ClientName);
            recordID = PrintUtil.getPrintKey("单号", paperWidth + "", printType) + "："
                    + BusiUtil.getValue(busiData2, "ExchangeNo");
            recordNo = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            documentNO = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleId);
            recordDate = PrintUtil.getPrintKey("日期", paperWidth + "", printType) + ": "
                    + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, "BusiDate"));
            saleAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleAmt);
            otherAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_OtherAmt);
            fAReceAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_FAReceAmt);
            receAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ReceAmt);
            discountRate = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate);
            discountAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountAmt);
            reserve = BusiUtil.getValue(busiData2, "ReceDate");
            clientLink = BusiUtil.getValue(busiData2, "ClientLink");
            clientTel = BusiUtil.getValue(busiData2, "ClientTel");
            receAddress = BusiUtil.getValue(busiData2, "ReceAddress");
            logisticCompany = BusiUtil.getValue(busiData2, "LogisticCompany");
            logisticNo = BusiUtil.getValue(busiData2, "LogisticNo");
            if (BusiUtil.getValue(busiData2, "FractionAmt", 0.0) != 0d) {
                fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(busiData2, "FractionAmt", 0.0),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            if (BusiUtil.getProductType() != 3) {
                String saleUserType = BusiUtil.getValue(busiData2, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
                    if (saleUserType.equals("1")) {
                        saleName = BusiUtil.getValue(busiData2, "BusiUserName") + "(导购员)";
                    } else {
                        saleName = BusiUtil.getValue(busiData2, "BusiUserName");
                    }
                } else {
                    saleName = BusiUtil.getValue(busiData2, "BusiUserName");
                }
            } else {
                saleName = BusiUtil.getValue(busiData2, "BusiUserName");
            }
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, "BusiRemark"));
            if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
                totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }else {
                totalReceiveAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            thisReceivables = BusiUtil.getValue(busiData2, "ThisReceivables");

            // The four arrays are read in order inside one try, so the first missing key stops the
            // rest. For example, an absent SaleReturnDetails leaves the return, exchange-out and
            // exchange-in arrays null, and the "14" copy then skips them.
            try {
                if (busiData2.has(SaleModifyDataAdapter.PARAM_BillType)){ //单据类型
                    billType = busiData2.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                listSaleDet = busiData2.getJSONArray("SaleDetails");
                listSaleReturnDet = busiData2.getJSONArray("SaleReturnDetails"); //换货退货单据
                listExchangeOutDet = busiData2.getJSONArray("ExchangeOutDetails"); //换货出货单据
                listExchangeInDet = busiData2.getJSONArray("ExchangeInDetails"); //换货入货单据
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "BranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if (sourceActivity.equals("OrderOnlineSaleDetailActivity")) {   //网络订单
            // The online order path has no getPrintKey title, does not read BillType, and does not
            // read AccountList, so billType stays 0 and listAccountDet stays null.
            tradeNo = BusiUtil.getValue(busiData2, "TradeNo");
            tradeTime =  BusiUtil.getValue(busiData2, "TradeTime");
            refundTime =  BusiUtil.getValue(busiData2, "RefundTime");
            refundNo =  BusiUtil.getValue(busiData2, "RefundNo");

            billTypeStr = BusiUtil.getValue(busiData2, "BillTypeStr");
            String orderState = "";
            String ShopOrderState = BusiUtil.getValue(busiData2, "ShopOrderState");
            // Maps the state code to a label that is added to the title. For example, "4" gives
            // "网店预订(已发货)". Any code outside 1–10 leaves orderState empty, and the title has no
            // parentheses.
            switch (ShopOrderState) {
                case "1":
                    orderState = "待结算";
                    break;
                case "2":
                    orderState = "已审核未转销售";
                    break;
                case "3":
                    orderState = "待发货";
                    break;
                case "4":
                    orderState = "已发货";
                    break;
                case "5":
                    orderState = "全部退货";
                    break;
                case "6":
                    orderState = "部分退货";
                    break;
                case "7":
                    orderState = "已关闭";
                    break;
                case "8":
                    orderState = "部分发货";
                    break;
                case "9":
                    orderState = "未确认收款";
                    break;
                case "10":
                    orderState = "未审核";
                    break;
            }

            if (StringUtil.isStringNotEmpty(orderState)) {
                title = "网店预订" + "(" + orderState + ")";
            } else {
                title = "网店预订";
            }
            clientName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ClientName);
            recordID = PrintUtil.getPrintKey("单号", paperWidth + "", printType) + "："
                    + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            recordNo = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleNo);
            documentNO = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleId);
            // preDate is set only in this path and reaches only fillPreviewViews.
            preDate = PrintUtil.getPrintKey("下单日期", paperWidth + "", printType) + ": "
                    + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_CreateDate));
            // States "1", "2" and "7" print no business date, so recordDate stays "" for them.
            if (!"1".equals(ShopOrderState) && !"2".equals(ShopOrderState) && !"7".equals(ShopOrderState)) {
                recordDate = PrintUtil.getPrintKey("业务日期", paperWidth + "", printType) + ": "
                        + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleDate));
            }
            saleAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleAmt);
            otherAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_OtherAmt);
            fAReceAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_FAReceAmt);
            receAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_ReceAmt);
            discountRate = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate);
            discountAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountAmt);
            reserve = BusiUtil.getValue(busiData2, "ReceDate");
            clientLink = BusiUtil.getValue(busiData2, "ClientLink");
            clientTel = BusiUtil.getValue(busiData2, "ClientTel");
            receAddress = BusiUtil.getValue(busiData2, "ReceAddress");
            logisticCompany = BusiUtil.getValue(busiData2, "LogisticCompany");
            logisticNo = BusiUtil.getValue(busiData2, "LogisticNo");
            if (BusiUtil.getValue(busiData2, "FractionAmt", 0.0) != 0d) {
                fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(busiData2, "FractionAmt", 0.0),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            if (BusiUtil.getProductType() != 3) {
                String saleUserType = BusiUtil.getValue(busiData2, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
                    if (saleUserType.equals("1")) {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName) + "(导购员)";
                    } else {
                        saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                    }
                } else {
                    saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
                }
            } else {
                saleName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleUserName);
            }
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_SaleRemark));
            if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
                totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }else {
                totalReceiveAmt = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            try {
                listSaleDet = busiData2.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "BranchName");
        } else if (sourceActivity.equals("SaleReturnDetailActivity")) {
            // For sale returns, saleAmt holds the return amount and receAmt holds RealPayAmt.
            // saleNO holds the original sale number, and the branch comes from
            // WarehouseBranchName.
            title = PrintUtil.getPrintKey("销售退货单", paperWidth + "", printType);
            clientName = BusiUtil.getValue(busiData2, "ClientName");
            recordID = PrintUtil.getPrintKey("单号", paperWidth + "", printType) + "："
                    + BusiUtil.getValue(busiData2, "ReturnNo");
            recordNo = BusiUtil.getValue(busiData2, "ReturnNo");
            documentNO = BusiUtil.getValue(busiData2, "ReturnId");
            recordDate = PrintUtil.getPrintKey("日期", paperWidth + "", printType) + ": "
                    + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, "ReturnDate"));
            saleAmt = BusiUtil.getValue(busiData2, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
            otherAmt = BusiUtil.getValue(busiData2, "OtherFee");
            fAReceAmt = BusiUtil.getValue(busiData2, "FAReceAmt");
            receAmt = BusiUtil.getValue(busiData2, "RealPayAmt");
            if (BusiUtil.getProductType() != 3) {
                String saleUserType = BusiUtil.getValue(busiData2, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
                    if (saleUserType.equals("1")) {
                        saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnUserName) + "(导购员)";
                    } else {
                        saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
                    }
                } else {
                    saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
                }
            } else {
                saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
            }
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnRemark));
            saleNO = BusiUtil.getValue(busiData2, "SaleNo");
            try {
                if (busiData2.has(SaleModifyDataAdapter.PARAM_BillType)){ //单据类型
                    billType = busiData2.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                listSaleDet = busiData2.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "WarehouseBranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if (sourceActivity.equals("PurchasedDetailActivity")) {
            //处理抵扣预付款
            if (busiData2.has("DeductDeposit")) {
                deductDeposit = BusiUtil.getValue(busiData2,"DeductDeposit");
            }

            title = "进货单";

            clientName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_SupplierName);
            recordID = "单号：" + BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyNo);
            recordNo = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyNo);
            documentNO = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyId);
            recordDate = "日期: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyDate));
            saleAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyAmt);
            otherAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_OtherFee);
            fAReceAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
            receAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_RealPayAmt);
            saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyUserName);
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyRemark));
            try {
                listSaleDet = busiData2.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "WarehouseBranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if (sourceActivity.equals("PurchasedOrderDetail")) {
            // The purchase order path never reads a paid amount, so receAmt stays "". The account
            // name is read only together with Deposit.
            if (busiData2.has("Deposit")) {
                deposit = BusiUtil.getValue(busiData2,"Deposit");
                accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            }

            title = "进货预订";

            clientName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_SupplierName);
            recordID = "单号：" + BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyNo);
            recordNo = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyNo);
            documentNO = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyId);
            recordDate = "日期: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyDate));
            saleAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyAmt);
            otherAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_OtherFee);
            fAReceAmt = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
            saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyUserName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_BuyRemark));
            try {
                listSaleDet = busiData2.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "BranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        } else if (sourceActivity.equals("PurchasedReturnDetailActivity")) {
            // For purchase returns, saleNO holds the original purchase number (BuyNo), and the
            // details come from the BuyDetails key.
            title = "进货退货单";
            clientName = BusiUtil.getValue(busiData2, "SupplierName");
            recordID = "单号：" + BusiUtil.getValue(busiData2, "ReturnNo");
            recordNo = BusiUtil.getValue(busiData2, "ReturnNo");
            documentNO = BusiUtil.getValue(busiData2, "ReturnId");
            recordDate = "日期: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, "ReturnDate"));
            saleAmt = BusiUtil.getValue(busiData2, "ReturnAmt");
            otherAmt = BusiUtil.getValue(busiData2, "OtherFee");
            fAReceAmt = BusiUtil.getValue(busiData2, "FAReceAmt");
            receAmt = BusiUtil.getValue(busiData2, "ReceAmt");
            accountName = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
            saleName = BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", printType) + "："
                    + StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, PurchasedModifyDataAdapter.PARAM_ReturnRemark));
            saleNO = BusiUtil.getValue(busiData2, "BuyNo");
            try {
                listSaleDet = busiData2.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            branchName = BusiUtil.getValue(busiData2, "WarehouseBranchName");
            //处理收款账户列表
            if (busiData2.has("AccountList")){
                listAccountDet = busiData2.getJSONArray("AccountList");
            }
        }
        // Normalises every money string to BaseActivity.MoneyDecimalDigits, including those still
        // "", before any fill method sees them. taxAmt goes through parseMoneyEdit instead, while
        // discountRate and fractionAmt are left as read.
        totalReceiveAmt = StringUtil.parseMoneySplitEdit(totalReceiveAmt, BaseActivity.MoneyDecimalDigits);
        thisReceivables = StringUtil.parseMoneySplitEdit(thisReceivables, BaseActivity.MoneyDecimalDigits);
        saleAmt = StringUtil.parseMoneySplitEdit(saleAmt, BaseActivity.MoneyDecimalDigits);
        otherAmt = StringUtil.parseMoneySplitEdit(otherAmt, BaseActivity.MoneyDecimalDigits);
        fAReceAmt = StringUtil.parseMoneySplitEdit(fAReceAmt, BaseActivity.MoneyDecimalDigits);
        receAmt = StringUtil.parseMoneySplitEdit(receAmt, BaseActivity.MoneyDecimalDigits);
        discountAmt = StringUtil.parseMoneySplitEdit(discountAmt, BaseActivity.MoneyDecimalDigits);
        taxAmt = StringUtil.parseMoneyEdit(taxAmt, BaseActivity.MoneyDecimalDigits);
        deposit = StringUtil.parseMoneySplitEdit(deposit, BaseActivity.MoneyDecimalDigits);
        deductDeposit = StringUtil.parseMoneySplitEdit(deductDeposit, BaseActivity.MoneyDecimalDigits);
        redPacket = StringUtil.parseMoneySplitEdit(redPacket, BaseActivity.MoneyDecimalDigits);
        // For "14", all four shared lists are cleared and refilled, each from its own array. A
        // null array simply leaves its list empty, and totalCount is not touched.
        if("14".equals(printType)){
            listData.clear();
            listDataTwo.clear();
            listDataThree.clear();
            listDataFour.clear();
            if (listSaleDet != null) {
                // A non-object entry leaves item null, and the keys() call below then throws
                // NullPointerException out of showFormData.
                for (int i = 0; i < listSaleDet.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = listSaleDet.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each row becomes a new HashMap. QPBRecords keeps its original JSON value,
                    // and every other value is passed through StringUtil.objectToDoubleString.
                    Map<String, Object> obj = new HashMap<String, Object>();
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            //QPBRecords 保留原来的type类型，其它的全改成double类型
                            if("QPBRecords".equals(key)){
                                obj.put(key, item.get(key));
                            }else {
                                obj.put(key, StringUtil.objectToDoubleString(item.get(key)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listData.add(obj);
                }
            }
            // Sale return rows go to listDataTwo, using the same per-key copy as above.
            if (listSaleReturnDet != null) {
                for (int i = 0; i < listSaleReturnDet.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = listSaleReturnDet.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> obj = new HashMap<String, Object>();
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            //QPBRecords 保留原来的type类型，其它的全改成double类型
                            if("QPBRecords".equals(key)){
                                obj.put(key, item.get(key));
                            }else {
                                obj.put(key, StringUtil.objectToDoubleString(item.get(key)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataTwo.add(obj);
                }
            }
            // Exchange-out rows go to listDataThree.
            if (listExchangeOutDet != null) {
                for (int i = 0; i < listExchangeOutDet.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = listExchangeOutDet.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> obj = new HashMap<String, Object>();
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            //QPBRecords 保留原来的type类型，其它的全改成double类型
                            if("QPBRecords".equals(key)){
                                obj.put(key, item.get(key));
                            }else {
                                obj.put(key, StringUtil.objectToDoubleString(item.get(key)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataThree.add(obj);
                }
            }
            // Exchange-in rows go to listDataFour.
            if (listExchangeInDet != null) {
                for (int i = 0; i < listExchangeInDet.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = listExchangeInDet.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> obj = new HashMap<String, Object>();
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            //QPBRecords 保留原来的type类型，其它的全改成double类型
                            if("QPBRecords".equals(key)){
                                obj.put(key, item.get(key));
                            }else {
                                obj.put(key, StringUtil.objectToDoubleString(item.get(key)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataFour.add(obj);
                }
            }
        }else {
            // Only listData is cleared here, so the other three lists keep whatever a previous
            // "14" call put in them. listSaleDet must be non-null for this loop.
            listData.clear();
            for (int i = 0; i < listSaleDet.length(); i++) {
                JSONObject item = null;
                try {
                    item = listSaleDet.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, Object> obj = new HashMap<String, Object>();
                Iterator<String> iterator = item.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        //QPBRecords 保留原来的type类型，其它的全改成double类型
                        if("QPBRecords".equals(key)){
                            obj.put(key, item.get(key));
                        }else {
                            obj.put(key, StringUtil.objectToDoubleString(item.get(key)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The count key depends on the source: the sale sources use the sale count,
                // returns use the return count, and purchases use the buy count. Each row must
                // contain that key, or toString() on the missing value throws.
                // SaleExchangeDetailActivity has no entry, so its countStr stays "".
                String countStr = "";
                if (sourceActivity.equals("SaleDetailActivity")) {
                    countStr = obj.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                } else if (sourceActivity.equals("SaleOrderDetail")) {
                    countStr = obj.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                } else if (sourceActivity.equals("OrderOnlineSaleDetailActivity")) {
                    countStr = obj.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                } else if (sourceActivity.equals("SaleReturnDetailActivity")) {
                    countStr = obj.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
                } else if (sourceActivity.equals("PurchasedDetailActivity")) {
                    countStr = obj.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
                } else if (sourceActivity.equals("PurchasedOrderDetail")) {
                    countStr = obj.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
                } else if (sourceActivity.equals("PurchasedReturnDetailActivity")) {
                    countStr = obj.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
                }
                // Each row's count is parsed and passed to StringUtil.add along with the running
                // total before the row is stored. This is the only place totalCount changes.
                totalCount = StringUtil.add(StringUtil.strToDouble(countStr), totalCount);
                listData.add(obj);
            }
        }
        // Dispatches on printType. Each fill method gets its own subset of the values prepared
        // above, and a JSONException from any of them is caught and printed here.
        try {
            if("13".equals(printType)){
                // Only this preview path receives preDate, payTypeStr and billTypeStr, together
                // with the refund fields.
                fillPreviewViews(warehouseName,saleName,title,clientName,documentNO,recordID,recordNo,preDate,recordDate,saleAmt,otherAmt
                        ,fAReceAmt,receAmt,remark,payTypeStr,reserve,clientLink,clientTel,receAddress
                        ,logisticCompany,logisticNo,redPacket,tradeNo,tradeTime,listAccountDet,refundTime,refundNo,billTypeStr);
            }else if("3".equals(printType)){
                // Receives deductDeposit, but not the deposit, the logistics fields or the detail
                // totals.
                fillHeader(taxAmt,warehouseName, branchName, saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate,saleAmt,otherAmt
                        ,fAReceAmt,receAmt,remark,deductDeposit,redPacket, listAccountDet);
            }else if ("4".equals(printType)){
                // Receives saleNO, which holds the original document number set by the return
                // paths.
                fillPurchaseReturn(taxAmt,warehouseName, branchName, saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate,saleAmt,otherAmt
                        ,fAReceAmt,receAmt,remark,saleNO,redPacket, listAccountDet);
            }else if ("9".equals(printType)){
                // Receives billType, deposit and the rounding amount, but not receAmt or the
                // warehouse and branch names.
                fillSaleBill(taxAmt,saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate
                        ,saleAmt,otherAmt,fAReceAmt,remark,billType,deposit,reserve,clientLink,clientTel,receAddress,fractionAmt,redPacket
                        ,tradeNo, tradeTime, listAccountDet,refundTime,refundNo);
            }else if ("10".equals(printType)){
                fillPurchasePrint(taxAmt,saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate,saleAmt,otherAmt
                        ,fAReceAmt,remark,deposit,redPacket,tradeNo, tradeTime, listAccountDet);
            }else if ("2".equals(printType)){
                // Receives the full set except thisReceivables and the refund fields.
                fillSalePrint(taxAmt,totalReceiveAmt,warehouseName,branchName, saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate
                        ,saleAmt,otherAmt,fAReceAmt,receAmt,discountRate,remark,billType,saleNO,deductDeposit,deposit,reserve,clientLink,clientTel,receAddress
                        ,logisticCompany,logisticNo,fractionAmt,redPacket,tradeNo, tradeTime,listAccountDet);
            }else{
                // The fallback for every other printType. It receives the widest set, including
                // thisReceivables and the refund number and time.
                fillSaleMultiPrint(taxAmt,totalReceiveAmt,thisReceivables,warehouseName,branchName, saleName, title, accountName, clientName, documentNO,recordID,recordNo,recordDate
                        ,saleAmt,otherAmt,fAReceAmt,receAmt,discountRate,remark,billType,saleNO,deductDeposit,deposit,reserve,clientLink,clientTel,receAddress
                        ,logisticCompany,logisticNo,fractionAmt,redPacket,tradeNo, tradeTime,listAccountDet,refundTime,refundNo);
            }
        } catch (JSONException e) {
            // A failure inside a fill method is only printed, so the preview may stay partly
            // filled.
            e.printStackTrace();
        }
    }



}
