/*
 * Shows a shareable text summary and link for one of five kinds of bill: a client's debt
 * statement, or a sale, sale-return, purchase or purchase-return document. onCreate binds the
 * views and then runs initData, which reads the intent's classType extra to choose a branch, sets
 * the title and visible rows, asks ShareBusiness to create the web bill and writes a local log
 * entry. The server's reply comes back through handle, which picks a builder by action name. Each
 * builder fills the text and link views and overwrites the public static fields, so those fields
 * always hold the most recently built bill whatever instance built it. ShareHandler, registered
 * with the title bar, receives share results and ends the screen through a confirm dialog.
 */
package com.obbedor.wise.seller.activity.share;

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

import cn.sharesdk.framework.ShareSDK;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.business.ShareBusiness;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick serves both the remark toggle and the link
 * row.
 */
public class SendBillActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it outlives the instance; onDestroy clears it only while it still points at that
	 * instance's own remark view.
	 */
	public static FormRemarkEditText remarkContentView = null;
	/**
	 * Reset to false in each onCreate, so the first tap on add_remark always turns the remark on.
	 */
	public static boolean isAddRemark = false;
	/**
	 * Set from the reply's GenLink; onClick opens it and does nothing while it is empty.
	 */
	public static String linkStrForSelf = "";
	/**
	 * Holds the fixed prefix followed by ViewUrl, so the link can be sent apart from
	 * billContentStr.
	 */
	public static String linkStrForOther = ""; // 详细请点击链接查看：
	public static String linkStr = "";
	public static String viewPasswordStr = "";
	public static String billContentStr = "";
	public static String remarkStr = "";
	public static String contactNameStr = "";
	/**
	 * Set by handle from the reply's RP_IsSuccess flag, true on success and false on failure.
	 */
	public static boolean isSuccess = false;

	private TitleBarView titleBarView = null;
	private ImageView addRemarkView = null;
	private TextView startDateView = null;
	private TextView endDateView = null;
	private TextView billContentView = null;
	private TextView linkView = null;
	private TextView viewPasswordView = null;
	private TextView usernameView = null;
	/**
	 * Holds the class name of the screen that opened this one and is compared with five class
	 * names in initData; if none matches, no bill is requested.
	 */
	private String classType = "";
	private LinearLayout dateLayout = null;
	private TextView saleNoView = null;

	/**
	 * initViews must run before initData, because initData and the later builders write to the
	 * views it binds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_bill);
		isAddRemark = false;
		initViews();
		initData();
	}

	private void initViews() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		addRemarkView = (ImageView) findViewById(R.id.add_remark);
		startDateView = (TextView) findViewById(R.id.start_date);
		endDateView = (TextView) findViewById(R.id.end_date);
		billContentView = (TextView) findViewById(R.id.bill_content);
		viewPasswordView = (TextView) findViewById(R.id.view_password);
		usernameView = (TextView) findViewById(R.id.username);
		linkView = (TextView) findViewById(R.id.link);
		remarkContentView = (FormRemarkEditText) findViewById(R.id.remark);
		dateLayout = (LinearLayout) findViewById(R.id.date);
		saleNoView = (TextView) findViewById(R.id.sale_no);

		addRemarkView.setOnClickListener(this);
		linkView.setOnClickListener(this);
	}

	private void initData() {
		// The click handler is ignoreView, which does nothing.
		titleBarView.setBtnRightFirst(R.drawable.title_share_btn,
				SendBillActivity::ignoreView, "分享账单/销售单");
		// The no-argument Handler constructor binds to the Looper of the calling thread, which is
		// the thread running onCreate.
		ShareHandler handler = new ShareHandler();
		titleBarView.setShareHandler(handler);
		titleBarView.initShareMenu(false, "");

		classType = this.getIntent().getStringExtra("classType");
		String clientId = this.getIntent().getStringExtra("ClientId");
		String clientName = this.getIntent().getStringExtra("ClientName");
		usernameView.setText(clientName);

		ShareBusiness shareBusiness = new ShareBusiness(this);
		// Debt-statement branch: it shows the date row, hides the document number and takes its
		// dates from the StartDate and EndDate extras.
		if (classType.equals(SendBillTimeActivity.class.getName())) {

			dateLayout.setVisibility(View.VISIBLE);
			saleNoView.setVisibility(View.GONE);

			titleBarView.setTitle("发送账单");

			String StartDate = this.getIntent().getStringExtra("StartDate");
			String EndDate = this.getIntent().getStringExtra("EndDate");
			startDateView.setText(StartDate);
			endDateView.setText(EndDate);

			// RadType defaults to 1, the statement up to now. The date row then shows "到目前为止" when
			// EndDate is empty or equals today's DateUtil.format, and otherwise shows EndDate's
			// first ten characters followed by "之前".
			int RadType = this.getIntent().getIntExtra("RadType", 1);
			if (RadType == 1) {
				// 发送到目前为止详细欠款账单
				findViewById(R.id.tv_blh).setVisibility(View.GONE);
				if (StringUtil.isStringEmpty(EndDate)
						|| EndDate.equals(DateUtil.format(new Date()))) {
					startDateView.setText("到目前为止");
					endDateView.setText("");
				} else {
					// EndDate must be at least ten characters here, or substring throws.
					startDateView.setText(EndDate.substring(0, 10));
					endDateView.setText("之前");
				}
				// Both dates are emptied so that a RadType 1 request carries no date range.
				EndDate = "";
				StartDate = "";
			}
			// Overdue mode overrides the above. For example, RadType 1 with isoverduepay true
			// sends RadType 2, an empty StartDate and the original EndDate.
			if (this.getIntent().getBooleanExtra("isoverduepay", false)) {
				RadType = 2;
				EndDate = this.getIntent().getStringExtra("EndDate");
			}
			// The request's result is not read here; handle picks up the reply for
			// ACT_Create_Web_Bill_For_Pay by its action name. A JSONException is printed and
			// otherwise ignored.
			try {
				shareBusiness.ceareWebBillForPay(clientId, RadType, StartDate,
						EndDate, this.getIntent().getBooleanExtra(
								"isoverduepay", false));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String clientCode = this.getIntent().getStringExtra("ClientCode");
			// Records the send against the client id and code, with the client's name and code in
			// the text.
			new BaseLDBusiness().insertLog("17", "发送客户 " + clientName + "("
					+ clientCode + ") 的详细账单", clientId, clientCode, "");
		} else if (classType.equals(SaleDetailActivity.class.getName())) {

			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);

			titleBarView.setTitle("发送单据");
			String BusiId = this.getIntent().getStringExtra("BusiId");
			String SaleNo = this.getIntent().getStringExtra("SaleNo");
			saleNoView.setText(SaleNo);
			try {
				shareBusiness.ceareWebBillForSale(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new BaseLDBusiness().insertLog("2", "发送销售单：" + SaleNo, BusiId,
					SaleNo, "");
		} else if (classType.equals(SaleReturnDetailActivity.class.getName())) {

			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);

			titleBarView.setTitle("发送单据");
			String BusiId = this.getIntent().getStringExtra("BusiId");
			String ReturnNo = this.getIntent().getStringExtra("ReturnNo");
			saleNoView.setText(ReturnNo);
			try {
				shareBusiness.ceareWebBillForSaleReturn(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new BaseLDBusiness().insertLog("3", "发送销售退货单：" + ReturnNo, BusiId,
					ReturnNo, "");
		} else if (classType.equals(PurchasedDetailActivity.class.getName())) {
			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);

			titleBarView.setTitle("发送单据");
			String BusiId = this.getIntent().getStringExtra("BusiId");
			String BuyNo = this.getIntent().getStringExtra("BuyNo");
			saleNoView.setText(BuyNo);

			try {
				shareBusiness.ceareWebBillForBuy(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new BaseLDBusiness().insertLog("4", "发送进货单：" + BuyNo, BusiId,
					BuyNo, "");
		} else if (classType
				.equals(PurchasedReturnDetailActivity.class.getName())) {

			dateLayout.setVisibility(View.GONE);
			saleNoView.setVisibility(View.VISIBLE);

			titleBarView.setTitle("发送单据");
			String BusiId = this.getIntent().getStringExtra("BusiId");
			String ReturnNo = this.getIntent().getStringExtra("ReturnNo");
			saleNoView.setText(ReturnNo);
			try {
				shareBusiness.ceareWebBillForBuyReturn(BusiId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new BaseLDBusiness().insertLog("5", "发送进货退货单：" + ReturnNo, BusiId,
					ReturnNo, "");
		}
	}

	/**
	 * Flips isAddRemark and switches the icon. When turned on, it shows the remark field and hides
	 * the divider; when turned off, it does the reverse.
	 */
	private void toggleAddRemark() {
		if (isAddRemark) {
			isAddRemark = false;
			addRemarkView.setImageDrawable(getResources().getDrawable(
					R.drawable.unchecked));
			remarkContentView.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else {
			isAddRemark = true;
			addRemarkView.setImageDrawable(getResources().getDrawable(
					R.drawable.checked));
			remarkContentView.setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
	}

	@Override
	public void handle(Object busiObj, MessageType type) {
		try {
			if (busiObj instanceof BusinessData) {
				BusinessData busiData = (BusinessData) busiObj;
				JSONObject succObj = busiData.getData();
				if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
					isSuccess = true;
					if (ShareBusiness.ACT_Create_Web_Bill_For_Pay
							.equals(busiData.getActionName())) {

						// For a debt statement, overdue mode uses its own wording in place of
						// buildBillContentForPay.
						if (this.getIntent().getBooleanExtra("isoverduepay",
								false)) {
							showOverduePayContent(busiData);
						} else {
							buildBillContentForPay(busiData);
						}
					} else if (ShareBusiness.ACT_Create_Web_Bill_For_Sale
							.equals(busiData.getActionName())) {
						buildBillContentForSale(busiData);
					} else if (ShareBusiness.ACT_Create_Web_Bill_For_Sale_Return
							.equals(busiData.getActionName())) {
						buildBillContentForSaleReturn(busiData);
					} else if (ShareBusiness.ACT_Create_Web_Bill_For_Buy
							.equals(busiData.getActionName())) {
						buildBillContentForBuy(busiData);
					} else if (ShareBusiness.ACT_Create_Web_Bill_For_Buy_Return
							.equals(busiData.getActionName())) {
						buildBillContentForBuyReturn(busiData);
					}
				} else {
					isSuccess = false;
					billContentView.setText("获取服务器数据失败！");
					sendMessageToActivity(busiData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the overdue wording. An empty EndDate gives the total owed up to now; otherwise the
	 * text names the debt before EndDate. A nonzero OverdueDay extra, for example 5, adds
	 * "（已逾期5天）".
	 */
	private void showOverduePayContent(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 欠款金额
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子对账单"
						+ "】");
				String EndDate = this.getIntent().getStringExtra("EndDate");
				if(StringUtil.isStringEmpty(EndDate)){
					billContentSB
					.append("尊敬的客户：到目前为止您累计欠款为￥"
							+ StringUtil.parseMoneyEdit(busiAmt,
									MoneyDecimalDigits));
				}else{
					billContentSB
					.append("尊敬的客户：您在");
					billContentSB.append(EndDate)
					.append("之前 的往期欠款为￥"
							+ StringUtil.parseMoneyEdit(busiAmt,
									MoneyDecimalDigits));
				}
				if(this.getIntent().getIntExtra("OverdueDay", 0) != 0){
					billContentSB.append("（已逾期"+this.getIntent().getIntExtra("OverdueDay", 0)+"天）");
				}

				// The view shows the text with the closing phrase added, but billContentStr keeps
				// it without, because linkStrForOther carries the phrase together with the link.
				billContentView.setText(billContentSB.toString()
								+ "，请您核实。详细请点击链接查看：");
				linkView.setText(viewUrl);

				// The link row shows ViewUrl, but tapping it opens GenLink, which is kept for the
				// seller's own view.
				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Passes the click to VdsAgent before any handling.
		VdsAgent.onClick(this, v);
		Intent intent;
		switch (v.getId()) {
		case R.id.add_remark:
			toggleAddRemark();
			break;
		case R.id.link:
			if (StringUtil.isStringEmpty(linkStrForSelf)) {
				break;
			}
			Uri uri = Uri.parse(linkStrForSelf);
			LogUtil.e("SendBillActivity", "------" + linkStrForSelf);

			intent = new Intent(Intent.ACTION_VIEW, uri);
			baseAct.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the share result. It closes the progress bar and, 2000 ms later, shows the message and
	 * finishes the activity once the user confirms.
	 */
	public class ShareHandler extends Handler {
		public ShareHandler() {
			super();
		}

		/**
		 * Lets a caller bind the handler to another Looper; initData uses the no-argument form.
		 */
		public ShareHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message's "msg" string becomes the dialog text; it is captured as final so the
			// delayed Runnable can read it.
			final String tmpMsg = msg.getData().getString("msg");
			// The progress bar closes at once, and the dialog waits for the delay below.
			sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
			// The wait is posted, not slept: the handler is built with the no-argument constructor
			// in initData, so it runs on the thread that ran onCreate and draws the screen.
			postDelayed(new Runnable() {
				public void run() {
					// Skips the dialog if the activity began finishing during the two-second wait.
					if (!isFinishing())
						alert(tmpMsg, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				}
			}, 2000L);
		}
	}

	@Override
	public void onDestroy() {
		// Stops ShareSDK with this activity before teardown.
		ShareSDK.stopSDK(this);
		// The identity check keeps an older instance being destroyed from clearing the static view
		// that a newer instance has already set in its initViews.
		if (remarkContentView != null && remarkContentView == findViewById(R.id.remark)) {
			remarkContentView = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the statement wording from the RadType extra as it was passed in; this path runs only
	 * when isoverduepay is false. RadType 1 gives the total owed up to now, and any other value
	 * gives the debt added between StartDate and EndDate, written as "StartDate~EndDate".
	 */
	public void buildBillContentForPay(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 欠款金额
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子对账单"
						+ "】");
				if (this.getIntent().getIntExtra("RadType", 1) == 1) {
					billContentSB
							.append("尊敬的客户：到目前为止您累计欠款￥"
									+ StringUtil.parseMoneyEdit(busiAmt,
											MoneyDecimalDigits));
				} else {
					String StartDate = this.getIntent().getStringExtra(
							"StartDate");
					String EndDate = this.getIntent().getStringExtra("EndDate");
					billContentSB.append("尊敬的客户：您在");
					billContentSB.append(StartDate + "~" + EndDate)
							.append("期间新增累积欠款￥"
									+ StringUtil.parseMoneyEdit(busiAmt,
											MoneyDecimalDigits));
				}

				billContentView.setText(billContentSB.toString()
								+ "，请您核实。详细请点击链接查看：");
				linkView.setText(viewUrl);

				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sale wording from the document number, the formatted business date and the total
	 * amount. It ends with a "。" plus link phrase, unlike the "，请您核实" used by the debt statements.
	 */
	public void buildBillContentForSale(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 总金额
				String busiNo = dataJson.getString("BusiNo"); // 业务单据编号
				String busiDate = dataJson.getString("BusiDate"); // 业务日期
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				// The pay status defaults to 1 when the reply has no PayOrderStatus key, and 1
				// never adds the payment text.
				int PayOrderStatus = 1; //支付状态
				if(dataJson.has("PayOrderStatus")){
					PayOrderStatus = dataJson.getInt("PayOrderStatus");
				}

				String busiDateStr = StringUtil.formatDateTimeStr(busiDate);
				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子单据"
						+ "】");
				billContentSB.append("销售单编号：" + busiNo + ",业务日期: "
						+ busiDateStr);
				billContentSB.append(",单据总金额： ￥"
						+ StringUtil.parseMoneyEdit(busiAmt, MoneyDecimalDigits));
				// Status -1 or 2 adds the owed amount, which is the same busiAmt as the total,
				// plus the pay hint, and shows ll_no_pay_tip. This is skipped when the
				// PayHasStopOrDelProduct extra is true.
				if(-1== PayOrderStatus || 2 == PayOrderStatus){
					boolean PayHasStopOrDelProduct = this.getIntent().getBooleanExtra("PayHasStopOrDelProduct", false);
					if(!PayHasStopOrDelProduct){
						billContentSB.append("。单据欠款： ￥"
								+ StringUtil.parseMoneyEdit(busiAmt, MoneyDecimalDigits)
									+"。您可以在分享的单据中进行支付");
						findViewById(R.id.ll_no_pay_tip).setVisibility(View.VISIBLE);
					}

				}

				billContentView.setText(billContentSB.toString() + "。详细请点击链接查看：");
				linkView.setText(viewUrl);

				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the purchase wording in the same way as a sale, but without the pay-status check.
	 */
	public void buildBillContentForBuy(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 总金额
				String busiNo = dataJson.getString("BusiNo"); // 业务单据编号
				String busiDate = dataJson.getString("BusiDate"); // 业务日期
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				String busiDateStr = StringUtil.formatDateTimeStr(busiDate);
				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子单据"
						+ "】");
				billContentSB.append("进货单编号：" + busiNo + ",业务日期: "
						+ busiDateStr);
				billContentSB.append(",单据总金额： ￥"
						+ StringUtil.parseMoneyEdit(busiAmt, MoneyDecimalDigits));

				billContentView.setText(billContentSB.toString() + "。详细请点击链接查看：");
				linkView.setText(viewUrl);

				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the purchase-return wording in the same way as a purchase, changing only the label
	 * before the number.
	 */
	public void buildBillContentForBuyReturn(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 总金额
				String busiNo = dataJson.getString("BusiNo"); // 业务单据编号
				String busiDate = dataJson.getString("BusiDate"); // 业务日期
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				String busiDateStr = StringUtil.formatDateTimeStr(busiDate);
				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子单据"
						+ "】");
				billContentSB.append("进货退货单编号：" + busiNo + ",业务日期: "
						+ busiDateStr);
				billContentSB.append(",单据总金额： ￥"
						+ StringUtil.parseMoneyEdit(busiAmt, MoneyDecimalDigits));

				billContentView.setText(billContentSB.toString() + "。详细请点击链接查看：");
				linkView.setText(viewUrl);

				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sale-return wording in the same way as a purchase, changing only the label before
	 * the number, and it has no pay-status check.
	 */
	public void buildBillContentForSaleReturn(BusinessData busiData) {
		StringBuffer billContentSB = new StringBuffer();
		JSONObject succObj = busiData.getData();
		try {
			if (succObj.getBoolean(BusinessData.RP_IsSuccess)) {
				JSONObject dataJson = succObj.getJSONObject("Data");
				String genLink = dataJson.getString("GenLink"); // 自己分享用的详细链接
				String busiAmt = dataJson.getString("BusiAmt"); // 总金额
				String busiNo = dataJson.getString("BusiNo"); // 业务单据编号
				String busiDate = dataJson.getString("BusiDate"); // 业务日期
				String viewUrl = dataJson.getString("ViewUrl"); // 分享给客户用的详细链接

				String busiDateStr = StringUtil.formatDateTimeStr(busiDate);
				billContentSB.append("【"
						+ UserLoginInfo.getInstances().getContactName()+"电子单据"
						+ "】");
				billContentSB.append("销售退货单编号：" + busiNo + ",业务日期: "
						+ busiDateStr);
				billContentSB.append(",单据总金额： ￥"
						+ StringUtil.parseMoneyEdit(busiAmt, MoneyDecimalDigits));

				billContentView.setText(billContentSB.toString() + "。详细请点击链接查看：");
				linkView.setText(viewUrl);

				linkStrForSelf = genLink;
				linkStrForOther = "详细请点击链接查看：" + viewUrl;
				linkStr = viewUrl;
				billContentStr = billContentSB.toString();
				viewPasswordStr = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 标题栏分享按钮的点击不做处理
	static final void ignoreView(View view) {

	}
}
