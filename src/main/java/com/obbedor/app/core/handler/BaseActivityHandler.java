/*
 * Dispatches messages posted to an activity's looper according to their MessageType. Error and
 * session codes show alert dialogs and notify the activity through handle or handle_error.
 * Progress codes drive a reference-counted progress dialog, and toast and dialog codes show
 * msg.obj's text. Every other code goes to activity.handle. The alertDialog field remembers the
 * last dialog, so the account-reset and balancing cases never open a second one over a dialog that
 * is still showing.
 */
package com.obbedor.app.core.handler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.CustomProgressDialog;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityHandler extends Handler{

	public static String PARAM_Confirm_Msg = "PARAM_Confirm_Msg";
	public static String PARAM_Confirm_Action = "PARAM_Confirm_Action";
	
	//这些ACTION的消息在默认处理前会额外交给handle_error处理
	public static Map<String,String> filter_action_map = new HashMap<String,String>();
	
	static{
		// Keys and values are identical, and the map is only queried with containsKey, so it acts
		// as a set of action names.
		filter_action_map.put("ACT_GetAllReserve", "ACT_GetAllReserve");	
		filter_action_map.put("QueryMerchandiseList", "QueryMerchandiseList");	
		filter_action_map.put("SaleAndStorageBusiness.ACT_Sale_QuerySales", "SaleAndStorageBusiness.ACT_Sale_QuerySales");	
		filter_action_map.put("SaleAndStorageBusiness.queryBuyList", "SaleAndStorageBusiness.queryBuyList");	
		filter_action_map.put("SaleAndStorageBusiness.ACT_QueryProduct", "SaleAndStorageBusiness.ACT_QueryProduct");	
		filter_action_map.put("ACT_SaleReturn_QuerySaleReturnList", "ACT_SaleReturn_QuerySaleReturnList");	
		filter_action_map.put("ACT_BuyReturn_QueryBuyReturnList", "ACT_BuyReturn_QueryBuyReturnList");	
		filter_action_map.put("tenementBusiness.QueryIncomeAndPay", "tenementBusiness.QueryIncomeAndPay");	
		filter_action_map.put("tenementBusiness.runningAccount", "tenementBusiness.runningAccount");	
		filter_action_map.put("tenementBusiness.QueryReceivePayables", "tenementBusiness.QueryReceivePayables");	
		filter_action_map.put("FinanacialManagementBusiness.ACT_Project_QueryProject", "FinanacialManagementBusiness.ACT_Project_QueryProject");	
		filter_action_map.put("CustomBusiness.QueryCustom", "CustomBusiness.QueryCustom");	
		filter_action_map.put(SupplierBusiness.ACT_QuerySupplier, SupplierBusiness.ACT_QuerySupplier);	
		filter_action_map.put("CustomBusiness.QueryCustomerClass", "CustomBusiness.QueryCustomerClass");	
		filter_action_map.put(SupplierBusiness.ACT_QuerySupplierClass, SupplierBusiness.ACT_QuerySupplierClass);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseDetailStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseSaleStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseSaleStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseSaleDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseSaleDetailStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStockStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStockStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStockDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStockDetailStatictisforReport);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReceiveAndPay_List, SalesProfitBusiness.ACT_ReceiveAndPay_List);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReceiveAndPay_Detail, SalesProfitBusiness.ACT_ReceiveAndPay_Detail);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReportProfit_List, SalesProfitBusiness.ACT_ReportProfit_List);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReportEmployeesSaleAmount_Index, SalesProfitBusiness.ACT_ReportEmployeesSaleAmount_Index);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReportClientSaleRank, SalesProfitBusiness.ACT_ReportClientSaleRank);	
		filter_action_map.put(SalesProfitBusiness.ACT_ReportProductSaleRank, SalesProfitBusiness.ACT_ReportProductSaleRank);
		filter_action_map.put("FinanacialManagementBusiness.ACT_QueryTCardInfo","FinanacialManagementBusiness.ACT_QueryTCardInfo");
	}
	
	/**
	 * handleMessage runs on the thread of the given looper, and every dialog and toast below is
	 * created from that thread.
	 */
	public BaseActivityHandler(Looper looper,BaseActivity act){
		super(looper);
		this.activity = act;
	}
	
	/**
	 * Last alert dialog shown; SOB_CHANGE and BalanceIng check it so that they open nothing while
	 * it is still showing.
	 */
	protected Dialog alertDialog;
	
	String logTag = "BaseActivityHandler";
	
	/**
	 * Static, so one progress dialog is shared by every handler instance and is built with the
	 * activity of whichever handler first shows it after creation or clear().
	 */
	private static CustomProgressDialog progressDialog;
	
	/**
	 * Counts this instance's outstanding SHOW_PROGRESS_BAR requests; the dialog closes only when
	 * matching CLOSE_PROGRESS_BAR messages bring the count back to zero.
	 */
	int progressCount = 0;
	
	BaseActivity activity;

	@Override
	public void handleMessage(Message msg) {
		try{
			// Messages that arrive after the activity is gone or finishing are dropped without
			// showing anything.
			if(activity == null || activity.isFinishing()) return;
			MessageType msgType = MessageType.fromInteger(msg.what);
			switch (msgType) {
			case ERROR_NETWORK :
			case ERROR_TIMEOUT : 
			case ERROR_NO_NETWORK : 
				// msg.obj.toString() supplies the second text, so these error codes need a
				// non-null obj; a null one throws and is only logged by the outer catch.
				alertDialog = activity.initAlertDialog("网络连接超时，请确认您的上网方式是否设置正确！",msg.obj.toString(), null);
				// alertDialog is typed Dialog, so this test fails only for null, and the VdsAgent
				// path is taken for any dialog that is returned.
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				// Unlike the permission, login and balancing cases, network errors are reported
				// through handle rather than handle_error.
				activity.handle("", msgType);
				break;
			case NO_PERMISSION :
				// ignoreClick has an empty body, so pressing the button runs no further action
				// here.
				alertDialog = activity.initAlertDialog("提示", "对不起，您无操作权限！", BaseActivityHandler::ignoreClick);
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				activity.handle_error("", msgType);
				break;
			case LOGIN_TIMEOUT : 
				alertDialog = activity.initAlertDialog("提示",
						"登录超时，请重新登录！", this::onLogoutConfirm);
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				activity.handle_error("", msgType);
				break;
			case OTHER_LOGIN : 
				alertDialog = activity.initAlertDialog("提示",
						"账号在别处登陆，请重新登录！", this::onLogoutRetry);
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				activity.handle_error("", msgType);
				break;
			case SHOW_PROGRESS_BAR :
				// The count restarts at zero only when the shared dialog is created, so after
				// clear() nulls it, the next request starts a fresh count.
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(activity); 
					progressCount = 0;
				}
				if (!progressDialog.isShowing())
					progressDialog.show();
				// Example: two requests raise the count to 2. The first CLOSE_PROGRESS_BAR brings
				// it to 1 with the dialog still up, and the second brings it to 0 and dismisses
				// the dialog.
				progressCount += 1;
				if(progressDialog != null){

					// The back key can cancel the dialog but a touch outside it cannot; a cancel
					// does not change progressCount.
					progressDialog.setCancelable(true); 
					progressDialog.setCanceledOnTouchOutside(false); 
				}
				break;
			case CLOSE_PROGRESS_BAR : 
				// Extra close messages at zero are ignored, so the count never goes negative.
				if(progressCount > 0){
					progressCount -= 1;
					if(progressDialog != null && progressCount <= 0)
					    progressDialog.dismiss();
				}
					
				break;
			case SHOW_DIALOG :
				alertDialog = activity.initAlertDialog("提示", msg.obj.toString(), null);
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				break;
			case SHOW_TOAST :
				Toast toast = Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast((Toast) toast);
				} else {
					toast.show();
				}
				break;
			case SOB_CHANGE :
				// Shown only when no earlier alert is still visible, so repeated reset messages do
				// not pile up dialogs; handle_error also runs only in that case.
				if(alertDialog == null || (alertDialog != null && !alertDialog.isShowing())){
					String msgTip = "系统已重置/已结存，请重新登录同步服务器数据！";
					if(BusiUtil.getProductType() == 51)
						msgTip = "系统已重置，请重新登录同步服务器数据！";
					// Confirming removes the saved login data for the current user name before
					// logging out.
					alertDialog = activity.initAlertDialog("提示", msgTip, this::onRemoveLoginAndLogout);
					if (alertDialog instanceof Dialog) {
						VdsAgent.showDialog((Dialog) alertDialog);
					} else {
						alertDialog.show();
					}
					activity.handle_error("", msgType);
				}
				break;
			case NO_ACTION :
				alertDialog = activity.initAlertDialog("提示", "账套已封账，不能进行该操作！", null);
				if (alertDialog instanceof Dialog) {
					VdsAgent.showDialog((Dialog) alertDialog);
				} else {
					alertDialog.show();
				}
				// Here the original msg.obj is passed on to handle, where the other dialog cases
				// pass an empty string.
				activity.handle(msg.obj, msgType);
				break;
			case ReLoginAlert :
				if(activity != null){
					// The text is read now and captured by the lambda, so the click handler uses
					// this value and never touches msg, which the Looper recycles after dispatch.
					String msgTextP = msg.obj.toString();
					activity.alert("您当前处于离线状态，需要重新登录账号进行同步更新数据。","温馨提示","重新登录", (dialog, which) -> onClearUsersAndLogout(msgTextP, dialog, which),true);
				}
				break;
			case BalanceIng :
				LogUtil.d("123456987", LoginActivity.IsShowBalanceMessage+"");
				if(alertDialog == null || (alertDialog != null && !alertDialog.isShowing())){
					// Reset to null so that, when no state below matches, nothing is shown;
					// handle_error still runs in that case.
					alertDialog = null;
					// State "2" or ClientIsShouldExist shows a message whose button logs out.
					// States "4", "5" and "6" show messages whose buttons only dismiss, and only
					// while LoginActivity.IsShowBalanceMessage is false.
					if(UpdateDBActivity.BalanceState.equals("2") || UpdateDBActivity.ClientIsShouldExist){
						alertDialog = activity.initAlertDialog("提示", "管理员正在结存，请稍后登陆系统！", this::onLogoutDismiss);
					}else if((UpdateDBActivity.BalanceState.equals("4"))&&!LoginActivity.IsShowBalanceMessage){
						alertDialog = activity.initAlertDialog("提示","很抱歉，您的结存申请失败了，原因如下:\n系统发生了未知错误，您可以尝试再次结存",BaseActivityHandler::onCancelDismiss);
					}else if((UpdateDBActivity.BalanceState.equals("5"))&&!LoginActivity.IsShowBalanceMessage){
						alertDialog = activity.initAlertDialog("提示","很抱歉，您的结存申请失败了，原因如下：\n您的账号已到期，请先续费！",BaseActivityHandler::onNeutralDismiss);
					}else if((UpdateDBActivity.BalanceState.equals("6"))&&!LoginActivity.IsShowBalanceMessage){
						alertDialog = activity.initAlertDialog("提示","很抱歉，您的结存申请失败了，原因如下：\n您所提交的结存期间存在未处理完成的 待出库单/待入库单/借出单/借入单/未支付销售单",BaseActivityHandler::onPositiveDismiss);
					}
					if (alertDialog instanceof Dialog) {
						VdsAgent.showDialog((Dialog) alertDialog);
					} else if (alertDialog != null) {
						alertDialog.show();
					}
					activity.handle_error("", msgType);
				}
				break;
			default :
				// For BusinessData whose action name is listed in filter_action_map, handle_error
				// runs first and handle still runs afterwards; any other payload goes only to
				// handle.
				if (msg.obj instanceof BusinessData) {
					BusinessData businessData = (BusinessData) msg.obj;

					if(filter_action_map.containsKey(businessData.getActionName())){
						activity.handle_error("", msgType);
					}
				}
				activity.handle(msg.obj, msgType);
			}
		}catch(Exception e){
			// Any exception from a case, such as a null msg.obj, is logged and the message is
			// dropped.
			LogUtil.e(logTag, "BaseActivityHandler", e);
		}
	}
	
	static final void ignoreClick(DialogInterface dialog, int which) {}

	final void onLogoutConfirm(DialogInterface dialog, int which)
	{
		activity.logout(false);
	}

	final void onLogoutRetry(DialogInterface dialog, int which)
	{
		activity.logout(false);
	}
	/**
	 * LoginBusiness is built with the static BaseActivity.baseAct rather than this handler's
	 * activity; the login data is removed before logout(false) runs.
	 */
	final void onRemoveLoginAndLogout(DialogInterface dialog, int which){
		LoginBusiness loginBusiness = new LoginBusiness(BaseActivity.baseAct);
		loginBusiness.removeLoginData(UserLoginInfo.getInstances().getUserLoginName());
		activity.logout(false);
	}
	
	/**
	 * Clears the saved update time, the stored login users named by msgTextP and the URL
	 * preferences for the current user, then logs out with true, the only callback here that
	 * passes true.
	 */
	final void onClearUsersAndLogout(String msgTextP,DialogInterface dialog, int which)
	{
		AndroidUtil.saveUpdateDBTime("");
		activity.clearLoginUsersInfo(msgTextP);
		activity.clearLoginSharedPreferences_URLInfo(UserLoginInfo.getInstances().getUserLoginName());
		activity.logout(true);
	}

	final void onLogoutDismiss(DialogInterface dialog, int which)
	{
		activity.logout(false);
	}
	/**
	 * The three static dismiss callbacks are identical and only close the clicked dialog.
	 */
	static final void onCancelDismiss(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	static final void onNeutralDismiss(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	static final void onPositiveDismiss(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	/**
	 * Dismisses and drops both dialogs and zeroes this instance's count. Because progressDialog is
	 * static, this also closes a progress dialog shown through another instance. A failure is
	 * printed and skips the remaining steps.
	 */
	public void clear(){
		try{
			 if(alertDialog != null){
				 alertDialog.dismiss();
				 alertDialog = null;
			 }
			 
			 if(progressDialog != null){
				 progressDialog.dismiss();
				 progressDialog = null;
			 }
			 progressCount = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
