/*
 * Shows receivable and payable balances as two ViewPager tabs: index 0 is receivables and index 1
 * is payables. The isPay flag picks which tab's list, page index and adapter every method works
 * on. Filters are read from the sliding menu, and query() sends queryReceivePayables with type "1"
 * or "2". handle() then receives the BusinessData reply, flattens it with buildReceivePayArray,
 * passes it to the base addData and sets the tab total once per reload. isQuerying allows only one
 * list request at a time, and staleQuery makes handle throw away a reply that was in flight when
 * the tab changed and send a fresh query. The restarted and needRefresh flags decide whether
 * onResume reloads, and shaking the device opens the help page.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.ReceivePayListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 应收应付列表(包含应收和应付)
 */
public class ReceivePayListActivity extends BaseTabListActivity implements View.OnClickListener {

	/**
	 * Built in InitViewPager with two pages, receivables then payables, so its current item always
	 * matches curentTabIndex.
	 */
	private ViewPager viewPager;

    /**
     * Created in initView; their replies reach handle, which tells them apart by action name.
     */
    FinanacialManagementBusiness financialManagementBusiness = null;
    SaleAndStorageBusiness saleStorageBusiness = null;

    /**
     * Receives SENSOR_SHAKE from the sensor listener created in onCreate and opens the help page
     * unless one is already open.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * false selects receivables (tab 0, the _one lists and curPageIndex_one), true selects
	 * payables (tab 1, the _two lists and curPageIndex_two); tab switches and the is_pay extra
	 * change it.
	 */
	boolean isPay = false;//判断应收还是应付

	TitleBarView titleBar = null;
	private View menuView = null;
	/**
	 * Indicator images under the two tab buttons; the tab handlers keep exactly one of them
	 * visible.
	 */
	private ImageView receiveSelectView = null;
	private ImageView paySelectView = null;
	/**
	 * Sent trimmed with each query; only the search actions change it, and it is not cleared when
	 * tabs switch.
	 */
	String searchKeyword = "";

