/*
 * Holds the detail of one online sales order, filled from a server JSON object by setData, and
 * exposes it through getters, status labels and yes/no checks. setData runs six parsers in a fixed
 * order. Each parser catches its own JSONException, so a missing key ends only that parser and
 * leaves its remaining fields as they were. The integer payState and payWay codes drive the label
 * methods and checks such as isOrdered and canPrint. The product list is kept as a JSONArray, and
 * the warehouse setters write the chosen warehouse into each product entry in it.
 */
package com.welsavel.qsm.wise.seller.order.sale;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.sale.ClientBusiUserUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上订单详情数据实体类
 */

public class OrderOnlineSaleDetailEntity {
    private String saleId;
    private String clientId;
    private String ioId;
    private String saleNo; //订单编号
    private String clientName;
    /**
     * 业务员编号id
     */
    private String saleUserId;
    /**
     * 业务员姓名
     */
    private String saleUserName;
    /**
     * 1：支付宝支付 2：微信支付 3：货到付款 4：线下转账  5：计入欠款
     */
    private int payWay = 0;
    /**
     * 订单状态
     * 1：待支付 2：待接单 3：待发货 4：已发货 5：全部退货 6：部分退货 7：已关闭 8：部分发货
     */
    private int payState;
    /**
     * 收货地址
     */
    private String deliveryAddress;
    /**
     * 收货联系人
     */
    private String deliveryPeople;
    /**
     * 收货联系电话
     */
    private String deliveryPhone;

    /**
     * 商品列表
     */
    private JSONArray productList;

    /**
     * Read from the same SaleDetails key as productList; setProductList replaces only productList.
     */
    private JSONArray oldProductList;
    /**
     * 应收合计
     */
    private String saleAmt;

    private String productPriceTotal;
    /**
     * 仓库id
     */
    private String warehouseId;
    /**
     * Set from the loaded warehouse id in parseWarehouseInfo. setWarehouseId does not touch it, so
     * it keeps the loaded value after the warehouse is changed.
     */
    private String origWarehouseId;

    /**
     * 仓库名称
     */
    private String warehouseName;

    /**
     * Set from IsLocked only for single-warehouse orders; otherwise it stays false.
     */
    private boolean warehouseIsLock = false;
    /**
     * 物流公司
     */
    private String logisticCompany = "";

    /**
     * 物流单号
     */
    private String logisticNo = "";
    /**
     * 运费金额
     */
    private String logisticFee = "";


    /**
     * 物流账户ID
     */
    private String logisticAcountId = "";

    /**
     * 物流账户名称
     */
    private String logisticAccountName = "";
    /**
     * 收货日期
     */
    private Date deliveryDate;

    /**
     * 预付款抵扣金额
     */
    private String faReceAmt;
    /**
     * 多仓库标记
     */
    private boolean multiWarehouse;
    /**
     * 订单备注
     */
    private String remark;
    /**
     * 支付流水号
     */
    private String paySerialNumber;
    /**
     * 订单日期
     */
    private Date saleDate;
    /**
     * 商品id记录
     */
    private Set<String> productIdSet = new HashSet<>();
    /**
     * 序列号管理
     */
    private String snManage;
    /**
     * 其他费用
     */
    private String otherFee;
    /**
     * 红包优惠
     */
    private String redDiscount;
    /**
     * 订单剩余时间
     */
    private long restTime;


    private String remitBankAccount;//打款银行账号

    private String remitBankName;//打款银行名称

    private String remitDate;//打款日期

    private String remitCert;//打款凭证

    private String remitRemark;//打款备注

    private String remitBankAccountName;//打款账号名称

    private String relativeSaleNo;
    private String relativeSaleId;
    private ClientBusiUserUtil clientBusiUser;
    private BaseActivity activity;


    /**
     * The ClientBusiUserUtil is built here so that parseSaleInfo can hand it the order JSON and
     * then ask it for the client's business user.
     */
    public OrderOnlineSaleDetailEntity(BaseActivity activity) {
        clientBusiUser = new ClientBusiUserUtil(activity);
        this.activity = activity;
    }

    public String getLogisticAccountName() {
        return logisticAccountName;
    }

    public void setLogisticAccountName(String logisticAccountName) {
        this.logisticAccountName = logisticAccountName;
    }

    public String getLogisticAcountId() {
        return logisticAcountId;
    }

    public void setLogisticAcountId(String logisticAcountId) {
        this.logisticAcountId = logisticAcountId;
    }

