/*
 * Drives one Android screen that either records a new receipt or payment, chosen by the boolean
 * "is_pay" extra, or shows an existing one read-only when a "BusiId" extra is present. onCreate
 * binds the views first, then setupBusinessData sends asynchronous queries through the business
 * objects. Every reply comes back through handle, which dispatches on the action name and fills
 * fields, lists and defaults. Sub-screens for store, account, handler, contact, write-off bills
 * and photos report back through onActivityResult, keyed by request code. The fields billList,
 * totalAmount and totalClearance are shared by the amount watchers, refreshBillList and
 * submitForm. Saving runs onSaveClick, an optional client check, submitForm, handle, then a
 * print-setting query that ends in print preview or goBack.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.AsyncImageLoader.ImageCallback;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收付款
 */
public class ReceiveAddActivity  extends BaseActivity implements OnClickListener, ImageCallback {
	/**
	 * Sends most list and default queries: suppliers, customers, default account, branch by ID and
	 * print settings. Its replies arrive in handle under their action names.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness=null;
	/**
	 * Sends the detail, amount-owed, save and void requests. The document type it receives is
	 * isPay ? "2" : "1" throughout this class.
	 */
	FinanacialManagementBusiness financialBusiness = null;
	/**
	 * Used only for the bill-number query in queryBillNo; the reply is matched on
	 * CommonBusiness.ACT_QueryBillNoByType.
	 */
	CommonBusiness commonBusiness = null;
	/**
	 * Assigned only in new-document mode, from contactSpinner's value view, so it stays null when
	 * the screen opens with a BusiId extra.
	 */
	AutoCompleteTextView contactTextView = null;			    //联系人的输入框
	/**
	 * Created anew for each upload in onActivityResult. Its reply is handled under the action name
	 * ACT_UploadProductPhotoLogo.
	 */
	SaleAndStorageBusiness photoBusiness = null;      //图片附件

	/**
	 * Last non-null drawable delivered to imageLoaded.
	 */
	Drawable imageDrawable = null;

	/**
	 * Menu codes checked with PERM_ADD_EDIT in onCreate. Without that permission for the current
	 * mode, the contact field is made read-only before anything else is set up.
	 */
	private String receiveMenuCode = "120101";
	private String payMenuCode = "120102";

	/**
	 * 标题栏
	 */
	private TitleBarView titleBar = null;

	/**
	 * 是付款或收款
	 * true:付款
	 * false:收款
	 */
	boolean isPay = true;

	/**
	 * 联系人(客户名或供应商名)
	 */
	FormCanEditSpinner contactSpinner = null;

	/**
	 * 应收欠款
	 */
	private FormEditText receiveShouldMoneyField = null;

	/**
	 * 收款账户
	 */
	private DropDownView accountView = null;

	/**
	 * 经手人
	 */
	private DropDownView receiveUserView = null;

	/**
	 * 收付款日期
	 */
	private DropDownView busiDateView = null;

	/**
	 * 本次实收金额
	 */
	FormEditText receiveMoneyField = null;

	/**
	 * 优惠金额
	 */
	FormEditText preferentialMoneyField = null;

	/**
	 * 收付款单号
	 */
	private FormEditText receiveNoField = null;

	/**
	 * 经手人ID
	 */
	private String receiveUserId = "";

	/**
	 * 收款账户id
	 */
	private String accountId = "";

	/**
	 * 联系人是否有过修改
	 */
	boolean isContactChanged = false;

	/**
	 * 所属门店
	 */
	private String selectedBranchId = "";

	/**
	 * 单据详情
	 */
	JSONObject detailJson = null;

	/**
	 * 当前保存的单据ID
	 */
	String savedBusiId = "";

	/**
	 * 是否正在保存，一单只能保存一次。
	 */
	private boolean isSaving = false;

	/**
	 * 合计金额:本次实收金额+优惠金额
	 */
	FormEditText totalAmtField = null;

	/**
	 * 待核销列表里选中的list
	 */
	JSONArray billList = new JSONArray();
	/**
	 * 合计金额
	 */
	double totalAmount = 0;

	/**
	 * 合计核销金额
	 */
	double totalClearance = 0;

	/**
	 * 门店名称
	 */
	private String branchName = "";
	/**
	 * Store picker. It is made visible only for product type 1 with a system-branch login, and its
	 * click opens the store list with request code 0.
	 */
	private DropDownView storesView;

	/**
	 * Bottom action pad built by showContextPad; each of its buttons hides it before acting.
	 */
	private ContentPad      contextPad = null;
	private View contextPadView = null;
	/**
	 * Set when the upload reply brings a non-empty image URL. The next successful imageLoaded then
	 * caches that picture once and clears the flag, so loading a saved document's image does not
	 * write to the cache.
	 */
	private boolean isUploadingPhoto = false;
	public static final int PHOTOHRAPH = 8;
	public static final int PHOTOZOOM = 9;
	/**
	 * Request code shared by the gallery pick and the camera capture. onActivityResult tells them
	 * apart by whether the returned Intent is null.
	 */
	public static final int PHOTORESOULT = 13;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Static, so it outlives any single activity instance; onCreate resets it to null once setup
	 * has run.
	 */
	public static JSONObject clientInfo = null;  // 选择客户查询detail时保存客户信息
	/**
	 * Account period passed on to the bill-selection screen. It comes from the AccountDate extra
	 * when the screen is opened from the overdue list, and each result of request 20 replaces it.
	 */
	private String accountDate = "";
	private boolean isFromContact = false;

	/**
	 * Creator and handler IDs read from the detail in setFormData. The void action passes them to
	 * getWriteOffOtherBillPerm.
	 */
	private String createUserId,businessUserId;

