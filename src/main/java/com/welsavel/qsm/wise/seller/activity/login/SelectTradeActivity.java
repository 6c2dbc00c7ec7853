/*
 * Lets a merchant pick one of nine trades from fixed rows. What happens next depends on the launch
 * type in the intent: the screen either passes the chosen row index on to the role selection
 * screen or sends the trade code to the server through SettingBusiness. onCreate reads the launch
 * type before it builds the views. Each row click logs its own page event and calls
 * onClickSelectTrade, which stores selectedTradeCode for the later reply. handle reads that stored
 * code when the update succeeds, then either continues the login flow to the product or main
 * screen, or returns result 1 and finishes. With FromLogin in the intent, back navigation is
 * blocked so a trade has to be chosen.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 商户行业选择
 * LaunchType:
 * 1. 选择行业后跳转到选择角色界面
 * 2. 更换行业，选择后保存商户行业
 */

public class SelectTradeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 存放行业代码及对应中文名
	 * key: 代码
	 * value: 对应的中文名
	 */
	public static Map<Integer, String> tradeCodeToStrMap = new HashMap<Integer, String>();
    static{
    	// Keyed by trade code, not by row; the codes are not contiguous, so looking up a code that
    	// is not listed, such as 2, gives null.
    	tradeCodeToStrMap.put(3, "烟酒食品");
    	tradeCodeToStrMap.put(8, "家电数码");
    	tradeCodeToStrMap.put(4, "服装箱包");
    	tradeCodeToStrMap.put(18, "五金建材");
    	tradeCodeToStrMap.put(11, "母婴玩具");
    	tradeCodeToStrMap.put(6, "日化用品");
    	tradeCodeToStrMap.put(7, "文体图书");
    	tradeCodeToStrMap.put(16, "汽修汽配");
    	tradeCodeToStrMap.put(15, "其他行业");
    }
	
	//按照下标设置商户行业
    private static Map<Integer, Integer> tradeIndexToCode = new HashMap<Integer, Integer>();
    static{
    	// Translates a row position (0–8, matching ll_select_trade_0 to ll_select_trade_8) into a
    	// trade code; for example, row 3 gives code 18. onClickSelectTrade unboxes the result, so
    	// it may only be called with positions 0–8.
    	tradeIndexToCode.put(0, 3);
    	tradeIndexToCode.put(1, 8);
    	tradeIndexToCode.put(2, 4);
    	tradeIndexToCode.put(3, 18);
    	tradeIndexToCode.put(4, 11);
    	tradeIndexToCode.put(5, 6);
    	tradeIndexToCode.put(6, 7);
    	tradeIndexToCode.put(7, 16);
    	tradeIndexToCode.put(8, 15);
    }
    
    /**
     * Falls back to 1 when the intent has no LaunchType extra; any value other than 1 or 2 makes
     * row clicks do nothing.
     */
    private int launchType = 1; // 1 为选择界面跳转, 2 为行业更换界面跳转

    /**
     * Written only on the launch type 2 path, just before the update request is sent; handle reads
     * it when the reply arrives, so it must still hold the clicked trade then. On the type 1 path
     * it stays 0.
     */
    private int selectedTradeCode = 0; // 当前选择行业代码
    
    //是否还要进一步选择产品
    private boolean needSelectProduct = false; 
    
    /**
     * Type 1 only forwards the chosen row index to role selection; this screen then saves nothing.
     */
    public static void launchActivityForDemoAccount(Activity activity) {
    	Intent i = new Intent(activity, SelectTradeActivity.class);
        i.putExtra("LaunchType", 1);
        activity.startActivity(i);
    }
    
    /**
     * 从设置里面跳转到本页面
     */
    public static void launchActivityForUpdateTrade(Activity activity, int requestCode) {
    	// Type 2 is started for a result; after a successful save without FromLogin, the screen
    	// sets result code 1 and finishes, which the caller receives under requestCode.
    	Intent i = new Intent(activity, SelectTradeActivity.class);
        i.putExtra("LaunchType", 2);
        activity.startActivityForResult(i, requestCode);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trade);
        // Must run before initViews, because the title text depends on launchType.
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
        
        //标题根据页面功能改变
        if (launchType == 2) {
        	
        	tbTitlebar.setTitle("请选择您的行业");
        } else {
        	tbTitlebar.setTitle("选择行业");
        }
        
        // 从登陆界面跳过来后保存埋点
        if (getIntent().hasExtra("FromLogin")) {
        	// Only the path from login logs this page event and locks navigation.
        	new CommonBusiness(baseAct).savePageLog("MP005");
        	
        	//无返回，强制选择
        	tbTitlebar.setTitleArrowVisible();
        	// Clearing the left button listener, together with onKeyDown swallowing back, leaves
        	// no way out except choosing a trade.
        	tbTitlebar.setBtnLeftOnClickListener(null);
        }
        
        //是否需要进一步选择产品
        needSelectProduct = getIntent().getBooleanExtra("NeedSelectProduct", false);
               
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
    }

    /**
     * 触发点击事件
     */
	@Override
	public void onClick(View v) {
		// Each row logs its own event code and passes its row position, not its trade code. For
		// example, ll_select_trade_2 logs MB00503 and passes 2, which later maps to code 4. Views
		// other than the nine rows fall through with no effect.
		int id = v.getId();
		// 用户登陆行业选择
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
		}
	}

	// 响应点击行业响应函数
	public void onClickSelectTrade(int index) {
		// Type 1 passes the raw index on with 1 as the last argument and leaves selectedTradeCode
		// untouched. Type 2 translates and stores the code, then requests the update, and handle
		// acts on the reply.
		if (launchType == 1) {
    		// 跳转到选择角色界面
			SelectRoleActivity.launchActivityForSelectRole(this, index, 1);
    	} else if (launchType == 2) {
    		// For example, index 1 stores code 8.
    		selectedTradeCode = tradeIndexToCode.get(index);
    		SettingBusiness business = new SettingBusiness(this);
			// Tells the update call whether this is the login path: "1" when FromLogin is present,
			// otherwise "0".
			String fromLogin = getIntent().hasExtra("FromLogin") ? "1" : "0";
    		business.updateTrade(selectedTradeCode, fromLogin);
    	}
	}
	
	// 处理消息
	@Override
	public void handle(Object obj, MessageType messageType) {
		// Only BusinessData messages are acted on. A failed reply shows RP_Message as a dialog,
		// and a JSON error is printed and dropped.
		try {
			// 处理消息总线
			if (obj instanceof BusinessData) {
				// 业务返回
				BusinessData data = (BusinessData) obj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// Successful replies for any other action name are ignored.
					if ("ACT_UPDATE_TRADE".equals(data.getActionName())) {
						//更改缓存中的商户行业代码
						UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
						if (getIntent().hasExtra("FromLogin")) { // 从登陆界面跳过来
							
							// When the product type is not 3 and the trade is 8, the IsOpenSN flag
							// is turned on; the code 18 branch does nothing.
							if(3 != BusiUtil.getProductType()){
								
								if(this.selectedTradeCode == 8) {    //如果家电数码
									UserLoginInfo.getInstances().setIsOpenSN(true);
								} else if (this.selectedTradeCode == 18) {    //如果五金建材
									
								}
							}
							
							// Goes straight to the main screen only when product selection was
							// requested and the trade is not 3, 4, 8 or 18. For example, with
							// needSelectProduct true, trade 15 goes to the main screen and trade 8
							// goes to product selection. With needSelectProduct false, every trade
							// reaches the main screen through the else branch.
							if(needSelectProduct
									&& 3 != selectedTradeCode
									&& 4 != selectedTradeCode
									&& 8 != selectedTradeCode
									&& 18 != selectedTradeCode
									){ //不是特定行业的免选产品提示
								LoginUtil.startMainActivity(
										getIntent().getStringExtra("account"),
										getIntent().getStringExtra("password"),
										getIntent().getStringExtra("deadline"));
							}else {		//进一步让用户选择产品
							
								Intent intent = null;
								if(needSelectProduct) {
									intent = new Intent(this, SelectProductActivity.class);
									// The login credentials from this screen's intent are
									// forwarded so the product screen can finish the login, and
									// the trade code travels with them.
									intent.putExtra("account", getIntent().getStringExtra("account"));
									intent.putExtra("password", getIntent().getStringExtra("password"));
									intent.putExtra("deadline", getIntent().getStringExtra("deadline"));
									intent.putExtra("TradeCode", selectedTradeCode);
									startActivity(intent);
								}else { //进主界面
									LoginUtil.startMainActivity(
											getIntent().getStringExtra("account"),
											getIntent().getStringExtra("password"),
											getIntent().getStringExtra("deadline"));
								}
							}
						} else {
							
							// This is the settings path: toast, cache, result 1, then finish, so
							// the caller's onActivityResult sees 1.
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
		// When from login, back is swallowed. Otherwise back finishes the screen before the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("FromLogin")) { // 登陆时屏蔽返回键
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