	/**
	 * "1" after a keyword search or a filter reset, "2" after the user applies the sliding-menu
	 * filters with the finish button; it is sent unchanged to the server.
	 */
	String queryMode = "1";
	/**
	 * Cleared by reLoad and set after the first reply, so the tab total is written only from page
	 * 1 and later pages leave it alone.
	 */
	private boolean totalLoaded = false;
	/**
	 * Cached by query so that onItemClick passes the same date range to the detail screen that the
	 * list used.
	 */
	private String startDate = "";
	private String endDate = "";
	/**
	 * Set once a list request is sent; handle clears it on any QueryReceivePayables reply, whether
	 * it succeeded or failed.
	 */
	private boolean isQuerying = false;//当前是否正在执行查询
	/**
	 * Set by onActivityResult when a picker returns data; onResume reads it and then clears it.
	 */
	private boolean needRefresh=false;//为true时onResume跳过重新加载
	/**
	 * Set in onRestart and cleared in onResume, so only a return from another activity can trigger
	 * the automatic reload.
	 */
	private boolean restarted=false;
	/**
	 * Set when the tab changes while a request is in flight; handle then drops that reply and
	 * queries again for the new tab.
	 */
	private boolean staleQuery=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run before initView, because initView looks up views inside the
        // base layout and the sliding menu.
        super.onCreate(savedInstanceState);
        // The listener posts shake events to messageHandler; it is registered in onResume and
        // unregistered in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);//摇一摇
        initView();
        // Initial load of the first page for the starting tab, using the default filters set up by
        // initView.
        query();
    }

	@Override
	public void onRestart() 
	{
	    super.onRestart();
	    // Marks a return from another activity so onResume refreshes the list, unless a picker
	    // result came back first.
	    restarted=true;
	}
	
	/**
	 * Builds the filter menu and the title bar, shows add and filter buttons by permission, and
	 * sets the tab indicators and filter defaults for the starting side.
	 */
	private void initView() {
		
		// Stores true under both read-flag keys as soon as this screen is opened.
		BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
				APPConstants.IsReadReceivePayMenu, true);
		BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
				APPConstants.IsReadReceivePayBottom, true);
		// menuView must exist before any filter lookup; resetFilters, reLoad and query all read
		// their widgets from it.
		slidingMenu = initSlidingMenu(R.layout.receive_pay_list_menu);
		menuView = slidingMenu.getMenu();

		financialManagementBusiness = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);

		this.receiveSelectView = (ImageView) this
				.findViewById(R.id.receive_select);
		this.paySelectView = (ImageView) this.findViewById(R.id.pay_select);

		// Picks the starting side; when the extra is absent, receivables is used.
		if (this.getIntent().hasExtra("is_pay")) {
			isPay = this.getIntent().getBooleanExtra("is_pay", false);
		}

		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("应收应付款");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,
				this::onSearchClick, "查询");
		// The keyboard's search, go and unspecified actions all start a keyword search in mode "1"
		// from page 1; returning true consumes every editor action.
		titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_GO) {
					searchKeyword = titleBar.getSearchValue();
					queryMode = "1";
					reLoad();
				}
				return true;
		});
		// The two conditions exclude each other, so only the add action for the current side, and
		// only with add permission, fills the second button.
		if (this.isPay && BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_PAY)) {
			titleBar.setBtnRightSecond(R.drawable.title_add_btn,
					this::onAddPayClick, "付款新增");
        }
		if (!this.isPay && BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_REC)) {
			titleBar.setBtnRightSecond(R.drawable.title_add_btn,
					this::onAddReceiveClick, "收款新增");
        }
		// Without view permission the screen shows a toast and calls finish(); finish() does not
		// return, so the rest of initView still runs before the activity closes.
		if (!this.isPay) {
            if(!BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_VIEW)){
                AndroidUtil.showToastMessage(this,this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                finish();
            }
			titleBar.setBtnRightThird(R.drawable.title_filter_btn,
					this::onCustomerFilterClick, "客户筛选");
		} else {
            if(!BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_VIEW)){
                AndroidUtil.showToastMessage(this,this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                finish();
            }
			titleBar.setBtnRightThird(R.drawable.title_filter_btn,
					this::onSupplierFilterClick, "供应商筛选");
		}

		// The branch filter appears only for product type 1 with a system-branch operator;
		// otherwise it is hidden and the divider line under the overdraft filter is removed.
		if(1==BusiUtil.getProductType())
		{
			if (!UserLoginInfo.getInstances().getIsSysBranch()) {
				this.menuView.findViewById(R.id.branch).setVisibility(
						View.GONE);
				SearchDropDownView show_no_overdraft = ((SearchDropDownView) this.menuView.findViewById(R.id.show_no_overdraft));
				show_no_overdraft.showLine(false);
			} else {
				this.menuView.findViewById(R.id.branch).setVisibility(
						View.VISIBLE);
				// 当前操作员为开启了多分店
			}
		}else {
			this.menuView.findViewById(R.id.branch).setVisibility(
					View.GONE);
			SearchDropDownView show_no_overdraft = ((SearchDropDownView) this.menuView.findViewById(R.id.show_no_overdraft));
			show_no_overdraft.showLine(false);
		}

		ImageView receiveSelectView = (ImageView) this
				.findViewById(R.id.receive_select);
		ImageView paySelectView = (ImageView) this.findViewById(R.id.pay_select);
        // When opening on payables, the indicator moves to the pay tab before updateTabStyle sets
        // the colours and filter visibility for that side.
        if(isPay){
            receiveSelectView.setVisibility(View.GONE);
            paySelectView.setVisibility(View.VISIBLE);
            initTabView();
        }
        this.updateTabStyle();

		// The finish button and the row that holds it share one listener, so a tap anywhere on the
		// row applies the filters.
		LinearLayout ll_finish = (LinearLayout) this.menuView
				.findViewById(R.id.ll_finish_btn);
		// 使StateListDrawable非子view继承(non state_) 属性增加
		ll_finish.setOnClickListener(finishListener);
		ll_finish.setAddStatesFromChildren(true);
		((Button) this.menuView.findViewById(R.id.finish_btn))
				.setOnClickListener(finishListener);

		// Clear, receive and pay are dispatched by view id in onClick.
		this.findViewById(R.id.clear_btn).setOnClickListener(this);
		((Button) this.findViewById(R.id.receive_btn)).setOnClickListener(this);
		((Button) this.findViewById(R.id.pay_btn)).setOnClickListener(this);

		((SearchDropDownView) this.menuView.findViewById(R.id.account_state))
				.setText("", "全部");

		// The account-state filter is shown only when the account period feature is enabled.
		if(!UserLoginInfo.getInstances().getIsOpenAccountPeriod()){
			this.menuView.findViewById(R.id.account_state).setVisibility(View.GONE);
		}

        // Opening with ShowOverdueAccount true preselects state "1" so that the first query lists
        // only overdue accounts.
        if(this.getIntent().hasExtra("ShowOverdueAccount") && this.getIntent().getBooleanExtra("ShowOverdueAccount", false))
            ((SearchDropDownView) this.menuView.findViewById(R.id.account_state))
                    .setText("1", "逾期未还");

        hasNoReadReceivePay = false;
	}

    /**
     * Shared by the finish button and its container row.
     */
    private View.OnClickListener finishListener = this::onFinishClick;
    /**
     * Mode "2" tells the server the sliding-menu filters were applied; reLoad then restarts from
     * page 1.
     */
    final void onFinishClick(View v) {
        this.queryMode = "2";
        reLoad();
    }

    /**
     * The first tap only opens the search field with its hint; a tap while the field is shown runs
     * the search in mode "1".
     */
    final void onSearchClick(View v) {
        if (titleBar.getSearchIsShow()) {
            searchKeyword = titleBar.getSearchValue();
            queryMode = "1";
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
        }
    }

    /**
     * Read-only sets of books are refused first. When offline, a toast is shown and CheckNetTask
     * is started instead of opening the add screen; the intent carries isPay so that screen opens
     * on the matching side.
     */
    final void onAddPayClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit),
                    Toast.LENGTH_SHORT);
            return;
        }

        if(JoyinWiseApplication.isServer_can_connection()){
            Intent intent = new Intent();
            intent.setAction(WiseActions.ReceivePayAdd_Action);
            intent.putExtra("is_pay", isPay);
            startActivity(intent);
        }else{
            AndroidUtil.showToastMessage(baseContext, getString(R.string.notonline_can_not_pay),Toast.LENGTH_LONG);
            new CheckNetTask().execute("");
        }
    }

    /**
     * Same gatekeeping as onAddPayClick, with the receive-side offline message.
     */
    final void onAddReceiveClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit),
                    Toast.LENGTH_SHORT);
            return;
        }

        if(JoyinWiseApplication.isServer_can_connection()){
            Intent intent = new Intent();
            intent.setAction(WiseActions.ReceivePayAdd_Action);
            intent.putExtra("is_pay", isPay);
            startActivity(intent);
        }else{
            AndroidUtil.showToastMessage(baseContext,getString( R.string.notonline_can_not_receive),Toast.LENGTH_LONG);
            new CheckNetTask().execute("");
        }
    }

    /**
     * Both filter buttons open the same sliding menu; updateTabStyle sets its title and which
     * fields it shows for the current side.
     */
    final void onCustomerFilterClick(View v) {
        slidingMenu.showMenu();
    }

    final void onSupplierFilterClick(View v) {
        slidingMenu.showMenu();
    }

	@Override
	public void InitViewPager() {
		if (this.getIntent().hasExtra("is_pay")) {
			isPay = this.getIntent().getBooleanExtra("is_pay", false);
		}

		if(!isPay)
			setCurrentTabIndex(0);
		else
			setCurrentTabIndex(1);

		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		LayoutInflater mInflater = getLayoutInflater();

		// Both pages use the same inner list layout; the base class tells the tabs apart by their
		// position in tabList.
		tabList.add(mInflater.inflate(R.layout.receive_pay_inner_list, null));
		tabList.add(mInflater.inflate(R.layout.receive_pay_inner_list, null));

		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(this.curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 当前页卡编号
	 */
	public void setCurrentTabIndex(int index) {
		curentTabIndex = index;
	}

	/**
	 * 重置滑动筛选菜单中的筛选条件
	 */
	private void resetFilters() {
		((SearchDropDownView) this.menuView.findViewById(R.id.show_no_overdraft)).setText("0");
		((SearchDropDownView) this.menuView.findViewById(R.id.branch)).setText("", "");
		((SearchDropDownView) this.menuView.findViewById(R.id.account_state)).setText("", "全部");
		((SearchDropDownView) this.menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView) this.menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView) this.menuView.findViewById(R.id.showStop)).setText("0");
		queryMode = "1";
	}

	@Override
	public void reLoad() {
		String startDate=((SearchDropDownView) this.menuView.findViewById(R.id.saleStartDate)).getText();
		String endDate=((SearchDropDownView) this.menuView.findViewById(R.id.saleEndDate)).getText();
		if(StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate) && startDate.compareTo(endDate)>=1)
		{
			this.alert(getString(R.string.date_tip));
			return;
		}
		
		// Lets the first reply of this reload write the tab total.
		totalLoaded=false;
		if(!isPay){
			this.curPageIndex_one = 1;// 初始化页索引

			listData_one.clear();
			// The adapter can still be null before the first load, so the view is refreshed only
			// when it exists.
			if(adapter_one != null)
				adapter_one.notifyDataSetChanged();
		}
		else{
			this.curPageIndex_two = 1;// 初始化页索引

			listData_two.clear();
			if(adapter_two != null)
				adapter_two.notifyDataSetChanged();
		}

        AndroidUtil.hideSoftInputFromWindow(this);
		query();
	}

	/**
	 * 更新TAB卡样式
	 */
	private void updateTabStyle() {
		if(isPay){
			((Button)this.findViewById(R.id.receive_btn)).setTextColor(this.getResources().getColor(R.color.black));
			((Button)this.findViewById(R.id.pay_btn)).setTextColor(this.getResources().getColor(R.color.tab_select_line));
			((TextView)menuView.findViewById(R.id.search_title)).setText("筛选供应商");
			menuView.findViewById(R.id.ll_sale_time).setVisibility(View.GONE);
			menuView.findViewById(R.id.account_state).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
			((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");
		}else{
			((Button)this.findViewById(R.id.receive_btn)).setTextColor(this.getResources().getColor(R.color.tab_select_line));
			((Button)this.findViewById(R.id.pay_btn)).setTextColor(this.getResources().getColor(R.color.black));
			((TextView)menuView.findViewById(R.id.search_title)).setText("筛选客户");
			menuView.findViewById(R.id.ll_sale_time).setVisibility(View.VISIBLE);
			if(UserLoginInfo.getInstances().getIsOpenAccountPeriod())
				menuView.findViewById(R.id.account_state).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 重置并重新加载列表数据
	 */
	private void resetAndReload() {
		initTabView();
		this.resetFilters();
		if(isQuerying)
			staleQuery = true;
		this.reLoad();
	}

	@Override
	public void query() {
		try {
			String showNoOverDraft = ((SearchDropDownView) this.menuView.findViewById(R.id.show_no_overdraft))
					.getText();
			String accountPeriodState = ((SearchDropDownView) this.menuView.findViewById(R.id.account_state))
					.getSelectValue();
			String branchId = ((SearchDropDownView) this.menuView.findViewById(R.id.branch))
					.getSelectValue();
			startDate = ((SearchDropDownView) this.menuView.findViewById(R.id.saleStartDate)).getText();
			endDate = ((SearchDropDownView) this.menuView.findViewById(R.id.saleEndDate)).getText();
			accountPeriodState = ((SearchDropDownView) this.menuView.findViewById(R.id.account_state)).getSelectValue();
            String showStop = ((SearchDropDownView) this.menuView.findViewById(R.id.showStop))
                    .getText();

			// An operator not on the system branch who picked no branch is limited to the branch
			// stored in their login info.
			if(StringUtil.isStringEmpty(branchId) && !UserLoginInfo.getInstances().getIsSysBranch())
				branchId = UserLoginInfo.getInstances().getBranchId();
			// Only one list request may be in flight; a call made while one is pending sends
			// nothing.
			if(!isQuerying){
				if(!this.isPay)
					financialManagementBusiness.queryReceivePayables(
							showNoOverDraft, branchId, queryMode, searchKeyword.trim(), "", "1", "", curPageIndex_one, APPConstants.PageMiddleSize,
							accountPeriodState, startDate, endDate, accountPeriodState, "", showStop);
				else
					financialManagementBusiness.queryReceivePayables(
							showNoOverDraft, branchId, queryMode, searchKeyword.trim(), "", "2", "", curPageIndex_two, APPConstants.PageMiddleSize,
							accountPeriodState, startDate, endDate, accountPeriodState, "", showStop);

				isQuerying = true;
			}
			
	        querySOBState();
		} catch (JSONException e) {
			// A JSON error while building the request is only printed; isQuerying is not set, so a
			// later call can try again.
			e.printStackTrace();
		}

		super.query();
	}

	/**
	 * Stores the integer found under PARAM_DATA in the inherited state field.
	 */
	public void getSOBState(BusinessData busiData) throws JSONException
	{
		state=busiData.getData().getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public int getLayout() {
		return R.layout.receive_pay_list;
	}

	@Override
	public void handle(Object result, MessageType type) {
		try {

			if (result instanceof BusinessData) {
				BusinessData busiData = (BusinessData) result;
				if (staleQuery && "tenementBusiness.QueryReceivePayables"
						.equals(busiData.getActionName())) {
					staleQuery = false;
					this.isQuerying = false;
					query();
					return;
				}
				// 查询成功
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("tenementBusiness.QueryReceivePayables"
							.equals(busiData.getActionName())) {
						// Replaces the nested server object under PARAM_DATA with the flat row
						// array, because addData reads rows from that key.
						busiData.getData().put(BusinessData.PARAM_DATA,buildReceivePayArray(busiData));
						addData(busiData,"");

                        // Every row carries the same TotalAmt copied from the reply's total
                        // object, so row 0 is enough. For example "1500" shows as "1500.0" because
                        // the double is turned back into text. With no rows the total shows 0.
                        if (!this.totalLoaded) {
                            JSONArray datas = busiData.getData().getJSONArray("Data");
                            if(datas.length() > 0 ){
                                if(isPay){
                                    double totalPay = StringUtil.strToDouble(datas.getJSONObject(0).getString("TotalAmt"));
                                    View ll = this.tabList.get(1);
                                    ((TextView) ll.findViewById(R.id.totalAmt)).setText(totalPay + "");
                                }else{
                                    double totalRec = StringUtil.strToDouble(datas.getJSONObject(0).getString("TotalAmt"));
                                    View ll = this.tabList.get(0);
                                    ((TextView) ll.findViewById(R.id.totalAmt)).setText(totalRec + "");
                                }

                            }else{
                                if(isPay){
                                    View ll = this.tabList.get(1);
                                    ((TextView) ll.findViewById(R.id.totalAmt)).setText(0 + "");
                                }else{
                                    View ll = this.tabList.get(0);
                                    ((TextView) ll.findViewById(R.id.totalAmt)).setText(0 + "");
                                }
                            }
							totalLoaded = true;
						}

						// A successful list reply closes the filter menu if it is still open.
						if (this.slidingMenu.isMenuShowing()) {
							this.slidingMenu.toggle();// 切换菜单显示状态
						}

						this.isQuerying = false;
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData
							.getActionName()) ) {
						getSOBState(busiData);
					}
				} else {
                    // Any failed list reply releases the single-request guard so that a retry or
                    // reload can send again.
                    if("tenementBusiness.QueryReceivePayables"
							.equals(busiData.getActionName()))
                    	this.isQuerying = false;
                    if("tenementBusiness.QueryReceivePayables"
                            .equals(busiData.getActionName()) &&
                            BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        // On timeout, OK reopens the list and calls onRefresh, while Cancel does
                        // nothing.
                        this.confirm(this.getResources().getString(R.string.time_out_tip),"确定","取消",
                                this::onRetryConfirm,
                                ReceivePayListActivity::ignoreDialogClick);
                    }else{
                        sendMessageToActivity(busiData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Cancel handler for the timeout prompt; it only lets the dialog close.
     */
    static final void ignoreDialogClick(DialogInterface dialog, int which) {
        //Do Nothing
    }

    /**
     * Shows the list view again instead of the empty-data view before onRefresh asks for the data
     * again.
     */
    final void onRetryConfirm(DialogInterface dialog, int which) {
        if(!isPay){
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        }else{
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        }
        onRefresh();
    }

	/**
	 * Turns each lowercase server row into the capitalised keys the list adapter uses. Amounts
	 * that differ by side are read by isPay: for example a row with receivables "200" and isPay
	 * false gives "200" for CurAmt, Receivables and totalAmt. Id and BranchId are lowercased, and
	 * an empty list gives an empty array.
	 */
	private JSONArray buildReceivePayArray(BusinessData busiData)
			throws JSONException {
		JSONObject obj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
		JSONArray array = obj.getJSONArray("list");
		JSONArray r = new JSONArray();
		int i = 0;
		for (i = 0; i < array.length(); i++) {
			JSONObject rp = new JSONObject();
			JSONObject item = array.getJSONObject(i);
			rp.put("Type",
					BusiUtil.getValue(item, "type"));
			rp.put("TotalAmt",
					BusiUtil.getValue(busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("total"),
                            isPay ? "payables" : "receivables"));
			rp.put("Code",
					BusiUtil.getValue(item, "code"));
			rp.put("Id",
					BusiUtil.getValue(item, "id").toLowerCase());
			rp.put("CurAmt",
					BusiUtil.getValue(item, (isPay ? "payables" : "receivables")));
			rp.put("Tel",
					BusiUtil.getValue(item, "tel"));
			rp.put("Receivables",
					BusiUtil.getValue(item, (isPay ? "payables" : "receivables")));
			rp.put("LinkMan",
					BusiUtil.getValue(item, "linkman"));
			rp.put("RelateName",
					BusiUtil.getValue(item, "relatename"));
			rp.put("RelateId",
					BusiUtil.getValue(item, "relateid"));
			rp.put("TypeName",
					BusiUtil.getValue(item, "typename"));
			rp.put("Name",
					BusiUtil.getValue(item, "name"));
			rp.put("AccountPeriodState",
					BusiUtil.getValue(item, "accountperiodstate"));
			rp.put("IsStop",
					BusiUtil.getValue(item, "isstop"));
			rp.put("BranchId",
					BusiUtil.getValue(item, "branchid").toLowerCase());
			rp.put("IsShared",
					BusiUtil.getValue(item, "isshared"));
			rp.put("totalAmt", BusiUtil.getValue(item, (isPay ? "payables" : "receivables")));
			rp.put("CountAmt", BusiUtil.getValue(item , "offsetArrears"));
			rp.put("FavAmt", BusiUtil.getValue(item , "totalfavamt"));
			rp.put("endBusiDate", BusiUtil.getValue(item , ""));
			rp.put("startBusiDate", BusiUtil.getValue(item , ""));
			rp.put("TotalAmted", BusiUtil.getValue(item , isPay ? "totalpaymentamted" : "totalreceiveamted"));
			rp.put("AddAmt", BusiUtil.getValue(item , isPay ? "totalpaymentamt" : "totalreceiveamt"));
			rp.put("InitAmt", BusiUtil.getValue(item , "initamt"));
			rp.put("IsShared", BusiUtil.getValue(item , "isshared"));
			rp.put("pastamt", BusiUtil.getValue(item , "pastamt"));
			r.put(rp);
		}
		return r;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		if (!isPay){
			return new ReceivePayListAdapter(this, listData_one);
        }else {
			return new ReceivePayListAdapter(this, listData_two);
        }
	}

	@Override
	public void initListItemKey() {
		if (!isPay){
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Type);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_TypeName);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Id);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Code);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Name);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_LinkMan);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Tel);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Receivables);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_ReceivablesStr);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Payables);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_PayablesStr);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_RelateId);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_CurAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_AccountPeriodState);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_IsStop);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_TotalAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_CountAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_FavAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_endBusiDate);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_IsShared);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_startBusiDate);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_TotalAmted);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_AddAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_InitAmt);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_BranchId);
			listItemKey_one.add(ReceivePayListAdapter.PARAM_Pastamt);
            listItemKey_one.add(ReceivePayListAdapter.PARAM_IsShared);
		}
		else {
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Type);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_TypeName);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Id);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Code);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Name);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_LinkMan);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Tel);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Receivables);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_ReceivablesStr);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Payables);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_PayablesStr);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_CurAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_RelateId);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_IsStop);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_TotalAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_Pastamt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_CountAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_FavAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_endBusiDate);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_IsShared);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_startBusiDate);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_TotalAmted);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_AddAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_InitAmt);
			listItemKey_two.add(ReceivePayListAdapter.PARAM_BranchId);
		}
	}

	@Instrumented
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
	    String relateId= null;
		String rpInfo = null;
		String accountPeriodState = null;
		Boolean hasOverdue = false;
		if (!isPay) {
			// A position at or past the end of the data list is ignored.
			if (position >= listData_one.size())
				return;
			relateId= BusiUtil.getValueFromMap(listData_one.get(position),
					ReceivePayListAdapter.PARAM_Id);
			rpInfo = StringUtil.mapToJsonString(listData_one.get(position));
			accountPeriodState = BusiUtil.getValueFromMap(listData_one.get(position),
					ReceivePayListAdapter.PARAM_AccountPeriodState);
			hasOverdue = accountPeriodState.equals("1");
			BusiUtil.getValueFromMap(listData_one.get(position),
					ReceivePayListAdapter.PARAM_IsStop);
		}
		else {
			if (position >= listData_two.size())
				return;
			relateId= BusiUtil.getValueFromMap(listData_two.get(position),
					ReceivePayListAdapter.PARAM_Id);
			rpInfo = StringUtil.mapToJsonString(listData_two.get(position));
			BusiUtil.getValueFromMap(listData_two.get(position),
					ReceivePayListAdapter.PARAM_IsStop);
		}

		Intent intent = new Intent();
		intent.setAction(WiseActions.ReceiveDetailActivity_Action);
		intent.putExtra("is_pay", isPay);
		intent.putExtra("ContactId", relateId);
        intent.putExtra("DetailInfo", rpInfo);
        intent.putExtra("StartDate", startDate);
		intent.putExtra("EndDate", endDate);
		if (hasOverdue) {
			intent.putExtra("HasOverdue", hasOverdue);
		}

		startActivity(intent);
	}
	
	@Override
	public void setNoData(boolean isNoData) {
		if(isNoData) {
			if (!isPay){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}

		}else {
			if (!isPay){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the filter menu is open, Back closes it and the activity stays.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& this.slidingMenu.isMenuShowing()) {
			this.slidingMenu.toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.clear_btn:// 清空筛选条件
			this.resetFilters();
			break;
		case R.id.receive_btn:// 切换TAB菜单到应收
			if(!BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_VIEW)){
	    		AndroidUtil.showToastMessage(this,this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
	    		break;
	    	}
			curentTabIndex = 0;
			isPay = false;
			receiveSelectView.setVisibility(View.VISIBLE);
			paySelectView.setVisibility(View.GONE);
			this.updateTabStyle();
			viewPager.setCurrentItem(this.curentTabIndex);
			break;
		case R.id.pay_btn:// 切换TAB菜单到应付
			if(!BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_VIEW)){
	    		AndroidUtil.showToastMessage(this,this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
	    		break;
	    	}
			curentTabIndex = 1;
			isPay = true;
			receiveSelectView.setVisibility(View.GONE);
			paySelectView.setVisibility(View.VISIBLE);
			this.updateTabStyle();
			viewPager.setCurrentItem(this.curentTabIndex);
			break;
		
		default:
			break;
		}
	}

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                // 応收
                case 0:
                    if(!BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_VIEW)){
                        AndroidUtil.showToastMessage(BaseActivity.baseContext,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                        viewPager.setCurrentItem(curentTabIndex);
                        break;
                    }

                    isPay = false;
                    setCurrentTabIndex(0);
                    ((SearchDropDownView) menuView.findViewById(R.id.showStop)).setLabel("显示停用客户");
                    receiveSelectView.setVisibility(View.VISIBLE);
                    paySelectView.setVisibility(View.GONE);
                    resetAndReload();
                    updateTabStyle();
                    break;
                // 応付
                case 1:
                    if(!BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_VIEW)){
                        AndroidUtil.showToastMessage(BaseActivity.baseContext,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                        viewPager.setCurrentItem(curentTabIndex);
                        break;
                    }

                    isPay = true;
                    setCurrentTabIndex(1);
                    ((SearchDropDownView) menuView.findViewById(R.id.showStop)).setLabel("显示停用供应商");
                    receiveSelectView.setVisibility(View.GONE);
                    paySelectView.setVisibility(View.VISIBLE);
                    resetAndReload();
                    updateTabStyle();
                    break;
            }
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
    }

	/**
	 * Code 2 returns a branch (Id, Name) and code 26 returns an account state (Type, TypeStr) into
	 * the menu filters. Any non-null result sets needRefresh so that onResume does not reload; the
	 * filters apply only when the user taps finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null)
		{
			if(2 == requestCode)
			{
				if(data.hasExtra("Id"))
					((SearchDropDownView)this.menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));	
			}
			else if(26 == requestCode)
			{
				if(data.hasExtra("Type"))
					((SearchDropDownView)this.menuView.findViewById(R.id.account_state)).setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));
			}
			
			this.needRefresh=true;
		}
	}

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Reloads only on a return from another activity that produced no picker result. Both
        // flags are cleared on every resume so the next resume starts fresh.
        super.onResume();
        if(restarted && !needRefresh)
            reLoad();//重新加载数据
        restarted=false;
        needRefresh=false;

        /*
		 * 注册加速度感应器，并设置监听器
		 */
        if (sensorManager != null)// 注册监听器
        {
            // The accelerometer is registered here and unregistered in onStop, so shake detection
            // works only while the screen is shown.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);// 取消监听器
        }
    }

    /**
     * Opens the help page for this screen's module id.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Receive_Pay_List);
        startActivity(intent);
    }
}
