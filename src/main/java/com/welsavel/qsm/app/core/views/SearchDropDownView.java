/*
 * A labelled search-form row that, when tapped, opens a date or date-time picker, flips an on/off
 * switch, or starts a selection screen picked by viewType through the shared BaseActivity.baseAct
 * with a request code for that type. The two-argument constructor inflates the layout, reads the
 * named attributes (label, widgetType, viewType and several flags) and sends clicks from the row
 * and the switch image to this view's own onClick. onClick branches on widgetType ("0" selection,
 * "1" date, "2" switch) and, for selections, on viewType, passing along the current relateId so
 * the screen can mark the present choice. Results arrive at that activity; setText(id, name)
 * stores an id with its shown name, and getSelectValue returns the id. Picked dates are written
 * back as dash-separated year, month and day, cut short by flag.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonAssignSelectActivity;
import com.welsavel.qsm.wise.seller.activity.common.SelectAccountTypeActivity;
import com.welsavel.qsm.wise.seller.activity.report.stockstate.TotalTypeSelectActivity;
import com.welsavel.qsm.wise.seller.order.goods.CustomLevelSelect;
import com.welsavel.qsm.wise.seller.order.goods.InternetShopSelect;
import com.welsavel.qsm.wise.seller.order.more.RelateProductCountSelect;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * The view is its own click listener, so one onClick serves both the row (ll_main) and the switch
 * image (state_img), told apart by view id.
 */
public class SearchDropDownView extends RelativeLayout implements View.OnClickListener {
	TextView labelView = null;    // 标签视图
	TextView valueView = null;    // 文本显示视图
	/**
	 * Rebuilt on every showTimePickerDialog call, starting at the date parsed from the current
	 * text.
	 */
	DateTimePickerDialog timePickerDialog = null;
	/**
	 * Read from the "hiddenStop" attribute and sent only to the user picker (viewType "3"), and
	 * only when true.
	 */
	private boolean hiddenStop = false;//是否隐藏停用的用户
	/**
	 * Created by showDatePick; setChildDisplay reads its window, so setChildDisplay works only
	 * after showDatePick has built this dialog.
	 */
	private DatePickerDialog datePickerDialog = null;
	/**
	 * 1: 时间选择
	 * 2:月份选择
	 */
	private int dateMode = 1;
	private LinearLayout arrowLayout = null;
	private ImageView stateImage = null;
	/**
	 * "0" means off and shows the unable image; any other value shows the able image, and a tap
	 * maps "0" to "1" and every other value to "0".
	 */
	private String switchValue = "0";//开关状态的值
	/**
	 * "0" selection, "1" date, "2" switch; comes from the widgetType attribute (empty becomes "0")
	 * or from setWidgetType.
	 */
	private String widgetType = "";
	/**
	 * Besides picking the screen and request code in onClick, the value "100" makes the
	 * constructor hide the arrow.
	 */
	private String viewType = "0";//0:客户；1：供应商；2：自定义;3:用户,4业务员,5:仓库
	private String selectType = "";
	private String showAllUserForBranch = "";
	/**
	 * The chosen id, sent to selection screens as "Id" (or "Type" or "ClassId"); cleared together
	 * with relateName whenever the shown text becomes empty.
	 */
	private String relateId = "";
	private String relateName = "";
	private String branchId = "";
	private LinearLayout lineView = null;
	private String queryCreateUser = "";
	private boolean verifyWarehousePerm = false;
	/**
	 * "year" and "month" limit both which spinners are enabled and the text written on date set;
	 * any other value, null included, keeps the full year-month-day. setShowType overwrites it
	 * with "month" when dateMode is 2.
	 */
	private String flag;//用于查询窗口中识别是查询年还是月的
	/**
	 * Only a false value is forwarded, as "NotNeedUserId", and only for viewType "3" and "333".
	 */
	private boolean needUserId = true;
	private Context context;
	/**
	 * Set to true by setIsNeedMemory together with prefs, prefsEditor and memoryKey; until then
	 * switch taps are not stored.
	 */
	private boolean needMemory = false;//是否需要保留状态
	private String memoryKey = "";
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean showPayAccount = true;
	private boolean showStopAccount = false;
	private boolean showLock = false;
	private AttributeSet attributeSet;
	private boolean isSelectBusiUser = false;
	/**
	 * From the "isOrder" attribute; with multi-warehouse switched on for the logged-in user,
	 * viewType "3" then adds IsMultiWarehouse.
	 */
	private boolean isOrder = false;
	private final String tag = "SearchDropDownView";
	/**
	 * Forwarded under the extra key "SearchDropDownView" for viewType "29", "30" and "31".
	 */
	private String intentTag = "";//0。售价级别；1：互联网销售范围
	/**
	 * 获取intentTag
	 */
	public String getIntentTag(){
		return intentTag;
	}

