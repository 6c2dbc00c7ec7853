/*
 * A labelled form row that works in one of three modes, chosen by widgetType from XML attributes
 * or setWidgetType: a picker launcher ("0"), a date field ("1") or an on/off switch ("2"). In
 * launcher mode a click builds an Intent from viewType plus the current relateId and name, then
 * starts a selection screen with a request code tied to that viewType. The result is not read
 * here, so the host activity must push the choice back through setText(id, name). Date mode opens
 * a dialog and writes the chosen date through setText. Switch mode toggles switchState and can
 * persist it once setIsNeedMemory has been called.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.SelectShelfActivity;
import com.obbedor.wise.seller.activity.common.CommonAssignSelectActivity;
import com.obbedor.wise.seller.activity.financialmanagement.SelectAccountTypeActivity;
import com.obbedor.wise.seller.activity.report.stockstate.TotalTypeSelectActivity;
import com.obbedor.wise.seller.labelprint.BuyTypeSelectActivity;
import com.obbedor.wise.seller.order.goods.CustomLevelSelect;
import com.obbedor.wise.seller.order.goods.InternetShopSelect;
import com.obbedor.wise.seller.order.more.RelateProductCountSelect;
import com.obbedor.wise.seller.order.promotion.OrderRedPacketRunningTypeSelect;

import java.util.Calendar;

import org.json.JSONArray;

public class SearchDropDownView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Log tag, used only when logging the ClassId sent by viewType "18".
	 */
	private final String tag = "SearchDropDownView";
	
	private Context context;
	private AttributeSet attrs;
	
	TextView labelView = null;
	TextView valueView = null;
	DateTimePickerDialog timePickerDialog = null;
	/**
	 * Read from the "hiddenStop" attribute; it reaches the picker only for viewType "3", and only
	 * when true.
	 */
	private boolean hiddenStop = false; // 交易对象中是否屏蔽停用的

	private LinearLayout lineView;
	
	private LinearLayout arrowLayout = null;
	
	private ImageView stateImage = null;
	/**
	 * Holds "0" or "1" in switch mode and mirrors valueView's text; setText assigns it directly,
	 * so any text other than "0" shows the "able" image.
	 */
	private String switchState = "0";
	
	//0普通字符串  1 时间
	private String widgetType = "";
	
	/**
	 * intentTag is forwarded as the "SearchDropDownView" extra by viewTypes "28" to "31".
	 */
	public String getIntentTag() {
		return intentTag;
	}

	public void setIntentTag(String intentTag) {
		this.intentTag = intentTag;
	}

	//选择项类型，决定点击时打开的选择页面
	private String viewType = "0";
	
	/**
	 * Forwarded as "SelectType" only when non-empty, and only by viewTypes "4", "44", "5", "55"
	 * and "13".
	 */
	private String selectType = "";
	
	/**
	 * Sent as "ShowAllUserForBranch" only by viewTypes "4" and "44", and only when non-empty.
	 */
	private String showAllUserForBranch = "";
	
	/**
	 * For viewType "3", IsMultiWarehouse is added only when this is true and the logged-in user
	 * has multi-warehouse enabled.
	 */
	private boolean isOrder;
	
	/**
	 * Id of the current selection, sent as "Id" (or "Type" or "ClassId") on click and returned by
	 * getSelectValue. setText clears it together with name whenever the displayed text becomes
	 * empty.
	 */
	private String relateId = "";
	private String name = "";
	private String branchId = "";
	private String intentTag = "";

	/**
	 * viewTypes "4" and "44" send this only when the user also holds Perm_LookOtherBill; "5" and
	 * "55" send it whenever it is non-empty.
	 */
	private String queryCreateUser="";
	
	private boolean verifyWarehousePerm = false;
	
	/**
	 * Defaults to true. The "NotNeedUserId" extra is added only when this is false, so whenever
	 * that extra is present it carries false (viewTypes "3" and "333").
	 */
	private boolean needUserId = true;
	
	/**
	 * prefs and prefsEditor stay null until setIsNeedMemory runs; the switch click checks
	 * prefsEditor before writing.
	 */
	private SharedPreferences prefs ;
	private SharedPreferences.Editor prefsEditor;
	private boolean needMemory = false;
	private String memoryKey = "";
	
	//是否显示银行账户
	private boolean showPayAccount = true;
	/**
	 * Sent only by viewType "13", alongside showPayAccount.
	 */
	private boolean showStopAccount = false;

	//是否显示商品锁定数量
	private boolean showLock = false;
	/*
	 * 是否是选择经手人
	 **/
	private boolean isSelectBusiUser = false;
	
	public void setIsSelectBusiUser(boolean isSelectBusiUser){
		this.isSelectBusiUser = isSelectBusiUser;
	}
	
	public void setBranchId(String branchId){
		this.branchId = branchId;
	}
	
	/**
	 * Stores only the context. No layout is inflated here and the child view fields stay null, so
	 * every method that touches labelView, valueView or the other views depends on the
	 * two-argument constructor.
	 */
	public SearchDropDownView(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * Looks up R.id.main inside the inflated layout, so it needs the attribute constructor to have
	 * run.
	 */
	public void setBackgroundWhite(){
		((RelativeLayout)this.findViewById(R.id.main)).setBackgroundResource(R.drawable.add_quick_btn);
		labelView.setTextColor(getResources().getColor(R.color.form_label));
		valueView.setTextColor(getResources().getColor(R.color.form_label));
	}
	
	public void setIsNeedUserId(boolean need){
		this.needUserId = need;
	}
	
	public void setVerifyWarehousePerm(boolean flag){
		this.verifyWarehousePerm = flag;
	}
	
	public void showLine(boolean show){
		if(show)
			lineView.setVisibility(View.VISIBLE);
		else
			lineView.setVisibility(View.GONE);
	}
	
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	/**
	 * Inflates the row, reads each setting from the XML attributes by name through StyleableUtil,
	 * and applies the visibility those settings imply.
	 */
	public SearchDropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//加载数据
		this.context = context;
		this.attrs = attrs;
        // Attaching to this RelativeLayout puts the layout's children under it, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.search_form_dropdown, this, true);
        labelView = (TextView)this.findViewById(R.id.txtLabel);
        valueView = (TextView)this.findViewById(R.id.txtValue);
        arrowLayout = (LinearLayout)this.findViewById(R.id.arrow_ll);
        stateImage =(ImageView) findViewById(R.id.state_img);
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        
        lineView = (LinearLayout) findViewById(R.id.line);
        // Defaults to true, so the divider shows unless "showline" is set to false.
        Boolean showLineFlag = StyleableUtil.getBoolean(attrs, "showline", true);
		this.hiddenStop = StyleableUtil.getBoolean(attrs, "hiddenStop", false);
        if(showLineFlag){
        	lineView.setVisibility(View.VISIBLE);
        }else{
        	lineView.setVisibility(View.GONE);
        }
        
        String label = StyleableUtil.getString(attrs, "label");
        labelView.setText(label);
        
        // An empty attribute falls back to "0", launcher mode.
        widgetType = StyleableUtil.getString(attrs, "widgetType");
        if(StringUtil.isStringEmpty(widgetType))
        	widgetType = "0";
        
        // Replaces the initial "0". A value that matches no branch in onClick makes a click in
        // launcher mode do nothing.
        viewType = StyleableUtil.getString(attrs, "viewType");
		showPayAccount = StyleableUtil.getBoolean(attrs, "showPayAccount",true);
		showStopAccount = StyleableUtil.getBoolean(attrs, "showStopAccount",false);
        this.showLock = StyleableUtil.getBoolean(attrs, "showLock",false);

		this.isOrder = StyleableUtil.getBoolean(attrs, "isOrder",false);
		verifyWarehousePerm =  StyleableUtil.getBoolean(attrs, "VerifyWarehousePerm",false);
        // viewType "100" hides the arrow; onClick has no branch for it, so the row is
        // display-only.
        if("100".equals(viewType)){
        	findViewById(R.id.arrow_ll).setVisibility(View.GONE);
        }
        // The row and the switch image share this listener; onClick tells them apart by view id.
        findViewById(R.id.ll_main).setOnClickListener(this);
        this.stateImage.setOnClickListener(this);
        
        // Switch mode hides the value text and arrow and shows the ll_state container that holds
        // the toggle image.
        if("2".equals(widgetType)){
        	valueView.setVisibility(View.GONE);
        	arrowLayout.setVisibility(View.GONE);
        	findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
        }
        selectType = StyleableUtil.getString(attrs, "selectType");
	}
	
	private DatePickerDialog datePickerDialog = null;
	/**
	 * setShowType acts only when this is 2: it forces flag to "month" and hides the third picker
	 * column.
	 */
	private int dateMode = 1; //1日2月
	/**
	 * Seeds the dialog from the current text split on "-": "Y-M-D" opens at year Y, month index
	 * M-1 (DatePicker months start at 0), day D. "Y-M" opens on day 1, and "Y" alone opens at
	 * month index 1, day 1. A non-numeric part makes parseInt throw NumberFormatException.
	 */
	public void showDatePick() {
		String time = valueView.getText().toString();
		Calendar calendar;
		if(null == time || "".equals(time.toString())){
			calendar = Calendar.getInstance();
			 
			 datePickerDialog = new DatePickerDialog(getContext(), dateSetListener,  
					 calendar.get(Calendar.YEAR), 
					 calendar.get(Calendar.MONTH), 
					 calendar.get(Calendar.DAY_OF_MONTH));
	     }else{
	    	 String[] times = time.toString().split("-");
	    	  
	    	  datePickerDialog = new DatePickerDialog(getContext(), dateSetListener,
		    		 Integer.parseInt(times[0]), 
	 	    		times.length>=2?(Integer.parseInt(times[1])-1):1, 
		    		times.length>=3?(Integer.parseInt(times[2])):1);
		}
		if(!(datePickerDialog instanceof  DatePickerDialog)){
			datePickerDialog.show();
		}else{
			VdsAgent.showDialog(datePickerDialog);
		}

		// Keeps the soft keyboard hidden while the dialog window is open.
		datePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs after the dialog is shown, so its DatePicker is already in the window's view tree
		// for the search; column visibility is set first, then enabled state from flag.
		setShowType(findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView()));
		setChildDisplay(flag);
	}
	
	/**
	 * Used on API 11 and above. It parses the current text the same way as showDatePick, and the
	 * selected value goes straight to setText in whatever format DateTimePickerDialog produces.
	 */
	public void showTimePickerDialog() {
		String time = valueView.getText().toString();
		Calendar calendar;
		if(null == time || "".equals(time)){
			calendar = Calendar.getInstance();
			timePickerDialog = new DateTimePickerDialog(context, 
					calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH));
			
		 }else{
			 String[] times = time.split("-");
			 timePickerDialog = new DateTimePickerDialog(context,
					 Integer.parseInt(times[0]),
					 times.length>=2?(Integer.parseInt(times[1])-1):1, 
					 times.length>=3?(Integer.parseInt(times[2])):1);
		 }
		
		timePickerDialog.setOnDateTimeSetListener(selectedTime -> setText(selectedTime));
		timePickerDialog.show();
		timePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	/**
	 * Reads datePickerDialog, so it must be called after showDatePick has created it. It enables
	 * only the columns onDateSet will write, taking the column order from the system date format.
	 * Example: flag "month" with "dd-mm-yyyy" puts day first, so (false,true,true) locks the day
	 * column and leaves month and year editable. Any flag other than "year" or "month" enables all
	 * three columns.
	 */
	public void setChildDisplay(String flag) {
		DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());;
		String dateFormat = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext).toLowerCase();
		LogUtil.d("123221",flag);
		LogUtil.d("123221",dateFormat);
        if (dp != null) {
        	if("year".equals(flag)){
        		if("mm-dd-yyyy".equals(dateFormat) || "dd-mm-yyyy".equals(dateFormat)){
        			setPickerChildrenEnabled(dp,false,false,true);
        		}else{
        			setPickerChildrenEnabled(dp,true,false,false);
        		}
        	}else if("month".equals(flag)){
        		if("mm-dd-yyyy".equals(dateFormat)){
            		setPickerChildrenEnabled(dp,true,false,true);
            	}else if("dd-mm-yyyy".equals(dateFormat)){
            		setPickerChildrenEnabled(dp,false,true,true);
            	}else{
            		setPickerChildrenEnabled(dp,true,true,false);
            	}
        	}else{
        		setPickerChildrenEnabled(dp,true,true,true);
        	}

        }
	}
	/**
	 * Assumes the DatePicker's first child's first child holds the three spinners. The three
	 * booleans apply to positions 0, 1 and 2 in display order, not to fixed fields, which is why
	 * setChildDisplay reorders them by date format.
	 */
	private void setPickerChildrenEnabled(DatePicker dp, boolean yearEnable,
			boolean monthEnable, boolean dayEnable) {
    	((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setEnabled(yearEnable);
    	((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setEnabled(monthEnable);        			
    	((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setEnabled(dayEnable);
	}

	/**
	 * "year", "month" or anything else (full date). Read by onDateSet and setChildDisplay;
	 * setShowType overwrites it when dateMode is 2.
	 */
	String flag ;

	public void setFlag(String flag){
		this.flag = flag;
	}

	/**
	 * Writes the date back in the same "-" form showDatePick parses. monthOfYear 2 with day 5
	 * becomes "03" and "05", giving "Y", "Y-03" or "Y-03-05" depending on flag.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			String month = String.valueOf(monthOfYear+1);
			String day = String.valueOf(dayOfMonth);
			if(monthOfYear + 1 < 10)
				month = "0" + (monthOfYear + 1);

			if(dayOfMonth < 10)
				day = "0" + dayOfMonth;
			if("year".equals(flag)){

				setText(""+(year));
			}else if("month".equals(flag)){

				setText(year + "-" +month);
			}else{

				setText(year + "-" +
						month + "-" +
						day);
			}
		}
	};

	/**
	 * Depth-first search that returns the first DatePicker in child order. It returns null for a
	 * null group or when no picker exists.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {

			int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {

                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

	private void setShowType(DatePicker dp){
		if(2 == dateMode){//设置日控件为空
			flag = "month";
			((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);;
		}
	}
	
	/**
	 * showText false dims the label to the detail colour and removes the value view from layout;
	 * showText true restores both.
	 */
	public void setState(boolean showText,boolean showButton){
		if(showText){
			labelView.setTextColor(getResources().getColor(R.color.form_label));
			valueView.setVisibility(View.VISIBLE);
		}else{
			labelView.setTextColor(getResources().getColor(R.color.detail_label));
			valueView.setVisibility(View.GONE);
		}
	}
	
	public String getLabel(){
		return labelView.getText().toString();
	}

	/**
	 * Clears the displayed value and hint directly on valueView, bypassing setText, so relateId
	 * and name keep their old values.
	 */
	public void setLabel(String text){
		labelView.setText(text);
		valueView.setText("");
		valueView.setHint("");
	}
	
	public String getText(){
		return valueView.getText().toString();
	}
	
	/**
	 * Null or the literal "null" becomes "". Empty text also clears relateId and name, so
	 * getSelectValue returns "" after the field is emptied.
	 */
	public void setText(String text){
		if(text == null || "null".equals(text.toString()))
			text = "";
		
		valueView.setText(text);
		
		if(StringUtil.isStringEmpty(text)){
			this.relateId = "";
			this.name = "";
		}
		
		// In switch mode the text itself becomes the state: "0" shows the "unable" image and any
		// other text shows "able".
		if("2".equals(widgetType)){
			this.switchState = text;
			if("0".equals(text))
				stateImage.setImageResource(R.drawable.unable);
			else
				stateImage.setImageResource(R.drawable.able);
		}
	}

	public void setQueryCreateUser(String queryCreateUser){
		this.queryCreateUser = queryCreateUser;
	}
	
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public void setShowAllUserForBranch(String showAllUserForBranch) {
		this.showAllUserForBranch = showAllUserForBranch;
	}

	public String getSelectValue(){
		return relateId;
	}
	
	/**
	 * Changes only the id that is sent and returned; the displayed text stays as it is.
	 */
	public void setRelateId(String text){
		relateId = text;
	}
	
	/**
	 * Id and name are stored before setText(name) runs. If name is empty, that call wipes them
	 * again: setText("5", "") leaves relateId as "".
	 */
	public void setText(String id,String name){
		relateId = id;
		this.name = name;
		setText(name);
	}
	
	/**
	 * morenType becomes the preference key. After this call, each switch tap commits the new state
	 * under that key; nothing here reads the stored value back, so restoring it is left to the
	 * caller through setText.
	 */
	public void setIsNeedMemory(String morenType){
		this.memoryKey = morenType;
		this.prefs = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		prefsEditor = this.prefs.edit();
		needMemory = true;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// VdsAgent.onClick is called with this view before any handling.
		VdsAgent.onClick(this, v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_main:
			if("1".equals(widgetType)){
				// API 11 and above get DateTimePickerDialog; older systems get the
				// DatePickerDialog whose columns follow flag.
				if(AndroidUtil.getSDKVersion()>=11){
					showTimePickerDialog();
				}else{
					showDatePick();
				}
			}else if("0".equals(widgetType)){
				// Each viewType picks a target and a request code, and the result arrives in
				// BaseActivity.baseAct's onActivityResult. Codes are not unique: "4", "44" and
				// "55" all use 4, "11" and "12" use 31, "14" to "16" use 100, "23" and "24" use
				// 107, and "42" and "45" use 42. The receiver must separate those cases some other
				// way.
				if("0".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", true);
					intent.putExtra("ShowRelate", true);
					intent.putExtra("Title", "选择客户");
					
					intent.setAction(WiseActions.ContactsSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 10);
				}else if("1".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("Title", "选择供应商");
					/*
					 * 为了和客户传相同的参数
					 * */
					intent.putExtra("ActionType", false);//区分是客户还是供应商
					intent.putExtra("ShowRelate", true);
					intent.setAction(WiseActions.ContactsSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 11);
				}else if("2".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "1");

					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 2);
				}else if("222".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "1");

					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 222);
				}else if("3".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("BranchId", branchId);

					// HiddenStop is added only when true, so the picker sees it only in that case.
					if(hiddenStop) {//隐藏停用的
						intent.putExtra("HiddenStop",hiddenStop);
					}
					if(isOrder && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
						intent.putExtra("IsMultiWarehouse",true);
					}
					// Present only when needUserId is false, so its value is always false.
					if(!needUserId){
						intent.putExtra("NotNeedUserId",needUserId);
					}
					intent.putExtra("ActionType", "2");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 3);
				}else if("333".equals(viewType)){
					intent = new Intent();

					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("BranchId", branchId);
					intent.putExtra("ActionType", "2");
					if(!needUserId){
						intent.putExtra("NotNeedUserId",needUserId);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 333);
				}else if("4".equals(viewType)){
					intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "3");
					intent.putExtra("ShowLock",showLock);
					LogUtil.d("ShowLock",showLock+"");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					if(StringUtil.isStringNotEmpty(selectType)){
						intent.putExtra("SelectType", selectType);
					}
					// The creator filter is passed only when the user may view other users' bills.
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) && StringUtil.isStringNotEmpty(this.queryCreateUser)){
						intent.putExtra("queryCreateUser", this.queryCreateUser);
					}
					if(StringUtil.isStringNotEmpty(showAllUserForBranch)){
						intent.putExtra("ShowAllUserForBranch", showAllUserForBranch);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				}else if("44".equals(viewType)){
					intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "3");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					intent.putExtra("IsSelectBusiUser", isSelectBusiUser);
					intent.putExtra("ShowLock",showLock);
					if(StringUtil.isStringNotEmpty(selectType)){
						intent.putExtra("SelectType", selectType);
					}
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) && StringUtil.isStringNotEmpty(this.queryCreateUser)){
						intent.putExtra("queryCreateUser", this.queryCreateUser);
					}
					if(StringUtil.isStringNotEmpty(showAllUserForBranch)){
						intent.putExtra("ShowAllUserForBranch", showAllUserForBranch);
					}
					// Same extras as "4" plus IsSelectBusiUser, but sent to the operator-list
					// action under the same request code 4.
					intent.setAction(WiseActions.SLSelectOperaterList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				}else if("5".equals(viewType)){
					intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "4");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					if(StringUtil.isStringNotEmpty(selectType)){
						intent.putExtra("SelectType", selectType);
					}
					if(StringUtil.isStringNotEmpty(queryCreateUser)){
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					intent.putExtra("ShowLock",showLock);
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 5);
				}else if("55".equals(viewType)){
					intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "4");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					if(StringUtil.isStringNotEmpty(selectType)){
						intent.putExtra("SelectType", selectType);
					}
					if(StringUtil.isStringNotEmpty(queryCreateUser)){
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					intent.putExtra("ShowLock",showLock);
					intent.setAction(WiseActions.SLSelectOperaterList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				}else if("6".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.CustomSupplierShareSelectActivity_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 6);
				}else if("66".equals(viewType)){//序列号状态选择
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.SNStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 66);
				}else if("7".equals(viewType)){
					intent = new Intent();
					
					// viewTypes "7" to "10" share the IOType action, told apart by the Type extra,
					// with request codes 27 to 30.
					intent.putExtra("Type", "7");
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 27);
				}else if("8".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Type", "8");
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 28);
				}else if("9".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Type", "9");
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 29);
				}else if("10".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Type", "10");
					intent.putExtra("Id", relateId);
					
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 30);
				}else if("11".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "11");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 31);
				}else if("12".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", "12");
					
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 31);
				}else if("13".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", name);
					intent.putExtra("ShowPayAccount", showPayAccount);
					intent.putExtra("ShowStopAccount",showStopAccount);
					intent.putExtra("ActionType", "13");
					if (StringUtil.isStringNotEmpty(selectType)){
						intent.putExtra("SelectType", selectType);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 32);
				}else if("14".equals(viewType)){
					// viewTypes "14" to "16" share the action and request code 100; only the Type
					// extra (0, 1 or 2) differs.
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 0);
					
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent,100);
				}else if("15".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 1);
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					
					BaseActivity.baseAct.startActivityForResult(intent,100);
				}else if("16".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 2);
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					
					BaseActivity.baseAct.startActivityForResult(intent,100);
				}else if("17".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.SNOpenStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 101);
				}else if("18".equals(viewType)){
					intent = new Intent();
					
					// This picker takes the current id as "ClassId" instead of "Id".
					intent.putExtra("ClassId", relateId);
					LogUtil.d(tag,"ClassId="+relateId);
					intent.putExtra("ClassType", WiseActions.InventoryQueryList_Action);					
					intent.putExtra("Name", name);
					intent.putExtra("ActionType", 2);
					
					intent.setAction(WiseActions.ProductClassList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 105);
				}else if("19".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("IsIn", false);
					intent.setAction(WiseActions.IOStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 102);
				}else if("20".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("IsIn", true);
					intent.setAction(WiseActions.IOStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 106);
				}else if("21".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.BillTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 103);
				}else if("22".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.InventoryTakingStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 104);
				}else if("23".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("IsBuy", true);
					intent.setAction("com.obbedor.wise.seller.free.action.OrderAuditStateSelect");
					BaseActivity.baseAct.startActivityForResult(intent, 107);
				}else if("24".equals(viewType)){
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.putExtra("IsSale", true);
					intent.setAction("com.obbedor.wise.seller.free.action.OrderAuditStateSelect");
					BaseActivity.baseAct.startActivityForResult(intent, 107);
				}else if("25".equals(viewType)){//进出帐类型
					intent = new Intent();
					
					intent.putExtra("Id", relateId);
					intent.setAction("com.obbedor.wise.seller.free.action.ClearanceBusiTypeSelectActivity");
					BaseActivity.baseAct.startActivityForResult(intent, 255);
				}else if("26".equals(viewType)){//账户类型
					// relateId is passed as the "Type" extra rather than "Id".
					intent = new Intent(BaseActivity.baseAct,SelectAccountTypeActivity.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 26);
				}else if("27".equals(viewType)){//商品类型
					intent = new Intent(BaseActivity.baseAct,TotalTypeSelectActivity.class);
					intent.putExtra("Id", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 33);
				}else if("28".equals(viewType)){//采购方式
					intent = new Intent(BaseActivity.baseAct,BuyTypeSelectActivity.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("SearchDropDownView", this.intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 34);
				}else if("29".equals(viewType)){//客户级别
					intent = new Intent(BaseActivity.baseAct,CustomLevelSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("SearchDropDownView", this.intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 35);
				}else if("30".equals(viewType)){//销售渠道
					intent = new Intent(BaseActivity.baseAct,InternetShopSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("SearchDropDownView", this.intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 36);
				}else if("31".equals(viewType)){
					intent = new Intent(BaseActivity.baseAct,InternetShopSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("IsSaleRange", true);
					intent.putExtra("SearchDropDownView", this.intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 37);
				}else if("41".equals(viewType)){//货位
					intent = new Intent(BaseActivity.baseAct, SelectShelfActivity.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 41);
				}else if("42".equals(viewType)){
					// The option list is built inline, with "" standing for all. Unlike the other
					// branches, the screen is launched from this.context cast to Activity, so the
					// view must sit in an Activity context.
					JSONArray data = new JSONArray();
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("1","待支付"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("2","待接单"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("3","待发货"));
					CommonAssignSelectActivity.launchActivityForResult((Activity)this.context,42,"订单状态",data,this.relateId);
				}
				else if("43".equals(viewType)){//支付方式
					JSONArray data = new JSONArray();
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("1","支付宝支付"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("2","微信支付"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("3","货到付款"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("4","线下转账"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("5", "欠款结算"));
					CommonAssignSelectActivity.launchActivityForResult((Activity)this.context,43,"支付方式",data,this.relateId);
				}
				else if("45".equals(viewType)){//采购订单状态
					JSONArray data = new JSONArray();
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("4","已发货"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("5","全部退货"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("6","部分退货"));
					data.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("7","已关闭"));
					// Uses request code 42 and the same title as viewType "42", so the result
					// handler sees the same code for both.
					CommonAssignSelectActivity.launchActivityForResult((Activity)this.context,42,"订单状态",data,this.relateId);
				}else if("46".equals(viewType)){//配件数量
					intent = new Intent(BaseActivity.baseAct, RelateProductCountSelect.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 46);
				}else if("47".equals(viewType)){//红包规则中赠送优惠券类型
					intent = new Intent(BaseActivity.baseAct, OrderRedPacketRunningTypeSelect.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 47);
				}else if("48".equals(viewType)){//红包规则中赠送优惠券类型
					intent = new Intent(BaseActivity.baseAct, OrderRedPacketRunningTypeSelect.class);
					intent.putExtra("Type", relateId);
					intent.putExtra("IsPrint",true);
					BaseActivity.baseAct.startActivityForResult(intent, 48);
				}
			}
			
			break;
		case R.id.state_img:
			if("0".equals(switchState)){
				switchState = "1";
				stateImage.setImageResource(R.drawable.able);
			}else{
				switchState = "0";
				stateImage.setImageResource(R.drawable.unable);
			}
			
			// The value view is hidden in switch mode, but its text still mirrors the state, so
			// getText returns "0" or "1".
			valueView.setText(switchState);
			
			// Persists only after setIsNeedMemory; commit writes synchronously.
			if(needMemory && null != prefsEditor){
				prefsEditor.putString(this.memoryKey, switchState);
				prefsEditor.commit();
			}
			break;
		}
	} 
	
	/*
	 * 打开开关
	 * */
	public void openSwitch(){
		// Changes only the image; switchState and the value text keep their old values, so the
		// next tap toggles from the previous state.
		if(this.widgetType.equals("2")){ 
			stateImage.setImageResource(R.drawable.able);
		}
	}
	
	/*
	 * 关闭开关
	 * */
	public void closeSwitch(){
		if(this.widgetType.equals("2")){ 
			stateImage.setImageResource(R.drawable.unable);
		}
	}
	
	/**
	 * Updates only the mode field. The visibility changes the constructor applies for switch mode
	 * are not redone, so this affects click handling and setText but not which child views show.
	 */
	public void setWidgetType(WidgetTypeEnum type){
		switch (type) {
		case NORMAL:
			this.widgetType = "0";
			break;
		case DATE:
			this.widgetType = "1";
			break;
		case SWITCH:
			this.widgetType = "2";
			break;
		}
	}
	
	/**
	 * NORMAL, DATE and SWITCH map to the widgetType strings "0", "1" and "2".
	 */
	public enum WidgetTypeEnum{
		NORMAL,
		DATE,
		SWITCH
	}
}
