package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

// View setup and event handlers of the sale add screen.
// Members used below but declared elsewhere in this class:
//   public void showContextPad(int type)
//   public void initField()
//   public void initFormData() throws JSONException
//   public void calculate()
//   public void saveService()
//   private void confirmExit(boolean b)
//   private void checkBeforeSave(String text)
//   private void checkClientUser(String text)
//   private void updateDebtView()
//   private void refreshRateAmt()
//   private void setDefaultSaleUser()
//   private void updateRemarkButton()
//   private void loadDefaultPrintDevice()
//   private JSONObject buildUserWarehouseJson()
public class SaleAddActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{

	private TitleBarView titleBar;

	private String discountPrefKeyBase;  //折扣设置前缀
	private String discountPrefSuffix;  //折扣设置后缀，用户ID和sobID拼接后的MD5

	public static List<Map<String, Object>> listData = new ArrayList<>();


	private TextView clientLinkView;  //联系人
	private TextView clientTelView;
	private TextView clientAddressView;
	private TextView priceText;       //送货日期

	private String receDate;    //送货日期
	private String clientLink;
	private String clientTel;
	private String receAddress;

	private FormEditText otherAmtInput; //其他费用
	private FormEditText totalAmountInput; //应收金额
	private FormEditText actualAmtEdit;   //实收金额

	private FormEditText baseInfoEdit;   //单号

	private DropDownView warehouseDropDown; //仓库
	private DropDownView accountDropDown;  //账户
	private DropDownView branchDropDown;   //门店

	AutoCompleteTextView searchInput;
	private FormCanEditSaleSpinner clientSpinner; //客户选择/输入


	private ImageView photoImage;
	private TextView filePreviewText;

	private String imageUrl;

	private DropDownView saleUserView;  //业务员
	private String saleUserId;

	boolean isChanged;

	private ClientBusiUserUtil clientBusiUserUtil;

	private String orderNo; //商品总额，用于计算优惠金额
	String branchId;
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;

	boolean isEditing;
	private boolean isPayAmtEdited,isPhotoUploading ,isDiscountEditing;
	private boolean isClientNameChanged;

	String oldDebt;
	private boolean isDataLoaded;

	JSONObject saleJson;
	private JSONObject detailJson;
	private String billNoValue;
	private double costAmount;
	private JSONObject extraJson;

	private String receBillNo;
	private String clientRank;
	private boolean hasDeliveryInfo;

	private String functionCode;
	private String saleId;
	private String clientName;
	
	private boolean isDiscountByRate;   //是否按照折扣率计算，false：按照优惠金额
	
