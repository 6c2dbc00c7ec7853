/*
 * An Android screen for choosing a time period, either one of five preset periods or a custom
 * start and end date. It sends the choice back when the title-bar finish button is tapped.
 * setupViews reads the "Id" (current period code) and "type" (query mode) extras, plus "startDate"
 * and "endDate" for a custom range; it relabels the screen for mode "3" and marks the current
 * choice. onClick on a row updates the check marks and the shared fields periodCode and
 * periodName. confirmSelection then checks a custom range against the rules of the query mode and
 * returns Id, Name and, for a custom range, the dates, with result code 789. An empty periodCode
 * is what marks a custom range throughout.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间段选择
 */
public class SelectTime extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	/**
	 * The period code the caller opened the screen with; it only picks the initial selection in
	 * setupViews.
	 */
	private String filterId = null;

	/**
	 * "1" to "5" for the five preset rows, "" for a custom date range; confirmSelection branches
	 * on its emptiness.
	 */
	private String periodCode = "";
	/**
	 * Label returned as "Name"; it is left empty when the custom row is chosen.
	 */
	private String periodName ="";
	/**
	 * Query mode from the "type" extra; "1", "2" and "3" change labels and validation, and other
	 * values get no extra checks.
	 */
	private String queryType="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_time);
		this.setupViews();
	}

	private void setupViews() {
		this.filterId = this.getIntent().getStringExtra("Id");
		this.titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		this.titleBar.setTitle("选择时段");
		// Must not be null, since equals is called on it here and in every branch that picks a
		// label.
		queryType = getIntent().getStringExtra("type");
		// Mode "3" hides the custom-range row, shows the 60- and 90-day rows and their dividers,
		// and renames the presets with plain day counts and the title, so only preset periods can
		// be chosen in this mode.
		if(queryType.equals("3")){
			findViewById(R.id.six).setVisibility(View.GONE);
			findViewById(R.id.ll_sixtyDay).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nintyDay).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.sevenDay)).setText("7天");
			((TextView) findViewById(R.id.fiftyDay)).setText("15天");
			((TextView) findViewById(R.id.oneMouth)).setText("30天");
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);

			titleBar.setTitle("计算周期");
		}
		((SearchDropDownView) this.findViewById(R.id.createStartDate))
				.setBackgroundWhite();
		((SearchDropDownView) this.findViewById(R.id.createEndDate))
				.setBackgroundWhite();
		// Nothing is returned until this finish button runs confirmSelection; row taps only change
		// the selection.
		this.titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				v -> confirmSelection(v), "完成");
		this.findViewById(R.id.ll_sevenDay).setOnClickListener(this);
		this.findViewById(R.id.ll_fiftyDay).setOnClickListener(this);
		this.findViewById(R.id.ll_oneMouth).setOnClickListener(this);
		this.findViewById(R.id.ll_sixtyDay).setOnClickListener(this);
		this.findViewById(R.id.ll_nintyDay).setOnClickListener(this);
		this.findViewById(R.id.six).setOnClickListener(this);

		// Maps the incoming code to a check mark, periodCode and periodName, with the label
		// depending on the mode. For example, "1" gives "7天" in mode "3" and "近7天" otherwise.
		if ("1".equals(this.filterId)) {// 近7天

			this.findViewById(R.id.all_audit_select_img).setVisibility(
					View.VISIBLE);
			periodCode = "1";
			if(queryType.equals("3")){
				periodName ="7天";
			}else {
				periodName ="近7天";
			}
		} else if ("2".equals(this.filterId)) {// 近15天

			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.VISIBLE);
			periodCode = "2";
			if(queryType.equals("3")){
				periodName ="15天";
			}else {
				periodName = "近15天";
			}
		} else if ("3".equals(this.filterId)) {// 近1个月

			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.VISIBLE);
			periodCode = "3";
			if(queryType.equals("3")){
				periodName ="30天";
			}else {
				periodName = "近1个月";
			}
		} else if ("4".equals(this.filterId)) {// 近2个月

			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.VISIBLE);
			periodCode = "4";
			if(queryType.equals("3")){
				periodName ="60天";
			}else {
				periodName = "近2个月";
			}
		} else if ("5".equals(this.filterId)) {// 近3个月

			this.findViewById(R.id.iv_check_allToSale).setVisibility(
					View.VISIBLE);
			periodCode = "5";
			if(queryType.equals("3")){
				periodName ="90天";
			}else {
				periodName = "近3个月";
			}
		} else {// 自定义

			// Any other code, including null or empty, opens in custom mode with the date area
			// shown and prefilled from the caller's extras; periodName stays "".
			this.findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ima_six).setVisibility(View.VISIBLE);
			periodCode = "";
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText(this
					.getIntent().getStringExtra("startDate"));
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText(this
					.getIntent().getStringExtra("endDate"));
		}
	}

	/**
	 * 确认选择
	 */
	private void confirmSelection(View v) {
		// Both date fields are read every time, but they are used only when periodCode is empty.
		String startDate = ((SearchDropDownView) this
				.findViewById(R.id.createStartDate)).getText();
		String endDate = ((SearchDropDownView) this
				.findViewById(R.id.createEndDate)).getText();
		Intent intent = new Intent();

		// Only a custom range is validated; a preset goes straight to the result with its code and
		// label.
		if (StringUtil.isStringEmpty(periodCode)) {
			// Mode "1" requires both dates before any comparison.
			if (this.queryType.equals("1")) {
				if (StringUtil.isStringEmpty(startDate)|| StringUtil.isStringEmpty(endDate)) {
					AndroidUtil.showToastMessage(this, "请填写查询日期", Toast.LENGTH_SHORT);
					return;
				}
				if (StringUtil.isStringNotEmpty(startDate)
						&& StringUtil.isStringNotEmpty(endDate)) {

					// Dates are compared as strings, which follows calendar order for fixed-width
					// zero-padded year-month-day text. A positive result means the start is after
					// the end.
					int startInt = startDate.compareTo(endDate);
					if (startInt >= 1) {
						alert("开始日期不能大于结束日期");
						return;
					}
				}
				if (StringUtil.isStringNotEmpty(startDate)
						&& StringUtil.isStringNotEmpty(endDate)) {

					// A result below 1 means the end is not after the start. Since a later start
					// was already rejected, this rejects only a start equal to the end, so the
					// range must cover two different days.
					int startInt = endDate.compareTo(startDate);
					if (startInt < 1) {
						alert("查询时段不可小于2天");
						return;
					}
				}
			}else if (this.queryType.equals("2")) {
				// Mode "2" rejects only when both dates are empty; a single date passes this
				// check.
				if (StringUtil.isStringEmpty(startDate)&&StringUtil.isStringEmpty(endDate)) {
					AndroidUtil.showToastMessage(this, "请填写查询日期", Toast.LENGTH_SHORT);
					return;
				}

			}
			// The start-after-end check applies to every mode once both dates are present; in mode
			// "1" it repeats the earlier check.
			if (StringUtil.isStringNotEmpty(startDate)
					&& StringUtil.isStringNotEmpty(endDate)) {

				int startInt = startDate.compareTo(endDate);
				if (startInt >= 1) {
					alert("开始日期不能大于结束日期");
					return;
				}
			}
			if (this.queryType.equals("1")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date startTime = null, stopTime = null;
				try {
					startTime = sdf.parse(startDate);
					stopTime = sdf.parse(endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The millisecond difference is divided by 86,400,000 ms per day, and integer
				// division drops any remainder. Dates 62 days apart give 62 and pass, while 63
				// days apart give 63 and are rejected.
				long longTime = (stopTime.getTime() - startTime.getTime())
						/ (1000 * 60 * 60 * 24);
				if (longTime > 62) {
					AndroidUtil.showToastMessage(this,"查询时长最大为2个月，请修改", Toast.LENGTH_SHORT);
					return;
				}
			}
			// Dates are attached only for a custom range; preset results carry just Id and Name.
			intent.putExtra("startDate", startDate);
			intent.putExtra("endDate", endDate);	
		}
		// For a custom range Id is empty, and Name is empty as well.
		intent.putExtra("Id", periodCode);
		intent.putExtra("Name", periodName);
		// Result code 789 is what the caller must match to receive this selection.
		this.setResult(789, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Each preset branch shows its own check mark, hides the others and the custom date area,
		// and clears both date fields, so a later switch back to custom starts with blank dates.
		int viewId = v.getId();
		if (viewId == R.id.ll_sevenDay) {
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.VISIBLE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_allToSale)
					.setVisibility(View.GONE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			this.findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText("");
			periodCode = "1";
			if(queryType.equals("3")){
				periodName ="7天";
			}else {
				periodName = "近7天";
			}
		} else if (viewId == R.id.ll_fiftyDay) {
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.GONE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_allToSale)
					.setVisibility(View.GONE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			this.findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText("");
			periodCode = "2";
			if(queryType.equals("3")){
				periodName ="15天";
			}else {
				periodName ="近15天";
			}
		} else if (viewId == R.id.ll_oneMouth) {
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.GONE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_allToSale)
					.setVisibility(View.GONE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			this.findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText("");
			periodCode = "3";
			if(queryType.equals("3")){
				periodName ="30天";
			}else {
				periodName ="近1个月";
			}
		} else if (viewId == R.id.ll_sixtyDay) {
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.GONE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.iv_check_allToSale)
					.setVisibility(View.GONE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			this.findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText("");
			periodCode = "4";
			if(queryType.equals("3")){
				periodName ="60天";
			}else {
				periodName ="近2个月";
			}
		} else if (viewId == R.id.ll_nintyDay) {
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.GONE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_allToSale).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			this.findViewById(R.id.ima_six).setVisibility(View.GONE);
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createStartDate)).setText("");
			((SearchDropDownView) SelectTime.this
					.findViewById(R.id.createEndDate)).setText("");
			periodCode = "5";
			if(queryType.equals("3")){
				periodName ="90天";
			}else {
				periodName ="近3个月";
			}
		} else if (viewId == R.id.six) {
			// The custom row shows the date area and empties code and name. It does not clear the
			// date fields, so dates prefilled in setupViews stay unless a preset was tapped first.
			this.findViewById(R.id.all_audit_select_img)
					.setVisibility(View.GONE);
			this.findViewById(R.id.none_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.already_audit_select_img).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_partToSale).setVisibility(
					View.GONE);
			this.findViewById(R.id.iv_check_allToSale)
					.setVisibility(View.GONE);
			this.findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ima_six).setVisibility(View.VISIBLE);
			periodCode = "";
			periodName = "";
		}

	}
}
