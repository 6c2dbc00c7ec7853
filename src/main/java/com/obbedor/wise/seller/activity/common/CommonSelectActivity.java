/*
 * Shows one pick list whose kind (branches, units, product property values, industries or
 * income/expense project types) is chosen by the "ClassType" intent extra, kept in the static
 * classType that nearly every method branches on. onCreate stores that type, sets up the title bar
 * and starts the first load; query() sends the request for that kind and handle() turns each
 * response into list rows or into a reload. Tapping a row copies its id and name into the static
 * selectedId and name, and finishWithResult returns them to the caller before clearing those
 * statics. Long-pressing a row opens editing: a bottom pad with rename and delete for property
 * values, or an editor screen for units and project types, whose result triggers a reload in
 * onActivityResult.
 */
package com.obbedor.wise.seller.activity.common;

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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.adapter.CommonSelectListAdapter;
import com.obbedor.wise.seller.adapter.RunningTypesListAdapter;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用选择列表：门店、单位、商品属性、行业、账目类型
 */

public class CommonSelectActivity extends BaseListActivity implements
		AdapterView.OnItemLongClickListener {
    
    /**
     * Public and static, so these values are shared by every instance and by any code that refers
     * to the class. They outlive this screen until finishWithResult resets them to "" (or to false
     * for reloadOnce).
     */
    public static String selectedId="";//已经选择的Id
    public static String classType="";//调用该列表的类型
    public static String name="";//已经选择的名称
    /**
     * One-shot flag that onRestart reads and clears. It is also cleared in finishWithResult, so a
     * leftover value cannot reload the next list opened.
     */
    public static boolean reloadOnce=false;//返回此页时是否需要刷新列表
	
	/**
	 * Created in initData and used for the warehouse, unit and property requests and for saving or
	 * deleting property values. Its replies arrive in handle().
	 */
	SaleAndStorageBusiness business = null;
	/**
	 * True when the title-bar add button opened the edit dialog, false when rename did. It decides
	 * the dialog text and whether saveService sends an empty id or propertyId.
	 */
	boolean isAddMode = false;
	
	private TitleBarView titleBar = null;

	/**
	 * Id and text of the property row last long-pressed. They are read later by rename (the text
	 * fills the dialog) and by delete (the id is sent).
	 */
	String propertyId = "";
	private String propertyText = "";
	
	/**
	 * Holds the chosen unit's IsDecimal value converted to int. It is returned as the "IsDecimal"
	 * extra.
	 */
	private int decimalPlaces=0;
	
	/**
	 * Built on first use by showEditDialog and reused afterwards. valueEdit and the dialog's title
	 * and buttons only exist once it has been built.
	 */
	private Dialog editDialog = null;
	private EditText valueEdit = null;
	
	/**
	 * When checkMode is true, the back key restores the quick button and check icon on
	 * checkModeView and leaves check mode instead of closing the screen.
	 */
	private View checkModeView = null;
	private boolean checkMode = false;
	
	/**
	 * A new pad is built on each property long-press. contextPadShowing tracks whether it is on
	 * screen, so the back key hides it before doing anything else.
	 */
	private ContentPad contextPad = null;
	private boolean contextPadShowing =false;
	private View contextPadView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Assigned before super.onCreate, so any override the base class calls while it is being
	    // created already sees this list's type, not the value left by an earlier instance.
	    classType = getIntent().getStringExtra("ClassType");
		super.onCreate(savedInstanceState);
		
		// The title bar must be set up first, because initData calls initTitleText, which writes
		// the title into titleBar.
		initTitleBar();
		initData();
	}
	
	@Override
	public void onRestart()
	{
	    // Refreshes only once per request. The flag is cleared before reLoad, so later restarts
	    // keep the list as it is.
	    if(reloadOnce)
	    {
	        reloadOnce = false;
	        reLoad();
	    }
	    super.onRestart();
	}
	
	private void initTitleBar()
	{
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.getBackLinearLayout().setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					onBackClick(v);
				}
			}
		);
        // Only units, project types and property values get an add button. The other kinds show
        // just the back control.
        if(classType.equals(WiseActions.UnitSelectActivity_Action))
        {
            titleBar.setBtnRightSecond(
    			R.drawable.title_add_btn,
    			new View.OnClickListener()
    			{
    				@Override
    				public void onClick(View v) 
    				{
    				    onAddUnitClick(v);
    				}
    			},"新增单位"
    		);
        }
        else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
        {
            titleBar.setBtnRightSecond(
                R.drawable.title_add_btn,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) 
                    {
                        onAddProjectClick(v);
                    }
                },"新增账目类型"
            );
        }
        else if(classType.equals(WiseActions.AddMerchandise_Action))
        {
            
            // Adding a property value needs both the "ColumnName" extra (the class id used by
            // query and save) and add/edit permission for menu id 140103.
            if(getIntent().hasExtra("ColumnName")
                    && BusiUtil.getPermByMenuId("140103", BusiUtil.PERM_ADD_EDIT))
            {
                titleBar.setBtnRightSecond(
    					R.drawable.title_add_btn, 
    					new View.OnClickListener()
    					{
    						@Override
    						public void onClick(View v) 
    						{						
    						    onAddPropertyClick(v);
    						}
    					},"新增属性值"
    				);
            }
        }
	}
	/**
	 * Back returns the current selection in the same way a row tap does, so a caller still gets a
	 * result when nothing new was picked.
	 */
	final void onBackClick(View view) {
		    finishWithResult();
	}
	final void onAddUnitClick(View view) {
		    Intent intent = new Intent();
            intent.setAction(WiseActions.AddUnit_Action);
            // Marks this screen as the caller of the add screen. The new unit is not picked here;
            // the list is refreshed when this screen's reloadOnce flag is set.
            intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
            startActivity(intent);
	}
	final void onAddProjectClick(View view) {
		Intent intent = new Intent();
        intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
        // Passes on this list's direction, read from "IsIn" with a default of true, so a new
        // project type is created for the same income or expense side.
        intent.putExtra("is_in", getIntent().getBooleanExtra("IsIn", true));
        intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
        startActivity(intent);
	}
	final void onAddPropertyClick(View view) {
	    isAddMode=true;
		showEditDialog();
	}
	/**
	 * Builds the dialog lazily before touching valueEdit and classTitle, because initEditDialog is
	 * what assigns those fields. Add mode clears the field; rename fills it with the long-pressed
	 * text.
	 */
	void showEditDialog()
	{
		if (editDialog == null)
		{
			editDialog = initEditDialog();
		}
		// Re-enabled on every show, so the field is always editable however it was left.
		valueEdit.setEnabled(true);
		if(isAddMode) {
			classTitle.setText("添加属性");
			valueEdit.setHint("请输入属性值");
			valueEdit.setText("");
		}else{
			classTitle.setText("编辑属性");
			valueEdit.setText(propertyText);
		}
		VdsAgent.showDialog(editDialog);
	}
	
	public void showDeleteDialog() {
		// Sends the long-pressed propertyId only after the user confirms. The reply
		// "ACT_SaleAndStorage_delPropertyText" is handled in handle(), which shows a toast and
		// reloads on success or a message dialog on failure.
		confirm("确定删除属性吗？",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					business.delPropertyText(propertyId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public Dialog initEditDialog(){
		// Inflates class_save and, as a side effect, sets the classTitle, btnNo, btnYes and
		// valueEdit fields. The local editDialog shadows the field and is the object the cancel
		// button dismisses.
		View v = getLayoutInflater().inflate(R.layout.class_save, null);
        final Dialog editDialog = new Dialog(this);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(v);
        
        classTitle = (TextView) v.findViewById(R.id.class_title);
        btnNo = (Button) v.findViewById(R.id.btn_no);
        btnYes = (Button) v.findViewById(R.id.btn_yes);
        
        valueEdit = (EditText)v.findViewById(R.id.className);
        valueEdit.setHint("请输入属性");
        
        btnNo.setOnClickListener(
    		new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) 
    			{
    				editDialog.dismiss();
    			}
    		}
    	);
        
        btnYes.setOnClickListener(
    		new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) 
    			{
    				// Save keeps the dialog open until validation passes; saveService dismisses it
    				// itself.
    				onSaveClick(v);
    			}
    		}
    	);
        return editDialog;
	}
	
	private TextView classTitle;
	private Button btnNo;
	private Button btnYes;
	
	final void onSaveClick(View view) {

		saveService();
	}
	
	/**
	 * Runs a single Validator rule marking the text as required. On failure it shows the returned
	 * error and leaves the dialog up. On success it closes the dialog and sends the save with the
	 * user's contact, sob and user ids and the "ColumnName" class id; the reply comes back through
	 * handle().
	 */
	public void saveService()
	{
		try {
			// This local shadows the propertyText field, so a save never changes the remembered
			// long-press text.
			String propertyText = valueEdit.getText().toString();
			JSONArray arr = new JSONArray();
			JSONObject checkText = new JSONObject();
			checkText.put(Validator.Param_Tip,"属性值");            									
			checkText.put(Validator.Param_MustInput, true);
			checkText.put(Validator.Param_Value,propertyText);
			arr.put(checkText);
			JSONObject obj = Validator.validatorData(arr);
	        if(!obj.getBoolean(Validator.Param_CanExecute))
	        {
	            alert(obj.getString(Validator.Param_ErrorMsg));
	        }
	        else
	        {
	        	editDialog.dismiss();
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String userId = UserLoginInfo.getInstances().getUserId();
				String classId = getIntent().getStringExtra("ColumnName");
				// In add mode the id stays empty; only a rename sends the existing propertyId.
				String id = "";
				if(!isAddMode){
					id = propertyId;
				}
				business.saveProductPropertyText(id, classId, propertyText, contactId, sobId, userId);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData()
	{
	    if(classType.equals(WiseActions.AddMerchandise_Action))
	    {
	        // For property lists the page size field is set to the largest int before the first
	        // load. Unit responses later set it back to PageBigSize in handle().
	        nowPageSize = Integer.MAX_VALUE;
	    }

		business = new SaleAndStorageBusiness(this);
		// The caller's current selection. onActivityResult compares it with edited or removed ids.
		selectedId=getIntent().getStringExtra("SelectedId");
		// Name is overwritten only when the caller supplies it; otherwise the static keeps its
		// value, which is "" after any earlier finishWithResult.
		if(getIntent().hasExtra("Name")){
			name = getIntent().getStringExtra("Name");
		}
		initTitleText();
		reLoad();
	}
	
	private void initTitleText()
	{
	    // The clearance action string is grouped with warehouse and bank account, so all three
	    // show the branch list, its title and its keys.
	    if(classType.equals(WiseActions.AddWarehouse_Action)
	            || classType.equals(WiseActions.AddBankAccount_Action)
	            || classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))
	    {
	        titleBar.setTitle("选择"+"门店");
	    }
	    else if(classType.equals(WiseActions.UnitSelectActivity_Action))
	    {
	        titleBar.setTitle("选择"+"单位");
	    }
	    else if(classType.equals(WiseActions.AddMerchandise_Action))
	    {
	        titleBar.setTitle("选择"+"属性");
	    }
	    else if(classType.equals(WiseActions.Register_Action))
        {
            titleBar.setTitle("选择"+"行业");
        }
	    else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
        {
            titleBar.setTitle("选择"+"账目类型");
        }
	}
	
	@Override
	public void query() {
		try {
			if(classType.equals(WiseActions.AddWarehouse_Action)
	                || classType.equals(WiseActions.AddBankAccount_Action)
	                || classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))
			{
				business.queryBranchDropDownList();
			}
			else if(classType.equals(WiseActions.UnitSelectActivity_Action))
			{
				business.queryUnit(
						"", 
						UserLoginInfo.getInstances().getContactId(), 
						UserLoginInfo.getInstances().getSobId(), 
						curPageIndex, 
						APPConstants.PageBigSize,
						"0");
			}
			else if(classType.equals(WiseActions.AddMerchandise_Action))
			{
				String classId = getIntent().getStringExtra("ColumnName");
				business.queryPropertyDropDownList(classId, curPageIndex, APPConstants.PageBigSize);
			}
			else if(classType.equals(WiseActions.Register_Action))
            {
			    // A local RegisterBusiness that shadows the field. Its newSession reply is
			    // recognised in handle() by ACT_NewSession.
			    RegisterBusiness business = new RegisterBusiness(this);
			    try {
                    business.newSession();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
            {
			    boolean isIn = getIntent().getBooleanExtra("IsIn", true);
			    
			    FinanacialManagementBusiness business = new FinanacialManagementBusiness(this);
			    // The direction flag becomes a type code: IsIn true (the default) asks for project
			    // type "1"; false asks for "2".
			    if(isIn)
			    	business.queryProject("1", curPageIndex, APPConstants.PageBigSize);
			    else
			    	business.queryProject("2", curPageIndex, APPConstants.PageBigSize);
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
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData bizData = (BusinessData) data;
				if (bizData.getData().getBoolean(BusinessData.RP_IsSuccess)) 
				{
					if ("ACT_SaleAndStorage_SavePropertyText".equals(bizData.getActionName())) {
						AndroidUtil.showToastMessage(this,
								bizData.getData().getString(BusinessData.RP_Message),
								1);
						reLoad();
					}
					else if ("ACT_SaleAndStorage_delPropertyText".equals(bizData.getActionName())) {
						AndroidUtil.showToastMessage(this,
								bizData.getData().getString(BusinessData.RP_Message),
								1);
						reLoad();
					}
					else if(RegisterBusiness.ACT_NewSession.equals(bizData.getActionName()))
	                {
	                    JSONObject retdata = bizData.getData();
	                    JSONObject dataObj = retdata.getJSONObject(BusinessData.PARAM_DATA);
	                    JSONArray indus = dataObj.getJSONArray("Industrys");
	                    // Replaces the session object under PARAM_DATA with its "Industrys" array,
	                    // so addData receives a plain row array under the same key the other list
	                    // replies use.
	                    retdata.put(BusinessData.PARAM_DATA, indus);
	                    addData(bizData, "");
	                    // All industries arrive in one reply, so paging is turned off.
	                    hasNext = false;
	                    mPullDownView.setNotNeedPageing();
	                }
					else if("ACT_UnitSetting_QueryUnitList".equals(bizData.getActionName()))
					{
						// Sets the page size back to the PageBigSize that query requested for
						// units, undoing the larger value used for property lists.
						nowPageSize = APPConstants.PageBigSize;
						BusinessData tmpData = filterUnit(bizData);
						addData(tmpData, "");
					}
					else
					{
					    addData(bizData, "");
					}
				}
				else 
				{
				    if("ACT_SaleAndStorage_SavePropertyText".equals(bizData.getActionName())
                            || "ACT_SaleAndStorage_delPropertyText".equals(bizData.getActionName())
                            || RegisterBusiness.ACT_NewSession.equals(bizData.getActionName()))
	                {
				        sendMessageToActivity(bizData.getData()
	                            .getString(BusinessData.RP_Message),
	                            MessageType.SHOW_DIALOG);
	                }
					else if (BusinessData.TimeOutCode.equals(bizData.getData().getString(BusinessData.RequstState)))
					{
					    // Retry shows the list again, hides the empty-state view and calls
					    // onRefresh. Cancel does nothing.
					    confirm(
		                			getResources().getString(R.string.time_out_tip), 
		                			"确定", 
		                			"取消", 
		                			new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface arg0, int arg1) {
											mPullDownView.setVisibility(View.VISIBLE);
											llNoDataRoot.setVisibility(View.GONE);
											onRefresh();
										}
									},
									new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface arg0, int arg1) {
										}
									}
	                			);
					}
					else
					{
					    sendMessageToActivity(bizData.getData()
					            .getString(BusinessData.RP_Message),
					            MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Flags, rather than removes, every unit whose UnitId appears in the JSON array in
	 * "NeedTofilteredUnitIds", comparing ids in lower case. For example, an extra of
	 * [{"UnitId":"AB"}] gives a row with UnitId "ab" the value Hide=true. If the extra is missing,
	 * empty or fails to parse, sels stays null and the reply is returned unchanged. The same
	 * bizData object is changed in place and returned.
	 */
	public BusinessData filterUnit(BusinessData bizData)
	{
		JSONArray sels = null;
		if(getIntent().hasExtra("NeedTofilteredUnitIds"))
		{
			String ids = getIntent().getStringExtra("NeedTofilteredUnitIds");
			if(StringUtil.isStringNotEmpty(ids))
			{
				try {
					sels = new JSONArray(ids);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject retData = bizData.getData();
		JSONArray result = new JSONArray();
		try {
			JSONArray alls = retData.getJSONArray(BusinessData.PARAM_DATA);
			if(alls != null && sels != null)
			{
				for(int i=0;i<alls.length();i++)
				{
					JSONObject tmp = alls.getJSONObject(i);
					String unitId = tmp.getString("UnitId").toLowerCase();
					for(int j=0;j<sels.length();j++)
					{
						if(unitId.equals(sels.getJSONObject(j).getString("UnitId").toLowerCase()))
						{
							tmp.put("Hide", true);
						}
					}
					// Every row is kept in its original order; only matching rows carry the extra
					// "Hide" key.
					result.put(tmp);
				}
				retData.put(BusinessData.PARAM_DATA, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bizData;
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {

		return new CommonSelectListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		
		if(classType.equals(WiseActions.AddWarehouse_Action)
                || classType.equals(WiseActions.AddBankAccount_Action)
                || classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))
        {
		    listItemKey.add(BranchListAdapter.PARAM_BranchId);
            listItemKey.add(BranchListAdapter.PARAM_BranchName);
            listItemKey.add(BranchListAdapter.PARAM_IsSys);
        }
        else if(classType.equals(WiseActions.UnitSelectActivity_Action))
        {
        	listItemKey.add(UnitListAdapter.PARAM_UnitValue);
            listItemKey.add(UnitListAdapter.PARAM_UnitName);
            listItemKey.add(UnitListAdapter.PARAM_IsDecimal);
            listItemKey.add(UnitListAdapter.PARAM_StrIsSys);
            // Carries the flag set by filterUnit.
            listItemKey.add("Hide");//标记需要隐藏的单位
        }
        else if(classType.equals(WiseActions.AddMerchandise_Action))
        {
            listItemKey.add("PropertyId");
            listItemKey.add("PropertyText");
        }
        else if(classType.equals(WiseActions.Register_Action))
        {
            listItemKey.add("Code");
            listItemKey.add("Name");
        }
        else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
        {
            listItemKey.add("ProjectId");
            listItemKey.add("ProjectName");
            listItemKey.add("IsSys");
        }
		
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id2) 
	{
		
		// Checked again inside each dialog callback, because the list can reload while the
		// confirmation is still open.
		if (position < listData.size())
		{
		    if(classType.equals(WiseActions.AddMerchandise_Action))
            {
		    	propertyText = listData.get(position).get("PropertyText").toString();
				propertyId = listData.get(position).get("PropertyId").toString();
				// Mode 1 is the only mode whose rename and delete buttons act.
				showContextPad(1);
            }
		    else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
            {
		        confirm(
		            "友情提醒", 
		            "前往编辑账目类型？", 
		            "去编辑", 
		            "取消",
		            new DialogInterface.OnClickListener()
		            {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            boolean isIn = getIntent().getBooleanExtra("IsIn", true);
                            if(position < listData.size())
                            {
                    			// String.valueOf turns a missing value into the text "null"
                    			// instead of throwing.
                    			String isSys = String.valueOf(listData.get(position).get(RunningTypesListAdapter.PARAM_IsSys));
                                String projectId = String.valueOf(listData.get(position).get(RunningTypesListAdapter.PARAM_ProjectId));
                                Intent intent = new Intent();
                                intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
                                intent.putExtra("Id", projectId);
                                intent.putExtra("is_in", isIn);
                                intent.putExtra("IsSys", isSys);
                                intent.putExtra("IsFromCommonSelect", true);
                                // Request code 0, together with result codes 1 (edited) and 2
                                // (removed), is what onActivityResult handles.
                                startActivityForResult(intent,0);
                            }
						}
		            },
		            null
		        );
            }
			else if(classType.equals(WiseActions.UnitSelectActivity_Action))
            {
				confirm(
                        "友情提示", 
                        "前往编辑单位?", 
                        "去编辑", 
                        "取消", 
                        new DialogInterface.OnClickListener()
                        {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(position >= listData.size())
									return;
								Intent intent = new Intent();
					            intent.setAction(WiseActions.AddUnit_Action);
					            // The unit's id is sent from the PARAM_UnitValue key, the same key
					            // that onItemClick returns as the selected id.
					            intent.putExtra("UnitId", listData.get(position).get(UnitListAdapter.PARAM_UnitValue).toString());
					            intent.putExtra("FromAddProduct",true);
					            intent.putExtra("ClassType", WiseActions.CommonSelect_Action);
					            startActivityForResult(intent,0);
							}
                        },
                        new DialogInterface.OnClickListener()
                        {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
                        }
                      );
            }
		}
		return true;
	}


	/**
	 * Builds a three-button pad (rename, delete, cancel), and each button hides the pad and clears
	 * contextPadShowing. Its view is added straight to the WindowManager as a full-width
	 * application panel placed at the bottom. The panel is not focusable, so key events, including
	 * back, still reach this activity.
	 */
	public void showContextPad(final int mode)
	{
		contextPad = new ContentPad(this);
		contextPad.addButton("重命名", R.drawable.btn_select_photo, new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				contextPad.hidden();
				contextPadShowing =false;
				if(1 == mode){
					isAddMode = false;
					showEditDialog();
				}
			}
		}, R.color.white);
		
		contextPad.addButton("删除", R.drawable.btn_select_photo, new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				contextPad.hidden();
				contextPadShowing =false;
				if(1 == mode){
					showDeleteDialog();
				}
			}
		},  R.color.white);
		
		contextPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				contextPad.hidden();
				contextPadShowing =false;
			}
		},  R.color.text_color_two);
		
		contextPadView = contextPad.setup();
		this.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	// 把操作条加进去
            	WindowManager wm = (WindowManager) CommonSelectActivity.this.getSystemService(Context.WINDOW_SERVICE);
            	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,LayoutParams.TYPE_APPLICATION_PANEL,LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);  
                lp.gravity = Gravity.BOTTOM;
            	lp.width = LayoutParams.FILL_PARENT; 
            	// Alpha 140 out of 255 makes the panel background partly transparent.
            	contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            	wm.addView(contextPadView, lp);
            } 
        });
		// Because the long-press runs on the UI thread, runOnUiThread has already run the Runnable
		// by this point, so the pad is truly showing when the flag is set.
		contextPadShowing = true;
		contextPad.setOutsideTouchEnable(true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Result code 1 means the editor saved a record: if it is the current selection, the
		// returned name replaces the stored one. Code 2 means the record was removed: if it was
		// the selection, the selection is cleared and an empty result is set in advance. Both
		// cases reload the list.
		if (requestCode == 0) 
		{
			if (resultCode == 1) 
			{
				if(selectedId.equals(data.getStringExtra("EditId")))
    			{
    				name=data.getStringExtra("Name");
    			}
				reLoad();
			}
			else if (resultCode == 2) 
			{
				if(selectedId.equals(data.getStringExtra("RemoveId")))
    			{
    				name="";
    				selectedId="";
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.IncomeAndPaySave_Action);
                    intent.putExtra("Name", name);
                    intent.putExtra("SelectedId", selectedId);
                    // Sets an empty result ahead of time, so the caller drops the removed record
                    // even if this screen closes in some other way.
                    setResult(1, intent);
    			}
			    reLoad();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		VdsAgent.onItemClick(this, parent, view, position, id);
	    if (position < listData.size())
        {
    		if(classType.equals(WiseActions.AddWarehouse_Action)
                    || classType.equals(WiseActions.AddBankAccount_Action)
                    || classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))
            {
    			selectedId = listData.get(position).get(BranchListAdapter.PARAM_BranchId).toString();
    			name = listData.get(position).get(BranchListAdapter.PARAM_BranchName).toString();
            }
    		else if(classType.equals(WiseActions.UnitSelectActivity_Action))
            {
        		selectedId = listData.get(position).get(UnitListAdapter.PARAM_UnitValue).toString();
        		name = listData.get(position).get(UnitListAdapter.PARAM_UnitName).toString();
        		// Converts the unit's IsDecimal text to an int, which finishWithResult returns as
        		// "IsDecimal".
        		decimalPlaces = StringUtil.StringToInt(listData.get(position).get(UnitListAdapter.PARAM_IsDecimal).toString());
            }	
    		else if(classType.equals(WiseActions.AddMerchandise_Action))
            {
    			name = listData.get(position).get("PropertyText").toString();
        		selectedId = listData.get(position).get("PropertyId").toString();
            }
    		else if(classType.equals(WiseActions.Register_Action))
            {
    			name = listData.get(position).get("Name").toString();
        		selectedId = listData.get(position).get("Code").toString();
            }
    		else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
            {
    			name = listData.get(position).get("ProjectName").toString();
        		selectedId = listData.get(position).get("ProjectId").toString();
            }
    		finishWithResult();
        }
	    
	}
	
	/**
	 * Builds the caller's result using the caller's own action and result code 1. A type that
	 * matches no branch finishes without setting a result. The statics are cleared only after the
	 * intent has been filled.
	 */
	void finishWithResult()
	{
		Intent intent = new Intent();
	    //根据不同的来源返回对应的action
        if(classType.equals(WiseActions.AddWarehouse_Action))
        {
            intent.setAction(WiseActions.AddWarehouse_Action);
            intent.putExtra("SelectedId", selectedId);
            intent.putExtra("Name", name);
            setResult(1,intent);
        }
        else if(classType.equals(WiseActions.AddBankAccount_Action))
        {
            intent.setAction(WiseActions.AddBankAccount_Action);
            intent.putExtra("SelectedId", selectedId);
            intent.putExtra("Name", name);
            setResult(1,intent);
        }
        else if(classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))
        {
            intent.setAction("com.obbedor.wise.seller.free.action.ClearanceAddActivity");
            intent.putExtra("SelectedId", selectedId);
            intent.putExtra("Name", name);
            setResult(1,intent);
        }
        else if(classType.equals(WiseActions.UnitSelectActivity_Action))
        {
            intent.setAction(WiseActions.UnitSelectActivity_Action);
            intent.putExtra("SelectedId", selectedId);
            intent.putExtra("Name", name);
            intent.putExtra("IsDecimal", decimalPlaces);
            setResult(1,intent);
        }
        else if(classType.equals(WiseActions.AddMerchandise_Action))
        {
            intent.setAction(WiseActions.AddMerchandise_Action);
            // A property result with an empty id also sends an empty name, so the caller never
            // receives a name without an id.
            if(StringUtil.isStringEmpty(selectedId))
            {
            	name = "";
            }
            intent.putExtra("Name", name);
        	intent.putExtra("SelectedId", selectedId);
            setResult(1,intent);
        }
        else if(classType.equals(WiseActions.Register_Action))
        {
            intent.setAction(WiseActions.Register_Action);
            intent.putExtra("Name", name);
            intent.putExtra("SelectedId", selectedId);
            setResult(1,intent);
        }
        else if(classType.equals(WiseActions.IncomeAndPaySave_Action))
        {
            intent.setAction(WiseActions.IncomeAndPaySave_Action);
            intent.putExtra("Name", name);
            intent.putExtra("SelectedId", selectedId);
            setResult(1,intent);
        }
        
        finish();
        // Resets the shared state, so the next list opened starts with no selection, type or
        // pending reload.
        selectedId="";
        classType="";
        name="";
        reloadOnce = false;
	}
	
	@Override
	public void setNoData(boolean hasData){
		if(hasData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(checkMode){
				if(checkModeView != null){
					checkModeView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
					checkModeView.findViewById(R.id.select_check_icon_ll).setVisibility(View.VISIBLE);
				}
				checkMode = false;
				return true;
			}else if(contextPadShowing){
				contextPadShowing = false;
				contextPad.hidden();
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_BACK){
                finishWithResult();
                return true;
            }
			return super.onKeyDown(keyCode, event);
		}
        return super.onKeyDown(keyCode, event);
	}
}