	private void initViews()
	{
		// listData is static and outlives the activity, so it is cleared before entries from an
		// earlier screen can show up here.
		listData.clear();
		
		if(getIntent().hasExtra("SaleDetail"))
		{
			// If SaleDetail is not valid JSON or lacks ClientName, clientName keeps its previous
			// value.
			String old = getIntent().getStringExtra("SaleDetail");
			try {
				JSONObject oldJson = new JSONObject(old);
				clientName = oldJson.getString("ClientName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(getIntent().hasExtra("SaleId"))
		{
			saleId = getIntent().getStringExtra("SaleId");
		}

		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Product type 2, and sales opened from a sale order, skip checkBeforeSave and
				// save directly.
				if(BusiUtil.getProductType() != 2 && !getIntent().hasExtra("SaleOrderId"))
				{
					checkBeforeSave(clientSpinner.getText());
				}
				else
				{
					saveService();
				}
			}
		});
		
		titleBar.setBtnLeftOnClickListener(this::onTitleBackClick);

		totalAmountInput = (FormEditText)findViewById(R.id.sale_shouldPayAmt);
		actualAmtEdit = (FormEditText)findViewById(R.id.realPayAmt);
		actualAmtEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// isPhotoUploading becomes true only once the actual amount field has had
					// focus. Text set in it before that never marks isPayAmtEdited.
					isPhotoUploading = true;
				}
			}
		});
		
		warehouseDropDown = (DropDownView)findViewById(R.id.warehouse);
		warehouseDropDown.setOnClickListener(this);		
		
		branchDropDown = (DropDownView)findViewById(R.id.branch);
		// Only admins or system-branch users can change the branch; others see it without the
		// arrow and with no click handler.
		if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
			branchDropDown.setOnClickListener(this);
		} else {
			branchDropDown.setArrawVisible(false);
			branchDropDown.setOnClickListener(null);
		}
		accountDropDown = (DropDownView)findViewById(R.id.account);
		accountDropDown.initLabel(1.4f);
		accountDropDown.setOnClickListener(this);
		
		saleUserView = (DropDownView)findViewById(R.id.saleUser);
		saleUserView.setOnClickListener(this);
		
		findViewById(R.id.ll_saleRemark).setOnClickListener(this);
		findViewById(R.id.main_send_ll).setOnClickListener(this);
		findViewById(R.id.discount_btn).setOnClickListener(this);
		findViewById(R.id.send_msg_btn).setOnClickListener(this);
		findViewById(R.id.remark_btn).setOnClickListener(this);

		// Returning false leaves the long press unconsumed, so the click listener also runs on
		// release.
		findViewById(R.id.ll_saleRemark).setOnLongClickListener(v -> {
			confirm("确定要关闭备注吗？", "确定", "取消", this::onCloseRemarkConfirmed, SaleAddActivity::dismissRemarkDialog);
			return false;
		});
		
		clientSpinner.setOnClickListener(this);
		
		((LinearLayout)findViewById(R.id.code_btn)).setOnClickListener(this);

		((LinearLayout)findViewById(R.id.product_model_btn)).setOnClickListener(this);

		baseInfoEdit = (FormEditText)findViewById(R.id.BillNo);

		((LinearLayout)findViewById(R.id.add_product)).setOnClickListener(this);
		
		if(BusiUtil.getProductType() == 1)
		{
			branchDropDown.setVisibility(View.VISIBLE);
		}

		otherAmtInput = (FormEditText)findViewById(R.id.otherAmt);
		otherAmtInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				calculate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		actualAmtEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				updateDebtView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isPhotoUploading){
					isPayAmtEdited = true;
				}
			}
		});
		
		FormEditText discountRateInput = (FormEditText)findViewById(R.id.discountRate);
		discountRateInput.addTextChangedListener(new TextWatcher()
		{
			String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				// orderNo is parsed here as the undiscounted goods total. Every early return below
				// skips lastText, calculate() and refreshRateAmt(), so totals only refresh after
				// the value passes all checks.
				double discountValue = StringUtil.strToDouble(discountRateInput.getText());
				TextView saleAmtTv = (TextView)findViewById(R.id.saleAmt);
				TextView countAmtTv = (TextView)findViewById(R.id.total_product_count);
				orderNo = StringUtil.filterYJF(orderNo);
				if(isDiscountByRate){
					//折扣率
					if (discountValue > 100 || discountValue < 0) {
						discountRateInput.setText("100");
						return;
					} else {
		                EditText editText = (EditText) discountRateInput.findViewById(R.id.txtValue);
		                // lastText is the last accepted input, so the validator can amend or fall
		                // back to it.
		                if (!ProductUtils.validateAndAmendDiscountRate(editText, s.toString(), lastText)) {
		                    return;
		                }
		            }
					if(discountValue != 100)
					{
						saleAmtTv.setText(
								StringUtil.parseMoneyView(
										StringUtil.doubleToString(StringUtil.strToDouble(orderNo)*discountValue/100),
										MoneyDecimalDigits));
						countAmtTv.setText(StringUtil.parseMoneyView(orderNo, MoneyDecimalDigits));
						countAmtTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					else
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(orderNo, MoneyDecimalDigits));
						// With no discount, the second line shows the item count (costAmount with
						// the count decimal digits) instead of a struck-through total. The strike
						// flag must be cleared here too, or it stays from an earlier discount.
						countAmtTv.setText("共" + StringUtil.formatCount(costAmount,UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
						countAmtTv.getPaint().setFlags(0);
					}
				}else{
					//优惠金额
					if (discountValue > StringUtil.strToDouble(orderNo) || discountValue < 0) {
						discountRateInput.setText("0.00");
						showToastMessage(getString(R.string.discount_too_larger));
						return;
					}
					if(discountValue != 0)
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(StringUtil.sub(StringUtil.strToDouble(orderNo), discountValue)),MoneyDecimalDigits));
						countAmtTv.setText(StringUtil.parseMoneyView(orderNo, MoneyDecimalDigits));
						countAmtTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					else
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(orderNo, MoneyDecimalDigits));
						countAmtTv.setText("共" + StringUtil.formatCount(costAmount,UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
						countAmtTv.getPaint().setFlags(0);
					}
				}
				lastText = s.toString();
				calculate();
				refreshRateAmt();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				// isDiscountEditing stays true from beforeTextChanged to afterTextChanged, so it
				// covers every change made inside onTextChanged.
				isDiscountEditing = true;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				isDiscountEditing = false;
			}
		});
		
		initField();

		String userName = UserLoginInfo.getInstances().getUserName();
		if (2 != BusiUtil.getProductType()) {
			saleUserView.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
		} else {
			saleUserView.setText(UserLoginInfo.getInstances().getUserId(), userName);
		}

		findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.discount_type_img).setOnClickListener(this);
		
		findViewById(R.id.ll_sale_type).setOnClickListener(this);
		
		clientLinkView = ((TextView)findViewById(R.id.link_man));
		clientTelView = ((TextView)findViewById(R.id.link_tel));
		clientAddressView = ((TextView)findViewById(R.id.send_address));
		priceText = ((TextView)findViewById(R.id.send_date));
		
		findViewById(R.id.deposit_image).setOnClickListener(this);
		
		// Under product type 1 the client input stays disabled until a branch is chosen.
		// onClientInputClick shows a toast while branchId is empty.
		if(BusiUtil.getProductType() == 1)
		{
			//未选门店前禁用客户输入，并提示先选择门店
			searchInput.setClickable(false);
			searchInput.setFocusableInTouchMode(false);
			clientSpinner.setClickable(false);
			clientSpinner.setTip("请先选择门店");
			clientSpinner.setShowTip(true);
			clientSpinner.showLine(true);
		}

		searchInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				isClientNameChanged = true;
			}

		});
		
		findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				findViewById(R.id.select_client_leader).setVisibility(View.GONE);
				searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
				searchInput.requestFocus();
				searchInput.setFocusable(true); 
				searchInput.hasFocusable();
				InputMethodManager inputManager = (InputMethodManager)  
				getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(searchInput, 0);
			}
		});
		
		searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The prompt appears once per contact, only when the client list is over 300 contacts.
            // TYPE_NULL keeps the keyboard closed until the overlay tap restores TYPE_CLASS_TEXT.
            if (clientSpinner.getIsOver300Contacts() && hasFocus && BusiUtil.getSharedPreferencesValue(this, (UserLoginInfo.getInstances().getContactId() + "IsFirstHasFocus"), true)) {
                searchInput.setInputType(InputType.TYPE_NULL);
                findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
                BusiUtil.setSharedPreferencesValue(SaleAddActivity.this, (UserLoginInfo.getInstances()
                        .getContactId() + "IsFirstHasFocus"), false);
            } else if (!hasFocus) {
                String tempClientName = clientSpinner.getText();
                checkClientUser(tempClientName);
                if(isClientNameChanged)
                {
                    isClientNameChanged = false;
                    String clientName = clientSpinner.getText();
                    if(StringUtil.isStringNotEmpty(clientName))
                    {
                        try {
                            commonBusiness.queryIsOverdueByClientName(clientName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
		
		searchInput.setOnClickListener(this::onClientInputClick);
		
		searchInput.setOnItemClickListener(this::onClientItemClick);

		findViewById(R.id.main_send_ll).setOnLongClickListener(v -> {
			confirm("确定要取消送货吗？", "确定", "取消", this::onCancelSendConfirmed, SaleAddActivity::dismissSendDialog);
			return false;
		});
		
		// A non-empty SaleId means copy mode: the form is filled from SaleDetail, and the defaults
		// query and discount/delivery preferences below are not loaded.
		if(StringUtil.isStringNotEmpty(saleId))
		{
			titleBar.setTitle("复制新增销售");
			if(getIntent().hasExtra("SaleDetail"))
			{
				String old = getIntent().getStringExtra("SaleDetail");
				if(StringUtil.isStringNotEmpty(old))
				{
					try {
						saleJson = new JSONObject(old);
						initFormData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if(!getIntent().hasExtra("SaleOrderId"))
		{
			titleBar.setTitle("新增销售");
			try {
				// A type 1 sale started with CustomId loads defaults for the branch passed in the
				// intent instead of the user's own branch.
				if (BusiUtil.getProductType() == 1 && getIntent().hasExtra("CustomId")) {
					saleAndStorageBusiness.querySystemAllDefault(getIntent().getStringExtra("BranchId"));
				}else{
					saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Key suffix is MD5 of userId+sobId. If hashing throws, the raw concatenation is used,
			// so the stored key differs.
			discountPrefSuffix = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
			try {
				discountPrefSuffix = MD5.md5(discountPrefSuffix);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			SharedPreferences readSharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			
			FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
			discountRate.initLabel(1.4f);
			// The discount mode is stored per key base, user/sob hash and branch. When no key
			// exists, isDiscountByRate and the field text are left unchanged.
			if (readSharedPreferences.contains(discountPrefKeyBase + discountPrefSuffix + branchId)) {
				isDiscountByRate = readSharedPreferences.getBoolean(discountPrefKeyBase + discountPrefSuffix + branchId, true);
				ImageView disTypeImg = (ImageView)findViewById(R.id.discount_type_img);
				if(isDiscountByRate){
					//是否按折扣率
					disTypeImg.setImageResource(R.drawable.icon_discount_rate);
					discountRate.setText("100");
				}else{
					//按优惠金额
					disTypeImg.setImageResource(R.drawable.icon_discount_amt);
					discountRate.setText("0.00");
				}
			}
			
			SharedPreferences sendSharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			// Delivery-open state is remembered per contact. When open, the delivery date defaults
			// to today.
			if(sendSharedPreferences.contains("IsOpenSendKey" + UserLoginInfo.getInstances().getContactId()))
			{
				hasDeliveryInfo = sendSharedPreferences.getBoolean("IsOpenSendKey" + UserLoginInfo.getInstances().getContactId(), false);
			}
			
			if(hasDeliveryInfo)
			{
				findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
				(((TextView)findViewById(R.id.send_date))).setText(CommonUtil.getNowDateStr());
			}
			else
			{
				findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			}
		}
		clientAddressView.setMinLines(3);
		
		loadDefaultPrintDevice();

		findViewById(R.id.et_empty).requestFocus();

		photoImage = (ImageView)findViewById(R.id.aa_photo);
		filePreviewText = (TextView)findViewById(R.id.tv_pic);

		findViewById(R.id.rl_image_remark).setOnClickListener(this::onImageRemarkClick);

		//长按选择或修改图片
		findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
			if(StringUtil.isStringNotEmpty(imageUrl)){
				showContextPad(1);
			}
			return true;
		});

		if(BusiUtil.getProductType() == 2){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}

		baseInfoEdit.setArrow();
		baseInfoEdit.initLabel(1.5f);
		findViewById(R.id.ll_bill_no).setOnClickListener(this::onBillNoClick);
	}

	final void onTitleBackClick(View view)
	{
		confirmExit(false);
	}

	final void onCloseRemarkConfirmed(DialogInterface dialog, int which)
	{
		((TextView)findViewById(R.id.saleRemark)).setText("");
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		updateRemarkButton();
	}

	static final void dismissRemarkDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	final void onClientInputClick(View view)
	{
		if(StringUtil.isStringEmpty(branchId) && BusiUtil.getProductType() == 1)
		{
			Toast.makeText(baseContext, getString(R.string.select_branch), Toast.LENGTH_LONG).show();
		}
	}

	final void onClientItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter item is expected to be a JSONObject. A missing ClientName throws before
		// anything else is filled, and the rest of the method is skipped.
		Object item = parent.getItemAtPosition(position);
		try {
			String old_name = ((JSONObject)item).getString("ClientName");
			searchInput.setText(old_name);
			Selection.setSelection(searchInput.getText(), old_name.length());
			clientLink = BusiUtil.getValue((JSONObject)item, "ClientLink");
			clientTel = BusiUtil.getValue((JSONObject)item, "ClientTel");
			receAddress = BusiUtil.getValue((JSONObject)item, "ReceAddress");
			clientRank = BusiUtil.getValue((JSONObject)item, "ClientRank");
			clientLinkView.setText(clientLink);
			clientTelView.setText(clientTel);
			clientAddressView.setText(receAddress);
			
			if(BusiUtil.getProductType() != 2)
			{
				clientBusiUserUtil.setData((JSONObject) item);
				setDefaultSaleUser();
				// Only when the client has a linked user other than the current one and products
				// are already listed, the server is asked whether that user may use the
				// warehouses. A false answer clears the sale user.
				if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && listData.size() > 0) {
					AsyncRequestUtil
							.getInstance(this)
							.request(result -> {
                                if (!result.getBoolean("Data")) {
                                    showToastMessage(getString(R.string.relate_busi_user_tip));
                                    saleUserId = "";
                                    saleUserView.setText(saleUserId, "");
                                }
                            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
				}
			}
			
			// With no products yet, the last sale type used for this client is requested.
			if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()))
			{
				//通过ClientId获取历史上一次销售类型
				try {
					saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AndroidUtil.hideSoftInput(baseAct, searchInput);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every delivery field and resets hasDeliveryInfo so nothing stale is saved; the
	 * add-delivery button becomes visible again.
	 */
	final void onCancelSendConfirmed(DialogInterface dialog, int which)
	{
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		receDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		priceText.setText("");
		clientLinkView.setText("");
		clientTelView.setText("");
		clientAddressView.setText("");
		hasDeliveryInfo = false;
	}

	static final void dismissSendDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	/**
	 * Offline mode blocks both preview and picking. With an image present the click previews it;
	 * otherwise the picker pad opens.
	 */
	final void onImageRemarkClick(View view)
	{
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
		}else if(StringUtil.isStringNotEmpty(imageUrl)){
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra("ImageUrl", imageUrl);
			intent.putExtra("CanDownload", true);
			startActivity(intent);
		}else{
			showContextPad(0);
		}
	}

	/**
	 * Shows the base data block and hides the collapsed bill number row.
	 */
	final void onBillNoClick(View view)
	{
		findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.GONE);
	}

}
