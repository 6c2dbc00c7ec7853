/*
 * Shows a pageable list of customers or suppliers so the caller can pick one, and hands the pick
 * back through the activity result. The "ActionType" extra sets isCustom, which decides whether
 * query goes through CustomBusiness or SupplierBusiness, and which row keys are read on selection.
 * The search field, the sort bar and the sliding filter menu only change shared fields (searchKey,
 * queryType, classId, the sort fields) or menu dropdowns, then call reLoad; query reads all of
 * them when it builds the request. handle receives each BusinessData reply and appends rows with
 * addData. A row tap returns result code 5 with the chosen id and name, and Back returns code 2.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ContactsSelectListDataAdapter;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.order.contacts.CustomSupplierOrderDetailActivity;

import java.util.Map;

import org.json.JSONException;

/**
 * 选择客户、供应商
 * 
 */
public class ContactsSelectListActivity extends BaseListActivity implements
View.OnClickListener{
	private String logTag = "CustomListActivity";

	CustomBusiness customBusiness = null; 
	SupplierBusiness supplierBusiness = null;
	/**
	 * True selects customer mode; onCreate overwrites it from the "ActionType" extra, which
	 * defaults to false (supplier mode).
	 */
	boolean isCustom = true;
	/**
	 * Empty means no class filter. It is set from the class picker result and cleared by
	 * clearFilters and resetSearchState.
	 */
	String classId = "";
	/**
	 * Keyword searches set "1"; confirming the filter menu or picking a class sets "2". Both
	 * business queries receive it unchanged.
	 */
	String queryType = "1";	
	private View menuView = null;

	String searchKey = "";
	/**
	 * Incoming "Id" extra in relate mode, sent as the relate argument of both queries. onClick and
	 * onItemClick declare locals with the same name, which hide this field.
	 */
	private String relateId = "";
	private String relateName = "";
	private String shareState = "";

	/**
	 * When false, query passes "1" as the flag after relateId; when true it passes an empty
	 * string.
	 */
	private boolean showRelate = false;
	private boolean isTemporaryClient = false;
	/**
	 * Static, so its value outlives an activity instance; onCreate clears it before initView sets
	 * it again. Only queryCustom receives it, and query has a local of the same name that hides
	 * it.
	 */
	public static String IsAudit = "";
	private String rankName;
	private String rankCode;
	private String customMenuId = "120101";
	private String supplierMenuId = "120102";
	/**
	 * Filled from SelectRank.getstate: index 0 is the create-date order, 1 the name order, 2 the
	 * code order.
	 */
	private String rankState[];

	private boolean hasOldRelate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so any override the base setup calls already sees the right
		// mode.
		isCustom = getIntent().getBooleanExtra("ActionType", false);
		
		super.onCreate(savedInstanceState);

		// Clears a value a previous instance may have left in the static field.
		IsAudit = "";
		initView();
        isRunReloadOnce = false;
		reLoad();
	}

	/**
	 * Defaults to "desc", so the first load sorts by CreateDate descending; query checks this
	 * before the name and code orders.
	 */
	private String createDateOrder = "desc";
	private String title = "";
	TitleBarView titleBar;
	private void initView(){
		slidingMenu = initSlidingMenu(R.layout.select_custom_supplier_list_menu);
		menuView = slidingMenu.getMenu();
		supplierBusiness = new SupplierBusiness(this);
		customBusiness = new CustomBusiness(this);
		
		// Relate mode: swaps the stop-customer filter for the business-user filter and reads the
		// current relation from the extras.
		if(getIntent().hasExtra("IsRelate") && getIntent().getBooleanExtra("IsRelate", false)){
			menuView.findViewById(R.id.stop_search).setVisibility(View.GONE);
			menuView.findViewById(R.id.business_user).setVisibility(View.VISIBLE);
			if(1 == BusiUtil.getProductType()){
				if(UserLoginInfo.getInstances().getIsAdmin() 
						|| UserLoginInfo.getInstances().getIsSysBranch()){
					menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
					menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				}
				menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
			}

			relateId = getIntent().getStringExtra("Id");
			relateName = getIntent().getStringExtra("Name");
			showRelate = getIntent().getBooleanExtra("ShowRelate", false);
		}
		
		// 业务员共享状态显示
		if(1 == BusiUtil.getProductType()){
			menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
		}
		
		((SearchDropDownView)menuView.findViewById(R.id.business_user)).setIsSelectBusiUser(true);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		
		if(!UserLoginInfo.getInstances().isOpenClientRankPrice()||!isCustom)
			menuView.findViewById(R.id.custom_level).setVisibility(View.GONE);
		
		// hasOldRelate becomes true only when the new Id is empty and differs, ignoring case, from
		// OldId. Example: Id "" and OldId "A1" gives "" vs "a1", not equal and empty, so true; Id
		// "A1" with OldId "a1" gives false.
		if(getIntent().hasExtra("OldId")){
			String newRelateId = getIntent().getStringExtra("Id");
			String oldRelateId = getIntent().getStringExtra("OldId");
			if(!newRelateId.toLowerCase().equals(oldRelateId.toLowerCase())
					&& StringUtil.isStringEmpty(newRelateId)){
				hasOldRelate = true;
			}
		}

		if(getIntent().hasExtra("IsAudit")){
			IsAudit = getIntent().getStringExtra("IsAudit");
			((TextView)menuView.findViewById(R.id.title)).setText("筛选客户");
		}

		if(getIntent().hasExtra("IsFromCustom")){
			((TextView)menuView.findViewById(R.id.title)).setText("筛选供应商");
		}

		isTemporaryClient = getIntent().getBooleanExtra("IsTemporaryClient",false);

		findViewById(R.id.already_relate).setOnClickListener(this);
		
		// A non-empty Title forces IsAudit to "1". The supplier-selection title also shows the
		// branch filter and hides the level and business-user filters.
		title = getIntent().getStringExtra("Title");
		if(StringUtil.isStringEmpty(title)){
			if(!isCustom){
				titleBar.setTitle("关联供应商");
			}else{
				titleBar.setTitle("关联客户");
			}
		}else{
			IsAudit = "1";
			titleBar.setTitle(title);
			if(title.equals("选择供应商")){
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.custom_level).setVisibility(View.GONE);
				menuView.findViewById(R.id.business_user).setVisibility(View.GONE);
			}
		}

		if(!isCustom){
			((TextView)menuView.findViewById(R.id.tv_class_label)).setText("供应商分类");
			((SearchDropDownView)menuView.findViewById(R.id.stop_search)).setLabel("显示停用供应商");
			((TextView)menuView.findViewById(R.id.title)).setText("筛选供应商");
		}else{
			((TextView)menuView.findViewById(R.id.tv_class_label)).setText("客户分类");
			((TextView)menuView.findViewById(R.id.title)).setText("筛选客户");
			((SearchDropDownView)menuView.findViewById(R.id.stop_search)).setLabel("显示停用客户");
		}
		
		// Search, Go or IME_NULL either runs a search with the title-bar text, when the search box
		// is showing, or reveals the box first. Returning true consumes the key.
		titleBar.setOnEditorFinishEvent(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if((actionId == EditorInfo.IME_ACTION_SEARCH	// 3
						|| actionId == EditorInfo.IME_NULL		//0
						|| actionId == EditorInfo.IME_ACTION_GO)) {		// 2
					if(titleBar.getSearchIsShow()){
						searchKey = titleBar.getSearchValue();
						queryType = "1";
						reLoad();
					}else{
						titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
					}
				}
				return true;			
			}
		});
		
		//自定义搜索条以及排序
		
		final LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
		// Lets the container draw the pressed state of its children.
		ll_search.setAddStatesFromChildren(true);		
		final SelectRank select_rank = (SelectRank)findViewById(R.id.select_rank);
		if(!BusiUtil.isOnlinePattern())
			select_rank.setViewGone(2);
		select_rank.setViewGone(3);
		select_rank.setNumTxt("名称");
		select_rank.setNameTxt("编号");
		// Copies all three sort entries. query takes the first non-empty one in the order create
		// date, code, name, so a non-empty create-date order overrides the other two.
		select_rank.setrank(new SelectRank.Rank() {
			@Override
			public void rankBy() {
				rankState = select_rank.getstate();
				createDateOrder = rankState[0];
				rankName = rankState[1];
				rankCode = rankState[2];
				reLoad();
			}
		});
		SearchRankClickListener searchRankClickListener = new SearchRankClickListener(this,select_rank,ll_search);
		findViewById(R.id.ll_search_rank).setOnClickListener(searchRankClickListener);
		RankIconClickListener rankIconClickListener = new RankIconClickListener(this,select_rank,ll_search);
		findViewById(R.id.iv_rank).setOnClickListener(rankIconClickListener);
		
		// 搜索框控件
		et_key = (EditText)findViewById(R.id.search_key);
		// Clearing the field resets the keyword and reloads at once; typing only shows the clear
		// button, and the search waits for the editor action.
		et_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					queryType = "1";
					reLoad();
				}else {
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
		
		// isSearching blocks a second search until handle clears it on the reply. Returning false
		// leaves the key to default handling.
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if((actionId == EditorInfo.IME_ACTION_SEARCH	// 3
						|| actionId == EditorInfo.IME_NULL		//0
						|| actionId == EditorInfo.IME_ACTION_GO) 		// 2
						&& !isSearching) {
					searchKey = et_key.getText().toString();
					queryType = "1";
					isSearching = true;
					reLoad();
				}
				return false;
			}
		});
		
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which clears searchKey and reloads.
				et_key.setText("");
			}
		});
		
		// The add button appears only with the "ShowAdd" extra and add/edit permission on the menu
		// id for the current mode.
		if(getIntent().getBooleanExtra("ShowAdd", false)){
			if(isCustom
					&& BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_ADD_EDIT)){
				titleBar.setBtnRightFirst(R.drawable.title_add_btn,
						new AddCustomClickListener(this),"新增客户");
			}
			if(!isCustom
					&& BusiUtil.getPermByMenuId(supplierMenuId, BusiUtil.PERM_ADD_EDIT)){
				titleBar.setBtnRightFirst(R.drawable.title_add_btn,
						new AddSupplierClickListener(this),"新增供应商");
			}
		}

		menuView.findViewById(R.id.ll_class).setOnClickListener(new ClassClickListener(this));

    		// Customers, or product type 1, filter through the sliding menu; otherwise the button
    		// opens the class picker directly.
    		if(isCustom 
    				|| BusiUtil.getProductType() == 1){
    			titleBar.setBtnRightSecond(R.drawable.title_filter_btn,
    					new FilterClickListener(this), "筛选");
    		}else{
    			titleBar.setBtnRightSecond(R.drawable.title_class_btn,
    					new ClassFilterClickListener(this), "筛选");
    		}

		// The same listener sits on the container and the button, so a tap on either confirms the
		// filters.
		LinearLayout ll_finish = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		ll_finish.setOnClickListener(finishClickListener);
		ll_finish.setAddStatesFromChildren(true);

		((Button)menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		menuView.findViewById(R.id.clear_btn).setOnClickListener(this);

		// Shows the row that re-returns the previous relation, and hides the check area.
		if(hasOldRelate){
			findViewById(R.id.already_relate).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.relateName)).setText(getIntent().getStringExtra("OldName"));	
			findViewById(R.id.ll_check).setVisibility(View.INVISIBLE);
		}

		// Opening with "searchkey" fills the field, switches to the search panel with the keyboard
		// up, and loads with that keyword. The non-empty setText only shows the clear button in
		// the watcher.
		if(getIntent().hasExtra("searchkey")){
			et_key.setText(getIntent().getStringExtra("searchkey"));
			queryType = "1";
			searchKey = getIntent().getStringExtra("searchkey");
			select_rank.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			et_key.setFocusable(true);
			et_key.setFocusableInTouchMode(true);
			et_key.requestFocus();
			AndroidUtil.showSoftInputFromWindow(this);
			reLoad();
		}
		
	} 
	public EditText et_key;

	/**
	 * Swaps the sort bar for the search field and gives it focus and the keyboard.
	 */
	final void showSearchPanel(SelectRank select_rank,LinearLayout ll_search,View view){
		select_rank.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}
	/**
	 * Swaps back to the sort bar; the red marker shows whether keyword text is still in the field.
	 */
	final void showRankPanel(SelectRank select_rank,LinearLayout ll_search,View view){
		select_rank.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
		if(StringUtil.isStringEmpty(et_key.getText().toString())) {
			select_rank.showSearchRed(false);
		}else {
			select_rank.showSearchRed(true);
		}
		AndroidUtil.hideSoftInputFromWindow(this);
	}
	
	/**
	 * Product type 51 opens the order-detail screen by class; other types go through the detail
	 * action. BranchId is forwarded only when both "BranchId" and "IsSelectContact" extras are
	 * present.
	 */
	final void openCustomDetail(View v){
		Intent i = new Intent();
		i.putExtra("is_custom", isCustom);
		i.putExtra("isFromSelectContact", true);
		if(getIntent().hasExtra("BranchId") && getIntent().hasExtra("IsSelectContact"))
			i.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		if(BusiUtil.getProductType() == 51){
			i.setClass(ContactsSelectListActivity.this, CustomSupplierOrderDetailActivity.class);
			i.putExtra("isFromSelectCustom",true);
		}else{
			i.setAction(WiseActions.CustomSupplierDetailActivity_Action);
		}
		startActivity(i);
	}

	final void openDetail(View v){
		Intent i = new Intent();
		i.putExtra("isFromSelectContact", true);
	    i.setAction(WiseActions.CustomSupplierDetailActivity_Action);
	    i.putExtra("is_custom", isCustom);
	    if(getIntent().hasExtra("BranchId") && getIntent().hasExtra("IsSelectContact"))
			i.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
	    startActivity(i);
	}
	/**
	 * Request code 111 for customers and 222 for suppliers; onActivityResult uses it to route the
	 * chosen class.
	 */
	final void openClassSelectForResult(View v){
		Intent i = new Intent();
		i.setAction(WiseActions.ContactsClassSelectActivity_Action);
		i.putExtra("ClassId", classId);
		i.putExtra("ActionType", isCustom ? 111 : 222);
		startActivityForResult(i, isCustom ? 111 : 222);
	}
	final void openSlidingMenu(View v){
		slidingMenu.showMenu();
	}
	/**
	 * Closes the menu and reloads in filter mode ("2"), so the dropdown values set in the menu
	 * reach query.
	 */
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			slidingMenu.toggle();

			queryType = "2";
			reLoad();
		}
	};

	final void openClassSelect(View v){
		Intent i = new Intent();
		i.setAction(WiseActions.ContactsClassSelectActivity_Action);
		i.putExtra("ClassId", classId);
		i.putExtra("ActionType", isCustom ? 111 : 222);
		startActivityForResult(i, isCustom ? 111 : 222);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored entirely and leaves every filter unchanged.
		if (data != null) {
			if(111 == requestCode || 222 == requestCode){
				classId = data.getStringExtra("ClassId"); 
				queryType = "2";
				
				((TextView)menuView.findViewById(R.id.client_class)).setText(data.getStringExtra("ClassName"));
				
				// Only supplier mode outside product type 1 queries at once, because there the
				// class picker opens straight from the title bar and has no confirm step; in every
				// other case the value waits for the menu's finish button.
				if(BusiUtil.getProductType() != 1
						&& !isCustom)
					query();
			}else if(requestCode == 35 && resultCode == 814){
				String classId = data.getStringExtra("Id");
				String className = data.getStringExtra("Name");
				((SearchDropDownView)menuView.findViewById(R.id.custom_level)).setText(classId,className);
			}else if(requestCode == 4 && data != null){
				String Id = data.getStringExtra("Id");
				String name = data.getStringExtra("Name");
				((SearchDropDownView)menuView.findViewById(R.id.business_user)).setText(Id,name);
			}else if(requestCode == 2 && resultCode == 2){
				String id = data.getStringExtra("Id");
				String name = data.getStringExtra("Name");
				((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(id,name);
			}else if(requestCode == 6 && requestCode == 6){ // 共享状态
				String id = data.getStringExtra("Id");
				String name = data.getStringExtra("Name");
				((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText(id,name);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Resets the menu widgets and classId without reloading; the cleared values apply on the next
	 * confirm.
	 */
	private void clearFilters(){
		((SearchDropDownView)menuView.findViewById(R.id.custom_level)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.business_user)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.stop_search)).setText("0");
		((SearchDropDownView)menuView.findViewById(R.id.share_state)).setText("", "全部");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("", "全部");
		classId = "";
		((TextView)menuView.findViewById(R.id.client_class)).setText("");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.clear_btn:
				clearFilters();
				break;
			// Returns the old relation when there is one, otherwise empty id and name. It uses
			// result code 5, the same as a row pick.
			case R.id.already_relate:
				String relateId = "";
				String relateName = "";
				if(hasOldRelate){
					relateId = getIntent().getStringExtra("OldId");
					relateName = getIntent().getStringExtra("OldName");
				}
				Intent intent = new Intent();
				intent.putExtra("RelateId", relateId);
				intent.putExtra("RelateName", relateName);
				setResult(5,intent);
				finish();
				break;
		}
	}
	
	@Override
	public void query() {
		try {
			String bUserId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			
			String customLevel = ((SearchDropDownView)menuView.findViewById(R.id.custom_level)).getSelectValue();
			String businessUser = ((SearchDropDownView)menuView.findViewById(R.id.business_user)).getSelectValue();
			String branchFoClient = "";
			String branchId = "";
			
			// The "BranchId" extra only sets the customer branch for product type 1. For admins or
			// system-branch users, a non-empty branch dropdown selection below replaces it.
			if(isCustom 
					&& getIntent().hasExtra("BranchId")
					&& BusiUtil.getProductType() == 1)
				branchFoClient = getIntent().getStringExtra("BranchId");
			
			// Offline mode limits results to the login branch.
			if(!BusiUtil.isOnlinePattern()){ //离线
				branchId = UserLoginInfo.getInstances().getBranchId();
			}

			// This local "1" depends only on Title. queryCustom receives both this and the static
			// ContactsSelectListActivity.IsAudit.
			String IsAudit = "";
			String CreateFor = "";
			if(StringUtil.isStringNotEmpty(title)){
				IsAudit = "1";
			}
			// Users who are neither admin nor system branch only see records created for their own
			// branch.
			if(!UserLoginInfo.getInstances().getIsAdmin()
					&& !UserLoginInfo.getInstances().getIsSysBranch()
					){
				CreateFor = UserLoginInfo.getInstances().getBranchId();
			}
			if(1 == BusiUtil.getProductType()
					&& (UserLoginInfo.getInstances().getIsAdmin()
					|| UserLoginInfo.getInstances().getIsSysBranch())
					&& StringUtil.isStringNotEmpty(((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue())){
				branchFoClient = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
			}

			// Trimmed in place, so later pages reuse the trimmed keyword.
			searchKey = searchKey.trim();
			String isAll = "";
			// The "IsShowStop" extra takes precedence over the stop-filter dropdown.
			if(getIntent().hasExtra("IsShowStop"))
				isAll = getIntent().getStringExtra("IsShowStop");
			else
				isAll = ((SearchDropDownView)menuView.findViewById(R.id.stop_search)).getText();
			
			String orderBy = "";
			String order = "";
			// Example: createDateOrder "desc" with rankCode "asc" sorts by CreateDate desc, and
			// rankCode is ignored.
			if(StringUtil.isStringNotEmpty(createDateOrder)){
				orderBy = "CreateDate";
				order = createDateOrder;
			}else if(StringUtil.isStringNotEmpty(rankCode)){
				if(isCustom)
					orderBy = "ClientCode";
				else
					orderBy = "SupplierCode";
				order = rankCode;
			}else if(StringUtil.isStringNotEmpty(rankName)){
				order = rankName;
				if(isCustom)
					orderBy = "ClientName";
				else
					orderBy = "SupplierName";
			}
			shareState = ((SearchDropDownView)menuView.findViewById(R.id.share_state)).getSelectValue();
			
			if(isCustom){
				String FilterClient = "";
				// Only the presence of the extra matters; its value is never read.
				if(getIntent().hasExtra("FilterClient"))
					FilterClient = "1";
				customBusiness.queryCustom(ContactsSelectListActivity.IsAudit,branchFoClient,CreateFor,IsAudit,branchId,shareState,queryType,searchKey,classId,"","","","","","","",bUserId,sobId,curPageIndex,APPConstants.PageBigSize,
						relateId,showRelate?"":"1",isAll,orderBy,order,customLevel,"",businessUser,FilterClient,getIntent().getBooleanExtra("AddPermFlag", true));
			}else{
				supplierBusiness.querySupplier(branchFoClient,CreateFor,IsAudit,branchId,shareState,queryType,searchKey,classId,"","","","","",bUserId,sobId,curPageIndex,APPConstants.PageBigSize,
						relateId,showRelate?"":"1",isAll,orderBy,order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called after the request is sent, whatever the outcome of the try block.
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.contacts_select_list;
	}

	@Override
	public void handle(Object data, MessageType busiType) {
		try{
			if(data instanceof BusinessData)
			{
				BusinessData tmpData = (BusinessData)data;
				boolean isSuccess = tmpData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess)
				{
					if("CustomBusiness.QueryCustom".equals(tmpData.getActionName())) 
					{
						addData(tmpData, "");
						isSearching = false;
						if(slidingMenu.isMenuShowing()) slidingMenu.toggle();
					}
					else if(SupplierBusiness.ACT_QuerySupplier.equals(tmpData.getActionName())) 
					{
						addData(tmpData, "");
						isSearching = false;
						if(slidingMenu.isMenuShowing()) slidingMenu.toggle();
					}
					else if("CustomBusiness.removeCustom".equals(tmpData.getActionName())){
						sendMessageToActivity(tmpData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						reLoad();
					}
					else if(SupplierBusiness.ACT_RemoveSupplier.equals(tmpData.getActionName())){
						sendMessageToActivity(tmpData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						reLoad();
					}
				}
				else
				{
					if(("CustomBusiness.QueryCustom".equals(tmpData.getActionName())
							|| SupplierBusiness.ACT_QuerySupplier.equals(tmpData.getActionName()))
							&& BusinessData.TimeOutCode.equals(tmpData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The retry restores the list view hidden by the no-data state
								// before refreshing.
								mPullDownView.setVisibility(View.VISIBLE);
								llNoDataRoot.setVisibility(View.GONE);
								onRefresh();
							}
						},new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}else{
						sendMessageToActivity(tmpData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
					// Cleared on every failure, so the keyword field can search again.
					isSearching = false;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ContactsSelectListDataAdapter(this,listData,isCustom);
	}

	@Override
	public void initListItemKey() {
		listItemKey.clear();
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientName);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientId);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierName);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierId);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientLink);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientTel);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierLink);
		listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierTel);
		listItemKey.add(CustomListDataAdapter.PARAM_CustomRank);
		listItemKey.add("ReceDate");
		listItemKey.add("ClientTel");
		listItemKey.add("ClientAddress");
		listItemKey.add("IsStop");
		listItemKey.add("ClientRank");
		listItemKey.add("BusiUserId");
		listItemKey.add("BusiUserName");
		listItemKey.add("BusiUserStatus");
		listItemKey.add("BusiUserIsDel");
		listItemKey.add("BusiUserType");
		listItemKey.add("BranchId");
		listItemKey.add("IsShared");
		listItemKey.add("DefaultOption");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Taps during a refresh are ignored, because listData may be changing.
			if(getIsRefreshing())
				return;
			
			// Clears the keyword, class and query type before leaving, so these fields are reset.
			resetSearchState();
			
			Intent intent = new Intent();
			String relateId = "";
			String relateName = "";
			if(isCustom){
				// A position past the end of listData returns without setting a result.
				if(position >= listData.size())
					return ;
				// Any exception, such as a row without an id, is swallowed by the catch below, and
				// the activity stays open with no result.
				relateId =  listData.get(position).get(ContactsSelectListDataAdapter.PARAM_ClientId).toString();
				relateName =  listData.get(position).get(ContactsSelectListDataAdapter.PARAM_ClientName).toString();

				String ClientLink = BusiUtil.getValueFromMap(listData.get(position),"ClientLink");
				String ClientTel = BusiUtil.getValueFromMap(listData.get(position),"ClientTel");
				String ClientAddress = BusiUtil.getValueFromMap(listData.get(position),"ClientAddress");		

				//业务员
				String BusiUserId = BusiUtil.getValueFromMap(listData.get(position),"BusiUserId");
				String BusiUserName = BusiUtil.getValueFromMap(listData.get(position),"BusiUserName");
				String BusiUserStatus = BusiUtil.getValueFromMap(listData.get(position),"BusiUserStatus");
				String BusiUserIsDel = BusiUtil.getValueFromMap(listData.get(position),"BusiUserIsDel");
				String BusiUserType = BusiUtil.getValueFromMap(listData.get(position),"BusiUserType");
				String BranchId = BusiUtil.getValueFromMap(listData.get(position),"BranchId");

				String IsShared = BusiUtil.getValueFromMap(listData.get(position),"IsShared");

				// Stays empty when the row has no ClientRank key.
				String ClientRank = "";
				if(listData.get(position).containsKey("ClientRank"))
					ClientRank = BusiUtil.getValueFromMap(listData.get(position),"ClientRank");

				intent.putExtra("ClientLink", ClientLink);
				intent.putExtra("ClientTel", ClientTel);
				intent.putExtra("ReceAddress", ClientAddress);
				intent.putExtra("ClientRank",ClientRank);
				intent.putExtra("BusiUserId",BusiUserId);
				intent.putExtra("BusiUserName",BusiUserName);
				intent.putExtra("BusiUserStatus",BusiUserStatus);
				intent.putExtra("BusiUserIsDel",BusiUserIsDel);
				intent.putExtra("BusiUserType",BusiUserType);
				intent.putExtra("BranchId",BranchId);
				intent.putExtra("IsShared",IsShared);
				// Customers whose name contains the online temporary-customer text are flagged in
				// the result.
				if(relateName.contains("线上临时客户"))
					intent.putExtra("TemporaryClient", true);
			}
			else{	
				if(position >= listData.size())
					return ;
				relateId = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_SupplierId).toString();
				relateName = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_SupplierName).toString();
			}
			
			intent.putExtra("IsTemporaryClient", isTemporaryClient);
			intent.putExtra("RelateId", relateId);
			intent.putExtra("RelateName", relateName);
			intent.putExtra("ShowRelate", showRelate);
			// True when the screen was opened with a "searchkey" extra, so the caller can tell
			// where the pick came from.
			intent.putExtra("IsFromSearchButton", getIntent().hasExtra("searchkey"));
			setResult(5,intent);
			finish();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only the fields change; the search field text and the menu widgets keep their values.
	 */
	private void resetSearchState(){
		classId = "";
		queryType = "1"; //客户查询状态
		searchKey = ""; //客户搜索词
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuperBackTrace = false;
		// Back first closes an open menu. Otherwise it finishes with result code 2, never 5, so
		// the caller receives no selection. Back is always consumed here; other keys go to the
		// base class.
		if (keyCode == event.KEYCODE_BACK) 
		{		
			if(slidingMenu.isMenuShowing())
				slidingMenu.toggle();	
			else{
				Intent intent = new Intent();
				intent.putExtra("IsFromSearchButton", getIntent().hasExtra("searchkey"));
				this.setResult(2,intent);
				this.finish();
			}
			isSuperBackTrace = true;
		} else {
			isSuperBackTrace = super.onKeyDown(keyCode, event);
		}
		return isSuperBackTrace;
	}
	
	@Override
	public void setNoData(boolean hasData) {
		if(hasData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the "Id" extra received in relate mode, not the row the user picked.
	 */
	public String getRelateId() {
		return relateId;
	}
}
