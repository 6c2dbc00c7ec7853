/*
 * Lets the user create, view, edit and delete an income or expense project. initViews reads the
 * Id, is_in and IsSys intent extras. An empty Id opens a blank form with a save button. Otherwise
 * it checks view permission, queries the project and starts read-only, with an edit button when
 * allowed. updateViewState derives every widget's visibility and editability from isIncome,
 * projectId and isViewMode, so it is called again after any of them changes. Business results come
 * back through handle, which dispatches on the action name to fill the form or to finish after a
 * save or removal. A shake sensed by the accelerometer listener opens the help page.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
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
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.RunningTypesListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeAndPayProjectSaveActivity extends BaseActivity implements View.OnClickListener {
	FinanacialManagementBusiness business = null;
	TitleBarView titleBar = null;
	private boolean isIncome = true;
	
	private ImageView payTypeImage;
	
	/**
	 * Receives the SENSOR_SHAKE message posted by the sensor listener built in onCreate, and opens
	 * help only while BaseActivity.IsOpenHelpPage is false, so repeated shakes do not stack help
	 * pages.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
	};
	
	/**
	 * Menu id used by every permission check on this screen: view, add/edit and delete.
	 */
	private String menuId = "110102";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must exist before onResume registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.running_types_save);
		initViews();
	}
	/**
	 * Empty means a new project; non-empty switches the screen to detail/edit behaviour and is
	 * passed to save and remove.
	 */
	private String projectId = "";
	boolean isViewMode = false;
	/**
	 * "0" allows editing and deleting; any other value leaves out the edit button and makes delete
	 * show an alert instead.
	 */
	private String isSys = "0";
	private void initViews(){
		business = new FinanacialManagementBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		if(getIntent().hasExtra("Id")){
			projectId = getIntent().getStringExtra("Id");
		}
		if(getIntent().hasExtra("is_in"))
			isIncome = getIntent().getBooleanExtra("is_in", true);
		if(getIntent().hasExtra("IsSys"))
			isSys = getIntent().getStringExtra("IsSys");
		// New project: starts editable with a save button, and isViewMode stays false.
		if(StringUtil.isStringEmpty(projectId)){
			titleBar.setTitle("新增项目");
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
				public void onClick(View v) {
					saveService();
				}
			}, "保存");
		}else{
			// Without view permission the screen closes before the image and delete listeners are
			// wired or updateViewState runs.
			if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)){
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
				this.finish();
				return;
			}
			isViewMode = true;
			titleBar.setTitle("项目详细");
			try {
				// The reply reaches handle, which passes it to initFormData to fill the fields.
				business.queryProjectById(projectId);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			// The edit button is offered only for non-system projects when the user has add/edit
			// permission; tapping it still requires LoginActivity.IsCanEditData.
			if(isSys.equals("0")&&BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)){
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn, new View.OnClickListener() {
					public void onClick(View v) {
						if(!LoginActivity.IsCanEditData)
						{
							AndroidUtil.showToastMessage(IncomeAndPayProjectSaveActivity.this, getString(R.string.balance_sob_no_edit), 0);
						}
						else{
							titleBar.setTitle("编辑项目");
							// Entering edit mode: the edit button is replaced by a save button and
							// the widgets are refreshed to become editable.
							isViewMode = false;
							titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
								public void onClick(View v) {
									saveService();
								}
							}, "保存");
							updateViewState();
						}
					}
				}, "保存");
			}
			// When opened from the common select screen, the detail view starts directly in edit
			// mode, replacing any edit button installed above.
			if(getIntent().getBooleanExtra("IsFromCommonSelect", false)){
				titleBar.setTitle("编辑项目");
				isViewMode = false;
				titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
					public void onClick(View v) {
						saveService();
					}
				}, "保存");
			}
		}
		
		payTypeImage = (ImageView) findViewById(R.id.income_pay_type_img);
		payTypeImage.setOnClickListener(this);
		
		LinearLayout delete_btn = (LinearLayout) findViewById(R.id.delete_project);
		// Without delete permission no listener is attached, and updateViewState only ever makes
		// the button visible when that permission holds.
		if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)){
			delete_btn.setVisibility(View.GONE);
		}else{
			delete_btn.setOnClickListener(this);
		}	
		
		updateViewState();
	}
	
	/**
	 * Re-derives the state of every widget, so it must run after isIncome, isViewMode or projectId
	 * changes. An existing project shows its type as fixed text ("收入"/"支出") because the type
	 * cannot be changed. A new one shows the clickable in/out icon instead. View mode then locks
	 * everything; edit mode unlocks the name and remark.
	 */
	void updateViewState(){
		TextView typeTextView = (TextView) findViewById(R.id.income_pay_type_str);
		TextView typeNameTextView = (TextView) findViewById(R.id.income_pay_type);
		FormEditText projectName = (FormEditText) findViewById(R.id.projectName);
		FormRemarkEditText remark = (FormRemarkEditText)findViewById(R.id.remark);
		LinearLayout delete_btn = (LinearLayout) findViewById(R.id.delete_project);
		if(isIncome){ //如果是收入项目
			if(StringUtil.isStringNotEmpty(projectId)){
				payTypeImage.setVisibility(View.GONE);
				typeTextView.setVisibility(View.VISIBLE);
				typeTextView.setText("收入");
				payTypeImage.setClickable(false);
			}else{
				payTypeImage.setImageResource(R.drawable.in_project_icon);
				payTypeImage.setVisibility(View.VISIBLE);
				typeTextView.setVisibility(View.GONE);
				payTypeImage.setClickable(true);
			}
		}else{//支出
			if(StringUtil.isStringNotEmpty(projectId)){
				payTypeImage.setVisibility(View.GONE);
				typeTextView.setVisibility(View.VISIBLE);
				typeTextView.setText("支出");
				payTypeImage.setClickable(false);
			}else{
				payTypeImage.setImageResource(R.drawable.out_project_icon);
				payTypeImage.setVisibility(View.VISIBLE);
				typeTextView.setVisibility(View.GONE);
				payTypeImage.setClickable(true);
			}
		}
		// View mode hides delete; in edit mode the delete button appears only for an existing
		// project with delete permission.
		if(isViewMode){
			typeTextView.setTextColor(getResources().getColor(R.color.detail_content));
			typeNameTextView.setTextColor(getResources().getColor(R.color.detail_label));
			projectName.setState(false,false);
			remark.setCanEdit(false);
			payTypeImage.setClickable(false);
			delete_btn.setVisibility(View.GONE);			
		}else{
			projectName.setState(true,true);
			remark.setCanEdit(true);
			if(StringUtil.isStringNotEmpty(projectId)){
				payTypeImage.setClickable(false);
				if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)){
					delete_btn.setVisibility(View.VISIBLE);
				}
			}else{
				payTypeImage.setClickable(true);
				delete_btn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fills the name and remark from PARAM_DATA; a missing key throws JSONException up to handle,
	 * which only prints it. The name field is disabled when IsRef is "1" or "true"; other values
	 * or a missing key leave it enabled.
	 */
	public void initFormData(BusinessData bd) throws JSONException{
		JSONObject formObj = bd.getData().getJSONObject(BusinessData.PARAM_DATA);
		
		FormEditText projectName = (FormEditText) findViewById(R.id.projectName);
		FormRemarkEditText remark = (FormRemarkEditText)findViewById(R.id.remark);

		projectName.setText(formObj.getString(RunningTypesListAdapter.PARAM_ProjectName));
		remark.setText(formObj.getString(RunningTypesListAdapter.PARAM_ProjectRemark));
		
		if(formObj.has(RunningTypesListAdapter.PARAM_IsRef)){
			String isRef = formObj.getString(RunningTypesListAdapter.PARAM_IsRef);
			if("1".equals(isRef) || "true".equals(isRef))
				projectName.setEnabled(false);
		}
	}
	
	public void goBack(){
		this.finish();
	}
	
	/**
	 * Sets the reload flag of whichever list launched this screen before closing:
	 * CommonSelectActivity when a ClassType extra is present, otherwise BaseTabListActivity.
	 */
	public void backReload(){
		if (this.getIntent().hasExtra("ClassType"))
			CommonSelectActivity.reloadOnce = true;
		else
			BaseTabListActivity.isRunReloadOnce = true;
		this.finish();
	}
	
	/**
	 * Blocks a second save while one is outstanding; handle clears it on failure and on the
	 * success path that does not return to the common select screen.
	 */
	private boolean isSaving = false;
	public void saveService(){
		try{
			FormEditText projectNameText = (FormEditText) findViewById(R.id.projectName);
			// Writes the field declared further down, so handle can return the trimmed name as the
			// "Name" result.
			projectName = projectNameText.getText().trim(); 
			FormRemarkEditText remarkText = (FormRemarkEditText) findViewById(R.id.remark);
			String remark = remarkText.getText().toString(); 
			
			// One validation rule: the name is mandatory, reported under the tip "账目类型". An empty
			// name makes validatorData refuse and the error is shown in an alert.
			JSONArray proValidatorObjs = new JSONArray();
			proValidatorObjs.put(new JSONObject()
				.put(Validator.Param_Tip, "账目类型")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, projectName));
			
			JSONObject returnValidator = Validator.validatorData(proValidatorObjs);
			if(!returnValidator.getBoolean(Validator.Param_CanExecute)){
				alert(returnValidator.getString(Validator.Param_ErrorMsg));
			}else{
				String userId = UserLoginInfo.getInstances().getUserId();
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				if(!isSaving){
					isSaving = true;
					// The type is sent as "1" for income and "2" for expense; an empty projectId
					// is sent for a new project.
					business.saveProject(projectId, projectName,(isIncome? "1":"2"), remark, userId, contactId, sobId);
				}
			}
		}catch(Exception e){ e.printStackTrace();}
	}
	
	private String projectName = "";
	@Override
	public void handle(Object obj,MessageType handlerId) {
		try{
			if(obj instanceof BusinessData){
				BusinessData bd = (BusinessData)obj;
				if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("FinanacialManagementBusiness.ACT_Project_QueryProjectById".equals(bd.getActionName())){
						initFormData(bd);
					}else if("FinanacialManagementBusiness.ACT_Project_RemoveProject".equals(bd.getActionName())){
						AndroidUtil.showToastMessage(IncomeAndPayProjectSaveActivity.this, bd.getData().getString(BusinessData.RP_Message), 1);
						// From the common select screen the removal is reported with result code 2
						// and the removed id; otherwise the list is flagged for reload.
						if(getIntent().getBooleanExtra("IsFromCommonSelect", false)){
							Intent intent = new Intent();
							intent.putExtra("RemoveId", projectId);
							setResult(2, intent);
							finish();
						}else{						
							backReload();
						}
			        }else if("FinanacialManagementBusiness.ACT_Project_SaveProject".equals(bd.getActionName())){
			        	AndroidUtil.showToastMessage(IncomeAndPayProjectSaveActivity.this, bd.getData().getString(BusinessData.RP_Message), 1);
			        	// From the common select screen the edit is reported with result code 1,
			        	// the trimmed name and the id. For a new project the id is "".
			        	if(getIntent().getBooleanExtra("IsFromCommonSelect", false)){
			        		Intent intent = new Intent();
							intent.putExtra("Name", projectName);
							intent.putExtra("EditId",projectId);
							setResult(1, intent);
							finish();
			        	}else{
			        		// After saving an existing project, the screen registered for
			        		// IncomeAndPayProjectSave_Action is started with the same extras, then
			        		// this one closes through backReload. A new project just closes.
			        		if(StringUtil.isStringNotEmpty(projectId)) {
				        		Intent intent = new Intent();
				                intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
				                intent.putExtra("Id", projectId);
				                intent.putExtra("is_in", isIncome);
				                intent.putExtra("IsSys", isSys);
				                startActivity(intent);
			        		}
			        		isSaving = false;
			        		backReload();
			        	}
					}
				}else{
					isSaving = false;
					this.sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e) { e.printStackTrace();}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The type icon flips isIncome: with isIncome true a tap shows the expense icon and sets
		// it false, and the next tap reverses it. updateViewState then reapplies the icon and
		// visibility.
		switch(v.getId()){
		case R.id.income_pay_type_img:
			if(isIncome){
				payTypeImage.setImageResource(R.drawable.out_project_icon);
				isIncome = false;
			}else{
				payTypeImage.setImageResource(R.drawable.in_project_icon);
				isIncome = true;
			}
			updateViewState();
			break;
		case R.id.delete_project:
			// Projects whose IsSys is not "0" are never removed; an alert is shown instead.
			if(!isSys.equals("0")){
				alert("系统内置账目类型不能删除!");
				break;
			}
			// Removal is sent only after confirmation, and its reply arrives in handle.
			confirm("确定要删除该账目类型？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						business.removeProject(projectId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        });
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager comes from the base class; registration is skipped when it is null, and
		// onStop unregisters it the same way.
		if(sensorManager!=null){
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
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
	 * 到帮助中心查看相关信息
	 */
	public void sharkAction(){
		// Opens the help page on the module for adding income and expense projects.
		Intent intent = new Intent();
		
		intent.setClass(baseContext, HelpPageActivity.class);
		
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_Project_Add);
		this.startActivity(intent);
	}
}
