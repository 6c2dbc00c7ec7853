/*
 * Trade selection used during registration, with ten rows; the tenth row adds trade code 2. Launch
 * type 2 forwards the row index to role selection. Launch type 1, the default, translates the
 * index into a trade code. Codes 2, 4, 8 and 18 are saved with an AsyncRequestUtil call to
 * SaveSysConfigForRegister, whose success callback continues to the main screen. Every other code
 * goes through SettingBusiness.updateTrade, and handle processes that reply. FromLogin in the
 * intent blocks back navigation.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.login.SelectRoleActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时的商户行业选择
 * LaunchType:
 * 1. 选择行业后保存商户行业
 * 2. 选择行业后跳转到选择角色界面
 */

public class SelectTradeForRegisterActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 存放行业代码及对应中文名
	 * key: 代码
	 * value: 对应的中文名
	 */
	public static Map<Integer, String> tradeCodeToStrMap = new HashMap<Integer, String>();
    static{
    	
    	// Code 2 appears only in this screen's table; the other nine codes match
    	// SelectTradeActivity.
    	tradeCodeToStrMap.put(2, "快销品");
    	tradeCodeToStrMap.put(3,"烟酒食品");
    	tradeCodeToStrMap.put(8, "家电数码");
    	tradeCodeToStrMap.put(4,"服装箱包");
    	tradeCodeToStrMap.put(18,"五金建材");
    	tradeCodeToStrMap.put(11,"母婴玩具");
    	tradeCodeToStrMap.put(6, "日化用品");
    	tradeCodeToStrMap.put(7, "文体图书");
    	tradeCodeToStrMap.put(16, "汽修汽配");
    	tradeCodeToStrMap.put(15,"其他行业");
    	
    }
	
	//按照下标设置商户行业
    private static Map<Integer, Integer> tradeIndexToCode = new HashMap<Integer, Integer>();
    static{
    	
    	// Positions 0–8 map as in SelectTradeActivity; the extra position 9 (row
    	// ll_select_trade_9) maps to code 2.
    	tradeIndexToCode.put(0, 3);
    	tradeIndexToCode.put(1, 8);
    	tradeIndexToCode.put(2, 4);
    	tradeIndexToCode.put(3, 18);
    	tradeIndexToCode.put(4, 11);
    	tradeIndexToCode.put(5, 6);
    	tradeIndexToCode.put(6, 7);
    	tradeIndexToCode.put(7, 16);
    	tradeIndexToCode.put(8, 15);
    	tradeIndexToCode.put(9, 2);
    }
    
    /**
     * The numbering is the reverse of SelectTradeActivity. A missing extra means 1, and any value
     * other than 1 or 2 makes clicks do nothing.
     */
    private int launchType = 1; // 1 为保存行业, 2 为跳转到选择角色界面

    /**
     * Written on every type 1 click; handle reads it when an updateTrade reply arrives.
     */
    private int selectedTradeCode = 0; // 当前选择行业代码
    
    public static void launchActivityForDemo(Activity activity) {
    	Intent i = new Intent(activity, SelectTradeForRegisterActivity.class);
        // Uses type 2, so this entry point only forwards the row index and never saves a trade.
        i.putExtra("LaunchType", 2);
        activity.startActivity(i);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trade_for_register);
        loadLaunchType();
		initViews();
    }
    
    // 加载是否是更新数据使用
    private void loadLaunchType() {
    	launchType = getIntent().getIntExtra("LaunchType", 1);
    }
    
    // 初始化视图
    private void initViews() {
        TitleBarView tbTitlebar = (TitleBarView) findViewById(R.id.titleBar);
        
        // The title is fixed here, so unlike the other trade screen it does not depend on
        // launchType.
        tbTitlebar.setTitle("选择行业");
        
        // 从登陆界面跳过来后保存埋点
        if (getIntent().hasExtra("FromLogin")) {
        	new CommonBusiness(baseAct).savePageLog("MP005");
        	
        	//无返回，强制选择
        	tbTitlebar.setTitleArrowVisible();
        	// With back also swallowed in onKeyDown, the login path can only leave by choosing a
        	// trade.
        	tbTitlebar.setBtnLeftOnClickListener(null);
        }
               
        // 初始化监听
        ((LinearLayout) findViewById(R.id.ll_select_trade_0)).setOnClickListener(this);//烟酒食品
        ((LinearLayout) findViewById(R.id.ll_select_trade_1)).setOnClickListener(this);//家电数码
        ((LinearLayout) findViewById(R.id.ll_select_trade_2)).setOnClickListener(this);//服装箱包
        ((LinearLayout) findViewById(R.id.ll_select_trade_3)).setOnClickListener(this);//五金建材
        ((LinearLayout) findViewById(R.id.ll_select_trade_4)).setOnClickListener(this);//母婴玩具
        ((LinearLayout) findViewById(R.id.ll_select_trade_5)).setOnClickListener(this);//日化用品
        ((LinearLayout) findViewById(R.id.ll_select_trade_6)).setOnClickListener(this);//文体图书
        ((LinearLayout) findViewById(R.id.ll_select_trade_7)).setOnClickListener(this);//汽修汽配
        ((LinearLayout) findViewById(R.id.ll_select_trade_8)).setOnClickListener(this);//其他行业
        ((LinearLayout) findViewById(R.id.ll_select_trade_9)).setOnClickListener(this);//快销品
    }

    /**
     * 触发点击事件
     */
	@Override
	public void onClick(View v) {
		// Rows 0–8 log events MB00501 to MB00509 before passing their position. Row 9 passes 9
		// without logging.
		int id = v.getId();
		if (id == R.id.ll_select_trade_0) { // 烟酒食品
			new CommonBusiness(baseAct).savePageLog("MB00501");
			onClickSelectTrade(0);
		} else if (id == R.id.ll_select_trade_1) { // 家电数码
			new CommonBusiness(baseAct).savePageLog("MB00502");
			onClickSelectTrade(1);
		} else if (id == R.id.ll_select_trade_2) { // 服装箱包
			new CommonBusiness(baseAct).savePageLog("MB00503");
			onClickSelectTrade(2);
		} else if (id == R.id.ll_select_trade_3) { // 五金建材
			new CommonBusiness(baseAct).savePageLog("MB00504");
			onClickSelectTrade(3);
		} else if (id == R.id.ll_select_trade_4) { // 母婴玩具
			new CommonBusiness(baseAct).savePageLog("MB00505");
			onClickSelectTrade(4);
		} else if (id == R.id.ll_select_trade_5) { // 日化用品
			new CommonBusiness(baseAct).savePageLog("MB00506");
			onClickSelectTrade(5);
		} else if (id == R.id.ll_select_trade_6) { // 文体图书
			new CommonBusiness(baseAct).savePageLog("MB00507");
			onClickSelectTrade(6);
		} else if (id == R.id.ll_select_trade_7) { // 汽修汽配
			new CommonBusiness(baseAct).savePageLog("MB00508");
			onClickSelectTrade(7);
		} else if (id == R.id.ll_select_trade_8) { // 其他行业
			new CommonBusiness(baseAct).savePageLog("MB00509");
			onClickSelectTrade(8);
		} else if (id == R.id.ll_select_trade_9) { // 快销品
			onClickSelectTrade(9);
		}
	}

	// 响应点击行业响应函数
	public void onClickSelectTrade(int index) {
		
		// Type 2 forwards the raw index with 1 as the last argument and leaves selectedTradeCode
		// unchanged.
		if (launchType == 2) {
    		// 跳转到选择角色界面
			SelectRoleActivity.launchActivityForSelectRole(this, index, 1);
    	} else if (launchType == 1) {
    		// For example, the ll_select_trade_9 row gives index 9 and stores code 2.
    		selectedTradeCode = tradeIndexToCode.get(index);
    		
    		//快销品、服装箱包、家电数码、五金建材：保存注册配置后进入主界面
    		if( 2 == selectedTradeCode
    				|| 4 == selectedTradeCode
    				|| 8 == selectedTradeCode
    				|| 18 == selectedTradeCode) {
    			
    			// SelectType is derived from the code: 2→1, 4→2, 8→3, 18→4. Codes 4, 8 and 18 are
    			// cached as the trade id here; code 2 leaves the cached trade id as it was.
    			Integer selectType = null;
    			if(2 == selectedTradeCode) {
    				selectType = 1; //快销品
    			}else if( 4 == selectedTradeCode) {
    				selectType = 2;//服装箱包
    				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
    			}else if (8 == selectedTradeCode ) {
    				selectType = 3;//家电数码
    				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
    			}else if( 18 == selectedTradeCode ) {
    				selectType = 4;//五金建材
    				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
    			}
    			
    			// If either put throws, the error is printed and the request is still sent with
    			// whatever fields were added.
    			final JSONObject json = new JSONObject();
    			try {
					json.put("SelectType", selectType);
					json.put("ContactId", UserLoginInfo.getInstances().getContactId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			
    			// The outcome comes back through these two callbacks, not through handle, so the
    			// ACT_UPDATE_TRADE logic never runs for codes 2, 4, 8 or 18.
    			AsyncRequestUtil.getInstance().request(
    					result -> onSaveTradeSuccess(result),
    					result -> showSaveError(result),
    					json,
    					"User/SystemConfig/SaveSysConfigForRegister");
    					
    		}else { 
	    		//用户选择行业后，保存行业数据
	    		new SettingBusiness(this).updateTrade(selectedTradeCode, "1");
	    		
	    		//更改缓存中的商户行业代码
	    		UserLoginInfo.getInstances().setTradeId(selectedTradeCode);	
    		}
    		
    	}
	}
	
	/**
	 * Ignores the contents of the reply, sets the custom-field flag to "1" and continues the login
	 * with the credentials carried in this screen's intent.
	 */
	private void onSaveTradeSuccess (final JSONObject result) throws JSONException {
		UserLoginInfo.getInstances().setIsSupportCustomField("1");
		LoginUtil.startMainActivity(
				getIntent().getStringExtra("account"),
				getIntent().getStringExtra("password"),
				getIntent().getStringExtra("deadline"));
	}
	/**
	 * Shows the reply's Message field. If that field is missing, getString throws a JSONException,
	 * which this method declares.
	 */
	private static void showSaveError(final JSONObject result) throws JSONException {
    	AndroidUtil.showToast(result.getString("Message"));
	}
	
	
	// 处理消息
	@Override
	public void handle(Object obj, MessageType messageType) {
		// Only successful ACT_UPDATE_TRADE replies continue; failures show RP_Message as a dialog.
		// On the login path the trade id was already cached in onClickSelectTrade, and there is no
		// product selection step, so success always leads to the main screen.
		try {
			// 处理消息总线
			if (obj instanceof BusinessData) {
				// 业务返回
				BusinessData data = (BusinessData) obj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_UPDATE_TRADE".equals(data.getActionName())) {
						if (getIntent().hasExtra("FromLogin")) { // 从登陆界面跳过来
							
							if(3 != BusiUtil.getProductType()){
								
								// When the product type is not 3 and the trade is 8, the IsOpenSN
								// flag is turned on; the code 18 branch does nothing.
								if(this.selectedTradeCode == 8) {    //如果家电数码
									UserLoginInfo.getInstances().setIsOpenSN(true);
								} else if (this.selectedTradeCode == 18) {    //如果五金建材
									
								}
							}
							
							LoginUtil.startMainActivity(
									getIntent().getStringExtra("account"),
									getIntent().getStringExtra("password"),
									getIntent().getStringExtra("deadline"));
						} else {
							
							// Path without FromLogin: toast, cache the trade again, return result
							// 1, then finish.
							AndroidUtil.showToastMessage(this, "更新商户行业成功", Toast.LENGTH_LONG);
							
					    	UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
					    	setResult(1);
					    	
					    	finish();
						}
					}
				} else {
					// 业务返回失败，显示返回信息
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When from login, back is swallowed. Otherwise back finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("FromLogin")) { // 登陆时屏蔽返回键
			// Returning true consumes the key, so the default back handling in super never runs.
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
