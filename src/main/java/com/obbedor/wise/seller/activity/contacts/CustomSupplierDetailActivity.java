/*
 * Shows one customer or one supplier as a read-only detail page, with the mode picked from intent
 * extras. onCreate calls loadIntentData, which checks view permission, creates the business
 * helpers and calls initViews. initViews binds the views and asks for the detail record. The reply
 * comes back through handle, which stores it in businessData and runs setDetail to fill and lock
 * the fields; for customers it also runs initAccountViews and parseAccountPeriod. From there the
 * title bar and the pop-up pad start editing, new sale or purchase documents, receipts or
 * payments, and calls or messages to the contact.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ObservableScrollView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.SupplierListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSupplierDetailActivity extends BaseActivity implements OnClickListener
{
	TitleBarView titleBar;
	CustomBusiness customBusiness = null;
	CommonBusiness commonBusiness = null;
	SupplierBusiness supplierBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	private EditText accountPeriodEdit;
	private DropDownView accountManageSwitch;

	private FormEditText generalAccountSwitch;

	private FormEditText accountStartDayEdit;

	private FormEditText accountSettleDayEdit;

	private FormEditText creditLimitEdit;

	private LinearLayout accountManageLayout;
	private LinearLayout accountLayout;

	/**
	 * Settings for an account period whose ApType is "1"; parseAccountPeriod overwrites the
	 * constructor defaults only when the record has such a period.
	 */
	AccountPeriod apTypeOneSettings = new AccountPeriod();

	/**
	 * Settings for any other ApType. Only one of the two objects is filled per record, chosen by
	 * isApTypeOne.
	 */
	AccountPeriod apTypeTwoSettings = new AccountPeriod();

	private String tag = "CustomSupplierDetailActivity";
	/**
	 * Menu ids passed to BusiUtil.getPermByMenuId. The customer id or the supplier id is chosen by
	 * isCustom for the view, edit and opening-due checks.
	 */
	private String customMenuId = "120101";
	private String supplierMenuId = "120102";
	/**
	 * Id of the shown record, read from the "CSId" extra and passed to the detail query and to
	 * every screen this page opens.
	 */
	String csId = "";
	/**
	 * Any value other than "0" hides the edit button in setDetail and blocks the edit-permission
	 * branch. An intent extra takes precedence over the record's own value.
	 */
	String temporaryClient = "0";
	private String branchId;  //记录当前单据的门店，用于门店权限管理；
	
	private boolean fromSelectCustom = false; //是否从选择客户页面跳转过来的
	/**
	 * Parsed from the record's Ext1 for customers only, with StringUtil.StringToInt.
	 */
	private int ext1Value = 0;

	boolean isCustom = true;
	private String classId = "";
	private String className = "";
	private String defaultOption = "0";

	/**
	 * 1 marks a stopped contact. It shows the stop tag and hides the default tag, and onAddClick
	 * and onReceivePayClick refuse to go on with a toast.
	 */
	int stopState = 0;
	private TextView shareLabel = null;
	private FinanacialManagementBusiness financeBusiness = null;

	/**
	 * "1" means shared: setDetail shows the enabled image and text. onAddClick sends IsShare as
	 * this equals "1", and onReceivePayClick sends IsNotShare as this equals "0".
	 */
	String sharedState = "0";
	private ImageView shareImage = null;

	TextView nameText = null;
	private FormEditText codeEdit = null;
	private DropDownView classDropDown = null;
	private FormEditText initAmtEdit = null;

	private FormEditText telEdit = null;
	TextView linkText = null;
	TextView telText = null;
	private FormEditText faxEdit = null;
	private FormEditText emailEdit = null;
	private FormEditText zipCodeEdit = null;
	private FormEditText qqEdit = null;
	TextView addressText = null;
	private FormRemarkEditText remarkEdit = null;
	private DropDownView relatedDropDown = null;
	private TextView customLevelText = null;
	private DropDownView businessDropDown = null;
	private TextView receivePayText = null;

	private static final String[] CONTACT_PROJECTION = new String[]
			{
					"display_name", "data1", "contact_id"
			};
	private FormEditText wxEdit = null;
	private String clientRank = "";
	/**
	 * Set by parseAccountPeriod only when the record has an APId, the feature is on and IsDelAP is
	 * "0". updateAccountManageUi then chooses which layout to show.
	 */
	private boolean hasAccountPeriod = false;
	private boolean isApTypeOne = true;
	private boolean unusedFlag = false;

	/**
	 * Opening due amount as text: InitReceAmt for customers, InitPayAmt for suppliers. The
	 * receive-detail screen subtracts it from TotalAddAmt.
	 */
	private String initAmt = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The listener gets the handler declared below, so a shake reaches handleMessage as
		// SENSOR_SHAKE. onResume and onStop register and unregister it.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.activity_custom_supplier_detail);
		loadIntentData();
	}

	private void loadIntentData()
	{
		// The boolean extra sets the mode first. A non-empty operateParam then overrides it:
		// "Custom" means customer and any other text means supplier.
		isCustom = getIntent().getBooleanExtra("is_custom", true);
		String operateParam = getIntent().getStringExtra("operateParam");
		if (StringUtil.isStringNotEmpty(operateParam))
		{
			if ("Custom".equals(operateParam))
				isCustom = true;
			else
				isCustom = false;
		}
		csId = getIntent().getStringExtra("CSId");
		// The amount owed as passed in by the caller. initViews shows it as it is, and setDetail
		// reformats it when the app is in online pattern.
		totalAmt = getIntent().getStringExtra("TotalAmt");

		// finish() only schedules the close, so the code below still creates the helpers and
		// builds the views before the activity goes away.
		if (isCustom && !BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW))
		{
			AndroidUtil.showToastMessage(this, getResources()
					.getString(R.string.no_perm), 1);
			finish();
		}

		if (!isCustom && !BusiUtil.getPermByMenuId(supplierMenuId, BusiUtil.PERM_VIEW))
		{
			AndroidUtil.showToastMessage(this, getResources()
					.getString(R.string.no_perm), 1);
			finish();
		}

		// baseAct is passed to the business helpers, and their replies come back through handle.
		customBusiness = new CustomBusiness(baseAct);
		commonBusiness = new CommonBusiness(baseAct);
		supplierBusiness = new SupplierBusiness(baseAct);
		saleAndStorageBusiness = new SaleAndStorageBusiness(baseAct);
		financeBusiness = new FinanacialManagementBusiness(this);

		if(getIntent().hasExtra("isFromSelectCustom"))
		{
			fromSelectCustom = getIntent().getBooleanExtra("isFromSelectCustom",false);
		}

		initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		nameText = (TextView) findViewById(R.id.name);
		codeEdit = (FormEditText) findViewById(R.id.code);

		classDropDown = (DropDownView) findViewById(R.id.classId);
		customLevelText = (TextView) findViewById(R.id.tv_custom_level);
		// Hides the customer level for suppliers, for product types 1 and 2, or when customer
		// levels are switched off. applyModeUi and setDetail may change this again later.
		if (!UserLoginInfo.getInstances().getIsOpenCustomLevel() ||
				!isCustom || BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2)
		{
			customLevelText.setVisibility(View.GONE);
		}
		relatedDropDown = (DropDownView) findViewById(R.id.relatedId);

		// Product type 1 shows the share row and keeps the related drop-down only without
		// write-off. Type 2 hides both the share and related rows. Other types hide both only when
		// write-off is on.
		if (BusiUtil.getProductType() == 1)
		{
			findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
			relatedDropDown.setFirstLineVisiable(true);

			if (UserLoginInfo.getInstances().getIsOpenWriteOff())
				relatedDropDown.setVisibility(View.GONE);
		}
		else if (BusiUtil.getProductType() == 2)
		{
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.ll_relate_client).setVisibility(View.GONE);
		}
		else
		{
			if (UserLoginInfo.getInstances().getIsOpenWriteOff())
			{
				findViewById(R.id.ll_share).setVisibility(View.GONE);
				findViewById(R.id.ll_relate_client).setVisibility(View.GONE);
			}
		}
		initAmtEdit = (FormEditText) findViewById(R.id.initAmt);

		telEdit = (FormEditText) findViewById(R.id.comTel);
		linkText = (TextView) findViewById(R.id.tv_link);
		telText = (TextView) findViewById(R.id.tv_tel);
		faxEdit = (FormEditText) findViewById(R.id.fax);

		emailEdit = (FormEditText) findViewById(R.id.email);
		zipCodeEdit = (FormEditText) findViewById(R.id.zipCode);
		qqEdit = (FormEditText) findViewById(R.id.QQ);
		wxEdit = (FormEditText) findViewById(R.id.fet_wx);

		addressText = (TextView) findViewById(R.id.tv_address);

		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		businessDropDown = (DropDownView) findViewById(R.id.business);
		receivePayText = (TextView) findViewById(R.id.fet_receive_pay);
		receivePayText.setText(totalAmt);
		// The receivable or payable row opens the breakdown only in online pattern. Offline it
		// gets no listener, and setDetail shows "-".
		if(BusiUtil.isOnlinePattern())
		{
			findViewById(R.id.ll_receivepay).setOnClickListener(this);
		}
		// The salesperson drop-down is for customers only and is hidden for product type 2.
		if (BusiUtil.getProductType() == 2 || !isCustom)
		{
			businessDropDown.setVisibility(View.GONE);
		}

		if (!isCustom)
		{
			findViewById(R.id.fl_wx).setVisibility(View.GONE);
		}

		shareLabel = (TextView) findViewById(R.id.is_share_label);

		classDropDown.setOnClickListener(this);
		relatedDropDown.setOnClickListener(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		if (getIntent().hasExtra("CanOperate"))
			getIntent().getBooleanExtra("CanOperate", true);

		// The detail reply is applied in handle. Setup continues below without waiting for it.
		queryDetailPage();
		querySOBState();

		shareImage = (ImageView) findViewById(R.id.share_img);
		shareImage.setOnClickListener(this);

		findViewById(R.id.iv_share_tip).setVisibility(View.GONE);

		// applyModeUi resets sharedState and classId and sets the share image to disabled. It has
		// to run before setDetail applies the loaded record, or the loaded share state and class
		// would be cleared.
		applyModeUi();

		accountManageLayout = (LinearLayout) findViewById(R.id.ll_account_manage);
		findViewById(R.id.ll_expand_more).setOnClickListener(this);
		findViewById(R.id.rl_wx).setOnClickListener(this);
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		// Keeps the deepest y seen, so the bottom check still holds after the view bounces back
		// up.
		scrollView.setScrollViewListener((scrollView1, x, y, oldx, oldy) ->
		{
			maxScrollY = Math.max(maxScrollY, y);
			updateScrollState();
		});

		// Returns false so the scroll view still gets every event. ACTION_UP turns on the bottom
		// check. ACTION_MOVE at the exact bottom, once scrolledToBottom is set, clicks the
		// expand-more row, so pulling past the end reveals the extra fields.
		scrollView.setOnTouchListener((view, motionEvent) ->
		{
			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_UP:
					touched = true;
					updateScrollState();
					break;
				case MotionEvent.ACTION_MOVE:
					int scrollViewHeight = scrollView.getChildAt(0).getMeasuredHeight();
					int scrollY = scrollView.getScrollY();
					int height = scrollView.getHeight();
					// With a child of 2000 px and a view of 1200 px, this fires when scrollY
					// reaches 800, with no slack. updateScrollState allows 10 px.
					if (this.scrolledToBottom && scrollViewHeight <= scrollY + height)
					{
						findViewById(R.id.ll_expand_more).performClick();
					}
					break;
				default:
					break;
			}
			return false;
		});
		// Hides the initAmt field unless the user has PERM_INIT_DUE on the menu id for the current
		// mode.
		updateInitAmtVisibility();
	}

	private ObservableScrollView scrollView;

	/**
	 * Largest scroll y reported by the scroll listener. It only grows.
	 */
	private int maxScrollY = 0;
	/**
	 * Set on the first ACTION_UP. Until then updateScrollState does nothing, so layout-time scroll
	 * callbacks cannot mark the page as scrolled to the bottom.
	 */
	private boolean touched = false;
	/**
	 * Once true it is never cleared, so each later drag to the bottom clicks the expand-more row
	 * again.
	 */
	private boolean scrolledToBottom = false;

	/**
	 * Marks the bottom as reached when the content height is no more than the deepest scroll plus
	 * the view height plus 10 px. For example, a 2000 px child, a 1200 px view and a maxScrollY of
	 * 795 give 795 + 1200 + 10 = 2005, which is at least 2000, so scrolledToBottom becomes true.
	 */
	private void updateScrollState()
	{
		if (!touched)
		{
			return;
		}
		int scrollViewHeight = scrollView.getChildAt(0).getMeasuredHeight();
		int scrollY = Math.max(scrollView.getScrollY(), maxScrollY);
		int height = scrollView.getHeight();
		if (scrollViewHeight <= scrollY + height + 10)
		{
			scrolledToBottom = true;
		}
	}

	/**
	 * Sets the mode-dependent labels, title and receivable or payable caption. It also resets the
	 * share state and class selection to empty before the detail arrives.
	 */
	private void applyModeUi()
	{
		sharedState = "0";
		shareImage.setImageResource(R.drawable.unable);
		classId = "";
		classDropDown.setText("", true);
		if (isCustom)
		{
			relatedDropDown.setLabel("关联供应商");
			shareLabel.setText("共享客户给其他门店");
			// The customer level shows again here only when rank pricing is on and the product
			// type is 51 or 0. setDetail hides it if the record's rank is not 1, 2 or 3.
			if (UserLoginInfo.getInstances().isOpenClientRankPrice()
					&& (BusiUtil.getProductType() == 51 || BusiUtil.getProductType() == 0))
			{
				customLevelText.setVisibility(View.VISIBLE);
			}
			if (BusiUtil.getProductType() != 2)
			{
				businessDropDown.setVisibility(View.VISIBLE);
			}
			titleBar.setTitle("客户详细");
			((TextView) findViewById(R.id.tv_receive_pay_label)).setText("应收欠款(元)");
		}
		else
		{
			relatedDropDown.setLabel("关联客户");

			shareLabel.setText("共享供应商给其他门店");

			customLevelText.setVisibility(View.GONE);
			businessDropDown.setVisibility(View.GONE);
			businessDropDown.setText("");

			titleBar.setTitle("供应商详细");
			((TextView) findViewById(R.id.tv_receive_pay_label)).setText("应付欠款(元)");
		}
	}

	/**
	 * Uses the customer or supplier menu id, so the opening-due field follows the permission for
	 * the current mode.
	 */
	private void updateInitAmtVisibility()
	{
		if (isCustom)
		{
			if (!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_INIT_DUE))
			{
				findViewById(R.id.initAmt).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.initAmt).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (!BusiUtil.getPermByMenuId(supplierMenuId, BusiUtil.PERM_INIT_DUE))
			{
				findViewById(R.id.initAmt).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.initAmt).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts the customer or supplier detail query for csId. The result is handled in handle, not
	 * returned. A JSONException while building the request only prints a stack trace.
	 */
	public void queryDetailPage()
	{
		try
		{
			if (isCustom)
			{
				customBusiness.queryCustomDetail(csId);
			}
			else
			{
				supplierBusiness.querySupplierById(csId);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Main-thread handler fed by the shake listener. It opens help on SENSOR_SHAKE unless a help
	 * page is already open, as IsOpenHelpPage reports.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			switch (message.what)
			{
				case BaseActivity.SENSOR_SHAKE:
				{
					if (!IsOpenHelpPage)
					{
						sharkAction();
					}
					break;
				}
			}
		}
	};

	/**
	 * Opens HelpPageActivity with the client-detail or supplier-detail module id, depending on the
	 * mode.
	 */
	public void sharkAction()
	{
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if (isCustom)
		{
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Client_Detail);
		}
		else if (!isCustom)
		{
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Supplier_Detail);
		}

		startActivity(intent);
	}

	private BusinessData businessData = null;

	/**
	 * Stores the integer under PARAM_DATA in the inherited state field. It throws if the key is
	 * missing.
	 */
	public void getSOBState(BusinessData __data) throws JSONException
	{
		state = __data.getData().getInt(BusinessData.PARAM_DATA);
	}

	/**
	 * Reads the "Data" object of the stored reply into local strings and fills every view.
	 * Optional keys keep their "" defaults. Required keys such as BranchId, ClassId, DefaultOption
	 * and IsShared throw a JSONException, which is caught at the end and stops the rest of the
	 * view updates, including the title-bar buttons.
	 */
	public void setDetail()
	{
		String companyTel = "";
		String clientLink = "";
		String clientTel = "";
		String clientFax = "";
		String clientEmail = "";
		String clientZipCode = "";
		String clientQQ = "";
		String WXCode = "";
		String clientAddress = "";
		String clientRemark = "";
		String name = "";

		try
		{
			JSONObject detail = businessData.getData().getJSONObject("Data");

			// Kept for the branch rules below and sent with new documents and receipts.
			branchId = detail.getString("BranchId");

			//不是系统门店且所属门店不是当前登录门店时禁止编辑操作
			if (!UserLoginInfo.getInstances().getIsSysBranch() && !branchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase()))
			{
				// The comparison ignores case. A user outside the system branch whose branch
				// differs from the record's branch loses the edit button.
				this.titleBar.setBtnRightFirst(false);
			}

			if (detail.has("RelateId"))
			{
				relateId = detail.getString("RelateId");
			}
			if (detail.has("RelateName"))
				relateName = detail.getString("RelateName");
			// Stays "" for suppliers, so the rank mapping below takes its else branch and hides
			// the level text.
			String ClientRank = "";
			if (isCustom)
			{
				name = detail.getString("ClientName");
				code = detail.getString("ClientCode");
				if (detail.has("InitReceAmt"))
				{
					initAmt = detail.getString("InitReceAmt");
				}
				if (detail.has("CompanyTel"))
					companyTel = detail.getString("CompanyTel");
				if (detail.has("ClientLink"))
					clientLink = detail.getString("ClientLink");
				if (detail.has("ClientTel"))
					clientTel = detail.getString("ClientTel");
				if (detail.has("ClientFax"))
					clientFax = detail.getString("ClientFax");
				if (detail.has("ClientEmail"))
					clientEmail = detail.getString("ClientEmail");
				if (detail.has("ClientZipCode"))
					clientZipCode = detail.getString("ClientZipCode");
				if (detail.has("ClientQQ"))
					clientQQ = detail.getString("ClientQQ");
				if (detail.has("WXCode"))
					WXCode = BusiUtil.getValue(detail, "WXCode");
				if (detail.has("ClientAddress"))
					clientAddress = detail.getString("ClientAddress");
				if (detail.has("ClientRemark"))
					clientRemark = detail.getString("ClientRemark");
				if (detail.has("Ext1") && detail.getString("Ext1") != null)
					ext1Value = StringUtil.StringToInt(detail.getString("Ext1"));
				if (detail.has("ClientRank"))
				{
					ClientRank = detail.getString("ClientRank");
					clientRank = ClientRank;
				}
				classId = detail.getString("ClassId");
				if (detail.has("ClassName"))
					className = detail.getString("ClassName");
				defaultOption = detail.getString("DefaultOption");

				sharedState = detail.getString("IsShared");

				stopState = BusiUtil.getValue(detail, "IsStop", 0);

				// A TemporaryClient extra wins over the record. A blank value from the record is
				// turned into "0".
				if (getIntent().hasExtra("TemporaryClient"))
					temporaryClient = getIntent().getStringExtra("TemporaryClient")
					;
				else
				{
					temporaryClient = BusiUtil.getValue(detail, "TemporaryClient");
					if (StringUtil.isStringEmpty(temporaryClient))
						temporaryClient = "0";
				}
			}
			else
			{
				name = detail.getString("SupplierName");

				code = detail.getString("SupplierCode");
				if (detail.has("InitPayAmt"))
					initAmt = detail.getString("InitPayAmt");
				if (detail.has("CompanyTel"))
					companyTel = detail.getString("CompanyTel");
				if (detail.has("SupplierLink"))
					clientLink = detail.getString("SupplierLink");
				if (detail.has("SupplierTel"))
					clientTel = detail.getString("SupplierTel");
				if (detail.has("SupplierFax"))
					clientFax = detail.getString("SupplierFax");
				if (detail.has("SupplierEmail"))
					clientEmail = detail.getString("SupplierEmail");
				if (detail.has("SupplierZipCode"))
					clientZipCode = detail.getString("SupplierZipCode");
				if (detail.has("SupplierQQ"))
					clientQQ = detail.getString("SupplierQQ");
				if (detail.has("SupplierAddress"))
					clientAddress = detail.getString("SupplierAddress");
				if (detail.has("SupplierRemark"))
					clientRemark = detail.getString("SupplierRemark");
				classId = detail.getString("ClassId");
				if (detail.has("ClassName"))
					className = detail.getString("ClassName");
				defaultOption = detail.getString("DefaultOption");

				sharedState = detail.getString("IsShared");
				stopState = BusiUtil.getValue(detail, "IsStop", 0);
			}

			if(BusiUtil.isOnlinePattern())
			{
				// Needed by the receivable or payable row. It stays null offline, and the click
				// handler then does nothing.
				receivePayInfo = detail.getJSONObject("ReceivePayInfo");
				receivePayText.setText(StringUtil.parseMoneyView(totalAmt,MoneyDecimalDigits));
			}else
			{
				receivePayText.setText("-");
			}



			nameText.setText(name);
			codeEdit.setText(code);
			initAmtEdit.setText(initAmt);
			telEdit.setText(companyTel);
			linkText.setText(StringUtil.replaceNullStr(clientLink));
			findViewById(R.id.iv_cs_operate).setOnClickListener(this);
			telText.setText(StringUtil.replaceNullStr(clientTel));
			faxEdit.setText(clientFax);
			emailEdit.setText(clientEmail);
			zipCodeEdit.setText(clientZipCode);
			qqEdit.setText(clientQQ);
			wxEdit.setText(WXCode);
			// The WeChat copy row is shown only when a WeChat id exists. Its click copies wxEdit
			// to the clipboard.
			if (StringUtil.isStringNotEmpty(WXCode))
			{
				findViewById(R.id.rl_wx).setVisibility(View.VISIBLE);
			}
			addressText.setText(StringUtil.replaceNullStr(clientAddress));
			remarkEdit.setText(clientRemark);

			String status = BusiUtil.getValue(detail, "BusiUserStatus");
			String isDel = BusiUtil.getValue(detail, "BusiUserIsDel");
			String busiUserId = BusiUtil.getValue(detail, "BusiUserId");
			String busiUserName = BusiUtil.getValue(detail, "BusiUserName");

			// No salesperson id or a deleted salesperson shows "无" with an empty id. Status "1"
			// keeps the name but uses the dimmed list color.
			if (StringUtil.isStringEmpty(busiUserId))
				businessDropDown.setText("", "无");
			else if (isDel.equals("1"))
				businessDropDown.setText("", "无");
			else if (status.equals("1"))
			{
				businessDropDown.setTextColor(getResources().getColor(R.color.list_item_bottom));
				businessDropDown.setText(busiUserId, busiUserName);
			}
			else
				businessDropDown.setText(busiUserId, busiUserName);

			// The default tag is shown only for a default contact that is not stopped.
			if ("1".equals(defaultOption) && stopState != 1)
				findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.tv_default).setVisibility(View.GONE);
			if (stopState == 1)
				findViewById(R.id.tv_stop).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.tv_stop).setVisibility(View.GONE);

			if ("1".equals(sharedState))
			{
				shareImage.setImageResource(R.drawable.able);
				((TextView) findViewById(R.id.is_share_text)).setText("启用");
			}
			else
			{
				shareImage.setImageResource(R.drawable.unable);
				((TextView) findViewById(R.id.is_share_text)).setText("停用");

			}

			// Ranks "1", "2" and "3" get level names. Any other value is stored as "0" and hides
			// the level text.
			if (ClientRank.equals("1"))
			{
				levelName = "一级";
			}
			else if (ClientRank.equals("2"))
			{
				levelName = "二级";
			}
			else if (ClientRank.equals("3"))
			{
				levelName = "三级";
			}
			else
			{
				ClientRank = "0";
				customLevelText.setVisibility(View.GONE);
			}

			clientRankValue = ClientRank;
			classDropDown.setText(className, false);
			// Locks each field so the page stays read-only. Editing happens in
			// CustomSupplierAddActivity.
			classDropDown.setState(false, false);
			relatedDropDown.setText(relateName, false);
			relatedDropDown.setState(false, false);
			customLevelText.setText(levelName);
			initAmtEdit.setState(false, false);
			telEdit.setState(false, false);
			faxEdit.setState(false, false);
			emailEdit.setState(false, false);
			zipCodeEdit.setState(false, false);
			qqEdit.setState(false, false);
			wxEdit.setState(false, false);
			businessDropDown.setState(false, false);
			businessDropDown.setArrawVisible(false);
			// phone, linkMan and clientName feed the call, message and business-card buttons and
			// the receive-detail JSON. They are set only when a contact phone exists, so otherwise
			// they keep their previous values.
			if (StringUtil.isStringNotEmpty(clientTel))
			{
				phone = clientTel;
				linkMan = clientLink;
				clientName = name;
			}

			findViewById(R.id.share_img).setVisibility(View.GONE);
			findViewById(R.id.is_share_text).setVisibility(View.VISIBLE);
			remarkEdit.setCanEdit(false);

			if (!temporaryClient.equals("0"))
			{
				titleBar.setBtnRightFirst(false);
			}

			// The edit button needs all four: the add or edit permission, a CanOperate extra that
			// defaults to true, a non-temporary contact, and the system branch or a matching
			// branch.
			if (BusiUtil.getPermByMenuId(isCustom ? customMenuId : supplierMenuId, BusiUtil.PERM_ADD_EDIT) && getIntent().getBooleanExtra("CanOperate",true)
					&& temporaryClient.equals("0")
					&& (UserLoginInfo.getInstances().getIsSysBranch() || branchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())))
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onEditClick(v);
					}
				},"编辑信息");

			// The "more" button is not shown for product type 2. Its listeners and its labels are
			// paired by list position: the first opens a new sale or purchase, the second a
			// receipt or payment.
			if (BusiUtil.getProductType() != 2)
			{
				List<OnClickListener> listeners = new LinkedList<OnClickListener>();
				listeners.add(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onAddClick(v);
					}
				});
				listeners.add(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onReceivePayClick(v);
					}
				});
				List<String> txtStr = new LinkedList<String>();
				if (isCustom)
				{
					txtStr.add("新增销售");
					txtStr.add("收款");
				}
				else
				{
					txtStr.add("新增进货");
					txtStr.add("付款");
				}

				titleBar.setBtnRightThird(R.drawable.title_add_btn, listeners, txtStr,"更多");
			}


		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private Date currentDate = new Date();

	/**
	 * Refuses with a toast when LoginActivity.IsCanEditData is false. Otherwise it passes the raw
	 * detail JSON to the edit screen with request code 1009, which onActivityResult checks.
	 */
	final void onEditClick(View v)
	{
		if (!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		Intent intent = new Intent(CustomSupplierDetailActivity.this, CustomSupplierAddActivity.class);
		try
		{
			intent.putExtra("DetailJson", businessData.getData().getJSONObject(BusinessData.PARAM_DATA).toString());
			intent.putExtra("is_custom", isCustom);
			intent.putExtra("CSId", csId);
			startActivityForResult(intent, 1009);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks before the contact is stopped or started again; ConfirmToggleClickListener sends it.
	 */
	void confirmChangeState()
	{
		confirm((stopState == 1 ? "确定启用该" : "确定停用该") + (isCustom ? "客户" : "供应商"), new ConfirmToggleClickListener(this));
	}

	/**
	 * Checks in this order: the edit-data flag, the sale or purchase add permission, then the stop
	 * state. Only then does it open a new sale with customer contact data, or a purchase with the
	 * supplier id and name.
	 */
	final void onAddClick(View v)
	{
		if (!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		boolean addAuth = false;
		if (isCustom)
		{
			if (BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD))
				addAuth = true;
		}
		else
		{
			if (BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD))
				addAuth = true;
		}

		if (!addAuth)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.no_perm), 0);
			return;
		}
		if (stopState == 1)
		{
			if (isCustom)
				AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, "当前客户已停用，请启用该客户后再进行该操作", 0);
			else
				AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, "当前供应商已停用，请启用该客户后再进行该操作", 0);
		}
		else
		{
			Intent intent = new Intent();
			if (isCustom)
			{
				intent.setAction(WiseActions.SaleAdd_Action);
				intent.putExtra("CustomId", csId);
				intent.putExtra("CustomName", nameText.getText());
				intent.putExtra("ClientLink", linkText.getText());
				intent.putExtra("ClientTel", telText.getText());
				intent.putExtra("ClientAddress", addressText.getText());
			}
			else
			{
				intent.setAction(WiseActions.BuyAdd_Action);
				intent.putExtra("SupplierId", csId);
				intent.putExtra("SupplierName", nameText.getText());
			}
			// A system-branch user creates the document in the record's branch. Other users use
			// their own branch.
			intent.putExtra("BranchId", UserLoginInfo.getInstances().getIsSysBranch() ? branchId : UserLoginInfo.getInstances().getBranchId());
			intent.putExtra("IsShare",sharedState.equals("1"));
			startActivity(intent);
		}
	}

	/**
	 * Adds a receipt for customers or a payment for suppliers. It needs the edit-data flag, online
	 * pattern, the receive or pay permission and a contact that is not stopped, and it stops at
	 * the first check that fails.
	 */
	final void onReceivePayClick(View v)
	{
		if (!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
			return;
		}

		// The online-pattern preference is keyed by the lower-cased user id followed by
		// IsOnlinePatternKey, and a missing value counts as online.
		boolean IsOnlinePattern = BusiUtil.getSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
		if (!IsOnlinePattern)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.notOnline_pattern), 0);
			return;
		}

		boolean canPayOrReceive = false;
		if (isCustom)
		{
			if (BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_REC))
			{
				canPayOrReceive = true;
			}
		}
		else
		{
			if (BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_PAY))
				canPayOrReceive = true;
		}
		if (!canPayOrReceive)
		{
			AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, getString(R.string.no_perm), 0);
			return;
		}
		if (stopState == 1)
		{
			if (isCustom)
				AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, "当前客户已停用，请启用该客户后再进行该操作", 0);
			else
				AndroidUtil.showToastMessage(CustomSupplierDetailActivity.this, "当前供应商已停用，请启用该客户后再进行该操作", 0);

			return;
		}
		Intent intent = new Intent();
		intent.setAction(WiseActions.ReceivePayAdd_Action);
		if (isCustom)
		{
			intent.putExtra("is_pay", false);
		}
		else
			intent.putExtra("is_pay", true);

		intent.putExtra("ContactName", nameText.getText());
		intent.putExtra("CSId", csId);
		intent.putExtra("TotalAmt", totalAmt);
		intent.putExtra("BranchId",branchId);
		intent.putExtra("IsFromContact",true);
		intent.putExtra("IsNotShare",sharedState.equals("0"));
		baseAct.startActivity(intent);

	}

	/**
	 * Runs only for BusinessData replies, switching on the action name. A failed reply shows its
	 * RP_Message in a dialog. JSON errors are printed and ignored.
	 */
	@Override
	public void handle(Object data, MessageType messageType)
	{
		try
		{
			if (data instanceof BusinessData)
			{
				BusinessData __data = (BusinessData) data;
				if (__data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(__data.getActionName()))
					{
						getSOBState(__data);
					}
					else if ("CustomBusiness.QueryCustomDetail".equals(__data.getActionName()))
					{
						// The reply must be stored before setDetail, which reads businessData.
						// initAccountViews has to bind the account views before parseAccountPeriod
						// updates them. Suppliers skip the account-period steps.
						businessData = __data;
						setDetail();
						initAccountViews();
						parseAccountPeriod();
					}
					else if (SupplierBusiness.ACT_QuerySupplierById.equals(__data.getActionName()))
					{
						businessData = __data;
						setDetail();
					}else if ("ACT_ReceivePay_QueryReceivePayByCSId".equals(__data.getActionName()))
					{
						// Uses the receivables string for customers and the payables string for
						// suppliers.
						JSONObject json = __data.getData().getJSONObject(BusinessData.PARAM_DATA);
						if (isCustom)
						{
							receivePayText.setText(json.getString(CustomListDataAdapter.PARAM_ReceivablesStr));
						}
						else
							receivePayText.setText(json.getString(SupplierListDataAdapter.PARAM_PayablesStr));
					}
				}
				else
				{
					sendMessageToActivity(__data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void backReload()
	{
		finish();
	}

	private String levelName = "";
	private String clientRankValue = "0";

	@Instrumented
	@Override
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		// Handles the contact pad, the expand-more row, the receivable or payable breakdown and
		// WeChat copy. The class and related drop-downs and the share image also send clicks here,
		// but they have no case.
		switch (v.getId())
		{
			case R.id.iv_cs_operate:
				showContextPad();
				break;
			case R.id.ll_expand_more:
				// Swaps the expand row for the hidden block. The scroll listener reaches this
				// through performClick.
				findViewById(R.id.ll_expand_more).setVisibility(View.GONE);
				findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
				break;
			case R.id.ll_receivepay:
				if (receivePayInfo == null)
					break;
				Intent intent = new Intent();
				intent.setAction(WiseActions.ReceiveDetailActivity_Action);
				intent.putExtra("is_pay", !isCustom);
				intent.putExtra("ContactId", csId);
				try
				{
                    JSONObject detail = new JSONObject();
                    detail.put("InitAmt", initAmt);
                    // AddAmt is TotalAddAmt minus the opening amount. For example, "1500" and
                    // "200" give 1300, formatted with MoneyDecimalDigits decimals.
                    detail.put("AddAmt",StringUtil.doubleToStr(StringUtil.sub(StringUtil.strToDouble(receivePayInfo.getString("TotalAddAmt")), StringUtil.strToDouble(initAmt)),MoneyDecimalDigits));
                    detail.put("TotalAmted", receivePayInfo.getString("TotalHasAmt"));
                    detail.put("FavAmt", receivePayInfo.getString("TotalFavAmt"));
                    detail.put("CountAmt", receivePayInfo.getString("OffsetAmt"));
                    detail.put("totalAmt", receivePayInfo.getString("ArrearAmt"));
                    // HasOverdue is sent only when the overdue amount is above zero.
                    if(StringUtil.strToDouble(receivePayInfo.getString("OverDureAmt")) > 0)
					{
						intent.putExtra("HasOverdue",receivePayInfo.getString("OverDureAmt"));
					}
                    detail.put("RelateId", relateId);
                    detail.put("Name", nameText.getText());
                    detail.put("Code", code);
                    detail.put("LinkMan", linkMan);
                    detail.put("Tel", phone);
                    detail.put("IsShared", !"0".equals(sharedState));
                    detail.put("startBusiDate", "");
                    detail.put("endBusiDate", "");
					intent.putExtra("DetailInfo",detail.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Runs even after a JSONException, so the screen may get an incomplete DetailInfo
				// or none at all.
				startActivity(intent);
				break;
			case R.id.rl_wx:
				// Uses the text-only android.text.ClipboardManager, so the WeChat id is copied as
				// plain text.
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cm.setText(wxEdit.getText());
				this.showToastMessage("复制成功");
				break;
		}

	}

	private String phone = "";
	String linkMan = "";
	String clientName = "";
	private String code = "";
	private String relateId = "";
	private String relateName = "";
	private View sharePopupView;
	String totalAmt = "";
	private ContentPad contentPad = null;
	/**
	 * True while the contact pad window is attached. onKeyDown uses it to close the pad on Back.
	 */
	private boolean popupShowing = false;

	/**
	 * Builds a new ContentPad with call, message, business-card and cancel buttons, then adds it
	 * to the window manager as a full-width panel at the bottom. Each button that closes the pad
	 * also clears popupShowing.
	 */
	public void showContextPad()
	{
		contentPad = new ContentPad(this);
		contentPad.addButton("拨打电话", R.drawable.btn_select_photo, new OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				// An empty phone text or the "无" placeholder from replaceNullStr counts as having
				// no phone.
				if (StringUtil.isStringEmpty(telText.getText().toString()) || telText.getText().toString().equals("无"))
				{
					AndroidUtil.showToast(isCustom?"请维护客户联系电话":"请维护供应商联系电话");
					return;
				}
				contentPad.hidden();
				popupShowing = false;
				// ACTION_CALL dials phone, not telText, directly without a dialer confirmation.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				startActivity(intent);
			}
		}, R.color.btn_blue);
		contentPad.addButton("发送短信", R.drawable.btn_select_photo, new OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				if (StringUtil.isStringEmpty(telText.getText().toString()) || telText.getText().toString().equals("无"))
				{
					AndroidUtil.showToast(isCustom?"请维护客户联系电话":"请维护供应商联系电话");
					return;
				}
				contentPad.hidden();
				popupShowing = false;
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
				startActivity(intent);
			}
		}, R.color.btn_blue);
		contentPad.addButton("发送名片", R.drawable.btn_select_photo, new OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				contentPad.hidden();
				popupShowing = false;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Puts name, contact and phone into an SMS body for the messaging app.
				intent.putExtra("sms_body", "名称： " + clientName + "\n联系人：" + linkMan + "\n联系电话：" + phone);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}
		}, R.color.btn_blue);
		contentPad.addButton("取消", R.drawable.btn_cancel,
				new OnClickListener()
				{
					@Override
					@Instrumented
					public void onClick(View v)
					{
						VdsAgent.onClick(this, v);
						contentPad.hidden();
						popupShowing = false;
					}
				}, R.color.text_color_two);
		sharePopupView = contentPad.setup();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// FLAG_NOT_FOCUSABLE keeps key focus in the activity, so onKeyDown still gets Back
				// while the panel is shown.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.RGBA_8888);
				params.gravity = Gravity.BOTTOM;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Sets the background alpha to 140 out of 255, so the panel background is partly
				// see-through.
				sharePopupView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
				windowManager.addView(sharePopupView, params);
			}
		});
		popupShowing = true;
		contentPad.setOutsideTouchEnable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the pad first. It closes the activity only when no pad is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupShowing)
		{
			contentPad.hidden();
			popupShowing = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Arrears summary from the detail, set only in online pattern. The receivable or payable click
	 * does nothing while it is null.
	 */
	JSONObject receivePayInfo = null;
	/**
	 * Binds the account-period views. It must run before parseAccountPeriod, whose UI update uses
	 * these fields.
	 */
	private void initAccountViews()
	{
		accountManageSwitch = (DropDownView) findViewById(R.id.account_manage_switch);
		generalAccountSwitch = (FormEditText) findViewById(R.id.general_account_switch);
		accountPeriodEdit = (EditText) findViewById(R.id.et_account_period);
		accountStartDayEdit = (FormEditText) findViewById(R.id.account_start_day);
		accountSettleDayEdit = (FormEditText) findViewById(R.id.account_settle_day);
		creditLimitEdit = (FormEditText) findViewById(R.id.line_of_credit);
		creditLimitEdit.setNoLimited(true);
		accountLayout = (LinearLayout) findViewById(R.id.ll_account);
	}

	/**
	 * Reads the account period from the stored detail. Missing ApType, Period, StartDate,
	 * AccountDate or CreditLimit keys throw, and handle catches the exception.
	 */
	private void parseAccountPeriod() throws JSONException
	{
		JSONObject detail = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);

		if (detail.has("APId")
				&& UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& detail.getString("IsDelAP").equals("0"))
		{
			hasAccountPeriod = true;
			// ApType "1" fills apTypeOneSettings. Any other value fills apTypeTwoSettings.
			if (detail.getString("ApType").equals("1"))
			{
				isApTypeOne = true;
				// A credit limit of "0" is stored as "", so the field shows empty instead of zero.
				apTypeOneSettings.setPeriodValues(detail.getString("Period"), detail.getString("StartDate"), detail.getString("AccountDate"),
						detail.getString("CreditLimit").equals("0") ? "" : detail.getString("CreditLimit"));
			}
			else
			{
				isApTypeOne = false;
				apTypeTwoSettings.setPeriodValues(detail.getString("Period"), detail.getString("StartDate"), detail.getString("AccountDate"),
						detail.getString("CreditLimit").equals("0") ? "" : detail.getString("CreditLimit"));

			}
		}
		else
		{
			hasAccountPeriod = false;
		}

		// updateAccountManageUi runs only when account periods are enabled.
		if (UserLoginInfo.getInstances().getIsOpenAccountPeriod())
		{
			updateAccountManageUi();
		}
		else
		{
			//关闭账期管理，界面不进行显示账期相关的View
			findViewById(R.id.tv_open_account_manage).setVisibility(View.GONE);
			// With the feature off, the account layouts keep their layout-defined visibility.
			findViewById(R.id.ll_account_manage_switch).setVisibility(View.GONE);
		}
	}

	/**
	 * With a period, it shows the "opened" label and the period fields, filled from the active
	 * settings object. Without one, it shows the switch row set to "0". Both paths lock the
	 * switch.
	 */
	private void updateAccountManageUi()
	{
		if (hasAccountPeriod)
		{
			//已开启账期管理,展示账期设置选项
			findViewById(R.id.tv_open_account_manage).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_account_manage_switch).setVisibility(View.GONE);

			accountManageSwitch.setVisibility(View.GONE);
			accountManageSwitch.setText("1");
			accountManageLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.VISIBLE);

			// "是" marks the general period type, the one whose ApType is "1".
			if (isApTypeOne)
			{
				generalAccountSwitch.setText("是");
				applyAccountPeriod(apTypeOneSettings);
			}
			else
			{
				generalAccountSwitch.setText("否");
				applyAccountPeriod(apTypeTwoSettings);
			}
			generalAccountSwitch.setState(false, false);
			accountPeriodEdit.setEnabled(false);
		}
		else
		{
			findViewById(R.id.tv_open_account_manage).setVisibility(View.GONE);
			findViewById(R.id.ll_account_manage_switch).setVisibility(View.VISIBLE);

			accountManageSwitch.setText("0");
		}
		accountManageSwitch.setState(false,false);
	}

	/**
	 * Holds one account-period setting as text, copied into the form by applyAccountPeriod.
	 */
	private class AccountPeriod
	{
		/**
		 * Fixed defaults, shown only if an unfilled object is ever applied.
		 */
		public AccountPeriod()
		{
			period = "1";
			startDate = "2016-01-01";
			accountDate = "2016-02-15";
			creditLimit = "";
		}

		private String period;/* 账期 */
		private String startDate;/* 账期开始日 */
		private String accountDate;/* 结算日 */
		private String creditLimit;

		public void setPeriodValues(String period, String startDate, String accountDate, String creditLimit)
		{
			this.period = period;
			this.startDate = startDate;
			this.accountDate = accountDate;
			this.creditLimit = creditLimit;
		}
	}

	/**
	 * Writes the four values into the period, start-day, settle-day and credit-limit views.
	 * initAccountViews must have bound them first.
	 */
	private void setAccountPeriodFields(String period, String startDate, String accountDate, String creditLimit)
	{
		accountPeriodEdit.setText(period);
		accountStartDayEdit.setText(startDate);
		accountSettleDayEdit.setText(accountDate);
		creditLimitEdit.setText(creditLimit);
	}

	private void applyAccountPeriod(AccountPeriod target)
	{
		setAccountPeriodFields(target.period, target.startDate,
				target.accountDate, target.creditLimit);
	}

	/**
	 * For request 1009 from onEditClick, result 1010 closes this page and result 1011 reloads the
	 * detail, which repaints the page through handle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(1010 == resultCode && 1009 == requestCode)
		{
			finish();
		}else if((1011 == resultCode && 1009 == requestCode))
		{
		    queryDetailPage();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当前窗口注册
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// sensorManager is skipped when null. Otherwise the accelerometer is registered at normal
		// delay for shake-to-help.
		if (sensorManager != null)
		{
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 当前窗口取消注册
	 */
	@Override
	protected void onStop()
	{
		// Stops shake detection once the page is hidden. onResume registers it again.
		super.onStop();
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
