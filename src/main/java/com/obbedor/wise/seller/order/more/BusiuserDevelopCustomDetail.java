/*
 * Shows a paged, sortable report of salespeople and their client counts and sales amounts, with a
 * slide-out filter menu for date range and a search bar for keywords. Filter, sort and search
 * state sit in fields that query() reads on each page request to ReportBusiness. Results come back
 * through handle(), which appends rows and closes the menu. reLoad() checks the custom date range
 * before restarting paging in the base list activity. Shaking the device opens a help page through
 * shakeHandler while the activity is resumed.
 */
package com.obbedor.wise.seller.order.more;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.ChooseTimeItem;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.BusiuserDevelopCustomDetailAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

/**
 * List screen built on BaseListActivity; it also acts as the click listener for the date-choice
 * items in the filter menu.
 */
public class BusiuserDevelopCustomDetail extends BaseListActivity implements
		OnClickListener {
	/**
	 * Search keyword box, shared by its text watcher, editor-action listener and showSearchBar.
	 */
	public EditText et_key;
	private ReportBusiness reportBusiness;
	/**
	 * Filter and sort state read by query(); clientCountSort starts at "desc", so the first load
	 * sorts by client count descending, and saleAmtSort starts null.
	 */
	private String selectDateType = "", startDate = "", endDate = "",
			searchKey = "", clientCountSort = "desc", saleAmtSort;
	/**
	 * Sort states last read from SelectRank: index 0 is client count and index 1 is sales amount.
	 */
	private String[] rankState;

	// Message 10 is sent by the sensor listener when the device is shaken
	Handler shakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				// Skips the shake action when the shared flag shows a help page is already open.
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

		// The listener posts shake messages to shakeHandler; it is registered in onResume and
		// unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);

		// menuroot must be set here, before the date pickers and date items it holds are looked up
		// below and in query().
		slidingMenu = initSlidingMenu(R.layout.busiuser_develop_custom_list_menu);
		menuroot = slidingMenu.getMenu();

		reportBusiness = new ReportBusiness(this);

		final TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.titleBar);
		mTitleBar.setTitle("\u4e1a\u52a1\u5458\u53d1\u5c55\u5ba2\u6237\u8be6\u7ec6");
		mTitleBar.setBtnRightFirst(R.drawable.title_filter_btn,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSlidingMenu(v);
			}
		},"\u7b5b\u9009");
		if (getIntent().hasExtra("SelectDateType")) {
			selectDateType = getIntent().getStringExtra("SelectDateType");
		}
		if (getIntent().hasExtra("StartDate")) {
			startDate = getIntent().getStringExtra("StartDate");
		}
		if (getIntent().hasExtra("EndDate")) {
			endDate = getIntent().getStringExtra("EndDate");
		}
		// Restores the date-choice highlight from the extras; "4" and "5" both highlight the fifth
		// item.
		if (selectDateType.equals("1")) {
			setTimeChoose(true, false, false, false, false);
		} else if (selectDateType.equals("2")) {
			setTimeChoose(false, true, false, false, false);
		} else if (selectDateType.equals("3")) {
			setTimeChoose(false, false, true, false, false);
		} else if (selectDateType.equals("4")) {
			setTimeChoose(false, false, false, false, true);
		} else if (selectDateType.equals("5")) {
			setTimeChoose(false, false, false, false, true);
		} else {
			// Any other value, including no extra at all, is a custom range, so the date row is
			// shown and the pickers are filled from the StartDate and EndDate extras.
			setTimeChoose(false, false, false, false, false);
			findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			((SearchDropDownView) menuroot.findViewById(R.id.createStartDate))
					.setText(startDate);
			((SearchDropDownView) menuroot.findViewById(R.id.createEndDate))
					.setText(endDate);
		}

		LinearLayout llFinishBtn = (LinearLayout) menuroot
				.findViewById(R.id.ll_finish_btn);
		
		llFinishBtn.setOnClickListener(finishClickListener);
		// Lets the finish row show the pressed state of its child button, which shares the same
		// listener.
		llFinishBtn.setAddStatesFromChildren(true);
		
		Button btn = (Button) menuroot.findViewById(R.id.finish_btn);
		btn.setOnClickListener(finishClickListener);

		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);
		findViewById(R.id.six).setOnClickListener(this);
		// The fourth item is hidden and is also never passed to setTimeChoose, so four date items
		// are reachable plus the custom-range item six.
		findViewById(R.id.four).setVisibility(View.GONE);
		findViewById(R.id.five).setVisibility(View.GONE);
		
		// First page load, run with the initial date type and sort before the search and sort
		// widgets are wired.
		query();

		LinearLayout llsearch = (LinearLayout) findViewById(R.id.ll_search);
		llsearch.setAddStatesFromChildren(true);

		final SelectRank selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(2);
		selectRank.setViewGone(3);
		selectRank.setDataTxt("\u5ba2\u6237\u6570");
		selectRank.setNumTxt("\u8ba2\u8d27\u989d");
		// A sort change copies both states and reloads from the first page.
		selectRank.setrank(new SelectRank.Rank() {
			@Override
			public void rankBy() {
				rankState = selectRank.getstate();
				clientCountSort = rankState[0];
				saleAmtSort = rankState[1];
				reLoad();
			}
		});
		findViewById(R.id.ll_search_rank).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showSearchBar(selectRank, llsearch, v);
					}
				});

		findViewById(R.id.iv_rank).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSearchBar(selectRank, llsearch, v);
					}
				});

		et_key = (EditText) findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the box resets the keyword and reloads right away, while typing only
				// swaps the visible buttons and waits for the search action.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				} else {
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_key.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Searches on the search or go key, or on a hardware enter key, which arrives as
				// IME_NULL.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO) {
					// The isSearching flag drops repeat actions while a search is marked in
					// progress; the listener returns false so default editor handling still runs.
					if (isSearching == false) {
						searchKey = et_key.getText().toString();
						isSearching = true;
						reLoad();
					}
				}
				return false;
			}
		});
	}

	final void showSlidingMenu(View v) {
		slidingMenu.showMenu();
	}

	final void showSearchBar(SelectRank selectRank, LinearLayout llsearch,
			View v) {
		// Swaps the rank bar for the search bar, then focuses the box and opens the soft keyboard.
		selectRank.setVisibility(View.GONE);
		llsearch.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}

	final void hideSearchBar(SelectRank selectRank, LinearLayout llsearch,
			View v) {
		selectRank.setVisibility(View.VISIBLE);
		llsearch.setVisibility(View.GONE);
		AndroidUtil.hideSoftInputFromWindow(this);
	}

	@Override
	public void query() {
		String orderColumn = "", orderType = "";
		// Only one sort column is sent: client count wins whenever it is non-empty, so rankState
		// {"", "asc"} gives SaleAmt asc, and {"desc", "asc"} gives ClientCount desc.
		if (StringUtil.isStringNotEmpty(clientCountSort)) {
			orderColumn = "ClientCount";
			orderType = clientCountSort;
		} else if (StringUtil.isStringNotEmpty(saleAmtSort)) {
			orderColumn = "SaleAmt";
			orderType = saleAmtSort;
		}

		// The dates are re-read from the menu pickers on every page, so the fields follow whatever
		// the pickers show rather than the launch extras.
		startDate = ((SearchDropDownView) menuroot
				.findViewById(R.id.createStartDate)).getText();
		endDate = ((SearchDropDownView) menuroot
				.findViewById(R.id.createEndDate)).getText();

		// Requests one page of PageMinSize rows at curPageIndex; the result arrives asynchronously
		// in handle().
		reportBusiness.queryInvClientDetail(selectDateType, startDate, endDate,
				searchKey, orderColumn, orderType, curPageIndex,
				APPConstants.PageMinSize);

		super.query();
	}

	OnClickListener finishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onRefreshClick(v);
		}
	};

	/**
	 * Both the finish button and its row apply the filters by reloading, which also runs the date
	 * check in reLoad().
	 */
	final void onRefreshClick(View v) {
		reLoad();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Choosing a preset clears the custom dates, so query() sends empty start and end values
		// together with the preset type.
		case R.id.one:
			setTimeChoose(true, false, false, false, false);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			((SearchDropDownView) menuroot.findViewById(R.id.createStartDate))
					.setText("");
			((SearchDropDownView) menuroot.findViewById(R.id.createEndDate))
					.setText("");
			selectDateType = "1";
			break;
		case R.id.two:
			setTimeChoose(false, true, false, false, false);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			((SearchDropDownView) menuroot.findViewById(R.id.createStartDate))
					.setText("");
			((SearchDropDownView) menuroot.findViewById(R.id.createEndDate))
					.setText("");
			selectDateType = "2";
			break;
		case R.id.three:
			setTimeChoose(false, false, true, false, false);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			((SearchDropDownView) menuroot.findViewById(R.id.createStartDate))
					.setText("");
			((SearchDropDownView) menuroot.findViewById(R.id.createEndDate))
					.setText("");
			selectDateType = "3";
			break;
		// Item five maps to type "4", which matches the restore logic in onCreate.
		case R.id.five:
			setTimeChoose(false, false, false, false, true);
			findViewById(R.id.selfdateLL).setVisibility(View.GONE);
			((SearchDropDownView) menuroot.findViewById(R.id.createStartDate))
					.setText("");
			((SearchDropDownView) menuroot.findViewById(R.id.createEndDate))
					.setText("");
			selectDateType = "4";
			break;
		// The custom range clears the type and leaves the pickers as they are, so their dates
		// drive the next query.
		case R.id.six:
			findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
			selectDateType = "";
			setTimeChoose(false, false, false, false, false);
			break;
		}
	}

	/**
	 * The four parameter is not applied to any item.
	 */
	private void setTimeChoose(boolean one, boolean two, boolean three,
			boolean four, boolean five) {
		((ChooseTimeItem) menuroot.findViewById(R.id.one)).setChoose(one);
		((ChooseTimeItem) menuroot.findViewById(R.id.two)).setChoose(two);
		((ChooseTimeItem) menuroot.findViewById(R.id.three)).setChoose(three);
		((ChooseTimeItem) menuroot.findViewById(R.id.five)).setChoose(five);
	}

	@Override
	public int getLayout() {
		return R.layout.busiuser_develop_custom_list;
	}

	@Override
	public void reLoad() {
		String startDate = ((SearchDropDownView) menuroot
				.findViewById(R.id.createStartDate)).getText();
		String endDate = ((SearchDropDownView) menuroot
				.findViewById(R.id.createEndDate)).getText();
		if (StringUtil.isStringNotEmpty(startDate)
				&& StringUtil.isStringNotEmpty(endDate)) {
			// The dates are compared as strings, character by character; equal dates pass, and a
			// start that sorts after the end shows an alert and stops the reload.
			if (startDate.compareTo(endDate) >= 1) {
				alert("\u5f00\u59cb\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65e5\u671f");
				return;
			}
		}
		super.reLoad();
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Builds the adapter over the base listData, which addData fills using the keys from
		// initListItemKey.
		return new BusiuserDevelopCustomDetailAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// Keys copied from each result row into the list data for the adapter.
		listItemKey.add("BusiUserName");
		listItemKey.add("UserLoginName");
		listItemKey.add("SaleAmt");
		listItemKey.add("ClientCount");
		listItemKey.add("IsDel");
		listItemKey.add("UserStatus");
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData resultData = (BusinessData) data;
				// A result flagged as unsuccessful is dropped with no message, and the list keeps
				// its current rows.
				if (!resultData.getData()
						.getBoolean(BusinessData.RP_IsSuccess)) {
					return;
				}

				if ("ACT_QueryInvClientDetail".equals(resultData
						.getActionName())) {
					this.addData(resultData, "");
					// Closes the filter menu once results arrive, so applying filters hides the
					// menu only on success.
					if (slidingMenu.isMenuShowing()) {
						slidingMenu.toggle();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Listen to the accelerometer while visible so that shaking opens the help page
	 */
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
		// Unregisters in onStop, so shaking stays active while the activity is paused but still
		// visible.
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page with this report's module id.
	 */
	public void sharkAction() {
		Intent helpCenter = new Intent();  
		helpCenter.setClass(baseContext, HelpPageActivity.class);
		helpCenter.putExtra("ModuleId",HelpCenterModuleIdConstantForOrderPlus.Report_Online_InvClient_Detail);  
		startActivity(helpCenter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealed = false;
		// Back closes an open filter menu first and consumes the key; otherwise the base class
		// handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				dealed = true;
			}
		}

		if (dealed) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean isshow) {
		// Swaps the pull-down list and the empty-state view, so exactly one of them is visible.
		if (isshow) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
}
