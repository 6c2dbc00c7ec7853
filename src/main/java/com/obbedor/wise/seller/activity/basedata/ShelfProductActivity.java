/*
 * Lists products for batch shelving (when the "IsShelf" extra is "1") or unshelving (any other
 * value), with a search box, a sliding filter menu and multi-select. onCreate reads the flag,
 * builds the views and calls query, which gathers the filter state and asks SaleAndStorageBusiness
 * for one page. The reply arrives in handle, keyed by action name. Selections build up in three
 * parallel sets, which the adapter reads through the getters. Confirming the batch joins those
 * sets into comma-separated strings and submits them; a successful batch reply shows a toast and
 * closes the screen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ShelfProductAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ShelfProductActivity extends BaseListActivity {

	/**
	 * Replies to requests made through this object come back through handle, which tells them
	 * apart by action name.
	 */
	private SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
    /**
     * Decides the whole mode: "1" selects shelving titles, query arguments and button text, and
     * every other value selects unshelving.
     */
    private String shelfFlag = "";
	private String labelFilter = "";

    /**
     * Each label field holds its label text while toggled on and "" while off; query joins the
     * non-empty ones into labelFilter.
     */
    private String newLabelValue = "";
    private String recommendLabelValue = "";
    private String hotLabelValue = "";

    /**
     * Set only by the keyboard search action and cleared when the box empties or the clear button
     * is pressed, so typing alone never changes the query.
     */
    private String searchKeyword = "";

	private View.OnClickListener finishClickListener = new FilterFinishClickListener(this);

	/**
	 * Parallel sets of id, code and name for the selected products; as sets, adding an already
	 * selected product leaves their sizes unchanged.
	 */
	private Set<String> selectIds = new HashSet<>();
	private Set<String> selectCodes = new HashSet<>();
	private Set<String> selectNames = new HashSet<>();
    private Button btnShelf;
    private Button btnSelectAll;

	/**
	 * True means the next press of the select-all button selects; selectAll flips it on every
	 * press.
	 */
	private boolean allSelected = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shelfFlag = getIntent().getStringExtra("IsShelf");//1：上架来源
		initViews();
		query();
	}

    @Override
    public int getLayout() {
    	return R.layout.activity_shelf_product;
    }
   	
	private void initViews(){
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle(shelfFlag.equals("1") ? "商品上架" : "商品下架");
		// Keeps the base list's page size equal to the PageMinSize that query requests.
		nowPageSize = APPConstants.PageMinSize;
		slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);
		menuroot = slidingMenu.getMenu();
		menuroot.findViewById(R.id.product_stop_search).setVisibility(View.GONE);
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn,new FilterClickListener(this),"筛选");
		
		final EditText searchEdit = findViewById(R.id.search_key);
		searchEdit.addTextChangedListener(new TextWatcher() {
			   @Override  
			   public void onTextChanged(CharSequence s, int start, int before, int count) {  
				   // Emptying the box only hides the clear button and drops the keyword; the list
				   // keeps its results until the next search or reload.
				   if(StringUtil.isStringEmpty(searchEdit.getText().toString())){
					   findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					   searchKeyword = "";
				   }else{
					   findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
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
		searchEdit.setOnEditorActionListener((v, actionId, event) -> {
			// IME_NULL covers a hardware Enter key; isSearching blocks a second reload until
			// handle clears it when the query reply arrives.
			if((actionId == EditorInfo.IME_ACTION_SEARCH ||
					actionId== EditorInfo.IME_NULL ||
					actionId== EditorInfo.IME_ACTION_GO) && !isSearching)
			{
				searchKeyword = searchEdit.getText().toString();
				reLoad();
				isSearching = true;
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		});
		findViewById(R.id.btn_clear_search).setOnClickListener(new ClearSearchClickListener(this,searchEdit));
		
		ImageView ivNew = menuroot.findViewById(R.id.iv_label_new);
		ImageView ivRecommendation = menuroot.findViewById(R.id.iv_label_recommendation);
		ImageView ivHot = menuroot.findViewById(R.id.iv_label_hot);
		// One listener is shared by all three label icons, and onLabelClicked picks the label by
		// the clicked view's id.
		LabelClickListener labelClickListener = new LabelClickListener(this,ivNew,ivRecommendation,ivHot);
		ivNew.setOnClickListener(labelClickListener);
		ivRecommendation.setOnClickListener(labelClickListener);
		ivHot.setOnClickListener(labelClickListener);
		menuroot.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);

        btnShelf = findViewById(R.id.btn_shelf);
		btnShelf.setOnClickListener(new ShelfClickListener(this));
		btnShelf.setText(shelfFlag.equals("1") ? "上架" : "下架");
		btnSelectAll = findViewById(R.id.btn_select_all);
		btnSelectAll.setOnClickListener(new SelectAllClickListener(this));

        LinearLayout ll_finish_btn = menuroot.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(finishClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);//将按下状态从子Button传递到父Layout
        Button finish_btn = menuroot.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(finishClickListener);
	    // 产品序列号有关 start
	    if(!UserLoginInfo.getInstances().getIsOpenSN()){
	    	findViewById(R.id.serial_state).setVisibility(View.GONE); // 关闭产品序列号时,菜单中不显示顺序号相关信息
	    }
	    // 产品序列号有关 end
	    menuroot.findViewById(R.id.clear_btn).setOnClickListener(new ResetClickListener(this));
	}

	final void onFilterMenuClick(View view){
		slidingMenu.showMenu();
	}

	final void clearSearchKey(EditText edit,View vi){
		edit.setText("");
		searchKeyword = "";
		reLoad();
	}

	/**
	 * Toggles one label between its text and "" and swaps the matching _s/_n icon; the change only
	 * affects results the next time query runs.
	 */
	final void onLabelClicked(ImageView ivNew,ImageView ivRecommendation,ImageView ivHot, View view){
		switch (view.getId()) {
			case R.id.iv_label_new:
				if(newLabelValue.equals("新品")){
					ivNew.setImageResource(R.drawable.order_product_label_new_n);
					newLabelValue = "";
				}else{
					newLabelValue = "新品";
					ivNew.setImageResource(R.drawable.order_product_label_new_s);
				}
				break;
			case R.id.iv_label_recommendation:
				if(recommendLabelValue.equals("推荐")){
					ivRecommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
					recommendLabelValue = "";
				}else{
					recommendLabelValue = "推荐";
					ivRecommendation.setImageResource(R.drawable.order_product_label_recommendation_s);
				}
				break;
			case R.id.iv_label_hot:
				if(hotLabelValue.equals("热销")){
					hotLabelValue = "";
					ivHot.setImageResource(R.drawable.order_product_label_hot_n);
				}else{
					hotLabelValue = "热销";
					ivHot.setImageResource(R.drawable.order_product_label_hot_s);
				}
				break;
			default:
				break;
		}
	}

    final void onShelfClick(View view){
        performShelf(view);
    }

    final void onSelectAllClick(View view){
        selectAll(view);
    }

    final void onResetClick(View view){
        resetFilters();
    }

    final void onSearchClick(View view){
        reLoad();
    }

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ShelfProductAdapter(this, listData);
	}

	/**重置筛选设置*/
	private void resetFilters(){
		((SearchDropDownView)menuroot.findViewById(R.id.serial_state)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.product_class)).setText("", "");
		ImageView ivNew = menuroot.findViewById(R.id.iv_label_new);
		ImageView ivRecommendation = menuroot.findViewById(R.id.iv_label_recommendation);
		ImageView ivHot = menuroot.findViewById(R.id.iv_label_hot);
		ivNew.setImageResource(R.drawable.order_product_label_new_n);
		ivRecommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
		ivHot.setImageResource(R.drawable.order_product_label_hot_n);
		labelFilter = "";
		newLabelValue = "";
		recommendLabelValue = "";
		hotLabelValue = "";
	}

	@Override
	public void query(){
		// 获取筛选设置
		String iIsStop = ((SearchDropDownView)menuroot.findViewById(R.id.serial_state)).getSelectValue();
		String classId = ((SearchDropDownView)menuroot.findViewById(R.id.product_class)).getSelectValue();
		// Builds a comma list of the active labels; for example, with new and hot on, it gives
		// "新品,热销," and the trim below makes it "新品,热销". With no labels on, it stays "" and skips
		// the trim.
		labelFilter = (StringUtil.isStringEmpty(newLabelValue)?"":(newLabelValue+","))+
				(StringUtil.isStringEmpty(recommendLabelValue)?"":(recommendLabelValue+","))+
				(StringUtil.isStringEmpty(hotLabelValue)?"":(hotLabelValue+","));
		if(StringUtil.isStringNotEmpty(labelFilter)){
			labelFilter = labelFilter.substring(0,labelFilter.length()-1);
		}
		// 从服务器刷新数据
		try {
			// In shelving mode both state arguments are "0", otherwise "1"; the keyword is
			// trimmed, and the page at curPageIndex is requested with PageMinSize rows, newest
			// CreateDate first.
			business.queryMerchandiseListToLabelPrint(
					"1", shelfFlag.equals("1") ? "0" : "1", iIsStop,
					searchKeyword.trim(), classId,
					curPageIndex, APPConstants.PageMinSize,
					"CreateDate", "desc",
					shelfFlag.equals("1") ? "0" : "1", labelFilter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();		
	}

	@Override
	public void initListItemKey(){
		// These keys name the fields of each row; selectAll later reads ProductId, ProductCode and
		// ProductName from the rows in listData.
		listItemKey.add(ShelfProductAdapter.PARAM_CurCount);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductId);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductCode);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductName);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductUnit);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductUnitName);
		listItemKey.add(ShelfProductAdapter.PARAM_CurStoreCount);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductCostPrice);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductSalePrice);
		listItemKey.add(ShelfProductAdapter.PARAM_StoreWarnning);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductForm);
		listItemKey.add(ShelfProductAdapter.PARAM_ClassName);
		listItemKey.add(ShelfProductAdapter.PARAM_StrPropertyValue);
		listItemKey.add(ShelfProductAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(ShelfProductAdapter.PARAM_InitStockAmt);
		listItemKey.add(ShelfProductAdapter.PARAM_InitStockCount);
		listItemKey.add(ShelfProductAdapter.PARAM_LowStockCount);
		listItemKey.add(ShelfProductAdapter.PARAM_HighStockCount);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductState);
		listItemKey.add(ShelfProductAdapter.PARAM_PropertyList);
		listItemKey.add(ShelfProductAdapter.PARAM_PropertyList1);
		listItemKey.add(ShelfProductAdapter.PARAM_BarCode);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductRemark);
		listItemKey.add(ShelfProductAdapter.PARAM_ProductImg);
		listItemKey.add(ShelfProductAdapter.PARAM_SNManage); // 产品序列号有关
		listItemKey.add(ShelfProductAdapter.PARAM_IsSys); //是否系统自动创建的产品
		listItemKey.add(ShelfProductAdapter.PARAM_Ext1); // 产品序列号有关
		listItemKey.add("PFPrice");
		listItemKey.add("ProductLabel"); //商品标签
		listItemKey.add("IsShelf"); //是否上下架
	}	

	@Override
	public void handle(Object obj, MessageType msgType) {
        try {
    		if(obj instanceof BusinessData){
	        	BusinessData retData = (BusinessData)obj;
				if(retData.getData().getBoolean(BusinessData.RP_IsSuccess))	{
					if("QueryMerchandiseList".equals(retData.getActionName())){
						addData(retData,"");
						isSearching = false;//第一次加载完之后可以重新搜索
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();//有搜索条件时收回侧边栏
						}
					}else if("ACT_PRODUCT_BATCH_SHELF".equals(retData.getActionName())){
                        AndroidUtil.showToastMessage(this, retData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        finish();
                    }
				}else{
					if("QueryMerchandiseList".equals(retData.getActionName())){
						isSearching = false;
					}
					sendMessageToActivity(retData.getData().getString(BusinessData.RP_Message) ,MessageType.SHOW_DIALOG);
				}
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 105 fills the product-class dropdown from ClassId/ClassName; request 101 fills
		// serial state only when the result carries an "Id" extra.
		if(requestCode == 105){
			if(data!=null){
				((SearchDropDownView)menuroot.findViewById(R.id.product_class)).setText(data.getStringExtra("ClassId"), data.getStringExtra("ClassName"));
			}
		}else if(requestCode == 101){
			if(data!=null){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuroot.findViewById(R.id.serial_state)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
	}

	/**
	 * The returned sets are the live fields, but selectAll replaces them with new objects when
	 * clearing, so a reference taken earlier stops tracking the selection.
	 */
	public Set<String> getSelectedSet() {
		return selectIds;
	}

	public Set<String> getSelectedCode() {
		return selectCodes;
	}

	public Set<String> getSelectedName() {
		return selectNames;
	}

    /**
     * Selecting adds every currently loaded row to the existing selection and relabels the button;
     * the next press clears by swapping in empty sets. The list is redrawn either way, and
     * updateBtn recounts.
     */
    public void selectAll(View view) {
		if (allSelected) {
			for (Map<String,Object> data : listData) {
				selectIds.add(data.get("ProductId").toString());
				selectCodes.add(data.get("ProductCode").toString());
				selectNames.add(data.get("ProductName").toString());
			}
			btnSelectAll.setText("反选");
		} else {
			selectIds = new HashSet<>();
			selectCodes = new HashSet<>();
			selectNames = new HashSet<>();
			btnSelectAll.setText("全选");
		}
		allSelected = !allSelected;
		adapter.notifyDataSetChanged();
		updateBtn();
	}

	/**
	 * Text colour marks whether anything is selected; the label shows the count, for example
	 * "上架（3）" with three ids selected in shelving mode.
	 */
	public void updateBtn(){
        if(selectIds.size() >= 1){
            btnShelf.setTextColor(getResources().getColor(R.color.text_color_six));
        }else{
            btnShelf.setTextColor(getResources().getColor(R.color.about_value));
        }
        btnShelf.setText(String.format(Locale.CHINA,"%s（%d）",shelfFlag.equals("1") ? "上架" : "下架",selectIds.size()));
	}

    public void performShelf(View view) {
		// With nothing selected the press does nothing; otherwise the confirmation's positive
		// answer reaches onShelfConfirmed through ShelfConfirmListener.
		if(selectIds.size() > 0){
			confirm("确认要" + (shelfFlag.equals("1") ? "上架" : "下架") + "这些商品吗？", new ShelfConfirmListener(this));
		}
	}

	/**
	 * Joins each set with commas and drops the trailing comma, so ids {a, b} give "a,b," and then
	 * "a,b". It relies on performShelf's non-empty check, because an empty set would make
	 * substring(0, -1) throw.
	 */
	final void onShelfConfirmed(DialogInterface dialog,int which){
		String ids = "";
		String code = "";
		String names = "";
		for(String id:selectIds){
			ids+=id+",";
		}
		for(String i:selectCodes){
			code+=i+",";
		}
		for(String n:selectNames){
			names+=n+",";
		}
		ids = ids.substring(0,ids.length()-1);
		code = code.substring(0,code.length()-1);
		names = names.substring(0,names.length()-1);

		try {
			// Arguments go in the order codes, names, ids and flag; the server's answer returns to
			// handle as ACT_PRODUCT_BATCH_SHELF.
			business.productBatchShelf(code,names,ids,shelfFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