    public Date getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(Date saleDate) {
        this.saleDate = saleDate;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    /**
     * Also writes WarehouseId into every product entry so each line follows the order's warehouse.
     * productList must already be set, by setData or setProductList, or the loop throws
     * NullPointerException. An entry that fails is printed, and the loop moves on to the next one.
     */
    public void setWarehouseId(String id) {
        warehouseId = id;
        for (int i = 0; i < productList.length(); i++) {
            try {
                JSONObject obj = productList.getJSONObject(i);
                obj.put("WarehouseId", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOrigWarehouseId() {
        return origWarehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    /**
     * Writes WarehouseName into each product entry the same way setWarehouseId writes the id. Each
     * setter writes only its own key, so id and name in the entries match only when both setters
     * are called.
     */
    public void setWarehouseName(String name) {
        warehouseName = name;

        for (int i = 0; i < productList.length(); i++) {
            try {
                JSONObject obj = productList.getJSONObject(i);
                obj.put("WarehouseName", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String id) {
        clientId = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String name) {
        clientName = name;
    }

    public JSONArray getProductList() {
        return productList;
    }

    public void setProductList(JSONArray productList) {
        this.productList = productList;
    }

    public String getProductPriceTotal() {
        return productPriceTotal;
    }

    public void setProductPriceTotal(String productPriceTotal) {
        this.productPriceTotal = productPriceTotal;
    }


    public String getLogisticCompany() {
        return logisticCompany;
    }

    public void setLogisticCompany(String logisticCompany) {
        this.logisticCompany = logisticCompany;
    }

    public String getLogisticNo() {
        return logisticNo;
    }

    public void setLogisticNo(String logisticNo) {
        this.logisticNo = logisticNo;
    }

    public String getLogisticFee() {
        return logisticFee;
    }

    public void setLogisticFee(String logisticFee) {
        this.logisticFee = logisticFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getRedDiscount() {
        return redDiscount;
    }


    public String getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(String saleAmt) {
        this.saleAmt = saleAmt;
    }


    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryPeople() {
        return deliveryPeople;
    }

    public void setDeliveryPeople(String deliveryPeople) {
        this.deliveryPeople = deliveryPeople;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String id) {
        saleId = id;
    }

    public String getSaleUserId() {
        return saleUserId;
    }

    public void setSaleUserId(String accountId) {
        this.saleUserId = accountId;
    }

    public String getSaleUserName() {
        return saleUserName;
    }

    public void setSaleUserName(String accountName) {
        this.saleUserName = accountName;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getPaySerialNumber() {
        return paySerialNumber;
    }

    public void setPaySerialNumber(String num) {
        paySerialNumber = num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isMultiWarehouse() {
        return multiWarehouse;
    }

    public void setMultiWarehouse(boolean multiWarehouse) {
        this.multiWarehouse = multiWarehouse;
    }

    public String getFaReceAmt() {
        return faReceAmt;
    }

    public void setFaReceAmt(String faReceAmt) {
        this.faReceAmt = faReceAmt;
    }

    public String getSnManage() {
        return snManage;
    }


    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }


    /**
     * Only set while payment is pending (state 1); for other states it stays 0 on a fresh object.
     */
    public long getRestTime() {
        return restTime;
    }

    public void setRestTime(long restTime) {
        this.restTime = restTime;
    }

    public String getRemitBankAccount() {
        return remitBankAccount;
    }

    public String getRemitBankName() {
        return remitBankName;
    }

    public String getRemitDate() {
        return remitDate;
    }

    public String getRemitCert() {
        return remitCert;
    }

    public String getRemitRemark() {
        return remitRemark;
    }

    public String getRemitBankAccountName() {
        return remitBankAccountName;
    }

    public String getIOId() {
        return ioId;
    }

    public String getRelativeSaleId() {
        return relativeSaleId;
    }

    public boolean getWarehouseIsLock() {
        return warehouseIsLock;
    }

    /**
     * 获取支付状态
     */
    public String getPayStateStr() {
        // Codes outside 1 to 8, including the default 0, give an empty string.
        String strState = "";
        switch (payState) {
            case 1:
                strState = "待支付";
                break;
            case 2:
                strState = "待接单";
                break;
            case 3:
                strState = "待发货";
                break;
            case 4:
                strState = "已发货";
                break;
            case 5:
                strState = "全部退货";
                break;
            case 6:
                strState = "部分退货";
                break;
            case 7:
                strState = "已关闭";
                break;
            case 8:
                strState = "部分发货";
                break;

        }

        return strState;
    }

    /**
     * True for states 3 to 6 (awaiting shipment, shipped, full return, partial return) or when
     * payWay is 6. States 1, 2, 7 and 8 on their own give false.
     */
    public boolean isOrdered() {
        return getPayState() == 3 || getPayState() == 4 || getPayState() == 5 || getPayState() == 6 || getPayWay() == 6;
    }

    /*
     * 待支付
     */
    public boolean isWaitForPay() {
        return getPayState() == 1;

    }

    //全部退货
    public boolean isAllReturn() {
        return getPayState() == 5;
    }


    //部分退货
    public boolean isPartReturn() {
        return getPayState() == 6;
    }

    /**
     * 待接单
     */
    public boolean isWaitForConfirm() {
        return getPayState() == 2;
    }

    /**
     * 待发货
     */
    public boolean isWaitForSend() {
        return getPayState() == 3;
    }

    /**
     * Needs both an order state of 3 to 6 and the print permission on the online order menu. The
     * state check comes first, so the permission lookup is skipped for other states.
     */
    public boolean canPrint() {
        int stata = getPayState();
        return (stata == 3 || stata == 4 || stata == 5 || stata == 6) &&
                BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_PRINT);
    }

    /**
     * 是否在线支付
     */
    public boolean isMobilePay() {
        // Only codes 1 and 2 count as online payment; cash on delivery, transfer and debt do not.
        return (getPayWay() == 1 || getPayWay() == 2);
    }

    /**
     * 获取支付方式
     */
    public String getPayWayStr() {
        // The default payWay of 0, which orders still awaiting payment keep, maps to an empty
        // string.
        String strPayway = "";
        switch (payWay) {
            case 1:
                strPayway = "支付宝支付";
                break;
            case 2:
                strPayway = "微信支付";
                break;
            case 3:
                strPayway = "货到付款";
                break;
            case 4:
                strPayway = "线下转账";
                break;
            case 5:
                strPayway = "计入欠款";
                break;
        }
        return strPayway;
    }

    /**
     * 是否线下转账
     */
    public boolean isTransfer() {
        return (getPayWay() == 4);
    }

    /**
     * 是否计入欠款
     */
    public boolean isDebt() {
        return (getPayWay() == 5);
    }

    /**
     * 设置订单详情数据
     *
     * @param json 待解析数据
     */
    public void setData(JSONObject json) {
        // parseSaleInfo must run before parseAmountInfo, because the pending-payment countdown is
        // computed from saleDate, which parseSaleInfo sets. Since each parser catches its own
        // errors, a bad key in one parser does not stop the others.
        parseSaleInfo(json);
        parseWarehouseInfo(json);
        parseAmountInfo(json);
        parseDeliveryInfo(json);
        parseRemitInfo(json);
        parseTurnInfo(json);
    }


    /**
     * 解析转账信息
     *
     * @param json 待解析数据
     */
    private void parseRemitInfo(JSONObject json) {
        try {
            // getString throws when a key is missing, so if RemitBankAccount is absent none of the
            // six remit fields are set. A missing key further down leaves only the fields after it
            // unset.
            remitBankAccount = json.getString("RemitBankAccount");
            remitBankName = json.getString("RemitBankName");
            remitDate = json.getString("RemitDate");
            remitCert = json.getString("RemitCert");
            remitRemark = json.getString("RemitRemark");
            remitBankAccountName = json.getString("RemitBankAccountName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ClientBusiUserUtil getClientBusiUserUtil() {
        return clientBusiUser;
    }

    /**
     * 解析单据信息
     *
     * @param json 待解析数据
     */
    private void parseSaleInfo(JSONObject json) {
        try {
            saleId = json.getString("SaleId");
            saleNo = json.getString("SaleNo");
            saleDate = DateUtil.parseTimeStrToDate(json.getString("SaleDate"));
            clientId = json.getString("ClientId");
            clientName = json.getString("ClientName");
            // The client's business-user data is loaded before the state check so that the calls
            // below can query it.
            clientBusiUser.setClientData(json);

            // The order state is read from the JSON here because payState is only set later, in
            // parseAmountInfo. For an order awaiting acceptance (state 2), the salesperson is the
            // client's business user when that id is non-empty and hasUser() is true, and the
            // logged-in user otherwise. For every other state the order's own SaleUser fields are
            // used.
            if (json.getInt("ShopOrderState") == 2) {
                if (StringUtil.isStringNotEmpty(clientBusiUser.getClientBusiUserId())) {
                    if (!clientBusiUser.hasUser()) {
                        saleUserId = UserLoginInfo.getInstances().getUserId();
                        saleUserName = UserLoginInfo.getInstances().getUserName();
                    } else {
                        saleUserId = clientBusiUser.getClientBusiUserId();
                        saleUserName = clientBusiUser.getClientBusiUserName();
                    }

                } else {
                    saleUserId = UserLoginInfo.getInstances().getUserId();
                    saleUserName = UserLoginInfo.getInstances().getUserName();
                }
            } else {
                saleUserId = json.getString("SaleUser");
                saleUserName = json.getString("SaleUserName");
            }
            remark = json.getString("SaleRemark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析仓库信息
     *
     * @param json 待解析数据
     */
    private void parseWarehouseInfo(JSONObject json) {
        try {
            // SaleDetails is required: without it getJSONArray throws, and the multi-warehouse
            // flag, IOId and warehouse fields are not read.
            productList = json.getJSONArray("SaleDetails");
            oldProductList = json.getJSONArray("SaleDetails");
            multiWarehouse = json.getInt("IsMultiWarehouse") == 1;
            ioId = BusiUtil.getValue(json, "IOId");

            // Warehouse fields are read only for single-warehouse orders. For multi-warehouse
            // orders they keep their earlier values (null on a fresh object), and origWarehouseId
            // is not set.
            if (!multiWarehouse) {
                warehouseId = BusiUtil.getValue(json, "WarehouseId");
                origWarehouseId = warehouseId;
                warehouseName = BusiUtil.getValue(json, "WarehouseName");
                warehouseIsLock = BusiUtil.getValue(json, "IsLocked").equals("1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONArray getOldProductList() {
        return oldProductList;
    }

    /**
     * 解析金额信息
     *
     * @param json 待解析数据
     */
    private void parseAmountInfo(JSONObject json) {
        try {
            payState = json.getInt("ShopOrderState");

            otherFee = json.getString("OtherFee");
            redDiscount = json.getString("RedPacket");
            saleAmt = json.getString("SaleAmt");

            // payWay is read only once the order has left state 1. While payment is pending,
            // payWay keeps its earlier value and restTime is computed instead.
            if (payState != 1) {
                payWay = BusiUtil.getValue(json, "PayType", 0);
            } else {
                Date now = new Date();
                // The server's time is used when the JSON provides it, so the countdown does not
                // depend on the device clock; otherwise the device's current time is used.
                if (json.has("SystemDateTime"))
                    now = DateUtil.parseTimeStrToDate(json.getString("SystemDateTime"));
                // restTime is the milliseconds left in a one-hour window that starts at saleDate.
                // An order placed at 10:00 and read at 10:20 gives 3,600,000 - 1,200,000 =
                // 2,400,000 ms; past the hour the value is negative.
                restTime = (DateUtil.addSeconds(saleDate, 1 * 60 * 60).getTime()) - now.getTime();
            }
            paySerialNumber = BusiUtil.getValue(json, "OrderPayNo");
            faReceAmt = json.getString("FAReceAmt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析配送信息
     *
     * @param json 待解析数据
     */
    private void parseDeliveryInfo(JSONObject json) {
        try {
            // If any of these keys is missing, the fields after it, including all the logistic
            // fields, keep their earlier values.
            deliveryAddress = json.getString("ReceAddress");
            deliveryDate = DateUtil.parseDateStrToDate(json.getString("ReceDate"));
            deliveryPeople = json.getString("ClientLink");
            deliveryPhone = json.getString("ClientTel");

            logisticAccountName = json.getString("LogisticAccountName");
            logisticCompany = json.getString("LogisticCompany");
            logisticFee = json.getString("LogisticFreight");
            logisticNo = json.getString("LogisticNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRelativeSaleNo() {
        return relativeSaleNo;
    }

    private void parseTurnInfo(JSONObject json) {
        // TurnList is optional; when it is absent or empty, the relative sale id and number stay
        // null. Only the first entry is read, even when there are several.
        if (json.has("TurnList")) {
            try {
                JSONArray turnList = json.getJSONArray("TurnList");
                if (turnList.length() > 0) {
                    JSONObject turnJson = turnList.getJSONObject(0);
                    relativeSaleId = BusiUtil.getValue(turnJson, "SaleId");
                    relativeSaleNo = BusiUtil.getValue(turnJson, "SaleNo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
