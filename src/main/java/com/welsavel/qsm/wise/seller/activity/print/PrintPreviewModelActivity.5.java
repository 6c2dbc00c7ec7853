/*
 * Fills a ticket preview from print settings. fillPreview2 reads on/off switches from busiData,
 * picks a branch by printType, shows the matching layout rows and writes fixed text under named
 * keys into printData. The shown views and printData are shared state, and they stay in step only
 * where each switch updates both. Most labels go through PrintUtil.getPrintKey with paperWidth and
 * printType; some branches write bare labels. The method does nothing when busiData is null or
 * empty, and the branches expect printData to already hold a JSONObject and the layout with these
 * view ids to be set.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印预览
 */
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Print settings keyed Field1 to Field13. Starting as an empty object means fillPreview2
     * returns at once until this is replaced with filled settings.
     */
    JSONObject busiData = new JSONObject();
    private TitleBarView titleBar = null;
    /**
     * Chooses the branch in fillPreview2 by exact string match and defaults to "1". A value such
     * as "01" or " 1" matches no branch, so no row changes and printData gets nothing.
     */
    private String printType = "1";
    /**
     * Only ever set to true in fillPreview2. That happens whenever the sale or purchase tax flag
     * equals 1 for the chosen branch, even if the tax switch itself is off. It is not reset there.
     */
    private boolean hasTaxRate = false;
    /**
     * Passed into every getPrintKey call, and it also gates rows. Width "808" suppresses the
     * odd-amount row in types 9, 1 and 14. In type 10, width "58" shows separate deposit and
     * account rows instead of the combined row.
     */
    private String paperWidth = "58";
    /**
     * Receives the row values by key, such as "Remark", "OtherFee" and "TaxAmt". It is null until
     * assigned, and fillPreview2 writes to it without a check, so it must be set before that call.
     */
    private JSONObject printData = null;
    private String deviceName = "";

    /**
     * Kept as fields rather than locals, so the Field12 and Field13 switches are still readable
     * after fillPreview2 returns. Within fillPreview2 only type 1 reads field12Value, and only
     * together with product type 51.
     */
    String field12Value = "";
    String extraValue = "";

    Timer timer = new Timer();

    /* 按打印设置填充票据预览数据 */
    private void fillPreview2() {
        // With no settings nothing is decided. Every row keeps its layout visibility and printData
        // receives no keys.
        if (busiData == null || busiData.length() <= 0) {
            return;
        }



        // A key does not mean the same row in every branch. For example, Field1 is sale type in
        // type 9, other fee in types 13 and 12, and warehouse in type 3. Each check below uses
        // "1".equals(value), so any other value, null included, counts as off.
        String showField1 = BusiUtil.getValue(busiData, "Field1");
        String showField2 = BusiUtil.getValue(busiData, "Field2");
        String showField3 = BusiUtil.getValue(busiData, "Field3");
        String showField4 = BusiUtil.getValue(busiData, "Field4");
        String showField5 = BusiUtil.getValue(busiData, "Field5");
        String showField6 = BusiUtil.getValue(busiData, "Field6");
        String showField7 = BusiUtil.getValue(busiData, "Field7");
        String showField8 = BusiUtil.getValue(busiData, "Field8");
        String showField9 = BusiUtil.getValue(busiData, "Field9");
        BusiUtil.getValue(busiData, "Field10");
        String showField11 = BusiUtil.getValue(busiData, "Field11");
        // Read into fields before branching so that type 1 can test field12Value later, after the
        // tax amounts are set.
        field12Value = BusiUtil.getValue(busiData, "Field12");
        extraValue = BusiUtil.getValue(busiData, "Field13");

        // Every printData.put can throw JSONException. With a single catch around the whole chain,
        // a failure skips the rest of that branch's rows. Views already made visible stay visible,
        // and keys already written stay in printData.
        try {
            // Type 9 branch. Sale type, discount rate, tax, other fee, odd amount, account,
            // remark, branch and delivery rows each depend on their own switch or setting.
            if ("9".equals(printType)) {
                // Field1 shows the sale type row. Both the label and the value text go through
                // getPrintKey, so each can vary with paper width and type.
                if ("1".equals(showField1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    printData.put("SaleType", PrintUtil.getPrintKey("销售类型", paperWidth, printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth, printType));
                }
                if ("1".equals(showField2)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    printData.put("DiscountRate", PrintUtil.getPrintKey("折扣率", paperWidth, printType) + "：100%");
                }

                // The tax row depends on isOpenSaleTaxRate being exactly 1. When the flag is off,
                // rate_amt is hidden. When the flag is on but Field3 is off, rate_amt keeps its
                // layout visibility and no "TaxAmt" key is written.
                if (isOpenSaleTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField3)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.should_pay_amt)).setText(PrintUtil.getPrintKey("应收金额", paperWidth, printType) + "：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        // The amount is formatted once with MoneyDecimalDigits and then formatted
                        // again when building the "TaxAmt" text. Both screen and data use that
                        // same digit count.
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        printData.put("TaxAmt", PrintUtil.getPrintKey("折后税额", paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(showField4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", PrintUtil.getPrintKey("其他费用", paperWidth, printType) + "：10");
                }
                // Driven by the logged-in user's odd-process setting rather than by a switch. Any
                // non-zero value shows the row unless paperWidth is "808". This branch writes the
                // key "Fraction", while types 1 and 14 write "FractionAmt".
                if (UserLoginInfo.getInstances().getOddProcess() != 0 && !paperWidth.equals("808")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("Fraction", PrintUtil.getPrintKey("抹零", paperWidth, printType) + "：0");
                }
                // Field5 always reveals the account row. The deposit row and its "OderAmt" key are
                // added only when the product type is 1.
                if ("1".equals(showField5)) {
                    if (1 == BusiUtil.getProductType()) {
                        findViewById(R.id.oderAmt).setVisibility(View.VISIBLE);
                        printData.put("OderAmt", PrintUtil.getPrintKey("订金", paperWidth, printType) + "：10");
                    }
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }
                if ("1".equals(showField6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
                // The branch row needs both Field7 and product type 2. In every other case it is
                // hidden, so turning Field7 on alone shows nothing for other product types.
                if ("1".equals(showField7) && BusiUtil.getProductType() == 2) {
                    findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                    printData.put("BranchName", PrintUtil.getPrintKey("门店", paperWidth, printType) + "：总部");
                } else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }
                // Field9 turns on the four delivery rows (date, contact, phone, address) as a
                // group. Product type 3 suppresses all four, and in that case they keep their
                // layout visibility.
                if ("1".equals(showField9)) {
                    if (BusiUtil.getProductType() != 3) {
                        findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                        printData.put("SendDate", "2015-05-20");
                        findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                        printData.put("SendLink", "示例公司");
                        findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                        printData.put("SendTel", "10000000000");
                        findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                        printData.put("SendAddress", "示例省示例市示例路1号");
                    }
                }
            } else if ("13".equals(printType)) {
                // The total starts at 420 and is adjusted below by the other-fee (Field1) and
                // red-packet (Field8) switches. Both the screen amounts and the data amounts use
                // the final value.
                String payAmount = "420";
                // Unlike type 9, type 13 hides other_fee explicitly when the switch is off. Each
                // switch in this branch has an else that hides its row.
                if ("1".equals(showField1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", PrintUtil.getPrintKey("其他费用", paperWidth, printType) + "：10");
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }
                if ("1".equals(showField2)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
                // When on, only the text of pay_way is set, and its visibility is left as the
                // layout has it. When off, the row is hidden. "PayType" carries the same fixed
                // text without getPrintKey.
                if ("1".equals(showField3)) {
                    ((TextView) findViewById(R.id.pay_way)).setText("支付方式：微信支付");
                    printData.put("PayType", "支付方式：微信支付");
                } else {
                    findViewById(R.id.pay_way).setVisibility(View.GONE);
                }
                // The warehouse row is shown only when multi-warehouse mode is not open for the
                // logged-in user. Its whole label, including the value, is passed to getPrintKey
                // as one string.
                if ("1".equals(showField4) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", PrintUtil.getPrintKey("发货仓库：默认仓库", paperWidth, printType));
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                // Field7 reveals the logistics company and number rows and the four delivery rows
                // together. Unlike types 9 and 1, this branch has no product-type check.
                if ("1".equals(showField7)) {
                    findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    printData.put("LogisticsCompany", "顺丰快递");

                    findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    printData.put("LogisticsCode", "1234567890");

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    printData.put("SendDate", "2018-03-02");
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    printData.put("SendLink", "示例公司");
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    printData.put("SendTel", "10000000000");
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    printData.put("SendAddress", "示例省示例市示例路1号");
                }
                // The red-packet text is set on the view first. That same view text, a
                // CharSequence, is then put into printData, so the screen and the data cannot
                // differ.
                if ("1".equals(showField8)) {
                    String juanPay = "10";
                    TextView view = (TextView) findViewById(R.id.discount_red_packet);
                    view.setText("红包抵扣: " + juanPay);

                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printData.put("RedPacket", view.getText());
                } else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }

                // Worked cases: both switches on gives 420; red packet only gives 410; other fee
                // only gives 430; neither leaves the starting 420. The red-packet-only case is
                // checked first among the single-switch cases only after both-on has been ruled
                // out.
                if ("1".equals(showField8) && "1".equals(showField1)) {
                    payAmount = "420";
                } else if ("1".equals(showField8)) {
                    payAmount = "410";
                } else if ("1".equals(showField1)) {
                    payAmount = "430";
                }
                ((TextView) findViewById(R.id.should_pay_amt)).setText("总计金额：" + payAmount);
                ((TextView) findViewById(R.id.real_pay_amt)).setText("订金：" + payAmount);
                // Both keys carry the same payAmount, mirroring the two text views just set. For
                // example, red packet only yields "总计金额：410" and "订金：410".
                printData.put("ShouldPayAmt", "总计金额：" + payAmount);
                printData.put("RealPayAmt", "订金：" + payAmount);
            } else if ("1".equals(printType)) {
                // Type 1 branch. The deduct-deposit row needs no switch: it appears for every
                // product type except 3.
                if(BusiUtil.getProductType()!=3){
                    findViewById(R.id.deductAmt).setVisibility(View.VISIBLE);
                    printData.put("DeductAmt", PrintUtil.getPrintKey("扣除订金", paperWidth, printType) + "：10");
                }
                if ("1".equals(showField1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    printData.put("SaleType", PrintUtil.getPrintKey("销售类型", paperWidth, printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth, printType));
                }
                // Three conditions must hold for the outbound warehouse row: Field2 on,
                // multi-warehouse mode off, and product type not 3. The warehouse name comes from
                // BusiUtil.getNowVersionStr with two fixed choices.
                if ("1".equals(showField2) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 3) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", PrintUtil.getPrintKey("出库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
                if ("1".equals(showField3)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    printData.put("DiscountRate", PrintUtil.getPrintKey("折扣率", paperWidth, printType) + "：100%");
                }
                // Creator and creation-date keys are written on every type 1 preview, regardless
                // of switches. They have no matching view here.
                printData.put("CreateUser", "制单人:周某");
                printData.put("CreateData", "制单日期:2017-12-12");
                // Same tax rule as type 9, but Field4 is the switch. The flag alone sets
                // hasTaxRate, and Field4 adds the tax row and rewrites the receivable and received
                // amount texts.
                if (isOpenSaleTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField4)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        TextView payOweView = (TextView) findViewById(R.id.should_pay_amt);
                        TextView realPayView = (TextView) findViewById(R.id.real_pay_amt);
                        payOweView.setText(PrintUtil.getPrintKey("应收金额", paperWidth, printType) + "：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        realPayView.setText(PrintUtil.getPrintKey("实收金额", paperWidth, printType) + "：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        // When Field12 is "1" and the product type is 51, both amount texts are
                        // overwritten with the lower figures. The red packet row shown further
                        // below uses the same condition.
                        if (field12Value.equals("1") && 51 == BusiUtil.getProductType()) {
                            payOweView.setText(PrintUtil.getPrintKey("应收金额", paperWidth, printType) + "：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                            realPayView.setText(PrintUtil.getPrintKey("实收金额", paperWidth, printType) + "：41" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        }
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        printData.put("TaxAmt", PrintUtil.getPrintKey("折后税额", paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(showField5)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", PrintUtil.getPrintKey("其他费用", paperWidth, printType) + "：10");
                }
                // Same odd-amount rule as type 9, but written under "FractionAmt". Any code
                // reading printData must use the key that matches the print type.
                if (UserLoginInfo.getInstances().getOddProcess() != 0 && !paperWidth.equals("808")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("FractionAmt", PrintUtil.getPrintKey("抹零", paperWidth, printType) + "：0");
                }
                if ("1".equals(showField6)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }
                if ("1".equals(showField7)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
                if ("1".equals(showField8)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    printData.put("AllDebt", PrintUtil.getPrintKey("累计应收欠款", paperWidth, printType) + "：10");
                }
                // Field11 shows the logistics and delivery rows as a group, except for product
                // type 3. In that case the rows keep their layout visibility.
                if ("1".equals(showField11) && BusiUtil.getProductType() != 3) {
                    findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    printData.put("LogisticsCompany", "顺丰快递");

                    findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    printData.put("LogisticsCode", "1234567890");

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    printData.put("SendDate", "2015-05-20");
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    printData.put("SendLink", "示例公司");
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    printData.put("SendTel", "10000000000");
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    printData.put("SendAddress", "示例省示例市示例路1号");
                }
                // The red-packet row depends on Field12 and product type 51, not on a FieldN
                // switch read into a local. In all other cases it is hidden.
                if ("1".equals(field12Value) && BusiUtil.getProductType() == 51) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printData.put("RedPacket", PrintUtil.getPrintKey("红包抵扣", paperWidth, printType) + "：10");
                } else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("14".equals(printType)) {
                // Type 14 branch. It shares most rows with type 1 but adds fixed line totals and a
                // this-bill debt row.
                if ("1".equals(showField1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    printData.put("SaleType", PrintUtil.getPrintKey("销售类型", paperWidth, printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth, printType));
                }
                // Unlike types 1 and 2, there is no multi-warehouse check here. Field2 plus any
                // product type other than 3 shows the warehouse row, and anything else hides it.
                if ("1".equals(showField2) && BusiUtil.getProductType() != 3) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", PrintUtil.getPrintKey("仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                // Here the discount_rate view carries a whole-bill discount. The key stays
                // "DiscountRate" with a different label, so readers of printData see that label
                // under the usual key.
                if ("1".equals(showField3)) {//整单折扣
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    printData.put("DiscountRate", PrintUtil.getPrintKey("整单折扣", paperWidth, printType) + "：0.00");
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }
                // Written on every type 14 preview. These use a full-width colon, unlike the ASCII
                // colon in the type 1 branch.
                printData.put("CreateUser", "制单人：周某");
                printData.put("CreateData", "制单日期：2017-12-12");

                // Four fixed product lines are written as numbered keys, ProductCount1 to
                // ProductCount4 and BusiAmt1 to BusiAmt4. They have no matching views in this
                // method.
                printData.put("ProductCount1", "1");
                printData.put("ProductCount2", "1");
                printData.put("ProductCount3", "1");
                printData.put("ProductCount4", "1");
                printData.put("BusiAmt1", "210");
                printData.put("BusiAmt2", "210");
                printData.put("BusiAmt3", "210");
                printData.put("BusiAmt4", "210");
                // The this-bill debt is both written to printData and set on the this_debt view,
                // with the same text in each. The row is always present for this type.
                printData.put("ThisReceivables", "本单欠款：" + 10);
                ((TextView) findViewById(R.id.this_debt)).setText("本单欠款：" + 10);
                printData.put("BusiAmt", "合计：" + 420);
                // Same tax rule as type 1, switched by Field4, without the Field12 override. The
                // amount texts and "TaxAmt" all use MoneyDecimalDigits.
                if (isOpenSaleTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField4)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        TextView payOweView = (TextView) findViewById(R.id.should_pay_amt);
                        TextView real_pay_label = (TextView) findViewById(R.id.real_pay_amt);
                        payOweView.setText(PrintUtil.getPrintKey("应收金额", paperWidth, printType) + "：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        real_pay_label.setText(PrintUtil.getPrintKey("实收金额", paperWidth, printType) + "：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        printData.put("TaxAmt", PrintUtil.getPrintKey("折后税额", paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(showField5)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", PrintUtil.getPrintKey("其他费用", paperWidth, printType) + "：10");
                }

                // Same rule and key, "FractionAmt", as type 1, so the width "808" exception
                // applies here too.
                if (UserLoginInfo.getInstances().getOddProcess() != 0 && !paperWidth.equals("808")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printData.put("FractionAmt", PrintUtil.getPrintKey("抹零", paperWidth, printType) + "：0");
                }

                if ("1".equals(showField6)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }
                if ("1".equals(showField7)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
                if ("1".equals(showField8)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    printData.put("AllDebt", PrintUtil.getPrintKey("累计应收欠款", paperWidth, printType) + "：10");
                }
                // Field11 shows only the four delivery rows here, without the logistics company or
                // number rows that type 1 adds.
                if ("1".equals(showField11) && BusiUtil.getProductType() != 3) {
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    printData.put("SendDate", "2015-05-20");
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    printData.put("SendLink", "示例公司");
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    printData.put("SendTel", "10000000000");
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    printData.put("SendAddress", "示例省示例市示例路1号");
                }
            } else if ("2".equals(printType)) {
                // Type 2 branch. The labels speak of inbound warehouse and refund amounts rather
                // than sale amounts.
                if ("1".equals(showField1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    printData.put("SaleType", PrintUtil.getPrintKey("销售类型", paperWidth, printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth, printType));
                }
                // Shown only when Field2 is on and multi-warehouse mode is off. There is no
                // product-type condition here.
                if ("1".equals(showField2) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", PrintUtil.getPrintKey("入库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
                // The related-number text is built on the view and then read back into
                // "RelatedNo", so the data matches what is displayed.
                if ("1".equals(showField3)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    String orderNo = "XSD20140716001";
                    view.setText(PrintUtil.getPrintKey("关联单号", paperWidth, printType) + "：" + orderNo);
                    view.setVisibility(View.VISIBLE);

                    printData.put("RelatedNo", view.getText().toString());
                }
                // In this branch the tax switch is Field7, not a low-numbered field. The tax row
                // text is set directly on rate_amt before it is made visible, and the refund-due
                // and refunded amounts are rewritten.
                if (isOpenSaleTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField7)) {
                        TextView payOweView = (TextView) findViewById(R.id.rate_amt);
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        payOweView.setText(PrintUtil.getPrintKey("税额", paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                        payOweView.setVisibility(View.VISIBLE);
                        TextView should_pay_amt = (TextView) findViewById(R.id.should_pay_amt);
                        TextView real_pay_label = (TextView) findViewById(R.id.real_pay_amt);
                        should_pay_amt.setText(PrintUtil.getPrintKey("应退金额", paperWidth, printType) + "：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        real_pay_label.setText(PrintUtil.getPrintKey("实退金额", paperWidth, printType) + "：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        // Recomputes the same formatted value already held in draPrice, so
                        // "TaxAmt" matches the rate_amt text.
                        draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        printData.put("TaxAmt", PrintUtil.getPrintKey("税额", paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(showField4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", PrintUtil.getPrintKey("其他费用", paperWidth, printType) + "：10");
                }
                if ("1".equals(showField5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }
                if ("1".equals(showField6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
            } else if ("10".equals(printType)) {
                // Type 10 branch. It follows isOpenPurchaseTaxRate instead of the sale flag, and
                // labels here are bare strings that do not go through getPrintKey.
                if (isOpenPurchaseTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField3)) {
                        TextView payOweView = (TextView) findViewById(R.id.rate_amt);
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        payOweView.setText("税额：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                        payOweView.setVisibility(View.VISIBLE);
                        TextView should_pay_amt = (TextView) findViewById(R.id.should_pay_amt);
                        should_pay_amt.setText("应付金额：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        printData.put("TaxAmt", "税额：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                // Deposit and account rows need no switch; they appear for product types 1 and 51.
                // At width "58" they are two rows, otherwise they share the single ll_one_account
                // row.
                if (1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
                    if ("58".equals(paperWidth)) {
                        findViewById(R.id.oderAmt).setVisibility(View.VISIBLE);
                        findViewById(R.id.account).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_one_account).setVisibility(View.VISIBLE);
                    }
                    // The data keys are written whichever row layout was chosen above, so
                    // printData is the same for every paper width.
                    printData.put("OderAmt", PrintUtil.getPrintKey("订金", paperWidth, printType) + "：10");
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }

                // Field1 and Field2 mean other fee and remark in this branch, with fixed labels
                // that ignore paper width.
                if ("1".equals(showField1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", "其他费用：10");
                }
                if ("1".equals(showField2)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                }
            } else if ("3".equals(printType)) {
                // Type 3 branch. It uses bare labels for most rows, but deduct-deposit still goes
                // through getPrintKey.
                if ("1".equals(showField1)) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", "入库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }

                // The deduct-deposit row appears for product types 1 and 51 regardless of
                // switches. This is the reverse of type 1, where every product type except 3 gets
                // it.
                if(1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()){
                    findViewById(R.id.deductAmt).setVisibility(View.VISIBLE);
                    printData.put("DeductAmt", PrintUtil.getPrintKey("扣除订金", paperWidth, printType) + "：10");
                }
                // Purchase tax switched by Field2. It sets payable and paid amount texts, while
                // "TaxAmt" uses the same formatted figure shown in rate_amt.
                if (isOpenPurchaseTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField2)) {
                        TextView payOweView = (TextView) findViewById(R.id.rate_amt);
                        String draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        payOweView.setText("税额：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                        payOweView.setVisibility(View.VISIBLE);
                        TextView should_pay_amt = (TextView) findViewById(R.id.should_pay_amt);
                        TextView real_pay_label = (TextView) findViewById(R.id.real_pay_amt);
                        should_pay_amt.setText("应付金额：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        real_pay_label.setText("实付金额：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        draPrice = StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits) + "";
                        printData.put("TaxAmt", "税额：" + StringUtil.parseMoneyEdit(draPrice, MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(showField3)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", "其他费用：10");
                }
                if ("1".equals(showField4)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", "结算账户：现金");
                }
                if ("1".equals(showField5)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                }
            } else if ("4".equals(printType)) {
                // Type 4 branch, with an outbound warehouse, a related number, purchase tax and
                // refund labels, all as bare strings.
                if ("1".equals(showField1)) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    printData.put("WarehouseName", "出库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
                // The related-number text is set on the view and read back, as in type 2, but with
                // a different fixed number and no getPrintKey.
                if ("1".equals(showField2)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    String orderNo = "JHD20140716001";
                    view.setText("关联单号：" + orderNo);
                    view.setVisibility(View.VISIBLE);

                    printData.put("RelatedNo", view.getText().toString());
                }
                // Field3 switches the tax row. The amount is formatted only once here, with no
                // second formatting pass as in the other tax branches.
                if (isOpenPurchaseTaxRate == 1) {
                    hasTaxRate = true;
                    if ("1".equals(showField3)) {
                        TextView payOweView = (TextView) findViewById(R.id.rate_amt);
                        payOweView.setText("税额：" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        payOweView.setVisibility(View.VISIBLE);
                        TextView should_pay_amt = (TextView) findViewById(R.id.should_pay_amt);
                        TextView real_pay_label = (TextView) findViewById(R.id.real_pay_amt);
                        should_pay_amt.setText("应退金额：43" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                        real_pay_label.setText("实退金额：42" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));

                        printData.put("TaxAmt", "税额：" + StringUtil.parseMoneyEdit("4.2", MoneyDecimalDigits));
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }
                if ("1".equals(showField4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", "其他费用：10");
                }
                if ("1".equals(showField5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", "结算账户：现金");
                }
                if ("1".equals(showField6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                }
            } else if ("5".equals(printType)) {
                // Type 5 branch. It covers only related number, inbound warehouse and remark, none
                // of which depend on the tax flags.
                if ("1".equals(showField1)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    String orderNo = "JHD20140716001";
                    view.setText("关联单号：" + orderNo);
                    view.setVisibility(View.VISIBLE);

                    printData.put("RelatedNo", view.getText().toString());
                }
                // The warehouse text is written onto the view and the same text is read back into
                // "WarehouseName".
                if ("1".equals(showField2)) {
                    TextView payOweView = (TextView) findViewById(R.id.warehouse);
                    payOweView.setText("入库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                    payOweView.setVisibility(View.VISIBLE);

                    printData.put("WarehouseName", payOweView.getText().toString());
                }
                if ("1".equals(showField3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                }
            } else if ("666".equals(printType)) {
                // Type 666 branch. Related number and outbound warehouse use getPrintKey, and
                // delivery rows are included.
                if ("1".equals(showField1)) {
                    TextView view = (TextView) findViewById(R.id.related_no);
                    String orderNo = "XSD20140716001";
                    view.setText(PrintUtil.getPrintKey("关联单号", paperWidth, printType) + "：" + orderNo);
                    view.setVisibility(View.VISIBLE);

                    printData.put("RelatedNo", view.getText().toString());
                }
                if ("1".equals(showField2)) {
                    TextView payOweView = (TextView) findViewById(R.id.warehouse);
                    payOweView.setText(PrintUtil.getPrintKey("出库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                    payOweView.setVisibility(View.VISIBLE);

                    printData.put("WarehouseName", payOweView.getText().toString());
                }
                // Unlike the other delivery blocks, this one has an else that hides all four rows.
                // They are hidden when Field3 is off or when the product type is 3.
                if ("1".equals(showField3) && BusiUtil.getProductType() != 3) {
                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    printData.put("SendDate", "2015-05-20");
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    printData.put("SendLink", "示例公司");
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    printData.put("SendTel", "10000000000");
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);
                    printData.put("SendAddress", "示例省示例市示例路1号");
                } else {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                if ("1".equals(showField4)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
            } else if ("6".equals(printType)) {
                /* 以下是物流模型数据 */
                if ("1".equals(showField1)) {
                    // Type 6 branch. Related number and warehouse work as in type 666, and Field3
                    // adds a logistics block.
                    TextView view = (TextView) findViewById(R.id.related_no);
                    String orderNo = "XSD20140716001";
                    view.setText(PrintUtil.getPrintKey("关联单号", paperWidth, printType) + "：" + orderNo);
                    view.setVisibility(View.VISIBLE);

                    printData.put("RelatedNo", view.getText().toString());
                }
                if ("1".equals(showField2)) {
                    TextView payOweView = (TextView) findViewById(R.id.warehouse);
                    payOweView.setText(PrintUtil.getPrintKey("出库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                    payOweView.setVisibility(View.VISIBLE);

                    printData.put("WarehouseName", payOweView.getText().toString());
                }
                // Field3 reveals the logistics_info group and sets only its account text on
                // screen. The logistics number, fee, account and company are all written to
                // printData under the lowercase keys wl_no, wl_fee, wl_account and wl_company.
                if ("1".equals(showField3)) {
                    findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
                    TextView payOweView = (TextView) findViewById(R.id.logistics_account);
                    String account = "现金";
                    payOweView.setText(PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：" + account);

                    printData.put("wl_no", PrintUtil.getPrintKey("物流单号", paperWidth, printType) + "：" + 11111111111111L);
                    printData.put("wl_fee", PrintUtil.getPrintKey("运费(元)", paperWidth, printType) + "：" + "0.00");
                    printData.put("wl_account", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：" + account);
                    printData.put("wl_company", PrintUtil.getPrintKey("物流公司", paperWidth, printType) + "：顺丰快递");
                }
                if ("1".equals(showField4)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
            } else if ("7".equals(printType)) {
                if ("1".equals(showField1)) {
                    // The FavAmt view is not given text here. Whatever text the layout holds is
                    // shown and copied into printData as is.
                    TextView favAmtView = (TextView) findViewById(R.id.FavAmt);
                    favAmtView.setVisibility(View.VISIBLE);

                    printData.put("FavAmt", favAmtView.getText().toString());
                }
                if ("1".equals(showField2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                }
                if ("1".equals(showField3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
                }
            } else if ("8".equals(printType)) {
                // Type 8 is the same as type 7, except the account and remark labels are bare
                // strings instead of getPrintKey results.
                if ("1".equals(showField1)) {
                    TextView favAmtView = (TextView) findViewById(R.id.FavAmt);
                    favAmtView.setVisibility(View.VISIBLE);

                    printData.put("FavAmt", favAmtView.getText().toString());
                }
                if ("1".equals(showField2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", "结算账户：现金");
                }
                if ("1".equals(showField3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                }
            } else if ("12".equals(printType)) {
                // Type 12 branch. Each of its three switches has an else that hides the row, so
                // the screen always reflects the current settings.
                if ("1".equals(showField1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    printData.put("OtherFee", "其他费用：10");
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(showField2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    printData.put("AccountName", "结算账户：现金");
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(showField3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    printData.put("Remark", "备注：天天开心");
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

                // "AccountName" is written again here with no switch, so every type 12 preview
                // carries it in printData even when Field2 has hidden the account row.
                printData.put("AccountName", "结算账户：" + "现金");
                // The outbound warehouse, inbound warehouse and bill number are always written for
                // type 12. Each warehouse name comes from getNowVersionStr with its own pair of
                // fixed choices.
                printData.put("OutWarehouseName", "出库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                printData.put("InWarehouseName", "入库仓库：" + BusiUtil.getNowVersionStr("分店", "仓库一"));
                printData.put("BillNo", "单号：DBD20140716001");
            }

        } catch (JSONException e) {
            // The exception is only printed. The method then returns normally, with whatever rows
            // and keys were set before the failing put.
            e.printStackTrace();
        }
    }
}
