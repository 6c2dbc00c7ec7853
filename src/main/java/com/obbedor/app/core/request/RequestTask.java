/*
 * Carries one request through its whole life on a dispatcher pool thread: it may show the progress
 * bar, drops quick repeats of listed actions, sends the JSON through MessageSender, then turns the
 * response into a message for the dispatcher's activity. Server states for lost permission,
 * expired login, login elsewhere or an account-set change each send their own ResultCode and stop.
 * The sync-time check instead updates static balance and offline flags and may start the update
 * service. Any other response is wrapped with its action in a JsonKeys and sent as SUCCEED, and
 * finally closes the progress bar under the same test that opened it.
 */
package com.obbedor.app.core.request;

import android.content.Intent;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ResultCode;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.net.MessageSender;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.request.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask implements Runnable {
	final JSONObject requestJson;
	final String action;
	final String url;
	final RequestDispatcher dispatcher;
	
	/**
	 * The arguments come as body, action, URL, while sendRequest takes body, URL, action.
	 */
	RequestTask(RequestDispatcher dispatcher, JSONObject p, String a, String u) {
		this.dispatcher = dispatcher;
		requestJson = p;
		action = a;
		url = u;
	}
	
	@Override
	public void run() {
		// TransId stays empty when it is absent or unreadable, so it then matches none of the four
		// names tested below.
		String transId = "";
		try{
			if(requestJson.has("TransId")){
				transId = requestJson.getString("TransId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			transId = "";
		}

		JSONObject response = null;
		try {
			LogUtil.infoTagged("BaseBusiness",action);
			// No bar for URLs in noProgressUrls, nor for the payment URL when TransId is one of
			// the four listed names; the payment URL with any other TransId still shows it.
			if(!RequestDispatcher.noProgressUrls.containsKey(url) 
					&& (!url.equals(JoyinWiseApplication.sale_pay_url) ||
							(!transId.equals("kxBarcodeLogic")
							&& !transId.equals("getPayEndDateLogic")
							&& !transId.equals("queryOrderStateByBussinessIdLogic")
							&& !transId.equals("kxNewOrderLogic")))){
				dispatcher.activity.sendMessageToActivity(
						"正在请求服务器，请稍候...", ResultCode.SHOW_PROGRESS_BAR);
				LogUtil.debug("BaseBusiness","打开了等待层");
				
			}
			
			// For listed actions a repeat within 1500 ms of the recorded time returns without
			// sending: recorded at 10000, a repeat at 11200 differs by 1200 and is dropped, while
			// one at 11600 is sent and recorded. Other actions just record their time, and finally
			// still closes the bar after the early return.
			if(dispatcher.containsAction(action)){
				if(RequestDispatcher.lastRequestTimes.get(action) != null){
					Long nowTime=System.currentTimeMillis();
					Long lastTime=(Long) RequestDispatcher.lastRequestTimes.get(action);
					Long resultTime =  nowTime - lastTime;
					if(resultTime < 1500 ) return;
					else
						RequestDispatcher.lastRequestTimes.put(action, System.currentTimeMillis());
				}else{
					RequestDispatcher.lastRequestTimes.put(action, System.currentTimeMillis());
				}
			}else{
				RequestDispatcher.lastRequestTimes.put(action, System.currentTimeMillis());
			}
			
			response = new JSONObject();
			response = 
					new MessageSender().send(requestJson,url);
			if(AppCommonHelper.getProductType() == 2 && 
					response.has("Message") 
					&& AppCommonHelper.getJsonString(response, "Message")
						.contains("请解锁该仓库后再进行此操作")){
				response.put("Message", "盘点单锁定了帐套，无法进行该业务操作，请先解锁。");
			}
			// The offline-data check is skipped for a null action, for a login name equal to the
			// show_username resource, and for the three listed URLs; otherwise pending offline
			// data starts the update service.
			if(action == null ||(BaseActivity.baseAct.getResources().getString(R.string.show_username).equals(LoginSession.getInstance().getUserLoginName()))
					|| url.equals("OverallSearch/SaveSearchHistory")
								|| url.equals("OverallSearch/QuerySearchHistoryList")
									|| url.equals("syn/checkupdatatime")){
			}else{
				DBHelper.getOffLineDataCount();
				LogUtil.debug("BaseBusiness hasOffLineData", ""+DBHelper.hasOffLineData);
				if(DBHelper.hasOffLineData){
						dispatcher.activity.startService(new Intent(dispatcher.activity, UpDateDataIntentService.class));
				}
			}
			// Statuses 1, 2 and 4 each send their own message and stop, 3 does so only while
			// editing is allowed, and any other value falls through. A status that is not an int
			// counts as 2 for the phone login and ends the task silently for any other action.
			if(response.has(JsonKeys.requestStateKey)){
				int requestState = 0;
				try{
					requestState =  response.getInt(JsonKeys.requestStateKey);
				}catch (Exception e){
					e.printStackTrace();
					if(!action.equals(LoginBusiness.loginPhone)){
						return;
					}
					requestState = 2;
				}
				if(1 == requestState) {
					dispatcher.activity.sendMessageToActivity("", ResultCode.NO_PERMISSION);
					return;
				}else if(2 == requestState){
					dispatcher.activity.sendMessageToActivity("", ResultCode.LOGIN_TIMEOUT);
					return;
                }else if(4 == requestState){
					dispatcher.activity.sendMessageToActivity("", ResultCode.OTHER_LOGIN);
					return;
				}
				else if(3 == requestState && LoginActivity.IsCanEditData){
					dispatcher.activity.sendMessageToActivity("", ResultCode.SOB_CHANGE);
					return;
				}
			}
			if(response.has(JsonKeys.codeKey)){
				// A 401 code counts as a login timeout except for the version check and top news
				// URLs, which carry on normally.
				if("401".equals(response.getString(JsonKeys.codeKey))){
					if (!url.contains("Mobile/GetMobileVersion")
							&& !url.contains("News/GetTopNews")) {
						dispatcher.activity.sendMessageToActivity("", ResultCode.LOGIN_TIMEOUT);
						return;
					}
				}
			}
			// The sync-time reply never reaches SUCCEED; it only sets static balance flags and may
			// restart synchronisation.
			if(url.equals("syn/checkupdatatime")){
				if(FormatUtil.isValidText(response.get("Data").toString())){
					if(response.getJSONObject("Data").has("LastBalanceTime")){
						LoginActivity.LastBalanceDate = response.getJSONObject("Data").getString("LastBalanceTime");
						UpdateDBActivity.BalanceState =  response.getJSONObject("Data").getString("BalState");
						SharedPreferences settings = dispatcher.activity.getSharedPreferences(AppConfig.settingsPrefName, 0);
						// States 4, 5 and 6 show the balance message once per contact: the
						// preference defaults to 1 and is set to 0 after showing.
						if(settings.getString("isShowBalanceErrorMessage" + LoginSession.getInstance().getContactId(),"1").equals("1")){
							if(UpdateDBActivity.BalanceState.equals("4")
									|| UpdateDBActivity.BalanceState.equals("5")
									|| UpdateDBActivity.BalanceState.equals("6")
									){
								RequestDispatcher.lastRequestTimes.remove(action);
								BaseActivity.baseAct.sendMessageToActivity("", ResultCode.BalanceIng);
								settings.edit()
										.putString("isShowBalanceErrorMessage" + LoginSession.getInstance().getContactId(), "0")
										.commit();
								return;
							}
						}
						if(UpdateDBActivity.BalanceState.equals("3")){
							UpdateDBActivity.ClientIsShouldExist = response.getJSONObject("Data").getBoolean("ClientIsShouldExist");
						}else{
							UpdateDBActivity.ClientIsShouldExist = false;
						}
						// State 2, or state 3 with ClientIsShouldExist true, turns editing off,
						// and that also stops later state 3 replies from sending SOB_CHANGE.
						if(UpdateDBActivity.BalanceState.equals("2") || UpdateDBActivity.ClientIsShouldExist){
							LoginActivity.IsCanEditData = false;
							RequestDispatcher.lastRequestTimes.remove(action);
							BaseActivity.baseAct.sendMessageToActivity("", ResultCode.BalanceIng);
							return;
						}
					}
				}
				// A successful check or a pending manual sync clears the manual flag and, outside
				// debug builds, marks offline data and starts synchronisation from zero through
				// the update service.
				if(response.getBoolean("IsSuccess") 
						|| BaseActivity.hasSyncedManually){
					BaseActivity.hasSyncedManually = false;
					if(!AppConfig.isDebug){
						DBHelper.hasOffLineData = true;
						BaseActivity.synProgress = 0;
						AppConfig.isOffline = true;
						Intent intent = new Intent(dispatcher.activity,
								UpDateDataIntentService.class);
						dispatcher.activity.startService(intent);
					}
				}
			}else{
				// Removing the timestamp lets the next identical action through, so the 1.5 s
				// window mostly drops repeats sent while an earlier request is still running.
				RequestDispatcher.lastRequestTimes.remove(action);
				JsonKeys jsonKey = new JsonKeys();
				jsonKey.setJsonObject(response);
				jsonKey.setText(action);
				dispatcher.activity.sendMessageToActivity(jsonKey, ResultCode.SUCCEED);
			}
			
			
		} catch (Exception e){
			// Any exception is only printed: the activity receives no SUCCEED, and the action's
			// timestamp stays recorded.
			e.printStackTrace(); 
				
		}finally {
			if(!RequestDispatcher.noProgressUrls.containsKey(url) 
					&& (!url.equals(JoyinWiseApplication.sale_pay_url) ||
							(!transId.equals("kxBarcodeLogic")
							&& !transId.equals("getPayEndDateLogic")
							&& !transId.equals("queryOrderStateByBussinessIdLogic")
							&& !transId.equals("kxNewOrderLogic")))){
				dispatcher.activity.sendMessageToActivity("", ResultCode.CLOSE_PROGRESS_BAR);
				LogUtil.debug("BaseBusiness","关闭了等待层");
			}
				
		}
	}
}
