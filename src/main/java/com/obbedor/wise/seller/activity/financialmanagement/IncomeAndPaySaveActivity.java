/*
 * Records a single income or expense entry. When the launching intent carries an "Id" extra, it
 * instead shows an existing entry read-only, and that entry can be written back. initViews picks
 * the mode and starts asynchronous business queries, and handle matches each reply by action name
 * to setBillNoByType, applyDefaultAccount, initFormData, the photo-upload branch or the
 * save/write-back completion. Picker screens return through onActivityResult under request codes
 * 100 to 102, and gallery, camera and crop results return under PHOTORESOULT before being encoded
 * and uploaded. Fields such as accountId, operateUserId, projectId, branchId and imageUrl hold the
 * selections that saveService submits.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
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
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.BankAccountBusiness;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the form controls and as the image callback handed to
 * AsyncImageLoader, so imageLoaded receives the drawables that loader delivers.
 */
public class IncomeAndPaySaveActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{

    /**
     * MIME filter used both by the gallery pick intent and by the crop intent.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTOHRAPH = 8;// 拍照
    public static final int PHOTOZOOM = 9; // 缩放
    /**
     * Request code shared by gallery pick, camera capture and crop, so onActivityResult handles
     * all three in one branch and tells them apart only by the returned data.
     */
    public static final int PHOTORESOULT = 10;// 结果
    /**
     * Request codes for the account, operator and project pickers; their values 100 to 102 are
     * distinct from 8 to 10, so the result branches never overlap.
     */
    public static int INTENT_TO_ACCOUNT = 100;
    public static int INTENT_TO_USER = 101;
    public static int INTENT_TO_PROJECT = 102;


	FinanacialManagementBusiness financialBusiness = null;
	SaleAndStorageBusiness saleStorageBusiness = null;
	TitleBarView titleBar;
	
	/**
	 * Defaults to income; initViews overrides it from the "is_in" extra and the type icon toggles
	 * it in add mode. It decides titles, labels, validator tips, the type code sent on save and
	 * the help module.
	 */
	boolean isIncome = true;
	BankAccountBusiness bankAccountBusiness = null;
	/**
	 * Branch of the chosen account, filled by applyDefaultAccount or the account picker; it is
	 * sent with the save and passed to the operator picker so that picker works within that
	 * branch.
	 */
	String branchId = "";

    Drawable photoDrawable = null;

    private ImageView photoImage,incomePayTypeImage;;
    private TextView picTextView;
    /**
     * Single menu id used for every permission lookup on this screen, both view and write-back.
     */
    private String menuId = "110101";
    /**
     * Set only from a loaded entry in initFormData; onClick passes them to the write-off
     * permission check.
     */
    private String busiUserId,createUserId;
    private DropDownView operateUserView = null;
    private DropDownView projectView = null;
    private DropDownView bankAccountView = null;

	/**
	 * Empty means add mode; a non-empty value from the "Id" extra switches initViews,
	 * onImageRemarkClick and sharkAction to their detail-mode behaviour.
	 */
	private String billId = "";
    /**
     * Receives messages from the shake listener created in onCreate; a shake opens the help page
     * for the current mode unless the help page is already open.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case BaseActivity.SENSOR_SHAKE: //系统检测到摇晃时
                    if(!IsOpenHelpPage)
                        sharkAction();

                    break;

            }
        }
    };
    /**
     * Compresses at JPEG quality 70 and encodes with Base64.DEFAULT, which wraps the text into
     * lines; this string is what the photo upload sends.
     */
    public static String getBitmapStrBase64(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        String strbase64 = Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
        return strbase64;
    }

	/**
	 * The sensor listener is created before the views so that it already exists when onResume
	 * registers it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.runningaccount_save);
		
		initViews();
	}
	
	
	/**
	 * Chooses between detail mode (non-empty billId) and add mode, starts the matching
	 * asynchronous queries, then wires the photo-remark row and keyboard resize handling shared by
	 * both modes.
	 */
	private void initViews()
	{
		// The expiry dialog is only checked for product types other than 2; for type 2 the image
		// remark section is hidden instead.
		if(2 != BusiUtil.getProductType())
		{
			if(UserLoginInfo.getInstances().getIsDeadLine())
			{
				showTimeoutDialog();
			}
		}

		if (BusiUtil.getProductType() == 2) {
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
			findViewById(R.id.tv_image_remark).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}

		// Created before any query below, since every query in both modes goes through one of
		// these three objects.
		financialBusiness = new FinanacialManagementBusiness(this);
		bankAccountBusiness = new BankAccountBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		operateUserView = (DropDownView)findViewById(R.id.operate_user);
		bankAccountView = (DropDownView)findViewById(R.id.bank_account);
		projectView = (DropDownView)findViewById(R.id.projectName);
		 
		// Both extras are optional: without "is_in" the form stays on income, without "Id" it
		// opens in add mode.
		if(this.getIntent().hasExtra("is_in"))
			isIncome = this.getIntent().getBooleanExtra("is_in", true);

		if(this.getIntent().hasExtra("Id"))
			billId = this.getIntent().getStringExtra("Id");
		
		if(StringUtil.isStringNotEmpty(billId))
		{
			// Detail mode requires view permission; without it a toast is shown and the screen
			// closes before any query is sent.
			if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW))
			{
				AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
				this.finish();
				return;
			}


