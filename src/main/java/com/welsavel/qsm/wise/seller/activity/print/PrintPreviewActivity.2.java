/*
 * Builds the print-preview screen for a business document. It picks one layout resource from the
 * document type code and the paper width, then adjusts header labels, field visibility and text
 * sizes inside that layout. printType, paperWidth, printTitle and fontSizeEnlarge must hold their
 * final values before initContentView runs, because every branch reads them and nothing here sets
 * them. Labels come from PrintUtil.getPrintKey, which gets the default Chinese text plus the width
 * and type as strings, so width 808 can show different wording from the same layout as width 80.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 单据预览
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
    CommonBusiness commonBusiness = null;
    /**
     * Document type code, compared only as a string and never parsed. The default "1" sends an
     * unset preview down the sales branch. Codes handled below are 1 to 14 and 666.
     */
    private String printType = "1";
    private String printTitle = "";

    /**
     * Paper width code. 80 and 808 select the wide layouts, and 808 also triggers the relabeling
     * calls. The default 58 selects the narrow layouts.
     */
    int paperWidth = 58;
    /**
     * Written only in the general branch (types other than 11, 12 and 14). It comes from the
     * "IsIO" intent extra and falls back to false when that extra is absent.
     */
    boolean isIO = false;
    /**
     * The value "1" turns on enlarged header text. It is read with fontSizeEnlarge.equals(...) in
     * several branches, so it must stay non-null; it starts as "0".
     */
    String fontSizeEnlarge = "0";
    String barcodeEnabled;

    /**
     * 按单据类型和纸张宽度选择预览布局，并设置表头文字
     */
    private void initContentView() {
        // Write-off documents (type 11) get only a layout choice, with no label, visibility or
        // size changes. Any width other than 80 or 808, for example 76, gets the 58 layout here.
        if ("11".equals(printType)) {
            if (80 == paperWidth || 808 == paperWidth) {
                setContentView(R.layout.print_preview_writeoff);
            } else {
                setContentView(R.layout.print_preview_writeoff_58);
            }
        } else if ("12".equals(printType)) {
            if (80 == paperWidth || 808 == paperWidth) {
                setContentView(R.layout.print_preview_transfer);
            } else {
                setContentView(R.layout.print_preview_transfer_58);
            }
        } else if ("14".equals(printType)) {//销售换货
            // Sales exchange (type 14) on wide paper. Every findViewById below depends on
            // setContentView having run first; before that it returns null and the casts would
            // fail.
            if (80 == paperWidth || 808 == paperWidth) {
                setContentView(R.layout.print_preview_sale_exchange);
                // Comparing the string form is the same as paperWidth == 808. For example, 808
                // becomes "808" and matches, while 80 becomes "80" and keeps the layout's built-in
                // labels.
                if ("808".equals(paperWidth + "")) {
                    ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售换货单", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.product_label)).setText(PrintUtil.getPrintKey("商品", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth + "", printType));
                    ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                }
                // Product type 3 hides the delivery date, phone, contact and address fields with
                // GONE, so they take no space in the preview instead of leaving blank rows.
                if (BusiUtil.getProductType() == 3) {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                //================针对小票放大======================
                if (fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                }
                if (!"14".equals(printType)) {//销售换货不需要 支持折扣
                    if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                        ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                    } else {
                        ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                    }
                }
            } else {
                // The narrow exchange layout does no relabeling and no price-label change. It
                // still applies the same hide and enlarge steps, then calls initExtraViews.
                setContentView(R.layout.print_preview_sale_exchange_58);
                if (BusiUtil.getProductType() == 3) {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                //================针对小票放大======================
                if (fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                }
                // initExtraViews runs last, after the layout exists and the text sizes are set.
                // The same order is used on every path that calls it.
                initExtraViews();
            }
        } else {
            // isIO is read here, once for all remaining types, before any layout is chosen.
            isIO = getIntent().getBooleanExtra("IsIO", false);
            // Types 5 and 6 share one layout per width and receive the same "出库单" title and "出库数量"
            // count label, so the preview does not tell them apart. Unlike the 808-only relabeling
            // elsewhere, these labels are set at every width. Enlarging here touches only the
            // title and contact.
            if ("5".equals(printType) || "6".equals(printType)) {//出入库
                if (80 == paperWidth || 808 == paperWidth) {
                    setContentView(R.layout.print_preview_io_warehouse_80);
                } else {
                    setContentView(R.layout.print_preview_io_warehouse);
                }
                ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("出库单", paperWidth + "", printType));
                ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                ((TextView) findViewById(R.id.count_label)).setText(PrintUtil.getPrintKey("出库数量", paperWidth + "", printType));
                ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                //================针对小票放大======================
                if (fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18);
                }
            } else if (printType.equals("666")) {//待出库
                // Pending outbound (type 666) sets both a pending-quantity label and a plain
                // quantity label at every width. It then applies the product-type-3 hiding and the
                // full enlarge step.
                if (80 == paperWidth || 808 == paperWidth) {
                    setContentView(R.layout.print_preview_not_io_warehouse_80);
                } else {
                    setContentView(R.layout.print_preview_not_io_warehouse);
                }
                ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("待出库单", paperWidth + "", printType));
                ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                ((TextView) findViewById(R.id.not_io_count_label)).setText(PrintUtil.getPrintKey("未出库数量", paperWidth + "", printType));
                ((TextView) findViewById(R.id.count_label)).setText(PrintUtil.getPrintKey("数量", paperWidth + "", printType));
                ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                if (BusiUtil.getProductType() == 3) {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                //================针对小票放大======================
                if (fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                    ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                }
            } else {
                // The remaining types branch first on wide paper and then on exactly 58. Within
                // each width, a chain of type checks picks the layout.
                if (80 == paperWidth || 808 == paperWidth) {
                    // For a wide sales order (type 9), the title on width 808 comes from
                    // printTitle rather than fixed text. Whatever title the caller stored is what
                    // getPrintKey receives; it defaults to "".
                    if ("9".equals(printType)) {//销售订单
                        setContentView(R.layout.print_preview_sale_order);
                        if ("808".equals(paperWidth + "")) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey(printTitle, paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.product_label)).setText(PrintUtil.getPrintKey("商品", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                        }
                        //================针对小票放大======================
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                        }
                        // The detail-discount setting picks the price column label. It shows
                        // "折后单价" (discounted unit price) when discount is on, otherwise "单价". Wide
                        // type 9 has no product-type-3 hiding, unlike wide type 1.
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        } else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                        // Among wide layouts, only the sales order reaches initExtraViews. Wide
                        // sales (type 1) and wide online orders (type 13) do not.
                        initExtraViews();
                    } else if ("1".equals(printType)) {
                        // Wide sales (type 1) gets the full treatment: 808 relabeling,
                        // delivery-field hiding for product type 3, enlargement and the
                        // discount-dependent price label.
                        setContentView(R.layout.print_preview_sale);
                        if ("808".equals(paperWidth + "")) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售单", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.product_label)).setText(PrintUtil.getPrintKey("商品", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                        }
                        // Same hiding rule as the other branches. It runs after the 808 relabel,
                        // so relabeled views are set even when hidden.
                        if (BusiUtil.getProductType() == 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                        }
                        //================针对小票放大======================
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                        }
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        } else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    } else if ("13".equals(printType)) {// 电商订单
                        // The wide online-sale order (type 13) gets no 808 relabeling and no
                        // product-type hiding. It only gets enlargement and the discount-dependent
                        // price label.
                        setContentView(R.layout.print_preview_onlinesale_order);
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                        }
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        } else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    } else if ("2".equals(printType)) {// 销售退货
                        // Wide sales return (type 2) relabels on 808. Its enlarge step resizes
                        // only the title and contact, unlike the five views resized for sales.
                        setContentView(R.layout.print_preview_sale_return);
                        if ("808".equals(paperWidth + "")) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售退货单", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.product_label)).setText(PrintUtil.getPrintKey("商品", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth + "", printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                        }
                        //================针对小票放大======================
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18);
                        }
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        } else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    } else if ("10".equals(printType)) {//采购订单
                        // Wide purchase order (10), purchase (3) and purchase return (4) only set
                        // their layout. Their labels, sizes and field visibility stay as the XML
                        // defines them.
                        setContentView(R.layout.print_preview_buy_order);
                    } else if ("3".equals(printType)) {
                        setContentView(R.layout.print_preview_buy);
                    } else if ("4".equals(printType)) {
                        setContentView(R.layout.print_preview_buy_return);
                    } else if ("7".equals(printType) || "8".equals(printType)) {
                        // Receipts (7) and payments (8) share one wide layout. On width 808, only
                        // type 7 is relabeled, as "收款单" with write-off columns; type 8 keeps the
                        // layout's own text.
                        setContentView(R.layout.print_preview_receive);
                        if ("808".equals(paperWidth + "")) {
                            if ("7".equals(printType)) {
                                ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("收款单", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.tv_hx_label)).setText(PrintUtil.getPrintKey("核销单据", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.da)).setText(PrintUtil.getPrintKey("单号", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.tv_business)).setText(PrintUtil.getPrintKey("业务", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.tv_old_amt)).setText(PrintUtil.getPrintKey("原单欠款", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.tv_now_amt)).setText(PrintUtil.getPrintKey("本次核销", paperWidth + "", printType));
                                ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth + "", printType));
                            }
                        }
                    }
                } else if (58 == paperWidth) {
                    // This branch is taken only when paperWidth is exactly 58. Types 7 and 8 use
                    // the receive/pay layout and skip hiding, enlarging and initExtraViews.
                    if ("7".equals(printType) || "8".equals(printType)) {
                        setContentView(R.layout.print_preview_receive_pay_58);
                    } else {
                        if ("10".equals(printType)) {//采购订单
                            // Each narrow type with its own model58 layout is matched before the
                            // fallback. The order of checks does not matter because the codes are
                            // distinct.
                            setContentView(R.layout.print_preview_buy_order_model58);
                        } else if ("3".equals(printType)) {// 采购
                            setContentView(R.layout.print_preview_buy_model58);
                        } else if ("13".equals(printType)) {// 电商订单
                            setContentView(R.layout.print_preview_online_sale_model58);
                        } else if ("9".equals(printType)) {//销售订单
                            setContentView(R.layout.print_preview_saleorder_model58);
                        } else {
                            // This is the fallback narrow layout for codes without a dedicated
                            // one, for example 1, 2 and 4. Sales, sales return and purchase return
                            // therefore share it at 58 width.
                            setContentView(R.layout.print_preview_model58);
                        }

                        // Hiding for product type 3 applies to every narrow layout picked above,
                        // purchase ones included. All of them must therefore contain the four
                        // delivery views.
                        if (BusiUtil.getProductType() == 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                        }
                        //================针对小票放大======================
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(20);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18);
                        }
                        // initExtraViews runs for every narrow type except 7 and 8, after the hide
                        // and enlarge steps.
                        initExtraViews();
                    }
                    // This runs after either narrow path but only for the sales-side types 1, 2, 9
                    // and 13. Purchase types 3, 4 and 10 keep the price label written in their
                    // layout. Trace: type 2 at 58 uses the fallback layout, then gets "折后单价" when
                    // discount is on.
                    if ("1".equals(printType) || "2".equals(printType) || "9".equals(printType) || "13".equals(printType)) {
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 支持折扣
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        } else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    }
                }
            }
        }
    }

}
