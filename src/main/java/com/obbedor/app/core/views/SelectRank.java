/*
 * Draws a sort bar with four column headers (data, num, name and price), each with an up and down
 * arrow pair, and keeps the chosen column and direction in a four-slot array of "asc", "desc" or
 * empty strings. Each on...RankClick handler serves one column. It recolours the headers and shows
 * only that column's arrows. It writes a numeric choice code to shared preferences under a
 * per-user key, then calls the Rank callback. setIsIntelligentSort turns such a code back into a
 * selected column, while setSort selects a column directly without the callback or preferences,
 * and callers read the result through getstate and getSelected.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

/**
 * Column index 0 to 3 means data, num, name and price throughout: the same index picks the slot in
 * sortOrders, the value of selectedIndex and the pos argument of setSort, setViewGone and
 * setViewVisible.
 */
public class SelectRank extends LinearLayout {
	public ImageView iv_Data_down;
	public ImageView iv_Data_up;
	public ImageView iv_Num_down;
	public ImageView iv_Num_up;
	public ImageView iv_Name_down;
	public ImageView iv_Name_up;
	public ImageView iv_Price_down;
	public ImageView iv_Price_up;
	public LinearLayout ll_Data_iv;
	public LinearLayout ll_Num_iv;
	public LinearLayout ll_Name_iv;
	public LinearLayout ll_Price_iv;
	//保存选择被选中的样式
	private int selectedIndex =0;
	public TextView tv_data,tv_num,tv_name,tv_price;
	private Rank rankListener;//排序的接口监听对象
	private String[] sortOrders;// 保存排序字段 
	/**
	 * Set to true only by setIsIntelligentSort and never cleared here; while true the data column
	 * shows no arrows after a tap, and a repeat tap on it can be ignored.
	 */
	private boolean intelligentSort = false;
	/**
	 * The preference key for the choice code is this prefix plus the logged-in user id in upper
	 * case; it is assigned only by setIsIntelligentSort.
	 */
	private String prefKeyPrefix;
	private Context context;
	private Activity activity;
	
	/**
	 * The context is cast to Activity for the preference calls, so inflating this view with a
	 * non-Activity context throws ClassCastException here.
	 */
	public SelectRank(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity)this.context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view as root makes the layout's views its children, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.select_rank, this, true);
		iv_Data_down = (ImageView)findViewById(R.id.iv_data_down);
		iv_Data_up = (ImageView)findViewById(R.id.iv_data_up);
		iv_Num_down = (ImageView)findViewById(R.id.iv_num_down);
		iv_Num_up = (ImageView)findViewById(R.id.iv_num_up);
		iv_Name_down = (ImageView)findViewById(R.id.iv_name_down);
		iv_Name_up = (ImageView)findViewById(R.id.iv_name_up);
		iv_Price_down = (ImageView)findViewById(R.id.iv_price_down);
		iv_Price_up = (ImageView)findViewById(R.id.iv_price_up);
	    ll_Data_iv = (LinearLayout)findViewById(R.id.ll_data_iv);
	    ll_Num_iv = (LinearLayout)findViewById(R.id.ll_num_iv);
	    ll_Name_iv = (LinearLayout)findViewById(R.id.ll_name_iv);
	    ll_Price_iv = (LinearLayout)findViewById(R.id.ll_price_iv);
	    tv_data = (TextView)findViewById(R.id.tv_data);
	    tv_num = (TextView)findViewById(R.id.tv_num);
	    tv_name = (TextView)findViewById(R.id.tv_name);
	    tv_price = (TextView)findViewById(R.id.tv_price);
	    
