/*
 * A form row for Android that shows a label and a value, which the user fills either with a date
 * or a date-time picker or with an on/off state icon, chosen by the widgetType attribute read in
 * the constructor. widgetType "1" opens a picker when the row is tapped and writes the result back
 * through setText, "2" toggles stateValue between "0" and "1", and "0" only shows what callers
 * set. valueView holds the editable text and runValueView the read-only text, and setState and
 * setDisable switch between them. Callers read the result through getText or getSelectValue.
 */
package com.obbedor.app.core.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.Calendar;

/**
 * Only the constructor that takes an AttributeSet inflates form_dropdown and binds the child
 * views, so methods that touch those views need a view built that way.
 */
public class DropDownView extends RelativeLayout implements OnClickListener{
	TextView labelView = null;
	TextView valueView = null;
	ImageView mustInputIcon = null;
	TextView runValueView = null;
	
	private LinearLayout arrowLayout = null;	
	private Context context;
	private DatePickerDialog datePickerDialog = null;
	/**
	 * Nothing shown changes pickerType, so setShowType's month-only branch stays off unless it is
	 * changed.
	 */
	private int pickerType = 1;//1是年月日，2是年月，默认是年月日
	DateTimePickerDialog dateTimeDialog = null;

    //状态相关
	private ImageView stateImage = null;
	private String stateValue = "0";//默认是关
	
	/**
	 * Any missing attribute becomes "0", so widgetType is never empty after the constructor.
	 */
	private String widgetType = "";//widgetType类型：1是DateEditText,0是普通EditText,2是带状态的EditText
	
	/**
	 * selectedId and selectedText are set only by setText(id, text) and are reset to "" whenever
	 * the shown text becomes empty.
	 */
	private String selectedId = "";
	private String selectedText= "";
	AttributeSet attrs=null;
	
	LinearLayout firstLine = null;
	/**
	 * -1 means no lower bound. Otherwise this holds epoch milliseconds passed to
	 * DatePicker.setMinDate, or to the date-time dialog as its first day.
	 */
	private long minDate = -1;
	
	/**
	 * This gates only the picker opened by tapping ll_main. The state icon toggle in onClick does
	 * not check it.
	 */
	private boolean clickable = true;

	private boolean verifyWarehousePerm = false;
	private String isLimitDate = "0";
	private boolean hideDay;
	private boolean showTimeSet = false;
	private boolean forAccount = false;
	private boolean showHMS = false;
	
	public void setForAccount(boolean forAccount){
		this.forAccount = forAccount;
	}
	
	public void setShowHMS(boolean showHMS){
		this.showHMS = showHMS;
	}
	private LinearLayout contentLayout;
	public DropDownView(Context context) {
        super(context);
        this.context = context;
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		LayoutInflater.from(context).inflate(R.layout.form_dropdown, this, true);
		
		this.labelView = (TextView)findViewById(R.id.txtLabel);
		this.valueView = (TextView)findViewById(R.id.txtValue);
		mustInputIcon = (ImageView)findViewById(R.id.mustInput);
		runValueView = (TextView)findViewById(R.id.runtxtValue);
		stateImage = (ImageView)findViewById(R.id.state_img);
		arrowLayout = (LinearLayout)findViewById(R.id.arrow_ll);
		contentLayout = (LinearLayout)findViewById(R.id.ll_txt);
		 
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		 
		// Attributes are read by name through StyleableUtil rather than from the TypedArray
		// recycled above.
		boolean mustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);//是否必填
		 
		isLimitDate = StyleableUtil.getString(attrs, "isLimitDate");
		if(FormatUtil.isEmpty(isLimitDate)){
			isLimitDate = "0";
		}
		
		if(!mustInput)
			mustInputIcon.setVisibility(View.INVISIBLE);
		else
			mustInputIcon.setVisibility(View.VISIBLE);
		
		firstLine = (LinearLayout)findViewById(R.id.line);
		boolean blnShowLine = StyleableUtil.getBoolean(attrs, "showline", true);//是否展示整条下边线
		if(blnShowLine){
			firstLine.setVisibility(View.VISIBLE);
		}else{
			firstLine.setVisibility(View.GONE);
		}
		
