package com.obbedor.app.core.common;

import java.util.HashMap;
import java.util.Map;

public class PrintUtil {
    /**
     * Chinese print labels mapped to English. Lookup is an exact match, so the full-width and
     * ASCII colon forms of a label need separate entries, as "客户：" and "客户:" have.
     */
    public static Map<String,String> chEnMap = new HashMap<>();

    static{
        chEnMap.put("销售类型","Sales type");
        chEnMap.put("出库仓库","Warehouse");
        chEnMap.put("客户","Customer");
        chEnMap.put("客户：","Customer：");
        chEnMap.put("客户:","Customer：");
        chEnMap.put("经手人","Doc by");
        chEnMap.put("单号","NO.");
        chEnMap.put("日期","Date");
        chEnMap.put("商品","Product");
        chEnMap.put("商品名称/规格","Product name");
        chEnMap.put("单价","P/U(﹩)");
        chEnMap.put("数量","Qty");
        chEnMap.put("出库数量","Qty");
        chEnMap.put("入库数量","Qty");
        chEnMap.put("单位","Unit");
        chEnMap.put("税率","Tax");
        chEnMap.put("金额","Amt(﹩)");
        chEnMap.put("合计","Subtotal");
        chEnMap.put("折扣率","Discount");
        chEnMap.put("折扣额","Discount");
        chEnMap.put("其他费用","Other Fee");
        chEnMap.put("应收金额","Total Amount");
        chEnMap.put("结算账户","Payment");
        chEnMap.put("实收金额","Paid");
        chEnMap.put("累计应收欠款","Balance");
        chEnMap.put("备注","Note");
        chEnMap.put("零售","Retail");
        chEnMap.put("批发","Wholesale");
        chEnMap.put("关联单号","Related NO.");
        chEnMap.put("入库仓库","Warehouse");
        chEnMap.put("税额","tax");
        chEnMap.put("应退金额","Due Refund");
        chEnMap.put("实退金额","Actually Refund");
        chEnMap.put("销售单","Tax invoices/Sales Receipt");
        chEnMap.put("销售退货单","Sales Return");
        // Product type is read once, when the class loads. Type 51 maps "门店订单", any other type
        // maps "销售订单", and a later change of product type is not reflected.
        if(BusiUtil.getProductType() == 51) {
            chEnMap.put("门店订单","Tax invoices/Sales order");
        }else{
            chEnMap.put("销售订单","Tax invoices/Sales order");
        }
        chEnMap.put("出库单","Delivery/Pick up Receipt");
        chEnMap.put("收款单","Receipt");
        chEnMap.put("折后税额","Discount after tax");
        chEnMap.put("总计金额","Total Amount");
        chEnMap.put("物流公司","Delivery Company");
        chEnMap.put("物流单号","Delivery NO");
        chEnMap.put("运费(元)","Delivery fee");
        chEnMap.put("本次实收","Real pay");
        chEnMap.put("优惠","Discount");
        chEnMap.put("合计核销","Total verification");
        chEnMap.put("本次预收","This paid");
        chEnMap.put("核销单据","Verification No");
        chEnMap.put("业务","Business");
        chEnMap.put("本次核销","Pay");
        chEnMap.put("原单欠款","Balance");
        chEnMap.put("订金","Deposit");
        chEnMap.put("扣除订金","Deduct deposit");
        chEnMap.put("打印时间","Printing time");
        chEnMap.put("出库数量","Qty");
        chEnMap.put("谢谢惠顾","Thank you for your patronage");
        chEnMap.put("联系电话","Tel");
        chEnMap.put("销售","Sales");
        chEnMap.put("期初","Begin arrears");
        chEnMap.put("销售退货","Sales Return");
        chEnMap.put("收款","Receipt");
        chEnMap.put("送货日期","Delivery Date");
        chEnMap.put("客户联系人","Contact");
        chEnMap.put("送货地址","Delivery Address");
        chEnMap.put("折后单价","P/U(﹩)");
    }

    /**
     * Returns the English label only when langType is "808" and the key is in the map. Otherwise
     * the key comes back unchanged, e.g. ("单号", "808") gives "NO." and ("单号", "1") gives "单号".
     */
    public static String getPrintKey(String key,String langType,String customerCode){
        if(chEnMap.containsKey(key)){
            if("808".equals(langType)){
                return chEnMap.get(key);
            }
        }

        return key;
    }

    /**
     * 小票打印商品条码：ESC/POS 的 CODE128 指令（GS h 高度、GS w 宽度、GS H 文字在下、GS k 73），
     * SDK 打印机不支持该指令，只打印条码文字
     */
    public static String getBarcodeCmd(String barCode, String deviceName) {
        if (BusiUtil.isPTSDKPrint(deviceName) || BusiUtil.isAMSDKPrint(deviceName) || BusiUtil.isYP1Print(deviceName)) {
            return barCode;
        }
        String data = "{B" + barCode;
        return "\u001Dh\u0050" + "\u001Dw\u0002" + "\u001DH\u0002" + "\u001Dk\u0049" + (char) data.length() + data;
    }
}