	    slideClassLayout = (LinearLayout)findViewById(R.id.ll_slide_class);
		// Created with four nulls, so getstate returns nulls until a click, setSort or
		// setIsIntelligentSort fills the slots.
		sortOrders = new String[4];	
		LinearLayout ll_rank_data = (LinearLayout)findViewById(R.id.ll_rank_data);
		// Each column container gets its own listener object, constructed with this view.
		ll_rank_data.setOnClickListener(new DataRankClickListener(this));
		LinearLayout ll_rank_num = (LinearLayout)findViewById(R.id.ll_rank_num);
		ll_rank_num.setOnClickListener(new NumRankClickListener(this));
		LinearLayout ll_rank_name = (LinearLayout)findViewById(R.id.ll_rank_name);
		ll_rank_name.setOnClickListener(new NameRankClickListener(this));
		LinearLayout ll_rank_price = (LinearLayout)findViewById(R.id.ll_rank_price);
		ll_rank_price.setOnClickListener(new PriceRankClickListener(this));
	}
	
	final  void onDataRankClick(View v) {
		if(intelligentSort){
			// When smart order is the active column and the stored code is 0, a repeated tap does
			// nothing and the listener is not called.
			if(selectedIndex == 0 && BusiUtil.getSharedPreferencesValue(activity, prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 0)==0){
				return;
			}
		}
		tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
		// Ascending is chosen only when this column is already active and showing its down arrow;
		// otherwise the column starts at descending. Example: a first tap on the header gives
		// desc, a second gives asc, and a third gives desc again.
		if(iv_Data_down.getVisibility()==View.VISIBLE && ll_Data_iv.getVisibility()==View.VISIBLE ){
			iv_Data_down.setVisibility(View.GONE);
			iv_Data_up.setVisibility(View.VISIBLE);
			sortOrders[0]="asc";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="";
			// Both directions store code 0, so the stored code records that the data column was
			// chosen but not which way.
			BusiUtil.setSharedPreferencesValue(activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 0);
		}else{
			iv_Data_down.setVisibility(View.VISIBLE);
			iv_Data_up.setVisibility(View.GONE);
			sortOrders[0]="desc";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="";
			BusiUtil.setSharedPreferencesValue(activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 0);
		}
		
		ll_Data_iv.setVisibility(LinearLayout.VISIBLE);
		ll_Name_iv.setVisibility(LinearLayout.GONE);
		ll_Num_iv.setVisibility(LinearLayout.GONE);
		ll_Price_iv.setVisibility(LinearLayout.GONE);
		selectedIndex = 0;
		// After the toggle both data arrows are hidden here, so on the next pass the visibility
		// test fails and the else branch runs, unless setSort has shown an arrow in between.
		if(intelligentSort){
			iv_Data_down.setVisibility(GONE);
			iv_Data_up.setVisibility(GONE);
		}
		//调用监听对象
		if(rankListener != null){
			// Called last, after sortOrders and selectedIndex are updated, so the callback sees
			// the new state.
			rankListener.rankBy();
		}
	}
	
	/**
	 * Uses the same toggle as the data column but has no intelligent-mode guard; it stores code 2
	 * for asc and 3 for desc, the codes setIsIntelligentSort maps back to this column.
	 */
	final  void onNumRankClick(View v) {
		tv_num.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
		if(iv_Num_down.getVisibility()==View.VISIBLE && ll_Num_iv.getVisibility()==View.VISIBLE ){
			iv_Num_down.setVisibility(View.GONE);
			iv_Num_up.setVisibility(View.VISIBLE);
			sortOrders[0]="";
			sortOrders[1]="asc";
			sortOrders[2]="";
			sortOrders[3]="";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 2);
		}else{
			iv_Num_down.setVisibility(View.VISIBLE);
			iv_Num_up.setVisibility(View.GONE);
			sortOrders[0]="";
			sortOrders[1]="desc";
			sortOrders[2]="";
			sortOrders[3]="";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 3);
		}
		ll_Data_iv.setVisibility(LinearLayout.GONE);
		ll_Name_iv.setVisibility(LinearLayout.GONE);
		ll_Num_iv.setVisibility(LinearLayout.VISIBLE);
		ll_Price_iv.setVisibility(LinearLayout.GONE);
		selectedIndex = 1;
		//调用监听对象
		if(rankListener != null){
			rankListener.rankBy();
		}
	}
	
	/**
	 * Uses the same toggle again; it stores code 4 for asc and 5 for desc and selects index 2.
	 */
	final  void onNameRankClick(View v) {
		tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
		if(iv_Name_down.getVisibility()==View.VISIBLE && ll_Name_iv.getVisibility()==View.VISIBLE){
			iv_Name_down.setVisibility(View.GONE);
			iv_Name_up.setVisibility(View.VISIBLE);
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[2]="asc";
			sortOrders[3]="";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 4);
		}else{
			iv_Name_down.setVisibility(View.VISIBLE);
			iv_Name_up.setVisibility(View.GONE);
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[2]="desc";
			sortOrders[3]="";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 5);
		}
	
		ll_Data_iv.setVisibility(LinearLayout.GONE);
		ll_Name_iv.setVisibility(LinearLayout.VISIBLE);
		ll_Num_iv.setVisibility(LinearLayout.GONE);
		ll_Price_iv.setVisibility(LinearLayout.GONE);
		selectedIndex = 2;
		//调用监听对象
		if(rankListener != null){
			rankListener.rankBy();
		}
		
	}
	
	/**
	 * Uses the same toggle again; it stores code 6 for asc and 7 for desc and selects index 3.
	 */
	final  void onPriceRankClick(View v) {
		tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		if(iv_Price_down.getVisibility()==View.VISIBLE && ll_Price_iv.getVisibility()==View.VISIBLE ){
			iv_Price_down.setVisibility(View.GONE);
			iv_Price_up.setVisibility(View.VISIBLE);
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="asc";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 6);
		}else{
			iv_Price_down.setVisibility(View.VISIBLE);
			iv_Price_up.setVisibility(View.GONE);
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="desc";
			BusiUtil.setSharedPreferencesValue(
					activity,
					prefKeyPrefix+UserLoginInfo.getInstances().getUserId().toUpperCase(), 7);
		}
		ll_Data_iv.setVisibility(LinearLayout.GONE);
		ll_Name_iv.setVisibility(LinearLayout.GONE);
		ll_Num_iv.setVisibility(LinearLayout.GONE);
		ll_Price_iv.setVisibility(LinearLayout.VISIBLE);
		selectedIndex = 3;
		//调用监听对象
		if(rankListener != null){
			rankListener.rankBy();
		}
	}
	
	/**
	 * Replaces any earlier listener, and null stops callbacks; set it before setIsIntelligentSort
	 * if that call's rankBy should be received.
	 */
	public void setrank(Rank rank){
		rankListener = rank;
	}
	
	//保存个元素的状态
	public  String[] getstate(){
		// Returns the field itself rather than a copy, so a kept reference changes with later
		// clicks.
		return sortOrders;
	}
	
	//切换到销售，将名称改为客户
	public void setSaleTxt(){
		tv_data.setText("业务日期");
		tv_num.setText("单号");
		tv_name.setText("客户");
		tv_price.setText("金额");
	}
	
	//切换到采购，将名称改为供应商
	public void setPurchaseTxt(){
		tv_data.setText("业务日期");
		tv_num.setText("单号");
		tv_name.setText("供应商");
		tv_price.setText("金额");
	}
	
	/**
	 * These four setters change only the label text; colours, arrows and sort state stay as they
	 * are.
	 */
	public void setDataTxt(String txt){
		tv_data.setText(txt);
	}
	
	public void setNumTxt(String txt){
		tv_num.setText(txt);
	}
	
	public void setNameTxt(String txt){
		tv_name.setText(txt);
	}
	
	public void setPriceTxt(String txt){
		tv_price.setText(txt);
	}
	
	//date:0 ,num:1 name:2 price:3
	public void setViewGone(int pos){
		// Hides the whole column container, including its click target; values outside 0 to 3
		// match no case and are ignored.
		switch(pos)
		{
			case 0:
				findViewById(R.id.ll_rank_data).setVisibility(View.GONE);
				break;
			case 1:
				findViewById(R.id.ll_rank_num).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.ll_rank_name).setVisibility(View.GONE);
				break;
			case 3:
				findViewById(R.id.ll_rank_price).setVisibility(View.GONE);
				break;
		}
	}
	//date:0 ,num:1 name:2 price:3
	public void setViewVisible(int pos){
		// Reverses setViewGone for the same index; other values are ignored.
		switch(pos)
		{
			case 0:
				findViewById(R.id.ll_rank_data).setVisibility(View.VISIBLE);
				break;
			case 1:
				findViewById(R.id.ll_rank_num).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.ll_rank_name).setVisibility(View.VISIBLE);
				break;
			case 3:
				findViewById(R.id.ll_rank_price).setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Hides the search area, the price column and the views ll_lin and view_null, whereas
	 * setSpecialForCommon hides only the price column.
	 */
	public void setSpecial(){
		findViewById(R.id.ll_search_rank).setVisibility(View.GONE);
		findViewById(R.id.ll_rank_price).setVisibility(View.GONE);
		findViewById(R.id.ll_lin).setVisibility(View.GONE);
		findViewById(R.id.view_null).setVisibility(View.GONE);
	}
	
	public void setSpecialForCommon(){
		findViewById(R.id.ll_rank_price).setVisibility(View.GONE);
	}
	
	/**
	 * chooseType is a code as stored by the click handlers: 0 for data, 2 or 3 for num asc or
	 * desc, 4 or 5 for name, and 6 or 7 for price.
	 */
	public void setIsIntelligentSort(String prefKeyPrefix,int chooseType){
		intelligentSort = true;
		this.prefKeyPrefix = prefKeyPrefix;
		tv_data.setText("智能排序");
		tv_num.setText("创建日期");
		tv_name.setText("名称");
		tv_price.setText("价格");
		
		// A stored column is restored when offline, or when online with a non-zero code and the
		// per-user SaleRankShow flag already true; every other case selects the data column in the
		// else branch.
		if((chooseType != 0 && BusiUtil.getSharedPreferencesValue(activity,"SaleRankShow"+UserLoginInfo.getInstances().getUserId().toUpperCase(),false))
						|| !BusiUtil.isOnlinePattern()){
			
			// Offline, codes 0, 6 and 7 also land on the number column, and always descending
			// since only code 2 gives asc. Example: offline with code 6 yields sortOrders of
			// empty, desc, empty, empty and selectedIndex 1.
			if(chooseType == 2 || chooseType == 3 || ((chooseType == 0 || chooseType == 6 || chooseType == 7) && !BusiUtil.isOnlinePattern())){
				tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_num.setTextColor(getResources().getColor(R.color.select_rank_selected));
				tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
				// Only the other three slots are cleared here; slot 1 is set by the direction
				// branch below.
				sortOrders[0]="";
				sortOrders[2]="";
				sortOrders[3]="";
				ll_Data_iv.setVisibility(LinearLayout.GONE);
				ll_Name_iv.setVisibility(LinearLayout.GONE);
				ll_Num_iv.setVisibility(LinearLayout.VISIBLE);
				ll_Price_iv.setVisibility(LinearLayout.GONE);
				if(chooseType == 2){ //升序
					iv_Num_down.setVisibility(View.GONE);
					iv_Num_up.setVisibility(View.VISIBLE);
					sortOrders[1]="asc";
				}
				else{
					iv_Num_down.setVisibility(View.VISIBLE);
					iv_Num_up.setVisibility(View.GONE);
					sortOrders[1]="desc";
				}
				selectedIndex = 1;
			}else if(chooseType == 4 || chooseType == 5){
				tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
				tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
				sortOrders[0]="";
				sortOrders[1]="";
				sortOrders[3]="";
				ll_Data_iv.setVisibility(LinearLayout.GONE);
				ll_Name_iv.setVisibility(LinearLayout.VISIBLE);
				ll_Num_iv.setVisibility(LinearLayout.GONE);
				ll_Price_iv.setVisibility(LinearLayout.GONE);
				
				if(chooseType == 4){ //升序
					iv_Name_down.setVisibility(View.GONE);
					iv_Name_up.setVisibility(View.VISIBLE);
					sortOrders[2]="asc";
				}else{
					iv_Name_down.setVisibility(View.VISIBLE);
					iv_Name_up.setVisibility(View.GONE);
					sortOrders[2]="desc";
				}
				selectedIndex = 2;
			}else if(chooseType == 6 || chooseType == 7){
				tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
				tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
				sortOrders[0]="";
				sortOrders[1]="";
				sortOrders[2]="";
				ll_Data_iv.setVisibility(LinearLayout.GONE);
				ll_Name_iv.setVisibility(LinearLayout.GONE);
				ll_Num_iv.setVisibility(LinearLayout.GONE);
				ll_Price_iv.setVisibility(LinearLayout.VISIBLE);
				
				if(chooseType == 6){ //升序
					iv_Price_down.setVisibility(View.GONE);
					iv_Price_up.setVisibility(View.VISIBLE);
					sortOrders[3]="asc";
				}else{
					iv_Price_down.setVisibility(View.VISIBLE);
					iv_Price_up.setVisibility(View.GONE);
					sortOrders[3]="desc";
				}
				selectedIndex = 3;
			}
		}else{
			// The toast shows and the flag is written only the first time for this user; once the
			// flag is true, later online calls with a non-zero code restore the stored column
			// instead.
			if(!BusiUtil.getSharedPreferencesValue(activity,"SaleRankShow"+UserLoginInfo.getInstances().getUserId().toUpperCase(),false)){
				AndroidUtil.showToast("已为您开启智能排序");
				BusiUtil.setSharedPreferencesValue(activity, "SaleRankShow"+UserLoginInfo.getInstances().getUserId().toUpperCase(), true);
			}
			tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// Both data arrows are hidden, as onDataRankClick does in intelligent mode, while slot
			// 0 starts as asc.
			iv_Data_down.setVisibility(View.GONE);
			iv_Data_up.setVisibility(View.GONE);
			sortOrders[0]="asc";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="";
			ll_Data_iv.setVisibility(LinearLayout.VISIBLE);
			ll_Name_iv.setVisibility(LinearLayout.GONE);
			ll_Num_iv.setVisibility(LinearLayout.GONE);
			ll_Price_iv.setVisibility(LinearLayout.GONE);
			selectedIndex = 0;
		}
		// The callback fires whichever branch ran, including when no branch matched.
		if(rankListener != null){
			rankListener.rankBy();
		}
			
		
	}
	
	//设置时间0，单号1，名称2，金额3 
	//true：正序,false:反序
	public void setSort(int pos,boolean state){
		if(pos == 0){
			tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// Slot 0 is set to asc first and then overwritten by the direction branch below.
			sortOrders[0]="asc";
			sortOrders[1]="";
			sortOrders[2]="";
			sortOrders[3]="";
			ll_Data_iv.setVisibility(LinearLayout.VISIBLE);
			ll_Name_iv.setVisibility(LinearLayout.GONE);
			ll_Num_iv.setVisibility(LinearLayout.GONE);
			ll_Price_iv.setVisibility(LinearLayout.GONE);
			if(state){
				iv_Data_down.setVisibility(View.GONE);
				iv_Data_up.setVisibility(View.VISIBLE);
				sortOrders[0]="asc";
			}
			else{
				iv_Data_down.setVisibility(View.VISIBLE);
				iv_Data_up.setVisibility(View.GONE);
				sortOrders[0]="desc";
			}
		}else if(pos == 1){
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// Slot 1 is left for the direction branch; the other three are cleared.
			sortOrders[0]="";
			sortOrders[2]="";
			sortOrders[3]="";
			ll_Data_iv.setVisibility(LinearLayout.GONE);
			ll_Name_iv.setVisibility(LinearLayout.GONE);
			ll_Num_iv.setVisibility(LinearLayout.VISIBLE);
			ll_Price_iv.setVisibility(LinearLayout.GONE);
			if(state){ //升序
				iv_Num_down.setVisibility(View.GONE);
				iv_Num_up.setVisibility(View.VISIBLE);
				sortOrders[1]="asc";
			}
			else{
				iv_Num_down.setVisibility(View.VISIBLE);
				iv_Num_up.setVisibility(View.GONE);
				sortOrders[1]="desc";
			}
		}else if(pos == 2){
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[3]="";
			ll_Data_iv.setVisibility(LinearLayout.GONE);
			ll_Name_iv.setVisibility(LinearLayout.VISIBLE);
			ll_Num_iv.setVisibility(LinearLayout.GONE);
			ll_Price_iv.setVisibility(LinearLayout.GONE);
			if(state){//升序
				iv_Name_down.setVisibility(View.GONE);
				iv_Name_up.setVisibility(View.VISIBLE);
				sortOrders[2]="asc";
			}else{
				iv_Name_down.setVisibility(View.VISIBLE);
				iv_Name_up.setVisibility(View.GONE);
				sortOrders[2]="desc";
			}
		}else if(pos == 3){
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
			sortOrders[0]="";
			sortOrders[1]="";
			sortOrders[2]="";
			ll_Data_iv.setVisibility(LinearLayout.GONE);
			ll_Name_iv.setVisibility(LinearLayout.GONE);
			ll_Num_iv.setVisibility(LinearLayout.GONE);
			ll_Price_iv.setVisibility(LinearLayout.VISIBLE);
			if(state){//升序
				iv_Price_down.setVisibility(View.GONE);
				iv_Price_up.setVisibility(View.VISIBLE);
				sortOrders[3]="asc";
			}else{
				iv_Price_down.setVisibility(View.VISIBLE);
				iv_Price_up.setVisibility(View.GONE);
				sortOrders[3]="desc";
			}
		}
	}
	
	/**
	 * Attaches the caller's listener to the search area container, the same view that setSpecial
	 * hides.
	 */
	public void setOnClickSearch(OnClickListener listener){
		findViewById(R.id.ll_search_rank).setOnClickListener(listener);
	}
	
	/**
	 * rankBy takes no arguments; the new column and direction are read through getstate and
	 * getSelected.
	 */
	public interface Rank{
		public void rankBy();
	}
	private LinearLayout slideClassLayout;

	/**
	 * These return the column containers for index 0 to 3, the same views that get the click
	 * listeners in the constructor.
	 */
	public View getFirstRankView(){
		return findViewById(R.id.ll_rank_data);
	}
	public View getSecondRankView(){
		return findViewById(R.id.ll_rank_num);
	}
	public View getThirdRankView(){
		return findViewById(R.id.ll_rank_name);
	}
	public View getFourRankView(){
		return findViewById(R.id.ll_rank_price);
	}
	/**
	 * The index from 0 to 3 of the column last chosen by a click or by setIsIntelligentSort; it
	 * starts at 0.
	 */
	public int getSelected(){
		return selectedIndex;
	}

	/**
	 * Swaps the search icon drawable: true shows all_search_red and false shows search_bg_icon.
	 */
	public void showSearchRed(boolean state){
		if(state){
			((ImageView)findViewById(R.id.iv_search)).setImageDrawable(getResources().getDrawable(R.drawable.all_search_red));
		}else{
			((ImageView)findViewById(R.id.iv_search)).setImageDrawable(getResources().getDrawable(R.drawable.search_bg_icon));
		}
	}
}
