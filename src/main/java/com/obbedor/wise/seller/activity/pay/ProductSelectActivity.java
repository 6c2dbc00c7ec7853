/*
 * Lets a user pick a subscription length of 1, 2, 3 or 5 years and a user count, shows the
 * matching discounted and list prices, and submits an order. Each click on a year option or on the
 * minus or plus control rereads the count from userNumInput, stores it in selectedUserCount, and
 * passes it with selectedYears to getPrice. getPrice looks both prices up in a hard-coded JSON
 * table and writes the list price straight into allMoneyOrigText. The buy button hands the current
 * selection and the displayed price to ClientPayOrderBusiness and sets orderPending. handle reads
 * a BusinessData reply, opens ProductOrderActivity on success or shows an alert otherwise, and
 * clears orderPending.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ClientPayOrderBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  购买确认界面
 */
public class ProductSelectActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	private LinearLayout minusUserLayout = null;
	private LinearLayout plusUserLayout = null;
	/**
	 * Holds the chosen user count as text; minus/plus clicks and typing both change it, and every
	 * price lookup reparses the count from here.
	 */
	EditText userNumInput = null;
	/**
	 * Year option views; their clicks set selectedYears, and updateYearButtons repaints their
	 * backgrounds to mark the one chosen.
	 */
	private LinearLayout oneYearLayout = null;
	private LinearLayout twoYearLayout = null;
	private LinearLayout threeYearLayout = null;
	private LinearLayout fiveYearLayout = null;
	
	/**
	 * Minus and plus icons; their background switches between the _true and _false drawables to
	 * show whether a step in that direction is still possible.
	 */
	ImageView minusUserImg = null;
	ImageView plusUserImg = null;
	/**
	 * allMoneyText shows the value getPrice returns, and the buy click sends this text as the
	 * amount; allMoneyOrigText is written only inside getPrice.
	 */
	private TextView allMoneyText = null;
	private TextView allMoneyOrigText = null;
	private Button buyButton = null;
	
	/**
	 * One of 1, 2, 3 or 5, set only by the year clicks; it starts at 1, which is the year used for
	 * the first price in initData.
	 */
	private int selectedYears = 1;;
	/**
	 * Refreshed from userNumInput right before each getPrice call, so the text field decides the
	 * count that gets priced.
	 */
	private int selectedUserCount = 1;
	/**
	 * The lower bound is replaced in onCreate by the allowed employee count from UserLoginInfo;
	 * the upper bound of 20 matches the last user row in both price tables, so every count in
	 * range has a price key.
	 */
	int minUserCount = 1;
	int maxUserCount = 20;
	/**
	 * Created in initData with this activity and used only by the buy click.
	 */
	private ClientPayOrderBusiness payOrderBusiness = null;
	
	/**
	 * Both start at 360 and are overwritten by the first getPrice call in initData; totalPrice
	 * holds the returned discounted price and origPrice the list price.
	 */
	private String totalPrice = "360";
	private String origPrice = "360";
	
	/**
	 * True from the moment a buy click submits an order until handle processes a BusinessData
	 * reply; while it is true, further buy clicks do nothing.
	 */
	private boolean orderPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place when the base class's
		// onCreate runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_select);
		
		// Integer.parseInt throws NumberFormatException if the allowed count is null or not a
		// plain integer, and nothing here catches it; the tip below shows the resulting range, for
		// example 3-20.
		minUserCount = Integer.parseInt(UserLoginInfo.getInstances().getAllowEmpCount());
		((TextView)findViewById(R.id.tv_pay_tip)).setText("您可以选择的用户数量为"+minUserCount+"-"+maxUserCount);

		// initViews must come first: initData uses titleBar, userNumInput and allMoneyText, which
		// stay null until initViews looks them up.
		initViews();
		
		initData();
	}
	
	/**
	 * Looks up every view in product_select and routes all clicks to this activity's onClick,
	 * which tells them apart by view id.
	 */
	private void initViews(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		minusUserLayout = (LinearLayout)findViewById(R.id.minus_user);
		plusUserLayout = (LinearLayout)findViewById(R.id.plus_user);
		userNumInput = (EditText)findViewById(R.id.user_num);
		oneYearLayout = (LinearLayout)findViewById(R.id.one_year);
		twoYearLayout = (LinearLayout)findViewById(R.id.two_year);
		threeYearLayout = (LinearLayout)findViewById(R.id.three_year);
		fiveYearLayout = (LinearLayout)findViewById(R.id.five_year);
		allMoneyText = (TextView)findViewById(R.id.all_money);
		allMoneyOrigText = (TextView)findViewById(R.id.all_money_orig);
		buyButton = (Button)findViewById(R.id.buy_btn);
		minusUserImg = (ImageView)findViewById(R.id.minus_user_Img);
		plusUserImg = (ImageView)findViewById(R.id.plus_user_Img);
		
		minusUserLayout.setOnClickListener(this);
		plusUserLayout.setOnClickListener(this);
		oneYearLayout.setOnClickListener(this);
		twoYearLayout.setOnClickListener(this);
		threeYearLayout.setOnClickListener(this);
		fiveYearLayout.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		// Added before initData sets the initial text, so that first setText already runs the
		// watcher and sets the minus and plus icons.
		userNumInput.addTextChangedListener(userNumWatcher);
	}
	
	/**
	 * Fills in the starting state: the count field gets the allowed employee count, and the price
	 * shown is for that count and one year. Because getPrice also writes the list price, both
	 * price labels are filled here.
	 */
	private void initData(){
		titleBar.setTitle("购买确认");
		payOrderBusiness = new ClientPayOrderBusiness(this);
		userNumInput.setText(UserLoginInfo.getInstances().getAllowEmpCount());
		selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
		totalPrice = getPrice(selectedYears,selectedUserCount);
		allMoneyText.setText(totalPrice);
	}
	
	/**
	 * Keeps the minus and plus icons in step with whatever is in the count field, whether typed or
	 * set by code; it leaves selectedUserCount and the price alone, which only the click handlers
	 * refresh.
	 */
	private TextWatcher userNumWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// Compares the parsed count with the bounds: at the minimum the minus icon is disabled,
		// strictly between the bounds both icons are enabled, at the maximum the plus icon is
		// disabled. A count below the minimum matches no branch, so the icons keep their previous
		// state.
		@Override
		public void afterTextChanged(Editable s) {
			double userNum = StringUtil.strToDouble(userNumInput.getText().toString());
			if(userNum ==minUserCount){
				minusUserImg.setBackgroundResource(R.drawable.short_btn_false);
				plusUserImg.setBackgroundResource(R.drawable.plus_btn_true);
			}else if(userNum > minUserCount && userNum < maxUserCount){
				minusUserImg.setBackgroundResource(R.drawable.short_btn_true);
				plusUserImg.setBackgroundResource(R.drawable.plus_btn_true);
			}else if(userNum == maxUserCount){
				minusUserImg.setBackgroundResource(R.drawable.short_btn_true);
				plusUserImg.setBackgroundResource(R.drawable.plus_btn_false);
			}
			else if(userNum > maxUserCount){
				// Replacing the text re-enters afterTextChanged with exactly maxUserCount, so the
				// second pass takes the equal-to-maximum branch and disables the plus icon; typing
				// 25, for example, leaves 20 in the field.
				userNumInput.setText(""+maxUserCount);
			}
		}
	};
	
	
	/**
	 * 根据选中的年和选中的用户数量确定价格
	 */
	private String getPrice(int year,int userNum){
		// Builds the two lookup keys from the count and the year, e.g. userNum 3 and year 2 give
		// 3_User_2_Year_New_Price and 3_User_2_Year_Ori_Price. A count outside 1 to 20, or a year
		// that has no key in the table, produces keys that are absent.
		String NewPrice = userNum+"_User_"+year+"_Year_New_Price";
		String OriPrice = userNum+"_User_"+year+"_Year_Ori_Price";
		JSONObject prices;
		// Stays empty when the discounted key is missing or parsing fails, and the caller then
		// shows a blank price.
		String newPrice = "";
		try {
			// BusiUtil.getProductType picks the price table: type 1 uses the first one, any other
			// value the second. The whole table is reparsed from its string on every call.
			if(1 == BusiUtil.getProductType()){
				 prices = new JSONObject("{\"1_User_1_Year_Ori_Price\":\"399\",\"1_User_1_Year_New_Price\":\"399\",\"1_User_2_Year_Ori_Price\":\"798\",\"1_User_2_Year_New_Price\":\"718\",\"1_User_3_Year_Ori_Price\":\"1197\",\"1_User_3_Year_New_Price\":\"1018\",\"1_User_5_Year_Ori_Price\":\"1995\",\"1_User_5_Year_New_Price\":\"1618\",\"1_User_10_Year_Ori_Price\":\"3990\",\"1_User_10_Year_New_Price\":\"3218\","+
					 "\"2_User_1_Year_Ori_Price\":\"798\",\"2_User_1_Year_New_Price\":\"798\",\"2_User_2_Year_Ori_Price\":\"1596\",\"2_User_2_Year_New_Price\":\"1418\",\"2_User_3_Year_Ori_Price\":\"2394\",\"2_User_3_Year_New_Price\":\"2118\",\"2_User_5_Year_Ori_Price\":\"3990\",\"2_User_5_Year_New_Price\":\"3218\",\"2_User_10_Year_Ori_Price\":\"7980\",\"2_User_10_Year_New_Price\":\"6318\","+
					 "\"3_User_1_Year_Ori_Price\":\"1197\",\"3_User_1_Year_New_Price\":\"1197\",\"3_User_2_Year_Ori_Price\":\"2394\",\"3_User_2_Year_New_Price\":\"2118\",\"3_User_3_Year_Ori_Price\":\"3591\",\"3_User_3_Year_New_Price\":\"3218\",\"3_User_5_Year_Ori_Price\":\"5985\",\"3_User_5_Year_New_Price\":\"4718\",\"3_User_10_Year_Ori_Price\":\"11970\",\"3_User_10_Year_New_Price\":\"9518\","+
					 "\"4_User_1_Year_Ori_Price\":\"1596\",\"4_User_1_Year_New_Price\":\"1596\",\"4_User_2_Year_Ori_Price\":\"3192\",\"4_User_2_Year_New_Price\":\"2818\",\"4_User_3_Year_Ori_Price\":\"4788\",\"4_User_3_Year_New_Price\":\"4318\",\"4_User_5_Year_Ori_Price\":\"7980\",\"4_User_5_Year_New_Price\":\"6318\",\"4_User_10_Year_Ori_Price\":\"15960\",\"4_User_10_Year_New_Price\":\"12718\","+
					 "\"5_User_1_Year_Ori_Price\":\"1995\",\"5_User_1_Year_New_Price\":\"1995\",\"5_User_2_Year_Ori_Price\":\"3990\",\"5_User_2_Year_New_Price\":\"3618\",\"5_User_3_Year_Ori_Price\":\"5985\",\"5_User_3_Year_New_Price\":\"5318\",\"5_User_5_Year_Ori_Price\":\"9975\",\"5_User_5_Year_New_Price\":\"7918\",\"5_User_10_Year_Ori_Price\":\"19950\",\"5_User_10_Year_New_Price\":\"15918\","+
					 "\"6_User_1_Year_Ori_Price\":\"2394\",\"6_User_1_Year_New_Price\":\"2394\",\"6_User_2_Year_Ori_Price\":\"4788\",\"6_User_2_Year_New_Price\":\"4318\",\"6_User_3_Year_Ori_Price\":\"7182\",\"6_User_3_Year_New_Price\":\"6518\",\"6_User_5_Year_Ori_Price\":\"11970\",\"6_User_5_Year_New_Price\":\"9518\",\"6_User_10_Year_Ori_Price\":\"23940\",\"6_User_10_Year_New_Price\":\"19118\","+
					 "\"7_User_1_Year_Ori_Price\":\"2793\",\"7_User_1_Year_New_Price\":\"2793\",\"7_User_2_Year_Ori_Price\":\"5586\",\"7_User_2_Year_New_Price\":\"5018\",\"7_User_3_Year_Ori_Price\":\"8379\",\"7_User_3_Year_New_Price\":\"7518\",\"7_User_5_Year_Ori_Price\":\"13965\",\"7_User_5_Year_New_Price\":\"11118\",\"7_User_10_Year_Ori_Price\":\"27930\",\"7_User_10_Year_New_Price\":\"22318\","+
					 "\"8_User_1_Year_Ori_Price\":\"3192\",\"8_User_1_Year_New_Price\":\"3192\",\"8_User_2_Year_Ori_Price\":\"6384\",\"8_User_2_Year_New_Price\":\"5718\",\"8_User_3_Year_Ori_Price\":\"9576\",\"8_User_3_Year_New_Price\":\"8618\",\"8_User_5_Year_Ori_Price\":\"15960\",\"8_User_5_Year_New_Price\":\"12718\",\"8_User_10_Year_Ori_Price\":\"31920\",\"8_User_10_Year_New_Price\":\"25518\","+
					 "\"9_User_1_Year_Ori_Price\":\"3591\",\"9_User_1_Year_New_Price\":\"3591\",\"9_User_2_Year_Ori_Price\":\"7182\",\"9_User_2_Year_New_Price\":\"6418\",\"9_User_3_Year_Ori_Price\":\"10773\",\"9_User_3_Year_New_Price\":\"9718\",\"9_User_5_Year_Ori_Price\":\"17955\",\"9_User_5_Year_New_Price\":\"14318\",\"9_User_10_Year_Ori_Price\":\"35910\",\"9_User_10_Year_New_Price\":\"28718\","+
					 "\"10_User_1_Year_Ori_Price\":\"3990\",\"10_User_1_Year_New_Price\":\"3990\",\"10_User_2_Year_Ori_Price\":\"7980\",\"10_User_2_Year_New_Price\":\"7118\",\"10_User_3_Year_Ori_Price\":\"11970\",\"10_User_3_Year_New_Price\":\"10718\",\"10_User_5_Year_Ori_Price\":\"19950\",\"10_User_5_Year_New_Price\":\"15918\",\"10_User_10_Year_Ori_Price\":\"39900\",\"10_User_10_Year_New_Price\":\"31918\","+
					 "\"11_User_1_Year_Ori_Price\":\"4389\",\"11_User_1_Year_New_Price\":\"4389\",\"11_User_2_Year_Ori_Price\":\"8778\",\"11_User_2_Year_New_Price\":\"7818\",\"11_User_3_Year_Ori_Price\":\"13167\",\"11_User_3_Year_New_Price\":\"11818\",\"11_User_5_Year_Ori_Price\":\"21945\",\"11_User_5_Year_New_Price\":\"17518\",\"11_User_10_Year_Ori_Price\":\"43890\",\"11_User_10_Year_New_Price\":\"35118\","+
					 "\"12_User_1_Year_Ori_Price\":\"4788\",\"12_User_1_Year_New_Price\":\"4788\",\"12_User_2_Year_Ori_Price\":\"9576\",\"12_User_2_Year_New_Price\":\"8618\",\"12_User_3_Year_Ori_Price\":\"14364\",\"12_User_3_Year_New_Price\":\"12918\",\"12_User_5_Year_Ori_Price\":\"23940\",\"12_User_5_Year_New_Price\":\"19118\",\"12_User_10_Year_Ori_Price\":\"47880\",\"12_User_10_Year_New_Price\":\"38318\","+
					 "\"13_User_1_Year_Ori_Price\":\"5187\",\"13_User_1_Year_New_Price\":\"5187\",\"13_User_2_Year_Ori_Price\":\"10374\",\"13_User_2_Year_New_Price\":\"9318\",\"13_User_3_Year_Ori_Price\":\"15561\",\"13_User_3_Year_New_Price\":\"14018\",\"13_User_5_Year_Ori_Price\":\"25935\",\"13_User_5_Year_New_Price\":\"20718\",\"13_User_10_Year_Ori_Price\":\"51870\",\"13_User_10_Year_New_Price\":\"41518\","+
					 "\"14_User_1_Year_Ori_Price\":\"5586\",\"14_User_1_Year_New_Price\":\"5586\",\"14_User_2_Year_Ori_Price\":\"11172\",\"14_User_2_Year_New_Price\":\"9918\",\"14_User_3_Year_Ori_Price\":\"16758\",\"14_User_3_Year_New_Price\":\"15018\",\"14_User_5_Year_Ori_Price\":\"27930\",\"14_User_5_Year_New_Price\":\"22318\",\"14_User_10_Year_Ori_Price\":\"55860\",\"14_User_10_Year_New_Price\":\"44718\","+
					 "\"15_User_1_Year_Ori_Price\":\"5985\",\"15_User_1_Year_New_Price\":\"5985\",\"15_User_2_Year_Ori_Price\":\"11970\",\"15_User_2_Year_New_Price\":\"10718\",\"15_User_3_Year_Ori_Price\":\"17955\",\"15_User_3_Year_New_Price\":\"16118\",\"15_User_5_Year_Ori_Price\":\"29925\",\"15_User_5_Year_New_Price\":\"23918\",\"15_User_10_Year_Ori_Price\":\"59850\",\"15_User_10_Year_New_Price\":\"47918\","+
					 "\"16_User_1_Year_Ori_Price\":\"6384\",\"16_User_1_Year_New_Price\":\"6384\",\"16_User_2_Year_Ori_Price\":\"12768\",\"16_User_2_Year_New_Price\":\"11518\",\"16_User_3_Year_Ori_Price\":\"19152\",\"16_User_3_Year_New_Price\":\"17218\",\"16_User_5_Year_Ori_Price\":\"31920\",\"16_User_5_Year_New_Price\":\"25518\",\"16_User_10_Year_Ori_Price\":\"63840\",\"16_User_10_Year_New_Price\":\"51018\","+
					 "\"17_User_1_Year_Ori_Price\":\"6783\",\"17_User_1_Year_New_Price\":\"6783\",\"17_User_2_Year_Ori_Price\":\"13566\",\"17_User_2_Year_New_Price\":\"12218\",\"17_User_3_Year_Ori_Price\":\"20349\",\"17_User_3_Year_New_Price\":\"18318\",\"17_User_5_Year_Ori_Price\":\"33915\",\"17_User_5_Year_New_Price\":\"27118\",\"17_User_10_Year_Ori_Price\":\"67830\",\"17_User_10_Year_New_Price\":\"54218\","+
					 "\"18_User_1_Year_Ori_Price\":\"7182\",\"18_User_1_Year_New_Price\":\"7182\",\"18_User_2_Year_Ori_Price\":\"14364\",\"18_User_2_Year_New_Price\":\"12918\",\"18_User_3_Year_Ori_Price\":\"21546\",\"18_User_3_Year_New_Price\":\"19318\",\"18_User_5_Year_Ori_Price\":\"35910\",\"18_User_5_Year_New_Price\":\"28718\",\"18_User_10_Year_Ori_Price\":\"71820\",\"18_User_10_Year_New_Price\":\"57518\","+
					 "\"19_User_1_Year_Ori_Price\":\"7581\",\"19_User_1_Year_New_Price\":\"7581\",\"19_User_2_Year_Ori_Price\":\"15162\",\"19_User_2_Year_New_Price\":\"13618\",\"19_User_3_Year_Ori_Price\":\"22743\",\"19_User_3_Year_New_Price\":\"20518\",\"19_User_5_Year_Ori_Price\":\"37905\",\"19_User_5_Year_New_Price\":\"30318\",\"19_User_10_Year_Ori_Price\":\"75810\",\"19_User_10_Year_New_Price\":\"60618\","+
					 "\"20_User_1_Year_Ori_Price\":\"7980\",\"20_User_1_Year_New_Price\":\"7980\",\"20_User_2_Year_Ori_Price\":\"15960\",\"20_User_2_Year_New_Price\":\"14318\",\"20_User_3_Year_Ori_Price\":\"23940\",\"20_User_3_Year_New_Price\":\"21618\",\"20_User_5_Year_Ori_Price\":\"39900\",\"20_User_5_Year_New_Price\":\"31918\",\"20_User_10_Year_Ori_Price\":\"79800\",\"20_User_10_Year_New_Price\":\"63818\"}");
			}else {
				// Example from this table: 1 user for 2 years returns 650 and sets the list price
				// to 720; for 1 user and 1 year both prices are 360.
				prices = new JSONObject("{\"1_User_1_Year_Ori_Price\":\"360\",\"1_User_1_Year_New_Price\":\"360\",\"1_User_2_Year_Ori_Price\":\"720\",\"1_User_2_Year_New_Price\":\"650\",\"1_User_3_Year_Ori_Price\":\"1080\",\"1_User_3_Year_New_Price\":\"968\",\"1_User_5_Year_Ori_Price\":\"1800\",\"1_User_5_Year_New_Price\":\"1458\",\"1_User_10_Year_Ori_Price\":\"3600\",\"1_User_10_Year_New_Price\":\"2888\","+
						"\"2_User_1_Year_Ori_Price\":\"720\",\"2_User_1_Year_New_Price\":\"720\",\"2_User_2_Year_Ori_Price\":\"1440\",\"2_User_2_Year_New_Price\":\"1298\",\"2_User_3_Year_Ori_Price\":\"2160\",\"2_User_3_Year_New_Price\":\"1958\",\"2_User_5_Year_Ori_Price\":\"3600\",\"2_User_5_Year_New_Price\":\"2888\",\"2_User_10_Year_Ori_Price\":\"7200\",\"2_User_10_Year_New_Price\":\"5768\","+
						"\"3_User_1_Year_Ori_Price\":\"1080\",\"3_User_1_Year_New_Price\":\"1080\",\"3_User_2_Year_Ori_Price\":\"2160\",\"3_User_2_Year_New_Price\":\"1950\",\"3_User_3_Year_Ori_Price\":\"3240\",\"3_User_3_Year_New_Price\":\"2918\",\"3_User_5_Year_Ori_Price\":\"5400\",\"3_User_5_Year_New_Price\":\"4328\",\"3_User_10_Year_Ori_Price\":\"10800\",\"3_User_10_Year_New_Price\":\"8658\","+
						"\"4_User_1_Year_Ori_Price\":\"1440\",\"4_User_1_Year_New_Price\":\"1440\",\"4_User_2_Year_Ori_Price\":\"2880\",\"4_User_2_Year_New_Price\":\"2598\",\"4_User_3_Year_Ori_Price\":\"4320\",\"4_User_3_Year_New_Price\":\"3888\",\"4_User_5_Year_Ori_Price\":\"7200\",\"4_User_5_Year_New_Price\":\"5768\",\"4_User_10_Year_Ori_Price\":\"14400\",\"4_User_10_Year_New_Price\":\"11520\","+
						"\"5_User_1_Year_Ori_Price\":\"1800\",\"5_User_1_Year_New_Price\":\"1800\",\"5_User_2_Year_Ori_Price\":\"3600\",\"5_User_2_Year_New_Price\":\"3250\",\"5_User_3_Year_Ori_Price\":\"5400\",\"5_User_3_Year_New_Price\":\"4868\",\"5_User_5_Year_Ori_Price\":\"9000\",\"5_User_5_Year_New_Price\":\"7208\",\"5_User_10_Year_Ori_Price\":\"18000\",\"5_User_10_Year_New_Price\":\"14398\","+
						"\"6_User_1_Year_Ori_Price\":\"2160\",\"6_User_1_Year_New_Price\":\"2160\",\"6_User_2_Year_Ori_Price\":\"4320\",\"6_User_2_Year_New_Price\":\"3888\",\"6_User_3_Year_Ori_Price\":\"6480\",\"6_User_3_Year_New_Price\":\"5838\",\"6_User_5_Year_Ori_Price\":\"10800\",\"6_User_5_Year_New_Price\":\"8658\",\"6_User_10_Year_Ori_Price\":\"21600\",\"6_User_10_Year_New_Price\":\"17288\","+
						"\"7_User_1_Year_Ori_Price\":\"2520\",\"7_User_1_Year_New_Price\":\"2520\",\"7_User_2_Year_Ori_Price\":\"5040\",\"7_User_2_Year_New_Price\":\"4536\",\"7_User_3_Year_Ori_Price\":\"7560\",\"7_User_3_Year_New_Price\":\"6798\",\"7_User_5_Year_Ori_Price\":\"12600\",\"7_User_5_Year_New_Price\":\"10088\",\"7_User_10_Year_Ori_Price\":\"25200\",\"7_User_10_Year_New_Price\":\"20168\","+
						"\"8_User_1_Year_Ori_Price\":\"2880\",\"8_User_1_Year_New_Price\":\"2880\",\"8_User_2_Year_Ori_Price\":\"5760\",\"8_User_2_Year_New_Price\":\"5188\",\"8_User_3_Year_Ori_Price\":\"8640\",\"8_User_3_Year_New_Price\":\"7778\",\"8_User_5_Year_Ori_Price\":\"14400\",\"8_User_5_Year_New_Price\":\"11520\",\"8_User_10_Year_Ori_Price\":\"28800\",\"8_User_10_Year_New_Price\":\"23058\","+
						"\"9_User_1_Year_Ori_Price\":\"3240\",\"9_User_1_Year_New_Price\":\"3240\",\"9_User_2_Year_Ori_Price\":\"6480\",\"9_User_2_Year_New_Price\":\"5858\",\"9_User_3_Year_Ori_Price\":\"9720\",\"9_User_3_Year_New_Price\":\"8728\",\"9_User_5_Year_Ori_Price\":\"16200\",\"9_User_5_Year_New_Price\":\"12968\",\"9_User_10_Year_Ori_Price\":\"32400\",\"9_User_10_Year_New_Price\":\"25928\","+
						"\"10_User_1_Year_Ori_Price\":\"3600\",\"10_User_1_Year_New_Price\":\"3600\",\"10_User_2_Year_Ori_Price\":\"7200\",\"10_User_2_Year_New_Price\":\"6480\",\"10_User_3_Year_Ori_Price\":\"10800\",\"10_User_3_Year_New_Price\":\"9718\",\"10_User_5_Year_Ori_Price\":\"18000\",\"10_User_5_Year_New_Price\":\"14398\",\"10_User_10_Year_Ori_Price\":\"36000\",\"10_User_10_Year_New_Price\":\"#REF!\","+
						"\"11_User_1_Year_Ori_Price\":\"3960\",\"11_User_1_Year_New_Price\":\"3960\",\"11_User_2_Year_Ori_Price\":\"7920\",\"11_User_2_Year_New_Price\":\"7188\",\"11_User_3_Year_Ori_Price\":\"11880\",\"11_User_3_Year_New_Price\":\"10688\",\"11_User_5_Year_Ori_Price\":\"19800\",\"11_User_5_Year_New_Price\":\"15888\",\"11_User_10_Year_Ori_Price\":\"39600\",\"11_User_10_Year_New_Price\":\"31688\","+
						"\"12_User_1_Year_Ori_Price\":\"4320\",\"12_User_1_Year_New_Price\":\"4320\",\"12_User_2_Year_Ori_Price\":\"8640\",\"12_User_2_Year_New_Price\":\"7788\",\"12_User_3_Year_Ori_Price\":\"12960\",\"12_User_3_Year_New_Price\":\"11688\",\"12_User_5_Year_Ori_Price\":\"21600\",\"12_User_5_Year_New_Price\":\"17288\",\"12_User_10_Year_Ori_Price\":\"43200\",\"12_User_10_Year_New_Price\":\"34588\","+
						"\"13_User_1_Year_Ori_Price\":\"4680\",\"13_User_1_Year_New_Price\":\"4680\",\"13_User_2_Year_Ori_Price\":\"9360\",\"13_User_2_Year_New_Price\":\"8488\",\"13_User_3_Year_Ori_Price\":\"14040\",\"13_User_3_Year_New_Price\":\"12688\",\"13_User_5_Year_Ori_Price\":\"23400\",\"13_User_5_Year_New_Price\":\"18788\",\"13_User_10_Year_Ori_Price\":\"46800\",\"13_User_10_Year_New_Price\":\"37388\","+
						"\"14_User_1_Year_Ori_Price\":\"5040\",\"14_User_1_Year_New_Price\":\"5040\",\"14_User_2_Year_Ori_Price\":\"10080\",\"14_User_2_Year_New_Price\":\"9088\",\"14_User_3_Year_Ori_Price\":\"15120\",\"14_User_3_Year_New_Price\":\"13688\",\"14_User_5_Year_Ori_Price\":\"25200\",\"14_User_5_Year_New_Price\":\"20188\",\"14_User_10_Year_Ori_Price\":\"50400\",\"14_User_10_Year_New_Price\":\"40388\","+
						"\"15_User_1_Year_Ori_Price\":\"5400\",\"15_User_1_Year_New_Price\":\"5400\",\"15_User_2_Year_Ori_Price\":\"10800\",\"15_User_2_Year_New_Price\":\"9788\",\"15_User_3_Year_Ori_Price\":\"16200\",\"15_User_3_Year_New_Price\":\"14588\",\"15_User_5_Year_Ori_Price\":\"27000\",\"15_User_5_Year_New_Price\":\"21688\",\"15_User_10_Year_Ori_Price\":\"54000\",\"15_User_10_Year_New_Price\":\"43188\","+
						"\"16_User_1_Year_Ori_Price\":\"5760\",\"16_User_1_Year_New_Price\":\"5760\",\"16_User_2_Year_Ori_Price\":\"11520\",\"16_User_2_Year_New_Price\":\"10388\",\"16_User_3_Year_Ori_Price\":\"17280\",\"16_User_3_Year_New_Price\":\"15588\",\"16_User_5_Year_Ori_Price\":\"28800\",\"16_User_5_Year_New_Price\":\"23088\",\"16_User_10_Year_Ori_Price\":\"57600\",\"16_User_10_Year_New_Price\":\"46088\","+
						"\"17_User_1_Year_Ori_Price\":\"6120\",\"17_User_1_Year_New_Price\":\"6120\",\"17_User_2_Year_Ori_Price\":\"12240\",\"17_User_2_Year_New_Price\":\"11088\",\"17_User_3_Year_Ori_Price\":\"18360\",\"17_User_3_Year_New_Price\":\"16588\",\"17_User_5_Year_Ori_Price\":\"30600\",\"17_User_5_Year_New_Price\":\"24588\",\"17_User_10_Year_Ori_Price\":\"61200\",\"17_User_10_Year_New_Price\":\"48988\","+
						"\"18_User_1_Year_Ori_Price\":\"6480\",\"18_User_1_Year_New_Price\":\"6480\",\"18_User_2_Year_Ori_Price\":\"12960\",\"18_User_2_Year_New_Price\":\"11688\",\"18_User_3_Year_Ori_Price\":\"19440\",\"18_User_3_Year_New_Price\":\"17588\",\"18_User_5_Year_Ori_Price\":\"32400\",\"18_User_5_Year_New_Price\":\"25988\",\"18_User_10_Year_Ori_Price\":\"64800\",\"18_User_10_Year_New_Price\":\"51888\","+
						"\"19_User_1_Year_Ori_Price\":\"6840\",\"19_User_1_Year_New_Price\":\"6840\",\"19_User_2_Year_Ori_Price\":\"13680\",\"19_User_2_Year_New_Price\":\"12388\",\"19_User_3_Year_Ori_Price\":\"20520\",\"19_User_3_Year_New_Price\":\"18588\",\"19_User_5_Year_Ori_Price\":\"34200\",\"19_User_5_Year_New_Price\":\"27388\",\"19_User_10_Year_Ori_Price\":\"68400\",\"19_User_10_Year_New_Price\":\"54788\","+
						"\"20_User_1_Year_Ori_Price\":\"7200\",\"20_User_1_Year_New_Price\":\"7200\",\"20_User_2_Year_Ori_Price\":\"14400\",\"20_User_2_Year_New_Price\":\"12988\",\"20_User_3_Year_Ori_Price\":\"21600\",\"20_User_3_Year_New_Price\":\"19588\",\"20_User_5_Year_Ori_Price\":\"36000\",\"20_User_5_Year_New_Price\":\"28888\",\"20_User_10_Year_Ori_Price\":\"72000\",\"20_User_10_Year_New_Price\":\"57688\"}");
			}
			// has is checked before getString, because getString throws JSONException for an
			// absent key.
			if(prices.has(NewPrice))
				newPrice = prices.getString(NewPrice);
			// Side effect: the list price is stored in origPrice and shown at once; when the key
			// is missing, both keep whatever the previous call left.
			if(prices.has(OriPrice)){
				origPrice = prices.getString(OriPrice);
				allMoneyOrigText.setText(origPrice);
			}
		} catch (JSONException e) {
			// A parse failure is only printed; the method then returns the empty string.
			e.printStackTrace();
		}
		// Returned as text straight from the table, so callers display it without any formatting.
		return newPrice;
	}

	/**
	 * Handles a reply wrapped in BusinessData. A STATUS equal to "1" means success and opens
	 * ProductOrderActivity with the order details; any other STATUS shows MSG, or Message if MSG
	 * is absent; a reply without STATUS shows Message.
	 */
	@Override
	public void handle(Object busiData, MessageType busiType) {
		try {
			// Any argument that is not BusinessData is ignored, and orderPending is left as it
			// was.
			if(busiData instanceof BusinessData){
				JSONObject jsondata = ((BusinessData)busiData).getData();
				if(jsondata.has("STATUS")){
					if("1".equals(jsondata.getString("STATUS"))){
						// Each getString below throws JSONException if its field is missing from
						// DATA; the exception is caught at the end of the method, so no activity
						// is started.
						JSONObject jdata = jsondata.getJSONObject("DATA");
						Intent i = new Intent();
						i.setClass(this, ProductOrderActivity.class);
						i.putExtra("userName", jdata.getString("userName"));
						i.putExtra("proYears", jdata.getString("proYears"));
						i.putExtra("proSum", jdata.getString("proSum"));
						i.putExtra("userNum", jdata.getString("userNum"));
						i.putExtra("ContactCode", jdata.getString("ContactCode"));
						i.putExtra("order_id", jdata.getString("order_id"));
						i.putExtra("order_No", jdata.getString("order_No"));
						i.putExtra("endtime", jdata.getString("endtime"));
						// piList is optional and is passed on as the JSON array's text, so the
						// receiving activity has to parse it back.
						if(jdata.has("piList"))
							i.putExtra("piList", jdata.getJSONArray("piList").toString());
						startActivity(i);
					}else{
						// MSG takes priority over Message; if neither is present nothing is shown,
						// but orderPending is still cleared below.
						if(jsondata.has("MSG"))
							alert(jsondata.getString("MSG"));
						else if(jsondata.has("Message"))
							alert(jsondata.getString("Message"));
					}
				}else{
					// Without STATUS, Message is read unconditionally; if it is absent getString
					// throws and control goes to the catch.
					alert(jsondata.getString("Message"));
				}
				// Reached after success and failure alike, so the buy button accepts a new order
				// once a reply has been handled.
				this.orderPending = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every listener registered in initViews leads here; the view id selects the action, and
		// the minus, plus and year cases all end by recomputing the price from the count in
		// userNumInput.
		switch(v.getId()){
		case R.id.minus_user:
			// An empty field is first reset to the minimum, which then equals minUserCount, so the
			// click changes nothing more. Otherwise the count drops by one, e.g. 5 becomes 4, and
			// the minus icon is disabled if that reaches the minimum.
			String userStr = userNumInput.getText().toString();
			if(StringUtil.isStringEmpty(userStr))
				userNumInput.setText(""+minUserCount);
			if(String.valueOf(minUserCount).equals(userNumInput.getText().toString())){
				minusUserImg.setBackgroundResource(R.drawable.short_btn_false);
			}else{
				userNumInput.setText(""+(StringUtil.StringToInt(userStr)-1));
				if(userNumInput.getText().toString().equals(""+minUserCount)){
					minusUserImg.setBackgroundResource(R.drawable.short_btn_false);
				}else{
					minusUserImg.setBackgroundResource(R.drawable.short_btn_true);
				}
			}
			// The count is reparsed from the field rather than from userStr, so it reflects the
			// decrement or the reset.
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.plus_user:
			// Mirror of the minus case: at maxUserCount only the plus icon changes; otherwise the
			// count rises by one, e.g. 19 becomes 20, which also disables the plus icon.
			userStr = userNumInput.getText().toString();
			if(StringUtil.isStringEmpty(userStr))
				userNumInput.setText(""+minUserCount);
			if(String.valueOf(maxUserCount).equals(userNumInput.getText().toString())){
				plusUserImg.setBackgroundResource(R.drawable.plus_btn_false);
			}else{
				// Setting the text also runs userNumWatcher, which sets both icons again from the
				// new value.
				userNumInput.setText(""+(StringUtil.StringToInt(userStr)+1));
				if(userNumInput.getText().toString().equals(""+maxUserCount)){
					plusUserImg.setBackgroundResource(R.drawable.plus_btn_false);
				}else{
					plusUserImg.setBackgroundResource(R.drawable.plus_btn_true);
				}
			}
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.one_year:
			// Each year option stores its year, highlights its own layout through
			// updateYearButtons and recomputes the price for the current count; e.g. 3 years with
			// 1 user in the second table shows 968 with a list price of 1080.
			selectedYears = 1;
			updateYearButtons();
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.two_year:
			selectedYears = 2;
			updateYearButtons();
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.three_year:
			selectedYears = 3;
			updateYearButtons();
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.five_year:
			selectedYears = 5;
			updateYearButtons();
			selectedUserCount = StringUtil.StringToInt(userNumInput.getText().toString());
			totalPrice = getPrice(selectedYears,selectedUserCount);
			allMoneyText.setText(totalPrice);
			break;
		case R.id.buy_btn:
			// 防止重复提交订单
			if(!orderPending){
				// Set before the request is sent, so a second tap that arrives before handle runs
				// is ignored.
				orderPending = true;
				try {
					// Sends the user and contact ids, the count as typed, the years as text and
					// the displayed price, plus the order URL from the string resources.
					payOrderBusiness.payOrder(UserLoginInfo.getInstances().getUserId(),
							UserLoginInfo.getInstances().getContactId(), userNumInput.getText().toString(), ""+selectedYears, allMoneyText.getText().toString(),getString(R.string.order_url));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	/**
	 * 更新选择的按钮
	 */
	private void updateYearButtons(){
		// Exactly one of the four layouts gets the blue circle and the others white, chosen by
		// selectedYears; any value other than 1, 2, 3 or 5 leaves the backgrounds as they were.
		switch(selectedYears){
		case 1:
			oneYearLayout.setBackgroundResource(R.drawable.circle_blue);
			twoYearLayout.setBackgroundResource(R.drawable.circle_white);
			threeYearLayout.setBackgroundResource(R.drawable.circle_white);
			fiveYearLayout.setBackgroundResource(R.drawable.circle_white);
			break;
		case 2:
			oneYearLayout.setBackgroundResource(R.drawable.circle_white);
			twoYearLayout.setBackgroundResource(R.drawable.circle_blue);
			threeYearLayout.setBackgroundResource(R.drawable.circle_white);
			fiveYearLayout.setBackgroundResource(R.drawable.circle_white);
			break;
		case 3:
			oneYearLayout.setBackgroundResource(R.drawable.circle_white);
			twoYearLayout.setBackgroundResource(R.drawable.circle_white);
			threeYearLayout.setBackgroundResource(R.drawable.circle_blue);
			fiveYearLayout.setBackgroundResource(R.drawable.circle_white);
			break;
		case 5:
			oneYearLayout.setBackgroundResource(R.drawable.circle_white);
			twoYearLayout.setBackgroundResource(R.drawable.circle_white);
			threeYearLayout.setBackgroundResource(R.drawable.circle_white);
			fiveYearLayout.setBackgroundResource(R.drawable.circle_blue);
			break;
		}
	}
	
}
