/*
 * Lets the user choose a product's unit in one of two modes: a single unit picked from a list, or
 * a base unit plus up to three vice units, each with a conversion multiple. Intent extras set the
 * starting mode, ids, names and multiples. initData calls updateLayoutByMode, which in single mode
 * queries the unit list; handle receives that response and applyUnitList builds the lists. Vice
 * slots are filled through openUnitSelector and onActivityResult, using request codes 1 to 4.
 * finishWithResult returns the choice with result code 1, and handleBack leaves with code 2.
 * Long-pressing a row opens a ContentPad overlay to edit or delete that unit.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.adapter.UnitSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.product.OrderProductUnitActivity;
import com.obbedor.wise.seller.order.product.OrderSelectUnitActivity;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSelectActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Starts as the incoming MainUnitId. It is cleared when that unit turns out stopped or
	 * missing, and when switching to multi mode. handleBack reads it to decide whether to flag
	 * IsDelUnit. Being static, it outlives any one instance of this activity.
	 */
	public static String selectedUnitId = "";
	/**
	 * Reset to false in initData. When it is true in multi-unit mode, handleBack refuses to leave
	 * and asks the user to save first.
	 */
	public static boolean isEditUnit = false;
	/**
	 * Cleared in onCreate because the static keeps the last value. handleBack returns it as the
	 * "unitName" extra in single mode.
	 */
	public static String selectUnitName="";
	/**
	 * Created in initData before updateLayoutByMode, which may call refreshUnitList. That call
	 * needs this instance to exist already.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	
	/**
	 * Id of the row last long-pressed in either list. The edit and delete buttons of the context
	 * pad read it.
	 */
	private static String clickedUnitId = "";
	
	/**
	 * SNManage extra. It is re-read when switching to multi mode and forwarded as "snManage" to
	 * the unit edit screen.
	 */
	private int serialManage;
	private View contextPadView;
	/**
	 * Stopped units can only be viewed. Tapping one shows a toast and selects nothing.
	 */
	AdapterView.OnItemClickListener stoppedUnitClickListener = new AdapterView.OnItemClickListener() {
		//停用无法选择
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			AndroidUtil.showToastMessage(UnitSelectActivity.this,"停用单位无法选择",0);
		}
	};

	/**
	 * 标题栏
	 */
	private TitleBarView titleBar = null;
	/**
	 * 单位列表
	 */
	private ListView unitListView = null;
	/**
	 * 多单位功能图片
	 */
	private ImageView multiStateImage = null;
	/**
	 * 停用多单位时的布局
	 */
	private LinearLayout unableUnitLayout = null;
	/**
	 * 启用多单位时的布局
	 */
	private ScrollView ableUnitScroll = null;
	/**
	 * 基本单位
	 */
	private DropDownView mainUnitDropDown = null;
	/**
	 * 副单位1
	 */
	private DropDownView viceUnit1DropDown = null;
	/**
	 * 副单位2
	 */
	private DropDownView viceUnit2DropDown = null;
	/**
	 * 副单位3
	 */
	private DropDownView viceUnit3DropDown = null;
	/**
	 * 增加副单位
	 */
	private LinearLayout addUnitLayout = null;
	/**
	 * 数量倍率1
	 */
	private EditText time1Edit = null;
	/**
	 * 数量倍率2
	 */
	private EditText time2Edit = null;
	/**
	 * 数量倍率3
	 */
	EditText time3Edit = null;

	/**
	 * Every unit from the last list response, stopped ones included. unitListView's adapter is
	 * built from this array, so a tapped row position is also its index here.
	 */
	JSONArray unitArray = null;
	/**
	 * Rebuilt on each applyUnitList from the rows whose IsStop is "1". Positions in
	 * stoppedUnitListView index into this array.
	 */
	private JSONArray stoppedUnitArray = null;

	private UnitSelectListAdapter unitAdapter = null;

	private UnitSelectListAdapter stoppedUnitAdapter = null;


	/**
	 * Copied from the IsMultiUnit extra and flipped by the multi_state_img toggle in onClick. It
	 * decides which layout is shown and what finishWithResult returns.
	 */
	private boolean multiUnit = false;
	/**
	 * The selection in single mode. It is seeded from MainUnitId and replaced by each accepted row
	 * tap.
	 */
	String singleUnitId = "";
	String singleUnitName = "";
	/**
	 * Base unit of multi mode. In single mode initData also seeds it with the incoming id, so
	 * handleBack can tell a unit was present at entry even after singleUnitId is cleared.
	 */
	public String mainUnitId = "";
	private String viceUnit1Id = "";
	String viceUnit2Id = "";
	private String viceUnit3Id = "";
	private String mainUnitName = "";
	private String viceUnit1Name = "";
	private String viceUnit2Name = "";
	private String viceUnit3Name = "";

	/**
	 * Track which optional vice-unit rows are visible. The add link reveals row 2 first, then row
	 * 3.
	 */
	private boolean viceUnit2Shown = false;
	private boolean viceUnit3Shown = false;
	/**
	 * Defaults to 1. It is updated from a tapped row and from the base-unit picker result, and
	 * sent back as the IsDecimal extra.
	 */
	int isDecimal = 1;

	/**
	 * Handles a tap on the full list, which also contains stopped units, hence the IsStop check.
	 */
	AdapterView.OnItemClickListener unitClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				singleUnitId = unitArray.getJSONObject(arg2).getString(
						UnitListAdapter.PARAM_UnitValue);
				singleUnitName = unitArray.getJSONObject(arg2).getString(
						UnitListAdapter.PARAM_UnitName);
				isDecimal = unitArray.getJSONObject(arg2).getInt(UnitListAdapter.PARAM_IsDecimal);

				// Serial-managed products may not take a decimal unit. For example, with isOpenSn
				// true and SNManage 1, a row whose IsDecimal is 1 is refused, while one with
				// IsDecimal 0 finishes the activity.
				int snManage = getIntent().getIntExtra("SNManage", 0);
				if(unitArray.getJSONObject(arg2).getString("IsStop").equals("1")){
					AndroidUtil.showToastMessage(UnitSelectActivity.this,"停用单位无法选择",0);
				}else {
					if (isOpenSn && snManage == 1 && isDecimal == 1) {
						alert("商品开启序列号，则不能选择允许小数的单位");
					} else {
						finishWithResult(0, 0, 0, isDecimal);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Comes from the IsShowDetail extra. When true, the multi-unit view is read-only: the pickers
	 * are disabled, the title buttons are hidden and the multiples cannot be edited.
	 */
	private boolean showDetail = false;
	private ListView stoppedUnitListView = null;
	/**
	 * Set when the add-unit screen is opened. The next list response scrolls the list to position
	 * 0 once and then clears this flag.
	 */
	boolean scrollToTopPending = false;
	/**
	 * ConfigValue from the SystemConfig.SysConfig response. 3 reveals vice-unit row 2. 4 reveals
	 * rows 2 and 3 and hides the add link. Any other value leaves the layout unchanged.
	 */
	private int unitConfigValue = 1;
	/**
	 * initViews must run before initData, because initData writes into the views it looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_unit_main);
		selectUnitName = "";
		initViews();
		initData();
	}

	/**
	 * unitAdapter exists only after a first list response, so the first resume does not query
	 * again. Later resumes, such as returning from the add or edit unit screen, re-query so the
	 * list reflects those changes.
	 */
	@Override
	protected void onResume() {
		if(unitAdapter!=null) {
			refreshUnitList();
		}
		super.onResume();
	}

	/**
	 * Permission key passed to BusiUtil.getPermByMenuId for the add/edit and delete checks.
	 */
	private String menuId = "140104";
	/**
	 * 初始化界面组建
	 */
	private void initViews(){
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        unitListView = (ListView)findViewById(R.id.unit_listview);
        multiStateImage = (ImageView)findViewById(R.id.multi_state_img);
		unableUnitLayout = (LinearLayout)findViewById(R.id.multi_unit_unable_LL);
		ableUnitScroll = (ScrollView)findViewById(R.id.multi_unit_able_LL);
		addUnitLayout = (LinearLayout)findViewById(R.id.add_unit_ll);

		mainUnitDropDown = (DropDownView) findViewById(R.id.main_unit);
		viceUnit1DropDown = (DropDownView) findViewById(R.id.vice_unit1);
		viceUnit2DropDown = (DropDownView) findViewById(R.id.vice_unit2);
		viceUnit3DropDown = (DropDownView) findViewById(R.id.vice_unit3);

		time1Edit = (EditText) findViewById(R.id.time1);
		time2Edit = (EditText) findViewById(R.id.time2);
		time3Edit = (EditText) findViewById(R.id.time3);

		// The four pickers, the mode image, both clear buttons and the add link all route to
		// onClick, which switches on the view id.
		mainUnitDropDown.setOnClickListener(this);
		viceUnit1DropDown.setOnClickListener(this);
		viceUnit2DropDown.setOnClickListener(this);
		viceUnit3DropDown.setOnClickListener(this);

		multiStateImage.setOnClickListener(this);
		
		findViewById(R.id.clear_vice_unit2).setOnClickListener(this);
		findViewById(R.id.clear_vice_unit3).setOnClickListener(this);

		stoppedUnitListView = (ListView)findViewById(R.id.unit_listview_stop);
		unitListView.setOnItemClickListener(unitClickListener);
		unitListView.setOnItemLongClickListener(unitLongClickListener);
		stoppedUnitListView.setOnItemLongClickListener(stoppedUnitLongClickListener);
		stoppedUnitListView.setOnItemClickListener(stoppedUnitClickListener);

		addUnitLayout.setOnClickListener(this);
		
		// Vice unit 3's multiple is accepted only after vice unit 2 is chosen. This mirrors the
		// rule onClick applies to the vice_unit3 picker.
		time3Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(StringUtil.isStringEmpty(viceUnit2Id)){
						AndroidUtil.showToastMessage(UnitSelectActivity.this, "请先选择副单位2", 1);
						time3Edit.clearFocus();
					}
				}
			}
		});
		
		time1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				time3Edit.setCursorVisible(!hasFocus);
			}
		});

		// The stopped-units header toggles that list open and closed.
		findViewById(R.id.ll_stop).setOnClickListener(v -> toggleStoppedUnits(v));
	}

	/**
	 * Only GONE counts as collapsed, so a list left INVISIBLE would be hidden on the next tap. The
	 * header label switches between the collapse and expand texts to match.
	 */
	final void toggleStoppedUnits(View v) {
        if(stoppedUnitListView.getVisibility() == View.GONE){
            stoppedUnitListView.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_stop)).setText("收起");
        }else{
            stoppedUnitListView.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_stop)).setText("展开");
        }
    }

	/**
	 * 初始化数据
	 */
	private void initData(){
		titleBar.setTitle("单位");
		isEditUnit = false;
		// Product type 2 hides the stop_line view. updateLayoutByMode also hides it in multi-unit
		// detail mode.
		if(2 == BusiUtil.getProductType()) {
			findViewById(R.id.stop_line).setVisibility(View.GONE);
		}
		serialManage = getIntent().getIntExtra("SNManage",0);
		// The add button is created only for users with add/edit permission. The save button is
		// always created, and updateLayoutByMode then shows or hides both by mode.
		if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
			titleBar.setBtnRightFirst(R.drawable.title_add_btn,
					v -> onAddUnitClick(v), "新增单位");
        titleBar.setBtnRightSecond(R.drawable.title_finish_btn,
                v -> onSaveClick(v), "保存");
		titleBar.setBtnLeftOnClickListener(v -> onBackClick(v));
		selectedUnitId = getIntent().getStringExtra("MainUnitId");
		saleStorageBusiness  = new SaleAndStorageBusiness(this);

		// A product already used in business documents (isReferenced) keeps multi-unit mode:
		// canToggleMultiUnit becomes false and onClick refuses to switch it off.
		multiUnit = getIntent().getBooleanExtra("IsMultiUnit", false);
		if(multiUnit){
			if(getIntent().getBooleanExtra("isReferenced", false))
				canToggleMultiUnit = false;
		}
		
		if(getIntent().hasExtra("IsShowDetail")){
			showDetail = getIntent().getBooleanExtra("IsShowDetail", false);
		}
		
		// In edit mode the base and vice-1 labels get a 1.6f label setting, and vice units 2 and 3
		// drop their required marker. validateUnitInputs does not require those two units either.
		if(!showDetail){
			mainUnitDropDown.initLabel(1.6f);
			viceUnit1DropDown.initLabel(1.6f);
			viceUnit2DropDown.setMustInputGone();
			viceUnit3DropDown.setMustInputGone();
		}
		// Runs before the ids below are copied. In single mode it already starts the list query.
		updateLayoutByMode();
		
		// Seeds all four slots from the extras. The rate labels read "1<vice>=" beside the
		// multiple field plus the base name. For example, with base "pcs" and vice 1 "box",
		// entering 12 reads as one box equals 12 pcs.
		if(multiUnit){
			mainUnitId = getIntent().getStringExtra("MainUnitId");
			viceUnit1Id = getIntent().getStringExtra("ViceUnit1Id");
			viceUnit2Id = getIntent().getStringExtra("ViceUnit2Id");
			viceUnit3Id = getIntent().getStringExtra("ViceUnit3Id");
			mainUnitName = getIntent().getStringExtra("MainUnitName");
			viceUnit1Name = getIntent().getStringExtra("ViceUnitName1");
			viceUnit2Name = getIntent().getStringExtra("ViceUnitName2");
			viceUnit3Name = getIntent().getStringExtra("ViceUnitName3");
			if(showDetail){
				addUnitLayout.setVisibility(View.GONE);
				mainUnitDropDown.setText(mainUnitName, false);
				viceUnit1DropDown.setText(viceUnit1Name, false);
				viceUnit2DropDown.setText(viceUnit2Name, false);
				viceUnit3DropDown.setText(viceUnit3Name, false);
				((TextView)findViewById(R.id.tv_main_unit1)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit1)).setText("1"+viceUnit1Name+"=");
				((TextView)findViewById(R.id.tv_main_unit2)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit2)).setText("1"+viceUnit2Name+"=");
				((TextView)findViewById(R.id.tv_main_unit3)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit3)).setText("1"+viceUnit3Name+"=");

				mainUnitDropDown.setState(false, false);
				viceUnit1DropDown.setState(false, false);
				viceUnit2DropDown.setState(false, false);
				viceUnit3DropDown.setState(false, false);

				mainUnitDropDown.setClickable(false);
				viceUnit1DropDown.setClickable(false);
				viceUnit2DropDown.setClickable(false);
				viceUnit3DropDown.setClickable(false);
			}else{
				mainUnitDropDown.setText(mainUnitName, true);
				viceUnit1DropDown.setText(viceUnit1Name, true);
				viceUnit2DropDown.setText(viceUnit2Name, true);
				viceUnit3DropDown.setText(viceUnit3Name, true);
				((TextView)findViewById(R.id.tv_main_unit1)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit1)).setText("1"+viceUnit1Name+"=");
				((TextView)findViewById(R.id.tv_main_unit2)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit2)).setText("1"+viceUnit2Name+"=");
				((TextView)findViewById(R.id.tv_main_unit3)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit3)).setText("1"+viceUnit3Name+"=");
			}

			// A multiple of 0 (the default when the extra is absent) leaves that row as the layout
			// defines it. A nonzero value reveals the row; a double 12 is shown as "12.0".
			double time1 = getIntent().getDoubleExtra("Time1", 0);
			double time2 = getIntent().getDoubleExtra("Time2", 0);
			double time3 = getIntent().getDoubleExtra("Time3", 0);
			if(time1!=0){
				time1Edit.setText(time1+"");
				findViewById(R.id.ll_time1).setVisibility(View.VISIBLE);
				findViewById(R.id.line1).setVisibility(View.VISIBLE);
				if(showDetail){
					time1Edit.setEnabled(false);
					time1Edit.setGravity(Gravity.RIGHT|Gravity.CLIP_VERTICAL);
					time1Edit.setTextColor(getResources().getColor(R.color.detail_content));
				}
			}
			// A given multiple 2 marks row 2 as shown, so the add link moves on to row 3. In
			// detail mode the clear button is made INVISIBLE rather than GONE, so the row keeps
			// its spacing.
			if(time2!=0){
				time2Edit.setText(time2+"");
				viceUnit2Shown = true;
				LinearLayout viceUnit2Layout = (LinearLayout)findViewById(R.id.vice_unit_ll2);
				findViewById(R.id.clear_vice_unit2).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_time2).setVisibility(View.VISIBLE);
				findViewById(R.id.line2).setVisibility(View.VISIBLE);
				viceUnit2Layout.setVisibility(View.VISIBLE);
				if(showDetail){
					time2Edit.setEnabled(false);
					findViewById(R.id.clear_vice_unit2).setVisibility(View.INVISIBLE);
					time2Edit.setGravity(Gravity.RIGHT|Gravity.CLIP_VERTICAL);
					time2Edit.setTextColor(getResources().getColor(R.color.detail_content));
				}
			}
			// With a multiple 3 all optional rows are in use, so the add link is hidden.
			if(time3!=0){
				time3Edit.setText(time3+"");
				viceUnit3Shown = true;
				LinearLayout viceUnit2Layout = (LinearLayout)findViewById(R.id.vice_unit_ll3);
				findViewById(R.id.clear_vice_unit3).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_time3).setVisibility(View.VISIBLE);
				findViewById(R.id.line3).setVisibility(View.VISIBLE);
				viceUnit2Layout.setVisibility(View.VISIBLE);
				addUnitLayout.setVisibility(View.GONE);
				if(showDetail){
					findViewById(R.id.clear_vice_unit3).setVisibility(View.INVISIBLE);
					time3Edit.setEnabled(false);
					time3Edit.setGravity(Gravity.RIGHT|Gravity.CLIP_VERTICAL);
					time3Edit.setTextColor(getResources().getColor(R.color.detail_content));
				}
			}
		}else{
			// Single mode keeps the incoming id in both singleUnitId and mainUnitId. handleBack
			// compares the two to detect that the selection was lost.
			singleUnitId = getIntent().getStringExtra("MainUnitId");
			singleUnitName = getIntent().getStringExtra("MainUnitName");

			mainUnitId = getIntent().getStringExtra("MainUnitId");
			mainUnitName = getIntent().getStringExtra("MainUnitName");
		}
		
		// Every multiple field gets the same limit on fraction digits.
		limitDecimalInput(time1Edit);
		limitDecimalInput(time2Edit);
		limitDecimalInput(time3Edit);
	}

	/**
	 * The add-unit screen is opened by action, with ClassType naming this screen as the caller.
	 * The flag makes the refresh triggered on return scroll the list to the top.
	 */
	final void onAddUnitClick(View v) {
		scrollToTopPending = true;
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddUnit_Action);
		intent.putExtra("ClassType",WiseActions.UnitSelectActivity_Action);
		startActivity(intent);
	}

	final void onSaveClick(View v) {
			confirmAndSave();
	}

	/**
	 * Default true. initData sets it to false for a referenced multi-unit product.
	 */
	private boolean canToggleMultiUnit = true;
	final void onBackClick(View v) {
		handleBack();
	}

	/**
	 * On each edit, text with more than two digits after the dot is cut to MoneyDecimalDigits
	 * fraction digits. For "3.456": length 5 minus dot index 1 minus 1 gives 3, which is over 2,
	 * so the text is cut to substring(0, 2 + MoneyDecimalDigits). setText fires this listener
	 * again on the shortened text.
	 */
	private void limitDecimalInput(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (editText.getText().toString().indexOf(".") > -1) {
					String str = editText.getText().toString();
					if(str.length() - str.indexOf(".") - 1 > 2){
						str = str.substring(0,str.indexOf(".")+1+MoneyDecimalDigits);
						editText.setText(str);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Starts the unit dropdown query. handle picks up the response by its action name. A
	 * JSONException is only printed.
	 */
	private void refreshUnitList() {
		try {
			saleStorageBusiness.queryUnitDropDown();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches successful responses by action name: unit list, system config for units, or unit
	 * removal. A failed response shows its message in a dialog. Events that are not BusinessData
	 * are ignored.
	 */
	public void handle(Object event, MessageType messageType) {
		try {
			if (event instanceof BusinessData) {
				BusinessData responseData = (BusinessData) event;
				if (responseData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					String actionName = responseData.getActionName();
					if ("ACT_UnitSetting_QueryUnitDropDownList"
							.equals(actionName)) {
						applyUnitList(responseData);
						// Posting defers the scroll until the list has laid out with its new
						// adapter and height. The one-shot flag is cleared after use.
						unitListView.post(new Runnable(){
							@Override
							public void run() {
								if(scrollToTopPending){
									unitListView.smoothScrollToPosition(0);
									scrollToTopPending = false;
								}
							}});
					}else if ("SystemConfig.SysConfig"
							.equals(actionName)) {
						JSONObject data = responseData.getData();
		    			JSONObject resultData = data.getJSONObject("Data");
		    			unitConfigValue = resultData.getInt("ConfigValue");
						if(unitConfigValue==3){
							((LinearLayout)findViewById(R.id.vice_unit_ll2)).setVisibility(View.VISIBLE);
						}else if(unitConfigValue==4){
							((LinearLayout)findViewById(R.id.vice_unit_ll2)).setVisibility(View.VISIBLE);
							((LinearLayout)findViewById(R.id.vice_unit_ll3)).setVisibility(View.VISIBLE);
							addUnitLayout.setVisibility(View.GONE);
						}
					}else if ("ACT_UnitSetting_RemoveUnit"
							.equals(actionName)) {
						// After a delete, the server message is shown and the list re-queried, so
						// the removed row disappears and any selection of it is cleared.
						AndroidUtil.showToastMessage(UnitSelectActivity.this, responseData.getData().getString(BusinessData.RP_Message), 1);
						refreshUnitList();
					}
				} else {
					sendMessageToActivity(responseData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds both lists from the response and drops current selections that are stopped or no
	 * longer listed. Each row's UnitId is compared case-insensitively with singleUnitId and vice
	 * ids 1 to 3. Base-unit existence is checked against singleUnitId, so in multi mode mainUnitId
	 * is cleared only by the stopped-unit branch.
	 */
	private void applyUnitList(BusinessData responseData) {
		try {
			if(responseData.getData().getBoolean(BusinessData.RP_IsSuccess))
			{
				unitArray = responseData.getData().getJSONArray(
						BusinessData.PARAM_DATA);
				stoppedUnitArray = new JSONArray();
				boolean mainUnitNotExist = true, viceUnit1NotExist = true, viceUnit2NotExist = true, viceUnit3NotExist = true;
				for (int i = 0; i < unitArray.length(); i++) {
					if(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase().equals(singleUnitId.toLowerCase()))
						mainUnitNotExist = false;
					if(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase().equals(viceUnit1Id.toLowerCase()))
						viceUnit1NotExist = false;
					if(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase().equals(viceUnit2Id.toLowerCase()))
						viceUnit2NotExist = false;
					if(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase().equals(viceUnit3Id.toLowerCase()))
						viceUnit3NotExist = false;
					// A stopped row goes into the stopped list. If it matches a current selection,
					// that slot is emptied. In multi mode the else-if chain clears at most one
					// slot per row, checking vice 1, 2 and 3 before the base unit.
					if (unitArray.getJSONObject(i).get("IsStop").toString().equals("1")) {
						stoppedUnitArray.put(unitArray.getJSONObject(i));
						//如果停用的单位为已选单位则自动清空
						if(multiUnit){
							if(viceUnit1Id.toLowerCase().equals(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
								viceUnit1Id = "";
								viceUnit1DropDown.setText("");
							}else if(viceUnit2Id.toLowerCase().equals(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
								viceUnit2Id = "";
								viceUnit2DropDown.setText("");
							}else if(viceUnit3Id.toLowerCase().equals(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
								viceUnit3Id = "";
								viceUnit3DropDown.setText("");
							}else if(mainUnitId.toLowerCase().equals(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
								mainUnitId = "";
								mainUnitDropDown.setText("");
							}
						}else{
							if(singleUnitId.toLowerCase().equals(unitArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
								singleUnitId = "";
								selectedUnitId = "";
								mainUnitDropDown.setText("");
							}
						}
					}
				}
				// A missing single unit is cleared only when one was set. Vice slots are cleared
				// whenever unmatched; an empty vice id matches no UnitId, so clearing it again
				// changes nothing.
				if(mainUnitNotExist && StringUtil.isStringNotEmpty(singleUnitId)){
					singleUnitId = "";
					selectedUnitId = "";
				}
				if(viceUnit1NotExist){
					viceUnit1Id = "";
					viceUnit1DropDown.setText("");
				}
				if(viceUnit2NotExist){
					viceUnit2Id = "";
					viceUnit2DropDown.setText("");
				}
				if(viceUnit3NotExist){
					viceUnit3Id = "";
					viceUnit3DropDown.setText("");
				}
				// The active adapter gets the full array with false and the stopped adapter gets
				// the stopped subset with true. Each list is then sized to its rows.
				unitAdapter = new UnitSelectListAdapter(this, unitArray, false);
				unitListView.setAdapter(unitAdapter);
				OrderProductUnitActivity.setListViewHeightBasedOnChildren(unitListView);

				stoppedUnitAdapter = new UnitSelectListAdapter(this, stoppedUnitArray, true);
				stoppedUnitListView.setAdapter(stoppedUnitAdapter);
				OrderProductUnitActivity.setListViewHeightBasedOnChildren(stoppedUnitListView);
				// The stopped-units header is hidden when no unit is stopped.
				if(stoppedUnitArray.length()<=0){
					findViewById(R.id.ll_stop).setVisibility(View.GONE);
				}else{
					findViewById(R.id.ll_stop).setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the result with AddMerchandise_Action and result code 1. Multi mode sends all four
	 * ids and names and the three multiples. Its IsDecimal comes from the isDecimal field, set by
	 * the base-unit picker, so the 0 passed by confirmAndSave does not reach it. Single mode sends
	 * singleUnitId, singleUnitName and the isDecimal parameter.
	 */
	void finishWithResult(double t1, double t2, double t3, int isDecimal) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddMerchandise_Action);
		if (multiUnit) {
			intent.putExtra("IsMultiUnit", true);
			intent.putExtra("IsDecimal", this.isDecimal);
			intent.putExtra("MainUnitId", mainUnitId);
			intent.putExtra("Vice1UnitId", viceUnit1Id);
			intent.putExtra("Vice2UnitId", viceUnit2Id);
			intent.putExtra("Vice3UnitId", viceUnit3Id);
			intent.putExtra("MainUnitName", mainUnitName);
			intent.putExtra("ViceUnitName1", viceUnit1Name);
			intent.putExtra("ViceUnitName2", viceUnit2Name);
			intent.putExtra("ViceUnitName3", viceUnit3Name);

			intent.putExtra("Time1", t1);
			intent.putExtra("Time2", t2);
			intent.putExtra("Time3", t3);
		}else{
			intent.putExtra("IsMultiUnit", false);
			intent.putExtra("MainUnitId", singleUnitId);
			intent.putExtra("MainUnitName", singleUnitName);
			intent.putExtra("IsDecimal", isDecimal);
			setResult(1, intent);
			finish();
		}
		setResult(1, intent);
		finish();
	}

	/**
	 * 返回上一页，未选择或未保存时给出提示
	 */
	void handleBack(){
		// First case: single mode where the incoming unit was lost because it was stopped or
		// missing from the list. The user must confirm leaving; on OK, result code 2 is set with
		// an empty intent while selectedUnitId is empty.
		if (!multiUnit && StringUtil.isStringEmpty(singleUnitId) && StringUtil.isStringNotEmpty(mainUnitId)) {
			confirm("您未选择单位，编辑过的信息将不被保存，确定离开?",
					"确定",
					"取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (!multiUnit && selectedUnitId.equals("")) {
								Intent intent = new Intent();
								setResult(2, intent);
							}
							finish();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
		} else {
			// Unsaved multi-unit edits block leaving. Otherwise single mode returns code 2 with
			// unitName and, when selectedUnitId is empty, IsDelUnit true. Multi mode finishes
			// without setting a result.
			if(isEditUnit && multiUnit){
				alert("您修改了单位信息，请点击右上角【完成】保存信息。");
			}else{
				if (!multiUnit) {
					Intent intent = new Intent();
					if (selectedUnitId.equals("")) {
						intent.putExtra("IsDelUnit",true);
					}
					intent.putExtra("unitName", selectUnitName);
					setResult(2, intent);
					
				}
				finish();
			}
		}
	}

	/**
	 * 根据多单位标示更新当前界面显示
	 */
	private void updateLayoutByMode(){
		// Multi mode shows the editor and hides the list layout. In detail mode it also hides both
		// title buttons and the tips; in edit mode it shows save and hides add. Single mode shows
		// the list, add (with permission) and hides save, then re-queries the list each time it is
		// applied.
		if(multiUnit){
			ableUnitScroll.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_bot).setVisibility(View.GONE);
			unableUnitLayout.setVisibility(View.GONE);
			if(showDetail){
				findViewById(R.id.stop_line).setVisibility(View.GONE);
				if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
					titleBar.setBtnRightFirst(false);
				titleBar.setBtnRightSecond(false);
				findViewById(R.id.tips1).setVisibility(View.GONE);
				findViewById(R.id.tips2).setVisibility(View.GONE);
			}else{
				multiStateImage.setImageResource(R.drawable.able);
				if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
					titleBar.setBtnRightFirst(false);
				titleBar.setBtnRightSecond(true);				
			}
		}else{
			unableUnitLayout.setVisibility(View.VISIBLE);
			ableUnitScroll.setVisibility(View.GONE);
			findViewById(R.id.tv_bot).setVisibility(View.VISIBLE);
			multiStateImage.setImageResource(R.drawable.unable);
			if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
				titleBar.setBtnRightFirst(true);
			titleBar.setBtnRightSecond(false);
			refreshUnitList();
		}
	}

	/**
	 * 保存单位，多单位判断单位和数量倍率，单单位判断单位，收取必要的信息
	 */
	void confirmAndSave(){
		// Runs only when required inputs are present and no names repeat. Each filled multiple
		// must lie in [1, 10000]: "0.5" and "10000.01" are refused with an alert, "10000" passes.
		// A blank field stays 0.
		if(validateUnitInputs() && !hasDuplicateUnits()){
			double time1 = 0, time2 = 0, time3 = 0;
			if (StringUtil.isStringNotEmpty(time1Edit.getText().toString())) {
				if(StringUtil.strToDouble(time1Edit.getText().toString())>10000
						||StringUtil.strToDouble(time1Edit.getText().toString())<1){
					alert("请输入正确的副单位1换算倍数，如2，并且不能大于10000或者小于1");
					return;
				}else{
					time1 = StringUtil.strToDouble(time1Edit.getText()
							.toString());
				}
			}
			if (StringUtil.isStringNotEmpty(time2Edit.getText().toString())) {
				if(StringUtil.strToDouble(time2Edit.getText().toString())>10000
						||StringUtil.strToDouble(time2Edit.getText().toString())<1){
					alert("请输入正确的副单位2换算倍数，如2，并且不能大于10000或者小于1");
					return;
				}else{
					time2 = StringUtil.strToDouble(time2Edit.getText()
							.toString());
				}
			}
			if (StringUtil.isStringNotEmpty(time3Edit.getText().toString())) {
				if(StringUtil.strToDouble(time3Edit.getText().toString())>10000
						||StringUtil.strToDouble(time3Edit.getText().toString())<1){
					alert("请输入正确的副单位3换算倍数，如2，并且不能大于10000或者小于1");
					return;
				}else{
					time3 = StringUtil.strToDouble(time3Edit.getText()
							.toString());
				}
			}
			//判断是否是小数
			if(time3Edit.getText().toString().contains(".")||time2Edit.getText().toString().contains(".")||time1Edit.getText().toString().contains(".")){
				final double finalTime1 = time1;
				final double finalTime2 = time2;
				final double finalTime3 = time3;
				confirm("多单位倍率为小数时，库存换算可能出现多位小数的情况。系统自动保存两位小数会造成实际库存与账面库存不一致的情况。",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishWithResult(finalTime1, finalTime2, finalTime3,0);
							}
						});
			}else{
				finishWithResult(time1, time2, time3,0);
			}
		}
	}

	/**
	 * 判断录入信息完整性
	 * @return 信息完整，返回true，否则弹出提示窗并返回false
	 */
	private boolean validateUnitInputs(){
		// Checks run in order and only the first failure is shown. The base unit counts as chosen
		// if either its id or its name is set. Vice unit 1 is required. The multiples for vice 2
		// and 3 are required only when those units are set.
		boolean isValid = false;
		if((StringUtil.isStringEmpty(mainUnitId) && StringUtil.isStringEmpty(mainUnitName))){
			alert("请选择基本单位");
		}else if(StringUtil.isStringEmpty(viceUnit1Id)){
			alert("请选择副单位1");
		}else if(StringUtil.isStringNotEmpty(viceUnit1Id)
				&& StringUtil.isStringEmpty(time1Edit.getText().toString())){
			alert("请输入副单位1与基本单位换算倍数");
		}else if(StringUtil.isStringNotEmpty(viceUnit2Id)
				&& StringUtil.isStringEmpty(time2Edit.getText().toString())){
			alert("请输入副单位2与基本单位换算倍数");
		}else if(StringUtil.isStringNotEmpty(viceUnit3Id)
				&& StringUtil.isStringEmpty(time3Edit.getText().toString())){
			alert("请输入副单位3与基本单位换算倍数");
		}else{
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 检查录入的单位是否存在重复单位
	 * @return 如果重复返回true
	 */
	private boolean hasDuplicateUnits(){
		// Compares the displayed names pairwise and skips empty ones. For example, base "box" and
		// vice 2 "box" match at i 0, j 2; the alert shows and true is returned at once.
		boolean isDuplicated = false;
		List<DropDownView>  list = new ArrayList<DropDownView>();
		list.add(mainUnitDropDown);
		list.add(viceUnit1DropDown);
		list.add(viceUnit2DropDown);
		list.add(viceUnit3DropDown);
		for (int i = 0; i < list.size(); i++) {
			String text = list.get(i).getText();
			if(StringUtil.isStringNotEmpty(text))
			for (int j = 0; j < list.size(); j++) {
				if(j != i && text.equals(list.get(j).getText())){
					alert("有重复的单位");
					return true;
				}
			}
		}
		return isDuplicated;
	}

	/**
	 * 获取已选单位，用于过滤
	 */
	private JSONArray buildFilteredUnitIds(int index){
		// Returns the ids of the other three slots that are set, as [{"UnitId":...}], for the
		// picker to exclude. For index 2 with base A, vice 1 B and vice 3 empty, the result is
		// [{"UnitId":"A"},{"UnitId":"B"}]. Any other index gives an empty array.
		JSONArray filteredUnitIds = new JSONArray();
		switch (index) {
		case 0:
			try {
				if(StringUtil.isStringNotEmpty(viceUnit1Id)){
					JSONObject obj1 = new JSONObject();
					obj1.put("UnitId", viceUnit1Id);
					filteredUnitIds.put(obj1);
				}
				if(StringUtil.isStringNotEmpty(viceUnit2Id)){
					JSONObject obj2 = new JSONObject();
					obj2.put("UnitId", viceUnit2Id);
					filteredUnitIds.put(obj2);
				}
				if(StringUtil.isStringNotEmpty(viceUnit3Id)){
					JSONObject obj3 = new JSONObject();
					obj3.put("UnitId", viceUnit3Id);
					filteredUnitIds.put(obj3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if(StringUtil.isStringNotEmpty(mainUnitId)){
					JSONObject obj1 = new JSONObject();
					obj1.put("UnitId", mainUnitId);
					filteredUnitIds.put(obj1);
				}
				if(StringUtil.isStringNotEmpty(viceUnit2Id)){
					JSONObject obj2 = new JSONObject();
					obj2.put("UnitId", viceUnit2Id);
					filteredUnitIds.put(obj2);
				}
				if(StringUtil.isStringNotEmpty(viceUnit3Id)){
					JSONObject obj3 = new JSONObject();
					obj3.put("UnitId", viceUnit3Id);
					filteredUnitIds.put(obj3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if(StringUtil.isStringNotEmpty(mainUnitId)){
					JSONObject obj1 = new JSONObject();
					obj1.put("UnitId", mainUnitId);
					filteredUnitIds.put(obj1);
				}
				if(StringUtil.isStringNotEmpty(viceUnit1Id)){
					JSONObject obj2 = new JSONObject();
					obj2.put("UnitId", viceUnit1Id);
					filteredUnitIds.put(obj2);
				}
				if(StringUtil.isStringNotEmpty(viceUnit3Id)){
					JSONObject obj3 = new JSONObject();
					obj3.put("UnitId", viceUnit3Id);
					filteredUnitIds.put(obj3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				if(StringUtil.isStringNotEmpty(mainUnitId)){
					JSONObject obj1 = new JSONObject();
					obj1.put("UnitId", mainUnitId);
					filteredUnitIds.put(obj1);
				}
				if(StringUtil.isStringNotEmpty(viceUnit1Id)){
					JSONObject obj2 = new JSONObject();
					obj2.put("UnitId", viceUnit1Id);
					filteredUnitIds.put(obj2);
				}
				if(StringUtil.isStringNotEmpty(viceUnit2Id)){
					JSONObject obj3 = new JSONObject();
					obj3.put("UnitId", viceUnit2Id);
					filteredUnitIds.put(obj3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return filteredUnitIds;
	}

	/**
	 * 打开单位选择页
	 * @param index 编号（0：基本单位, 1：副单位1, 2：副单位2, 3：副单位3）
	 */
	private void openUnitSelector(int index){
		// The request code is index + 1 (1 for base up to 4 for vice 3). onActivityResult uses it
		// to map the returned unit back to its slot. The current id and name and the exclusion
		// list go along.
		Intent intent = new Intent();
		intent.setClass(this,
				OrderSelectUnitActivity.class);
		intent.putExtra("ClassType",WiseActions.UnitSelectActivity_Action);

		JSONArray array = buildFilteredUnitIds(index);
		switch (index) {
		case 0:
			intent.putExtra("SelectedId", mainUnitId);
			intent.putExtra("Name", mainUnitName);
			intent.putExtra("NeedTofilteredUnitIds", array.toString());
			startActivityForResult(intent,1);
			break;
		case 1:
			intent.putExtra("SelectedId", viceUnit1Id);
			intent.putExtra("Name", viceUnit1Name);
			intent.putExtra("NeedTofilteredUnitIds", array.toString());
			startActivityForResult(intent,2);
			break;
		case 2:
			intent.putExtra("SelectedId", viceUnit2Id);
			intent.putExtra("Name", viceUnit2Name);
			intent.putExtra("NeedTofilteredUnitIds", array.toString());
			startActivityForResult(intent,3);
			break;
		case 3:
			intent.putExtra("SelectedId", viceUnit3Id);
			intent.putExtra("Name", viceUnit3Name);
			intent.putExtra("NeedTofilteredUnitIds", array.toString());
			startActivityForResult(intent,4);
			break;
		}
	}
	/**
	 * 响应页面控件事件
	 */
	public void onClick(View arg0) {
		// Handles the mode toggle, the pickers, the clear buttons and the add link.
		switch (arg0.getId()) {
		case R.id.multi_state_img://切换多单位
			// Leaving multi mode is refused for a referenced product. Otherwise the single
			// selection becomes selectedUnitId again.
			if(multiUnit){
				if(canToggleMultiUnit == false){
					alert("该商品单位已经在业务单据中使用，无法停用多单位");
					return;
				}
				selectedUnitId = singleUnitId;
				multiUnit = false;
			}else{
				serialManage = getIntent().getIntExtra("SNManage",0);
				// Entering multi mode is refused for a serial-managed product when isOpenSn is
				// true. Otherwise the unit config is queried once per instance, and the single
				// unit's name carries over as the base unit.
				if(isOpenSn&&serialManage==1){
					alert("商品开启序列号，不能设置为多单位");
				}else{
					if(!configQueried){
						configQueried = true;
						SettingBusiness business = new SettingBusiness(this);
						try {
							business.querySysConfigForUnit(UserLoginInfo.getInstances().getContactId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					multiUnit = true;
					mainUnitDropDown.setText(singleUnitName, true);
					selectedUnitId = "";
				}
			}
			// Runs even when the switch to multi mode was refused. The single layout is then
			// applied again and the list re-queried.
			updateLayoutByMode();
			break;
		case R.id.main_unit://基本单位
			openUnitSelector(0);
			break;
		case R.id.vice_unit1://副单位1
			// Pickers open in chain order: vice 1 needs a base unit, vice 2 needs vice 1, vice 3
			// needs vice 2.
			if(StringUtil.isStringNotEmpty(mainUnitId)
					|| StringUtil.isStringNotEmpty(mainUnitName)){
				openUnitSelector(1);
			}else{
				AndroidUtil.showToastMessage(this, "请先选择基本单位", 1);
			}
			break;
		case R.id.vice_unit2://副单位2
			if(StringUtil.isStringNotEmpty(viceUnit1Id)){
				openUnitSelector(2);
			}else{
				AndroidUtil.showToastMessage(this, "请先选择副单位1", 1);
			}
			break;
		case R.id.clear_vice_unit2:// 清除副单位2
			// Acts only when vice 2 is set. It empties its id, name, text and multiple, hides row
			// 2 and re-shows the add link so the row can be added again.
			if(StringUtil.isStringNotEmpty(viceUnit2Id)){
				viceUnit2Id = "";
				viceUnit2Name = "";
				viceUnit2DropDown.setText("");
				time2Edit.setText("");
				viceUnit2Shown = false;
				addUnitLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.vice_unit_ll2).setVisibility(View.GONE);
				findViewById(R.id.clear_vice_unit2).setVisibility(View.INVISIBLE);
				findViewById(R.id.ll_time2).setVisibility(View.GONE);
				findViewById(R.id.line2).setVisibility(View.GONE);
			}
			break;
		case R.id.vice_unit3://副单位3
			if(StringUtil.isStringNotEmpty(viceUnit2Id)){
				openUnitSelector(3);
			}else{
				AndroidUtil.showToastMessage(this, "请先选择副单位2", 1);
			}
			break;
		case R.id.clear_vice_unit3:// 清除副单位3
			if(StringUtil.isStringNotEmpty(viceUnit3Id)){
				viceUnit3Id = "";
				viceUnit3Name = "";
				viceUnit3DropDown.setText("");
				time3Edit.setText("");
				addUnitLayout.setVisibility(View.VISIBLE);
				viceUnit3Shown = false;
				findViewById(R.id.vice_unit_ll3).setVisibility(View.GONE);
				findViewById(R.id.clear_vice_unit3).setVisibility(View.INVISIBLE);
				findViewById(R.id.ll_time3).setVisibility(View.GONE);
				findViewById(R.id.line3).setVisibility(View.GONE);
			}
			break;
		case R.id.add_unit_ll:// 添加副单位
			// Reveals row 2 first, then row 3. Once both are shown the add link is hidden.
			if(!viceUnit2Shown){
				viceUnit2Shown = true;
				((LinearLayout)findViewById(R.id.vice_unit_ll2)).setVisibility(View.VISIBLE);
			}else if(!viceUnit3Shown){
				viceUnit3Shown = true;
				((LinearLayout)findViewById(R.id.vice_unit_ll3)).setVisibility(View.VISIBLE);
			}
			if(viceUnit2Shown && viceUnit3Shown){
				addUnitLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Result code 1 means a unit was picked and fills the slot given by the request code. Picking
	 * a base unit also updates isDecimal, defaulting to 1 when the extra is missing. Picking a
	 * vice unit reveals its multiple row and relabels it with the current base name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
			switch (requestCode) {
			case 1:
				mainUnitId = data.getStringExtra("SelectedId");
				mainUnitName = data.getStringExtra("Name");
				mainUnitDropDown.setText(mainUnitName, true);

				isDecimal = data.getIntExtra("IsDecimal", 1);

				break;
			case 2:
				viceUnit1Id = data.getStringExtra("SelectedId");
				viceUnit1Name = data.getStringExtra("Name");
				viceUnit1DropDown.setText(viceUnit1Name, true);
				
				findViewById(R.id.ll_time1).setVisibility(View.VISIBLE);
				findViewById(R.id.line1).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_main_unit1)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit1)).setText("1"+viceUnit1Name+"=");
				break;
			case 3:
				viceUnit2Id = data.getStringExtra("SelectedId");
				viceUnit2Name = data.getStringExtra("Name");
				viceUnit2DropDown.setText(viceUnit2Name, true);
				
				findViewById(R.id.clear_vice_unit2).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_time2).setVisibility(View.VISIBLE);
				findViewById(R.id.line2).setVisibility(View.VISIBLE);
				
				((TextView)findViewById(R.id.tv_main_unit2)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit2)).setText("1"+viceUnit2Name+"=");
				break;
			case 4:
				viceUnit3Id = data.getStringExtra("SelectedId");
				viceUnit3Name = data.getStringExtra("Name");
				viceUnit3DropDown.setText(viceUnit3Name, true);
				
				findViewById(R.id.clear_vice_unit3).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_time3).setVisibility(View.VISIBLE);
				findViewById(R.id.line3).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_main_unit3)).setText(mainUnitName);
				((TextView)findViewById(R.id.tv_vice_unit3)).setText("1"+viceUnit3Name+"=");
				break;
			}
		}else if(resultCode==2){
			//结果为2时返回
			switch (requestCode) {
			case 1:
				if(data.getBooleanExtra("IsDelUnit", false)){
					mainUnitId = "";
					mainUnitName = "";
					mainUnitDropDown.setText("");
				}
				mainUnitDropDown.setText(data.getStringExtra("unitName"));
				mainUnitName = data.getStringExtra("unitName");
				mainUnitId = data.getStringExtra("SelectedId");
				break;
			case 2:
				if(data.getBooleanExtra("IsDelUnit", false)){
					viceUnit1Id = "";
					viceUnit1Name = "";
					viceUnit1DropDown.setText("");
				}
				viceUnit1DropDown.setText(data.getStringExtra("unitName"));
				viceUnit1Name = data.getStringExtra("unitName");
				viceUnit1Id = data.getStringExtra("SelectedId");
				break;
			case 3:
				if(data.getBooleanExtra("IsDelUnit", false)){
					viceUnit2Id = "";
					viceUnit2Name = "";
					viceUnit2DropDown.setText("");
				}
				viceUnit2DropDown.setText(data.getStringExtra("unitName"));
				viceUnit2Name = data.getStringExtra("unitName");
				viceUnit2Id = data.getStringExtra("SelectedId");
				break;
			case 4:
				if(data.getBooleanExtra("IsDelUnit", false)){
					viceUnit3Id = "";
					viceUnit3Name = "";
					viceUnit3DropDown.setText("");
				}
				viceUnit3DropDown.setText(data.getStringExtra("unitName"));
				viceUnit3Name = data.getStringExtra("unitName");
				viceUnit3Id = data.getStringExtra("SelectedId");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uses stoppedUnitArray because this list's adapter is built from it. Returning true consumes
	 * the long press so no tap follows.
	 */
	AdapterView.OnItemLongClickListener stoppedUnitLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
			try {
				clickedUnitId = stoppedUnitArray.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitValue);
				showContextPad();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	/**
	 * Ensures the system config query is sent at most once per instance, however often multi mode
	 * is turned on.
	 */
	private boolean configQueried = false;

	/**
	 * Uses unitArray, which matches this list's rows, then opens the pad.
	 */
	AdapterView.OnItemLongClickListener unitLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				clickedUnitId = unitArray.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showContextPad();
			return true;
		}
	};
	private ContentPad contentPad = null;
	private boolean contextPadShowing = false;
	/**
	 * Back is always consumed. An open context pad is closed first; otherwise handleBack runs.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(contextPadShowing){
				contextPadShowing = false;
				contentPad.hidden();
			}else{
				handleBack();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Builds a new pad on each long press with edit, delete and cancel buttons. Each button hides
	 * the pad and clears contextPadShowing.
	 */
	public void showContextPad(){
		contentPad = new ContentPad(this);
		contentPad.addButton("编辑", R.drawable.btn_select_photo,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPad.hidden();
				contextPadShowing = false;
				Intent intent = new Intent();
				// Editing reuses the add-unit screen, passing UnitId, the caller type and the
				// serial flag. Users without add/edit permission get a toast instead.
				if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
					intent.setAction(WiseActions.AddUnit_Action);
					intent.putExtra("UnitId", clickedUnitId);
					intent.putExtra("FromAddProduct", true);
					intent.putExtra("ClassType", WiseActions.UnitSelectActivity_Action);
					intent.putExtra("snManage", serialManage);
					startActivity(intent);
				}else{
					AndroidUtil.showToastMessage(UnitSelectActivity.this, "您无该操作权限", 0);
				}
			}}, R.color.btn_blue);
		
		contentPad.addButton("删除", R.drawable.btn_select_photo,
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						contentPad.hidden();
						contextPadShowing = false;
						// Like 编辑, the permission is checked here, as the pad is offered to every user.
						if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)){
							AndroidUtil.showToastMessage(UnitSelectActivity.this, "您无该操作权限", 0);
							return;
						}
						confirm("确定删除单位吗？", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// The removal response arrives in handle under
									// ACT_UnitSetting_RemoveUnit, which refreshes the list.
									saleStorageBusiness.removeUnit(clickedUnitId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						
					}
				}, R.color.red);
		
		contentPad.addButton("取消", R.drawable.btn_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contentPad.hidden();
						contextPadShowing = false;
					}
				}, R.color.text_color_two);

		contextPadView = contentPad.setup();

		// The pad is added straight to the WindowManager as a full-width sub-window anchored at
		// the bottom. FLAG_NOT_FOCUSABLE keeps key focus on the activity, so Back still reaches
		// onKeyDown and closes the pad. Panel alpha 140 of 255 is about 55% opaque.
		runOnUiThread(new Runnable() {
			public void run() {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.FIRST_SUB_WINDOW,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.RGBA_8888);
				params.gravity = Gravity.BOTTOM;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				contextPadView.findViewById(R.id.contentpdpanel)
						.getBackground().setAlpha(140);

				wm.addView(contextPadView, params);
			}
		});

		// Set right after the pad is attached, so the next Back press hides it instead of leaving
		// the screen.
		contextPadShowing = true;
		contentPad.setOutsideTouchEnable(true);
	}
}
