/*
 * Fills a print-preview screen for transfer orders and write-off orders from the JSON object in
 * busiData2. Each show method reads header fields, flattens detail rows into the static lists,
 * then calls its bind method. The bind method sets the layout's TextViews and copies the shown
 * strings into printData under keys such as "BusiName". Both busiData2 and printData must be set
 * before either show method runs, because the code dereferences them directly. totalCount is reset
 * and summed only on the transfer path.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so the rows are shared by every instance; each show method clears it first, so a new
	 * document replaces the previous rows instead of appending to them.
	 */
	public static List<Map<String, Object>> listData;
	/**
	 * Second row list, filled only by the write-off path with the down-bill details.
	 */
	public static List<Map<String, Object>> listDataTwo;
	/**
	 * Running sum of TranCount over the transfer rows, formatted later into the all_count view.
	 */
	double totalCount = 0;

	/**
	 * Source document that both show methods read their fields and detail arrays from.
	 */
	private JSONObject busiData2 = null;
	/**
	 * Output map that the bind methods fill with display strings for printing.
	 */
	private JSONObject printData = null;
	
	/**
	 * 调拨单数据显示
	 */
	public void showTransferFormData() {
		String outStore = BusiUtil.getValue(busiData2, "OutWarehouseName");//调出仓库名称
		String inStore = BusiUtil.getValue(busiData2, "InWarehouseName");//调入仓库名称
		String outBranchName = BusiUtil.getValue(busiData2, "OutBranchName");//调出门店名称
		String inBranchName = BusiUtil.getValue(busiData2, "InBranchName");//调入门店名称
		String tranNo = "单号："+BusiUtil.getValue(busiData2, "TranNo");
		String busiNO=BusiUtil.getValue(busiData2, "TranNo");
		String saleId = BusiUtil.getValue(busiData2, "TranId");
		String tranDate = "日期："+StringUtil.formatDateTimeStr(BusiUtil.getValue(busiData2, "TranDate"));
		String account = BusiUtil.getValue(busiData2, SaleModifyDataAdapter.PARAM_AccountName);
		String tranUserName = BusiUtil.getValue(busiData2, "TranUserName");
		// The remark label comes from PrintUtil.getPrintKey using paperWidth and printType, which
		// are 58 and "1" unless changed elsewhere, and a null remark is passed through
		// replaceNullStr.
		String remark = PrintUtil.getPrintKey("备注",""+paperWidth, printType)+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData2, "TranRemark"));
		String otherFee = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData2, "OtherFee"),BaseActivity.MoneyDecimalDigits);
	
		JSONArray saleData = null;
		try {
			saleData = busiData2.getJSONArray("TranDetails");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject tempData = null;
		Map<String, Object> tempDataMap;
		// Clearing the list and zeroing the total together keeps a second call from
		// double-counting, since the loop adds onto totalCount.
		listData.clear();
		totalCount = 0;



		for(int i = 0, len = saleData.length(); i < len; i ++) {
			tempData = null;
			try {
				tempData = saleData.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tempDataMap = new HashMap<String, Object>();
			// Every key of the row is copied, with each value passed through objectToDoubleString,
			// so the map holds strings rather than JSON types.
			for (Iterator<String> it = tempData.keys(); it.hasNext();){
				String key = (String)it.next();
				try {
					tempDataMap.put(key, StringUtil.objectToDoubleString(tempData.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			//计算总数
			totalCount = StringUtil.add(StringUtil.strToDouble(tempDataMap.get("TranCount").toString()), totalCount);


			listData.add(tempDataMap);
		}
		try {
			// The positions matter: busiNO (the TranNo) lands in the parameter tranNo, and saleId
			// (the TranId) lands in busiNo, which is what gets stored as "BusiId".
			bindTransferView(outStore,
					inStore,
					outBranchName,
					inBranchName,
					"调拨单",
					tranNo,
					busiNO,
					saleId,
					tranDate,
					otherFee,
					account,
					tranUserName,
					remark);

		}	catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Header and footer start empty, so by default the header view is hidden and no "Header" key
	 * is written.
	 */
	int paperWidth = 58;
	boolean isIO = false;
	String header = "";
	String footer = "";
	private String printType = "1";
	private void bindTransferView(
								  String outWarehouseName,
								  String inWarehouseName,
								  String outBranchName,
								  String inBranchName,
								  String busiName,
								  String billNO,
								  String tranNo,
								  String busiNo,
								  String billDate,
								  String otherFee,
								  String account,
								  String operateUserName,
								  String remark) throws JSONException {

		TextView header2 = (TextView) findViewById(R.id.header);
		TextView busi_name = (TextView) findViewById(R.id.busi_name);
		TextView tvBillNO = (TextView) findViewById(R.id.busi_no);
		TextView tvBillDate = (TextView) findViewById(R.id.busi_date);

		TextView all_count = (TextView) findViewById(R.id.all_count);
		TextView other_fee = (TextView) findViewById(R.id.other_fee);
		TextView remark_txt = (TextView) findViewById(R.id.remark);
		TextView footer0 = (TextView) findViewById(R.id.footer);
		TextView out_warehouse = (TextView) findViewById(R.id.out_warehouse);//调出仓库
		TextView in_warehouse = (TextView) findViewById(R.id.in_warehouse);//调入仓库
		TextView tvaccount = (TextView) findViewById(R.id.account);//结算账户
		TextView operate_user = (TextView) findViewById(R.id.operate_user);//经手人

		// An empty header hides its view and leaves "Header" out of printData, while a non-empty
		// header is both shown and stored.
		if(StringUtil.isStringEmpty(header)) {
			header2.setVisibility(View.GONE);
		}else{
			header2.setVisibility(View.VISIBLE);
			header2.setText(header);
			printData.put("Header", header);
		}

		busi_name.setText(busiName);
		tvBillNO.setText(billNO);
		//调出仓库
		out_warehouse.setText("出库仓库："+ BusiUtil.getNowVersionStr(outBranchName,outWarehouseName));
		//调入仓库
		in_warehouse.setText("入库仓库："+ BusiUtil.getNowVersionStr(inBranchName,inWarehouseName));
		tvBillDate.setText(billDate);
		// The total uses the logged-in user's count decimal digits, so 5.5 may print as "5.50" or
		// "6", depending on that setting.
		all_count.setText(""+StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		other_fee.setText("其他费用："+otherFee);
		operate_user.setText( "经手人："+operateUserName);

		footer0.setText(footer);
		remark_txt.setText(remark);

		// "AccountName" is written in both branches: either the labelled account or the fixed
		// fallback text for no account.
		if (StringUtil.isStringNotEmpty(account)) {
			tvaccount.setText("结算账户：" + account);
			printData.put("AccountName", tvaccount.getText().toString().trim());
		}else{
			tvaccount.setText("结算账户："+"无");
			printData.put("AccountName", "结算账户：无");
		}

		// These values are read back from the views and trimmed, so the printed text matches what
		// the preview shows.
		printData.put("Footer", footer0.getText().toString().trim());
		printData.put("Remark", remark_txt.getText().toString().trim());

		printData.put("BusiName", busi_name.getText().toString().trim());
		printData.put("BillNo", billNO.trim());
		printData.put("BusiId", busiNo.trim());
		printData.put("BusiDate", tvBillDate.getText().toString().trim());
		printData.put("AllCount", all_count.getText().toString().trim());
		printData.put("OtherFee", other_fee.getText().toString().trim());
		printData.put("OperateUserName", operateUserName);
		printData.put("InWarehouseName", in_warehouse.getText().toString().trim());
		printData.put("OutWarehouseName", out_warehouse.getText().toString().trim());
	}


	/**
	 * 加载核销单详细信息
	 *
	 * @throws JSONException
	 */
	public void showWriteOffFormData() throws JSONException {

		JSONObject jsonResult = busiData2;
		// Unlike the transfer path, a missing key here throws JSONException out to the caller
		// instead of being caught and logged.
		String saleamt = jsonResult.getString("saleamt");
		String wono= "单号："+jsonResult.getString("wono");
		String wotypestrNo= "业务类型:"+jsonResult.getString("wotypestr");
		String clientName="";
		String suppliename = "";
		// Client and supplier are optional; each stays an empty string when its key is absent or
		// empty, and that later hides its row.
		if (jsonResult.has("clientname") && StringUtil.isStringNotEmpty(jsonResult.getString("clientname"))) {
			clientName = "客户："+jsonResult.getString("clientname");
		}
		if (jsonResult.has("suppliername") && StringUtil.isStringNotEmpty(jsonResult.getString("suppliername"))) {
			suppliename = "供应商:"+jsonResult.getString("suppliername");
		}
		String wotype=jsonResult.getString("wotype");

		JSONArray upbilldetail = jsonResult.getJSONArray("upbilldetail");
		JSONArray downbilldetail = jsonResult.getJSONArray("downbilldetail");
		String wodatestr= "日期: "+jsonResult.getString("wodatestr");
		String wousername ="经手人: "+jsonResult.getString("wousername");
		String branchname="门店: "+jsonResult.getString("branchname");

		// Up-bill rows go to listData and down-bill rows to listDataTwo, each row keeping only its
		// four string fields.
		listData.clear();
		int size = upbilldetail.length();
		for (int i =0;i<size;i++){
			Map<String, Object> map1 = new HashMap<String, Object>();
			JSONObject jsonObject = upbilldetail.getJSONObject(i);
			map1.put("busino",jsonObject.getString("busino"));
			map1.put("busitypestr",jsonObject.getString("busitypestr"));
			map1.put("woamt",jsonObject.getString("woamt"));
			map1.put("thiswoamt",jsonObject.getString("thiswoamt"));
			listData.add(map1);
		}

		listDataTwo.clear();
		int size1 = downbilldetail.length();
		for (int i =0;i<size1;i++){
			Map<String, Object> map1 = new HashMap<String, Object>();
			JSONObject jsonObject = downbilldetail.getJSONObject(i);
			map1.put("busino",jsonObject.getString("busino"));
			map1.put("busitypestr",jsonObject.getString("busitypestr"));
			map1.put("woamt",jsonObject.getString("woamt"));
			map1.put("thiswoamt",jsonObject.getString("thiswoamt"));
			listDataTwo.add(map1);
		}

		bindWriteOffView("核销单", clientName, suppliename, wono, wodatestr, wousername, saleamt,wotype,wotypestrNo,branchname);
	}

	private void bindWriteOffView(String busiName, String clientName, String suppliename, String wono,
			String wodatestr, String wousername, String saleamt, String wotype, String wotypestrNo,String branchname) throws JSONException {

		// Both total views show the same saleamt value.
		TextView allAmtOne = (TextView) findViewById(R.id.all_amt_one);
		allAmtOne.setText(saleamt);
		TextView allAmtTwo = (TextView) findViewById(R.id.all_amt_two);
		allAmtTwo.setText(saleamt);

		TextView header2 = (TextView) findViewById(R.id.header);
		TextView busiName2 = (TextView) findViewById(R.id.busi_name);
		TextView ClientName = (TextView) findViewById(R.id.client);
		TextView Suppliename = (TextView) findViewById(R.id.supplier);
		TextView busiNO = (TextView) findViewById(R.id.busi_no);
		TextView saleDate = (TextView) findViewById(R.id.busi_date);
		TextView operate_user = (TextView) findViewById(R.id.operate_user);
		TextView footer0 = (TextView) findViewById(R.id.footer);
		//wotype=1：预收/应收，wotype=2：预付/应付
		TextView wotypestr = (TextView)findViewById(R.id.busiType);
		wotypestr.setText(wotypestrNo);
		String titleOne="";
		String titleTwo="";
		// For example, wotype "2" gives the titles 预付单据 and 应付单据, while any value other than "1"
		// or "2" falls back to 应收单据 and 应付单据.
		if ("1".equals(wotype)) {
			titleOne="预收单据";titleTwo="应收单据";
		}else if ("2".equals(wotype)) {
			titleOne="预付单据";titleTwo="应付单据";
		}else{
			titleOne="应收单据";titleTwo="应付单据";
		}
		((TextView)findViewById(R.id.tv_bill_one_tip)).setText(titleOne);
		((TextView)findViewById(R.id.tv_bill_two_tip)).setText(titleTwo);

		if(StringUtil.isStringEmpty(header)) {
			header2.setVisibility(View.GONE);
		}else{
			header2.setVisibility(View.VISIBLE);
			header2.setText(header);
			printData.put("Header", header);
		}

		// The footer is stored untrimmed here, whereas the transfer path stores the trimmed text
		// of the footer view.
		footer0.setText(footer);
		printData.put("Footer", footer);

		busiName2.setText(busiName);


		if (StringUtil.isStringNotEmpty(clientName)) {
			ClientName.setText(clientName);
			findViewById(R.id.ll_client).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_client).setVisibility(View.GONE);
		}

		if (StringUtil.isStringNotEmpty(suppliename)) {
			Suppliename.setText(suppliename);
			findViewById(R.id.ll_supplier).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_supplier).setVisibility(View.GONE);
		}
		// The branch row is made visible only when the product type is 2; otherwise its visibility
		// is left as the layout sets it.
		if(2 == BusiUtil.getProductType()) {//多版显示门店
			findViewById(R.id.ll_branch).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.branch)).setText(branchname);
		}
		busiNO.setText(wono);
		saleDate.setText(wodatestr);
		operate_user.setText(wousername);

		// The ClientName and SupplierName values may be empty strings, and BusiNo and BusiDate
		// keep their label prefixes.
		printData.put("BusiName", busiName.trim());
		printData.put("ClientName", clientName.trim());
		printData.put("SupplierName", suppliename.trim());
		printData.put("BusiNo", wono.trim());
		printData.put("BusiDate", wodatestr.trim());
		// The write-off total and the type code go in raw, without money formatting.
		printData.put("WoTotalAmt", saleamt);

		printData.put("BusiTypeStr", wotypestrNo);
		printData.put("BusiType", wotype);

		printData.put("OperateUserName", wousername.trim());

		printData.put("BranchName",branchname);
	}



}
