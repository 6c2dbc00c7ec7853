package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity
	implements View.OnClickListener, AsyncImageLoader.ImageCallback{
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 13;
	/**
	 * Static, so it outlives this screen and is shared with every caller of
	 * addProductInforToListData.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	/**
	 * Also static; findProductIndex reads it when comparing tax rates.
	 */
	public static String taxRateStr="";
	private DropDownView warehouseDropDown;
	private DropDownView accountDropDown;
	private JSONArray dataArray;
	private boolean isDataLoaded;
	private Dialog dialog;
	private JSONArray productArray;
	private ImageView aaPhotoImage;
	private TextView billImageLabel;
	private ContentPad contentPad;
	private View imageRemarkView;
	private final String isOpenSendKey = "IsOpenSendKey";
	private final String saleTypeKey = "saletypesavekey";
	List<View> viewList = new ArrayList<View>();
	ClientBusiUserUtil clientUserUtil = new ClientBusiUserUtil(this);
	private String discountTypeKey = "discounttypesavekey";
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private boolean hasSendAddr = false;
	private FormEditText otherAmtEdit = null;
	private DropDownView busiUserSelector = null;
	private FormCanEditSaleSpinner clientSpinner = null;
	private String warehouseKey = "";
	private String taxAmtStr = "";
	private String afterTaxAmt = "";
	private JSONObject clientInfo = null;
	private String productId = "";
	private boolean isDiscountRate = true;
	private boolean isRetail = true;
	private int checkSalePriceMode = 0;
	private JSONObject currentItem = null;
	private String saleUserId = "";
	private AutoCompleteTextView clientAutoCompleteView = null;
	private boolean isBaseInfoHidden = false;
	private boolean isNeedReload = true;
	private String userKey = "";
	private boolean isProductSubmit = false;
	private BusiContinueScanProductDialog scanDialog = null;
	private boolean isBaseInfoShow = true;
	private boolean showColorAndSpec = false;
	private boolean isEmployee = false;
	private boolean isAutoScan = false;
	private List<String> idList = new LinkedList<String>();
	private List<View.OnClickListener> clickListenerList = new LinkedList<View.OnClickListener>();
	private String contactId = "0";
	private boolean isBatchMode = false;
	private boolean isSaveSubmit = false;
	private int billMode = 0;
	private boolean hasPhoto = false;

	/**
	 * Message 10 comes from the sensor listener set up in onCreate. The shake action is skipped
	 * while a help page is open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 10:
					if(!BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		};
		
	};

	private DropDownView branchDropDown = null;
	private String lastClientId = "";
	private String accountId = "";
	private String clientName = "";
	private boolean isPendingStock = false;
	private boolean isQuantityLocked = false;
	private String saleTypeLabel = "销售";
	private int saleType = 1;
	private boolean needRefreshPrice = false;
	private boolean hasFilteredProducts = false;
	private String clientRank = "";
	private int pageNumber = 1;
	private boolean isImageAttached = false;
	private int filteredWarehouseCount = 0;
	private String warehouseId = "", warehouseName = "";
	private String fontSizeEnlarge = "0";
	private String photoUrl = "";
	private Uri imageUri = null;
	private Bitmap photoBitmap = null;
	private String billFileName = "";
	private boolean discountEnabled = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	private volatile int loadingState = 0;

	/**
	 * The map must carry SalePrice; SaleCount, ProductId and ProductUnit are read as strings. An
	 * empty price is treated as 0.00.
	 */
	public static void addProductInforToListData(Map<String,Object> map){
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}

		String salePrice = map.get("SalePrice").toString();
		double saleCount = StringUtil.strToDouble((String)map.get("SaleCount"));
		if(StringUtil.isStringEmpty(salePrice)){
			salePrice = "0.00";
		}

		// Existing lines match on product, unit, price, tax rate and warehouse; a hit adds the
		// count to that line and an unmatched item becomes a new line.
		int find = findProductIndex((String)map.get("ProductId"), (String)map.get("ProductUnit"), salePrice, (String)map.get("WarehouseId"));

		if(find != -1){
			Map<String,Object> m = listData.get(find);
			double old = StringUtil.strToDouble(m.get("SaleCount").toString());
			double count = StringUtil.add(old,saleCount);
			m.put("SaleCount",StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()));

			// Amounts are rebuilt from the merged count. For example, 2 + 3 gives 5 at 10.00 with
			// a 13 rate: SaleAmt 50.00, TaxAmt 6.50, AfterTaxAmt 56.50.
			double saleAmt = StringUtil.mul(count,StringUtil.strToDouble(salePrice));
			taxRateStr = defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
			m.put("TaxAmt",StringUtil.parseMoneyEdit(""+taxAmt,MoneyDecimalDigits));
			m.put("AfterTaxAmt",StringUtil.parseMoneyEdit(""+(taxAmt + saleAmt),MoneyDecimalDigits));
			m.put("SaleAmt",StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
			// Serials are merged only when the existing line is serial-managed and both maps carry
			// SNList. They are appended to the existing array with no duplicate check.
			if(m.get("SNManage").toString().equals("1") && m.containsKey("SNList") && map.containsKey("SNList")){
				JSONArray sns = (JSONArray) map.get("SNList");
				JSONArray snm = (JSONArray) m.get("SNList");
				for (int i = 0; i < sns.length(); i++) {
					try {
						snm.put(sns.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			listData.add(map);
		}
	}

	/**
	 * Returns the index of the first matching row in listData, or -1. Every row must hold
	 * ProductId, and the arguments must be non-null, or equals() throws.
	 */
	private static int findProductIndex(String ProductId,String ProductUnit,
								 String SalePriceStr,String warehouseId)
	{
		int find = -1;
		Map<String,Object> vo = null;
		String unit = ProductUnit;
		for (int j = 0; j < listData.size(); j++) {//单据序列检查
			vo = listData.get(j);

			String productId = vo.get("ProductId").toString();
			unit = BusiUtil.getValueFromMap(vo,"ProductUnit");

			if(vo.containsKey("PTId")){
				productId = vo.get("PTId").toString();
				unit = ProductUnit;
			}

			// Price and tax rate are compared after money formatting, so "10" and "10.00" count as
			// the same price. For a row with PTId, the unit check compares the caller's unit with
			// itself, so only PTId, price, rate and warehouse decide the match.
			if(ProductId.equals(productId) &&
				ProductUnit.equals(unit)&&
				StringUtil.parseMoneyEdit(SalePriceStr, BaseActivity.MoneyDecimalDigits).equals(
						StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(vo,"SalePrice"),BaseActivity.MoneyDecimalDigits))
				&& StringUtil.parseMoneyEdit(taxRateStr,BaseActivity.MoneyDecimalDigits).equals(
						StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(vo,"TaxRate"),BaseActivity.MoneyDecimalDigits))
				&& warehouseId.equals(BusiUtil.getValueFromMap(vo,"WarehouseId"))){
				return j;
			}
		}

		return find;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is built before the layout so it can post to the handler from the start.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		this.setContentView(R.layout.sale_order_save_for_multi_warehouse);
		this.initViews();//初始化控件
		this.initData();
		this.initCacheState();

		try {
			// Page 1 with Integer.MAX_VALUE as page size asks for every warehouse in one call.
			saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo
							.getInstances().getBranchId(), 1, Integer.MAX_VALUE,
					UserLoginInfo.getInstances().getUserId(), "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initViews(){
		if(getIntent().hasExtra("SaleType"))
			saleType = getIntent().getIntExtra("SaleType",1);

		if(saleType == 2){
			((TextView)findViewById(R.id.sale_product)).setText("线上订单商品");
			saleTypeLabel = "线上";
		}

		// This is checked after the SaleType branch, so product type 51 overrides the online
		// label.
		if(BusiUtil.getProductType() == 51){
			((TextView)findViewById(R.id.sale_product)).setText("门店订单商品");
			saleTypeLabel = "门店";
		}

		if(getIntent().hasExtra("ClientRank")){
			clientRank = getIntent().getStringExtra("ClientRank");
		}

		if(getIntent().hasExtra("fontSizeEnlarge")){
			fontSizeEnlarge = getIntent().getStringExtra("fontSizeEnlarge");
		}

		if(getIntent().hasExtra("SaleDetail")){
			try {
				JSONObject item = new JSONObject(getIntent().getStringExtra("SaleDetail"));
				clientName = item.getString("ClientName");
				if(item.getString("ClientName").contains("线上临时客户")){
					findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// finish() does not return, so the rest of initViews still runs before the activity
		// closes.
		if(!BusiUtil.getPermByMenuId(saleOrderMenuId,BusiUtil.PERM_ADD)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}

		if (2 == BusiUtil.getProductType()) {
			this.findViewById(R.id.product_model_btn).setVisibility(View.GONE);
			this.findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			this.findViewById(R.id.send_address_ll).setVisibility(View.GONE);
		}else{
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}

		clientSpinner = (FormCanEditSaleSpinner)this.findViewById(R.id.clientId);
		clientSpinner.setSaleContactSearch();
		accountDropDown = (DropDownView)this.findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);
		clientAutoCompleteView = clientSpinner.getValueView();
		busiUserSelector = (DropDownView) this.findViewById(R.id.saleUser);
		otherAmtEdit = (FormEditText) this.findViewById(R.id.otherAmt);
		TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.titleBar);
		LinearLayout code_btn = (LinearLayout)this.findViewById(R.id.code_btn);
		LinearLayout chooseProduct_btn = (LinearLayout)this.findViewById(R.id.product_model_btn);
		LinearLayout product_btn = (LinearLayout)this.findViewById(R.id.add_product);
		FormEditText discountRate = (FormEditText) this.findViewById(R.id.discountRate);
		FormRemarkEditText sendAddressEdit = (FormRemarkEditText) this.findViewById(R.id.send_address);
		warehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		// This dropdown does not choose one warehouse; its click starts the batch warehouse change
		// for the listed products.
		warehouseDropDown.setText("批量修改仓库");
		warehouseDropDown.setOnClickListener(new BatchWarehouseClickListener(this));

		branchDropDown = (DropDownView)this.findViewById(R.id.branch);

		if(1 == BusiUtil.getProductType()){
			String branchId = UserLoginInfo.getInstances().getBranchId();
			String branchName = UserLoginInfo.getInstances().getBranchName();
			if(!UserLoginInfo.getInstances().getIsSysBranch()) {
				branchDropDown.setVisibility(View.GONE);
				clientSpinner.showLine(false);
			}else{
				branchDropDown.setVisibility(View.VISIBLE);
				clientSpinner.showLine(true);
			}
			branchDropDown.setText(branchId,branchName);
			clientSpinner.setIsSelectContact(true);
			clientSpinner.setBranchId(branchId);
		}else{
			branchDropDown.setText(UserLoginInfo.getInstances().getBranchId(),UserLoginInfo.getInstances().getBranchName());
			branchDropDown.setVisibility(View.GONE);
			clientSpinner.showLine(false);
		}

		sendAddressEdit.setMaxLength(100);
		branchDropDown.setOnClickListener(this);
		busiUserSelector.setOnClickListener(this);
		clientSpinner.setOnClickListener(this);

		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn,new ConfirmSaveClickListener(this),"保存");
		titleBarView.setBtnRightFirst(false);
		titleBarView.setBtnLeftOnClickListener(new Property4ClickListener(this));
		code_btn.setOnClickListener(this);
		chooseProduct_btn.setOnClickListener(this);
		product_btn.setOnClickListener(this);
		this.findViewById(R.id.show_base_data).setOnClickListener(this);
		this.findViewById(R.id.discount_type_img).setOnClickListener(this);

		this.findViewById(R.id.sale_type_img).setOnClickListener(this);

		this.findViewById(R.id.send_image).setOnClickListener(this);

		otherAmtEdit.addTextChangedListener(createTextWatcher(1,otherAmtEdit));
		discountRate.addTextChangedListener(createTextWatcher(2,discountRate));
		// The client field takes no keyboard focus; it is filled by picking from the list.
		clientAutoCompleteView.setFocusable(false);
		clientAutoCompleteView.setFocusableInTouchMode(false);
		clientAutoCompleteView.setOnItemClickListener(new ClientItemSelectListener(this));

		if(!BusiUtil.getPermByMenuId(clientMenuId,BusiUtil.PERM_ADD_EDIT)){
			clientSpinner.setCanEdit(false);
		}else
		{
			clientSpinner.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// The name is turned into a client id only once the dropdown has data; before
					// that, typed text leaves the related id as it was.
					if(clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0){
						String clientName = s.toString();
						String clientId = clientSpinner.getClientIdByClientName(clientName,clientUserUtil);
						clientSpinner.setRelateId(clientId);
						clientSpinner.setRelateName(clientName);
					}

					// The sync option is hidden only for the exact name "线上临时客户".
					if(s.toString().equals("线上临时客户"))
						findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
					else
						findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}


		sendAddressEdit.setTextHint("填写送货地址");
		sendAddressEdit.setMinLines(3);
		FormEditText fet_order_amt = (FormEditText) findViewById(R.id.fet_order_amt);
		fet_order_amt.addOnTextChangeListener(new TextWatcher() {

			String oldString = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				oldString = s.toString();
			}

			// The deposit may not exceed the total. A negative total clears it. An over-large
			// entry reverts to the previous text, or to the total if the previous text was above
			// it. For example, with total 100: "80" then "800" gives "80", and "150" then "1500"
			// gives "100".
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringNotEmpty(s.toString())){
					double d = StringUtil.strToDouble(s.toString());
					String strShouldPayAmt = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText();
					double shouldPayAmt = StringUtil.strToDouble(strShouldPayAmt);
					if(shouldPayAmt < 0){
						AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"总计金额为负值，不能维护订金金额",1);
						fet_order_amt.setText("");
					} else if(shouldPayAmt < d){
						AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"订金金额不允许超过总计金额",1);
						// Either restored value is at most the total, so the setText call below
						// re-enters this watcher without toasting again.
						if(StringUtil.strToDouble(oldString) > shouldPayAmt){
							fet_order_amt.setText(strShouldPayAmt);
						}else {
							fet_order_amt.setText(oldString);
						}
						fet_order_amt.setInputSelection(start);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		aaPhotoImage = (ImageView)this.findViewById(R.id.aa_photo);
		billImageLabel = (TextView)this.findViewById(R.id.tv_pic);
		this.findViewById(R.id.rl_image_remark).setOnClickListener(new ImageRemarkClickListener(this));

		// Returning true consumes the long press, so the plain click handler does not also fire.
		// The pad opens only when a photo URL exists.
		this.findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
			if(StringUtil.isStringNotEmpty(photoUrl)){
				showContextPad(1);
			}
			return true;
		});

		if(BusiUtil.getProductType() == 2){
			this.findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
		initImageRemark();
	}

	final void startMultiWarehouseSelect(View v) {
		Intent saleOrderSaveIntent = null;
		saleOrderSaveIntent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		saleOrderSaveIntent.putExtra("ActionType", "1");
		saleOrderSaveIntent.putExtra("SelectedId", "");
		saleOrderSaveIntent.putExtra("IsBat",true);
		saleOrderSaveIntent.putExtra("IsMultiWarehouse",true);
		saleOrderSaveIntent.putExtra("ShowSelect", "0");
		// Request code 81 identifies this multi-warehouse batch selection when the result comes
		// back.
		startActivityForResult(saleOrderSaveIntent, 81);
	}

	/**
	 * For product type 2, choosing a client goes through startProductSelect(1) instead of the
	 * client query.
	 */
	final void onClientClick(View v) {
		if(BusiUtil.getProductType() != 2)
			queryClientWithPerm(clientSpinner.getText(), 1);
		else
			startProductSelect(1);
	}

	final void onSaveClick(View v) {

		confirmLeave(false);

	}

	final void onClientItemSelected(AdapterView parent, View view, int position, long id) {
		JSONObject map = (JSONObject)parent.getItemAtPosition(position);
		try {
			// An entry flagged IsNew only fills in the name; no id, contact or sales user is
			// applied.
			if(map.has("IsNew") && map.getBoolean("IsNew")) {
				clientSpinner.setText(map.getString("ClientName"));
			}
			else
			{
				String clientNameS = map.getString("ClientName");
				String clientIdS = map.getString("ClientId");
				String clientMan=BusiUtil.getValue(map, "ClientLink");
				String clientTel=BusiUtil.getValue(map, "ClientTel");
				String receAddress = BusiUtil.getValue(map, "ReceAddress");
				clientRank = BusiUtil.getValue(map,"ClientRank");
				applyClientInfo(clientNameS, clientIdS, clientMan, clientTel, receAddress);

				if(BusiUtil.getProductType() != 2) {
					clientUserUtil.setData(map);
					refreshBusiUserView();
					// When products are already listed, changing client marks prices for refresh,
					// and the current sales user is applied again.
					if (listData.size() > 0) {
						needRefreshPrice = true;
						try {
							applySaleUserId(busiUserSelector.getSelectValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AndroidUtil.hideSoftInput(this, clientAutoCompleteView);
	}

	/**
	 * In compatibility mode the image action is refused. With a photo it previews the image with
	 * download allowed; otherwise the picker pad opens.
	 */
	final void onImageClick(View paramView) {
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"当前为兼容模式，不支持该操作",0);
			return;
		}
		if(StringUtil.isStringNotEmpty(photoUrl)){
			Intent intent = new Intent(this,PreviewImageActivity.class);
			intent.putExtra("ImageUrl",photoUrl);
			intent.putExtra("CanDownload",true);
			startActivity(intent);
		}else{
			showContextPad(0);
		}
	}
}
