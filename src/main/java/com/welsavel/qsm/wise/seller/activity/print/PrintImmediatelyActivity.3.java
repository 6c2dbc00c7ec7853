/*
 * Prepares and starts an immediate receipt print for sales bills of types 9, 1, 14 and 13.
 * readPrintIntent reads the bill type, the width code and a base JSON payload from the launching
 * Intent, then calls connectPrinter. loadPrintSettings either schedules printTask on a shared
 * Timer, when the IsModel extra is true, or requests the user's print settings from
 * SaleAndStorageBusiness. getFormData reads the bill in balanceData and builds labelled lines
 * through PrintUtil.getPrintKey. It writes them into printData3 (header and totals) and printData2
 * (optional lines), copies detail rows into the static lists and sums quantities into amount.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.view.View;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener, YPCallback {
    /**
     * getFormData resets this to 0 and then adds to it. The printed quantity is therefore the sum
     * of SaleCount over the details of the current getFormData call. Type 14 adds nothing.
     */
    double amount = 0d;//累计商品数量
    /**
     * getFormData compares this to 800, 880, 881 and 808 to choose labels and to skip lines, so it
     * works as a layout code as well as a width. readPrintIntent replaces it with the PrintSize
     * extra, which defaults to 80, but only when the Type extra is present.
     */
    int paperWidth = 58;//默认58mm;
    /**
     * 其他打印内容
     */
    JSONObject printData2 = new JSONObject();
    /**
     * 页头
     */
    String headerText = "";
    /**
     * 页尾
     */
    String bottomTitle = "";
    /**
     * This list is static, so every instance of this activity shares it. Each getFormData call
     * clears it and refills it with one HashMap per SaleDetails row, holding the row's JSON keys
     * and values unchanged.
     */
    public static List<Map<String, Object>> listData;
    /**
     * Filled only by type 14, from SaleReturnDetails. The other types leave whatever an earlier
     * type 14 call put here.
     */
    public static List<Map<String, Object>> listDataTwo;
    /**
     * Filled only by type 14, from ExchangeOutDetails. The other types leave its previous contents
     * in place.
     */
    public static List<Map<String, Object>> listDataThree;
    /**
     * Filled only by type 14, from ExchangeInDetails. The other types leave its previous contents
     * in place.
     */
    public static List<Map<String, Object>> listDataFour;
    /**
     * readPrintIntent and onDestroy both cancel this timer. A cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call, so loadPrintSettings can schedule
     * printTask only before readPrintIntent has run.
     */
    Timer retryTimer = new Timer();
    /**
     * loadPrintSettings runs this task once, 300 ms later, when IsModel is true. It must be
     * assigned before that call, because Timer.schedule rejects a null task. A TimerTask cannot be
     * scheduled a second time either.
     */
    TimerTask printTask;
    /**
     * Null at construction. loadPrintSettings calls this object on its non-IsModel path, so it has
     * to be set before that path runs.
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * The bill being printed. getFormData reads every value from it and calls has() on it without
     * a null check, so it must be set before that method runs.
     */
    private JSONObject balanceData = null;
    /**
     * getFormData recomputes this on every call from IsOpenTaxRate, TaxAmt and the ShowTax extra.
     * It decides whether the TaxAmt line is added, and it is copied into printData3 as IsOpenTax.
     */
    private boolean isOpenTax = false;//是否开启税控
    /**
     * Only readPrintIntent creates this object, from the PrintData extra. getFormData adds its
     * keys on top of whatever that payload holds and writes to it unconditionally, so the parse
     * must have succeeded first.
     */
    private JSONObject printData3 = null;//打印数据
    /**
     * Selects the getFormData branch. Types 9, 1, 14 and 13 are handled; any other value leaves
     * every text empty and listData empty. The value is also passed to getPrintKey and to
     * getSettingByUserIdAndType.
     */
    private String billType = "1";//单据类型
    /**
     * Only the type 13 path sets this, and only when PayType is present. Otherwise it keeps the
     * value from an earlier call, which the type 13 paid-line rule still reads.
     */
    private String extraText = "";//支付方式
    /**
     * When this is "1", clientName holds only the raw client name. Any other value puts the
     * looked-up 客户 label and a full-width colon in front of it.
     */
    private String printMode = "0";//为1时客户名称不带标题

    /**
     * Chooses between two ways to continue. With IsModel true it skips the settings request and
     * runs printTask after 300 ms. Otherwise it asks SaleAndStorageBusiness for the user's
     * settings for the current billType. A JSONException from that request is only printed.
     */
    private void loadPrintSettings() {//加载打印设置
        boolean isOnlyModelPrint = false;
        if (this.getIntent().hasExtra("IsModel")) {
            isOnlyModelPrint = this.getIntent().getBooleanExtra("IsModel", false);
        }
        if (isOnlyModelPrint) {
            // The task runs on the Timer's own background thread, not on the UI thread.
            retryTimer.schedule(printTask, 300);
        } else {
            try {
                // Sends billType as it stands at this moment. If readPrintIntent has not run yet,
                // the default "1" is sent.
                saleAndStorageBusiness.getSettingByUserIdAndType(billType);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Cancels the timer first, which discards a printTask still waiting from loadPrintSettings. It
     * then reads the payload, type and width from the Intent. connectPrinter is called only after
     * that, so it sees the final billType and paperWidth.
     */
    private void readPrintIntent() {
        retryTimer.cancel();
        if (this.getIntent().hasExtra("PrintData")) {
            String reval = this.getIntent().getStringExtra("PrintData");
            try {
                // A malformed PrintData string is only printed. printData3 then keeps its previous
                // value, which is null until the first successful parse.
                printData3 = new JSONObject(reval);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (this.getIntent().hasExtra("Type")) {
            // Width is read only together with Type. An Intent with PrintSize but no Type keeps
            // the default 58, and one with Type but no PrintSize gets 80.
            this.billType = this.getIntent().getStringExtra("Type");
            this.paperWidth = this.getIntent().getIntExtra("PrintSize", 80);
        }
        connectPrinter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here; results for any other request code are ignored.
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK, so a confirmed result continues through loadPrintSettings.
            // Any other result, cancel included, closes the activity.
            if (resultCode == -1) {
                loadPrintSettings();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy drops a printTask that has not started yet, so it
        // cannot fire after the activity is torn down.
        retryTimer.cancel();
        super.onDestroy();
    }

    /**
     * Fills per-type local strings from balanceData, then runs shared steps for the warehouse,
     * total, paid and debt lines and for the detail copy, and writes the results into printData2
     * and printData3. Neither object is cleared, so a key written only under a condition keeps its
     * older value when that condition fails. A JSONException from getInt, getBoolean, the
     * AccountList getJSONObject calls or the final getString calls reaches the caller.
     */
    public void getFormData() throws JSONException {//格式化要打印的数据
        // Starts as an empty array. A billType with no branch, or a failed SaleDetails read,
        // therefore leaves data empty rather than null, and listData ends up empty.
        JSONArray data = new JSONArray();
        amount = 0d;
        String accountName = "";
        // Receives the reformatted settlement accounts for types 1, 14 and 13. It is written to
        // printData2 as AccountList for every type except 9, and stays empty when the bill has no
        // accounts.
        JSONArray accountList1 = new JSONArray();
        String allDebt = "";//累计应收欠款
        String deductAmt = "";//扣除订金
        String payTypeLine = "";//支付方式
        String branchName = "";//分店名称
        // Stays null when AccountList is absent. Every later use tests for null and for length 0
        // together, so both cases are treated the same.
        JSONArray accountList = null;
        if (balanceData.has("AccountList")) {
            accountList = balanceData.getJSONArray("AccountList");
        }
        String IsOpenTaxRate = "";
        // Defaults to "0", so a bill without TaxAmt counts as having zero tax in the rule below.
        String taxAmt = "0";
        if (balanceData.has("IsOpenTaxRate")) {
            try {
                IsOpenTaxRate = balanceData.getString("IsOpenTaxRate");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (balanceData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
            try {
                taxAmt = balanceData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        String busiDate = "";//日期
        // With no IsOpenTaxRate flag, tax shows only when TaxAmt is a non-zero number: "3.50"
        // gives true and "0" gives false. With the flag present, "1" or the ShowTax extra turns
        // tax on whatever TaxAmt holds. So IsOpenTaxRate "0" with TaxAmt "3.50" and no ShowTax
        // gives false.
        if (StringUtil.isStringEmpty(IsOpenTaxRate)) {
            if (StringUtil.isStringNotEmpty(taxAmt) && (StringUtil.strToDouble(taxAmt) != 0)) {
                isOpenTax = true;
            } else {
                isOpenTax = false;
            }
        } else if ("1".equals(IsOpenTaxRate) || this.getIntent().getBooleanExtra("ShowTax", false)) {
            isOpenTax = true;
        } else {
            isOpenTax = false;
        }
        // Read once for every type. The warehouse line built after the branches uses it.
        String outStorage = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_WarehouseName);//出库仓库
        LogUtil.d("busiDetailData...", "" + balanceData);
        String orderDate = "";//下单日期
        String fractionAmt = "";//抹零
        String clientName = "";//客户名称
        String saleUserName = "";//经手人
        int busiBillType = 0;//单据中的BillType，1为批发
        String receAmt = "";//实收金额
        String otherAmt = "";//其他费用
        String faReceAmt = "";//应收金额
        String createDate = "";//制单日期
        String orderAmt = "";//订金
        String returnDate = "";//要求配送日期
        String clientLink = "";//客户联系人
        String clientTel = "";//客户电话
        String receAddress = "";//收货地址
        String busiNo = "";//业务单号
        String discountRate = "";//折扣
        String discountAmtLine = "";//折后金额
        String remark = "";//备注
        // Filled from PARAM_SaleId on every handled branch and written to printData3 as SaleId.
        String busiNoOrSaleIdUnused = "";
        String logisticsCompany = "";//物流公司
        String createUserName = "";//制单人
        String logisticsCode = "";//物流单号
        String busiName = "";
        String saleAmt = "";//业务金额
        // The three arrays below are read only on the type 14 path and stay null for the other
        // types.
        JSONArray SaleReturnDetails = null;
        JSONArray ExchangeOutDetails = null;
        JSONArray ExchangeInDetails = null;
        //9 销售预订、1 销售单、14 销售换货单、13 网店预订
        if ("9".equals(billType)) {
            // Product type 51 selects the 门店预订 title key; any other product type selects the 销售预订
            // key.
            busiName = PrintUtil.getPrintKey(BusiUtil.getProductType() == 51 ? "门店预订" : "销售预订", paperWidth + "", billType + "");
            // This deposit path runs only when Deposit is non-empty and not zero. With settlement
            // accounts, each account becomes a name and deposit pair in printData3's AccountList,
            // and orderAmt uses the 合计订金 key. Without accounts, orderAmt uses 订金 and one
            // account-name line goes to printData3 as AccountName.
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit)) && StringUtil.strToDouble(BusiUtil.getValue(balanceData, "Deposit")) != 0) {
                if (accountList != null && accountList.length() != 0) {
                    if (paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                        String depositLine = PrintUtil.getPrintKey("订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                    }
                    JSONArray depositAccountList = new JSONArray();
                    int length = accountList.length();
                    // Each entry holds two finished lines, with its amount under the 订金 key. For
                    // example, two accounts yield two objects, each with its own AccountName and
                    // AccountAmt text.
                    for (int i = 0; i < length; i++) {
                        JSONObject account = new JSONObject();
                        JSONObject jsonObject = accountList.getJSONObject(i);
                        String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType) + ": " + jsonObject.getString("AccountName");
                        String AccountAmt = PrintUtil.getPrintKey("订金", paperWidth + "", billType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);
                        account.put("AccountName", AccountName);
                        account.put("AccountAmt", AccountAmt);
                        depositAccountList.put(account);
                    }
                    orderAmt = PrintUtil.getPrintKey("合计订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                    // Type 9 keeps its account details in printData3, because the printData2
                    // AccountName and AccountList writes near the end skip type 9.
                    printData3.put("AccountList", depositAccountList);
                } else {
                    orderAmt = PrintUtil.getPrintKey("订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                    accountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_AccountName);
                    printData3.put("AccountName", accountName);
                }
            } else {
                // For a zero or missing deposit the deposit line is still built. It uses the plain
                // 订金 key at widths 800, 880 and 881 or when there are no accounts, and the 合计订金
                // key otherwise.
                if (accountList != null && accountList.length() != 0) {
                    if (paperWidth == 800 || paperWidth == 880 || paperWidth == 881) {
                        orderAmt = PrintUtil.getPrintKey("订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                    } else {
                        orderAmt = PrintUtil.getPrintKey("合计订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                    }
                } else {
                    orderAmt = PrintUtil.getPrintKey("订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_Deposit), MoneyDecimalDigits);
                }

                // Removes account keys that an earlier call or the PrintData payload may have
                // left, so a bill without a deposit prints no settlement accounts.
                printData3.remove("AccountName");
                printData3.remove("AccountList");
            }

            //打印日期 制单日期
            createDate = (paperWidth != 881 ? "制单日期: " : "") + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateDate));
            //制单人
            createUserName = (paperWidth != 881 ? "制单人: " : "") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateUserName);
            //客户名称
            clientName = (printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", billType + "") + "：") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ClientName);
            //单号
            busiNo = PrintUtil.getPrintKey("单号", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleNo);
            // SaleId comes from PARAM_SaleId. The date line that follows uses the 业务日期 key at
            // width 800 and 日期 otherwise.
            busiNoOrSaleIdUnused = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleId);
            //业务日期
            busiDate = PrintUtil.getPrintKey(paperWidth == 800 ? "业务日期" : "日期", paperWidth + "", billType + "") + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleDate));

            //业务金额
            saleAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleAmt);
            //其他金额
            otherAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_OtherAmt);
            //抹零
            fractionAmt = BusiUtil.getValue(balanceData, "FractionAmt");
            //应收金额
            faReceAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt);
            //要求配送日期
            returnDate = BusiUtil.getValue(balanceData, "ReceDate");
            //客户联系人
            clientLink = BusiUtil.getValue(balanceData, "ClientLink");
            //客户电话
            clientTel = BusiUtil.getValue(balanceData, "ClientTel");
            //地址
            receAddress = BusiUtil.getValue(balanceData, "ReceAddress");
            //折扣率
            int discountType = balanceData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? balanceData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
            // A missing DiscountType counts as 0, which means a rate. DiscountRate "95" gives the
            // looked-up 折扣率 label followed by ": 95%". Any non-zero type prints DisAmt under the
            // 折扣额 key as it stands, with no money formatting.
            if (discountType == 0) {
                discountRate = PrintUtil.getPrintKey("折扣率", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountRate) + "%";
            } else {
                discountRate = PrintUtil.getPrintKey("折扣额", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DisAmt);
            }
            // The same text goes to printData3 as DiscountRate later. Only type 9 also writes a
            // trimmed copy into printData2 here.
            printData2.put("DiscountRate", discountRate.trim());
            // The rounding line is added only when FractionAmt is non-zero and the width code is
            // not 808. For example, "0.3" prints and "0" does not.
            if (StringUtil.strToDouble(fractionAmt) != 0 && paperWidth != 808) {
                String fractionAmtLine = PrintUtil.getPrintKey("抹零", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneyEdit(fractionAmt, MoneyDecimalDigits);
                printData2.put("FractionAmt", fractionAmtLine);
            }
            discountAmtLine = PrintUtil.getPrintKey("折后金额", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountAmt);
            //经手人
            saleUserName = PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleUserName);
            //备注
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", billType + "") + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleRemark), "");

            try {
                // busiBillType stays 0 when BillType is absent. After the branches, 1 selects the
                // 批发 label and anything else selects 零售.
                if (balanceData.has(SaleModifyDataAdapter.PARAM_BillType)) {
                    busiBillType = balanceData.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                // If SaleDetails is missing, getJSONArray throws and the statements after it in
                // this try are skipped, so branchName stays empty.
                data = balanceData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                branchName = BusiUtil.getValue(balanceData, "BranchName");
                // For type 9 this is the only output that uses branchName, because the warehouse
                // line is not written for that type. It needs product type 2 and a login marked as
                // a system branch.
                if (BusiUtil.getProductType() == 2 && UserLoginInfo.getInstances().getIsSysBranch()) {
                    printData2.put("BranchName", "门店：" + branchName);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if ("1".equals(billType)) {
            busiName = PrintUtil.getPrintKey("销售单", paperWidth + "", billType + "");
            // The 扣除订金 line is built only for a non-empty, non-zero DeductDeposit. Otherwise
            // deductAmt stays empty, and an empty DeductAmt is still written to printData3.
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(balanceData, "DeductDeposit")) && StringUtil.strToDouble(BusiUtil.getValue(balanceData, "DeductDeposit")) != 0) {
                deductAmt = PrintUtil.getPrintKey("扣除订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, "DeductDeposit"), MoneyDecimalDigits);
            }
            clientName = (printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", billType + "") + "：") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ClientName);
            busiNo = PrintUtil.getPrintKey("单号", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleNo);
            busiNoOrSaleIdUnused = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleId);
            busiDate = PrintUtil.getPrintKey("日期", paperWidth + "", billType + "") + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleDate));
            // At width 881 the create-date and creator lines carry only the value. Every other
            // width puts a fixed Chinese label in front, not a getPrintKey lookup.
            createDate = (paperWidth != 881 ? "制单日期: " : "") + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateDate));
            createUserName = (paperWidth != 881 ? "制单人: " : "") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateUserName);
            //业务金额
            saleAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleAmt);
            //其他金额
            otherAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_OtherAmt);
            //抹零
            fractionAmt = BusiUtil.getValue(balanceData, "FractionAmt");
            //应收金额
            faReceAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt);
            //实收金额
            receAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ReceAmt);
            //要求配送日期
            returnDate = BusiUtil.getValue(balanceData, "ReceDate");
            //客户联系人
            clientLink = BusiUtil.getValue(balanceData, "ClientLink");
            //客户电话
            clientTel = BusiUtil.getValue(balanceData, "ClientTel");
            //地址
            receAddress = BusiUtil.getValue(balanceData, "ReceAddress");
            //物流公司 物流单号
            logisticsCompany = BusiUtil.getValue(balanceData, "LogisticCompany");
            logisticsCode = BusiUtil.getValue(balanceData, "LogisticNo");
            //折扣率
            int discountType = balanceData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? balanceData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
            if (discountType == 0) {
                discountRate = PrintUtil.getPrintKey("折扣率", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountRate) + "%";
            } else {
                discountRate = PrintUtil.getPrintKey("折扣额", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DisAmt);
            }
            //折后金额
            discountAmtLine = PrintUtil.getPrintKey("折后金额", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountAmt);
            //经手人
            saleUserName = PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleUserName);
            //结算账户s
            if (!(accountList == null || accountList.length() == 0)) {
                // Each account amount uses the 实收金额 key here, where types 9 and 13 use 订金. Without
                // accounts only a single account-name line is built, and printData2's AccountList
                // ends up empty.
                int length = accountList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject account = new JSONObject();
                    JSONObject jsonObject = accountList.getJSONObject(i);
                    String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType) + ": " + jsonObject.getString("AccountName");
                    String AccountAmt = PrintUtil.getPrintKey("实收金额", paperWidth + "", billType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);
                    account.put("AccountName", AccountName);
                    account.put("AccountAmt", AccountAmt);
                    accountList1.put(account);
                }
            } else {
                accountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_AccountName);
            }
            //备注
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", billType + "") + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleRemark), "");

            //累计应收欠款
            if (balanceData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
                // Kept raw at this point. After the branches it gets its label and money format,
                // and only types 1 and 14 print it.
                allDebt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            //红包抵扣
            if (balanceData.has("RedPacket")) {
                String redPacket = BusiUtil.getValue(balanceData, "RedPacket");
                double dredPacket = StringUtil.strToDouble(redPacket);
                // Only a positive RedPacket prints. A zero or negative value leaves the key unset
                // for this call.
                if (dredPacket > 0) {
                    redPacket = "红包抵扣: " + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, "RedPacket"), MoneyDecimalDigits);
                    printData2.put("RedPacket", redPacket);
                }
            }
            try {
                if (balanceData.has(SaleModifyDataAdapter.PARAM_BillType)) {
                    busiBillType = balanceData.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                data = balanceData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            branchName = BusiUtil.getValue(balanceData, "BranchName");

            // Type 1 carries no deposit line, so OderAmt is written to printData3 as an empty
            // string.
            orderAmt = "";

        } else if ("14".equals(billType)) {
            busiName = PrintUtil.getPrintKey("销售换货单", paperWidth + "", billType + "");
            clientName = (printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", billType + "") + "：") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ClientName);
            // Type 14 takes its number from ExchangeNo, its date from BusiDate, its handler from
            // BusiUserName and its remark from BusiRemark. Its discount always prints DisAmt as
            // money under the 整单折扣 key and has no rate form.
            busiNo = PrintUtil.getPrintKey("单号", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, "ExchangeNo");
            busiNoOrSaleIdUnused = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleId);
            busiDate = PrintUtil.getPrintKey("日期", paperWidth + "", billType + "") + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, "BusiDate"));
            createDate = (paperWidth != 881 ? "制单日期: " : "") + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateDate));
            createUserName = (paperWidth != 881 ? "制单人: " : "") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateUserName);

            //业务金额
            saleAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleAmt);
            //其他金额
            otherAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_OtherAmt);
            //抹零
            fractionAmt = BusiUtil.getValue(balanceData, "FractionAmt");
            //应收金额
            faReceAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt);
            //实收金额
            receAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ReceAmt);
            //要求配送日期
            returnDate = BusiUtil.getValue(balanceData, "ReceDate");
            //客户联系人
            clientLink = BusiUtil.getValue(balanceData, "ClientLink");
            //客户电话
            clientTel = BusiUtil.getValue(balanceData, "ClientTel");
            //地址
            receAddress = BusiUtil.getValue(balanceData, "ReceAddress");
            //物流公司 物流单号
            logisticsCompany = BusiUtil.getValue(balanceData, "LogisticCompany");
            logisticsCode = BusiUtil.getValue(balanceData, "LogisticNo");
            //整单折扣
            discountRate = PrintUtil.getPrintKey("整单折扣", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, "DisAmt"), MoneyDecimalDigits);
            //折后金额
            discountAmtLine = PrintUtil.getPrintKey("折后金额", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountAmt);
            //经手人
            saleUserName = PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, "BusiUserName");
            //结算账户s
            if (!(accountList == null || accountList.length() == 0)) {
                int length = accountList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject account = new JSONObject();
                    JSONObject jsonObject = accountList.getJSONObject(i);
                    String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType) + ": " + jsonObject.getString("AccountName");
                    String AccountAmt = PrintUtil.getPrintKey("实收金额", paperWidth + "", billType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);
                    account.put("AccountName", AccountName);
                    account.put("AccountAmt", AccountAmt);
                    accountList1.put(account);
                }
            } else {
                accountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_AccountName);
            }
            //备注
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", billType + "") + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(balanceData, "BusiRemark"), "");

            //累计应收欠款
            if (balanceData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
                allDebt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            //本单欠款
            if (balanceData.has("ThisReceivables")) {
                String ThisReceivables = BusiUtil.getValue(balanceData, "ThisReceivables");
                double dPrice = StringUtil.strToDouble(ThisReceivables);
                // Any non-zero ThisReceivables prints, negative values included, whereas RedPacket
                // must be positive.
                if (dPrice != 0) {
                    ThisReceivables = "本单欠款: " + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, "ThisReceivables"), MoneyDecimalDigits);
                    printData2.put("ThisReceivables", ThisReceivables);
                }
            }
            try {
                if (balanceData.has(SaleModifyDataAdapter.PARAM_BillType)) {
                    busiBillType = balanceData.getInt(SaleModifyDataAdapter.PARAM_BillType);
                }
                // The four arrays are read in order inside one try. If one is missing, it and
                // every array after it keep their earlier values: data keeps the empty array and
                // the others stay null. The type 14 copy loops skip null arrays.
                data = balanceData.getJSONArray("SaleDetails");
                SaleReturnDetails = balanceData.getJSONArray("SaleReturnDetails");
                ExchangeOutDetails = balanceData.getJSONArray("ExchangeOutDetails");
                ExchangeInDetails = balanceData.getJSONArray("ExchangeInDetails");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            branchName = BusiUtil.getValue(balanceData, "BranchName");//分店名称

            orderAmt = "";
        } else if ("13".equals(billType)) {
            // 网店预订
            String ShopOrderState = BusiUtil.getValue(balanceData, "ShopOrderState");
            String State = "";
            // Maps ShopOrderState codes "1" to "10" to a status text, and any other code leaves
            // State empty. For example, "4" makes busiName 网店预订(已发货), while an unknown code gives
            // plain 网店预订. This title is built directly, not through getPrintKey.
            switch (ShopOrderState) {
                case "1":
                    State = "待结算";
                    break;
                case "2":
                    State = "已审核未转销售";
                    break;
                case "3":
                    State = "待发货";
                    break;
                case "4":
                    State = "已发货";
                    break;
                case "5":
                    State = "全部退货";
                    break;
                case "6":
                    State = "部分退货";
                    break;
                case "7":
                    State = "已关闭";
                    break;
                case "8":
                    State = "部分发货";
                    break;
                case "9":
                    State = "未确认收款";
                    break;
                case "10":
                    State = "未审核";
                    break;
            }
            busiName = StringUtil.isStringNotEmpty(State) ? "网店预订(" + State + ")" : "网店预订";
            clientName = (printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", billType + "") + "：") + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ClientName);
            busiNo = PrintUtil.getPrintKey("单号", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleNo);
            busiNoOrSaleIdUnused = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleId);

            // The order date and the create date are both taken from PARAM_CreateDate.
            orderDate = "下单日期: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateDate));
            // The business date prints only for states other than "1", "2" and "7". For those
            // three states busiDate stays empty.
            if (!"1".equals(ShopOrderState) && !"2".equals(ShopOrderState) && !"7".equals(ShopOrderState)) {
                busiDate = PrintUtil.getPrintKey("业务日期", paperWidth + "", billType) + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleDate));
            }
            // Unlike the other types, type 13 keeps these fixed labels at width 881 too.
            createDate = "制单日期: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateDate));
            createUserName = "制单人: " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_CreateUserName);
            if (balanceData.has("RedPacket")) {
                String redPacket = BusiUtil.getValue(balanceData, "RedPacket");
                double dRedPacket = StringUtil.strToDouble(redPacket);
                if (dRedPacket > 0) {
                    redPacket = "红包抵扣: " + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, "RedPacket"), MoneyDecimalDigits);
                    printData2.put("RedPacket", redPacket);
                }
            }
            // Written to both JSON objects. The 销售类型 retail or wholesale block after the branches
            // does not run for type 13.
            String SaleType = "销售类型: " + BusiUtil.getValue(balanceData, "BillTypeStr");
            printData2.put("SaleType", SaleType);
            printData3.put("SaleType", SaleType);
            // Without PayType, no 支付方式 line is added and extraText is not reset.
            if (balanceData.has("PayType")) {
                String PayType = BusiUtil.getValue(balanceData, "PayType");
                // PayType codes map to fixed texts, and an empty code means the customer has not
                // settled yet. For an unknown code, extraText stays "".
                extraText = "";
                switch (PayType) {
                    case "1":
                        extraText = "支付宝支付";
                        break;
                    case "2":
                        extraText = "微信支付";
                        break;
                    case "3":
                        extraText = "货到付款";
                        break;
                    case "4":
                        extraText = "线下转账";
                        break;
                    case "5":
                        extraText = "计入欠款";
                        break;
                    case "":
                        extraText = "待客户结算";
                        break;
                }
                // The line is written even for an unknown code, as 支付方式: with nothing after it.
                payTypeLine = "支付方式: " + extraText;
                printData2.put("PayType", payTypeLine);
            }
            //业务金额
            saleAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleAmt);
            //其他金额
            otherAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_OtherAmt);
            //抹零
            fractionAmt = BusiUtil.getValue(balanceData, "FractionAmt");
            //应收金额
            faReceAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt);
            //实收金额
            receAmt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ReceAmt);
            //要求配送日期
            returnDate = BusiUtil.getValue(balanceData, "ReceDate");
            //客户联系人
            clientLink = BusiUtil.getValue(balanceData, "ClientLink");
            //客户电话
            clientTel = BusiUtil.getValue(balanceData, "ClientTel");
            //地址
            receAddress = BusiUtil.getValue(balanceData, "ReceAddress");
            //物流公司 物流单号
            logisticsCompany = BusiUtil.getValue(balanceData, "LogisticCompany");
            logisticsCode = BusiUtil.getValue(balanceData, "LogisticNo");
            if (!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(returnDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)) {
                printData2.put("SendDate", returnDate);
                printData2.put("SendLink", clientLink);
                printData2.put("SendTel", clientTel);
                printData2.put("SendAddress", receAddress);
            }
            if (StringUtil.isStringNotEmpty(logisticsCode) || StringUtil.isStringNotEmpty(logisticsCompany)) {
                printData2.put("LogisticsCode", logisticsCode);
                printData2.put("LogisticsCompany", logisticsCompany);
            }

            //折扣率
            int discountType = balanceData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? balanceData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
            if (discountType == 0) {
                discountRate = PrintUtil.getPrintKey("折扣率", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountRate) + "%";
            } else {
                discountRate = PrintUtil.getPrintKey("折扣额", paperWidth + "", billType + "") + ": " + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DisAmt);
            }
            //折后金额
            discountAmtLine = PrintUtil.getPrintKey("折后金额", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_DiscountAmt);
            //经手人
            saleUserName = PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleUserName);
            // For this type, each account amount is labelled with the 订金 key, the same as for type
            // 9.
            if (!(accountList == null || accountList.length() == 0)) {
                int length = accountList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject account = new JSONObject();
                    JSONObject jsonObject = accountList.getJSONObject(i);
                    String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType) + ": " + jsonObject.getString("AccountName");
                    String AccountAmt = PrintUtil.getPrintKey("订金", paperWidth + "", billType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);
                    account.put("AccountName", AccountName);
                    account.put("AccountAmt", AccountAmt);
                    accountList1.put(account);
                }
            } else {
                accountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", billType + "") + "：" + BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_AccountName);
            }

            //备注
            remark = PrintUtil.getPrintKey("备注", paperWidth + "", billType + "") + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_SaleRemark), "");

            //累计应收欠款
            if (balanceData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
                allDebt = BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
            }
            try {
                data = balanceData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            branchName = BusiUtil.getValue(balanceData, "BranchName");

            orderAmt = "";
            busiBillType = 0;
        }
        // For types 1 and 9, BillType 1 gives the 销售类型 key with 批发. Anything else, including a
        // missing BillType, gives 零售. The tax line formats TaxAmt with parseMoneyEdit to
        // MoneyDecimalDigits places only when isOpenTax is true.
        if ("1".equals(billType) || "9".equals(billType)) {
            String saleTypeLine = busiBillType != 1 ? (PrintUtil.getPrintKey("销售类型", paperWidth + "", billType + "") + "：" + PrintUtil.getPrintKey("零售", paperWidth + "", billType + "")) : (PrintUtil.getPrintKey("销售类型", paperWidth + "", billType + "") + "：" + PrintUtil.getPrintKey("批发", paperWidth + "", billType + ""));
            printData2.put("SaleType", saleTypeLine);
            if (isOpenTax) {
                String taxAmtLine = PrintUtil.getPrintKey("折后税额", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneyEdit(taxAmt, MoneyDecimalDigits);
                printData2.put("TaxAmt", taxAmtLine);
            }
            // For type 1 the rounding line is added here, under the same non-zero and not-808 rule
            // used for type 9.
            if (StringUtil.strToDouble(fractionAmt) != 0 && paperWidth != 808) {
                String fractionAmtLine = PrintUtil.getPrintKey("抹零", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneyEdit(fractionAmt, MoneyDecimalDigits);
                printData2.put("FractionAmt", fractionAmtLine);
            }
        } else if (("14").equals(billType)) {
            String saleTypeLine = "";
            saleTypeLine = busiBillType != 1 ? (PrintUtil.getPrintKey("销售类型", paperWidth + "", billType + "") + "：" + PrintUtil.getPrintKey("零售", paperWidth + "", billType + "")) : (PrintUtil.getPrintKey("销售类型", paperWidth + "", billType + "") + "：" + PrintUtil.getPrintKey("批发", paperWidth + "", billType + ""));
            printData2.put("SaleType", saleTypeLine);
            if (isOpenTax) {
                String taxAmtLine = PrintUtil.getPrintKey("折后税额", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneyEdit(taxAmt, MoneyDecimalDigits);
                printData2.put("TaxAmt", taxAmtLine);
            }
            if (StringUtil.strToDouble(fractionAmt) != 0 && paperWidth != 808) {
                String fractionAmtLine = PrintUtil.getPrintKey("抹零", paperWidth + "", billType + "") + ": " + StringUtil.parseMoneyEdit(fractionAmt, MoneyDecimalDigits);
                printData2.put("FractionAmt", fractionAmtLine);
            }
        }
        // The delivery keys are written as a group when any one of the four is non-empty, so blank
        // members are written as empty strings. Type 9 reads the same four fields and also reaches
        // this step.
        if (!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(returnDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)) {
            printData2.put("SendDate", returnDate);
            printData2.put("SendLink", clientLink);
            printData2.put("SendTel", clientTel);
            printData2.put("SendAddress", receAddress);
        }
        // Type 9 never reads the logistics fields, so these keys come only from types 1, 14 and
        // 13.
        if (StringUtil.isStringNotEmpty(logisticsCode) || StringUtil.isStringNotEmpty(logisticsCompany)) {
            printData2.put("LogisticsCode", logisticsCode);
            printData2.put("LogisticsCompany", logisticsCompany);
        }

        // Type 14 uses the 仓库 key and the other types use 出库仓库. Both combine branchName and
        // outStorage through BusiUtil.getNowVersionStr.
        String storage = ("14".equals(billType) ? PrintUtil.getPrintKey("仓库", paperWidth + "", billType + "") + "：" + BusiUtil.getNowVersionStr(branchName, outStorage) : PrintUtil.getPrintKey("出库仓库", paperWidth + "", billType + "") + "：" + BusiUtil.getNowVersionStr(branchName, outStorage));
        //网店预订只显示发货仓库
        if (billType.equals("13")) {
            // Type 13 shows only the shipping warehouse, or an empty line when the warehouse name
            // is empty.
            storage = StringUtil.isStringNotEmpty(outStorage) ? "发货仓库: " + outStorage : "";
        }
        //单位元
        String allAmtLine = StringUtil.parseMoneySplitEdit(saleAmt, MoneyDecimalDigits);
        // Each detail object becomes a HashMap with the same keys and values. The static lists
        // must already exist, because clear() is called on them directly.
        if (("14").equals(billType)) {
            //销售换货单 有多个原始数据集合
            listData.clear();
            listDataTwo.clear();//退货
            listDataThree.clear();//换出
            listDataFour.clear();//换入
            if (data != null) {
                // If getJSONObject fails, jsonObject stays null and keys() then throws, so every
                // entry must be a JSON object.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = data.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    Iterator keyValuePairs = jsonObject.keys();
                    while (keyValuePairs.hasNext()) {
                        String key = (String) keyValuePairs.next();
                        try {
                            map.put(key, jsonObject.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listData.add(map);

                }

            }
            if (SaleReturnDetails != null) {
                for (int i = 0; i < SaleReturnDetails.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = SaleReturnDetails.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    Iterator keyValuePairs = jsonObject.keys();
                    while (keyValuePairs.hasNext()) {
                        String key = (String) keyValuePairs.next();
                        try {
                            map.put(key, jsonObject.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataTwo.add(map);

                }

            }
            //换出商品列表
            if (ExchangeOutDetails != null) {
                for (int i = 0; i < ExchangeOutDetails.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = ExchangeOutDetails.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    Iterator keyValuePairs = jsonObject.keys();
                    while (keyValuePairs.hasNext()) {
                        String key = (String) keyValuePairs.next();
                        try {
                            map.put(key, jsonObject.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataThree.add(map);

                }

            }
            //换入商品列表
            if (ExchangeInDetails != null) {
                for (int i = 0; i < ExchangeInDetails.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = ExchangeInDetails.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    Iterator keyValuePairs = jsonObject.keys();
                    while (keyValuePairs.hasNext()) {
                        String key = (String) keyValuePairs.next();
                        try {
                            map.put(key, jsonObject.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listDataFour.add(map);

                }

            }
        } else {
            //只有一个集合 data
            listData.clear();
            // Only listData is refreshed here. listDataTwo to listDataFour keep whatever an
            // earlier type 14 call left.
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = data.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map map = new HashMap();
                Iterator keyValuePairs = jsonObject.keys();
                while (keyValuePairs.hasNext()) {
                    String key = (String) keyValuePairs.next();
                    try {
                        map.put(key, jsonObject.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String count;
                // Only types 1, 9 and 13 read SaleCount, and map.get(...).toString() needs that
                // key in every row. For rows with SaleCount 2 and 3.5, amount goes 0 → 2 → 5.5
                // through StringUtil.add.
                if ("1".equals(billType) || "9".equals(billType) || "13".equals(billType)) {
                    count = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                } else {
                    count = "";
                }
                double Qty = StringUtil.strToDouble(count);
                amount = StringUtil.add(Qty, amount);
                listData.add(map);
            }
        }
        //数量
        String allCount = StringUtil.getStockCount(StringUtil.doubleToStringForCount(amount, UserLoginInfo.getInstances().getCountDecimalDigits())) + "";
        String otherAmtLine = PrintUtil.getPrintKey("其他费用", paperWidth + "", billType + "") + "："
                + StringUtil.parseMoneySplitEdit(otherAmt, MoneyDecimalDigits);

        // By default the totals line uses the 应收金额 key over FAReceAmt. Types 9 and 13 replace it
        // with the 总计金额 key over the same field.
        String accountLine = PrintUtil.getPrintKey("应收金额", paperWidth + "", billType + "") + "："
                + StringUtil.parseMoneySplitEdit(faReceAmt, MoneyDecimalDigits);


        if (billType.equals("9")) {
            accountLine = PrintUtil.getPrintKey("总计金额", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt), MoneyDecimalDigits);
        }
        //获取实收信息
        String recAmtLine = "";
        //未支付
        if (balanceData.has("IsPay") && !balanceData.getBoolean("IsPay")) {
            recAmtLine = PrintUtil.getPrintKey("实收金额", paperWidth + "", billType + "") + "：" + "未支付";
        } else if (!(accountList == null || accountList.length() == 0)) {
            recAmtLine = PrintUtil.getPrintKey("合计实收", paperWidth + "", billType + "") + "："
                    + StringUtil.parseMoneySplitEdit(receAmt, MoneyDecimalDigits);
        } else {
            recAmtLine = PrintUtil.getPrintKey("实收金额", paperWidth + "", billType + "") + "："
                    + StringUtil.parseMoneySplitEdit(receAmt, MoneyDecimalDigits);
        }
        String discountAmtPrintLine = PrintUtil.getPrintKey("折后金额", paperWidth + "", billType + "") + "："
                + StringUtil.parseMoneySplitEdit(discountAmtLine, MoneyDecimalDigits);

        //打印累计应收欠款
        if (StringUtil.isStringNotEmpty(allDebt)) {
            allDebt = PrintUtil.getPrintKey("累计应收欠款", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(allDebt, MoneyDecimalDigits);
        } else if (this.getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
            allDebt = PrintUtil.getPrintKey("累计应收欠款", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(this.getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt), MoneyDecimalDigits);
        }
        if (billType.equals("13")) {
            accountLine = PrintUtil.getPrintKey("总计金额", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_FAReceAmt), MoneyDecimalDigits);
            // Type 13 replaces the paid line. It is empty when extraText contains 货到付款 or the 支付方式
            // line contains 计入欠款; otherwise it is a 订金 line over ReceAmt. This also replaces a 未支付
            // line.
            recAmtLine = extraText.contains("货到付款") || payTypeLine.contains("计入欠款") ? "" : PrintUtil.getPrintKey("订金", paperWidth + "", billType + "") + "：" + StringUtil.parseMoneySplitEdit(BusiUtil.getValue(balanceData, SaleModifyDataAdapter.PARAM_ReceAmt), MoneyDecimalDigits);
        }

        StringUtil.parseMoneyEdit(taxAmt, MoneyDecimalDigits);//税额
        // Type 9 gets no warehouse line in printData2.
        if (!"9".equals(billType)) {
            //添加仓库
            printData2.put("WarehouseName", storage.trim());
        }
        // These core fields are written for every type, trimmed. For an unhandled billType they
        // are empty strings.
        printData3.put("ClientName", clientName.trim());
        printData3.put("OperateUserName", saleUserName.trim());
        printData3.put("BusiNo", busiNo.trim());
        printData3.put("BusiDate", busiDate.trim());
        printData3.put("CreateDate", createDate.trim());
        printData3.put("OrderDate", orderDate.trim());
        printData3.put("CreateUserName", createUserName.trim());
        printData3.put("SaleId", busiNoOrSaleIdUnused.trim());
        printData3.put("DiscountRate", discountRate);


        printData2.put("OtherFee", otherAmtLine.trim());


        printData3.put("ShouldPayAmt", accountLine.trim());


        // Types 9 and 10 skip the account and paid lines here. Type 9 has already put its account
        // data into printData3.
        if ("9".equals(billType) || "10".equals(billType)) {

        } else {
            printData2.put("AccountName", accountName);
            printData2.put("AccountList", accountList1);
            printData3.put("RealPayAmt", recAmtLine.trim());
        }

        // AllDebt prints only for types 1 and 14, even though type 13 also builds the text.
        if (("1".equals(billType) || "14".equals(billType)) && StringUtil.isStringNotEmpty(allDebt)) {
            printData2.put("AllDebt", allDebt);
        }
        // The header and footer are copied from the fields as they stand when this method is
        // called.
        printData3.put("Header", headerText);
        printData3.put("Footer", bottomTitle);
        printData3.put("DeductAmt", deductAmt);
        // OderAmt carries the deposit line. Only type 9 leaves it non-empty.
        printData3.put("OderAmt", orderAmt);

        printData2.put("Remark", remark);
        printData3.put("BusiName", busiName.trim());
        printData3.put("AllCount", allCount.trim());
        printData3.put("AllAmt", allAmtLine.trim());

        // Stored as a JSON boolean, unlike the text lines around it.
        printData3.put("IsOpenTax", isOpenTax);
        // Trade and refund values are copied raw, and only when present and non-empty. Otherwise
        // any value already in printData3 stays as it is.
        if (balanceData.has("TradeNo") && StringUtil.isStringNotEmpty(balanceData.getString("TradeNo"))) {
            printData3.put("TradeNo", balanceData.getString("TradeNo"));
        }
        //交易时间
        if (balanceData.has("TradeTime") && StringUtil.isStringNotEmpty(balanceData.getString("TradeTime"))) {
            printData3.put("TradeTime", balanceData.getString("TradeTime"));
        }
        //退款时间
        if (balanceData.has("RefundTime") && StringUtil.isStringNotEmpty(balanceData.getString("RefundTime"))) {
            printData3.put("RefundTime", balanceData.getString("RefundTime"));
        }
        //退款单号
        if (balanceData.has("RefundNo") && StringUtil.isStringNotEmpty(balanceData.getString("RefundNo"))) {
            printData3.put("RefundNo", balanceData.getString("RefundNo"));
        }

    }
}
