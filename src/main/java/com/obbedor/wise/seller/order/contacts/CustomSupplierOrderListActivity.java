/*
 * Runs a two-tab customer screen: page 0 lists customers waiting for review and page 1 lists
 * active customers. Filter state lives partly in fields (searchKey, searchType, classId and the
 * three sort-order strings) and partly in drop-down views inside the right-hand sliding drawer.
 * query() reads both and calls CustomBusiness; answers come back through handle(), which adds rows
 * and, for active customers, starts one receivable lookup per row and patches the matching row
 * when each reply arrives. Tab changes from the buttons or from swiping must update
 * isWaitExamineTab and curentTabIndex together, because query, the adapters and the click handlers
 * each read one of them.
 */
package com.obbedor.wise.seller.order.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.CustomNoExamineListDataOrderAdapter;
import com.obbedor.wise.seller.adapter.CustomOrderListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SupplierListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the two tab buttons and the drawer's clear button share one
 * onClick, which dispatches on the view id.
 */
public class CustomSupplierOrderListActivity extends BaseTabListActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private View contentPadView;
	protected ViewPager viewPager;
	public EditText et_key;
	private SearchDropDownView stopSearchView;
	private SearchDropDownView customLevelView;
	private SearchDropDownView businessUserView;
	private SearchDropDownView internetShopView;
	private SelectRank selectRank;//选择排序的自定义控件
	private ImageView rankImageView;//切换到排序的按钮
	private ImageView waitCustomSelectView; //待审核客户是否选中
	private ImageView customSelectView; //客户是否选中
	/**
	 * Indexes follow the sort control's order: 0 is create date, 1 is client code and 2 is client
	 * name, as copied in the setrank callback.
	 */
	private String[] rankState; //保存三种排序的信息
	/**
	 * Together with createDateSortOrder, these are checked in the order create date, client code,
	 * client name. The first non-empty one becomes SortName/SortOrder in query() and
	 * buildQueryJson(), so a value left in an earlier field hides any later one.
	 */
	private String clientNameSortOrder; //客户名称排序方式
	private String clientCodeSortOrder; //客户编号排序方式
	/**
	 * When true, the screen works as a picker: the title changes, the add button and the "more"
	 * menu are not installed, share state is fixed to not-shared, restoreQueryCondition loads
	 * filters from the intent, and queryCustom receives "1" as its select flag.
	 */
	protected boolean selectMode = false;//是否为选择客户模式
	CustomBusiness customBusiness = null;
	SupplierBusiness supplierBusiness = null;
    /**
     * Receives SENSOR_SHAKE messages from the accelerometer listener built in onCreate. It opens
     * help only while BaseActivity.IsOpenHelpPage is false, so shaking again while help is open
     * does nothing.
     */
    Handler sharkHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage) {
                    	sharkAction();
                    }
                    break;
            }
        }
    };
    private String logTag = "CustomListActivity";

	/**
	 * Permission key passed to BusiUtil.getPermByMenuId for every customer view, add/edit, audit,
	 * delete and stop check in this screen.
	 */
	private String customMenuId = "120101";//客户MenuId
	private String customEditMenuId = "120102";


	private FinanacialManagementBusiness financeBusiness = null;
	/**
	 * Starts true, so without an operateParam the review tab is the one queried. Keep it paired
	 * with curentTabIndex: true goes with index 0 and false with index 1.
	 */
	private boolean isWaitExamineTab = true; //当前是否为待审核tab
	/**
	 * Set from the class picker result (request codes 111/222) and cleared by resetSearch. Both
	 * query endpoints receive it.
	 */
	private String classId = "";
	/**
	 * Set to "1" by keyword searches, tab changes and clearing the search box, and to "2" by the
	 * drawer's finish button or a class pick. The value is passed unchanged to the business calls
	 * and saved by buildQueryJson.
	 */
	private String searchType = "1";
	private String stopState = "0";
	/**
	 * Defaults to "desc", so the first load sorts by create date, newest first, until the sort
	 * control or restoreQueryCondition changes it.
	 */
	private String createDateSortOrder = "desc";
	private View menuView = null;
	private String searchKey = "";
	private String shareStateId = "";
	//记录摇一摇后跳转的帮助页面模块
	private String currentTabType = "";
	/**
	 * Counts only the action buttons (new sale, receive, stop/start); call and cancel are not
	 * counted. The pad is attached only when this is above zero, so a customer with a phone number
	 * but no permitted actions gets no pad.
	 */
	private int padButtonCount = 0;
	private ContentPad contentPad = null;
	/**
	 * Set true once the pad window is added and false on every path that calls
	 * contentPad.hidden().
	 */
	private boolean isContentPadShowing = false;
	private boolean isPending = false;
	/**
	 * Any message posted to this handler clears isPending, whatever its what code.
	 */
	Handler pendingResetHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isPending = false;
		}
	};
	/**
	 * initViews must run before query(), because query reads menuView and stopSearchView, which
	 * initViews creates. sensorEventListener must exist before onResume registers it.
	 * isRunReloadOnce is reset here so the first onRestart does not reload.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		initViews();
		isRunReloadOnce = false;
        query();//加载数据
        
    }

	/**
	 * Shows the red dot when the chosen mode and server reachability disagree, i.e. an
	 * exclusive-or. For example, online mode with the server unreachable gives a dot, and
	 * compatible mode with the server reachable gives a dot too; the other two cases hide it. The
	 * work is posted with runOnUiThread, so it can be called from any thread.
	 */
	@Override
	protected void handlePatternIcon() {
		runOnUiThread(() -> {
			if(slidingMenu != null){
				if(BusiUtil.isOnlinePattern() && !JoyinWiseApplication.isServer_can_connection()
						|| !BusiUtil.isOnlinePattern() && JoyinWiseApplication.isServer_can_connection()){
					slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.VISIBLE);
				}else{
					slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Wires the search box, title bar, drawer filters and permission gate. It ends with
	 * initTitleActions and then restoreQueryCondition, in that order, because the latter uses
	 * selectRank, which the former creates.
	 */
	private void initViews(){
		waitCustomSelectView = (ImageView) findViewById(R.id.wait_custom_select); //待审核客户是否选中
		customSelectView = (ImageView) findViewById(R.id.custom_select); //客户是否选中
		//operateParam（Wait_Custom或Custom）指定首次加载哪个tab
		String operateParam = getIntent().getStringExtra("operateParam");
		// Only the exact strings "Wait_Custom" and "Custom" change the tab. Any other value, or
		// none, keeps isWaitExamineTab true and leaves the tab index untouched. Only the "Custom"
		// branch calls initTabView.
		if("Wait_Custom".equals(operateParam)) {
			isWaitExamineTab = true;
			waitCustomSelectView.setVisibility(View.VISIBLE);
			customSelectView.setVisibility(View.GONE);
			setCurrentTabIndex(0);
		} else if("Custom".equals(operateParam)) {
			isWaitExamineTab = false;
			waitCustomSelectView.setVisibility(View.GONE);
			customSelectView.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			initTabView();
		}
		et_key = (EditText) findViewById(R.id.search_key);
        // Emptying the box in any way, including the clear button's setText(""), resets searchKey
        // and searchType and reloads at once. Non-empty edits only show the clear button; they do
        // not search.
        et_key.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringEmpty(et_key.getText().toString()))
				{
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					searchType="1";
					reLoad();
				}
				else
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
	    });
        // isSearching (shared with the base class) stops a second reload from starting while one
        // is running. Returning false lets the editor go on with its default handling of the
        // action.
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH 
						|| actionId == EditorInfo.IME_NULL 
						|| actionId == EditorInfo.IME_ACTION_GO ) 
				{
					if(!isSearching)
					{
						searchKey = et_key.getText().toString();
						searchType = "1";
						isSearching = true;
						reLoad();
					}
				}
				return false;
			}
		});
        // Setting the text to "" triggers the TextWatcher above, which resets the search and
        // reloads; no other reset happens here.
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				et_key.setText("");
			}
		});
		
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // menuView is the drawer content. Every filter lookup below, and later in query() and
        // buildQueryJson(), goes through it rather than through the activity layout.
        slidingMenu = initSlidingMenu(R.layout.custom_supplier_order_list_menu);
        menuView = slidingMenu.getMenu();
		// finish() only asks for the activity to close. The rest of this method, and query() in
		// onCreate, still run afterwards, so the views they touch must be set up either way.
		if (!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
					getResources().getString(R.string.no_perm), 1);
			this.finish();
		}
		supplierBusiness = new SupplierBusiness(this);
		customBusiness = new  CustomBusiness(this);
		financeBusiness = new FinanacialManagementBusiness(this);
		if(selectMode){
			titleBar.setTitle("请选择客户");
		}else{
			titleBar.setTitle("客户管理");
		}
        //仅产品类型1显示门店
		if(1 == BusiUtil.getProductType()) {
			menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.top_line).setVisibility(View.GONE);
		}
		//仅产品类型51显示零售客户筛选条件
		if(BusiUtil.getProductType() != 51) {
			menuView.findViewById(R.id.internet_shop).setVisibility(View.GONE);
		}
        stopSearchView = (SearchDropDownView)menuView.findViewById(R.id.stop_search);
        customLevelView = (SearchDropDownView)menuView.findViewById(R.id.custom_level);
        businessUserView = (SearchDropDownView)menuView.findViewById(R.id.business_user);
        internetShopView = (SearchDropDownView)menuView.findViewById(R.id.internet_shop);
		//赋左侧筛选项默认值
		customLevelView.setText("", "全部");
		internetShopView.setText("", "全部");
		businessUserView.setText("", "全部");
		businessUserView.setIsSelectBusiUser(true);
		//是否隐藏客户等级
		if(UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
			customLevelView.setVisibility(View.VISIBLE);
		}else {
			customLevelView.setVisibility(View.GONE);
		}
		initTitleActions();
		//恢复筛选条件
		restoreQueryCondition();
	}
	//处理筛选条件
	private void restoreQueryCondition(){
		if(selectMode) {
			String queryConditionStr = getIntent().getStringExtra("queryCondition");
			try {
				JSONObject queryCondition = new JSONObject(queryConditionStr);
				// Missing or empty isShowStop falls back to "0" before it reaches the stop filter.
				String isShowStop = BusiUtil.getValue(queryCondition, "isShowStop", "0");
				stopSearchView.setText(StringUtil.isStringEmpty(isShowStop) ? "0" : isShowStop);
				//客户等级
				((SearchDropDownView)menuView.findViewById(R.id.custom_level)).setText(queryCondition.getString("customLevel"),
						queryCondition.getString("customLevelStr"));
				//零售客户
				((SearchDropDownView)menuView.findViewById(R.id.internet_shop)).setText(queryCondition.getString("internetShop"),
						queryCondition.getString("internetShopStr"));
				//业务员
				((SearchDropDownView)menuView.findViewById(R.id.business_user)).setText(queryCondition.getString("businessUser"),
						queryCondition.getString("businessUserStr"));
				searchKey = queryCondition.getString("search_key");
				titleBar.setSercherValue(searchKey);
				searchType = queryCondition.getString("searchType");
				String sortName = queryCondition.getString("SortName");
				String sortOrder = queryCondition.getString("SortOrder");
				// Selects control index 0, 1 or 2 with an ascending flag, and blanks the other two
				// order fields so the priority check in query() picks this one. Example: SortName
				// "ClientName" with SortOrder "asc" gives setSort(2, true), createDateSortOrder ""
				// and a query sent as ClientName asc. Any other SortName, such as the "" that
				// buildQueryJson writes when nothing is set, keeps the create-date default.
				switch (sortName) {
					case "CreateDate":
						selectRank.setSort(0, sortOrder.equals("asc"));
						createDateSortOrder = sortOrder;
						clientCodeSortOrder = "";
						clientNameSortOrder = "";
						break;
					case "ClientCode":
						selectRank.setSort(1, sortOrder.equals("asc"));
						createDateSortOrder = "";
						clientCodeSortOrder = sortOrder;
						clientNameSortOrder = "";
						break;
					case "ClientName":
						selectRank.setSort(2, sortOrder.equals("asc"));
						createDateSortOrder = "";
						clientCodeSortOrder = "";
						clientNameSortOrder = sortOrder;
						break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs from initViews and again on every page selection, so title buttons, visibility and
	 * listeners are set again for the tab that is current at that moment.
	 */
	private void initTitleActions(){
		//搜索请求
		titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO)
            {
                searchKey = titleBar.getSearchValue();
                searchType = "1";
                reLoad();
            }
            return true;
        });
		//添加按钮
		if(!isWaitExamineTab && !selectMode) {
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, this::openAddDetail, "新增客户");
		}
		final LinearLayout searchLayout = (LinearLayout)findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		//选择排序的自定义控件
		selectRank = (SelectRank)findViewById(R.id.select_rank);
		selectRank.setSpecialForCommon();
		// In compatible mode, sort item 2 is hidden.
		if (!BusiUtil.isOnlinePattern()) {
			//兼容模式下隐藏部分排序项
			selectRank.setViewGone(2);
		}
		//控件的回调
		selectRank.setrank(() -> {
            //获取选择的信息
            rankState = selectRank.getstate();
            createDateSortOrder = rankState[0];//创建时间
            clientCodeSortOrder = rankState[1];//客户编号
            clientNameSortOrder = rankState[2];//客户名称
            reLoad();
        });
		//客户类型
        menuView.findViewById(R.id.ll_class).setOnClickListener(this::openClassSelect);
        //关键字搜索
		findViewById(R.id.ll_search_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				selectRank.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				et_key.setFocusable(true);
				et_key.setFocusableInTouchMode(true);
				et_key.requestFocus();
				AndroidUtil.showSoftInputFromWindow(baseAct);
			}
		});
		//搜索跟排序的切换按钮
		rankImageView = (ImageView) findViewById(R.id.iv_rank);
		rankImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				selectRank.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				AndroidUtil.hideSoftInputFromWindow(baseAct);
			}
		});
		//更多按钮的功能列表
		if(!selectMode) {
			List<View.OnClickListener> listeners = new LinkedList<>();
			listeners.add(this::showFilterMenu);
			listeners.add(this::openRelateClient);
			List<String> menuTexts = new LinkedList<>();
			menuTexts.add("筛选");
			menuTexts.add("更改关联业务员");
			titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, menuTexts, "更多");
		}else{
			titleBar.setBtnRightThird(R.drawable.title_filter_btn, new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick (View v){
					VdsAgent.onClick(this, v);
					slidingMenu.showSecondaryMenu();
				}
			}, "筛选");
		}
		// The review tab hides the sort bar, the more button and the add button. The active tab
		// shows the sort bar and, outside select mode, the add button.
		if(!isWaitExamineTab) {
			//显示搜索、排序按钮组
			selectRank.setVisibility(View.VISIBLE);
			//显示添加按钮
			if(!selectMode) {
				titleBar.setBtnRightSecond(true);
			}
		}else{
			//隐藏搜索、排序按钮组
			selectRank.setVisibility(View.GONE);
			//隐藏更多按钮
			titleBar.setBtnRightThird(false);
			//隐藏添加按钮
			titleBar.setBtnRightSecond(false);
		}
		//判断客户是否有权限
		
		if(!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW)){
			titleBar.setBtnRightFirst(false);
			titleBar.setBtnRightSecond(false);
			titleBar.setBtnRightThird(false);
			setNoData(true);//显示暂无数据
		}
		//如果不是在线模式，不显示列表数据
		if(!BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId()
				.toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			setNoData(true);//显示暂无数据
		}
		((Button) findViewById(R.id.wait_examine_custom_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.custom_btn)).setOnClickListener(this);
		//筛选抽屉底部的完成按钮
		LinearLayout ll_finish_btn = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(menuButtonListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		((Button)menuView.findViewById(R.id.finish_btn)).setOnClickListener(menuButtonListener);

		refreshEmptyState();

		//筛选抽屉底部的清除按钮
		menuView.findViewById(R.id.clear_btn).setOnClickListener(this);
		//选择模式下共享状态默认显示未共享并隐藏
		if(selectMode) {
			SearchDropDownView shareState = (SearchDropDownView)menuView.findViewById(R.id.share_state);
			shareState.setText("0","未共享");
			shareState.setVisibility(View.GONE);
		}else{
			((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText("","全部");
		}

		setImmersion();
	}
	
	/**
	 * 打开新增客户
	 */
	final void openAddDetail(View v)
	{
		if(!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_ADD_EDIT)){
    		AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, getResources().getString(R.string.no_perm),1);
    	}
		else if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.balance_sob_no_edit), 0);
		} else{
			Intent intent = new Intent();
			intent.setClass(CustomSupplierOrderListActivity.this, CustomSupplierOrderDetailActivity.class);
			intent.putExtra("is_custom",true);//判断是客户，还是供应商
			startActivity(intent);
		}
	}
	
	/**
	 * 打开客户类型选择页面
	 */
	final void openClassSelect(View v)
	{
		Intent intent = new Intent();
		intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
		intent.putExtra("ClassId", classId);
		intent.putExtra("ActionType", 111);
		startActivityForResult(intent, 111); 
	}

	/**
	 * Closes the "more" popup before opening the drawer, so the popup does not stay over it.
	 */
	final void showFilterMenu(View v)
	{
		titleBar.popupWindow.dismiss();
		slidingMenu.showSecondaryMenu();
	}
	
	/**
	 * Uses the same permission and editability checks as openAddDetail, then passes the current
	 * filters, built by buildQueryJson, to the relate screen.
	 */
	final void openRelateClient(View v){
		if(!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_ADD_EDIT)){
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, getResources().getString(R.string.no_perm),1);
		}
		else if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.balance_sob_no_edit), 0);
		} else{
			titleBar.popupWindow.dismiss();
			JSONObject queryJSON = buildQueryJson();
			OrderRelateClientActivity.launchActivity(CustomSupplierOrderListActivity.this, queryJSON);
		}
	}
	//组装请求参数为json
	private JSONObject buildQueryJson(){
		JSONObject queryJSON = new JSONObject();
		String shareStatus = ((SearchDropDownView)menuView.findViewById(R.id.share_state)).getSelectValue();
		String isShowStop = stopSearchView.getText();
		String sortName = "";
		String sortOrder = "";
		if(StringUtil.isStringNotEmpty(createDateSortOrder)) {
			sortName = "CreateDate";
			sortOrder = createDateSortOrder;
		} else if(StringUtil.isStringNotEmpty(clientCodeSortOrder)) {
			sortName = "ClientCode";
			sortOrder = clientCodeSortOrder;
		}else if(StringUtil.isStringNotEmpty(clientNameSortOrder) ){
			sortName = "ClientName";
			sortOrder = clientNameSortOrder;
		}
		String branchId = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
		//客户等级
		String customLevel = ((SearchDropDownView)menuView.findViewById(R.id.custom_level)).getSelectValue();
		String customLevelStr = ((SearchDropDownView)menuView.findViewById(R.id.custom_level)).getText();
		//零售客户
		String internetShop = ((SearchDropDownView)menuView.findViewById(R.id.internet_shop)).getSelectValue();
		String internetShopStr = ((SearchDropDownView)menuView.findViewById(R.id.internet_shop)).getText();
		//业务员
		String businessUser = ((SearchDropDownView)menuView.findViewById(R.id.business_user)).getSelectValue();
		String businessUserStr = ((SearchDropDownView)menuView.findViewById(R.id.business_user)).getText();
		try {
			queryJSON.put("code", "");
			queryJSON.put("name", "");
			queryJSON.put("link", "");
			queryJSON.put("tel", "");
			queryJSON.put("remark", "");
			queryJSON.put("share", shareStatus);
			queryJSON.put("isShowStop", isShowStop);
			queryJSON.put("SortName", sortName);
			queryJSON.put("SortOrder", sortOrder);
			queryJSON.put("branchId", branchId);
			//客户等级
			queryJSON.put("customLevel", customLevel);
			queryJSON.put("customLevelStr", customLevelStr);
			//零售客户
			queryJSON.put("internetShop", internetShop);
			queryJSON.put("internetShopStr", internetShopStr);
			//业务员
			queryJSON.put("businessUser", businessUser);
			queryJSON.put("businessUserStr", businessUserStr);
			queryJSON.put("searchType", searchType);
			queryJSON.put("search_key", searchKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return queryJSON;
	}
	
	/**
	 * Only updates drawer controls or fields; nothing here reloads, so the list changes after the
	 * finish button. A null data skips every branch and goes straight to super. Request code 4 is
	 * applied only when resultCode is 2, and the branch, user, level and shop results need an "Id"
	 * extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != data)
		{
			if(6 == requestCode)
			{
				shareStateId = data.getStringExtra("Id");
				String shareStateName = data.getStringExtra("Name");
				((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText(shareStateId,shareStateName);
			}else if(2 == requestCode)
			{
				if(data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			}else if((111 == requestCode)||(222 == requestCode))
			{
				classId = data.getStringExtra("ClassId");
				searchType = "2";
				((TextView)menuView.findViewById(R.id.client_class)).setText(data.getStringExtra("ClassName"));
			}else if(4==requestCode){
				if(resultCode==2){
					if(data.hasExtra("Id"))
					{
						((SearchDropDownView)menuView.findViewById(R.id.business_user)).setText(data.getStringExtra("Id"),
								data.getStringExtra("Name"));
					}
				}
			}else if(35 == requestCode){
				if(data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.custom_level)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			}else if(36 == requestCode){
				if(data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.internet_shop)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both pages inflate the same inner layout: tabList index 0 is the review tab and index 1 is
	 * the active tab. The operateParam mapping is repeated here so curentTabIndex is already right
	 * when setCurrentItem runs.
	 */
	@Override
	public void InitViewPager() {
		//operateParam（Wait_Custom或Custom）指定首次加载哪个tab
		String operateParam = getIntent().getStringExtra("operateParam");
		if("Wait_Custom".equals(operateParam)) {
			setCurrentTabIndex(0);
		} else if("Custom".equals(operateParam)) {
			setCurrentTabIndex(1);
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mInflater = getLayoutInflater();
		tabList.add(mInflater.inflate(R.layout.custom_supplier_order_inner_list, null));
		tabList.add(mInflater.inflate(R.layout.custom_supplier_order_inner_list, null));
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		// MyOnPageChangeListener keeps the tab flags and the title bar in step when the user
		// swipes between pages.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//选择模式下第二个tab的暂无数据提示样式不同
		if(selectMode){
			tabList.get(1).findViewById(R.id.llNoDataRoot).setBackground(getResources().getDrawable(R.drawable.no_data_img));
		}
	}
	
	/**
	 * Writes the base class's curentTabIndex. Callers set isWaitExamineTab to match.
	 */
	public void setCurrentTabIndex (int index) {
		this.curentTabIndex = index;
	}
	//重置过滤条件
	private void clearFilters(){
		((SearchDropDownView)menuView.findViewById(R.id.stop_search)).setText("0");
		if(selectMode) {
			((SearchDropDownView) menuView.findViewById(R.id.share_state)).setText("0", "未共享");
		}else{
			((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText("","全部");
		}
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("","");
		//客户等级
		((SearchDropDownView)menuView.findViewById(R.id.custom_level)).setText("","全部");
		//零售客户
		((SearchDropDownView)menuView.findViewById(R.id.internet_shop)).setText("","全部");
		//业务员
		((SearchDropDownView)menuView.findViewById(R.id.business_user)).setText("","全部");
		((TextView)menuView.findViewById(R.id.client_class)).setText("全部");
	}
	
	/**
	 * isRunReloadOnce is a one-shot request for a reload when the user returns. It is cleared
	 * before reLoad, so one restart consumes it.
	 */
	@Override
	public void onRestart()
	{
		if(isRunReloadOnce)
		{
			isRunReloadOnce = false;
			reLoad();
		}
		queryIOState();
		super.onRestart();
	}

	private void refreshEmptyState(){
	}
	
	/**
	 * Search reset happens before the permission and mode checks, so a refused reload still leaves
	 * the search and the share/stop filters cleared. In compatible mode the review tab only shows
	 * a toast and keeps whatever is on screen.
	 */
	private void reloadTab()
	{
		initTabView();
		resetSearch();
		if (!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
					getResources().getString(R.string.no_perm), 1);
			return;
		}
		//兼容模式下待审核客户tab不允许再查询和页面渲染
		if(isWaitExamineTab && !BusiUtil.getSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
					"兼容模式下不能进行该操作", 1);
			return;
		}
		reLoad();
	}
	
	@Override
	public void query() {
		try {
			String contactId = UserLoginInfo.getInstances().getContactId();
			String ownerSobId = UserLoginInfo.getInstances().getSobId();
			//是否共享
			String shareState = ((SearchDropDownView)menuView.findViewById(R.id.share_state)).getSelectValue();
			//是否显示停用客户
			String isShowStop = stopSearchView.getText();
			//排序
			String sortName = "";
			String sortOrder = "";
			// Example: with createDateSortOrder "" and clientCodeSortOrder "asc", sortName becomes
			// "ClientCode" and sortOrder "asc"; clientNameSortOrder is not looked at.
			if(StringUtil.isStringNotEmpty(createDateSortOrder)) {
				sortName = "CreateDate";
				sortOrder = createDateSortOrder;
			} else if(StringUtil.isStringNotEmpty(clientCodeSortOrder)) {
				sortName = "ClientCode";
				sortOrder = clientCodeSortOrder;
			}else if(StringUtil.isStringNotEmpty(clientNameSortOrder) ){
				sortOrder = clientNameSortOrder;
				sortName = "ClientName";
			}
			
			String branchId = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
			//客户等级
			String customLevel = ((SearchDropDownView)menuView.findViewById(R.id.custom_level)).getSelectValue();
			//零售客户
			String internetShop = ((SearchDropDownView)menuView.findViewById(R.id.internet_shop)).getSelectValue();
			//业务员
			String businessUser = ((SearchDropDownView)menuView.findViewById(R.id.business_user)).getSelectValue();
			//当权限为本门店人员时，只显示本门店客户
			String userBranchId = "";
			// Users who are neither admin nor in the system branch send their own branch id;
			// everyone else sends "" for this argument.
			if( !UserLoginInfo.getInstances().getIsAdmin()&&!UserLoginInfo.getInstances().getIsSysBranch()) {
				userBranchId = UserLoginInfo.getInstances().getBranchId();
			}
			//不同模式、不同tab 调用不同查询接口
			if(isWaitExamineTab && BusiUtil.getSharedPreferencesValue(this,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){//待审核标签的请求
				currentTabType = "1"; //在线待审核标签
				already_load_tab_one = true;
				customBusiness.queryOrderPlusCustom(branchId, userBranchId, "", "", shareState,
						searchType, searchKey, classId, "", "", "", "", "", "",
						"", contactId, ownerSobId, curPageIndex_one, APPConstants.PageMiddleSize,
						"", "", isShowStop, sortName, sortOrder);
			}else if(isWaitExamineTab){
				//兼容模式下待审核客户tab不允许再查询和页面渲染
				AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,"兼容模式不支持该功能",0);
			}
			else{//有效客户的请求
				// The active endpoint also receives customer level, retail shop, business user and
				// "1"/"0" for select mode, in fixed positional order.
				already_load_tab_two = true;
				currentTabType = "2";  //有效客户
				customBusiness.queryCustom("", branchId, userBranchId, "", "", shareState,
						searchType, searchKey, classId, "", "",
						"", "", "", "", "",
						contactId, ownerSobId, curPageIndex_two, APPConstants.PageMiddleSize,
						"", "", isShowStop, sortName, sortOrder,
						customLevel, internetShop, businessUser, selectMode?"1":"0",true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.custom_supplier_order_list;
	}

	/**
	 * Clicks are ignored while the list is refreshing, and indexes at or beyond the current data
	 * size do nothing. The broad catch means a row missing one of the keys read here ends the
	 * click quietly.
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		VdsAgent.onItemClick(this, parent, v, index, id);
		try {
			if(!getIsRefreshing())
			{
				Intent intent = new Intent();
				//待审核 点击事件
				if(isWaitExamineTab)
				{
					// On the review tab, a click opens the approve/reject dialog only with audit
					// permission; otherwise it shows a toast.
					if(index < listData_one.size()){
						//判断待审核客户是否有审核的权限
						if(isWaitExamineTab && (!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_AUDIT))){
							AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
									getResources().getString(R.string.no_perm), 1);
						}else{
							showAuditDialog(listData_one.get(index));
						}
					}
				}
				else{
					if(index < listData_two.size()){
						// branchName holds the row's branch-id value. When it differs from the
						// user's branch and the user is not in the system branch, the detail
						// screen receives CanOperate false.
						String branchName = listData_two.get(index).get(SupplierListDataAdapter.PARAM_BranchId).toString();
						String tempTotalAmt = listData_two.get(index).get(CustomListDataAdapter.PARAM_ReceivablesStr).toString();
						if(!branchName.equals(UserLoginInfo.getInstances().getBranchId())&&!UserLoginInfo.getInstances().getIsSysBranch())
							intent.putExtra("CanOperate",false);
						intent.putExtra("Id", listData_two.get(index).get(CustomListDataAdapter.PARAM_CustomId).toString());
						intent.putExtra("TotalAmt",tempTotalAmt);
						intent.putExtra("TemporaryClient", listData_two.get(index).get("TemporaryClient").toString());
						intent.putExtra("is_custom",!isWaitExamineTab);//判断是客户，还是供应商
						// OrderPlusUserId is passed only when the row has the key with a non-empty
						// value.
						if(listData_two.get(index).containsKey("OrderPlusUserId") &&
								StringUtil.isStringNotEmpty(listData_two.get(index).get("OrderPlusUserId").toString())) {
							intent.putExtra("OrderPlusUserId", listData_two.get(index).get("OrderPlusUserId").toString());
						}
						intent.setClass(CustomSupplierOrderListActivity.this, CustomSupplierOrderDetailActivity.class);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The two listeners are passed by position: index 0 approves through openAuditDetail and index
	 * 1 rejects through confirmAuditReject. The row map is captured by both lambdas.
	 */
	private void showAuditDialog(Map<String,Object> params) {
		//调用审核页面
		Dialog customAuditDialog;
		DialogInterface.OnClickListener[] onClickListeners = new DialogInterface.OnClickListener[]{
				(dialog, which) -> openAuditDetail(params, dialog, which),
				(dialog, which) -> confirmAuditReject(params, dialog, which)
		};
		customAuditDialog = new OrderAuditCustomDialog(this,params.get("ClientName").toString(),onClickListeners);
		if (customAuditDialog instanceof Dialog) {
			VdsAgent.showDialog(customAuditDialog);
		} else {
			customAuditDialog.show();
		}
	}

	/**
	 * 审核通过 - 打开客户详情
	 */
	final void openAuditDetail(Map params,DialogInterface dialog,int which)
	{
		Intent intent = new Intent();
		intent.putExtra("IsAdd", false);
		intent.putExtra("userLoginName", params.get("UserLoginName").toString());
		intent.putExtra("BusiUserName", params.get("BusiUserName").toString());
		intent.putExtra("BusiUserId", params.get("BusiUserId").toString());
		intent.putExtra("OrderPlusUserId", params.get("UserId").toString());
		intent.putExtra("ClientName", params.get("ClientName").toString());
		intent.putExtra("BusiUserIsDel", params.get("BusiUserIsDel").toString());
		if(StringUtil.isStringNotEmpty(params.get("ClientLink").toString())) {
			intent.putExtra("ClientLink", params.get("ClientLink").toString());
		}
		intent.setClass(this, CustomSupplierOrderDetailActivity.class);
		startActivity(intent);
		dialog.dismiss();
	}

	/**
	 * 审核不通过
	 */
	final void confirmAuditReject(Map params,DialogInterface dialog,int which)
	{
		String message = "确认审核不通过，删除此条申请信息吗？";
		confirm("温馨提示",message,"确定","取消",
				(mainDialog, mainWhich) -> requestAuditReject(params, dialog, mainDialog, mainWhich),
				(mainDialog, mainWhich) -> dismissBothDialogs(dialog, mainDialog, mainWhich));
	}

	/**
	 * 审核不通过接口请求
	 */
	final void requestAuditReject(Map params,DialogInterface dialog,DialogInterface mainDialog,int which)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("OrderPlusUserId",params.get("UserId").toString());
			jsonObject.put("UserLoginName", params.get("UserLoginName").toString());
		}catch (JSONException e){
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).request(response -> {
			showToastMessage(response.getString("Message"));
			dialog.dismiss();
			reLoad();
		}, jsonObject, APPUrl.URL_AUDIT_CLIENT_NO_PASS);
	}
	/**
	 * 关闭弹窗
	 */
	static final void dismissBothDialogs(DialogInterface dialog,DialogInterface mainDialog,int which)
	{
		mainDialog.dismiss();
		dialog.dismiss();
	}
	
	/**
	 * Only the active tab (index 1) opens the pad, and only while not refreshing. A position past
	 * the data returns false so the event is not consumed; every other path returns true,
	 * including exceptions, which are swallowed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			if (!getIsRefreshing()&&(curentTabIndex == 1)) {
				if(position >= listData_two.size())
					return false;
				String customId = listData_two.get(position).get(CustomListDataAdapter.PARAM_CustomId).toString();
				String customPhone = listData_two.get(position).get(CustomListDataAdapter.PARAM_ClientTel).toString();
				String customLink = listData_two.get(position).get(CustomListDataAdapter.PARAM_ClientLink).toString();
				String customName = listData_two.get(position).get(CustomListDataAdapter.PARAM_CustomName).toString();
				String totalAmt = listData_two.get(position).get(CustomListDataAdapter.PARAM_ReceivablesStr).toString();
				String isShared = listData_two.get(position).get(CustomListDataAdapter.PARAM_IsShared).toString();
				String branchId = listData_two.get(position).get(CustomListDataAdapter.PARAM_BranchId).toString();
				String customState = listData_two.get(position).get(CustomListDataAdapter.PARAM_CustomState).toString();
				String customRank = listData_two.get(position).get(CustomOrderListDataAdapter.PARAM_CustomRank).toString();
				String isTemporaryClient = listData_two.get(position).get("TemporaryClient").toString();
				// An empty state is treated as "0" (active), so the sale and receive buttons can
				// appear for it.
				if(StringUtil.isStringEmpty(customState))
					customState = "0";
				// longClickForSearchOrder is passed as "", which switches off the mode check in
				// toggleCustomStop that depends on it.
				showContextPad(customLink,customId, customPhone, customName,totalAmt ,branchId, isShared, customState, "", customRank, isTemporaryClient);
			}
		} catch (Exception ex) {
		}
		return true;
	}
	/**
	 * 显示长按面板
	 */
	public void showContextPad(String customLink,String customId, String customPhone, String customName , String totalAmt, String branchId, String isShared, String customState,
			String longClickForSearchOrder, String customRank, String isTemporaryClient){
		 contentPad = new ContentPad(CustomSupplierOrderListActivity.this);
		 padButtonCount = 0;
		 
        if(StringUtil.isStringNotEmpty(customPhone))
        {
        	contentPad.addButton("拨打电话", R.drawable.btn_select_photo, v -> callCustomPhone(customPhone, v), R.color.white);
        }
        //是否有新增销售权限
        if(BusiUtil.getPermByMenuId(saleMenuId,BusiUtil.PERM_ADD)&&BusiUtil.getProductType()!=2&&customState.equals("0")){
        	padButtonCount++;
        	contentPad.addButton("新增销售",
    				R.drawable.btn_select_photo_order, 
    				v -> openSaleAdd(customState, customId, customName, customLink,
    						customPhone,customRank,branchId,isShared, v), R.color.white);
        }
        //是否开启收款
        if(BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_REC)&&customState.equals("0")){
        	padButtonCount++;
        	contentPad.addButton("收款",
    				R.drawable.btn_select_photo_order, 
    				v -> openReceivePay(customState, customName, customId, totalAmt,branchId,isShared, v), R.color.white);
        }
        
        // With delete permission, the stop/start button shows for any product type except 1. Under
        // product type 1, a shared customer shows it only to system-branch users or to users in
        // the customer's branch. Example: shared customer in branch B2 and a non-system user in B1
        // gives no button.
        if(BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_DELETE))
        {
        	boolean showInfo = false;
        	if(1 == BusiUtil.getProductType())
        	{
        		if("1".equals(isShared))
        		{
        			if(UserLoginInfo.getInstances().getIsSysBranch()) {
						showInfo = true;
					} else {
						//判断客户门店id跟当前操作用户门店id是否相同
						showInfo = branchId.equals(UserLoginInfo.getInstances().getBranchId());
					}
        		}else
        		{
        			showInfo = true;
        		}
        	}else{
        		showInfo = true;
        	}
        	if(showInfo)
        	{
				padButtonCount++;
				// State "1" (stopped) is labeled enable and any other state disable; the icon
				// follows the same split.
				String customStateStr = customState.equals("1") ? "启用" : "停用";
        		contentPad.addButton(customStateStr,
        				(!customState.equals("0") && !StringUtil.isStringEmpty(customState)) ? R.drawable.btn_select_nable : R.drawable.btn_select_delete,
        				v -> toggleCustomStop(isTemporaryClient, customState, longClickForSearchOrder, customId, v), R.color.white);
        	}
        }

		contentPad.addButton("取消",
				R.drawable.btn_cancel,this::hideContentPad,
				R.color.text_color_two);

		if(padButtonCount > 0)
		{
			contentPadView = contentPad.setup();
			runOnUiThread(()->{
			// The pad is added as a non-focusable application panel filling the window and
			// anchored to the bottom. The panel background alpha of 140 out of 255 leaves it
			// partly transparent.
			WindowManager wm = (WindowManager) this.getSystemService("window");
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(  
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
					PixelFormat.RGBA_8888);      
			wmParams.gravity = Gravity.BOTTOM;
			wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;            

			contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);//0~255透明度值
			wm.addView(contentPadView, wmParams);
			});
			
			// Set right after posting, before the UI thread has actually added the view.
			isContentPadShowing = true;
			contentPad.setOutsideTouchEnable(true);
		}
	}

	/**
	 * 拨打电话
	 */
	final void callCustomPhone(String mp, View v)
	{
		contentPad.hidden();
		isContentPadShowing = false;
		startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + mp)));
		padButtonCount++;
	}
	/**
	 * 新增销售单
	 */
	final void openSaleAdd(String customState, String customId, String customName, String customLink,
			String customPhone,String customRank,String branchId,String isShared,View v)
	{
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.balance_sob_no_edit), 0);
		}else{
			if(customState.equals("1")){
				AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,"当前客户已经停用，请启用客户后再进行该操作", 0);
				return;
			}
			if(BusiUtil.getPermByMenuId(saleMenuId,BusiUtil.PERM_ADD)){
				Intent intent = new Intent();
				intent.setAction(WiseActions.SaleAdd_Action);
				intent.putExtra("CustomId", customId);
				intent.putExtra("CustomName", customName);
				intent.putExtra("ClientLink", customLink);
				intent.putExtra("ClientTel", customPhone);
				intent.putExtra("ClientRank", customRank);
				if(!UserLoginInfo.getInstances().getIsSysBranch()) {
					intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
				}else {
					intent.putExtra("BranchId", branchId);
				}
				intent.putExtra("IsShare", isShared);
				startActivity(intent);
				contentPad.hidden();
				isContentPadShowing = false;
			}else{
				AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, getResources().getString(R.string.no_perm),1);
	    	}
		}
	}
	/**
	 * 收款
	 */
	final void openReceivePay(String customState,String customName,String customId,String totalAmt,String branchId,String isShared,View v)
	{
		if(!BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_ADD)) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, getResources().getString(R.string.no_perm),1);
			return;
		}
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		if(!BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId()
				.toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.notOnline_pattern),0);
			return;
		}
		if(customState.equals("1")){
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,"当前客户已经停用，请启用客户后再进行收款", 0);
			return;
		}
		Intent intent = new Intent();
		intent.setAction(WiseActions.ReceivePayAdd_Action);
		intent.putExtra("is_pay", false);
		intent.putExtra("ContactName", customName);
		intent.putExtra("CSId", customId);
		intent.putExtra("TotalAmt", totalAmt);
		intent.putExtra("BranchId", branchId);
		intent.putExtra("IsFromContact", true);
		intent.putExtra("IsNotShare",isShared.equals("0")?true:false);
		baseAct.startActivity(intent);
		contentPad.hidden();
		isContentPadShowing = false;
	}
	
	/**
	 * 停用或启用客户
	 */
	final void toggleCustomStop(String tempstate,String customState,String longClickForSearchOrder, String customId, View v)
	{
		if(!BusiUtil.isOnlinePattern()) {//如果是兼容模式
			showToastMessage("当前为兼容模式，不能执行该操作");
			return;
		}
		if(tempstate.equals("2") && customState.equals("0")) {//零售客户不能停用
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, "零售客户不允许停用",0);
			return;
		}
		//判断账套有没有编辑权限
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		if(!BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId()
				.toLowerCase() + APPConstants.IsOnlinePatternKey, true)
				&& StringUtil.isStringNotEmpty(longClickForSearchOrder)){
			AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,getString(R.string.notOnline_pattern), 0);
			return;
		}
		if(BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_STOP)){
			contentPad.hidden();
			isContentPadShowing = false;
			try {
				// Sends the opposite of the current state: a stopped customer ("1") gets "0", and
				// anything else gets "1".
				customBusiness.stopCustom(customState.equals("1")?"0":"1", customId); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}else{
    		AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this, "您没有启用停用的权限！",1);
    	}
	}
	final void hideContentPad(View v)
	{
		contentPad.hidden();
		isContentPadShowing = false;
	}
	/**
	 * 查询所有客户或供应商的应收应付
	 */
	private void queryReceivePayList(JSONArray customList,String type) throws JSONException
	{
		for(int i=0;i<customList.length();i++) {
			JSONObject o = customList.getJSONObject(i);
			String id = "";
			String name = "";
			//1-客户 2 -供应商
			if("1".equals(type)) {
				id = o.getString(CustomListDataAdapter.PARAM_CustomId);
				name = o.getString(CustomListDataAdapter.PARAM_CustomName);
			}else{
				id = o.getString(SupplierListDataAdapter.PARAM_SupplierId);
				name = o.getString(SupplierListDataAdapter.PARAM_SupplierName);
			}
			financeBusiness.queryReceivePayByCSId(id, type, name);
		}
	}
	/**
	 * 处理业务请求的返回结果
	 */
	@Override
	public void handle(Object data, MessageType messageType) {
		BusinessData businessData = null;
		try {
			if(data instanceof BusinessData) {
				businessData = (BusinessData)data;
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					//查询客户列表成功
					if("CustomBusiness.QueryCustom".equals(businessData.getActionName())){
						// Closes the drawer if it is open, so applying filters returns to the
						// list, then starts the per-row receivable lookups for the rows just
						// returned.
						addData(businessData,"");

						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();//关闭筛选
						//查找该查询的所有客户的应收账款
						JSONArray customList = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
						queryReceivePayList(customList, "1");
					}else if("CustomBusiness.QueryOrderPlusCustom".equals(businessData.getActionName())){
						// The review list is passed "CreateDate" as addData's second argument,
						// while the active list passes "".
						addData(businessData,"CreateDate");
					}
					//客户停启用成功
					else if("CustomBusiness.stopCustom".equals(businessData.getActionName())){
						AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
                                businessData.getData().getString(BusinessData.RP_Message),1);
						reLoad();
					}
					//供应商停启用成功
					else if(SupplierBusiness.ACT_StopSupplier.equals(businessData.getActionName())){
						AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
								businessData.getData().getString(BusinessData.RP_Message),1);
						reLoad();
					}else if("ACT_ReceivePay_QueryReceivePayByCSId".equals(businessData.getActionName())){
						JSONObject temp = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						String csId = temp.getString("CSId");
						String type = temp.getString("Type");
						if("1".equals(type)) {//如果是客户
							// Ids are compared case-insensitively and only the first matching row
							// is updated. Example: a reply with CSId "AB12" updates the row whose
							// id is "ab12", then notifies adapter_two and stops.
							int j=listData_two.size();
							for (int i = 0; i < j; i++) {
								if(listData_two.get(i).containsKey(CustomNoExamineListDataOrderAdapter.PARAM_CustomId)){
									if (csId.toLowerCase().equals(
											listData_two.get(i).get(CustomNoExamineListDataOrderAdapter.PARAM_CustomId).toString()
													.toLowerCase())) {
										listData_two.get(i).put(CustomNoExamineListDataOrderAdapter.PARAM_ReceivablesStr,
												temp.getString(CustomNoExamineListDataOrderAdapter.PARAM_ReceivablesStr));
										adapter_two.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}else if(IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(businessData.getActionName())){
						JSONObject tempData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						//记录该用户本月签到列表到SharedPreferences
						BusiUtil.setSharedPreferencesValue(this,
								CurrentMonthKey, tempData.getString("MonthSignDays"));
						//处理是否签到
						checkIsSign(tempData.getString("MonthSignDays"));
					}
				}else{
					if(("CustomBusiness.QueryCustom".equals(businessData.getActionName()) 
							|| SupplierBusiness.ACT_QuerySupplier.equals(businessData.getActionName()) )
							&& BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								this::showListAfterDialog, CustomSupplierOrderListActivity::ignoreDialogClick);
					} else {
						if (!businessData.getActionName().equals("ACT_ReceivePay_QueryReceivePayByCSId")) {
							sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(data, messageType);
	}

	/**
	 * Confirming the timeout dialog shows the current tab's list again and hides its empty
	 * placeholder, without sending a new request.
	 */
	final void showListAfterDialog(DialogInterface dialog,int whichButton)
	{
		if (isWaitExamineTab) {
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		} else {
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}
	}

    static final void ignoreDialogClick(DialogInterface dialog,
            int whichButton)
	{
		// 忽略按钮点击
    }
	
	/**
	 * Chosen by isWaitExamineTab at call time and built on listData_one or listData_two. A new
	 * adapter is created on each call.
	 */
	@Override
    public ArrayAdapter<Map<String,Object>> getListDataAdapter() {
		//根据不同的Tab 加载不同的数据源
		if(isWaitExamineTab) {
			return new CustomNoExamineListDataOrderAdapter(this,listData_one);
		} else {
			return new CustomOrderListDataAdapter(this,listData_two);
		}
    }
	

	/**
	 * Keep these lists in step with the row keys read in onItemClick, onItemLongClick,
	 * openAuditDetail and the receivable patch in handle. Each list is cleared first, so repeated
	 * calls do not duplicate keys.
	 */
	@Override
	public void initListItemKey() {
		//根据不同的Tab 设置不同的列表字段
		if(isWaitExamineTab){
			listItemKey_one.clear();
			listItemKey_one.add(CustomNoExamineListDataOrderAdapter.PARAM_CustomName);
			listItemKey_one.add(CustomNoExamineListDataOrderAdapter.PARAM_CustomId);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_TemporaryClient);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_CreateDate);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_UserLoginName);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_BusiUserName);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_ClientLink);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_UserId);
			listItemKey_one.add(SaleListDataAdapter.PARAM_BusiUserId);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_BusiUserIsDel);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_BusiUserStatus);
			listItemKey_one.add(CustomOrderListDataAdapter.PARAM_CustomRank);
		}else{
			listItemKey_two.clear();
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_CustomName);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_CustomId);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_SupplierId);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_CustomCode);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_ClientLink);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_ClassName);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_InitReceAmt);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_ClientTel);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_ClientEmail);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_AreaName);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_ReceivablesStr);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_DefaultOption);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_IsShared);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_BranchId);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_BranchName);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_CustomState);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_TemporaryClient);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_OrderPlusUserId);
			listItemKey_two.add(CustomOrderListDataAdapter.PARAM_CustomRank);
		}
	}
	
	/**
	 * Clears classId, the keyword, share state, the stop filter and the class label. Sort orders
	 * and the level, shop, user and branch filters are kept.
	 */
	private void resetSearch(){
		classId = "";
		titleBar.hideSearch();
		searchKey = "";	
		if(selectMode) {
			((SearchDropDownView) menuView.findViewById(R.id.share_state)).setText("0", "未共享");
		}else{
			((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText("","全部");
		}
		((SearchDropDownView)menuView.findViewById(R.id.stop_search)).setText("0");
		((TextView)menuView.findViewById(R.id.client_class)).setText("全部");	
	}
	
	//确定停用或启用
	public void setAlert(String customState,String customId){
		if(customState.equals("0")){//停用操作确认
			this.confirm("确定停用该客户", "确定", "取消",
					(dialog, which) -> disableCustom(customId, dialog, which), CustomSupplierOrderListActivity::cancelDialog);
		}
		else{
    		this.confirm("确定启用该客户", "确定", "取消",
    				(dialog, which) -> enableCustom(customId, dialog, which), CustomSupplierOrderListActivity::dismissDialog);
		}
	}
	//停用
	final void disableCustom(String customId,DialogInterface dialog,int whichButton)
	{
		try {
			customBusiness.stopCustom("1", customId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    static final void cancelDialog(DialogInterface dialog,
            int whichButton)
    {
        dialog.dismiss();
    }

	//启用
	final void enableCustom(String customId,DialogInterface dialog,int whichButton)
	{
		try {
			customBusiness.stopCustom("0", customId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static final void dismissDialog(DialogInterface dialog,
            int whichButton)
    {
        dialog.dismiss();
    }
	/**
	 * true hides the current tab's list and shows its placeholder, setting the background image
	 * only on the review tab; false does the opposite.
	 */
	@Override
	public void setNoData(boolean bind){
		if(bind){
			//是否显示数据根节点布局
			if(isWaitExamineTab) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			} else {
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
		}
		else{
			if(isWaitExamineTab) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else {
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The tab flags are set before reloadTab so query() targets the new tab. setCurrentItem comes
	 * last; when the page really changes, ViewPager calls onPageSelected, which rebuilds the title
	 * actions and reloads only a tab not yet loaded.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.clear_btn:
				clearFilters();
				break;
			case R.id.wait_examine_custom_btn: //待审核客户按钮的点击事件
				curentTabIndex = 0;
				isWaitExamineTab = true;
				waitCustomSelectView.setVisibility(View.VISIBLE);
				customSelectView.setVisibility(View.GONE);
				reloadTab();//重新加载页面数据
				setCurrentTabIndex(0);
				searchType = "1";
				titleBar.setTitle("客户管理");
				refreshEmptyState();
				viewPager.setCurrentItem(curentTabIndex);
				break;
			case R.id.custom_btn:  //客户按钮的点击事件
				curentTabIndex = 1;
				isWaitExamineTab = false;
				waitCustomSelectView.setVisibility(View.GONE);
				customSelectView.setVisibility(View.VISIBLE);
				reloadTab();//重新加载页面数据
				searchType = "1";
				titleBar.setTitle("客户管理");
				setCurrentTabIndex(1);
				refreshEmptyState();
				viewPager.setCurrentItem(curentTabIndex);
				break;
		}
	}

	//完成按钮
	private View.OnClickListener menuButtonListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			slidingMenu.toggle();
			titleBar.setTitle("客户管理");
			searchType = "2";
			if (!BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_VIEW)) {
				AndroidUtil.showToastMessage(CustomSupplierOrderListActivity.this,
						getResources().getString(R.string.no_perm), 1);
			} else {
				reLoad();
			}
		}
	};
	
    /**
     * The accelerometer is registered in onResume and released in onStop, so shakes are handled
     * only while the screen is in front.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	//  注册传感器事件
    	if(sensorManager!=null){
    		sensorManager.registerListener(sensorEventListener,
	                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	                SensorManager.SENSOR_DELAY_NORMAL);
    	}
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    	//  取消注册传感器事件
    	if(sensorManager!=null){
    		sensorManager.unregisterListener(sensorEventListener);
    	}
    }
    /**
     * Only product type 51 opens help. The review tab ("1") gets its own module and anything else
     * the customer/supplier list module.
     */
    public void sharkAction(){
		Intent intent = new Intent();
    	if(BusiUtil.getProductType()==51) {
    		intent.setClass(baseContext, HelpPageActivity.class);

			if (currentTabType.equals("1")) {
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_NoAudit_Client_List);
			}else{
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Client_Supplier_List);
			}
			startActivity(intent);
		}
    }
	/**
	 * No-argument overload: the left menu is the main menu and the right, secondary menu is the
	 * filter layout. Closing either menu hides the keyboard. initViews uses the overload that
	 * takes a layout id.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindOffsetRes(R.dimen.main_slidingmenu_offset);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setMenu(R.layout.main_sliding_menu);
		//第二菜单项（右侧）
		slidingMenu.setSecondaryMenu(R.layout.custom_supplier_list_menu);
		slidingMenu.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
		slidingMenu.setOnClosedListener(() -> AndroidUtil.hideSoftInputFromWindow(CustomSupplierOrderListActivity.this));
		return slidingMenu;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onChangeToOfflineMode() {
		titleBar.setTopView();
		super.onChangeToOfflineMode();
	}

	@Override
	protected void onChangeToOnlineMode() {
		titleBar.setTopView();
		super.onChangeToOnlineMode();
	}

	/**
	 * Splits the comma list and compares each non-empty entry with today's day of the month.
	 * Example: "3,15,28" on day 15 marks the sign button as signed, disables it and returns true;
	 * on day 16 it returns false.
	 */
	@Override
	protected boolean checkIsSign(String monthSignDays) {
		if(StringUtil.isStringNotEmpty(monthSignDays)){
			String[] dates = monthSignDays.split(",");
			for (int i = 0; i < dates.length; i++) {
				if(StringUtil.isStringNotEmpty(dates[i])){
					LogUtil.w(logTag, "DateUtil.getNowDay():"+DateUtil.getNowDay()+
							"StringUtil.StringToInt(dates[i]):"+StringUtil.StringToInt(dates[i]));
					if(DateUtil.getNowDay() == StringUtil.StringToInt(dates[i])){
						//直接设置为已经签到
						if (null != btn_sign) {
							btn_sign.setBackgroundResource(R.drawable.signed_icon);
							btn_sign.setClickable(false);//按钮不可点击
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	//ViewPager的监听类
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		//在手机屏幕滑动到对应页面时，自动响应该函数
		public void onPageSelected(int position) {
			searchType = "1";
			titleBar.setTitle("客户管理");
			switch (position) {
				case 0:  //待审核客户 标签
					isWaitExamineTab = true;
					setCurrentTabIndex(0);
					waitCustomSelectView.setVisibility(View.VISIBLE);
					customSelectView.setVisibility(View.GONE);
					if(!already_load_tab_one){
						reloadTab();
					}
					refreshEmptyState();
					initTitleActions();
					break;
				case 1:  //有效客户 标签
					isWaitExamineTab = false;
					setCurrentTabIndex(1);
					waitCustomSelectView.setVisibility(View.GONE);
					customSelectView.setVisibility(View.VISIBLE);
					if(!already_load_tab_two){
						reloadTab();
					}
					refreshEmptyState();
					initTitleActions();
					break;
				default:
					break;
			}
		}

		//viewPager 的切换状态发生变化时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		//当页面在滑动的时候，会回调这个方法
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
}
