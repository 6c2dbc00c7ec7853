/*
 * Fills a print-preview layout for a retail sale bill or a purchase return, and builds the JSON
 * sent for printing at the same time. Each fill method sets a view's text and then usually reads
 * it back, so the stored JSON value matches the labelled line shown on screen. Core fields go into
 * printData, which must be assigned before either method runs; extra fields go into printData2.
 * Labels come from PrintUtil.getPrintKey, keyed by the label text, paperWidth as a string and
 * printType. The fields header, footer, fontSizeEnlarge, isShowTax, busiData and busiData2 decide
 * which lines appear and how they read.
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

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item quantity total. It is formatted with the logged-in user's count decimal digits for the
     * all-count line and the AllCount key.
     */
    double totalCount = 0.0;
    /**
     * Width code passed as text to every getPrintKey call. At 58, each settlement account is laid
     * out as two single-column rows; any other value uses one two-column row. The value 808 leaves
     * the fraction line's text unset in fillSaleBill.
     */
    int paperWidth = 58;
    /**
     * Only its Field5 is read here. The deposit-with-account block in fillSaleBill needs it to
     * equal "1".
     */
    JSONObject busiData = null;
    /**
     * Secondary print payload for extras such as delivery details, account lists, discount, tax
     * and remark. It starts as an empty object, so puts into it never meet null.
     */
    JSONObject printData2 = new JSONObject();

    /**
     * An empty header hides the header view and leaves the Header key out of printData. The
     * footer, by contrast, is always set and stored, even when empty.
     */
    String header = "";
    String footer = "";
    /**
     * When "1", the sale's customer, delivery address, contact and phone lines drop their labels,
     * and ClientName holds the bare contact. The delivery date keeps its label either way.
     */
    String fontSizeEnlarge = "0";

    /**
     * Source of Deposit, discount type, discount rate and discount amount for a sale. fillSaleBill
     * calls has() on it directly, so it must be non-null there.
     */
    private JSONObject busiData2 = null;
    /**
     * Turns on the tax line. Both methods hide that line first and show it only when this is true.
     */
    private boolean isShowTax = false;
    /**
     * Main print payload. It starts null and both methods put into it without a check, so it must
     * be assigned before either fill method is called, or a NullPointerException follows.
     */
    private JSONObject printData = null;
    /**
     * Print type code, passed with the label and the paper width to getPrintKey.
     */
    private String printType = "1";

    /*
     * 零售开单 填补部分资料
     */
    private void fillSaleBill(String curFee,
                              String operator,
                              String busiName,
                              String props,
                              String contact,
                              String busiId,
                              String busiNo,
                              String busiNoStr,
                              String busiDate,
                              String allAmt,
                              String otherFee,
                              String shouldPayAmt,
                              String remark,
                              int saleType,
                              String orderAmt,
                              String sendDate,
                              String sendLink,
                              String sendTel,
                              String sendAddress,
                              String fractionAmt,
                              String redpackagesum,
                              String tradeNo,
                              String tradeTime,
                              JSONArray accountArray,
                              String refundTime,
                              String refundNO) throws JSONException {
        // Fills the retail sale preview and records its values. Trade and refund lines appear only
        // for non-empty values, and only then are their labelled texts stored; otherwise those
        // keys stay absent. busiName, busiNoStr, busiId and operator are trimmed straight from the
        // parameters, so they must be non-null.
        TextView tvHeader = findViewById(R.id.header);
        TextView tvBusiName = findViewById(R.id.busi_name);
        TextView tvContact = findViewById(R.id.contact);
        TextView tvBusiNo = findViewById(R.id.busi_no);
        TextView tvBusiDate = findViewById(R.id.busi_date);

        TextView tvAllCount = findViewById(R.id.all_count);
        TextView tvAllAmt = findViewById(R.id.all_amt);
        TextView tvCurFee = findViewById(R.id.rate_amt);

        TextView tvOtherFee = findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);

        TextView tvRemark = findViewById(R.id.remark);
        TextView tvFooter = findViewById(R.id.footer);
        TextView tvAccountName = findViewById(R.id.account);
        TextView tvOrderAmt = findViewById(R.id.oderAmt);
        TextView tv_send_date = findViewById(R.id.send_date);

        TextView tv_send_link = findViewById(R.id.send_link);
        TextView tv_trade_no = findViewById(R.id.trade_no);
        TextView tv_trade_time = findViewById(R.id.trade_time);
        TextView tv_refund_no = findViewById(R.id.refund_no);
        TextView tv_refund_time = findViewById(R.id.refund_time);
        TextView tvSendTel = findViewById(R.id.send_tel);
        TextView tvSendAddress = findViewById(R.id.send_address);
        TextView tvFraction = findViewById(R.id.tv_odd);

        // Stays empty unless the deposit is split over several accounts. In that case it takes the
        // trimmed total-deposit line, and it is what RealPayAmt records.
        String realPayStr = "";//实收金额
        String orderAmtStr = "";
        String accountStr = "";//结算账户

        if (StringUtil.isStringNotEmpty(tradeNo)) {
            tv_trade_no.setVisibility(View.VISIBLE);
            tv_trade_no.setText("收款流水号：" + tradeNo);
            printData.put("TradeNo", tv_trade_no.getText().toString());
        }
        if (StringUtil.isStringNotEmpty(tradeTime)) {
            tv_trade_time.setVisibility(View.VISIBLE);
            tv_trade_time.setText("收款时间：" + tradeTime);
            printData.put("TradeTime", tv_trade_time.getText().toString());
        }
        if (StringUtil.isStringNotEmpty(refundTime)) {
            tv_refund_time.setVisibility(View.VISIBLE);
            tv_refund_time.setText("退款时间：" + refundTime);
            printData.put("RefundTime", tv_refund_time.getText().toString());
        }
        if (StringUtil.isStringNotEmpty(refundNO)) {
            tv_refund_no.setVisibility(View.VISIBLE);
            tv_refund_no.setText("退款流水号：" + refundNO);
            printData.put("RefundNo", tv_refund_no.getText().toString());
        }

        if (StringUtil.isStringEmpty(this.header)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(this.header);
            printData.put("Header", this.header);
        }
        //零售业务
        //busiName
        tvBusiName.setText(busiName);

        //零售单号
        tvBusiNo.setText(busiNo);
        // Reading the text back keeps busiNo equal to what the view shows, and that value is what
        // BusiNo records; the date, count and amount lines below follow the same pattern.
        busiNo = tvBusiNo.getText().toString();

        //零售日期
        tvBusiDate.setText(busiDate);
        busiDate = tvBusiDate.getText().toString();

        //合计数量
        tvAllCount.setText("" + StringUtil.formatCount(this.totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String allCount = tvAllCount.getText().toString();

        //合计金额
        tvAllAmt.setText("" + allAmt);
        allAmt = tvAllAmt.getText().toString();

        //其他费用
        String otherKey = PrintUtil.getPrintKey("其他费用", "" + this.paperWidth, printType);
        tvOtherFee.setText(otherKey + ": " + otherFee);
        otherFee = tvOtherFee.getText().toString();

        //当无配送信息时(配送时间、配送地址、客户联系人、联系电话 这四个字段都没有的情况下，整块“配送明细”都隐藏)

        if (!StringUtil.isStringNotEmpty(sendAddress) && !StringUtil.isStringNotEmpty(sendDate) && !StringUtil.isStringNotEmpty(sendLink) && !StringUtil.isStringNotEmpty(sendTel)) {
            tvSendAddress.setVisibility(View.GONE);
            tv_send_date.setVisibility(View.GONE);
            tv_send_link.setVisibility(View.GONE);
            tvSendTel.setVisibility(View.GONE);
        } else {
            //送货日期
            tv_send_date.setText(PrintUtil.getPrintKey("送货日期", "" + this.paperWidth, printType) + "：" + StringUtil.replaceNullStr(sendDate));

            //送货地址
            tvSendAddress.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", "" + this.paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendAddress));

            //联系人
            tv_send_link.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", "" + this.paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendLink));

            //联系电话
            tvSendTel.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", "" + this.paperWidth, printType) + ":") + StringUtil.replaceNullStr(sendTel));

            // printData2 gets the raw values as passed, not the labelled lines shown above.
            printData2.put("SendDate", sendDate);
            printData2.put("SendLink", sendLink);
            printData2.put("SendTel", sendTel);
            printData2.put("SendAddress", sendAddress);
        }

        // With any width but 808, the fraction line is set even when fractionAmt is empty.
        // FractionAmt below is stored only when it is non-empty.
        if (paperWidth != 808) {
            tvFraction.setText(PrintUtil.getPrintKey("抹零", "" + this.paperWidth, printType) + "：" + fractionAmt);
        }

        if (StringUtil.isStringNotEmpty(fractionAmt)) {
            printData2.put("FractionAmt", fractionAmt);
        }
        //存在定金
        if (StringUtil.isStringNotEmpty(orderAmt) && StringUtil.strToDouble(BusiUtil.getValue(busiData2, "Deposit")) != 0
                && "1".equals(BusiUtil.getValue(busiData, "Field5"))) {
            // A null or empty accountArray means one account. props is shown as its name, and
            // orderAmt is shown as the deposit.
            if (accountArray == null || accountArray.length() == 0) {
                //单账户
                tvOrderAmt.setVisibility(View.VISIBLE);
                tvAccountName.setVisibility(View.VISIBLE);

                tvAccountName.setText(PrintUtil.getPrintKey("结算账户", "" + this.paperWidth, printType) + "：" + props);
                tvOrderAmt.setText(PrintUtil.getPrintKey("订金", "" + this.paperWidth, printType) + "：" + orderAmt);
            } else {
                //多账户
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_muti_account_area);
                LayoutInflater inflater = baseAct.getLayoutInflater();
                JSONArray printAccArr = new JSONArray();//打印时的多账户字段
                int length = accountArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject accountItem = new JSONObject();
                    JSONObject jsonObject = accountArray.getJSONObject(i);
                    String accountName = PrintUtil.getPrintKey("结算账户", "" + this.paperWidth, printType) + ": " + jsonObject.getString("AccountName");
                    // Each amount is formatted by parseMoneySplitEdit with MoneyDecimalDigits. An
                    // entry missing AccountName or AccountAmt makes getString throw JSONException,
                    // which this method passes on.
                    String accountAmt = PrintUtil.getPrintKey("订金", "" + this.paperWidth, printType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);

                    accountItem.put("AccountName", accountName);
                    accountItem.put("AccountAmt", accountAmt);

                    printAccArr.put(accountItem);

                    // At width 58, the name and the amount go on two stacked rows; other widths
                    // put them side by side in one row. E.g. two accounts add four views at width
                    // 58 and two at width 80.
                    if (58 == this.paperWidth) {
                        View view = inflater.inflate(R.layout.account_item_58, null);
                        TextView tvMutiAccount = (TextView) view.findViewById(R.id.tv_title);
                        tvMutiAccount.setText(accountName);
                        linearLayout.addView(view);

                        View view2 = inflater.inflate(R.layout.account_item_58, null);
                        TextView tvMutiAccount2 = (TextView) view2.findViewById(R.id.tv_title);
                        tvMutiAccount2.setText(accountAmt);
                        linearLayout.addView(view2);
                    } else {
                        View view = inflater.inflate(R.layout.account_item_80, null);
                        TextView tvMutiAccount = (TextView) view.findViewById(R.id.tv_title);
                        TextView tvMutiAccountAmt = (TextView) view.findViewById(R.id.tv_content);
                        tvMutiAccount.setText(accountName);
                        tvMutiAccountAmt.setText(accountAmt);
                        linearLayout.addView(view);
                    }

                }

                TextView tvSumAmt = (TextView) findViewById(R.id.tv_total_amt);
                // The total line shows orderAmt as passed, not a sum of the per-account amounts.
                tvSumAmt.setText(PrintUtil.getPrintKey("合计订金", "" + this.paperWidth, printType) + ": " + orderAmt);
                realPayStr = tvSumAmt.getText().toString().trim();
                printData2.put("AccountList", printAccArr);
            }
        } else {
            // Without Field5 equal to "1", the account line is hidden. A non-zero Deposit still
            // shows the deposit amount, labelled as a total when several accounts were passed.
            tvAccountName.setVisibility(View.GONE);

            if (StringUtil.isStringNotEmpty(orderAmt) && StringUtil.strToDouble(BusiUtil.getValue(busiData2, "Deposit")) != 0) {
                tvOrderAmt.setVisibility(View.VISIBLE);
                if (accountArray == null || accountArray.length() == 0) {
                    tvOrderAmt.setText(PrintUtil.getPrintKey("订金", "" + this.paperWidth, printType) + "：" + orderAmt);
                } else {
                    tvOrderAmt.setText(PrintUtil.getPrintKey("合计订金", "" + this.paperWidth, printType) + "：" + orderAmt);
                }
            }
        }

        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总计金额", "" + this.paperWidth, printType) + ": " + shouldPayAmt);
        TextView operateUser = findViewById(R.id.operate_user);//经手人

        operateUser.setText(PrintUtil.getPrintKey("经手人", "" + this.paperWidth, printType) + ": " + operator);

        TextView tvDiscountRate = findViewById(R.id.discount_rate);//折扣率
        tvDiscountRate.setVisibility(View.VISIBLE);
        // A missing DiscountType key counts as 0, which means a percentage rate; any other value
        // shows the discount amount instead. E.g. a rate of "95" shows as the label plus ": 95%".
        int discountType = this.busiData2.has(SaleModifyDataAdapter.PARAM_DiscountType) ? this.busiData2.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
        if (discountType == 0) {
            tvDiscountRate.setText(PrintUtil.getPrintKey("折扣率", "" + this.paperWidth, printType) + ": " + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");
        } else {
            tvDiscountRate.setText(PrintUtil.getPrintKey("折扣额", "" + this.paperWidth, printType) + ": " + BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_DisAmt));
        }

        printData2.put("DiscountRate", tvDiscountRate.getText().toString().trim());

        // Hidden by default; only the isShowTax check below shows it again.
        tvCurFee.setVisibility(View.GONE);

        TextView tvSaleType = (TextView) findViewById(R.id.sale_type);//是否批发

        // Only saleType 1 is wholesale. Any other value, such as 0 or 2, prints as retail.
        if (saleType != 1) {
            tvSaleType.setText(PrintUtil.getPrintKey("销售类型", "" + this.paperWidth, printType) + "：" + PrintUtil.getPrintKey("零售", "" + this.paperWidth, printType));
        } else {
            tvSaleType.setText(PrintUtil.getPrintKey("销售类型", "" + this.paperWidth, printType) + "：" + PrintUtil.getPrintKey("批发", "" + this.paperWidth, printType));
        }

        printData2.put("SaleType", tvSaleType.getText().toString());

        // With fontSizeEnlarge "1", the label is dropped and only the contact remains.
        tvContact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户", "" + this.paperWidth, printType) + ": ") + contact);//联系人
        String contactStr = tvContact.getText().toString();

        if (isShowTax) {
            tvCurFee.setVisibility(View.VISIBLE);
            tvCurFee.setText(PrintUtil.getPrintKey("折后税额", "" + this.paperWidth, printType) + ": " + curFee);
            printData2.put("TaxAmt", tvCurFee.getText().toString());
        }

        // These read whatever text the views hold now. In the multi-account case this method did
        // not set tvAccountName, and it leaves tvOrderAmt unset when no deposit applies.
        orderAmtStr = tvOrderAmt.getText().toString();
        accountStr = tvAccountName.getText().toString();
        printData.put("RealPayAmt", realPayStr.trim());
        shouldPayAmt = tvShouldPayAmt.getText().toString();
        tvFooter.setText(this.footer);
        printData.put("Footer", this.footer);
        tvRemark.setText(remark);

        printData2.put("Remark", remark);

        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", busiNo.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", busiDate.trim());
        printData.put("AllCount", allCount.trim());
        printData.put("AllAmt", allAmt.trim());
        printData2.put("OtherFee", otherFee.trim());
        printData.put("ShouldPayAmt", shouldPayAmt.trim());
        // With enlarged font the bare contact is stored; otherwise the labelled, trimmed line is
        // stored.
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? contact : contactStr.trim());
        printData.put("OperateUserName", operator.trim());
        // DeductAmt is always stored as an empty string.
        printData.put("DeductAmt", "".trim());
        printData.put("OderAmt", orderAmtStr.trim());
        printData.put("AccountName", accountStr);

        // The red packet amount is stored only when it parses above zero; otherwise the key is
        // left out.
        if (StringUtil.strToDouble(redpackagesum) > 0) {
            printData2.put("RedPacket", redpackagesum.trim());
        }
        printData.put("IsOpenTax", isShowTax);
    }


    /*
     * 采购退货 填补部分资料
     */
    private void fillPurchaseReturn(String curFee,
                                    String userName,
                                    String userId,
                                    String operator,
                                    String busiName,
                                    String props,
                                    String contact,
                                    String busiId,
                                    String busiNo,
                                    String busiNoStr,
                                    String busiDate,
                                    String allAmt,
                                    String otherFee,
                                    String shouldPayAmt,
                                    String realPayAmt,
                                    String remark,
                                    String relatedNo,
                                    String redpackagesum,
                                    JSONArray accountArray) throws JSONException {
        // Fills the purchase return preview in the same set-then-read-back way as fillSaleBill.
        // Here the real refund amount and the settlement accounts take the place of the deposit
        // block. The supplier, tax, should-refund and related-number lines use fixed text rather
        // than getPrintKey labels. busiName, busiNoStr, busiId and operator are trimmed straight
        // from the parameters, so they must be non-null.
        TextView tvHeader = findViewById(R.id.header);
        TextView tvBusiName = findViewById(R.id.busi_name);
        TextView tvContact = findViewById(R.id.contact);
        TextView tvBusiNo = findViewById(R.id.busi_no);
        TextView tvBusiDate = findViewById(R.id.busi_date);

        TextView tvAllCount = findViewById(R.id.all_count);
        TextView tvAllAmt = findViewById(R.id.all_amt);
        TextView tvCurFee = findViewById(R.id.rate_amt);

        TextView tvOtherFee = findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);

        TextView tvRemark = findViewById(R.id.remark);
        TextView tvFooter = findViewById(R.id.footer);
        TextView tvWarehouse = findViewById(R.id.warehouse);

        if (StringUtil.isStringEmpty(this.header)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(this.header);
            printData.put("Header", this.header);
        }

        //busiName
        tvBusiName.setText(busiName);

        //单号
        tvBusiNo.setText(busiNo);
        busiNo = tvBusiNo.getText().toString();

        //日期
        tvBusiDate.setText(busiDate);
        busiDate = tvBusiDate.getText().toString();

        //合计数量
        tvAllCount.setText("" + StringUtil.formatCount(this.totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String allCount = tvAllCount.getText().toString();

        //合计金额
        tvAllAmt.setText("" + allAmt);
        allAmt = tvAllAmt.getText().toString();

        //其他费用
        String otherKey = PrintUtil.getPrintKey("其他费用", "" + this.paperWidth, printType);
        tvOtherFee.setText(otherKey + ": " + otherFee);
        otherFee = tvOtherFee.getText().toString();

        // This labelled total is later overwritten by the fixed should-refund line, and
        // ShouldPayAmt records that later text.
        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总计金额", "" + this.paperWidth, printType) + ": " + shouldPayAmt);

        //实退金额
        TextView tvRealPayAmt = (TextView) findViewById(R.id.real_pay_amt);
        // A null or empty accountArray means a single account. The refund line and props as the
        // account name are shown, and the labelled account line goes to printData2 as AccountName.
        if (accountArray == null || accountArray.length() == 0) {
            TextView tvAccountName = (TextView) findViewById(R.id.account);
            tvRealPayAmt.setText(PrintUtil.getPrintKey("实退金额", "" + this.paperWidth, printType) + ": " + realPayAmt);
            // realPayAmt now holds the full labelled line, which is what RealPayAmt stores.
            realPayAmt = tvRealPayAmt.getText().toString();

            tvAccountName.setText(PrintUtil.getPrintKey("结算账户", "" + this.paperWidth, printType) + ": " + props);
            printData2.put("AccountName", tvAccountName.getText().toString().trim());
        } else {
            // With several accounts, rows are appended to what the container already holds. Each
            // row pairs an account name with that account's own refund amount.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_muti_account_area);

            LayoutInflater inflater = baseAct.getLayoutInflater();
            JSONArray printAccArr = new JSONArray();//打印时的多账户字段

            int length = accountArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject accountItem = new JSONObject();
                JSONObject jsonObject = accountArray.getJSONObject(i);
                String accountName = PrintUtil.getPrintKey("结算账户", "" + this.paperWidth, printType) + ": " + jsonObject.getString("AccountName");
                String accountAmt = PrintUtil.getPrintKey("实退金额", "" + this.paperWidth, printType) + ": " + StringUtil.parseMoneySplitEdit(jsonObject.getString("AccountAmt"), MoneyDecimalDigits);

                accountItem.put("AccountName", accountName);
                accountItem.put("AccountAmt", accountAmt);

                printAccArr.put(accountItem);


                // At width 58, the name and the amount take two stacked rows; other widths use one
                // side-by-side row.
                if (58 == this.paperWidth) {
                    View view = inflater.inflate(R.layout.account_item_58, null);
                    TextView tvMutiAccount = (TextView) view.findViewById(R.id.tv_title);
                    tvMutiAccount.setText(accountName);
                    linearLayout.addView(view);

                    View view2 = inflater.inflate(R.layout.account_item_58, null);
                    TextView tvMutiAccount2 = (TextView) view2.findViewById(R.id.tv_title);
                    tvMutiAccount2.setText(accountAmt);
                    linearLayout.addView(view2);
                } else {
                    View view = inflater.inflate(R.layout.account_item_80, null);
                    TextView tvMutiAccount = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvMutiAccountAmt = (TextView) view.findViewById(R.id.tv_content);
                    tvMutiAccount.setText(accountName);
                    tvMutiAccountAmt.setText(accountAmt);
                    linearLayout.addView(view);
                }
            }

            TextView tvSumAmt = (TextView) findViewById(R.id.tv_total_amt);
            // The total shows realPayAmt as passed, and this labelled total then replaces
            // realPayAmt for RealPayAmt.
            tvSumAmt.setText(PrintUtil.getPrintKey("合计实退", "" + this.paperWidth, printType) + ": " + realPayAmt);
            realPayAmt = tvSumAmt.getText().toString();

            printData2.put("AccountList", printAccArr);
        }

        TextView operateUser = findViewById(R.id.operate_user);//经手人
        operateUser.setText(PrintUtil.getPrintKey("经手人", "" + this.paperWidth, printType) + ": " + operator);

        tvCurFee.setVisibility(View.GONE);
        // The supplier label is fixed, and fontSizeEnlarge does not drop it here. ClientName still
        // stores the bare contact when fontSizeEnlarge is "1".
        tvContact.setText("供应商: " + contact);//供应商客户
        String contactStr = tvContact.getText().toString();

        if (isShowTax) {
            tvCurFee.setVisibility(View.VISIBLE);
            tvCurFee.setText("税额: " + curFee);
            printData2.put("TaxAmt", tvCurFee.getText().toString());
        }

        tvShouldPayAmt.setText("应退金额: " + shouldPayAmt);

        TextView tvRelatedNo = (TextView) findViewById(R.id.related_no);//关联进货单单号

        // An empty related number leaves the line blank, and RelatedNo is then stored as an empty
        // string.
        if (StringUtil.isStringNotEmpty(relatedNo)) {
            tvRelatedNo.setText("关联进货单号：" + relatedNo);
        } else {
            tvRelatedNo.setText("");
        }

        printData.put("RealPayAmt", realPayAmt.trim());
        printData2.put("RelatedNo", tvRelatedNo.getText().toString());
        // The warehouse line's full text, with its fixed prefix and the value built from userId
        // and userName, is what WarehouseName stores.
        tvWarehouse.setText("出库仓库：" + BusiUtil.getNowVersionStr(userId, userName));
        printData2.put("WarehouseName", tvWarehouse.getText());


        printData.put("RealPayAmt", realPayAmt.trim());
        shouldPayAmt = tvShouldPayAmt.getText().toString();
        tvFooter.setText(this.footer);
        printData.put("Footer", this.footer);
        tvRemark.setText(remark);

        printData2.put("Remark", remark);

        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", busiNo.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", busiDate.trim());
        printData.put("AllCount", allCount.trim());
        printData.put("AllAmt", allAmt.trim());
        printData2.put("OtherFee", otherFee.trim());
        printData.put("ShouldPayAmt", shouldPayAmt.trim());
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? contact : contactStr.trim());
        printData.put("OperateUserName", operator.trim());
        printData.put("DeductAmt", "".trim());
        // Purchase returns store empty OderAmt and AccountName in printData; their account details
        // go to printData2 instead.
        printData.put("OderAmt", "".trim());
        printData.put("AccountName", "");

        // As in the sale, the red packet is stored only when it parses above zero.
        if (StringUtil.strToDouble(redpackagesum) > 0) {
            printData2.put("RedPacket", redpackagesum.trim());
        }

        // IsOpenTax is stored as a boolean, not as text.
        printData.put("IsOpenTax", isShowTax);
    }
}
