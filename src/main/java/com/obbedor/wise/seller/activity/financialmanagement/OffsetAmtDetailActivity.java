/*
 * Read-only screen showing the offset arrears between one contact and its related party. initViews
 * reads is_pay, ContactId and EndDate, updateLabels sets the labels and the period text, and query
 * requests the data. The reply comes back through handle to setFormData, which works out both
 * sides' balances and fills the rows. isPay decides the labels, the type sent with the query and
 * which record fields map to supplier and customer.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.os.Bundle;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 专用于显示已抵消部分款项详情
 */
public class OffsetAmtDetailActivity extends BaseActivity{
	FinanacialManagementBusiness business = null;
	private TitleBarView titleBar;
	/**
	 * True for the payable side: the query sends type "2" instead of "1", and the supplier balance
	 * is computed rather than read.
	 */
	private boolean isPay = false;
	/**
	 * Never set from the intent, so the period text is always "全部" or "<EndDate>之前".
	 */
	private String startDate = "";
	private String endDate = "";
	private String contactId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offset_amt_detail);// 设置布局文件
		initViews();
	}

	private void initViews() {
		business = new FinanacialManagementBusiness(this);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("抵消欠款");
		isPay = getIntent().getBooleanExtra("is_pay", false);

			contactId = getIntent().getStringExtra("ContactId");
			endDate = getIntent().getStringExtra("EndDate");

		updateLabels();
		query();
	}

	/**
	 * 更新标签
	 */
	private void updateLabels() {
		// Only the payable side relabels the rows; otherwise the layout's own labels stay.
		if (isPay) {
			((TextView)findViewById(R.id.contact1)).setText("供应商");
			((TextView)findViewById(R.id.contact2)).setText("关联客户");
			((TextView)findViewById(R.id.amt_lable1)).setText("应付欠款：");
			((TextView)findViewById(R.id.amt_lable2)).setText("应收欠款：");
		}
		// Both dates empty gives "全部", only an end date gives end + "之前", only a start date gives
		// start + "之后", and both give start + "至" + end.
		String fit_wq = "";
		if(StringUtil.isStringEmpty(startDate)){
			if(StringUtil.isStringEmpty(endDate)){
				fit_wq = "全部";
			}else {
				fit_wq = endDate+"之前";
			}
		}else {
			if(StringUtil.isStringEmpty(endDate)){
				fit_wq = startDate+"之后";
			}else {
				fit_wq = startDate + "至" + endDate;
			}
		}
		((TextView)findViewById(R.id.tv_overdue)).setText(fit_wq);
	}

	public void query() {
		try {
			// Requests page 1 of APPConstants.PageMiddleSize rows for this contact and date range,
			// with the type chosen by isPay.
			business.queryReceivePayables("1", "", "1", "", "", isPay ? "2" : "1", "", 1, APPConstants.PageMiddleSize,
						"", startDate, endDate, "", contactId, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 将应收账款信息显示到界面上
	@Override
	public void handle(Object obj,MessageType handlerId) {
		try{
			if (obj instanceof BusinessData) {
				BusinessData bd = (BusinessData) obj;
				if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)){

					// Query and delete replies both redraw the form; any failure shows the server
					// message in a dialog.
					if("tenementBusiness.QueryReceivePayables".equals(bd.getActionName())){
						setFormData(bd);				
					}else if("tenementBusiness.DeleteReceivePayables".equals(bd.getActionName())){
						setFormData(bd);
					}
				}else{
					this.sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){e.printStackTrace();}
	}

	public void setFormData(BusinessData bd) throws JSONException{
		// Only the first row of "list" is used; an empty list throws JSONException, which handle
		// catches and prints.
		JSONObject formObj = bd.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list").getJSONObject(0);
		
		// Payable: the supplier balance is computed, e.g. initamt 100 + totalpaymentamt 50 −
		// totalpaymentamted 30 − totalfavamt 5 = 115, while the customer balance is read from
		// receivables.
		if (isPay) { // 应付账款需要将字段做换名处理
			formObj.put("CName", formObj.getString("relatename"));
			formObj.put("CAmt", formObj.getDouble("receivables"));
			formObj.put("SName", formObj.getString("name"));
			formObj.put(
					"PayAmt",
					formObj.getDouble("initamt")
							+ formObj.getDouble("totalpaymentamt")
							- formObj.getDouble("totalpaymentamted")
							- formObj.getDouble("totalfavamt"));
			formObj.put("CountAmt",
					formObj.getString("offsetArrears"));
		} else {
			// Receivable: the customer balance is computed, e.g. initamt 200 + totalreceiveamt 0 −
			// totalreceiveamted 80 − totalfavamt 20 = 100, while the supplier balance is read from
			// payables.
			formObj.put("CName", formObj.getString("name"));
			formObj.put(
					"CAmt",
					formObj.getDouble("initamt")
							+ formObj.getDouble("totalreceiveamt")
							- formObj.getDouble("totalreceiveamted")
							- formObj.getDouble("totalfavamt"));
			formObj.put("SName", formObj.getString("relatename"));
			formObj.put("PayAmt", formObj.getString("payables"));
			formObj.put("CountAmt",
					formObj.getString("offsetArrears"));
		}
		String customerName = BusiUtil.getValue(formObj, "CName");
		String customerAmt = BusiUtil.getValue(formObj, "CAmt");
		String supplierName = BusiUtil.getValue(formObj, "SName");
		String supplierAmt = BusiUtil.getValue(formObj, "PayAmt");
		String countAmt = BusiUtil.getValue(formObj, "CountAmt");

		TextView contact_name1=(TextView)findViewById(R.id.contact_name1);
		TextView amt1=(TextView)findViewById(R.id.amt1);
		TextView contact_name2=(TextView)findViewById(R.id.contact_name2);
		TextView amt2=(TextView)findViewById(R.id.amt2);
		
		

		// The offset amount is shown in green in a form field under the regular form label colour.
		FormEditText actualAmt=((FormEditText)findViewById(R.id.offset_amt));
		
		actualAmt.setLabelColor(getResources().getColor(R.color.form_label));
		actualAmt.setTextValueColor(getResources().getColor(R.color.green));
		

		// The first row always shows the side the screen is about: the supplier when paying, the
		// customer when receiving. Both amounts are formatted with MoneyDecimalDigits.
		if (isPay) {
			contact_name1.setText(supplierName);
			amt1.setText(StringUtil.parseMoneySplitView(supplierAmt, MoneyDecimalDigits));
			contact_name2.setText(customerName);
			amt2.setText(StringUtil.parseMoneySplitView(customerAmt, MoneyDecimalDigits));
		} else {
			contact_name2.setText(supplierName);
			amt2.setText(StringUtil.parseMoneySplitView(supplierAmt, MoneyDecimalDigits));
			contact_name1.setText(customerName);
			amt1.setText(StringUtil.parseMoneySplitView(customerAmt, MoneyDecimalDigits));
		}
		actualAmt.setText(countAmt);
	}
}
