/*
 * Lets the user choose which account set the app works in. query() requests the balance list, and
 * handle() puts a row for the current open period at the top before giving the rows to the list.
 * Tapping the set already in use returns at once; tapping another row opens a confirmation dialog.
 * Confirming saves the previous balance ids and edit flag, writes the chosen set's ids into static
 * UserLoginInfo fields and requests the full system config. handle() then applies the config and
 * finishes with result code 25, or restores the saved values on failure.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.BalanceLineUpDialog;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SobSettingListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：切换帐套
 */
public class SobSetingActivity extends BaseListActivity {
	/**
	 * Written only by mustAddSnClickListener, with the selected name; it stays empty until then.
	 */
	public static String SobSetId = "";
	CommonBusiness commonBusiness = null;
	com.obbedor.app.core.views.BalanceLineUpDialog balanceDialog = null;
	String selectedBalName = "";
	private ImageView iconView = null;
	/**
	 * Snapshot that switchSob takes before it overwrites the static balance ids. A non-null value
	 * marks a pending switch, so a failed config query restores these three values; a successful
	 * one clears it.
	 */
	private String prevBalanSobId = null;
	private String prevBalanceBranchId = null;
	private boolean prevIsCanEditData = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("切换账套");
		commonBusiness = new CommonBusiness(SobSetingActivity.this);
		
		query();
		//初始化切换账套提示window
		balanceDialog = new com.obbedor.app.core.views.BalanceLineUpDialog(SobSetingActivity.this);
		// These are only the starting listeners, because onItemClick replaces the right button's
		// listener with a SwitchSobClickListener for the tapped row.
		balanceDialog.setrightBtnClickListener(mustAddSnClickListener);
		balanceDialog.setleftBtnClickListener(clearRelationConfirmListener);
		