	/**
	 * 摇一摇消息处理
	 */
	Handler messageHandler = new Handler() {
		// Shake events are posted by the sensor listener created in onCreate. sharkAction runs
		// only while BaseActivity.IsOpenHelpPage is false.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == BaseActivity.SENSOR_SHAKE && !BaseActivity.IsOpenHelpPage){
				sharkAction();
			}
		}
	};

	/**
	 * Holds the client found by name in checkClientAndSave and answers the branch and owner checks
	 * made on it.
	 */
	private ClientBusiUserUtil clientBusiUser = new ClientBusiUserUtil(this);
	/**
	 * Compresses the bitmap as JPEG at quality 70 into memory and returns the bytes as Base64 with
	 * the DEFAULT flag, which wraps the output into lines.
	 */
	public static String getBitmapStrBase64(Bitmap  bitmap)   {
		//将Bitmap转换成字符串
		ByteArrayOutputStream  bStream=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bStream);
		byte[]  bytes=bStream.toByteArray();

		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Order matters here. The permission checks need contactSpinner, and bindViews must fill the
	 * field references before setupBusinessData writes titles and labels through them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		// The listener posts shake messages to messageHandler; it is registered in onResume and
		// unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.receive_pay_add);
		isFromContact = getIntent().getBooleanExtra("IsFromContact",false);

		contactSpinner = (FormCanEditSpinner)findViewById(R.id.contactId);
		contactSpinner.setContactSearch();
		// A missing extra means a receipt (false).
		isPay = getIntent().getBooleanExtra("is_pay",false);

		// 没有付款新增/编辑权限时，联系人不可编辑
		if(isPay && !BusiUtil.getPermByMenuId(payMenuCode,BusiUtil.PERM_ADD_EDIT))
			contactSpinner.setCanEdit(false);

		// 没有收款新增/编辑权限时，联系人不可编辑
		if(!isPay && !BusiUtil.getPermByMenuId(receiveMenuCode,BusiUtil.PERM_ADD_EDIT))
			contactSpinner.setCanEdit(false);

		bindViews();
		setupBusinessData();
		clientInfo = null;


	}

	/**
	 * Sets receipt labels and title first, then overrides them for payments through
	 * setupPayLabels. It branches into detail mode (BusiId present: print button, detail query,
	 * void control) or new mode (save button, default date, bill number, contact listeners,
	 * default account and contact lists). The common tail wires the more-info toggles, write-off
	 * visibility, overdue-bill preload, store picker and photo handlers.
	 */
	private void setupBusinessData() {
		// Product type 2 skips the deadline check.
		if(2 != BusiUtil.getProductType()) {
			if (UserLoginInfo.getInstances().getIsDeadLine()) {
				showTimeoutDialog();
			}
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		financialBusiness = new FinanacialManagementBusiness(this);

		storesView = (DropDownView)findViewById(R.id.stores);
		titleBar.setTitle("新增收款");
		busiDateView= (DropDownView)findViewById(R.id.busi_date);
		busiDateView.setLabel("收款日期");
		FormEditText once_pre_store= (FormEditText)findViewById(R.id.once_pre_store);
		once_pre_store.setLabel("本次预收");

		isPay = getIntent().getBooleanExtra("is_pay",false);
		//产品类型为2时，无图片备注
		if(BusiUtil.getProductType()==2){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
			findViewById(R.id.tv_image_remark).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
		}
		if(isPay)
		{
			setupPayLabels();
		}

		if(getIntent().hasExtra("BusiId"))  //从列表进入
		{
			busiIdExtra = getIntent().getStringExtra("BusiId");
			// CanOperate defaults to true and PrintBills to false. A payment needs CanOperate to
			// get the print button, a receipt needs either flag, and both need print permission
			// for their menu.
			boolean canOperate = true;
			boolean printBills = false;
			if(getIntent().hasExtra("CanOperate")){
				canOperate = getIntent().getBooleanExtra("CanOperate",true);
			}

			if(getIntent().hasExtra("PrintBills")){
				printBills = getIntent().getBooleanExtra("PrintBills",true);
			}

			if(isPay){

				titleBar.setTitle("付款单详细");
				if(canOperate && BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_PRINT))
				{
					titleBar.setBtnRightFirst(R.drawable.title_preview_btn, new OnClickListener() {
						@Override
						public void onClick(View v) {
							openPrintPreviewPrimary(v);
						}
					},"打印");
				}
			}
			else{
				titleBar.setTitle("收款单详细");
				if((canOperate || printBills) && BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_PRINT))
				{
					titleBar.setBtnRightFirst(R.drawable.title_preview_btn, new OnClickListener() {
						@Override
						public void onClick(View v) {
							openPrintPreviewSecondary(v);
						}
					},"打印");
				}
			}
			// Type "2" asks for a payment and "1" for a receipt. The reply,
			// tenementBusiness.detailReceivePay, is handed to setFormData, which fills detailJson
			// for printing.
			String busiId = getIntent().getStringExtra("BusiId");
			try {
				financialBusiness.queryReceiveAndPayDetail(busiId, isPay ? "2":"1" );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside online pattern the void control is hidden, whatever setFormData decides
			// later.
			if(!BusiUtil.isOnlinePattern())
				findViewById(R.id.delete).setVisibility(View.GONE);
		}
		else //新增
		{
			// The title-bar button passes no View, the same entry a layout click would use.
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSaveClick(null);
				}
			},"保存");
			((DropDownView)findViewById(R.id.busi_date)).setText(CommonUtil.getNowDateStr());//设置默认收付款日期
			// The return value is ignored. When state is 2, canChangeStore shows the alert whose
			// confirmation closes the screen.
			this.canChangeStore();

			queryBillNo();  //查询单号

			contactTextView = contactSpinner.getValueView();
			contactTextView.setFocusableInTouchMode(true);
			// Any text change marks the contact as edited. The flag is cleared by the amount-owed
			// reply in handle and by the focus handler below.
			contactTextView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					isContactChanged = true;
				}
			});
			// When the field loses focus after an edit, this asks for the amount owed by the typed
			// contact. An empty name sends nothing, and the selected ID goes along with the name.
			contactTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus && isContactChanged && !getIntent().hasExtra("BusiId")){
						isContactChanged = false;

						String clientName = contactSpinner.getText();

						if(StringUtil.isStringNotEmpty(clientName))
						{
							String Type = isPay ? "2" : "1";
							try{
								financialBusiness.queryReceivePayReceiveAmt(contactSpinner.getSelectedId(),clientName,Type);
							}
							catch(JSONException e){
								e.printStackTrace();
							}
						}
					}
				}
			});
			contactTextView.setOnItemClickListener((parent, view, position, id) -> onContactItemSelected(parent, view, position, id));
			// Opened from a contact: the contact is fixed and not clickable, and the amount owed
			// comes from the TotalAmt extra, defaulting to "0.00".
			if(getIntent().hasExtra("ContactName"))
			{
				// For product type 1 with a BranchId extra, a system-branch login keeps the
				// extra's branch only when IsNotShare is true; otherwise the login branch is used.
				// The handler defaults to the logged-in user only when that branch is the login
				// branch, so another branch starts with no handler.
				if(getIntent().hasExtra("BranchId") && 1 == BusiUtil.getProductType()){
					if(UserLoginInfo.getInstances().getIsSysBranch()){
						selectedBranchId = getIntent().getStringExtra("BranchId");
						if(!getIntent().getBooleanExtra("IsNotShare", false))
							selectedBranchId = UserLoginInfo.getInstances().getBranchId();
					}
					else{
						selectedBranchId = UserLoginInfo.getInstances().getBranchId();
					}


					if(selectedBranchId.equals(UserLoginInfo.getInstances().getBranchId())){ //如果所属门店是当前门店的话，经手人为当前用户
						String userName = UserLoginInfo.getInstances().getUserName();
						receiveUserId = UserLoginInfo.getInstances().getUserId();
						receiveUserView.setText(receiveUserId, userName);
					}
				}
				else {
					String userName = UserLoginInfo.getInstances().getUserName();
					receiveUserId = UserLoginInfo.getInstances().getUserId();
					receiveUserView.setText(receiveUserId, userName);
					selectedBranchId = UserLoginInfo.getInstances().getBranchId();
				}

				contactSpinner.setText(getIntent()
					.getStringExtra("ContactId"), getIntent().getStringExtra(
					"ContactName"));
				contactSpinner.setState(false,false);
				contactSpinner.setClickable(false);
				String totalAmt= "0.00";
				if(getIntent().hasExtra("TotalAmt"))
				{
					 totalAmt = getIntent().getStringExtra("TotalAmt");
				}
				receiveShouldMoneyField.setText(totalAmt);
				// Cleared before the focus moves below, so the focus loss of the contact field
				// does not trigger its amount query.
				isContactChanged = false;
				contactTextView.requestFocus();
				contactTextView.clearFocus();
				receiveMoneyField.requestFocus();
				receiveMoneyField.requestLayout();
				// IsFromAdd asks the server for a fresh amount owed using the CSId extra. Its
				// reply overwrites the TotalAmt value shown above.
				if(getIntent().getBooleanExtra("IsFromAdd",false)){//查询应收欠款
					queryReceiveAmount(getIntent().getStringExtra("CSId"),getIntent().getStringExtra("ContactName"));
				}

			}
			else{
				selectedBranchId = UserLoginInfo.getInstances().getBranchId();
				String userName = UserLoginInfo.getInstances().getUserName();
				receiveUserId = UserLoginInfo.getInstances().getUserId();
				receiveUserView.setText(receiveUserId, userName);
			}

			//默认账户
			try {
				// The reply, ACT_querySystemAllDefault, goes to applyDefaultAccount. The request
				// uses selectedBranchId, so the branch must be settled by the code above first.
				saleAndStorageBusiness.querySystemAllDefault(selectedBranchId,"1");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//初始化供应商和客户
			try{
				// Suppliers load for selectedBranchId and customers for the login branch. Replies
				// fill contactSpinner through initSupplier and initClient.
				if(isPay)
					saleAndStorageBusiness.querySupplier(selectedBranchId);
				else
				{
					String StoreId = UserLoginInfo.getInstances().getBranchId();
					saleAndStorageBusiness.queryCustomerList(StoreId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		FormRemarkEditText remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
		remarkEdit.hideTopLine();

		findViewById(R.id.rl_more_info).setOnClickListener(this);
		findViewById(R.id.ll_expand_more).setOnClickListener(this);
		//开启核销时显示待核销单据
		if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
			findViewById(R.id.add_bill_two).setOnClickListener(this);
			findViewById(R.id.ll_add_two_bill_right_arrow).setOnClickListener(this);
			findViewById(R.id.ll_write_off).setVisibility(View.VISIBLE);
			// The bottom bar stays hidden in detail mode even with write-off on.
			if(!getIntent().hasExtra("BusiId"))
				findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
		//分店新增付款时不显示核销
		if(1 == BusiUtil.getProductType()) {
			if (!UserLoginInfo.getInstances().getIsSysBranch() && !getIntent().hasExtra("BusiId") && isPay) {
				findViewById(R.id.ll_write_off).setVisibility(View.GONE);
				findViewById(R.id.ll_bottom).setVisibility(View.GONE);
			}
		}

		// Opened from the overdue list for a receipt: this preloads that client's bills from
		// ClearanceBusiness. The reply sets billList, gives each bill its full outstanding amount
		// through resetThisWoAmt, and builds the rows.
		if(!isPay && getIntent().getBooleanExtra("IsFromOverdueActivity",false) && getIntent().hasExtra("ContactName"))
		{
			accountDate = getIntent().getStringExtra("AccountDate");
			ClearanceBusiness clearanceBusiness = new ClearanceBusiness(this);
			try {
				//搜索范围只是选择的客户名称
				clearanceBusiness.queryReceivePayList("", selectedBranchId, "1", getIntent().getStringExtra("ContactName"), "", "", "", "", "", "", "", true, 1, Integer.MAX_VALUE,busiDateView.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Product type 1 only. System-branch logins see the store picker: it is read-only in
		// detail mode; in new mode it is clickable and the branch name is fetched by ID (reply
		// ACT_Branch_QueryBranchById).
		if(BusiUtil.getProductType()==1) {
			boolean tmpShowHeader = getIntent().hasExtra("BusiId");
			if(UserLoginInfo.getInstances().getIsSysBranch()){
				storesView.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_store_line).setVisibility(View.VISIBLE);
				if(tmpShowHeader){
					storesView.setState(false,false);
					storesView.setArrawVisible(false);
				}else{
					storesView.setOnClickListener(this);
					if(StringUtil.isStringEmpty(selectedBranchId))
						selectedBranchId = UserLoginInfo.getInstances().getBranchId();
					try {
						saleAndStorageBusiness.queryBranchById(selectedBranchId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				//如果是关联共享单据，门店不能编辑
				//如果是从我应收列表过来的，门店不能编辑
				if((getIntent().getBooleanExtra("IsNotShare",false) && getIntent().hasExtra("ContactName")) ||
						(!isPay && getIntent().getBooleanExtra("IsFromOverdueActivity",false) && getIntent().hasExtra("ContactName"))||
						getIntent().getBooleanExtra("IsFromAdd", false)){
					// For these entry paths the picker is also unhooked, so its click listener is
					// removed and the store cannot be changed.
					storesView.setState(false,false);
					storesView.setArrawVisible(false);
					storesView.setOnClickListener(null);
				}
			}
			//给供应商或者客户设置所属门店
			contactSpinner.setBranchId(selectedBranchId);
			contactSpinner.setIsSelectContact(true);
		}
		photoImageView=(ImageView)findViewById(R.id.aa_photo);
		photoTextView=(TextView)findViewById(R.id.tv_pic);
		// A tap goes to onImageClick, which either opens the add pad or previews the attached
		// image.
		findViewById(R.id.rl_image_remark).setOnClickListener(v -> onImageClick(v));

		//长按图片弹出操作菜单
		findViewById(R.id.rl_image_remark).setOnLongClickListener((v) -> {
			// A long press offers re-upload or delete only when an image URL is attached.
			if(StringUtil.isStringNotEmpty(imageUrl)){
				showContextPad(1);
			}
			return true;
		});
		// Runs last because it copies ll_bottom's current visibility, which the write-off logic
		// above has just decided.
		setupRunningAccountLayout();
	}

	//流水布局初始化
	private void setupRunningAccountLayout() {
		// Registers total_clearance and once_pre_store as views the resizing root must keep, and
		// ll_bottom as the view it may hide, together with ll_bottom's visibility at this moment.
		ResizeRelativeLayout rootLayout=(ResizeRelativeLayout)findViewById(R.id.rl_running_account_main);
		rootLayout.setHasProduct(false);
		List<View> views=new ArrayList<View>();
		views.add(findViewById(R.id.total_clearance));
		views.add(findViewById(R.id.once_pre_store));
		rootLayout.setDoNotHideViewList(views);
		rootLayout.setViewNeedToHide(findViewById(R.id.ll_bottom));
		rootLayout.setViewNeedToHideVisibility(findViewById(R.id.ll_bottom).getVisibility());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The inherited sensorManager may be null, in which case no shake detection runs.
		// Registration here is paired with unregisterListener in onStop.
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Picks the help module ID by mode: supplier or client add when opened from a contact, detail
	 * when BusiId is present, plain add otherwise. An empty module ID ends the method without
	 * opening help.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(this.baseContext,HelpPageActivity.class);
		if(isPay){
			if(isFromContact){
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Supplier_Pay_Add);
			}else if(getIntent().hasExtra("BusiId")){
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Pay_Detail)){
					return;
				}
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Pay_Detail);
			}else{
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Pay_Add)){
					return;
				}
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Pay_Add);
			}
		}else{
			if(isFromContact){
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Client_Receive_Add)){
					return;
				}
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Client_Receive_Add);
			}else if(getIntent().hasExtra("BusiId")){
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Receive_Detail)){
					return;
				}
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Receive_Detail);
			}else{
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Receive_Add)){
					return;
				}
				intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Receive_Add);
			}
		}
		startActivity(intent);
	}

	/**
	 * 打开打印预览-付款单
	 */
	final void openPrintPreviewPrimary(View view) {
		// Does nothing until setFormData has stored detailJson, so the button is inert while the
		// detail request is pending. Type "8" marks a payment slip, the same code
		// querySettingForPrint uses.
		if(detailJson != null){
			Intent intent = new Intent(this,PrintPreviewActivity.class);
			intent.putExtra("classType",ReceiveAddActivity.class.getName());
			intent.putExtra("PrintData",detailJson.toString());
			intent.putExtra("IsPay",isPay);
			intent.putExtra("Type","8");
			startActivity(intent);
		}
	}

	/**
	 * 打开打印预览-收款单
	 */
	final void openPrintPreviewSecondary(View view){
		// Type "7" marks a receipt slip; the detail JSON travels as a string in PrintData.
		if(detailJson != null){
			Intent intent = new Intent(this,PrintPreviewActivity.class);
			intent.putExtra("classType",ReceiveAddActivity.class.getName());
			intent.putExtra("PrintData",detailJson.toString());
			intent.putExtra("IsPay",isPay);
			intent.putExtra("Type","7");
			startActivity(intent);
		}
	}

	/**
	 * Receipts outside product type 2 go through checkClientAndSave first. Payments and product
	 * type 2 go straight to submitForm.
	 */
	final void onSaveClick(View view) {
		//收款时先校验客户信息，付款或产品类型为2时直接保存
		if(BusiUtil.getProductType() == 2 ||  isPay){
			submitForm();
			return;
		}
		checkClientAndSave();
    }

	final void onContactItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Writing the picked name into the field fires its text watcher, so isContactChanged stays
		// true until the amount reply clears it. The caret is then moved to the end of the name.
		String name = parent.getItemAtPosition(position).toString();
		contactTextView.setText(name);

		Selection.setSelection(contactTextView.getText(), name.length());

		if(StringUtil.isStringNotEmpty(name))
		{
			queryReceiveAmount(contactSpinner.getSelectedId(),name);
		}
    }

    /**
     * Type "2" asks for payables and "1" for receivables. A failed reply is dropped without a
     * message in handle.
     */
    private void queryReceiveAmount(String clientId ,String clientName){
		String Type = isPay ? "2" : "1";
		try {
			financialBusiness.queryReceivePayReceiveAmt(clientId,clientName,Type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onImageClick(View view) {
		// Compatibility mode (not online pattern) blocks images. With no saved document and no
		// image URL, the add pad opens; otherwise the image opens in preview with download
		// allowed.
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(ReceiveAddActivity.this, "当前为兼容模式，不支持该操作", Toast.LENGTH_SHORT);
			return;
		}
		if( !(StringUtil.isStringNotEmpty(busiIdExtra)||StringUtil.isStringNotEmpty(imageUrl))){
			//抽屉
			showContextPad(0);
		}else{
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra("ImageUrl", imageUrl);
			intent.putExtra("CanDownload", true);
			startActivity(intent);
		}
	}

	//新增收付款时先判断客户信息是否正常，存在才进入下一步
	private void checkClientAndSave(){
		// A missing handler is reported before any network lookup. The callback then decides: an
		// unknown name resets clientBusiUser and saves as a new client; a known client must match
		// the chosen branch and, without the look-other-client permission, must not belong to
		// another handler.
		if(StringUtil.isStringEmpty(receiveUserView.getText())){
			showToastMessage("请选择经手人");
			return;
		}

		clientBusiUser.queryClientInfoByName(contactSpinner.getText(), response -> {
			JSONObject clientinfo = response.getJSONObject("Data");
			//客户不存在
			if (!clientinfo.getBoolean("ClientIsExist")) {
				clientBusiUser.reset();
				submitForm();
				return;
			}
			clientBusiUser.setData(clientinfo);

			//1)检验客户门店
			if(!clientBusiUser.isBranchOK(selectedBranchId)){
				showToastMessage("该客户与其他门店客户重复，请修改");
				return;
			}
			//2)检验此单客户是否已经属于其他经手人，且没有查看其他客户权限
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientBusiUser.hasUser() && !clientBusiUser.isNowUser()){
				alert("您暂无权限为该客户开单");
				return;
			}

			submitForm();
		});
	}

    /**
     * Flag 0 builds gallery, camera and cancel buttons; any other flag builds re-upload (which
     * reopens with flag 0), delete and cancel. The pad view is added directly to the WindowManager
     * as a full-screen, bottom-gravity, non-focusable application panel whose background alpha is
     * 140 of 255.
     */
    public void showContextPad(int flag){
		contextPad = new ContentPad(this);
		if(flag == 0){
			contextPad.addButton("从图库选择", R.drawable.btn_select_photo,new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
					//调用图库选择
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTORESOULT);
				}
			},R.color.white);
			contextPad.addButton("拍照", R.drawable.btn_select_photo, new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to temp.jpg on external storage. onActivityResult reads
					// that path when the result comes back with no Intent and RESULT_OK.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
					startActivityForResult(intent, PHOTORESOULT);
				}
			},R.color.white);
			contextPad.addButton("取消", R.drawable.btn_cancel, new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
				}
			},R.color.text_color_two);
		}else{
			contextPad.addButton("重新上传", R.drawable.btn_select_photo,new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
					showContextPad(0);
				}
			},R.color.text_color_six);
			contextPad.addButton("删除", R.drawable.btn_select_photo, new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
					// Delete only clears local state and calls no server. An empty imageUrl is
					// what submitForm then sends.
					imageUrl = "";
					photoImageView.setImageResource(R.drawable.order_add_photo_btn);
					photoTextView.setText("上传图片附件");
					photoUri = null;
				}
			},R.color.red);
			contextPad.addButton("取消", R.drawable.btn_cancel, new OnClickListener(){
				@Override
				public void onClick(View v) {
					contextPad.hidden();
				}
			},R.color.text_color_two);
		}

		contextPadView = contextPad.setup();

		this.runOnUiThread(new Runnable() {
            public void run() {
				WindowManager wm = (WindowManager) ReceiveAddActivity.this.getSystemService(Context.WINDOW_SERVICE);
				int flags =  WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, flags, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
				lParams.gravity = Gravity.BOTTOM;
				lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
				wm.addView(contextPadView, lParams);
            }
        });
		contextPad.setOutsideTouchEnable(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code: 0 store, 10 and 11 contact pick, PHOTORESOULT image, 3
		// handler, 2 account, 20 write-off bills. Apart from the photo branch, each branch needs a
		// non-null data Intent.
		if(requestCode == 0 && data != null){
			// A contact fixed with IsNotShare keeps its branch: choosing another store only shows
			// a warning and changes nothing.
			if(getIntent().hasExtra("ContactName") && getIntent().getBooleanExtra("IsNotShare", false)){
				if(!selectedBranchId.equals(data.getStringExtra("SelectedId"))){ //如果所属门店不是共享门店，提示
					alert("该"+ (isPay?"供应商":"客户")+"不是共享" +(isPay?"供应商":"客户") + ",在所选门店中不存在");
				}
			}
			else {
				selectedBranchId = data.getStringExtra("SelectedId");
				branchName = data.getStringExtra("Name");
				storesView.setText(branchName, true);

				//切换门店后，账户和经手人默认清空
				accountId = "";
				accountView.setText(accountId, "");
				receiveUserId = "";
				receiveUserView.setText(receiveUserId, "");

				// Without a fixed contact, the contact is cleared and rebound to the new branch,
				// because the contact list is loaded per branch.
				if(!getIntent().hasExtra("ContactName")){
					//切换门店后联系人清空
					contactSpinner.setText("","");
					contactSpinner.setBranchId(selectedBranchId);
					contactSpinner.setIsSelectContact(true);
				}

				//切换门店后，获取新门店的客户或供应商列表
				if(UserLoginInfo.getInstances().getIsSysBranch() && 1 == BusiUtil.getProductType()){
					try{
						if(isPay){
							saleAndStorageBusiness.querySupplier(selectedBranchId);
						}
						else
						{
							saleAndStorageBusiness.queryCustomerList(selectedBranchId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					//付款时切换门店后，如果不是当前门店，则待核销选项卡不显示
					if(isPay){
						if(selectedBranchId.equals(UserLoginInfo.getInstances().getBranchId()))
							findViewById(R.id.ll_write_off).setVisibility(View.VISIBLE);
						else{
							findViewById(R.id.ll_write_off).setVisibility(View.GONE);
							findViewById(R.id.ll_bottom).setVisibility(View.GONE);
						}
					}
				}
			}
		}
		else if(10 == requestCode && data != null) {
			// For result code 2 with IsFromSearchButton, the contact field regains focus after 100
			// ms with the caret at the end, and the keyboard is shown with flag 2, which is
			// SHOW_FORCED. Re-setting the same text and moving the caret again keeps the caret at
			// the end after setText.
			if(resultCode == 2) {
				if (data.getBooleanExtra("IsFromSearchButton", false)) {
					contactSpinner.postDelayed(() -> {
						contactSpinner.getValueView().requestFocus();
						Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getValueView().getText().toString().length());
						InputMethodManager inputManager =
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.showSoftInput(contactSpinner.getValueView(), 2);
						contactSpinner.setText(contactSpinner.getText());
						Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getText().length());
					}, 100);
				}
			} else {
				if (data.hasExtra("RelateId")) {
					// Focusability is switched off while the picked contact is written into the
					// field and switched back on afterwards.
					contactTextView.setFocusable(false);
					contactTextView.setFocusableInTouchMode(false);
					contactSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
					contactTextView.setFocusableInTouchMode(true);
					contactTextView.setFocusable(true);
					if (StringUtil.isStringNotEmpty(contactSpinner.getSelectedId())) {
						//查询未还款
						try {
							// Request 10 queries with type "1" (receivable) and request 11 with
							// "2" (payable), whatever isPay holds.
							financialBusiness.queryReceivePayReceiveAmt(contactSpinner.getSelectedId(), data.getStringExtra("RelateName"), "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (data.getBooleanExtra("IsFromSearchButton", false)) {
						contactSpinner.postDelayed(() -> {
							contactSpinner.getValueView().requestFocus();
							Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getValueView().getText().toString().length());
							InputMethodManager inputManager =
									(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

							inputManager.showSoftInput(contactSpinner.getValueView(), 2);
						}, 100);
					}
				}
			}
		}
		else if (requestCode == PHOTORESOULT){
			if (data != null) {
				if(data.getData() == null)
					return;
				if(data.getData().toString().startsWith("content://")){
					photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(),getContentResolver())));
				}else{
					photoUri = data.getData();
				}
			}else if(requestCode == PHOTORESOULT && resultCode == RESULT_OK){
				//拍照返回
				photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/temp.jpg"));
			}else{
				return;
			}
			if(photoUri != null){
				// The URI string must contain .jpg or .png in all-lower or all-upper case. Files
				// above 6 × 1024 × 1024 = 6,291,456 bytes are refused; an error while reading the
				// size is only logged and the upload continues.
				if(photoUri.toString().contains(".jpg") || photoUri.toString().contains(".png")
						|| photoUri.toString().contains(".JPG") || photoUri.toString().contains(".PNG")){
					try{
						if(new File(photoUri.getPath()).length() > 6 * 1024 * 1024){
							AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger),Toast.LENGTH_LONG);
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// A bitmap that cannot be decoded ends the flow without a message. Otherwise
					// it is Base64 encoded at quality 70, written to the local cache and uploaded,
					// and the upload reply in handle sets imageUrl.
					photoBitmap = loadBitmapFromUri(photoUri);
					if(photoBitmap != null){
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						String fileBase64Code= getBitmapStrBase64(photoBitmap);
						FileUtil.saveBitmap(photoBitmap);  // 保存到缓存
						photoBusiness = new SaleAndStorageBusiness(this);
						try{
							photoBusiness.uploadProductPhoto(fileBase64Code);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}else{
					AndroidUtil.showToastMessage(this,getString(R.string.picture_format_error),Toast.LENGTH_SHORT);
				}
			}
		}
		else if(11 == requestCode && data != null) {
			if(resultCode == 2) {
				if (data.getBooleanExtra("IsFromSearchButton", false)) {
					contactSpinner.postDelayed(() -> {
						contactSpinner.getValueView().requestFocus();
						Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getValueView().getText().toString().length());
						InputMethodManager inputManager =
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.showSoftInput(contactSpinner.getValueView(), 2);
						contactSpinner.setText(contactSpinner.getText());
						Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getText().length());
					}, 100);
				}
			} else {
				if (data.hasExtra("RelateId")) {
					contactTextView.setFocusable(false);
					contactTextView.setFocusableInTouchMode(false);
					contactSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
					contactTextView.setFocusableInTouchMode(true);
					contactTextView.setFocusable(true);
					if (StringUtil.isStringNotEmpty(contactSpinner.getSelectedId())) {
						//查询未还款
						try {
							financialBusiness.queryReceivePayReceiveAmt(contactSpinner.getSelectedId(), data.getStringExtra("RelateName"), "2");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (data.getBooleanExtra("IsFromSearchButton", false)) {
					contactSpinner.postDelayed(() -> {
						contactSpinner.getValueView().requestFocus();
						Selection.setSelection(contactSpinner.getValueView().getText(), contactSpinner.getValueView().getText().toString().length());
						InputMethodManager inputManager =
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.showSoftInput(contactSpinner.getValueView(), 2);
					}, 100);
				}
			}
		}
		else if(3 == requestCode && data != null){ //经手人
			// The handler result carries the user's Id and Name.
			receiveUserId = data.getStringExtra("Id");
			receiveUserView.setText(receiveUserId, data.getStringExtra("Name"));
		}else if(2 == requestCode && data != null) {
			// The picked account may belong to another branch. selectedBranchId then follows the
			// account, and the handler resets to the logged-in user when that is their branch,
			// otherwise to empty.
			accountId = data.getStringExtra("Id");
			accountView.setText(accountId, data.getStringExtra("Name"));
			//切换账户时，经手人也要切换
			if(!selectedBranchId.equals(data.getStringExtra("BranchId"))){
				selectedBranchId = data.getStringExtra("BranchId");
				//切换门店后，经手人默认清空
				if(selectedBranchId.equals(UserLoginInfo.getInstances().getBranchId())){
					String userName = UserLoginInfo.getInstances().getUserName();
					receiveUserId = UserLoginInfo.getInstances().getUserId();
					receiveUserView.setText(receiveUserId, userName);
				}else{
					receiveUserId = "";
					receiveUserView.setText(receiveUserId, "");
				}

				// Re-enables contact selection for the branch the account switched to.
				contactSpinner.setIsSelectContact(true); //选择账户后，客户变成可编辑状态
			}
		}else if(20 == requestCode && data != null) {
			// Records that the selection screen was used and keeps its overdue-only choice for the
			// next visit. Only result code 1 carries a BillList, which replaces billList and
			// rebuilds the rows.
			hasBillSelected = true;
			isOnlyShowOverdueRecord = data.getBooleanExtra("IsOnlyShowOverdueBillRecord",true);
			accountDate = data.getStringExtra("AccountDate");
			if(1 == resultCode){
				try {
					billList = new JSONArray(data.getStringExtra("BillList"));
					refreshBillList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes at full resolution with RGB_565, two bytes per pixel instead of four for ARGB_8888.
	 * It returns null when the URI cannot be opened or decoding fails, and closes the stream
	 * whether or not decoding succeeded.
	 */
	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 保存收款单
	 */
	private void submitForm() {
		// Builds one rule object per field and lets Validator check them, showing the error
		// message it returns. The store rule is added only for product type 1, and only the
		// contact, account and amount rules of the current mode are added. Write-off checks follow
		// when write-off is on.
		JSONObject check;
		try {
			String clientName = contactSpinner.getText();

			String receiveMoney = receiveMoneyField.getText(); //本次实收(收款)
			String preferentialMoney = preferentialMoneyField.getText(); //优惠金额

			JSONArray validatorArray = new JSONArray();

			if(BusiUtil.getProductType() == 1){
				//门店
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "门店").put(Validator.Param_MustInput, true).put(Validator.Param_Value, selectedBranchId).put(Validator.Param_FieldType, 2));
			}

			if(isPay){//付款
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "供应商").put(Validator.Param_MustInput, true).put(Validator.Param_Value, clientName).put(Validator.Param_FieldType, 3));
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "付款账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "本次实付金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, receiveMoney).put(Validator.Param_Type, 10));
			}
			else
			{
				//客户
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "客户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, clientName).put(Validator.Param_FieldType, 2));
				//收款账户
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "收款账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, isPay ? "本次实付金额" : "本次实收金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, receiveMoney).put(Validator.Param_Type, 10));
			}
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "优惠金额").put(Validator.Param_MustInput, false).put(Validator.Param_Value, preferentialMoney).put(Validator.Param_Type, 10));
			//经手人
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, receiveUserId).put(Validator.Param_FieldType, 2));
			check = Validator.validatorData(validatorArray);

			// A failed validation returns before isSaving is touched, so the user can correct the
			// form and save again.
			if (!check.getBoolean(Validator.Param_CanExecute)) {
				alert(check.getString(Validator.Param_ErrorMsg));
				return;
			}
			else{
				//开启核销时校验核销的数据
				if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
					// Each selected bill needs a this-time amount that is present, accepted by
					// isInputNumberAllowZero, and not above its not-yet-written-off amount. For
					// example 60 against 50 outstanding is refused, while 50 passes.
					for(int i = 0,l = billList.length();i<l;i++){
						String thisFavAmt = "",noFavAmt = "";
						if(billList.getJSONObject(i).has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
							thisFavAmt = billList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt);
							noFavAmt = billList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt);
						}
						if(StringUtil.isStringEmpty(thisFavAmt)){
							isSaving = false;
							alert("本次核销不能为空");
							return;
						}
						if(!StringUtil.isInputNumberAllowZero(thisFavAmt)){
							isSaving = false;
							alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
							return;
						}
						if(StringUtil.strToDouble(thisFavAmt.trim()) > StringUtil.strToDouble(noFavAmt.trim())){
							isSaving = false;
							alert("本次核销金额不能大于未核销金额");
							return;
						}
					}

					// The sum over bills may not exceed the document total: a total of 70 with
					// bills at 30 + 50 = 80 is refused. With no bills the check is skipped.
					if(totalClearance > totalAmount && billList.length() > 0){
						alert("核销金额不能大于合计金额");
						return;
					}
				}

				String busiRemark = ((FormRemarkEditText) this.findViewById(R.id.remark)).getText().toString();
				String contact_should_money = ((FormEditText) this.findViewById(R.id.receive_should_money)).getText();
				String busi_date = ((DropDownView) this.findViewById(R.id.busi_date)).getText();//获取收付款日期
				// Blocks a second submission while one is pending. The flag is cleared by the
				// failure branch of handle and after the print-setting reply, not by the save
				// reply itself.
				if(isSaving == false){
					isSaving = true;
					financialBusiness.saveReceiveOrPay(busi_date,
							receiveUserId,
							isPay ? "2" : "1",
							contactSpinner.getSelectedId(),
							contactSpinner.getText(),
							contact_should_money,
							receiveMoney,
							accountId,
							busiRemark,
							preferentialMoney,
							receiveNoField.getText(),
							StringUtil.isStringEmpty(selectedBranchId) ? UserLoginInfo.getInstances().getBranchId() : selectedBranchId,
							"" + totalClearance,
							billList,
							imageUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据参数，查询保存后是否需要在打印
	 */
	private void querySettingForPrint() {
		// Asks for the user's print setting for document type "8" (payment) or "7" (receipt). The
		// reply, ACT_getSettingByUserIdAndType, goes to handlePrintSetting.
		try {
			if(isPay)
				saleAndStorageBusiness.getSettingByUserIdAndType("8");
			else
				saleAndStorageBusiness.getSettingByUserIdAndType("7");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取打印设置返回信息后，处理
	 */
	private void handlePrintSetting(BusinessData data) throws JSONException{
		// NowPrint stays "0" when no setting exists. With "1" and print permission for the mode,
		// the user is asked whether to print: yes opens print preview for savedBusiId and closes
		// the screen, no calls goBack. Otherwise goBack runs at once.
		JSONObject PrintData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		String nowPrint = "0";
		if(PrintData.getBoolean("HasData"))
			nowPrint = PrintData.getJSONObject("SettingData").getString("NowPrint");

		if("1".equals(nowPrint) && ((isPay && BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_PRINT)) || !isPay && BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_PRINT)))
			confirm("立即打印该单据吗？", "确定", "取消",new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(ReceiveAddActivity.this,PrintPreviewActivity.class);
					intent.putExtra("classType", ReceiveAddActivity.class.getName());
					intent.putExtra("BusiId", savedBusiId);
					if(isPay)
						intent.putExtra("Type","8");   //单据类型为付款单
					else
						intent.putExtra("Type","7");   //单据类型为收款单
					intent.putExtra("IsPay", isPay);

					startActivity(intent);
					finish();
				}
			},new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					goBack();
				}
			});
		else
			goBack();
	}

	/**
	 * Result code 1 tells the calling screen a document was saved; the list reload flags were
	 * already set in handle.
	 */
	public void goBack(){
		setResult(1);
		finish();
	}

	/**
	 * Relabels the receipt layout for payments and sets the contact view type to "3". It relies on
	 * bindViews having filled the field references.
	 */
	private void setupPayLabels(){
		contactSpinner.setTextHint("请输入/选择供应商");
		titleBar.setTitle("新增付款");
		contactSpinner.setLabel("供应商");//设置输入框标签
		contactSpinner.setViewType("3");
		receiveShouldMoneyField.setLabel("应付欠款"); //设置应付欠款
		accountView.setLabel("付款账户");
		receiveMoneyField.setLabel("本次实付");//设置本次实付标签名称
		busiDateView= (DropDownView)findViewById(R.id.busi_date);
		busiDateView.setLabel("付款日期");
		FormEditText once_pre_store= (FormEditText)findViewById(R.id.once_pre_store);
		once_pre_store.setLabel("本次预付");
		TextView token_two=(TextView)findViewById(R.id.tv_select_title_two);
		token_two.setText("选择应付单据");
	}

	/**
	 * Single entry for every asynchronous business reply, keyed by action name. On success each
	 * action updates its part of the screen. On failure isSaving is cleared, amount-owed failures
	 * are ignored, two kinds of save failure get special handling, and every other failure shows
	 * the server message in a dialog.
	 */
	@Override
	public void handle(Object data, MessageType type) {
		try{
			if(data instanceof BusinessData){
				BusinessData busiData  = (BusinessData)data;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					final String actName = busiData.getActionName();
					// After a save, the new ID comes from paymentid or receiveid and is kept for
					// printing. Print settings are fetched next, and both list screens are flagged
					// to reload once.
					if("tenementBusiness.SaveReceivePayables".equals(actName)){//新增保存返回
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						if(isPay){
							savedBusiId = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("paymentid");
						}
						else{
							savedBusiId = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("receiveid");
						}
						querySettingForPrint();  //获取打印设置

						//列表需要刷新
						BaseListActivity.isRunReloadOnce = true;
						BaseTabListActivity.isRunReloadOnce = true;
					}
					else if("tenementBusiness.detailReceivePay".equals(actName)){
						setFormData(busiData);
					}
					else if("tenementBusiness.queryReceivePayReceiveAmt".equals(actName)) {
						JSONObject resutlt = busiData.getData().getJSONObject("Data");
						String receiveAmt = "0";
						// With isexist false the field shows "0". Otherwise payables wins over
						// receivables when both keys are present.
						if(resutlt.getBoolean("isexist")){
							if(resutlt.has("payables"))
								receiveAmt = resutlt.getString("payables");
							else
								receiveAmt = resutlt.getString("receivables");
						}
						receiveShouldMoneyField.setText(receiveAmt);
						isContactChanged = false;
					}
					else if("tenementBusiness.QueryReceivePayables".equals(actName)) {//根据客户查询应收款
						// Reads only the first list entry. An empty list throws JSONException,
						// which is caught at the end of handle, so the field keeps its value and
						// focus does not move.
						JSONObject resutlt = busiData.getData().getJSONObject("Data");
						JSONArray receiveResult = resutlt.getJSONArray("list");
						receiveShouldMoneyField.setText(receiveResult.getJSONObject(0).getString(isPay ? "payables":"receivables"));
						isContactChanged = false;
						contactTextView.clearFocus();
						receiveMoneyField.requestFocus();
						receiveMoneyField.requestLayout();
					}
					else if(CommonBusiness.ACT_QueryBillNoByType.equals(actName)){
						this.setBillNoByType(busiData);
					} else if("tenementBusiness.removeReceivePay".equals(actName)) {
						AndroidUtil.showToastMessage(baseAct,busiData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						BaseListActivity.isRunReloadOnce = true;
						findViewById(R.id.delete).setVisibility(View.GONE);
					}
					else if("ACT_querySystemAllDefault".equals(actName)){ //默认账户
						applyDefaultAccount(busiData.getData().getJSONObject("Data"));
					}
					else if (SaleAndStorageBusiness.ACT_QuerySupplier.equals(actName)) {
						initSupplier(busiData);
					}
					else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(actName)) {
						initClient(busiData);
					}
					else if("ACT_getSettingByUserIdAndType".equals(actName)){
						handlePrintSetting(busiData);
						// Clearing isSaving here rather than on the save reply keeps further saves
						// blocked until the print decision runs.
						isSaving = false;
					}
					else if(ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(actName)) {//选择回款单据列表
						// Loaded bills start with their full outstanding amount as this-time
						// amount, through resetThisWoAmt, before the rows are rebuilt. IsExist
						// false leaves the current list untouched.
						JSONObject data2 = busiData.getData().getJSONObject("Data");
						if(data2.getBoolean("IsExist")){
							billList = data2.getJSONArray("List");
							resetThisWoAmt();
							refreshBillList();
						}
					}
					else if("ACT_UploadProductPhotoLogo".equals(actName)){
						// With a URL, isUploadingPhoto makes the following imageLoaded cache the
						// downloaded picture under this URL. An empty URL resets the image area
						// and hides the related rows.
						imageUrl = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(imageUrl)){
							isUploadingPhoto = true;
							AsyncImageLoader.loadImageByPicasso(photoImageView, imageUrl, R.drawable.no_photo,this);
							photoTextView.setText("查看详情");
						}else{
							photoImageView.setImageResource(R.drawable.no_photo);
							photoTextView.setText("上传图片附件");
							findViewById(R.id.add_custom).setVisibility(View.GONE);
							findViewById(R.id.line1).setVisibility(View.GONE);
							findViewById(R.id.line2).setVisibility(View.GONE);
						}
					}
					else if("ACT_Branch_QueryBranchById".equals(actName)){ //查询门店返回结果
						// The store picker shows the name fetched for selectedBranchId.
						branchName = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("BranchName");
						storesView.setText(selectedBranchId, branchName);
					}
				}else{
					isSaving = false;
					String actName = busiData.getActionName();
					if("tenementBusiness.queryReceivePayReceiveAmt".equals(actName)){//查询未还款失败时不提示
						return;
					}
					else if("tenementBusiness.SaveReceivePayables".equals(actName)){
						// With isupdateinitamtflag 1, the server message is shown and its OK
						// removes the bills whose IDs appear in updateinitamtcsid. With
						// issaveerrortipflag 1, the tip is shown as a toast and the date text
						// turns red until the date text changes. Both return without the generic
						// dialog.
						if(BusiUtil.getValue(busiData.getData().getJSONObject("Data"), "isupdateinitamtflag", 0) == 1) {
							final String csId = busiData.getData().getJSONObject("Data").getString("updateinitamtcsid");
							alert(busiData.getData().getJSONObject("Data").getString("isupdateinitamt"), "确定", (dialog, which) -> onUpdateInitAmtConfirm(csId, dialog, which));
							return;
						}
						else if(BusiUtil.getValue(busiData.getData().getJSONObject("Data"), "issaveerrortipflag", 0) == 1){
							AndroidUtil.showToastMessage(this, busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("issaveerrortip"), Toast.LENGTH_LONG);
							busiDateView.setTextColor(Color.parseColor("#ff0000"));
							busiDateView.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									busiDateView.setTextColor(Color.parseColor("#434350"));
								}
							});
							return;
						}
					}
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the screen; it is the confirm action of the alert shown by canChangeStore.
	 */
	final void onExitConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * 从待核销列表中移除单据ID包含在ids中的单据
	 */
	final void onUpdateInitAmtConfirm(String ids, DialogInterface dialog, int which) {
		try {
			JSONArray tempList = new JSONArray();
			for(int i = 0; i < billList.length(); i++){
				JSONObject bill = billList.getJSONObject(i);
				// A bill is dropped when its busiid occurs as a whole id inside the ids string, so one
				// ids string can cover several bills.
				if(!RemoveBusiItemsListener.containsId(ids, bill.getString("busiid")))
					tempList.put(bill);
			}
			// Replacing billList and rebuilding the rows removes those bills from the screen as
			// well as from the next save.
			billList = tempList;
			refreshBillList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-null drawable is shown; when an upload has just finished, it is also converted to a
	 * bitmap and written to the photo cache. A null drawable falls back to the placeholder only
	 * when subclassType is ViewMerchandiseDetail.
	 */
	@Override
	public void imageLoaded(ImageView view, Drawable drawable, String url) {
		if(drawable!=null){
			if(isUploadingPhoto){
				isUploadingPhoto = false;
				photoBitmap = AndroidUtil.drawableToBitamp(drawable);
				this.saveBitmapToCache(imageUrl);
			}

			imageDrawable = drawable;
			view.setImageDrawable(drawable);
		}
		else if(subclassType.equals("ViewMerchandiseDetail")){
			photoImageView.setImageResource(R.drawable.no_photo);
			photoTextView.setText("上传图片附件");
		}
	}

	/**
	 * 绑定所有的界面元素
	 */
	private void bindViews() {
		// The amount fields accept a leading minus sign, so negative totals can occur, which the
		// write-off button refuses. The amount watchers are attached only in new mode, so detail
		// values set later do not trigger them.
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		receiveShouldMoneyField = (FormEditText)this.findViewById(R.id.receive_should_money);
		totalAmtField = (FormEditText)this.findViewById(R.id.total_amt);
		accountView = (DropDownView)this.findViewById(R.id.account);
		receiveUserView = (DropDownView)this.findViewById(R.id.receive_User);
		receiveMoneyField = (FormEditText)this.findViewById(R.id.receive_money);
		receiveMoneyField.setMoneyAllowNegtive(true);  //金额支持输入负号
		preferentialMoneyField = (FormEditText)this.findViewById(R.id.receive_preferential_money);
		preferentialMoneyField.setMoneyAllowNegtive(true);
		receiveNoField = (FormEditText)this.findViewById(R.id.receive_No);
		busiDateView = (DropDownView)this.findViewById(R.id.busi_date); //收付款日期
		receiveUserView.setOnClickListener(this);
		accountView.setOnClickListener(this);

		if(!getIntent().hasExtra("BusiId"))
		{
			// Rejects any '+' and any '-' not in first place by restoring the text seen before the
			// change; a leading '.' is stripped. Otherwise it recomputes totalAmount = received +
			// discount and prepaid = totalAmount - totalClearance: 100 received and 20 discount
			// give 120, and with 50 written off the prepaid field shows 70.0.
			receiveMoneyField.addOnTextChangeListener(new TextWatcher(){
				String temp = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					temp = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//过滤掉+，负号只能为第一个字符
					if(s.toString().contains("+")) {
						receiveMoneyField.setText(temp);
						return;
					}else if(s.toString().contains("-")){
						if (s.toString().indexOf('-') != 0) {
							receiveMoneyField.setText(temp);
							receiveMoneyField.getTxtValue().setSelection(temp.length());
							return;//返回完事
						} else if (s.toString().length() == 1) {
							if(StringUtil.isStringEmpty(temp))
								return;//为空的时候不处理
							receiveMoneyField.setText("");//不再接受了
						}
					}if(s.toString().contains(".") && s.toString().indexOf(".") == 0){ //小数点不能为第一个字符
						if(s.toString().length() == 1)
							receiveMoneyField.setText("");
						else
							receiveMoneyField.setText(s.toString().substring(1,s.toString().length()));
					}else{
						// A discount field holding only "-" is turned into "0", so the total is
						// not computed from a lone sign.
						if(preferentialMoneyField.getText().contains("-")){ //如果优惠只有负号，变为0
							if(preferentialMoneyField.getText().length() == 1) //变为0
								preferentialMoneyField.setText("0");
						}

						//合计=本次实收+优惠
						totalAmount = StringUtil.doubleStrToDouble(receiveMoneyField.getText()) + StringUtil.doubleStrToDouble(preferentialMoneyField.getText());

						totalAmtField.setText(StringUtil.doubleToString(totalAmount));
						double once_pre_store = totalAmount - totalClearance;
						FormEditText once_pre_store_text= (FormEditText)findViewById(R.id.once_pre_store);
						once_pre_store_text.setText(once_pre_store + "");
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Applies the same '+' and '-' filtering as the received field, but does not strip a
			// leading '.'. It then recomputes the same total and prepaid amount from both fields.
			preferentialMoneyField.addOnTextChangeListener(new TextWatcher(){
				String temp = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					temp = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//过滤掉+，负号只能为第一个字符
					if(s.toString().contains("+")) {
						preferentialMoneyField.setText(temp);
						return;
					}else if(s.toString().contains("-")){
						if (s.toString().indexOf('-') != 0) {
							preferentialMoneyField.setText(temp);
							preferentialMoneyField.getTxtValue().setSelection(temp.length());
							return;//返回完事
						} else if (s.toString().length() == 1) {
							if(StringUtil.isStringEmpty(temp))
								return;//为空的时候不处理
							preferentialMoneyField.setText("");//不再接受了
						}
					}
					if(receiveMoneyField.getText().contains("-")){ //如果实付只有负号，变成0
						if(receiveMoneyField.getText().length() == 1) //变为0
							receiveMoneyField.setText("0");
					}

					//合计=本次实收+优惠
					totalAmount = StringUtil.doubleStrToDouble(receiveMoneyField.getText()) + StringUtil.doubleStrToDouble(preferentialMoneyField.getText());

					totalAmtField.setText(StringUtil.doubleToString(totalAmount));
					double once_pre_store = totalAmount - totalClearance;
					FormEditText once_pre_store_text= (FormEditText)findViewById(R.id.once_pre_store);
					once_pre_store_text.setText(once_pre_store + "");
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Key "5" asks for a payment number and "6" for a receipt number, scoped by the contact and
	 * account-set IDs. The reply fills receive_No through setBillNoByType.
	 */
	private void queryBillNo(){
		try {
			String Key = isPay ? "5" : "6"; //6：收款单 5：付款单
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();//收付款单号都根据账套ID
			commonBusiness.queryBillNoByType(Key,contactId,sobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the inherited state is 2, this shows an alert that closes the screen and returns false;
	 * otherwise it returns true.
	 */
	@Override
	public boolean canChangeStore() {
		if(this.state == 2)
			this.alert(this.getString(R.string.sob_can_not_edit),(dialog, which) -> onExitConfirm(dialog, which));
		else
			return true;
		return false;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = null;
		// Handles the more-info toggles, the write-off bill picker, voiding, and the handler,
		// account and store pickers. Each picker is started with the request code onActivityResult
		// expects: 20, 3, 2 and 0.
		switch (v.getId()) {
			case R.id.rl_more_info: //收起更多信息
				findViewById(R.id.ll_expand_more).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_more_info_all).setVisibility(View.GONE);
				break;

			case R.id.ll_expand_more: //展开更多信息
				findViewById(R.id.ll_expand_more).setVisibility(View.GONE);
				findViewById(R.id.ll_more_info_all).setVisibility(View.VISIBLE);
				break;

			case R.id.add_bill_two: //本次核销
			case R.id.ll_add_two_bill_right_arrow:
				// The received field accepts a minus sign, so a negative total can reach this
				// point; such a total cannot be written off.
				if(totalAmount < 0){
					alert("收款单为负值时，不能核销应收单据");
					break;
				}
				intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.SelectReceivePayListActivity");

				intent.putExtra("WODate", ((DropDownView)findViewById(R.id.busi_date)).getText());//发生日期改变，去请求新的数据

				// For receipts the client ID falls back to the CSId extra. The contact name is
				// checked after the extras are added, and an empty name stops before the screen
				// opens.
				if(isPay == false)
				{
					intent.putExtra("Type", "1");
					intent.putExtra("ClientName", contactSpinner.getText()); //客户名称
					String clientId = contactSpinner.getSelectedId();

					//ClientId要么是单据中的ClientId,要么是从客户详情中跳过来的CSId
					if(StringUtil.isStringEmpty(clientId) && getIntent().hasExtra("CSId"))
					{
						clientId = getIntent().getStringExtra("CSId");
					}
					intent.putExtra("ClientId",clientId); //客户ID
					intent.putExtra("AccountDate",accountDate); //账期
					intent.putExtra("IsOnlyShowOverdueBill",true); //只显示逾期的单据
					intent.putExtra("IsOnlyShowOverdueBillRecord",isOnlyShowOverdueRecord); //只显示逾期的单据
					intent.putExtra("HasComeBillSelectActivity",hasBillSelected); //是否已经选择过单据

					intent.putExtra("IsFromOverdueActivity",getIntent().getBooleanExtra("IsFromOverdueActivity",false));

					if(StringUtil.isStringEmpty(contactSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
						break;
					}

				}
				else{
					intent.putExtra("Type", "2");
					intent.putExtra("SupplierName",contactSpinner.getText()); //供应商名称
					if(StringUtil.isStringEmpty( contactSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
						break;
					}
				}
				intent.putExtra("BillList", billList.toString());
				intent.putExtra("BranchId",selectedBranchId);
				startActivityForResult(intent, 20);
				break;
			case R.id.delete:
				// Voiding needs permission over the creator and handler read in setFormData, the
				// WB permission for the mode, editable data and a server connection, checked in
				// that order. A confirmed void calls removeReceivePay, and its reply hides the
				// void control.
				if(BusiUtil.getWriteOffOtherBillPerm(createUserId,businessUserId) && (isPay ? BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_WB):BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_WB))) {
					if(!LoginActivity.IsCanEditData){
						AndroidUtil.showToastMessage(ReceiveAddActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
					}else{
						confirm("确定要作废这条单据么？",new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(JoyinWiseApplication.isServer_can_connection()){
									String id = getIntent().getStringExtra("BusiId");

									try {
										financialBusiness.removeReceivePay(isPay ? "2" : "1",id);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能作废该单据！", Toast.LENGTH_LONG);
								}
							}
						});
					}
				}else{
					AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.receive_User:  //新增收款/付款  经手人
				// Product type 1 needs a store first, because the handler and account pickers list
				// entries for selectedBranchId.
				if(BusiUtil.getProductType() == 1 && StringUtil.isStringEmpty(selectedBranchId)){
					AndroidUtil.showToastMessage(BaseActivity.baseContext, "请选择门店", Toast.LENGTH_LONG);
					break;
				}

				intent = new Intent();
				// Preselects the current handler, falling back to the logged-in user.
				intent.putExtra("SelectedId", StringUtil.isStringEmpty(receiveUserId) ? UserLoginInfo.getInstances().getUserId() : receiveUserId);//默认为登录后的用户
				intent.putExtra("ActionType","3");
				intent.putExtra("SelectType","1");
				intent.putExtra("BranchId",selectedBranchId);
				if(BusiUtil.getProductType() == 1)
					intent.putExtra("IsOnlyShowStoreAccount",true);
				intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 3);
				break;
			case R.id.account:
				if(BusiUtil.getProductType() == 1 && StringUtil.isStringEmpty(selectedBranchId)){
					AndroidUtil.showToastMessage(BaseActivity.baseContext, "请选择门店", Toast.LENGTH_LONG);
					break;
				}

				intent = new Intent();
				intent.putExtra("SelectedId", accountId);
				intent.putExtra("ActionType","2");
				intent.putExtra("SelectType","1");
				intent.putExtra("BranchId",selectedBranchId);
				intent.putExtra("ShowPayAccount",false);
				intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
				intent.putExtra("IsOnlyShowStoreAccount",true);//仅显示当前门店的账户
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 2);
				break;
			// The picker reply comes back with request code 0, carrying SelectedId and Name.
			case R.id.stores:
				intent = new Intent();
				intent.putExtra("SelectedId", selectedBranchId);
				intent.putExtra("Name", branchName);
				intent.putExtra("ClassType","com.obbedor.wise.seller.free.action.ClearanceAddActivity");
				intent.setAction(WiseActions.CommonSelect_Action);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * Turns the customer list into [id, name] pairs for contactSpinner; an empty list gives an
	 * empty array.
	 */
	public void initClient(BusinessData data) throws JSONException {
		JSONArray clientList = data.getData().getJSONArray(BusinessData.PARAM_DATA);
		String[][] clientArray = new String[clientList.length()][2];
		for(int i = 0; i < clientList.length(); i++){
			JSONObject client = clientList.getJSONObject(i);
			clientArray[i] = new String[]{client.getString(SaleModifyDataAdapter.PARAM_ClientId), client.getString(SaleModifyDataAdapter.PARAM_ClientName)};
		}
		contactSpinner.setDataArray(clientArray);
	}

	/**
	 * Same as initClient, reading the supplier ID and name keys.
	 */
	public void initSupplier(BusinessData data) throws JSONException {
		JSONArray supplierList = data.getData().getJSONArray(BusinessData.PARAM_DATA);
		String[][] supplierArray = new String[supplierList.length()][2];
		for(int i = 0; i < supplierList.length(); i++){
			JSONObject supplier = supplierList.getJSONObject(i);
			supplierArray[i] = new String[]{supplier.getString(PurchasedModifyDataAdapter.PARAM_SupplierId), supplier.getString(PurchasedModifyDataAdapter.PARAM_SupplierName)};
		}
		contactSpinner.setDataArray(supplierArray);
	}

	/**
	 * 设置默认账户，没有默认账户且不是当前门店（或非门店版）时清空经手人
	 */
	private void applyDefaultAccount(JSONObject defaults) {
		// Takes the first default account, if any. Afterwards, when no account is shown and either
		// the branch differs from the login branch or the product type is not 1, the handler is
		// cleared; for example, in product type 2 without a default account the handler set
		// earlier becomes empty.
		try {
			if(defaults.has("DefaulstAccountList")){
				JSONArray accountList = defaults.getJSONArray("DefaulstAccountList");
				if(accountList.length() > 0){
					accountId = accountList.getJSONObject(0).getString("AccountId");
					accountView.setText(accountId, accountList.getJSONObject(0).getString("AccountName"));
					contactSpinner.setIsSelectContact(true);
				}
			}
			if(StringUtil.isStringEmpty(accountView.getText())
					&& (!selectedBranchId.equals(UserLoginInfo.getInstances().getBranchId()) || BusiUtil.getProductType() != 1)){
				receiveUserId = "";
				receiveUserView.setText(receiveUserId, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the server's lowercase keys into capitalized keys that are read back below and sent
	 * to print preview as PrintData. It then fills and locks every field and rebuilds the
	 * write-off detail. totalAmount = payment + favamt, so 100 and 5 show 105.0 in the total
	 * field.
	 */
	public void setFormData(BusinessData data) throws JSONException {
		detailJson = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("detail");

		detailJson.put("Name", BusiUtil.getValue(detailJson, isPay ? "suppliername":"clientname"));
		detailJson.put("AccountName", BusiUtil.getValue(detailJson, "accountname"));
		detailJson.put("CurAmt", BusiUtil.getValue(detailJson, "payment"));
		detailJson.put("FavAmt", BusiUtil.getValue(detailJson, "favamt"));
		detailJson.put("BillNO", BusiUtil.getValue(detailJson, "businesscode"));
		detailJson.put("Remark", BusiUtil.getValue(detailJson, "detailremark"));
		detailJson.put("BusiUser", BusiUtil.getValue(detailJson, "businessusername"));
		detailJson.put("CreateUserName", BusiUtil.getValue(detailJson, "createusername"));
		detailJson.put("CreateDate", BusiUtil.getValue(detailJson, "createdatestring"));
		detailJson.put("WriteBack", BusiUtil.getValue(detailJson, "writeback"));
		detailJson.put("BusiDate", BusiUtil.getValue(detailJson, "businessdatestring"));
		detailJson.put("BranchName", BusiUtil.getValue(detailJson, "branchname"));
		detailJson.put("BranchId", BusiUtil.getValue(detailJson, "branchid"));
		detailJson.put("CreateUserId", BusiUtil.getValue(detailJson, "createuserid"));
		detailJson.put("BusiUserId", BusiUtil.getValue(detailJson, "businessuserid"));
		detailJson.put("HXList", data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillDetail"));

		detailJson.put("RemarkImage", BusiUtil.getValue(detailJson, "remarkimage"));

		String name = BusiUtil.getValue(detailJson, "Name");
		String account = BusiUtil.getValue(detailJson, "AccountName");
		String curAmt   = BusiUtil.getValue(detailJson, "CurAmt");
		String favAmt   = BusiUtil.getValue(detailJson, "FavAmt");
		String billNO = BusiUtil.getValue(detailJson, "BillNO");
		String remark = BusiUtil.getValue(detailJson, "Remark");
		String busiUser = BusiUtil.getValue(detailJson, "BusiUser");
		String createUser = BusiUtil.getValue(detailJson, "CreateUserName");
		String createDate = BusiUtil.getValue(detailJson, "CreateDate");
		String writeBack = this.getIntent().getStringExtra("WriteBack");
		String busiDate = StringUtil.formatDateTimeStr(BusiUtil.getValue(detailJson,"BusiDate"));

		double payment = StringUtil.strToDouble(curAmt);
		double favAmt1 = StringUtil.strToDouble(favAmt);

		totalAmount = StringUtil.add(payment,favAmt1);

		imageUrl = BusiUtil.getValue(detailJson, "RemarkImage");

		FormRemarkEditText remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
		FormEditText createUserEdit = (FormEditText)findViewById(R.id.createUser);
		FormEditText createDateEdit = (FormEditText)findViewById(R.id.createDate);
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.delete);

		this.totalAmtField.setText(Double.toString(totalAmount));
		this.contactSpinner.setText(name);
		this.accountView.setText(account);
		this.receiveMoneyField.setText(StringUtil.parseMoneySplitView(curAmt,BaseActivity.MoneyDecimalDigits));
		this.preferentialMoneyField.setText(StringUtil.parseMoneySplitView(favAmt,BaseActivity.MoneyDecimalDigits));

		if(StringUtil.isStringNotEmpty(busiUser)) {
			this.receiveUserView.setVisibility(View.VISIBLE);
			this.receiveUserView.setText(busiUser);
		}else {
			this.receiveUserView.setVisibility(View.GONE);
		}

		this.receiveNoField.setText(billNO);
		remarkEdit.setText(remark);
		createUserEdit.setText(createUser);
		createDateEdit.setText(StringUtil.formatDateTime(createDate));
		busiDateView.setText(busiDate);

		if(StringUtil.isStringNotEmpty(imageUrl)){
			AsyncImageLoader.loadImageByPicasso(photoImageView, imageUrl, R.drawable.no_photo,this);
			photoTextView.setText("查看详情");
		}else{
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
			findViewById(R.id.tv_image_remark).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			photoTextView.setText("上传图片附件");
		}

		createUserEdit.setVisibility(View.VISIBLE);
		createDateEdit.setVisibility(View.VISIBLE);

		boolean canOperate = getIntent().getBooleanExtra("CanOperate",true);
		// Void is offered only when the WriteBack extra is "0" and CanOperate is not false.
		if(writeBack.equals("0")&&canOperate){
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setOnClickListener(this);
		}

		//详情中显示应收欠款
		receiveShouldMoneyField.setVisibility(View.VISIBLE);
		receiveShouldMoneyField.setText(BusiUtil.getValue(detailJson, isPay?"amtpayment":"amtReceivables"));

		this.contactSpinner.setState(false,false);
		this.receiveShouldMoneyField.setState(false,false);
		this.busiDateView.setState(false,false);
		this.busiDateView.setArrawVisible(false);
		this.busiDateView.setClickable(false);
		this.contactSpinner.setClickable(false);
		this.contactSpinner.setFocusable(false);

		this.accountView.setState(false,false);
		this.accountView.setArrawVisible(false);
		this.accountView.setClickable(false);
		this.receiveMoneyField.setState(false,false);
		this.preferentialMoneyField.setState(false,false);
		this.receiveNoField.setState(false,false);
		remarkEdit.setCanEdit(false);
		createUserEdit.setState(false,false);
		createDateEdit.setState(false,false);
		this.receiveUserView.setState(false,false);
		this.receiveUserView.setClickable(false);
		this.receiveUserView.setArrawVisible(false);

		//详情中设置所属门店
		if(BusiUtil.getProductType() == 1){
			branchName = detailJson.getString("BranchName");
			selectedBranchId = detailJson.getString("BranchId");
			storesView.setText(selectedBranchId, branchName);
		}

		//是否选择了待核销单据
		billList = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillDetail");
		if(billList.length() == 0){
			findViewById(R.id.ll_write_off).setVisibility(View.GONE);//详情中没有核销的具体列表，隐藏核销选项卡
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}else{
			findViewById(R.id.ll_clearance_detail).setVisibility(View.VISIBLE);//详情中的核销合计选项卡
			showBillListDetail(billList);
		}

		createUserId = detailJson.getString("CreateUserId");
		businessUserId = detailJson.getString("businessuserid");
	}

	/**
	 * Writes the BillNo field of the reply into receive_No.
	 */
	public void setBillNoByType(BusinessData data) throws JSONException {
		String billNo=data.getData().getJSONObject("Data").getString("BillNo");
		((FormEditText) this.findViewById(R.id.receive_No)).setText(billNo);
	}

	/**
	 * Survives row rebuilds, so typed amounts are put back when refreshBillList runs again;
	 * removeBillItem deletes the entry.
	 */
	Map<String,String> thisWoAmtMap = new HashMap<String,String>();//各单据的本次核销金额，键为单据ID
	/**
	 * Passed to the bill picker as HasComeBillSelectActivity; the first result of request 20 sets
	 * it.
	 */
	private boolean hasBillSelected = false;
	//记录这个小票列表的展示范围，默认是只显示逾期的
	private boolean isOnlyShowOverdueRecord = true;

	/**
	 * 刷新待核销列表
	 * @throws JSONException
	 */
	void refreshBillList() throws JSONException {
		// Updates visibility, sorts bills by busidate ascending and rebuilds one row per bill. A
		// bill without a this-time amount gets its outstanding amount; the row text then comes
		// from thisWoAmtMap or the bill. Because setText fires the row's watcher, totalClearance
		// and the prepaid field are recomputed during the rebuild.
		updateBillListVisibility();

		this.billList = sortBillsByDate(billList);

		LinearLayout billListLayout = (LinearLayout) this.findViewById(R.id.listViewTwo);
		billListLayout.removeAllViews();

		for (int i = 0,l = billList.length();i<l;i++) {
			// The position in the sorted billList, which the row's watcher writes back to.
			final int index = i;
			View item = getLayoutInflater().inflate(R.layout.clearance_bill_list_item, null);
			JSONObject bill = billList.getJSONObject(i);

			// Each bill sent with the save is marked as detail type "2".
			bill.put("DetailType", "2");
			String busiId = bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);

			if(i == 0)
				item.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				item.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			TextView billNo = (TextView)item.findViewById(R.id.billNo);
			if(StringUtil.isStringEmpty(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo)))
				billNo.setText(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			else
				billNo.setText(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));

			((TextView)item.findViewById(R.id.tv_nowoAmt)).setText(StringUtil.parseMoneyView(bill.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt),BaseActivity.MoneyDecimalDigits));

			//添加核销金额
			if(!billList.getJSONObject(i).has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
				billList.getJSONObject(i).put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt,bill.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt));
			}

			final EditText nowwoAmt = (EditText)item.findViewById(R.id.et_nowwoAmt);
			nowwoAmt.addTextChangedListener(new TextWatcher() {
				String temp = "";
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					try {
						// Invalid text only shows a toast; the bill keeps its previous amount and
						// the totals stay as they were. A valid edit stores the text and sums
						// this-time amounts over all bills: bills at 30 and 50 with the second
						// changed to 20 give 50, and a total of 120 then leaves 70 prepaid.
						if(!StringUtil.isInputNumberAllowZero(nowwoAmt.getText().toString())){
							AndroidUtil.showToastMessage(baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）",Toast.LENGTH_LONG);
						}
						else
						{
							//修改billList的核销金额
							billList.getJSONObject(index).put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, nowwoAmt.getText().toString());
							//重新计算合计核销金额
							double totalThisWoAmt = 0;
							for(int i = 0,l = billList.length();i<l;i++){
								JSONObject bill = billList.getJSONObject(i);
								if(bill.has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt))
									totalThisWoAmt = StringUtil.add(totalThisWoAmt, StringUtil.strToDouble(bill.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)));
							}
							((FormEditText)findViewById(R.id.total_clearance)).setText(totalThisWoAmt + "");
							totalClearance = totalThisWoAmt;

							//联动更新本次预收金额
							double once_pre_store = totalAmount - totalClearance;
							FormEditText once_pre_store_text= (FormEditText)findViewById(R.id.once_pre_store);
							once_pre_store_text.setText(once_pre_store + "");

							thisWoAmtMap.put(busiId, s.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
					if(StringUtil.isStringNotEmpty(s.toString())) temp = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			item.findViewById(R.id.ll_delete).setOnClickListener(v -> onRemoveBillClick(item, busiId, v));

			if(thisWoAmtMap.containsKey(busiId)){
				nowwoAmt.setText(thisWoAmtMap.get(busiId).toString());
			}else if(bill.has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
				nowwoAmt.setText(bill.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			}
			billListLayout.addView(item);
		}
	}

	/**
	 * 把各单据的本次核销金额设为未核销金额
	 */
	private void resetThisWoAmt() throws JSONException {
		// Sets each bill's this-time amount to its outstanding amount, replacing any earlier value
		// in the bill itself.
		for(int i = 0; i < billList.length(); i++){
			JSONObject bill = billList.getJSONObject(i);
			bill.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, bill.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt));
		}
	}

	/**
	 * Removal needs confirmation; the confirm action calls removeBillItem with the row and its ID.
	 */
	final void onRemoveBillClick(View item,String busiId, View v){
		confirm("确认移除该单据?", (dialog, which) -> removeBillItem(item, busiId, dialog, which));
	}

	/**
	 * Setting the row to "0" first fires its watcher, which zeroes that bill's amount and
	 * recomputes totalClearance before the bill leaves billList. thisWoAmtMap loses the entry, so
	 * a later re-selection starts from the outstanding amount.
	 */
	final void removeBillItem(View item, String busiId, DialogInterface dialog, int which) {
		try {
			((EditText)item.findViewById(R.id.et_nowwoAmt)).setText("0");
			thisWoAmtMap.remove(busiId);
			removeBillFromList(2,busiId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows with detailtype 2 are bills, shown with original debt and this-time amount. Any other
	 * row carries the totals, written to total_clearance_detail and once_pre_store_detail. A bill
	 * row hides its top line only when it sits at index 0.
	 */
	private void showBillListDetail(JSONArray billList) throws JSONException {
		LinearLayout billListLayout = (LinearLayout) this.findViewById(R.id.listViewTwo);

		billListLayout.removeAllViews();

		for (int i = 0,l = billList.length();i<l;i++) {
			View item = getLayoutInflater().inflate(R.layout.clearance_detail_bill_list_item, null);
			JSONObject bill = billList.getJSONObject(i);
			if(bill.getInt("detailtype") == 2){
				if(i == 0)
					item.findViewById(R.id.top_line).setVisibility(View.GONE);
				else
					item.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				TextView billNo = (TextView)item.findViewById(R.id.billNo);
				if(StringUtil.isStringEmpty(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo)))
					billNo.setText(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
				else
					billNo.setText(bill.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
				((TextView)item.findViewById(R.id.tv_woAmt)).setText("原单欠款："+StringUtil.parseMoneyView(bill.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt),BaseActivity.MoneyDecimalDigits));
				((TextView)item.findViewById(R.id.tv_thiswoAmt)).setText("本次核销："+StringUtil.parseMoneyView(bill.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt),BaseActivity.MoneyDecimalDigits));

				billListLayout.addView(item);
			}else{
				Log.d("showBillListTwoView", bill.getString("thiswoamt"));
				((FormEditText)this.findViewById(R.id.total_clearance_detail)).setText(bill.getString("thiswoamt"));
				FormEditText once_pre_store_text = (FormEditText)this.findViewById(R.id.once_pre_store_detail);
				once_pre_store_text.setText(bill.getString("nowoamt"));
			}
		}
		billListLayout.setVisibility(View.VISIBLE);
		this.findViewById(R.id.ll_title).setVisibility(View.GONE);
	}

	/**
	 * 返回按照业务日期升序排序的JSONArray
	 * @param billListInfo
	 * @return
	 */
	private JSONArray sortBillsByDate(JSONArray billListInfo) throws JSONException{
		// Copies the bills into a list, sorts it with Collections.sort, which is stable, and
		// returns a new array. The type of the first bill's busidate decides whether both are read
		// as strings or as Long, and both are then compared as strings. A missing busidate is
		// logged and the strings read so far are compared.
		JSONArray billList;
		billList = new JSONArray();
		org.json.JSONObject tempObject = null;
//将JSONArray循环遍历，保存到List中
		List list1 =new ArrayList();
		for(int i=0;i<billListInfo.length();i++){
			tempObject = billListInfo.getJSONObject(i);
			list1.add(tempObject);
		}
		//进行排序
		Collections.sort(list1, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int result=0;
				result= compareBillDate((JSONObject)o1,(JSONObject)o2);
				return result;
			}
			public int compareBillDate(JSONObject o1,JSONObject o2){
				String o1TimeStr = new String();
				String o2TimeStr = new String();
				try {
					if(o1.get("busidate").getClass().toString().contains("String"))
					{
						o1TimeStr = o1.get("busidate").toString();
						o2TimeStr = o2.get("busidate").toString();
					}
					else {
						o1TimeStr = Long.toString((Long)o1.get("busidate"));
						o2TimeStr = Long.toString((Long)o2.get("busidate"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return o1TimeStr.compareTo(o2TimeStr);
			}

		});
		for(int i=0;i<billListInfo.length();i++){
			tempObject = (JSONObject)list1.get(i);
			billList.put(tempObject);
		}
		return billList;
	}

	/**
	 * 根据待核销列表集合的长度，刷新界面上选项卡和待核销列表的显示
	 */
	private void updateBillListVisibility() {
		//有列表的时候就显示，无列表的时候，核销选项卡隐藏
		if(billList.length() > 0){
			// With bills present, the contact (unless fixed by a ContactName extra) and, for
			// product type 1, the store are locked and unhooked. With no bills, the list and its
			// separator are hidden and the tip text is cleared.
			this.findViewById(R.id.listViewTwo).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ll_first_line).setVisibility(View.VISIBLE);

			//有核销后，客户不能修改，客户列表不显示
			if(!getIntent().hasExtra("ContactName")){
				contactSpinner.setText(contactSpinner.getText());
				contactSpinner.setText(contactSpinner.getSelectedId(),contactSpinner.getText());
				contactSpinner.setState(false,false);
				contactSpinner.setBtnVisibility(View.GONE);
				contactSpinner.setCanEdit(false);
				contactSpinner.setClickable(false);

				if(BusiUtil.getProductType() == 1){
					//门店
					storesView.setState(false,false);
					storesView.setArrawVisible(false);
					storesView.setOnClickListener(null);
				}
			}
		}
		else{
			this.findViewById(R.id.listViewTwo).setVisibility(View.GONE);
			this.findViewById(R.id.ll_first_line).setVisibility(View.GONE);
			TextView bill_two_tip = (TextView)findViewById(R.id.tv_bill_two_tip);
			bill_two_tip.setText("");
		}
	}

	/**
	 * 传入type，删除网格中的列表项
	 */
	void removeBillFromList(int type,String busiId) throws JSONException {
		// Keeps every bill whose busi ID differs from busiId, then rebuilds the rows from the new
		// array.
		JSONArray tempList = new JSONArray();
		for(int i =0,l = this.billList.length();i<l;i++){
			if(!busiId.equals(this.billList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId)))
				tempList.put(this.billList.getJSONObject(i));
		}
		this.billList = tempList;
		refreshBillList();
	}

	/**
	 * Set from the BusiId extra in detail mode; onImageClick treats a non-empty value as a saved
	 * document.
	 */
	private String busiIdExtra="";
	private ImageView photoImageView; //图片框
	private TextView  photoTextView; //图片说明
	/**
	 * Attached image URL sent with the save. The upload reply or the detail sets it, and the
	 * delete button clears it.
	 */
	private String imageUrl="";
	/**
	 * Source of the last picked or captured picture, cleared by delete.
	 */
	private Uri photoUri=null;
	private Bitmap photoBitmap = null;
	/**
	 * Names the file as the MD5 of the URL plus the URL's extension from its last '.', replaces
	 * any existing file and writes photoBitmap as JPEG at quality 70. If building the name throws,
	 * filePath stays empty. False means opening, writing or creating the file raised an exception.
	 */
	private boolean saveBitmapToCache(String url) {
		String filePath = "";
		try {
			filePath = MD5.md5(url)+url.substring(url.lastIndexOf("."));//格式例如：e6d0f2e27d947e11da4feefd7e54fab9.png
		} catch (Exception e) {
			e.printStackTrace();
		}

		File dir = new File(getProductPhotoCachePath());
		try{
			if(!dir.exists())
				dir.mkdirs();
		}catch(Exception e){
			e.printStackTrace();
		}

		File file = new File(getProductPhotoCachePath() + filePath);
		if(file.exists())
			file.delete();
		try {
			if(file.createNewFile()){
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out); /* 写入文件 */
					out.flush();
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				}catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return	true;
	}
}
