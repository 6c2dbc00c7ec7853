/*
 * Holds one online sale order for a seller screen, filled from a server JSON object by setData,
 * which runs six parsers in a fixed order over the same object. parseSaleInfo must run before
 * parsePayInfo, because the payment deadline is computed from the saleDate it sets. Each parser
 * catches its own JSONException, so a missing key stops only that parser and leaves its later
 * fields unchanged. The int codes payState and payWay drive the label methods and the is...
 * checks, and canPrint also asks BusiUtil for the print permission.
 */
package com.obbedor.wise.seller.order.sale;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnlineSaleDetailEntity {

	private String saleId;
	
	private String saleNo;
	
	private Date saleDate;
	
	private String clientId;
	
	private String clientName;
	
	private String saleUserId;
	
	private String saleUserName;
	
	/**
	 * Taken as-is from the SaleDetails array; setProductList can replace it afterwards.
	 */
	private JSONArray productList;
	
	private String productPriceTotal;
	
	/**
	 * The logistic fields start as empty strings, so their getters return "" rather than null
	 * before setData, or when parseDeliveryInfo stops before reaching them.
	 */
	private String logisticCompany = "";
	
	private String logisticNo = "";
	
	/**
	 * Set only through its setter; parseDeliveryInfo reads the account name but no account id key.
	 */
	private String logisticAcountId = "";
	
	private String logisticAccountName = "";
	
	private String logisticFee = "";
	
	private String otherFee;
	
	private String remark;
	
	private String redDiscount;
	
	private String saleAmt;
	
	private String deliveryAddress;
	
	private String deliveryPeople;
	
	private String deliveryPhone;
	
	private Date deliveryDate;
	
	/**
	 * Stays 0 while payState is 1, because parsePayInfo reads PayType only for other states; 0 has
	 * no label in getPayWayStr.
	 */
	private int payWay = 0;
	
	private String warehouseId;
	
	private String warehouseName;

	private String faReceAmt;

	/**
	 * Holds the ShopOrderState code; getPayStateStr labels codes 1 to 7.
	 */
	private int payState;
	
	private String paySerialNumber;

	private boolean multiWarehouse;

	/**
	 * Milliseconds left to pay, set only when payState is 1; it is negative once the one-hour
	 * deadline has passed.
	 */
	private long restTime;

	/**
	 * Set only for single-warehouse orders; it keeps false when IsMultiWarehouse is 1.
	 */
	private boolean warehouseIsLock = false;

	private String ioId;

	private String snManage;

	private String remitBankAccount;

	private String remitBankName;

	private String remitDate;

	private String remitCert;

	private String remitRemark;

	private String remitBankAccountName;

	private Set<String> productIdSet = new HashSet<>();

	private ClientBusiUserUtil clientBusiUserUtil;

	private BaseActivity activity;

	/**
	 * Copy of the parsed warehouseId that setWarehouseId does not change, so the warehouse loaded
	 * from the server stays known after warehouseId is replaced.
	 */
	private String origWarehouseId;

	/**
	 * parseSaleInfo fills the ClientBusiUserUtil made here from the same JSON object, so it has to
	 * exist before setData runs.
	 */
	public OrderOnlineSaleDetailEntity(BaseActivity activity)
	{
		this.clientBusiUserUtil = new ClientBusiUserUtil(activity);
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
	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getOrigWarehouseId() {
		return origWarehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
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
	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}
	public String getSaleUserId() {
		return saleUserId;
	}
	public void setSaleUserId(String saleUserId) {
		this.saleUserId = saleUserId;
	}
	public String getSaleUserName() {
		return saleUserName;
	}
	public void setSaleUserName(String saleUserName) {
		this.saleUserName = saleUserName;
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
	public void setPaySerialNumber(String paySerialNumber) {
		this.paySerialNumber = paySerialNumber;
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

	public String getIOId(){
		return ioId;
	}

	public String getRelativeSaleId() {
		return relativeSaleId;
	}

	public boolean getWarehouseIsLock()
	{
		return warehouseIsLock;
	}

	/**
	 * Returns "" for 0, the value before parsing, and for any code outside 1 to 7.
	 */
	public String getPayStateStr()
	{
		String payStateStr = "";
		switch (payState)
		{
		case 1:
			payStateStr = "待支付";
			break;
		case 2:
			payStateStr = "待接单";
			break;
		case 3:
			payStateStr = "待发货";
			break;
		case 4:
			payStateStr = "已发货";
			break;
		case 5:
			payStateStr = "全部退货";
			break;
		case 6:
			payStateStr = "部分退货";
			break;
		case 7:
			payStateStr = "已关闭";
			break;
		default:
			break;
		}
		return payStateStr;
	}
	
	/**
	 * 是否已发货或外部交易
	 */
	public boolean isOrdered()
	{
		// States 3 to 6, as in canPrint. Pay way 6 counts in any state and has no label in
		// getPayWayStr.
		return payState == 3 || payState == 4 || payState == 5 || payState == 6 || payWay == 6;
	}
	
	/**
	 * 是否等待付款
	 */
	public boolean isWaitForPay()
	{
		return payState == 1;
	}

	public boolean isAllReturn()
	{
		return payState == 5;
	}

	public boolean isPartReturn()
	{
		return payState == 6;
	}

	public boolean isWaitForConfirm()
	{
		return payState == 2;
	}
	
	public boolean isWaitForSend()
	{
		return payState == 3;
	}
	
	/**
	 * Needs both a state from 3 to 6 and the print permission for the order-sale menu; either one
	 * alone gives false.
	 */
	public boolean canPrint()
	{
		return (payState == 3 || payState == 4 || payState == 5 || payState == 6) && BusiUtil.getPermByMenuId(BaseActivity.orderSaleMunuId,BusiUtil.PERM_PRINT);
	}
	
	/**
	 * Codes 1 and 2, which getPayWayStr labels as Alipay and WeChat Pay.
	 */
	public boolean isMobilePay()
	{
		return payWay==1||payWay==2;
	}
	
	/**
	 * There is no default branch, so 0, 6 and any other code fall through to "".
	 */
	public String getPayWayStr()
	{
		String payWayStr = "";
		switch(payWay)
		{
		case 1:
			payWayStr = "支付宝支付";
			break;
		case 2:
			payWayStr = "微信支付";
			break;
		case 3:
			payWayStr = "货到付款";
			break;
		case 4:
			payWayStr = "线下转账";
			break;
		case 5:
			payWayStr = "计入欠款";
			break;
		}
		return payWayStr;
	}
	
	/**
	 * 是否线下转账
	 */
	public boolean isTransfer()
	{
		return payWay == 4;
	}
	
	/**
	 * 是否计欠
	 */
	public boolean isDebt()
	{
		return payWay == 5;
	}

	/**
	 * Filled only from the first TurnList entry; it stays null when that array is missing or
	 * empty.
	 */
	private String relativeSaleId;

	public String getRelativeSaleNo() {
		return relativeSaleNo;
	}

	private String relativeSaleNo;

	/**
	 * The order matters: parseSaleInfo sets saleDate before parsePayInfo uses it. Each call
	 * catches its own errors, so a failure in one parser does not skip the ones after it.
	 */
	public void setData(JSONObject data)
	{
		parseSaleInfo(data);
		parseProductInfo(data);
		parsePayInfo(data);
		parseDeliveryInfo(data);
		parseRemitInfo(data);
		parseTurnInfo(data);
	}

	/**
	 * Only index 0 is read; any further entries in TurnList are ignored.
	 */
	private void parseTurnInfo(JSONObject data)
	{
		if(data.has("TurnList"))
		{
		    try {
			    JSONArray array = data.getJSONArray("TurnList");
			    if(array.length() > 0)
                {
                    JSONObject obj = array.getJSONObject(0);
                    relativeSaleId = BusiUtil.getValue(obj, "SaleId");
                    relativeSaleNo = BusiUtil.getValue(obj, "SaleNo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Every key is required here, so one missing key leaves it and all the remit fields after it
	 * unset.
	 */
	private void parseRemitInfo(JSONObject data) {
		try {
			remitBankAccount = data.getString("RemitBankAccount");
			remitBankName = data.getString("RemitBankName");
			remitDate = data.getString("RemitDate");
			remitCert = data.getString("RemitCert");
			remitRemark = data.getString("RemitRemark");
			remitBankAccountName = data.getString("RemitBankAccountName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ClientBusiUserUtil getClientBusiUserUtil() {
		return clientBusiUserUtil;
	}

	private void parseSaleInfo(JSONObject data)
	{
		try {
			saleId = data.getString("SaleId");
			saleNo = data.getString("SaleNo");
			saleDate = DateUtil.parseTimeStrToDate(data.getString("CreateDate"));
			clientId = data.getString("ClientId");
			clientName = data.getString("ClientName");
			// This must run before the ShopOrderState check, because the seller choice below asks
			// clientBusiUserUtil about the client.
			clientBusiUserUtil.setClientData(data);
			// For state 2 the seller is chosen locally rather than read from the data. If the
			// client has a business user id and hasUser is true, that user is used; otherwise the
			// logged-in user is used. Any other state takes SaleUser and SaleUserName from the
			// JSON.
			if (data.getInt("ShopOrderState") == 2) {
				if (StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId())) {
					if (!clientBusiUserUtil.hasUser()) {
						saleUserId = UserLoginInfo.getInstances().getUserId();
						saleUserName = UserLoginInfo.getInstances().getUserName();
					} else {
						saleUserId = clientBusiUserUtil.getClientBusiUserId();
						saleUserName = clientBusiUserUtil.getClientBusiUserName();
					}
				} else {
					saleUserId = UserLoginInfo.getInstances().getUserId();
					saleUserName = UserLoginInfo.getInstances().getUserName();
				}
			}else {
				saleUserId = data.getString("SaleUser");
				saleUserName = data.getString("SaleUserName");
			}
			// Reached only if every earlier getString and getInt succeeded; a missing key above
			// leaves remark unset.
			remark =  data.getString("SaleRemark");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseProductInfo(JSONObject data)
	{
		try {
			productList = data.getJSONArray("SaleDetails");
			// Only the value 1 means several warehouses; any other number counts as one warehouse.
			multiWarehouse = data.getInt("IsMultiWarehouse") == 1;
			ioId = BusiUtil.getValue(data,"IOId");
			// For multi-warehouse orders the warehouse fields and lock flag are not touched, so
			// they keep their earlier values.
			if (multiWarehouse == false) {
				warehouseId = BusiUtil.getValue(data, "WarehouseId");
				origWarehouseId = warehouseId;
				warehouseName =  BusiUtil.getValue(data,"WarehouseName");
				// True only when IsLocked equals the string "1".
				warehouseIsLock = BusiUtil.getValue(data,"IsLocked").equals("1") ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//当前时间：systemDateTime
	//到期时间：saleDate+1小时
	
	private void parsePayInfo(JSONObject data)
	{
		try {
			// The same ShopOrderState key that parseSaleInfo read, stored here as payState.
			payState =  data.getInt("ShopOrderState");
			otherFee =  data.getString("OtherFee");
			redDiscount =  data.getString("RedPacket");
			saleAmt =  data.getString("SaleAmt");
			
			if(payState != 1) //非待支付才有支付方式
				payWay =  BusiUtil.getValue(data,"PayType",0);
			else
			{
				Date systemDate = new Date();
				// When the server time is sent it is used instead of the device clock, so the
				// countdown does not depend on the phone's time setting.
				if(data.has("SystemDateTime")) //当前系统时间
				{
					String dateTimeStr = data.getString("SystemDateTime") ;
					systemDate = DateUtil.parseTimeStrToDate(dateTimeStr) ;
				}
				// Deadline is one hour after creation. Example: created 10:00, server time 10:20,
				// deadline 11:00, so leftTime is 40 minutes, that is 2,400,000 ms.
				Date restDate = DateUtil.addSeconds(saleDate, 60 * 60);
				long leftTime = restDate.getTime() - systemDate.getTime(); //剩余支付时间，单位毫秒
				restTime =  leftTime;
			}
			
			// Reached for both branches above, so the pay number and FAReceAmt are read whatever
			// the state, unless an earlier key was missing.
			paySerialNumber =  BusiUtil.getValue(data,"OrderPayNo");
			faReceAmt =  data.getString("FAReceAmt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Fields are read in order, and the first missing key stops the rest. For example, a missing
	 * ReceDate leaves the contact, phone and all logistic fields unset.
	 */
	private void parseDeliveryInfo(JSONObject data)
	{
		try {
			deliveryAddress =  data.getString("ReceAddress");
			deliveryDate =  DateUtil.parseDateStrToDate(data.getString("ReceDate"));
			deliveryPeople =  data.getString("ClientLink");
			deliveryPhone =  data.getString("ClientTel");
			logisticAccountName =  data.getString("LogisticAccountName");
			logisticCompany =  data.getString("LogisticCompany");
			logisticFee =  data.getString("LogisticFreight");
			logisticNo =  data.getString("LogisticNo");		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
