/*
 * Turns one LabelPrintModel into printer commands for a small label: a barcode, then a
 * name/form/attribute line, an optional continuation line and a price/unit line, each after a
 * two-space indent, ending with a page feed. executePrint repeats this once per copy and picks the
 * full layout (doPrint) or the barcode-plus-price layout (doPrintSingleLine) from saved settings.
 * Which text parts appear is decided on every call from preference flags keyed with
 * BaseActivity.suffix, which default to 1 (print). buildFirstLine fills the overflowText field
 * that hasOverflowText later reads, so it must run first for each label.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.text.TextUtils;

import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.util.ArrayList;

public class LabelPrint60 {
    private final String tag = "LabelPrint60";
    private LabelPrintModel model;
    /**
     * Character limit per text line, counted with String.length, so each Chinese character counts
     * as one; buildFirstLine and buildLastLine both cut against it.
     */
    private final int maxLineLength = 14;
    /**
     * Second-line text, written only by buildFirstLine when the first line is too long; null until
     * a first line overflows.
     */
    private String overflowText = null;
    /**
     * Prefix put before every printed text line.
     */
    private String indent = "  ";

    /**
     * Leaves model null; executePrint, doPrint and doPrintSingleLine read it, so printing a label
     * needs the other constructor.
     */
    public LabelPrint60() {
    }

    /**
     * The model is kept for every later print call on this instance; nothing in this class
     * replaces it.
     */
    public LabelPrint60(LabelPrintModel model) {
        this.model = model;
    }


    /**
     * Prints one full label. buildFirstLine runs before hasOverflowText on purpose: it is what
     * sets overflowText, so swapping them would test the overflow left by an earlier call. Nothing
     * here catches exceptions; when called from executePrint, that method's catch logs them.
     */
    public void doPrint(PrinterInstance printerInstance) {
        printerInstance.setPageType(2);
        byte[] bs = new byte[0];
        PrinterInstance.mPrinter.sendBytesData(bs);
        bs = new byte[0];
        PrinterInstance.mPrinter.sendBytesData(bs);
        // The barcode content comes from getBarCodeStr, so it always has text: the barcode, the
        // product code or "0000".
        printerInstance.printCode((byte) 72, 2, 60, 2, getBarCodeStr(model));

        bs = new byte[0];
        PrinterInstance.mPrinter.sendBytesData(bs);
        bs = new byte[0];
        PrinterInstance.mPrinter.sendBytesData(bs);
        printerInstance.printText(indent + buildFirstLine(model));

        bs = new byte[0];
        // Three text lines when the first line overflowed, with the overflow (at most 14
        // characters plus "...") in the middle; otherwise the price line follows the first line
        // directly.
        if (hasOverflowText()) {

            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printText(indent + overflowText);

            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printText(indent + buildLastLine(model));
        } else {
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printText(indent + buildLastLine(model));

        }

        // Sent after the last text line so that each copy finishes its own label before the next
        // one starts.
        byte[] nextPageCtrl = {0x0c};//换页符
        PrinterInstance.mPrinter.sendBytesData(nextPageCtrl);


    }

    /**
     * Prints the barcode and only the price line, for when name, form and attribute are all
     * switched off. Unlike doPrint it catches and logs its own exceptions, so a failed label does
     * not stop executePrint's loop.
     */
    public void doPrintSingleLine(PrinterInstance printerInstance) {
        try {
            printerInstance.setPageType(2);
            byte[] bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printCode((byte) 72, 2, 60, 2, getBarCodeStr(model));

            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printText(indent+buildLastLine(model));


            byte[] nextPageCtrl = {0x0c};
            PrinterInstance.mPrinter.sendBytesData(nextPageCtrl);
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }

    }


    /**
     * Prints model.getPrintCount() copies; zero or a negative count prints nothing. An exception
     * thrown by doPrint ends the loop and skips the remaining copies, because the catch sits
     * outside it.
     */
    public void executePrint(PrinterInstance printerInstance) {
        try {
            for (int i = 0; i < model.getPrintCount(); i++) {
                LogUtil.d(tag, "---------------------------------------");
                LogUtil.i(tag, i + "");
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getProductName:" + model.getProductName());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getProductAttr:" + model.getProductAttr());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getBarCodeStr:" + model.getBarCodeStr());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getProductCode:" + model.getProductCode());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getSalePrice:" + model.getSalePrice());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getProductForm:" + model.getProductForm());
                LogUtil.d(tag, "doPrintArea中的labelPrintModel:getProductUnitName:" + model.getProductUnitName());
                LogUtil.d(tag, "--------------------------------------");
                // This log call also runs buildFirstLine, which sets overflowText before the
                // hasOverflowText check just below; doPrint builds the line again anyway.
                LogUtil.d(tag, "第一行打印的内容:" + buildFirstLine(model));
                if (hasOverflowText()) {
                    LogUtil.d(tag, "超出文字长度限制，超出部分：" + overflowText);
                } else {
                    LogUtil.i(tag, "未超出文字限制");
                }
                LogUtil.d(tag, "最后一行打印的内容:" + buildLastLine(model));


                // The layout is chosen again for each copy from the current settings.
                if (isSinglePriceOnly()) {
                    LogUtil.d(tag, "只打印零售价");
                    doPrintSingleLine(printerInstance);
                } else {
                    LogUtil.d(tag, "");
                    doPrint(printerInstance);
                }

            }
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }


    }

    /**
     * 构建第一行：商品名/规格/属性
     *
     * @param model 标签打印对象
     * @return 第一行的内容
     */

    private String buildFirstLine(LabelPrintModel model) {
        // Joins name, form and attribute with "/" between the parts that are present. For example
        // "Beer", "500ml" and "cold" give "Beer/500ml/cold", 15 characters, which is over the
        // limit of 14, so "Beer/500ml/col" is returned and "d" goes to overflowText. A null model
        // gives an empty line.
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            String productName = model.getProductName();
            String productForm = model.getProductForm();
            // The cleaned attribute text is used, with its empty comma-separated pieces already
            // removed.
            String productAttr = model.getProductAttrExce();


            // Each flag is read from settings on every call and defaults to 1; any other value
            // hides that part.
            int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
            LogUtil.d(tag, "isPrintName = " + isPrintName);
            if (StringUtil.isStringNotEmpty(productName) && isPrintName == 1) {
                sb.append(productName);

            } else {
                sb.append("");
            }


            int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
            LogUtil.d(tag, "isPrintForm = " + isPrintForm);
            if (StringUtil.isStringNotEmpty(productForm) && isPrintForm == 1) {
                // The slash is added only when a name was appended, so a hidden or empty name
                // leaves no leading slash.
                if (isPrintName == 1 && StringUtil.isStringNotEmpty(sb.toString())) {
                    sb.append("/" + productForm);
                } else {
                    sb.append(productForm);
                }
            } else {
                sb.append("");
            }


            int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);
            LogUtil.d(tag, "isPrintAttr = " + isPrintAttr);
            int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);
            LogUtil.d(tag, "isPrintSalePrice = " + isPrintSalePrice);

            // The attribute gets a slash whenever anything comes before it, whether name or form.
            if (StringUtil.isStringNotEmpty(productAttr) && isPrintAttr == 1) {
                if (StringUtil.isStringNotEmpty(sb.toString())) {
                    sb.append("/" + productAttr);
                } else {
                    sb.append(productAttr);
                }
            }



        }

        LogUtil.d(tag, "sb.toString().length() :" + sb.toString().length());
        LogUtil.d(tag, "sb.toString() :" + sb.toString());
        String text;
        // Characters 0 to 13 stay on this line and characters 14 to 27 go to overflowText; if more
        // remain, the overflow is cut to 14 and "..." is added. A 35-character line gives 21
        // overflow characters, which end up as 14 plus "...", 17 in all.
        if (sb.toString().length() > maxLineLength) {
            text = sb.toString().substring(0, maxLineLength);
            LogUtil.d(tag, "获取到的text文本= " + text);

            overflowText = sb.substring(maxLineLength, sb.toString().length());
            if (overflowText.length() > maxLineLength) {
                overflowText = overflowText.substring(0, maxLineLength);
                overflowText = overflowText + "...";
                LogUtil.d(tag, "outText超出MaxLength限制，需要截取字符串");
            }
            LogUtil.d(tag, overflowText + "");
        } else {
            text = sb.toString();
        }

        return text;
    }

    /**
     * 判断是否超出最大文字的限制
     *
     * @return
     */
    private boolean hasOverflowText() {
        // True only after buildFirstLine has stored a non-empty overflow.
        return !TextUtils.isEmpty(overflowText) ? true : false;
    }


    /**
     * 构建最后一行：价格/单位
     *
     * @param model
     * @return
     */
    private String buildLastLine(LabelPrintModel model) {
        // Builds " $ price/unit", or " $ 0.00" followed directly by the unit when the price is
        // empty. The whole line is blank when the isPrintSalePrice setting is not 1.
        StringBuffer sb = new StringBuffer();

        String price = model.getSalePrice().replace("", "");
        String unit = model.getProductUnitName();

        if (!TextUtils.isEmpty(price)) {
            sb.append(" $ " + price + "/");
        } else {
            sb.append(" $ " + "0.00");
        }

        if (!TextUtils.isEmpty(unit)) {
            sb.append(unit);
        } else {
            sb.append("");
        }

        LogUtil.i(tag,"---->"+sb.toString());

        int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);
        String endStr = isPrintSalePrice == 1 ? sb.toString() : "";
        // A line over 14 characters is cut to its first 13: " $ 1234.56/bottle" (17 characters)
        // becomes " $ 1234.56/bo".
        return endStr.length() > maxLineLength ? endStr.substring(0, 13) : endStr;
    }


    /**
     * @param labelPrintModel
     * @return 条形码编号
     */
    public String getBarCodeStr(LabelPrintModel labelPrintModel) {
        // This is the value returned when the model is null.
        String barCodeStr = "0000";

        if (labelPrintModel != null) {
            barCodeStr = labelPrintModel.getBarCodeStr();
            String productCode = labelPrintModel.getProductCode();
            boolean isBarCodeNotEmpty = TextUtils.isEmpty(barCodeStr) ? false : true;
            boolean isProductCodeNotEmpty = TextUtils.isEmpty(productCode) ? false : true;

            // The model's printBarCodeFirst flag decides which code is tried first, and the other
            // one is the fallback. When both are empty "0000" is used, so the printed barcode
            // always has content.
            if (labelPrintModel.isPrintBarCodeFirst()) {
                LogUtil.i(tag, "用户设置的是优先打印条形码");
                if (isBarCodeNotEmpty) {
                    return barCodeStr;
                } else if (isProductCodeNotEmpty) {
                    LogUtil.d(tag, "商品条形码为空，改为打印条形码");
                    return productCode;
                } else {
                    barCodeStr = "0000";
                    LogUtil.d(tag, "条形码和商品编号都为空！");
                    return barCodeStr;
                }
            } else {
                LogUtil.i(tag, "用户设置的是优先打印商品编号");
                if (isProductCodeNotEmpty) {
                    return productCode;
                } else if (isBarCodeNotEmpty) {
                    LogUtil.d(tag, "商品编号为空，改为打印条形码");
                    return barCodeStr;
                } else {
                    barCodeStr = "0000";
                    LogUtil.d(tag, "商品编号和条形码都为空！");
                    return barCodeStr;
                }

            }
        } else {
            LogUtil.e(tag, "LabelPrintModel为null");
        }


        return barCodeStr;
    }

    /**
     * True only when the name, form and attribute settings are all something other than 1. A model
     * with empty fields but those flags still on gets the full layout.
     */
    private boolean isSinglePriceOnly() {

        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);
        if (isPrintName == 1 || isPrintForm == 1 || isPrintAttr == 1) {
            return false;
        }
        return true;
    }

    /**
     * Demo
     *
     * @param integers
     * @param printerInstance
     */
    public void doPrintDemo(ArrayList<Boolean> integers, PrinterInstance printerInstance) {
        // Test print driven by four switches: entries 0 to 2 choose what goes into tmpDataM, and
        // entry 3 adds extra lines. Nothing is printed unless the list holds exactly four entries.
        // The line under the barcode still comes from buildFirstLine with this instance's model.
        String tmpDataM = "";

        if (integers != null && integers.size() == 4) {
            if (integers.get(0)) {
                tmpDataM = "雪花勇闯天涯啤酒";

                if (integers.get(1)) {
                    tmpDataM += "";

                    if (integers.get(2)) {
                        tmpDataM += "";
                    }
                } else if (integers.get(2)) {
                    tmpDataM += "";
                }
            } else if (integers.get(1)) {
                tmpDataM = "";

                if (integers.get(2)) {
                    tmpDataM += "";
                }
            } else if (integers.get(2)) {
                tmpDataM = "";
            }


            printerInstance.setPageType(2);
            byte[] bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printCode((byte) 72, 2, 60, 2, "");

            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            bs = new byte[0];
            PrinterInstance.mPrinter.sendBytesData(bs);
            printerInstance.printText(indent + buildFirstLine(model));

            // With all three text switches off, only switch 3 can add a line.
            if (!integers.get(0) && !integers.get(1) && !integers.get(2)) {
                if (integers.get(3)) {
                    printerInstance.printText(indent + "");
                }
            } else {
                if (integers.get(3)) {

                    if (tmpDataM.contains("") && tmpDataM.contains("") && tmpDataM.contains("雪花勇闯天涯啤酒")) {

                        printerInstance.printText(indent + "");
                        printerInstance.printText(indent + "");
                        printerInstance.printText(indent + "");
                    } else {
                        printerInstance.printText(indent + tmpDataM);
                        printerInstance.printText(indent + "");
                    }

                } else {
                    printerInstance.printText(indent + tmpDataM);
                }

            }


            byte[] nextPageCtrl = {0x0c};
            PrinterInstance.mPrinter.sendBytesData(nextPageCtrl);
        }
    }

}
