/*
 * Fills a print-template preview screen with fixed sample values so a layout can be seen roughly
 * as it would print. The single method fillPreview reads three string fields, printType,
 * paperWidth and fontSizeEnlarge, and branches on them: first by groups of type codes, then, for
 * the remaining types, by paper width and by type again. Most labels go through
 * PrintUtil.getPrintKey with the current width and type before a colon and sample value are
 * appended. A few branches also consult BusiUtil.getProductType or the login multi-warehouse flag.
 * Every view id a branch touches must exist in the layout set as content view before the method
 * runs, since a missing id gives a null view and setText then throws.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import java.util.Timer;

/**
 * The state that drives the preview is held in the string fields below; fillPreview only reads
 * them and never assigns them, so they must hold the intended values before it is called.
 */
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type code compared by string equality throughout fillPreview. With the defaults ("1" and
     * width "58") the call takes the narrow sales path: it fills the account, sale type, outbound
     * warehouse, receivable, received and logistics rows.
     */
    private String printType="1";
    /**
     * Paper width in millimetres as a string. "58" selects the narrow branch and "80" or "808" the
     * wide branch. Any other value, such as "76", enters the narrow branch but matches nothing
     * inside it, so only the shared rows and the account row get text.
     */
    private String paperWidth="58";
    /**
     * When "1", the customer and delivery rows drop their whole label prefix and show only the
     * sample value. It must be non-null, because equals is called on it directly rather than on a
     * literal.
     */
    private String fontSizeEnlarge="0";

    /**
     * A java.util.Timer starts its own background thread as soon as it is constructed, so one such
     * thread exists for each instance of this activity.
     */
    Timer timer = new Timer();

    // 用示例数据填充打印模板预览
    private void fillPreview() {
        // The date, handler and remark rows are filled for every type before any branching. The
        // wide-paper "13" block later overwrites this same date view with a different label and
        // date. Each label is passed through getPrintKey with the current width and type, then a
        // full-width colon and the sample value are appended.
        TextView tvDate=findViewById(R.id.busi_date);
        tvDate.setText(PrintUtil.getPrintKey("日期", paperWidth,printType) + "：2014-10-14");
        TextView tvUser=findViewById(R.id.operate_user);
        tvUser.setText(PrintUtil.getPrintKey("经手人", paperWidth,printType) + "：管理员");
        TextView tvRemark = findViewById(R.id.remark);
        tvRemark.setText(PrintUtil.getPrintKey("备注", paperWidth, printType) + "：天天开心");
        // Types "5" and "6" fill only the count, logistics, account and freight rows. They never
        // reach the width checks, so paper width changes their text only through getPrintKey.
        if("5".equals(this.printType) || "6".equals(this.printType)) {
            //快递单
            TextView tvAllCount=findViewById(R.id.all_count);
            // Only the bare number is set here, with no getPrintKey label, unlike the logistics
            // rows that follow.
            tvAllCount.setText("2");// 合计数
            TextView tvLogisticsCompany=findViewById(R.id.logistics_company);
            tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth,printType) + "：顺风快递");
            TextView tvLogisticsNum=findViewById(R.id.logistics_busi_no);
            tvLogisticsNum.setText(PrintUtil.getPrintKey("物流单号", paperWidth,printType) + "：11111111111111");
            TextView tvLogisticsAccount=findViewById(R.id.logistics_account);
            tvLogisticsAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth,printType) + "：现金");
            TextView tvLogisticsAmt=findViewById(R.id.logistics_amt);
            tvLogisticsAmt.setText(PrintUtil.getPrintKey("运费(元)", paperWidth,printType) + "：0.00");
        }else if("666".equals(this.printType)){
            TextView tvAllCount=findViewById(R.id.all_count);
            TextView tvNotIoAllCount=findViewById(R.id.not_io_all_count);
            tvAllCount.setText("2");// 合计数
            tvNotIoAllCount.setText("2");// 未出库合计数
            TextView tvContact=findViewById(R.id.contact);
            // With fontSizeEnlarge "1" the ternary yields an empty prefix, so the view shows only
            // the sample name. Here the colon is part of the key text passed to getPrintKey,
            // whereas the delivery rows below append an ASCII colon after the key.
            tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType)) + "示例公司");
            TextView tvSendDate=findViewById(R.id.send_date);
            tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
            TextView tvSenderName=findViewById(R.id.send_link);
            tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
            TextView tvSenderTel=findViewById(R.id.send_tel);
            tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
            TextView tvSendAddress=findViewById(R.id.send_address);
            tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
        }else if("11".equals(printType)){
            TextView tvBusiType=findViewById(R.id.busiType);
            tvBusiType.setText("业务类型：预收冲应收");
            TextView tvBusiName=findViewById(R.id.busi_name);
            tvBusiName.setText("核销单");
            TextView tvClient=findViewById(R.id.client);
            tvClient.setText("客户：示例公司");
            // The branch container is made visible and its text filled only when the product type
            // is 2. For any other product type the container keeps whatever visibility the layout
            // gives it.
            if(2 == BusiUtil.getProductType()){
                findViewById(R.id.ll_branch).setVisibility(View.VISIBLE);
                TextView tvBranch = findViewById(R.id.branch);
                tvBranch.setText("门店：总店");
            }
            TextView tvBusiNo=findViewById(R.id.busi_no);
            tvBusiNo.setText("单号：HXD20140716001");
        }
        else if("12".equals(printType)){
            TextView tvAccount  =findViewById(R.id.account);
            tvAccount.setText("结算账户：现金");
            TextView tvOtherFee = findViewById(R.id.other_fee);
            tvOtherFee.setText("其他费用：10");
            TextView tvAllCount = findViewById(R.id.all_count);
            tvAllCount.setText("2");
        }else {
            // Types "9" and "10" skip the common account row here. The narrow path sets the
            // account again with a literal label: always for "9", and for "10" only when product
            // type is 1 or 51. The wide path sets it for "9" and, under the same product-type
            // test, for "10".
            if (!"9".equals(printType) && !"10".equals(printType)) {
                TextView tvAccount = findViewById(R.id.account);
                tvAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth,printType) + "：现金");
            }
            // Widths other than "80" and "808" enter this branch, but only "58" fills anything. A
            // width such as "76" therefore ends with just the date, handler, remark and account
            // rows filled.
            if(!"80".equals(paperWidth) && !"808".equals(paperWidth)){
                if("58".equals(paperWidth)){// 如果是58毫米
                    // Types "7" and "8" fill only the discount row on narrow paper and skip every
                    // sales row below.
                    if("7".equals(printType) || "8".equals(printType)){
                        TextView tvFavAm = findViewById(R.id.FavAmt);
                        tvFavAm.setText("优惠：10");
                    }else{
                        TextView tvSaleType = findViewById(R.id.sale_type);
                        tvSaleType.setText("销售类型：零售");
                        TextView tvWarehouse = findViewById(R.id.warehouse);
                        // Type "14" gets its own warehouse label here. Below, it also writes its
                        // total to all_str as one combined text and shows a whole-order discount
                        // instead of a rate. Every other type reaching this point uses the
                        // outbound warehouse label.
                        if("14".equals(printType)){
                            tvWarehouse.setText("仓库：默认仓库");
                        }else{
                            tvWarehouse.setText("出库仓库：默认仓库");
                        }
                        TextView tvContact = findViewById(R.id.contact);
                        tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : "客户：") + "示例公司");
                        TextView tvBusiNo=findViewById(R.id.busi_no);
                        if("14".equals(printType)){
                            TextView all_str = findViewById(R.id.all_str);
                            all_str.setText("合计：420");
                        }else{
                            TextView stvAllCount = findViewById(R.id.all_count);
                            stvAllCount.setText("2");// 合计数
                            TextView stvAllAmt = findViewById(R.id.all_amt);
                            stvAllAmt.setText("420");// 合计金额
                        }
                        tvBusiNo.setText("单号：XSD20140716001");
                        TextView tvDiscountRate = findViewById(R.id.discount_rate);
                        if("14".equals(printType)){
                            tvDiscountRate.setText("整单折扣：0.00");
                        }else{
                            tvDiscountRate.setText("折扣率：100%");
                        }
                        TextView tvRateAmt= findViewById(R.id.rate_amt);
                        // The sample tax is formatted with MoneyDecimalDigits, turned back into a
                        // string, and formatted again with the same digit count. The wide type "1"
                        // block makes a single call instead.
                        tvRateAmt.setText("折后税额：" + StringUtil.parseMoneyEdit("" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits),BaseActivity.MoneyDecimalDigits));
                        TextView tvOtherFee = findViewById(R.id.other_fee);
                        tvOtherFee.setText("其他费用：10");
                        // Type "13" only reveals the order-date view and gets no rounding text.
                        // Every other type here sets rounding to 0 and leaves the order-date view
                        // as the layout has it.
                        if("13".equals(printType)){
                            TextView orderDate = findViewById(R.id.order_date);
                            orderDate.setVisibility(View.VISIBLE);
                        }else{
                            TextView tvOdd= findViewById(R.id.tv_odd);
                            tvOdd.setText("抹零：0");
                        }
                        // The should-pay view is fetched here but filled only after the deposit
                        // rows, once its label has been chosen by type further down.
                        TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);
                        if ("1".equals(printType)) {
                            //扣除订金
                            TextView tvDeductAmt = findViewById(R.id.deductAmt);
                            tvDeductAmt.setText("扣除订金：10");
                        }
                        // For type "3" the deposit deduction row is filled only when product type
                        // is 1 or 51. Type "1", just above, fills it unconditionally.
                        if("3".equals(printType)){
                            //扣除订金
                            if(1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
                                TextView tvDeductAmt = findViewById(R.id.deductAmt);
                                tvDeductAmt.setText("扣除订金：10");
                            }
                        }
                        // Type "9" fills the deposit row and re-fills the account row with a
                        // literal label, because the common account row was skipped for it.
                        if("9".equals(printType)){
                            //订金
                            TextView tvOderAmt = findViewById(R.id.oderAmt);
                            tvOderAmt.setText("订金：10");
                            TextView tvAccount=findViewById(R.id.account);
                           tvAccount.setText("结算账户：现金");
                        }
                        // For type "10" the deposit and account rows are filled only with product
                        // type 1 or 51. Under any other product type the account view gets no text
                        // at all on narrow paper.
                        if("10".equals(printType)){
                            if(1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
                                //订金
                                    TextView tvOderAmt = findViewById(R.id.oderAmt);
                                    tvOderAmt.setText("订金：10");
                                    TextView tvAccount1=findViewById(R.id.account);
                                    tvAccount1.setText("结算账户：现金");
                            }
                        }
                        // The label is chosen by type: "3" gets the payable label and "2" the
                        // refund label. Types with no match here, such as "13", fall through to
                        // the generic total label. Every case shows 430, which equals the 420
                        // total plus the 10 other fee.
                        if("1".equals(printType) || "9".equals(printType) || "14".equals(printType)){
                            tvShouldPayAmt.setText("应收金额：430");
                        }else if("3".equals(printType) || "10".equals(printType)){// 采购单
                            tvShouldPayAmt.setText("应付金额：430");
                        }else if("2".equals(printType) || "4".equals(printType)){// 退货单
                            tvShouldPayAmt.setText("应退金额：430");
                        }else{
                            tvShouldPayAmt.setText("总计金额：430");
                        }
                        TextView tvRealPayAmt = findViewById(R.id.real_pay_amt);
                        // For "9" and "10" the actual-paid view is hidden instead of being given
                        // text.
                        if("9".equals(printType) || "10".equals(printType)){// 隐藏实收金额
                            tvRealPayAmt.setVisibility(View.GONE);
                        }else{
                            // "1" and "14" produce the same text as the final else. Their result
                            // is therefore identical to that of an unmatched type such as "13".
                            if("1".equals(printType) || "14".equals(printType)){
                                tvRealPayAmt.setText("实收金额：420");
                            }else if("3".equals(printType)){// 采购单
                                tvRealPayAmt.setText("实付金额：420");
                            }else if("2".equals(printType) || "4".equals(printType)){// 退货单
                                tvRealPayAmt.setText("实退金额：420");
                            }else{
                                tvRealPayAmt.setText("实收金额：420");
                            }
                        }
                        // The debt, red-packet and delivery rows are filled for every type
                        // reaching this point, including "3" and "10", which get a payable label
                        // above.
                        TextView tvAllDebt = findViewById(R.id.all_debt);
                        tvAllDebt.setText("累计应收欠款：10");

                        TextView tvDiscountRedPacket = findViewById(R.id.discount_red_packet);
                        tvDiscountRedPacket.setText(PrintUtil.getPrintKey("红包抵扣", paperWidth,printType) + "：10");

                        TextView tvSendDate = findViewById(R.id.send_date);
                        tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
                        TextView tvSenderName = findViewById(R.id.send_link);
                        tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
                        TextView tvSenderTel = findViewById(R.id.send_tel);
                        tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
                        TextView tvSendAddress = findViewById(R.id.send_address);
                        tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
                        // 物流公司与物流单号
                        if(printType.equals("1") || printType.equals("13")){
                            TextView tvLogisticsCompany = findViewById(R.id.logistics_company);
                            tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth,printType) + "：顺风快递");
                            TextView tvLogisticsNum =findViewById(R.id.logistics_busi_no);
                            tvLogisticsNum.setText(PrintUtil.getPrintKey("物流单号", paperWidth,printType) + "：11111111111111");
                        }
                    }
                }
            }else{// 80毫米
                // 零售单
                if("1".equals(printType)){
                    TextView tvSaleType=findViewById(R.id.sale_type);
                    tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth,printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth,printType));
                    TextView tvWarehouse=findViewById(R.id.warehouse);
                    // 未开启多仓库时显示默认仓库
                    if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && 3 != BusiUtil.getProductType()){
                        tvWarehouse.setText(PrintUtil.getPrintKey("出库仓库", paperWidth,printType) + "：默认仓库");
                    }
                    TextView tvContact = findViewById(R.id.contact);
                    tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType)) + "示例公司");
                    TextView tvBusiNo = findViewById(R.id.busi_no);
                    // The count and amount views are found together but receive bare numbers, with
                    // no getPrintKey label.
                    TextView tvAllCount = findViewById(R.id.all_count);// 合计数
                    TextView tvAllAmt = findViewById(R.id.all_amt);     // 合计金额
                    tvAllCount.setText("2");
                    tvAllAmt.setText("420");
                    tvBusiNo.setText(PrintUtil.getPrintKey("单号", paperWidth,printType) + "：XSD20140716001");
                    TextView tvDiscountRate=findViewById(R.id.discount_rate);
                    tvDiscountRate.setText(PrintUtil.getPrintKey("折扣率", paperWidth,printType) + "：100%");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText(PrintUtil.getPrintKey("折后税额", paperWidth,printType) + "：" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth,printType) + "：10");
                    TextView tvShouldPayAmt=findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", paperWidth,printType) + "：430");
                    TextView tvRealPayAmt=findViewById(R.id.real_pay_amt);
                    tvRealPayAmt.setText(PrintUtil.getPrintKey("实收金额", paperWidth,printType) + "：420");
                    TextView tvAllDebt=findViewById(R.id.all_debt);
                    tvAllDebt.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth,printType) + "：10");
                    TextView tvDeductAmt = findViewById(R.id.deductAmt);
                    TextView tvDiscountRedPacket = findViewById(R.id.discount_red_packet);
                    tvDiscountRedPacket.setText(PrintUtil.getPrintKey("红包抵扣", paperWidth,printType) + "：10");
                    // The deposit deduction row is filled for any product type except 3. The view
                    // is looked up in every case, so the id must still exist in the layout.
                    if(3 != BusiUtil.getProductType()){
                        tvDeductAmt.setText(PrintUtil.getPrintKey("扣除订金", paperWidth,printType) + "：10");
                    }
                    TextView tvOdd= findViewById(R.id.tv_odd);
                    // Rounding is filled only for "80". On "808" paper the view is still looked up
                    // but keeps its layout contents.
                    if("80".equals(paperWidth)){
                        tvOdd.setText(PrintUtil.getPrintKey("抹零", paperWidth,printType) + "：0");
                    }
                    TextView tvLogisticsCompany = findViewById(R.id.logistics_company);
                    tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth,printType) + "：顺风快递");
                    TextView tvLogisticsNum =findViewById(R.id.logistics_busi_no);
                    tvLogisticsNum.setText(PrintUtil.getPrintKey("物流单号", paperWidth,printType) + "：11111111111111");
                    TextView tvSendDate = findViewById(R.id.send_date);
                    tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
                    TextView tvSenderName = findViewById(R.id.send_link);
                    tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
                    TextView tvSenderTel = findViewById(R.id.send_tel);
                    tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
                    TextView tvSendAddress = findViewById(R.id.send_address);
                    tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
                }else if("13".equals(printType)){
                    // Type "13" on wide paper has no sale type, should-pay or real-pay rows. Its
                    // warehouse label is literal, while its other labels go through getPrintKey.
                    TextView tvContact =findViewById(R.id.contact);
                    tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType)) + "示例公司");
                    TextView tvBusiNo = findViewById(R.id.busi_no);
                    TextView tvAllCount = findViewById(R.id.all_count);// 合计数
                    tvAllCount.setText("2");
                    TextView tvWarehouse = findViewById(R.id.warehouse);
                    tvWarehouse.setText("发货仓库：默认仓库");
                    TextView tvOrderDateD= findViewById(R.id.order_date);
                    tvOrderDateD.setText(PrintUtil.getPrintKey("下单日期", paperWidth,printType) + "：2018-1-26");
                    // This reuses the date view filled at the start of the method, replacing its
                    // label key and sample date, so the top-level value never shows for this type.
                    tvDate.setText(PrintUtil.getPrintKey("业务日期", paperWidth,printType) +"：2018-1-26");
                    TextView tvAllAmt= findViewById(R.id.all_amt);
                    tvAllAmt.setText("420");
                    tvBusiNo.setText(PrintUtil.getPrintKey("单号", paperWidth,printType) + "：WD20180116001");
                    TextView tvDiscountRate=findViewById(R.id.discount_rate);
                    tvDiscountRate.setText(PrintUtil.getPrintKey("折扣率", paperWidth,printType) + "：100%");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText(PrintUtil.getPrintKey("折后税额", paperWidth,printType) + "：" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth,printType) + "：10");

                    TextView tvLogisticsCompany = findViewById(R.id.logistics_company);
                    tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth,printType) + "：顺风快递");
                    TextView tvLogisticsNum =findViewById(R.id.logistics_busi_no);
                    tvLogisticsNum.setText(PrintUtil.getPrintKey("物流单号", paperWidth,printType) + "：11111111111111");
                    TextView tvAccount=findViewById(R.id.account);
                    tvAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth,printType) + "：现金");
                    TextView tvSendDate = findViewById(R.id.send_date);
                    tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
                    TextView tvSenderName = findViewById(R.id.send_link);
                    tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
                    TextView tvSenderTel = findViewById(R.id.send_tel);
                    tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
                    TextView tvSendAddress = findViewById(R.id.send_address);
                    tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
                }else if("9".equals(printType)){
                    // Type "9" mirrors the type "1" rows but has no warehouse, real-pay, debt or
                    // logistics rows. It adds the deposit and account rows below.
                    TextView tvSaleType=findViewById(R.id.sale_type);
                    tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth,printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth,printType));
                    TextView tvContact = findViewById(R.id.contact);
                    tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType)) + "示例公司");
                    TextView tvBusiNo = findViewById(R.id.busi_no);
                    TextView tvAllCount = findViewById(R.id.all_count);// 合计数
                    TextView tvAllAmt = findViewById(R.id.all_amt);     // 合计金额
                    tvAllCount.setText("2");
                    tvAllAmt.setText("420");
                    tvBusiNo.setText(PrintUtil.getPrintKey("单号", paperWidth,printType) + "：XDD20140716001");
                    TextView tvDiscountRate=findViewById(R.id.discount_rate);
                    tvDiscountRate.setText(PrintUtil.getPrintKey("折扣率", paperWidth,printType) + "：100%");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText(PrintUtil.getPrintKey("折后税额", paperWidth,printType) + "：" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth,printType) + "：10");
                    TextView tvShouldPayAmt=findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", paperWidth,printType) + "：430");
                    TextView tvOdd= findViewById(R.id.tv_odd);
                    if("80".equals(paperWidth)){
                        tvOdd.setText(PrintUtil.getPrintKey("抹零", paperWidth,printType) + "：0");
                    }
                    // The deposit row here requires product type exactly 1. That is narrower than
                    // the 1-or-51 test used for types "10" and "3".
                    if(1 == BusiUtil.getProductType()){
                        TextView tvOderAmt=findViewById(R.id.oderAmt);
                        tvOderAmt.setText(PrintUtil.getPrintKey("订金", paperWidth,printType) + "：10");
                    }
                    TextView tvAccount=findViewById(R.id.account);
                    tvAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth,printType) + "：现金");
                    TextView tvSendDate = findViewById(R.id.send_date);
                    tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
                    TextView tvSenderName = findViewById(R.id.send_link);
                    tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
                    TextView tvSenderTel = findViewById(R.id.send_tel);
                    tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
                    TextView tvSendAddress = findViewById(R.id.send_address);
                    tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
                }else if("14".equals(printType)){
                    TextView tvSaleType=findViewById(R.id.sale_type);
                    tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth,printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth,printType));
                    TextView tvWarehouse=findViewById(R.id.warehouse);
                    // The warehouse row for "14" depends only on product type not being 3. Unlike
                    // type "1", it ignores the multi-warehouse flag.
                    if(3 != BusiUtil.getProductType()){
                        tvWarehouse.setText(PrintUtil.getPrintKey("仓库", paperWidth,printType) + "：默认仓库");
                    }
                    TextView tvContact = findViewById(R.id.contact);
                    tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType)) + "示例公司");
                    TextView tvBusiNo = findViewById(R.id.busi_no);
                    // The total goes to all_str as one combined text, so the separate count and
                    // amount views are not touched for this type.
                    TextView tvAllAmt = findViewById(R.id.all_str);     // 合计金额
                    tvAllAmt.setText("合计：420");
                    tvBusiNo.setText(PrintUtil.getPrintKey("单号", paperWidth,printType) + "：XSD20140716001");
                    TextView tvDiscountRate=findViewById(R.id.discount_rate);
                    tvDiscountRate.setText(PrintUtil.getPrintKey("整单折扣", paperWidth,printType) + "：0.00");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText(PrintUtil.getPrintKey("折后税额", paperWidth,printType) + "：" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth,printType) + "：10");
                    TextView tvShouldPayAmt=findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", paperWidth,printType) + "：430");
                    TextView tvRealPayAmt=findViewById(R.id.real_pay_amt);
                    tvRealPayAmt.setText(PrintUtil.getPrintKey("实收金额", paperWidth,printType) + "：420");
                    TextView tvAllDebt=findViewById(R.id.all_debt);
                    tvAllDebt.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth,printType) + "：10");
                    TextView tvDeductAmt= findViewById(R.id.deductAmt);
                    TextView tvDiscountRedPacket = findViewById(R.id.discount_red_packet);
                    // The red-packet, logistics company and logistics number views are hidden
                    // rather than filled for type "14".
                    tvDiscountRedPacket.setVisibility(View.GONE);
                    TextView tvOdd= findViewById(R.id.tv_odd);
                    if("80".equals(paperWidth)){
                        tvOdd.setText(PrintUtil.getPrintKey("抹零", paperWidth,printType) + "：0");
                    }
                    TextView tvLogisticsCompany = findViewById(R.id.logistics_company);
                    tvLogisticsCompany.setVisibility(View.GONE);
                    TextView tvLogisticsNo= findViewById(R.id.logistics_busi_no);
                    tvLogisticsNo.setVisibility(View.GONE);
                    TextView tvSendDate = findViewById(R.id.send_date);
                    tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth,printType) + "：2015-05-20");
                    TextView tvSenderName = findViewById(R.id.send_link);
                    tvSenderName.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth,printType)+":") + "示例公司");
                    TextView tvSenderTel = findViewById(R.id.send_tel);
                    tvSenderTel.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth,printType)+":") + "13000000000");
                    TextView tvSendAddress = findViewById(R.id.send_address);
                    tvSendAddress.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth,printType)+":") + "示例省示例市示例路1号");
                }else if("2".equals(printType)){
                    // 退货单
                    TextView tvSaleType=findViewById(R.id.sale_type);
                    tvSaleType.setText(PrintUtil.getPrintKey("销售类型", paperWidth,printType) + "：" + PrintUtil.getPrintKey("零售", paperWidth,printType));
                    TextView tvWarehouse=findViewById(R.id.warehouse);
                    tvWarehouse.setText(PrintUtil.getPrintKey("入库仓库", paperWidth,printType) + "：默认仓库");
                    TextView tvContact = findViewById(R.id.contact);
                    tvContact.setText((this.fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth,printType )) + "示例公司");
                    TextView tvBusiNo = findViewById(R.id.busi_no);
                    TextView tvAllCount = findViewById(R.id.all_count);// 合计数
                    TextView tvAllAmt = findViewById(R.id.all_amt);     // 合计金额
                    tvAllCount.setText("2");
                    tvAllAmt.setText("420");
                    tvBusiNo.setText(PrintUtil.getPrintKey("单号", paperWidth,printType) + "：XTD20140716001");
                    TextView tvRelatedNo = findViewById(R.id.related_no);
                    tvRelatedNo.setText(PrintUtil.getPrintKey("关联单号", paperWidth,printType) + "：XSD20140716001");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText(PrintUtil.getPrintKey("税额", paperWidth,printType) + "：" + StringUtil.parseMoneyEdit("4.2",BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth,printType) + "：10");
                    TextView tvShouldPayAmt=findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText(PrintUtil.getPrintKey("应退金额", paperWidth,printType) + "：430");
                    TextView tvRealPayAmt=findViewById(R.id.real_pay_amt);
                    tvRealPayAmt.setText(PrintUtil.getPrintKey("实退金额", paperWidth,printType) + "：420");
                } else if("10".equals(printType)) {
                    // Type "10" uses literal labels for its main rows, and its tax text goes
                    // through the same double formatting as the narrow path.
                    TextView tvContact =findViewById(R.id.contact);
                    tvContact.setText("供应商：示例公司");
                    TextView tvBusiNo =findViewById(R.id.busi_no);
                    tvBusiNo.setText("单号：JDD20140716001");
                    TextView tvAllCount=findViewById(R.id.all_count);
                    tvAllCount.setText("2");
                    TextView tvAllAmt =findViewById(R.id.all_amt);
                    tvAllAmt.setText("420");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText("税额：" + StringUtil.parseMoneyEdit("" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits), BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText("其他费用：10");
                    TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText("应付金额：430");
                    if(1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
                        // 显示结算账户与订金
                        findViewById(R.id.ll_one_account).setVisibility(View.VISIBLE);
                        TextView tvAccount = findViewById(R.id.account);
                        tvAccount.setText(PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
                        TextView tvOrderAmt = findViewById(R.id.oderAmt);
                        tvOrderAmt.setText(PrintUtil.getPrintKey("订金", paperWidth, printType) + "：10");
                    }
                }else if("3".equals(printType)){
                    // 采购单
                    TextView tvWarehouse = findViewById(R.id.warehouse);
                    // Type "3" labels its main rows literally. Only the deposit deduction below
                    // goes through getPrintKey.
                    tvWarehouse.setText("入库仓库：默认仓库");
                    TextView tvContact =findViewById(R.id.contact);
                    tvContact.setText("供应商：示例公司");
                    TextView tvBusiNo =findViewById(R.id.busi_no);
                    tvBusiNo.setText("单号：JHD20140716001");
                    TextView tvAllCount=findViewById(R.id.all_count);
                    tvAllCount.setText("2");
                    TextView tvAllAmt =findViewById(R.id.all_amt);
                    tvAllAmt.setText("420");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText("税额：" + StringUtil.parseMoneyEdit("" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits), BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText("其他费用：10");
                    TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText("应付金额：430");
                    TextView tvRealPayAmt = findViewById(R.id.real_pay_amt);
                    tvRealPayAmt.setText("实付金额：420");
                    if(1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
                        // 扣除订金
                        TextView tvDeductAmt = findViewById(R.id.deductAmt);
                        // The deduction view is made visible explicitly before it is filled, so it
                        // shows only under product types 1 and 51.
                        tvDeductAmt.setVisibility(View.VISIBLE);
                        tvDeductAmt.setText(PrintUtil.getPrintKey("扣除订金",paperWidth,printType)+"：10");
                    }
                }else if("4".equals(printType)){
                    // 退货单
                    TextView tvWarehouse = findViewById(R.id.warehouse);
                    // Type "4" uses an outbound warehouse label and a related number, with literal
                    // refund labels for should-pay and real-pay.
                    tvWarehouse.setText("出库仓库：默认仓库");
                    TextView tvContact =findViewById(R.id.contact);
                    tvContact.setText("供应商：示例公司");
                    TextView tvBusiNo =findViewById(R.id.busi_no);
                    tvBusiNo.setText("单号：JTD20140716001");
                    TextView tvRelatedNo =findViewById(R.id.related_no);
                    tvRelatedNo.setText("关联单号：JHD20140716001");
                    TextView tvAllCount=findViewById(R.id.all_count);
                    tvAllCount.setText("2");
                    TextView tvAllAmt =findViewById(R.id.all_amt);
                    tvAllAmt.setText("420");
                    TextView tvRateAmt=findViewById(R.id.rate_amt);
                    tvRateAmt.setText("税额：" + StringUtil.parseMoneyEdit("" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits), BaseActivity.MoneyDecimalDigits));
                    TextView tvOtherFee=findViewById(R.id.other_fee);
                    tvOtherFee.setText("其他费用：10");
                    TextView tvShouldPayAmt = findViewById(R.id.should_pay_amt);
                    tvShouldPayAmt.setText("应退金额：430");
                    TextView tvRealPayAmt = findViewById(R.id.real_pay_amt);
                    tvRealPayAmt.setText("实退金额：420");
                }else if("7".equals(printType)){
                    TextView tvFavAm = findViewById(R.id.FavAmt);
                    // Type "7" builds its discount label through getPrintKey, so width and type
                    // can change it.
                    tvFavAm.setText(PrintUtil.getPrintKey("优惠", paperWidth,printType) + "：10");
                }else if("8".equals(printType)){
                    TextView tvFavAm = findViewById(R.id.FavAmt);
                    // Type "8" uses the literal label, so its text is the same at every width.
                    tvFavAm.setText("优惠：10");
                }
            }
        }
    }

}
