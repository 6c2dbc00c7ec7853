/*
 * Builds the share message and link for a customer bill or for one business document, and shows
 * them before sharing. onCreate wires the views and then initData, which reads the intent's
 * classType extra and picks one branch. Each branch sets the page layout, sends one ShareBusiness
 * request and writes an operation log. handle receives the server's BusinessData and dispatches on
 * its action name to one build method. That method fills the views and the public static text and
 * link fields, which keep their values after the activity is gone. The excel toggle sends the
 * pay-bill request again with the new flag.
 */
package com.welsavel.qsm.wise.seller.activity.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ShareBusiness;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送账单页
 */
public class SendBillActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set to true by handle on a successful response and to false on a failed one. Being static,
	 * it keeps the last result even after this page is closed.
	 */
	public static boolean isSuccess = false;
	
	private TitleBarView titleBar = null;
	private ImageView addRemarkView = null;
	private ImageView downExcelView = null;
	private TextView startDateView = null;
	private TextView endDateView = null;
	/**
	 * Title prefix built by every builder from the logged-in contact name; it is also the first
	 * part of billContentStr.
	 */
	public static String billTitle = "";
	
	/**
	 * Bare generated link, the same value as linkStrForSelf.
	 */
	public static String linkStr = "";
	/**
	 * The link with the "详细请点击链接查看：" prompt in front, so the text can be sent as a second message.
	 */
	public static String linkStrForOther = "";
	/**
	 * Bare link that the link view opens on click; while it is empty, the click does nothing.
	 */
	public static String linkStrForSelf = "";
	
	/**
	 * Shorter text without the title or the link. For documents it holds only the number and
	 * amount.
	 */
	public static String billContentStrForQQWX = "";
	
	
	/**
	 * Full message text without the trailing prompt that only the on-screen billContentView gets.
	 */
	public static String billContentStr = "";
	private TextView billContentView = null;
	private TextView viewPasswordView = null;
	/**
	 * Reset to "" by every builder on success; no path shown here sets it to anything else.
	 */
	public static String viewPasswordStr = "";
	public static String contactNameStr = "";		  //联系人;
	/**
	 * Selects the initData branch. It comes from the intent extra of the same name.
	 */
	private String classType = "";
	
	private LinearLayout dateLayout = null;
	
	private TextView saleNoView = null;
	
	public static String remarkStr = "";
	/**
	 * Static, so onCreate resets it; otherwise a new page would start with the previous page's
	 * remark state.
	 */
	public static boolean isAddRemark = false;		//是否添加备注;
	/**
	 * Sent with every pay-bill request. toggleDownExcel flips it and requests again.
	 */
	public static boolean isDownExcel = false;
	public static FormRemarkEditText remarkContentView = null;
			
    String clientName= "";
    private String clientId = "";
    private String startDate= "";
    private String endDate = "";
	/**
	 * 1 is the intent default and means "up to now". With it, the bill request is sent with empty
	 * dates and the pay builder writes the total-debt sentence.
	 */
	private int radType = 1;
	private int modelType = 1;
	private boolean isOverduePay = false;
	
	private ShareBusiness shareBusiness = null;			//接口类;
	private TextView usernameView = null;			//客户名称;
	private TextView linkView = null;				//链接;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, because initData writes to the views that initViews
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_bill);
		
		isAddRemark = false;
		initViews();				//初始化视图;
		initData();					//界面赋值;
	}
	
	
	private void initViews() {
		  titleBar = (TitleBarView) findViewById(R.id.titleBar);
		  addRemarkView = (ImageView)findViewById(R.id.add_remark);
		  downExcelView = (ImageView)findViewById(R.id.down_excel);
		  startDateView = (TextView)findViewById(R.id.start_date);
		  endDateView = (TextView)findViewById(R.id.end_date);
		  billContentView = (TextView) findViewById(R.id.bill_content);
		  viewPasswordView = (TextView) findViewById(R.id.view_password);
		  usernameView = (TextView)findViewById(R.id.username);
		  linkView = (TextView)findViewById(R.id.link);
		  
		  remarkContentView = (FormRemarkEditText)findViewById(R.id.remark);
		  dateLayout = (LinearLayout)findViewById(R.id.date);
		  saleNoView = (TextView)findViewById(R.id.sale_no);
		  
		  addRemarkView.setOnClickListener(this);
		  downExcelView.setOnClickListener(this);
		  linkView.setOnClickListener(this);
		  
		  findViewById(R.id.down_excel_text).setOnClickListener(this);
	}
	
	/**
	 * Handles a message whose bundle carries its text under "msg". It closes the progress bar and,
	 * 2000 ms later, shows an alert whose confirm closes the page.
	 */
	public class ShareHandler extends Handler {

		public ShareHandler() {
			super();
		}

		public ShareHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			final String Message = msg.getData().getString("msg");
			sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
			// The wait is posted, not slept, so the handler's thread stays free for these 2 seconds.
			// If the bundle has no "msg" entry, Message is null and the alert gets null text.
			postDelayed(() -> {
				if (!isFinishing())
					alert(Message, "确定", this::onAlertConfirm);
			}, 2000);
		}

		private void onAlertConfirm(DialogInterface dialog, int which) {
			finish();
		}
	}
	
	/**
	 * 界面赋值;
	 */
	private void initData() {
		// The right-hand title button is given onShareClick, which has an empty body.
		titleBar.setBtnRightFirst(R.drawable.title_share_btn, SendBillActivity::onShareClick, "分享账单/销售单");
		titleBar.initShareMenu(false, "");
		classType = getIntent().getStringExtra("classType");
		shareBusiness = new ShareBusiness(this);
		
		// The intent must carry classType: equals is called on it directly. A value that matches
		// no branch leaves only the username set.
		if(classType.equals("SendBillTimeActivity")) {              //发送账单;
			isDownExcel = false;
			titleBar.initShareMenu(false, "", true);
			dateLayout.setVisibility(View.VISIBLE);
			saleNoView.setVisibility(View.GONE);

			// The key is per user (lower-cased id), so the new-function tip shows once per user
			// and is then stored as shown.
			String ACT_Already_Show = UserLoginInfo.getInstances().getUserId().toLowerCase() + "_NewFunction_Tip";
			boolean already_show = BusiUtil.getSharedPreferencesValue(this, ACT_Already_Show, false);
			if (!already_show) {
				findViewById(R.id.tv_new_function).setVisibility(View.VISIBLE);
				BusiUtil.setSharedPreferencesValue(this, ACT_Already_Show, true);
			}

			String key = UserLoginInfo.getInstances().getUserId().toLowerCase() + "_DownloadKey";
			// The stored download choice decides the first request. Only a stored true changes the
			// icon to checked; otherwise the layout's image stays.
			isDownExcel = BusiUtil.getSharedPreferencesValue(this, key, false);
			if(isDownExcel){
				// 仅仅初始化
				isDownExcel = true;
				if (this.isDownExcel) {
					downExcelView.setImageDrawable(getResources().getDrawable(
							R.drawable.checked));
				} else {
					downExcelView.setImageDrawable(getResources().getDrawable(
							R.drawable.unchecked));
				}
			}

			findViewById(R.id.ll_down_excel).setVisibility(View.VISIBLE);
			
			titleBar.setTitle("发送账单");
			clientId = getIntent().getStringExtra("ClientId");
			clientName = getIntent().getStringExtra("ClientName");
			startDate = getIntent().getStringExtra("StartDate");
			endDate = getIntent().getStringExtra("EndDate");
			
			// Date display: with no start date, the start view shows "<end date or today>之前", and
			// the separator and end view are hidden. With a start date, both dates show as given.
			if(StringUtil.isStringEmpty(startDate)) {
				if(StringUtil.isStringEmpty(endDate)) {					//默认为当天
					startDateView.setText(DateUtil.format(new Date()) + "之前");
				} else {
					startDateView.setText(endDate + "之前");
				}
				
				findViewById(R.id.tv_blh).setVisibility(View.GONE);
				endDateView.setVisibility(View.GONE);

			} else {
				startDateView.setText(startDate);
				endDateView.setText(endDate);
			}
			
			radType = getIntent().getIntExtra("RadType", 1);
			modelType = getIntent().getIntExtra("ModelType", 1);  //默认为1
			
			// radType 1 overrides the date display above and then clears both date fields. The
			// request and any later excel toggle therefore send empty dates.
			if(radType == 1){									//截至目前;
				findViewById(R.id.tv_blh).setVisibility(View.GONE);

				// substring(0, 10) needs endDate to have at least 10 characters. An end date equal
				// to today's formatted date shows as "到目前为止" instead.
				if(!StringUtil.isStringEmpty(endDate) && !endDate.equals(DateUtil.format(new Date()))){
					startDateView.setText(endDate.substring(0, 10));
					endDateView.setText("之前");				}else{
					startDateView.setText("到目前为止");
					endDateView.setText("");					}
				endDate = "";
				startDate = "";	
			}
			
			isOverduePay = getIntent().getBooleanExtra("isoverduepay", false);
			
			// For an overdue bill, the end date is read back from the intent, so it is sent even
			// after the radType 1 branch cleared it.
			if(isOverduePay) {
				endDate = getIntent().getStringExtra("EndDate");
			}
			// A JSONException here is only printed; no request result arrives, and the content
			// view keeps its layout text.
			try {
				shareBusiness.ceareWebBillForPay(clientId, radType, modelType, startDate, endDate, isOverduePay, isDownExcel);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String clientCode = getIntent().getStringExtra("ClientCode");
			
			// Log type "17" records the client name and code. A missing ClientCode extra is
			// written as "null" by string concatenation.
			new CommonBusiness(baseAct).insertLog("17", 
					"发送客户 " + clientName + "("+ clientCode + ") 的详细账单", 
					clientId, "", "");

		} else if(classType.equals("SaleDetailActivity")) {		//发送销售单据
			// The document branches below share one pattern: hide the date row, show the document
			// number, request the document's link and log it. They differ in the extra keys, the
			// request method and the log type.
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
			
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("SaleNo");
			saleNoView.setText(SaleNo);
			
			try {
				shareBusiness.ceareWebBillForSale(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			clientName = getIntent().getStringExtra("ClientName");
			new CommonBusiness(baseAct).insertLog("2", "发送销售单：", BusiId, SaleNo, "");

		} else if(classType.equals("SaleReturnDetailActivity")) {		//发送销售退货单
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
			
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("ReturnNo");
			saleNoView.setText(SaleNo);
			
			try {
				shareBusiness.ceareWebBillForSaleReturn(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			clientName = getIntent().getStringExtra("ClientName");
			new CommonBusiness(baseAct).insertLog("3", "发送销售退货单：", BusiId, SaleNo, "");

		} else if(classType.equals("SaleOrderDetailActivity")) {		//发送销售预订单
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
		    
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("SaleNo");
			saleNoView.setText(SaleNo);
			
			try {
				shareBusiness.ceareWebBillForSaleOrder(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			clientName = getIntent().getStringExtra("ClientName");
			new CommonBusiness(baseAct).insertLog("41", "发送销售预订：", BusiId, SaleNo, "");
			
		} else if(classType.equals("PurchasedDetailActivity")) {		//发送进货单
			// Only the purchase branch also saves a page-view log, before building its layout.
			new CommonBusiness(baseAct).savePageLog("MP50802");
			
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
			
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("BuyNo");
			saleNoView.setText(SaleNo);
			
			// Purchase documents take the supplier name rather than ClientName for the username
			// view.
			clientName = getIntent().getStringExtra("SupplierName");
			
			try {
				shareBusiness.ceareWebBillForBuy(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new CommonBusiness(baseAct).insertLog("4", "发送进货单：", BusiId, SaleNo, "");
			
		} else if(classType.equals("PurchasedOrderDetailActivity")) {		//发送进货预订单
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
			
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("BuyNo");
			saleNoView.setText(SaleNo);
			
			clientName = getIntent().getStringExtra("SupplierName");
			
			try {
				shareBusiness.ceareWebBillForBuyOrder(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Purchase orders reuse log type "4", the same as purchase bills; only the text
			// differs.
			new CommonBusiness(baseAct).insertLog("4", "发送进货预订：", BusiId, SaleNo, "");
			
		} else if(classType.equals("PurchasedReturnDetailActivity")) {		//发送进货退货单
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);
			titleBar.setTitle("发送单据");
			
			String BusiId = getIntent().getStringExtra("BusiId");
			String SaleNo = getIntent().getStringExtra("ReturnNo");
			saleNoView.setText(SaleNo);
			
			clientName = getIntent().getStringExtra("SupplierName");
			
			try {
				shareBusiness.ceareWebBillForBuyReturn(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new CommonBusiness(baseAct).insertLog("5", "发送进货退货单：", BusiId, SaleNo, "");
			
		}
		
		// Runs after every branch. clientName stays "" if the branch set nothing and becomes null
		// if the extra is missing.
		usernameView.setText(clientName);
	}
	
	/**
	 * 右上角分享按钮
	 */
	private static void onShareClick(View v) {
		
	}
	
	/**
	 * 点击添加备注;
	 */
	private void toggleAddRemark() {
		// Flips the static flag and swaps the checkbox icon. The remark editor and the divider
		// line are shown in turn: only one of them is visible at a time.
		if(isAddRemark) { 		//点击收缩;
			isAddRemark = false;
			addRemarkView.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
			remarkContentView.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else {
			isAddRemark = true;
			addRemarkView.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			remarkContentView.setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}	
	}
	
	/**
	 * 点击生成excel下载链接;
	 */
	private void toggleDownExcel() {
		// Flips the flag and then sends the pay-bill request again. The result reaches handle,
		// which rebuilds the text and link with the new excel choice.
		if(isDownExcel) { // 下载excel
			isDownExcel = false;
			downExcelView.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
		} else {
			isDownExcel = true;
			downExcelView.setImageDrawable(getResources().getDrawable(R.drawable.checked));
		}
		
		try {
			shareBusiness.ceareWebBillForPay(clientId, radType, modelType, startDate, endDate, isOverduePay, isDownExcel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收消息并处理消息(基类的消息方法);
	 * @param obj
	 * @param msgType
	 */
	@Override
	public void handle(Object obj, MessageType msgType) {
		try {
			// Objects that are not BusinessData are ignored. A missing success key throws
			// JSONException, which is only printed.
			if (obj instanceof BusinessData) {            //服务器端返回数据;
				BusinessData businessData = (BusinessData) obj;
				JSONObject responseData = businessData.getData();
				
				if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
					isSuccess = true;
					// Actions are compared against ShareBusiness constants; an unmatched action
					// still sets isSuccess but builds nothing.
					if(ShareBusiness.ACT_Create_Web_Bill_For_Pay.equals(businessData.getActionName())) {
						// Reads the same isoverduepay extra that initData stored in isOverduePay.
						if(getIntent().getBooleanExtra("isoverduepay", false)) {
							buildOverdueBillContent(businessData);
						} else {
							buildBillContentForPay(businessData);
						}
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Sale.equals(businessData.getActionName())) {
						buildBillContentForSale(businessData);
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Sale_Return.equals(businessData.getActionName())) {
						buildBillContentForSaleReturn(businessData);
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Sale_Order.equals(businessData.getActionName())) {
						buildBillContentForSaleOrder(businessData);
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Buy.equals(businessData.getActionName())) {
						buildBillContentForBuy(businessData);
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Buy_Order.equals(businessData.getActionName())) {
						buildBillContentForBuyOrder(businessData);
						
					} else if(ShareBusiness.ACT_Create_Web_Bill_For_Buy_Return.equals(businessData.getActionName())) {
						buildBillContentForBuyReturn(businessData);
					}
					
				} else {
					isSuccess = false;
					billContentView.setText("获取服务器数据失败！");
					// The server's message is passed to the base class as a dialog request, after
					// the content view is set to a fixed failure text.
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**          账单内容拼接(逾期账单)    */
    private void buildOverdueBillContent(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子对账单】";
				sb.append(billTitle);
				
				// This local endDate shadows the field and comes straight from the intent, so it
				// is not affected by the radType 1 branch clearing the field.
				String endDate = getIntent().getStringExtra("EndDate");
				if(StringUtil.isStringEmpty(endDate)) {
					sb.append("尊敬的客户：到目前为止您累计欠款为"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));
					billContentStrForQQWX = "到目前为止您累计欠款"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);
				} else {
					sb.append("尊敬的客户：您在");
					sb.append(endDate);
					sb.append("之前 的往期欠款为"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));
					billContentStrForQQWX = "您在"+endDate+"之前 的往期欠款为"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);
				}
				// has() guards the read, so a response without OverdueDay skips the suffix instead
				// of throwing. For example, OverdueDay 5 appends "（已逾期5天）" here and ",已逾期5天" to
				// the short text.
				if (data.has("OverdueDay") && data.getInt("OverdueDay") != 0) {
					sb.append("（已逾期" + data.getInt("OverdueDay") + "天）");
					billContentStrForQQWX += "," + "已逾期" + data.getInt("OverdueDay") + "天";
				}
				
				// Only the screen text gets the "，请您核实" prompt; billContentStr below is stored
				// without it.
				billContentView.setText(new StringBuilder(sb.toString() + "，请您核实。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View view) {
		// down_excel and down_excel_text share one case, so tapping the icon or its label toggles
		// the same way.
		switch (view.getId()) {
		case R.id.add_remark:					//点击添加备注;
			toggleAddRemark();
			break;
		case R.id.down_excel:				//生成excel下载链接;
		case R.id.down_excel_text:
			toggleDownExcel();
			break;
		case R.id.link:						//账单链接;
			if (StringUtil.isStringEmpty(linkStrForSelf)) {
				break;
			}
			// The link opens in whatever app handles ACTION_VIEW for the parsed URI.
			Uri uri = Uri.parse(linkStrForSelf); 
			LogUtil.e("SendBillActivity", "------"+linkStrForSelf);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
		    baseAct.startActivity(intent);  
			break;
		}
	}

	
	
	@Override
	public void onDestroy() {
		// The static editor is cleared only if it still points to this page's view. A newer
		// instance that already replaced it keeps its own.
		if (remarkContentView != null && remarkContentView == findViewById(R.id.remark)) {
			remarkContentView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 欠款账单内容拼接;
	 */
	public void buildBillContentForPay(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子对账单】";
				sb.append(billTitle);
				// RadType is read from the intent again with default 1, so it matches the radType
				// field set in initData.
				if(getIntent().getIntExtra("RadType", 1) == 1) {       //     期初、期间————单选按钮
					sb.append("尊敬的客户：到目前为止您累计欠款"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));
					billContentStrForQQWX = "到目前为止您累计欠款"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);

				} else {
					String StartDate = getIntent().getStringExtra("StartDate");
					String endDate = getIntent().getStringExtra("EndDate");
					sb.append("尊敬的客户：您在");
					// With no start date the period reads "<end>之前", otherwise "<start>~<end>".
					// The short text repeats the same choice inline.
					if(StringUtil.isStringEmpty(StartDate)) {
						sb.append(endDate+"之前");
						
					} else {
						sb.append(StartDate+"~"+endDate);
					}
					sb.append("期间新增累积欠款"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));
					billContentStrForQQWX = "您在"+(StringUtil.isStringEmpty(StartDate) ? endDate+"之前" : StartDate+"~"+endDate)+"期间新增累积欠款"+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);

				}
				billContentView.setText(new StringBuilder(sb.toString() + "，请您核实。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 销售单内容拼接;
	 */
	public void buildBillContentForSale(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				// Defaults to 1 when the response has no PayOrderStatus, which skips the debt
				// sentence below.
				int PayOrderStatus = 1;
				if(data.has("PayOrderStatus")) {
					PayOrderStatus = data.getInt("PayOrderStatus");
				}
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				sb.append("销售单编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));
				
				// Only status -1 or 2 adds the debt sentence and the no-pay tip. The
				// PayHasStopOrDelProduct extra suppresses both. The debt shown is busiAmt, the
				// same figure as the total.
				if(-1 == PayOrderStatus || 2 == PayOrderStatus) {
					if(!getIntent().getBooleanExtra("PayHasStopOrDelProduct", false)) {
						sb.append("。单据欠款： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits)+"。您可以在分享的单据中进行支付");
						findViewById(R.id.ll_no_pay_tip).setVisibility(View.VISIBLE);

					}
				}
				
				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				// The short form keeps only the number and amount; the title, date and debt
				// sentence are left out.
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接

				viewPasswordStr = "";	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进货单内容拼接;
	 */
	public void buildBillContentForBuy(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				// Purchase bills have no payment-status check; the text is the number, the
				// formatted date and the total only.
				sb.append("进货单编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));				

				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接

				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 进货预订单内容拼接;
	 */
	public void buildBillContentForBuyOrder(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				// Same layout as the purchase bill, with only the label "进货预订编号" changed.
				sb.append("进货预订编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));				

				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接

				viewPasswordStr = "";				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 进货退货单内容拼接;
	 */
	public void buildBillContentForBuyReturn(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				// The date goes through StringUtil.formatDateTimeStr before it is placed in the
				// text, as in the other document builders.
				sb.append("进货退货单编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));				

				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接

				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 销售退货单内容拼接;
	 */
	public void buildBillContentForSaleReturn(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				// The total is formatted by parseMoneySplitView with the app-wide
				// MoneyDecimalDigits, as in every builder here.
				sb.append("销售退货单编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));				

				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接
				
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 销售订单内容拼接;
	 */
	public void buildBillContentForSaleOrder(BusinessData businessData) {
		StringBuffer sb = new StringBuffer();
		JSONObject responseData = businessData.getData();
		try {
			if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject data = responseData.getJSONObject("Data");
				String genLink = data.getString("GenLink");
				String busiAmt = data.getString("BusiAmt");
				String busiNo = data.getString("BusiNo");
				String busiDate = data.getString("BusiDate");
				busiDate = StringUtil.formatDateTimeStr(busiDate);
				
				billTitle = "【"+ UserLoginInfo.getInstances().getContactName() + "电子单据】";
				sb.append(billTitle);
				// A sale order has no payment sentence, unlike the sale bill, even though both are
				// sale documents.
				sb.append("销售预订编号："+busiNo+",业务日期: "+busiDate);
				sb.append(",单据总金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits));				

				billContentView.setText(new StringBuilder(sb.toString() + "。详细请点击链接查看："));
				linkView.setText(genLink);
				
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + genLink;
				linkStr = genLink;
				
				billContentStr = sb.toString();
				// The short form repeats the same number-and-amount pattern as the other document
				// builders.
				billContentStrForQQWX = "单号："+busiNo+",金额： "+StringUtil.parseMoneySplitView(busiAmt, BaseActivity.MoneyDecimalDigits);           // 不带链接
				
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