	/**
	 * 设置IntentTag
	 */
	public void setIntentTag(String value){
		this.intentTag = value;
	}


	/**
	 * 仓库，业务员选择是否需要过滤离职人员
	 * @param value
	 */
	public void setIsSelectBusiUser(boolean value){
		// Only viewType "44" forwards this, as IsSelectBusiUser.
		this.isSelectBusiUser = value;
	}

	/**
	 * 设置分店
	 */
	public void setBranchId(String value) {
		// Forwarded as "BranchId" for viewType "3" and "333".
		branchId = value;
	}

	/**
	 * 如果是搜索窗口的控件第一列的搜索条件，请添加此代码以保证美观
	 */
	public void setBackgroundWhite() {
		// Needs the views found by the two-argument constructor; labelView and valueView are null
		// after the one-argument one.
		findViewById(R.id.main).setBackgroundResource(R.drawable.add_quick_btn);
		labelView.setTextColor(getResources().getColor(R.color.form_label));
		valueView.setTextColor(getResources().getColor(R.color.form_label));
	}

	/**
	 * 设置是否需要用户id
	 */
	public void setIsNeedUserId(boolean value) {
		needUserId = value;
	}

	/**
	 * 只在需要选择仓库的界面设置有效
	 */
	public void setVerifyWarehousePerm(boolean value) {
		this.verifyWarehousePerm = value;
	}

	/**
	 * 显示分割线
	 */
	public void showLine(boolean value) {
		if (value) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * This constructor neither inflates the layout nor reads attributes nor sets click listeners,
	 * so labelView, valueView, lineView and stateImage stay null and the methods that touch them
	 * need the two-argument constructor.
	 */
	public SearchDropDownView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置viewType
	 */
	public void setViewType(String value) {
		viewType = value;
	}

	/**
	 * 显示日期选择器提示框
	 */
	public void showDatePick() {
		// Empty text opens the picker on today; otherwise the text is split on "-" into year,
		// month and day, and a part that is not a number throws NumberFormatException from
		// parseInt.
		String value = valueView.getText().toString();
		if (value == null || "".equals(value.toString())) {
			Calendar c = Calendar.getInstance();
			datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
		} else {
			String[] s = value.toString().split("-");
			// The month part is turned into DatePicker's zero-based month, so a middle part of 07
			// opens on index 6, the seventh month; a missing month or day part falls back to 1.
			datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, Integer.parseInt(s[0]), s.length
					>= 2 ? Integer.parseInt(s[1]) - 1 : 1, s.length >= 3 ? Integer.parseInt(s[2]) : 1);
		}
		// The picker is looked up in the dialog's window, then setShowType runs before
		// setChildDisplay because it can change flag to "month", which setChildDisplay then uses
		// to enable spinners.
		datePickerDialog.show();
		//隐藏软键盘
		datePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
		setShowType(dp);
		setChildDisplay(flag);
	}


