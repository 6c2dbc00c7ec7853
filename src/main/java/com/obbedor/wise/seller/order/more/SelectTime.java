/*
 * Lets the user pick a time span, either a preset (ids "1" to "5") or a custom start and end date,
 * and returns it to the caller. The "type" extra picks the mode: "3" uses day-count labels, adds
 * 60 and 90 day rows and hides the custom row, while "1" and "2" change how a custom range is
 * checked. initViews restores the earlier choice from the "Id" extra, and onClick keeps resultId
 * and resultName in step with the marked row. confirmSelection, bound to the title bar's finish
 * button, validates the choice and returns it.
 */
package com.obbedor.wise.seller.order.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectTime extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar = null;
	/**
	 * Preset id the caller passed in. It is read once, in initViews, to restore the mark.
	 */
	private String incomingId=null;
	/**
	 * Id of the chosen preset, "1" to "5". An empty value means a custom date range, which is the
	 * only case confirmSelection validates.
	 */
	private String resultId = "";
	/**
	 * Label returned with resultId. It stays empty for a custom range.
	 */
	private String resultName = "";
	/**
	 * Mode taken from the "type" extra. "3" switches to day-count labels, and "1" or "2" select
	 * the custom-range checks in confirmSelection.
	 */
	private String timeType = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_time);
		initViews();
	}
	
	/**
	 * Applies the mode, wires the rows and the finish button, then sets resultId and resultName
	 * from the incoming id, so confirming without any tap returns the same choice.
	 */
	private void initViews()
	{
		incomingId=getIntent().getStringExtra("Id");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择时段");
		timeType = getIntent().getStringExtra("type");
		//计算周期时 隐藏自定义时段，显示60天和90天选项
		if(timeType.equals("3"))
		{
			// In mode "3" the custom row is hidden, and the 60 and 90 day rows and their
			// separators are shown. Only the presets can then be tapped, though an unmatched
			// incoming Id still opens the custom area below.
			findViewById(R.id.six).setVisibility(View.GONE);
			findViewById(R.id.ll_sixtyDay).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nintyDay).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.sevenDay)).setText("7天");
			((TextView)findViewById(R.id.fiftyDay)).setText("15天");
			((TextView)findViewById(R.id.oneMouth)).setText("30天");
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
			titleBar.setTitle("计算周期");
		}
			
        ((SearchDropDownView)findViewById(R.id.createStartDate)).setBackgroundWhite();
        ((SearchDropDownView)findViewById(R.id.createEndDate)).setBackgroundWhite();
	    
		// The finish button runs confirmSelection; tapping a row never closes the screen on its
		// own.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				this::confirmSelection, "完成");
		
		findViewById(R.id.ll_sevenDay).setOnClickListener(this);
		findViewById(R.id.ll_fiftyDay).setOnClickListener(this);
		findViewById(R.id.ll_oneMouth).setOnClickListener(this);
		findViewById(R.id.ll_sixtyDay).setOnClickListener(this);
		findViewById(R.id.ll_nintyDay).setOnClickListener(this);
		findViewById(R.id.six).setOnClickListener(this);
         // Example: Id "2" with type "3" marks the second row and sets resultName to "15天"; with
         // any other type the name becomes "近15天". An Id outside "1" to "5", including a missing
         // one, opens the custom area filled with the passed startDate and endDate.
         if("1".equals(incomingId))
         		{
         	findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
         	resultId = "1";
         	if(timeType.equals("3")){
         		resultName = "7天";
         	}else{
         		resultName = "近7天";
         	}
         		}else if("2".equals(incomingId))
         		{
         	findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
         	resultId = "2";
         	if(timeType.equals("3")){
         		resultName = "15天";
         	}else{
         		resultName = "近15天";
         	}
         		}
				else  if("3".equals(incomingId))
         		{
         	findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
         	resultId = "3";
         	if(timeType.equals("3")){
         		resultName = "30天";
         	}else{
         		resultName = "近1个月";
         	}
         		}
         else if("4".equals(incomingId))
         {
        	 findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
        	 resultId = "4";
        	 if(timeType.equals("3")){
          		resultName = "60天";
          	}else{
          		resultName = "近2个月";
          	}
         }
         else if("5".equals(incomingId))
         {
        	 findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
        	 resultId = "5";
        	 if(timeType.equals("3")){
          		resultName = "90天";
          	}else{
          		resultName = "近3个月";
          	}
         }
			else
				{
			// resultId is emptied here so that confirmSelection takes the custom-range path.
			findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			findViewById(R.id.ima_six).setVisibility(View.VISIBLE);
         	resultId = "";
         	((SearchDropDownView)findViewById(R.id.createStartDate)).setText(getIntent().getStringExtra("startDate"));
         	((SearchDropDownView)findViewById(R.id.createEndDate)).setText(getIntent().getStringExtra("endDate"));
				}
	}

	/**
	 * Each preset row marks itself, hides the custom area, clears both date fields and sets the id
	 * and label. The custom row does the reverse and empties both. Because the dates are cleared,
	 * returning to custom after a preset starts from blank fields.
	 */
	@Override
	@Instrumented
	public void onClick(View v) 
	{
		VdsAgent.onClick(this, v);
		switch(v.getId()){
		case R.id.ll_sevenDay:
			findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.GONE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.GONE);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView)findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView)findViewById(R.id.createEndDate)).setText("");
			resultId = "1";
			if(timeType.equals("3")){
         		resultName = "7天";
         	}else{
         		resultName = "近7天";
         	}
			break;
		case R.id.ll_fiftyDay:
			findViewById(R.id.all_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.GONE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.GONE);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView)findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView)findViewById(R.id.createEndDate)).setText("");
			resultId = "2";
			if(timeType.equals("3")){
         		resultName = "15天";
         	}else{
         		resultName = "近15天";
         	}
			break;
		case R.id.ll_oneMouth:
			findViewById(R.id.all_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.GONE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.GONE);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView)findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView)findViewById(R.id.createEndDate)).setText("");
			resultId = "3";
			if(timeType.equals("3")){
         		resultName = "30天";
         	}else{
         		resultName = "近1个月";
         	}
			break;
		case R.id.ll_sixtyDay:
			findViewById(R.id.all_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.GONE);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView)findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView)findViewById(R.id.createEndDate)).setText("");
			resultId = "4";
			if(timeType.equals("3")){
         		resultName = "60天";
         	}else{
         		resultName = "近2个月";
         	}
			break;
		case R.id.ll_nintyDay:
			findViewById(R.id.all_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.GONE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView)findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView)findViewById(R.id.createEndDate)).setText("");
			resultId = "5";
			if(timeType.equals("3")){
         		resultName = "90天";
         	}else{
         		resultName = "近3个月";
         	}
			break;
		// The date fields are not cleared here, so dates already present stay shown. The next
		// confirm validates and returns them, since resultId is now empty.
		case R.id.six:
			findViewById(R.id.all_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.none_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.already_audit_select_img).setVisibility(View.GONE);
            findViewById(R.id.iv_check_partToSale).setVisibility(View.GONE);
            findViewById(R.id.iv_check_allToSale).setVisibility(View.GONE);
			findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			findViewById(R.id.ima_six).setVisibility(View.VISIBLE);
			resultId = "";
			resultName = "";
			break;
		}
	}
	/**
	 * Returns the choice with code 789. Presets skip every date check. For a custom range the
	 * checks depend on timeType, and any failure shows a message and returns without finishing,
	 * which leaves the user on the screen to correct it.
	 */
	final void confirmSelection(View view) 
	{

		String createStartDate = ((SearchDropDownView)findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)findViewById(R.id.createEndDate)).getText();
		Intent intent=new Intent();
		// Only a custom range reaches the date checks and carries startDate and endDate; a preset
		// returns only Id and Name.
		if(StringUtil.isStringEmpty(resultId)){
			if(timeType.equals("1")){
				//1、任一日期未填,不能提交
				if(StringUtil.isStringEmpty(createStartDate) || StringUtil.isStringEmpty(createEndDate)) {
					AndroidUtil.showToastMessage(this,"请填写查询日期",Toast.LENGTH_SHORT);
					return;
				}
				//2、开始日期要小于等于结束日期
				if (StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate) && createStartDate
						.compareTo(createEndDate) >= 1) {
					alert("开始日期不能大于结束日期");
					return;
				}
				//结束日期须晚于开始日期
				if (StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate) && createEndDate
						.compareTo(createStartDate) <1) {
					alert("查询时段不可小于2天");
					return;
				}
			}else if(timeType.equals("2")){
				//1、两个日期都不填,不能提交
				if(StringUtil.isStringEmpty(createStartDate) && StringUtil.isStringEmpty(createEndDate)) {
					AndroidUtil.showToastMessage(this,"请填写查询日期",Toast.LENGTH_SHORT);
					return;
				}
			}

			// This check runs for every type but applies only when both dates are present, so a
			// one-sided range under type "2" passes.
			if (StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate) && createStartDate
					.compareTo(createEndDate) >= 1) {
				alert("开始日期不能大于结束日期");
				return;
			}

			//查询时长不能超过62天
			if(timeType.equals("1")){
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date startDateValue = null,endDateValue = null;
				try {
					startDateValue = simpleDateFormat.parse(createStartDate) ;
					endDateValue = simpleDateFormat.parse(createEndDate) ;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The millisecond difference divided by one day's milliseconds truncates to whole
				// days. Example: dates 62 days apart give 62 and pass; dates 63 days apart give 63
				// and are refused.
				if((endDateValue.getTime() - startDateValue.getTime())/86400000L>62){
					AndroidUtil.showToastMessage(this,"查询时长最大为2个月，请修改",Toast.LENGTH_SHORT);
					return;
				}
			}
			intent.putExtra("startDate",createStartDate);
			intent.putExtra("endDate",createEndDate);
		}
		// Set on every path that gets past validation. The caller tells a preset from a custom
		// range by the empty Id.
		intent.putExtra("Id", resultId);
		intent.putExtra("Name", resultName);
        // 789 is the result code the caller must match. For a custom range the returned Name is
        // empty.
        setResult(789,intent);
		finish();
	}
}
