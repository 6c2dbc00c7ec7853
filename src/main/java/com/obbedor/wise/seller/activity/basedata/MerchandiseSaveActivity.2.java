package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseSaveActivity extends BaseActivity implements OnClickListener, AsyncImageLoader.ImageCallback
{
	public static boolean hasStartWarehouseSelectActivity = false;

	public static boolean hasEditedInitStock = false;

	public static boolean isAdd = false;

	private View contentView;

	private TitleBarView titleBar;

	private ImageView productImageView;

	private DropDownView unitDropDown;

	private FormEditText barCodeField;

	private DropDownView barCodeView;

	private DropDownView initStockDropDown;

	private DropDownView brandDropDown;

	private DropDownView firstPropertyView;

	private DropDownView property2DropDown;

	private DropDownView property3DropDown;

	private DropDownView fourthPropertyView;

	private DropDownView fifthPropertyView;

	private LinearLayout bottomButtonLayout;

	SaleAndStorageBusiness saleAndStorageBusiness;

	List<DropDownView> dropDownViews;

	int configIndex;

	private EditText barCodeEdit;

	private String lastBarcode;

	private String className;

	private int addCount;

	private String productId;

	private String copiedProductId;

	private int snManageState;

	private String productPrefKey;

	private Uri cropImageUri;

	private String billNo;

	String imagePath;

	private TextView billNoView;

	private boolean autoBillNo;

	private int pageMode;

	private FormEditText productNameEdit;

	private FormEditText brandNameEdit;

	private FormEditText modelEdit;

	JSONArray cachedUnits;

	JSONArray initStockArray;

	int actionType;

	JSONArray initStockArray2;

	private String menuId;

	private boolean barcodeChanged;

	private boolean isEditing;

	private boolean isInitStockChanged;

	private boolean hasPendingIo;

	public static JSONArray unitJSONArray = null;

	Handler handler;

	@Override
	public void initData()
	{
		// The key is userId + sobId, then MD5-hashed. If hashing throws, the plain concatenation
		// stays as the key.
		productPrefKey = UserLoginInfo.getInstances().getUserId()
				+ UserLoginInfo.getInstances().getSobId();
		try
		{
			productPrefKey = MD5.md5(productPrefKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (getIntent().hasExtra("classType"))
		{
			subclassType = getIntent().getStringExtra("classType");
			// isAdd is true only for the "AddMerchandise" type.
			isAdd = subclassType.equals("AddMerchandise") ? true : false;
		}
		else
		{
			// With no classType extra, the screen opens in add mode.
			subclassType = "AddMerchandise";
			isAdd = true;
		}

		// Every crop writes to the same camera/crop.jpg, so a new crop overwrites the last one.
		// mkdir creates only this one directory level.
		File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator
				+ "camera");
		if (!file.exists())
			file.mkdir();
		cropImageUri = Uri.fromFile(new File(file, "crop.jpg"));
		// This static array is replaced on every initData, dropping units left by an earlier
		// screen.
		unitJSONArray = new JSONArray();
		initDropDownList();
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		querySOBState();
		boolean canConfirm = true;
		if (getIntent().hasExtra("CanOperate"))
		{
			canConfirm = getIntent().getBooleanExtra("CanOperate", true);
		}
		if (subclassType.equals("ViewMerchandiseDetail"))
		{
			if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW))
			{
				AndroidUtil.showToastMessage(baseContext,
						getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
				finish();
			}

			// pageMode values are 1 for add, 2 for edit, 3 for view and 4 for copy-add.
			pageMode = 3;

			titleBar.setTitle("商品详细");

			if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && canConfirm)
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn, new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (!LoginActivity.IsCanEditData)
						{
							AndroidUtil.showToastMessage(MerchandiseSaveActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						Log.d("MerchandiseSaveActivity", "onClick: "+initStockArray2);
						showInventoryLockTip();
						subclassType = "EditMerchandise";
						bottomButtonLayout.setVisibility(View.VISIBLE);

						// Without delete permission, the bottom bar stays hidden in edit mode.
						if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE))
						{
							bottomButtonLayout.setVisibility(View.GONE);
						}

						titleBar.setTitle("编辑商品");

						pageMode = 2;

						// Edit mode removes the copy button and replaces the edit button with
						// save.
						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										actionType = 0;
										saveMerchandise();
									}
								}, "保存");

						setupMoreMenu();

						updateInitStockVisibility();

						try
						{
							new SalesProfitBusiness(MerchandiseSaveActivity.this).queryProductStockSpreadList(productId, "", "");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						enableEditing();
						refreshStockAlarmText();
						refreshPriceRangeText();
						refreshBarCodeText();
						refreshInitStockText();
						Log.d("MerchandiseSaveActivity", "onClick: "+initStockArray2);
						focusAndShowKeyboard(productNameEdit);

					}
				}, "编辑商品");

			if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && canConfirm)
				titleBar.setBtnRightSecond(R.drawable.copy, new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (!LoginActivity.IsCanEditData)
						{
							AndroidUtil.showToastMessage(MerchandiseSaveActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						// Only when snManageState is 0 is the source id kept and its initial stock
						// copied. This must run before productId is cleared below, or the source
						// id is lost.
						if (snManageState == 0)
						{
							copiedProductId = productId;
							copyInitStockFromSource();
						}
						// All per-product state from the source is cleared so the copy saves as a
						// new product.
						initStockArray2 = null;
						productId = "";
						hasPendingIo = false;
						hasStartWarehouseSelectActivity = false;
						hasEditedInitStock = false;
						isInitStockChanged = false;
						initStockArray = null;
						cachedUnits = null;
						snJSONArray = null;

						// With autoBillNo set, initBusiNo shows the class-based code instead of
						// the returned bill number.
						autoBillNo = true;
						addCount = 1;
						queryBillNo();

						subclassType = "AddMerchandise";
						isAdd = true;
						enableEditing();

						titleBar.setTitle("复制新增商品");

						findViewById(R.id.stop_product_line).setVisibility(View.GONE);
						findViewById(R.id.stop_line).setVisibility(View.GONE);

						// The deadline dialog is skipped for product type 2.
						if (UserLoginInfo.getInstances().getIsDeadLine()
								&& BusiUtil.getProductType() != 2)
						{
							showTimeoutDialog();
						}

						pageMode = 4;
						bottomButtonLayout.setVisibility(View.GONE);
						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										actionType = 0;
										saveMerchandise();
									}
								}, "保存");
						imagePath = "";
						productImageView.setImageResource(R.drawable.default_upload_photo);
						setupMoreMenu();
						try
						{
							new SalesProfitBusiness(MerchandiseSaveActivity.this).queryProductStockSpreadList(copiedProductId, "", "");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						// Without initial-stock permission, the initial value and serial-number
						// rows are hidden on the copy.
						if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK))
						{
							findViewById(R.id.init_value).setVisibility(View.GONE);
							findViewById(R.id.sn_manage_ll).setVisibility(View.GONE);
						}
						refreshStockAlarmText();
						refreshPriceRangeText();
						refreshBarCodeText();
						refreshInitStockText();
						focusAndShowKeyboard(productNameEdit);
					}
				}, "复制新增");

			loadPropertyList();
			queryIsOpenSn();

		}
		else if (subclassType.equals("AddMerchandise"))
		{
			pageMode = 1;

			titleBar.setTitle("新增商品");
			findViewById(R.id.stop_product_line).setVisibility(View.GONE);
			findViewById(R.id.stop_line).setVisibility(View.GONE);
			if (UserLoginInfo.getInstances().getIsDeadLine()
					&& BusiUtil.getProductType() != 2)
				showTimeoutDialog();
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
			setupMoreMenu();
			loadPropertyList();
			queryIsOpenSn();
			queryBillNo();
			updatePriceVisibility();
		}

		productNameEdit.setTxtSizeBold();
		barCodeEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only edits made while the field is enabled and focused count as user changes.
				// Text set by code while unfocused leaves barcodeChanged alone.
				if(barCodeEdit.isEnabled() && barCodeEdit.isFocused()){
					barcodeChanged = true;
					LogUtil.d("addTextChangedListener",barcodeChanged+"");
					Editable editable = barCodeEdit.getText();
					int len = editable.length();
					if (len > 50)
					{
						Toast.makeText(MerchandiseSaveActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, 50);
						// setText re-enters this watcher, but at 50 characters the limit check no
						// longer fires, so it does not recurse.
						barCodeEdit.setText(newStr);
						editable = barCodeEdit.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen)
						{
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		updateInitStockVisibility();
		// These flags are static and outlive the activity, so each screen resets them here.
		hasStartWarehouseSelectActivity = false;
		hasEditedInitStock = false;

		// When the barcode field loses focus with a new barcode and the form is still empty,
		// look the product up by its barcode.
		barCodeEdit.setOnFocusChangeListener((v, hasFocus) -> {
			// The lookup runs only when the field loses focus with a user-changed barcode, the
			// name and model are empty, the brand is empty or "无", and the barcode differs from
			// the last one looked up.
			if (!hasFocus
					&& StringUtil.isStringNotEmpty(barCodeEdit.getText().toString())
					&& barcodeChanged
					&& StringUtil.isStringEmpty(productNameEdit.getText())
					&& (StringUtil.isStringEmpty(brandNameEdit.getText()) || brandNameEdit
							.getText().equals("无"))
					&& StringUtil.isStringEmpty(modelEdit.getText())
					&& (StringUtil.isStringEmpty(lastBarcode) || !lastBarcode.equals(barCodeEdit
							.getText().toString())))
			{
				try
				{
					saleAndStorageBusiness.queryProductByBarcode(barCodeEdit.getText().toString());
					// lastBarcode and barcodeChanged are updated only after the request is issued
					// without an exception, so a failed request is retried on the next blur.
					lastBarcode = barCodeEdit.getText().toString();
					barcodeChanged = false;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	final void onSaveClick(View v)
	{
		actionType = 0;
		saveMerchandise();
	}

	private void queryBillNo()
	{
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		try
		{
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_AddMerchandise,
					contactId, sobId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void initBusiNo(BusinessData busiData) throws JSONException
	{
		JSONObject json = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// billNo is always stored, but it is only displayed when autoBillNo is off.
		billNo = json.getString(PurchasedModifyDataAdapter.PARAM_BillNo);

		if (autoBillNo)
		{
			billNoView.setText(buildClassCode(className));
		}
		else
		{
			billNoView.setText(billNo);
		}
	}

	@SuppressWarnings ("unchecked")
	private void setupMoreMenu()
	{
		// The "more" menu is not shown when adding, unless the screen was opened from product
		// selection.
		if (!getIntent().getBooleanExtra("IsFromSelectProduct", false) && isAdd)
		{
			return;
		}
		List<OnClickListener> addAndCopy = new LinkedList<OnClickListener>();

		addAndCopy.add(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleBar.popupWindow.dismiss();
				// actionType 1 means save and add new. 2 means save and copy-add. 0 means plain
				// save.
				actionType = 1;
				saveMerchandise();
			}
		});

		addAndCopy.add(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleBar.popupWindow.dismiss();
				actionType = 2;
				// Copy-add needs a fresh auto bill number, so autoBillNo is set before saving.
				autoBillNo = true;
				saveMerchandise();
			}
		});

		List<String> infoTips = new LinkedList<String>();
		infoTips.add("保存并新增");
		infoTips.add("保存并复制新增");
        titleBar.setBtnRightThird(R.drawable.title_more_btn, addAndCopy, infoTips, "更多");
	}

	private void initDropDownList()
	{
		dropDownViews = new ArrayList<DropDownView>();
		dropDownViews.add(firstPropertyView);
		dropDownViews.add(property2DropDown);
		dropDownViews.add(property3DropDown);
		dropDownViews.add(fourthPropertyView);
		dropDownViews.add(fifthPropertyView);
	}

	public void queryDetailPage()
	{
		try
		{
			productId = getIntent().getStringExtra("ProductId");
			saleAndStorageBusiness.queryMerchandiseById("", productId);
			// The bill-reference check is skipped for an empty id. The other queries are still
			// sent.
			if (!TextUtils.isEmpty(productId))
			{
				saleAndStorageBusiness.isRefByBills(productId);
			}
			saleAndStorageBusiness.getProductCountInEveryWarehouseByProductId(productId);
			saleAndStorageBusiness.isProductInWaitIOBill(productId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void getSOBState(BusinessData busiData) throws JSONException
	{
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);
	}

	private void loadPropertyList()
	{
		try
		{
			saleAndStorageBusiness.queryPropertyList();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// The crop asks for a 1:1 aspect at 600x600. return-data false makes the result be written
		// to cropImageUri instead of being returned in the Intent. Request code 10 identifies the
		// result.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);

		intent.putExtra("return-data", false);

		intent.putExtra("noFaceDetection", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);

		startActivityForResult(intent, 10);
	}

	@SuppressWarnings ("deprecation")
	public String getRealPathFromURI(Uri contentUri)
	{
		String res = null;
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		// Returns null when the query yields no row.
		if (cursor.moveToFirst())
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

}
