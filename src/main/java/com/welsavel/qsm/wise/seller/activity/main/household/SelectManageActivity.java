/*
 * Lets the user pick one or more main business categories from nine fixed options and then submits
 * the choice. Each tap on a trade row toggles its index in selectedTrades and restyles that row.
 * It also enables the confirm button only while at least one index is held. Confirm joins the
 * selected display names in tap order and posts them with the contact id; on success it hands the
 * account, password and deadline extras this activity was started with to
 * LoginUtil.startMainActivity and finishes. Cancel passes the same extras straight to LoginUtil
 * without posting.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择主要经营领域。
 */

public class SelectManageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Display names keyed by trade index 0 to 8. Each key matches the ll_select_trade_N row with
	 * the same number, and the map is shared by all instances.
	 */
	private static Map<Integer,String> tradeNames = new HashMap<Integer, String>();
	/**
	 * Selected trade indices in the order they were tapped. The toggle never adds an index already
	 * present, so there are no duplicates, and this order decides the order of names sent on
	 * confirm.
	 */
	private List<Integer> selectedTrades = new LinkedList<Integer>();
	/**
	 * Same view as tv_home, kept so onClickSelectTrade can restyle it and enable or disable it.
	 */
	private TextView confirmButton = null;
	static {
		tradeNames.put(0, "大家电");
		tradeNames.put(1, "小家电");
		tradeNames.put(2, "手机及配件");
		tradeNames.put(3, "电脑产品");
		tradeNames.put(4, "数码产品");
		tradeNames.put(5, "智能穿戴设备");
		tradeNames.put(6, "影音娱乐");
		tradeNames.put(7, "办公设备");
		tradeNames.put(8, "安防监控");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since every findViewById there reads from it.
		setContentView(R.layout.activity_select_manage);
		initData();
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the back key, so this screen is left only through cancel or
		// confirm. Any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回值是true，则屏蔽系统返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		
	}

	private void initViews(){
		confirmButton = (TextView)findViewById(R.id.tv_home);
		((LinearLayout)findViewById(R.id.ll_select_trade_0)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_1)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_2)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_3)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_4)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_5)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_6)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_7)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.ll_select_trade_8)).setOnClickListener(this);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_home).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Rows 0 to 8 map to the index in their id; cancel and confirm are handled at the end of
		// the chain.
		if(v.getId() == R.id.ll_select_trade_0){
			onClickSelectTrade(0);
		} else if(v.getId() == R.id.ll_select_trade_1){
			onClickSelectTrade(1);
		} else if(v.getId() == R.id.ll_select_trade_2){
			onClickSelectTrade(2);
		} else if(v.getId() == R.id.ll_select_trade_3){
			onClickSelectTrade(3);
		} else if(v.getId() == R.id.ll_select_trade_4){
			onClickSelectTrade(4);
		} else if(v.getId() == R.id.ll_select_trade_5){
			onClickSelectTrade(5);
		} else if(v.getId() == R.id.ll_select_trade_6){
			onClickSelectTrade(6);
		} else if(v.getId() == R.id.ll_select_trade_7){
			onClickSelectTrade(7);
		} else if(v.getId() == R.id.ll_select_trade_8){
			onClickSelectTrade(8);
		} else if(v.getId() == R.id.tv_cancle){
			// Cancel makes no server call and forwards the three extras that started this screen.
			LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
		} else if(v.getId() == R.id.tv_home){
			// 点击确定
			String CategoryName = "";
			// Joins names with a full-width comma in selection order. For example, tapping 2 then
			// 0 yields 手机及配件，大家电. With nothing selected the loop does not run and the name stays
			// empty.
			for(int i = 0;i<selectedTrades.size();i++){
				if(i == 0){
					CategoryName = tradeNames.get(selectedTrades.get(i));
				} else {
					CategoryName = CategoryName + "，" + tradeNames.get(selectedTrades.get(i));
				}
			}
			JSONObject params = new JSONObject();
			// If a put fails, the stack trace is printed and the request is still sent with
			// whichever fields were set.
			try {
				params.put("ContactId", UserLoginInfo.getInstances().getContactId());
				params.put("CategoryName", CategoryName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posts ContactId and CategoryName to User/Common/UpdateContactCategory. The activity
			// moves on only from onSuccess.
			AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {

				@Override
				public void onSuccess(JSONObject json) throws JSONException {
					LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
					finish();
				}

				@Override
				public void onError(JSONObject json) throws JSONException {
					// On error the screen stays open and shows the server's Message field as a
					// long toast, so the user can tap confirm again.
					AndroidUtil.showToastMessage(SelectManageActivity.this, json.getString("Message"), Toast.LENGTH_LONG);
				}
			},params,"User/Common/UpdateContactCategory");
		}
	}
	
	
	/**
	 * Toggles trade i. If it is already selected, it is removed and the row gets the plain white
	 * background; otherwise it is appended and the row gets the blue-border background. The
	 * confirm button is then updated from the new count.
	 */
	public void onClickSelectTrade(int i){
		// 判断是选中，还是取消
		if(selectedTrades.contains(i)){
			// 已选中，取消
			int size = selectedTrades.size();
			// Searches by position because remove(int) removes by index. Comparing i with the
			// unboxed element finds the slot, and break stops after the single match the
			// no-duplicate rule allows.
			for(int j=0;j<size;j++){
				if(i==selectedTrades.get(j)){
					selectedTrades.remove(j);
					break;
				}
			}
			switch(i){
			case 0:findViewById(R.id.ll_select_trade_0).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 1:findViewById(R.id.ll_select_trade_1).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 2:findViewById(R.id.ll_select_trade_2).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 3:findViewById(R.id.ll_select_trade_3).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 4:findViewById(R.id.ll_select_trade_4).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 5:findViewById(R.id.ll_select_trade_5).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 6:findViewById(R.id.ll_select_trade_6).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 7:findViewById(R.id.ll_select_trade_7).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			case 8:findViewById(R.id.ll_select_trade_8).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_bg));
 				break;
			}
		} else {
			// 未选中，选中
			selectedTrades.add(i);
			switch(i){
			case 0:findViewById(R.id.ll_select_trade_0).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 1:findViewById(R.id.ll_select_trade_1).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 2:findViewById(R.id.ll_select_trade_2).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 3:findViewById(R.id.ll_select_trade_3).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 4:findViewById(R.id.ll_select_trade_4).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 5:findViewById(R.id.ll_select_trade_5).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 6:findViewById(R.id.ll_select_trade_6).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 7:findViewById(R.id.ll_select_trade_7).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			case 8:findViewById(R.id.ll_select_trade_8).setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_white_blue_border_bg));
				break;
			}
		}
		
		// Confirm is clickable with solid white text only while one or more trades are selected.
		// At zero it turns unclickable, with the unable background and lower-alpha white text.
		if(selectedTrades.size()>0){
			confirmButton.setClickable(true);
			confirmButton.setTextColor(Color.parseColor("#ffffff"));
			confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
		} else {
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
			confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
		}
	}
	/**
	 * Does nothing with any message passed in.
	 */
	@Override
	public void handle(Object arg0, MessageType arg1) {
		
		
	}

}