			if(isIncome)
				titleBar.setTitle("收入详细");
			else
				titleBar.setTitle("支出详细");
			
			// Only starts the request; the fields are filled later by initFormData once handle
			// receives the matching action.
			try {
                financialBusiness.queryInComeAndPayById(billId);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		else
		{
			// Add mode order: request the bill number, prepare labels, let canChangeStore possibly
			// close the screen, then add the save button and ask for defaults.
			queryBillNo();
			incomePayTypeImage = (ImageView)findViewById(R.id.income_pay_type_img);
			
			incomePayTypeImage.setOnClickListener(this);
			
			setupAddForm();
			
			canChangeStore();
			
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, 
					v -> onSaveClick(v),
					"保存");

			// Default account and operator return as ACT_querySystemAllDefault and are applied in
			// applyDefaultAccount.
			try {
				saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
				
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}

			// Picker clicks are wired only in add mode; in detail mode these views get no listener
			// and initFormData also makes them non-clickable.
			bankAccountView.setOnClickListener(this);
			operateUserView.setOnClickListener(this);
			projectView.setOnClickListener(this);
			findViewById(R.id.income_pay_type_img).setOnClickListener(this);
		}
		photoImage = (ImageView)findViewById(R.id.aa_photo);
		picTextView = (TextView) findViewById(R.id.tv_pic);
		// A tap previews or picks an image; a long press offers re-upload and delete only when an
		// image url is already set, and it always consumes the event.
		findViewById(R.id.rl_image_remark).setOnClickListener(v -> onImageRemarkClick(v));
		findViewById(R.id.rl_image_remark).setOnLongClickListener(view -> {
			if (StringUtil.isStringNotEmpty(imageUrl))
			    showContextPad(1);
			return true;
		});
		initResizeLayout();
	}

	/*
	保存
	 */
	final void onSaveClick(View v) {
	    saveService();
    }

    /*
    图片
    */
    final void onImageRemarkClick(View v) {
        // Offline mode blocks every image action. In detail mode, or once an image url exists, the
        // tap opens a downloadable preview of imageUrl; otherwise it offers gallery or camera.
        if (!BusiUtil.isOnlinePattern())
            AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
        else if (StringUtil.isStringNotEmpty(billId) || StringUtil.isStringNotEmpty(imageUrl)) {
            Intent intent = new Intent(this, PreviewImageActivity.class);
            intent.putExtra("ImageUrl", imageUrl);
            intent.putExtra("CanDownload", true);
            startActivity(intent);
        } else
            showContextPad(0);
    }

    /**
     * contextPadVisible is set as soon as the pad is built, while contextPadAdded becomes true
     * only when the UI-thread runnable has attached the view to the window.
     */
    private boolean contextPadVisible;
    private boolean contextPadAdded;
    private View contextPadView;
    private ContentPad contentPad;

    /**
     * Builds a fresh ContentPad on every call: type 0 offers gallery, camera and cancel, type 1
     * offers re-upload, delete and cancel, and any other value adds no buttons. The view is
     * attached through WindowManager as a full-width, bottom-aligned, non-focusable sub window.
     */
    public void showContextPad(final int showType)
    {
        contentPad = new ContentPad(this);
        if(showType == 0) {
            contentPad.addButton("从图库选择", R.drawable.btn_select_photo, v -> onPickFromGalleryClick(v), R.color.white);
            contentPad.addButton("拍照", R.drawable.btn_select_photo, v -> onTakePhotoClick(v), R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel, v -> onPopupCancelClick(v), R.color.text_color_two);
        }else if(showType == 1){
            contentPad.addButton("重新上传", R.drawable.btn_select_photo, v -> onRetakeClick(v), R.color.text_color_six);
            contentPad.addButton("删除", R.drawable.btn_select_photo, v -> onDeleteImageClick(v), R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel, v -> onPopupHideClick(v), R.color.text_color_two);
        }
        contextPadView = contentPad.setup();
        // Attaching is posted to the UI thread, so contextPadAdded may still be false right after
        // this method returns.
        runOnUiThread(() -> {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);

            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.FILL_PARENT;

            // Alpha 140 out of 255 leaves the panel background roughly 55 percent opaque.
            contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm.addView(contextPadView, params);
            contextPadAdded = true;
        });
        contextPadVisible = true;

        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * The picked image returns under PHOTORESOULT with its uri in the result data.
     */
    final void onPickFromGalleryClick(View v) {
        contentPad.hidden();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * From Android M on, the camera opens only if CAMERA is already granted; otherwise an alert is
     * shown and no permission request is made. Older versions open the camera directly.
     */
    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                openCamera();
            else
                alert(getString(R.string.camera_user_error));
        }else
            openCamera();
    }

    final void onPopupCancelClick(View v) {
        contentPad.hidden();
        contextPadVisible = false;
    }

    /**
     * Hides the type 1 pad and opens a fresh type 0 pad so the user can choose a new source.
     */
    final void onRetakeClick(View v) {
        contentPad.hidden();
        showContextPad(0);
    }

    /**
     * Clears both imageUrl and imageUri and restores the placeholder, so a later save sends an
     * empty image url.
     */
    final void onDeleteImageClick(View v) {
        contentPad.hidden();
        imageUrl = "";
        photoImage.setImageResource(R.drawable.order_add_photo_btn);
        picTextView.setText("上传图片附件");
        imageUri = null;
    }

    final void onPopupHideClick(View v) {
        contentPad.hidden();
        contextPadVisible = false;
    }

    /**
     * Asks the camera to write to temp.jpg in the external storage root; when the result comes
     * back without data, onActivityResult reads that same file.
     */
    private void openCamera() {
        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
        intent1.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(intent1, PHOTORESOULT);
    }

	/**
	 * The amount field is kept in the do-not-hide list, while amt_ll is the view the layout may
	 * hide when it resizes; product handling is switched off.
	 */
	private void initResizeLayout() {
		// 解决软键盘挡住filddeitview的问题
		ResizeRelativeLayout mainLayout = (ResizeRelativeLayout) findViewById(R.id.rl_running_account_main);
		mainLayout.setHasProduct(false);

		List<View> resizeViews = new ArrayList<>();
		resizeViews.add(findViewById(R.id.amt));
		mainLayout.setDoNotHideViewList(resizeViews);

		View hideView = findViewById(R.id.amt_ll);
		mainLayout.setViewNeedToHide(hideView);
	}

	/**
	 * state comes from the base class; when it equals 2 an alert from the sob_can_not_edit string
	 * is shown, the screen closes once the alert is dismissed, and false is returned.
	 */
	@Override
	public boolean canChangeStore()
	{
		if (state == 2) 
	    {
			alert(getString(R.string.sob_can_not_edit), (dialog, which) -> finish());
			
			return false;
	    }
		return true;
	}

	/**
	 * Resets the form for the current isIncome: today's date, an empty project, and a title,
	 * account label, type icon and amount label matching income or expense. It runs when add mode
	 * opens and again on each toggle, so any chosen project is dropped when the type flips.
	 */
	private void setupAddForm()
	{
		((DropDownView)findViewById(R.id.busiDate)).setText(CommonUtil.getNowDateStr());
		
		projectId = "";
		projectName = "";
		projectView.setText(projectName,true);
				
		FormEditText incomePayAmt = (FormEditText)findViewById(R.id.amt);
		if(isIncome)
		{
			titleBar.setTitle("新增收入");
			bankAccountView.setOnlyLabel("收入账户");
			incomePayTypeImage.setImageResource(R.drawable.in_project_icon);
			incomePayTypeImage.setVisibility(View.VISIBLE);
			
			incomePayAmt.setLabel("收入金额");
		}
		else
		{
			titleBar.setTitle("新增支出");
			bankAccountView.setOnlyLabel("支出账户");
			incomePayTypeImage.setImageResource(R.drawable.out_project_icon);
			
			incomePayTypeImage.setVisibility(View.VISIBLE);
			
			incomePayAmt.setLabel("支出金额");
		}
	}
	
	/**
	 * Asks for the next bill number with a fixed type code plus the logged-in contact and sob ids;
	 * the reply lands in setBillNoByType.
	 */
	private void queryBillNo()
	{
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		try {
			financialBusiness.queryBillNoByType("11", contactId, sobId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Expects the reply data to contain a "Data" object with a "BillNo" string; a missing key
	 * throws JSONException, which handle catches and logs.
	 */
	public void setBillNoByType(BusinessData busiData) throws JSONException
	{
		String billNo = busiData.getData().getJSONObject("Data").getString("BillNo");

		((FormEditText)this.findViewById(R.id.capitalNo)).setText(billNo);
	}

	public void goBack()
	{
		finish();
	}
	
	/**
	 * Reads every field, runs required-value checks through Validator, and submits only when
	 * validation passes and no submit is already pending.
	 */
	public void saveService() 
	{
		String capitalNo = ((FormEditText)this.findViewById(R.id.capitalNo)).getText();
		String capitalAmt = ((FormEditText)this.findViewById(R.id.amt)).getText();
		String capitalRemark = ((FormRemarkEditText)this.findViewById(R.id.remark)).getText().toString();
		String busiDate = ((DropDownView)this.findViewById(R.id.busiDate)).getText();
		String projectName = projectView.getText();
		String operateUserId = operateUserView.getSelectValue();
		String accountId = bankAccountView.getSelectValue();
		
		try
		{	
			// Each rule carries a tip, a must-input flag, the value and a type; the three
			// selections use field type 2 and the amount uses type 10. The result is read for
			// Param_CanExecute and Param_ErrorMsg.
			JSONArray ja = new JSONArray();
			ja.put(new JSONObject().put(Validator.Param_Tip, "账目类型")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, projectName)
					.put(Validator.Param_FieldType, 2));
			// Only the tip text depends on isIncome; the checked value is accountId either way.
			if(isIncome)
			{
                ja.put(new JSONObject().put(Validator.Param_Tip, "收入账户")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, accountId)
                        .put(Validator.Param_FieldType, 2));
			}
				
			else
            {
                ja.put(new JSONObject().put(Validator.Param_Tip, "支出账户")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, accountId)
                        .put(Validator.Param_FieldType, 2));

            }

			ja.put(new JSONObject().put(Validator.Param_Tip, "经手人")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, operateUserId)
					.put(Validator.Param_FieldType, 2));

			ja.put(new JSONObject().put(Validator.Param_Tip, "金额")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, capitalAmt)
					.put(Validator.Param_Type, 10));

			// On failure the validator's error message is shown as an alert and nothing is sent.
			JSONObject jo = Validator.validatorData(ja);
			if(!jo.getBoolean(Validator.Param_CanExecute))
			{
                alert(jo.getString(Validator.Param_ErrorMsg));
			}
			else
			{
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String userId = UserLoginInfo.getInstances().getUserId();
				
				// isSubmitting blocks repeated taps while the request is pending; handle clears it
				// on a successful save or on any failed reply. The type code is "1" for income and
				// "2" for expense.
				if(!isSubmitting){
                    isSubmitting = true;
                    financialBusiness.saveIncomeAndPay(branchId, capitalNo , capitalAmt, capitalRemark,
                            busiDate, contactId, sobId, projectId, userId, isIncome ? "1" : "2", operateUserId, accountId, imageUrl);
                }
			}
			
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Entry point for business replies. Only BusinessData objects are processed: successful ones
	 * are dispatched by action name, failed ones reset isSubmitting and show the server message in
	 * a dialog. A JSON error in any branch is logged and the rest of that branch is skipped.
	 */
	@Override
	public void handle(Object response, MessageType msgType) 
	{
		try 
		{
			if(response instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)response;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("tenementBusiness.SaveIncomeAndPay".equals(busiData.getActionName()))
					{
						AndroidUtil.showToastMessage(this, busiData
								.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
						// Sets the shared reload flag so the list screen refreshes once, then
						// clears the submit guard and closes.
						BaseTabListActivity.isRunReloadOnce = true;
						isSubmitting = false;
						goBack();
					}
					else if("ACT_UploadProductPhotoLogo".equals(busiData.getActionName())){
                        // The upload reply carries the stored image url. A non-empty url marks the
                        // image for one-time caching and shows it through Picasso; an empty url
                        // restores the no-photo state and hides the custom row and its lines.
                        imageUrl = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        findViewById(R.id.amt_ll).setVisibility(View.VISIBLE);
                        if(StringUtil.isStringNotEmpty(imageUrl)){
							needSavePhoto = true;
	                        imageLoader = new AsyncImageLoader(this,false);
                            imageLoader.loadDrawableByPicasso(photoImage, imageUrl, null);
                            picTextView.setText("查看详情");
                        }else{
                            photoImage.setImageResource(R.drawable.no_photo);
                            picTextView.setText("上传图片附件");
                            findViewById(R.id.add_custom).setVisibility(View.GONE);
                            findViewById(R.id.line1).setVisibility(View.GONE);
                            findViewById(R.id.line2).setVisibility(View.GONE);
                        }
                    }else if("tenementBusiness.IncomeAndPay_QueryInComeAndPayById".equals(busiData.getActionName()))
					{
						initFormData(busiData);
					}
					else if("tenementBusiness.QueryBillNoByType".equals(busiData.getActionName())){
					    setBillNoByType(busiData);
                    }else if("ACT_querySystemAllDefault".equals(busiData.getActionName())){
                        applyDefaultAccount(busiData.getData().getJSONObject("Data"));
                    }else if("tenementBusiness.ACT_IncomeAndPay_WriteBack".equals(busiData.getActionName())){
                        AndroidUtil.showToastMessage(baseAct, busiData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        BaseTabListActivity.isRunReloadOnce = true;
                        goBack();
                    }

				}
				else
				{
					// Clearing the flag here lets the user retry after a failed save.
					isSubmitting = false;
					this.sendMessageToActivity(
							busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}
		catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * Fills the read-only detail view from the reply's PARAM_DATA object. ProjectType 1 selects
	 * income labels and any other value selects expense labels, independent of the intent's
	 * isIncome. Keys read with getString throw if absent, while CapitalNo, CreateDate,
	 * CreateUserName and RemarkImage go through BusiUtil.getValue.
	 */
	public void initFormData(BusinessData busiData) throws JSONException
	{
        JSONObject jo = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
        int projectType = jo.getInt("ProjectType"); // 1：收入，2：支出
        String projectName = jo.getString("ProjectName");
        accountName = jo.getString("AccountName");
        String operatorUserName = jo.getString("OperatorUserName");
        String busiDate = jo.getString("BusiDate");
        String capitalRemark = jo.getString("CapitalRemark");
        String capitalAmt = jo.getString("CapitalAmt");
        // WriteBack comes from the launching intent, not from the reply.
        String writeBack = this.getIntent().getStringExtra("WriteBack");
        String capitalNo = BusiUtil.getValue(jo, "CapitalNo");
        String createDate = BusiUtil.getValue(jo, "CreateDate");
        String createUserName = BusiUtil.getValue(jo, "CreateUserName");
        imageUrl = BusiUtil.getValue(jo, "RemarkImage");

        TextView inOutType = (TextView)findViewById(R.id.income_pay_type_str);
        DropDownView busiDateView = (DropDownView) findViewById(R.id.busiDate);
        FormRemarkEditText remarkView = (FormRemarkEditText) findViewById(R.id.remark);
        FormEditText moneyView = (FormEditText)findViewById(R.id.income_pay_amt);

        FormEditText capitalNoView = (FormEditText) findViewById(R.id.capitalNo);
        TextView seller_label = (TextView)findViewById(R.id.income_pay_type);

		FormEditText projectNameView = (FormEditText)findViewById(R.id.projectName_detail);
        FormEditText createUserView = (FormEditText)findViewById(R.id.createUser);
        FormEditText createDateView = (FormEditText)findViewById(R.id.createDate);

        // Posted to the view's queue, so the hide runs after the current UI-thread work rather
        // than immediately.
        findViewById(R.id.amt_ll).post(() -> findViewById(R.id.amt_ll).setVisibility(View.GONE));

        if(projectType == 1)
        {
            inOutType.setText("收入");
            moneyView.setLabel("收入金额");
            bankAccountView.setOnlyLabel("收入账户");
        }
        else
        {
            inOutType.setText("支出");
            moneyView.setLabel("支出金额");
            bankAccountView.setOnlyLabel("支出账户");
        }

        projectNameView.setText(projectName);
        bankAccountView.setText(accountName,false);
        operateUserView.setText(operatorUserName,false);
        busiDateView.setText(busiDate,false);
        remarkView.setText(capitalRemark);

        // Formats the amount with MoneyDecimalDigits, which comes from the base class.
        moneyView.setText(StringUtil.parseMoneySplitView(capitalAmt,MoneyDecimalDigits));
        capitalNoView.setText(capitalNo);

        createUserView.setText(createUserName);

        createDateView.setText(StringUtil.formatDateTime(createDate));
        imageLoader = new AsyncImageLoader(this,false);
        // With no remark image the whole image section is hidden, so the detail view shows no
        // upload row.
        if (StringUtil.isStringNotEmpty(imageUrl))
        {
			AsyncImageLoader.loadImageByPicasso(photoImage, imageUrl, R.drawable.no_photo, this, false);
            picTextView.setText("查看详情");
        } else {
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
            findViewById(R.id.tv_image_remark).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            picTextView.setText("上传图片附件");
        }

        findViewById(R.id.create_info).setVisibility(View.VISIBLE);

        inOutType.setVisibility(View.VISIBLE);
        findViewById(R.id.income_pay_type_str_ll).setVisibility(View.VISIBLE);

        // Every input becomes read-only and unclickable, and further down the project picker is
        // swapped for the plain project name view.
        projectView.setState(false,false);
        projectView.setClickable(false);

        bankAccountView.setState(false,false);
        bankAccountView.setClickable(false);

        findViewById(R.id.income_pay_type_img).setVisibility(View.GONE);;
        operateUserView.setState(false,false);
        busiDateView.setState(false,false);
        busiDateView.setClickable(false);

        remarkView.setCanEdit(false);

        moneyView.setVisibility(View.VISIBLE);
        moneyView.setState(false,false);
        moneyView.setClickable(false);

        seller_label.setTextColor(getResources().getColor(R.color.detail_label));

        createUserView.setState(false,false);
        createDateView.setState(false,false);

        //可操作权限
        boolean canOperate = true;
        // CanOperate defaults to true when absent. The delete button appears only when WriteBack
        // is "0", the caller allows operating, and view permission is held; the write-back
        // permission itself is checked later in onClick.
        if(this.getIntent().hasExtra("CanOperate"))
            canOperate = this.getIntent().getBooleanExtra("CanOperate", true);

        if(writeBack.equals("0") &&  canOperate && BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW))
        {
            findViewById(R.id.delete).setVisibility(View.VISIBLE);
            findViewById(R.id.delete).setOnClickListener(this);
        }
        capitalNoView.setVisibility(View.VISIBLE);
        projectView.setVisibility(View.GONE);
        projectNameView.setVisibility(View.VISIBLE);

        // Kept for the write-off permission check in onClick.
        busiUserId = BusiUtil.getValue(jo, "BusiUserId");
        createUserId = BusiUtil.getValue(jo, "CreateUserId");
    }

    /**
     * Current selections; the pickers in onActivityResult and applyDefaultAccount update them, and
     * saveService sends accountId and projectId with the save.
     */
    private String accountId = "";
    private String accountName = "";
    private String projectName = "";
    private String projectId = "";
    private String operateUserId = "";
	private boolean isSubmitting = false;

    /**
     * Uses only the first entry of DefaulstAccountList as the default account and branch, then
     * makes the logged-in user the operator. A missing key or an empty list leaves the form
     * unchanged.
     */
    private void applyDefaultAccount(JSONObject data){
        try {
            if(data.has("DefaulstAccountList")){
                JSONArray blist = data.getJSONArray("DefaulstAccountList");
                if(blist.length() > 0){
                    JSONObject account = blist.getJSONObject(0);
                    accountId = account.getString("AccountId");
                    accountName = account.getString("AccountName");
                    branchId = account.getString("BranchId");

                    bankAccountView.setText(accountId,accountName);

                    String operateUserName = UserLoginInfo.getInstances().getUserName();

                    operateUserId = UserLoginInfo.getInstances().getUserId();

                    operateUserView.setText(operateUserId,operateUserName);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * imageUrl is the server url sent with the save; imageUri is the local source of the last
     * picked or captured image; needSavePhoto asks imageLoaded to cache the next loaded drawable
     * once.
     */
    private String imageUrl = "";
    private Uri imageUri = null;
    private boolean needSavePhoto = false;
	/**
	 * Requests a square crop of 600 by 600 pixels written to imageUri rather than returned inline;
	 * the result comes back under PHOTORESOULT like the other photo sources.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(intent, PHOTORESOULT);
	}

    /**
     * Holds the last decoded or loaded image; cacheProductPhoto compresses whatever is stored
     * here.
     */
    private Bitmap bitmap = null;

    /**
     * Returns null when the stream cannot be opened or read, or when decoding fails;
     * try-with-resources closes the stream in every case.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bmp = null;
        try (InputStream in = this.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            //指定了inPreferredConfig属性，Android就会按照你给的格式去解码了，
            //但有些原图片就不是这种格式的，强制去解码，结果往往不是原图，或者说解码失败
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
        }
        return bmp;
    }

    /**
     * Dispatches on request code. Picker results need non-null data, and the project picker also
     * needs result code 1. Photo results derive a local uri, check its type and size, then decode
     * and upload it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == INTENT_TO_ACCOUNT && data != null)
		{
			this.accountId = data.getStringExtra("Id");
			String accountName = data.getStringExtra("Name");
			
			bankAccountView.setText(accountId,accountName);
			
			// The operator is reset only when the branch actually changes: for the user's own
			// branch it becomes the user, for any other branch it is cleared. For example, a user
			// of branch A who picks an account of branch B gets an empty operator and must choose
			// one from B.
			if(!branchId.equals(data.getStringExtra("BranchId")))
			{
				branchId = data.getStringExtra("BranchId");
				// 如果选择的是本店的话，默认经手人是本人
                if(branchId.equals(UserLoginInfo.getInstances().getBranchId()))
                {
                    String operateUserName =  UserLoginInfo.getInstances().getUserName();
                    operateUserId = UserLoginInfo.getInstances().getUserId();
                    operateUserView.setText(operateUserId,operateUserName);
                }
                else
                {
                    operateUserId = "";
                    operateUserView.setText(operateUserId,"");
                }
			}
		}
		else if(INTENT_TO_USER == requestCode && data != null)
		{
			operateUserId = data.getStringExtra("Id");
			String operateUserName = data.getStringExtra("Name");
			operateUserView.setText(operateUserId, operateUserName);
		}
		else if(requestCode == INTENT_TO_PROJECT && resultCode == 1 &&
				null != data)
		{
			projectId = data.getStringExtra("SelectedId");
			projectName = data.getStringExtra("Name");
			projectView.setText(projectName,true);
		}
        // 拍照
        else if (requestCode == PHOTORESOULT) {
            // Reset first so that a cancelled or empty result never reuses the previous image.
            imageUri = null;
            if (data != null) {
                if (null == data.getData())
                    return;
                // A content uri is resolved to a file path so the file size can be read below;
                // other uris are used as given. With no data but RESULT_OK, the camera's temp.jpg
                // is used.
                if(data.getData().toString().startsWith("content://"))
                    imageUri =Uri.fromFile(new File(BusiUtil.
                            getFilePathFromContentUri(data.getData(),this.getContentResolver())));
                else
                    imageUri = data.getData(); // 获得用户选择的url.
            }
            else if (resultCode == RESULT_OK) {
                // sd卡中
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path, "/temp.jpg");
                imageUri = Uri.fromFile(file);// 设置文件保存路径这里放在跟目录下
            }
            if(imageUri==null)
                return;
            // Accepts only uris containing .jpg, .png, .JPG or .PNG; other spellings such as .jpeg
            // or .Jpg get the format toast.
            if(!imageUri.toString().contains(".jpg")&&!imageUri.toString().contains(".png")&&
                    !imageUri.toString().contains(".JPG")&&!imageUri.toString().contains(".PNG")) {
                AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
            }else {
                try{
                    File oldFile = new File(imageUri.getPath());
                    // Size limit is 4 MB (4,194,304 bytes) for one specific phone model string and
                    // 6 MB (6,291,456 bytes) for all others, and a larger file stops here. If
                    // reading the size throws, the check is skipped and decoding continues.
                    if (AndroidUtil.getPhoneMode().equals("MI 2SC")) {
                        if (oldFile.length() > 4 * 1024 * 1024)// 4M
                        {
                            AndroidUtil.showToastMessage(this, getString(R.string.picture_larger_4), Toast.LENGTH_LONG);
                            return;
                        }
                    } else {
                        if (oldFile.length() > 6 * 1024 * 1024)// 6M
                        {
                            AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // Decoding uses RGB_565; a null bitmap ends the flow without a message.
                bitmap = decodeBitmap(imageUri);
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    // The upload string comes from getBitmapStrBase64 at quality 70, and a local
                    // copy is saved before sending; the reply arrives in handle as
                    // ACT_UploadProductPhotoLogo.
                    String strbase64 = getBitmapStrBase64(bitmap);
                    FileUtil.saveBitmap(bitmap);
                    try {
                        saleStorageBusiness.uploadProductPhoto(strbase64);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

	}

	/**
	 * Handles the write-back button, the three pickers and the income/expense toggle.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.delete: // 核销
			{
			    // Write-back needs the write-back permission, the write-off rule for this entry's
			    // creator and operator, and LoginActivity.IsCanEditData. After confirmation, the
			    // ACT_IncomeAndPay_WriteBack reply closes the screen.
			    if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_WB)
                        &&BusiUtil.getWriteOffOtherBillPerm(createUserId,busiUserId)) {
                    if(!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        return;
                    }
                    confirm(getString(R.string.writeback_bill_tip), (dialog, which) -> {
                        try {
                            financialBusiness.writeBack(billId);

                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    });
                } else
                AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback),Toast.LENGTH_SHORT);
			}
				break;
			case R.id.operate_user:{
				// The operator picker depends on branchId from the chosen account, so it stays
				// blocked until an account is shown.
				if(StringUtil.isStringEmpty(bankAccountView.getText()))
				{
					if(isIncome)
						Toast.makeText(baseAct, "请先选择收入账户", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(baseAct, "请先选择支出账户", Toast.LENGTH_LONG).show();
				}
				else
				{
					// 经手人
					Intent intent = new Intent();
					// Preselects the current operator, or the logged-in user when none has been
					// set.
					intent.putExtra("SelectedId", StringUtil.isStringEmpty(operateUserId) ? 
							UserLoginInfo.getInstances().getUserId() : operateUserId);
					intent.putExtra("ActionType", "3");
					intent.putExtra("SelectType", "1");
					intent.putExtra("BranchId", branchId);
					intent.putExtra("ClassType", WiseActions.IncomeAndPaySave_Action);
					intent.setAction(WiseActions.CommonHasHeadSelect_Action);
					startActivityForResult(intent, INTENT_TO_USER);
				}
			}break;
			// The project picker is told whether to list income or expense items, and its result
			// is accepted only with result code 1.
			case R.id.projectName: // 账目类型
			{
				Intent intent = new Intent();
				intent.putExtra("SelectedId", projectId);
				intent.putExtra("Name",projectName);
				intent.putExtra("IsIn", isIncome);
				intent.putExtra("ClassType", WiseActions.IncomeAndPaySave_Action);
				intent.setAction(WiseActions.CommonSelect_Action);
				startActivityForResult(intent,INTENT_TO_PROJECT);
			}break;
			// Flips between income and expense; setupAddForm then relabels the form and clears the
			// project, because a project belongs to one type.
			case R.id.income_pay_type_img:{
				if(isIncome)
				{
					incomePayTypeImage.setImageResource(R.drawable.out_project_icon);
					isIncome = false;
				}
				else
				{
					incomePayTypeImage.setImageResource(R.drawable.in_project_icon);
					isIncome = true;
				}
				projectId = "";
				projectName = "";
				projectView.setText(projectName,true);
				setupAddForm();
			}break;
			case R.id.bank_account:{
				Intent intent = new Intent();
				// 账户
				intent.putExtra("SelectedId", accountId);
				intent.putExtra("ActionType", "2");
				intent.putExtra("SelectType", "1");
				// System-branch users send an empty BranchId; everyone else is limited to their
				// own branch.
				intent.putExtra("BranchId", UserLoginInfo.getInstances().getIsSysBranch() ?
						"" : UserLoginInfo.getInstances().getBranchId());
				intent.putExtra("ShowPayAccount", false);
				intent.putExtra("ClassType", WiseActions.IncomeAndPaySave_Action);
				// 访问共通的activity
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent,INTENT_TO_ACCOUNT);
			}break;
		}
	}

    /**
     * The accelerometer listener is registered on resume and removed on stop, so shakes are sensed
     * only while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(sensorManager!=null) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager!=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
    /**
     * Picks the help module from the mode (detail when billId is set, add otherwise) and isIncome,
     * giving four possible modules.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);

        if(StringUtil.isStringNotEmpty(billId))
        {
            if(isIncome)//收入账目详情
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_In_Detail);
            else//支出账目详情
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_Out_Detail);
        }else {
            if(isIncome)//新增收入
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_In_Add);
            else//新增支出
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_Out_Add);
        }

        startActivity(intent);
    }

    /**
     * Saves the current bitmap as JPEG quality 70 under the product photo cache path, named by the
     * MD5 of the url plus its extension; a url ending in "/a.png" gives md5(url) + ".png". An
     * existing file with that name is replaced. Returns false only on stream errors and true
     * otherwise, including when the file was not created.
     */
    private boolean cacheProductPhoto(String picUrl){
        String uriPath = "";
        try {
            uriPath =  MD5.md5(picUrl) + picUrl.substring(picUrl.lastIndexOf("."));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File parent = new File(getProductPhotoCachePath());
        try {
            if (!parent.exists()) {
                parent.mkdirs();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        File file = new File(getProductPhotoCachePath()+uriPath);
        if (file.exists()) {
            file.delete();
        }

        try {
            boolean isFinish = file.createNewFile();
            if (isFinish) {
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);

                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * A new loader is created for each load in handle and initFormData.
     */
    private AsyncImageLoader imageLoader;

    /**
     * With a drawable, if an upload just set needSavePhoto, the drawable is converted to the
     * bitmap and cached once, then shown and kept in photoDrawable. Without a drawable, the
     * placeholder is restored only when subclassType is ViewMerchandiseDetail.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
        if(imageDrawable != null){
			if(needSavePhoto){
				needSavePhoto = false;
				bitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				cacheProductPhoto(this.imageUrl);
			}
            photoDrawable = imageDrawable;
            imageView.setImageDrawable(imageDrawable);
        }else{
            if(subclassType.equals("ViewMerchandiseDetail")){
                photoImage.setImageResource(R.drawable.no_photo);
                picTextView.setText("上传图片附件");
            }
        }
    }

}