		balanceDialog.setDialog("0");//只使用文字
		// selectedBalName is still empty here, so the name part of this text is blank until
		// onItemClick sets the style again.
		balanceDialog.setDialogStyle("友情提醒", "确认切换至账套 "+selectedBalName+"?\n切换至已结存的账套时，只可查看数据，不可增改。","取消","确认切换");
	}

	/**
	 * 切换账套按钮的单击事件
	 */
	private OnClickListener mustAddSnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Online mode counts as on when no preference is stored. The key is the lower-cased
        	// user id plus the pattern suffix, the same key switchSob reads.
        	boolean isOnlineKey = com.obbedor.app.core.common.BusiUtil.getSharedPreferencesValue(baseContext,  UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey,true);
        	if (!isOnlineKey) {
        		balanceDialog.dismiss();
        		AndroidUtil.showToast("当前为兼容模式，不允许切换账套");
			} else {				
				// Closes without setting a result or reloading config; only switchSob's path does
				// those.
				SobSetId = selectedBalName;
				SobSetingActivity.this.finish();
			}
        }
    };
    
    /**
     * 取消按钮的单击事件
     */
    private OnClickListener clearRelationConfirmListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	balanceDialog.dismiss();
        }
    };
	
	@Override
	public void handle(Object msg, MessageType msgType){
		try{
	        if (msg instanceof BusinessData) {
	            BusinessData data = (BusinessData)msg;
	            if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
	            	if (CommonBusiness.ACT_QueryBalanceList.equals(data.getActionName())) {
	            		//本期时间就是已结存过的时间点
	        			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
	      				String onceBalanceTime = LoginActivity.OnceBalanceTime;
	      				Date onceDate = null;
	      				try {
							onceDate = sf.parse(onceBalanceTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
	      				
	      				Calendar onceCal =Calendar.getInstance();
	      				// OnceBalanceTime is the last settled month, so one month later is the
	      				// current open period; month 12 rolls over to 01 of the next year, and the
	      				// result is formatted back as yyyy-MM. Without a valid stored month the
	      				// current month is used.
	      				if (onceDate != null) {
	      					onceCal.setTime(onceDate);
	      					onceCal.add(Calendar.MONTH, +1);//+1之后就是本期
	      				}
	      				sf = new SimpleDateFormat("yyyy-MM");
	      				String onceTime = sf.format(onceCal.getTime());
	            		
	            		//本期账套放在列表首位
	            		JSONObject jo = new JSONObject();
	            		jo.put("BalName", onceTime+"至今");
	            		jo.put("SOBId", LoginActivity.cursobid);
	            		jo.put("BranchId", LoginActivity.curbranchid);
	            		
	            		JSONArray ja = new JSONArray();
	            		ja.put(jo);
	            		
	            		// Server rows follow the added row in their received order. The merged
	            		// array replaces "Data" in the same response before it goes to addData.
	            		JSONArray ArrData = data.getData().getJSONArray("Data");
						for (int i = 0; i < ArrData.length(); i++) {
		            		ja.put(ArrData.getJSONObject(i));
							
						}
	            		data.getData().put("Data", ja);
						addData(data,"");
	            	} else if(CommonBusiness.ACT_QueryAllSysConfig.equals(data.getActionName())) {
	            		JSONArray jsonArray = data.getData().getJSONArray("Data");
	            		// Cleared first so that a later failure report does not roll back a switch
	            		// that has already succeeded.
	            		prevBalanSobId = null;
	            		//重置操作
	            		UserLoginInfo.getInstances().setIsOpenClientRank(false);//是否开启客户级别
	            		UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(false);//是否开启销售明细折扣
	            		UserLoginInfo.getInstances().setOddProcess(0);//抹零配置
						for(int i=0;i<jsonArray.length();i++){
							JSONObject item = jsonArray.getJSONObject(i);
							String codeStr = item.getString("ConfigCode");
							String valueStr = item.getString("ConfigValue");
							// A non-numeric value here or in the other Integer.valueOf calls
							// throws NumberFormatException, which the JSONException catch does not
							// handle.
							if(codeStr.equals("IsOpenIO"))
								IsOpenIO = Integer.valueOf(valueStr);
							else if(codeStr.equals("IsAllowNegativeInventory"))
								isAllowNegativeInventory = valueStr.equals("1");
							if(codeStr.equals("PriceDecimalDigits")) {
								int PriceDecimalDigits = Integer.valueOf(valueStr);
								// Money precision follows price precision but never drops below 2:
								// a value of 4 gives 4, while 1 or 0 gives 2.
								if (PriceDecimalDigits>=2) {
									MoneyDecimalDigits = PriceDecimalDigits;
								} else {
									MoneyDecimalDigits = 2;
								}
							} else if(codeStr.equals("IsOpenWriteOff")) {
								UserLoginInfo.IsOpenWriteOffForSob = valueStr.equals("1");
							} else if(codeStr.equals("IsOpenAccountPeriod")) {
								UserLoginInfo.IsOpenAccountPeriodForSob = valueStr.equals("1");
							} else if(codeStr.equals("IsOpenMultipleWarehouse")) {
								UserLoginInfo.IsOpenMultiWarehouse = valueStr.equals("1"); //是否开启多仓库
							} else if(codeStr.equals("IsOpenClientRankPrice")) {
								UserLoginInfo.getInstances().setIsOpenClientRank(valueStr.equals("1"));//是否开启客户级别
							} else if(codeStr.equals("IsOpenSaleDetailDiscount")) {
								UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(valueStr.equals("1"));//是否开启销售明细折扣
							} else if(codeStr.equals("OddProcess")) {//抹零配置
								UserLoginInfo.getInstances().setOddProcess(Integer.valueOf(valueStr));
							} 
						}
						
						// Once the config is applied the switch is complete: the dialog closes and
						// the caller gets result 25 with the chosen name, as in onItemClick's
						// same-set case.
						balanceDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("BalName", selectedBalName);
						SobSetingActivity.this.setResult(25, intent);
						SobSetingActivity.this.finish();
	            	}
	            } else {
	            	if (CommonBusiness.ACT_QueryBalanceList.equals(data.getActionName())) {
	            		// A failed list query offers a retry that reloads the list; the other
	            		// button does nothing.
	            		confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryClick,  
										SobSetingActivity::ignoreDialogClick);// 超时处理，点击确定重新加载列表
	            	} else if(CommonBusiness.ACT_QueryAllSysConfig.equals(data.getActionName())) {
	            		// Runs only when switchSob left a snapshot. The three globals get their
	            		// old values back, and a balance id that was null comes back as an empty
	            		// string.
	            		if (prevBalanSobId != null) {
	            			UserLoginInfo.balansobId = prevBalanSobId;
	            			UserLoginInfo.balanceBranchId = prevBalanceBranchId;
	            			LoginActivity.IsCanEditData = prevIsCanEditData;
	            			prevBalanSobId = null;
	            		}
	            		alert("切换账套失败");
	            	} else {	            		
	            		sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
	            	}
	            } 
	        }
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 重新加载列表
	final void onRetryClick(DialogInterface dialogInterface, int i) {
		// 0 equals View.VISIBLE, so the pull-down list reappears and the empty view hides before
		// the reload.
		mPullDownView.setVisibility(0);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	// 忽略
	static final void ignoreDialogClick(DialogInterface dialogInterface, int i) {
	}
	
	@Override
	public int getLayout(){
	    return R.layout.sob_setting;
	}
	
    @Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter(){
	    return new SobSettingListAdapter(SobSetingActivity.this,listData);
	}
    
    @Override
	public void initListItemKey(){
		// Cleared before adding so that repeated calls do not duplicate keys. The row built in
		// handle sets only BalName, SOBId and BranchId of these.
		listItemKey.clear();
		listItemKey.add("BalName");
		listItemKey.add("SOBId");
		listItemKey.add("ContactId");
		listItemKey.add("BranchId");
	}

    @Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		try{
			// Taps are ignored while a refresh runs.
			if(getIsRefreshing())
				return;
			
			selectedBalName = listData.get(position).get("BalName").toString();
			// The ids are compared without regard to case. Tapping the set already in use skips
			// the dialog and returns result 25 with no config reload.
			if(listData.get(position).get("SOBId").toString().toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase())){
				Intent intent = new Intent();
				intent.putExtra("BalName", listData.get(position).get("BalName").toString());
				SobSetingActivity.this.setResult(25, intent);
				SobSetingActivity.this.finish();
			}else{
				balanceDialog.show();	
				balanceDialog.setDialog("0");//只使用文字
				// Only row 0, the open period, leaves out the read-only warning; this matches
				// switchSob allowing editing only there.
				if (0 == position) {					
					balanceDialog.setDialogStyle("友情提醒", "确认切换至账套 "+selectedBalName+"?","取消","确认切换");
				} else {					
					balanceDialog.setDialogStyle("友情提醒", "确认切换至账套 "+selectedBalName+"?\n切换至已结存的账套时，只可查看数据，不可增改。","取消","确认切换");
				}
				balanceDialog.setrightBtnClickListener(new SwitchSobClickListener(position));
			}
		}catch(Exception ex){
			// Any exception, such as a row missing one of the keys, is printed and the tap is
			// dropped.
			ex.printStackTrace();
		}	

		
	}
	
	/**
	 * 
	 * 功能：确认切换账套
	 *
	 */
	private class SwitchSobClickListener implements OnClickListener {
		/**
		 * Set once in the constructor; each tap creates a new listener bound to its own row.
		 */
		private int clickPosition = 0;

		public SwitchSobClickListener(int position) {
			clickPosition = position;
		}

		@Override
		public void onClick(View v) {
			switchSob(clickPosition,v);
		}
	} 
	
	final void switchSob(final int position, View view){
		boolean isOnlineKey = BusiUtil.getSharedPreferencesValue(baseContext,  UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey,true);
		if (!isOnlineKey ) {
			balanceDialog.dismiss();
			AndroidUtil.showToast("当前为兼容模式，不允许切换账套");
			//当前为兼容模式，不允许切换
		} else {
			
			// A null id is saved as "" so that the non-null test in handle still treats the switch
			// as pending.
			prevBalanSobId = UserLoginInfo.balansobId == null ? "" : UserLoginInfo.balansobId;
			prevBalanceBranchId = UserLoginInfo.balanceBranchId;
			prevIsCanEditData = LoginActivity.IsCanEditData;
			UserLoginInfo.balansobId = listData.get(position).get("SOBId").toString();
			UserLoginInfo.balanceBranchId = listData.get(position).get("BranchId").toString();
			
			if(position != 0){ 
				LoginActivity.IsCanEditData = false;
			}else{
				LoginActivity.IsCanEditData = true;
			}
			
			// The reply comes back to handle as ACT_QueryAllSysConfig, which either finishes this
			// switch or rolls it back.
			commonBusiness.queryAllSysConfig();
		}
	}
	
	@Override
	public void query(){
		try {
			// A JSONException while building the request is only printed, and no retry prompt
			// appears in that case.
			commonBusiness.queryBalanceList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}