		widgetType = StyleableUtil.getString(attrs, "widgetType");
		if(FormatUtil.isEmpty(widgetType))
			widgetType = "0";
		
		verifyWarehousePerm = StyleableUtil.getBoolean(attrs, "VerifyWarehousePerm", false);
		
		
		String label = StyleableUtil.getString(attrs, "label");
		labelView.setText(label);
		// A missing label makes Java's string concatenation produce the hint "请选择null".
		valueView.setHint("请选择" + label);
		 		
		// The icon is wired for every widgetType, but it sits in ll_state, which only the type "2"
		// branch below makes visible.
		stateImage.setOnClickListener(this);
		if("2".equals(widgetType)){
			arrowLayout.setVisibility(View.GONE);
			// The int attribute is turned into text, so any non-zero value, such as 2, shows the
			// enabled icon while getSelectValue returns "2".
			stateValue =""+ StyleableUtil.getInt(attrs, "value",0);//停用，启用
			if("0".equals(stateValue))
				stateImage.setImageResource(R.drawable.unable);
			else
				stateImage.setImageResource(R.drawable.able);

			findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_txt).setVisibility(View.GONE);
		}
		
		if("1".equals(widgetType)){
			// Only type "1" rows react to a tap on the whole row, and onClick checks the type
			// again before opening a picker.
			findViewById(R.id.ll_main).setOnClickListener(this);
		}
    }
    
	/**
	 * is6 only matters when enabling, to bring back the required-input marker. Disabling always
	 * hides the marker and shows runValueView, and for state rows it brings back the text area
	 * with a yes/no or enabled/disabled label in place of the icon.
	 */
	public void setState(boolean isEnabled,boolean is6){
		clickable = isEnabled;
    	if(isEnabled){
    		if(is6)
    			mustInputIcon.setVisibility(View.VISIBLE);
    		valueView.setVisibility(View.VISIBLE);
    		runValueView.setVisibility(View.GONE);
    	}else{
    		mustInputIcon.setVisibility(View.INVISIBLE);
    		valueView.setVisibility(View.GONE);
    		runValueView.setVisibility(View.VISIBLE);

    		if("2".equals(widgetType)){
				contentLayout.setVisibility(VISIBLE);
    			stateImage.setVisibility(View.GONE);
    			if("0".equals(stateValue))
    				runValueView.setText(forAccount ? "否" : "未启用");//停用
    			else
    				runValueView.setText(forAccount ? "是" : "已启用");//启用
    		}
    	}
	}
	
	public void setFirstLineVisiable(boolean isVisiable){
		if(isVisiable)
			firstLine.setVisibility(View.VISIBLE);
		else
			firstLine.setVisibility(View.GONE);
	}
	
	/**
	 * This always sets clickable to false. The argument only decides whether the arrow stays
	 * visible.
	 */
	public void setDisable(boolean isEnable){
		clickable = false;
		if(isEnable)
			arrowLayout.setVisibility(View.VISIBLE);
		else
			arrowLayout.setVisibility(View.GONE);
		mustInputIcon.setVisibility(View.INVISIBLE);
		labelView.setTextColor(getResources().getColor(R.color.detail_label));
		valueView.setVisibility(View.GONE);
		runValueView.setVisibility(View.VISIBLE);
		
		findViewById(R.id.ll_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_state).setVisibility(View.GONE);
		if("2".equals(widgetType)){
			stateImage.setVisibility(View.GONE);
			if("0".equals(stateValue))
				runValueView.setText("停用");
			else
				runValueView.setText("启用");
		}
	}
	
	public void setLabel(String label){
		labelView.setText(label);
		valueView.setText("");
		valueView.setHint("");
	}

	public void setLabelWithoutClearHint(String label){
		labelView.setText(label);
		valueView.setText("");
	}

	public void initLabel(float weight){
		LinearLayout llLabel = (LinearLayout)findViewById(R.id.llLabel);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llLabel.getLayoutParams();
		params.weight = weight;
		llLabel.setLayoutParams(params);
	}

	public void setMustInputGone(){
		mustInputIcon.setVisibility(View.GONE);
	}
	
	public void setHint(String hint){
		valueView.setHint(hint);
	}
	
	public void setOnlyLabel(String label){
		labelView.setText(label);
		valueView.setHint("请选择"+label);
	}
	
	/**
	 * When isEnable is false the arrow is hidden, but clickable is not changed, so a date row
	 * still opens its picker on tap.
	 */
	public void setText(String text,boolean isEnable){
		if(isEnable)
			arrowLayout.setVisibility(View.VISIBLE);
		else
			arrowLayout.setVisibility(View.GONE);
		
		valueView.setVisibility(View.VISIBLE);
		runValueView.setVisibility(View.GONE);
		
		// A null value or the literal string "null" is treated as empty, so a missing field never
		// shows "null".
		if (text == null || "null".equals(text.toString()))
			text = "";
		
		valueView.setText(text);
		runValueView.setText(FormatUtil.orUnknown(text));
	}
	
	public void setTextShowArrow(String text){
		valueView.setVisibility(View.VISIBLE);
		runValueView.setVisibility(View.GONE);
		
		if (text == null || "null".equals(text.toString()))
			text = "";
		
		valueView.setText(text);
		runValueView.setText(FormatUtil.orUnknown(text));
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)runValueView.getLayoutParams();
		param.gravity = Gravity.CENTER;
		
		// setMargins takes pixels, so this 12 is not scaled by screen density.
		param.setMargins(0, 0, 12, 0);
		runValueView.setLayoutParams(param);
	}
	
	public String getText(){
		return valueView.getText().toString();
	}
	
	/**
	 * State rows report "0"/"1"; every other row reports the id stored by setText(id, text).
	 */
	public String getSelectValue(){
		if("2".equals(widgetType))
			return stateValue;
		else
			return this.selectedId;
	}
	
	/**
	 * Passing empty text clears the id as well, because setText(text) resets selectedId after this
	 * line has stored it.
	 */
	public void setText(String selectedId,String selectedText){
		this.selectedId = selectedId;
		this.selectedText = selectedText;
		
		setText(selectedText);
	}
	
	public void setText(String text){
		if (text == null || "null".equals(text.toString()))
			text = "";
			
		valueView.setText(text);
		runValueView.setText(text);
		if(FormatUtil.isEmpty(text)){
			selectedId = "";
			selectedText = "";
		}
		// For state rows the text itself becomes stateValue. Any value other than "0", including
		// "", shows the enabled icon.
		if("2".equals(widgetType)){
			stateValue = text;
			if("0".equals(stateValue))
				stateImage.setImageResource(R.drawable.unable);
			else
				stateImage.setImageResource(R.drawable.able);
		}
	}
	
	public void setArrawVisible(boolean isVisible){
		if(isVisible)
			arrowLayout.setVisibility(View.VISIBLE);
		else
			arrowLayout.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	public void showDatePicker() {
		Calendar c;
		
		// The current text is parsed as year-month-day split on '-'. For example, parts 2020, 5
		// and 7 open the dialog at year 2020, month index 4 (Calendar months start at 0) and day
		// 7.
		String ymd = valueView.getText().toString();
		if (ymd == null || "".equals(ymd.toString())) {
			// 设置默认日期
			c = Calendar.getInstance();
			datePickerDialog = new DatePickerDialog(getContext(),
					dateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} else {
			String[] arr = ymd.toString().split("-");
			// 获取默认时间
			datePickerDialog = new DatePickerDialog(
					getContext(),
					dateSetListener,
					Integer.parseInt(arr[0]),
					arr.length >= 2 ? Integer.parseInt(arr[1]) - 1 : 1,
					arr.length >= 3 ? Integer.parseInt(arr[2]) : 1);
		}
		datePickerDialog.show();
		// Window and DatePicker tweaks are applied after show(), once the dialog's views exist.
		datePickerDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		ViewGroup decorView = (ViewGroup) datePickerDialog.getWindow().getDecorView();// 找到DialogDate
		DatePicker dp = findDatePicker(decorView);
		
		// DatePicker.setMinDate is only available from API 11, hence the version check.
		if (AndroidUtil.getSdkVersion() >= 11)
		{
			if(minDate != -1)
				dp.setMinDate(minDate);
		}
		
		// setShowType must run before setChildDisplay, because in year-month mode it overwrites
		// displayMode, which setChildDisplay then reads.
		setShowType(dp);
		setChildDisplay(displayMode);
	}
	
	public void showTimePicker(){
		Calendar c;
		
		// The text may carry a time after a space, as in "y-m-d h:m:s". Hour, minute or second
		// parts that are missing fall back to the current clock time. For example, "2020-5-7 9"
		// keeps today's minute and second with hour 9.
		String ymd = valueView.getText().toString();
		if (ymd == null || "".equals(ymd)) {
			// 设置默认日期
			c = Calendar.getInstance();
			dateTimeDialog = newDateTimeDialog(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			if(showHMS)
				dateTimeDialog.showHMSButton(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		} else {
			String[] arr = ymd.toString().split("-");
			// 获取默认时间	
			String day,year;
			year = arr[0];
			day = arr.length >= 3 ? arr[2] : "1";
			
			int iYear = Integer.parseInt(year);
			int iMonth = arr.length >= 2 ? Integer.parseInt(arr[1]) - 1 : 1;
			
			String[] arr1 = day.split(" ");
			c = Calendar.getInstance();
			
			int iDay = Integer.parseInt(arr1[0]);
			int h = c.get(Calendar.HOUR_OF_DAY);
			int m = c.get(Calendar.MINUTE);
			int s = c.get(Calendar.SECOND);
			
			if(arr1.length >= 2){
				//存在具体时、分、秒
				String[] time = arr1[1].split(":");
				if(time.length >= 1){
					h = Integer.parseInt(time[0]);
				}
				if(time.length >= 2){
					m = Integer.parseInt(time[1]);
				}
				if(time.length >= 3){
					s = Integer.parseInt(time[2]);
				}
			}
			
			dateTimeDialog = newDateTimeDialog(iYear,  iMonth, iDay);
			if(showHMS)
				dateTimeDialog.showHMSButton(h, m, s);
		}
		
		// isLimitDate comes from the "isLimitDate" attribute and defaults to "0", so this limit
		// applies only when a layout sets it to "1".
		if(isLimitDate.equals("1"))
			dateTimeDialog.setDateLimt();
		
		if(showTimeSet)
			dateTimeDialog.setBalancetimelimt();
		
		// This has to run after dateTimeDialog is built above, because setDayHide calls straight
		// into it.
		setDayHide(hideDay);
		
		// The picked string replaces the row text, which for a date row also sets the value
		// returned by getText.
		dateTimeDialog.setOnDateTimeSetListener(dateString -> setText(dateString));
		dateTimeDialog.show();
	}
	
	/**
	 * With a minDate set, the dialog's wheels start at that day and keep to 2069-12-31 at the top,
	 * as the dialog's own default range does.
	 */
	private DateTimePickerDialog newDateTimeDialog(int year, int month, int day){
		if(minDate == -1)
			return new DateTimePickerDialog(context, year, month, day);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(minDate);
		Calendar end = Calendar.getInstance();
		// Only year, month and day are set, so the end bound keeps the current time of day.
		end.set(2069, 11, 31);
		return new DateTimePickerDialog(context, year, month, day, start, end);
	}
	
	private void setDayHide(boolean flag){
		if(flag){
			dateTimeDialog.setDayHide();
			dateTimeDialog.setIsHide(true);
		}
	}
	
	public void setISHide(boolean hideDay){
		this.hideDay = hideDay;
	}
	
	/**
	 * Text that is not valid leaves the earlier bound in place. It never resets minDate to -1.
	 */
	public void setMinDate(String date){
		if(FormatUtil.isValidText(date))
			minDate = DateUtil.addDay(DateUtil.parseDateStrToDate(date), 0).getTime();
	}
	
	public void enableTimePicker(){
		showTimeSet = true;
	}
	
	/**
	 * The instance initializer runs before the constructor body, so one listener object serves
	 * every dialog this view opens. What it does with the picked date is up to DateSetListener.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	/**
	 * This needs showDatePicker to have run first, since it reads datePickerDialog. The system
	 * date format decides where the year column sits: "year" mode enables only the year column,
	 * third for mm-dd-yyyy and dd-mm-yyyy and first otherwise, and "month" mode enables month and
	 * year.
	 */
	public void setChildDisplay(String tempFlag){
		ViewGroup decorView = (ViewGroup) datePickerDialog.getWindow().getDecorView();// 找到DialogDate
		DatePicker dp = findDatePicker(decorView);
		
		String data_format = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext).toLowerCase();
    	if(dp != null){   		
	    	if("year".equals(tempFlag)){
    			if("mm-dd-yyyy".equals(data_format) || "dd-mm-yyyy".equals(data_format)){
    				setPickerFieldsEnabled(dp,false,false,true);
    			}else{
    	    		setPickerFieldsEnabled(dp,true,false,false);
    			}
	    	}
	    	else if("month".equals(tempFlag)){
    			if("mm-dd-yyyy".equals(data_format)){
    				setPickerFieldsEnabled(dp,true,false,true);
    			}else if("dd-mm-yyyy".equals(data_format)){
    	    		setPickerFieldsEnabled(dp,false,true,true);
    			}else{
    				setPickerFieldsEnabled(dp,true,true,false);
    			}
	    	}else{
	    		setPickerFieldsEnabled(dp,true,true,true);
	    	}
    	}
	}
	
	/**
	 * This assumes the DatePicker's first child's first child is a group holding the three fields
	 * in on-screen order. The flags map to positions 0, 1 and 2, not to day, month or year.
	 */
	private void setPickerFieldsEnabled(DatePicker dp,boolean canOne,boolean canTwo,boolean canThree){
		ViewGroup first = (ViewGroup) ((ViewGroup)dp.getChildAt(0)).getChildAt(0);
		first.getChildAt(0).setEnabled(canOne);
		first.getChildAt(1).setEnabled(canTwo);
		first.getChildAt(2).setEnabled(canThree);
	}
	
	public boolean getVerifyWarehousePerm(){
		return this.verifyWarehousePerm;
	}

	/**
	 * Set by setFlag to "year", "month" or anything else for all fields, and read when the date
	 * picker opens.
	 */
	String displayMode;
	public void setFlag(String tempFlag){
		displayMode = tempFlag;
	}
	
	 /**
	  * A depth-first search of the dialog's view tree that returns the first DatePicker found, or
	  * null if there is none.
	  */
	 private DatePicker findDatePicker(ViewGroup group) {
	        if (group != null) {
	            for (int i = 0, j = group.getChildCount(); i < j; i++) {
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
        if (2 == pickerType) {  //年月模式，隐藏日
        	displayMode = "month";
        	((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
	}
	
	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.state_img:
    		// A tap flips between "0" and "1" and mirrors the new value into valueView, so text
    		// watchers on the row see each toggle.
    		if("0".equals(stateValue)){
    			stateValue = "1";
    			stateImage.setImageResource(R.drawable.able);
    		}else{
    			stateValue = "0";
    			stateImage.setImageResource(R.drawable.unable);
    		}
    		valueView.setText(stateValue);
    		
    		break;
    	case R.id.ll_main:
    		if("1".equals(widgetType) && clickable){
    			// On API 11 and above the custom date-time dialog is used. Below that, the
    			// platform DatePickerDialog is used.
    			if(AndroidUtil.getSdkVersion() >= 11){
    				showTimePicker();
    			}else
    				showDatePicker();
    		}
    		
    		break;
    	}
    }
	
	public void setLabelColor(int color){
		if(null != labelView)
			labelView.setTextColor(color);
	}
	
	public void setStateClickListener(OnClickListener ocl){
		// This replaces this view as the icon's listener, so the toggle in onClick runs only if
		// DropDownClickListener passes the click on.
		findViewById(R.id.state_img).setOnClickListener(new DropDownClickListener(this, ocl));
	}
	
	public void setContentWeight(float f){
		// Width 0 with a weight lets the parent LinearLayout share space by weight. The new params
		// drop any earlier margins or gravity on contentLayout.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, f));
	}
	
	public void setTextHintColor(int color){
		valueView.setHintTextColor(color);
	}

	public void setTextColor(int color){
		valueView.setTextColor(color);
		runValueView.setTextColor(color);
	}

	/**
	 * Watchers see changes to valueView only, including the "0"/"1" written when a state row is
	 * toggled.
	 */
	public void addTextChangedListener(TextWatcher watcher){
		valueView.addTextChangedListener(watcher);
	}
}
