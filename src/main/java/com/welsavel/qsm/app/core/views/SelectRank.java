/*
 * A four-tab sort bar for list screens, whose tabs are date, number, name and price; each tab has
 * a label, an arrow container and up and down arrows. A tab click highlights that tab, flips or
 * sets its direction, and records the choice in the state array and the selected index. It also
 * saves a numeric code in shared preferences under key plus the upper-cased user id, then asks the
 * registered Rank callback to re-sort. setIsIntelligentSort switches the bar into a
 * remembered-sort mode and restores a saved choice, while setSort changes the bar without saving
 * or calling back.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 排序切换
 */
public class SelectRank extends LinearLayout {

	/**
	 * One entry per tab in the order date, number, name, price: the active tab holds "asc" or
	 * "desc" and the others hold an empty string once any handler or setter has run.
	 */
	private String[] state;
	private LinearLayout llShowAll;
	/**
	 * Index of the highlighted tab, 0 to 3 in the same order as state.
	 */
	private int selected = 0;
	/**
	 * Listener told to reload after a click or setIsIntelligentSort; it stays null until setrank
	 * is called, and each call site checks for that.
	 */
	private Rank rank;
	public LinearLayout ll_Data_iv;
	public LinearLayout ll_Num_iv;
	public LinearLayout ll_Name_iv;
	public LinearLayout ll_Price_iv;
	public ImageView iv_Data_up;
	public ImageView iv_Data_down;
	public ImageView iv_Num_up;
	public ImageView iv_Num_down;
	public ImageView iv_Name_up;
	public ImageView iv_Name_down;
	public ImageView iv_Price_up;
	public ImageView iv_Price_down;
	public TextView tv_data;
	public TextView tv_num;
	public TextView tv_name;
	public TextView tv_price;
	private Activity activity;
	
	private boolean isIntelligentSort = false ;//设置是否需要记忆排序方法
	private Context context;
	/**
	 * Preference name prefix given to setIsIntelligentSort; the user id is appended to it wherever
	 * the sort code is read or written.
	 */
	private String key;

	public SelectRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity or this cast throws, so the view can only be inflated
		// inside an activity.
		activity = (Activity) this.context;
		// Attaching to this view lets the findViewById calls below find the children of
		// select_rank.
		LayoutInflater.from(context).inflate(R.layout.select_rank, this, true);
		iv_Data_down = findViewById(R.id.iv_data_down);
		iv_Data_up = findViewById(R.id.iv_data_up);
		iv_Num_down = findViewById(R.id.iv_num_down);
		iv_Num_up = findViewById(R.id.iv_num_up);
		iv_Name_down = findViewById(R.id.iv_name_down);
		iv_Name_up = findViewById(R.id.iv_name_up);
		iv_Price_down = findViewById(R.id.iv_price_down);
		iv_Price_up = findViewById(R.id.iv_price_up);
		ll_Data_iv = findViewById(R.id.ll_data_iv);
		ll_Num_iv = findViewById(R.id.ll_num_iv);
		ll_Name_iv = findViewById(R.id.ll_name_iv);
		ll_Price_iv = findViewById(R.id.ll_price_iv);
		tv_data = findViewById(R.id.tv_data);
		tv_num = findViewById(R.id.tv_num);
		tv_name = findViewById(R.id.tv_name);
		tv_price = findViewById(R.id.tv_price);
		llShowAll = findViewById(R.id.ll_slide_class);
		// A new String array holds nulls, so getstate returns four nulls until a click, setSort or
		// setIsIntelligentSort fills it.
		state = new String[4];

		findViewById(R.id.ll_rank_data).setOnClickListener(this::onDataRankClick);

		findViewById(R.id.ll_rank_num).setOnClickListener(this::onNumRankClick);

		findViewById(R.id.ll_rank_name).setOnClickListener(this::onNameRankClick);

