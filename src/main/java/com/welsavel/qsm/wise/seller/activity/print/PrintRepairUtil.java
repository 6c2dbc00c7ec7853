/*
 * Turns a repair order held as JSON into plain text lines and sends them one by one to a printer
 * through PrintDataBusiness, in one of three layouts picked by the caller. printInstall110,
 * printInstall58 and printInstall80 share the same flow and differ mainly in the widths they pass
 * to the StringUtil formatters and in how many values share a line. Each method reads show/hide
 * switches from transObj and order data from repairObj, then walks fixed sections in order:
 * header, service, products, staff, fault, accessory table, amounts, payment and refund, return
 * delivery, footer, signature and tail. Dash rules between sections appear or not depending on
 * which neighbouring sections print, and BusiUtil.sleep(type) follows most sections. The methods
 * keep no shared state, and a missing or malformed required key ends the print through the
 * declared throws clause.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印 维修单 工具类
 *
 */
public class PrintRepairUtil {

    /**
     * 立即打印--110
     *
     * @param printDataBusiness 打印管理器
     * @param transObj          转换JSONObject
     * @param repairObj         维修JSONObject
     * @param type              当前连接打印机类型
     * @param	reserved1					预留1
     * @param	reserved2					预留2
     */
    public static void printInstall110(PrintDataBusiness printDataBusiness, JSONObject transObj, JSONObject repairObj, String type, String reserved1, String reserved2) throws Exception {
        // Nothing survives between calls. org.json getString and getInt throw JSONException for an
        // absent key and getInt also throws for a non-numeric value, so the first such lookup
        // aborts the receipt part way. Only the payment, refund and final tail steps catch
        // exceptions. Every transObj value whose key starts with Field is a show switch. An absent
        // key counts as "1", and later tests use "1".equals, so only the exact string "1" turns a
        // section on.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // TopTitle, IsEnlargeFont and BottomTitle are read without a has check, so transObj must
        // contain all three. An empty TopTitle or BottomTitle only skips its block, but an absent
        // key throws before the first line is sent.
        String topTitle = transObj.getString("TopTitle");// 顶部标题
        String isEnlargeFont = transObj.getString("IsEnlargeFont");// 放大字体
        String bottomTitle = transObj.getString("BottomTitle");// 底部标题
        String payCode = transObj.has("PayCode") ? transObj.getString("PayCode") : "0";//支付二维码
        // Because the default is "1", a template that leaves out a switch shows that item. Any
        // other value, for example "0" or an empty string, hides it.
        String Field1 = transObj.has("Field1") ? transObj.getString("Field1") : "1";//关联单号
        String Field2 = transObj.has("Field2") ? transObj.getString("Field2") : "1";//商品信息
        String Field3 = transObj.has("Field3") ? transObj.getString("Field3") : "1";//服务信息
        String Field4 = transObj.has("Field4") ? transObj.getString("Field4") : "1";//预计上门时间
        String Field5 = transObj.has("Field5") ? transObj.getString("Field5") : "1";//负责人
        String Field6 = transObj.has("Field6") ? transObj.getString("Field6") : "1";//协同人
        String Field7 = transObj.has("Field7") ? transObj.getString("Field7") : "1";//故障信息
        String Field8 = transObj.has("Field8") ? transObj.getString("Field8") : "1";//配件配置
        String Field9 = transObj.has("Field9") ? transObj.getString("Field9") : "1";//送机信息
        String Field10 = transObj.has("Field10") ? transObj.getString("Field10") : "1";//客户运费
        String Field11 = transObj.has("Field11") ? transObj.getString("Field11") : "1";//配件费
        String Field12 = transObj.has("Field12") ? transObj.getString("Field12") : "1";//配件优惠
        String Field13 = transObj.has("Field13") ? transObj.getString("Field13") : "1";//服务费
        String Field14 = transObj.has("Field14") ? transObj.getString("Field14") : "1";//结算账户
        String Field15 = transObj.has("Field15") ? transObj.getString("Field15") : "1";//备注
        String Field16 = transObj.has("Field16") ? transObj.getString("Field16") : "1";//制单人
        String Field17 = transObj.has("Field17") ? transObj.getString("Field17") : "1";//制单时间
        String Field18 = transObj.has("Field18") ? transObj.getString("Field18") : "1";//打印次数
        String Field19 = transObj.has("Field19") ? transObj.getString("Field19") : "1";//打印时间
        String Field20 = transObj.has("Field20") ? transObj.getString("Field20") : "1";//交验签名
        String Field21 = transObj.has("Field21") ? transObj.getString("Field21") : "1";
        String Field22 = transObj.has("Field22") ? transObj.getString("Field22") : "1";
        String Field23 = transObj.has("Field23") ? transObj.getString("Field23") : "1";

        // Each newline-separated piece of TopTitle is centred on its own line. When IsEnlargeFont
        // is "1", the width passed to formatPrintStrToCenterNew drops from 69 to 34 and the line
        // is sent with BYTE_COMMANDS[4], the same entry paired with every enlarged line in this
        // method. The value is compared with isEnlargeFont.equals, so it relies on the getString
        // above having returned a string.
        if (StringUtil.isStringNotEmpty(topTitle)) {// 顶部标题
            String[] topTitleArr = topTitle.split("\n");// 顶部标题，以换行分割为数组循环打印
            for (String topTitleStr : topTitleArr) {
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 34, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 69, false) + "\n");
                }
            }
        }
        // The fixed heading is centred with the normal width 69. Every dash rule in this layout
        // uses that same 69.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("维修单", 69, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        // These three keys go through BusiUtil.getValue rather than the plain getString used for
        // most lookups below, so what happens when they are absent is decided in BusiUtil.
        String clientName = BusiUtil.getValue(repairObj, "ClientName");// 客户名称
        String repairOrderNo = BusiUtil.getValue(repairObj, "OrderNo");// 单号
        String relateOrderNo = BusiUtil.getValue(repairObj, "SaleNo");//关联单号
        // With enlarged font the client name is printed bare, without the 客户： label, and with
        // BYTE_COMMANDS[4]. Otherwise it gets the label on a normal line.
        if (isEnlargeFont.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + clientName + "\n");
        }
        //拼接订单号部分内容
        String needPrintData = StringUtil.formatPrintStr("单号：" + repairOrderNo, 34);
        //条件拼接上关联单号
        needPrintData = "1".equals(Field1) && StringUtil.isStringNotEmpty(relateOrderNo) ?
                needPrintData + "关联单号：" + relateOrderNo : needPrintData;
        //打印换行
        printDataBusiness.send(needPrintData + "\n");
        // This rule closes the header. In the order line, 单号 is built by formatPrintStr with 34,
        // the left-part argument every two-value line in this method uses. 关联单号 is appended on the
        // same line only when Field1 is "1" and SaleNo is not empty. Otherwise the line holds the
        // order number alone.
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        // The same BusiUtil.sleep(type) call follows each finished section in all three methods.
        // What it does for a given printer type is left to BusiUtil.
        BusiUtil.sleep(type);

        // Mode 1 is the default only when ServiceType is an empty string. An absent key throws
        // from getString, and a non-numeric value throws from getInt. A number other than 1, 2 or
        // 3 prints no service lines below, but the section's closing rule still prints when Field3
        // is "1".
        int serviceMode = 1;
        if (StringUtil.isStringNotEmpty(repairObj.getString("ServiceType"))) {
            serviceMode = repairObj.getInt("ServiceType");//服务模式：1上门维修，2快递寄修，3到店维修
        }

        // Field3 controls only whether this block prints. The serviceMode chosen above still
        // decides the warehouse lines in the product section, the expected-visit line and the
        // delivery section, even when this block is hidden.
        if ("1".equals(Field3)) {
            //服务方式：1上门；2快递；3到店
            if (1 == serviceMode) {//上门维修
                // Enlarged output gives every value its own line, sent with BYTE_COMMANDS[4].
                // Normal output puts contact person and phone on one line, with the person part
                // built with width 34. That gives four lines after the mode label instead of five.
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("服务方式：上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("服务方式：上门维修" + "\n");
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("联系人：" + repairObj.getString("RepairLinkMan"), 34)
                            + "联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (2 == serviceMode) {//快递寄修
                // Mail-in repair adds the inbound tracking number InExpressNo and company
                // InExpressCompany before the shared contact lines. These are separate from the
                // Distr fields used later for the return trip. In normal font, number and company
                // share one line, as do contact person and phone.
                if (isEnlargeFont.equals("1")) {//快递寄修
                    printDataBusiness.send("服务方式：快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递单号：" + repairObj.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递公司：" + repairObj.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("服务方式：快递寄修" + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("快递单号：" + repairObj.getString("InExpressNo"), 34)
                            + "快递公司：" + repairObj.getString("InExpressCompany") + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("联系人：" + repairObj.getString("RepairLinkMan"), 34)
                            + "联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (3 == serviceMode) {//到店维修
                // Store repair prints only contact person, phone and address, with no appointment
                // time or tracking fields.
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("服务方式：到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("服务方式：到店维修" + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("联系人：" + repairObj.getString("RepairLinkMan"), 34)
                            + "联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            }
            // This rule closes the service block for every mode value, including an unrecognised
            // one. In that case it comes right after the header rule with nothing between them.
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(type);
        }

        // RepairOrderDetails must be present as an array, or getJSONArray throws. An empty array
        // leaves hasProductAccessory false and makes both detail loops below print nothing, so the
        // accessory table, fee and discount never appear.
        JSONArray arrRepairDetail = repairObj.getJSONArray("RepairOrderDetails");
        boolean hasProductAccessory = false;// 商品明细中是否有配件

        //验证是否有配件
        for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
            // This first pass only decides whether any detail has ProductType 2, and it stops at
            // the first match. The flag then steers the separators, the accessory table and the
            // fee and discount lines. It has to be computed before the product section, whose
            // closing rule already depends on it.
            JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
            if (2 == objRepairDetail.getInt("ProductType")) {
                hasProductAccessory = true;// 商品明细中是否有配件
                break;
            }
        }

        // OrderState is read whether or not products print and must be numeric. The value 1 skips
        // everything from the staff lines through the delivery section. Remarks, footer, signature
        // and bottom title still print for it.
        int nState = repairObj.getInt("OrderState");  //单据状态
        // Only ProductType 1 details are listed here. Each prints its name line, its serial and
        // warranty line and, for modes other than 1, its stock-in line. Type 2 entries are left to
        // the accessory table, and any other type prints nowhere.
        if ("1".equals(Field2)) {//打印商品信息
            // 商品类型 1商品，2配件
            for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                int nProductType = objRepairDetail.getInt("ProductType");
                if (1 == nProductType) {// 商品明细 merchandise
                    // ProductForm and PropertyList are each appended after a slash and skipped
                    // when empty. For example, name A, form B and an empty property list print as
                    // A/B, and all three filled give A/B/C.
                    String strProductName = objRepairDetail.getString("ProductName");
                    String strProductForm = objRepairDetail.getString("ProductForm");
                    String strProductPropertyList = objRepairDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(strProductForm)) {
                        strProductName += "/" + strProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(strProductPropertyList)) {
                        strProductName += "/" + strProductPropertyList;
                    }
                    printDataBusiness.send(strProductName + "\n");
                    String strSerial = objRepairDetail.getString("ProductSN");
                    // Warranty status is taken from the order-level IsGuarantee, not from the
                    // detail, so every product of one order shows the same status. Empty gives 过保,
                    // 1 gives 在保, and any other number also gives 过保. A non-numeric value throws
                    // from getInt.
                    String strGuarantee = "是否在保：过保";
                    if (StringUtil.isStringNotEmpty(repairObj.getString("IsGuarantee"))) {// 是否在保：1在保，其他过保
                        int nIsUnderWarranty = repairObj.getInt("IsGuarantee");
                        strGuarantee = "是否在保：" + (nIsUnderWarranty == 1 ? "在保" : "过保");
                    }
                    // The serial part is built with width 34 and the warranty text follows it on
                    // the same line.
                    printDataBusiness.send(StringUtil.formatPrintStr("序列号：" + strSerial, 34) + strGuarantee + "\n");
                    // Stock-in warehouse and time are printed for every mode except 1, including
                    // unknown mode values. They come from repairObj, so with several products the
                    // same pair repeats under each one.
                    if (1 != serviceMode) {
                        String strWarehouseName = repairObj.getString("WarehouseName");
                        String strInDate = repairObj.getString("InDate");
                        printDataBusiness.send(StringUtil.formatPrintStr("入库仓库：" + strWarehouseName, 34) + "入库时间：" + strInDate + "\n");
                    }
                }
            }

            // When the accessory table will print (accessories present, Field8 is "1" and
            // OrderState is not 1), the table opens with its own "=" rule. So this dash is dropped
            // when none of Field4 to Field7 is on, and the table then follows the products
            // directly. If any of the four is on, the dash prints even if that switch ends up
            // printing nothing, as Field4 does in modes 2 and 3.
            if (hasProductAccessory && "1".equals(Field8) && 1 != nState) {
                if ("1".equals(Field4) || "1".equals(Field5) || "1".equals(Field6) || "1".equals(Field7)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }
            } else {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            }
            BusiUtil.sleep(type);
        }

        // Everything in this block needs OrderState other than 1. hasCrossLine records whether a
        // staff-related line was produced, so the staff group gets a closing rule only when it has
        // content.
        if (1 != nState) {
            boolean hasCrossLine = false; //是否有横线

            // The expected visit time only prints in mode 1, so Field4 has no visible effect for
            // mail-in or store repairs.
            if ("1".equals(Field4) && 1 == serviceMode) {//预计上门时间
                String strExpectRepairDate = repairObj.getString("ExpectRepairDate");
                printDataBusiness.send("预计上门时间：" + strExpectRepairDate + "\n");
                hasCrossLine = true;
            }

            // The director and the associate share one buffered line. The director part is built
            // with width 34 and the associate text is appended after it, together with the
            // newline. When Field6 is off, a bare newline is appended instead so the director text
            // still ends its line. The buffer is sent only when hasCrossLine is true.
            String strNeedPrintData = "";
            if ("1".equals(Field5)) {//负责人
                String strRepairDirectorName = repairObj.getString("RepairDirectorName");
                strNeedPrintData = StringUtil.formatPrintStr("负责人：" + strRepairDirectorName, 34);
                hasCrossLine = true;
            }

            if ("1".equals(Field6)) {//协同人
                String strRepairAssociateName = repairObj.getString("RepairAssociateName");
                strNeedPrintData += ("协同人：" + strRepairAssociateName + "\n");
                hasCrossLine = true;
            } else {
                strNeedPrintData += "\n";
            }

            // If the accessory table is coming and Field7 is off, the table's "=" rule follows at
            // once, so the dash is skipped. If Field7 is on, the dash separates the staff lines
            // from the fault lines. Those fault lines then end without a dash of their own, just
            // before the table.
            if (hasCrossLine) {
                printDataBusiness.send(strNeedPrintData);
                if (hasProductAccessory && "1".equals(Field8)) {
                    if ("1".equals(Field7)) {
                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                    }
                } else {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }
                BusiUtil.sleep(type);
                // The buffer is cleared after sending because the fee lines further down build on
                // the same strNeedPrintData variable.
                strNeedPrintData = "";
            }

            // handleResult stays 0 when HandleResult is absent or an empty string. Only a present,
            // non-empty value is parsed with getInt, so a non-numeric value throws. Results 5 and
            // 10 print only the result text. Any other value, including the default 0, adds the
            // warranty period and the disclaimer.
            if ("1".equals(Field7)) {//故障信息
                String strRepairDate = repairObj.getString("RepairDate");
                int handleResult = 0; //处理结果
                if (!repairObj.has("HandleResult")) {
                    handleResult = 0;
                } else {
                    if (StringUtil.isStringNotEmpty(repairObj.getString("HandleResult"))) {
                        handleResult = repairObj.getInt("HandleResult");
                    }
                }

                // The fault name part is built with width 34 and the repair date follows on the
                // same line. The description then gets a line of its own.
                String strFaultPrintData = StringUtil.formatPrintStr("故障：" + repairObj.getString("FaultName"), 34);
                strFaultPrintData += "维修时间：" + strRepairDate + "\n";
                printDataBusiness.send(strFaultPrintData);

                String strFaultDesc = repairObj.getString("FaultDesc");
                printDataBusiness.send("故障描述：" + strFaultDesc + "\n");

                if (5 == handleResult || 10 == handleResult) {
                    //处理结果为5或10时不打印保修期和免责说明
                    printDataBusiness.send("处理结果：" + repairObj.getString("HandleResultStr") + "\n");
                } else {
                    // A non-empty GuaranteeDays is printed with the 天 suffix, so "90" becomes
                    // 保修期：90天. When it is empty, the label is printed with nothing after it. Both
                    // branches build the result text with the same width 34.
                    if (StringUtil.isStringNotEmpty(repairObj.getString("GuaranteeDays"))) {
                        strFaultPrintData = StringUtil.formatPrintStr("处理结果：" + repairObj.getString("HandleResultStr"), 34);
                        strFaultPrintData += "保修期：" + repairObj.getString("GuaranteeDays") + "天\n";
                        printDataBusiness.send(strFaultPrintData);
                    } else {
                        strFaultPrintData = StringUtil.formatPrintStr("处理结果：" + repairObj.getString("HandleResultStr"), 34);
                        strFaultPrintData += "保修期：" + "\n";
                        printDataBusiness.send(strFaultPrintData);
                    }
                    String strExemptDesc = repairObj.getString("ExemptDesc");
                    printDataBusiness.send("免责说明：" + strExemptDesc + "\n");
                }

                // The fault block ends with a dash only when no accessory table follows. When the
                // table does follow, its opening "=" rule is the separator.
                if (!"1".equals(Field8) || !hasProductAccessory) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }
                BusiUtil.sleep(type);
            }

            // The table prints the outbound warehouse, a header row, one row per ProductType 2
            // detail and a totals row, framed by "=" rules of 64 and split by 69-wide dash rules.
            // The column widths 27, 15, 6, 6 and 15 add up to 69, so header, rows and totals all
            // use the same grid.
            if ("1".equals(Field8) && hasProductAccessory) {//配件配置
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
                printDataBusiness.send("出库仓库：" + repairObj.getString("OutWarehouseName") + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                //打印表格头部
                String strHeadOfTable = ""; //表格头部
                //商品明细名称
                String tempOrderTitle = StringUtil.formatPrintStr("配件", 27);
                strHeadOfTable += tempOrderTitle;
                //单价
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单价", 15, true);
                strHeadOfTable += tempOrderTitle;
                //数量
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("数量", 6, true);
                strHeadOfTable += tempOrderTitle;
                //单位
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单位", 6, true);
                strHeadOfTable += tempOrderTitle;
                //金额
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("金额", 15, true);
                strHeadOfTable += tempOrderTitle;
                printDataBusiness.send(strHeadOfTable);
                printDataBusiness.send("\n");

                // Two running totals are kept. totalNum adds the count strings after
                // getCountStrSplitZero, and totalAmount adds the raw BusiAmt strings, both through
                // StringUtil.strToDouble. So the total amount is summed from unformatted values,
                // not from the strMoney text shown on each row.
                double totalNum = 0D;
                double totalAmount = 0.0D;
                for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                    JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                    int nProductType = objRepairDetail.getInt("ProductType");
                    if (2 == nProductType) {// 配件 attachment
                        String strProductName = objRepairDetail.getString("ProductName");
                        //如果有后缀，那么需要拼接，则需要加上斜杠
                        String productForm = objRepairDetail.getString("ProductForm");
                        if (StringUtil.isStringNotEmpty(productForm)) {
                            strProductName += ("/" + productForm);
                        }
                        //如果有属性，那么也需要拼接，也是加斜杠
                        String productProperty = objRepairDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(productProperty)) {
                            strProductName += ("/" + productProperty);
                        }

                        // Count and money are formatted once per row. The count goes through
                        // getCountStrSplitZero, and price and amount go through parseMoneyEdit
                        // with BaseActivity.MoneyDecimalDigits, the same digit setting every
                        // amount in this file uses.
                        String strCount = StringUtil.getCountStrSplitZero(objRepairDetail.getString("BusiCount"));
                        String strUnit = objRepairDetail.getString("UnitName");
                        String strPrice = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);
                        String strMoney = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);

                        //商品明细名称相关处理
                        int title_length = StringUtil.getStringBytesLength(strProductName);
                        // A name whose getStringBytesLength reaches 27, the width of the name
                        // column, is printed on a line of its own. It is followed by a value row
                        // whose first cell is blank. Shorter names go into the column and the
                        // values follow on the same line. For example, a 30-byte name takes two
                        // lines and a 20-byte name takes one.
                        if (title_length >= 27) {
                            printDataBusiness.send(strProductName + "\n");
                            String tempDetailStr = StringUtil.formatPrintStrToCenterNew(" ", 27, true);
                            //单价
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strPrice, 15, true);
                            //数量
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strCount, 6, true);
                            //单位
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strUnit, 6, true);
                            //金额
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strMoney, 15, true);
                            printDataBusiness.send(tempDetailStr + "\n");
                        } else {
                            String tempProductName = StringUtil.formatPrintStr(strProductName, 27);
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strPrice, 15, true);
                            //数量
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strCount, 6, true);
                            //单位
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strUnit, 6, true);
                            //金额
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strMoney, 15, true);
                            printDataBusiness.send(tempProductName + "\n");
                        }
                        //累计
                        totalNum += StringUtil.strToDouble(strCount);//合计数量
                        // Example: two accessory rows with BusiAmt "12.5" and "7.5" give
                        // totalAmount 20.0. The totals row turns it into the string "20.0" by
                        // concatenation before parseMoneyEdit formats it.
                        totalAmount += StringUtil.strToDouble(objRepairDetail.getString("BusiAmt"));//合计金额
                        BusiUtil.sleep(type);
                    }
                }

                //打印配件列表合计
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                //合计
                String strTotalItem = StringUtil.formatPrintStr("合计", 27);
                //单价
                strTotalItem += StringUtil.formatPrintStrToCenterNew(" ", 15, true);
                //数量
                strTotalItem += StringUtil.formatPrintStrToCenterNew(StringUtil.getCountStrSplitZero(totalNum + ""), 6, true);
                //单位
                strTotalItem += StringUtil.formatPrintStrToCenterNew(" ", 6, true);
                //金额
                strTotalItem += StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(totalAmount + "", BaseActivity.MoneyDecimalDigits), 15, true);
                // The totals row keeps the five-column grid, with blank price and unit cells, so
                // the summed count and amount line up under their headers. totalNum goes through
                // getCountStrSplitZero, just as each row's count did.
                printDataBusiness.send(strTotalItem + "\n");
                // The closing "=" rule is the same length as the opening one, 64, not the 69 of
                // the dash rules.
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
                BusiUtil.sleep(type);
            }

            // Accessory fee and discount print only when at least one accessory detail exists. The
            // fee is built with width 23, and the discount text is appended after it, so with both
            // switches on they share a single line.
            if ("1".equals(Field11) && hasProductAccessory) {//配件费
                strNeedPrintData = StringUtil.formatPrintStr("配件费：" + StringUtil.parseMoneyEdit(repairObj.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits), 23);
            }

            if ("1".equals(Field12) && hasProductAccessory) {//配件优惠
                strNeedPrintData += "配件优惠：" + StringUtil.parseMoneyEdit(repairObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
            }

            // The fee and discount line is sent only when it has content. The buffer is then reset
            // so the next group starts from an empty string.
            if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
                printDataBusiness.send(strNeedPrintData + "\n");
                strNeedPrintData = "";
            }

            // Freight and service fee are each built with width 23, and the receivable amount 应收金额
            // is always appended with the newline. So with both switches on, the three values come
            // out on one line.
            if ("1".equals(Field10)) {//客户运费
                strNeedPrintData = StringUtil.formatPrintStr("客户运费：" + StringUtil.parseMoneyEdit(repairObj.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits), 23);
            }

            if ("1".equals(Field13)) {//服务费
                strNeedPrintData += StringUtil.formatPrintStr("服务费：" + StringUtil.parseMoneyEdit(repairObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits), 23);
            }

            //应收金额
            strNeedPrintData += ("应收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
                printDataBusiness.send(strNeedPrintData);
            }

            // The settlement account name takes a line of its own when Field14 is "1".
            if ("1".equals(Field14)) {//结算账户
                printDataBusiness.send("结算账户：" + repairObj.getString("AccountName") + "\n");
            }

            // The received amount prints for every OrderState except 1 and is sent with
            // BYTE_COMMANDS[4] whatever IsEnlargeFont says. The dash rule after it closes the
            // money section.
            printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(type);

            // havePayCodeInfo records whether any payment or refund line was printed, so this
            // group gets a closing rule only when it has content. Each lookup sits in its own try
            // block, so a JSONException only skips that one line after printStackTrace. The
            // unguarded lookups elsewhere in the method would abort it instead.
            boolean havePayCodeInfo = false;
            try {
                //收款时间
                if (repairObj.has("TradeTime") && StringUtil.isStringNotEmpty(repairObj.getString("TradeTime"))) {
                    printDataBusiness.send("收款时间: " + repairObj.getString("TradeTime") + "\n");
                    havePayCodeInfo = true;
                } else {
                    havePayCodeInfo = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                havePayCodeInfo = false;
            }

            try {
                //收款流水号
                if (repairObj.has("TradeNo") && StringUtil.isStringNotEmpty(repairObj.getString("TradeNo"))) {
                    printDataBusiness.send("收款流水号: " + repairObj.getString("TradeNo") + "\n");
                    havePayCodeInfo = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //是否有退款信息
            if (repairObj.has("RefundStatus") && "1".equals(repairObj.getString("RefundStatus"))) {
                // Refund time and refund number are looked at only when RefundStatus is the exact
                // string "1". Any other value, or an absent key, skips both refund lines.
                try {
                    //退款时间
                    if (repairObj.has("RefundTime") && StringUtil.isStringNotEmpty(repairObj.getString("RefundTime"))) {
                        printDataBusiness.send("退款时间: " + repairObj.getString("RefundTime") + "\n");
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    //退款流水号
                    if (repairObj.has("RefundNo") && StringUtil.isStringNotEmpty(repairObj.getString("RefundNo"))) {
                        printDataBusiness.send("退款流水号: " + repairObj.getString("RefundNo") + "\n");
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (havePayCodeInfo) {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                BusiUtil.sleep(type);
            }

            // The return delivery section needs Field9 on and a mode other than 1. An empty
            // DistrType means 4, which prints 其他 plus the DistrRemark line. A number outside 1 to
            // 4 prints only the closing rule, and a non-numeric value throws from getInt.
            if ("1".equals(Field9) && 1 != serviceMode) { //如果是快递寄修和到店维修
                int distrType = 4;//送机方式：1快递物流，2送货上门，3客户自取，4其他
                if (StringUtil.isStringNotEmpty(repairObj.getString("DistrType"))) {
                    distrType = repairObj.getInt("DistrType");
                }

                // Courier return prints the method and outbound date on one line. The next line
                // holds the outbound tracking number and company from the Distr fields, which are
                // separate from the InExpress fields of the service section.
                if (1 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send(StringUtil.formatPrintStr("送机方式：" + "快递物流", 34) + "出库时间：" + strOutDate + "\n");

                    String strDistrExpressNo = repairObj.getString("DistrExpressNo");
                    String strDistrExpressCompany = repairObj.getString("DistrExpressCompany");
                    printDataBusiness.send(StringUtil.formatPrintStr("快递单号：" + strDistrExpressNo, 34) + "快递公司：" + strDistrExpressCompany + "\n");
                } else if (2 == distrType) {
                    // Home delivery adds the contact person and phone on one line and a separate
                    // 送货地址 line, read from DistrLinkMan, DistrLinkPhone and DistrAddress.
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send(StringUtil.formatPrintStr("送机方式：" + "送货上门", 34) + "出库时间：" + strOutDate + "\n");

                    String strDistrLinkMan = repairObj.getString("DistrLinkMan");
                    String strDistrLinkPhone = repairObj.getString("DistrLinkPhone");
                    printDataBusiness.send(StringUtil.formatPrintStr("联系人：" + strDistrLinkMan, 34) + "联系电话：" + strDistrLinkPhone + "\n");

                    String strDistrAddress = repairObj.getString("DistrAddress");
                    printDataBusiness.send("送货地址：" + strDistrAddress + "\n");
                } else if (3 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send(StringUtil.formatPrintStr("送机方式：" + "客户自取", 34) + "出库时间：" + strOutDate + "\n");
                } else if (4 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send(StringUtil.formatPrintStr("送机方式：" + "其他", 34) + "出库时间：" + strOutDate + "\n");
                    printDataBusiness.send("送机备注：" + repairObj.getString("DistrRemark") + "\n");
                }

                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                BusiUtil.sleep(type);
            }
        }

        // bYes records whether any footer item printed, so the footer gets a closing rule only
        // when it has content. This part runs for every OrderState, including 1.
        boolean bYes = false;
        if ("1".equals(Field15)) {// 备注
            printDataBusiness.send("备注：" + repairObj.getString("OrderRemark") + "\n");
            bYes = true;
        }

        String strNeedPrintData = "";
        // Print time comes from DateUtil.getNowDateStr at the moment of printing, not from the
        // order. It is built with width 34 so the print count can follow on the same line.
        if ("1".equals(Field19)) {//打印时间
            strNeedPrintData = StringUtil.formatPrintStr("打印时间：" + DateUtil.getNowDateStr(), 34);
            bYes = true;
        }

        if ("1".equals(Field18)) { //打印次数
            // The count shows which copy this print will be. An empty PrintCount gives 1,
            // otherwise the stored number plus one, so a stored 3 prints 打印次数：4次. A non-numeric
            // value throws from getInt.
            int nPrintCount = StringUtil.isStringEmpty(repairObj.getString("PrintCount")) ? 1 : (repairObj.getInt("PrintCount") + 1);
            strNeedPrintData += ("打印次数：" + nPrintCount + "次");
            bYes = true;
        }

        if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
            printDataBusiness.send(strNeedPrintData + "\n");
        }

        // The buffer is reset so creator and creation date form their own line, with the creator
        // part built with width 34.
        strNeedPrintData = "";
        if ("1".equals(Field16)) {//制单人
            strNeedPrintData = StringUtil.formatPrintStr("制单人：" + repairObj.getString("CreateUserName"), 34);
            bYes = true;
        }

        if ("1".equals(Field17)) {//制单时间
            strNeedPrintData += ("制单时间：" + repairObj.getString("CreateDate"));
            bYes = true;
        }

        if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
            printDataBusiness.send(strNeedPrintData + "\n");
        }

        if (bYes) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(type);
        }

        // Printers matched by BusiUtil.isYP1Print, isAMSDKPrint or isPTSDKPrint get a long
        // underline sent plainly. Every other type gets a shorter underline with BYTE_COMMANDS[4].
        // Neither variant ends in a newline, so the newlines that follow end the signature line.
        if ("1".equals(Field20)) {
            if (BusiUtil.isYP1Print(type) || BusiUtil.isAMSDKPrint(type) || BusiUtil.isPTSDKPrint(type)) {
                printDataBusiness.send("客户签名：____________________");
            } else {
                printDataBusiness.send("客户签名：__________", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }

        // These two newlines are sent whether or not the signature printed.
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // BottomTitle is split on newlines like the top title, but every piece uses the normal
        // width 69 whatever IsEnlargeFont says.
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleArr = bottomTitle.split("\n");
            for (String bottomTitleStr : bottomTitleArr) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(bottomTitleStr, 69, false) + "\n");
            }
        }

        // The tail is a pause and blank lines, then BYTE_COMMANDS[20] sent with empty text. The
        // last two sends are inside a try that discards any exception, so a failure there does not
        // reach the caller. Unlike the 58 and 80 layouts, this method makes no sendPrintEnd call
        // afterwards.
        BusiUtil.sleep(type);
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {

        }
    }

    /**
     * 立即打印--58
     *
     * @param printDataBusiness 打印管理器
     * @param transObj          转换JSONObject
     * @param repairObj         维修JSONObject
     * @param type              当前连接打印机类型
     * @param	reserved1					预留1
     * @param	reserved2					预留2
     */
    public static void printInstall58(PrintDataBusiness printDataBusiness, JSONObject transObj, JSONObject repairObj, String type, String reserved1, String reserved2) throws Exception {
        // Same switch reading, section order, separator rules and exception behaviour as
        // printInstall110, with 32 as the full width. Nearly every value takes its own line,
        // because this layout has no two-value lines built with a left part. The accessory table
        // moves each row's amount onto its own subtotal line. For some printer types an extra
        // sendSpaceLine call is made, and sendPrintEnd(58) is the final step.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        String topTitle = transObj.getString("TopTitle");// 顶部标题
        String isEnlargeFont = transObj.getString("IsEnlargeFont");// 放大字体
        String bottomTitle = transObj.getString("BottomTitle");// 底部标题
        String payCode = transObj.has("PayCode") ? transObj.getString("PayCode") : "0";//支付二维码
        String Field1 = transObj.has("Field1") ? transObj.getString("Field1") : "1";//关联单号
        String Field2 = transObj.has("Field2") ? transObj.getString("Field2") : "1";//商品信息
        String Field3 = transObj.has("Field3") ? transObj.getString("Field3") : "1";//服务信息
        String Field4 = transObj.has("Field4") ? transObj.getString("Field4") : "1";//预计上门时间
        String Field5 = transObj.has("Field5") ? transObj.getString("Field5") : "1";//负责人
        String Field6 = transObj.has("Field6") ? transObj.getString("Field6") : "1";//协同人
        String Field7 = transObj.has("Field7") ? transObj.getString("Field7") : "1";//故障信息
        String Field8 = transObj.has("Field8") ? transObj.getString("Field8") : "1";//配件配置
        String Field9 = transObj.has("Field9") ? transObj.getString("Field9") : "1";//送机信息
        String Field10 = transObj.has("Field10") ? transObj.getString("Field10") : "1";//客户运费
        String Field11 = transObj.has("Field11") ? transObj.getString("Field11") : "1";//配件费
        String Field12 = transObj.has("Field12") ? transObj.getString("Field12") : "1";//配件优惠
        String Field13 = transObj.has("Field13") ? transObj.getString("Field13") : "1";//服务费
        String Field14 = transObj.has("Field14") ? transObj.getString("Field14") : "1";//结算账户
        String Field15 = transObj.has("Field15") ? transObj.getString("Field15") : "1";//备注
        String Field16 = transObj.has("Field16") ? transObj.getString("Field16") : "1";//制单人
        String Field17 = transObj.has("Field17") ? transObj.getString("Field17") : "1";//制单时间
        String Field18 = transObj.has("Field18") ? transObj.getString("Field18") : "1";//打印次数
        String Field19 = transObj.has("Field19") ? transObj.getString("Field19") : "1";//打印时间
        String Field20 = transObj.has("Field20") ? transObj.getString("Field20") : "1";//交验签名
        String Field21 = transObj.has("Field21") ? transObj.getString("Field21") : "1";
        String Field22 = transObj.has("Field22") ? transObj.getString("Field22") : "1";
        String Field23 = transObj.has("Field23") ? transObj.getString("Field23") : "1";

        if (StringUtil.isStringNotEmpty(topTitle)) {// 顶部标题
            String[] topTitleArr = topTitle.split("\n");// 顶部标题，以换行分割为数组循环打印
            for (String topTitleStr : topTitleArr) {
                if (isEnlargeFont.equals("1")) {
                    // Enlarged top-title lines use width 16, half of 32, and are sent with
                    // BYTE_COMMANDS[4]. Normal lines use 32, the same width as the heading and
                    // every dash rule in this layout.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 32, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("维修单", 32, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        String clientName = BusiUtil.getValue(repairObj, "ClientName");// 客户名称
        String repairOrderNo = BusiUtil.getValue(repairObj, "OrderNo");// 单号
        String relateOrderNo = BusiUtil.getValue(repairObj, "SaleNo");//关联单号
        if (isEnlargeFont.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + clientName + "\n");
        }
        // Order number and related order number take separate lines here. The related number still
        // needs Field1 to be "1" and SaleNo to be non-empty.
        printDataBusiness.send("单号：" + repairOrderNo + "\n");
        if ("1".equals(Field1) && StringUtil.isStringNotEmpty(relateOrderNo)) {
            printDataBusiness.send("关联单号：" + relateOrderNo + "\n");
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        BusiUtil.sleep(type);

        // Same ServiceType rule as the other layouts: empty gives mode 1, while an absent or
        // non-numeric value throws.
        int serviceMode = 1;
        if (StringUtil.isStringNotEmpty(repairObj.getString("ServiceType"))) {
            serviceMode = repairObj.getInt("ServiceType");//服务模式：1上门维修，2快递寄修，3到店维修
        }

        if ("1".equals(Field3)) {
            //服务方式：1上门；2快递；3到店
            if (1 == serviceMode) {//上门维修
                // In this layout the mode label prints alone, without the 服务方式： prefix, and in
                // both font settings each contact value takes its own line. Only the enlarged
                // branch adds BYTE_COMMANDS[4].
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("上门维修" + "\n");
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (2 == serviceMode) {//快递寄修
                if (isEnlargeFont.equals("1")) {//快递寄修
                    printDataBusiness.send("快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递单号：" + repairObj.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递公司：" + repairObj.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("快递寄修" + "\n");
                    printDataBusiness.send("快递单号：" + repairObj.getString("InExpressNo") + "\n");
                    printDataBusiness.send("快递公司：" + repairObj.getString("InExpressCompany") + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (3 == serviceMode) {//到店维修
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("到店维修" + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(type);
        }

        // Pre-scan for any ProductType 2 detail, stopping at the first one. The flag has to be
        // known before the product separator decision and the staff and fault rules below.
        JSONArray arrRepairDetail = repairObj.getJSONArray("RepairOrderDetails");
        boolean hasProductAccessory = false;// 商品明细中是否有配件

        //验证是否有配件
        for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
            JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
            if (2 == objRepairDetail.getInt("ProductType")) {
                hasProductAccessory = true;// 商品明细中是否有配件
                break;
            }
        }

        // As in the other layouts, OrderState 1 skips the whole staff-through-delivery block, and
        // a non-numeric OrderState throws.
        int nState = repairObj.getInt("OrderState");  //单据状态
        if ("1".equals(Field2)) {//打印商品信息
            // 商品类型 1商品，2配件
            for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                int nProductType = objRepairDetail.getInt("ProductType");
                if (1 == nProductType) {// 商品明细 merchandise
                    String strProductName = objRepairDetail.getString("ProductName");
                    String strProductForm = objRepairDetail.getString("ProductForm");
                    String strProductPropertyList = objRepairDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(strProductForm)) {
                        strProductName += "/" + strProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(strProductPropertyList)) {
                        strProductName += "/" + strProductPropertyList;
                    }
                    printDataBusiness.send(strProductName + "\n");

                    //序列号
                    String strSerial = objRepairDetail.getString("ProductSN");
                    // Serial, warranty status and the two stock-in values each get their own line
                    // at this width. Warranty still comes from the order-level IsGuarantee: empty
                    // reads as 过保 and 1 as 在保.
                    printDataBusiness.send("序列号：" + strSerial + "\n");
                    //是否在保
                    if (StringUtil.isStringNotEmpty(repairObj.getString("IsGuarantee"))) {// 是否在保：1在保，其他过保
                        int nIsUnderWarranty = repairObj.getInt("IsGuarantee");
                        printDataBusiness.send("是否在保：" + (nIsUnderWarranty == 1 ? "在保" : "过保") + "\n");
                    } else {
                        printDataBusiness.send("是否在保：过保" + "\n");
                    }

                    // The stock-in warehouse and time lines print for every mode except 1,
                    // repeating under each product because they are read from repairObj.
                    if (1 != serviceMode) {
                        String strWarehouseName = repairObj.getString("WarehouseName");
                        printDataBusiness.send("入库仓库：" + strWarehouseName + "\n");
                        String strInDate = repairObj.getString("InDate");
                        printDataBusiness.send("入库时间：" + strInDate + "\n");
                    }
                }
            }

            // Same rule as the 110 layout. The dash is dropped when the accessory table follows
            // and none of Field4 to Field7 is on, since the table opens with its own "=" rule.
            if (hasProductAccessory && "1".equals(Field8) && 1 != nState) {
                if ("1".equals(Field4) || "1".equals(Field5) || "1".equals(Field6) || "1".equals(Field7)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }
            } else {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            }
            BusiUtil.sleep(type);
        }

        if (1 != nState) {
            // Staff lines are sent straight away, one per line, with no shared buffer.
            // hasCrossLine still decides whether a closing rule follows them.
            boolean hasCrossLine = false; //是否有横线

            if ("1".equals(Field4) && 1 == serviceMode) {//预计上门时间
                String strExpectRepairDate = repairObj.getString("ExpectRepairDate");
                printDataBusiness.send("预计上门时间：" + strExpectRepairDate + "\n");
                hasCrossLine = true;
            }

            if ("1".equals(Field5)) {//负责人
                String strRepairDirectorName = repairObj.getString("RepairDirectorName");
                printDataBusiness.send("负责人：" + strRepairDirectorName + "\n");
                hasCrossLine = true;
            }

            if ("1".equals(Field6)) {//协同人
                String strRepairAssociateName = repairObj.getString("RepairAssociateName");
                printDataBusiness.send("协同人：" + strRepairAssociateName + "\n");
                hasCrossLine = true;
            }

            // With the accessory table coming, this dash prints only when Field7 is on. The fault
            // lines then sit between the dash and the table. With Field7 off, the table's "=" rule
            // follows the staff lines directly.
            if (hasCrossLine) {
                if (hasProductAccessory && "1".equals(Field8)) {
                    if ("1".equals(Field7)) {
                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                    }
                } else {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }
                BusiUtil.sleep(type);
            }

            // handleResult stays 0 when HandleResult is absent or empty. In this layout the result
            // text prints for every value, and results 5 and 10 only leave out the warranty period
            // and disclaimer lines.
            if ("1".equals(Field7)) {//故障信息
                String strRepairDate = repairObj.getString("RepairDate");
                int handleResult = 0; //处理结果
                if (!repairObj.has("HandleResult")) {
                    handleResult = 0;
                } else {
                    if (StringUtil.isStringNotEmpty(repairObj.getString("HandleResult"))) {
                        handleResult = repairObj.getInt("HandleResult");
                    }
                }

                printDataBusiness.send("故障：" + repairObj.getString("FaultName") + "\n");
                printDataBusiness.send("维修时间：" + strRepairDate + "\n");
                String strFaultDesc = repairObj.getString("FaultDesc");
                printDataBusiness.send("故障描述：" + strFaultDesc + "\n");
                printDataBusiness.send("处理结果：" + repairObj.getString("HandleResultStr") + "\n");
                if (5 == handleResult || 10 == handleResult) {
                    //处理结果为5或10时不打印保修期和免责说明
                } else {
                    if (StringUtil.isStringNotEmpty(repairObj.getString("GuaranteeDays"))) {
                        printDataBusiness.send("保修期：" + repairObj.getString("GuaranteeDays") + "天\n");
                    } else {
                        printDataBusiness.send("保修期：" + "\n");
                    }
                    String strExemptDesc = repairObj.getString("ExemptDesc");
                    printDataBusiness.send("免责说明：" + strExemptDesc + "\n");
                }

                // The fault block closes with a dash only when no accessory table follows it.
                if (!"1".equals(Field8) || !hasProductAccessory) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }
                BusiUtil.sleep(type);
            }

            // At this width the table uses "=" rules of 32 and a header with columns 8, 9, 9 and
            // 6, which add up to 32, and no amount column. Each row prints the name on its own
            // line, then price, count and unit under the header, then a 小计金额 line carrying the row
            // amount.
            if ("1".equals(Field8) && hasProductAccessory) {//配件配置
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                printDataBusiness.send("出库仓库：" + repairObj.getString("OutWarehouseName") + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

                //打印表格头部
                String strHeadOfTable = ""; //表格头部
                //商品明细名称
                String tempOrderTitle = StringUtil.formatPrintStr("配件", 8);
                strHeadOfTable += tempOrderTitle;
                //单价
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单价", 9, true);
                strHeadOfTable += tempOrderTitle;
                //数量
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("数量", 9, true);
                strHeadOfTable += tempOrderTitle;
                //单位
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单位", 6, true);
                strHeadOfTable += tempOrderTitle;
                printDataBusiness.send(strHeadOfTable + "\n");

                // Running totals work as in the other layouts. totalNum adds the formatted counts
                // and totalAmount adds the raw BusiAmt strings, both through strToDouble.
                double totalNum = 0D;
                double totalAmount = 0.0D;
                for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                    JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                    int nProductType = objRepairDetail.getInt("ProductType");
                    if (2 == nProductType) {// 配件 attachment
                        String strProductName = objRepairDetail.getString("ProductName");
                        //如果有后缀，那么需要拼接，则需要加上斜杠
                        String productForm = objRepairDetail.getString("ProductForm");
                        if (StringUtil.isStringNotEmpty(productForm)) {
                            strProductName += ("/" + productForm);
                        }
                        //如果有属性，那么也需要拼接，也是加斜杠
                        String productProperty = objRepairDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(productProperty)) {
                            strProductName += ("/" + productProperty);
                        }
                        String strCount = StringUtil.getCountStrSplitZero(objRepairDetail.getString("BusiCount"));
                        String strUnit = objRepairDetail.getString("UnitName");
                        String strPrice = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);

                        //商品明细名称相关处理
                        printDataBusiness.send(strProductName + "\n");
                        // The name always takes its own line here, so the value row starts with a
                        // blank cell of width 8 and no byte-length test is needed.
                        String tempDetailStr = StringUtil.formatPrintStrToCenterNew(" ", 8, true);
                        //单价
                        tempDetailStr += StringUtil.formatPrintStrToCenterNew(strPrice, 9, true);
                        //数量
                        tempDetailStr += StringUtil.formatPrintStrToCenterNew(strCount, 9, true);
                        //单位
                        tempDetailStr += StringUtil.formatPrintStrToCenterNew(strUnit, 6, true);
                        printDataBusiness.send(tempDetailStr + "\n");

                        // The row amount is formatted only for the subtotal line. The label gets
                        // 10 through formatPrintStr and the amount 21 through
                        // formatPrintStrToRight, 31 of the 32 in total.
                        String strMoney = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);
                        //累计
                        totalNum += StringUtil.strToDouble(strCount);//合计数量
                        totalAmount += StringUtil.strToDouble(objRepairDetail.getString("BusiAmt"));//合计金额
                        printDataBusiness.send(StringUtil.formatPrintStr("小计金额", 10) + StringUtil.formatPrintStrToRight(strMoney, 21) + "\n");
                        BusiUtil.sleep(type);
                    }
                }

                //打印配件列表合计
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                //数量
                String strTotalItem = StringUtil.getCountStrSplitZero(totalNum + "");
                // The count text and the formatted amount are joined with two spaces into a single
                // value that goes to the right of 合计, laid out like the subtotal lines. For
                // example, totals 3 and 20.0 become the count text, two spaces, then
                // parseMoneyEdit of "20.0".
                strTotalItem += "  ";
                //金额
                strTotalItem += StringUtil.parseMoneyEdit(totalAmount + "", BaseActivity.MoneyDecimalDigits);
                printDataBusiness.send(StringUtil.formatPrintStr("合计", 10) + StringUtil.formatPrintStrToRight(strTotalItem, 21) + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                BusiUtil.sleep(type);
            }

            // Each fee gets its own line at this width. Accessory fee and discount still need an
            // accessory detail, while freight, service fee and settlement account depend only on
            // their switches. The receivable amount always prints.
            if ("1".equals(Field11) && hasProductAccessory) {//配件费
                printDataBusiness.send("配件费：" + StringUtil.parseMoneyEdit(repairObj.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            if ("1".equals(Field12) && hasProductAccessory) {//配件优惠
                printDataBusiness.send("配件优惠：" + StringUtil.parseMoneyEdit(repairObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            if ("1".equals(Field10)) {//客户运费
                printDataBusiness.send("客户运费：" + StringUtil.parseMoneyEdit(repairObj.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            if ("1".equals(Field13)) {//服务费
                printDataBusiness.send("服务费：" + StringUtil.parseMoneyEdit(repairObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            //应收金额
            printDataBusiness.send("应收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            if ("1".equals(Field14)) {//结算账户
                printDataBusiness.send("结算账户：" + repairObj.getString("AccountName") + "\n");
            }

            // The received amount is printed for every OrderState except 1 and sent with
            // BYTE_COMMANDS[4] whatever IsEnlargeFont says.
            printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(type);

            // Payment and refund lines follow the same rules as the 110 layout. Each lookup
            // catches its own JSONException, and havePayCodeInfo decides whether the group's
            // closing rule prints.
            boolean havePayCodeInfo = false;
            try {
                //收款时间
                if (repairObj.has("TradeTime") && StringUtil.isStringNotEmpty(repairObj.getString("TradeTime"))) {
                    printDataBusiness.send("收款时间: " + repairObj.getString("TradeTime") + "\n");
                    havePayCodeInfo = true;
                } else {
                    havePayCodeInfo = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                havePayCodeInfo = false;
            }

            try {
                //收款流水号
                if (repairObj.has("TradeNo") && StringUtil.isStringNotEmpty(repairObj.getString("TradeNo"))) {
                    //YP1打印时流水号拆分成两段打印
                    if (BusiUtil.isYP1Print(type) && repairObj.getString("TradeNo").length() > 19) {
                        // When isYP1Print matches and the trade number is longer than 19
                        // characters, the first 19 follow the label and the rest goes on the next
                        // line. A 24-character number, for example, prints 19 then 5. Shorter
                        // numbers and other printer types keep a single line.
                        printDataBusiness.send("收款流水号: " + repairObj.getString("TradeNo").substring(0, 19) + "\n");
                        printDataBusiness.send(repairObj.getString("TradeNo").substring(19) + "\n");
                    } else {
                        printDataBusiness.send("收款流水号: " + repairObj.getString("TradeNo") + "\n");
                    }
                    havePayCodeInfo = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //是否有退款信息
            if (repairObj.has("RefundStatus") && "1".equals(repairObj.getString("RefundStatus"))) {
                try {
                    //退款时间
                    if (repairObj.has("RefundTime") && StringUtil.isStringNotEmpty(repairObj.getString("RefundTime"))) {
                        printDataBusiness.send("退款时间: " + repairObj.getString("RefundTime") + "\n");
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    //退款流水号
                    if (repairObj.has("RefundNo") && StringUtil.isStringNotEmpty(repairObj.getString("RefundNo"))) {
                        //YP1打印时流水号拆分成两段打印
                        if (BusiUtil.isYP1Print(type) && repairObj.getString("RefundNo").length() > 19) {
                            // The refund number gets the same split after 19 characters on
                            // printers matched by isYP1Print, and stays on one line otherwise.
                            printDataBusiness.send("退款流水号: " + repairObj.getString("RefundNo").substring(0, 19) + "\n");
                            printDataBusiness.send(repairObj.getString("RefundNo").substring(19) + "\n");
                        } else {
                            printDataBusiness.send("退款流水号: " + repairObj.getString("RefundNo") + "\n");
                        }
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (havePayCodeInfo) {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                BusiUtil.sleep(type);
            }

            // The delivery section needs Field9 on and a mode other than 1, and an empty DistrType
            // means 4. At this width the method label, date and each Distr value get separate
            // lines, and a type outside 1 to 4 prints only the closing rule.
            if ("1".equals(Field9) && 1 != serviceMode) { //如果是快递寄修和到店维修
                int distrType = 4;//送机方式：1快递物流，2送货上门，3客户自取，4其他
                if (StringUtil.isStringNotEmpty(repairObj.getString("DistrType"))) {
                    distrType = repairObj.getInt("DistrType");
                }

                if (1 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：快递物流\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");

                    String strDistrExpressNo = repairObj.getString("DistrExpressNo");
                    printDataBusiness.send("快递单号：" + strDistrExpressNo + "\n");
                    String strDistrExpressCompany = repairObj.getString("DistrExpressCompany");
                    printDataBusiness.send("快递公司：" + strDistrExpressCompany + "\n");
                } else if (2 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "送货上门\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");

                    String strDistrLinkMan = repairObj.getString("DistrLinkMan");
                    printDataBusiness.send("联系人：" + strDistrLinkMan + "\n");
                    String strDistrLinkPhone = repairObj.getString("DistrLinkPhone");
                    printDataBusiness.send("联系电话：" + strDistrLinkPhone + "\n");

                    String strDistrAddress = repairObj.getString("DistrAddress");
                    printDataBusiness.send("送货地址：" + strDistrAddress + "\n");
                } else if (3 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "客户自取\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");
                } else if (4 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "其他\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");
                    printDataBusiness.send("送机备注：" + repairObj.getString("DistrRemark") + "\n");
                }

                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                BusiUtil.sleep(type);
            }
        }

        // Footer items run for every OrderState and each takes its own line at this width. bYes
        // adds a closing rule only when at least one of them printed.
        boolean bYes = false;
        if ("1".equals(Field15)) {// 备注
            printDataBusiness.send("备注：" + repairObj.getString("OrderRemark") + "\n");
            bYes = true;
        }

        if ("1".equals(Field19)) {//打印时间
            printDataBusiness.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            bYes = true;
        }

        if ("1".equals(Field18)) { //打印次数
            // An empty PrintCount prints 1, otherwise the stored value plus one. A stored 0, for
            // example, prints 打印次数：1次.
            int nPrintCount = StringUtil.isStringEmpty(repairObj.getString("PrintCount")) ? 1 : (repairObj.getInt("PrintCount") + 1);
            printDataBusiness.send("打印次数：" + nPrintCount + "次\n");
            bYes = true;
        }

        if ("1".equals(Field16)) {//制单人
            printDataBusiness.send("制单人：" + repairObj.getString("CreateUserName") + "\n");
            bYes = true;
        }

        if ("1".equals(Field17)) {//制单时间
            printDataBusiness.send("制单时间：" + repairObj.getString("CreateDate") + "\n");
            bYes = true;
        }

        if (bYes) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(type);
        }

        if ("1".equals(Field20)) {
            // A long plain underline is used for printers matched by isYP1Print, isAMSDKPrint or
            // isPTSDKPrint, and a shorter one with BYTE_COMMANDS[4] for the rest. The two newlines
            // below end the line in both cases.
            if (BusiUtil.isYP1Print(type) || BusiUtil.isAMSDKPrint(type) || BusiUtil.isPTSDKPrint(type)) {
                printDataBusiness.send("客户签名：____________________");
            } else {
                printDataBusiness.send("客户签名:_____", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }

        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // 云打印及YP1、PTSDK、AMSDK打印时补充空行
        if (BusiUtil.isCloudPrint(type) || BusiUtil.isYP1Print(type) || BusiUtil.isPTSDKPrint(type) || BusiUtil.isAMSDKPrint(type)) {
            // Printer types matched by isCloudPrint, isYP1Print, isPTSDKPrint or isAMSDKPrint get
            // an extra sendSpaceLine call before the bottom title. Other types go straight on.
            printDataBusiness.sendSpaceLine();
        }

        // Bottom title pieces are centred with width 32 whatever IsEnlargeFont says.
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleArr = bottomTitle.split("\n");
            for (String bottomTitleStr : bottomTitleArr) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(bottomTitleStr, 32, false) + "\n");
            }
        }

        // Pause, then blank lines, then BYTE_COMMANDS[20] with empty text. The last two sends are
        // inside a try that discards any exception, so sendPrintEnd below is still reached when
        // they fail.
        BusiUtil.sleep(type);
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
        // sendPrintEnd(58) is the final step. Any exception thrown before the guarded tail leaves
        // the method early, so the call is skipped in that case.
        printDataBusiness.sendPrintEnd(58);
    }

    /**
     * 立即打印--80
     *
     * @param printDataBusiness 打印管理器
     * @param transObj          转换JSONObject
     * @param repairObj         维修JSONObject
     * @param type              当前连接打印机类型
     * @param	reserved1					预留1
     * @param	reserved2					预留2
     */
    public static void printInstall80(PrintDataBusiness printDataBusiness, JSONObject transObj, JSONObject repairObj, String type, String reserved1, String reserved2) throws Exception {
        // Same switches, section order, separator rules and exception behaviour as the other
        // layouts, with 48 as the full width. Most values take their own line, but the fees pair
        // two to a line with a left part of 24. The accessory table uses a five-column grid of 14,
        // 10, 6, 6 and 12, which adds up to 48. The method ends with sendPrintEnd(80).
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        String topTitle = transObj.getString("TopTitle");// 顶部标题
        String isEnlargeFont = transObj.getString("IsEnlargeFont");// 放大字体
        String bottomTitle = transObj.getString("BottomTitle");// 底部标题
        String payCode = transObj.has("PayCode") ? transObj.getString("PayCode") : "0";//支付二维码
        String Field1 = transObj.has("Field1") ? transObj.getString("Field1") : "1";//关联单号
        String Field2 = transObj.has("Field2") ? transObj.getString("Field2") : "1";//商品信息
        String Field3 = transObj.has("Field3") ? transObj.getString("Field3") : "1";//服务信息
        String Field4 = transObj.has("Field4") ? transObj.getString("Field4") : "1";//预计上门时间
        String Field5 = transObj.has("Field5") ? transObj.getString("Field5") : "1";//负责人
        String Field6 = transObj.has("Field6") ? transObj.getString("Field6") : "1";//协同人
        String Field7 = transObj.has("Field7") ? transObj.getString("Field7") : "1";//故障信息
        String Field8 = transObj.has("Field8") ? transObj.getString("Field8") : "1";//配件配置
        String Field9 = transObj.has("Field9") ? transObj.getString("Field9") : "1";//送机信息
        String Field10 = transObj.has("Field10") ? transObj.getString("Field10") : "1";//客户运费
        String Field11 = transObj.has("Field11") ? transObj.getString("Field11") : "1";//配件费
        String Field12 = transObj.has("Field12") ? transObj.getString("Field12") : "1";//配件优惠
        String Field13 = transObj.has("Field13") ? transObj.getString("Field13") : "1";//服务费
        String Field14 = transObj.has("Field14") ? transObj.getString("Field14") : "1";//结算账户
        String Field15 = transObj.has("Field15") ? transObj.getString("Field15") : "1";//备注
        String Field16 = transObj.has("Field16") ? transObj.getString("Field16") : "1";//制单人
        String Field17 = transObj.has("Field17") ? transObj.getString("Field17") : "1";//制单时间
        String Field18 = transObj.has("Field18") ? transObj.getString("Field18") : "1";//打印次数
        String Field19 = transObj.has("Field19") ? transObj.getString("Field19") : "1";//打印时间
        String Field20 = transObj.has("Field20") ? transObj.getString("Field20") : "1";//交验签名
        String Field21 = transObj.has("Field21") ? transObj.getString("Field21") : "1";
        String Field22 = transObj.has("Field22") ? transObj.getString("Field22") : "1";
        String Field23 = transObj.has("Field23") ? transObj.getString("Field23") : "1";

        if (StringUtil.isStringNotEmpty(topTitle)) {// 顶部标题
            String[] topTitleArr = topTitle.split("\n");// 顶部标题，以换行分割为数组循环打印
            for (String topTitleStr : topTitleArr) {
                if (isEnlargeFont.equals("1")) {
                    // Enlarged top-title lines use width 24, half of 48, together with
                    // BYTE_COMMANDS[4]. Normal lines use 48, the width of the heading and every
                    // dash rule here.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(topTitleStr, 48, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("维修单", 48, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

        String clientName = BusiUtil.getValue(repairObj, "ClientName");// 客户名称
        String repairOrderNo = BusiUtil.getValue(repairObj, "OrderNo");// 单号
        String relateOrderNo = BusiUtil.getValue(repairObj, "SaleNo");//关联单号
        if (isEnlargeFont.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + clientName + "\n");
        }
        // Order number and related order number take separate lines. The related number needs
        // Field1 to be "1" and a non-empty SaleNo.
        printDataBusiness.send("单号：" + repairOrderNo + "\n");
        if ("1".equals(Field1) && StringUtil.isStringNotEmpty(relateOrderNo)) {
            printDataBusiness.send("关联单号：" + relateOrderNo + "\n");
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        BusiUtil.sleep(type);

        // Empty ServiceType gives mode 1, while an absent or non-numeric value throws, as in the
        // other layouts.
        int serviceMode = 1;
        if (StringUtil.isStringNotEmpty(repairObj.getString("ServiceType"))) {
            serviceMode = repairObj.getInt("ServiceType");//服务模式：1上门维修，2快递寄修，3到店维修
        }

        if ("1".equals(Field3)) {
            //服务方式：1上门；2快递；3到店
            if (1 == serviceMode) {//上门维修
                // The mode label prints without the 服务方式： prefix, and each contact value takes its
                // own line in both font settings.
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("上门维修" + "\n");
                    printDataBusiness.send("预约上门时间：" + repairObj.getString("RepairDateTime") + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (2 == serviceMode) {//快递寄修
                if (isEnlargeFont.equals("1")) {//快递寄修
                    printDataBusiness.send("快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递单号：" + repairObj.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("快递公司：" + repairObj.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("快递寄修" + "\n");
                    printDataBusiness.send("快递单号：" + repairObj.getString("InExpressNo") + "\n");
                    printDataBusiness.send("快递公司：" + repairObj.getString("InExpressCompany") + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            } else if (3 == serviceMode) {//到店维修
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send("到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("到店维修" + "\n");
                    printDataBusiness.send("联系人：" + repairObj.getString("RepairLinkMan") + "\n");
                    printDataBusiness.send("联系电话：" + repairObj.getString("RepairLinkPhone") + "\n");
                    printDataBusiness.send("地址：" + repairObj.getString("RepairAddress") + "\n");
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(type);
        }

        // RepairOrderDetails must be an array. The pre-scan stops at the first ProductType 2
        // detail, and the resulting flag steers the separators, table and fee lines below.
        JSONArray arrRepairDetail = repairObj.getJSONArray("RepairOrderDetails");
        boolean hasProductAccessory = false;// 商品明细中是否有配件

        //验证是否有配件
        for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
            JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
            if (2 == objRepairDetail.getInt("ProductType")) {
                hasProductAccessory = true;// 商品明细中是否有配件
                break;
            }
        }

        // OrderState 1 skips the staff-through-delivery block here too, and a non-numeric value
        // throws.
        int nState = repairObj.getInt("OrderState");  //单据状态
        if ("1".equals(Field2)) {//打印商品信息
            // 商品类型 1商品，2配件
            for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                int nProductType = objRepairDetail.getInt("ProductType");
                if (1 == nProductType) {// 商品明细 merchandise
                    String strProductName = objRepairDetail.getString("ProductName");
                    String strProductForm = objRepairDetail.getString("ProductForm");
                    String strProductPropertyList = objRepairDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(strProductForm)) {
                        strProductName += "/" + strProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(strProductPropertyList)) {
                        strProductName += "/" + strProductPropertyList;
                    }
                    printDataBusiness.send(strProductName + "\n");
                    String strSerial = objRepairDetail.getString("ProductSN");
                    // Serial, warranty and the stock-in values each get their own line. Warranty
                    // comes from the order-level IsGuarantee, with empty read as 过保.
                    printDataBusiness.send("序列号：" + strSerial + "\n");
                    //是否在保
                    if (StringUtil.isStringNotEmpty(repairObj.getString("IsGuarantee"))) {// 是否在保：1在保，其他过保
                        int nIsUnderWarranty = repairObj.getInt("IsGuarantee");
                        printDataBusiness.send("是否在保：" + (nIsUnderWarranty == 1 ? "在保" : "过保") + "\n");
                    } else {
                        printDataBusiness.send("是否在保：过保" + "\n");
                    }

                    if (1 != serviceMode) {
                        String strWarehouseName = repairObj.getString("WarehouseName");
                        printDataBusiness.send("入库仓库：" + strWarehouseName + "\n");
                        String strInDate = repairObj.getString("InDate");
                        printDataBusiness.send("入库时间：" + strInDate + "\n");
                    }
                }
            }

            // The dash is dropped when the accessory table follows and none of Field4 to Field7 is
            // on, since the table's "=" rule opens it.
            if (hasProductAccessory && "1".equals(Field8) && 1 != nState) {
                if ("1".equals(Field4) || "1".equals(Field5) || "1".equals(Field6) || "1".equals(Field7)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }
            } else {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            }
            BusiUtil.sleep(type);
        }

        if (1 != nState) {
            boolean hasCrossLine = false; //是否有横线

            // The expected visit time only prints in mode 1.
            if ("1".equals(Field4) && 1 == serviceMode) {//预计上门时间
                String strExpectRepairDate = repairObj.getString("ExpectRepairDate");
                printDataBusiness.send("预计上门时间：" + strExpectRepairDate + "\n");
                hasCrossLine = true;
            }

            if ("1".equals(Field5)) {//负责人
                String strRepairDirectorName = repairObj.getString("RepairDirectorName");
                printDataBusiness.send("负责人：" + strRepairDirectorName + "\n");
                hasCrossLine = true;
            }

            if ("1".equals(Field6)) {//协同人
                String strRepairAssociateName = repairObj.getString("RepairAssociateName");
                printDataBusiness.send("协同人：" + strRepairAssociateName + "\n");
                hasCrossLine = true;
            }

            // When accessories will be tabled, this dash prints only if Field7 is on, so a dash
            // and the table's "=" rule never end up back to back.
            if (hasCrossLine) {
                if (hasProductAccessory && "1".equals(Field8)) {
                    if ("1".equals(Field7)) {
                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                } else {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }
                BusiUtil.sleep(type);
            }

            // handleResult is 0 when HandleResult is absent or empty. The result text always
            // prints, and 5 or 10 leave out the warranty and disclaimer lines.
            if ("1".equals(Field7)) {//故障信息
                String strRepairDate = repairObj.getString("RepairDate");
                int handleResult = 0; //处理结果
                if (!repairObj.has("HandleResult")) {
                    handleResult = 0;
                } else {
                    if (StringUtil.isStringNotEmpty(repairObj.getString("HandleResult"))) {
                        handleResult = repairObj.getInt("HandleResult");
                    }
                }

                printDataBusiness.send("故障：" + repairObj.getString("FaultName") + "\n");
                printDataBusiness.send("维修时间：" + strRepairDate + "\n");
                String strFaultDesc = repairObj.getString("FaultDesc");
                printDataBusiness.send("故障描述：" + strFaultDesc + "\n");
                printDataBusiness.send("处理结果：" + repairObj.getString("HandleResultStr") + "\n");
                if (5 == handleResult || 10 == handleResult) {
                    //处理结果为5或10时不打印保修期和免责说明
                } else {
                    if (StringUtil.isStringNotEmpty(repairObj.getString("GuaranteeDays"))) {
                        printDataBusiness.send("保修期：" + repairObj.getString("GuaranteeDays") + "天\n");
                    } else {
                        printDataBusiness.send("保修期：" + "\n");
                    }
                    String strExemptDesc = repairObj.getString("ExemptDesc");
                    printDataBusiness.send("免责说明：" + strExemptDesc + "\n");
                }

                // The fault lines end with a dash only when no accessory table follows.
                if (!"1".equals(Field8) || !hasProductAccessory) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }
                BusiUtil.sleep(type);
            }

            // At this width the table uses "=" rules of 48 and a header whose five columns add up
            // to 48. Rows and totals reuse the same widths, so the values line up under their
            // headers.
            if ("1".equals(Field8) && hasProductAccessory) {//配件配置
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                printDataBusiness.send("出库仓库：" + repairObj.getString("OutWarehouseName") + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                //打印表格头部
                String strHeadOfTable = ""; //表格头部
                //商品明细名称
                String tempOrderTitle = StringUtil.formatPrintStr("配件", 14);
                strHeadOfTable += tempOrderTitle;
                //单价
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单价", 10, true);
                strHeadOfTable += tempOrderTitle;
                //数量
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("数量", 6, true);
                strHeadOfTable += tempOrderTitle;
                //单位
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("单位", 6, true);
                strHeadOfTable += tempOrderTitle;
                //金额
                tempOrderTitle = StringUtil.formatPrintStrToCenterNew("金额", 12, true);
                strHeadOfTable += tempOrderTitle;
                printDataBusiness.send(strHeadOfTable + "\n");

                double totalNum = 0D;
                double totalAmount = 0.0D;
                for (int i = 0, len = arrRepairDetail.length(); i < len; i++) {
                    JSONObject objRepairDetail = arrRepairDetail.getJSONObject(i);
                    int nProductType = objRepairDetail.getInt("ProductType");
                    if (2 == nProductType) {// 配件 attachment
                        String strProductName = objRepairDetail.getString("ProductName");
                        //如果有后缀，那么需要拼接，则需要加上斜杠
                        String productForm = objRepairDetail.getString("ProductForm");
                        if (StringUtil.isStringNotEmpty(productForm)) {
                            strProductName += ("/" + productForm);
                        }
                        //如果有属性，那么也需要拼接，也是加斜杠
                        String productProperty = objRepairDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(productProperty)) {
                            strProductName += ("/" + productProperty);
                        }

                        String strCount = StringUtil.getCountStrSplitZero(objRepairDetail.getString("BusiCount"));
                        String strUnit = objRepairDetail.getString("UnitName");
                        String strPrice = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);
                        String strMoney = StringUtil.parseMoneyEdit(objRepairDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);

                        //商品明细名称相关处理
                        int title_length = StringUtil.getStringBytesLength(strProductName);
                        // A name whose byte length reaches 14, the name column width, gets a line
                        // of its own followed by a value row with a blank first cell. A 16-byte
                        // name, for example, takes two lines, while a 10-byte name fits beside its
                        // values.
                        if (title_length >= 14) {
                            printDataBusiness.send(strProductName + "\n");
                            String tempDetailStr = StringUtil.formatPrintStrToCenterNew(" ", 14, true);
                            //单价
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strPrice, 10, true);
                            //数量
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strCount, 6, true);
                            //单位
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strUnit, 6, true);
                            //金额
                            tempDetailStr += StringUtil.formatPrintStrToCenterNew(strMoney, 12, true);
                            printDataBusiness.send(tempDetailStr + "\n");
                        } else {
                            String tempProductName = StringUtil.formatPrintStr(strProductName, 14);
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strPrice, 10, true);
                            //数量
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strCount, 6, true);
                            //单位
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strUnit, 6, true);
                            //金额
                            tempProductName += StringUtil.formatPrintStrToCenterNew(strMoney, 12, true);
                            printDataBusiness.send(tempProductName + "\n");
                        }
                        //累计
                        totalNum += StringUtil.strToDouble(strCount);//合计数量
                        // totalAmount adds the raw BusiAmt values, not the formatted strMoney.
                        // totalNum adds the counts after getCountStrSplitZero.
                        totalAmount += StringUtil.strToDouble(objRepairDetail.getString("BusiAmt"));//合计金额
                        BusiUtil.sleep(type);
                    }
                }

                //打印配件列表合计
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                //合计
                String strTotalItem = StringUtil.formatPrintStr("合计", 14);
                //单价
                strTotalItem += StringUtil.formatPrintStrToCenterNew(" ", 10, true);
                //数量
                strTotalItem += StringUtil.formatPrintStrToCenterNew(StringUtil.getCountStrSplitZero(totalNum + ""), 6, true);
                //单位
                strTotalItem += StringUtil.formatPrintStrToCenterNew(" ", 6, true);
                //金额
                strTotalItem += StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(totalAmount + "", BaseActivity.MoneyDecimalDigits), 12, true);
                // The totals row keeps the five-column grid with blank price and unit cells, and
                // the closing "=" rule matches the opening one.
                printDataBusiness.send(strTotalItem + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                BusiUtil.sleep(type);
            }

            // The fees use a fresh local buffer. The accessory fee is built with width 24 and the
            // discount appended after it; freight is then built with 24 and the service fee
            // appended after it. Each pair shares one line.
            String strNeedPrintData = "";
            if ("1".equals(Field11) && hasProductAccessory) {//配件费
                strNeedPrintData = StringUtil.formatPrintStr("配件费：" + StringUtil.parseMoneyEdit(repairObj.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits), 24);
            }

            if ("1".equals(Field12) && hasProductAccessory) {//配件优惠
                strNeedPrintData += "配件优惠：" + StringUtil.parseMoneyEdit(repairObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
            }
            // The accessory pair is sent only when it has content. The buffer is then reset so the
            // freight pair starts empty.
            if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
                printDataBusiness.send(strNeedPrintData + "\n");
                strNeedPrintData = "";
            }

            if ("1".equals(Field10)) {//客户运费
                strNeedPrintData = StringUtil.formatPrintStr("客户运费：" + StringUtil.parseMoneyEdit(repairObj.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits), 24);
            }

            if ("1".equals(Field13)) {//服务费
                strNeedPrintData += "服务费：" + StringUtil.parseMoneyEdit(repairObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits);
            }
            if (StringUtil.isStringNotEmpty(strNeedPrintData)) {
                printDataBusiness.send(strNeedPrintData + "\n");
            }

            //应收金额
            printDataBusiness.send("应收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            // The receivable amount has already printed on its own line above. The settlement
            // account follows when Field14 is "1".
            if ("1".equals(Field14)) {//结算账户
                printDataBusiness.send("结算账户：" + repairObj.getString("AccountName") + "\n");
            }

            // The received amount is sent with BYTE_COMMANDS[4] whatever IsEnlargeFont says, and
            // the dash rule closes the money section.
            printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(repairObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(type);

            // Payment and refund lines follow the 110 rules, with no splitting of long numbers at
            // this width. Each lookup catches its own JSONException.
            boolean havePayCodeInfo = false;
            try {
                //收款时间
                if (repairObj.has("TradeTime") && StringUtil.isStringNotEmpty(repairObj.getString("TradeTime"))) {
                    printDataBusiness.send("收款时间: " + repairObj.getString("TradeTime") + "\n");
                    havePayCodeInfo = true;
                } else {
                    havePayCodeInfo = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                havePayCodeInfo = false;
            }

            try {
                //收款流水号
                if (repairObj.has("TradeNo") && StringUtil.isStringNotEmpty(repairObj.getString("TradeNo"))) {
                    printDataBusiness.send("收款流水号: " + repairObj.getString("TradeNo") + "\n");
                    havePayCodeInfo = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //是否有退款信息
            if (repairObj.has("RefundStatus") && "1".equals(repairObj.getString("RefundStatus"))) {
                try {
                    //退款时间
                    if (repairObj.has("RefundTime") && StringUtil.isStringNotEmpty(repairObj.getString("RefundTime"))) {
                        printDataBusiness.send("退款时间: " + repairObj.getString("RefundTime") + "\n");
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    //退款流水号
                    if (repairObj.has("RefundNo") && StringUtil.isStringNotEmpty(repairObj.getString("RefundNo"))) {
                        printDataBusiness.send("退款流水号: " + repairObj.getString("RefundNo") + "\n");
                        havePayCodeInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (havePayCodeInfo) {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                BusiUtil.sleep(type);
            }

            // The delivery section needs Field9 on and a mode other than 1. Empty DistrType means
            // 4, and every label and value takes its own line.
            if ("1".equals(Field9) && 1 != serviceMode) { //如果是快递寄修和到店维修
                int distrType = 4;//送机方式：1快递物流，2送货上门，3客户自取，4其他
                if (StringUtil.isStringNotEmpty(repairObj.getString("DistrType"))) {
                    distrType = repairObj.getInt("DistrType");
                }

                if (1 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：快递物流\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");

                    String strDistrExpressNo = repairObj.getString("DistrExpressNo");
                    printDataBusiness.send("快递单号：" + strDistrExpressNo + "\n");
                    String strDistrExpressCompany = repairObj.getString("DistrExpressCompany");
                    printDataBusiness.send("快递公司：" + strDistrExpressCompany + "\n");
                } else if (2 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "送货上门\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");

                    String strDistrLinkMan = repairObj.getString("DistrLinkMan");
                    printDataBusiness.send("联系人：" + strDistrLinkMan + "\n");
                    String strDistrLinkPhone = repairObj.getString("DistrLinkPhone");
                    printDataBusiness.send("联系电话：" + strDistrLinkPhone + "\n");

                    String strDistrAddress = repairObj.getString("DistrAddress");
                    printDataBusiness.send("送货地址：" + strDistrAddress + "\n");
                } else if (3 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "客户自取\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");
                } else if (4 == distrType) {
                    String strOutDate = repairObj.getString("OutDate");
                    printDataBusiness.send("送机方式：" + "其他\n");
                    printDataBusiness.send("出库时间：" + strOutDate + "\n");
                    printDataBusiness.send("送机备注：" + repairObj.getString("DistrRemark") + "\n");
                }
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                BusiUtil.sleep(type);
            }
        }

        // Footer items run for every OrderState. bYes adds a closing rule only when one of them
        // printed.
        boolean bYes = false;
        if ("1".equals(Field15)) {// 备注
            printDataBusiness.send("备注：" + repairObj.getString("OrderRemark") + "\n");
            bYes = true;
        }

        if ("1".equals(Field19)) {//打印时间
            printDataBusiness.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            bYes = true;
        }

        if ("1".equals(Field18)) { //打印次数
            // An empty PrintCount prints 1, otherwise the stored value plus one, and a non-numeric
            // value throws.
            int nPrintCount = StringUtil.isStringEmpty(repairObj.getString("PrintCount")) ? 1 : (repairObj.getInt("PrintCount") + 1);
            printDataBusiness.send("打印次数：" + nPrintCount + "次\n");
            bYes = true;
        }

        if ("1".equals(Field16)) {//制单人
            printDataBusiness.send("制单人：" + repairObj.getString("CreateUserName") + "\n");
            bYes = true;
        }

        if ("1".equals(Field17)) {//制单时间
            printDataBusiness.send("制单时间：" + repairObj.getString("CreateDate") + "\n");
            bYes = true;
        }

        if (bYes) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(type);
        }

        if ("1".equals(Field20)) {
            // A long plain underline is used for isYP1Print, isAMSDKPrint or isPTSDKPrint matches,
            // and a shorter one with BYTE_COMMANDS[4] for the rest. The newlines below end the
            // line.
            if (BusiUtil.isYP1Print(type) || BusiUtil.isAMSDKPrint(type) || BusiUtil.isPTSDKPrint(type)) {
                printDataBusiness.send("客户签名：____________________");
            } else {
                printDataBusiness.send("客户签名：__________", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // 云打印及YP1、PTSDK、AMSDK打印时补充空行
        if (BusiUtil.isCloudPrint(type) || BusiUtil.isYP1Print(type) || BusiUtil.isPTSDKPrint(type) || BusiUtil.isAMSDKPrint(type)) {
            // Printer types matched by isCloudPrint, isYP1Print, isPTSDKPrint or isAMSDKPrint get
            // the extra sendSpaceLine call before the bottom title.
            printDataBusiness.sendSpaceLine();
        }

        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleArr = bottomTitle.split("\n");
            for (String bottomTitleStr : bottomTitleArr) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(bottomTitleStr, 48, false) + "\n");
            }
        }

        // Pause, blank lines, then BYTE_COMMANDS[20] in a try that discards any exception, so the
        // closing call below still runs.
        BusiUtil.sleep(type);
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {

        }
        // sendPrintEnd(80) is the final step. It is skipped only when an exception leaves the
        // method before the guarded tail.
        printDataBusiness.sendPrintEnd(80);
    }
}
