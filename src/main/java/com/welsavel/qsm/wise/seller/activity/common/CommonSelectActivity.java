/*
 * A shared picker screen lists branches, units or income/expense account types, depending on the
 * static classType read from the "ClassType" intent extra. That type decides the title, the add
 * button, the request sent in query, the row keys and the extras returned. A row tap stores its id
 * and name in the static selectedId and name and calls finishWithResult, which returns them with
 * result code 1 and an action equal to the type. finishWithResult then clears the statics. Long
 * clicks open unit or account-type editors for request code 0, and their results update the
 * selection and reload. A property edit dialog and a context pad hold a rename/delete flow whose
 * server replies arrive in handle.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.UnitListAdapter;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的选择对象的页面
 */
public class CommonSelectActivity extends BaseListActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Created in postRefreshMessage before the first reLoad; query, deleteProperty and saveService
	 * all call through it.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * Decides whether the edit dialog opens empty for a new property and whether saveService sends
	 * propertyId or an empty id; onContextRename sets it to false.
	 */
	boolean isAddMode = false;

	/** 标题栏 */
	private TitleBarView titleBar = null;
	/**
	 * Id passed to delPropertyText and, when not in add mode, to saveProductPropertyText.
	 */
	private String propertyId = "";
	/**
	 * Prefills the edit dialog in edit mode; saveService reads its own local of the same name from
	 * the text field instead.
	 */
	private String propertyValue = "";
	/** 用于单位的，判断计数单位中商品单位是否小数点后2位的参数 */
	private int decimalPlaces = 0;
	/** 编辑窗口 */
	private Dialog editDialog = null;
	/**
	 * titleText, nameEdit and both buttons are only assigned inside initEditDialog, so they stay
	 * null until postLoadMoreMessage first builds the dialog.
	 */
	private TextView titleText;
	private EditText nameEdit = null;
	private Button noButton;
	private Button confirmButton;
	private View selectModeView = null;
	/**
	 * While true, the back key restores selectModeView's check icon and leaves select mode instead
	 * of closing the screen.
	 */
	private boolean selectMode = false;
	
	private ContentPad contextPad = null;
	private View contextPadView;
	/**
	 * Tracked so that the back key first hides the context pad rather than finishing the activity.
	 */
	private boolean contextPadShowing = false;
	
	/**
	 * Static, so its value is shared across instances; finishWithResult resets it to an empty
	 * string.
	 */
	public static String classType = "";
	public static String selectedId = "";
	public static String name = "";
	/**
	 * When true, the next onRestart reloads the list once and clears the flag; finishWithResult
	 * also clears it.
	 */
	public static boolean reloadOnce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// classType is read before super.onCreate so that it is already set if base-class setup
		// calls any override here that branches on it.
		classType = this.getIntent().getStringExtra("ClassType");
		super.onCreate(savedInstanceState);
		loadNextPage();
		// Must follow loadNextPage, because postLoadCompleteMessage sets the title on the titleBar
		// found there.
		postRefreshMessage();
	}

	@Override
	public void onRestart() {
		// The one-shot reload runs before super.onRestart.
		if (reloadOnce) {
			reloadOnce = false;
			reLoad();
		}
		super.onRestart();
	}

	private void loadNextPage() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.getBackLinearLayout().setOnClickListener(this::onBackClick);
		
		// Only the unit and account-type modes get an add button; the branch modes have none.
		if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, this::onAddUnitClick, "新增单位");
		}else if (classType.equals(WiseActions.IncomeAndPaySave_Action)){
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, this::onAddProjectClick, "新增账目类型");
		}
		
	}
	
	/**
	 * The title-bar back arrow returns the current selection exactly as the hardware back key
	 * does.
	 */
	private void onBackClick(View view) {
		finishWithResult();
	}

	/**
	 * Started with startActivity rather than for a result, so a new unit is not returned here;
	 * ClassType tells the add screen where it was opened from.
	 */
	private void onAddUnitClick(View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddUnit_Action);
		intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
		startActivity(intent);
	}
	
	private void onAddProjectClick(View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
		// Passes the caller's "IsIn" flag on as "is_in", defaulting to true (income).
		intent.putExtra("is_in", getIntent().getBooleanExtra("IsIn", true));
		intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
		startActivity(intent);
	}

	/**
	 * Builds the dialog lazily and then reuses it. Add mode clears the text, while edit mode fills
	 * it with propertyValue. nameEdit is re-enabled on every open.
	 */
	private void postLoadMoreMessage() {
		if (editDialog == null)
			editDialog = initEditDialog();
		nameEdit.setEnabled(true);
		if (isAddMode) {
			titleText.setText("添加属性");
			nameEdit.setHint("请输入属性值");
			nameEdit.setText("");
		} else {
			titleText.setText("编辑属性");
			nameEdit.setText(propertyValue);
		}
		editDialog.show();
	}

	/**
	 * 提示是否删除
	 */
	public void showDeleteDialog() {
		// On confirm, deleteProperty sends the request, and handle later shows the server message
		// and reloads the list on success.
		confirm("确定删除属性吗？", this::deleteProperty);
	}

	/**
	 * 删除属性
	 */
	private void deleteProperty(DialogInterface dialog, int which) {
		// A JSONException here is only printed; the user sees no message.
		try {
			saleStorageBusiness.delPropertyText(propertyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取编辑属性的对话框
	 */
	public Dialog initEditDialog() {
		// Inflates class_save and wires its views into the shared fields; requestWindowFeature
		// must come before setContentView, as Android requires.
		View view = getLayoutInflater().inflate(R.layout.class_save, null);
		Dialog curDialog = new Dialog(this);
		curDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		curDialog.setContentView(view);

		titleText = (TextView) view.findViewById(R.id.class_title);
		noButton = (Button) view.findViewById(R.id.btn_no);
		confirmButton = (Button) view.findViewById(R.id.btn_yes);
		nameEdit = (EditText) view.findViewById(R.id.className);
		nameEdit.setHint("请输入属性");

		// Cancel only dismisses; the text left in nameEdit is replaced the next time
		// postLoadMoreMessage runs.
		noButton.setOnClickListener(v -> dismissDialog(curDialog, v));
		confirmButton.setOnClickListener(this::onSaveClick);

		return curDialog;
	}
	
	private static void dismissDialog(Dialog curDialog, View v2) {
		curDialog.dismiss();
	}

	private void onSaveClick(View v) {
		saveService();
	}

	/**
	 * 保存
	 */
	public void saveService() {
		try {
			// 执行一系列的验证
			String propertyValue = nameEdit.getText().toString();
			JSONArray validateJA = new JSONArray();

			validateJA.put(new JSONObject().put(Validator.Param_Tip, "属性值")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, propertyValue));

			JSONObject validateResult = Validator.validatorData(validateJA);

			if (!validateResult.getBoolean(Validator.Param_CanExecute)) {
				alert(validateResult.getString(Validator.Param_ErrorMsg));
				return;
			}
			editDialog.dismiss();

			String spId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			String creator = UserLoginInfo.getInstances().getUserId();
			// The previous value comes from the "ColumnName" intent extra, not from propertyValue.
			String oldPropertyValue = getIntent().getStringExtra("ColumnName");
			
			// An empty id is sent in add mode. For example, with isAddMode false and propertyId
			// "7", the id sent is "7".
			String savePropertyId = !isAddMode ? propertyId : "";
			saleStorageBusiness.saveProductPropertyText(savePropertyId,
					oldPropertyValue, propertyValue, spId, sobId, creator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postRefreshMessage() {
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		// A missing "Name" extra keeps whatever static name was already held.
		selectedId = this.getIntent().getStringExtra("SelectedId");
		
		if (this.getIntent().hasExtra("Name")) {
			name = this.getIntent().getStringExtra("Name");
		}
		
		postLoadCompleteMessage();
		
		reLoad();
	}
	
	/**
	 * Branch modes share one title; any other classType keeps the layout's default title.
	 */
	private void postLoadCompleteMessage(){
		if (classType.equals(WiseActions.AddWarehouse_Action) || classType.equals(WiseActions.AddBankAccount_Action) || classType.equals(WiseActions.ClearanceAdd_Action)) {
			titleBar.setTitle("选择" + "门店");
		}else if(classType.equals(WiseActions.UnitSelectActivity_Action)){
			titleBar.setTitle("选择" + "单位");
		}else if(classType.equals(WiseActions.IncomeAndPaySave_Action)){
			titleBar.setTitle("选择" + "账目类型");
		}
	}

	@Override
	public void query() {
		String contactId = "";
		String sorbId = "";

		try {
			if (classType.equals(WiseActions.AddWarehouse_Action)  || classType.equals(WiseActions.AddBankAccount_Action) || classType.equals(WiseActions.ClearanceAdd_Action)) {
				// 请求后台提供当前帐套启用的分店下拉列表
				saleStorageBusiness.queryBranchDropDownList();
				
			} else if (classType
					.equals(WiseActions.UnitSelectActivity_Action)) {// 单位下拉列表
				// 商品单位接口
				contactId = UserLoginInfo.getInstances().getContactId();
				sorbId = UserLoginInfo.getInstances().getSobId();
				saleStorageBusiness.queryUnit("", contactId, sorbId,
						curPageIndex, APPConstants.PageBigSize, "0");
			} else if (classType.equals(WiseActions.IncomeAndPaySave_Action)) {
				// "IsIn" defaults to true, giving project type "1" (income); false gives "2"
				// (expense).
				boolean isIn = getIntent().getBooleanExtra("IsIn", true);
				FinanacialManagementBusiness financialBusiness = new FinanacialManagementBusiness(this);
				if (isIn)
					financialBusiness.queryProject("1", curPageIndex, APPConstants.PageBigSize);
				else
					financialBusiness.queryProject("2", curPageIndex, APPConstants.PageBigSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.select_list;
	}

	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = ((BusinessData) obj);
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_SaleAndStorage_SavePropertyText".equals(data.getActionName())) {
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					} else if ("ACT_SaleAndStorage_delPropertyText".equals(data.getActionName())) {
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					} else if ("ACT_UnitSetting_QueryUnitList".equals(data.getActionName())) {
						// Sets the page size to the same value query used when requesting units.
						nowPageSize = APPConstants.PageBigSize;
						addData(filterUnit(data), "");
					} else {
						addData(data, "");
					}
				} else {
					// The retry prompt is only for list queries, because retrying onRefresh would
					// not resend a save or delete.
					if (!"ACT_SaleAndStorage_SavePropertyText".equals(data.getActionName())
							&& !"ACT_SaleAndStorage_delPropertyText".equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消", this::retryLoad, CommonSelectActivity::ignoreDialogCancel);
					} else {
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list again and hides the no-data view before refreshing, since setNoData may have
	 * swapped them.
	 */
	private void retryLoad(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * Reads "NeedTofilteredUnitIds" as a JSON array of objects with UnitId and sets Hide=true on
	 * every row whose UnitId matches case-insensitively. Rows are kept rather than removed. For
	 * example, an extra of [{"UnitId":"AB"}] marks a row with UnitId "ab". If the extra is
	 * missing, empty or unparsable, the data is returned unchanged. The same BusinessData object
	 * is modified and returned.
	 */
	public BusinessData filterUnit(BusinessData data) {
		JSONArray unitIdsArray = null;
		
		if (getIntent().hasExtra("NeedTofilteredUnitIds")) {
			String unitIds = getIntent().getStringExtra("NeedTofilteredUnitIds");
			if (StringUtil.isStringNotEmpty(unitIds)) {
				try {
					unitIdsArray = new JSONArray(unitIds);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		JSONObject getDataJsonObject = data.getData();
		JSONArray newDataJsonArray = new JSONArray();
		try {
			JSONArray dataJA = getDataJsonObject.getJSONArray(BusinessData.PARAM_DATA);
			// Without a filter array the original list is left in place and no Hide keys are
			// added.
			if (null != dataJA && null != unitIdsArray) {
				for (int i = 0; i < dataJA.length(); i++) {
					JSONObject item = dataJA.getJSONObject(i);
					String loopItemUnitId = item.getString("UnitId").toLowerCase();
					
					for (int j = 0; j < unitIdsArray.length(); j++) {
						JSONObject filteredItem = unitIdsArray.getJSONObject(j);
						String filteredItemUnitId = filteredItem.getString("UnitId").toLowerCase();
						
						if (loopItemUnitId.equals(filteredItemUnitId)) {
							item.put("Hide",true);
						}
					}
					
					newDataJsonArray.put(item);
				}
				getDataJsonObject.put(BusinessData.PARAM_DATA, newDataJsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new CommonSelectListAdapter(this, this.listData);
	}

	@Override
	public void initListItemKey() {
		if (classType.equals(WiseActions.AddWarehouse_Action) || classType.equals(WiseActions.AddBankAccount_Action) || classType.equals(WiseActions.ClearanceAdd_Action)) {
			this.listItemKey.add("BranchId");
			this.listItemKey.add("BranchName");
			this.listItemKey.add("IsSys");
		} else if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
			this.listItemKey.add(UnitListAdapter.PARAM_UnitValue);
			this.listItemKey.add(UnitListAdapter.PARAM_UnitName);
			this.listItemKey.add(UnitListAdapter.PARAM_IsDecimal);
			this.listItemKey.add(UnitListAdapter.PARAM_StrIsSys);
			// Hide carries the flag that filterUnit sets on units the caller asked to exclude.
			this.listItemKey.add("Hide");
		} else if (classType.equals(WiseActions.IncomeAndPaySave_Action)) {
			this.listItemKey.add("ProjectId");
			this.listItemKey.add("ProjectName");
			this.listItemKey.add("IsSys");
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if (getIsRefreshing() || position >= listData.size())
			return true;
		
		if (classType.equals(WiseActions.IncomeAndPaySave_Action)) {
			confirm("友情提醒", "前往编辑账目类型？", "去编辑", "取消", (dialog, which) -> openProjectEdit(position, dialog, which), null);
		}else if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
			confirm("友情提示", "前往编辑单位?", "去编辑", "取消", (dialog, which) -> openUnitEdit(position, dialog, which), CommonSelectActivity::ignoreDialogClick);
		}
		return true;
	}

	/**
	 * The position is re-checked because the list may change between the long press and the
	 * confirm. IsSys is passed as text, so a missing value becomes "null". Request code 0 is
	 * handled in onActivityResult.
	 */
	private void openProjectEdit(int position, DialogInterface dialog, int which){
		boolean isIn = getIntent().getBooleanExtra("IsIn", true);
		
		if(position >= listData.size()){
			return;
		}
		
		String isSys =  String.valueOf(listData.get(position).get("IsSys"));
		String projectId = String.valueOf(listData.get(position).get("ProjectId"));
		
		Intent intent = new Intent();
		intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
		intent.putExtra("Id", projectId);
		intent.putExtra("is_in", isIn);
		intent.putExtra("IsSys", isSys);
		intent.putExtra("IsFromCommonSelect", true);
		startActivityForResult(intent, 0);
	}
	
	private void openUnitEdit(int position, DialogInterface dialog, int which) {
		if(position >= listData.size()){
			return;
		}
		
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddUnit_Action);
		intent.putExtra("UnitId", listData.get(position).get(UnitListAdapter.PARAM_UnitValue).toString());
		intent.putExtra("FromAddProduct", true);
		intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
		startActivityForResult(intent, 0);
	}
	
	private static void ignoreDialogClick(DialogInterface dialog, int which) { }
	
	private static void ignoreDialogCancel(DialogInterface dialog, int which) { }
	
	/**
	 * A new pad is built on each call with rename and delete actions bound to position, and its
	 * view is added to the window from the UI thread.
	 */
	public void showContextPad(int position) {
		contextPad = new ContentPad(this);
		contextPad.addButton("重命名",
				R.drawable.btn_select_photo, v -> onContextRename(position, v),
				R.color.white);
		contextPad.addButton("删除",
				R.drawable.btn_select_photo, v -> onContextDelete(position, v),
				R.color.white);
		contextPad.addButton("取消", R.drawable.btn_cancel, this::onContextCancel,
				R.color.text_color_two);
		
		contextPadView = contextPad.setup();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager wm = (WindowManager)CommonSelectActivity.this.getSystemService(Context.WINDOW_SERVICE);  
				WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(  
								WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 1000,  
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
								PixelFormat.RGBA_8888);
				lParams.gravity = Gravity.BOTTOM;
				lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Setting alpha 140 out of 255 makes the panel background partly transparent.
				CommonSelectActivity.this.contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
				wm.addView(contextPadView, lParams);
			}
		});
		
		// Marked showing right away, even though the view is added later on the UI thread.
		contextPadShowing = true;
		contextPad.setOutsideTouchEnable(true);
	}

	/**
	 * Both rename and delete always hide the pad, but they act only when index equals 1.
	 */
	private void onContextRename(int index, View v) {
		contextPad.hidden();
		contextPadShowing = false;
		if(1 == index){
			isAddMode = false;
			postLoadMoreMessage();
		}
	}

	private void onContextDelete(int index, View v){
		contextPad.hidden();
		contextPadShowing = false;
		if(1 == index){
			showDeleteDialog();
		}
	}
	
	private void onContextCancel(View v){
		contextPad.hidden();
		contextPadShowing = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == 1){
				if(selectedId.equals(data.getStringExtra("EditId"))){
					name = data.getStringExtra("Name");
				}
				
				reLoad();
			}else if (resultCode == 2){
				if(selectedId.equals(data.getStringExtra("RemoveId"))){
					name = "";
					selectedId = "";
					Intent intentResult = new Intent();
					intentResult.setAction(WiseActions.IncomeAndPaySave_Action);
					intentResult.putExtra("Name", name);
					intentResult.putExtra("SelectedId", selectedId);
					this.setResult(1, intentResult);
				}
				
				reLoad();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position >= listData.size()){
			return;
		}
		
		if (classType.equals(WiseActions.AddWarehouse_Action)  || classType.equals(WiseActions.AddBankAccount_Action) || classType.equals(WiseActions.ClearanceAdd_Action)) {
			selectedId = listData.get(position).get("BranchId").toString();
			name = listData.get(position).get("BranchName").toString();
		} else if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
			selectedId = listData.get(position).get(UnitListAdapter.PARAM_UnitValue).toString();
			name = listData.get(position).get(UnitListAdapter.PARAM_UnitName).toString();
			decimalPlaces = StringUtil.StringToInt(listData.get(position).get(UnitListAdapter.PARAM_IsDecimal).toString());
		}else if (classType.equals(WiseActions.IncomeAndPaySave_Action)) {
			name = listData.get(position).get("ProjectName").toString();			
			selectedId = listData.get(position).get("ProjectId").toString();
		} 
		
		finishWithResult();
	}

	/**
	 * Each known type returns result code 1 with its own action and the SelectedId/Name extras,
	 * and units add IsDecimal. Back presses use the same path, so pressing back without a tap
	 * returns the selection passed in: opened with SelectedId "5", back returns "5".
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		if (classType.equals(WiseActions.AddWarehouse_Action)) {
			intent.setAction(WiseActions.AddWarehouse_Action);
			intent.putExtra("SelectedId", selectedId);
			intent.putExtra("Name", name);
			this.setResult(1, intent);
		}else if (classType.equals(WiseActions.AddBankAccount_Action)) {
			intent.setAction(WiseActions.AddBankAccount_Action);
			intent.putExtra("SelectedId", selectedId);
			intent.putExtra("Name", name);
			this.setResult(1, intent);
		}else if (classType.equals(WiseActions.ClearanceAdd_Action)) {
			intent.setAction(WiseActions.ClearanceAdd_Action);
			intent.putExtra("SelectedId", selectedId);
			intent.putExtra("Name", name);
			this.setResult(1, intent);
		}else if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
			intent.setAction(WiseActions.UnitSelectActivity_Action);
			intent.putExtra("SelectedId", selectedId);
			intent.putExtra("Name", name);
			intent.putExtra("IsDecimal", decimalPlaces);
			this.setResult(1, intent);
		} else if (classType.equals(WiseActions.IncomeAndPaySave_Action)) {
			intent.setAction(WiseActions.IncomeAndPaySave_Action);
			intent.putExtra("Name", name);
			intent.putExtra("SelectedId", selectedId);
			this.setResult(1, intent);
		}

		this.finish();
		// Clearing the statics after setResult does not change the result, because the extras were
		// already put into the intent; it keeps the next opening of the screen from seeing stale
		// values.
		selectedId = "";
		classType = "";
		name = "";
		reloadOnce = false;
	}
	
	@Override
	public void setNoData(boolean noData) {
		if (noData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		if(keyCode == KeyEvent.KEYCODE_BACK){  
			if(selectMode){
				if(selectModeView !=null){
					selectModeView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
					selectModeView.findViewById(R.id.select_check_icon_ll).setVisibility(View.VISIBLE);
				}

				selectMode=false;
				return true;
			}
			//如果扩展菜单在显示
			if(contextPadShowing){
				contextPadShowing = false;
				contextPad.hidden();
				return true;
			}
			
			if(keyCode != KeyEvent.KEYCODE_BACK){
				return super.onKeyDown(keyCode, event);
			}
			
			finishWithResult();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
