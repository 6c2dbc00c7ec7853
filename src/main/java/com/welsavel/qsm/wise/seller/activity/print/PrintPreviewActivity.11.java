/*
 * Fills the print-preview screen's labels from one business document and, in the same pass, copies
 * the shown text into two JSON objects, printData and printData2. fillBusiPreview does all of this
 * work, reading instance fields that must be set before it runs: printType, sourceActivity,
 * paperWidth, fontSizeEnlarge, header, footer, hasTax, totalCount, busiData2 and printData.
 * printType, a string code, decides which money and delivery lines are built. sourceActivity,
 * matched against exact screen names, adds the discount, warehouse, debt, sale-type, customer and
 * tax lines. paperWidth and fontSizeEnlarge change the row layout and the caption prefixes.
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
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the preview settings as mutable fields, so the caller must assign them before calling
 * fillBusiPreview.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Formatted into the all-count label with the user's count decimal digits, so it must already
     * hold the summed quantity, or the preview shows 0.
     */
    double totalCount = 0;
    /**
     * 58 builds two single-column rows per settlement account, and any other width builds one
     * two-column row. 808 skips the odd-amount label. The value is also passed as a string to
     * every PrintUtil.getPrintKey call.
     */
    int paperWidth = 58;

    /**
     * Gets the optional lines: delivery, logistics, accounts, discount, debt, sale type, tax,
     * remark and red packet. It starts non-null, so its puts cannot hit a null object.
     */
    JSONObject printData2 = new JSONObject();

    /**
     * An empty header hides the header view and leaves the "Header" key out of printData. The
     * footer is always set and stored, even when empty.
     */
    String header = "";
    String footer = "";
    /**
     * "1" drops the caption prefix from the delivery address, contact person, phone and customer
     * lines, and stores ClientName as the raw contact name.
     */
    String fontSizeEnlarge = "0";

    /**
     * Compared by exact name. The empty default matches no branch, so the discount, warehouse,
     * debt, sale-type, customer and tax lines are all skipped.
     */
    private String sourceActivity = "";
    /**
     * The code calls busiData2.has directly when sourceActivity is SaleDetailActivity or
     * SaleOrderDetail, so it must be non-null in those cases. It also supplies DeductDeposit,
     * DisAmt and BusiAmt.
     */
    private JSONObject busiData2 = null;
    private boolean hasTax = false;
    /**
     * Must be assigned before fillBusiPreview. That method always puts into it, at least
     * RealPayAmt, so a null here throws NullPointerException.
     */
    private JSONObject printData = null;
    /**
     * "1" and "14" get the delivery, logistics, deposit and odd-amount lines. "14" leaves AllCount
     * and AllAmt empty. "9" and "10" copy the order amount and account text and skip
     * WarehouseName.
     */
    private String printType = "1";//打印单据的类型

    /**
     * Sets each label, then stores the trimmed label text, caption included, under a fixed key in
     * printData or printData2. busiName, busiNoStr, busiId and operator are trimmed without a null
     * check, so they must be non-null. JSONException comes from the JSON puts and from reading
     * AccountName and AccountAmt in accounts.
     */
    private void fillBusiPreview(String taxAmt, String allDebt,String thisDebt, String warehouseNo, String warehouseName, String operator, String busiName, String accountName, String contactName, String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt, String otherFee, String shouldPay, String realPay, String fractionAmt, String remark, int saleType, String receivedPrin, String savaAmt, String refundAmt, String sendDate, String sendLink,
                                 String sendTel, String sendAddress, String logisticsName,
                                 String logisticsno, String fractionNum, String reduceAmt, String tradeNo, String tradeTime, JSONArray accounts, String refundTime, String refundNo) throws JSONException {
        // Views used in several branches are looked up once here. The ones only some sources need
        // are looked up inside their branch.
        TextView headerTv = findViewById(R.id.header);
        TextView busiNameTv = findViewById(R.id.busi_name);
        TextView contactTv = findViewById(R.id.contact);
        TextView busiNoTv = findViewById(R.id.busi_no);
        TextView busiDateTv = findViewById(R.id.busi_date);
        TextView allCountTv = findViewById(R.id.all_count);
        TextView allAmtTv = findViewById(R.id.all_amt);
        TextView allStrTv = findViewById(R.id.all_str);
        TextView taxAmtTv = findViewById(R.id.rate_amt);
        TextView otherFeeTv = findViewById(R.id.other_fee);
        TextView shouldPayTv = findViewById(R.id.should_pay_amt);

        TextView remarkTv = findViewById(R.id.remark);
        TextView footerTv = findViewById(R.id.footer);
        TextView deductAmtTv = findViewById(R.id.deductAmt);
        TextView accountTv = findViewById(R.id.account);
        TextView oderAmtTv = findViewById(R.id.oderAmt);
        TextView WarehouseTv = findViewById(R.id.warehouse);
        TextView sendDateTv = findViewById(R.id.send_date);
        TextView sendLinkTv = findViewById(R.id.send_link);
        TextView tradeNoTv = findViewById(R.id.trade_no);
        TextView tradeTimeTv = findViewById(R.id.trade_time);
        TextView refundTimeTv = findViewById(R.id.refund_time);
        TextView refundNoTv = findViewById(R.id.refund_no);
        TextView sendTelTv = findViewById(R.id.send_tel);
        TextView sendAddressTv = findViewById(R.id.send_address);
        TextView logisticsCompanyTv = findViewById(R.id.logistics_company);
        TextView logisticsBusiNoTv = findViewById(R.id.logistics_busi_no);
        TextView tv_oddTv = findViewById(R.id.tv_odd);

        // The red-packet label appears only for SaleDetailActivity. Its value reaches printData2
        // later, and only when reduceAmt parses above zero.
        if (sourceActivity.equals("SaleDetailActivity")) {
            TextView discountRedPacketTv = findViewById(R.id.discount_red_packet);
            discountRedPacketTv.setText("红包抵扣: " + reduceAmt);
        }


        // Each of the four trade and refund lines is made visible and stored only when its value
        // is non-empty. The stored text keeps the caption, for example "收款流水号：" followed by the
        // number.
        if (StringUtil.isStringNotEmpty(tradeNo)) {
            tradeNoTv.setVisibility(View.VISIBLE);
            tradeNoTv.setText("收款流水号：" + tradeNo);
            printData.put("TradeNo", tradeNoTv.getText().toString().trim());
        }
        if (StringUtil.isStringNotEmpty(tradeTime)) {
            tradeTimeTv.setVisibility(View.VISIBLE);
            tradeTimeTv.setText("收款时间：" + tradeTime);
            printData.put("TradeTime", tradeTimeTv.getText().toString().trim());
        }
        if (StringUtil.isStringNotEmpty(refundTime)) {
            refundTimeTv.setVisibility(View.VISIBLE);
            refundTimeTv.setText("退款时间：" + refundTime);
            printData.put("RefundTime", refundTimeTv.getText().toString().trim());
        }
        if (StringUtil.isStringNotEmpty(refundNo)) {
            refundNoTv.setVisibility(View.VISIBLE);
            refundNoTv.setText("退款流水号：" + refundNo);
            printData.put("RefundNo", refundNoTv.getText().toString().trim());
        }

        // An empty header hides the view instead of printing a blank line.
        if (StringUtil.isStringEmpty(header)) {
            headerTv.setVisibility(View.GONE);
        } else {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(header);
            printData.put("Header", header);
        }

        busiNameTv.setText(busiName);
        busiNoTv.setText(busiNo);
        // The number and date are read back from the views so the stored values match what is
        // shown.
        String busiNoTv_str = busiNoTv.getText().toString();

        busiDateTv.setText(busiDate);
        String busiDateTv_str = busiDateTv.getText().toString();

        // These stay empty for printType "14", so AllCount and AllAmt are stored as empty strings.
        String allCountTv_str = "";
        String allAmtTv_str = "";
        if (!"14".equals(printType)) {
            allCountTv.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
            allCountTv_str = allCountTv.getText().toString();
            allAmtTv.setText(allAmt + "");
            allAmtTv_str = allAmtTv.getText().toString();

        }

        otherFeeTv.setText(PrintUtil.getPrintKey("其他费用", paperWidth + "", printType) + ": " + otherFee);
        String otherFeeTv_str = otherFeeTv.getText().toString();


        // If any one of the four delivery fields is non-empty, all four rows are filled, and
        // replaceNullStr covers the missing ones. printData2 gets the raw values, not the
        // captioned text.
        if ("1".equals(printType) || "14".equals(printType)) {
            if (StringUtil.isStringNotEmpty(sendAddress) || StringUtil.isStringNotEmpty(sendDate) ||
                    StringUtil.isStringNotEmpty(sendLink) || StringUtil.isStringNotEmpty(sendTel)) {
                sendDateTv.setText(PrintUtil.getPrintKey("送货日期", paperWidth + "", printType) + "：" + StringUtil.replaceNullStr(sendDate));
                sendAddressTv.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth + "", printType) + ":") + StringUtil.replaceNullStr(sendAddress));
                sendLinkTv.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth + "", printType) + ":") + StringUtil.replaceNullStr(sendLink));
                sendTelTv.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth + "", printType) + ":") + StringUtil.replaceNullStr(sendTel));
                printData2.put("SendDate", sendDate);
                printData2.put("SendLink", sendLink);
                printData2.put("SendTel", sendTel);
                printData2.put("SendAddress", sendAddress);
            } else {
                sendAddressTv.setVisibility(View.GONE);
                sendDateTv.setVisibility(View.GONE);
                sendLinkTv.setVisibility(View.GONE);
                sendTelTv.setVisibility(View.GONE);
            }

            // At width 808 the odd-amount label keeps its previous text, but FractionAmt is still
            // stored when present.
            if (paperWidth != 808) {
                tv_oddTv.setText(PrintUtil.getPrintKey("抹零", paperWidth + "", printType) + "：" + fractionNum);
            }
            if (StringUtil.isStringNotEmpty(fractionNum)) {
                printData2.put("FractionAmt", fractionNum);
            }
        }

        // Other types label the amount "总计金额". Types "1" and "14" label it "应收金额" and add the
        // logistics and deposit lines.
        if (!"1".equals(printType) && !"14".equals(printType)) {
            shouldPayTv.setText(PrintUtil.getPrintKey("总计金额", paperWidth + "", printType) + ": " + shouldPay);
        } else {
            // The logistics rows are hidden only when both company and number are empty. If just
            // one is given, both rows show and the other reads empty.
            if (StringUtil.isStringEmpty(logisticsName) && StringUtil.isStringEmpty(logisticsno)) {
                logisticsBusiNoTv.setVisibility(View.GONE);
                logisticsCompanyTv.setVisibility(View.GONE);
            } else {
                logisticsCompanyTv.setText(PrintUtil.getPrintKey("物流公司", paperWidth + "", printType) + "：" + logisticsName);
                logisticsBusiNoTv.setText(PrintUtil.getPrintKey("物流单号", paperWidth + "", printType) + "：" + logisticsno);
                printData2.put("LogisticsCompany", logisticsName);
                printData2.put("LogisticsCode", logisticsno);
            }

            // The deposit row is shown only when savaAmt is non-empty and DeductDeposit parses to
            // a non-zero number. For example, a DeductDeposit of "0" hides it even when savaAmt is
            // "50".
            if (StringUtil.isStringNotEmpty(savaAmt) && StringUtil.strToDouble(BusiUtil.getValue(busiData2, "DeductDeposit")) != 0) {
                deductAmtTv.setVisibility(View.VISIBLE);
                deductAmtTv.setText(PrintUtil.getPrintKey("扣除订金", paperWidth + "", printType) + "：" + savaAmt + "");
            }
            shouldPayTv.setText(PrintUtil.getPrintKey("应收金额", paperWidth + "", printType) + ": " + shouldPay);
        }

        TextView realPayTv = findViewById(R.id.real_pay_amt);
        String realPayRv_String = "";

        // Multi-account mode. Each account adds its name and amount rows, and the total real pay
        // goes in tv_total_amt. With two accounts at width 58, four rows are added; at width 80,
        // two rows are added.
        if (null != accounts && accounts.length() != 0) {
            LinearLayout ll_muti_account_area = findViewById(R.id.ll_muti_account_area);
            LayoutInflater inflater = baseAct.getLayoutInflater();
            //多账户收款模式获取账户名字和账户收款金额
            JSONArray accountModels = new JSONArray();
            int l = accounts.length();
            for (int i = 0; i < l; i++) {
                JSONObject item = new JSONObject();
                JSONObject accountObj = accounts.getJSONObject(i);
                String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + ": " + accountObj.getString("AccountName");
                // The amount is formatted with BaseActivity.MoneyDecimalDigits, and the full
                // captioned strings are what go into AccountList.
                String AccountAmt = PrintUtil.getPrintKey("实收金额", paperWidth + "", printType) + ": " + StringUtil.parseMoneySplitEdit(accountObj.getString("AccountAmt"), BaseActivity.MoneyDecimalDigits);
                item.put("AccountName", AccountName);
                item.put("AccountAmt", AccountAmt);
                accountModels.put(item);


                // The 58 layout has only a title view, so the name and the amount each need their
                // own inflated row.
                if (58 == paperWidth) {
                    //创建Item的方法为从layout文件根据控件布局创建
                    View layout = inflater.inflate(R.layout.account_item_58, null);
                    TextView tv_title = layout.findViewById(R.id.tv_title);
                    tv_title.setText(AccountName);
                    ll_muti_account_area.addView(layout);

                    layout = inflater.inflate(R.layout.account_item_58, null);
                    tv_title = layout.findViewById(R.id.tv_title);
                    tv_title.setText(AccountAmt);
                    ll_muti_account_area.addView(layout);
                } else {
                    //创建Item的方法为从layout文件根据控件布局创建
                    View layout = inflater.inflate(R.layout.account_item_80, null);
                    TextView tv_title = layout.findViewById(R.id.tv_title);
                    tv_title.setText(AccountName);
                    TextView tv_content = layout.findViewById(R.id.tv_content);
                    tv_content.setText(AccountAmt);
                    ll_muti_account_area.addView(layout);
                }

            }
            // In this mode RealPayAmt takes its text from the total label instead of real_pay_amt.
            TextView tv_total_amt = findViewById(R.id.tv_total_amt);
            tv_total_amt.setText(PrintUtil.getPrintKey("合计实收", paperWidth + "", printType) + ": " + realPay);
            realPayRv_String = tv_total_amt.getText().toString();
            printData2.put("AccountList", accountModels);
        } else {
            // Single-account mode. The real-pay and account labels are filled, and the account
            // text is stored in printData2.
            accountTv = findViewById(R.id.account);
            realPayTv.setText(PrintUtil.getPrintKey("实收金额", paperWidth + "", printType) + ": " + realPay);
            realPayRv_String = realPayTv.getText().toString();
            String accountName_str = PrintUtil.getPrintKey("结算账户", paperWidth + "", printType) + ": " + accountName;
            accountTv.setText(accountName_str);
            printData2.put("AccountName", accountTv.getText().toString().trim());
        }

        TextView operatorTv = findViewById(R.id.operate_user);
        operatorTv.setText(PrintUtil.getPrintKey("经手人", paperWidth + "", printType) + ": " + operator);

        TextView taxTv;
        if (sourceActivity.equals("SaleDetailActivity") || sourceActivity.equals("SaleOrderDetail")) {
            taxTv = findViewById(R.id.discount_rate);
            taxTv.setVisibility(View.VISIBLE);
            // A missing DiscountType counts as 0, which shows the rate with a percent sign. Any
            // other value shows the discount amount instead.
            int discountType = busiData2.has(SaleModifyDataAdapter.PARAM_DiscountType)
                    ? busiData2.getInt(SaleModifyDataAdapter.PARAM_DiscountType)
                    : 0;
            if (discountType == 0) {
                taxTv.setText(PrintUtil.getPrintKey("折扣率", paperWidth + "", printType) + ": " + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");
            } else {
                taxTv.setText(PrintUtil.getPrintKey("折扣额", paperWidth + "", printType) + ": " + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DisAmt));
            }

            printData2.put("DiscountRate", taxTv.getText().toString().trim());

            // Only sales detail shows the outbound warehouse and the debts. Sales orders stop
            // after the discount line.
            if (sourceActivity.equals("SaleDetailActivity")) {
                String warehouse = PrintUtil.getPrintKey("出库仓库", paperWidth + "", printType);
                WarehouseTv.setText(warehouse + "：" + (BusiUtil.getNowVersionStr(warehouseName, warehouseNo)));

                TextView thisDebtTv = findViewById(R.id.this_debt);
                // The current-order debt appears only when it parses non-zero. For example, "0.00"
                // hides the row and leaves ThisReceivables out. The accumulated debt is always
                // shown and stored.
                if (StringUtil.isStringNotEmpty(thisDebt) && StringUtil.strToDouble(thisDebt) != 0) {
                    thisDebtTv.setText(PrintUtil.getPrintKey("本单欠款", paperWidth + "", printType) + "：" + thisDebt);
                    printData2.put("ThisReceivables", thisDebtTv.getText().toString());
                    thisDebtTv.setVisibility(View.VISIBLE);
                } else {
                    thisDebtTv.setVisibility(View.GONE);
                }
                TextView allDebtTv = findViewById(R.id.all_debt);
                allDebtTv.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth + "", printType) + "：" + allDebt);
                printData2.put("AllDebt", allDebtTv.getText().toString());
            }
        } else if (sourceActivity.equals("SaleExchangeDetailActivity")) {
            taxTv = findViewById(R.id.discount_rate);
            taxTv.setVisibility(View.VISIBLE);
            taxTv.setText(PrintUtil.getPrintKey("整单折扣", paperWidth + "", printType) + ": " + BusiUtil.getValue(busiData2, "DisAmt"));
            printData2.put("DiscountRate", taxTv.getText().toString().trim());

            String warehouse = PrintUtil.getPrintKey("仓库", paperWidth + "", printType);
            WarehouseTv.setText(warehouse + "：" + (BusiUtil.getNowVersionStr(warehouseName, warehouseNo)));

            TextView thisDebtTv = findViewById(R.id.this_debt);
            if (StringUtil.isStringNotEmpty(thisDebt) && StringUtil.strToDouble(thisDebt) != 0) {
                thisDebtTv.setText(PrintUtil.getPrintKey("本单欠款", paperWidth + "", printType) + "：" + thisDebt);
                printData2.put("ThisReceivables", thisDebtTv.getText().toString());
            } else {
                thisDebtTv.setVisibility(View.GONE);
            }

            TextView allDebtTv = findViewById(R.id.all_debt);
            allDebtTv.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth + "", printType) + "：" + allDebt);
            printData2.put("AllDebt", allDebtTv.getText().toString());
        }
        TextView saleTypeTv;
        // Tax is hidden by default and shown again below only when hasTax is true for a matching
        // source.
        taxAmtTv.setVisibility(View.GONE);
        String contactTv_str = "";
        if (sourceActivity.equals("SaleDetailActivity") || (sourceActivity.equals("SaleReturnDetailActivity"))
                || sourceActivity.equals("SaleOrderDetail")) {
            saleTypeTv = findViewById(R.id.sale_type);
            // A saleType of 1 reads as wholesale, and any other value as retail.
            if (saleType == 1) {
                saleTypeTv.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "："
                        + PrintUtil.getPrintKey("批发", paperWidth + "", printType));
            } else {
                saleTypeTv.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "："
                        + PrintUtil.getPrintKey("零售", paperWidth + "", printType));
            }
            printData2.put("SaleType", saleTypeTv.getText().toString());

            contactTv.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", printType) + ": ") + contactName);

            contactTv_str = contactTv.getText().toString();

            if (hasTax) {
                taxAmtTv.setVisibility(View.VISIBLE);
                // Sales detail and sales orders use the after-discount tax caption, while return
                // details use the plain tax caption.
                if (sourceActivity.equals("SaleDetailActivity") || "SaleOrderDetail".equals(sourceActivity)) {
                    taxAmtTv.setText(PrintUtil.getPrintKey("折后税额", paperWidth + "", printType) + ": " + taxAmt);
                } else {
                    taxAmtTv.setText(PrintUtil.getPrintKey("税额", paperWidth + "", printType) + ": " + taxAmt);
                }
                printData2.put("TaxAmt", taxAmtTv.getText().toString());
            }
        } else if (sourceActivity.equals("SaleExchangeDetailActivity")) {
            saleTypeTv = findViewById(R.id.sale_type);
            if (saleType == 1) {
                saleTypeTv.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "："
                        + PrintUtil.getPrintKey("批发", paperWidth + "", printType));
            } else {
                saleTypeTv.setText(PrintUtil.getPrintKey("销售类型", paperWidth + "", printType) + "："
                        + PrintUtil.getPrintKey("零售", paperWidth + "", printType));
            }

            printData2.put("SaleType", saleTypeTv.getText().toString());

            contactTv.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth + "", printType) + ": ") + contactName);

            contactTv_str = contactTv.getText().toString();

            if (hasTax) {
                taxAmtTv.setVisibility(View.VISIBLE);
                taxAmtTv.setText(PrintUtil.getPrintKey("税额", paperWidth + "", printType) + ": " + taxAmt);
                printData2.put("TaxAmt", taxAmtTv.getText().toString());
            }

            // Exchange documents replace AllAmt with the formatted BusiAmt from busiData2 and add
            // a separate total line.
            allAmtTv_str = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData2, "BusiAmt"), BaseActivity.MoneyDecimalDigits);
            allStrTv.setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType) + ": " + allAmtTv_str);
        } else if (sourceActivity.equals("PurchasedOrderDetail")) {
            // Purchase orders use fixed captions instead of getPrintKey, so paperWidth and
            // printType do not change them.
            contactTv.setText("供应商: " + (contactName));
            contactTv_str = contactTv.getText().toString();
            if (hasTax) {
                taxAmtTv.setVisibility(View.VISIBLE);
                taxAmtTv.setText("税额: " + taxAmt);
                printData2.put("TaxAmt", taxAmtTv.getText().toString());
            }
        }
        String oderAmtTv_str = "";
        String accountTv_str = "";
        // For types "9" and "10" the text already in the order-amount and account views is copied.
        // This method never sets oderAmtTv.
        if ("9".equals(printType) || "10".equals(printType)) {
            oderAmtTv_str = oderAmtTv.getText().toString();
            accountTv_str = accountTv.getText().toString();
        }

        String deductAmtTv_str = "";
        if ("1".equals(printType) || "14".equals(printType)) {
            // This sets the same receivable caption already written on the "1"/"14" branch above.
            // The deduct text is stored only for type "1", so for "14" DeductAmt stays empty.
            shouldPayTv.setText(PrintUtil.getPrintKey("应收金额", paperWidth + "", printType) + ": " + shouldPay);
            if ("1".equals(printType)) {
                deductAmtTv_str = deductAmtTv.getText().toString();
            }
        }

        // The warehouse text is stored even when no branch above set it.
        if (!"9".equals(printType) && !"10".equals(printType)) {
            printData2.put("WarehouseName", WarehouseTv.getText());
        }

        printData.put("RealPayAmt", realPayRv_String.trim());


        String shouldPayTv_str = shouldPayTv.getText().toString();


        footerTv.setText(footer);
        printData.put("Footer", footer);

        remarkTv.setText(remark);
        printData2.put("Remark", remark);

        // Header-level values go into printData, and the optional detail lines went into
        // printData2.
        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", busiNoTv_str.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", busiDateTv_str.trim());
        printData.put("AllCount", allCountTv_str.trim());
        printData.put("AllAmt", allAmtTv_str.trim());
        printData2.put("OtherFee", otherFeeTv_str.trim());
        printData.put("ShouldPayAmt", shouldPayTv_str.trim());
        // With fontSizeEnlarge "1" the label has no prefix, so the raw contact name is stored
        // directly.
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? contactName : contactTv_str.trim());
        printData.put("OperateUserName", operator.trim());
        printData.put("DeductAmt", deductAmtTv_str.trim());
        printData.put("OderAmt", oderAmtTv_str.trim());
        printData.put("AccountName", accountTv_str);


        // The red packet is stored only when reduceAmt parses above zero, so negative, zero or
        // empty values leave the key out.
        if (StringUtil.strToDouble(reduceAmt) > 0) {
            printData2.put("RedPacket", reduceAmt.trim());
        }
        // Stored as a boolean, not as label text, so the hasTax flag is recorded even when no tax
        // line was shown.
        printData.put("IsOpenTax", this.hasTax);
    }

}
