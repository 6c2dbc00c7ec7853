/*
 * Builds a print preview of a business document. loadDetail picks a business query from
 * sourceActivity and printType. Each result comes back asynchronously through handle(), which
 * matches the action name and stores the document JSON in busiData2. It then fills the form,
 * refreshes the print fields and fills the item rows. A separate settings response goes to
 * setFormData, which sets the paper width, header, footer, font flag and visible fields, and then
 * runs applyPreviewLayout, initViews and initData in that order.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.BuyOrderBusiness;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.IOBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印预览页面
 */
public class
PrintPreviewActivity extends BaseActivity implements View.OnClickListener
{

	double totalCount = 0;// 总数量

	double notOutCount = 0;// 未出库数量

	/**
	 * Static, so every instance shares it. The clearance branch of loadDetail replaces it with an
	 * empty list before querying.
	 */
	public static List<Map<String, Object>> listDataTwo;
	CommonBusiness commonBusiness = null;

	// 查询打印设置默认的值
	int paperWidth = 58;//默认为58mm

	boolean isIO = false;

	/**
	 * Print-setting flags. Either the server's SettingData object or the defaults built in
	 * setFormData.
	 */
	JSONObject busiData = null;

	/**
	 * Static flag, overwritten by each response handle() receives: true when RP_IsSuccess is set,
	 * false otherwise.
	 */
	public static boolean isSuccess = false;//网络请求是否成功

	JSONObject printData2 = new JSONObject();
	String header = "";
	String footer = "";
	/**
	 * Copied from the IsEnlargeFont setting. Stays "0" when the server has no settings.
	 */
	String fontSizeEnlarge = "0";
	private String productionDateMode;
	private String sourceActivity = "";//上一级页面的ActivityName
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Detail JSON of the document being previewed, set by handle() from whichever query answered.
	 */
	private JSONObject busiData2 = null;
	/**
	 * Also picks the receive/pay query mode and the name key. For example, "8" makes Name come
	 * from suppliername, and "6" turns Field8 off in the default settings.
	 */
	private String printType = "1"; //7：应收款、8：应付款

	/**
	 * 获取单据详情
	 *
	 * @param id
	 */
	private void loadDetail(String id) {
		try {
			// The queries return nothing here. Each result arrives later in handle(), keyed by
			// action name, so the query chosen here decides which handle() branch fills the
			// preview.
			if (sourceActivity.equals("SaleOrderDetail")) {//销售订单
				new SaleOrderBusiness(this).querySaleOrderById(id, "", "1");
			} else if (sourceActivity.equals("SaleDetailActivity")) {//销售单
				saleAndStorageBusiness.querySaleById(id, "", "1");
			} else if (sourceActivity.equals("SaleExchangeDetailActivity")) {//换货单
				saleAndStorageBusiness.querySaleExchangeById(id, "", "1");
			} else if (sourceActivity.equals("SaleReturnDetailActivity")) {//销售退货单
				saleAndStorageBusiness.querySaleReturnById(id);
			} else if (sourceActivity.equals("PurchasedOrderDetail")) {//采购订单
				new BuyOrderBusiness(this).queryBuyOrderById(id, "");
			} else if (sourceActivity.equals("PurchasedDetailActivity")) {//采购单
				saleAndStorageBusiness.queryBuyById(id, "");
			} else if (sourceActivity.equals("TransferDetailActivity")) {//调拨单
				saleAndStorageBusiness.queryTransferById(id);
			} else if (sourceActivity.equals("PurchasedReturnDetailActivity")) {//采购退货单
				saleAndStorageBusiness.queryBuyReturnById(id);
			} else if (sourceActivity.equals("IOInDetailActivity")) {
				new IOBusiness(this).queryIOInDetail("1", id);
			} else if (sourceActivity.equals("IOOutDetailActivity")) {
				new IOBusiness(this).queryIOOutDetail("1", id);
			} else if (sourceActivity.equals("ReceiveAddActivity")) {//收付款单
				FinanacialManagementBusiness b = new FinanacialManagementBusiness(this);
				try {
					// Printing type "7" queries with mode "1". Any other type, including "8", uses
					// mode "2".
					if ("7".equals(printType)) {
						b.queryReceiveAndPayDetail(id, "1");
					} else {
						b.queryReceiveAndPayDetail(id, "2");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (sourceActivity.equals("ClearanceDetailActivity")) {//核销单
				listDataTwo = new ArrayList<>();
				ClearanceBusiness business = new ClearanceBusiness(this);
				business.queryClearanceDetail(id);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 接收消息
	 */
	@Override
	public void handle(Object object, MessageType type) {
		try {
			if (object instanceof BusinessData) {
				BusinessData businessData = (BusinessData) object;
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) { //正确返回
					isSuccess = true;
					// For these six actions, a failure in showFormData or refreshPrintFields is
					// only logged, so fillItemList still runs on whatever busiData2 holds.
					if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(businessData.getActionName()) ||
							"ACT_SaleReturn_QuerySaleReturnById".equals(businessData.getActionName()) ||
							"SaleAndStorageBusiness.queryBuyById".equals(businessData.getActionName()) ||
							"ACT_BuyReturn_QueryBuyReturnById".equals(businessData.getActionName()) ||
							"ACT_SaleOrder_QuerySaleOrderById".equals(businessData.getActionName()) ||
							"ACT_BuyOrder_QueryBuyOrderById".equals(businessData.getActionName())) {//销售、采购、订单及退货单详情
						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						try {
							showFormData();
							refreshPrintFields();
						} catch (Exception e) {
							e.printStackTrace();
						}
						fillItemList();
					} else if ("SaleAndStorageBusiness.ACT_SaleExchange_QuerySaleExchangeById".equals(businessData.getActionName())) {//获取换货单详情
						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						try {
							showFormData();
							refreshPrintFields();
						} catch (Exception e) {
							e.printStackTrace();
						}
						fillExchangeItemList();
					} else if ("ACT_Transfer_QueryTransferById".equals(businessData.getActionName())) {//获取调拨单详情

						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// These steps are not wrapped, so a JSONException here ends handling at
						// the outer catch, and the item list is not filled.
						showTransferFormData();
						refreshPrintFields();
						fillTransferItemList();
					} else if ("IOBusiness.QueryIOINDetail".equals(businessData.getActionName()) ||
							"IOBusiness.QueryIOOUTDetail".equals(businessData.getActionName())) {

						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						showIOFormData();
						refreshPrintFields();
						fillIOItemList();
					} else if (ClearanceBusiness.ACT_Clearance_QueryClearanceDetail.equals(businessData.getActionName())) {
						// The clearance document is nested under "WriteOff" inside PARAM_DATA, not
						// at the top level.
						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("WriteOff");

						showWriteOffFormData();
						fillWriteOffList();
					} else if ("tenementBusiness.detailReceivePay".equals(businessData.getActionName())) {
						// The receive/pay detail uses lower-case keys. The puts below copy them
						// into the capitalized keys the form code reads, and attach BillDetail as
						// HXList. For example, payment becomes CurAmt.
						busiData2 = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("detail");
						busiData2.put("HXList",businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillDetail"));
						busiData2.put("Name",BusiUtil.getValue(busiData2, "8".equals(printType) ? "suppliername" : "clientname"));
						busiData2.put("AccountName",BusiUtil.getValue(busiData2,"accountname"));
						busiData2.put("CurAmt",BusiUtil.getValue(busiData2,"payment"));
						busiData2.put("FavAmt",BusiUtil.getValue(busiData2,"favamt"));
						busiData2.put("BillNO",BusiUtil.getValue(busiData2,"businesscode"));
						busiData2.put("Remark",BusiUtil.getValue(busiData2,"detailremark"));
						busiData2.put("BusiUser",BusiUtil.getValue(busiData2,"businessusername"));
						busiData2.put("CreateUserName",BusiUtil.getValue(busiData2,"createusername"));
						busiData2.put("CreateDate",BusiUtil.getValue(busiData2,"createdatestring"));
						busiData2.put("WriteBack",BusiUtil.getValue(busiData2,"writeback"));
						busiData2.put("BusiDate",BusiUtil.getValue(busiData2,"businessdatestring"));
						busiData2.put("BranchName",BusiUtil.getValue(busiData2,"branchname"));
						busiData2.put("BranchId",BusiUtil.getValue(busiData2,"branchid"));
						showReceivePayFormData();
						refreshPrintFields();
					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {

						setFormData(businessData);
					}
				} else {
					isSuccess = false;
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 设置默认打印设置
	 * @param businessData
	 * @throws JSONException
	 */
	public void setFormData(BusinessData businessData) throws JSONException {
		//查询打印设置 开始
		JSONObject jsonObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		if (jsonObject.getBoolean("HasData")) {
			busiData = jsonObject.getJSONObject("SettingData");
			productionDateMode = BusiUtil.getValue(busiData, "WidthType");
			header = BusiUtil.getValue(busiData, "TopTitle");
			// The stored titles encode line breaks as "%&&*". Each occurrence becomes "\n" so the
			// header prints on several lines.
			header = header.replace("%&&*", "\n");
			footer = BusiUtil.getValue(busiData, "BottomTitle");
			footer = footer.replace("%&&*", "\n");

			if ("1".equals(productionDateMode)) {
				paperWidth = 80;
			} else if ("2".equals(productionDateMode)) {
				paperWidth = 58;
			} else if ("3".equals(productionDateMode)) {
				paperWidth = 808;
			}

			fontSizeEnlarge = BusiUtil.getValue(busiData, "IsEnlargeFont");
		} else {
			// With no saved settings, Field1 to Field9 and Field11 are switched on. Field10 is not
			// set.
			busiData = new JSONObject();
			busiData.put("Field1", "1");
			busiData.put("Field2", "1");
			busiData.put("Field3", "1");
			busiData.put("Field4", "1");
			busiData.put("Field5", "1");
			busiData.put("Field6", "1");
			busiData.put("Field7", "1");
			if ("6".equals(printType)) {
				busiData.put("Field8", "0");
			} else {
				busiData.put("Field8", "1");
			}
			busiData.put("Field9", "1");
			busiData.put("Field11", "1");

			header = UserLoginInfo.getInstances().getContactName();
			// For product type 2, the branch name is appended in parentheses, for example
			// "Name(Branch)".
			if (2 == BusiUtil.getProductType()) {
				header = header + "(" + UserLoginInfo.getInstances().getBranchName() + ")";
			}

			String busiTel = UserLoginInfo.getInstances().getBusiTel();
			if (StringUtil.isStringEmpty(busiTel)) {
				// The footer text is looked up with the current paperWidth. This branch does not
				// change the width, so the default 58 applies unless an earlier response set
				// another value.
				footer = PrintUtil.getPrintKey("谢谢惠顾", "" + paperWidth, printType) + "！";
			} else {
				footer = PrintUtil.getPrintKey("谢谢惠顾", "" + paperWidth, printType) + "！\n" + PrintUtil.getPrintKey("联系电话", "" + paperWidth, printType) + "：" + busiTel;
			}
		}
		// These run only after the header, footer, width and flags are set, so they see the
		// resolved settings.
		applyPreviewLayout();
		initViews();
		initData();
	}
}