		findViewById(R.id.ll_rank_price).setOnClickListener(this::onPriceRankClick);

	}

	/**
	 * Date tab click; unlike the other three tabs, this handler can be blocked by remembered-sort
	 * mode and saves the same code for both directions.
	 */
	private void onDataRankClick(View view) {
		// In remembered-sort mode the click is ignored while the stored code is 0, which is the
		// code every date click writes, so a second date click does nothing; outside that mode the
		// check is skipped.
		if (!isIntelligentSort || BusiUtil.getSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0) != 0) {
			// 业务日期
			tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// The tab turns ascending only when it is already the shown tab with its down arrow
			// visible; a first click or an ascending tab turns descending.
			if (iv_Data_down.getVisibility() == View.VISIBLE && ll_Data_iv.getVisibility() == View.VISIBLE) {
				iv_Data_down.setVisibility(View.GONE);
				iv_Data_up.setVisibility(View.VISIBLE);
				state[0] = "asc";
				state[1] = "";
				state[2] = "";
				state[3] = "";
				// Code 0 is written for both directions, so the stored value records only that the
				// date tab was chosen.
				BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0);

			} else {
				iv_Data_down.setVisibility(View.VISIBLE);
				iv_Data_up.setVisibility(View.GONE);
				state[0] = "desc";
				state[1] = "";
				state[2] = "";
				state[3] = "";
				BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0);
			}
			ll_Data_iv.setVisibility(View.VISIBLE);
			ll_Name_iv.setVisibility(View.GONE);
			ll_Num_iv.setVisibility(View.GONE);
			ll_Price_iv.setVisibility(View.GONE);
			selected = 0;
			// Remembered-sort mode shows no date arrows; because both arrows then stay hidden, the
			// check above takes the descending branch on every later date click.
			if (isIntelligentSort) {
				iv_Data_down.setVisibility(View.GONE);
				iv_Data_up.setVisibility(View.GONE);
			}
			// The callback runs after state and selected are updated, so it can read them through
			// getstate and getSelected.
			if (rank != null) {
				rank.rankBy();
			}
		}
	}

	/**
	 * Number tab click, saving code 2 for ascending and 3 for descending.
	 */
	private void onNumRankClick(View view) {
		// 单号
		tv_num.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
		// Example: a first click gives "desc" and code 3, a second gives "asc" and code 2, and a
		// third gives "desc" again.
		if (iv_Num_down.getVisibility() == View.VISIBLE && ll_Num_iv.getVisibility() == View.VISIBLE) {
			iv_Num_down.setVisibility(View.GONE);
			iv_Num_up.setVisibility(View.VISIBLE);
			state[0] = "";
			state[1] = "asc";
			state[2] = "";
			state[3] = "";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 2);
		} else {
			iv_Num_down.setVisibility(View.VISIBLE);
			iv_Num_up.setVisibility(View.GONE);
			state[0] = "";
			state[1] = "desc";
			state[2] = "";
			state[3] = "";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 3);

		}
		ll_Data_iv.setVisibility(View.GONE);
		ll_Name_iv.setVisibility(View.GONE);
		ll_Num_iv.setVisibility(View.VISIBLE);
		ll_Price_iv.setVisibility(View.GONE);
		selected = 1;
		if (rank != null) {
			rank.rankBy();
		}
	}

	/**
	 * Name tab click, saving code 4 for ascending and 5 for descending; these are the codes that
	 * setIsIntelligentSort handles in cases 4 and 5.
	 */
	private void onNameRankClick(View view) {
		// 名称
		tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
		if (iv_Name_down.getVisibility() == View.VISIBLE && ll_Name_iv.getVisibility() == View.VISIBLE) {
			iv_Name_down.setVisibility(View.GONE);
			iv_Name_up.setVisibility(View.VISIBLE);
			state[0] = "";
			state[1] = "";
			state[2] = "asc";
			state[3] = "";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 4);

		} else {
			iv_Name_down.setVisibility(View.VISIBLE);
			iv_Name_up.setVisibility(View.GONE);
			state[0] = "";
			state[1] = "";
			state[2] = "desc";
			state[3] = "";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 5);

		}
		ll_Data_iv.setVisibility(View.GONE);
		ll_Name_iv.setVisibility(View.VISIBLE);
		ll_Num_iv.setVisibility(View.GONE);
		ll_Price_iv.setVisibility(View.GONE);
		selected = 2;
		if (rank != null) {
			rank.rankBy();
		}
	}

	/**
	 * Price tab click, saving code 6 for ascending and 7 for descending, which match cases 6 and 7
	 * in setIsIntelligentSort.
	 */
	private void onPriceRankClick(View view) {
		// 金额
		tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
		tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
		tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
		if (iv_Price_down.getVisibility() == View.VISIBLE && ll_Price_iv.getVisibility() == View.VISIBLE) {
			iv_Price_down.setVisibility(View.GONE);
			iv_Price_up.setVisibility(View.VISIBLE);
			state[0] = "";
			state[1] = "";
			state[2] = "";
			state[3] = "asc";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 6);

		} else {
			iv_Price_down.setVisibility(View.VISIBLE);
			iv_Price_up.setVisibility(View.GONE);
			state[0] = "";
			state[1] = "";
			state[2] = "";
			state[3] = "desc";
			BusiUtil.setSharedPreferencesValue(activity, key + UserLoginInfo.getInstances().getUserId().toUpperCase(), 7);

		}
		ll_Data_iv.setVisibility(View.GONE);
		ll_Name_iv.setVisibility(View.GONE);
		ll_Num_iv.setVisibility(View.GONE);

		ll_Price_iv.setVisibility(View.VISIBLE);
		selected = 3;
		if (rank != null) {
			rank.rankBy();
		}
	}

	/**
	 * Registers the single callback; a later call replaces the earlier one.
	 */
	public void setrank(Rank ran) {
		this.rank = ran;
	}

	/**
	 * Callback with no arguments; the implementer pulls the order from getstate and getSelected.
	 */
	public interface Rank {
		public void rankBy();
	}

	/**
	 * Returns the field itself, so later clicks change the array a caller already holds.
	 */
	public String[] getstate() {
		return state;
	}

	/**
	 * Labels for the sale list; setPurchaseTxt differs only in the name-tab text.
	 */
	public void setSaleTxt() {
		tv_data.setText("业务日期");
		tv_num.setText("单号");
		tv_name.setText("客户");
		tv_price.setText("金额");
	}

	public void setPurchaseTxt() {
		tv_data.setText("业务日期");
		tv_num.setText("单号");
		tv_name.setText("供应商");
		tv_price.setText("金额");
	}

	public void setDataTxt(String txt) {
		tv_data.setText(txt);
	}

	public void setNumTxt(String txt) {
		tv_num.setText(txt);
	}

	public void setNameTxt(String txt) {
		tv_name.setText(txt);
	}

	public void setPriceTxt(String txt) {
		tv_price.setText(txt);
	}

	/**
	 * Hides the whole tab at index 0 to 3 in date, number, name, price order; any other value is
	 * ignored.
	 */
	public void setViewGone(int n) {
		switch (n) {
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
		default:
			break;
		}
	}

	/**
	 * Reverses setViewGone for the same indices, ignoring other values.
	 */
	public void setViewVisible(int n) {
		switch (n) {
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
		default:
			break;
		}
	}

	/**
	 * Same effect as setViewGone(3).
	 */
	public void setSpecialForCommon() {
		findViewById(R.id.ll_rank_price).setVisibility(View.GONE);
	}

	/**
	 * Turns on remembered-sort mode with its own labels; the default branch sets the date tab
	 * without arrows and state[0] to "asc". typeId 0 and 1 pick that default branch and its
	 * per-flag toast, and 4 to 7 restore a saved name or price order. Any other value restores
	 * nothing once both flags are set.
	 */
	public void setIsIntelligentSort(String key, int typeId) {
		this.isIntelligentSort = true;
		this.key = key;
		tv_data.setText("智能排序");
		tv_num.setText("创建日期");
		tv_name.setText("名称");
		tv_price.setText("价格");
		
		// The default branch runs whenever typeId is 0 or 1 or either show flag is unset. Example:
		// typeId 5 with only SaleRankShow set still takes this branch, since BuyRankShow is false,
		// and shows no toast.
		if ( 1 == typeId || !BusiUtil.getSharedPreferencesValue(activity,  "BuyRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), false) || 0 == typeId || !BusiUtil.getSharedPreferencesValue(activity,  "SaleRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), false)) {//默认使用智能排序
			// The toast shows once per flag: after the flag is saved as true, later calls with the
			// same typeId skip it.
			if ( 0 == typeId && !BusiUtil.getSharedPreferencesValue(activity,  "SaleRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), false) ) {
				AndroidUtil.showToast("已为您开启智能排序") ;
				BusiUtil.setSharedPreferencesValue(activity,  "SaleRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), true);
			}
			if ( 1 == typeId && !BusiUtil.getSharedPreferencesValue(activity,  "BuyRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), false) ) {
				AndroidUtil.showToast("已为您开启智能排序") ;
				BusiUtil.setSharedPreferencesValue(activity,  "BuyRankShow"+ UserLoginInfo.getInstances().getUserId().toUpperCase(), true);
			}
			
			tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			iv_Data_down.setVisibility(View.GONE);
			iv_Data_up.setVisibility(View.GONE);
			state[0] = "asc";
			state[1] = "";
			state[2] = "";
			state[3] = "";
			ll_Data_iv.setVisibility(View.VISIBLE);
			ll_Name_iv.setVisibility(View.GONE);
			ll_Num_iv.setVisibility(View.GONE);
			ll_Price_iv.setVisibility(View.GONE);
			selected = 0;

		}else{
			// Reached only when both show flags are set and typeId is not 0 or 1; a typeId outside
			// 4 to 7 changes nothing, and the callback below still runs on the previous state.
			switch(typeId){
				case 4://按名称(客户)升序排序
				case 5://按名称(客户)降序排序
					tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
					tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
					tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
					tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
					// state[2] is set in the branch below, so it is not cleared here.
					state[0] = "" ;
					state[1] = "";
					state[3] = "";
					ll_Data_iv.setVisibility(View.GONE);
					ll_Name_iv.setVisibility(View.VISIBLE);
					ll_Num_iv.setVisibility(View.GONE);
					ll_Price_iv.setVisibility(View.GONE);
					// Example: typeId 5 leaves the name tab highlighted with its down arrow, state
					// {"", "", "desc", ""} and selected 2.
					if (typeId == 4) {
						iv_Name_down.setVisibility(View.GONE);
						iv_Name_up.setVisibility(View.VISIBLE);
						state[2] = "asc" ;
					}else{
						iv_Name_down.setVisibility(View.VISIBLE);
						iv_Name_up.setVisibility(View.GONE);
						state[2] = "desc" ;
					}
					selected = 2;
					break;
				case 6://按价格升序排序
				case 7://按价格降序排序
					tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
					tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
					tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
					tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
					state[0] = "" ;
					state[1] = "";
					state[2] = "";
					ll_Data_iv.setVisibility(View.GONE);
					ll_Name_iv.setVisibility(View.GONE);
					ll_Num_iv.setVisibility(View.GONE);
					ll_Price_iv.setVisibility(View.VISIBLE);
					if (typeId == 6) {
						iv_Price_down.setVisibility(View.GONE);
						iv_Price_up.setVisibility(View.VISIBLE);
						state[3] = "asc" ;
					}else{
						iv_Price_down.setVisibility(View.VISIBLE);
						iv_Price_up.setVisibility(View.GONE);
						state[3] = "desc" ;
					}
					selected = 3;
					break;
			}
		} 
		
		// Unlike setSort, this setter always asks the callback to re-sort when one is set.
		if (rank != null) {
			rank.rankBy();
		}
	} 
	/**
	 * These four getters return the tab containers in date, number, name, price order, the same
	 * order used by setViewGone.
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
	 * Index last set by a click, setSort or setIsIntelligentSort.
	 */
	public int getSelected() {
		return selected;
	}
	/**
	 * Shows a chosen order without saving a code or calling the callback, so the caller must
	 * reload its list itself; viewIndex outside 0 to 3 changes nothing.
	 */
	public void setSort(int viewIndex, boolean isAscending) {//viewIndex ：第i个标签，isAscending：true -升,false -降
		switch (viewIndex) {
		case 0:
			tv_data.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// Set to "asc" first and then replaced by the branch below according to isAscending.
			state[0] = "asc";
			state[1] = "";
			state[2] = "";
			state[3] = "";
			ll_Data_iv.setVisibility(View.VISIBLE);
			ll_Name_iv.setVisibility(View.GONE);
			ll_Num_iv.setVisibility(View.GONE);
			ll_Price_iv.setVisibility(View.GONE);
			if (isAscending) {
				iv_Data_down.setVisibility(View.GONE);
				iv_Data_up.setVisibility(View.VISIBLE);
				state[0] = "asc";
			}else{
				iv_Data_down.setVisibility(View.VISIBLE);
				iv_Data_up.setVisibility(View.GONE);
				state[0] = "desc";
			}
			selected = 0;
			break;

		case 1:
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// state[1] is set in the branch below, so it is not cleared here.
			state[0] = "";
			state[2] = "";
			state[3] = "";
			ll_Data_iv.setVisibility(View.GONE);
			ll_Name_iv.setVisibility(View.GONE);
			ll_Num_iv.setVisibility(View.VISIBLE);
			ll_Price_iv.setVisibility(View.GONE);
			if (isAscending) {
				iv_Num_down.setVisibility(View.GONE);
				iv_Num_up.setVisibility(View.VISIBLE);
				state[1] = "asc";
			}else{
				iv_Num_down.setVisibility(View.VISIBLE);
				iv_Num_up.setVisibility(View.GONE);
				state[1] = "desc";
			}
			selected = 1;
			break;

		case 2:
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.select_rank_selected));
			tv_price.setTextColor(getResources().getColor(R.color.text_color_two));
			// state[2] is set in the branch below, so it is not cleared here.
			state[0] = "" ;
			state[1] = "";
			state[3] = "";
			ll_Data_iv.setVisibility(View.GONE);
			ll_Name_iv.setVisibility(View.VISIBLE);
			ll_Num_iv.setVisibility(View.GONE);
			ll_Price_iv.setVisibility(View.GONE);
			if (isAscending) {
				iv_Name_down.setVisibility(View.GONE);
				iv_Name_up.setVisibility(View.VISIBLE);
				state[2] = "asc" ;
			}else{
				iv_Name_down.setVisibility(View.VISIBLE);
				iv_Name_up.setVisibility(View.GONE);
				state[2] = "desc" ;
			}
			selected = 2;
			break;

		case 3:
			tv_data.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_num.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_name.setTextColor(getResources().getColor(R.color.text_color_two));
			tv_price.setTextColor(getResources().getColor(R.color.select_rank_selected));
			// state[3] is set in the branch below, so it is not cleared here.
			state[0] = "" ;
			state[1] = "";
			state[2] = "";
			ll_Data_iv.setVisibility(View.GONE);
			ll_Name_iv.setVisibility(View.GONE);
			ll_Num_iv.setVisibility(View.GONE);
			ll_Price_iv.setVisibility(View.VISIBLE);
			if (isAscending) {
				iv_Price_down.setVisibility(View.GONE);
				iv_Price_up.setVisibility(View.VISIBLE);
				state[3] = "asc" ;
			}else{
				iv_Price_down.setVisibility(View.VISIBLE);
				iv_Price_up.setVisibility(View.GONE);
				state[3] = "desc" ;
			}
			selected = 3;
			break;

		}
	
	
	}
	/**
	 * Sets the click listener on the search area of the same layout; sorting state is not
	 * affected.
	 */
	public void setOnClickSearch(OnClickListener listener){
		findViewById(R.id.ll_search_rank).setOnClickListener(listener);
	}
	/**
	 * Swaps the search icon between its highlighted and plain drawables, such as when a search
	 * filter is active.
	 */
	public void showSearchRed(boolean show){
		if (show) {
			((ImageView)findViewById(R.id.iv_search)).setImageDrawable(getResources().getDrawable(R.drawable.all_search_red));
		}else {
			((ImageView)findViewById(R.id.iv_search)).setImageDrawable(getResources().getDrawable(R.drawable.search_bg_icon));

		}
		
	}
}
