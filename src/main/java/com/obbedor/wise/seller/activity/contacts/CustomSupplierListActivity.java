/*
 * Shows two paged lists, customers on page 0 and suppliers on page 1, with keyword search, a
 * filter drawer, sort choices and a long-press action pad for each row. onCreate builds the screen
 * through initViews and then calls query(), which reads the drawer's filter views and the sort
 * fields and sends a request through CustomBusiness or SupplierBusiness. Replies arrive in
 * handle(): list replies add rows and then start one receivable or payable request per row, and
 * each of those replies patches its matching row. The isCustomTab flag decides which list,
 * business object, permission menu id and loadingTab tag every step uses. Admin users outside
 * product type 51 who were not opened with "isFromMenu" also get a main menu whose sync panel a
 * one-second timer refreshes.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.SupplierListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.order.contacts.OrderRelateClientActivity;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.MainBottomBarView;
import com.obbedor.wise.seller.views.NoScrollViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as listData_one, adapter_one, curPageIndex_one, slidingMenu and menuClickListener
 * are not declared in this class, so they come through BaseTabListActivity. This class fills that
 * base's two tab lists and handles clicks on the two tab buttons and on the drawer's clear button.
 */
public class CustomSupplierListActivity extends BaseTabListActivity implements
		View.OnClickListener {
	private ImageView customSelectIcon;
	private ImageView supplierSelectIcon;
	public EditText et_key;
	TitleBarView titleBar;
	private SearchDropDownView stopSearchView;
	private SearchDropDownView customLevelView;
	private SelectRank selectRank;
	private ImageView rankIcon;
	/**
	 * Copied from SelectRank.getstate() in rankBy. Index 0 feeds sortOrder (create date), index 1
	 * feeds codeSortOrder and index 2 feeds nameSortOrder.
	 */
	private String[] rankState;
	/**
	 * Used by query only when both sortOrder and codeSortOrder are empty. It then sorts by the
	 * name column of the current tab.
	 */
	private String nameSortOrder;
	/**
	 * Used by query only when sortOrder is empty. It then sorts by the code column of the current
	 * tab.
	 */
	private String codeSortOrder;
	
	/**
	 * Created in initViews before onCreate calls query(), and used for the customer list and for
	 * the customer stop and start requests.
	 */
	CustomBusiness customBusiness = null;
	
	/**
	 * Created in initViews together with customBusiness, and used for the supplier list and for
	 * the supplier stop and start requests.
	 */
	SupplierBusiness supplierBusiness = null;
	
	/**
	 * Receives SENSOR_SHAKE from the JoyinWiseSensorEventListener built in onCreate. It opens the
	 * help page unless IsOpenHelpPage says one is already open, so repeated shakes do not stack
	 * help screens.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case SENSOR_SHAKE:
				if(!IsOpenHelpPage){
					sharkAction();						
				}				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Tag used by the log line in checkIsSign.
	 */
	private String logTag = "CustomListActivity";

	/**
	 * Menu id passed to BusiUtil.getPermByMenuId for every customer-side permission check: view,
	 * add/edit, delete and stop.
	 */
	String customMenuId = "120101";

	/**
	 * Menu id passed to BusiUtil.getPermByMenuId for the supplier-side permission checks, the
	 * counterpart of customMenuId.
	 */
	String supplierMenuId = "120102";

	/**
	 * Sends the per-row receivable and payable requests in queryReceivePayForItems.
	 */
	FinanacialManagementBusiness financialBusiness = null;
	
	/**
	 * true when page 0 (customers) is current. The tab buttons, onPageSelected and initViews keep
	 * it in step with curentTabIndex, and query, handle, the adapters and the context pad all
	 * branch on it.
	 */
	boolean isCustomTab = true;
	
	/**
	 * Class filter returned by the class picker under request codes 111 and 222. resetFilters and
	 * clearFilterValues set it back to "", which means no class filter.
	 */
	String classId = "";
	
	/**
	 * Passed unchanged to the list queries and to buildSearchParams. Keyword searches and tab
	 * switches set "1". The drawer's finish button and a class pick set "2".
	 */
	String searchType = "1";
	
	private String stateFilter = "0";
	
	/**
	 * Starts as "desc". Because it is not empty, query sorts by CreateDate descending until a
	 * SelectRank choice replaces it.
	 */
	private String sortOrder = "desc";
	
	private View secondaryMenuView = null;
	private View menuView = null;

	private ViewPager viewPager;

	String searchKey = "";
	
	/**
	 * Id picked under request code 6. The query reads the share filter from the share_state view's
	 * selected value, not from this field.
	 */
	private String shareStateId = "";
	
	/**
	 * Set by query to "1" or "2" just before a list request. handle adds a list reply only when
	 * its action matches this tag, so a customer reply that arrives after a switch to suppliers is
	 * dropped.
	 */
	private String loadingTab = "";
	
	/**
	 * Started in initViews only on the admin path, where menuView exists, and cancelled in
	 * onDestroy.
	 */
	private Timer refreshTimer = new Timer();
	/**
	 * Each tick posts loadNextPage to the UI thread, because the timer thread may not touch views.
	 */
	private TimerTask refreshTask = new TimerTask(){
		@Override
		public void run() {
			runOnUiThread(()-> {
					loadNextPage();
			});
		}
	};
	
	/**
	 * Shared by the drawer's finish row and its button. It closes the drawer, marks the search as
	 * a filter search ("2") and reloads only when the current tab's view permission holds.
	 * Otherwise it shows the no-permission toast and the list stays as it was.
	 */
	private View.OnClickListener finishButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			slidingMenu.toggle();
			titleBar.setTitle("慧管客");
			searchType = "2";

			if(isCustomTab && !BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_VIEW)){
				AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
			}else if(!isCustomTab && !BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_VIEW)){
				AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
			}else{
				reLoad();
			}
		}
	};
	
	/**
	 * Rebuilt on every long press by showContextPad; only the last pad is kept here.
	 */
	ContentPad contextPad = null;
	/**
	 * true while the pad's view is in the window. onKeyDown uses it so that Back closes the pad
	 * first.
	 */
	boolean contextPadShowing = false;
	/**
	 * Counts the optional action buttons added to the pad, without the cancel button. The pad is
	 * shown only when this is above 0.
	 */
	int contextPadButtonCount = 0;
	View contentPadView ;
	/**
	 * Set by the first Back press on the main screen. exitHandler clears it 2000 ms later, so only
	 * a second press inside that window exits.
	 */
	private boolean exitPending = false;
	/**
	 * Any message resets exitPending. onKeyDown sends the delayed empty message.
	 */
	Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitPending = false;
		}
	};

	/**
	 * initViews must run before query(), because query reads secondaryMenuView, stopSearchView and
	 * the business objects that initViews creates. Clearing isRunReloadOnce keeps onResume from
	 * firing a second load right after this first query.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		initViews();
		isRunReloadOnce = false;//只走一次调用父类的刷新
		query();
	}
	/**
	 * The red dot marks a mismatch between the chosen pattern and the server link: online pattern
	 * with no connection, or compatibility pattern while the server is reachable. The work is
	 * posted to the UI thread so callers on other threads can use it.
	 */
	@Override
	protected void handlePatternIcon() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(slidingMenu!=null){
					//在线模式下为连接上服务器或者连接上服务器为离线模式
					if((BusiUtil.isOnlinePattern() && !JoyinWiseApplication.isServer_can_connection()) ||  (!BusiUtil.isOnlinePattern() && JoyinWiseApplication.isServer_can_connection())){
						slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.VISIBLE);
					}else{
						slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.GONE);
					}
				}
			}
		});
	}
	/**
	 * Runs every second from refreshTask. Without sync it shows only the no-sync tip. With sync it
	 * refreshes the pattern dot, the offline count and the upload indicator, and once no upload is
	 * running it may show a payment-expiry alert. For payEndState 2 the shown-flag key adds
	 * today's formatted date, so the alert can come back on a later day. For payEndState 3 the key
	 * holds only the sob id, so it shows once per sob. isShowPayEndTip stops repeats on later
	 * ticks within this screen.
	 */
	void loadNextPage(){
		if(!SynchronyUtil.isOpenSync(this)){
			menuView.findViewById(R.id.tv_no_sync_tip).setVisibility(View.VISIBLE);
			menuView.findViewById(R.id.ll_sync_info).setVisibility(View.GONE);
		}else{
			menuView.findViewById(R.id.tv_no_sync_tip).setVisibility(View.GONE);
			menuView.findViewById(R.id.ll_sync_info).setVisibility(View.VISIBLE);
			handlePatternIcon();
			updateOfflineDataCount();
			if(APPConstants.isUpLoadingOffLineData){
				titleBar.setSysDataView(true);
				menuView.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.VISIBLE);
				// Set while offline data is uploading and cleared on the first tick after the
				// upload ends.
				flag = true;
			}else{
				titleBar.setSysDataView(false);
				menuView.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.GONE);
				if(flag)
					flag = false;
				// Worked case: payEndState 2, isShowPayEndTip false and no stored flag for today.
				// The flag is stored, isShowPayEndTip becomes true and the alert shows. On the
				// next tick isShowPayEndTip is true, so nothing shows.
				if(payEndState == 2){
					String payisshow = "PayEndDate" + UserLoginInfo.getInstances().getSobId() + DateUtil.format(new Date());
					//已显示过付费到期信息 或者当天已显示过
					if(isShowPayEndTip || BusiUtil.getSharedPreferencesValue(CustomSupplierListActivity.this, payisshow, false)){
						//不在显示
					}else{
						BusiUtil.setSharedPreferencesValue(CustomSupplierListActivity.this, payisshow, true);
						isShowPayEndTip = true;
						alert("移动支付到期时间为："+payEndDate+" 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。");
					}
				}else if(payEndState == 3){
					String payisshow = "PayEndDate" + UserLoginInfo.getInstances().getSobId();
					if(!BusiUtil.getSharedPreferencesValue(CustomSupplierListActivity.this, payisshow, false) && !isShowPayEndTip){
						BusiUtil.setSharedPreferencesValue(CustomSupplierListActivity.this, payisshow, true);
						isShowPayEndTip = true;
						alert(getString(R.string.moblie_payment_datedead));
					}
				}
			}
		}
		
	}
	/**
	 * Builds the screen in a fixed order. It picks the starting tab, creates the sliding menus,
	 * checks view permission, creates the business objects, and then sets up the title bar, filter
	 * rows, search, sort selector and tab buttons. Later steps read secondaryMenuView and
	 * isCustomTab, so the menu and tab setup must stay first.
	 */
	private void initViews(){				

        MainBottomBarView bottomBar = (MainBottomBarView) this.findViewById(R.id.bottom_bar);
        bottomBar.setNoReadIconForReceivePay(true);
		customSelectIcon = (ImageView)findViewById(R.id.custom_select);
		supplierSelectIcon = (ImageView)findViewById(R.id.supplier_select);
		et_key = (EditText)findViewById(R.id.search_key);
		// Only the emptied state acts. Clearing the box, for example through btn_clear, resets the
		// keyword and searchType and reloads the unfiltered list. Any other text only shows the
		// clear button.
		et_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(StringUtil.isStringEmpty(et_key.getText().toString())){
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					searchType = "1";
					reLoad();
				}else{
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// Search, Go or an Enter with no action id starts a keyword search, but only while
		// isSearching is false; it is set true here so a second key press cannot start another
		// load. Returning false lets the default editor handling go on.
		et_key.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) && !isSearching
                    ) {
                searchKey = et_key.getText().toString();
                searchType = "1";
                isSearching = true;
                reLoad();
            }
            return false;
        });
		findViewById(R.id.btn_clear).setOnClickListener(this::onClearSearchClick);
		// The starting tab comes from the "operateParam" extra. Product type 51 forces "Supplier"
		// and hides the header and bottom bar. Any other value leaves isCustomTab at its default
		// true and does not set the tab index here.
		String fromMenu = getIntent().getStringExtra("operateParam");
		if(BusiUtil.getProductType() == 51)
		{
			this.findViewById(R.id.header).setVisibility(View.GONE);
			this.findViewById(R.id.select_rank).setVisibility(View.VISIBLE);
			fromMenu = "Supplier";
            this.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		}
        if("Custom".equals(fromMenu)){
			isCustomTab = true;
			customSelectIcon.setVisibility(View.VISIBLE);
			supplierSelectIcon.setVisibility(View.GONE);
			setCurrentTabIndex(0);
		}else if("Supplier".equals(fromMenu)){
			isCustomTab = false;
			customSelectIcon.setVisibility(View.GONE);
			supplierSelectIcon.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			// Only the supplier path calls initTabView here. The customer path relies on the
			// default tab setup.
			initTabView();
		}
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		// The full two-menu layout with the main menu and its one-second refresh is built only for
		// admins outside product type 51 who were not opened with "isFromMenu". In the other
		// branch the filter layout is the only menu, so menuView stays null and the methods that
		// touch menuView are reached only through the first branch.
		if(UserLoginInfo.getInstances().getIsAdmin() && BusiUtil.getProductType() != 51 && (!getIntent().hasExtra("isFromMenu")))
		{
			slidingMenu = this.initSlidingMenu();
			menuView = this.slidingMenu.getMenu();
			secondaryMenuView = this.slidingMenu.getSecondaryMenu();
			initSlidingMenuViews();
			refreshTimer.schedule(refreshTask,0,1000);
			titleBar.changeToFirstLevelMenu(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					slidingMenu.showMenu();
				}
			});
		}else
		{
			slidingMenu = this.initSlidingMenu(R.layout.custom_supplier_list_menu);
			secondaryMenuView = slidingMenu.getMenu();
		}
		
		// finish() only schedules the close. The rest of initViews and the first query in onCreate
		// still run after a failed view-permission check.
		if(isCustomTab && !BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_VIEW)){			
			AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
			this.finish();
		}

		if(!isCustomTab && !BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_VIEW)){			
			AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
			this.finish();
		}
		
		// Created after the menus exist and before onCreate calls query, which needs them.
		supplierBusiness = new SupplierBusiness(this);	
		customBusiness = new CustomBusiness(this);
		financialBusiness = new FinanacialManagementBusiness(this);
		
		titleBar.setTitle("慧管客");
		if(BusiUtil.getProductType() == 51) {
			titleBar.setTitle("供应商列表");
			secondaryMenuView.findViewById(R.id.business_user).setVisibility(View.GONE);
		}

		// Branch and share-state filters are shown only for product type 1. Every other product
		// type hides the branch row and its top divider.
		if (1 == BusiUtil.getProductType()) {
			secondaryMenuView.findViewById(R.id.branch).setVisibility(
					View.VISIBLE);
			secondaryMenuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
		} else {
			secondaryMenuView.findViewById(R.id.branch).setVisibility(
					View.GONE);	
			secondaryMenuView.findViewById(R.id.top_line).setVisibility(View.GONE);
		}
		
		stopSearchView = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.stop_search));

		customLevelView = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.custom_level));

        if(BusiUtil.getProductType() == 51)
            stopSearchView.setLabel("显示停用供应商");

        customLevelView.setText("", "全部");
		
		// The level filter shows only when custom levels are enabled, the customer tab is current
		// and the product type is 0 or 51. Product type 51 forces the supplier tab above, so on
		// that product the filter starts hidden and appears only after a switch to page 0.
		if(UserLoginInfo.getInstances().getIsOpenCustomLevel() && isCustomTab && 
				(BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51))
			customLevelView.setVisibility(View.VISIBLE);
		else
			customLevelView.setVisibility(View.GONE);
		
		// Title-bar search works like et_key's search but has no isSearching guard. It returns
		// true, so the key event is consumed.
		titleBar.setOnEditorFinishEvent(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO){
					searchKey = titleBar.getSearchValue();		
					searchType = "1";
					reLoad();
				}
				return true;
			}
		});
		
		// The add button matches the starting tab. Its click reads isCustomTab at click time, so
		// the "is_custom" extra follows the tab that is current when it is pressed. A locked sob
		// (IsCanEditData false) blocks the action with a toast.
		if(isCustomTab && BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_ADD_EDIT))
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!LoginActivity.IsCanEditData) {
						AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
						return;
					}
					Intent intent = new Intent();
					intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);	
					intent.putExtra("is_custom", isCustomTab);
					startActivity(intent);	
				}
			},"新增客户");
		
		// Supplier counterpart of the add button, shown when the supplier tab starts and add/edit
		// permission holds. onPageSelected replaces both buttons when the page changes.
		if(!isCustomTab && BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_ADD_EDIT))
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!LoginActivity.IsCanEditData) {
						AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
						return;
					}
					Intent intent = new Intent();
					intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);	
					intent.putExtra("is_custom", isCustomTab);
					startActivity(intent);	
				}
			},"新增供应商");
		
		// Opens the class picker. The result comes back under request code 111 or 222.
		secondaryMenuView.findViewById(R.id.ll_class).setOnClickListener(this::onClassSelectClick);
		
		// The search row and SelectRank share one place. rankIcon swaps in the selector and hides
		// the keyboard, and ll_search_rank swaps back and focuses the keyword box.
		final LinearLayout searchLayout = (LinearLayout)this.findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		selectRank = (SelectRank)findViewById(R.id.select_rank);
		selectRank.setSpecialForCommon();
		// Outside the online pattern, SelectRank entry 2 is removed.
		if(!BusiUtil.isOnlinePattern())
			selectRank.setViewGone(2);
		// Each sort choice copies all three states and reloads. query then uses the first
		// non-empty of sortOrder, codeSortOrder and nameSortOrder. For example {"", "asc", ""}
		// sorts by the code column ascending.
		selectRank.setrank(new SelectRank.Rank() {
			@Override
			public void rankBy() {
				rankState = selectRank.getstate();
				sortOrder = rankState[0];
				codeSortOrder =rankState[1];
				nameSortOrder = rankState[2];
				reLoad();
			}
		});
		this.findViewById(R.id.ll_search_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectRank.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				et_key.setFocusable(true);
				et_key.setFocusableInTouchMode(true);
				et_key.requestFocus();
				AndroidUtil.showSoftInputFromWindow(baseAct);
			}
		});
		rankIcon = (ImageView)findViewById(R.id.iv_rank);
		rankIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectRank.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				AndroidUtil.hideSoftInputFromWindow(baseAct);
			}
		});
		// Needs titleBar and isCustomTab already set. resetAndReload calls it again after each tab
		// switch so the button follows the tab.
		setupMoreButton();

		((Button)findViewById(R.id.custom_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.supplier_btn)).setOnClickListener(this);

		
		// The whole finish row and its inner button share one listener. setAddStatesFromChildren
		// lets the row show the button's pressed state.
		LinearLayout llFinish = (LinearLayout)secondaryMenuView.findViewById(R.id.ll_finish_btn);
		llFinish.setOnClickListener(finishButtonClickListener);
		llFinish.setAddStatesFromChildren(true);		
		((Button)secondaryMenuView.findViewById(R.id.finish_btn)).setOnClickListener(finishButtonClickListener);

		updateTabColors();
		
		// Routed through onClick to resetFilters, which clears the drawer's selections without
		// reloading.
		secondaryMenuView.findViewById(R.id.clear_btn).setOnClickListener(CustomSupplierListActivity.this);
		
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.share_state)).setText("", "全部");

		// The bottom bar shows under the same condition that built the full main menu above.
		if(UserLoginInfo.getInstances().getIsAdmin() && BusiUtil.getProductType() != 51 && (!getIntent().hasExtra("isFromMenu")))
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);

		// Every product type except 2 gets a business-user filter, reset to the all-users entry
		// and set to pick business users. Product type 2 hides that row.
		if(BusiUtil.getProductType() != 2)
		{
			((SearchDropDownView)secondaryMenuView.findViewById(R.id.business_user)).setText("", "全部");
			((SearchDropDownView)secondaryMenuView.findViewById(R.id.business_user)).setIsSelectBusiUser(true);
		}else
		{
			secondaryMenuView.findViewById(R.id.business_user).setVisibility(View.GONE);
		}

		// Called last, after all views are set up.
		setImmersion();
	}
	
	/**
	 * Emptying the text triggers the TextWatcher, which resets the keyword, sets searchType "1"
	 * and reloads.
	 */
	final void onClearSearchClick(View view) {
		et_key.setText("");
	}

	/**
	 * Request code and ActionType are both 111 for customers and 222 for suppliers.
	 * onActivityResult's default branch takes either code and stores the picked class.
	 */
	final void onClassSelectClick(View view){
		Intent intent = new Intent();
		intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
		intent.putExtra("ClassId", classId);
		intent.putExtra("ActionType", isCustomTab?111:222);
		startActivityForResult(intent, isCustomTab?111:222);
	}
	
	/**
	 * On the customer tab (not product type 2) the button opens a two-entry menu. Listeners and
	 * labels are matched by position, filter first and business-user relation second, so both
	 * lists must keep the same order. Otherwise a single button opens the filter drawer.
	 */
	private void setupMoreButton(){
		if(isCustomTab && BusiUtil.getProductType() != 2){
			List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
			listeners.add(this::onFilterClick);
			List<String> strs = new LinkedList<String>();
			strs.add("筛选");
			strs.add("更改关联业务员");
			listeners.add(this::onRelateBusinessUserClick);
			titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, strs,"更多");
		} else {
			titleBar.setBtnRightThird(R.drawable.title_filter_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.showSecondaryMenu();	
				}
			},"筛选");
		}
	}
	
	/**
	 * The popup is dismissed before the drawer opens, so it does not stay over the drawer.
	 */
	final void onFilterClick(View view){
		titleBar.popupWindow.dismiss();
		slidingMenu.showSecondaryMenu();
	}

	/**
	 * Requires customer add/edit permission and an editable sob. Product type 1 first shows a tip
	 * whose seen-flag is keyed by suffix, so it appears until the user confirms it once. Each path
	 * passes buildSearchParams(), so the relate screen gets the current filters.
	 */
	final void onRelateBusinessUserClick(View view) {
		if(!BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_ADD_EDIT)){
			AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
		}else{
			if(!LoginActivity.IsCanEditData) {
				AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
				return;
			}
			titleBar.popupWindow.dismiss();	

			if(BusiUtil.getProductType() == 1){
				String isShow = suffix+"_CHAIN_SHOW_RELATE_SALE_MEN_TIP";
				if(!BusiUtil.getSharedPreferencesValue(CustomSupplierListActivity.this, isShow, false)){
					alert(getString(R.string.batch_relate_busiuser),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							BusiUtil.setSharedPreferencesValue(CustomSupplierListActivity.this,suffix+"_CHAIN_SHOW_RELATE_SALE_MEN_TIP",true);
							OrderRelateClientActivity.launchActivity(CustomSupplierListActivity.this,buildSearchParams());
						}
					});
				}
				else
					OrderRelateClientActivity.launchActivity(CustomSupplierListActivity.this,buildSearchParams());
			}else{
				OrderRelateClientActivity.launchActivity(CustomSupplierListActivity.this,buildSearchParams());
			}
		}		
	}	
	
	/**
	 * Called only on the admin path, after menuView has been set.
	 */
	private void initSlidingMenuViews() {
		bindUserInfo();
		bindMenuClicks();
		updateOnlineStateView();
	}

	/**
	 * Product type 1 adds the branch name in parentheses after the user name. The account label
	 * shows demo when the login flag is set, trial when unpaid on any product type except 2, and
	 * is hidden otherwise.
	 */
	private void bindUserInfo() {
		String text = UserLoginInfo.getInstances().getUserName();
		if (1 == BusiUtil.getProductType())
			text += "(" + UserLoginInfo.getInstances().getBranchName() + ")";
		
		((TextView) menuView.findViewById(R.id.sliding_username)).setText(text);
		((TextView) menuView.findViewById(R.id.tv_contactName))
				.setText(UserLoginInfo.getInstances().getContactName());
		((TextView) menuView.findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());
		setCompareIcon();

		TextView tvAccountType = (TextView) menuView.findViewById(R.id.account_type);
		if(UserLoginInfo.getInstances().getLoginFlag())
			tvAccountType.setText("演示账户");
		else if(!UserLoginInfo.getInstances().getIsPay() && 2 != BusiUtil.getProductType())
		{
			tvAccountType.setText("试用");
		}
		else
		{
			tvAccountType.setVisibility(View.GONE);
		}
	}

	/**
	 * All menu entries share menuClickListener, which tells them apart by view id. btn_sign is
	 * kept as a field because handle and checkIsSign later change its look.
	 */
	private void bindMenuClicks() {	
		menuView.findViewById(R.id.main_sliding_menu_home).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_waring).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_base_data).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_account).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_invite).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_integral).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_sys).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_service).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.ll_change_online_state).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.iv_ad_area).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.main_sliding_menu_pyg).setOnClickListener(menuClickListener);
		btn_sign = (Button) menuView.findViewById(R.id.iv_main_sign);
		btn_sign.setOnClickListener(menuClickListener);
		initSignStatus();
		
		showActivitySlideMenu();
		
		// A false online-pattern preference (default true when never stored) hides both sob rows.
		// The blocks below can change that again.
		if(!BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			this.findViewById(R.id.cur_sob).setVisibility(View.GONE);
			this.findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
		}else {
			this.findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
		}
		
		// Both sob rows are shown unless product type is 2 with login_flag set, or the online
		// pattern preference is off. The empty-period check below can still hide them.
		if(2 == BusiUtil.getProductType() && LoginActivity.login_flag)
		{
			this.findViewById(R.id.cur_sob).setVisibility(View.GONE);
			this.findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
		}
		else if(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			this.findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
		}
		// With no current sob in MainWithFragmentsActivity.curSob, the label is derived from the
		// sob start month one month later followed by the until-now suffix. Calendar rolls month
		// twelve into January of the next year. If the start time is empty as well, both rows are
		// hidden.
		final TextView curSobValueView = (TextView)menuView.findViewById(R.id.cur_sob_value);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String onceBalanceTime = LoginActivity.OnceBalanceTime;// 账套开始时间
		if(StringUtil.isStringEmpty(MainWithFragmentsActivity.curSob))
		{
			if(StringUtil.isStringEmpty(onceBalanceTime))
			{
				this.findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
				this.findViewById(R.id.cur_sob).setVisibility(View.GONE);
			}  
			else
			{
				this.findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
				this.findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
				try 
				{
					// A start time that does not match "yyyy-MM" throws ParseException. It is only
					// printed, and the rows stay visible with the label unchanged.
					Date dt = sdf.parse(onceBalanceTime);
					Calendar rightNow = Calendar.getInstance();
					rightNow.setTime(dt);
					rightNow.add(Calendar.MONTH, 1);// 日期加一个月
					Date dt1 = rightNow.getTime();
					curSobValueView.setText(sdf.format(dt1) + "至今");
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
				
		}
		else
			curSobValueView.setText(MainWithFragmentsActivity.curSob);
		
		// Opens sob settings with request code 20 and the current label. onActivityResult applies
		// the switch when the result code is 25.
		menuView.findViewById(R.id.cur_sob).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(WiseActions.SobSettingActivity_Action);
				intent.putExtra("curtimeStr", curSobValueView.getText().toString());
				((MainBottomBarView)findViewById(R.id.bottom_bar)).setHasStartedSobChangeActivity(true);
				startActivityForResult(intent, 20);
			}
		});
	}


	/**
	 * Client pattern 1 hides the sync entry. login_flag hides the mode-switch row with INVISIBLE,
	 * so its space stays, and forces the online label whatever the stored preference says.
	 */
	private void updateOnlineStateView() {
		if (1 == BusiUtil.getClientPattern()) {
			menuView.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
		}
		
		if(login_flag){
			menuView.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
		}
		
		if(BusiUtil.getSharedPreferencesValue(baseContext, 
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag){
			((TextView) findViewById(R.id.tv_online_state_txt)).setText("在线模式");
			((ImageView) findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.online_tip);
		}else{
			((TextView) findViewById(R.id.tv_online_state_txt)).setText("兼容模式");
			((ImageView) findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.offline_tip);
		}
	}
	
	/**
	 * A null data Intent skips all handling but still reaches super. Codes 6, 2 and 35 fill the
	 * share, branch and level filters; 111 and 222 set the class filter and searchType "2". Code 4
	 * needs result 2 and code 20 needs result 25; both fall into the switch's default case, where
	 * only 111 and 222 act.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			switch (requestCode) {
			case 6:
				shareStateId = data.getStringExtra("Id");
				String name = data.getStringExtra("Name");
				((SearchDropDownView)secondaryMenuView.findViewById(R.id.share_state)).setText(shareStateId, name);				
				break;
			case 2:
				if(data.hasExtra("Id"))
				((SearchDropDownView)secondaryMenuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				break;
			case 35:
				if(data.hasExtra("Id"))
					((SearchDropDownView)secondaryMenuView.findViewById(R.id.custom_level)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				break;	
			default:
				if(requestCode == 111 ||
						requestCode == 222 ){ 
					classId = data.getStringExtra("ClassId");
					searchType = "2";
					((TextView)secondaryMenuView.findViewById(R.id.client_class)).setText(data.getStringExtra("ClassName"));
				}
				break;
			}
			
			if(requestCode == 4 && resultCode == 2 ){
				if(data.hasExtra("Id"))
				((SearchDropDownView)secondaryMenuView.findViewById(R.id.business_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
			}
			
			if(resultCode == 25 && requestCode == 20){ //返回到当前主界面切换成功
				((TextView)menuView.findViewById(R.id.cur_sob_value)).setText(data.getStringExtra("BalName"));
				// Storing the new name in the static MainWithFragmentsActivity.curSob lets other
				// screens that read it show the new sob too.
				MainWithFragmentsActivity.curSob = data.getStringExtra("BalName");
				AndroidUtil.showToast("已切换账套至: "+data.getStringExtra("BalName"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both pages inflate the same inner-list layout, and the base tab code tells them apart by
	 * index. The tab index is set from "operateParam" before setCurrentItem so the pager opens on
	 * the right page.
	 */
	@Override
	public void InitViewPager() {
		String fromMenu = getIntent().getStringExtra("operateParam");
		
        if ("Custom".equals(fromMenu))
            setCurrentTabIndex(0);
        else if ("Supplier".equals(fromMenu))
            setCurrentTabIndex(1);
		
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mLi = getLayoutInflater(); 
		View view1 = mLi.inflate(R.layout.custom_supplier_inner_list, null);
		View view2 = mLi.inflate(R.layout.custom_supplier_inner_list, null);
		tabList.add(view1);
		tabList.add(view2);	
		
		viewPager.setAdapter(new TabPagerAdapter(tabList)); 
		
		// The cast needs vPager to be a NoScrollViewPager. Product type 51 turns off swiping, so
		// that product stays on the supplier page it was forced to.
		if(BusiUtil.getProductType() == 51)
		{
			((NoScrollViewPager)viewPager).setNoScroll(true);
		}
		
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Page changes swap every tab-specific piece: flag, icons, drawer labels, level and
	 * business-user rows, add button and more button.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int arg0) {

			// Every page change sets a keyword search type and the default title before the
			// per-page setup.
			searchType = "1";
			titleBar.setTitle("慧管客");
			switch (arg0) 
			{
			case 0:
			{

					isCustomTab = true;					
					setCurrentTabIndex(0);
					customSelectIcon.setVisibility(View.VISIBLE);
					supplierSelectIcon.setVisibility(View.GONE);

					stopSearchView.setLabel("显示停用客户");
					secondaryMenuView.findViewById(R.id.business_user).setVisibility(View.VISIBLE);
					((TextView)secondaryMenuView.findViewById(R.id.title)).setText("筛选客户");
					((TextView)secondaryMenuView.findViewById(R.id.tv_class_label)).setText("客户分类");
					if(UserLoginInfo.getInstances().getIsOpenCustomLevel() && (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51))
						customLevelView.setVisibility(View.VISIBLE);
					// already_load_tab_one is set by query, so only the first visit to page 0
					// resets filters and loads. Later visits keep the list already loaded.
					if(!already_load_tab_one){
						resetAndReload();//进入tab之后默认选择筛选为全部
					}
					updateTabColors();	
					
					// Without view permission the add and more buttons are hidden and the empty
					// view shown. The return skips re-enabling the more button.
					if(!BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_VIEW)){
						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightThird(false);
						setNoData(true);
						return;
					}	
					if(BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_ADD_EDIT)){
						titleBar.setBtnRightSecond(true);
						titleBar.setBtnRightSecond(R.drawable.title_add_btn, new View.OnClickListener() {
							
							@Override 
							public void onClick(View v) {
								if(!LoginActivity.IsCanEditData) {
									AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
									return;
								}
								Intent intent = new Intent();
								intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);	
								intent.putExtra("is_custom", isCustomTab);
								startActivity(intent);	
							}
						},"新增客户");
					}else
						titleBar.setBtnRightSecond(false);
					titleBar.setBtnRightThird(true);
					break;
			}
			case 1:
			{
					isCustomTab = false;
					setCurrentTabIndex(1);
					customSelectIcon.setVisibility(View.GONE);
					supplierSelectIcon.setVisibility(View.VISIBLE);
	
					stopSearchView.setLabel("显示停用供应商");
					((TextView)secondaryMenuView.findViewById(R.id.tv_class_label)).setText("供应商分类");
					((TextView)secondaryMenuView.findViewById(R.id.title)).setText("筛选供应商");
					secondaryMenuView.findViewById(R.id.business_user).setVisibility(View.GONE);
					customLevelView.setVisibility(View.GONE);
					// Supplier counterpart: the first visit to page 1 resets filters and loads
					// through query, which sets already_load_tab_two.
					if(!already_load_tab_two){
						resetAndReload();//进入tab之后默认选择筛选为全部
					}
					updateTabColors();
					
					if(!BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_VIEW)){
						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightThird(false);
						setNoData(true);
						return;
					}
					if(BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_ADD_EDIT)){
						titleBar.setBtnRightSecond(true);
						titleBar.setBtnRightSecond(R.drawable.title_add_btn, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!LoginActivity.IsCanEditData) {
									AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
									return;
								}
								Intent intent = new Intent();
								intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);	
								intent.putExtra("is_custom", isCustomTab);
								startActivity(intent);	
							}
						},"新增供应商");	
					}else
						titleBar.setBtnRightSecond(false);
					titleBar.setBtnRightThird(true);
					break;
			}
			
			default:
				break;
			}
		}		
	}

	/**
	 * curentTabIndex is what InitViewPager and the tab buttons hand to viewPager.setCurrentItem.
	 */
	public void setCurrentTabIndex(int index){
		curentTabIndex = index;
	}
	
	public void performClickMainBottomButton(){
		((MainBottomBarView)findViewById(R.id.bottom_bar)).performMainBottomButtonClick();
	}

	/**
	 * Triggered by the drawer's clear button. Unlike clearFilterValues it also resets branch,
	 * level and business user, but it keeps the keyword and does not reload; the finish button
	 * then applies the cleared filters.
	 */
	private void resetFilters() {
		
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.stop_search)).setText("0");
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.share_state)).setText("", "全部");
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.branch)).setText("", "");
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.custom_level)).setText("", "全部");
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.business_user)).setText("", "全部");
		
		classId = "";
		((TextView)secondaryMenuView.findViewById(R.id.client_class)).setText("全部");	
	}
	
	/**
	 * Clearing isRunReloadOnce here makes onResume, which runs after a restart, skip its own
	 * reload. So a return from another screen reloads at most once.
	 */
	@Override
	public void onRestart() {
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			reLoad();
		}
		queryIOState();
		super.onRestart();
	}

	/**
	 * The tab button text color shows which tab is current. Only isCustomTab decides it.
	 */
	private void updateTabColors() {
		if(isCustomTab){
			((Button)findViewById(R.id.custom_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.supplier_btn)).setTextColor(getResources().getColor(R.color.black));
		}else{
			((Button)findViewById(R.id.custom_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.supplier_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}

	/**
	 * initTabView runs before the filters are cleared and the list reloaded. setupMoreButton runs
	 * last so the title-bar menu matches the tab just chosen. Without view permission only a toast
	 * shows and no load starts.
	 */
	void resetAndReload()
	{
		this.initTabView();
		clearFilterValues();
		if(isCustomTab && !BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_VIEW)){			
			AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
		}else if(!isCustomTab && !BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_VIEW)){			
			AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);				
		}else{
			reLoad();
		}
		setupMoreButton();
	}
	
	/**
	 * Reads every filter from the drawer views at call time, so the views must exist. Sort
	 * priority is create date, then code, then name. With the default sortOrder "desc" that gives
	 * CreateDate desc. A JSONException from building the request is only printed, and
	 * super.query() still runs.
	 */
	@Override
	public void query() {
		try {
			String userId = UserLoginInfo.getInstances().getContactId();
			String sob_id = UserLoginInfo.getInstances().getSobId();
			String share = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.share_state)).getSelectValue();
			String isShowStop = stopSearchView.getText();
			
			String sortName = "";
			String sortOrder = "";

			String businessUserId = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.business_user)).getSelectValue();
			
			if(StringUtil.isStringNotEmpty(this.sortOrder)){
				sortName = "CreateDate";
				sortOrder = this.sortOrder;
			}
			else if(StringUtil.isStringNotEmpty(codeSortOrder)){
				if(isCustomTab)
					sortName = "ClientCode";
				else
					sortName = "SupplierCode";
				sortOrder = codeSortOrder;
			}
			else if(StringUtil.isStringNotEmpty(nameSortOrder)){
				sortOrder = nameSortOrder;
				if(isCustomTab)
					sortName = "ClientName";
				else
					sortName = "SupplierName";
			}

			String branchId = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.branch)).getSelectValue();
			String customLevelId = ((SearchDropDownView)secondaryMenuView.findViewById(R.id.custom_level)).getSelectValue();
			
			// Non-admin users outside the system branch are limited to their own branch by
			// queryBranchId, whatever the branch filter says.
			String queryBranchId = "";
			if(!UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch()){
				queryBranchId = UserLoginInfo.getInstances().getBranchId();
			}
			
			// The tab tag and the loaded flag are set before the request, so handle can match the
			// reply and onPageSelected does not reload this tab again.
			if (isCustomTab) {
				loadingTab = "1";
				already_load_tab_one = true;
				customBusiness.queryCustom("0",branchId,queryBranchId,"","",share,searchType,
						searchKey,classId,"","","","","","","",
						userId,sob_id,curPageIndex_one,APPConstants.PageMiddleSize,"","",isShowStop,
						sortName, sortOrder,customLevelId,"", businessUserId,"", true);				
			} else {
				already_load_tab_two = true;
				loadingTab = "2";
				supplierBusiness.querySupplier(branchId,queryBranchId,"","",share,searchType,
						searchKey,classId,"","","","","",userId,sob_id,curPageIndex_two,
						APPConstants.PageMiddleSize,"","",isShowStop,sortName, sortOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.custom_supplier_list;
	}
	
	/**
	 * Sends one receivable or payable request per returned row: type "1" reads customer keys, any
	 * other type reads supplier keys. A row missing either key throws JSONException, which stops
	 * the loop and is caught in handle.
	 */
	private void queryReceivePayForItems(JSONArray data,String type) throws JSONException{
		for(int i = 0; i < data.length(); i++){
			JSONObject itemObj = data.getJSONObject(i);
			
			String CSId = "";
			String CSName = "";

			if("1".equals(type)){
				CSId = itemObj.getString(CustomListDataAdapter.PARAM_CustomId);	
				CSName = itemObj.getString(CustomListDataAdapter.PARAM_CustomName);
			}else{
				CSId = itemObj.getString(SupplierListDataAdapter.PARAM_SupplierId);	
				CSName = itemObj.getString(SupplierListDataAdapter.PARAM_SupplierName);
			}
			financialBusiness.queryReceivePayByCSId(CSId, type, CSName);
		}
	}
	
	/**
	 * Only BusinessData with a success flag is dispatched by action name. Failures are handled in
	 * the else branch below, and super.handle runs for every call.
	 */
	@Override	
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				String actionName;
				String errorMsg;
				BusinessData bData = (BusinessData) data;
				JSONObject resultData = bData.getData();
				if (resultData.getBoolean(BusinessData.RP_IsSuccess)) {
					actionName = bData.getActionName();
					if ("CustomBusiness.QueryCustom".equals(actionName)) {
					    // Rows are added and the drawer closed only if this reply matches the tab
					    // that asked last. The per-row balance requests start only after addData,
					    // because their replies search the list for the row to patch.
					    if ("1".equals(loadingTab)) {
							addData(bData, "");

							if (slidingMenu.isMenuShowing()) {
								slidingMenu.toggle();
							}
							queryReceivePayForItems(resultData
									.getJSONArray(BusinessData.PARAM_DATA), "1");
						}
					} else if (SupplierBusiness.ACT_QuerySupplier
							.equals(actionName)) {
					    if ("2".equals(loadingTab)) {
							addData(bData, "");
	
							if (slidingMenu.isMenuShowing()) {
								slidingMenu.toggle();
							}
							queryReceivePayForItems(resultData
									.getJSONArray(BusinessData.PARAM_DATA), "2");
						}
					} else if ("CustomBusiness.stopCustom".equals(actionName)) {						
						AndroidUtil.showToastMessage(CustomSupplierListActivity.this, bData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					} else if (SupplierBusiness.ACT_StopSupplier.equals(actionName)) {						
						AndroidUtil.showToastMessage(CustomSupplierListActivity.this, bData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					}else if("ACT_ReceivePay_QueryReceivePayByCSId".equals(actionName)) {
						JSONObject jo = resultData.getJSONObject(BusinessData.PARAM_DATA);
						String CSId = jo.getString("CSId");
						String type = jo.getString("Type");
						
						if("1".equals(type)){//设置父容器数据
						    for(int i = 0; i < listData_one.size(); i++){
						    	if(listData_one.get(i).containsKey(CustomListDataAdapter.PARAM_CustomId) && 
						    			CSId.toLowerCase().equals(listData_one.get(i).get(CustomListDataAdapter.PARAM_CustomId).toString().toLowerCase())){
						    		listData_one.get(i).put(CustomListDataAdapter.PARAM_ReceivablesStr,jo.getString(CustomListDataAdapter.PARAM_ReceivablesStr));
						    		adapter_one.notifyDataSetChanged();
						    		break;
						    	}
						    }
						}else{
						    for(int i = 0; i < listData_two.size(); i++){
						    	if(listData_two.get(i).containsKey(CustomListDataAdapter.PARAM_SupplierId) && 
						    			CSId.toLowerCase().equals(listData_two.get(i).get(CustomListDataAdapter.PARAM_SupplierId).toString().toLowerCase())){
						    		listData_two.get(i).put(SupplierListDataAdapter.PARAM_PayablesStr,jo.getString(SupplierListDataAdapter.PARAM_PayablesStr));
						    		adapter_two.notifyDataSetChanged();
						    		break;
						    	}
						    }
						}						    
					}else if(IntegralBusiness.ACT_PointSign.equals(actionName)){
						// A successful sign-in disables the sign button, asks again for this
						// month's sign days and stores the reply under SignKey.
						JSONObject jo = resultData.getJSONObject(BusinessData.PARAM_DATA);	
						AndroidUtil.showToast("签到成功！积分+"+jo.getString("LastDatePoints"));
						btn_sign.setBackgroundResource(R.drawable.signed_icon);					
						btn_sign.setClickable(false);
						integralBusiness.queryPointCurrentMonthSignDaysList();//签到成功后再次发送查询本月签到接口，用以更新本月签到信息
						BusiUtil.setSharedPreferencesValue(CustomSupplierListActivity.this, SignKey, jo.toString());	
					}else if(IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(actionName)){
						// Stores this month's sign-day list under CurrentMonthKey, then
						// checkIsSign updates the sign button from it.
						JSONObject jo = resultData.getJSONObject(BusinessData.PARAM_DATA);	
						BusiUtil.setSharedPreferencesValue(CustomSupplierListActivity.this, CurrentMonthKey, jo.getString("MonthSignDays"));	
						checkIsSign(jo.getString("MonthSignDays"));
					}
				} else { // 请求处理失败
					 // A timeout on either list query asks the user to confirm. OK shows the
					 // current tab's list again and hides its empty view, and Cancel does nothing.
					 if (("CustomBusiness.QueryCustom"
							.equals(bData.getActionName()) || SupplierBusiness.ACT_QuerySupplier
							.equals(bData.getActionName()))
							&& BusinessData.TimeOutCode.equals(resultData
									.getString(BusinessData.RequstState))) {
						errorMsg = getResources().getString(
								R.string.time_out_tip);

						confirm(errorMsg, "确定", "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (isCustomTab) {
											mPullDownView_one.setVisibility(View.VISIBLE);
											llNoDataRoot_one.setVisibility(View.GONE);
										} else {
											mPullDownView_two.setVisibility(View.VISIBLE);
											llNoDataRoot_two.setVisibility(View.GONE);
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
					} else {
					    // Failed balance requests are silent, so a page of rows does not raise one
					    // dialog per row. Every other failure shows the server message.
					    if(!bData.getActionName().equals("ACT_ReceivePay_QueryReceivePayByCSId"))
					    	sendMessageToActivity(resultData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(data, messageType);
	}

	/**
	 * Built for the tab current at call time: customers get listData_one, suppliers get
	 * listData_two.
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		if(isCustomTab) return new CustomListDataAdapter(this, listData_one);
		else return new SupplierListDataAdapter(this, listData_two);
	}

	/**
	 * Clears the current tab's key list before adding keys, so repeated calls do not add
	 * duplicates.
	 */
	@Override
	public void initListItemKey() {
		if (isCustomTab) {
			listItemKey_one.clear();
			listItemKey_one.add(CustomListDataAdapter.PARAM_CustomName);
			listItemKey_one.add(CustomListDataAdapter.PARAM_CustomId);
			listItemKey_one.add(CustomListDataAdapter.PARAM_SupplierId);
			listItemKey_one.add(CustomListDataAdapter.PARAM_CustomCode);
			listItemKey_one.add(CustomListDataAdapter.PARAM_ClientLink);
			listItemKey_one.add(CustomListDataAdapter.PARAM_ClassName);
			listItemKey_one.add(CustomListDataAdapter.PARAM_InitReceAmt);
			listItemKey_one.add(CustomListDataAdapter.PARAM_ClientTel);
			listItemKey_one.add(CustomListDataAdapter.PARAM_ClientEmail);			
			listItemKey_one.add(CustomListDataAdapter.PARAM_AreaName);
			listItemKey_one.add(CustomListDataAdapter.PARAM_ReceivablesStr);
			listItemKey_one.add(CustomListDataAdapter.PARAM_DefaultOption);			
			listItemKey_one.add(CustomListDataAdapter.PARAM_IsShared);
			listItemKey_one.add(CustomListDataAdapter.PARAM_BranchId);
			listItemKey_one.add(CustomListDataAdapter.PARAM_BranchName);
			listItemKey_one.add(CustomListDataAdapter.PARAM_CustomState);
			listItemKey_one.add(CustomListDataAdapter.PARAM_CustomRank);
			listItemKey_one.add(CustomListDataAdapter.PARAM_TemporaryClient);
		} else {
			listItemKey_two.clear();
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierName); 
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierId);    
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_CustomId);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_InitPayAmt);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierCode);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_ClassName);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierLink);    	
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierTel);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierFax);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_SupplierEmail);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_PayablesStr);	
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_DefaultOption);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_IsShared);
		    listItemKey_two.add(SupplierListDataAdapter.PARAM_BranchId);
			listItemKey_two.add(SupplierListDataAdapter.PARAM_BranchName);
		    listItemKey_two.add(CustomListDataAdapter.PARAM_CustomState);
		}	
	}

	/**
	 * Ignored while a refresh runs. Positions at or past the list size return without action.
	 * CanOperate is false when the row belongs to another branch and the user is not in the system
	 * branch. Any exception, such as a missing key, is swallowed and nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if(!getIsRefreshing()){
				Intent intent = new Intent();
				Object csId;
				String totalAmt;
				if(isCustomTab){
					if(position>=listData_one.size()) return;
					csId = listData_one.get(position).get(CustomListDataAdapter.PARAM_CustomId);
					
					String itemBranchId = listData_one.get(position).get(CustomListDataAdapter.PARAM_BranchId).toString();
					totalAmt = listData_one.get(position).get(CustomListDataAdapter.PARAM_ReceivablesStr).toString();
					if(!(itemBranchId.equals(UserLoginInfo.getInstances().getBranchId())) && !UserLoginInfo.getInstances().getIsSysBranch())
						intent.putExtra("CanOperate", false);

					// An empty TemporaryClient value is sent as "0". Rows without the key send no
					// extra at all.
					if(listData_one.get(position).containsKey("TemporaryClient")){
						if (StringUtil.isStringNotEmpty(listData_one.get(position).get("TemporaryClient").toString()))
							intent.putExtra("TemporaryClient", listData_one.get(position).get("TemporaryClient").toString());
						else
							intent.putExtra("TemporaryClient", "0");
					}
				}
				else{
					if(position>=listData_two.size()) return;
					String itemBranchId = listData_two.get(position).get(SupplierListDataAdapter.PARAM_BranchId).toString();
					totalAmt = listData_two.get(position).get(SupplierListDataAdapter.PARAM_PayablesStr).toString();
					if(!(itemBranchId.equals(UserLoginInfo.getInstances().getBranchId())) && !UserLoginInfo.getInstances().getIsSysBranch())
						intent.putExtra("CanOperate", false);
					csId = listData_two.get(position).get(SupplierListDataAdapter.PARAM_SupplierId);
				}
				intent.setClass(baseContext, CustomSupplierDetailActivity.class);	
				intent.putExtra("CSId", csId.toString());
				intent.putExtra("TotalAmt", totalAmt);
				intent.putExtra("is_custom", isCustomTab);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 清空搜索条件
	 */
	private void clearFilterValues()
	{
		classId = "";
		searchKey = "";

		((SearchDropDownView)secondaryMenuView.findViewById(R.id.share_state)).setText("", "全部");
		((SearchDropDownView)secondaryMenuView.findViewById(R.id.stop_search)).setText("0");
		((TextView)secondaryMenuView.findViewById(R.id.client_class)).setText("全部");
	}

	/**
	 * Out-of-range positions return false. A handled press returns true even when no pad appears,
	 * and an exception returns false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean handled = false;
	    try {
	    	if(!getIsRefreshing()){
	    		
	    		if(isCustomTab&&position>=listData_one.size()) return false;
	    		else if(!isCustomTab&&position>=listData_two.size()) return false;
	    		String csId = "";
	    		String tel = "";
	    		String CSName = "";
	    		String totalAmt = "";
	    		String isShareDataBranch= "";
				String branchId = "";
				String customStatus = "";
				String clientLink = "";
				int hasPermToCall = 0;
				String customState = "";
				if(isCustomTab){
					csId = listData_one.get(position).get(CustomListDataAdapter.PARAM_CustomId).toString();
					tel = listData_one.get(position).get(CustomListDataAdapter.PARAM_ClientTel).toString();
					clientLink = listData_one.get(position).get(CustomListDataAdapter.PARAM_ClientLink).toString();
					CSName = listData_one.get(position).get(CustomListDataAdapter.PARAM_CustomName).toString();

					totalAmt = listData_one.get(position).get(CustomListDataAdapter.PARAM_ReceivablesStr).toString();
					isShareDataBranch = listData_one.get(position).get(CustomListDataAdapter.PARAM_IsShared).toString();
					branchId = listData_one.get(position).get(CustomListDataAdapter.PARAM_BranchId).toString();
					customStatus = listData_one.get(position).get(CustomListDataAdapter.PARAM_CustomState).toString();
					customState = listData_one.get(position).get("TemporaryClient").toString();
					// The pad is skipped only when the row has no phone and the user lacks both
					// customer add/edit and receipt-add permission. For example, an empty phone
					// with add/edit permission still gives 1 and a pad.
					if(StringUtil.isStringEmpty(tel) && 
							//没有打电话权限,没有客户新增权限和回款权限，长按无菜单
							!BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_ADD_EDIT) && 
							!BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_ADD)){
						hasPermToCall = 0;
					}else{
						hasPermToCall = 1;
					}
					
				}else{
					// Supplier rows leave clientLink and customState empty, so the customer-only
					// checks in the pad do not apply to them.
					csId = listData_two.get(position).get(SupplierListDataAdapter.PARAM_SupplierId).toString();
					tel = listData_two.get(position).get(SupplierListDataAdapter.PARAM_SupplierTel).toString();
					CSName = listData_two.get(position).get(SupplierListDataAdapter.PARAM_SupplierName).toString();
					totalAmt = listData_two.get(position).get(SupplierListDataAdapter.PARAM_PayablesStr).toString();
					isShareDataBranch = listData_two.get(position).get(SupplierListDataAdapter.PARAM_IsShared).toString();
					branchId = listData_two.get(position).get(SupplierListDataAdapter.PARAM_BranchId).toString();					
					customStatus = listData_two.get(position).get(SupplierListDataAdapter.PARAM_SupplierState).toString();
					if(StringUtil.isStringEmpty(tel) && 
							!BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_ADD_EDIT) && 
							!BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_ADD)){
						hasPermToCall = 0;
					}else{
						hasPermToCall = 1;
					}
				}

				if(0 != hasPermToCall){
					showContextPad(clientLink, csId, tel, CSName, totalAmt, branchId, isShareDataBranch, customStatus,customState);					
			    }
	    	}
	    	handled = true;
	    } catch (Exception e) {
	    }
		return handled;
	}
	
	
	/**
	 * Adds the call, new-sale or new-purchase, receipt or payment, and stop or start buttons as
	 * permissions allow, then a cancel button. Only the counted action buttons decide whether the
	 * pad shows, so a pad that would hold nothing but cancel is never shown.
	 */
	public void showContextPad(final String clientLink, final String customId, final String clientTel, final String customName, final String totalAmt, 
			final String branchId, final String isShare, final String stopFlag,final String customState){		
	
		contextPad = new ContentPad(CustomSupplierListActivity.this);
		
		contextPadButtonCount = 0;
		if(StringUtil.isStringNotEmpty(clientTel)) {
		contextPad.addButton("拨打电话", R.drawable.btn_select_photo, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						contextPad.hidden();
						contextPadShowing = false;
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+clientTel));
						 startActivity(intent); 
					}
		}, R.color.white);
		contextPadButtonCount ++;
		}
		
		if(BusiUtil.getPermByMenuId(saleMenuId,BusiUtil.PERM_ADD) && BusiUtil.getProductType() != 2){
			contextPadButtonCount ++;
			contextPad.addButton(isCustomTab?"新增销售":"新增进货", R.drawable.btn_select_photo, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!LoginActivity.IsCanEditData) {
								AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
								return;
							}
							// A stopFlag of "1" blocks a new sale or purchase for that row with a
							// tab-specific toast.
							if(stopFlag.equals("1"))
								AndroidUtil.showToastMessage(CustomSupplierListActivity.this, isCustomTab ? getString(R.string.client_stop_tip1):
									getString(R.string.supplier_stop_tip3), Toast.LENGTH_SHORT);
							else{
								Intent intent = new Intent();
								if (isCustomTab) {
									intent.setAction(WiseActions.SaleAdd_Action);
									intent.putExtra("CustomId", customId);
									intent.putExtra("CustomName", customName);
									intent.putExtra("ClientLink", clientLink);
									intent.putExtra("ClientTel", clientTel);
								} else {
									intent.setAction(WiseActions.BuyAdd_Action);
									intent.putExtra("SupplierId", customId);
									intent.putExtra("SupplierName", customName);
								}
								// System-branch users create documents in the row's branch.
								// Everyone else uses their own branch.
								intent.putExtra("BranchId", UserLoginInfo.getInstances().getIsSysBranch() ? branchId : UserLoginInfo.getInstances().getBranchId());
								intent.putExtra("IsShare", isShare);
								startActivity(intent);	
								contextPad.hidden();
								contextPadShowing = false;
							}
						}
			}, R.color.white);
		}
		
		if(isCustomTab && BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_REC)){
			contextPadButtonCount ++;
			contextPad.addButton("收款", R.drawable.btn_select_photo,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!LoginActivity.IsCanEditData) {
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						// Receipts need the stored online-pattern preference (default true), on
						// top of an editable sob and an active customer.
						if(!BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
							return;
						}
						if(stopFlag.equals("1"))
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.client_stop_tip2), Toast.LENGTH_SHORT);
						else{
							Intent intent = new Intent();
							intent.setAction(WiseActions.ReceivePayAdd_Action);
							intent.putExtra("is_pay", false);
							intent.putExtra("ContactName", customName);
							intent.putExtra("CSId", customId);
							intent.putExtra("TotalAmt", totalAmt);
							intent.putExtra("BranchId", branchId);
							intent.putExtra("IsFromContact", true);
							// IsNotShare is true only for an isShare of exactly "0".
							intent.putExtra("IsNotShare", isShare.equals("0"));
							baseAct.startActivity(intent);
							contextPad.hidden();
							contextPadShowing = false;
						}
				}
			}, R.color.white);
		}
		
		if(!isCustomTab && BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_PAY)){
			contextPadButtonCount ++;
			contextPad.addButton("付款", R.drawable.btn_select_photo,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!LoginActivity.IsCanEditData) {
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						// Payments follow the same rules as receipts, with is_pay true and the
						// supplier stop message.
						if(!BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
							return;
						}
						if(stopFlag.equals("1"))
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.supplier_stop_tip4), Toast.LENGTH_SHORT);
						else{
							Intent intent = new Intent();
							intent.setAction(WiseActions.ReceivePayAdd_Action);
							intent.putExtra("is_pay", true);
							intent.putExtra("ContactName", customName);
							intent.putExtra("CSId", customId);
							intent.putExtra("TotalAmt", totalAmt);
							intent.putExtra("BranchId", branchId);
							intent.putExtra("IsFromContact", true);
							intent.putExtra("IsNotShare", isShare.equals("0"));
							baseAct.startActivity(intent);
							contextPad.hidden();
							contextPadShowing = false;
						}
				}
			}, R.color.white);
		}
		
		// With delete permission, product type 1 lets a shared row ("1") be stopped only by the
		// system branch or by the branch that owns the row; unshared rows and other product types
		// always allow it. For example, a shared row from branch B seen by a user in branch A
		// outside the system branch gets no stop button.
		boolean canStopCustom = false, canStopSupplier = false;
		
		if(isCustomTab){
			if(BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_DELETE)){
				if(1 == BusiUtil.getProductType()){
					if("1".equals(isShare)){
						if(UserLoginInfo.getInstances().getIsSysBranch())//总部账号可操作
							canStopCustom = true;
						else if(branchId.equals(UserLoginInfo.getInstances().getBranchId()))//只能操作本分支创建的数据
							canStopCustom = true;
					}else
						canStopCustom = true;
				}else{
					canStopCustom = true;
				}								
			}				
		}
		
		if(!isCustomTab){
			if(BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_DELETE)){
				if(1 != BusiUtil.getProductType())
					canStopSupplier = true;
				else{
					if("1".equals(isShare)){
						if(UserLoginInfo.getInstances().getIsSysBranch())//总部账号可操作
							canStopSupplier = true;
						else if(branchId.equals(UserLoginInfo.getInstances().getBranchId()))//只能操作本分支创建的数据
							canStopSupplier = true;
					}else
						canStopSupplier = true;
				}				
			}							
		}
		
		if(canStopCustom){
			contextPadButtonCount ++;
			// Label and icon follow stopFlag: "1" shows the start action. An empty or "0" flag
			// counts as active and shows the delete icon.
			contextPad.addButton(stopFlag.equals("1")?"启用":"停用",stopFlag.equals("0")||StringUtil.isStringEmpty(stopFlag)?R.drawable.btn_select_delete:R.drawable.btn_select_nable, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The online check uses BusiUtil.isOnlinePattern rather than the stored
						// preference used by the receipt button.
						if(!BusiUtil.isOnlinePattern()){
							showToastMessage(getString(R.string.notOnline_pattern));
						}else if(!LoginActivity.IsCanEditData) {
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}else if(customState.equals("1") && stopFlag.equals("0")){
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.temp_client_stop), Toast.LENGTH_SHORT);
						}else if(customState.equals("2") && stopFlag.equals("0")){
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.sale_client_stop), Toast.LENGTH_SHORT);
						}else if(BusiUtil.getPermByMenuId(customMenuId,BusiUtil.PERM_STOP)){	
							contextPad.hidden();
							contextPadShowing = false;
							try {
								// The request flips the state: "1" sends "0" and anything else
								// sends "1". The reply is handled in handle, which shows the
								// message and reloads.
								if(isCustomTab)
									customBusiness.stopCustom(stopFlag.equals("1")?"0":"1",customId);
								else
									supplierBusiness.stopSupplier(stopFlag.equals("1")?"0":"1",customId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getString(R.string.no_perm_stop), Toast.LENGTH_LONG);
						}
				}
			}, R.color.white);
		}
		
		if(canStopSupplier){
			contextPadButtonCount ++;
			contextPad.addButton(stopFlag.equals("1")?"启用":"停用",stopFlag.equals("0")||StringUtil.isStringEmpty(stopFlag)?R.drawable.btn_select_delete:R.drawable.btn_select_nable, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!BusiUtil.isOnlinePattern()){
							showToastMessage(getString(R.string.notOnline_pattern));
						}else if(!LoginActivity.IsCanEditData) {
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}else if(BusiUtil.getPermByMenuId(supplierMenuId,BusiUtil.PERM_STOP)){	
							contextPad.hidden();
							contextPadShowing = false;
							try {
								if(isCustomTab)
									customBusiness.stopCustom(stopFlag.equals("1")?"0":"1",customId);
								else
									supplierBusiness.stopSupplier(stopFlag.equals("1")?"0":"1",customId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							AndroidUtil.showToastMessage(CustomSupplierListActivity.this,getString(R.string.no_perm_stop), Toast.LENGTH_LONG);
						}
				}
			}, R.color.white);
		}
		
			// Always added and never counted. Like every action button it hides the pad and clears
			// contextPadShowing.
			contextPad.addButton("取消", R.drawable.btn_cancel, 
					new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							contextPad.hidden();
							contextPadShowing = false;
						}
			}, R.color.text_color_two);

		// The pad view is added to the window manager as a bottom-aligned, full-width,
		// non-focusable sub-window. contextPadShowing is set at once, before the posted addView
		// runs.
		if(contextPadButtonCount > 0){
			contentPadView = contextPad.setup();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
					WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);
					mLayoutParams.gravity = Gravity.BOTTOM;
					mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					Drawable d = contentPadView.findViewById(R.id.contentpdpanel).getBackground();
					// Alpha 140 of 255 leaves the panel background partly see-through.
					d.setAlpha(140);
					mWindowManager.addView(contentPadView, mLayoutParams);
				}
			});
			contextPadShowing = true;
			contextPad.setOutsideTouchEnable(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back closes, in order, the open drawer, the action pad and the title-bar search. Only
		// when none of these is open does it leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
			}
			else if(contextPadShowing){
				contextPad.hidden();
				contextPadShowing = false;				
			}else if(titleBar.getSearchIsShow()){
				titleBar.hideSearch();
				return true;
			}
			else{
				// The main admin screen needs two Back presses within 2000 ms. Other entries just
				// finish.
				if(UserLoginInfo.getInstances().getIsAdmin() && BusiUtil.getProductType() != 51 && (!getIntent().hasExtra("isFromMenu"))){
					if(!exitPending){
						exitPending = true;
						
						Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){
							toast.show();
						}else{
							VdsAgent.showToast(toast);
							
						}
						exitHandler.sendEmptyMessageDelayed(0, 2000);
					}else{
                    	// The second press marks the user logged out, stores "false" under
                    	// "hasLogin", clears the database, goes to the home screen, finishes every
                    	// listed activity and ends the process.
                    	isLogin = false;
						saveContent("false", "hasLogin");
                        DBHelper.clearDB();
                        Intent intent= new Intent(Intent.ACTION_MAIN);  
                        intent.addCategory(Intent.CATEGORY_HOME);  
                        startActivity(intent);
						for (int i = 0; i < activityList.size(); i++) {
							activityList.get(i).finish();
						}
						System.exit(0);
					}
				}else
					finish();
				returnValue = false;
			}
		}else{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	
	/**
	 * Swaps the current tab's list and empty view. The other tab is not touched.
	 */
	@Override
	public void setNoData(boolean isNoData){
		if(isNoData){
			if(isCustomTab){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);				
			}
		}else{
			if(isCustomTab){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);				
			}
		}
	}

	/**
	 * The tab buttons set the flag and icons before resetAndReload, because that reload and
	 * setupMoreButton read isCustomTab. viewPager.setCurrentItem then moves the page, which may
	 * also fire onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.supplier_btn:
			curentTabIndex = 1;
			isCustomTab = false;
			customSelectIcon.setVisibility(View.GONE);
			supplierSelectIcon.setVisibility(View.VISIBLE);
			resetAndReload();
			searchType = "1";
			titleBar.setTitle("慧管客");
			setCurrentTabIndex(1);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.clear_btn:
			resetFilters();
			break;
		case R.id.custom_btn:
			curentTabIndex = 0;
			isCustomTab = true;
			customSelectIcon.setVisibility(View.VISIBLE);
			supplierSelectIcon.setVisibility(View.GONE);
			resetAndReload();
			setCurrentTabIndex(0);
			searchType = "1";
			titleBar.setTitle("慧管客");
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The accelerometer listener is registered only when sensorManager exists and is unregistered
	 * in onStop. isRunReloadOnce set by other code triggers one reload here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(null != sensorManager){
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		if(isRunReloadOnce){
			reLoad();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(null != sensorManager){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for this screen's module. The shake handler calls it only when no help
	 * page is open.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Client_Supplier_List);
		startActivity(intent);		
	}
	
	/**
	 * Admins leave without the exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		if(UserLoginInfo.getInstances().getIsAdmin())
			overridePendingTransition(0, 0);
	}
	
	/**
	 * LEFT_RIGHT mode puts the main menu on one side and the filter drawer on the other. Closing
	 * either hides the soft keyboard so it does not stay over the list.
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
		slidingMenu.setSecondaryMenu(R.layout.custom_supplier_list_menu);
		slidingMenu.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				AndroidUtil.hideSoftInputFromWindow(CustomSupplierListActivity.this);
			}
		});
		return slidingMenu;
	}
	/**
	 * Cancelling the timer stops refreshTask from posting loadNextPage into a destroyed screen.
	 */
	@Override
	public void onDestroy() {
		refreshTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Badge rules: 0 or less hides it, 1 to 9 uses the single-digit background, 10 to 99 the wide
	 * one, and 100 or more shows the cap. For example, 150 shows "99+".
	 */
	private void updateOfflineDataCount(){
		int count = DBHelper.getOffLineDataCountExLogs();
		
		TextView view = (TextView) menuView.findViewById(R.id.data_num);
		view.setText(String.format(Locale.getDefault(), "%d",count));
		
		final int DataNumMax = 99;
		
		if(count<=0){
			view.setVisibility(View.GONE);
		}else if(count>0 && count<10){
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.one_num_bg);
		}else if(count>=10 && count<100){
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.more_num_bg);			
		}else{
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.more_num_bg);
			view.setText(DataNumMax + "+");
		}
		
		// The last sync time goes under the badge.
		String successTime = AndroidUtil.getUpdateDBTime();
		TextView time_txt = (TextView) menuView.findViewById(R.id.success_time);
		time_txt.setText(successTime);
	}
	//邀请有礼新活动编辑
	public void showActivitySlideMenu(){
		// The invite entry shows only when its stored flag is true. Its title comes from the
		// stored JSON, and the red dot follows a flag keyed by suffix. If the stored string is not
		// valid JSON, the exception skips the title and the ad-area check below.
		try {
			if(BusiUtil.getSharedPreferencesValue(this, "IsShowActivitySlideMenu", false))
			{
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);
				//初始化活动数据
				String jString = BusiUtil.getSharedPreferencesValue(this, "ActivitySlideMenuData");
				JSONObject jObj = new JSONObject(jString);
				((TextView)menuView.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(BusiUtil.getValue(jObj, "ActivityTitle"));
				//判断是否显示红点标识
				if(BusiUtil.getSharedPreferencesValue(this,"IsShowedRedDotSlideMenuInvite"+suffix,false))
					menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
				else
					menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
			}
			else
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
			// The ad area is shown when adImageUrl is not empty. It is never hidden here.
			if(StringUtil.isStringNotEmpty(adImageUrl))
			{
				menuView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setCompareIcon() {
		((ImageView)menuView.findViewById(R.id.logo)).setImageBitmap(AndroidUtil.getIcon(this,this));
	}
	
	/**
	 * The title bar's top view is refreshed before the base class switches to offline mode.
	 */
	@Override
	protected void onChangeToOfflineMode(){
		titleBar.setTopView();
		super.onChangeToOfflineMode();
	}
	
	/**
	 * Same refresh before the base class switches to online mode.
	 */
	@Override
	protected void onChangeToOnlineMode(){
		titleBar.setTopView();
		super.onChangeToOnlineMode();
	}
	/**
	 * Splits the comma list and compares each entry with today's day number. The first match marks
	 * the sign button as signed and returns true. For example, "3,7,12" on day 7 returns true, and
	 * an empty list returns false.
	 */
	@Override
	protected boolean checkIsSign(String monthSignDays) {
		if (StringUtil.isStringNotEmpty(monthSignDays)) {
			String[] dates = monthSignDays.split(",");
			for (int i = 0; i < dates.length; i++) {
				if (StringUtil.isStringNotEmpty(dates[i])) {
					LogUtil.w(logTag, "DateUtil.getNowDay():" + DateUtil.getNowDay() + "StringUtil.StringToInt(dates[i]):" + StringUtil.StringToInt(dates[i]));
					if (DateUtil.getNowDay() == StringUtil.StringToInt(dates[i])) {// 说明签到了
						if (btn_sign != null) {
							btn_sign.setBackgroundResource(R.drawable.signed_icon);
							btn_sign.setClickable(false);
						}
						return true;
					}
						
				}
			}
		}
		return false;
	}
	
	/**
	 * Packs the current filters for OrderRelateClientActivity. It reads the same views as query
	 * and adds the display texts of the level and business-user filters. The sort names are always
	 * the customer columns, and the more menu that leads here exists only on the customer tab.
	 */
	private JSONObject buildSearchParams() {
		JSONObject resultObj = new JSONObject();
		String shareState = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.share_state)).getSelectValue();
		String isShowStop = stopSearchView.getText();

		String sortName = "";
		String sortOrder = "";
		if (StringUtil.isStringNotEmpty(this.sortOrder)) {
			sortName = "CreateDate";
			sortOrder = this.sortOrder;
		} else if (StringUtil.isStringNotEmpty(codeSortOrder)) {
			sortName = "ClientCode";
			sortOrder = codeSortOrder;
		} else if (StringUtil.isStringNotEmpty(nameSortOrder)) {
			sortName = "ClientName";
			sortOrder = nameSortOrder;
		}

		String branchId = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.branch)).getSelectValue();
		String customLevelId = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.custom_level)).getSelectValue();
		String customLevelStr = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.custom_level)).getText();
		String businessUserId = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.business_user)).getSelectValue();
		String businessUserIdStr = ((SearchDropDownView) secondaryMenuView.findViewById(R.id.business_user)).getText();
		try {
			// Code, name, link, tel, remark and the internet-shop fields are sent empty, so the
			// receiving screen gets every key even when the filter is unused.
			resultObj.put("code", "");
			resultObj.put("name", "");
			resultObj.put("link", "");
			resultObj.put("tel", "");
			resultObj.put("remark", "");
			resultObj.put("share", shareState);
			resultObj.put("isShowStop", isShowStop);
			resultObj.put("SortName", sortName);
			resultObj.put("SortOrder", sortOrder);
			resultObj.put("branchId", branchId);
			resultObj.put("customLevel", customLevelId);
			resultObj.put("customLevelStr", customLevelStr);
			resultObj.put("businessUser", businessUserId);
			resultObj.put("businessUserStr", businessUserIdStr);
			resultObj.put("searchType", searchType);
			resultObj.put("search_key", searchKey);
			resultObj.put("internetShop", "");
			resultObj.put("internetShopStr", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultObj;
	}
}
