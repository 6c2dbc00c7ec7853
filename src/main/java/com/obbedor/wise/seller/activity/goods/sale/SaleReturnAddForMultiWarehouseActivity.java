package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <li>Description: 新增销售退货（多仓库）
 */

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 13;

	public String clientId = ""; // 客户编号
	/**
	 * 选择销售单请求返回编号
	 */
	public static int INTENT_TO_SELECT_SALE = 100;
	/**
	 * 是否关联销售单
	 */
	public static boolean relateSale = true;
	/**
	 * 商品列表数据
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * 选择销售开单编号
	 */
	public static String saleId = null;

	SaleAndStorageBusiness saleStorageBusiness = null;
	
	public static String taxRateStr = "";

	JSONObject saleInfo = null;

	boolean isAddingProduct = false;

	List<View> viewList = null;

	String warehouseName = "";

	CommonBusiness commonBusiness = null;

	JSONObject requestJson = null;

	String productId = "";
	String saleDate = "";

	AutoCompleteTextView clientInput = null;

	String busiId="";

	private boolean hasLoaded = false;

	private JSONArray warehouseList;

	private DropDownView batchWarehouseDropDown;
	private JSONArray detailJsonArray;
	private int selectedIndex;

	/**
	 * 摇一摇处理
	 */
	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10:
					if (!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};

	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	private BusiContinueScanProductDialog scanDialog = null;
	private JSONObject productJson = null;
	private String activityTag = "SaleReturnAddForMultiWarehouseActivity";
	private String saleTypeSaveKey = "salereturntypesavekey";
	private String cachedText = "";
	private String functionCode = "120101";
	private TitleBarView titleBar = null;
	private FormEditText inputEdit = null;
	private String returnTotalText = "";
	private String afterTaxAmount = "";
	private String contactPhone = "";
	private int discountType = 0;
	private String addressDetail = "";
	private String clientNameStr = "";
	private String autoSaveFlag = "1";
	private ImageView typeImage = null;

	private DropDownView saleDropDown = null;
	private String accountId = "";
	private DropDownView accountDropDown = null;
	private String saleUserId = "";
	private DropDownView warehouseDropDown = null;
	private String onlineOrderId;

	private FormEditText baseDataEdit = null;
	private FormEditText saleInfoEdit = null;
	private FormCanEditSaleSpinner clientSpinner = null;

	private String branchName = "";

	private String branchId = "";
	private String addressStr = "";
	private int saleType = 0;
	private boolean dataChanged = true;

	private boolean canRefresh = true;

	private boolean isNeedRefresh = false;

	private String saleOrderStr = "";
	private Map<String, Double> countLimitMap = new HashMap<String ,Double>();
	private boolean firstLoad = false;
	private String photoUrl = "";
	private String attachUrl = "";
	private Uri photoUri = null;
	private Bitmap photoBitmap = null;
	private ContentPad photoMenuPad;

	private View photoMenuView;
	private ImageView photoImageView;
	private TextView photoActionText;
	private String clientRank = "";	//会员等级
	private boolean clearWarehouseOnNoPerm = false;
	private String warehouseId = "";
	private String remarkText = "";
	private String selectedWarehouseName = "";
	private int noPermWarehouseCount = 0;
	private double totalAmount = 0;
	private boolean canIncreaseQty = true;
	private boolean canDecreaseQty = true;
	private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
	private boolean isPhotoChanged = false;
	private boolean hasFilteredOut = false;
	private boolean hasPackageWithPt = false;
	private boolean hasDeletedProduct = false;

	/**
	 * 添加商品到列表数据，已存在相同行时累加数量
	 * 
	 * @param map
	 */
	public static void addProductInforToListData(Map<String, Object> map) {
		// listData is static, so rows persist across instances until initViews clears them; a null
		// list is recreated here before matching.
		if (listData == null)
			listData = new ArrayList<Map<String, Object>>();

		String tempProductId = (String) map.get("ProductId");
		String tempUnit = (String) map.get("ProductUnit");
		String tempPrice = map.get("ReturnPrice").toString();
		String tempWarehouseId = (String) map.get("WarehouseId");
		String countStr = (String) map.get("ReturnCount");
		double tempCount = StringUtil.strToDouble(countStr);

		// An empty price is stored as "0.00" so it matches rows whose price was saved in money
		// format.
		if(StringUtil.isStringEmpty(tempPrice))
			tempPrice = "0.00";

		// A row is merged only when product, unit, price, tax rate and warehouse all match; any
		// difference adds a new row.
		int index = findProductRowIndex(tempProductId,tempUnit,tempPrice,tempWarehouseId);

		if(index != -1){
			Map<String, Object> itemMap = listData
					.get(index);
			String curCountStr = (String)itemMap.get("ReturnCount");
			double curCount = StringUtil.strToDouble(curCountStr);

			// Merged rows keep one line with the summed count. For example, 2 already listed plus
			// 3 at price 10.00 with a default tax rate of 13 gives count 5, ReturnAmt 50.00,
			// TaxAmt 6.50 and AfterTaxAmt 56.50.
			curCount = StringUtil.add(curCount, tempCount);
			countStr = StringUtil.doubleToStringForCount(curCount, UserLoginInfo.getInstances().getCountDecimalDigits());

			itemMap.put("ReturnCount", countStr);
			double returnAmt= StringUtil.mul(curCount,StringUtil.strToDouble(tempPrice));
			// From here the row is priced with the default sale tax rate, not the rate the row
			// carried before.
			taxRateStr = BaseActivity.defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(returnAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
			itemMap.put("TaxAmt",StringUtil.parseMoneyEdit(""+taxAmt,BaseActivity.MoneyDecimalDigits));
			double afterTaxAmt = taxAmt + returnAmt;
			itemMap.put("AfterTaxAmt",StringUtil.parseMoneyEdit(""+afterTaxAmt,BaseActivity.MoneyDecimalDigits));
			itemMap.put("ReturnAmt", StringUtil.parseMoneyEdit(""+returnAmt,BaseActivity.MoneyDecimalDigits));

			// Serial numbers are appended to the existing row's array in place, only when the row
			// is SN managed and both maps carry an SNList. Duplicates are not filtered.
			if(itemMap.get("SNManage").equals("1") && itemMap.containsKey("SNList") && map.containsKey("SNList")){
				JSONArray SNList = (JSONArray) map.get("SNList");
				JSONArray oldSNList = (JSONArray) itemMap.get("SNList");
				for(int i=0;i<SNList.length();i++){
					try {
						oldSNList.put(SNList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// On no match the caller's own map object is stored, so later edits to that map change
			// the row.
			listData.add(map);
		}
	}

	/**
	 * 查询重复的行数，如果有返回行数，如果没有重复的数据返回-1
	 *
	 * @param tempProductId
	 * @param tempUnit
	 */
	private static int findProductRowIndex(String tempProductId, String tempUnit, String tempPrice,String tempWarehouseId) {
		// Returns the first matching row, or -1 when none matches, including when the list is
		// empty.
		int index = -1;
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> itemMap = listData
					.get(i);
			String name = itemMap.get("ProductId").toString();
			String unit = BusiUtil.getValueFromMap(itemMap, "ProductUnit");
			// Package rows are matched on PTId, and their unit is treated as equal to any
			// requested unit.
			if (itemMap.containsKey("PTId")) {
				name = itemMap.get("PTId").toString();
				unit = tempUnit;
			}
			if (tempProductId.equals(name) && tempUnit.equals(unit)){
				if(StringUtil.parseMoneyEdit(tempPrice, BaseActivity.MoneyDecimalDigits)
                        .equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap,"ReturnPrice"), BaseActivity.MoneyDecimalDigits))){
					// The tax rate compared here is the class-wide taxRateStr as it stands at call
					// time, rounded to money digits like the price.
					if(StringUtil.parseMoneyEdit(taxRateStr, BaseActivity.MoneyDecimalDigits)
							.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap,"TaxRate"), BaseActivity.MoneyDecimalDigits))){
						if(tempWarehouseId.equals(BusiUtil.getValueFromMap(itemMap,"WarehouseId"))){
							index = i;
							break;
						}
					}
				}
			}
		}
		return index;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared sensor listener is replaced so that shakes reach this screen's handler.
		// Message 10 runs sharkAction only while no help page is open.
		BaseActivity.sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.sale_return_save_for_multi_warehouse);
		
		clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
		clientSpinner.setBtnEnabled(true);
		clientSpinner.setSaleContactSearch();
		if (2 != BusiUtil.getProductType()) {
			boolean isOverTime = UserLoginInfo.getInstances().getIsDeadLine();
			if (isOverTime)
				showTimeoutDialog();
		}

		findViewById(R.id.warehouse_spinner).setVisibility(View.GONE);
		clientSpinner.showLine(false);

		boolean canEdit = BusiUtil.getPermByMenuId(functionCode,
				BusiUtil.PERM_ADD_EDIT);
		if (!canEdit)
			clientSpinner.setCanEdit(false);
		
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		
		// Both queries run asynchronously. Their results arrive through the business callbacks,
		// not as return values.
		getDefaultTaxRate();

		loadRealTimeData();

		if(getIntent().hasExtra("ClientRank")){
			clientRank = getIntent().getStringExtra("ClientRank");
		}
	}
	
	/**
	 * @Description: 查询销售税率是否开启及默认税率
	 */
	public void getDefaultTaxRate() {
		try {
			saleStorageBusiness.querySaleTaxRateIsOpenAndValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询即时库存
	 */
	private void loadRealTimeData(){
		try {
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		photoImageView = (ImageView) findViewById(R.id.aa_photo);
		photoActionText = (TextView) findViewById(R.id.tv_pic);
		// The static list is cleared before the layout binds to it, so rows from an earlier screen
		// do not appear here.
		listData.clear(); // 清空数据
		inputEdit = (FormEditText) findViewById(R.id.otherAmt);
		titleBar = ((TitleBarView) findViewById(R.id.titleBar));
		titleBar.setTitle("新增销售退货");
		// 设置返回按钮监听
		titleBar.setBtnLeftOnClickListener(new BackClickListener(SaleReturnAddForMultiWarehouseActivity.this));
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new SaveClickListener(SaleReturnAddForMultiWarehouseActivity.this), "保存");
		titleBar.setBtnRightFirst(false);

		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				FormEditText amtEdit = (FormEditText) findViewById(R.id.saleAmt);
				double saleAmt;
				// With sale tax on, the total is built from returnTotalText instead of the amount
				// field. For example, 56.50 plus other amount 4.00 gives 60.50, written to all
				// three amount fields.
				if(isOpenSaleTaxRate == 1){
					saleAmt = StringUtil.strToDouble(returnTotalText) + StringUtil.strToDouble(inputEdit.getText());
				}else{
					saleAmt = StringUtil.strToDouble(amtEdit.getText()) + StringUtil.strToDouble(inputEdit.getText());
				}
				((FormEditText) findViewById(R.id.shouldReturnAmt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
				((FormEditText) findViewById(R.id.shouldReturnAmt_txt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
				((FormEditText) findViewById(R.id.realReceAmt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		queryIsOpenSn();

		/*选择销售单*/
		((LinearLayout) findViewById(R.id.relation_sale))
				.setOnClickListener(this);
		/*条码图片按钮*/
		((ImageButton) findViewById(R.id.code_btn)).setOnClickListener(this);

		/*新增商品*/
		((LinearLayout) findViewById(R.id.add_product)).setOnClickListener(this);
		/*条码图片按钮*/
		((ImageButton) findViewById(R.id.add_product_code_btn)).setOnClickListener(this);

		initField();
		typeImage = (ImageView) findViewById(R.id.type_img);
		typeImage.setOnClickListener(this);
		saleDropDown = (DropDownView) findViewById(R.id.warehouse_spinner);
		saleDropDown.setOnClickListener(this);

		/*初始化收款账户*/
		accountDropDown = (DropDownView) findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);

		/*初始化客户名称*/
		clientInput = clientSpinner.getValueView();
		clientInput.setFocusable(false);
		clientInput.setFocusableInTouchMode(false);
		clientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				onClientItemClick(parent,view,position,id);
			}
		});

		/*单据编号*/
		baseDataEdit = (FormEditText) findViewById(R.id.BillNo);

		/*销售单号*/
		saleInfoEdit = (FormEditText) findViewById(R.id.saleNo);

		warehouseDropDown = (DropDownView) findViewById(R.id.saleUser);
		warehouseDropDown.setOnClickListener(this);
		String name = UserLoginInfo.getInstances().getUserName();
		if(2 != BusiUtil.getProductType()){
			warehouseDropDown.setText(UserLoginInfo.getInstances().getUserId(), name+"（员工）");
		}else{
			warehouseDropDown.setText(UserLoginInfo.getInstances().getUserId(), name);
		}

		findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.sale_type_img).setOnClickListener(this);
		// The preference key is suffixed with an MD5 of user id plus sob id, so the saved sale
		// type is kept per user and account set. If hashing fails, the raw concatenation is used
		// as the suffix.
		cachedText = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
		try {
			cachedText = MD5.md5(cachedText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences sharedPreferences = getSharedPreferences(
				APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		if (sharedPreferences.contains(saleTypeSaveKey + cachedText)) {
			saleType = sharedPreferences.getInt(saleTypeSaveKey + cachedText, 0);
			// A stored type of 2 falls back to 0. Only type 1 shows the pf icon; every other value
			// shows the sale icon.
			if (saleType == 2) {
				saleType = 0;
			}
			ImageView typeImg = (ImageView) findViewById(R.id.sale_type_img);
			if (saleType != 1) {
				typeImg.setImageResource(R.drawable.icon_sale_type_sale);
			} else {
				typeImg.setImageResource(R.drawable.icon_sale_type_pf);
			}
		}

		batchWarehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		batchWarehouseDropDown.setText("批量修改仓库");
		batchWarehouseDropDown.setOnClickListener(new BatchWarehouseClickListener(SaleReturnAddForMultiWarehouseActivity.this));

		try {
			saleStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),1,Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId(),"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Copy mode: ReturnId marks the bill as copied, so it is not linked to a sale. The flag is
		// set before fillSaleData so that warehouses the user lacks permission for can be cleared
		// while filling.
		if(getIntent().hasExtra("ReturnId")){
			titleBar.setTitle("复制新增销售退货");
			relateSale = false;
			if(getIntent().hasExtra("SaleReturnDetail")){
				String saleReturnDetail = getIntent().getStringExtra("SaleReturnDetail");
				if(StringUtil.isStringNotEmpty(saleReturnDetail)){
					try {
						clearWarehouseOnNoPerm = true;
						fillSaleData(saleReturnDetail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		((LinearLayout) findViewById(R.id.batch_delete)).setOnClickListener(new BatchDeleteClickListener(SaleReturnAddForMultiWarehouseActivity.this));
		findViewById(R.id.rl_image_remark).setOnClickListener(new RemarkImageClickListener(SaleReturnAddForMultiWarehouseActivity.this));
		// A long press only opens the reupload/delete menu when a photo URL exists. It always
		// consumes the event.
		findViewById(R.id.rl_image_remark).setOnLongClickListener((v)->{
			if(StringUtil.isStringNotEmpty(photoUrl))
				showContextPad(1);
			return true;
		});
		if(BusiUtil.getProductType() == 2){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
		initListLayout();
	}

	final void onSubmitClick(View v) {
		confirmExit();
	}
	/**
	 * @Description: 点击了保存按钮
	 */
	final void onSaveButtonClick(View v) {
        // The client check is skipped when autoSaveFlag is "1" or product type is 2; otherwise the
        // typed client name is checked before saving.
        if(BusiUtil.getProductType() == 2 || "1".equals(autoSaveFlag)){
            saveService();
        }else{
            String clientName = clientSpinner.getText();
            checkClientBeforeSave(clientName);
        }
	}
	/**
	 * @Description: 选择联系人后回调函数
	 */
	final void onClientItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		JSONObject listName = (JSONObject) parent.getItemAtPosition(position);
		try {
			String name = listName.getString("ClientName");
			clientRank = BusiUtil.getValue(listName,"ClientRank"); //更新客户等级

			clientInput.setText(name);
			Selection.setSelection(clientInput.getText(), name.length());
			// For product type other than 2, choosing a client refreshes the business user. If
			// rows are already listed, warehouse permission is checked again with firstLoad set.
			if(BusiUtil.getProductType() != 2){
				clientBusiUserUtil.setData(listName);
				refreshBusiUserInfo();
				if(listData.size() > 0){
					firstLoad = true;
					try {
						checkWarehousePermission(warehouseDropDown.getSelectValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			AndroidUtil.hideSoftInput(SaleReturnAddForMultiWarehouseActivity.this, clientInput);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 打开选择页面
	 */
	final void onSelectHeadClick(View v) {
		Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		intent.putExtra("ActionType","1");
		// An empty SelectedId opens the list with nothing preselected. The result comes back under
		// request code 81.
		intent.putExtra("SelectedId",""); //默认不选中
		startActivityForResult(intent, 81);
	}

	/**
	 * 批量删除商品
	 */
	final void onBatchDeleteClick(View v){
		Intent i = new Intent();
		i.putExtra("type","1");
		i.setClass(this, BatchDeleteProductActivity.class);
		startActivity(i);
	}

	/**
	 * @Description: 预览图片
	 */
	final void onPreviewPhotoClick(View v) {
		//兼容模式不支持该操作
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
					"当前为兼容模式，不支持该操作", Toast.LENGTH_SHORT);
		}else{
			if (StringUtil.isStringNotEmpty(photoUrl)) {
				Intent intent = new Intent(this, PreviewImageActivity.class);
				intent.putExtra("ImageUrl", photoUrl);
				intent.putExtra("CanDownload", true);
				startActivity(intent);
			} else {
				showContextPad(0);
			}
		}
	}
	
	/**
	 * Type 0 offers gallery, camera and cancel. Any other value offers reupload, delete and cancel
	 * for an existing photo.
	 */
	public void showContextPad(final int type) {
		photoMenuPad = new ContentPad(SaleReturnAddForMultiWarehouseActivity.this);
		if (type == 0) {
			photoMenuPad.addButton("从图库选择", R.drawable.btn_select_photo,
					new PickGalleryClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.white);

			photoMenuPad.addButton("拍照", R.drawable.btn_select_photo,
					new TakePhotoClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.white);

			photoMenuPad.addButton("取消", R.drawable.btn_cancel,
					new CancelPhotoMenuClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.text_color_two);
		} else {
			photoMenuPad.addButton("重新上传", R.drawable.btn_select_photo,
					new ReuploadClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.text_color_six);

			photoMenuPad.addButton("删除", R.drawable.btn_select_photo,
					new DeletePhotoClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.red);

			photoMenuPad.addButton("取消", R.drawable.btn_cancel,
					new CancelMenuClickListener(SaleReturnAddForMultiWarehouseActivity.this),
					R.color.text_color_two);
		}

		photoMenuView = photoMenuPad.setup();
		// The pad is added as a full-width panel window anchored at the bottom. FLAG_NOT_FOCUSABLE
		// leaves key input with the activity.
		runOnUiThread(() -> {

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            wmLayoutParams.gravity = Gravity.BOTTOM;
            wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            View contentView = photoMenuView.findViewById(R.id.contentpdpanel);
            Drawable drawable = contentView.getBackground();
            // The background alpha becomes 255 - 115 = 140, roughly 55% opaque.
            drawable.setAlpha(255-115);
            wm.addView(photoMenuView, wmLayoutParams);
		});
		photoMenuPad.setOutsideTouchEnable(true);
	}

	final void onPickPhotoFromGallery(View v) {
		photoMenuPad.hidden();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		// Gallery and camera share PHOTORESOULT, so the result handler has to accept either a
		// picked URI or the camera file.
		startActivityForResult(intent, PHOTORESOULT);
	}

	final void onTakePhotoClick(View v) {
		photoMenuPad.hidden();
		// The camera writes its full image to temp.jpg in the external storage root instead of
		// returning it in the result.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
		startActivityForResult(intent, PHOTORESOULT);
	}

	final void onCancelPhotoMenu(View v) {
		photoMenuPad.hidden();
	}

	final void onChangePhotoClick(View v) {
		photoMenuPad.hidden();
		showContextPad(0);
	}

	final void onDeletePhotoClick(View v) {
		photoMenuPad.hidden();
		// Clearing both the URL and the URI makes the next tap open the picker again instead of
		// the preview.
		photoUrl = "";
		photoImageView.setImageResource(R.drawable.order_add_photo_btn);
		photoActionText.setText("上传纸质单据");
		photoUri = null;
	}

	final void onCancelMenuClick(View v) {
		photoMenuPad.hidden();
	}

	/**
	 * 初始化商品列表布局
	 */
	private void initListLayout(){
		// The layout shares the same static list object, which is why initViews clears the list
		// instead of replacing it. The two amount fields stay visible on resize while the button
		// bar is hidden.
		ResizeRelativeLayout mainlayout = (ResizeRelativeLayout)findViewById(R.id.rl_main);
		mainlayout.setListData(listData);
		List<View> viewList = new ArrayList<View>();
		viewList.add(findViewById(R.id.shouldReturnAmt));
		viewList.add(findViewById(R.id.realReceAmt));
		mainlayout.setDoNotHideViewList(viewList);
		mainlayout.setViewNeedToHide(findViewById(R.id.llBtn));
	}
}
