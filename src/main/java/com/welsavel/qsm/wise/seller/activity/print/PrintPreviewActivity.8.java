/*
 * Builds the print-preview content for two kinds of document and hands it to preview routines
 * outside this file. One kind is a stock in, stock out or awaiting-out slip; the other is a
 * receipt or payment slip. Every value is read from the `busiData` JSON object. Header lines are
 * labelled through `PrintUtil.getPrintKey` using the paper width and print type. Detail rows are
 * written into the static `listData` or `listDataTwo` lists, and the preview is then started
 * through `showIoPreview` or `showPaymentPreview`. The source-page name, the print options and
 * `busiData` must be set before either builder runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that turns one business record into printable lines; `showIOFormData` and
 * `showReceivePayFormData` each read shared fields and fill one of the two static row lists.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail rows of a stock slip, shared statically; `showIOFormData` clears and refills it on
     * each call, and each map holds one `DetailList` item with its values turned into strings by
     * `StringUtil.objectToDoubleString`.
     */
    public static List<Map<String, Object>> listData;
    /**
     * Write-off rows of a receipt or payment slip; `showReceivePayFormData` replaces it with a new
     * list on each call rather than clearing it.
     */
    public static List<Map<String, Object>> listDataTwo;

    //生产日期显示方式，为2时显示为“xx生产”
    private String productionDateMode;

    /**
     * Running sum of the `IOCount` of every detail row in the last stock slip built.
     */
    double totalCount = 0;
    /**
     * Running sum of the `IONCount` of every detail row in the last stock slip built.
     */
    double notOutCount = 0;

    //默认打印机纸张宽度，58mm
    int paperWidth = 58;
    boolean isIO = false;

    String footer = "";

    //为1时客户/供应商不带前缀标签
    String printOrReceipt = "0";

    //来源页面
    private String sourceActivity = "";

    /**
     * Record being printed; both builders read all header and row values from it and call
     * `getJSONArray` on it directly, so it has to be set before they run.
     */
    private JSONObject busiData = null;

    /**
     * Passed with the paper width to every `PrintUtil.getPrintKey` call that picks a label's
     * printed text.
     */
    private String printType = "1";

    /**
     * 根据来源页面，组装出入库单的打印预览数据
     */
    public void showIOFormData() {

        String inOutName2 = "";
        String titleStr = "";
        // Labels are looked up by their key text, the width as a string (58 gives "58") and
        // `printType`; the raw date goes through `StringUtil.formatDateTimeStr`.
        String IODate = PrintUtil.getPrintKey("日期", "" + paperWidth, printType) + ": " + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData, "IODate"));
        String crName = "";
        String detail = PrintUtil.getPrintKey("经手人", "" + paperWidth, printType) + ": " + BusiUtil.getValue(busiData, "IOUserName");
        // `replaceNullStr` is applied to the remark value before it is appended after the label.
        String ioRemark = PrintUtil.getPrintKey("备注", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "IORemark"));

        String IOId = "";
        String ioNoStr = "";
        JSONArray arr = null;
        String inOutName1 = "";
        String ioNo = "";
        String relaNo = "";

        String freight = "";
        String logisticNo = "";
        String account = "";
        String deliverLogistic = "";

        // Receiver date, contact, phone and address are filled only by the awaiting-out branch;
        // the other branches pass them on as empty strings.
        String receDate = "";
        String crLink = "";
        String tel = "";
        String receAddress = "";

        // Branches are chosen by exact source-page name; the three names differ, so at most one
        // branch fills the header variables.
        if (sourceActivity.equals("IOInDetailActivity")) {

            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "CRName"))) {
                String crType;
                // Stock-in rule: `BusiType` "4" labels the counterparty as customer, any other
                // value as supplier; labels in this branch are fixed text, not passed through
                // `getPrintKey`.
                if (BusiUtil.getValue(busiData, "BusiType").equals("4"))
                    crType = "客户";
                else
                    crType = "供应商";
                crName = crType + "：" + BusiUtil.getValue(busiData, "CRName");
            }

            ioNoStr = "单号：" + BusiUtil.getValue(busiData, "IONo");
            ioNo = BusiUtil.getValue(busiData, "IONo");
            IOId = BusiUtil.getValue(busiData, "IOId");
            relaNo = "关联单号：" + BusiUtil.getValue(busiData, "BusiNo");

            String inBranchName = BusiUtil.getValue(busiData, "BranchName");
            titleStr = "入库单";
            // The receiving-warehouse line is built by `BusiUtil.getNowVersionStr` from the branch
            // name and warehouse name.
            inOutName1 = "入库仓库:" + BusiUtil.getNowVersionStr(inBranchName, BusiUtil.getValue(busiData, "WarehouseName"));
            // A second warehouse line is added only when `OutWarehouseName` is non-empty;
            // otherwise `inOutName2` stays "".
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "OutWarehouseName")))
                inOutName2 = "出库仓库:" + BusiUtil.getNowVersionStr(BusiUtil.getValue(busiData, "OutBranchName"),
                        BusiUtil.getValue(busiData, "OutWarehouseName"));

            try {

                arr = busiData.getJSONArray("DetailList");

            } catch (JSONException e) {
                e.printStackTrace();
                arr = null;
            }
        }

        if (sourceActivity.equals("IOOutDetailActivity")) {

            titleStr = PrintUtil.getPrintKey("出库单", "" + paperWidth, printType);

            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "CRName"))) {

                String crType;
                // Stock-out rule: only `BusiType` "2" counts as supplier; every other type,
                // including "10", is labelled customer.
                if (BusiUtil.getValue(busiData, "BusiType").equals("2"))
                    crType = "供应商";
                else
                    crType = "客户";
                // When `printOrReceipt` is "1" the line is the bare name; otherwise it is the
                // looked-up label, a full-width colon, then the name.
                crName = (printOrReceipt.equals("1") ? "" : (PrintUtil.getPrintKey(crType, "" + paperWidth, printType) + "：")) + BusiUtil.getValue(busiData, "CRName");
            }

            ioNoStr = PrintUtil.getPrintKey("单号", "" + paperWidth, printType) + "：" + BusiUtil.getValue(busiData, "IONo");
            ioNo = BusiUtil.getValue(busiData, "IONo");
            IOId = BusiUtil.getValue(busiData, "IOId");
            relaNo = PrintUtil.getPrintKey("关联单号", "" + paperWidth, printType) + "：" + BusiUtil.getValue(busiData, "BusiNo");
            inOutName1 = PrintUtil.getPrintKey("出库仓库", "" + paperWidth, printType) + "：" + BusiUtil.getNowVersionStr(BusiUtil.getValue(busiData, "BranchName"),
                    BusiUtil.getValue(busiData, "WarehouseName"));
            // The destination warehouse line appears only when `InWarehouseName` is non-empty.
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "InWarehouseName")))
                inOutName2 = "入库仓库:" + BusiUtil.getNowVersionStr(BusiUtil.getValue(busiData, "InBranchName"),
                        BusiUtil.getValue(busiData, "InWarehouseName"));

            //添加物流单号、运费、结算账户、物流公司
            logisticNo = PrintUtil.getPrintKey("物流单号", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "LogisticNo"));
            // Freight goes from raw value, to null-replaced string, to money text with
            // `MoneyDecimalDigits` places, to labelled line, in that order; the label is added
            // last so only the number is formatted.
            freight = StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "Freight"));
            freight = StringUtil.parseMoneySplitEdit(freight, MoneyDecimalDigits);
            freight = PrintUtil.getPrintKey("运费(元)", "" + paperWidth, printType) + "：" + freight;
            account = PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "AccountName"));
            deliverLogistic = PrintUtil.getPrintKey("物流公司", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "LogisticCompany"));
            try {
                arr = busiData.getJSONArray("DetailList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (sourceActivity.equals("IONotOutDetailActivity")) {

            titleStr = "待出库单";
            titleStr = PrintUtil.getPrintKey(titleStr, "" + paperWidth, printType);

            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "CRName"))) {
                String crType;
                // Awaiting-out rule widens the supplier case: `BusiType` "2" or "10" is supplier,
                // anything else customer.
                if (BusiUtil.getValue(busiData, "BusiType").equals("2")
                        || BusiUtil.getValue(busiData, "BusiType").equals("10"))
                    crType = "供应商";
                else
                    crType = "客户";

                // This branch separates label and name with an ASCII colon, unlike the full-width
                // colon used in the stock-out branch.
                crName = (printOrReceipt.equals("1") ? "" : PrintUtil.getPrintKey(crType, "" + paperWidth, printType) + ":") + BusiUtil.getValue(busiData, "CRName");
            } else if (StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "InWarehouseName"))) {

                inOutName2 = "入库仓库:" + BusiUtil.getNowVersionStr(BusiUtil.getValue(busiData, "InBranchName"),
                        BusiUtil.getValue(busiData, "InWarehouseName"));
            }

            String branchName = BusiUtil.getValue(busiData, "BranchName");
            String warehouseName = BusiUtil.getValue(busiData, "WarehouseName");
            ioNoStr = PrintUtil.getPrintKey("单号", "" + paperWidth, printType) + "：" + BusiUtil.getValue(busiData, "IONo");
            ioNo = BusiUtil.getValue(busiData, "IONo");
            IOId = BusiUtil.getValue(busiData, "IOId");
            relaNo = PrintUtil.getPrintKey("关联单号", "" + paperWidth, printType) + "：" + BusiUtil.getValue(busiData, "BusiNo");
            inOutName1 = PrintUtil.getPrintKey("出库仓库", "" + paperWidth, printType) + "：" + BusiUtil.getNowVersionStr(branchName, warehouseName);

            //添加物流单号、运费、结算账户、物流公司
            logisticNo = PrintUtil.getPrintKey("物流单号", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "LogisticNo"));
            freight = StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "Freight"));
            freight = StringUtil.parseMoneySplitEdit(freight, MoneyDecimalDigits);
            freight = PrintUtil.getPrintKey("运费(元)", "" + paperWidth, printType) + "：" + freight;
            account = PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "AccountName"));
            deliverLogistic = PrintUtil.getPrintKey("物流公司", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "LogisticCompany"));

            try {
                arr = busiData.getJSONArray("DetailList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Receiver details are read only for awaiting-out slips and go straight to the
            // preview.
            receDate = BusiUtil.getValue(busiData, "ReceDate");

            crLink = BusiUtil.getValue(busiData, "ClientLink");
            tel = BusiUtil.getValue(busiData, "ClientTel");
            receAddress = BusiUtil.getValue(busiData, "ReceAddress");
        }

        // Clearing before the loop keeps rows from an earlier call out of this preview.
        listData.clear();
        totalCount = 0;
        notOutCount = 0;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonMapItem = null;
            try {
                jsonMapItem = arr.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, Object> pairs = new HashMap<String, Object>();

            // Every key of the item is copied, so the row map carries all server fields as
            // strings, plus the optional batch fields added below.
            Iterator<String> it = jsonMapItem.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    pairs.put(key, StringUtil.objectToDoubleString(jsonMapItem.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both counts are read from the converted map; for example, rows with `IOCount` 3 and
            // 2.5 leave `totalCount` at 5.5.
            String IOCount = pairs.get("IOCount").toString();
            String IONCount = pairs.get("IONCount").toString();
            double IOCountDouble = StringUtil.strToDouble(IOCount);
            double IONCountDouble = StringUtil.strToDouble(IONCount);
            // totalCount and notOutCount are fields that are reset before the loop, so each call
            // sums only the current detail lines.
            totalCount = StringUtil.add(IOCountDouble, totalCount);
            notOutCount = StringUtil.add(IONCountDouble, notOutCount);

            //显示生产日期
            if (UserLoginInfo.getInstances().getIsOpenQPB())
                try {
                    if (jsonMapItem.has("CPQPBRecord") && jsonMapItem.getJSONObject("CPQPBRecord") != null) {
                        if (StringUtil.isStringNotEmpty(jsonMapItem.getJSONObject("CPQPBRecord").getString("Batch"))) {
                            JSONObject qPBRecord = jsonMapItem.getJSONObject("CPQPBRecord");
                            pairs.put("PCCode", qPBRecord.getString("Batch"));
                            pairs.put("PCEndDate", qPBRecord.getString("EndDate"));
                            String productStr = BusiUtil.getValue(qPBRecord, "ProductionDateStr");
                            // An empty production date becomes "未知". In mode "2" that prints
                            // "生产日期未知"; in any other mode it prints "生产日期：未知".
                            productStr = (StringUtil.isStringEmpty(productStr)) ? "未知" : productStr;
                            String tip = "";
                            if ("2".equals(productionDateMode)) {
                                if ("未知".equals(productStr)) {
                                    tip = "生产日期未知";
                                } else {
                                    tip = productStr + "生产";
                                }
                            } else {
                                tip = "生产日期：" + productStr;
                            }
                            pairs.put("ProductionDate", tip);
                            // Shelf-life days come from the detail item itself, not from the batch
                            // record.
                            String QPDays = BusiUtil.getValue(jsonMapItem, "QPDays");
                            pairs.put("QPBDays", "保质期：" + QPDays + "天");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            listData.add(pairs);
        }

        try {
            // Header text goes through the nineteen parameters while the rows go through
            // `listData`; a `JSONException` from the preview is only logged.
            showIoPreview(titleStr, crName, IOId, ioNoStr, ioNo, relaNo, inOutName1, inOutName2, IODate,
                    detail, logisticNo, freight, account, deliverLogistic, ioRemark, receDate, crLink,
                    tel, receAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装收款单/付款单的打印预览数据
     */
    public void showReceivePayFormData() throws JSONException {
        // Receipt/payment header: `Name` is the counterparty, `BillNO` the printed number and
        // `BillId` the identifier passed separately.
        String name = BusiUtil.getValue(busiData, "Name");
        String BusiUser = BusiUtil.getValue(busiData, "BusiUser");
        String iONo = PrintUtil.getPrintKey("单号", "" + paperWidth, printType) + ": " + BusiUtil.getValue(busiData, "BillNO");
        String billNo = BusiUtil.getValue(busiData, "BillNO");
        String iONo1 = BusiUtil.getValue(busiData, "BillId");
        String IODate = PrintUtil.getPrintKey("日期", "" + paperWidth, printType) + "：" + StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData, "BusiDate"));
        String favAmt = PrintUtil.getPrintKey("优惠", "" + paperWidth, printType) + "：" + StringUtil.parseMoneyEdit(BusiUtil.getValue(busiData, "FavAmt"), MoneyDecimalDigits);
        // The formatted current amount is used twice: inside the labelled paid or received line,
        // and on its own as a separate argument.
        String preiodAmount = StringUtil.parseMoneyEdit(BusiUtil.getValue(busiData, "CurAmt"), MoneyDecimalDigits);
        String remark = PrintUtil.getPrintKey("备注", "" + paperWidth, printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(busiData, "Remark"));

        String account = PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) +"：" + BusiUtil.getValue(busiData, "AccountName");
        String branchName = PrintUtil.getPrintKey("门店", "" + paperWidth, printType) +"：" + BusiUtil.getValue(busiData, "BranchName");

        String noticeNo = BusiUtil.getValue(busiData, "TradeNo");

        String payTime = BusiUtil.getValue(busiData, "TradeTime");

        String refundTime = BusiUtil.getValue(busiData, "RefundTime");
        String refundNo = BusiUtil.getValue(busiData, "RefundNo");

        //如果IsPay是true就是付款
        boolean isPay = getIntent().getBooleanExtra("IsPay", false);

        // `AccountList` is optional and becomes null when absent; this lookup sits outside the
        // try, so a `JSONException` here leaves the method through its throws clause.
        JSONArray arr = this.busiData.has("AccountList") ? this.busiData.getJSONArray("AccountList") : null;

        String crLink;
        String recPayCount;
        String title;
        if (isPay) {
            // The payment branch uses fixed supplier and paid labels; only the receipt branch
            // looks them up through `getPrintKey`.
            crLink = "供应商" + ":" + name;
            recPayCount = "本次实付：" + preiodAmount;
            title = "付款单";
        } else {
            title = PrintUtil.getPrintKey("收款单", "" + paperWidth, printType);
            crLink = PrintUtil.getPrintKey("客户", "" + paperWidth, printType) + "：" + name;
            recPayCount = PrintUtil.getPrintKey("本次实收", "" + paperWidth, printType) + "：" + preiodAmount;
        }

        // Row parsing and the preview call share one try, so any missing or mistyped `HXList`
        // field logs the error and no payment preview is shown.
        try {
            JSONArray HXList = this.busiData.getJSONArray("HXList");
            listDataTwo = new ArrayList<Map<String, Object>>();
            int length = HXList.length();
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();

                JSONObject jsonObject = HXList.getJSONObject(i);

                // An empty business number is printed as "无".
                map.put("busino", StringUtil.isStringEmpty(jsonObject.getString("busino")) ? "无" : jsonObject.getString("busino"));
                map.put("busitypestr", jsonObject.getString("busitypestr"));
                // The four amounts are read as doubles and stored as strings through
                // `StringUtil.doubleToString`.
                map.put("woamt", StringUtil.doubleToString(jsonObject.getDouble("woamt")));
                map.put("thiswoamt", StringUtil.doubleToString(jsonObject.getDouble("thiswoamt")));
                map.put("nowoamt", StringUtil.doubleToString(jsonObject.getDouble("nowoamt"))); //未收款
                map.put("haswoamt", StringUtil.doubleToString(jsonObject.getDouble("haswoamt"))); //已收款
                // `detailtype` is kept as an int, unlike the other row values, which are strings.
                map.put("detailtype", jsonObject.getInt("detailtype"));

                listDataTwo.add(map);
            }

            // The preview receives the header values as arguments and reads its rows from
            // `listDataTwo`, which is fully built by this point.
            showPaymentPreview(title, crLink, BusiUser, iONo1, iONo, billNo, IODate,
                    favAmt,
                    recPayCount,
                    preiodAmount,
                    remark,
                    account, branchName, arr, isPay, payTime, noticeNo, refundTime, refundNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
