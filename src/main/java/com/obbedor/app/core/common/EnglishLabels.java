/*
 * Translates Chinese field and document labels, such as those printed on sales receipts, into
 * English using a static lookup table filled once in the static initializer. translate returns the
 * English text only when the label is a key in the table and the language code equals "808". In
 * every other case it returns the input unchanged, so callers can pass any label safely and fall
 * back to the Chinese text.
 */
package com.obbedor.app.core.common;

import java.util.HashMap;
import java.util.Map;

public class EnglishLabels {
    /**
     * Raw, public and mutable map, so entries put here by other code are also seen by translate;
     * values are read back with a String cast.
     */
    public static Map labels = new HashMap();

    static {
        labels.put("销售类型", "Sales type");
        labels.put("出库仓库", "Warehouse");
        labels.put("客户", "Customer");
        labels.put("经手人", "Doc by");
        labels.put("单号", "NO.");
        labels.put("日期", "Date");
        labels.put("商品名称", "Product name");
        labels.put("商品名称/规格", "Product name");
        labels.put("单价", "P/U(\ufe69)");
        labels.put("数量", "Qty");
        labels.put("单位", "Unit");
        labels.put("税率", "Tax");
        labels.put("金额", "Amt(\ufe69)");
        labels.put("合计", "Subtotal");
        labels.put("折扣率", "Discount");
        // Several keys share one English value (both discount labels become "Discount"); lookup is
        // one-way, so duplicate values cause no conflict.
        labels.put("折扣额", "Discount");
        labels.put("其他费用", "Other Fee");
        labels.put("应收金额", "Total Amount");
        labels.put("结算账户", "Payment");
        labels.put("实收金额", "Paid");
        labels.put("累计应收欠款", "Balance");
        labels.put("备注", "Note");

        labels.put("零售", "Retail");
        labels.put("批发", "Wholesale");
        labels.put("关联单号", "Related NO.");
        labels.put("入库仓库", "Warehouse");
        labels.put("税额", "tax");
        labels.put("应退金额", "Due Refund");
        labels.put("实退金额", "Actually Refund");

        labels.put("销售单", "Tax invoices/Sales Receipt");
        labels.put("销售退货单", "Sales Return");
        labels.put("销售订单", "Tax invoices/Sales order");
        labels.put("出库单", "Delivery/Pick up Receipt");
        labels.put("收款单", "Receipt");

        labels.put("折后税额", "Discount after tax");
        labels.put("总计金额", "Total Amount");

        //物流公司
        labels.put("物流公司", "Delivery Company");
        //物流单号
        labels.put("物流单号", "Delivery NO");
        //运费
        labels.put("运费(元)", "Delivery fee");
        //本次实收
        labels.put("本次实收", "Real pay");
        //优惠
        labels.put("优惠", "Discount");
        //合计核销
        labels.put("合计核销", "Total verification");
        //本次预收
        labels.put("本次预收", "This paid");
        //核销单据
        labels.put("核销单据", "Verification No");
        labels.put("业务", "Business");
        //本次核销
        labels.put("本次核销", "Pay");
        //原单欠款
        labels.put("原单欠款", "Balance");
        labels.put("订金", "Deposit");
        labels.put("扣除订金", "Deduct deposit");

        //打印时间
        labels.put("打印时间", "Printing time");
        labels.put("出库数量", "Qty");
        labels.put("谢谢惠顾", "Thank you for your patronage");
        labels.put("联系电话", "Tel");
        labels.put("销售", "Sales");
        labels.put("期初", "Begin arrears");
        labels.put("销售退货", "Sales Return");
        labels.put("收款", "Receipt");


    }

    /**
     * bizType is not read. Example: ("客户", "808", any) gives "Customer", ("客户", "other", any)
     * gives "客户", and a label missing from the table is returned as passed.
     */
    public static String translate(String labelCN, String language, String bizType) {
        if(labels.containsKey(labelCN)) {
            if("808".equals(language)) {
                return (String) labels.get(labelCN);
            }else{
                return labelCN;
            }
        }
        return labelCN;
    }
}
