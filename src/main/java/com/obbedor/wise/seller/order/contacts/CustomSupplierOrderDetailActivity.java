/*
 * Drives one screen that adds, shows, edits or audits a customer record, and that can switch to a
 * supplier record when the type image is clicked. onCreate calls loadIntentExtras, which reads the
 * intent extras, sets isAddNew and isDetailMode, creates the business helpers and calls initViews;
 * initViews binds every view, lets initPageByMode choose pageMode, the title and the save button,
 * and starts asynchronous queries. Each reply comes back through handle, which branches on the
 * action name and fills the form through setDetail, parseAccountPeriod and the account-period
 * helpers. saveService checks the inputs and sends one saveCustom call, guarded by isSubmitting,
 * and its reply closes or reloads the screen. Pressing edit re-inflates the layout and runs
 * initViews again, so every view field must be rebound there before it is used.
 */
package com.obbedor.wise.seller.order.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ObservableScrollView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.ContactsSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.order.goods.CustomLevelSelect;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick switch serves the images, drop-downs
 * and layouts registered in initViews; the listeners for the title bar, dialogs and account-period
 * widgets are separate anonymous classes.
 */
public class CustomSupplierOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	TitleBarView titleBar;
	CustomBusiness customBusiness = null;
	CommonBusiness commonBusiness = null;
	SupplierBusiness supplierBusiness = null;
	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * True when an existing record is shown read-only. loadIntentExtras sets it when the intent
	 * carries an Id and IsAdd is true. The edit button and the unaudited-detail reply clear it,
	 * and most pickers in onClick do nothing while it is set.
	 */
	boolean isDetailMode = false;

	/**
	 * Columns are read by position in onActivityResult: index 0 is the display name and index 1
	 * the number. Reordering this array would swap the name and phone fields filled from the phone
	 * book.
	 */
	private final static String[] contactProjection = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };

	/**
	 * Menu id that BusiUtil.getPermByMenuId checks for customer view, add/edit, delete, stop and
	 * initial-due permissions; updateInitAmountVisibility checks it in supplier mode as well.
	 */
	private String customMenuId = "120101";

	/**
	 * Menu id for the supplier permission checks, used when isCustomerMode is false for mode
	 * switching, stopping and deleting.
	 */
	private String supplierMenuId = "120102";

	/**
	 * Id of the record being handled, taken from the "Id" extra. When it is empty, initPageByMode
	 * treats the record as new, and it is what saveCustom, removeCustom and the sale and receipt
	 * intents receive. Turning off the link-old-customer switch clears it.
	 */
	private String customId = "";

	/**
	 * Value of the "TemporaryClient" extra. A value of "2" hides the edit button, the network-shop
	 * row and the account-number field. A value of "1" stops a customer edit from being saved
	 * while stopState is 1.
	 */
	private String temporaryClientState = "0";

	private LinearLayout openLinkLayout = null;

	private DropDownView linkCustomView = null;

	private String relatedCustomId = "";

	private String relatedCustomName = "";

	private String classId = "";

	private String className = "";

	/**
	 * Level id and name travel together. initViews shows them on the level drop-down, the level
	 * picker (result code 814) replaces both, and setDetail turns ClientRank "0" to "3" into a
	 * name.
	 */
	private String customLevelId = "0";

	private String customLevelName = "普通客户";

	/**
	 * "1" marks the record as the default and "0" does not. default_img toggles it, stopping a
	 * customer clears it, and saveService forces it to "0" when stopState is 1, so a stopped
	 * record is never sent as the default.
	 */
	private String defaultOption = "0";

	private ImageView defaultImage = null;

	private ImageView addInternetImage = null;

	/**
	 * When it is "1" after a successful save in the add flow, handle opens the invitation dialog.
	 * It is set to "0" for existing records, when the online-pattern preference is off, and when
	 * the screen was opened from customer selection; add_internet_img toggles it.
	 */
	private String inviteInternetShopFlag = "1";

	private ImageView examineImage = null;

	private ImageView linkOldCustomImage = null;

	/**
	 * Starts as "1" and is set to "" in the add flow. Only the value "0", set by examine_img,
	 * skips every check in saveService, so a rejected audit is sent without validation.
	 */
	private String examineState = "1";

	/**
	 * "1" when the link-to-existing-customer switch is on. saveService then refuses to submit
	 * until relatedCustomId has been chosen through the link picker.
	 */
	private String linkState = "0";

	/**
	 * 1 means stopped and 0 means active. It drives the stop image (the unable image when
	 * stopped), the default flag, and the stopped-record checks in the sale and receipt menu
	 * actions.
	 */
	private int stopState = 0;

	private ImageView stopImage = null;

	/**
	 * "1" shares the record with other stores. Sources, in order of arrival: initPageByMode resets
	 * it to "0", the share-config reply may set it to "1", setDetail copies IsShared, and
	 * share_img toggles it.
	 */
	private String shareState = "0";

	private ImageView shareImage = null;

	private LinearLayout deleteContactsLayout = null;

	private FormEditText nameEdit = null;

	private FormEditText codeEdit = null;

	private DropDownView classDropDown = null;

	private DropDownView customLevelDropDown = null;

	private FormEditText initAmountEdit = null;

	private FormEditText companyTelEdit = null;

	private FormEditText linkEdit = null;

	private FormEditText telEdit = null;

	private FormEditText faxEdit = null;

	private FormEditText emailEdit = null;

	private FormEditText zipCodeEdit = null;

	private FormEditText qqEdit = null;

	private FormRemarkEditText remarkEdit = null;

	private DropDownView businessDropDown = null;

	private FormEditText accountNumberEdit = null;

	private DropDownView relatedDropDown = null;

	/**
	 * Stays true until an edit button is pressed. While it is true, the share-config reply may
	 * switch sharing on and the network-shop row stays visible; once it is false, initViews hides
	 * add_custom in the editable page.
	 */
	private boolean isNewRecord = true;

	private String logTag = "CustomDetailActivity";

	private String busiUserId;

	/**
	 * Guards against a double submit. saveService sets it just before saveCustom, and handle
	 * clears it after a save reply, whether it succeeded or failed. Until a reply arrives, further
	 * presses only show the repeat-submit tip.
	 */
	private boolean isSubmitting = false;

	/**
	 * Mirrors the account-period master switch. parseAccountPeriod sets it from the reply,
	 * setAccountPeriodEnabled changes it, and saveService sends it as "1" or "0".
	 */
	private boolean accountPeriodEnabled = false;

	/**
	 * True for the general account-period type and false for values specific to this record.
	 * saveService sends it as "1" or "2", and setAccountType keeps it in step with the switch.
	 */
	private boolean isGeneralAccountType = true;

	/**
	 * Set once parseAccountPeriod has read a detail reply. initAccountPeriodListeners then
	 * restores the loaded values instead of resetting the section to off and general.
	 */
	private boolean accountInfoLoaded = false;

	/**
	 * Result of the global account-period query. While it is false, saveService copies
	 * generalAccountInfo into the account fields before checking them, and initViews and
	 * initPageByMode ask the server again.
	 */
	private boolean globalApEnabled = false;

	/**
	 * Bounds of the allowed settle-date window. isSettleDateValid computes them, and saveService
	 * formats them into its alert only after that method has run, so they are always set when they
	 * are read.
	 */
	private Date accountPeriodStart;

	private Date accountPeriodEnd;

	/**
	 * Holds the shared account-period values from the general-info reply or a general-type detail;
	 * the general mode shows them read-only.
	 */
	AccountPeriodInfo generalAccountInfo = new AccountPeriodInfo();

	/**
	 * Holds the values specific to this record. setAccountType saves the typed inputs here when
	 * leaving that type, and parseAccountPeriod fills it for a non-general detail.
	 */
	AccountPeriodInfo supplierAccountInfo = new AccountPeriodInfo();

	private DropDownView accountManageSwitch;

	private ObservableScrollView scrollView;

	private DropDownView generalAccountSwitch;

	private LinearLayout accountManageLayout;

	private Button addPeriodButton;

	private Button minusPeriodButton;

	private EditText accountPeriodEdit;

	private DropDownView accountStartDay;

	private DropDownView accountSettleDay;

	private FormEditText creditLimitEdit;

	private LinearLayout accountManageTip;

	private LinearLayout accountLayout;

	private String oldRelatedId = "";

	private String oldRelatedName = "";

	/**
	 * 1 = add, 2 = edit, 3 = detail, 4 = audit. It selects the help module in sharkAction and the
	 * editable account widgets in refreshAccountPeriodState, and in initViews a value of 2 hides
	 * the examine row.
	 */
	private int pageMode = 1;

	/**
	 * Latched true by updateScrollState once the content bottom has been reached after a touch
	 * release. It is never reset, so later drags at the bottom keep triggering the expand-more
	 * click.
	 */
	private boolean isScrolledToBottom = false;

	private int maxScrollY = 0;

	private boolean isTouchReleased = false;

	/**
	 * Runs on the main thread. The shake listener created in onCreate posts SENSOR_SHAKE here, and
	 * the help page opens unless IsOpenHelpPage says one is already open.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if (!IsOpenHelpPage)
					sharkAction();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Back in the audit flow asks for confirmation before closing. In the add flow, while an
	 * existing record is being edited, it re-runs loadIntentExtras, which sets isDetailMode again
	 * and goes back to the read-only view instead of closing. In all other cases the default
	 * handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isAddNew) {
				confirm("是否关闭客户审核页面并返回列表页面", "确定", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				return true;
			} else {
				if (!isDetailMode && StringUtil.isStringNotEmpty(customId)) {
					loadIntentExtras();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private String totalAmount = "";

	private boolean isAddNew = true;

	private boolean hasLinkCustom = false;

	private String loginName = "";

	private String busiUserName = "";

	private String orderPlusUserId = "";

	private String clientLink = "";

	private String busiUserDeleted = "0";

	private String busiUserStatus = "0";

	private boolean isFromSelectCustom = false;

	private String clientRank = "";

	private Date today = new Date();
	private TextView defaultLabel;
	private TextView shareLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the layout; onResume registers it for the accelerometer only when the
		// inherited sensorManager is non-null.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

		setContentView(R.layout.activity_order_custom_detail);

		loadIntentExtras();
	}

	/**
	 * Resets the screen from the launching intent and can be called again: onCreate, back from
	 * editing and a successful save of an existing record all call it. It always restores customer
	 * mode, re-reads customId so that any in-page changes to it are dropped, rebuilds the business
	 * helpers and ends in initViews.
	 */
	private void loadIntentExtras() {
		isCustomerMode = true;

		isAddNew = getIntent().getBooleanExtra("IsAdd", true);

		if (getIntent().hasExtra("userLoginName")) {
			loginName = getIntent().getStringExtra("userLoginName");
		}

		if (getIntent().hasExtra("BusiUserName")) {
			busiUserName = getIntent().getStringExtra("BusiUserName");
		}

		if (getIntent().hasExtra("BusiUserId")) {
			busiUserId = getIntent().getStringExtra("BusiUserId");
		}

		if (getIntent().hasExtra("ClientName")) {
			clientName = getIntent().getStringExtra("ClientName");
		}

		if (getIntent().hasExtra("BusiUserIsDel")) {
			busiUserDeleted = getIntent().getStringExtra("BusiUserIsDel");
		}

		customId = getIntent().getStringExtra("Id");
		totalAmount = getIntent().getStringExtra("TotalAmt");

		if (getIntent().hasExtra("OrderPlusUserId")) {
			orderPlusUserId = getIntent().getStringExtra("OrderPlusUserId");
		}

		// An Id with IsAdd true means an existing record is opened for viewing, which needs view
		// permission; without it the no-permission toast is shown and finish is called.
		if (StringUtil.isStringNotEmpty(customId) && isAddNew) {
			if (isCustomerMode && !BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW)) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
				finish();
			}

			isDetailMode = true;
			inviteInternetShopFlag = "0";
		} else
			isDetailMode = false;

		// IsAdd defaults to true. Only when it is false (audit) are the examine row and the
		// network-shop row shown and the add-customer row hidden.
		if (isAddNew) {
			/* 代表审核状态，如果为添加不显示 */
			examineState = "";
			(findViewById(R.id.examine_msg)).setVisibility(View.GONE);
			(findViewById(R.id.internet_shop_msg)).setVisibility(View.GONE);
			(findViewById(R.id.add_custom)).setVisibility(View.VISIBLE);

			if (isDetailMode) {
				if (BusiUtil.getSharedPreferencesValue(baseContext,
						UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
					(findViewById(R.id.internet_shop_msg)).setVisibility(View.VISIBLE);
				}
			}
		} else {
			(findViewById(R.id.examine_msg)).setVisibility(View.VISIBLE);
			(findViewById(R.id.internet_shop_msg)).setVisibility(View.VISIBLE);
			(findViewById(R.id.add_custom)).setVisibility(View.GONE);
		}

		// The preference key is the user id in lower case plus IsOnlinePatternKey, with a default
		// of true. When it is false, the network-shop and add-customer rows are hidden and the
		// invitation is turned off, whatever the branches above decided.
		if (!BusiUtil.getSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			(findViewById(R.id.internet_shop_msg)).setVisibility(View.GONE);
			(findViewById(R.id.add_custom)).setVisibility(View.GONE);
			inviteInternetShopFlag = "0";
		}

		// New helpers are made on each call with baseAct as their host; their replies are matched
		// by action name in handle.
		customBusiness = new CustomBusiness(baseAct);
		commonBusiness = new CommonBusiness(baseAct);
		supplierBusiness = new SupplierBusiness(baseAct);
		saleStorageBusiness = new SaleAndStorageBusiness(baseAct);
		if (getIntent().hasExtra("isFromSelectCustom")) {
			isFromSelectCustom = getIntent().getBooleanExtra("isFromSelectCustom", false);
		}
		if (getIntent().hasExtra("TemporaryClient")) {
			temporaryClientState = getIntent().getStringExtra("TemporaryClient");
		}

		initViews();
	}

	/**
	 * Binds every view by id and attaches listeners. The edit buttons call setContentView and then
	 * this method again, so no view reference may be cached outside it; it also starts the detail,
	 * unaudited-detail, share-config and account-period queries that the current mode needs.
	 */
	private void initViews() {
		nameEdit = (FormEditText) findViewById(R.id.name);

		codeEdit = (FormEditText) findViewById(R.id.code);
		classDropDown = (DropDownView) findViewById(R.id.classId);

		/********* 客户级别显示判断 ********/
		customLevelDropDown = (DropDownView) findViewById(R.id.custom_level);
		customLevelDropDown.setText(customLevelId, customLevelName);
		if (!UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
			customLevelDropDown.setVisibility(View.GONE);
		}


		linkCustomView = (DropDownView) findViewById(R.id.link_custom);
		linkOldCustomImage = (ImageView) findViewById(R.id.link_old_custom_img);
		// linkState starts from hasLinkCustom, and the link drop-down is shown only when it is
		// "1".
		if (hasLinkCustom) {
			linkCustomView.setVisibility(View.VISIBLE);
			linkOldCustomImage.setImageResource(R.drawable.able);
			linkState = "1";
		} else {
			linkCustomView.setVisibility(View.GONE);
			linkOldCustomImage.setImageResource(R.drawable.unable);
			linkState = "0";
		}

		if (getIntent().hasExtra("ClientLink")) {
			clientLink = getIntent().getStringExtra("ClientLink");
		}

		relatedDropDown = (DropDownView) findViewById(R.id.relatedId);
		relatedDropDown.setFirstLineVisiable(true);

		// The relation row is hidden when write-off is enabled or when the product type is 2.
		if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			(findViewById(R.id.relate_tip)).setVisibility(View.GONE);
			relatedDropDown.setVisibility(View.GONE);
			(findViewById(R.id.relate_line)).setVisibility(View.GONE);
		} else if (BusiUtil.getProductType() == 2) {
			(findViewById(R.id.relate_ll)).setVisibility(View.GONE);
			(findViewById(R.id.relate_line)).setVisibility(View.GONE);
			(findViewById(R.id.relate_tip)).setVisibility(View.GONE);
		} else if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			(findViewById(R.id.relate_ll)).setVisibility(View.GONE);
			(findViewById(R.id.relate_line)).setVisibility(View.GONE);
			(findViewById(R.id.relate_tip)).setVisibility(View.GONE);
		}

		initAmountEdit = (FormEditText) findViewById(R.id.initAmt);
		companyTelEdit = (FormEditText) findViewById(R.id.comTel);
		linkEdit = (FormEditText) findViewById(R.id.link);
		telEdit = (FormEditText) findViewById(R.id.Tel);
		faxEdit = (FormEditText) findViewById(R.id.fax);
		emailEdit = (FormEditText) findViewById(R.id.email);
		zipCodeEdit = (FormEditText) findViewById(R.id.zipCode);
		qqEdit = (FormEditText) findViewById(R.id.QQ);
		wxEdit = (FormEditText) findViewById(R.id.fet_wx);
		addressEdit = (FormEditText) findViewById(R.id.address);

		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);

		businessDropDown = (DropDownView) findViewById(R.id.business);
		// Starts as "无"; setDetail later puts the operator from the reply or the BusiUserName
		// extra here.
		businessDropDown.setText("无");

		accountNumberEdit = (FormEditText) findViewById(R.id.number);

		contactGroup = (LinearLayout) findViewById(R.id.contact_group);
		companyContactGroup = (LinearLayout) findViewById(R.id.com_contact_group);

		defaultLabel = findViewById(R.id.is_default_label);
		shareLabel = findViewById(R.id.is_share_label);
		deleteContactsLayout = (LinearLayout) findViewById(R.id.delete_contacts);
		openLinkLayout = (LinearLayout) findViewById(R.id.open_link);
		deleteContactsLayout.setOnClickListener(this);
		classDropDown.setOnClickListener(this);
		relatedDropDown.setOnClickListener(this);
		customLevelDropDown.setOnClickListener(this);
		openLinkLayout.setOnClickListener(this);
		businessDropDown.setOnClickListener(this);
		linkCustomView.setOnClickListener(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// In the audit flow the button asks for confirmation. While an existing record is edited,
		// it goes back to the detail view through loadIntentExtras. Otherwise it closes the
		// screen, the same as onKeyDown.
		titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAddNew) {
					confirm("是否关闭客户审核页面并返回列表页面", "确定", "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									finish();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
				} else {
					if (!isDetailMode && StringUtil.isStringNotEmpty(customId))
						loadIntentExtras();
					else
						finish();
				}
			}
		});

		// In the audit flow this replaces the listener set just above with one that always asks
		// before closing.
		if (!isAddNew) {
			titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirm("是否关闭客户审核页面并返回列表页面", "确定", "取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											finish();
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											arg0.dismiss();
										}
									});
						}
					});
		}

		// Detail mode: pageMode 3 and the code field hidden. The edit button appears only with
		// add/edit permission, a CanOperate extra of true (default true) and a temporary state
		// other than "2". Pressing it clears isDetailMode and isNewRecord, re-inflates the layout
		// and reruns initViews, which then takes the editable branch; inPageTime is recorded for
		// the save report.
		if (isDetailMode) {
			pageMode = 3;
			findViewById(R.id.code).setVisibility(View.GONE);
			boolean canOperate;
			if (getIntent().hasExtra("CanOperate"))
				canOperate = getIntent().getBooleanExtra("CanOperate", true);
			else
				canOperate = true;
			deleteContactsLayout.setVisibility(View.GONE);
			if (isCustomerMode
					&& BusiUtil.getPermByMenuId(customMenuId,
							BusiUtil.PERM_ADD_EDIT) && canOperate && !temporaryClientState.equals("2")) {
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!LoginActivity.IsCanEditData) {
									AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, getString(R.string.balance_sob_no_edit),
											Toast.LENGTH_SHORT);
								} else {
									isDetailMode = false;
									pageMode = 2;
									isNewRecord = false;
									setContentView(R.layout.activity_order_custom_detail);
									initViews();
									inPageTime = DateUtil
											.formatDateTime(new Date());
								}
							}
						}, "编辑信息");
			}
			// The reply arrives as CustomBusiness.QueryCustomDetail, and handle fills the form
			// from it.
			queryDetailPage();
		}

		// Audit mode loads the record waiting for approval by login name; handle then forces
		// editable mode and asks for a new bill number.
		if (!isAddNew && !isDetailMode) {
			try {
				customBusiness.queryNoAuditCustomDetail(loginName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!isNewRecord)
			if (BusiUtil.getSharedPreferencesValue(baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
				(findViewById(R.id.internet_shop_msg)).setVisibility(View.VISIBLE);
			}

		// The reply is stored by getSOBState through the ACT_StoreReserve_GetSOBState branch of
		// handle.
		querySOBState();

		if (!isDetailMode && !isNewRecord)
			(findViewById(R.id.add_custom)).setVisibility(View.GONE);

		// Bound before initPageByMode, which sets shareImage, and before setDetail can run from a
		// reply; moving these lines after initPageByMode would leave shareImage unbound when it is
		// used.
		defaultImage = (ImageView) findViewById(R.id.default_img);
		shareImage = (ImageView) findViewById(R.id.share_img);
		stopImage = (ImageView) findViewById(R.id.isStop_img);
		addInternetImage = (ImageView) findViewById(R.id.add_internet_img);
		examineImage = (ImageView) findViewById(R.id.examine_img);
		linkOldCustomImage = (ImageView) findViewById(R.id.link_old_custom_img);

		defaultImage.setOnClickListener(this);
		stopImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		addInternetImage.setOnClickListener(this);
		examineImage.setOnClickListener(this);
		linkOldCustomImage.setOnClickListener(this);
		initPageByMode();
		// Share config is asked only when the form is editable; the reply can switch sharing on
		// only while isNewRecord is true.
		if (!isDetailMode)
			queryShareConfig();

		updateInitAmountVisibility();

		// Bound before the global query goes out, because the reply branch in handle shows or
		// hides this layout.
		accountManageLayout = (LinearLayout) findViewById(R.id.ll_account_manage);
		initAccountViews();
		// If the global account-period state is already known, the listeners are attached at once;
		// otherwise the query reply calls queryGeneralAPInfo, whose reply attaches them.
		if (isCustomerMode) {
			if (!globalApEnabled) {
				customBusiness.queryGlobalAPState();
			} else {
				initAccountPeriodListeners();
			}
		} else {
			accountManageLayout.setVisibility(View.GONE);
		}

		if (isFromSelectCustom) {
			(findViewById(R.id.add_custom)).setVisibility(View.GONE);
			inviteInternetShopFlag = "0";
		}

		findViewById(R.id.ll_expand_more).setOnClickListener(this);
		findViewById(R.id.iv_link).setOnClickListener(this);
		findViewById(R.id.rl_wx).setOnClickListener(this);

		scrollView = findViewById(R.id.scroll_view);
		// Keeps the deepest Y the view has reached, so that the bottom test in updateScrollState
		// still passes after a fling bounces back.
		scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
			maxScrollY = Math.max(maxScrollY, y);
			updateScrollState();
		});
		// ACTION_UP latches the release and re-tests the bottom; ACTION_MOVE at the bottom after
		// the latch clicks expand-more. Returning false lets the scroll view handle the touch as
		// usual.
		scrollView.setOnTouchListener((view, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					isTouchReleased = true;
					updateScrollState();
					break;
				case MotionEvent.ACTION_MOVE:
					int childHeight = scrollView.getChildAt(0).getMeasuredHeight();
					int scrollY = scrollView.getScrollY();
					int scrollViewHeight = scrollView.getHeight();
					// Example: child height 2000, scrollY 1200 and view height 800 give 2000 <=
					// 2000, so the hidden fields are revealed.
					if (isScrolledToBottom && childHeight <= scrollY + scrollViewHeight) {
						findViewById(R.id.ll_expand_more).performClick();
					}
					break;
			}
			return false;
		});

		if (pageMode == 2) {
			findViewById(R.id.examine_msg).setVisibility(View.GONE);
		}
	}

	/**
	 * The bottom counts as reached when content height <= max(current Y, maxScrollY) + viewport
	 * height + 10, and only after a touch release. Example: content 1500 and viewport 800 fail at
	 * offset 680 (1490) and pass at 700 (1510).
	 */
	private void updateScrollState() {
		View contentView = scrollView.getChildAt(0);
		int contentHeight = contentView.getMeasuredHeight();
		// 取当前滚动位置与曾到达的最大滚动位置中的较大者
		int maxScrollOffset = Math.max(scrollView.getScrollY(), maxScrollY);
		int scrollViewHeight = scrollView.getHeight();
		if (isTouchReleased && contentHeight <= maxScrollOffset + scrollViewHeight + 10) {
			isScrolledToBottom = true;
		}
	}

	/**
	 * Only customer mode asks for the IsShareCustomer setting; in supplier mode the share state
	 * keeps whatever initPageByMode or the user set.
	 */
	private void queryShareConfig() {
		try {
			if (isCustomerMode)
				commonBusiness.getCSIsShareConfig("IsShareCustomer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request codes for the operator and link pickers. The class and relation pickers both use
	 * request code 1 and are told apart by their result codes below.
	 */
	private final int REQUEST_CODE_SELECTOPERATER = 0x6f;
	private final int REQUEST_CODE_SELECTOPERATER_RELATEDCUSTOM = 0xde;
	private FormEditText wxEdit;
	private FormEditText addressEdit;

	/**
	 * Request-code branches are tested before the result-code branches, so a result code 3, 4, 5
	 * or 814 from the operator or link picker never reaches the class, level or relation handling.
	 * The phone-book pick, request code 0, is tested last. Every branch returns early on null data
	 * before calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The operator picker is accepted only with result code 2 and an "Id" extra; any other
		// result leaves the current operator.
		if (requestCode == REQUEST_CODE_SELECTOPERATER
				&& 2 == resultCode) {
			if (data == null) {
				return;
			}
			if (data.hasExtra("Id")) {
				businessDropDown.setText(data.getStringExtra("Id"),
						data.getStringExtra("Name"));
			}
		} else if (requestCode == REQUEST_CODE_SELECTOPERATER_RELATEDCUSTOM) {
			if (data == null) {
				return;
			}
			// A chosen link customer is shown at once, and its full detail is queried; the
			// QueryCustomDetail reply then fills the whole form through setDetail.
			if (data.hasExtra("RelateId")) {
				linkCustomView.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));

				relatedCustomId = data.getStringExtra("RelateId");
				relatedCustomName = data.getStringExtra("RelateName");

				try {

					customBusiness.queryCustomDetail(relatedCustomId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (3 == resultCode || 4 == resultCode) {
			if (data == null) {
				return;
			}

			classId = data.getStringExtra("ClassId");
			className = data.getStringExtra("ClassName");

			classDropDown.setText(className, true);

		} else if (resultCode == 814) {// 客户级别选择
			if (data == null) {
				return;
			}
			customLevelId = data.getStringExtra("Id");
			customLevelName = data.getStringExtra("Name");
			customLevelDropDown.setText(customLevelName, true);
		} else if (5 == resultCode) {
			if (data == null) {
				return;
			}
			relatedId = data.getStringExtra("RelateId");
			relatedName = data.getStringExtra("RelateName");

			relatedDropDown.setText(relatedName, true);
		} else if (requestCode == 0) { // 手机本联系人选择
			if (data == null) {
				return;
			}
			// Takes the first row of the picked phone entry. Any failure, including denied
			// contacts permission or an empty cursor, shows the permission toast, and the cursor
			// is always closed in finally.
			Uri uri = data.getData();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri,
						contactProjection, null, null, null);
				cursor.moveToFirst();
				String number = cursor.getString(1);
				String name = cursor.getString(0);

				nameEdit.setText(name);
				telEdit.setText(number);
			} catch (Exception e) {
				AndroidUtil.showToastMessage(this, "获取联系人权限失败\n您可以在手机设置-应用权限管理中允许本应用获取联系人权限", Toast.LENGTH_LONG);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets up the page for the current mode: it resets the share state and class, sets the mode's
	 * labels, and picks pageMode, title and save button. For new records it also asks for a bill
	 * number and the system default class. initViews and the type toggle both call it, so it must
	 * not assume that any query has already answered.
	 */
	private void initPageByMode() {
		shareState = "0";
		shareImage.setImageResource(R.drawable.unable);
		classId = "";
		classDropDown.setText("", true);

		initAmountEdit.setVisibility(View.VISIBLE);
		if (isCustomerMode) {
			relatedDropDown.setLabel("关联供应商");
			shareLabel.setText("共享客户给其他门店");

			((TextView) findViewById(R.id.label1))
					.setText("从电话本导入客户信息");
			((TextView) findViewById(R.id.label3))
					.setText("当客户和供应商为同一个人时，您可以进行关联操作，以便灵活抵消欠款，一个客户只能关联一个供应商哦");

			defaultLabel.setText("默认客户");
			// An existing record opened in the add flow is shown read-only (3) or edited (2);
			// without an Id, or in the audit flow, the page is add (1) or audit (4).
			if (StringUtil.isStringNotEmpty(customId) && isAddNew) {
				if (isDetailMode) {
					pageMode = 3;
					titleBar.setTitle("客户详细");
					codeEdit.setVisibility(View.VISIBLE);
				} else {
					pageMode = 2;
					openLinkLayout.setVisibility(View.VISIBLE);
					titleBar.setTitle("编辑客户");
					setDetail();
					titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (getIntent().hasExtra("TemporaryClient")) {
										temporaryClientState = getIntent().getStringExtra("TemporaryClient");
									}
									// The extra is read again at save time. A temporary client of
									// type "1" cannot be saved while marked stopped; any other
									// combination goes on to saveService.
									if (temporaryClientState.equals("1") && stopState == 1) {
										AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "线上临时客户不允许停用",
												Toast.LENGTH_SHORT);
									} else {
										saveService();
									}
								}
							}, "保存");

					((TextView) findViewById(R.id.delete_btn_text))
							.setText("删除客户");
					if (BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_DELETE))
						deleteContactsLayout.setVisibility(View.VISIBLE);

				}
			} else {
				pageMode = 1;
				if (isAddNew) {
					titleBar.setTitle("新增客户");
					// The deadline dialog is shown when the account has expired, except for
					// product type 2.
					if (UserLoginInfo.getInstances().getIsDeadLine()
							&& BusiUtil.getProductType() != 2)
						showTimeoutDialog();

					openLinkLayout.setVisibility(View.VISIBLE);
					queryBillNo();

				} else {
					pageMode = 4;
					titleBar.setTitle("审核客户");

					openLinkLayout.setVisibility(View.GONE);
				}

				// New and audited records hide the stop switch and its lines, so stopState stays 0
				// on those saves.
				LinearLayout setStop = (LinearLayout) findViewById(R.id.SetStop);

				(findViewById(R.id.line)).setVisibility(View.GONE);
				setStop.setVisibility(View.GONE);
				findViewById(R.id.line_2).setVisibility(View.GONE);

				titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								saveService();
							}
						}, "保存");
				// The reply (ACT_querySystemAllDefault) sets classId and the class drop-down from
				// the first default class in the list.
				try {
					saleStorageBusiness.querySystemAllDefault(UserLoginInfo
							.getInstances().getBranchId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {

			relatedDropDown.setLabel("关联客户");
			defaultLabel.setText("默认供应商");
			shareLabel.setText("共享供应商给其他门店");
			((TextView) findViewById(R.id.label1))
					.setText("从电话本导入供应商信息");
			((TextView) findViewById(R.id.label3))
					.setText("当客户和供应商为同一个人时，您可以进行关联操作，以便灵活抵消欠款，一个客户只能关联一个供应商哦");

			// The supplier branch only tests for an Id: an existing supplier is shown in detail
			// (3) or edited (2); a new one becomes add (1) with a bill number and the default
			// class.
			if (StringUtil.isStringNotEmpty(customId)) {
				if (isDetailMode) {
					titleBar.setTitle("供应商详细");
					pageMode = 3;
					findViewById(R.id.initAmt).setVisibility(View.VISIBLE);
				} else {
					openLinkLayout.setVisibility(View.VISIBLE);
					setDetail();
					titleBar.setTitle("编辑供应商");
					pageMode = 2;
					titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									saveService();
								}
							}, "保存");

					((TextView) findViewById(R.id.delete_btn_text))
							.setText("删除供应商");
					if (BusiUtil.getPermByMenuId(supplierMenuId,
							BusiUtil.PERM_DELETE))
						deleteContactsLayout.setVisibility(View.VISIBLE);
				}
			} else {
				titleBar.setTitle("新增供应商");
				if (UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
					showTimeoutDialog();
				pageMode = 1;
				(findViewById(R.id.line)).setVisibility(View.GONE);
				findViewById(R.id.line_2).setVisibility(View.GONE);
				(findViewById(R.id.SetStop)).setVisibility(View.GONE);
				openLinkLayout.setVisibility(View.VISIBLE);
				queryBillNo();
				titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								saveService();
							}
						}, "保存");

				try {
					saleStorageBusiness.querySystemAllDefault(UserLoginInfo
							.getInstances().getBranchId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Repeats the account-period set-up after the mode change. accountManageLayout may not be
		// bound yet during the first initViews pass, hence the null test in supplier mode.
		if (isCustomerMode) {
			if (!globalApEnabled) {
				customBusiness.queryGlobalAPState();
			} else {
				initAccountPeriodListeners();
			}
		} else {
			if (accountManageLayout != null)
				accountManageLayout.setVisibility(View.GONE);
		}
	}

	private String clientName = "";

	private int clientExtValue = 0;

	private boolean isCustomerMode = true;

	private LinearLayout contactGroup = null;

	private LinearLayout companyContactGroup = null;

	/**
	 * Reads every field first, then runs the checks only when examineState is not "0", and sends
	 * saveCustom once. Each Validator entry gives a label (Param_Tip), a required flag, the value
	 * and a field or format type; the first failing entry supplies the toast text. Any
	 * JSONException ends the save silently.
	 */
	public void saveService() {
		try {

			String name = nameEdit.getText().toString().trim();
			String initAmt = initAmountEdit.getText().toString();
			String comTel = companyTelEdit.getText().toString();
			String link = linkEdit.getText().toString();
			String tel = telEdit.getText().toString();
			String fax = faxEdit.getText().toString();
			String email = emailEdit.getText().toString();
			String zipCode = zipCodeEdit.getText().toString();
			String qq = qqEdit.getText().toString();
			String wx = wxEdit.getText();
			String address = addressEdit.getText().toString();
			String remark = remarkEdit.getText().toString();

			String userId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			String branchId = "";
			String startDay = accountStartDay.getText();
			String settleDay = accountSettleDay.getText();
			String creditLimit = creditLimitEdit.getText();
			String extAcctId = UserLoginInfo.getInstances().getUserId();

			String period = accountPeriodEdit.getText().toString();

			String code = codeEdit.getText().toString();

			JSONArray contactParms = new JSONArray();
			if (!examineState.equals("0")) {
				contactParms.put(new JSONObject().put(Validator.Param_Tip, "名称")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, name));
				contactParms.put(new JSONObject().put(Validator.Param_Tip, "分类")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, classId)
						.put(Validator.Param_FieldType, 2));

				contactParms.put(new JSONObject().put(Validator.Param_Tip, "客户级别")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, customLevelId)
						.put(Validator.Param_FieldType, 2));

				contactParms.put(new JSONObject().put(Validator.Param_Tip, "期初欠款")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, initAmt)
						.put(Validator.Param_Type, 10));
				// With the global setting off, the four account fields are overwritten from
				// generalAccountInfo. The date checks below read the fields again, while the
				// values sent to saveCustom were captured above.
				if (!globalApEnabled) {
					applyAccountInfo(generalAccountInfo);
				}
				if (linkState.equals("1") && StringUtil.isStringEmpty(relatedCustomId)) {
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "请选择关联的客户", Toast.LENGTH_SHORT);
					return;
				}

				// The period is required whether or not the account period is on; the field
				// normally holds at least the default "1".
				if (StringUtil.isStringEmpty(period)) {
					alert("账期周期未填");
					return;
				}
				contactParms.put(new JSONObject().put(Validator.Param_Tip, "信用额度")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, creditLimit)
						.put(Validator.Param_Type, 4));

				// The branch comes from the BranchId extra, else the user's own branch. It is only
				// filled in this checking block, so a save with examineState "0" sends an empty
				// branch.
				if (getIntent().hasExtra("BranchId")) {
					branchId = getIntent().getStringExtra("BranchId");
				}

				if (StringUtil.isStringEmpty(branchId)) {
					branchId = UserLoginInfo.getInstances().getBranchId();
				}

				contactParms.put(new JSONObject().put(Validator.Param_Tip, "传真地址")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, fax)
						.put(Validator.Param_Type, 8));

				contactParms.put(new JSONObject().put(Validator.Param_Tip, "邮箱")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, email)
						.put(Validator.Param_Type, 2));

				contactParms.put(new JSONObject().put(Validator.Param_Tip, "邮编")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, zipCode)
						.put(Validator.Param_Type, 3));

				JSONObject check = Validator.validatorData(contactParms);
				if (!check.getBoolean(Validator.Param_CanExecute)) { // 验证失败
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, check.getString(Validator.Param_ErrorMsg),
							Toast.LENGTH_SHORT);
					return;
				}

				// The checks run in order and the first failure alerts and returns: a zero credit
				// limit with the account period on, then a start date outside 2010-01-01 to today,
				// then a settle date outside the computed window.
				if (StringUtil.isStringNotEmpty(creditLimit)
						&& StringUtil.strToDouble(creditLimit) == 0
						&& accountPeriodEnabled) {
					alert("信用额度不能为0");
					return;
				} else if (!isStartDateValid()) {
					String todayStr = new SimpleDateFormat("yyyy-MM-dd")
							.format(today);
					alert("首个账期起始日应在" + "2010-01-01~" + todayStr + "之间");
					return;
				} else if (!isSettleDateValid()) {
					String startStr = new SimpleDateFormat("yyyy-MM-dd")
							.format(accountPeriodStart);
					String endStr = new SimpleDateFormat("yyyy-MM-dd")
							.format(accountPeriodEnd);
					alert("首个账期结算日期应在" + startStr + "~" + endStr + "之间");
					return;
				}

			}

			// The flag is cleared only in handle, so a second press before the reply arrives shows
			// the repeat-submit tip instead of sending again.
			if (!isSubmitting) {
				isSubmitting = true;

				// A stopped record is never sent as the default, even if the default switch was
				// left on.
				if (defaultOption.equals("1") && stopState == 1) {
					defaultOption = "0";
				}
				// Booleans become strings: account period "1"/"0", type "1" general or "2"
				// specific. The account number is lower-cased. relatedId is the picked relation,
				// relatedCustomId the linked existing customer.
				customBusiness.saveCustom(customId, name, code, classId,
						relatedId, defaultOption, shareState, initAmt,
						comTel, link, tel, fax, email, zipCode, qq, address,
						remark, userId, sobId, extAcctId, branchId,
						accountPeriodEnabled ? "1" : "0",
						isGeneralAccountType ? "1" : "2", period, startDay,
						settleDay, creditLimit, stopState, customLevelId, customLevelName,
						examineState, relatedCustomId, relatedCustomName,
						businessDropDown.getSelectValue(),
						businessDropDown.getText(),
						accountNumberEdit.getText().toLowerCase(), orderPlusUserId, wx);
			} else {
				AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, getResources().getString(R.string.same_submit_tip),
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a start date from 2010-01-01 to today, inclusive of both ends. Text that cannot be
	 * parsed falls back to 2016-01-01, which passes. Example: "2009-12-31" is before the limit and
	 * gives false.
	 */
	private boolean isStartDateValid() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startDay = null;
		Date limitDay = null;
		try {
			startDay = formatter.parse(accountStartDay.getText());
			limitDay = formatter.parse("2010-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (startDay == null) {
			startDay = DateUtil.parseDateStrToDate("2016-01-01");
			limitDay = DateUtil.parseDateStrToDate("2010-01-01");
		}

		return !(startDay.before(limitDay) || startDay.after(today));
	}

	/**
	 * Builds the window from the start date plus period months to the start plus twice that many
	 * months, minus one day, and stores both ends for the alert. Example: start 2016-01-01 and
	 * period 1 give 2016-02-01 to 2016-02-29, so a settle date of 2016-02-15 passes. Unparsable
	 * dates fall back to those same values and pass.
	 */
	private boolean isSettleDateValid() {
		Date settleDay;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date start = formatter.parse(accountStartDay.getText());
			int startPeriod = Integer.valueOf(accountPeriodEdit.getText()
					.toString());
			accountPeriodStart = DateUtil.addMonth(start, startPeriod);
			accountPeriodEnd = DateUtil.addDay(
					DateUtil.addMonth(start, startPeriod * 2), -1); // 要减去一天
			settleDay = formatter.parse(accountSettleDay.getText());
		} catch (ParseException e) {
			settleDay = null;
			e.printStackTrace();
		}
		if (settleDay == null) {
			Date startDay = DateUtil.parseDateStrToDate("2016-01-01");
			settleDay = DateUtil.parseDateStrToDate("2016-02-15");
			int settlePeriod = Integer.valueOf("1");
			accountPeriodStart = DateUtil.addMonth(startDay, settlePeriod);
			accountPeriodEnd = DateUtil.addDay(
					DateUtil.addMonth(startDay, settlePeriod * 2), -1); // 要减去一天
		}

		return !(settleDay.before(accountPeriodStart) || settleDay
				.after(accountPeriodEnd));
	}

	/**
	 * Successful replies are routed by action name. For failures, only a save clears isSubmitting,
	 * and every failure except the general-info query and the report record is shown as a dialog.
	 */
	@Override
	public void handle(Object data_, MessageType type) {
		try {
			if (data_ instanceof BusinessData) {
				BusinessData data = (BusinessData) data_;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("CustomBusiness.saveCustom".equals(data.getActionName())) {
						// Records the save report under module 1022, with the time the page was
						// entered and the current time.
						commonBusiness.saveBuriedPointRecord(1022,
								inPageTime, DateUtil
										.formatDateTime(new Date()),
								BusiUtil
										.getOperateDescByModuleId(1022));

						// The add flow shows the server's message, and the audit flow a fixed
						// "audit finished" text.
						AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, isAddNew ? data.getData()
										.getString(BusinessData.RP_Message)
										: "审核完成", Toast.LENGTH_SHORT);

						// Both list flags are set so that the list screens reload once when shown
						// again.
						BaseTabListActivity.isRunReloadOnce = true;

						BaseListActivity.isRunReloadOnce = true;

						// An existing record opened in the add flow goes back to its detail view;
						// new and audited records close with backReload.
						if (StringUtil.isStringNotEmpty(customId) && isAddNew) {
							loadIntentExtras();
						} else
							backReload();

						isSubmitting = false;

						// The invitation opens only for the add flow with the flag still "1"; by
						// then a new record has already called finish through backReload.
						if (inviteInternetShopFlag.equals("1") && isAddNew) {
							Intent intent = new Intent();
							intent.setClass(this,
									InviteCustomOpenInternetShopDialog.class);
							startActivity(intent);
						}
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(data.getActionName())) {
						getSOBState(data);
					} else if ("CustomBusiness.QueryCustomDetail"
							.equals(data.getActionName())) {
						// The detail reply is kept in businessData because setDetail and
						// parseAccountPeriod both read it. The account views are rebound before
						// parsing, since setDetail may have run after a layout change.
						businessData = data;
						setDetail();
						initAccountViews();
						parseAccountPeriod();
					} else if ("CustomBusiness.QueryNoAuditCustomDetail"
							.equals(data.getActionName())) {
						// An unaudited record is always opened editable. A new bill number
						// replaces its code, and the account master switch is made clickable.
						businessData = data;
						isDetailMode = false;
						setDetail();
						queryBillNo();
						initAccountViews();
						parseAccountPeriod();
						accountManageSwitch.setState(true, false);
					} else if (CommonBusiness.ACT_QueryBillNoByType.equals(data
							.getActionName())) {
						setBillNoByType(data);
					} else if ("CustomBusiness.removeCustom".equals(data
							.getActionName())
							|| SupplierBusiness.ACT_RemoveSupplier
									.equals(data.getActionName())) {
						AndroidUtil.showToastMessage(baseAct,
								data.getData().getString(
										BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						backReload();
					} else if ("ACT_querySystemAllDefault"
							.equals(data.getActionName())) {
						// Uses only the first entry of the list that matches the current mode; an
						// empty list or a missing key leaves the class unchanged.
						JSONObject dataobj = data.getData().getJSONObject(
								"Data");

						if (isCustomerMode) {
							if (dataobj
									.has("DefaulstClientClassList")) {
								JSONArray array = dataobj
										.getJSONArray("DefaulstClientClassList");
								if (array.length() > 0) {
									classId = array.getJSONObject(0).getString(
											"ClassId");
									className = array.getJSONObject(0)
											.getString(
													"ClassName");

									classDropDown.setText(classId, className);
								}
							}
						} else {
							if (dataobj
									.has("DefaulstSupplierClassList")) {
								JSONArray array = dataobj
										.getJSONArray("DefaulstSupplierClassList");
								if (array.length() > 0) {
									classId = array.getJSONObject(0).getString(
											"ClassId");
									className = array.getJSONObject(0)
											.getString(
													"ClassName");

									classDropDown.setText(classId, className);
								}
							}
						}

					} else if (CommonBusiness.ACT_Common_GetCSIsShareConfig
							.equals(data.getActionName())) {
						JSONObject dataObj = data.getData().getJSONObject(
								"Data");
						String isShare = dataObj
								.getString("ConfigValue");
						// This answer can only switch sharing on, and only for a record that is not
						// being edited. Any other case leaves the current state.
						if ("1".equals(isShare) && isNewRecord) {
							shareState = "1";
							shareImage.setImageResource(R.drawable.able);
						}
					} else if ("CustomBusiness.ACT_QueryGeneralAPInfo"
							.equals(data.getActionName())) {
						// The general values are shown, stored for the general type, and the
						// listeners attached; initAccountPeriodListeners then applies them if the
						// general type is selected.
						accountManageLayout.setVisibility(View.VISIBLE);
						JSONObject result = data.getData().getJSONObject(
								BusinessData.PARAM_DATA);
						generalAccountInfo.update(
								result.getString("Period"),
								result.getString("StartDate"),
								result.getString("AccountDate"),
								result.getString("CreditLimit"));
						initAccountPeriodListeners();
					} else if ("CustomBusiness.ACT_QueryGlobalAPState"
							.equals(data.getActionName())) {
						// The PARAM_DATA boolean decides the next step: true fetches the shared
						// values, false hides the whole account-period section.
						globalApEnabled = data.getData().getBoolean(
								BusinessData.PARAM_DATA);
						if (globalApEnabled) {
							customBusiness.queryGeneralAPInfo();
						} else {
							accountManageLayout.setVisibility(View.GONE);
						}

					}
				} else {
					// A failed save must clear the flag, or every later save would only show the
					// repeat-submit tip.
					if (SupplierBusiness.ACT_SaveSupplier.equals(data
							.getActionName())
							|| "CustomBusiness.saveCustom".equals(data
									.getActionName()))
						isSubmitting = false;

					// Failures of the general-info query and of the report record are silent; all
					// others show the server message.
					if ("CustomBusiness.ACT_QueryGeneralAPInfo".equals(data
							.getActionName())
							|| CommonBusiness.ACT_SaveBuriedPointRecord
									.equals(data.getActionName())) {

					} else {
						sendMessageToActivity(data.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the tab list for one reload and closes the screen; used after a save and after a
	 * delete.
	 */
	public void backReload() {
		BaseTabListActivity.isRunReloadOnce = true;
		finish();
	}

	private BusinessData businessData = null;

	private String contactPhone = "";

	private String contactLink = "";

	private String contactName = "";

	/**
	 * 编辑中的查询页面
	 */
	public void queryDetailPage() {
		try {
			if (isCustomerMode)
				customBusiness.queryCustomDetail(customId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Switches between customer and supplier mode only with add/edit permission for the target
		// mode. It then rebuilds the page, clears the relation (which belongs to the other mode)
		// and asks for the share setting again.
		case R.id.type_img:
			if (isCustomerMode) {
				if (BusiUtil.getPermByMenuId(supplierMenuId,
						BusiUtil.PERM_ADD_EDIT)) {
					isCustomerMode = false;
					initPageByMode();
					clearRelatedCustomer();

					queryShareConfig();
				} else {
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "您没有添加供应商的权限！",
							Toast.LENGTH_LONG);
				}
			} else {
				if (BusiUtil.getPermByMenuId(customMenuId,
						BusiUtil.PERM_ADD_EDIT)) {
					isCustomerMode = true;
					initPageByMode();
					clearRelatedCustomer();

					queryShareConfig();
				} else {
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "您没有添加客户的权限！",
							Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.add_internet_img:
			if (inviteInternetShopFlag.equals("0")) {
				addInternetImage.setImageResource(R.drawable.able);
				inviteInternetShopFlag = "1";
			} else {
				addInternetImage.setImageResource(R.drawable.unable);
				inviteInternetShopFlag = "0";
			}
			break;
		// Turning the link off also clears the code, customId and relatedCustomId, so the next
		// save goes out with an empty record id.
		case R.id.link_old_custom_img:
			if (linkState.equals("0")) {
				linkOldCustomImage.setImageResource(R.drawable.able);
				linkState = "1";
				linkCustomView.setVisibility(View.VISIBLE);
				linkCustomView.setFirstLineVisiable(true);
			} else {
				linkOldCustomImage.setImageResource(R.drawable.unable);
				linkState = "0";
				linkCustomView.setVisibility(View.GONE);
				codeEdit.setText("");
				customId="";
				relatedCustomId="";
			}
			break;
		// Turning the audit switch off hides the main fields and the link rows, and sets
		// examineState to "0", which makes saveService skip every check.
		case R.id.examine_img:
			if (examineState.equals("0")) {
				examineImage.setImageResource(R.drawable.able);
				examineState = "1";
				(findViewById(R.id.main_info)).setVisibility(View.VISIBLE);
				if (linkState.equals("1"))
					(findViewById(R.id.link_custom)).setVisibility(View.VISIBLE);
				(findViewById(R.id.link_ll)).setVisibility(View.VISIBLE);
				(findViewById(R.id.examine_tip)).setVisibility(View.GONE);
			} else {
				examineImage.setImageResource(R.drawable.unable);
				examineState = "0";
				(findViewById(R.id.main_info)).setVisibility(View.GONE);
				(findViewById(R.id.link_ll)).setVisibility(View.GONE);
				(findViewById(R.id.link_custom)).setVisibility(View.GONE);
				(findViewById(R.id.examine_tip)).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.open_link:
			try {
				// Request code 0 routes the phone-book result to the last branch of
				// onActivityResult.
				int contactsId = 0;
				Intent intent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
				startActivityForResult(intent, contactsId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.isStop_img:
			// In compatibility (offline) mode, stopping an active record while editing is refused;
			// re-enabling a stopped one is still allowed.
			if (!BusiUtil.isOnlinePattern() && pageMode == 2 && stopState != 1) {
				showToastMessage("当前为兼容模式，不能执行该操作");
				break;
			}
			if (isCustomerMode) {
				if (BusiUtil.getPermByMenuId(customMenuId,
						BusiUtil.PERM_STOP)) {
					// For customers, stopping also clears the default flag and image; the supplier
					// branch below leaves the default as it is.
					if (stopState == 1) {
						stopImage.setImageResource(R.drawable.able);
						stopState = 0;
					} else {
						stopImage.setImageResource(R.drawable.unable);
						stopState = 1;
						if (defaultOption.equals("1")) {
							defaultOption = "0";
							defaultImage
									.setImageResource(R.drawable.unable);
						}
					}
				} else {
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "您没有启用停用的权限！",
							Toast.LENGTH_LONG);
				}
			} else {
				if (BusiUtil.getPermByMenuId(supplierMenuId,
						BusiUtil.PERM_STOP)) {
					if (stopState == 1) {
						stopImage.setImageResource(R.drawable.able);
						stopState = 0;
					} else {
						stopImage.setImageResource(R.drawable.unable);
						stopState = 1;
					}
				} else {
					AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, "您没有启用停用的权限！",
							Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.delete_contacts:
			// Deleting needs online mode and a confirmation. The reply from either remove action
			// shows the message and closes through backReload.
			if (!BusiUtil.isOnlinePattern()) {
				showToastMessage("当前为兼容模式，不能执行该操作");
				break;
			}
			confirm(
					isCustomerMode ? "确定要删除当前的客户吗？"
							: "确定要删除当前的供应商吗？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								if (isCustomerMode)
									customBusiness.removeCustom(customId);
								else
									supplierBusiness
											.removeSupplier(customId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			break;
		case R.id.default_img:
			if ("1".equals(defaultOption)) {
				defaultImage.setImageResource(R.drawable.unable);
				defaultOption = "0";
			} else {
				defaultImage.setImageResource(R.drawable.able);
				defaultOption = "1";
			}
			break;
		case R.id.share_img:
			if ("1".equals(shareState)) {
				shareImage.setImageResource(R.drawable.unable);
				shareState = "0";
			} else {
				shareImage.setImageResource(R.drawable.able);
				shareState = "1";
			}
			break;
		// ActionType 3 or 4 tells the class picker the mode; its answer comes back as result code
		// 3 or 4.
		case R.id.classId:
			if (!isDetailMode) {
				Intent intent = new Intent();
				intent.putExtra("ClassId", classId);
				intent.putExtra("ActionType", isCustomerMode ? 3 : 4);
				intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
				startActivityForResult(intent, 1);
			}
			break;
		// Sends the current and the original relation so the picker can show both; the answer
		// comes back as result code 5.
		case R.id.relatedId:
			if (!isDetailMode) {
				Intent intent = new Intent();
				intent.putExtra("Id", relatedId);
				intent.putExtra("Name", relatedName);
				intent.putExtra("ActionType", false);
				intent.putExtra("OldId", oldRelatedId);
				intent.putExtra("OldName", oldRelatedName);
				intent.putExtra("IsFromCustom", true);
				intent.setAction(WiseActions.ContactsSelect_Action);
				startActivityForResult(intent, 1);
			}
			break;
		// The level picker answers with result code 814, which onActivityResult handles before the
		// relation branch.
		case R.id.custom_level:// 客户级别
			if (!isDetailMode) {
				Intent intent = new Intent();
				intent.putExtra("Id", customLevelId);
				intent.putExtra("add", true);
				intent.setClass(this, CustomLevelSelect.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.business:
			if (!isDetailMode) {
				Intent intent = new Intent();
				intent.setClass(this, SaleListSelectOperaterActivity.class);
				intent.putExtra("Id", businessDropDown.getSelectValue());
				intent.putExtra("Name", businessDropDown.getText());
				intent.putExtra("IsRelateClient", true);
				startActivityForResult(intent, REQUEST_CODE_SELECTOPERATER);
			}
			break;
		// The link picker opens in every mode. Its answer uses request code 0xde and triggers a
		// detail query for the chosen customer.
		case R.id.link_custom:
			Intent intent = new Intent();
			intent.putExtra("ActionType", true);
			intent.putExtra("IsAudit", "1");
			intent.putExtra("FilterClient", "1");
			intent.setClass(this, ContactsSelectListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECTOPERATER_RELATEDCUSTOM);
			break;
		// Hides the expand-more row and shows the extra fields; the scroll logic in initViews
		// clicks it automatically.
		case R.id.ll_expand_more:
			findViewById(R.id.ll_expand_more).setVisibility(View.GONE);
			findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_link:
			alert("开单时，会将联系人、联系电话、联系地址信息直接带入客户送货信息；");
			break;
		// Copies the text of the wx field to the clipboard; the copy-success toast is shown
		// without checking the text.
		case R.id.rl_wx:
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(wxEdit.getText());
			showToastMessage("复制成功");
			break;
		}
	}

	/**
	 * Clears both the id and the name shown, so saveCustom sends no relation for the new mode.
	 */
	private void clearRelatedCustomer() {
		relatedId = "";
		relatedName = "";
		relatedDropDown.setText(relatedName, true);
	}

	private String relatedId = "";

	private String relatedName = "";

	private boolean canEditInit = true;

	/**
	 * The initial-amount field shows with the initial-due permission or in detail mode; in all
	 * other cases it is hidden.
	 */
	private void updateInitAmountVisibility() {
		boolean b = BusiUtil.getPermByMenuId(customMenuId,
				BusiUtil.PERM_INIT_DUE) || isDetailMode;
		 (findViewById(R.id.initAmt)).setVisibility(b
				 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Bill type "1" is asked for customers and "2" for suppliers; the reply fills the code field
	 * through setBillNoByType.
	 */
	private void queryBillNo() {
		try {
			String type = "1";
			if (!isCustomerMode)
				type = "2";

			String userId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();

			commonBusiness.queryBillNoByType(type, userId, sobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites whatever is in the code field with BillNo from the reply's Data object.
	 */
	public void setBillNoByType(BusinessData data_) throws JSONException {

		JSONObject json = data_.getData().getJSONObject("Data");
		String billNo = json.getString("BillNo");
		codeEdit.setText(billNo);
	}

	/**
	 * Fills and locks or unlocks the form from businessData and does nothing until a detail reply
	 * has been stored. Keys that are missing leave empty strings, and several fields then fall
	 * back to intent extras. The final branch makes the form read-only with call and SMS actions,
	 * or editable.
	 */
	public void setDetail() {
		if (businessData == null)
			return;
		try {
			JSONObject data = businessData.getData().getJSONObject("Data");

			// When the reply says the customer exists, the fields are read from the nested
			// ClientInfo object and the record is marked as linked to that existing id.
			if (data.has("IsExist") && data.getBoolean("IsExist")) {
				data = data.getJSONObject("ClientInfo");
				linkCustomView.setVisibility(View.VISIBLE);
				linkCustomView.setFirstLineVisiable(true);
				linkOldCustomImage.setImageResource(R.drawable.able);
				linkState = "1";
				customId = data.getString("ClientId");
				relatedCustomId = data.getString("ClientId");
			}

			if (data.has("CanEditInit")) {
				canEditInit = data.getBoolean("CanEditInit");
			}

			/* 名称 */
			String name = "";
			String degree = "";
			String initAmt = "";
			String comTel = "";
			String link = "";
			String tel = "";
			String fax = "";
			String email = "";
			String zipCode = "";
			String qq = "";
			String wx = "";
			String address = "";
			String remark = "";
			String loginName = "";
			String businessName = "";
			String businessId = "";


			if (data.has("RelateId")) {
				relatedId = data.getString("RelateId");
				oldRelatedId = relatedId;
			}

			if (data.has("RelateName")) {
				relatedName = data.getString("RelateName");
				oldRelatedName = relatedName;
			}

			if (data.has("ClientName")) {
				name = data.getString("ClientName");
			}
			/* 编码 */
			String code = "";
			if (data.has("ClientCode")) {
				code = data.getString(("ClientCode"));
			}
			/* 期初余额 */
			if (data.has("InitReceAmt")) {
				initAmt = data.getString("InitReceAmt");
				if(StringUtil.isStringEmpty(initAmt)) {
					initAmt="0";
				}
			}

			if (data.has("CompanyTel")) {
				comTel = data.getString("CompanyTel");
			}

			if (data.has("ClientLink")) {
				link = data.getString("ClientLink");
			}
			/* 联系电话 */
			if (data.has("ClientTel")) {
				tel = data.getString("ClientTel");
			}
			/* 传真 */
			if (data.has("ClientFax")) {
				fax = data.getString("ClientFax");
			}
			/* 邮箱 */
			if (data.has("ClientEmail")) {
				email = data.getString("ClientEmail");
			}
			/* 邮编 */
			if (data.has("ClientZipCode")) {
				zipCode = data.getString("ClientZipCode");
			}
			/* qq */
			if (data.has("ClientQQ")) {
				qq = data.getString("ClientQQ");
			}
			/* 微信 */
			if (data.has("WXCode")) {
				wx = BusiUtil.getValue(data, "WXCode");
			}
			/* 地址 */
			if (data.has("ClientAddress")) {
				address = data.getString("ClientAddress");
			}
			/* 备注 */
			if (data.has("ClientRemark")) {
				remark = data.getString("ClientRemark");
			}

			// Ext1 is parsed as an int into clientExtValue.
			if (data.has("Ext1")) {
				if (data.getString("Ext1") != null)
					clientExtValue = StringUtil.StringToInt(data.getString("Ext1"));
			}

			if (data.has("ClientRank")) {
				degree = data.getString("ClientRank");
				clientRank = degree;
			}

			if (data.has("UserLoginName")) {
				loginName = data.getString("UserLoginName");
			}

			if (data.has("ClassId")) {
				classId = data.getString("ClassId");
			}

			if (data.has("ClassName")) {
				className = data.getString("ClassName");
			}

			if (data.has("CustomLevel")) {
				customLevelName =  data.getString("CustomLevel");
			}

			if (data.has("BusiUserName")) {
				businessName = data.getString("BusiUserName");
			}

			if (data.has("DefaultOption")) {
				defaultOption = data.getString("DefaultOption");
			}

			if (data.has("IsShared")) {
				shareState = data.getString("IsShared");
			}

			if (data.has("IsStop")) {
				stopState = BusiUtil.getValue(data, "IsStop", 0);
			}

			if (data.has("BusiUserId")) {
				businessId = BusiUtil.getValue(data, "BusiUserId");
			}

			// Fallbacks for missing reply values: the name comes from the ClientName extra.
			// Further down, the operator name comes from the extra and then "无", the contact from
			// ClientLink, the phone from the intent's login name, and the operator id from the
			// BusiUserId extra.
			if (StringUtil.isStringEmpty(name)) {
				name = clientName;
			}

			((TextView) findViewById(R.id.isStop_lable)).setText("启用客户");

			nameEdit.setText(name);

			if (linkCustomView.getVisibility() == View.VISIBLE) {
				linkCustomView.setText(name);
			}
			codeEdit.setText(code);
			initAmountEdit.setText(initAmt);

			if (!isAddNew)
				updateInitAmountVisibility();
			else
				(findViewById(R.id.initAmt)).setVisibility(View.VISIBLE);

			companyTelEdit.setText(comTel);
			faxEdit.setText(fax);
			emailEdit.setText(email);
			zipCodeEdit.setText(zipCode);
			qqEdit.setText(qq);
			wxEdit.setText(wx);
			addressEdit.setText(address);
			remarkEdit.setText(remark);

			if (StringUtil.isStringEmpty(businessName))
				businessName = busiUserName;

			if (StringUtil.isStringEmpty(businessName))
				businessName = "无";

			if (StringUtil.isStringEmpty(loginName))
				loginName = this.loginName;

			if (StringUtil.isStringEmpty(link))
				link = clientLink;

			if (StringUtil.isStringEmpty(tel))
				tel = this.loginName;

			if (StringUtil.isStringEmpty(businessId))
				businessId = busiUserId;

			// 客户联系人
			linkEdit.setText(link);
			// 客户电话
			telEdit.setText(tel);

			// Operator display: a deleted operator shows "无". Status "1" is shown greyed in detail
			// but cleared to "无" when editing, so the save sends no operator. Any other status
			// shows the operator.
			busiUserStatus = BusiUtil.getValue(data, "BusiUserStatus");

			if (busiUserDeleted.equals("1")) {
				businessDropDown.setText("", "无");
			} else if (busiUserStatus.equals("1")) {
				if (isDetailMode) {
					businessDropDown.setTextColor(getResources().getColor(R.color.list_item_bottom));
					businessDropDown.setText(businessId, businessName);
				} else {
					businessDropDown.setTextColor(getResources().getColor(R.color.detail_content));
					businessDropDown.setText("", "无");
				}

			} else {
				businessDropDown.setText(businessId, businessName);
			}

			accountNumberEdit.setText(loginName);

			// With no login name the field becomes an invitation: a label, a blank value, and a
			// click on the network-shop row that opens the invitation dialog.
			if (StringUtil.isStringEmpty(loginName)) {
				accountNumberEdit.setLabel("未开通网店账户");
				accountNumberEdit.setText("    ");
				accountNumberEdit.setSingleLine();
				accountNumberEdit.setShowline(false);
				accountNumberEdit.setTextValueColor(getResources().getColor(R.color.btn_blue));

				(findViewById(R.id.internet_shop_msg)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CustomSupplierOrderDetailActivity.this, InviteCustomOpenInternetShopDialog.class);
						baseAct.overridePendingTransition(R.anim.push_bottom_in, 0);
						startActivity(intent);
					}
				});
				accountNumberEdit.setState(false, false);
				accountNumberEdit.setTextRight("邀请开通");
			}

			if (temporaryClientState.equals("2")) {
				(findViewById(R.id.internet_shop_msg)).setVisibility(View.GONE);
				accountNumberEdit.setVisibility(View.GONE);
			}

			// The default shows as on only when the option is "1" and the record is not stopped.
			if ("1".equals(defaultOption) && stopState != 1) {
				defaultImage.setImageResource(R.drawable.able);
				((TextView) findViewById(R.id.is_default_text)).setText("启用");
			} else {
				defaultImage.setImageResource(R.drawable.unable);
				((TextView) findViewById(R.id.is_default_text)).setText("停用");
			}

			if (stopState == 1) {
				stopImage.setImageResource(R.drawable.unable);
				((TextView) findViewById(R.id.isStop_text)).setText("停用");
			} else {
				stopImage.setImageResource(R.drawable.able);
				((TextView) findViewById(R.id.isStop_text)).setText("启用");
			}

			if ("1".equals(shareState)) {
				shareImage.setImageResource(R.drawable.able);
				((TextView) findViewById(R.id.is_share_text)).setText("启用");
			} else {
				shareImage.setImageResource(R.drawable.unable);
				((TextView) findViewById(R.id.is_share_text)).setText("停用");
			}

			// ClientRank "0" to "3" picks a fixed level name. Any other value resets the id to "0"
			// but keeps customLevelName, for example the CustomLevel text from the reply.
			if (degree.equals("0")) {
				customLevelName = "普通客户";
			} else if (degree.equals("1")) {
				customLevelName = "一级客户";
			} else if (degree.equals("2")) {
				customLevelName = "二级客户";
			} else if (degree.equals("3")) {
				customLevelName = "三级客户";
			} else {
				degree = "0";
			}
			this.customLevelId = degree;

			classDropDown.setText(className, true);
			accountNumberEdit.setState(false, false);

			// Read-only view: every field is locked, the switches are replaced by text labels, and
			// each non-empty phone gets call, SMS and business-card actions.
			if (isDetailMode) {
				openLinkLayout.setVisibility(View.GONE);
				classDropDown.setText(className, false);
				classDropDown.setState(false, false);
				relatedDropDown.setText(relatedName, false);
				relatedDropDown.setState(false, false);
				customLevelDropDown.setText(customLevelName, false);
				customLevelDropDown.setState(false, false);
				nameEdit.setState(false, true);
				businessDropDown.setState(false, false);
				businessDropDown.setArrawVisible(false);
				initAmountEdit.setState(false, false);
				companyTelEdit.setState(false, false);
				linkEdit.setState(false, false);
				telEdit.setState(false, false);
				faxEdit.setState(false, false);
				emailEdit.setState(false, false);
				zipCodeEdit.setState(false, false);
				qqEdit.setState(false, false);
				wxEdit.setState(false, false);
				findViewById(R.id.rl_wx).setVisibility(View.VISIBLE);
				addressEdit.setState(false, false);

				// The number is copied into a final local so that each listener dials the value it
				// was built with. contactName and contactLink are fields, and both blocks set them
				// to the same name and contact.
				if (StringUtil.isStringNotEmpty(comTel)) {
					companyContactGroup.setVisibility(View.VISIBLE);
					contactPhone = comTel;
					contactLink = link;
					contactName = name;
					final String companyPhone = comTel;
					LinearLayout phone = (LinearLayout) findViewById(R.id.com_phone);
					LinearLayout message = (LinearLayout) findViewById(R.id.com_messgage);
					LinearLayout namecard = (LinearLayout) findViewById(R.id.com_name_card);

					phone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_CALL dials at once instead of opening the dialer, so it needs
							// the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + companyPhone));
							startActivity(intent);
						}
					});

					/* 调用短信应用，传入号码 */
					message.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + companyPhone));
							startActivity(intent);
						}
					});

					/* 调用短信应用，发送名片信息 */
					namecard.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.putExtra("sms_body", "名称： " + contactName + "\n" + "联系人：" + contactLink + "\n" + "联系电话：" + companyPhone);
							intent.setType("vnd.android-dir/mms-sms");
							startActivity(intent);
						}
					});
				}

				if (StringUtil.isStringNotEmpty(tel)) {
					contactGroup.setVisibility(View.VISIBLE);
					contactPhone = tel;
					contactLink = link;
					contactName = name;
					final String contactTel = tel;
					LinearLayout phone = (LinearLayout) findViewById(R.id.phone);
					LinearLayout message = (LinearLayout) findViewById(R.id.messgage);
					LinearLayout namecard = (LinearLayout) findViewById(R.id.name_card);

					phone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactTel));
							startActivity(intent);
						}
					});

					/* 调用短信应用，传入号码 */
					message.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contactTel));
							startActivity(intent);
						}
					});

					/* 调用短信应用，发送名片信息 */
					namecard.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.putExtra("sms_body", "名称： " + contactName + "\n" + "联系人：" + contactLink + "\n" + "联系电话：" + contactTel);
							intent.setType("vnd.android-dir/mms-sms");
							startActivity(intent);
						}
					});
				}

				(findViewById(R.id.default_img)).setVisibility(View.GONE);
				(findViewById(R.id.is_default_text_ll)).setVisibility(View.VISIBLE);
				(findViewById(R.id.share_img)).setVisibility(View.GONE);
				(findViewById(R.id.isStop_img)).setVisibility(View.GONE);
				(findViewById(R.id.isStop_text_ll)).setVisibility(View.VISIBLE);
				(findViewById(R.id.is_share_text)).setVisibility(View.VISIBLE);

				(findViewById(R.id.add_custom)).setVisibility(View.GONE);
				remarkEdit.setCanEdit(false);


				// For product type 2 the edit button and the "more" menu are not added.
				if(BusiUtil.getProductType() != 2)
				{
					if (BusiUtil.getPermByMenuId(customMenuId,
							BusiUtil.PERM_ADD_EDIT)
							&& getIntent().getBooleanExtra("CanOperate", true) && !temporaryClientState.equals("2")) {
						titleBar.setBtnRightFirst(R.drawable.title_edit_btn,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!LoginActivity.IsCanEditData) {
											AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this, getString(R.string.balance_sob_no_edit),
													Toast.LENGTH_SHORT);
										} else {
											isDetailMode = false;
											isNewRecord = false;
											setContentView(R.layout.activity_order_custom_detail);
											initViews();
											inPageTime = DateUtil
													.formatDateTime(new Date());
										}
									}
								}, "编辑信息");
					}
					// The listeners match the labels in values by position; labels are added only
					// in customer mode.
					List<View.OnClickListener> listeners = new LinkedList<>();
					listeners.add(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!LoginActivity.IsCanEditData) {
								AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
										getString(R.string.balance_sob_no_edit),
										Toast.LENGTH_SHORT);
							} else {
								// New-sale needs add permission on the inherited sale or buy menu
								// id, and the record must not be stopped.
								if (isCustomerMode ? BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)
										: BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD)) {
									if (stopState == 1) {
										AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
												isCustomerMode ? "当前客户已停用，请启用该客户后再进行该操作" : "当前供应商已停用，请启用该客户后再进行该操作", Toast.LENGTH_SHORT);
									} else {
										Intent intent = new Intent();
										if (isCustomerMode) {
											intent.setAction(WiseActions.SaleAdd_Action);
											intent.putExtra("CustomId", customId);
											intent.putExtra("CustomName", nameEdit.getText());
											intent.putExtra("ClientLink", linkEdit.getText());
											intent.putExtra("ClientTel", telEdit.getText());
											intent.putExtra("ClientAddress", addressEdit.getText());
											intent.putExtra("ClientRank", clientRank);
										} else {
											intent.setAction(WiseActions.BuyAdd_Action);
											intent.putExtra("SupplierId", customId);
											intent.putExtra("SupplierName", nameEdit.getText());
										}
										intent.putExtra("IsShare", shareState.equals("1"));
										startActivity(intent);
									}
								} else {
									AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
											getString(R.string.no_perm), Toast.LENGTH_SHORT);
								}
							}
						}
					});
					listeners.add(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!LoginActivity.IsCanEditData) {
								AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
										getString(R.string.balance_sob_no_edit),
										Toast.LENGTH_SHORT);
							} else {
								// Receipt/payment also needs online mode; it opens with is_pay
								// false for customers and true for suppliers.
								if (!BusiUtil.getSharedPreferencesValue(baseContext,
										UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
									AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
											getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
								} else {
									if (isCustomerMode ? BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_REC)
											: BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_PAY)) {
										if (stopState == 1) {
											AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
													isCustomerMode ? "当前客户已停用，请启用该客户后再进行该操作" : "当前供应商已停用，请启用该客户后再进行该操作", Toast.LENGTH_SHORT);
										} else {
											Intent intent = new Intent();
											intent.setAction(WiseActions.ReceivePayAdd_Action);
											if (isCustomerMode) {
												intent.putExtra("is_pay", false);
											} else {
												intent.putExtra("is_pay", true);
											}
											intent.putExtra("ContactName", nameEdit.getText());
											intent.putExtra("CSId", customId);
											intent.putExtra("TotalAmt", totalAmount);
											intent.putExtra("IsFromContact", true);
											intent.putExtra("IsNotShare", shareState.equals("0"));

											baseAct.startActivity(intent);
										}
									} else {
										AndroidUtil.showToastMessage(CustomSupplierOrderDetailActivity.this,
												getString(R.string.no_perm), Toast.LENGTH_SHORT);
									}
								}
							}
						}
					});
					List<String> values = new LinkedList<>();
					if (isCustomerMode) {
						values.add("新增销售");
						values.add("收款");
					}
					titleBar.setBtnRightThird(R.drawable.title_add_btn,
							listeners, values,
							"更多");
				}
			} else {
				// Editable form: the phone-book row is hidden in audit mode, every field is
				// unlocked, the contact groups are hidden and the switch images come back.
				if (4 != pageMode)
					openLinkLayout.setVisibility(View.VISIBLE);
				classDropDown.setText(className, true);
				classDropDown.setState(true, true);
				relatedDropDown.setText(relatedName, true);
				relatedDropDown.setState(true, false);
				nameEdit.setState(true, true);
				customLevelDropDown.setText(customLevelName, true);
				customLevelDropDown.setState(true, true);
				// The initial amount stays locked when write-off is on in offline mode, or when
				// the reply sent CanEditInit false.
				if ((UserLoginInfo.getInstances().getIsOpenWriteOff()&&!BusiUtil.isOnlinePattern())
						|| !canEditInit) {
					initAmountEdit.setState(false, false);
				} else {
					initAmountEdit.setState(true, false);
				}
				 companyTelEdit.setState(true, false);
				 linkEdit.setState(true, false);
				 telEdit.setState(true, false);
				 faxEdit.setState(true, false);
				 emailEdit.setState(true, false);
				 zipCodeEdit.setState(true, false);
				 qqEdit.setState(true, false);
				 wxEdit.setState(true, false);
				findViewById(R.id.rl_wx).setVisibility(View.GONE);
				 addressEdit.setState(true, false);

				contactGroup.setVisibility(View.GONE);
				companyContactGroup.setVisibility(View.GONE);

				(findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
				(findViewById(R.id.is_default_text_ll)).setVisibility(View.GONE);
				(findViewById(R.id.isStop_img)).setVisibility(View.VISIBLE);
				(findViewById(R.id.isStop_text_ll)).setVisibility(View.GONE);
				(findViewById(R.id.share_img)).setVisibility(View.VISIBLE);
				(findViewById(R.id.is_share_text)).setVisibility(View.GONE);

				remarkEdit.setCanEdit(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the PARAM_DATA integer in the inherited state field.
	 */
	public void getSOBState(BusinessData data_) throws JSONException {
		state = data_.getData().getInt(BusinessData.PARAM_DATA);
	}

	/**
	 * pageMode selects the help module. Any other value opens the help page without a ModuleId.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);

		if (1 == pageMode) {

			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstant.Client_Add);

		} else if (2 == pageMode) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstant.Client_Edit);
		} else if (3 == pageMode) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstant.Client_Detail);

		} else if (4 == pageMode) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstantForOrderPlus.Online_Audit_Client);
		}

		startActivity(intent);
	}

	/**
	 * Registers the accelerometer with normal delay each time the screen resumes, and resets
	 * baseAct to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		baseAct = this;
	}

	/**
	 * Unregisters in onStop, pairing the registration made in onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Rebinds the account-period views. It must run after every setContentView, so handle and
	 * initAccountPeriodListeners call it again before touching these widgets.
	 */
	private void initAccountViews() {
		accountManageSwitch = (DropDownView) findViewById(R.id.account_manage_switch);
		generalAccountSwitch = (DropDownView) findViewById(R.id.general_account_switch);
		generalAccountSwitch.setForAccount(true);
		addPeriodButton = (Button) findViewById(R.id.btn_add);
		minusPeriodButton = (Button) findViewById(R.id.btn_minus);
		accountPeriodEdit = (EditText) findViewById(R.id.et_account_period);
		accountStartDay = (DropDownView) findViewById(R.id.account_start_day);
		accountSettleDay = (DropDownView) findViewById(R.id.account_settle_day);
		creditLimitEdit = (FormEditText) findViewById(R.id.line_of_credit);
		creditLimitEdit.setNoLimited(true);
		accountManageTip = (LinearLayout) findViewById(R.id.ll_account_manage_tip);
		accountLayout = (LinearLayout) findViewById(R.id.ll_account);
	}

	/**
	 * The account period is on only when the reply has APId, the account-period feature is open,
	 * and IsDelAP is "0". ApType "1" fills the general values and any other value fills the record
	 * values. A credit limit of "0" is shown as empty, which the field hint treats as no limit.
	 */
	private void parseAccountPeriod() throws JSONException {
		JSONObject data = businessData.getData().getJSONObject(
				BusinessData.PARAM_DATA);
		if (data.has("APId")
				&& UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& data.getString("IsDelAP").equals("0")) {
			accountPeriodEnabled = true;
			if (data.getString("ApType").equals("1")) {
				isGeneralAccountType = true;
				generalAccountInfo.update(
						data.getString("Period"),
						data.getString("StartDate"),
						data.getString("AccountDate"),
						data.getString("CreditLimit").equals("0") ?
								"" : data.getString("CreditLimit"));
			} else {
				isGeneralAccountType = false;
				supplierAccountInfo.update(
						data.getString("Period"),
						data.getString("StartDate"),
						data.getString("AccountDate"),
						data.getString("CreditLimit").equals("0") ?
								"" : data.getString("CreditLimit"));
			}
		} else {
			accountPeriodEnabled = false;
		}
		accountInfoLoaded = true;
		refreshAccountPeriodState();
	}

	/**
	 * Shows the stored values for the selected type. Only audit mode with the record-specific type
	 * leaves the fields editable; the master switch is clickable only in audit mode.
	 */
	private void refreshAccountPeriodState() {
		if (accountPeriodEnabled) {
			accountManageSwitch.setText("1");
			accountLayout.setVisibility(View.VISIBLE);
			if (isGeneralAccountType) {
				generalAccountSwitch.setText("1");
				applyAccountInfo(generalAccountInfo);
			} else {
				generalAccountSwitch.setText("0");
				applyAccountInfo(supplierAccountInfo);
			}
			if (pageMode == 4
					&& !isGeneralAccountType) {
				generalAccountSwitch.setState(true, true);
				addPeriodButton.setVisibility(View.VISIBLE);
				minusPeriodButton.setVisibility(View.VISIBLE);
				accountPeriodEdit.setEnabled(true);
				accountStartDay.setState(true, true);
				accountStartDay.setArrawVisible(true);
				accountSettleDay.setState(true, true);
				accountSettleDay.setArrawVisible(true);
				creditLimitEdit.setState(true, true);
				accountManageTip.setVisibility(View.VISIBLE);
			} else {
				if (pageMode == 4) {
					generalAccountSwitch.setState(true, true);
				} else {
					generalAccountSwitch.setState(false, false);
				}
				addPeriodButton.setVisibility(View.GONE);
				minusPeriodButton.setVisibility(View.GONE);
				accountPeriodEdit.setEnabled(false);
				accountStartDay.setState(false, false);
				accountStartDay.setArrawVisible(false);
				accountSettleDay.setState(false, false);
				accountSettleDay.setArrawVisible(false);
				creditLimitEdit.setState(false, false);
				accountManageTip.setVisibility(View.GONE);
			}
		} else {
			accountManageSwitch.setText("0");
			accountLayout.setVisibility(View.GONE);
		}
		if (pageMode == 4) {
			accountManageSwitch.setState(true, true);
		} else {
			accountManageSwitch.setState(false, false);
		}
	}

	/**
	 * Writes the four values into the period field, the two date drop-downs and the credit field,
	 * in that order.
	 */
	private void applyAccountPeriodValues(String period, String startDay,
										  String settleDay, String creditLimit) {
		accountPeriodEdit.setText(period);
		accountStartDay.setText(startDay);
		accountSettleDay.setText(settleDay);
		creditLimitEdit.setText(creditLimit);
	}

	private void applyAccountInfo(AccountPeriodInfo info) {
		applyAccountPeriodValues(info.period, info.startDate, info.accountDate,
				info.creditLimit);
	}

	private void toggleAccountPeriod() {
		setAccountPeriodEnabled(!accountPeriodEnabled);
	}

	/**
	 * Turning the switch off hides the fields and shows the tip, and turning it on does the
	 * opposite; the flag is saved last.
	 */
	private void setAccountPeriodEnabled(boolean enabled) {
		if (enabled) {
			accountManageSwitch.setText("1");
			accountLayout.setVisibility(View.VISIBLE);
			accountManageTip.setVisibility(View.GONE);
		} else {
			accountManageSwitch.setText("0");
			accountLayout.setVisibility(View.GONE);
			accountManageTip.setVisibility(View.VISIBLE);
		}
		this.accountPeriodEnabled = enabled;
	}

	/**
	 * Switching to general shows the general values read-only. When leaving record-specific values
	 * outside detail mode, it first keeps the current inputs in supplierAccountInfo, so switching
	 * back restores them. Switching to
	 * record-specific makes the fields editable and shows supplierAccountInfo.
	 */
	private void setAccountType(boolean isGeneral) {
		if (isGeneral) {
			generalAccountSwitch.setText("1");
			if (!isDetailMode && !isGeneralAccountType) {
				supplierAccountInfo.update(
						accountPeriodEdit.getText().toString(),
						accountStartDay.getText(), accountSettleDay.getText(),
						creditLimitEdit.getText());
			}
			addPeriodButton.setVisibility(View.INVISIBLE);
			minusPeriodButton.setVisibility(View.GONE);
			accountPeriodEdit.setEnabled(false);
			accountStartDay.setState(false, false);
			accountStartDay.setArrawVisible(false);
			accountSettleDay.setState(false, false);
			accountSettleDay.setArrawVisible(false);
			creditLimitEdit.setState(false, false);
			applyAccountInfo(generalAccountInfo);
		} else {
			generalAccountSwitch.setText("0");
			addPeriodButton.setVisibility(View.VISIBLE);
			minusPeriodButton.setVisibility(View.VISIBLE);
			accountPeriodEdit.setEnabled(true);
			accountStartDay.setState(true, true);
			accountStartDay.setArrawVisible(true);
			accountSettleDay.setState(true, true);
			accountSettleDay.setArrawVisible(true);
			creditLimitEdit.setState(true, false);
			applyAccountInfo(supplierAccountInfo);
		}
		this.isGeneralAccountType = isGeneral;
	}

	private void toggleAccountType() {
		setAccountType(!isGeneralAccountType);
	}

	/**
	 * An empty field counts as 0, so the first press gives 1. Presses at 12 do nothing.
	 */
	final void onAccountPeriodIncrease(View v) {
		final int maxPeriod = 12;

		int currentPeriod = 0;

		if (StringUtil.isStringEmpty(accountPeriodEdit.getText().toString())) {
			currentPeriod = 0;
		} else {
			currentPeriod = Integer.valueOf(accountPeriodEdit.getText()
					.toString());
		}

		if (currentPeriod < maxPeriod) {
			currentPeriod++;
			accountPeriodEdit.setText(currentPeriod + "");
			updateAccountPeriodButtons();
		}
	}

	/**
	 * An empty field counts as 2, so the first press gives 1. Presses at 1 do nothing.
	 */
	final void onAccountPeriodDecrease(View v) {
		final int minPeriod = 1;

		int currentPeriod = 0;

		if (StringUtil.isStringEmpty(accountPeriodEdit.getText().toString())) {
			currentPeriod = 2;
		} else {
			currentPeriod = Integer.valueOf(accountPeriodEdit.getText()
					.toString());
		}

		if (currentPeriod > minPeriod) {
			currentPeriod--;
			accountPeriodEdit.setText(currentPeriod + "");
			updateAccountPeriodButtons();
		}
	}

	/**
	 * Example: 5 enables both buttons, 1 greys out minus, 12 greys out plus. Values outside 1 to
	 * 12 are reverted by the watcher before this runs.
	 */
	private void updateAccountPeriodButtons() {
		final int maxPeriod = 12;
		final int minPeriod = 1;
		int currentPeriod = Integer.valueOf(accountPeriodEdit.getText()
				.toString());
		if (currentPeriod > minPeriod && currentPeriod < maxPeriod) {
			addPeriodButton.setBackgroundResource(R.drawable.plus_btn_true);
			minusPeriodButton.setBackgroundResource(R.drawable.short_btn_true);
		} else if (currentPeriod == minPeriod) {
			addPeriodButton.setBackgroundResource(R.drawable.plus_btn_true);
			minusPeriodButton.setBackgroundResource(R.drawable.short_btn_false);
		} else if (currentPeriod == maxPeriod) {
			addPeriodButton.setBackgroundResource(R.drawable.plus_btn_false);
			minusPeriodButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}

	/**
	 * Not used in detail mode. Rebinds the account views and attaches all period and credit
	 * handlers, then restores the switches from the loaded state or, before any data has loaded,
	 * sets them to off and general.
	 */
	private void initAccountPeriodListeners() {
		if (isDetailMode)
			return;
		initAccountViews();
		generalAccountSwitch.setState(true, false);
		generalAccountSwitch.setStateClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAccountType();
			}
		});

		accountManageSwitch.setStateClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAccountPeriod();
			}
		});
		addPeriodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccountPeriodIncrease(v);
			}
		});

		minusPeriodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccountPeriodDecrease(v);
			}

		});
		// beforeTextChanged remembers the last value from 1 to 12, and onTextChanged puts it back
		// with a toast when the new value is 0 or above 12. Example: "1" typed into "13" reverts
		// to "1". The setText call re-enters the watcher with a valid value, so the revert does
		// not loop.
		accountPeriodEdit.addTextChangedListener(new TextWatcher() {

			String s = "1";

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (StringUtil.isStringNotEmpty(s.toString())
						&& Integer.valueOf(s.toString()) <= 12
						&& Integer.valueOf(s.toString()) != 0) {
					this.s = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (StringUtil.isStringNotEmpty(s.toString())) {
					if (Integer.valueOf(s.toString()) <= 12
							&& Integer.valueOf(s.toString()) != 0) {
						updateAccountPeriodButtons();
					} else {
						accountPeriodEdit.setText(this.s);
						accountPeriodEdit.setSelection(accountPeriodEdit
								.getText().toString().length());
						AndroidUtil.showToastMessage(
								CustomSupplierOrderDetailActivity.this, "账期周期填值必须在1-12之间",
								Toast.LENGTH_LONG);
					}
				}
			}

		});

		creditLimitEdit.setTxtValueHint("不填视为无信用额度限制");
		creditLimitEdit.addOnTextChangeListener(new TextWatcher() {

			private String s = "";

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (StringUtil.isStringNotEmpty(s.toString())) {
					this.s = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A lone "." is cleared. Otherwise a value of 1,000,000,000 or more, or below 0,
				// reverts to the last non-empty text; values in range are then checked as format
				// type 4.
				if (s.toString().equals(".")) {
					creditLimitEdit.setText("");
				} else {

					if (StringUtil.isStringNotEmpty(s.toString())
							&& (StringUtil.doubleStrToDouble(s.toString()) >= 1000000000 || StringUtil
							.doubleStrToDouble(s.toString()) < 0)) {
						AndroidUtil.showToastMessage(
								CustomSupplierOrderDetailActivity.this, "信用额度填值必须在0-10亿之间",
								Toast.LENGTH_LONG);
						creditLimitEdit.setText(this.s);
						creditLimitEdit.setValueSelected(creditLimitEdit
								.getText().length());
					} else {
						try {
							JSONArray contactParms = new JSONArray();
							contactParms.put(new JSONObject().put(
									Validator.Param_Tip, "信用额度").put(
									Validator.Param_MustInput, false)
									.put(Validator.Param_Value, s.toString())
									.put(Validator.Param_Type,
											4));
							JSONObject check = Validator
									.validatorData(contactParms);
							if (!check.getBoolean(Validator.Param_CanExecute)) { // 验证失败
								AndroidUtil.showToastMessage(
										CustomSupplierOrderDetailActivity.this,
										check.getString(Validator.Param_ErrorMsg),
										Toast.LENGTH_LONG);
								creditLimitEdit.setText(this.s);
								creditLimitEdit
										.setValueSelected(creditLimitEdit
												.getText().length());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		});

		// Before any data has loaded, the section starts off and general. After loading, the
		// record values go into the fields first, so that setAccountType(false) shows them and
		// setAccountType(true) overwrites them with the general values.
		if (!accountInfoLoaded) {
			setAccountPeriodEnabled(false);
			setAccountType(true);
		} else {
			if (globalApEnabled) {
				accountManageLayout.setVisibility(View.VISIBLE);
			}
			applyAccountInfo(supplierAccountInfo);
			setAccountPeriodEnabled(accountPeriodEnabled);
			setAccountType(isGeneralAccountType);
		}
	}

	/**
	 * The default period 1, start 2016-01-01 and settle 2016-02-15 match the fallbacks in the two
	 * date checks and pass both; an empty credit limit means no limit.
	 */
	private class AccountPeriodInfo {
		private String period = "1";

		private String startDate = "2016-01-01";

		private String accountDate = "2016-02-15";

		private String creditLimit = "";

		public AccountPeriodInfo() {

		}

		/**
		 * Replaces all four values at once, with no checks; callers pass strings straight from the
		 * server or the inputs.
		 */
		public void update(String period, String startDate, String accountDay,
						   String creditLimit) {
			this.period = period;
			this.startDate = startDate;
			this.accountDate = accountDay;
			this.creditLimit = creditLimit;
		}
	}
}
