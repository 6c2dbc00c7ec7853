/*
 * A form row that shows a date as text and edits it through a spinner-style DatePickerDialog. The
 * two-argument constructor inflates the row, reads its XML attributes by name, and makes the value
 * text open the picker. showDatePick turns the current text into the dialog's start date, applies
 * an optional minimum date, then calls setChildDisplay to enable only the spinners the flag needs.
 * The flag ("year", "month" or anything else) is shared by that step and by dateSetListener. The
 * listener writes the chosen date back as yyyy, yyyy-MM or yyyy-MM-dd, the same dash-separated
 * form showDatePick reads.
 */
package com.obbedor.app.core.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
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
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.localdb.CommonLDBusiness;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class FromDataPicker extends RelativeLayout {

	TextView label = null;
	ImageView mustInputIcon = null;
	TextView valueView;

	private DatePickerDialog datePickerDialog = null;
	/**
	 * Set from the setMinDate attribute. When true, showDatePick uses the end date stored by
	 * CommonLDBusiness as the earliest selectable day.
	 */
	private Boolean minDateEnabled = false;
	/**
	 * Minimum date in epoch milliseconds, set by setMinOrMaxDate; -1 means none has been set. It
	 * is applied after the stored end date, so it wins when both are present.
	 */
	private long minDateMillis = -1;
	/**
	 * Picks year, month or full-date mode, both for which spinners are enabled and for the text
	 * written back. Set it through setFlag before the picker opens.
	 */
	String flag ;

	/**
	 * Only the attribute constructor inflates the layout and finds the child views; with this one,
	 * label, mustInputIcon and valueView stay null.
	 */
	public FromDataPicker(Context context) {
		super(context);
	}

	public FromDataPicker(Context context,AttributeSet attrs){
		super(context, attrs);

		// The form row layout holds the txtLabel, mustInput, txtValue, line and llLabel children
		// looked up below.
		LayoutInflater.from(context).inflate(R.layout.form_dropdown, this, true);
		label = (TextView)this.findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView)this.findViewById(R.id.mustInput);

		if(valueView == null){
			valueView = (TextView)this.findViewById(R.id.txtValue);
		}

		// Tapping the value text opens the date picker. The shown text itself is written only
		// through setText.
		valueView.setOnClickListener(new DatePickerClickListener(this));
		LinearLayout line = (LinearLayout)this.findViewById(R.id.line);

		// Attributes are read by plain name from the AttributeSet; if showline is missing, the
		// divider line stays visible.
		if(StyleableUtil.getBoolean(attrs, "showline", true))
			line.setVisibility(View.VISIBLE);
		else
			line.setVisibility(View.GONE);

		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

		Boolean enabled = StyleableUtil.getBoolean(attrs, "enabled", true);

		valueView.setEnabled(enabled);

		minDateEnabled = StyleableUtil.getBoolean(attrs, "setMinDate", false);

		boolean mustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);

		if(!mustInput)
		{
			mustInputIcon.setVisibility(View.INVISIBLE);
		}else{
			mustInputIcon.setVisibility(View.VISIBLE);
		}

		String labelStr = StyleableUtil.getString(attrs, "label");

		if(StringUtil.isStringNotEmpty(labelStr)){
			label.setText(labelStr);
			// When a label is given, the hint becomes the prompt 请输入 followed by the label. An
			// explicit hint attribute read below replaces it, because it is applied later.
			valueView.setHint("请输入" + labelStr);
		}else{
			findViewById(R.id.llLabel).setVisibility(View.GONE);
		}

		String text = StyleableUtil.getString(attrs, "text");

		if(StringUtil.isStringNotEmpty(text))
			setText(text);

		String hint = StyleableUtil.getString(attrs, "hint");

		if(StringUtil.isStringNotEmpty(hint))
			valueView.setHint(hint);

	}

	@SuppressWarnings("deprecation")
	public void showDatePick()
	{

		String value = valueView.getText().toString();
   	 	Calendar c = Calendar.getInstance();
   	 	
		
		// An empty value opens the picker on today's date. The holo theme gives the spinner picker
		// whose three spinners setChildDisplay enables.
		if(value==null||"".equals(value.toString())){
			datePickerDialog = new DatePickerDialog(this.getContext(), AlertDialog.THEME_HOLO_LIGHT,
	   	            dateSetListener,
	   	            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
	   	            c.get(Calendar.DAY_OF_MONTH));
			
		}else{
			// The text is split on '-' into year, month and day. A month part of 03 becomes 2,
			// because the dialog counts months from 0. A missing month falls back to 0 and a
			// missing day to 1, so a year-only value from year mode opens on 1 January of that
			// year. Integer.parseInt throws on any part that is not a number.
			String[] values = value.toString().split("-");
			int vYear =  Integer.parseInt(values[0]);
		    int vMonth =  values.length >= 2 ? Integer.parseInt(values[1])-1 : 0 ;
		    int vDay =  values.length >= 3 ? Integer.parseInt(values[2]) : 1 ;
		    
		    datePickerDialog = new DatePickerDialog(this.getContext(), AlertDialog.THEME_HOLO_LIGHT,
		    		dateSetListener,
		   	    	vYear, vMonth,
		   	    	vDay);
			
		}
		
		if (!(datePickerDialog instanceof DatePickerDialog)) {
			datePickerDialog.show();
		} else {
			// The dialog is shown through VdsAgent.showDialog.
			VdsAgent.showDialog((DatePickerDialog) datePickerDialog);

		}
		
		// Keeps the soft keyboard hidden while the spinner dialog is open.
		datePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			// The DatePicker is looked up in the dialog's decor view only after the dialog is
			// shown. Any failure in this block, including a missing picker, is only printed, and
			// the dialog stays open without a minimum date.
			DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
			int sdkVersion = AndroidUtil.getSDKVersion();
			if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				CommonLDBusiness commonBusi = new CommonLDBusiness();
				Long endDate = commonBusi.getEndDate();
				// A stored end date of 0 counts as none, so no minimum is taken from it.
				if (this.minDateEnabled && 0 != endDate) {
					dp.setMinDate(endDate);
				}
				if (-1 != minDateMillis) {

					dp.setMinDate(minDateMillis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the dialog is shown, so the picker's spinners exist to be enabled or
		// disabled.
		setChildDisplay(flag);

	}
	/**
	 * 设置日期选择器的最小可选日期
	 */
	public void setMinOrMaxDate(String endDate) {

		// Empty input leaves any earlier minimum in place. A new value takes effect the next time
		// showDatePick runs.
		if(StringUtil.isStringNotEmpty(endDate)) {
			Date EndDate = DateUtil.parseDateStrToDate(endDate);
			EndDate = DateUtil.addDay(EndDate,  0);
			minDateMillis = EndDate.getTime();
		}

	}
	
	OnDateSetListener dateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int day) {
			
			month = month + 1;// 由于Month默认是从0开始，所以显示的时候需要+1
			String tempMonth = String.valueOf(month);
			String tempDay = String.valueOf(day);
			// Pads single digits, so month 3 becomes 03 while day 12 stays 12. This keeps the text
			// in the form showDatePick splits and parses.
			if (month < 10) {
				tempMonth = "0" + month;
			}
			if (day < 10) {
				tempDay = "0" + day;
			}
			
			// Year mode writes only the year and month mode writes year and month. showDatePick
			// reads these back using its default month and day.
			if ("year".equals(flag)){
				setText(year+"");
			}else if("month".equals(flag)){
				setText(year+"-"+tempMonth+"");
			}else
			setText(year+"-"+tempMonth+"-"+tempDay+"");
			
		}
	};

	public void setFlag(String flag){
		this.flag = flag;
	}
	/**
	 * Needs showDatePick to have created datePickerDialog first, because the picker is looked up
	 * in that dialog's window. The three booleans passed on enable the first, second and third
	 * spinner in order, and the system date format decides which position holds the year. For
	 * example, with mm-dd-yyyy, month mode enables positions one and three and leaves the day in
	 * position two disabled.
	 */
	public void setChildDisplay(String flag){

		DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
		// Lower-casing with Locale.US lets a format such as MM-dd-yyyy match the lowercase
		// patterns below.
		String format = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext).toLowerCase(Locale.US);
		if (dp != null) {
			if ("year".equals(flag)) {
				//关闭月、日子View，只显示年
				if ("mm-dd-yyyy".equals(format) || "dd-mm-yyyy".equals(format)) {
					setSpinnerEnabled(dp, false, false, true);
				} else {
					setSpinnerEnabled(dp, true, false, false);
				}
			} else if ("month".equals(flag)) {
				//关闭日子View
				if ("mm-dd-yyyy".equals(format)) {
					setSpinnerEnabled(dp, true, false, true);
				} else if ("dd-mm-yyyy".equals(format)) {
					setSpinnerEnabled(dp, false, true, true);
				} else {
					setSpinnerEnabled(dp, true, true, false);
				}
			} else {
				// Any other flag, including null, enables all three spinners.
				setSpinnerEnabled(dp, true, true, true);
			}
		}
	}

	/**
	 * 设置DatePicker的子子View是否可以选中.
	 *
	 * @param datePicker the datePicker
	 * @param monthFirst true or false
	 * @param monthSecond true or false
	 * @param year true or false
	 */
	private void setSpinnerEnabled(DatePicker datePicker, boolean monthFirst, boolean monthSecond, boolean year) {
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setEnabled(monthFirst);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setEnabled(monthSecond);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setEnabled(year);
	}

	/**
	 * Depth-first search that returns the first DatePicker found under group. Returns null when
	 * group is null or contains none.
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

	final void onClick(View v) {
		showDatePick();
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.valueView.setEnabled(enabled);
	
		// Disabling clears the hint and hides the required marker. Enabling again through this
		// overload restores neither; the two-argument overload can bring the marker back.
		if(!enabled)
		{
			this.valueView.setHint("");
			this.mustInputIcon.setVisibility(View.GONE);
		}
	}
	
	public void setEnabled(boolean enabled,boolean mustInput)
	{
		this.valueView.setEnabled(enabled);
	
		if(!enabled)
		{
			this.valueView.setHint("");
			this.mustInputIcon.setVisibility(View.GONE);
		}else if(mustInput){
			mustInputIcon.setVisibility(View.VISIBLE);
		}
	}
	public String getText(){
		return valueView.getText().toString();
	}
	public void setText(String text){
		// Both null and the literal text null are shown as an empty field.
		if(text == null || "null".equals(text.toString()))
			text = "";
		
		valueView.setText(text);
	}

}