	/**
	 * 显示带时间(小时、分)的时间选择提示框
	 */
	public void showTimePickerDialog() {
		// Same text parsing as showDatePick, but the chosen value comes back as one string that
		// applyText passes straight to setText, so flag does not shorten it.
		String value = valueView.getText().toString();
		if (value == null || "".equals(value)) {
			Calendar c = Calendar.getInstance();
			timePickerDialog = new DateTimePickerDialog(context, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
		} else {
			String[] s = value.split("-");
			timePickerDialog = new DateTimePickerDialog(context, Integer.parseInt(s[0]), s.length >= 2 ? Integer.parseInt(s[1]) - 1 : 1, s.length >= 3 ? Integer.parseInt(s[2]) : 1);
		}
		timePickerDialog.setOnDateTimeSetListener(dateTime -> applyText(dateTime));
		timePickerDialog.show();
		//隐藏软键盘
		timePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void applyText(String date) {
		setText(date);
	}

	/**
	 * 根据显示类型确定是否显示日，天
	 */
	public void setChildDisplay(String flag) {
		// Searches the dialog window again, so datePickerDialog must already exist; the lowercased
		// system date format decides which child index holds which field.
		DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
		String value = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext).toLowerCase();
		if (dp != null) {
			// For "year", the two formats that end in yyyy put the year in the third spinner, so
			// only index 2 stays enabled; for any other format only index 0 is enabled.
			if ("year".equals(flag)) {
				if ("mm-dd-yyyy".equals(value) || "dd-mm-yyyy".equals(value)) {
					setPickerChildEnabled(dp, false, false, true);
				} else {
					setPickerChildEnabled(dp, true, false, false);
				}
			} else if ("month".equals(flag)) {
				if ("mm-dd-yyyy".equals(value)) {
					setPickerChildEnabled(dp, true, false, true);
				} else if ("dd-mm-yyyy".equals(value)) {
					setPickerChildEnabled(dp, false, true, true);
				} else {
					setPickerChildEnabled(dp, true, true, false);
				}
			} else {
				// Any other flag, null included, leaves all three spinners enabled.
				setPickerChildEnabled(dp, true, true, true);
			}
		}
	}

	/**
	 *
	 * @param datePicker 要显示的datePicker
	 * @param show0 第一个框选项是否启用
	 * @param show1 第二个框选项是否启用
	 * @param show2 第三个框选项是否启用
	 */
	private void setPickerChildEnabled(DatePicker datePicker,boolean show0,boolean show1,boolean show2){
		((ViewGroup)((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setEnabled(show0);
		((ViewGroup)((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setEnabled(show1);
		((ViewGroup)((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setEnabled(show2);
	}

	/**
	 * onDateSet reads flag when the user confirms, so a change made while the dialog is open
	 * changes the format written back.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * 寻找DatePicker中的datepicker
	 */
	private DatePicker findDatePicker(ViewGroup parent) {
		// Depth-first search in child order that returns the first DatePicker met; a null parent
		// or a tree without one gives null.
		DatePicker dp = null;
		if (parent != null) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				if (child instanceof DatePicker) {
					dp = (DatePicker) child;
					return dp;
				} else if (child instanceof ViewGroup) {
					dp = findDatePicker((ViewGroup) child);
					if (dp != null)
						return dp;
				}
			}
			return dp;
		} else {
			return null;
		}
	}

    /**
     * 设置要显示的时间类
     */
	private void setShowType(DatePicker dp) {
		// Only dateMode 2 acts here: flag becomes "month", overriding setFlag, and the third
		// spinner under the picker's first two child levels is set to GONE.
		if (2 == dateMode) {
			flag = "month";
			//获取指定控件
			View dayPicker = ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2);
			dayPicker.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置控件是否可编辑
	 */
	public void setState(boolean flags,boolean enabled) {
		// flags true shows the value in the form label colour; false hides the value and switches
		// the label to the detail colour.
		if (flags) {
			labelView.setTextColor(getResources().getColor(R.color.form_label));
			valueView.setVisibility(View.VISIBLE);
		} else {
			labelView.setTextColor(getResources().getColor(R.color.detail_label));
			valueView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取显示的标题
	 */
	public String getLabel() {
		return labelView.getText().toString();
	}

	/**
	 * 设置显示的标题
	 */
	public void setLabel(String name) {
		// Clears text and hint on valueView directly, not through setText, so relateId and
		// relateName are left as they were.
		labelView.setText(name);
		valueView.setText("");
		valueView.setHint("");
	}

	/**
	 * 获取显示文字
	 */
	public String getText() {
		return valueView.getText().toString();
	}

	/**
	 * 设置显示文字
	 */
	public void setText(String value) {
		// Both null and the literal text "null" are shown as empty.
		if(value == null || "null".equals(value)){
			value = "";
		}
		valueView.setText(value);
		// Empty text also drops the selection, so getSelectValue returns "" afterwards.
		if (StringUtil.isStringEmpty(value)) {
			relateId = "";
			relateName = "";
		}
		// In switch mode the text doubles as the switch state and decides the image.
		if ("2".equals(widgetType)) {
			switchValue = value;
			if ("0".equals(value)) {
				stateImage.setImageResource(R.drawable.unable);
			} else {
				stateImage.setImageResource(R.drawable.able);
			}
		}
	}

	/**
	 * 设置查询的创建人
	 */
	public void setQueryCreateUser(String queryCreateUser) {
		this.queryCreateUser = queryCreateUser;
	}

	/**
	 * 设置type值
	 */
	public void setSelectType(String type) {
		this.selectType = type;
	}

	/**
	 * 设置是否为下属分店展示全部人员
	 */
	public void setShowAllUserForBranch(String value) {
		this.showAllUserForBranch = value;
	}

	/**
	 * 获取值
	 */
	public String getSelectValue() {
		// Returns the stored id, not the shown text.
		return relateId;
	}

	/**
	 * 设置relateId
	 */
	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}

	/**
	 * The id is stored first and then setText(name) runs, so an empty name clears that id again:
	 * setText("5", "") leaves getSelectValue at "".
	 */
	public void setText(String relateId, String relateName) {
		this.relateId = relateId;
		this.relateName = relateName;
		setText(relateName);
	}

	/**
	 * Opens the app's private SharedPreferences file and turns on saving of switch taps under key;
	 * only the switch branch of onClick writes, and nothing shown here reads the value back.
	 */
	public void setIsNeedMemory(String key) {
		prefs = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		needMemory = true;
		memoryKey = key;
	}

	@Override
	public void onClick(View view) {
		// ll_main is the whole row; state_img is the switch image used when widgetType is "2".
		int i = view.getId();
		if (i == R.id.ll_main) {

			if ("1".equals(widgetType)) {

				// From HONEYCOMB on the date-time dialog is used; older systems get the plain
				// DatePickerDialog, the only path that honours flag and dateMode.
				if (AndroidUtil.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					showTimePickerDialog();
				} else {
					showDatePick();
				}
			} else if ("0".equals(widgetType)) {
				// Each branch sends the current relateId, often with relateName, and the request
				// code given is what the host activity sees in its result. Several types share a
				// code: "4", "44" and "55" use 4; "11" and "12" use 31; "14" to "16" use 100; "23"
				// and "24" use 107; "42" and "45" use 42.
				if ("0".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", true);
					intent.putExtra("ShowRelate",true);
					intent.putExtra("Title","选择客户");
					intent.setAction(WiseActions.ContactsSelect_Action);
					// Types "0" and "1" open the same contacts action, told apart by the boolean
					// ActionType (true here, false below) and by request codes 10 and 11.
					BaseActivity.baseAct.startActivityForResult(intent, 10);
				} else if ("1".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("Title","选择供应商");
					intent.putExtra("ActionType", false);
					intent.putExtra("ShowRelate",true);
					intent.setAction(WiseActions.ContactsSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 11);
				} else if ("2".equals(viewType)) {
					// Types "2" and "222" send the same extras and differ only in request code.
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "1");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 2);
				}
				else if ("222".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "1");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 222);
				} else if ("3".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("BranchId", branchId);
					if(hiddenStop){
						intent.putExtra("HiddenStop", hiddenStop);
					}
					// Needs both the isOrder attribute and multi-warehouse switched on for the
					// logged-in user.
					if(isOrder && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
						intent.putExtra("IsMultiWarehouse",true);
					}
					// The extra carries false, since it is only added when needUserId is false.
					if(!needUserId){
						intent.putExtra("NotNeedUserId",needUserId);
					}
					intent.putExtra("ActionType", "2");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 3);
				} else if ("333".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("BranchId", branchId);
					intent.putExtra("ActionType", "2");
					if (! needUserId) {
						intent.putExtra("NotNeedUserId", needUserId);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 333);
				} else if ("4".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "3");
					intent.putExtra("ShowLock",showLock);
					LogUtil.d("ShowLock",showLock + "");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);

					if (StringUtil.isStringNotEmpty(selectType)) {
						intent.putExtra("SelectType", selectType);
					}
					// queryCreateUser is forwarded only if the user holds Perm_LookOtherBill and
					// it is non-empty; types "5" and "55" below forward it without that permission
					// check.
					if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) && StringUtil.isStringNotEmpty
							(queryCreateUser)) {
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					if (StringUtil.isStringNotEmpty(showAllUserForBranch)) {
						intent.putExtra("ShowAllUserForBranch", showAllUserForBranch);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				} else if ("44".equals(viewType)) {
					// Same as "4" but sent to the operator-list action, with IsSelectBusiUser
					// added.
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "3");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					intent.putExtra("IsSelectBusiUser", isSelectBusiUser);
					intent.putExtra("ShowLock", showLock);

					if (StringUtil.isStringNotEmpty(selectType)) {
						intent.putExtra("SelectType", selectType);
					}
					if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) && StringUtil.isStringNotEmpty
							(queryCreateUser)) {
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					if (StringUtil.isStringNotEmpty(showAllUserForBranch)) {
						intent.putExtra("ShowAllUserForBranch", showAllUserForBranch);
					}
					intent.setAction(WiseActions.SLSelectOperaterList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				} else if ("5".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "4");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					if (StringUtil.isStringNotEmpty(selectType)) {
						intent.putExtra("SelectType", selectType);
					}
					if (StringUtil.isStringNotEmpty(queryCreateUser)) {
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					intent.putExtra("ShowLock", showLock);
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 5);
				} else if ("55".equals(viewType)) {
					// Same extras as "5", but sent to the operator-list action and returned under
					// request code 4 instead of 5.
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "4");
					intent.putExtra("VerifyWarehousePerm", verifyWarehousePerm);
					if (StringUtil.isStringNotEmpty(selectType)) {
						intent.putExtra("SelectType", selectType);
					}
					if (StringUtil.isStringNotEmpty(queryCreateUser)) {
						intent.putExtra("queryCreateUser", queryCreateUser);
					}
					intent.putExtra("ShowLock", showLock);
					intent.setAction(WiseActions.SLSelectOperaterList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 4);
				} else if ("6".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.CustomSupplierShareSelectActivity_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 6);
				} else if ("66".equals(viewType)){
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.SNStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 66);
				}else if ("7".equals(viewType)) {
					// Types "7" to "10" share the IO type action, send Type equal to viewType, and
					// use request code viewType plus 20, so "7" gives 27 and "10" gives 30.
					Intent intent = new Intent();
					intent.putExtra("Type", "7");
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 27);
				}  else if ("8".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Type", "8");
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 28);
				}  else if ("9".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Type", "9");
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 29);
				}  else if ("10".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Type", "10");
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.IOType_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 30);
				} else if ("11".equals(viewType)) {
					Intent intent = new Intent();
					// Types "11" and "12" send ActionType equal to viewType and share request code
					// 31.
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "11");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 31);
				} else if ("12".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType", "12");
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 31);
				} else if ("13".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Name", relateName);
					// Both flags come from attributes, defaulting to true and false.
					intent.putExtra("ShowPayAccount", showPayAccount);
					intent.putExtra("ShowStopAccount", showStopAccount);
					intent.putExtra("ActionType", "13");
					if (StringUtil.isStringNotEmpty(selectType)) {
						intent.putExtra("SelectType", selectType);
					}
					intent.setAction(WiseActions.CommonSearchSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 32);
				} else if ("14".equals(viewType)) {//支出
					// Types "14", "15" and "16" send integer Type 0, 1 and 2 to the same action
					// and all use request code 100.
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 0);
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 100);
				} else if ("15".equals(viewType)) {//收入
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 1);
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 100);
				} else if ("16".equals(viewType)) {//转账
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("Type", 2);
					intent.setAction(WiseActions.ReceivePayTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 100);
				} else if ("17".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.SNOpenStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 101);
				} else if ("18".equals(viewType)) {
					Intent intent = new Intent();
					// The id goes out as "ClassId", and ActionType here is the integer 2, not a
					// string.
					intent.putExtra("ClassId", relateId);
					LogUtil.d(tag , "ClassId="+relateId );
					intent.putExtra("ClassType", WiseActions.InventoryQueryList_Action);
					intent.putExtra("Name", relateName);
					intent.putExtra("ActionType",2);
					intent.setAction(WiseActions.ProductClassList_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 105);
				} else if ("19".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					// "19" sends IsIn false with code 102; "20" sends IsIn true with code 106.
					intent.putExtra("IsIn", false);
					intent.setAction(WiseActions.IOStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 102);
				} else if ("20".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("IsIn", true);
					intent.setAction(WiseActions.IOStateSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 106);
				} else if ("21".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.BillTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 103);
				} else if ("23".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.putExtra("IsBuy", true);
					intent.setAction(WiseActions.OrderAuditState_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 107);
				} else if ("24".equals(viewType)) {
					// Fills the extraIntent field instead of a new Intent, so anything given
					// through setExtraIntent travels along, and the same object gets these extras
					// and this action on every tap.
					extraIntent.putExtra("Id", relateId);
					extraIntent.putExtra("IsSale", true);
					extraIntent.setAction(WiseActions.OrderAuditState_Action);
					BaseActivity.baseAct.startActivityForResult(extraIntent, 107);
				}else if ("25".equals(viewType)) {
					Intent intent = new Intent();
					intent.putExtra("Id", relateId);
					intent.setAction(WiseActions.ClearanceBusiTypeSelect_Action);
					BaseActivity.baseAct.startActivityForResult(intent, 255);
				} else if("26".equals(viewType)){//系统账户
					// From here on most branches name their target class directly; type "26" sends
					// the id under "Type".
					Intent intent = new Intent(BaseActivity.baseAct, SelectAccountTypeActivity.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 26);
				}else if("27".equals(viewType)){//集合类隐藏类型选择
					Intent intent = new Intent(BaseActivity.baseAct, TotalTypeSelectActivity.class);
					intent.putExtra("Id", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 33);
				}else if("29".equals(viewType)){//售价级别
					Intent intent = new Intent(BaseActivity.baseAct, CustomLevelSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("SearchDropDownView",intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 35);
				}else if("30".equals(viewType)){//互联网销售范围
					Intent intent = new Intent(BaseActivity.baseAct, InternetShopSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("SearchDropDownView",intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 36);
				}else if("31".equals(viewType)){//互联网销售范围
					Intent intent = new Intent(BaseActivity.baseAct, InternetShopSelect.class);
					intent.putExtra("Id", relateId);
					intent.putExtra("IsSaleRange",true);
					intent.putExtra("SearchDropDownView",intentTag);
					BaseActivity.baseAct.startActivityForResult(intent, 37);
				}else if("41".equals(viewType)){//所属货架
					// Built from an action string rather than a class.
					Intent intent = new Intent(WiseActions.SelectShelf_Action);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 41);
				}else if("42".equals(viewType)){//订单状态
					// Types "42", "43", "45" and "50" build a list of value and label pairs, where
					// the empty value stands for all, and launch CommonAssignSelectActivity with
					// the current id; the cast needs this view's context to be an Activity.
					JSONArray orderStateList = new JSONArray();
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("1","待支付"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("2","待接单"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("3","待发货"));
					CommonAssignSelectActivity.launchActivityForResult((Activity) context, 42, "订单状态",orderStateList,relateId);
				}
				else if("43".equals(viewType)){//支付方式
					JSONArray orderStateList = new JSONArray();
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("1","支付宝支付"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("2","微信支付"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("3","货到付款"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("4","线下转账"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("5","欠款结算"));
					CommonAssignSelectActivity.launchActivityForResult((Activity) context, 43, "支付方式",orderStateList,relateId);
				}else if("45".equals(viewType)){//订单状态
					// Different option values, but the same title and request code 42 as type
					// "42".
					JSONArray orderStateList = new JSONArray();
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("4","已发货"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("5","全部退货"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("6","部分退货"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("7","已关闭"));
					CommonAssignSelectActivity.launchActivityForResult((Activity) context, 42, "订单状态",orderStateList,relateId);
				}
				else if("46".equals(viewType)){
					Intent intent = new Intent(BaseActivity.baseAct, RelateProductCountSelect.class);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 46);
				}else if("47".equals(viewType)){//超级返佣类型
					Intent intent = new Intent(WiseActions.OrderRedPacketRunningTypeSelect_Action);
					intent.putExtra("Type", relateId);
					BaseActivity.baseAct.startActivityForResult(intent, 47);
				}else if("48".equals(viewType)){//超级返佣流水打印类型
					Intent intent = new Intent(WiseActions.OrderRedPacketRunningTypeSelect_Action);
					intent.putExtra("Type", relateId);
					intent.putExtra("IsPrint",true);
					BaseActivity.baseAct.startActivityForResult(intent, 48);
				}else if("50".equals(viewType)){
					JSONArray orderStateList = new JSONArray();
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("","全部"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("0","未上传"));
					orderStateList.put(CommonAssignSelectActivity.buildJSONObjectForLaunch("1","已上传"));
					CommonAssignSelectActivity.launchActivityForResult((Activity) context, 50, "单据上传状态",orderStateList,relateId);
				}
			}
		} else if(i == R.id.state_img){
			// "0" becomes "1" and every other value becomes "0", with the image changed to match.
			if ("0".equals(switchValue)) {
				switchValue = "1";
				stateImage.setImageResource(R.drawable.able);
			} else {
				switchValue = "0";
				stateImage.setImageResource(R.drawable.unable);
			}
			// Written straight into valueView rather than through setText, so relateId is kept and
			// getText returns "0" or "1".
			valueView.setText(switchValue);
			if (needMemory) {
				// prefsEditor is only set by setIsNeedMemory, which also sets needMemory, so this
				// guard just mirrors that call.
				if (null != prefsEditor) {
					prefsEditor.putString(memoryKey, switchValue);
					// commit writes to storage synchronously before returning.
					prefsEditor.commit();
				}
			}
		}
	}


	/**
	 * Only the image changes; switchValue and the text stay the same, so with switchValue "0" a
	 * later tap sets "1" and the image still shows on.
	 */
	public void openSwitch() {
		if (widgetType.equals("2")) {
			stateImage.setImageResource(R.drawable.able);
		}
	}

	public void closeSwitch() {
		if (widgetType.equals("2")) {
			stateImage.setImageResource(R.drawable.unable);
		}
	}

	/**
	 * Main constructor used from layout XML; it sets up the children, the attributes and the click
	 * wiring.
	 */
	public SearchDropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributeSet = attrs;

		// attachToRoot true makes the inflated views children of this layout, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.search_form_dropdown, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		valueView = (TextView) findViewById(R.id.txtValue);

		arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
		stateImage = (ImageView) findViewById(R.id.state_img);
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		lineView = (LinearLayout) findViewById(R.id.line);
		// Attributes are read by name, with the given default where one is passed.
		Boolean showline = StyleableUtil.getBoolean(attrs, "showline", true);
		hiddenStop = StyleableUtil.getBoolean(attrs, "hiddenStop", false);
		if (showline) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}
		String label = StyleableUtil.getString(attrs, "label");
		labelView.setText(label);
		widgetType = StyleableUtil.getString(attrs, "widgetType");//控件类型
		if (StringUtil.isStringEmpty(widgetType)) {
			widgetType = "0";
		}

		viewType = StyleableUtil.getString(attrs, "viewType");
		showPayAccount = StyleableUtil.getBoolean(attrs, "showPayAccount", true);
		showStopAccount = StyleableUtil.getBoolean(attrs, "showStopAccount", false);
		showLock = StyleableUtil.getBoolean(attrs, "showLock", false);
		isOrder = StyleableUtil.getBoolean(attrs, "isOrder", false);
		verifyWarehousePerm = StyleableUtil.getBoolean(attrs, "VerifyWarehousePerm", false);
		// viewType "100" hides the arrow, so the row shows no sign of opening anything.
		if ("100".equals(viewType)) {
			this.findViewById(R.id.arrow_ll).setVisibility(View.GONE);
		}
		// Both listeners point to this view's onClick.
		findViewById(R.id.ll_main).setOnClickListener(this);
		stateImage.setOnClickListener(this);
		// Switch mode hides the value text and arrow and shows the state block; this happens only
		// here, so a later setWidgetType does not change the layout.
		if ("2".equals(widgetType)) {
			valueView.setVisibility(View.GONE);
			arrowLayout.setVisibility(View.GONE);
			findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
		}
		// selectType comes from the attribute here, before any setSelectType call from outside.
		selectType = StyleableUtil.getString(attrs, "selectType");
	}



	public enum WidgetTypeEnum{
		NORMAL,
		DATE,
		SWITCH
	}

	/**
	 * Starts as an empty Intent; only viewType "24" uses it.
	 */
	private Intent extraIntent = new Intent();
	/**
	 * Maps the enum to the string codes onClick checks; visibility is left untouched.
	 */
	public void setWidgetType(WidgetTypeEnum wte){
		switch (wte){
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

	public void setExtraIntent(Intent extraIntent){
		this.extraIntent = extraIntent;
	}

	/**
	 * Listener for the dialog built in showDatePick.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so one is added, and month and day get a
					// leading zero below ten: monthOfYear 3 with day 9 gives "04" and "09",
					// written as year-04-09, cut to year-04 for "month" or to the year alone for
					// "year".
					monthOfYear = monthOfYear + 1;
					String month = String.valueOf(monthOfYear);
					String day = String.valueOf(dayOfMonth);
					if (monthOfYear < 10) {
						month = "0" + monthOfYear;
					}
					if (dayOfMonth < 10) {
						day = "0" + dayOfMonth;
					}
					if ("year".equals(flag)) {
						setText(year + "");
					} else if ("month".equals(flag)) {
						setText( year + "-" + month);
					} else {
						setText(year + "-" + month + "-" + day);
					}
				}
			};
}
