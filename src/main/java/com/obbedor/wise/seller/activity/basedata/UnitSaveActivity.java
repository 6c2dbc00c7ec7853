/*
 * Shows a form for creating a measurement unit, or for viewing and editing an existing one, and
 * sends it to SaleAndStorageBusiness. onCreate wires the views, then initData reads the intent
 * extras. With a UnitId it checks view permission and asks the business object to load that unit;
 * without one it opens a blank editable form. The load result and the save result both come back
 * later through handle, which either fills the form through initFormData or, after a save, sets
 * static reload flags for the calling screen and finishes. A shake, detected by the accelerometer
 * listener registered in onResume and removed in onStop, opens a help page chosen by pageMode.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderProductUnitActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSaveActivity extends BaseActivity implements View.OnClickListener{

	SaleAndStorageBusiness business = null;
	FormRemarkEditText remarkEdit = null;
	String unitId = "";
	TextView titleView = null;
	/**
	 * Menu id passed to every BusiUtil permission check here: view permission before loading a
	 * unit, stop permission before toggling its state.
	 */
	private String menuId = "140104";
	private String unitName = "";
	private FormEditText unitNameEdit = null;
	/**
	 * 0 means enabled, shown with the able drawable; 1 means stopped. The toggle only flips
	 * between 0 and 1, and the value is sent to saveUnit as the string "0" or "1".
	 */
	private int stopState = 0;
	private int decimalState = 0;//小数点状态(0 否 1是)
	ImageView stopStateImg = null;
	ImageView decimalStateImg = null;
	LinearLayout deleteLayout = null;
	private String classType = "";//是从哪传过来参数
	/**
	 * Set when a save request is sent and cleared in handle on both success and failure, so taps
	 * on the save button while a request is pending do nothing.
	 */
	private boolean isSaving = false;
	int pageMode = 1; //1 新增 2 编辑 3 编辑-只读
	/**
	 * Given to the sensor listener in onCreate; only SENSOR_SHAKE is acted on, and only while the
	 * static IsOpenHelpPage flag says no help page is already open.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE: // shake detected: open help page
					if (!BaseActivity.IsOpenHelpPage) {
						sharkAction();
					}
					break;

				default:
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must exist before onResume registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.unit_save);

		// initViews has to run first because initData calls setEditable and setText on the views
		// it looks up.
		initViews();

		initData();
	}

	private boolean fromAddProduct = false;
	/**
	 * Read from the "snManage" extra; when it is 1 and decimals are switched on, saveService
	 * clears UnitSelectActivity.selectedUnitId.
	 */
	private int snManageMode = 0;

	private void initViews(){
		titleView = (TextView)this.findViewById(R.id.tv_title);
		unitNameEdit = (FormEditText)findViewById(R.id.unit_name);
		stopStateImg =(ImageView)findViewById(R.id.stop_state_img);
		decimalStateImg =(ImageView)findViewById(R.id.decimal_state_img);
		remarkEdit =(FormRemarkEditText) findViewById(R.id.remark);
		stopStateImg.setOnClickListener(this);
		decimalStateImg.setOnClickListener(this);
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
	}

	private void initData(){
		business = new SaleAndStorageBusiness(this);
		if(getIntent().hasExtra("FromAddProduct"))
		{
			fromAddProduct = getIntent().getBooleanExtra("FromAddProduct",false);
		}
		if(getIntent().hasExtra("snManage")){
			snManageMode = getIntent().getIntExtra("snManage",0);
		}

		if(getIntent().hasExtra("ClassType")){
			classType = getIntent().getStringExtra("ClassType");
		}

		// A UnitId extra selects edit mode. pageMode 3 keeps the form read-only, and its fields
		// stay empty until the query result reaches handle and then initFormData. A JSONException
		// from the query is only printed, which leaves the form blank.
		if(getIntent().hasExtra("UnitId")){
			if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
				finish();
				return;
			}
			titleView.setText("编辑单位");
			pageMode = 3;
			unitId = getIntent().getStringExtra("UnitId");
			try {
				business.queryUnitById(unitId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}else{
			// No UnitId means a new unit: the form starts editable with stopState 0 (enabled) and
			// decimalState 0 (off).
			setEditable(true);
			pageMode = 1;
			titleView.setText("新增单位");
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * Locks or unlocks the name field, the remark field and both toggle images together, so the
	 * whole form is always in one editable state.
	 */
	void setEditable(boolean canEdit){
		if(canEdit){
			unitNameEdit.setState(true, false);
			stopStateImg.setClickable(true);
			decimalStateImg.setClickable(true);
			remarkEdit.setCanEdit(true);
		}else{
			remarkEdit.setCanEdit(false);
			unitNameEdit.setState(false, false);
			stopStateImg.setClickable(false);
			decimalStateImg.setClickable(false);
		}
	}

	/**
	 * Any stopState other than 0 shows the unable drawable. The decimal image uses the opposite
	 * test, so 1 counts as on.
	 */
	private void updateStopStateImage() {
		if (stopState == 0) {
			stopStateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
		} else {
			stopStateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
		}
	}

	private void updateDecimalStateImage() {
		if (decimalState == 1) {
			decimalStateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
		} else {
			decimalStateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_yes:
				saveService();
				break;
			case R.id.btn_no:
				AndroidUtil.hideSoftInputFromWindow(baseAct);
				finish();
				break;
			case R.id.stop_state_img:
				// Only the stop toggle needs a permission; the decimal toggle below has no check.
				// Without the permission a short toast is shown and the value stays as it is.
				if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_STOP)) {
					AndroidUtil.showToastMessage(this,"对不起，您没有启用停用的权限",Toast.LENGTH_SHORT);
					break;
				}
				if (stopState == 0) {
					stopState = 1;
				} else if (stopState == 1) {
					stopState = 0;
				}
				updateStopStateImage();
				break;

			case R.id.decimal_state_img:
				if (decimalState == 0) {
					decimalState = 1;
				} else if (decimalState == 1) {
					decimalState = 0;
				}
				updateDecimalStateImage();
				break;
		}
	}

	/**
	 * Validates the trimmed name with a single mandatory-field rule. When Validator reports
	 * CanExecute false, its ErrorMsg is shown in an alert and nothing is sent.
	 */
	public void saveService(){
		try {
			unitName = unitNameEdit.getText().trim();
			JSONArray validatorParams = new JSONArray();
			JSONObject vaParam = new JSONObject();
			vaParam.put(Validator.Param_Tip,"单位名称").put(Validator.Param_MustInput, true).put(Validator.Param_Value, unitName);
			validatorParams.put(vaParam);
			JSONObject object = Validator.validatorData(validatorParams);
			if (!object.getBoolean(Validator.Param_CanExecute)) {
				alert(object.getString(Validator.Param_ErrorMsg));
			} else {
				String cId = UserLoginInfo.getInstances().getContactId();
				// The account id is lower-cased with the default locale before it is sent.
				String sobId = UserLoginInfo.getInstances().getSobId().toLowerCase(Locale.getDefault());
				String userId = UserLoginInfo.getInstances().getUserId();
				String remark = remarkEdit.getText().toString();

				// Clearing the selected unit here makes the unit-select screen drop its current
				// choice after this unit is saved with decimals enabled.
				if(snManageMode==1 && decimalState==1)
				{
					UnitSelectActivity.selectedUnitId="";
				}

				if (!isSaving) {
					isSaving = true;
					// A non-empty unitId means an update of an existing unit, so both unit screens
					// are flagged through their static isEditUnit fields; an empty unitId creates
					// a new unit.
					if(StringUtil.isStringNotEmpty(unitId))
					{
						OrderProductUnitActivity.isEditUnit = true;
						UnitSelectActivity.isEditUnit = true;
					}
					business.saveUnit(unitId, cId, sobId, unitName, decimalState + "", remark, userId, stopState+"");
				}
			}
		} catch (Exception e) {
			AndroidUtil.showToastMessage(this,"保存单位失败",Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}

	public void goBack() {
		finish();
	}

	/**
	 * Parses IsDecimal and IsStop from strings. For example, IsStop "1" and IsDecimal "0" give the
	 * texts for stopped and off, and both images show the unable drawable. In read-only mode the
	 * images are hidden and the plain text views are shown in their place.
	 */
	public void initFormData(BusinessData data) throws JSONException {
			JSONObject paData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
			unitName= paData.getString(UnitListAdapter.PARAM_UnitName);
			decimalState = Integer.parseInt(paData.getString(UnitListAdapter.PARAM_IsDecimal));
			stopState = Integer.parseInt(paData.getString(UnitListAdapter.PARAM_IsStop));
			String unitRemark = paData.getString(UnitListAdapter.PARAM_UnitRemark);

			((TextView)findViewById(R.id.is_state_lable)).setText("状态");
			if(stopState==0)
				((TextView)findViewById(R.id.is_state_text)).setText("启用");
			else
				((TextView)findViewById(R.id.is_state_text)).setText("停用");
			if (1 == decimalState) {
				((TextView)findViewById(R.id.is_decimal_text)).setText("开启");
			} else {
				((TextView)findViewById(R.id.is_decimal_text)).setText("关闭");
			}
			remarkEdit.setText(unitRemark);

			stopStateImg.setVisibility(View.GONE);
			this.findViewById(R.id.is_state_text).setVisibility(View.VISIBLE);
			decimalStateImg.setVisibility(View.GONE);
			this.findViewById(R.id.is_decimal_text).setVisibility(View.VISIBLE);
			unitNameEdit.setText(unitName);

			setEditable(false);

			updateStopStateImage();
			updateDecimalStateImage();

		// When opened from adding a product, the form switches to pageMode 2: the toggle images
		// come back, the text views are hidden, the fields are unlocked and the name field takes
		// focus.
		if(fromAddProduct)
		{
			titleView.setText("编辑单位");
			pageMode = 2;
			stopStateImg.setVisibility(View.VISIBLE);
			findViewById(R.id.is_state_text).setVisibility(View.GONE);
			((TextView)findViewById(R.id.is_state_lable)).setText("启用");
			decimalStateImg.setVisibility(View.VISIBLE);
			findViewById(R.id.is_decimal_text).setVisibility(View.GONE);
			setEditable(true);
			unitNameEdit.getTxtValue().requestFocus();
		}
	}
	
	/**
	 * Dispatches asynchronous business results by action name: a save result closes the form, and
	 * a query result fills it.
	 */
	@Override
	public void handle(Object result, MessageType messageType) {
		try {
			if(result instanceof BusinessData)
			{
				BusinessData data = (BusinessData)result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_UnitSetting_SaveUnit".equals(data.getActionName())){
						isSaving = false;
						Toast.makeText(this, data.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
						// classType defaults to an empty string, so if no ClassType extra was
						// given none of these branches match and the activity simply closes.
						if(classType.equals(WiseActions.UnitList_Action)){//从单位列表进来的
							// Only when an existing unit was edited from the unit list: it starts
							// the AddUnit action with the UnitId returned by the server and sets
							// the list to reload once.
							if(StringUtil.isStringNotEmpty(unitId) && !fromAddProduct){
								Intent intent = new Intent();
								intent.putExtra("ClassType",WiseActions.UnitList_Action);
								intent.putExtra("UnitId",data.getData().getJSONObject("Data").getString("UnitId"));
								intent.setAction(WiseActions.AddUnit_Action);
								startActivity(intent);
							}
							BaseTabListActivity.isRunReloadOnce = true;
						}else if(classType.equals(WiseActions.CommonSelect_Action)){
							CommonSelectActivity.reloadOnce = true;
						}else if(classType.equals(WiseActions.UnitSelectActivity_Action)){
							// Passes the id of the saved unit back to the unit-select screen
							// through its static field.
							UnitSelectActivity.selectedUnitId = data.getData().getJSONObject("Data").getString("UnitId");
						}

						goBack();
					}else if("ACT_UnitSetting_QueryUnitById".equals(data.getActionName())){
						initFormData(data);
					}
				}
				else
				{
                    isSaving = false;
                    // The online-mode setting is stored per user, under the lower-cased user id
                    // followed by IsOnlinePatternKey, and is treated as true when it was never
                    // set.
                    boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(
                            BaseActivity.baseContext, UserLoginInfo
                                    .getInstances().getUserId()
                                    .toLowerCase()
                                    + APPConstants.IsOnlinePatternKey, true);

                    // Only a save that fails with exactly this network-error message, while in
                    // online mode and with login_flag false, offers to switch to compatibility
                    // mode. Choosing that option stores false for the user's setting and refreshes
                    // the title bar.
                    if (isOnlinePattern
                            && !login_flag
                            && "ACT_UnitSetting_SaveUnit"
                            .equals(data.getActionName())
                            && "网络连接失败，请检查网络设置!"
                            .equals(data.getData().getString(
                                    BusinessData.RP_Message))) {
                        confirm(
                                "当前为在线模式",
                                "网络连接失败,请检查后重试!\n若您的网络存在问题,建议切换至兼容模式后保存至本地。",
                                "切换至兼容模式",
                                "关闭", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        AndroidUtil
                                                .showToastMessage(
                                                        BaseActivity.baseContext,
                                                        "已切换至兼容模式",
                                                        Toast.LENGTH_LONG);
                                        BusiUtil.setSharedPreferencesValue(
                                                BaseActivity.baseContext,
                                                UserLoginInfo
                                                        .getInstances()
                                                        .getUserId()
                                                        .toLowerCase()
                                                        + APPConstants.IsOnlinePatternKey,
                                                false);
                                        ((TitleBarView) findViewById(R.id.titleBar))
                                                .setTopView();
                                    }
                                }, null);
						// Returning here keeps the generic error dialog below from being shown on
						// top of the confirm dialog.
						return;
					}
					// All other failures show the server's message in a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
	}

	/**
	 * Opens the help page for the add module when pageMode is 1 and for the edit module when it is
	 * 2. In pageMode 3 no ModuleId extra is added.
	 */
	public void sharkAction() {
		Intent i = new Intent();
		i.setClass(BaseActivity.baseContext, HelpPageActivity.class);
		if (1 == pageMode) {
			i.putExtra("ModuleId", HelpCenterModuleIdConstant.Unit_Add);
		} else if (2 == pageMode) {
			i.putExtra("ModuleId", HelpCenterModuleIdConstant.Unit_Edit);
		}
		startActivity(i);
	}
}
