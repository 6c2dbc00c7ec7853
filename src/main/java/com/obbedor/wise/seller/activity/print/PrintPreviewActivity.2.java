package com.obbedor.wise.seller.activity.print;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

	private String titleText;//WidthType设置
	String headerText="";//小票头标题
	String footerText="";
	
	private JSONObject billData = null;
	
	/**
	 * Static, so every instance shares the outcome of the last query.
	 */
	public static boolean isSuccess = false;//查询是否成功
	double amount = 0.0;
	JSONObject extraFields = new JSONObject();
	String printMode = "0";//是否加大字体
	private String printType = "1";
	

	@Override
	public void handle(Object obj, MessageType messageType) {
		try{
			if(obj instanceof BusinessData)
			{
				BusinessData aData = (BusinessData) obj;
				if(aData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					isSuccess = true;
					if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(aData.getActionName())
							|| "ACT_SaleReturn_QuerySaleReturnById".equals(aData.getActionName()) 
							|| "SaleAndStorageBusiness.queryBuyById".equals(aData.getActionName())
							|| "ACT_BuyReturn_QueryBuyReturnById".equals(aData.getActionName())
							||"ACT_SaleOrder_QuerySaleOrderById".equals(aData.getActionName())
							||"ACT_BuyOrder_QueryBuyOrderById".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
												
						showFormData();
						// Only this branch catches a layout JSONException itself, so the merchant
						// items are still added; in the other branches it reaches the outer catch
						// and their item lists are skipped.
						try {
							applyPrintLayout();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						addMerchantItems();
					}else if("ACT_Transfer_QueryTransferById".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
						
						showTransferFormData();
						applyPrintLayout();
						addTransferItems();
					}else if("IOBusiness.QueryIOINDetail".equals(aData.getActionName()) 
							|| "IOBusiness.QueryIOOUTDetail".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
												
						showIOFormData();
						applyPrintLayout();
						addInOutItems();
					}else if(ClearanceBusiness.ACT_Clearance_QueryClearanceDetail.equals(aData.getActionName())){
						// Clearance data is nested one level deeper, and this branch does not call
						// applyPrintLayout.
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA).
								getJSONObject(ClearanceListDataAdapter.PARAM_WriteOff);
						
						showWriteOffFormData();
						fillWriteOffItems();
					}else if("tenementBusiness.detailReceivePay".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("detail");
						
						//转换字段处理
						billData.put("HXList", aData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillDetail"));
						// printType "8" takes the supplier name and any other value takes the
						// client name, so printType must be set before this response arrives.
						billData.put("Name", BusiUtil.getValue(billData, "8".equals(printType)?"suppliername":"clientname"));
						billData.put("AccountName", BusiUtil.getValue(billData, "accountname"));
						billData.put("CurAmt", BusiUtil.getValue(billData, "payment"));
						billData.put("FavAmt", BusiUtil.getValue(billData, "favamt"));
						billData.put("BillNO", BusiUtil.getValue(billData, "businesscode"));
						billData.put("Remark", BusiUtil.getValue(billData, "detailremark"));
						billData.put("BusiUser", BusiUtil.getValue(billData, "businessusername"));
						billData.put("CreateUserName", BusiUtil.getValue(billData, "createusername"));
						billData.put("CreateDate", BusiUtil.getValue(billData, "createdatestring"));
						billData.put("WriteBack", BusiUtil.getValue(billData, "writeback"));
						billData.put("BusiDate", BusiUtil.getValue(billData, "businessdatestring"));
						billData.put("BranchName", BusiUtil.getValue(billData, "branchname"));
						billData.put("BranchId", BusiUtil.getValue(billData, "branchid"));
						
						
						showReceivePayFormData();
						applyPrintLayout();
					}else if("ACT_getSettingByUserIdAndType".equals(aData.getActionName()))
					{
						setFormData(aData);
					}
				}else{
					isSuccess = false;
					sendMessageToActivity(aData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);						
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	CommonBusiness business = null;
	int paperWidth = 58;
	
	boolean isCompactLayout = false;
	JSONObject busiInfo = null;
	public void setFormData(BusinessData aData) throws JSONException {
		JSONObject data = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
		if(data.getBoolean("HasData")){
			busiInfo = data.getJSONObject("SettingData");
			titleText = BusiUtil.getValue(busiInfo,"WidthType");
			headerText = BusiUtil.getValue(busiInfo, "TopTitle");
			// Saved titles mark line breaks with "%&&*", which becomes a real newline for the
			// preview.
			headerText = headerText.replace("%&&*", "\n");
			footerText = BusiUtil.getValue(busiInfo, "BottomTitle");
			footerText = footerText.replace("%&&*", "\n");
			
			// Any other WidthType leaves paperWidth at its current value, which starts at 58.
			if("1".equals(titleText))
				paperWidth = 80;
			else if("2".equals(titleText))
				paperWidth = 58;
			else if("3".equals(titleText))
				paperWidth = 808;
			
			printMode = BusiUtil.getValue(busiInfo, "IsEnlargeFont");
			
		}else{
			// Without saved settings, Field1 to Field9 all default to "1".
			busiInfo = new JSONObject();
			busiInfo.put("Field1", "1");
			busiInfo.put("Field2", "1");
			busiInfo.put("Field3", "1");
			busiInfo.put("Field4", "1");
			busiInfo.put("Field5", "1");
			busiInfo.put("Field6", "1");
			busiInfo.put("Field7", "1");
			busiInfo.put("Field8", "1");
			busiInfo.put("Field9", "1");
			
			headerText = UserLoginInfo.getInstances().getContactName();
			if(1 == BusiUtil.getProductType())
				headerText += "("+UserLoginInfo.getInstances().getBranchName()+")";
			String busiTel= UserLoginInfo.getInstances().getBusiTel();
			if(StringUtil.isStringEmpty(busiTel))
			{
				// With no saved settings, paperWidth is never read from the server here, so the
				// footer keys use the current width, 58 by default.
				footerText = PrintUtil.getPrintKey("谢谢惠顾",""+paperWidth,printType)+"！";				
			}else{
				footerText = PrintUtil.getPrintKey("谢谢惠顾",""+paperWidth,printType)+"！\n"+PrintUtil.getPrintKey("联系电话",""+paperWidth,printType)+"："+busiTel;
			}
			
		}
		// Runs after either branch, so the header, footer, width and busiInfo fields must all be
		// set before the views are built.
		setPreviewLayout();
		initViews();
		initData();
	}
	
}
