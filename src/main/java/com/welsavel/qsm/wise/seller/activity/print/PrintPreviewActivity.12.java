/*
 * Fills a print-preview screen for two kinds of document, a sale/refund slip and a purchase
 * deposit slip, and at the same time records the printed text in two JSON maps for the printer.
 * Each fill method writes its values into the layout's TextViews and then reads the formatted text
 * back, so `printData` and `printData2` hold exactly what the preview shows, including the
 * localized label prefixes from `PrintUtil.getPrintKey`. Paper width picks the row layout for
 * settlement accounts, with 58 using narrow rows and any other width using wide ones. The fields
 * `header`, `footer`, `paperWidth`, `printType`, `fontSizeEnlarge`, `hasTax` and `printData` must
 * be set before a fill method runs, because both methods read them and write into `printData`.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only drives the displayed total quantity, formatted with the logged-in user's count decimal
     * digits; the fill methods ignore their own count arguments.
     */
    double totalCount = 0;
    /**
     * Compared only against 58; every other value, such as 80, selects the wide account row layout
     * and the width-specific label keys.
     */
    int paperWidth = 58;
    /**
     * Secondary print map for optional lines such as sale type, tax, remark, other fees and the
     * sale slip's account list; `printData` holds the core header and totals.
     */
    JSONObject printData2 = new JSONObject();
    String header = "";
    String footer = "";
    /**
     * When "1", the client or supplier name goes into `printData` without its label prefix.
     */
    String fontSizeEnlarge = "0";
    private String sourceActivity = "";
    private JSONObject busiData2 = null;
    private boolean hasTax = false;
    /**
     * Starts null, so it must be assigned before either fill method; otherwise the first `put`
     * throws NullPointerException.
     */
    private JSONObject printData = null;
    /**
     * Passed to every label lookup; "9" and "10" also make `fillSalePrint` copy the deposit and
     * account views into the print map.
     */
    private String printType = "1";

    /**
     * Each value is set on its view and read back, so the print keys hold the displayed strings.
     * The sale type line and the warehouse line come from `saleType` and the warehouse number and
     * name; several other parameters are accepted but not read here. A non-empty account list
     * takes the multi-account path, and anything else takes the single-account path.
     */
    private void fillSalePrint(String taxAmt, String rateAmt, String warehouseName, String warehouseNo,
                               String operateUserName, String busiName, String account, String clientName,
                               String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt,
                               String otherFee, String shouldPayAmt, String realPayAmt, String logisticsNo,
                               String remark, int saleType, String relatedNo, String mobileMsg, String allCount,
                               String accountStyle, String oderAmt, String deliveryDate, String userLink,
                               String discountAmt, String deductType, String shouldReturn, String deductAmt,
                               String tradeNo, String tradeTime,
                               JSONArray accountList) throws JSONException {
        TextView tvStr = findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvAllCount = (TextView) findViewById(R.id.all_count);
        TextView tvAllAmt = (TextView) findViewById(R.id.all_amt);
        TextView tvRateAmt = (TextView) findViewById(R.id.rate_amt);
        TextView tvOtherFee = (TextView) findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = (TextView) findViewById(R.id.should_pay_amt);
        TextView tvRemark = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);
        TextView tvDeductAmt = (TextView) findViewById(R.id.deductAmt);
        TextView tvAccount = (TextView) findViewById(R.id.account);
        TextView tvOderAmt = (TextView) findViewById(R.id.oderAmt);
        TextView warehouse = (TextView) findViewById(R.id.warehouse);
        TextView tvDeliveryDate = (TextView) findViewById(R.id.send_date);
        TextView tvUserLink = (TextView) findViewById(R.id.send_link);
        TextView tvTradeNo = (TextView) findViewById(R.id.trade_no);
        TextView tvTradeTime = (TextView) findViewById(R.id.trade_time);
        TextView tvLoginNo = (TextView) findViewById(R.id.send_tel);
        TextView tvDeliveryAddr = (TextView) findViewById(R.id.send_address);
        TextView tvLogisticsName = (TextView) findViewById(R.id.logistics_company);
        TextView tvLogisticsNo = (TextView) findViewById(R.id.logistics_busi_no);
        TextView tvOdd = (TextView) findViewById(R.id.tv_odd);
        // The trade number and time lines appear only when present, so their print keys are also
        // absent when empty.
        if (StringUtil.isStringNotEmpty(tradeNo)) {
            tvTradeNo.setVisibility(View.VISIBLE);
            tvTradeNo.setText("流水号：" + tradeNo);
            printData.put("TradeNo", tvTradeNo.getText().toString().trim());
        }
        if (StringUtil.isStringNotEmpty(tradeTime)) {
            tvTradeTime.setVisibility(View.VISIBLE);
            tvTradeTime.setText("交易日期：" + tradeTime);
            printData.put("TradeTime", tvTradeTime.getText().toString().trim());
        }
        // An empty header hides the header view and leaves the "Header" key unset.
        if (StringUtil.isStringEmpty(header)) {
            tvStr.setVisibility(View.GONE);
        } else {
            tvStr.setVisibility(View.VISIBLE);
            tvStr.setText(header);
            printData.put("Header", header);
        }
        tvBusiName.setText(busiName);
        tvBusiNo.setText(busiNo);
        String strBusiNo = tvBusiNo.getText().toString();
        tvBusiDate.setText(busiDate);
        String strBusiDate = tvBusiDate.getText().toString();
        // Uses the `totalCount` field, not the `allCount` argument.
        tvAllCount.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String strAllCount = tvAllCount.getText().toString();
        tvAllAmt.setText(allAmt + "");
        String strAllAmt = tvAllAmt.getText().toString();
        tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth + "", printType) + ": " + otherFee);
        String strOtherFee = tvOtherFee.getText().toString();
        // This text is replaced further down by the refund-due label, and only that final text
        // reaches the print map.
        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总计金额", paperWidth + "", printType) + ": " + shouldPayAmt);
        TextView tvRealPayAmt = (TextView) findViewById(R.id.real_pay_amt);
        String strRealPayAmt;
        // With a non-empty account list, each account adds labeled name and amount strings to
        // `accountArr` and to the on-screen list. For example, two accounts on 58 mm paper add
        // four one-line rows (name, amount, name, amount); on 80 mm paper they add two rows with
        // title and content side by side.
        if (accountList != null && accountList.length() != 0) {
            LinearLayout layoutMuti = findViewById(R.id.ll_muti_account_area);
            LayoutInflater inflater = baseAct.getLayoutInflater();
            JSONArray accountArr = new JSONArray();
            int size = accountList.length();
            for (int i = 0; i < size; i++) {
                JSONObject accountJson = new JSONObject();
                JSONObject accountJsonObject = accountList.getJSONObject(i);
                // `getString` throws JSONException if an entry lacks "AccountName" or
                // "AccountAmt"; the method passes that on to its caller.
                String accountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + ": " + accountJsonObject.getString("AccountName");//结算账户=====
                String amt = PrintUtil.getPrintKey("实退金额", paperWidth + "", printType) + ": " + StringUtil.parseMoneySplitEdit(accountJsonObject.getString("AccountAmt"), MoneyDecimalDigits);//实退金额=====
                accountJson.put("AccountName", accountName);
                accountJson.put("AccountAmt", amt);
                accountArr.put(accountJson);
                if (58 == paperWidth) {
                    // Rows are appended to the container, and nothing here removes earlier rows,
                    // so a second call on the same screen would add the rows again.
                    View accountItem = inflater.inflate(R.layout.account_item_58, null);
                    TextView tvContent = accountItem.findViewById(R.id.tv_title);
                    tvContent.setText(accountName);
                    layoutMuti.addView(accountItem);
                    View amtItem = inflater.inflate(R.layout.account_item_58, null);
                    TextView tvAmtContent = amtItem.findViewById(R.id.tv_title);
                    tvAmtContent.setText(amt);
                    layoutMuti.addView(amtItem);
                } else {
                    View accountItem = inflater.inflate(R.layout.account_item_80, null);
                    TextView tvTitle = accountItem.findViewById(R.id.tv_title);
                    tvTitle.setText(accountName);
                    TextView tvContent = accountItem.findViewById(R.id.tv_content);
                    tvContent.setText(amt);
                    layoutMuti.addView(accountItem);
                }
            }
            // The combined refund total replaces the single refund line as the value later stored
            // under "RealPayAmt".
            TextView muti_account_total_amt = findViewById(R.id.tv_total_amt);
            muti_account_total_amt.setText(PrintUtil.getPrintKey("合计实退", paperWidth + "", printType) + ": " + realPayAmt);//合计实退=====
            strRealPayAmt = muti_account_total_amt.getText().toString();
            printData2.put("AccountList", accountArr);
        } else {
            // Single-account path: the one account name goes to `printData2`, and the refund
            // amount label uses the `real_pay_amt` view.
            TextView tvrea = findViewById(R.id.account);
            tvRealPayAmt.setText(PrintUtil.getPrintKey("实退金额", paperWidth + "", printType) + ": " + realPayAmt);//实退金额=====
            strRealPayAmt = tvRealPayAmt.getText().toString();
            tvrea.setText(PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + ": " + account);//结算账户=====
            printData2.put("AccountName", tvrea.getText().toString().trim());
        }
        TextView tvOperateUserName = findViewById(R.id.operate_user);
        tvOperateUserName.setText(PrintUtil.getPrintKey("经手人", paperWidth + "", printType) + ": " + operateUserName);//经手人=====
        tvRateAmt.setVisibility(View.GONE);
        TextView tvSaleType = findViewById(R.id.sale_type);
        // Any `saleType` other than 1 selects the first label key; only 1 selects the second.
        if (1 != saleType) {

            tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth + "", printType));//销售类型=====
        } else {
            tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "：" + PrintUtil.getPrintKey("批发", paperWidth + "", printType));//销售类型=====
        }
        printData2.put("SaleType", tvSaleType.getText().toString());
        // With enlarged font the label prefix is left off on screen too, so the name alone fills
        // the line.
        tvClientName.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", printType) + ": ") + clientName);//客户=====
        String strClientName = tvClientName.getText().toString();
        // Tax appears only when `hasTax` is set. Callers identified as "SaleDetailActivity" or
        // "SaleOrderDetail" get the post-discount tax label key, and the rest get the plain tax
        // key.
        if (hasTax) {//税额=====
            tvRateAmt.setVisibility(View.VISIBLE);
            if (sourceActivity.equals("SaleDetailActivity") || "SaleOrderDetail".equals(sourceActivity)) {
                tvRateAmt.setText(PrintUtil.getPrintKey("折后税额", paperWidth + "", printType) + ": " + taxAmt);//折后税额
            } else {
                tvRateAmt.setText(PrintUtil.getPrintKey("税额", paperWidth + "", printType) + ": " + taxAmt);//税额
            }
            printData2.put("TaxAmt", tvRateAmt.getText().toString());
        }
        // For print types "9" and "10", the current text of the deposit and account views is
        // copied into the print map. For every other type both keys get empty strings.
        boolean isWebCallReal = "9".equals(this.printType) || "10".equals(this.printType);
        String strOderAmt = "";
        String strAccount = "";
        if (isWebCallReal) {
            strOderAmt = tvOderAmt.getText().toString();
            strAccount = tvAccount.getText().toString();
        }
        tvShouldPayAmt.setText(PrintUtil.getPrintKey("应退金额", paperWidth + "", printType) + ": " + shouldPayAmt);//应退金额
        TextView tvRelatedNo = (TextView) findViewById(R.id.related_no);
        // An empty related number clears the line, so "RelatedNo" is still written, as an empty
        // string.
        if (StringUtil.isStringNotEmpty(relatedNo)) {
            tvRelatedNo.setText(PrintUtil.getPrintKey("关联单号", paperWidth + "", printType) + "：" + relatedNo);//关联单号
        } else {
            tvRelatedNo.setText("");
        }
        warehouse.setText(PrintUtil.getPrintKey("入库仓库", paperWidth + "", printType) + "：" + BusiUtil.getNowVersionStr(warehouseNo, warehouseName));
        printData2.put("RelatedNo", tvRelatedNo.getText().toString());
        // Stores the view's CharSequence rather than a String, unlike the neighboring keys.
        printData2.put("WarehouseName", warehouse.getText());
        // Holds either the multi-account total line or the single refund line, whichever branch
        // ran above.
        printData.put("RealPayAmt", strRealPayAmt.trim());
        String strShouldPayAmt = tvShouldPayAmt.getText().toString();
        tvFooter.setText(footer);
        printData.put("Footer", footer);
        tvRemark.setText(remark);
        printData2.put("Remark", remark);
        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", strBusiNo.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", strBusiDate.trim());
        printData.put("AllCount", strAllCount.trim());
        printData.put("AllAmt", strAllAmt.trim());
        printData2.put("OtherFee", strOtherFee.trim());
        printData.put("ShouldPayAmt", strShouldPayAmt.trim());
        // With enlarged font the raw client name is stored; otherwise the labeled text is stored.
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? clientName : strClientName.trim());
        printData.put("OperateUserName", operateUserName.trim());
        // "DeductAmt" is always written as empty in the sale slip; any deduction appears only as
        // "RedPacket" below.
        printData.put("DeductAmt", "".trim());
        printData.put("OderAmt", strOderAmt.trim());
        printData.put("AccountName", strAccount);
        // "RedPacket" is added only when the deduction parses to a positive number, so "0" or an
        // empty value leaves it out.
        if (StringUtil.strToDouble(deductAmt) > 0) {
            printData2.put("RedPacket", deductAmt.trim());
        }
        printData.put("IsOpenTax", hasTax);
    }

    /**
     * Builds the purchase deposit slip the same way, with one difference: the deposit block is
     * shown only when `paidAmt` is non-empty and the "Deposit" value in `busiData2` is non-zero.
     * Its account list goes into `printData`, whereas the sale slip puts its list into
     * `printData2`.
     */
    private void fillPurchaseDeposit(String taxAmt, String operateUserName, String busiName, String account, String supplierName,
                                     String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt, String otherFee,
                                     String shouldAccountsPayableAmt, String remark, String paidAmt, String deduct, String tradeNo, String tradeTime, JSONArray accountList) throws JSONException {
        TextView tvStr = findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = findViewById(R.id.contact);
        TextView tvBusiNo = findViewById(R.id.busi_no);
        TextView tvBusiDate = findViewById(R.id.busi_date);
        TextView tvAllCount = findViewById(R.id.all_count);
        TextView tvAllAmt = findViewById(R.id.all_amt);
        TextView tvRateAmt = findViewById(R.id.rate_amt);
        TextView tvOtherFee = findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);
        TextView tvRemark = findViewById(R.id.remark);
        TextView tvFooter = findViewById(R.id.footer);
        TextView tvAccount = findViewById(R.id.account);
        TextView tvOderAmt = findViewById(R.id.oderAmt);
        TextView tvTradeNo = findViewById(R.id.trade_no);
        TextView tvTradeTime = findViewById(R.id.trade_time);//交易时间
        // Same conditional trade lines as the sale slip, but with receipt-specific prefixes and
        // without trimming.
        if (StringUtil.isStringNotEmpty(tradeNo)) {
            tvTradeNo.setVisibility(View.VISIBLE);
            tvTradeNo.setText("收款流水号：" + tradeNo);
            printData.put("TradeNo", tvTradeNo.getText().toString());
        }
        if (StringUtil.isStringNotEmpty(tradeTime)) {
            tvTradeTime.setVisibility(View.VISIBLE);
            tvTradeTime.setText("收款时间：" + tradeTime);
            printData.put("TradeTime", tvTradeTime.getText().toString());
        }
        if (StringUtil.isStringEmpty(header)) {
            tvStr.setVisibility(View.GONE);
        } else {
            tvStr.setVisibility(View.VISIBLE);
            tvStr.setText(header);
            printData.put("Header", header);
        }
        tvBusiName.setText(busiName);
        tvBusiNo.setText(busiNo);
        String strBusiNo = tvBusiNo.getText().toString();
        tvBusiDate.setText(busiDate);
        String strBusiDate = tvBusiDate.getText().toString();
        // The quantity shown comes from `totalCount`, as in the sale slip.
        tvAllCount.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String strAllCount = tvAllCount.getText().toString();
        tvAllAmt.setText(allAmt + "");
        String strAllAmt = tvAllAmt.getText().toString();
        String strRealPayAmt = "";
        tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth + "", printType) + ": " + otherFee);//其他费用
        String strOtherFee = tvOtherFee.getText().toString();
        String strAccount;
        // Both conditions must hold. For example, `paidAmt` "100" with a Deposit of "0" hides the
        // deposit rows, and an empty `paidAmt` hides them whatever the deposit value.
        if (StringUtil.isStringNotEmpty(paidAmt) && StringUtil.strToDouble(BusiUtil.getValue(this.busiData2, "Deposit")) != 0) {
            // With no account list, one account and amount are shown. On wide paper the
            // `ll_one_account` container is revealed; on 58 mm paper the two views are revealed on
            // their own.
            if (accountList == null || accountList.length() == 0) {
                if (58 != paperWidth) {
                    findViewById(R.id.ll_one_account).setVisibility(View.VISIBLE);
                } else {
                    tvOderAmt.setVisibility(View.VISIBLE);
                    tvAccount.setVisibility(View.VISIBLE);
                }
                tvAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + "：" + account);//结算账户
                tvOderAmt.setText(PrintUtil.getPrintKey("订金", paperWidth + "", printType) + "：" + paidAmt);//订金
            } else {
                // Multi-account path: the single-account container is hidden so only the
                // per-account rows and their total appear.
                findViewById(R.id.ll_muti_account).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_one_account).setVisibility(View.GONE);
                LinearLayout accountArea = findViewById(R.id.ll_muti_account_area);
                LayoutInflater inflater = baseAct.getLayoutInflater();
                JSONArray accountJsonArr = new JSONArray();
                int size = accountList.length();
                for (int i = 0; i < size; i++) {
                    JSONObject accountJson = new JSONObject();
                    JSONObject accountJsonObj = accountList.getJSONObject(i);
                    String accountTitle = PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + ": " + accountJsonObj.getString("AccountName");
                    // Each amount is formatted with the inherited money decimal setting before it
                    // gets the deposit label.
                    String accountAmt = PrintUtil.getPrintKey("订金", paperWidth + "", printType) + ": " + StringUtil.parseMoneySplitEdit(accountJsonObj.getString("AccountAmt"), MoneyDecimalDigits);
                    accountJson.put("AccountName", accountTitle);
                    accountJson.put("AccountAmt", accountAmt);
                    accountJsonArr.put(accountJson);
                    if (58 == paperWidth) {
                        View accountItem = inflater.inflate(R.layout.account_item_58, null);
                        TextView tvTitle = accountItem.findViewById(R.id.tv_title);
                        tvTitle.setText(accountTitle);
                        accountArea.addView(accountItem);
                        View accountAmtItem = inflater.inflate(R.layout.account_item_58, null);
                        TextView tvAmtTitle = accountAmtItem.findViewById(R.id.tv_title);
                        tvAmtTitle.setText(accountAmt);
                        accountArea.addView(accountAmtItem);
                    } else {
                        View accountItem = inflater.inflate(R.layout.account_item_80, null);
                        TextView tvTitle = accountItem.findViewById(R.id.tv_title);
                        tvTitle.setText(accountTitle);
                        TextView tvContent = accountItem.findViewById(R.id.tv_content);
                        tvContent.setText(accountAmt);
                        accountArea.addView(accountItem);
                    }
                }
                TextView tv_total_amt = findViewById(R.id.tv_total_amt);
                // The combined deposit total becomes the "RealPayAmt" value; in the other paths
                // that key stays an empty string.
                tv_total_amt.setText(PrintUtil.getPrintKey("合计订金", paperWidth + "", printType) + ": " + paidAmt);//合计订金
                strRealPayAmt = tv_total_amt.getText().toString();
                printData.put("AccountList", accountJsonArr);
            }
        } else {
            // No deposit: the account and deposit views are hidden in whichever form the paper
            // width uses.
            if (58 != paperWidth) {
                findViewById(R.id.ll_one_account).setVisibility(View.GONE);
            } else {
                tvOderAmt.setVisibility(View.GONE);
                tvAccount.setVisibility(View.GONE);
            }
        }
        tvShouldPayAmt.setText(PrintUtil.getPrintKey("应付金额", paperWidth + "", printType) + ": " + shouldAccountsPayableAmt);//应付金额
        TextView tvRealPayAmt = findViewById(R.id.real_pay_amt);
        TextView tvOperateUserName = findViewById(R.id.operate_user);
        tvOperateUserName.setText(PrintUtil.getPrintKey("经手人", paperWidth + "", printType) + ": " + operateUserName);//经手人
        tvRateAmt.setVisibility(View.GONE);
        String strSupplierName = supplierName;
        // The supplier prefix is a fixed string here, not looked up through
        // `PrintUtil.getPrintKey`, so it does not change with width or print type.
        tvClientName.setText("供应商: " + supplierName);
        String strClientName = tvClientName.getText().toString();
        if (this.hasTax) {
            tvRateAmt.setVisibility(View.VISIBLE);
            // The tax label is likewise fixed, and only the plain tax wording is used for
            // purchases.
            tvRateAmt.setText("税额: " + taxAmt);
            printData2.put("TaxAmt", tvRateAmt.getText().toString());
        }
        // These reads happen after the deposit branch, so they pick up the single-account texts
        // set above. In the multi-account or no-deposit paths they get whatever text the layout
        // already holds.
        String strOderAmt = tvOderAmt.getText().toString();
        String strDeduct = tvAccount.getText().toString();
        // Reset to empty, so "DeductAmt" below is always written empty for this slip.
        strAccount = "";
        printData.put("RealPayAmt", strRealPayAmt.trim());
        String strShouldPayAmt = tvShouldPayAmt.getText().toString();
        tvFooter.setText(this.footer);//设置页脚内容
        printData.put("Footer", this.footer);
        tvRemark.setText(remark);
        printData2.put("Remark", remark);
        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", strBusiNo.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", strBusiDate.trim());
        printData.put("AllCount", strAllCount.trim());
        printData.put("AllAmt", strAllAmt.trim());
        printData2.put("OtherFee", strOtherFee.trim());
        printData.put("ShouldPayAmt", strShouldPayAmt.trim());
        // With enlarged font the bare supplier name is stored even though the screen keeps the
        // prefix.
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? strSupplierName : strClientName.trim());
        printData.put("OperateUserName", operateUserName.trim());
        printData.put("DeductAmt", strAccount.trim());
        printData.put("OderAmt", strOderAmt.trim());
        // The account view's text, read into `strDeduct`, is what goes under "AccountName".
        printData.put("AccountName", strDeduct);
        // As in the sale slip, only a positive `deduct` produces a "RedPacket" entry.
        if (StringUtil.strToDouble(deduct) > 0) {
            printData2.put("RedPacket", deduct.trim());
        }
        printData.put("IsOpenTax", this.hasTax);
    }
}
