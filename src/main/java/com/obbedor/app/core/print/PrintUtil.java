/*
 * Turns a business document's JSON into an Intent that opens a print preview, a direct-print
 * screen or a Bluetooth print action. The target depends on the user's print setting for that
 * document type and on the kind of printer. A caller sets the data, document type and printer
 * fields, then calls printDataBefore. For cloud printers (type 1 or 2) it first queries printer
 * status; otherwise it loads the setting and checks the template size against the connected
 * device. Every path ends in printData, which dispatches on printType to a per-document method
 * that usually fetches the setting again, rejects with an alert template widths a cloud printer
 * cannot print, and starts the chosen activity. The fields widthType, topTitle, bottomTitle,
 * fontSizeEnlarge and settingData are shared state written by applyPrintSetting and read by the
 * builders. printIp and deviceName come from the default-printer request made in the constructor
 * or from the cloud status check.
 */
package com.obbedor.app.core.print;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.activity.print.PrintEvent;
import com.obbedor.wise.seller.activity.print.PrintImmediately110Activity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewTDActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each print call overwrites the shared setting fields, and the receive and pay paths replace
 * jsonObject, so a reused instance needs setPrintData called again before its next print.
 */
public class PrintUtil {


    /**
     * Used both as the package context of the explicit intents and to start every print activity.
     */
    private Context mContext;
    /**
     * Template code copied from the setting's WidthType. Going by the alert texts below, 4 to 6
     * are A4 templates, 7 is the 110mm template and 8 to 13 are set-print templates. It stays
     * empty until a setting with data is applied, and empty matches none of the special cases, so
     * builders fall to their plain preview branch.
     */
    private String widthType = "";
    /**
     * Header text handed to PrintPreviewAFActivity for the A4 "4" template, with the setting's
     * line-break markers already turned into newlines.
     */
    private String topTitle = "";
    private String bottomTitle = "";
    /**
     * The document being printed. fillQpbSaleDetails, fillQpbDetails and the A4 outbound path
     * rewrite it in place, and buildDetailJson replaces it outright.
     */
    private JSONObject jsonObject;
    /**
     * The last SettingData object received. It stays null until a response with HasData arrives,
     * and the 110mm sale path reads Field25, Field26 and the whole object from it.
     */
    private JSONObject settingData;
    /**
     * Selects the document kind in printData and the business type in mapPrintTypeToBusiType.
     */
    private int printType;
    private BaseActivity baseActivity;
    /**
     * When non-empty it takes priority over printIp as the identifier sent to the cloud status
     * query, and it then replaces printIp.
     */
    private String printerSn;
    private String printerTempName;
    /**
     * Raw IsEnlargeFont string from the setting, passed through as the FontSizeEnlarge extra; it
     * stays "0" until a setting with data is applied.
     */
    private String fontSizeEnlarge = "0";
    /**
     * Address of the default printer, or the cloud printer SN after a status check. When empty,
     * the quick-print paths fall back to the Bluetooth action.
     */
    private String printIp = "";
    private String deviceName = "";
    /**
     * Any value other than 1 or 2, including the default 0, takes the local path in
     * printDataBefore, which also runs the template-size check.
     */
    private int printerType = 0;//打印机类型，1、2为云打印机

