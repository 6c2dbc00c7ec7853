/*
 * Receives MessageType-coded messages on the given Looper and turns them into UI for one
 * BaseActivity: error and notice dialogs, toasts, a shared progress dialog and forced-logout
 * prompts, passing other results on through activity.handle or handle_error. Session-ending types
 * show a dialog whose confirm callback calls activity.logout(false), and the static lastDialogType
 * stops repeats of the same one. Progress display is counted: each SHOW_PROGRESS_BAR adds one and
 * each message that leaves the switch by break takes one away. clear() dismisses both dialogs and
 * resets the count.
 */
package com.welsavel.qsm.app.core.handler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.CustomProgressDialog;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityHandler extends Handler{

	/**
	 * The most recent dialog built by handleMessage; several branches read its isShowing state to
	 * decide whether a new dialog may replace it.
	 */
	protected Dialog alertDialog;
	
	/**
	 * Target of every dialog, toast and handle/handle_error call; set once by the constructor.
	 */
	private BaseActivity activity;
	
	String logTag = "BaseActivityHandler";
	/**
	 * Action names whose BusinessData replies also go to handle_error before handle in the default
	 * branch; only keys are checked, so the values just mirror them.
	 */
	public static Map<String, String> filter_action_map = new HashMap<String, String>();
	static{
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


		filter_action_map.put("FinanacialManagementBusiness.ACT_QueryTCardInfo", "FinanacialManagementBusiness.ACT_QueryTCardInfo");

	}
	/**
	 * Outstanding SHOW_PROGRESS_BAR requests for this handler; reset only when a new shared dialog
	 * is created or clear() runs.
	 */
	int progressCount = 0;
	/**
	 * Static, so one progress dialog is shared by all handlers; it stays bound to whichever
	 * activity first created it until clear() nulls it.
	 */
	private static CustomProgressDialog progressDialog;

	/**
	 * message.what of the last logout-style dialog, shared by every handler; handleMessage assigns
	 * it, confirming the login-timeout dialog resets it, and clear() leaves it alone.
	 */
	private static int lastDialogType = -100;
	
	public BaseActivityHandler(Looper looper, BaseActivity activity)
	{
		super(looper);
		this.activity = activity;
	}

	/**
	 * Branches that return handle the message fully; CLOSE_PROGRESS_BAR and SHOW_DIALOG break
	 * instead and reach the progress-count decrement after the switch.
	 */
	@Override
    public void handleMessage(Message message)
    {
		try
		{
			// Drops messages for a missing or finishing activity so no dialog is created on it and
			// no callback reaches it.
			if (activity == null || activity.isFinishing())
			{
				return;
			}
			
			MessageType type = MessageType.fromInteger(message.what);
			
			switch(type)
	        {
				// All three network failures share one dialog, with message.obj as its detail
				// text, then notify the activity with an empty payload.
				case ERROR_NETWORK:
				case ERROR_TIMEOUT:
				case ERROR_NO_NETWORK:
					alertDialog = activity.initAlertDialog("网络连接超时，请确认您的上网方式是否设置正确！", message.obj.toString(), null);
					alertDialog.show();
					activity.handle("", type);
					return;
				case SHOW_PROGRESS_BAR:
					// Created lazily on the first request after startup or clear(); resetting the
					// count here discards any stale tally.
					if (progressDialog == null)
					{
						progressDialog = CustomProgressDialog.createDialog(activity);
						progressCount = 0;
					}
					if (!progressDialog.isShowing())
					{
						progressDialog.show();
					}
					// Counts nested requests: two SHOWs give a count of 2, so the first CLOSE
					// leaves the dialog up and only the second dismisses it.
					progressCount++;
					if (progressDialog != null)
					{
						// Back can cancel the dialog but an outside touch cannot; cancelling does
						// not change progressCount, so later CLOSE messages still decrement it.
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					return;
				case CLOSE_PROGRESS_BAR:
				    break;
	             case SHOW_DIALOG:
	            	 alertDialog = activity.initAlertDialog("友情提醒", message.obj.toString(), null);
            		 alertDialog.show();
	            	 // Because this branch breaks, showing a notice also lowers the progress count
	            	 // by one, which may dismiss the progress dialog.
	            	 break;
	             case Multi_PROPERTY_CHANGE:
	            	 // Shown when no dialog exists, or when the current one is hidden and the last
	            	 // logout-style dialog was another type; e.g. a hidden dialog with
	            	 // lastDialogType already equal to this what drops the message and skips
	            	 // handle_error.
	            	 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing()   && !(lastDialogType == message.what))) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("友情提醒",message.obj.toString() ,(di,i) -> logoutOnPropertyChange(di, i));
	            		  alertDialog.show();
	            		 activity.handle_error("", type);
	            	 }
	            	 return;
	            case SHOW_TOAST:
	            	Toast.makeText(activity,message.obj.toString(), Toast.LENGTH_SHORT).show();
	            	 return;     	 
	             case LOGIN_TIMEOUT:
	            	 // Only lastDialogType gates this one, so it can replace a visible dialog of
	            	 // another type; handle_error runs even when the dialog is suppressed.
	            	 if(!(lastDialogType == message.what)) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("友情提醒","登录超时，请重新登录！",  (di,i) -> logoutOnLoginTimeout(di, i));
		            	 alertDialog.show();
	            	 }
	            	 activity.handle_error("", type);
	            	 return;
	            case ERROR_USER_DELETE:
	            	 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing() && !(lastDialogType == message.what))) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("友情提醒",
	            				 "员工账号已被删除，无法使用系统！", (di,i) -> logoutOnUserDeleted(di, i));
			            alertDialog.show();
	            		 activity.handle_error("", type);
	            	 }
	            	 return;
	            case ERROR_USER_STOP:
	            	 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing() && !(lastDialogType == message.what))) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("友情提醒",
	            				 "员工账号已被停用，无法使用系统！", (di,i) -> logoutOnUserStopped(di, i));
			            alertDialog.show();
			            
	            		 activity.handle_error("", type);
	            	 }
	            	 return;

	            case OTHER_LOGIN:
	            	 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing() && !(lastDialogType == message.what))) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("别处登录",
										"此账号已在别处登录，若非本人操作，建议修改密码。", (di, i) -> logoutOnOtherLogin(di, i));
							alertDialog.show();
							
	            		 activity.handle_error("", type);
	            	 }
	            	 return;
 	            case ModePassword: // 密码修改
	            	 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing() && !(lastDialogType == message.what))) {
	            		 lastDialogType = message.what;
	            		 alertDialog = activity.initAlertDialog("温馨提示",
			            				"密码已修改，请重新登录。", (di, i) -> logoutOnPasswordChanged(di, i));
			            alertDialog.show();
		            		 activity.handle_error("", type);
	            	 }
	            	 return;

	            case SOB_CHANGE:
	            	 // Skips only while an existing dialog is showing; this type never sets
	            	 // lastDialogType, so it can recur after each dismissal.
	            	 if(alertDialog != null && (alertDialog == null || alertDialog.isShowing()))
	            	 {
		            	 return;
	            	 }
            		 // Confirming removes the stored login data for the current user name before
            		 // logging out.
            		 alertDialog = activity.initAlertDialog("友情提醒",
            				 "系统已重置/已结存，请重新登录！", (di, i) -> removeLoginDataAndLogout(di, i));
		            alertDialog.show();
	            		 activity.handle_error("", type);
						 return;
				case NO_ACTION:
					// Informational only: no callback, and the activity gets the original payload
					// through handle, not handle_error.
					alertDialog = activity.initAlertDialog("友情提醒",
							"账套已封账，不能进行该操作！", null);
					alertDialog.show();
					activity.handle(message.obj, type);
					return;
				case BalanceIng:
					 // Only when no dialog is visible; unlike the logout types, lastDialogType is
					 // neither checked nor set here.
					 if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing())) {
						 // BalanceState "4", "5" and "6" each pick a failure message whose button
						 // only dismisses, unless IsShowBalanceMessage is true; any other state
						 // shows a notice that logs out on confirm.
						 if(BaseActivity.BalanceState.equals("4") && !LoginActivity.IsShowBalanceMessage){
							 alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下:\n系统发生了未知错误，您可以尝试再次结存。", (di, i) -> dismissOnBalanceFailed(di, i));
						 }else if (BaseActivity.BalanceState.equals("5") && !LoginActivity.IsShowBalanceMessage){
							 alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下：\n您的账号已到期，请先续费！", (di, i) -> dismissOnBalanceExpired(di, i));
						 }else if (BaseActivity.BalanceState.equals("6") && !LoginActivity.IsShowBalanceMessage){
							 alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下：\n您所提交的结存期间存在未处理完成的 待出库单/待入库单/借出单/借入单。", (di, i) -> dismissOnPendingOrders(di, i));
						 }else {
							 alertDialog = activity.initAlertDialog("友情提醒", "管理员正在结存，请稍后登录系统！", (di, i) -> logoutOnAdminBalancing(di, i));
						 }
						 alertDialog.show();
						 activity.handle_error("", type);
					 }

					return;
	            default:
	            	// Business replies whose action name appears in filter_action_map go to
	            	// handle_error first; handle then still receives every default message,
	            	// filtered or not.
	            	if (message.obj instanceof BusinessData)
	            	{
	            		BusinessData data = (BusinessData)message.obj;
	            		if (filter_action_map.containsKey(data.getActionName()))
	            		{
	            			activity.handle_error("", type);
	            		}
	            	}
	            	
	            	activity.handle(message.obj, type);
	            	return;
	        }
			
			// Guarding on >0 keeps a stray CLOSE from driving the count negative; e.g. count 1
			// drops to 0 and the shared dialog is dismissed.
			if (progressCount > 0)
			{
				progressCount--;
				
				if (progressDialog != null && progressCount <= 0)
				{
					progressDialog.dismiss();
        		}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a null message.obj in a branch that calls toString, is logged
			// and the message is dropped.
			LogUtil.e(logTag, "BaseActivityHandler", e);
		}
    }
	
	private void logoutOnPropertyChange(DialogInterface di, int i) {
		activity.logout(false);
	}

	private void logoutOnLoginTimeout(DialogInterface di, int i) {
		// Clearing the marker lets a later LOGIN_TIMEOUT, or any logout type, show its dialog
		// again; the other callbacks keep it set.
		lastDialogType = -100;
		activity.logout(false);
	}

	private void logoutOnUserDeleted(DialogInterface di, int i) {
		activity.logout(false);
	}

	private void logoutOnUserStopped(DialogInterface di, int i) {
		activity.logout(false);
	}

	private void logoutOnOtherLogin(DialogInterface di, int i) {
		activity.logout(false);
	}

	private void logoutOnPasswordChanged(DialogInterface di, int i) {
		activity.logout(false);
	}

	private void removeLoginDataAndLogout(DialogInterface di, int i) {
		// Builds LoginBusiness from the static BaseActivity.baseAct rather than this handler's
		// activity.
		new LoginBusiness(BaseActivity.baseAct).removeLoginData(UserLoginInfo.getInstances().getUserLoginName());
		activity.logout(false);
	}

	private static void dismissOnBalanceFailed(DialogInterface di, int i) {
		 di.dismiss();
	}
	private static void dismissOnBalanceExpired(DialogInterface di, int i) {
		di.dismiss();
	}
	private static void dismissOnPendingOrders(DialogInterface di, int i) {
		di.dismiss();
	}


	private void logoutOnAdminBalancing(DialogInterface di, int i) {
		activity.logout(false);
	}

	/**
	 * Dismisses and forgets both dialogs; because progressDialog is static this also removes a
	 * progress dialog started through another handler.
	 */
	public void clear()
	{
		try
		{
			if (alertDialog != null)
			{
				alertDialog.dismiss();
				alertDialog = null;
			}
			
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				// Nulling it makes the next SHOW_PROGRESS_BAR build a new dialog for that
				// handler's activity and restart the count.
				progressDialog = null;
			}
			
			progressCount = 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
