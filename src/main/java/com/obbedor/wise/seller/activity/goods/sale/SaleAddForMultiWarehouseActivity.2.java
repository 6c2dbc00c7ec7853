package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements
        View.OnClickListener , AsyncImageLoader.ImageCallback {
	
	private TitleBarView titleBar; //标题栏	
	private String saleId;
    String autoCode;
	private FormCanEditSaleSpinner clientSpinner; //客户选择控件
	private DropDownView accountDropDown; //账户选择控件
	private DropDownView salesmanDropDown; //销售人员选择控件
	private FormEditText payAmtEdit; //本次实付金额
	private FormEditText extraAmtEdit; //本次费用
	private FormEditText shouldPayAmtEdit; //合计金额
	private FormEditText billNoField;
	private String clientId;
	private String clientName;
    private String warehouseId ;
	private String salesUserId;
    private String accountType;
	private ImageView photoImageView;
    private TextView billImageHint;
	private DropDownView baseDataDropDown;

    private boolean isDebtShown;

	private ClientBusiUserUtil clientBusiUserUtil;
    
    private String clientRank;
    
    private boolean isCouponApplied;
    
    private boolean isPromotionApplied;
    
    private  ContentPad contentPad;
    
    private String billFilePath;
    
    private boolean isRetailSale;
    
    SaleAndStorageBusiness saleAndStorageBusiness;
    
    public static List<Map<String , Object>> listData = new ArrayList<Map<String,Object>>();	
    
    CommonBusiness commonBusiness;
    
    AutoCompleteTextView clientNameView;
    
	JSONObject clientData;
	private boolean hasSendInfo;
	private boolean isDiscountRate;
	private String branchNumber;
	
	TimerTask autoSaveTask;
    String pendingSaveId;
    private String pendingText;
    boolean isSaving;

	boolean isEditMode;
	private boolean isAdminFetched;

    private String lastWarehouseId2;
    private boolean isClientChanged;
    private double depositAmt;
    private String loginName;
    private String discountTypeKeyPrefix;
    private boolean isDiscountEditing;
    private boolean isDiscountWatchEnabled;
    private View contentPadView;
	private DropDownView batchWarehouseDropDown;

	private void initViews() {
		// listData is static and shared by every instance of this screen. It is cleared here so
		// rows from an earlier screen do not carry over into this one.
		listData.clear();
		depositAmt = 0;
		if (getIntent().hasExtra("SaleId")) {
			saleId = getIntent().getStringExtra("SaleId");
		}
		
		if (getIntent().hasExtra("SaleDetail")) {
			try {
				JSONObject sale = new JSONObject(getIntent().getStringExtra("SaleDetail"));
				clientName = sale.getString("ClientName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new SaveClickListener(this), "保存");
		titleBar.setBtnRightFirst(false);
		titleBar.setBtnLeftOnClickListener(new BackClickListener(this));

		shouldPayAmtEdit = (FormEditText) findViewById(R.id.sale_shouldPayAmt); //合计金额
		payAmtEdit = (FormEditText) findViewById(R.id.realPayAmt); //实付金额
		// isPromotionApplied is set only once the user focuses the paid-amount field. Text set by
		// code before that does not set isCouponApplied in the watcher below.
		payAmtEdit.setOnFocusChangeListener((view, hasFocus) -> {
			if(hasFocus)
				isPromotionApplied = true;
		});
        photoImageView = (ImageView) findViewById(R.id.aa_photo);
        billImageHint = (TextView) findViewById(R.id.tv_pic);

		baseDataDropDown = (DropDownView) findViewById(R.id.warehouse);
		baseDataDropDown.setOnClickListener(this);

		accountDropDown = (DropDownView) findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);
		
		salesmanDropDown = (DropDownView) findViewById(R.id.saleUser);
		salesmanDropDown.setOnClickListener(this);
		
	    clientSpinner.setOnClickListener(this);
	    
	    LinearLayout codeBtn = (LinearLayout) findViewById(R.id.code_btn);
	    codeBtn.setOnClickListener(this);
	    
	    LinearLayout productModelBtn = (LinearLayout) findViewById(R.id.product_model_btn);
	    productModelBtn.setOnClickListener(this);
	    billNoField = (FormEditText) findViewById(R.id.BillNo);
	       
	    LinearLayout addProductBtn = (LinearLayout) findViewById(R.id.add_product);
	    addProductBtn.setOnClickListener(this);
	    
	    extraAmtEdit = (FormEditText) findViewById(R.id.otherAmt);
	
		extraAmtEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				calculate();
			}			
		});
	
		payAmtEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				refreshDebtDisplay();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(isPromotionApplied)
					isCouponApplied = true;
			}
		});

    //折扣率或者折扣金额
		final FormEditText discountRateEdit = (FormEditText) findViewById(R.id.discountRate);
		discountRateEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				isDiscountEditing = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// isDiscountEditing is true only between beforeTextChanged and afterTextChanged,
				// that is, while one edit of this field is being applied.
				isDiscountEditing = true;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

				// Runs only while isDiscountWatchEnabled is set. The setText calls below fire this
				// watcher again, and the reset value ("100" or "0.00") passes the range check in
				// that inner call, so calculate() and refreshRateAmount() run there; the outer
				// call returns early so they do not run twice.
				if(isDiscountWatchEnabled) {
					double rate = StringUtil.strToDouble(discountRateEdit.getText());

					if (isDiscountRate) {
						if (rate > 100 || rate < 0) {
							discountRateEdit.setText("100");
							return;
						}
					} else {
						// In amount mode the limit is pendingText parsed as a number. If it does
						// not parse, strToDouble decides the limit. Example: with a limit of 150,
						// typing 200 resets the field to 0.00 and shows the toast.
						if (rate > StringUtil.strToDouble(pendingText) || rate < 0) {
							discountRateEdit.setText("0.00");
							showToastMessage("折扣额不能大于合计金额");
							return;
						}
					}
					calculate();
					refreshRateAmount();
				}
			}

		});

	    initField();
	    
	    //默认设置销售人员为当前登录用户
	    String userName = UserLoginInfo.getInstances().getUserName();
	
	    // Product type 2 shows the plain user name. Other types add the "（员工）" suffix.
	    if(BusiUtil.getProductType() != 2)
	    	salesmanDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
	    else
	    	salesmanDropDown.setText( UserLoginInfo.getInstances().getUserId(),  userName);
	    
	    findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.discount_type_img).setOnClickListener(this);
		findViewById(R.id.sale_type_img).setOnClickListener(this);
	    clientNameView = clientSpinner.getValueView();
	    clientNameView.setFocusable(false);
	    clientNameView.setFocusableInTouchMode(false);
	    clientNameView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
                isClientChanged = true;
			}
		});
	    // The overdue lookup runs on blur only when the client text changed since the last check
	    // and is not empty. The flag is cleared first so the same change is not queried twice.
	    clientNameView.setOnFocusChangeListener((view,hasFocus)->{
	    	if(!hasFocus && isClientChanged){
				isClientChanged = false;
				String clientName = clientSpinner.getText();

				if(StringUtil.isStringNotEmpty(clientName))
					try {
						commonBusiness.queryIsOverdueByClientName(clientName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	    
	    clientNameView.setOnClickListener(new ClientNameClickListener(this));
	    clientNameView.setOnItemClickListener(new ClientItemClickListener(this));
	    FormRemarkEditText sendAddressEdit = (FormRemarkEditText) findViewById(R.id.send_address);
	    sendAddressEdit.setMaxLength(100);
		// There are three entry modes. A SaleId copies an existing sale, a SaleOrderId converts an
		// order into a sale, and with neither a new sale starts from the system defaults.
		if (StringUtil.isStringNotEmpty(saleId)) {
			titleBar.setTitle("复制新增销售");
		
			if (getIntent().hasExtra("SaleDetail")) {
				String saleDetail = getIntent().getStringExtra("SaleDetail");
				
				if (StringUtil.isStringNotEmpty(saleDetail)) {
					try {
						clientData = new JSONObject(saleDetail);					
						initFormData();

						// A non-admin checks warehouse permission for their own user id. An admin
						// checks it for salesUserId, and isAdminFetched is set for that admin
						// path.
						if (!UserLoginInfo.getInstances().getIsAdmin())
							checkWarehousePermission(UserLoginInfo.getInstances().getUserId());
						else{
							checkWarehousePermission(salesUserId);
							isAdminFetched = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if(getIntent().hasExtra("SaleOrderId")){
            branchNumber = getIntent().getStringExtra("SaleOrderId");

            if(getIntent().hasExtra("RestDeposit")){
                depositAmt = getIntent().getDoubleExtra("RestDeposit",0);
                if(depositAmt > 0){
                    final FormEditText deductDepositEdit = (FormEditText) findViewById(R.id.fet_deductDeposit);
                    deductDepositEdit.setVisibility(View.VISIBLE);
                    deductDepositEdit.setText(StringUtil.doubleToString(depositAmt));

                    deductDepositEdit.addOnTextChangeListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            double currDeposit = StringUtil.strToDouble(s.toString());

                            // The deduction is capped at the order's remaining deposit. Typing
                            // more puts depositAmt back into the field, and that setText runs this
                            // watcher again with the capped value.
                            if(currDeposit > depositAmt){
                                deductDepositEdit.setText(StringUtil.doubleToString(depositAmt));
                                AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"扣除订金不能大于原单剩余订金！",Toast.LENGTH_LONG);
                            }else{
                                refreshDebtDisplay();
                                // Only for account types "1" and "2" is the paid amount set to the
                                // bill total minus the deduction. Example: bill 80 and deduction
                                // 100 give -20, so pay becomes 0.00 and the deduction is cut to 80
                                // + (-20) = 80.
                                if("1".equals(accountType) || "2".equals(accountType)){
                                    double diff = StringUtil.strToDouble(deductDepositEdit.getText());
                                    double bill = StringUtil.strToDouble(shouldPayAmtEdit.getText());
                                    double debt = bill - diff;

                                    if(debt >= 0)
                                        payAmtEdit.setText( StringUtil.doubleToString(debt));
                                    else{
                                        payAmtEdit.setText("0.00");
                                        deductDepositEdit.setText(StringUtil.doubleToString(diff + debt));
                                    }
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }

			titleBar.setTitle("新增订单转销售");
            // A sale converted from an order cannot add products, so the add button is hidden.
            findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);

			if(getIntent().hasExtra("SaleDetail")){
				String saleDetail = getIntent().getStringExtra("SaleDetail");
				
				if (StringUtil.isStringNotEmpty(saleDetail)) {
					try {
						clientData = new JSONObject(saleDetail);
						initOrderFormData();
                        // The order rows are loaded first, then the original warehouse info is
                        // backed up and sale counts are accumulated. Each step works on the data
                        // filled in by the one before.
                        backupOldWarehouseInfo();
                        accumulateSaleCounts();

                        if (!UserLoginInfo.getInstances().getIsAdmin())
                            checkWarehousePermission(UserLoginInfo.getInstances().getUserId());
                        else{
							isAdminFetched = true;
                            checkWarehousePermission(salesUserId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
		}else {
			titleBar.setTitle("新增销售");
			
			try {
				saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

            // The preference keys are per user and account set: the MD5 of userId + sobId. If
            // hashing throws, the unhashed text stays in use as the key.
            loginName = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            try {
                loginName = MD5.md5(loginName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置默认销售类型
            SharedPreferences mySharedPreferences =this.getSharedPreferences(APPConstants.SharedPreferences_URL,
					MODE_PRIVATE);

			// The stored sale type is applied only when a value exists under this key. Otherwise
			// isRetailSale and the icon keep their defaults.
			if (mySharedPreferences.contains(lastWarehouseId2 + loginName)) {
				isRetailSale = mySharedPreferences.getBoolean(lastWarehouseId2 + loginName, true);

				ImageView saleTypeImg = (ImageView) findViewById(R.id.sale_type_img);
				if(isRetailSale)
					saleTypeImg.setImageResource(R.drawable.icon_sale_type_sale);
				else
					saleTypeImg.setImageResource(R.drawable.icon_sale_type_pf);
			}



            //设置默认折扣方式（折扣率、折扣额）
            mySharedPreferences = this.getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			final FormEditText discountEdit = (FormEditText) findViewById(R.id.discountRate);
			// The discount mode is restored the same way. The field resets to its neutral value:
			// 100 in rate mode, 0.00 in amount mode.
			if (mySharedPreferences.contains(discountTypeKeyPrefix + loginName)) {
				isDiscountRate = mySharedPreferences.getBoolean(discountTypeKeyPrefix + loginName, true);

				ImageView discountTypeImage = (ImageView) findViewById(R.id.discount_type_img);
				if (isDiscountRate) {
					discountTypeImage.setImageResource(R.drawable.icon_discount_rate);
					discountEdit.setLabel("折扣率（%）");
					discountEdit.setText("100");
				}else {
					discountTypeImage.setImageResource(R.drawable.icon_discount_amt);
					discountEdit.setLabel("折扣额（元）");
					discountEdit.setText("0.00");
				}
			}


			SharedPreferences  sendInfo	= getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			// Delivery info stays off unless a stored flag for this user turns it on.
			if (sendInfo.contains("IsOpenSendKey"+loginName))
				hasSendInfo = sendInfo.getBoolean("IsOpenSendKey"+loginName,false);							
			
			ImageView IsOpenSendImage = (ImageView) findViewById(R.id.send_image);
			if(hasSendInfo){
				IsOpenSendImage.setImageResource(R.drawable.able);
				findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
				
				((DropDownView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());				
			}else{
				IsOpenSendImage.setImageResource(R.drawable.unable);
				findViewById(R.id.send_info_ll).setVisibility(View.GONE);
				findViewById(R.id.send_address_ll).setVisibility(View.GONE);
			}
		}
        findViewById(R.id.send_image).setOnClickListener(this);
		sendAddressEdit.setTextHint("填写送货地址");
		sendAddressEdit.setMinLines(3);

		loadDefaultPrintDevice();

		batchWarehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		batchWarehouseDropDown.setText("批量修改仓库");
		batchWarehouseDropDown.setOnClickListener(new BatchWarehouseClickListener(this));

		// Focus goes to an empty view so no input field, such as the paid-amount field with its
		// focus listener, is focused when the screen opens.
		findViewById(R.id.et_empty).requestFocus();
	    calculateMoney();

		findViewById(R.id.rl_image_remark).setOnClickListener(new RemarkClickListener(this));
        // The long press offers reupload and delete only when a bill image exists. Returning true
        // consumes the press, so the normal click does not also fire.
        findViewById(R.id.rl_image_remark).setOnLongClickListener(view -> {
            if(StringUtil.isStringNotEmpty(billFilePath)){
                showContextPad(1);
            }
            return true;
        });

        boolean isEasyProduct = BusiUtil.getProductType() == 2;

        if(isEasyProduct){
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }

        setupHideableLayout();
	}

	final void onSaveClick(View v) {
		// Client name validation runs only outside product type 2 and outside order conversion.
		// Those two cases save directly.
		if (BusiUtil.getProductType() != 2 && !getIntent().hasExtra("SaleOrderId")) {
			String clientNameStr = clientSpinner.getText();
			validateClientAndSave(clientNameStr);
		} else {
			saveService();
		}
	}

	final void onCancelClick(View v) {
		confirmExit(false);
	}

	final void checkWarehouseSelected(View v) {
		// This only warns and does not stop the action. It applies when multi-warehouse is off, no
		// warehouse is set, and the product type is not 2.
		if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
				&& StringUtil.isStringEmpty(warehouseId)
				&& BusiUtil.getProductType() != 2) {
			Toast.makeText(this, "请先选择出库仓库", Toast.LENGTH_LONG).show();
		}
	}

	final void onClientItemSelected(AdapterView<?> parent, View view, int position, long id) {
		JSONObject data = (JSONObject) parent.getItemAtPosition(position);
		try {
			String clientName = data.getString("ClientName");
			clientNameView.setText(clientName);
			// This moves the cursor to the end of the chosen client name.
			Selection.setSelection(clientNameView.getText(), clientName.length());

			String link = BusiUtil.getValue(data, "ClientLink");
			String tel = BusiUtil.getValue(data, "ClientTel");
			String address = BusiUtil.getValue(data, "ReceAddress");
			clientRank = BusiUtil.getValue(data, "ClientRank");

			FormEditText linkEdit = (FormEditText) findViewById(R.id.link_man);
			FormEditText telEdit = (FormEditText) findViewById(R.id.link_tel);
			FormRemarkEditText addrEdit = (FormRemarkEditText) findViewById(R.id.send_address);
			addrEdit.setMaxLength(100);

			linkEdit.setText(link);
			telEdit.setText(tel);
			addrEdit.setText(address);

			if (BusiUtil.getProductType() != 2) {
				clientBusiUserUtil.setData(data);
				setDefaultSalesUser();
				// Warehouse permission is checked again for the newly chosen salesman only when
				// product rows already exist.
				if (listData.size() > 0) {
					isAdminFetched = true;
					try {
						checkWarehousePermission(salesmanDropDown.getSelectValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			AndroidUtil.hideSoftInput(this, clientNameView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void openAccountSelect(View v) {
		Intent dialogIntent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		dialogIntent.putExtra("ActionType", "1");
		dialogIntent.putExtra("SelectedId", "");
		dialogIntent.putExtra("ShowSelect", "0");
		// Request code 81 identifies the account selection result.
		startActivityForResult(dialogIntent, 81);
	}

	final void onPhotoClick(View v) {
		if (!BusiUtil.isOnlinePattern()) {
			AndroidUtil.showToastMessage(this, "当前为兼容模式，不支持该操作", Toast.LENGTH_SHORT);
		} else if (StringUtil.isStringNotEmpty(billFilePath)) {
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra("ImageUrl", billFilePath);
			intent.putExtra("CanDownload", true);
			startActivity(intent);
		} else {
			showContextPad(0);
		}
	}

	/**
	 * Type 0 shows gallery, camera and cancel. Any other type shows reupload, delete and cancel.
	 * Each call builds a new pad and replaces the contentPad reference.
	 */
	public void showContextPad(int type){
	   contentPad = new ContentPad(this);

       if(type == 0) {
           contentPad.addButton("从图库选择", R.drawable.btn_select_photo, new PickImageClickListener(this),R.color.white);
           contentPad.addButton("拍照", R.drawable.btn_select_photo, new TakePhotoClickListener(this),R.color.white);
           contentPad.addButton("取消", R.drawable.btn_cancel, new CancelPhotoClickListener(this),R.color.text_color_two);
       }else{
           contentPad.addButton("重新上传", R.drawable.btn_select_photo, new ReuploadClickListener(this),R.color.text_color_six);
           contentPad.addButton("删除", R.drawable.btn_select_photo, new DeletePhotoClickListener(this),R.color.red);
           contentPad.addButton("取消", R.drawable.btn_cancel, new CancelContextClickListener(this),R.color.text_color_two);
       }
	   
	   contentPadView = contentPad.setup(); 
	   	   
	   // The pad is added as a bottom panel window with FLAG_NOT_FOCUSABLE. The panel background
	   // alpha of 140 out of 255 makes it about 55% opaque.
	   runOnUiThread(() -> {
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
		    		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
		    		PixelFormat.RGBA_8888); 
		    lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			View panel = contentPadView.findViewById(R.id.contentpdpanel);
		    panel.getBackground().setAlpha(140);
		    wm.addView(contentPadView, lp);
		});
	   
	   contentPad.setOutsideTouchEnable(true); 
	}

	final void onPickImageFromGallery(View v) {
		contentPad.hidden();
		//打开手机中的相册
		Intent innerIntent = new Intent("android.intent.action.PICK", null); 
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");	
		// The gallery and the camera both use request code 13, so the result handler cannot tell
		// them apart by code alone.
		startActivityForResult(innerIntent, 13);
	}

	final void onTakePhoto(View v) {
		contentPad.hidden();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	//指定照相时获取图片的存放路径
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
    	startActivityForResult(intent, 13);
	}
}