    /**
     * Loads the user's default print device as soon as the object exists. printIp and deviceName
     * keep their empty defaults until that response is handled.
     */
    public PrintUtil(Context context, BaseActivity baseActivity) {
        this.mContext = context;
        this.baseActivity = baseActivity;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("UserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled by loadDefaultPrinter, which fills printIp and deviceName or
        // resets both to empty.
        AsyncRequestUtil.getInstance().request(json -> {
            loadDefaultPrinter(json);
        }, jobj, "User/Print/GetDefaultPrintDeviceByUserId");
    }

    /**
     * 加载默认打印机
     */
    private void loadDefaultPrinter(JSONObject data) throws JSONException {
        // When HasData is false both fields are cleared rather than left as they were, so an
        // earlier default printer does not survive a response without data.
        JSONObject jsonObject = data.getJSONObject("Data");
        if (jsonObject.getBoolean("HasData")) {
            printIp = jsonObject.getString("PrintIP");
            deviceName = jsonObject.getString("PrintName");
        } else {
            printIp = "";
            deviceName = "";
        }
    }

    /**
     * 传入打印的data
     *
     * @param data
     */
    public void setPrintData(JSONObject data) {
        this.jsonObject = data;
    }

    /**
     * 传入打印的类型
     *
     * @param type
     */
    public void setType(int type) {
        this.printType = type;
    }

    /**
     * 传入打印机类型
     *
     * @param deviceType
     */
    public void setPinterType(int deviceType) {
        this.printerType = deviceType;
    }

    /**
     * 传入打印机编号
     *
     * @param printerSn
     */
    public void setPinterSN(String printerSn) {
        this.printerSn = printerSn;
    }

    /**
     * 传入打印机模板名称
     *
     * @param printerTempName
     */
    public void setPinterTempName(String printerTempName) {
        this.printerTempName = printerTempName;
    }

    /**
     * 打印前置
     */
    public void printDataBefore() {
        // Local printers go straight to the setting and the size check. Cloud printers (type 1 or
        // 2) must first pass the status query, and they skip checkTemplateSizeThenPrint entirely.
        if (1 != printerType && 2 != printerType) {
            requestPrintSetting(mapPrintTypeToBusiType(), () -> {
                checkTemplateSizeThenPrint();
            });
        } else {
            // 云打印机先查询打印机状态
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("PrinterType", printerType);
                // Prefers the explicit SN. When none was set, the default printer's address from
                // the constructor request is used instead, so the SN can come from either source.
                jsonObj.put("SN", StringUtil.isStringEmpty(printerSn) ? printIp : printerSn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(responsed -> {
                checkPrinterStatus(responsed);
            }, jsonObj, "User/CloudPrint/QueryPrinterStatus");
        }
    }

    /**
     * 检查打印机状态
     *
     * @param responsed
     */
    private void checkPrinterStatus(JSONObject responsed) throws JSONException {
        JSONObject jsonData = responsed.getJSONObject("Data");
        // By the alert texts, status 1 means offline and 3 means not normal. Each of these stops
        // here with an alert; any other status value continues to printing.
        int printStatus = jsonData.getInt("PrintStatus");
        if (1 == printStatus) {
            //所选打印机离线
            baseActivity.alert("所选云打印机处于离线状态，请联系云打印机所在区域人员检查。", "无法连接所选云打印机！", "知道了", null, true);
            return;
        }
        if (3 == printStatus) {
            //所选打印机状态不正常
            baseActivity.alert("所选云打印机状态不正常，请联系云打印机所在区域人员检查。", "无法连接所选云打印机！", "知道了", null, true);
            return;
        }
        // Makes printIp hold the cloud SN, so the PrintIP extra on every intent built later
        // carries the SN for cloud printers.
        printIp = StringUtil.isStringEmpty(printerSn) ? printIp : printerSn;
        // deviceName becomes one of two fixed cloud keys chosen by printerType: 1 gives the FeiE
        // key, any other value (here only 2 reaches this line) gives the XinYe key.
        deviceName = 1 == printerType ? APPConstants.CloudPrinterFeiEKey : APPConstants.CloudPrinterXinYeKey;
        // Loads the setting with the same business type as the local path, then prints without the
        // template-size check.
        requestPrintSetting(mapPrintTypeToBusiType(), () -> {
            printAfterStatusCheck();
        });
    }

    private void printAfterStatusCheck() {
        printData();
    }

    /**
     * 检查模板与打印机纸卷尺寸是否匹配，如果不匹配则不允许打印
     */
    private void checkTemplateSizeThenPrint() {
        // Blocks widths 4 to 13 on devices that the three BusiUtil checks recognise. For example,
        // widthType "7" with a device for which isYP1Print is true only shows a toast and prints
        // nothing. Width "2" or an empty deviceName always passes through to printData.
        if (("4".equals(widthType) || "5".equals(widthType) ||"6".equals(widthType) ||
                "7".equals(widthType) || "8".equals(widthType) || "9".equals(widthType) ||
                "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType))
                && StringUtil.isStringNotEmpty(deviceName)
                && (BusiUtil.isPTSDKPrint(deviceName) || BusiUtil.isAMSDKPrint(deviceName) || BusiUtil.isYP1Print(deviceName))) {
            AndroidUtil.showToast("当前连接的打印机与所打印模板尺寸不匹配，请检查打印设置");
            return;
        }

        printData();
    }

    /**
     * 打印类型转为查询打印设置的业务类型
     */
    private int mapPrintTypeToBusiType() {
        // Converts printType into the BusiType sent to the setting query. For example, printType 3
        // (sale order) maps to 9, which matches the 9 that printSaleOrder requests itself.
        if (printType == 1) {
            return 1;
        } else if (printType == 2) {
            return 2;
        } else if (printType == 3) {
            return 9;
        } else if (printType == 7) {
            return 6;
        } else if (printType == 8) {
            return 5;
        } else if (printType == 9) {
            return 666;
        } else if (printType == 11) {
            return 13;
        } else if (printType == 12) {
            return 7;
        } else if (printType == 13) {
            return 8;
        } else if (printType == 4) {
            return 3;
        } else if (printType == 5) {
            return 4;
        } else if (printType == 6) {
            return 10;
        } else if (printType == 14) {
            return 12;
        } else if (printType == 15) {
            return 14;
        }
        // Type 10 and any unlisted type fall back to business type 1, the same value used for
        // printType 1.
        return 1;
    }

    /**
     * 打印
     */
    public void printData() {
        // Types 1, 3, 7, 9, 11, 12, 13, 14 and 15 request the setting again before building. Types
        // 2, 4, 5, 6 and 8 reuse widthType from the request made in printDataBefore. Type 10 does
        // nothing, and unlisted types start no activity.
        if (printType == 1) {
            printSale();
        } else if (printType == 2) {
            printSaleReturn();
        } else if (printType == 3) {
            printSaleOrder();
        } else if (printType == 7) {
            printIoOut();
        } else if (printType == 8) {
            printIoIn();
        } else if (printType == 9) {
            printIoNotOut();
        } else if (printType == 10) {
            printOnlineSaleAlias();
        } else if (printType == 11) {
            printOnlineSale();
        } else if (printType == 12) {
            printReceive();
        } else if (printType == 13) {
            printPay();
        } else if (printType == 4) {
            printPurchase();
        } else if (printType == 5) {
            printPurchaseReturn();
        } else if (printType == 6) {
            printPurchaseOrder();
        } else if (printType == 14) {
            printTransfer();
        }
        // Checked separately, but since 15 matches none of the earlier branches, at most one
        // method runs per call.
        if (printType == 15){
            printSaleExchange();
        }
    }

    /**
     * 收款
     */
    private void printReceive() {
        // Business type 7 is the value mapPrintTypeToBusiType gives printType 12. A null intent
        // means an alert was already shown, so nothing is started.
        requestPrintSetting(7, ()->{
            Intent intentg = buildReceiveIntent();
            if (null != intentg) {
                mContext.startActivity(intentg);
            }
        });
    }

    private Intent buildReceiveIntent() {
        // Cloud printers cannot print set-print templates (widths 8 to 13). The alert replaces the
        // print and the null return tells printReceive to start nothing.
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissReceiveAlert, true);
                return null;
            }
        }
        // Replaces jsonObject with the flattened receipt fields, so the BillId and BillNO read
        // below come from the rebuilt object, not from the caller's data.
        buildDetailJson(false);

        Intent intent;
        // Set-print templates go to PrintPreviewTDActivity with only the bill id and number. Every
        // other width sends the whole flattened JSON to PrintPreviewActivity.
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                // A missing key throws here and the empty catch skips the remaining extras in this
                // block, so WidthType and BusiNo may be absent too.
                intent.putExtra("BusiId", jsonObject.getString("BillId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("BillNO"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            // The receipt and payment builders both send "ReceiveAddActivity"; only IsPay and the
            // Type extra tell them apart.
            intent.putExtra("classType", "ReceiveAddActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("IsPay", false);
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "7"); // 收款单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        return intent;
    }

    /**
     * Passed as the alert's button listener and does nothing itself; the other empty dismiss
     * methods in this class serve the same role for their alerts.
     */
    private static void dismissReceiveAlert(DialogInterface dialog, int which) {

    }

    /**
     * 付款
     */
    private void printPay() {
        // Business type 8 is the value mapPrintTypeToBusiType gives printType 13.
        requestPrintSetting(8, ()->{
            Intent intentp = buildPayIntent();
            if (null != intentp) {
                mContext.startActivity(intentp);
            }
        });
    }

    private Intent buildPayIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissPayAlert, true);
                return null;
            }
        }
        // true makes buildDetailJson take the party name from "suppliername" instead of
        // "clientname".
        buildDetailJson(true);
        Intent intent;
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("BillId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("BillNO"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "ReceiveAddActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("IsPay", true);
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "8"); // 付款单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        return intent;
    }

    private static void dismissPayAlert(DialogInterface dialog, int which) {

    }

    /**
     * 暂无打印逻辑
     */
    private void printOnlineSaleAlias() {
    }

    /**
     * 在线商城订单
     */
    private void printOnlineSale() {
        // Business type 13 is the value mapPrintTypeToBusiType gives printType 11.
        requestPrintSetting(13, ()->{
            Intent intentos = buildOnlineSaleIntent();
            if (null != intentos) {
                mContext.startActivity(intentos);
            }
        });
    }

    private Intent buildOnlineSaleIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissOnlineSaleAlert, true);
                return null;
            }
        }
        Intent intento;
        // Read before the intent is chosen, so the warehouse values are attached on every branch
        // below.
        String IsMultiWarehouse = BusiUtil.getValue(jsonObject, "IsMultiWarehouse");
        String WarehouseName = BusiUtil.getValue(jsonObject, SaleModifyDataAdapter.PARAM_WarehouseName);

        // Without quick print the user sees a preview: a set-print preview for widths 8 to 13, or
        // the standard preview otherwise. With quick print the intent goes straight to printing.
        if (!UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                intento = new Intent(mContext, PrintPreviewTDActivity.class);
                try {
                    intento.putExtra("BusiId", jsonObject.getString("SaleId"));
                    intento.putExtra("WidthType", widthType);
                    intento.putExtra("BusiNo", jsonObject.getString("SaleNo"));
                } catch (Exception e) {

                }
            } else {
                intento = new Intent(mContext, PrintPreviewActivity.class);
            }
        } else {
            //判读启用使用快速打印者直接打印
            if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                // Taken when no printer address is known or the user lacks the print-setting
                // permission; direct printing then goes through the Bluetooth action.
                intento = new Intent(WiseActions.Bluetooth_Action);
                try {
                    intento.putExtra("BusiId", jsonObject.getString("SaleId"));
                    intento.putExtra("WidthType", widthType);
                    intento.putExtra("BusiNo", jsonObject.getString("SaleNo"));
                } catch (Exception e) {

                }
            } else {
                // With an address and permission, set-print widths use PrintImmediately110Activity
                // and all other widths use the direct-print action.
                if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                    intento = new Intent(mContext, PrintImmediately110Activity.class);
                    try {
                        intento.putExtra("BusiId", jsonObject.getString("SaleId"));
                        intento.putExtra("WidthType", widthType);
                        intento.putExtra("BusiNo", jsonObject.getString("SaleNo"));
                    } catch (Exception e) {

                    }
                } else {
                    intento = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                }
            }
        }
        // These extras are added on every branch, so even the set-print previews receive the full
        // JSON as PrintData.
        intento.putExtra("PrintIP", printIp);
        intento.putExtra("DeviceName", deviceName);
        intento.putExtra("classType", "OrderOnlineSaleDetailActivity");
        intento.putExtra("PrintData", jsonObject.toString());
        intento.putExtra("IsMultiWarehouse", IsMultiWarehouse);
        intento.putExtra("WarehouseName", WarehouseName);
        intento.putExtra("FontSizeEnlarge", fontSizeEnlarge);
        intento.putExtra("Type", "13"); // 在线销售单
        intento.putExtra("PrinterType", this.printerType);
        return intento;
    }

    private static void dismissOnlineSaleAlert(DialogInterface dialog, int which) {

    }

    /**
     * 销售订单
     */
    private void printSaleOrder() {
        // Business type 9 is the value mapPrintTypeToBusiType gives printType 3.
        requestPrintSetting(9, ()->{
            startSaleOrderPrint();
        });
    }

    private void startSaleOrderPrint() {
        Intent intent = buildSaleOrderIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Flattens the receipt or payment record into the field names the receipt preview reads. Most
     * values come from the nested "detail" object; trade and refund fields come from the top
     * level.
     */
    private void buildDetailJson(boolean IsPay) {
        JSONObject detail = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // If "detail" is missing, the exception is logged and detail stays an empty object, so
            // each BusiUtil.getValue below reads from an empty object.
            detail = jsonObject.getJSONObject("detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // For example, IsPay true reads Name from "suppliername"; false reads it from
            // "clientname".
            String memberString = IsPay ? "suppliername" : "clientname";
            json.put("Name", BusiUtil.getValue(detail, memberString));
            json.put("AccountName", BusiUtil.getValue(detail, "accountname"));
            json.put("CurAmt", BusiUtil.getValue(detail, "payment"));
            json.put("FavAmt", BusiUtil.getValue(detail, "favamt"));
            json.put("BillId", BusiUtil.getValue(detail, "businessid"));
            json.put("BillNO", BusiUtil.getValue(detail, "businesscode"));
            json.put("Remark", BusiUtil.getValue(detail, "detailremark"));
            json.put("BusiUser", BusiUtil.getValue(detail, "businessusername"));
            json.put("CreateUserName", BusiUtil.getValue(detail, "createusername"));
            json.put("CreateDate", BusiUtil.getValue(detail, "createdatestring"));
            json.put("WriteBack", BusiUtil.getValue(detail, "writeback"));
            json.put("BusiDate", BusiUtil.getValue(detail, "businessdatestring"));
            json.put("BranchName", BusiUtil.getValue(detail, "branchname"));
            json.put("BranchId", BusiUtil.getValue(detail, "branchid"));
            json.put("CreateUserId", BusiUtil.getValue(detail, "createuserid"));
            json.put("BusiUserId", BusiUtil.getValue(detail, "businessuserid"));
            // HXList comes from the top-level "BillDetail", not from "detail". If it is missing,
            // HXList is left out and the remaining fields are still filled.
            json.put("HXList", jsonObject.optJSONArray("BillDetail"));
            json.put("RemarkImage", BusiUtil.getValue(detail, "remarkimage"));
            json.put("TradeNo", BusiUtil.getValue(jsonObject, "TradeNo"));
            json.put("TradeTime", BusiUtil.getValue(jsonObject, "TradeTime"));
            json.put("IsRefund", BusiUtil.getValue(jsonObject, "IsRefund"));
            json.put("RefundNo", BusiUtil.getValue(jsonObject, "RefundNo"));
            json.put("RefundTime", BusiUtil.getValue(jsonObject, "RefundTime"));
            // AccountList is copied only when present, so the output has no AccountList key when
            // detail lacks one.
            if (detail.has("AccountList")) {
                json.put("AccountList", detail.getJSONArray("AccountList"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even when a put threw midway, in which case jsonObject keeps only the fields
        // written before the failure.
        jsonObject = json;
    }

    private Intent buildSaleOrderIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            // Cloud printers reject A4 widths 4 to 6 here as well as set-print widths 8 to 13,
            // which the receipt builders do not check.
            if ("4".equals(widthType) || "5".equals(widthType) || "6".equals(widthType)) {
                baseActivity.alert("你设置了默认使用A4模板，云打印-小票无法支持A4模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印A4模板", "知道了",
                        PrintUtil::dismissSaleOrderA4Alert, true);
                return null;
            }
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissSaleOrderAlert, true);
                return null;
            }
        }

        Intent intento;
        String IsMultiWarehouse = BusiUtil.getValue(jsonObject, "IsMultiWarehouse");
        String WarehouseName = BusiUtil.getValue(jsonObject, SaleModifyDataAdapter.PARAM_WarehouseName);
        // Width "6" forces the direct-print route even when quick print is off, so an A4 "6" sale
        // order is never previewed.
        if (UserLoginInfo.getInstances().getIsOpenQuickPrint() || "6".equals(widthType)) {
            //判读启用使用快速打印者直接打印
            if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                // No printer address, or no print-setting permission, sends direct printing to the
                // Bluetooth action.
                intento = new Intent(WiseActions.Bluetooth_Action);
            } else {
                if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                    intento = new Intent(mContext, PrintImmediately110Activity.class);
                } else {
                    intento = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                }
            }
            // Id and number are added on every direct-print route, whichever intent was chosen
            // above.
            try {
                intento.putExtra("BusiId", jsonObject.getString("SaleId"));
                intento.putExtra("WidthType", widthType);
                intento.putExtra("BusiNo", jsonObject.getString("SaleNo"));
            } catch (Exception e) {

            }
        } else {
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                intento = new Intent(mContext, PrintPreviewTDActivity.class);
                try {
                    intento.putExtra("BusiId", jsonObject.getString("SaleId"));
                    intento.putExtra("WidthType", widthType);
                    intento.putExtra("BusiNo", jsonObject.getString("SaleNo"));
                } catch (Exception e) {

                }
            } else if (widthType.equals("4")) {
                // Only width "4" gets the A4 preview with the setting's header and footer; width
                // "5" falls through to the standard preview.
                intento = new Intent(mContext, PrintPreviewAFActivity.class);
                intento.putExtra("header", topTitle);
                intento.putExtra("footer", bottomTitle);
            } else {
                intento = new Intent(mContext, PrintPreviewActivity.class);
            }
        }

        intento.putExtra("PrintIP", printIp);
        intento.putExtra("DeviceName", deviceName);
        intento.putExtra("classType", "SaleOrderDetail");
        intento.putExtra("PrintData", jsonObject.toString());
        intento.putExtra("IsMultiWarehouse", IsMultiWarehouse);
        intento.putExtra("WarehouseName", WarehouseName);
        intento.putExtra("FontSizeEnlarge", fontSizeEnlarge);
        intento.putExtra("Type", "9"); // 销售订单
        intento.putExtra("PrinterType", this.printerType);
        return intento;
    }

    private static void dismissSaleOrderA4Alert(DialogInterface dialog, int which) {

    }

    private static void dismissSaleOrderAlert(DialogInterface dialog, int which) {

    }

    /**
     * 未出库单
     */
    private void printIoNotOut() {
        // Business type 666 is the value mapPrintTypeToBusiType gives printType 9.
        requestPrintSetting(666, ()->{
            startIoNotOutPrint();
        });
    }

    private void startIoNotOutPrint() {
        Intent intent = buildIoNotOutIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    private Intent buildIoNotOutIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissIoNotOutAlert, true);
                return null;
            }
        }
        Intent intent;
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("IOId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("IONo"));
            } catch (Exception e) {

            }
        } else if (widthType.equals("4")) {
            intent = new Intent(mContext, PrintPreviewAFActivity.class);
            intent.putExtra("header", topTitle);
            intent.putExtra("footer", bottomTitle);
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
        }

        // Added on every branch; IsIO marks the data as an inbound/outbound document.
        intent.putExtra("classType", "IONotOutDetailActivity");
        intent.putExtra("PrintData", jsonObject.toString());
        intent.putExtra("IsIO", true);
        intent.putExtra("Type", "666"); // 未出库单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("PrinterType", this.printerType);
        return intent;
    }

    private static void dismissIoNotOutAlert(DialogInterface dialog, int which) {

    }

    /**
     * 入库单
     */
    private void printIoIn() {
        // Makes no setting request of its own, so widthType is whatever printDataBefore last
        // loaded. There is no null check either: after the cloud check passes, an activity is
        // always started.
        Intent intent;
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissIoInAlert, true);
                return;
            }
        }
        // Set-print widths send only the IO id and number. Every other width sends the full JSON
        // to the standard preview.
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("IOId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("IONo"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "IOInDetailActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("IsIO", true);
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "5"); // 入库单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        mContext.startActivity(intent);
    }

    private static void dismissIoInAlert(DialogInterface dialog, int which) {

    }

    /**
     * 查询打印设置
     *
     * @param busiType
     * @param useTemplateCallback
     */
    private void requestPrintSetting(int busiType, OnPrintTypeListener useTemplateCallback) {
        // Both the per-document methods and printDataBefore call this; the callback runs only
        // after the response has been applied.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("BusiType", busiType);
            jobj.put("UserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(responsed -> {
            applyPrintSetting(useTemplateCallback, responsed);
        }, jobj, "User/Print/GetSettingByUserIdAndType");
    }

    /**
     * 应用打印设置
     *
     * @param useTemplateCallback
     * @param responsed
     * @throws JSONException
     */
    private void applyPrintSetting(OnPrintTypeListener useTemplateCallback, JSONObject responsed) throws JSONException {
        // Without data the previous setting fields stay as they were, either from an earlier
        // request or the defaults, and the callback still runs with them.
        JSONObject json = responsed.getJSONObject(BusinessData.PARAM_DATA);
        if (json.getBoolean("HasData")) {
            settingData = json.getJSONObject("SettingData");
            widthType = BusiUtil.getValue(settingData, "WidthType");
            topTitle = BusiUtil.getValue(settingData, "TopTitle");
            // Each "%&&*" marker in the stored title becomes a newline; for example "A%&&*B"
            // becomes "A" and "B" on two lines.
            topTitle = topTitle.replace("%&&*", "\n");
            bottomTitle = BusiUtil.getValue(settingData, "BottomTitle");
            bottomTitle = bottomTitle.replace("%&&*", "\n");
            // getString throws when IsEnlargeFont is absent, which stops this method before the
            // callback runs.
            fontSizeEnlarge = settingData.getString("IsEnlargeFont");
        }
        // Runs the deferred print step, which reads the fields just set.
        useTemplateCallback.onGetPrintType();
    }

    /**
     * 销售单
     */
    private void printSale() {
        // Business type 1 is the value mapPrintTypeToBusiType gives printType 1.
        requestPrintSetting(1, ()->{
            // Only the 110mm template (width "7") can carry QR images. All other widths build and
            // start the intent at once.
            if ("7".equals(widthType)) {//110mm模板
                // Built before the QR requests, so any sticky PrintEvent is already posted and the
                // extras set before the URLs are added.
                final Intent intents = buildSaleIntent();
                if (null == intents) {
                    return;
                }
                try {
                    String field25 = settingData.getString("Field25");
                    String field26 = settingData.getString("Field26");
                    // Field25 "1" asks for the sale's QR code first, and Field26 is checked only
                    // after it arrives. Field26 "1" alone asks only for the shop QR code. Neither
                    // starts the intent directly.
                    if ("1".equals(field25)) {
                        JSONObject obj =new JSONObject();
                        try {
                            obj.put("BusiId", jsonObject.getString("SaleId"));
                            obj.put("BusiType", "3");
                            obj.put("IsGetClientContent", "1");
                            obj.put("HideLoading", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success the share QR URL is attached and the chain continues in
                        // attachShareMiniUrl. On failure only a toast with the server message is
                        // shown and no activity starts.
                        AsyncRequestUtil.getInstance().request(json->{
                            attachShareMiniUrl(intents,field26,json);
                        },json-> {
                            toastMiniError(json);
                        }, obj, "User/Sale/CreateMiniProgramQrcode");
                    }else if ("1".equals(field26)){
                        JSONObject obj =new JSONObject();
                        try {
                            obj.put("Type", "4");
                            obj.put("HideLoading", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The shop QR URL is attached and the intent started; a failed request
                        // only shows its message.
                        AsyncRequestUtil.getInstance().request(json->{
                            startWithShopMiniUrlDirect(intents,json);
                        },json-> {
                            toastShopMiniError(json);
                        }, obj, "User/Product/GetShareMiniProgramImg");
                    }else {
                        mContext.startActivity(intents);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intents = buildSaleIntent();
                if (null != intents) {
                    mContext.startActivity(intents);
                }
            }
        });
    }

    /**
     * Second step of the Field25 chain. Field26 passed in from printSale decides whether the shop
     * QR is fetched before the intent is started.
     */
    private void attachShareMiniUrl(Intent intent, String field26, JSONObject json) throws JSONException {
        intent.putExtra("ShareMiniUrl", json.getJSONObject("Data").getString("QRCodeImageUrl"));
        // For example, Field25 "1" and Field26 "1" lead to two requests, and the intent starts
        // with both ShareMiniUrl and ShopMiniUrl set.
        if ("1".equals(field26)){
            JSONObject obj =new JSONObject();
            try {
                obj.put("Type", "4");
                obj.put("HideLoading", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(json2->{
                startWithShopMiniUrl(intent,json2);
            },json2-> {
                toastShareMiniError(json2);
            }, obj, "User/Product/GetShareMiniProgramImg");
        } else {
            mContext.startActivity(intent);
        }
    }

    private static void toastShareMiniError(JSONObject json2) throws JSONException {
        AndroidUtil.showToast(json2.getString("Message"));
    }

    /**
     * Final step of the two-request chain: the shop QR URL is attached and the activity started.
     */
    private void startWithShopMiniUrl(Intent intent, JSONObject json2) throws JSONException {
        intent.putExtra("ShopMiniUrl", json2.getJSONObject("Data").getString("QRCodeImageUrl"));
        mContext.startActivity(intent);
    }

    private static void toastMiniError(JSONObject json) throws JSONException {
        AndroidUtil.showToast(json.getString("Message"));
    }

    /**
     * Used when only Field26 is "1"; it does the same work as startWithShopMiniUrl.
     */
    private void startWithShopMiniUrlDirect(Intent intent, JSONObject json2) throws JSONException {
        intent.putExtra("ShopMiniUrl", json2.getJSONObject("Data").getString("QRCodeImageUrl"));
        mContext.startActivity(intent);
    }

    private static void toastShopMiniError(JSONObject json) throws JSONException {
        AndroidUtil.showToast(json.getString("Message"));
    }

    private static void dismissSaleExchangeA4Alert(DialogInterface dialog, int which) {
        
    }

    /**
     * Builds the exchange-slip intent. The four detail arrays get their shelf-life text filled in
     * on the direct-print and standard-preview routes, but not for set-print previews.
     */
    private Intent buildSaleExchangeIntent() {
        // 尺寸校验
        if (1 == printerType || 2 == printerType) {//云打印

            if ("4".equals(widthType) || "5".equals(widthType) || "6".equals(widthType) ) {
                baseActivity.alert("你设置了默认使用A4模板，云打印-小票无法支持A4模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印A4模板", "知道了",
                        PrintUtil::dismissSaleExchangeA4Alert, true);
                return null;
            }
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissSaleExchangeAlert, true);
                return null;
            }
        }
        Intent Saleintent;
        String IsMultiWarehouse = BusiUtil.getValue(jsonObject, "IsMultiWarehouse");
        String WarehouseName = BusiUtil.getValue(jsonObject, "WarehouseName");
        // Quick print or width "6" prints directly, and the data travels in the sticky PrintEvent
        // instead of as PrintData.
        if (UserLoginInfo.getInstances().getIsOpenQuickPrint() || "6".equals(widthType)) {
            //判读启用使用快速打印者直接打印
            try {
                // Each array present is formatted in turn. If a key exists but does not hold an
                // array, getJSONArray throws and the remaining arrays are skipped.
                if (jsonObject.has("SaleDetails") && jsonObject.getJSONArray("SaleDetails") != null) {
                    fillQpbDetails(jsonObject.getJSONArray("SaleDetails"));
                }
                if (jsonObject.has("SaleReturnDetails") && jsonObject.getJSONArray("SaleReturnDetails") != null) {
                    fillQpbDetails(jsonObject.getJSONArray("SaleReturnDetails"));
                }
                if (jsonObject.has("ExchangeOutDetails") && jsonObject.getJSONArray("ExchangeOutDetails") != null) {
                    fillQpbDetails(jsonObject.getJSONArray("ExchangeOutDetails"));
                }
                if (jsonObject.has("ExchangeInDetails") && jsonObject.getJSONArray("ExchangeInDetails") != null) {
                    fillQpbDetails(jsonObject.getJSONArray("ExchangeInDetails"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                Saleintent = new Intent(WiseActions.Bluetooth_Action);
            } else {
                if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                    Saleintent = new Intent(mContext, PrintImmediately110Activity.class);
                } else {
                    Saleintent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                }
                // On the direct-print route the address is attached only when a printer is known;
                // the Bluetooth branch gets neither extra.
                Saleintent.putExtra("PrintIP", printIp);
                Saleintent.putExtra("DeviceName", deviceName);
            }
            try {
                Saleintent.putExtra("BusiId", jsonObject.getString("ExchangeId"));
                Saleintent.putExtra("WidthType", widthType);
                Saleintent.putExtra("BusiNo", jsonObject.getString("ExchangeNo"));
            } catch (Exception e) {
            }
            // PrintData is deliberately empty here because the same jsonObject is posted as a
            // sticky event on the next line.
            Saleintent.putExtra("PrintData", "");
            EventBus.getDefault().postSticky(new PrintEvent(jsonObject));
        } else {
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                Saleintent = new Intent(mContext, PrintPreviewTDActivity.class);
                try {
                    Saleintent.putExtra("BusiId", jsonObject.getString("ExchangeId"));
                    Saleintent.putExtra("WidthType", widthType);
                    Saleintent.putExtra("BusiNo", jsonObject.getString("ExchangeNo"));
                } catch (Exception e) {

                }
                // Previews receive the address only when one is known, so an empty printIp leaves
                // PrintIP unset rather than empty.
                if (StringUtil.isStringNotEmpty(printIp)) {
                    Saleintent.putExtra("PrintIP", printIp);
                    Saleintent.putExtra("DeviceName", deviceName);
                }
            } else {
                try {
                    if (jsonObject.has("SaleDetails") && jsonObject.getJSONArray("SaleDetails") != null) {
                        fillQpbDetails(jsonObject.getJSONArray("SaleDetails"));
                    }
                    if (jsonObject.has("SaleReturnDetails") && jsonObject.getJSONArray("SaleReturnDetails") != null) {
                        fillQpbDetails(jsonObject.getJSONArray("SaleReturnDetails"));
                    }
                    if (jsonObject.has("ExchangeOutDetails") && jsonObject.getJSONArray("ExchangeOutDetails") != null) {
                        fillQpbDetails(jsonObject.getJSONArray("ExchangeOutDetails"));
                    }
                    if (jsonObject.has("ExchangeInDetails") && jsonObject.getJSONArray("ExchangeInDetails") != null) {
                        fillQpbDetails(jsonObject.getJSONArray("ExchangeInDetails"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Saleintent = new Intent(mContext, PrintPreviewActivity.class);
                if (StringUtil.isStringNotEmpty(printIp)) {
                    Saleintent.putExtra("PrintIP", printIp);
                    Saleintent.putExtra("DeviceName", deviceName);
                }
                Saleintent.putExtra("PrintData", jsonObject.toString());
            }
        }
        Saleintent.putExtra("classType", "SaleExchangeDetailActivity");
        try {
            // True only when IsOpenTaxRate is exactly "1". A missing key throws, so ShowTax is
            // left unset.
            Saleintent.putExtra("ShowTax", !"1".equals(jsonObject.getString("IsOpenTaxRate")) ? false : true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Saleintent.putExtra("PrinterType", this.printerType);
        Saleintent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
        Saleintent.putExtra("WarehouseName", WarehouseName);
        Saleintent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
        Saleintent.putExtra("Type", "14"); // 换货单
        return Saleintent;
    }

    private static void dismissSaleExchangeAlert(DialogInterface dialog, int which) {
        
    }

    /**
     * 销售单
     */
    private Intent buildSaleIntent() {
        // Sales slips reject three kinds of width on cloud printers: A4 (4 to 6), set-print (8 to
        // 13) and 110mm (7).
        if (1 == printerType || 2 == printerType) {//云打印
            if ("4".equals(widthType) || "5".equals(widthType) || "6".equals(widthType)) {
                baseActivity.alert("你设置了默认使用A4模板，云打印-小票无法支持A4模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印A4模板", "知道了",
                        PrintUtil::dismissSaleA4Alert, true);
                return null;
            }
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissSaleBundleAlert, true);
                return null;
            }
            if ("7".equals(widthType)) {
                baseActivity.alert("你设置了默认使用110mm模板，云打印-小票无法支持110mm模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印110mm模板", "知道了",
                        PrintUtil::dismissSale110Alert, true);
                return null;
            }
        }

        Intent intentSale;
        // Set-print widths never fill shelf-life text. They pass only ids, and the target screen
        // is picked by quick print and printer availability.
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                    intentSale = new Intent(WiseActions.Bluetooth_Action);
                } else {
                    intentSale = new Intent(mContext, PrintImmediately110Activity.class);
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
            } else {
                intentSale = new Intent(mContext, PrintPreviewTDActivity.class);
                if (StringUtil.isStringNotEmpty(printIp)) {
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
            }
            try {
                intentSale.putExtra("BusiId", jsonObject.getString("SaleId"));
                intentSale.putExtra("WidthType", widthType);
                intentSale.putExtra("BusiNo", jsonObject.getString("SaleNo"));
            } catch (Exception e) {

            }
        } else if ("7".equals(widthType)) {
            // The 110mm route formats shelf-life text first, so both the sticky event and the
            // PrintData extra carry the formatted records.
            fillQpbSaleDetails();
            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                    intentSale = new Intent(WiseActions.Bluetooth_Action);
                } else {
                    intentSale = new Intent(mContext, PrintImmediately110Activity.class);
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
                // Direct 110mm printing gets the data through the sticky PrintEvent, not the
                // extra.
                intentSale.putExtra("PrintData", "");
                EventBus.getDefault().postSticky(new PrintEvent(jsonObject));
            } else {
                intentSale = new Intent(mContext, PrintPreviewAFActivity.class);
                if (StringUtil.isStringNotEmpty(printIp)) {
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
                intentSale.putExtra("PrintData", jsonObject.toString());
            }
            // Sends the fixed value "110" rather than widthType "7".
            intentSale.putExtra("WidthType", "110");
            intentSale.putExtra("classType", "SaleDetailActivity");
            // The full setting object is sent as PrintItemNames; settingData is non-null here
            // because widthType "7" could only have come from it.
            intentSale.putExtra("PrintItemNames", settingData.toString());
            intentSale.putExtra("PrinterType", this.printerType);
        } else {
            String WarehouseName = BusiUtil.getValue(jsonObject, "WarehouseName");
            String IsMultiWarehouse = BusiUtil.getValue(jsonObject, "IsMultiWarehouse");

            // Same rule as the sale order: quick print or width "6" prints directly, using the
            // Bluetooth action when no address or permission is available.
            if (UserLoginInfo.getInstances().getIsOpenQuickPrint() || "6".equals(widthType)) {
                //判读启用使用快速打印者直接打印
                fillQpbSaleDetails();
                if (!StringUtil.isStringNotEmpty(printIp) || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                    intentSale = new Intent(WiseActions.Bluetooth_Action);
                } else {
                    intentSale = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
                intentSale.putExtra("PrintData", "");
                EventBus.getDefault().postSticky(new PrintEvent(jsonObject));
            } else {
                // The A4 "4" preview is the only route in this branch that skips
                // fillQpbSaleDetails; the standard preview and direct print both format the
                // records.
                if (widthType.equals("4")) {
                    intentSale = new Intent(mContext, PrintPreviewAFActivity.class);
                    intentSale.putExtra("header", topTitle);
                    intentSale.putExtra("footer", bottomTitle);
                } else {
                    fillQpbSaleDetails();
                    intentSale = new Intent(mContext, PrintPreviewActivity.class);
                }
                if (StringUtil.isStringNotEmpty(printIp)) {
                    intentSale.putExtra("PrintIP", printIp);
                    intentSale.putExtra("DeviceName", deviceName);
                }
                intentSale.putExtra("PrintData", jsonObject.toString());
            }
            intentSale.putExtra("classType", "SaleDetailActivity");
            try {
                intentSale.putExtra("ShowTax", !"1".equals(jsonObject.getString("IsOpenTaxRate")) ? false : true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intentSale.putExtra("PrinterType", this.printerType);
            intentSale.putExtra("IsMultiWarehouse", IsMultiWarehouse);
            intentSale.putExtra("WarehouseName", WarehouseName);
            intentSale.putExtra("FontSizeEnlarge", fontSizeEnlarge);
        }
        intentSale.putExtra("Type", "1"); // 销售单
        return intentSale;
    }

    private static void dismissSale110Alert(DialogInterface dialog, int which) {
        
    }


    /**
     * 填充销售明细的保质期数据
     */
    private void fillQpbSaleDetails() {
        // Does nothing unless the shelf-life feature is on for the logged-in user. The records are
        // rewritten in place inside jsonObject, so whatever is sent afterwards carries the
        // formatted text.
        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
            try {
                // A missing "SaleDetails" key throws here and the whole pass is skipped.
                JSONArray saleDetails = jsonObject.getJSONArray("SaleDetails");
                if (saleDetails != null) {
                    int len = saleDetails.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject temp = saleDetails.getJSONObject(i);

                        // getString on an array returns its JSON text, so an empty "[]" passes
                        // this check and then loops zero times. A non-empty value that is not an
                        // array makes getJSONArray throw and ends the whole pass.
                        if (temp.has("QPBRecords") && temp.get("QPBRecords") != null) {
                            if (StringUtil.isStringNotEmpty(temp.getString("QPBRecords"))) {
                                JSONArray qpbRecords = temp.getJSONArray("QPBRecords");
                                if (qpbRecords != null) {
                                    int records_len = qpbRecords.length();
                                    for (int j = 0; j < records_len; j++) {
                                        JSONObject qpbTemp = qpbRecords.getJSONObject(j);
                                        String producedate = BusiUtil.getValue(qpbTemp, "ProductionDate");
                                        if (StringUtil.isStringEmpty(producedate)) {
                                            producedate = "未知";
                                        } else {
                                            // Keeps only the part before the first space, so a
                                            // value "X Y" becomes "X".
                                            producedate = producedate.split(" ")[0];
                                        }
                                        // For width "2", "X" becomes "X生产" and an empty date
                                        // becomes "生产日期未知". Other widths give "生产日期：X" or
                                        // "生产日期：未知".
                                        if ("2".equals(widthType)) {
                                            producedate = "未知".equals(producedate) ? "生产日期未知" : producedate + "生产";
                                        } else {
                                            producedate = "生产日期：" + producedate;
                                        }
                                        // For example QPBDays 30 becomes "保质期：30天"; the numeric
                                        // field is replaced by display text.
                                        String qpbdays = "保质期：" + BusiUtil.getValue(qpbTemp, "QPBDays") + "天";

                                        qpbTemp.put("ProductionDate", producedate);
                                        qpbTemp.put("QPBDays", qpbdays);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 填充明细的保质期数据
     *
     * @param details
     */
    private void fillQpbDetails(JSONArray details) {
        // Same formatting as fillQpbSaleDetails, applied to any detail array passed in, and
        // guarded against a null array as well as the feature flag.
        if (UserLoginInfo.getInstances().getIsOpenQPB() && details != null) {
            try {
                int len = details.length();
                for (int i = 0; i < len; i++) {
                    JSONObject temp = details.getJSONObject(i);

                    if (temp.has("QPBRecords") && temp.get("QPBRecords") != null) {
                        if (StringUtil.isStringNotEmpty(temp.getString("QPBRecords"))) {
                            JSONArray qpbRecords = temp.getJSONArray("QPBRecords");
                            if (qpbRecords != null) {
                                int records_len = qpbRecords.length();
                                for (int j = 0; j < records_len; j++) {
                                    JSONObject qpbTemp = qpbRecords.getJSONObject(j);
                                    String producedate = BusiUtil.getValue(qpbTemp, "ProductionDate");
                                    if (StringUtil.isStringEmpty(producedate)) {
                                        producedate = "未知";
                                    } else {
                                        producedate = producedate.split(" ")[0];
                                    }
                                    if ("2".equals(widthType)) {
                                        producedate = "未知".equals(producedate) ? "生产日期未知" : producedate + "生产";
                                    } else {
                                        producedate = "生产日期：" + producedate;
                                    }
                                    String qpbdays = "保质期：" + BusiUtil.getValue(qpbTemp, "QPBDays") + "天";

                                    qpbTemp.put("ProductionDate", producedate);
                                    qpbTemp.put("QPBDays", qpbdays);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void dismissSaleBundleAlert(DialogInterface dialog, int which) {

    }

    private static void dismissSaleA4Alert(DialogInterface dialog, int which) {

    }

    /**
     * 出库单
     */
    private void printIoOut() {
        // Business type 6 is the value mapPrintTypeToBusiType gives printType 7.
        requestPrintSetting(6, ()->{
            startIoOutPrint();
        });
    }

    private void startIoOutPrint() {
        Intent intent = buildIoOutIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    private Intent buildIoOutIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            // Cloud printers reject A4 widths 4 to 6 and set-print widths 8 to 13 for outbound
            // slips.
            if ("4".equals(widthType) || "5".equals(widthType) || "6".equals(widthType)) {
                baseActivity.alert("你设置了默认使用A4模板，云打印-小票无法支持A4模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印A4模板", "知道了",
                        PrintUtil::dismissIoOutA4Alert, true);
                return null;
            }
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissIoOutAlert, true);
                return null;
            }
        }
        Intent intent;
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("IOId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("IONo"));
            } catch (Exception e) {

            }
        } else if (widthType.equals("4")) {
            intent = new Intent(mContext, PrintPreviewAFActivity.class);
            intent.putExtra("header", topTitle);
            intent.putExtra("footer", bottomTitle);
            // Only the A4 "4" preview copies batch and shelf-life data into the rows; other widths
            // send DetailList unchanged.
            if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                // 把批次和保质期信息写入明细
                try {
                    // A missing DetailList throws and leaves every row unchanged.
                    JSONArray detailList = jsonObject.getJSONArray("DetailList");
                    int len = detailList.length();
                    for (int i = 0; i < len; i++) {
                        // A row with no "CPQPBRecord" is skipped and the later rows are still
                        // filled.
                        JSONObject qpbRecord = detailList.getJSONObject(i).optJSONObject("CPQPBRecord");
                        if (qpbRecord != null) {
                            // getString throws when a record lacks Batch or EndDate, which stops
                            // the loop for that row and all later rows.
                            detailList.getJSONObject(i).put("PCCode", qpbRecord.getString("Batch"));
                            detailList.getJSONObject(i).put("PCEndDate", qpbRecord.getString("EndDate"));
                            // Unlike fillQpbSaleDetails, the date string is used whole and not cut
                            // at the first space.
                            String producedate = BusiUtil.getValue(qpbRecord, "ProductionDateStr");
                            if (StringUtil.isStringEmpty(producedate)) {
                                producedate = "未知";
                            }
                            detailList.getJSONObject(i).put("ProductionDate", "生产日期：" + producedate);
                            // Shelf-life days come from the row's own "QPDays", not from the
                            // record, and are written under "QPBDays".
                            String qpDays = BusiUtil.getValue(detailList.getJSONObject(i), "QPDays");
                            detailList.getJSONObject(i).put("QPBDays", "保质期：" + qpDays + "天");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
        }
        intent.putExtra("classType", "IOOutDetailActivity");
        intent.putExtra("PrintData", jsonObject.toString());
        intent.putExtra("IsIO", true);
        intent.putExtra("Type", "6"); // 出库单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("PrinterType", this.printerType);
        return intent;
    }

    private static void dismissIoOutAlert(DialogInterface dialog, int which) {

    }

    private static void dismissIoOutA4Alert(DialogInterface dialog, int which) {

    }

    /**
     * Business type 14 is the value mapPrintTypeToBusiType gives printType 15.
     */
    private void printSaleExchange() {
        requestPrintSetting(14, ()->{
            startSaleExchangePrint();
        });
    }

    /**
     * 销售退货单
     */
    private void printSaleReturn() {
        // Like the purchase methods, makes no setting request of its own and relies on the
        // widthType loaded in printDataBefore.
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissSaleReturnAlert, true);
                return;
            }
        }
        Intent intent;

        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("ReturnId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("ReturnNo"));
            } catch (Exception e) {

            }
        } else {
            // Only the standard preview gets IsMultiWarehouse; set-print previews receive ids
            // alone.
            String IsMultiWarehouse = BusiUtil.getValue(jsonObject, "IsMultiWarehouse");

            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "SaleReturnDetailActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("PrinterType", this.printerType);
            intent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
        }
        intent.putExtra("Type", "2"); // 销售退货单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        mContext.startActivity(intent);
    }

    /**
     * 销售退货 - dialog
     *
     * @param dialog
     * @param which
     */
    private static void dismissSaleReturnAlert(DialogInterface dialog, int which) {

    }

    /**
     * 调拨单
     */
    private void printTransfer() {
        // Business type 12 is the value mapPrintTypeToBusiType gives printType 14.
        requestPrintSetting(12, ()->{
            startTransferPrint();
        });
    }

    private void startTransferPrint() {
        Intent intent = buildTransferIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 采购单
     */
    private void printPurchase() {
        // Uses widthType from printDataBefore's request. Purchases and purchase returns both send
        // BuyId or ReturnId ids to set-print previews.
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissPurchaseAlert, true);
                return;
            }
        }
        Intent intent;

        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("BuyId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("BuyNo"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "PurchasedDetailActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "3"); // 采购单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        mContext.startActivity(intent);
    }

    /**
     * 采购退货单
     */
    private void printPurchaseReturn() {
        // Reads "ReturnId" and "ReturnNo", the same keys as the sales-return path; Type "4" tells
        // the two apart.
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissPurchaseReturnAlert, true);
                return;
            }
        }
        Intent intent;

        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("ReturnId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("ReturnNo"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "PurchasedReturnDetailActivity");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "4"); // 采购退货单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        mContext.startActivity(intent);
    }

    /**
     * 采购订单
     */
    private void printPurchaseOrder() {
        // Sends the same BuyId and BuyNo keys as printPurchase, with Type "10" instead of "3".
        if (1 == printerType || 2 == printerType) {//云打印
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissPurchaseOrderAlert, true);
                return;
            }
        }
        Intent intent;
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("BuyId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("BuyNo"));
            } catch (Exception e) {

            }
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
            intent.putExtra("classType", "PurchasedOrderDetail");
            intent.putExtra("PrintData", jsonObject.toString());
            intent.putExtra("PrinterType", this.printerType);
        }
        intent.putExtra("Type", "10"); // 采购订单
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        mContext.startActivity(intent);
    }

    /**
     * 采购订单 - dialog
     *
     * @param dialog
     * @param which
     */
    private static void dismissPurchaseOrderAlert(DialogInterface dialog, int which) {

    }

    /**
     * 采购退货单 - dialog
     *
     * @param dialog
     * @param which
     */
    private static void dismissPurchaseReturnAlert(DialogInterface dialog, int which) {

    }

    /**
     * 采购单 - dialog
     *
     * @param dialog
     * @param which
     */
    private static void dismissPurchaseAlert(DialogInterface dialog, int which) {

    }

    private void startSaleExchangePrint() {
        Intent intent = buildSaleExchangeIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Rejects A4 and set-print widths on cloud printers. Only width "4" gets the header and footer
     * preview.
     */
    private Intent buildTransferIntent() {
        if (1 == printerType || 2 == printerType) {//云打印
            if ("4".equals(widthType) || "5".equals(widthType) || "6".equals(widthType) ) {
                baseActivity.alert("你设置了默认使用A4模板，云打印-小票无法支持A4模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印A4模板", "知道了",
                        PrintUtil::dismissTransferA4Alert, true);
                return null;
            }
            if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
                baseActivity.alert("你设置了默认使用套打模板，云打印-小票无法支持套打模板打印，请至打印设置中修改为其他小票模板。", "云打印-小票无法打印套打模板", "知道了",
                        PrintUtil::dismissTransferAlert, true);
                return null;
            }
        }

        Intent intent;
        if ("8".equals(widthType) || "9".equals(widthType) || "10".equals(widthType) || "11".equals(widthType) || "12".equals(widthType) || "13".equals(widthType)) {
            intent = new Intent(mContext, PrintPreviewTDActivity.class);
            try {
                intent.putExtra("BusiId", jsonObject.getString("TranId"));
                intent.putExtra("WidthType", widthType);
                intent.putExtra("BusiNo", jsonObject.getString("TranNo"));
            } catch (Exception e) {

            }
        } else if (widthType.equals("4")) {
            intent = new Intent(mContext, PrintPreviewAFActivity.class);
            intent.putExtra("header", topTitle);
            intent.putExtra("footer", bottomTitle);
        } else {
            intent = new Intent(mContext, PrintPreviewActivity.class);
        }
        // PrintIP and DeviceName are sent even when empty, unlike the sale builders, which add
        // them only when an address is known.
        intent.putExtra("PrinterType", this.printerType);
        intent.putExtra("PrintIP", printIp);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("classType", "TransferDetailActivity");
        intent.putExtra("PrintData", jsonObject.toString());

        intent.putExtra("Type", "12"); // 调拨单
        return intent;
    }

    private static void dismissTransferA4Alert(DialogInterface dialog, int which) {

    }

    private static void dismissTransferAlert(DialogInterface dialog, int which) {

    }

    /**
     * Deferred step run by applyPrintSetting once the setting fields have been updated, whether or
     * not the response had data.
     */
    private interface OnPrintTypeListener {
        void onGetPrintType();
    }

}
