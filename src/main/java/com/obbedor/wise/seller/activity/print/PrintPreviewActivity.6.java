package com.obbedor.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.in.IOInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutDetailActivity;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.IOOutListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Running sum of detail quantities, shown as the bill's total count.
	 */
	double totalCount = 0;

	/**
	 * Static and shared: each show method clears it and refills it with the current bill's detail
	 * rows.
	 */
	public static List<Map<String,Object>> listData = null;// 单据信息
	/**
	 * Second row list, filled only by the write-off path with the down-bill details.
	 */
	public static List<Map<String,Object>> listDataTwo = null;// 单据信息
	/**
	 * Passed as text to PrintUtil.getPrintKey together with printType when building printed
	 * labels.
	 */
	int paperWidth = 58;

	JSONObject busiInfo = null;// 业务信息

	String headerText = "";
	String footerText = "";
	String printMode = "0";// 打印模式
	private String activityClassName = "";
	private JSONObject billData = null;
	private JSONObject printJson = null;
	private String printType ="1";


	public void showTransferFormData() {
		String outWarehourseName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OutWarehouseName);
		String inWarehourseName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_InWarehouseName);
		String outBranchName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OutBranchName);
		String inBranchName =BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_InBranchName);

		String inWarehourse = "单号：" + BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranNo);
		String noStr = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranNo);
		String id = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranId);
		String date = "日期：" + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranDate));
		String paymAccountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
		String operateUserName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranUserName);
		String remarkStr = PrintUtil.getPrintKey("备注", paperWidth+"", printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranRemark), "");
		// Other fee is formatted to MoneyDecimalDigits, matching the freight field on outbound
		// bills.
		String otherFee = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OtherFee), MoneyDecimalDigits);

		JSONArray  tranDetailsStr = null;
		try {
			tranDetailsStr = billData.getJSONArray(TransferListDataAdapter.PARAM_TranDetails);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared first so rows from a previously shown bill do not remain in the shared list.
		listData.clear();
		for (int i=0;i<tranDetailsStr.length();i++){
			JSONObject jj = null;
			try {
				jj = tranDetailsStr.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String,Object> map = new HashMap<String,Object>();

			// Every field of the detail row is copied through objectToDoubleString, so the printed
			// rows hold the converted strings rather than the raw JSON values.
			Iterator itt = jj.keys();
			while(itt.hasNext()){
				String key=(String)itt.next();
				try {
					map.put(key,StringUtil.objectToDoubleString(jj.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Adds onto the field's current value, so the shown total is whatever totalCount held
			// before plus each row's count. Every detail row must carry PARAM_TranCount, because
			// its map value is read with toString().
			totalCount = StringUtil.add(StringUtil.strToDouble(map.get(TransferListDataAdapter.PARAM_TranCount).toString()),totalCount);
			listData.add(map);
		}
		try {
			// The third string slot (noStr) receives the "单号："-prefixed number, which is both
			// shown and written as BillNo. The bare number goes to orderNo.
			fillTransferPrintView(outWarehourseName,inWarehourseName,outBranchName,inBranchName,"调拨单", inWarehourse,noStr,id,date,otherFee,paymAccountName,operateUserName,remarkStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the preview views and mirrors their displayed, trimmed text into printJson, which must
	 * already exist.
	 */
	private void fillTransferPrintView(String outWarehourseName, String inWarehourseName, String outBranchName, String inBranchName,String busiName, String noStr,String orderNo,String id,String date, String otherFee,String paymAccountName,String operateUserName,String remarkStr) throws JSONException {
		TextView header = (TextView) this.findViewById(R.id.header);
		TextView busiNameTv = (TextView) this.findViewById(R.id.busi_name);
		TextView busiNo = (TextView) this.findViewById(R.id.busi_no);
		TextView busiDate = (TextView) this.findViewById(R.id.busi_date);
		TextView allCount = (TextView) this.findViewById(R.id.all_count);
		TextView OtherFee = (TextView) this.findViewById(R.id.other_fee);
		TextView remark = (TextView) this.findViewById(R.id.remark);
		TextView footer = (TextView) this.findViewById(R.id.footer);

		TextView outWarehouseName =(TextView) this.findViewById(R.id.out_warehouse);
		TextView inWarehouseName = (TextView) this.findViewById(R.id.in_warehouse);
		TextView accountName = (TextView) this.findViewById(R.id.account);
		TextView operateUser= (TextView) this.findViewById(R.id.operate_user);

		// An empty header hides the view and leaves "Header" out of printJson.
		if(StringUtil.isStringEmpty(headerText))
			header.setVisibility(View.GONE);
		else {
			header.setVisibility(View.VISIBLE);
			header.setText(headerText);
			printJson.put("Header", headerText);
		}
		busiNameTv.setText(busiName);
		busiNo.setText(noStr);
		outWarehouseName.setText("出库仓库："+BusiUtil.getNowVersionStr(outBranchName,outWarehourseName));
		inWarehouseName.setText("入库仓库："+BusiUtil.getNowVersionStr(inBranchName,inWarehourseName));
		busiDate.setText(date);
		// The total count is formatted with the logged-in user's count decimal places.
		allCount.setText(""+StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		OtherFee.setText("其他费用："+otherFee);
		operateUser.setText("经手人："+operateUserName);
		footer.setText(footerText);
		remark.setText(remarkStr);
		// Without an account, "结算账户：无" is both shown and printed.
		if (StringUtil.isStringNotEmpty(paymAccountName)){
			accountName.setText("结算账户："+paymAccountName);
			printJson.put("AccountName", accountName.getText().toString().trim());
		}else {
			accountName.setText("结算账户：无");
			printJson.put("AccountName", "结算账户：无");
		}
		printJson.put("Footer", footer.getText().toString().trim());
		printJson.put("Remark", remark.getText().toString().trim());
		printJson.put("BusiName", busiNameTv.getText().toString().trim());
		printJson.put("BillNo", noStr.trim());
		printJson.put("BusiId", id.trim());
		printJson.put("BusiDate", busiDate.getText().toString().trim());
		printJson.put("AllCount", allCount.getText().toString().trim());
		printJson.put("OtherFee", OtherFee.getText().toString().trim());
		printJson.put("OperateUserName", operateUserName);
		printJson.put("InWarehouseName", inWarehouseName.getText().toString().trim());
		printJson.put("OutWarehouseName", outWarehouseName.getText().toString().trim());

	}

	/**
	 * Unlike the other show methods, this reads with getString/getJSONArray, so any missing key,
	 * including either detail array, aborts with JSONException before the lists change.
	 */
	public void showWriteOffFormData() throws JSONException {
		JSONObject jsonObj = billData;
		// The same "saleamt" value is shown as both totals and written as WoTotalAmt.
		String totalMoney = jsonObj.getString("saleamt");
		String blNo = "单号:"+jsonObj.getString(ClearanceListDataAdapter.PARAM_WONo);
		String busiType = "业务类型:"+jsonObj.getString(ClearanceListDataAdapter.PARAM_WOTypeStr);
		String clientName ="";
		String supplierName = "";

		// An empty name leaves the line empty, and the fill method then hides that row.
		if(StringUtil.isStringNotEmpty(jsonObj.getString(ClearanceListDataAdapter.PARAM_ClientName))){
			clientName="客户:"+ jsonObj.getString(ClearanceListDataAdapter.PARAM_ClientName);
		}
		if(StringUtil.isStringNotEmpty(jsonObj.getString(ClearanceListDataAdapter.PARAM_SupplierName))){
			supplierName="供应商:"+ jsonObj.getString(ClearanceListDataAdapter.PARAM_SupplierName);
		}

		String wtType = jsonObj.getString(ClearanceListDataAdapter.PARAM_WOType);
		JSONArray woTypeBillOne = jsonObj.getJSONArray(ClearanceListDataAdapter.PARAM_UpBillDetail);
		JSONArray woTypeBillTwo = jsonObj.getJSONArray(ClearanceListDataAdapter.PARAM_DownBillDetail);

		String date = "日期: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_WODate);
		String operateUserName = "经手人: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_WOUserName);
		String branchName = "门店: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_BranchName);

		// Both lists are cleared and rebuilt, so an empty detail array leaves its list empty.
		listData.clear();
		// Only four fields per row are kept, each copied as its raw string.
		for(int i=0;i<woTypeBillOne.length();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject j = woTypeBillOne.getJSONObject(i);
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt));
			map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			listData.add(map);
		}
		listDataTwo.clear();
		for(int i=0;i<woTypeBillTwo.length();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject j = woTypeBillTwo.getJSONObject(i);
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt));
			map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			listDataTwo.add(map);
		}
		fillWriteOffPrintView("核销单",clientName,supplierName,blNo, date,operateUserName,totalMoney,wtType,busiType,branchName);
	}

	private void fillWriteOffPrintView(String busiName,String clientName,String supplierName,String noStr,String date,String operateUserName,String allAmt,String wtType,String busiType,String branchName) throws JSONException {
		TextView allAmtOne = (TextView) this.findViewById(R.id.all_amt_one);
		allAmtOne.setText(allAmt);
		TextView allAmtTwo = (TextView) this.findViewById(R.id.all_amt_two);
		allAmtTwo.setText(allAmt);
		TextView header = (TextView) this.findViewById(R.id.header);
		TextView busiNameTv = (TextView) this.findViewById(R.id.busi_name);
		TextView client = (TextView) this.findViewById(R.id.client);
		TextView supplier = (TextView) this.findViewById(R.id.supplier);
		TextView busiNo = (TextView) this.findViewById(R.id.busi_no);
		TextView busiDate = (TextView) this.findViewById(R.id.busi_date);
		TextView operateUser = (TextView) this.findViewById(R.id.operate_user);
		TextView footer = (TextView) this.findViewById(R.id.footer);
		String tvBillOneName;
		String tvBillTwoName;
		TextView busiType_tv = (TextView) this.findViewById(R.id.busiType);
		busiType_tv.setText(busiType);

		// "1" gives pre-receipt and receivable titles, "2" gives prepayment and payable, and any
		// other value gives receivable and payable.
		if ("1".equals(wtType)){
			tvBillOneName="预收单据";
			tvBillTwoName="应收单据";
		}else if ("2".equals(wtType)){
			tvBillOneName="预付单据";
			tvBillTwoName="应付单据";
		}else {
			tvBillOneName="应收单据";
			tvBillTwoName="应付单据";
		}
		TextView tv_bill_one = (TextView) this.findViewById(R.id.tv_bill_one_tip);
		TextView tv_bill_two = (TextView) this.findViewById(R.id.tv_bill_two_tip);
		tv_bill_one.setText(tvBillOneName);
		tv_bill_two.setText(tvBillTwoName);



		if(StringUtil.isStringEmpty(headerText))
			header.setVisibility(View.GONE);
		else {
			header.setVisibility(View.VISIBLE);
			header.setText(headerText);
			printJson.put("Header", headerText);
		}
		footer.setText(footerText);
		printJson.put("Footer", footerText);
		busiNameTv.setText(busiName);
		if (StringUtil.isStringNotEmpty(clientName)){
			client.setText(clientName);
			findViewById(R.id.ll_client).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ll_client).setVisibility(View.GONE);
		}
		if (StringUtil.isStringNotEmpty(supplierName)){
			supplier.setText(supplierName);
			findViewById(R.id.ll_supplier).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ll_supplier).setVisibility(View.GONE);
		}
		// The branch row is only made visible for product type 1. Otherwise its visibility is left
		// as the layout sets it, while BranchName is still written to printJson below.
		if (1 == BusiUtil.getProductType()) {
			findViewById(R.id.ll_branch).setVisibility(View.VISIBLE);
			TextView tv_branch = (TextView) this.findViewById(R.id.branch);
			tv_branch.setText(branchName);
		}
		busiNo.setText(noStr);
		busiDate.setText(date);
		operateUser.setText(operateUserName);
		printJson.put("BusiName", busiName.trim());
		printJson.put("ClientName", clientName.trim());
		printJson.put("SupplierName", supplierName.trim());
		printJson.put("BusiNo", noStr.trim());
		printJson.put("BusiDate", date.trim());
		printJson.put("WoTotalAmt", allAmt);
		printJson.put("BusiTypeStr",busiType);
		printJson.put("BusiType",wtType);
		printJson.put("OperateUserName", operateUserName.trim());
		printJson.put("BranchName", branchName);
	}

	/**
	 * activityClassName must name IOInDetailActivity or IOOutDetailActivity, since only those two
	 * branches load detailList before the loop below reads it.
	 */
	public void showIOFormData() {
		JSONArray detailList = null;
		String title = "";
		String clientorsuppiler = "";
		String retNo = "";
		String orderNo = "";
		String id = "";
		String idOreder = "";
		String inWarehourse = "";
		// These labels go through getPrintKey with the paper width and print type, so their
		// printed form depends on both.
		String date = PrintUtil.getPrintKey("日期", paperWidth+"", printType)+": "+StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiDate));
		String operateUserName = PrintUtil.getPrintKey("经手人", paperWidth+"", printType)+": "+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOUserName);
		String remark = PrintUtil.getPrintKey("备注", paperWidth+"", printType)+"："+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IORemark),"");

		if(activityClassName.equals(IOInDetailActivity.class.getName())) {
			title = "入库单";
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName))) {
				String t = "供应商";
				// For an inbound bill, BusiType "4" labels the counterpart as a customer. Any
				// other value keeps the supplier label.
				if(BusiUtil.getValue(billData, "BusiType").equals("4")){
					t = "客户";
				}
				clientorsuppiler = t+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
			}

			// In the inbound branch the number and warehouse labels are literal text, not passed
			// through getPrintKey.
			retNo = "单号:"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			orderNo = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			id = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOId);

			//关联单
			idOreder = "关联单号:"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiNo);

			inWarehourse = "入库仓库:"+ BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BranchName),BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_WarehouseName));

			try {
				detailList = billData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String wlStr = "";
		String freightStr = "";
		String accountName = "";
		String logisticCompany = "";
		if(activityClassName.equals(IOOutDetailActivity.class.getName())) {
			title = PrintUtil.getPrintKey("出库单", paperWidth+"", printType);
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName))) {
				String busiTyp = BusiUtil.getValue(billData, "BusiType");
				String t = "客户";
				// For an outbound bill, BusiType "2" labels the counterpart as a supplier. Any
				// other value keeps the customer label.
				if(busiTyp.equals("2"))t = "供应商";
				// Print mode "1" prints the counterpart name without a label.
				if(printMode.equals("1")){
					clientorsuppiler = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
				}else{
					clientorsuppiler = PrintUtil.getPrintKey(t, paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
				}
			}

			retNo = PrintUtil.getPrintKey("单号", paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			orderNo = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			id = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOId);

			//关联单
			idOreder = PrintUtil.getPrintKey("关联单号", paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiNo);

			inWarehourse = PrintUtil.getPrintKey("出库仓库", paperWidth+"", printType)+":"+BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BranchName),BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_WarehouseName));

			//物流单号
			wlStr = PrintUtil.getPrintKey("物流单号", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_LogisticNo));
			// Freight is formatted to MoneyDecimalDigits before the label is added.
			String frist = StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_Freight));
			String freight = StringUtil.parseMoneySplitEdit(frist, MoneyDecimalDigits);
			freightStr = PrintUtil.getPrintKey("运费(元)", paperWidth+"", printType)+":"+freight;

			//结算账户
			accountName = PrintUtil.getPrintKey("结算账户", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_AccountName));
			//物流公司
			logisticCompany = PrintUtil.getPrintKey("物流公司", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_LogisticCompany));

			try {
				detailList = billData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		listData.clear();
		for (int i=0;i<detailList.length();i++){
			JSONObject jj = null;
			try {
				jj = detailList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String,Object> map = new HashMap<String,Object>();

			Iterator itt = jj.keys();
			while(itt.hasNext()){
				String key=(String)itt.next();
				try {
					map.put(key,StringUtil.objectToDoubleString(jj.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Adds onto the field's current value, like the transfer path. Every detail row must
			// carry PARAM_IOCount, because its map value is read with toString().
			totalCount = StringUtil.add(StringUtil.strToDouble(map.get(IOInListDataAdapter.PARAM_IOCount).toString()),totalCount);
			listData.add(map);
		}
		try {
			fillStockBillView(title, clientorsuppiler, id, retNo, orderNo, idOreder, inWarehourse, date, operateUserName, wlStr, freightStr, accountName, logisticCompany, remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
