/*
 * Lays out an installation order (安装单) as text lines for a receipt printer and streams them
 * through PrintDataBusiness.send, in three layouts whose normal-font line widths are 69, 32 and 48
 * columns. Each static method reads the display settings and the per-section Field flags from the
 * template object, reads the order object, and then emits the sections in one fixed order: top
 * title, heading and order numbers, product rows, accessory rows with a total, amounts, payment
 * and refund details, staff, appointment and contact, remarks and print info, signature, bottom
 * title and trailing feeds. A section that is switched off or has no data is skipped together with
 * its separator rule. BusiUtil.sleep(printType) is called after most sections and after each item
 * row. No state is kept between calls, and the methods differ mainly in column widths, in which
 * fields share a line, and in the closing calls.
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
 * Holds only static methods and no fields, so each layout can be called on its own from any caller
 * that supplies a PrintDataBusiness and the two JSON objects.
 */
public class PrintInstallUtil {

    /**
     * Prints the widest layout, 69 normal-font columns per line, and puts more fields side by side
     * than the other two: order number with related number, discount with service fee and
     * receivable, leader with associate, phone with contact person, print time with print count,
     * and creator with creation date. Any JSONException from a required key passes through the
     * throws clause and stops the receipt at that point, after the earlier send calls have already
     * been made.
     */
    public static void printInstall110(
        PrintDataBusiness printDataBusiness,
        JSONObject templateObj,
        JSONObject jsonObject,
        String printType,
        String showDiscount,
        String showReceived)
        throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // getString throws JSONException when TopTitle, IsEnlargeFont or BottomTitle is absent, so
        // the template must carry all three keys even when they are empty; PayCode and the Field
        // flags below are read only after a has() check and may be missing.
        String TopTitle = templateObj.getString("TopTitle");//顶部标题
        String IsEnlargeFont = templateObj.getString("IsEnlargeFont");//1-大字体
        String BottomTitle = templateObj.getString("BottomTitle");//底部标题
        String PayCode = "";
        if (templateObj.has("PayCode")) {
            PayCode = templateObj.getString("PayCode");
        }
        // 格式("1" 为打印，模板中没有时默认打印)： "Field1":"1", 关联单号
        // "Field2":"1", 商品列表
        // "Field3":"1", 预约时间、安装地址、联系电话、客户联系人
        // "Field4":"1", 负责人
        // "Field5":"1", 协同人
        // "Field6":"1", 完工时间
        // "Field7":"1", 配件
        // "Field8":"1", 服务费
        // "Field9":"1", 优惠金额
        // "Field10":"1", 结算账户
        // "Field11":"1", 备注
        // "Field12":"1", 打印时间
        // "Field13":"1", 制单人
        // "Field14":"1", 制单日期
        // "Field15":"1", 打印次数
        // "Field16":"1", 客户签名
        String Field1 = "1";
        // Each flag starts as "1" and is overwritten only when the template has the key, so a
        // missing flag shows its section. Every later test is "1".equals(flag), so any other
        // value, such as "0" or "true", hides the section. Field17 to Field19 are read the same
        // way.
        if (templateObj.has("Field1")) {
            Field1 = templateObj.getString("Field1");
        }
        String Field2 = "1";
        if (templateObj.has("Field2")) {
            Field2 = templateObj.getString("Field2");
        }
        String Field3 = "1";
        if (templateObj.has("Field3")) {
            Field3 = templateObj.getString("Field3");
        }
        String Field4 = "1";
        if (templateObj.has("Field4")) {
            Field4 = templateObj.getString("Field4");
        }
        String Field5 = "1";
        if (templateObj.has("Field5")) {
            Field5 = templateObj.getString("Field5");
        }
        String Field6 = "1";
        if (templateObj.has("Field6")) {
            Field6 = templateObj.getString("Field6");
        }
        String Field7 = "1";
        if (templateObj.has("Field7")) {
            Field7 = templateObj.getString("Field7");
        }
        String Field8 = "1";
        if (templateObj.has("Field8")) {
            Field8 = templateObj.getString("Field8");
        }
        String Field9 = "1";
        if (templateObj.has("Field9")) {
            Field9 = templateObj.getString("Field9");
        }
        String Field10 = "1";
        if (templateObj.has("Field10")) {
            Field10 = templateObj.getString("Field10");
        }
        String Field11 = "1";
        if (templateObj.has("Field11")) {
            Field11 = templateObj.getString("Field11");
        }
        String Field12 = "1";
        if (templateObj.has("Field12")) {
            Field12 = templateObj.getString("Field12");
        }
        String Field13 = "1";
        if (templateObj.has("Field13")) {
            Field13 = templateObj.getString("Field13");
        }
        String Field14 = "1";
        if (templateObj.has("Field14")) {
            Field14 = templateObj.getString("Field14");
        }
        String Field15 = "1";
        if (templateObj.has("Field15")) {
            Field15 = templateObj.getString("Field15");
        }
        String Field16 = "1";
        if (templateObj.has("Field16")) {
            Field16 = templateObj.getString("Field16");
        }
        String Field17 = "1";
        if (templateObj.has("Field17")) {
            Field17 = templateObj.getString("Field17");
        }
        String Field18 = "1";
        if (templateObj.has("Field18")) {
            Field18 = templateObj.getString("Field18");
        }
        String Field19 = "1";
        if (templateObj.has("Field19")) {
            Field19 = templateObj.getString("Field19");
        }
        // OrderState is read before anything is sent, so an order without it fails before the
        // first line reaches the printer. Later, the value 3 turns on the amounts block and the
        // completion time, and any value other than 1 turns on the leader and associate lines.
        int OrderState = jsonObject.getInt("OrderState");//单据状态
        // 打印顶部信息
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            // A multi-line title is split on "\n" and each piece is centred on its own line. With
            // IsEnlargeFont "1" the width is 34 instead of 69 and the line is sent with
            // BYTE_COMMANDS[4], which the code marks as large font.
            String[] TopTitleList = TopTitle.split("\n");
            for (String aTopTitleList : TopTitleList) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(aTopTitleList, 34, false)
                        + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//大字体
                } else {
                    printDataBusiness.send(
                        StringUtil.formatPrintStrToCenterNew(aTopTitleList, 69, false) + "\n");
                }
            }
        }
        // 标题
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("安装单", 69, false) + "\n");
        // 分割线
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        // 客户信息
        String KHName = BusiUtil.getValue(jsonObject, "ClientName");
        // Client name, order number and related number are read through BusiUtil.getValue, while
        // nearly every other order field in this method is read with getString.
        String OrderNo = BusiUtil.getValue(jsonObject, "OrderNo");
        String RelatedOrderNo = BusiUtil.getValue(jsonObject, "SaleNo");
        // content is a single scratch buffer that every later section of this method reuses, which
        // is why each section either assigns it in full or resets it to "" before appending.
        String content = "";
        // In large font the client name is sent without the 客户： label and with BYTE_COMMANDS[4].
        // In normal font it carries the label.
        if (IsEnlargeFont.equals("1")) {
            printDataBusiness.send(KHName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + KHName + "\n");
        }
        // The order number is formatted into a 34-column field so that the related number, when
        // present, follows right after that field on the same 69-column line. Without a related
        // number the padded text is sent on its own.
        content = StringUtil.formatPrintStr("单号：" + OrderNo, 34);
        // The related number, taken from the SaleNo key, is added only when Field1 is "1" and the
        // value is not empty.
        if ("1".equals(Field1) && StringUtil.isStringNotEmpty(RelatedOrderNo)) {
            content = content + "关联单号：" + RelatedOrderNo;
        }
        printDataBusiness.send(content + "\n");
        BusiUtil.sleep(printType);

        // The detail array is fetched whatever the flags say, so InstallOrderDetails must exist
        // even when both the product list (Field2) and the accessory list (Field7) are off. Both
        // item loops below walk this same array and filter on ProductType.
        JSONArray Details = jsonObject.getJSONArray("InstallOrderDetails");
        // 商品信息
        if ("1".equals(Field2)) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
            // Header columns are 41 + 14 + 14 = 69 for name, quantity and unit, the same widths
            // the item rows use, so the figures line up under their headings.
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 41)
                + StringUtil.formatPrintStrToCenterNew("数量", 14, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 14, true) + "\n");
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                // Only rows of ProductType 1 are listed here. Rows of type 2 are picked up by the
                // accessory block, and a row of any other type appears in neither list.
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (1 == ProductType) {
                    String ProductName = item.getString("ProductName");// 产品名称
                    String SubProductName = item.getString("ProductForm");// 子产品名称
                    String DimensionList = item.getString("PropertyList");// 辅助属性
                    // The display name is built as ProductName, then /ProductForm, then
                    // /PropertyList, skipping empty parts. For example, name A, form B and empty
                    // properties give A/B.
                    if (StringUtil.isStringNotEmpty(SubProductName)) {
                        ProductName += "/" + SubProductName;
                    }
                    if (StringUtil.isStringNotEmpty(DimensionList)) {
                        ProductName += "/" + DimensionList;
                    }
                    // The quantity shown is the BusiCount string after
                    // StringUtil.getCountStrSplitZero.
                    String Quantity = StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                    String Unit = item.getString("UnitName");// 计量单位
                    // An empty UnitName falls back to 件, so the unit column of this list is never
                    // blank.
                    if (StringUtil.isStringEmpty(Unit)) {
                        Unit = "件";
                    }
                    int ProductNameLength =
                        StringUtil.getStringBytesLength(ProductName);//获取产品名称的字符串长度
                    // A name whose length, as measured by getStringBytesLength, reaches the
                    // 41-column name field is sent on its own line, and the figures row below then
                    // starts with a 41-wide blank field. A length of 40 stays on the row, and 41
                    // moves to its own line.
                    if (ProductNameLength >= 41) {
                        printDataBusiness.send(ProductName + "\n");
                        content = StringUtil.formatPrintStrToCenterNew(" ", 41, true)
                            + StringUtil.formatPrintStrToCenterNew(Quantity, 14, true)
                            + StringUtil.formatPrintStrToCenterNew(Unit, 14, true) + "\n";
                    } else {
                        content = StringUtil.formatPrintStr(ProductName, 41)
                            + StringUtil.formatPrintStrToCenterNew(Quantity, 14, true)
                            + StringUtil.formatPrintStrToCenterNew(Unit, 14, true) + "\n";
                    }
                    printDataBusiness.send(content);
                    BusiUtil.sleep(printType);
                }
            }

            // This closing rule ends the product list. Because it is printed here, the accessory
            // block below skips its own opening rule whenever Field2 is "1".
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
        }

        // 配件信息
        boolean ShowAccessoryDetails = false;
        // A first pass stops at the first row of ProductType 2. Only when one exists are the
        // accessory header, rows and total printed, so an order with no accessories prints nothing
        // for this section even with Field7 on.
        if ("1".equals(Field7)) {
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (2 == ProductType) {
                    ShowAccessoryDetails = true;
                    break;
                }
            }
            if (ShowAccessoryDetails) {
                // When the product list was off, no = rule comes before this block, so the block
                // prints its own.
                if (!"1".equals(Field2)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
                }
                // Accessory columns are 27 + 15 + 6 + 6 + 15 = 69: name, unit price, quantity,
                // unit and amount.
                printDataBusiness.send(StringUtil.formatPrintStr("配件", 27)
                    + StringUtil.formatPrintStrToCenterNew("单价", 15, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 15, true) + "\n");
                // The running totals cover accessory rows only. They start at zero on every call
                // and feed the 合计 row after the loop.
                double TotalQuantity = 0;
                double TotalAmount = 0;
                for (int i = 0, len = Details.length(); i < len; i++) {
                    JSONObject item = Details.getJSONObject(i);
                    int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                    if (2 == ProductType) {
                        String ProductName = item.getString("ProductName");// 产品名称
                        String SubProductName = item.getString("ProductForm");// 子产品名称
                        String DimensionList = item.getString("PropertyList");// 辅助属性
                        if (StringUtil.isStringNotEmpty(SubProductName)) {
                            ProductName += "/" + SubProductName;
                        }
                        if (StringUtil.isStringNotEmpty(DimensionList)) {
                            ProductName += "/" + DimensionList;
                        }
                        String Quantity =
                            StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                        String Unit = item.getString("UnitName");// 计量单位
                        String Price = StringUtil.parseMoneyEdit(item.getString("BusiPrice"),
                            BaseActivity.MoneyDecimalDigits);// 价格
                        String Amount = StringUtil.parseMoneyEdit(item.getString("BusiAmt"),
                            BaseActivity.MoneyDecimalDigits);// 金额
                        int ProductNameLength =
                            StringUtil.getStringBytesLength(ProductName);//获取产品名称的字符串长度
                        // Same split rule as the product list, but against the 27-column name
                        // field: a measured length of 27 or more goes on a line of its own above a
                        // blank 27-wide field.
                        if (ProductNameLength >= 27) {
                            printDataBusiness.send(ProductName + "\n");
                            content = StringUtil.formatPrintStrToCenterNew(" ", 27, true)
                                + StringUtil.formatPrintStrToCenterNew(Price, 15, true)
                                + StringUtil.formatPrintStrToCenterNew(Quantity, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Unit, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Amount, 15, true) + "\n";
                        } else {
                            content = StringUtil.formatPrintStr(ProductName, 27)
                                + StringUtil.formatPrintStrToCenterNew(Price, 15, true)
                                + StringUtil.formatPrintStrToCenterNew(Quantity, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Unit, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Amount, 15, true) + "\n";
                        }
                        printDataBusiness.send(content);
                        // The quantity total re-parses the already formatted Quantity text. The
                        // amount total parses the raw BusiAmt instead of the formatted Amount, so
                        // the sum is formatted only once at the end. For example, raw amounts
                        // 10.005 and 20.004 add up to 30.009 before parseMoneyEdit runs.
                        TotalQuantity = TotalQuantity + StringUtil.strToDouble(Quantity);
                        TotalAmount =
                            TotalAmount + StringUtil.strToDouble(item.getString("BusiAmt"));
                        BusiUtil.sleep(printType);
                    }
                }
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
                // The total row reuses the 27/15/6/6/15 grid with the price and unit cells blank.
                // TotalQuantity + "" is Double.toString text, such as "3.0" for three units, and
                // it passes through getCountStrSplitZero just like each row's quantity.
                content = StringUtil.formatPrintStr("合计", 27)
                    + StringUtil.formatPrintStrToCenterNew(" ", 15, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.getCountStrSplitZero(TotalQuantity + ""), 6, true)
                    + StringUtil.formatPrintStrToCenterNew(" ", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(TotalAmount + "",
                        BaseActivity.MoneyDecimalDigits), 15,
                    true) + "\n";
                printDataBusiness.send(content);
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 64));
                BusiUtil.sleep(printType);
            }
        }
        // When either list printed, it already ended with an = rule, so the empty branch adds
        // nothing. Only when neither list printed does a - rule separate the order numbers from
        // what follows.
        if ("1".equals(Field2) || ShowAccessoryDetails) {
        } else {
            // 分割线
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        }
        // 优惠金额、服务费、应收金额、结算账户、实收金额
        if (3 == OrderState) {
            // Reset so that text left in content by the item rows does not leak into the amounts
            // line.
            content = "";
            // Discount, service fee and receivable share one line. Each of the first two is
            // formatted into a 23-column field, so with both on the receivable starts after 46
            // columns. A hidden part simply drops out and the next part moves left.
            if ("1".equals(Field9)) {
                content = StringUtil.formatPrintStr("优惠金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("FavAmt"),
                    BaseActivity.MoneyDecimalDigits), 23);
            }
            if ("1".equals(Field8)) {
                content = content
                    + StringUtil.formatPrintStr("服务费："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("CSAmt"),
                    BaseActivity.MoneyDecimalDigits), 23);
            }
            // The receivable is printed unconditionally inside this block. Only the discount,
            // service fee and account parts depend on their flags.
            content = content + "应收金额："
                + StringUtil.parseMoneyEdit(jsonObject.getString("FAReceAmt"),
                BaseActivity.MoneyDecimalDigits) + "\n";
            printDataBusiness.send(content);
            // The settlement account gets its own line, between the receivable line and the
            // received amount, and only when Field10 is "1".
            if ("1".equals(Field10)) {
                printDataBusiness.send("结算账户：" + jsonObject.getString("AccountName") + "\n");
            }
            // The received amount is sent with BYTE_COMMANDS[4], the large-font command used
            // elsewhere in this code, and no flag hides it.
            printDataBusiness.send("实收金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("ReceAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n",
                PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(printType);
        }
        // 在线支付内容
        boolean isShowHasPay = false;
        // Each optional payment field sits in its own try block, so a JSONException on TradeTime
        // only prints a stack trace and TradeNo is still attempted. The has() check plus the
        // non-empty test keep absent or blank values off the receipt.
        try {
            if (jsonObject.has("TradeTime") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeTime"))) {
                printDataBusiness.send("收款时间: " + jsonObject.getString("TradeTime") + "\n");
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject.has("TradeNo") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + jsonObject.getString("TradeNo") + "\n");
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refund lines print only when RefundStatus is exactly "1". This check is not inside a
        // try block, so an exception raised by it goes to the caller.
        if (jsonObject.has("RefundStatus") && "1".equals(jsonObject.getString("RefundStatus"))) {
            try {
                if (jsonObject.has("RefundTime") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundTime"))) {
                    printDataBusiness.send("退款时间: " + jsonObject.getString("RefundTime") + "\n");
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonObject.has("RefundNo") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundNo"))) {
                    printDataBusiness.send("退款流水号: " + jsonObject.getString("RefundNo") + "\n");
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any of the four lines above sets isShowHasPay, so the closing rule and the sleep call
        // appear only when at least one payment or refund line was printed.
        if (isShowHasPay) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(printType);
        }

        // isShowLine gathers the completion, leader and associate lines so that one rule closes
        // the group, and no rule is drawn when all three are off.
        boolean isShowLine = false;//是否显示分割线，默认不显示
        // 完工时间
        if (3 == OrderState && "1".equals(Field6)) {
            // InstalledDate is read only when OrderState is 3 and Field6 is on, so other orders
            // need not carry that key.
            printDataBusiness.send("完工时间：" + jsonObject.getString("InstalledDate") + "\n");
            isShowLine = true;
        }
        // 负责人
        String Leader = "";
        // Leader and associate share one line. The leader part is a 34-column field and the
        // associate text is appended after it, or starts at column 0 when Field4 is off. Both
        // parts are skipped when OrderState is 1.
        if ("1".equals(Field4) && 1 != OrderState) {
            Leader =
                StringUtil.formatPrintStr("负责人：" + jsonObject.getString("InstallDirectorName"), 34);
            isShowLine = true;
        }
        // 协同人
        if ("1".equals(Field5) && 1 != OrderState) {
            Leader = Leader + "协同人：" + jsonObject.getString("InstallAssociateName");
            isShowLine = true;
        }
        // 不为空才打印
        if (StringUtil.isStringNotEmpty(Leader)) {
            printDataBusiness.send(Leader + "\n");
        }
        // 分割线
        if (isShowLine) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(printType);
        }

        // 预约时间、安装地址、联系电话、客户联系人
        if ("1".equals(Field3)) {
            // The appointment time is always sent in normal font. The address and the
            // phone-and-contact line follow IsEnlargeFont.
            printDataBusiness.send("预约时间：" + jsonObject.getString("InstallDateTime") + "\n");
            if (IsEnlargeFont.equals("1")) {
                printDataBusiness.send(
                    "安装地址：" + jsonObject.getString("InstallAddress") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);//大字体
                // The phone takes a 34-column field and the contact person follows on the same
                // line. In large font this same 34-wide text is sent with BYTE_COMMANDS[4].
                content =
                    StringUtil.formatPrintStr("联系电话：" + jsonObject.getString("InstallLinkPhone"), 34)
                        + "客户联系人：" + jsonObject.getString("InstallLinkMan");
                printDataBusiness.send(content + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send("安装地址：" + jsonObject.getString("InstallAddress") + "\n");
                content =
                    StringUtil.formatPrintStr("联系电话：" + jsonObject.getString("InstallLinkPhone"), 34)
                        + "客户联系人：" + jsonObject.getString("InstallLinkMan");
                printDataBusiness.send(content + "\n");
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(printType);
        }

        // 备注、打印时间、打印次数、制单人、制单日期
        boolean isShowPrintInfo = false;
        // isShowPrintInfo becomes true for any of the five items in this block, so the closing
        // rule is drawn only when something in the block printed.
        if ("1".equals(Field11)) {
            printDataBusiness.send("备注：" + jsonObject.getString("OrderRemark") + "\n");
            isShowPrintInfo = true;
        }
        // Cleared so that the print-time and print-count line starts fresh. The two share a line,
        // with the time in a 34-column field.
        content = "";
        if ("1".equals(Field12)) {
            // The print time comes from DateUtil.getNowDateStr at the moment this line is built,
            // not from the order object.
            content = StringUtil.formatPrintStr("打印时间：" + DateUtil.getNowDateStr(), 34);
            isShowPrintInfo = true;
        }
        if ("1".equals(Field15)) {
            int PrintCount = 1;
            // The count shown is the stored PrintCount plus one, which counts the print in
            // progress: a stored 2 prints 3次 and an empty string prints 1次. getString throws when
            // the key is absent, and getInt throws when a non-empty value is not a number.
            String s = jsonObject.getString("PrintCount");
            if (!StringUtil.isStringEmpty(s)) {
                PrintCount = jsonObject.getInt("PrintCount") + 1;
            }
            content = content + "打印次数：" + PrintCount + "次";
            isShowPrintInfo = true;
        }
        // Sent only when the time or the count was added, so with both flags off no blank line
        // appears.
        if (StringUtil.isStringNotEmpty(content)) {
            printDataBusiness.send(content + "\n");
        }
        // Cleared again so that the creator and creation-date line does not repeat the print info.
        // The creator takes a 34-column field and the date is appended after it.
        content = "";
        if ("1".equals(Field13)) {
            content =
                StringUtil.formatPrintStr("制单人：" + jsonObject.getString("CreateUserName"), 34);
            isShowPrintInfo = true;
        }
        if ("1".equals(Field14)) {
            content = content + "制单日期：" + jsonObject.getString("CreateDate");
            isShowPrintInfo = true;
        }
        if (StringUtil.isStringNotEmpty(content)) {
            printDataBusiness.send(content + "\n");
        }
        // 分割线
        if (isShowPrintInfo) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(printType);
        }

        // 客户签名
        if ("1".equals(Field16)) {//判断是否需要打印客户签名
            //这几种打印机型用正常字体打印签名栏
            if (BusiUtil.isYP1Print(printType) || BusiUtil.isAMSDKPrint(printType)
                || BusiUtil.isPTSDKPrint(printType)) {
                // These three printer types get the signature line in normal font with a longer
                // underscore run. All other types get BYTE_COMMANDS[4] with a shorter run.
                printDataBusiness.send("客户签名：____________________");
            } else {
                printDataBusiness.send("客户签名：_______________",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        // The signature text carries no newline of its own. These two sends end that line and
        // leave a blank one, and they run even when Field16 is off.
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        // 底部信息
        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            // Bottom title lines are centred on 69 columns in normal font whatever IsEnlargeFont
            // says, unlike the top title.
            String[] BottomTitleList = BottomTitle.split("\n");
            for (String aBottomTitleList : BottomTitleList) {
                content = StringUtil.formatPrintStrToCenterNew(aBottomTitleList, 69, false);
                printDataBusiness.send(content + "\n");
            }
        }
        BusiUtil.sleep(printType);
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        // The last feed and the BYTE_COMMANDS[20] send share a catch that ignores any Exception,
        // so a failure in these two calls does not reach the caller, while failures earlier in the
        // method do.
        try {
            printDataBusiness.send("\n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
    }

    /**
     * Narrow layout of 32 columns (16 in large font). Fields that the 110 layout pairs on one line
     * each get their own line here, every product and accessory name sits on a line of its own,
     * and the receipt ends with extra feeds and sendPrintEnd(58).
     */
    public static void printInstall58(
        PrintDataBusiness printDataBusiness,
        JSONObject templateObj,
        JSONObject jsonObject,
        String printType,
        String showDiscount,
        String showReceived)
        throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // As in the other layouts, a template missing TopTitle, IsEnlargeFont or BottomTitle
        // throws here, before anything is printed.
        String TopTitle = templateObj.getString("TopTitle");//顶部标题
        String IsEnlargeFont = templateObj.getString("IsEnlargeFont");//1-大字体
        String BottomTitle = templateObj.getString("BottomTitle");//底部标题
        String PayCode = "";
        if (templateObj.has("PayCode")) {
            PayCode = templateObj.getString("PayCode");
        }
        // 格式("1" 为打印，模板中没有时默认打印)： "Field1":"1", 关联单号
        // "Field2":"1", 商品列表
        // "Field3":"1", 预约时间、安装地址、联系电话、客户联系人
        // "Field4":"1", 负责人
        // "Field5":"1", 协同人
        // "Field6":"1", 完工时间
        // "Field7":"1", 配件
        // "Field8":"1", 服务费
        // "Field9":"1", 优惠金额
        // "Field10":"1", 结算账户
        // "Field11":"1", 备注
        // "Field12":"1", 打印时间
        // "Field13":"1", 制单人
        // "Field14":"1", 制单日期
        // "Field15":"1", 打印次数
        // "Field16":"1", 客户签名
        String Field1 = "1";
        // Flags default to "1" when the key is absent and show their section only when they equal
        // "1" exactly, as in printInstall110.
        if (templateObj.has("Field1")) {
            Field1 = templateObj.getString("Field1");
        }
        String Field2 = "1";
        if (templateObj.has("Field2")) {
            Field2 = templateObj.getString("Field2");
        }
        String Field3 = "1";
        if (templateObj.has("Field3")) {
            Field3 = templateObj.getString("Field3");
        }
        String Field4 = "1";
        if (templateObj.has("Field4")) {
            Field4 = templateObj.getString("Field4");
        }
        String Field5 = "1";
        if (templateObj.has("Field5")) {
            Field5 = templateObj.getString("Field5");
        }
        String Field6 = "1";
        if (templateObj.has("Field6")) {
            Field6 = templateObj.getString("Field6");
        }
        String Field7 = "1";
        if (templateObj.has("Field7")) {
            Field7 = templateObj.getString("Field7");
        }
        String Field8 = "1";
        if (templateObj.has("Field8")) {
            Field8 = templateObj.getString("Field8");
        }
        String Field9 = "1";
        if (templateObj.has("Field9")) {
            Field9 = templateObj.getString("Field9");
        }
        String Field10 = "1";
        if (templateObj.has("Field10")) {
            Field10 = templateObj.getString("Field10");
        }
        String Field11 = "1";
        if (templateObj.has("Field11")) {
            Field11 = templateObj.getString("Field11");
        }
        String Field12 = "1";
        if (templateObj.has("Field12")) {
            Field12 = templateObj.getString("Field12");
        }
        String Field13 = "1";
        if (templateObj.has("Field13")) {
            Field13 = templateObj.getString("Field13");
        }
        String Field14 = "1";
        if (templateObj.has("Field14")) {
            Field14 = templateObj.getString("Field14");
        }
        String Field15 = "1";
        if (templateObj.has("Field15")) {
            Field15 = templateObj.getString("Field15");
        }
        String Field16 = "1";
        if (templateObj.has("Field16")) {
            Field16 = templateObj.getString("Field16");
        }
        String Field17 = "1";
        if (templateObj.has("Field17")) {
            Field17 = templateObj.getString("Field17");
        }
        String Field18 = "1";
        if (templateObj.has("Field18")) {
            Field18 = templateObj.getString("Field18");
        }
        String Field19 = "1";
        if (templateObj.has("Field19")) {
            Field19 = templateObj.getString("Field19");
        }
        // Read before any output, so a missing OrderState stops the method before the first line
        // is sent. A value of 3 enables amounts and completion time, and any value other than 1
        // enables the staff lines.
        int OrderState = jsonObject.getInt("OrderState");//单据状态
        // 打印顶部信息
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            // Each title line is centred to 32 columns, or to 16 when the large font is on.
            String[] TopTitleList = TopTitle.split("\n");
            for (String aTopTitleList : TopTitleList) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(aTopTitleList, 16, false)
                        + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//大字体、大字体一行的字符数约为正常字体的一半
                } else {
                    printDataBusiness.send(
                        StringUtil.formatPrintStrToCenterNew(aTopTitleList, 32, false) + "\n");
                }
            }
        }
        // 标题
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("安装单", 32, false) + "\n");
        // 分割线
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // 客户信息
        String KHName = BusiUtil.getValue(jsonObject, "ClientName");
        String OrderNo = BusiUtil.getValue(jsonObject, "OrderNo");
        String RelatedOrderNo = BusiUtil.getValue(jsonObject, "SaleNo");
        // Large font drops the 客户： label here as well and sends the bare name with
        // BYTE_COMMANDS[4].
        if (IsEnlargeFont.equals("1")) {
            printDataBusiness.send(KHName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + KHName + "\n");
        }
        // At this width the order number and the related number take separate lines. The related
        // number still needs Field1 "1" and a non-empty SaleNo.
        printDataBusiness.send("单号：" + OrderNo + "\n");
        if ("1".equals(Field1) && StringUtil.isStringNotEmpty(RelatedOrderNo)) {
            printDataBusiness.send("关联单号：" + RelatedOrderNo + "\n");
        }
        BusiUtil.sleep(printType);

        // Required even when both item lists are off, because both loops walk this array.
        JSONArray Details = jsonObject.getJSONArray("InstallOrderDetails");
        // 商品信息
        if ("1".equals(Field2)) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
            // Header widths are 12 + 10 + 10 = 32.
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 12)
                + StringUtil.formatPrintStrToCenterNew("数量", 10, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 10, true) + "\n");
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (1 == ProductType) {
                    String ProductName = item.getString("ProductName");// 产品名称
                    String SubProductName = item.getString("ProductForm");// 子产品名称
                    String DimensionList = item.getString("PropertyList");// 辅助属性
                    if (StringUtil.isStringNotEmpty(SubProductName)) {
                        ProductName += "/" + SubProductName;
                    }
                    if (StringUtil.isStringNotEmpty(DimensionList)) {
                        ProductName += "/" + DimensionList;
                    }
                    String Quantity = StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                    String Unit = item.getString("UnitName");// 计量单位
                    if (StringUtil.isStringEmpty(Unit)) {
                        Unit = "件";
                    }
                    // Every product name goes on its own line here, with no length test, and the
                    // figures row below starts with a 12-wide blank field.
                    String content = ProductName + "\n";
                    printDataBusiness.send(content);
                    content = StringUtil.formatPrintStr(" ", 12)
                        + StringUtil.formatPrintStrToCenterNew(Quantity, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(Unit, 10, true) + "\n";
                    printDataBusiness.send(content);
                    BusiUtil.sleep(printType);
                }
            }

            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        }

        // 配件信息
        boolean ShowAccessoryDetails = false;
        if ("1".equals(Field7)) {
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (2 == ProductType) {
                    ShowAccessoryDetails = true;
                    break;
                }
            }
            if (ShowAccessoryDetails) {
                if (!"1".equals(Field2)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                }
                // The accessory header, 8 + 9 + 9 + 6 = 32, has no amount column. Each row's
                // amount is printed instead on a separate 小计金额 line.
                printDataBusiness.send(StringUtil.formatPrintStr("配件", 8)
                    + StringUtil.formatPrintStrToCenterNew("单价", 9, true) + StringUtil.formatPrintStrToCenterNew(
                    "数量", 9, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true) + "\n");
                String content;
                double TotalQuantity = 0;
                double TotalAmount = 0;
                for (int i = 0, len = Details.length(); i < len; i++) {
                    JSONObject item = Details.getJSONObject(i);
                    int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                    if (2 == ProductType) {
                        String ProductName = item.getString("ProductName");// 产品名称
                        String SubProductName = item.getString("ProductForm");// 子产品名称
                        String DimensionList = item.getString("PropertyList");// 辅助属性
                        if (StringUtil.isStringNotEmpty(SubProductName)) {
                            ProductName += "/" + SubProductName;
                        }
                        if (StringUtil.isStringNotEmpty(DimensionList)) {
                            ProductName += "/" + DimensionList;
                        }
                        String Quantity =
                            StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                        String Unit = item.getString("UnitName");// 计量单位
                        String Price = StringUtil.parseMoneyEdit(item.getString("BusiPrice"),
                            BaseActivity.MoneyDecimalDigits);// 价格
                        content = ProductName + "\n";
                        printDataBusiness.send(content);// 货品名称
                        // The figures row under the name holds a blank 8, the price in 9, the
                        // quantity in 9 and the unit in 6.
                        content = StringUtil.formatPrintStrToCenterNew(" ", 8, true)
                            + StringUtil.formatPrintStrToCenterNew(Price, 9, true)
                            + StringUtil.formatPrintStrToCenterNew(Quantity, 9, true)
                            + StringUtil.formatPrintStrToCenterNew(Unit, 6, true) + "\n";
                        printDataBusiness.send(content);

                        String Amount = StringUtil.parseMoneyEdit(item.getString("BusiAmt"),
                            BaseActivity.MoneyDecimalDigits);// 金额
                        // As in the wide layout, the quantity total re-parses the formatted
                        // Quantity, while the amount total adds the raw BusiAmt values and formats
                        // the sum only once.
                        TotalQuantity = TotalQuantity + StringUtil.strToDouble(Quantity);
                        TotalAmount =
                            TotalAmount + StringUtil.strToDouble(item.getString("BusiAmt"));
                        // The 小计金额 label takes a 10-column field and the row amount is
                        // right-aligned in 22, which fills the 32 columns.
                        content =
                            StringUtil.formatPrintStr("小计金额", 10) + StringUtil.formatPrintStrToRight(
                                Amount, 22) + "\n";
                        printDataBusiness.send(content);
                        BusiUtil.sleep(printType);
                    }
                }
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                // With no separate total columns at this width, the quantity text and the money
                // text are joined by two spaces and right-aligned together as one 22-column string
                // after the 10-column 合计 label.
                String num =
                    StringUtil.getCountStrSplitZero(TotalQuantity + "") + "  " + StringUtil.parseMoneyEdit(
                        TotalAmount + "", BaseActivity.MoneyDecimalDigits);
                content = StringUtil.formatPrintStr("合计", 10) + StringUtil.formatPrintStrToRight(
                    num, 22) + "\n";
                printDataBusiness.send(content);
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                BusiUtil.sleep(printType);
            }
        }
        // Same rule as the wide layout: a - rule is added here only when neither item list
        // printed, since each list ends with its own = rule.
        if ("1".equals(Field2) || ShowAccessoryDetails) {
        } else {
            // 分割线
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        }
        // 优惠金额、服务费、应收金额、结算账户、实收金额
        if (3 == OrderState) {
            // Each money value gets its own line at this width. The receivable and the received
            // amount print whenever OrderState is 3, while discount, service fee and account
            // follow their flags.
            if ("1".equals(Field9)) {
                printDataBusiness.send("优惠金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("FavAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
            }
            if ("1".equals(Field8)) {
                printDataBusiness.send("服务费："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("CSAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
            }
            printDataBusiness.send("应收金额："
                + StringUtil.parseMoneyEdit(jsonObject.getString("FAReceAmt"),
                BaseActivity.MoneyDecimalDigits) + "\n");
            if ("1".equals(Field10)) {
                printDataBusiness.send("结算账户：" + jsonObject.getString("AccountName") + "\n");
            }
            printDataBusiness.send("实收金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("ReceAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n",
                PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(printType);
        }
        // 在线支付内容
        boolean isShowHasPay = false;
        // Separate try blocks, as in the wide layout, so one payment field that fails does not
        // stop the next one from printing.
        try {
            if (jsonObject.has("TradeTime") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeTime"))) {
                printDataBusiness.send("收款时间: " + jsonObject.getString("TradeTime") + "\n");
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject.has("TradeNo") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeNo"))) {
                // On YP1 printers a trade number of 19 or more characters is split: the first 19
                // follow the label and the rest go on the next line, so 28 characters print as 19
                // then 9. At exactly 19 the second send is just a newline. Other printers get the
                // whole number after the label.
                if (BusiUtil.isYP1Print(printType) && jsonObject.getString("TradeNo").length() >= 19) {
                    printDataBusiness.send(
                        "收款流水号: " + jsonObject.getString("TradeNo").substring(0, 19) + "\n");
                    printDataBusiness.send(jsonObject.getString("TradeNo").substring(19) + "\n");
                } else {
                    printDataBusiness.send("收款流水号: " + jsonObject.getString("TradeNo") + "\n");
                }
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refund lines need RefundStatus to be exactly "1". This check is not inside the try
        // blocks, so its exceptions go to the caller.
        if (jsonObject.has("RefundStatus") && "1".equals(jsonObject.getString("RefundStatus"))) {
            try {
                if (jsonObject.has("RefundTime") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundTime"))) {
                    printDataBusiness.send("退款时间: " + jsonObject.getString("RefundTime") + "\n");
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonObject.has("RefundNo") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundNo"))) {
                    // The refund number uses the same 19-character split on YP1 printers as the
                    // trade number above.
                    if (BusiUtil.isYP1Print(printType) && jsonObject.getString("RefundNo").length() >= 19) {
                        printDataBusiness.send(
                            "退款流水号: " + jsonObject.getString("RefundNo").substring(0, 19) + "\n");
                        printDataBusiness.send(jsonObject.getString("RefundNo").substring(19) + "\n");
                    } else {
                        printDataBusiness.send("退款流水号: " + jsonObject.getString("RefundNo") + "\n");
                    }
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The rule closes the payment group only when at least one of the up to four payment or
        // refund lines was printed.
        if (isShowHasPay) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(printType);
        }

        // Completion time, leader and associate each take their own line here, and one closing
        // rule appears only when at least one of them printed.
        boolean isShowLine = false;//是否显示分割线，默认不显示
        // 完工时间
        if (3 == OrderState && "1".equals(Field6)) {
            printDataBusiness.send("完工时间：" + jsonObject.getString("InstalledDate") + "\n");
            isShowLine = true;
        }
        // 负责人
        if ("1".equals(Field4) && 1 != OrderState) {
            printDataBusiness.send("负责人：" + jsonObject.getString("InstallDirectorName") + "\n");
            isShowLine = true;
        }
        // 协同人
        if ("1".equals(Field5) && 1 != OrderState) {
            printDataBusiness.send("协同人：" + jsonObject.getString("InstallAssociateName") + "\n");
            isShowLine = true;
        }
        // 分割线
        if (isShowLine) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(printType);
        }

        // 预约时间、安装地址、联系电话、客户联系人
        if ("1".equals(Field3)) {
            printDataBusiness.send("预约时间：" + jsonObject.getString("InstallDateTime") + "\n");
            if (IsEnlargeFont.equals("1")) {//大字体
                // Address, phone and contact person each go on a separate line, and all three are
                // sent with BYTE_COMMANDS[4] when IsEnlargeFont is "1". The appointment time above
                // stays in normal font.
                printDataBusiness.send(
                    "安装地址：" + jsonObject.getString("InstallAddress") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(
                    "联系电话：" + jsonObject.getString("InstallLinkPhone") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(
                    "客户联系人：" + jsonObject.getString("InstallLinkMan") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send("安装地址：" + jsonObject.getString("InstallAddress") + "\n");
                printDataBusiness.send("联系电话：" + jsonObject.getString("InstallLinkPhone") + "\n");
                printDataBusiness.send("客户联系人：" + jsonObject.getString("InstallLinkMan") + "\n");
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(printType);
        }

        // 备注、打印时间、打印次数、制单人、制单日期
        boolean isShowPrintInfo = false;
        if ("1".equals(Field11)) {
            printDataBusiness.send("备注：" + jsonObject.getString("OrderRemark") + "\n");
            isShowPrintInfo = true;
        }
        // Remarks, print time, print count, creator and creation date each get a separate line at
        // this width, and any one of them turns on the closing rule.
        if ("1".equals(Field12)) {
            printDataBusiness.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            isShowPrintInfo = true;
        }
        if ("1".equals(Field15)) {
            String content = "";
            int PrintCount = 1;
            // The count shown is the stored PrintCount plus one, or 1 when the stored string is
            // empty. A missing key makes getString throw.
            String s = jsonObject.getString("PrintCount");
            if (!StringUtil.isStringEmpty(s)) {
                PrintCount = jsonObject.getInt("PrintCount") + 1;
            }
            content = "打印次数：" + PrintCount + "次\n";
            printDataBusiness.send(content);
            isShowPrintInfo = true;
        }
        if ("1".equals(Field13)) {
            printDataBusiness.send("制单人：" + jsonObject.getString("CreateUserName") + "\n");
            isShowPrintInfo = true;
        }
        if ("1".equals(Field14)) {
            printDataBusiness.send("制单日期：" + jsonObject.getString("CreateDate") + "\n");
            isShowPrintInfo = true;
        }
        // 分割线
        if (isShowPrintInfo) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(printType);
        }

        // 客户签名
        if ("1".equals(Field16)) {//判断是否需要打印客户签名
            //这几种打印机型用正常字体打印签名栏
            if (BusiUtil.isYP1Print(printType) || BusiUtil.isAMSDKPrint(printType)
                || BusiUtil.isPTSDKPrint(printType)) {
                // The three printer types tested above get the normal-font signature line with the
                // longer underscore run.
                printDataBusiness.send("客户签名：____________________");
            } else {
                // All other printers get a much shorter large-font signature line, with a plain
                // colon after 客户签名.
                printDataBusiness.send("客户签名:_____", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        // These newlines end the signature line, which is sent without one, and they are sent even
        // when no signature was printed.
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        //云打印及YP1、PTSDK、AMSDK打印机多走一行纸
        if (BusiUtil.isCloudPrint(printType) || BusiUtil.isYP1Print(printType)
            || BusiUtil.isPTSDKPrint(printType) || BusiUtil.isAMSDKPrint(printType)) {
            printDataBusiness.sendSpaceLine();//添加走纸
        }
        // 底部信息
        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            // Bottom title lines are centred to 32 columns in normal font.
            String[] BottomTitleList = BottomTitle.split("\n");
            for (String aBottomTitleList : BottomTitleList) {
                String content =
                    StringUtil.formatPrintStrToCenterNew(aBottomTitleList, 32, false) + "\n";
                printDataBusiness.send(content);
            }
        }
        // Four plain feeds follow the bottom title, two more than the wide layout sends at this
        // point.
        BusiUtil.sleep(printType);
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        // Exceptions from these last two sends are ignored, so sendPrintEnd below is still reached
        // when they fail.
        try {
            printDataBusiness.send("\n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }

        // Called last with 58, the same number as in this method's name.
        printDataBusiness.sendPrintEnd(58);
    }

    /**
     * Middle layout of 48 columns (24 in large font). Like the narrow layout it prints the order
     * numbers, discount, appointment details and print info on separate lines. Like the wide
     * layout it keeps the item figures in columns, with the name inline when it is short, and it
     * pairs service fee with receivable and leader with associate.
     */
    public static void printInstall80(
        PrintDataBusiness printDataBusiness,
        JSONObject templateObj,
        JSONObject jsonObject,
        String printType,
        String showDiscount,
        String showReceived)
        throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // getString throws if TopTitle, IsEnlargeFont or BottomTitle is missing from the template,
        // before any output is sent.
        String TopTitle = templateObj.getString("TopTitle");//顶部标题
        String IsEnlargeFont = templateObj.getString("IsEnlargeFont");//1-大字体
        String BottomTitle = templateObj.getString("BottomTitle");//底部标题
        String PayCode = "";
        if (templateObj.has("PayCode")) {
            PayCode = templateObj.getString("PayCode");
        }
        // 格式("1" 为打印，模板中没有时默认打印)： "Field1":"1", 关联单号
        // "Field2":"1", 商品列表
        // "Field3":"1", 预约时间、安装地址、联系电话、客户联系人
        // "Field4":"1", 负责人
        // "Field5":"1", 协同人
        // "Field6":"1", 完工时间
        // "Field7":"1", 配件
        // "Field8":"1", 服务费
        // "Field9":"1", 优惠金额
        // "Field10":"1", 结算账户
        // "Field11":"1", 备注
        // "Field12":"1", 打印时间
        // "Field13":"1", 制单人
        // "Field14":"1", 制单日期
        // "Field15":"1", 打印次数
        // "Field16":"1", 客户签名
        String Field1 = "1";
        // Flags default to "1" when absent and are honoured only when they equal "1" exactly, as
        // in the other two layouts.
        if (templateObj.has("Field1")) {
            Field1 = templateObj.getString("Field1");
        }
        String Field2 = "1";
        if (templateObj.has("Field2")) {
            Field2 = templateObj.getString("Field2");
        }
        String Field3 = "1";
        if (templateObj.has("Field3")) {
            Field3 = templateObj.getString("Field3");
        }
        String Field4 = "1";
        if (templateObj.has("Field4")) {
            Field4 = templateObj.getString("Field4");
        }
        String Field5 = "1";
        if (templateObj.has("Field5")) {
            Field5 = templateObj.getString("Field5");
        }
        String Field6 = "1";
        if (templateObj.has("Field6")) {
            Field6 = templateObj.getString("Field6");
        }
        String Field7 = "1";
        if (templateObj.has("Field7")) {
            Field7 = templateObj.getString("Field7");
        }
        String Field8 = "1";
        if (templateObj.has("Field8")) {
            Field8 = templateObj.getString("Field8");
        }
        String Field9 = "1";
        if (templateObj.has("Field9")) {
            Field9 = templateObj.getString("Field9");
        }
        String Field10 = "1";
        if (templateObj.has("Field10")) {
            Field10 = templateObj.getString("Field10");
        }
        String Field11 = "1";
        if (templateObj.has("Field11")) {
            Field11 = templateObj.getString("Field11");
        }
        String Field12 = "1";
        if (templateObj.has("Field12")) {
            Field12 = templateObj.getString("Field12");
        }
        String Field13 = "1";
        if (templateObj.has("Field13")) {
            Field13 = templateObj.getString("Field13");
        }
        String Field14 = "1";
        if (templateObj.has("Field14")) {
            Field14 = templateObj.getString("Field14");
        }
        String Field15 = "1";
        if (templateObj.has("Field15")) {
            Field15 = templateObj.getString("Field15");
        }
        String Field16 = "1";
        if (templateObj.has("Field16")) {
            Field16 = templateObj.getString("Field16");
        }
        String Field17 = "1";
        if (templateObj.has("Field17")) {
            Field17 = templateObj.getString("Field17");
        }
        String Field18 = "1";
        if (templateObj.has("Field18")) {
            Field18 = templateObj.getString("Field18");
        }
        String Field19 = "1";
        if (templateObj.has("Field19")) {
            Field19 = templateObj.getString("Field19");
        }
        // Read before any output. A value of 3 enables amounts and completion time, and any value
        // other than 1 enables the leader and associate line.
        int OrderState = jsonObject.getInt("OrderState");//单据状态
        // 打印顶部信息
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            // Each title line is centred to 48 columns, or to 24 when the large font is on.
            String[] TopTitleList = TopTitle.split("\n");
            for (String aTopTitleList : TopTitleList) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(aTopTitleList, 24, false)
                        + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//大字体、大字体一行的字符数约为正常字体的一半
                } else {
                    printDataBusiness.send(
                        StringUtil.formatPrintStrToCenterNew(aTopTitleList, 48, false) + "\n");
                }
            }
        }
        // 标题
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("安装单", 48, false) + "\n");
        // 分割线
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        // 客户信息
        String KHName = BusiUtil.getValue(jsonObject, "ClientName");
        String OrderNo = BusiUtil.getValue(jsonObject, "OrderNo");
        String RelatedOrderNo = BusiUtil.getValue(jsonObject, "SaleNo");
        // Large font sends the bare client name without the 客户： label, as in the other layouts.
        if (IsEnlargeFont.equals("1")) {
            printDataBusiness.send(KHName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + KHName + "\n");
        }
        printDataBusiness.send("单号：" + OrderNo + "\n");
        if ("1".equals(Field1) && StringUtil.isStringNotEmpty(RelatedOrderNo)) {
            printDataBusiness.send("关联单号：" + RelatedOrderNo + "\n");
        }
        BusiUtil.sleep(printType);

        // Required even when both item lists are off, because both loops below walk this array.
        JSONArray Details = jsonObject.getJSONArray("InstallOrderDetails");
        // 商品信息
        if ("1".equals(Field2)) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
            // Header widths are 20 + 14 + 14 = 48 for name, quantity and unit.
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 20)
                + StringUtil.formatPrintStrToCenterNew("数量", 14, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 14, true) + "\n");
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (1 == ProductType) {
                    String ProductName = item.getString("ProductName");// 产品名称
                    String SubProductName = item.getString("ProductForm");// 子产品名称
                    String DimensionList = item.getString("PropertyList");// 辅助属性
                    if (StringUtil.isStringNotEmpty(SubProductName)) {
                        ProductName += "/" + SubProductName;
                    }
                    if (StringUtil.isStringNotEmpty(DimensionList)) {
                        ProductName += "/" + DimensionList;
                    }
                    String Quantity = StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                    String Unit = item.getString("UnitName");// 计量单位
                    if (StringUtil.isStringEmpty(Unit)) {
                        Unit = "件";
                    }
                    String content;
                    //获取产品名称的字符串长度
                    int ProductNameLength = StringUtil.getStringBytesLength(ProductName);
                    // For example, a name measured at 19 stays in the 20-column field on the
                    // figures row, while 20 or more prints above a blank 20-column field.
                    if (ProductNameLength >= 20) {//如果商品的字符串长度大于等于20则需要单独打印
                        printDataBusiness.send(ProductName + "\n");
                        content = StringUtil.formatPrintStr(" ", 20)
                            + StringUtil.formatPrintStrToCenterNew(Quantity, 14, true)
                            + StringUtil.formatPrintStrToCenterNew(Unit, 14, true) + "\n";
                    } else {
                        content = StringUtil.formatPrintStr(ProductName, 20)
                            + StringUtil.formatPrintStrToCenterNew(Quantity, 14, true)
                            + StringUtil.formatPrintStrToCenterNew(Unit, 14, true) + "\n";
                    }
                    printDataBusiness.send(content);
                    BusiUtil.sleep(printType);
                }
            }

            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        }

        // 配件信息
        boolean ShowAccessoryDetails = false;
        // The pre-scan stops at the first ProductType 2 row, and the whole accessory section is
        // skipped when none exists.
        if ("1".equals(Field7)) {
            for (int i = 0, len = Details.length(); i < len; i++) {
                JSONObject item = Details.getJSONObject(i);
                int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                if (2 == ProductType) {
                    ShowAccessoryDetails = true;
                    break;
                }
            }
            if (ShowAccessoryDetails) {
                if (!"1".equals(Field2)) {
                    printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                }
                // Accessory columns are 14 + 10 + 6 + 6 + 12 = 48, and the amount stays on the row
                // as in the wide layout.
                printDataBusiness.send(StringUtil.formatPrintStr("配件", 14)
                    + StringUtil.formatPrintStrToCenterNew("单价", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true) + "\n");
                double TotalQuantity = 0;
                double TotalAmount = 0;
                for (int i = 0, len = Details.length(); i < len; i++) {
                    JSONObject item = Details.getJSONObject(i);
                    int ProductType = item.getInt("ProductType");// 商品类型1商品 2配件
                    if (2 == ProductType) {
                        String ProductName = item.getString("ProductName");// 产品名称
                        String SubProductName = item.getString("ProductForm");// 子产品名称
                        String DimensionList = item.getString("PropertyList");// 辅助属性
                        if (StringUtil.isStringNotEmpty(SubProductName)) {
                            ProductName += "/" + SubProductName;
                        }
                        if (StringUtil.isStringNotEmpty(DimensionList)) {
                            ProductName += "/" + DimensionList;
                        }
                        String Quantity =
                            StringUtil.getCountStrSplitZero(item.getString("BusiCount"));// 数量
                        String Unit = item.getString("UnitName");// 计量单位
                        String Price = StringUtil.parseMoneyEdit(item.getString("BusiPrice"),
                            BaseActivity.MoneyDecimalDigits);// 价格
                        String Amount = StringUtil.parseMoneyEdit(item.getString("BusiAmt"),
                            BaseActivity.MoneyDecimalDigits);// 金额
                        String content;
                        //获取产品名称的字符串长度
                        int ProductNameLength = StringUtil.getStringBytesLength(ProductName);
                        if (ProductNameLength >= 14) {//如果货品的字符串长度大于等于14则需要单独打印
                            printDataBusiness.send(ProductName + "\n");// 货品名称
                            content = StringUtil.formatPrintStrToCenterNew(" ", 14, true)
                                + StringUtil.formatPrintStrToCenterNew(Price, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(Quantity, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Unit, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Amount, 12, true) + "\n";
                        } else {
                            content = StringUtil.formatPrintStr(ProductName, 14)
                                + StringUtil.formatPrintStrToCenterNew(Price, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(Quantity, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Unit, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(Amount, 12, true) + "\n";
                        }
                        printDataBusiness.send(content);
                        //合计配件数量和金额
                        TotalQuantity = TotalQuantity + StringUtil.strToDouble(Quantity);
                        // The amount total adds the raw BusiAmt values rather than the formatted
                        // Amount text, so the sum is formatted only once in the total row.
                        TotalAmount =
                            TotalAmount + StringUtil.strToDouble(item.getString("BusiAmt"));
                        BusiUtil.sleep(printType);
                    }
                }
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                // The total row uses the same grid, with blank price and unit cells, the quantity
                // in 6 and the amount in 12.
                String content = StringUtil.formatPrintStr("合计", 14)
                    + StringUtil.formatPrintStrToCenterNew(" ", 10, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.getCountStrSplitZero(TotalQuantity + ""), 6, true)
                    + StringUtil.formatPrintStrToCenterNew(" ", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(TotalAmount + "",
                        BaseActivity.MoneyDecimalDigits), 12, true) + "\n";
                printDataBusiness.send(content);
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                BusiUtil.sleep(printType);
            }
        }
        // A - rule is added only when neither item list printed, since each list ends with its own
        // = rule.
        if ("1".equals(Field2) || ShowAccessoryDetails) {
        } else {
            // 分割线
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        }
        // 优惠金额、服务费、应收金额、结算账户、实收金额
        if (3 == OrderState) {
            // content starts empty, so with Field8 off the line begins directly with 应收金额. The
            // discount is sent on its own line first, and the service fee, when on, is a 24-column
            // field before the receivable.
            String content = "";
            if ("1".equals(Field9)) {
                printDataBusiness.send("优惠金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("FavAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
            }
            if ("1".equals(Field8)) {
                content = StringUtil.formatPrintStr("服务费："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("CSAmt"),
                    BaseActivity.MoneyDecimalDigits), 24);
            }
            content = content + "应收金额："
                + StringUtil.parseMoneyEdit(jsonObject.getString("FAReceAmt"),
                BaseActivity.MoneyDecimalDigits) + "\n";
            printDataBusiness.send(content);
            if ("1".equals(Field10)) {
                printDataBusiness.send("结算账户：" + jsonObject.getString("AccountName") + "\n");
            }
            // The received amount is always sent with BYTE_COMMANDS[4] inside this block and has
            // no flag of its own.
            printDataBusiness.send("实收金额："
                    + StringUtil.parseMoneyEdit(jsonObject.getString("ReceAmt"),
                    BaseActivity.MoneyDecimalDigits) + "\n",
                PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(printType);
        }
        // 在线支付内容
        boolean isShowHasPay = false;
        // Each optional payment field has its own try block, so a JSONException on one field only
        // prints a stack trace and the next field is still tried.
        try {
            if (jsonObject.has("TradeTime") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeTime"))) {
                printDataBusiness.send("收款时间: " + jsonObject.getString("TradeTime") + "\n");
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject.has("TradeNo") && StringUtil.isStringNotEmpty(
                jsonObject.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + jsonObject.getString("TradeNo") + "\n");
                isShowHasPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refund lines print only when RefundStatus is exactly "1". This check sits outside
        // the try blocks.
        if (jsonObject.has("RefundStatus") && "1".equals(jsonObject.getString("RefundStatus"))) {
            try {
                if (jsonObject.has("RefundTime") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundTime"))) {
                    printDataBusiness.send("退款时间: " + jsonObject.getString("RefundTime") + "\n");
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonObject.has("RefundNo") && StringUtil.isStringNotEmpty(
                    jsonObject.getString("RefundNo"))) {
                    printDataBusiness.send("退款流水号: " + jsonObject.getString("RefundNo") + "\n");
                    isShowHasPay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isShowHasPay) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(printType);
        }

        boolean isShowLine = false;//是否显示分割线，默认不显示
        // 完工时间
        if (3 == OrderState && "1".equals(Field6)) {
            printDataBusiness.send("完工时间：" + jsonObject.getString("InstalledDate") + "\n");
            isShowLine = true;
        }
        // 负责人
        String Leader = "";
        // The leader part is a 24-column field, half the line, and the associate text is appended
        // after it, or starts at column 0 when Field4 is off. Both are skipped when OrderState is
        // 1.
        if ("1".equals(Field4) && 1 != OrderState) {
            Leader =
                StringUtil.formatPrintStr("负责人：" + jsonObject.getString("InstallDirectorName"), 24);
            isShowLine = true;
        }
        // 协同人
        if ("1".equals(Field5) && 1 != OrderState) {
            Leader = Leader + "协同人：" + jsonObject.getString("InstallAssociateName");
            isShowLine = true;
        }
        // 不为空才打印
        if (StringUtil.isStringNotEmpty(Leader)) {
            printDataBusiness.send(Leader + "\n");
        }
        // 分割线
        if (isShowLine) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(printType);
        }

        // 预约时间、安装地址、联系电话、客户联系人
        if ("1".equals(Field3)) {
            printDataBusiness.send("预约时间：" + jsonObject.getString("InstallDateTime") + "\n");
            // In large font the address, phone and contact person are each sent on their own line
            // with BYTE_COMMANDS[4]. The appointment time above stays in normal font.
            if (IsEnlargeFont.equals("1")) {
                printDataBusiness.send(
                    "安装地址：" + jsonObject.getString("InstallAddress") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(
                    "联系电话：" + jsonObject.getString("InstallLinkPhone") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(
                    "客户联系人：" + jsonObject.getString("InstallLinkMan") + "\n",
                    PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send("安装地址：" + jsonObject.getString("InstallAddress") + "\n");
                printDataBusiness.send("联系电话：" + jsonObject.getString("InstallLinkPhone") + "\n");
                printDataBusiness.send("客户联系人：" + jsonObject.getString("InstallLinkMan") + "\n");
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(printType);
        }

        // 备注、打印时间、打印次数、制单人、制单日期
        boolean isShowPrintInfo = false;
        if ("1".equals(Field11)) {
            printDataBusiness.send("备注：" + jsonObject.getString("OrderRemark") + "\n");
            isShowPrintInfo = true;
        }
        if ("1".equals(Field12)) {
            printDataBusiness.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            isShowPrintInfo = true;
        }
        if ("1".equals(Field15)) {
            String content = "";
            int PrintCount = 1;
            // The count shown is the stored PrintCount plus one, so a stored 0 prints 1次, and an
            // empty stored string also prints 1次.
            String s = jsonObject.getString("PrintCount");
            if (!StringUtil.isStringEmpty(s)) {
                PrintCount = jsonObject.getInt("PrintCount") + 1;
            }
            content = "打印次数：" + PrintCount + "次\n";
            printDataBusiness.send(content);
            isShowPrintInfo = true;
        }
        if ("1".equals(Field13)) {
            printDataBusiness.send("制单人：" + jsonObject.getString("CreateUserName") + "\n");
            isShowPrintInfo = true;
        }
        if ("1".equals(Field14)) {
            printDataBusiness.send("制单日期：" + jsonObject.getString("CreateDate") + "\n");
            isShowPrintInfo = true;
        }
        // 分割线
        if (isShowPrintInfo) {
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(printType);
        }

        // 客户签名
        if ("1".equals(Field16)) {//判断是否需要打印客户签名
            //这几种打印机型用正常字体打印签名栏
            if (BusiUtil.isYP1Print(printType) || BusiUtil.isAMSDKPrint(printType)
                || BusiUtil.isPTSDKPrint(printType)) {
                printDataBusiness.send("客户签名：____________________");
            } else {
                // Printer types other than the three tested above get a shorter large-font
                // signature line.
                printDataBusiness.send("客户签名：___________", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        //云打印及YP1、PTSDK、AMSDK打印机多走一行纸
        if (BusiUtil.isCloudPrint(printType) || BusiUtil.isYP1Print(printType)
            || BusiUtil.isPTSDKPrint(printType) || BusiUtil.isAMSDKPrint(printType)) {
            printDataBusiness.sendSpaceLine();//添加走纸
        }
        // 底部信息
        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            String[] BottomTitleList = BottomTitle.split("\n");
            for (String aBottomTitleList : BottomTitleList) {
                // Bottom title lines are centred to 48 columns in normal font.
                String content =
                    StringUtil.formatPrintStrToCenterNew(aBottomTitleList, 48, false) + "\n";
                printDataBusiness.send(content);
            }
        }
        BusiUtil.sleep(printType);
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        // Exceptions from the final feed and the BYTE_COMMANDS[20] send are ignored, so
        // sendPrintEnd below still runs.
        try {
            printDataBusiness.send("\n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }

        // Called last with 80, the same number as in this method's name.
        printDataBusiness.sendPrintEnd(80);
    }
}
