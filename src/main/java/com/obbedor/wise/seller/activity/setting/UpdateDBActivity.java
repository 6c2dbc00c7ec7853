/*
 * Synchronizes the app's local SQLite data with a server. The screen itself only starts a
 * background service when the sync button is tapped; the static methods do the actual exchange.
 * UploadTask reads the last download time from cp_sys_config_m and posts local offline changes,
 * either as a zipped temp database file or as a JSON array depending on how many offline rows
 * exist. On success it either downloads a whole database through downloadDb and applyDownloadedDb,
 * or merges returned JSON table by table through sysDataJSON, both driven by the table list.
 * Progress and errors are reported through the shared fields synProgress and synError.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.ZipManager;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.app.core.db.TempDBHelper;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDBActivity extends BaseActivity {
	/**
	 * 本地db最后下载时间
	 */
	public static  String downloadTime;
	/**
	 * Only the value "1" makes UploadTask run the pending-data checks; the empty default and any
	 * other value skip them.
	 */
	public static  String BalanceState = "";//是否处于结存状态
	public static boolean ClientIsShouldExist = false;
	
	/**
	 * Each entry is {table name, primary-key column, display title}; both merge paths walk the
	 * tables in this list order.
	 */
	static List<String[]> tableInfoList = null;
	/**
	 * Index over tableInfoList keyed by lower-cased table name, filled on the first getTableInfo
	 * call.
	 */
	static Map<String, String[]> tableInfoMap = null;
	/**
	 * Builds the list lazily when it is null or empty, then returns the same shared list on later
	 * calls.
	 */
	public static List<String[]> getTableInfoList(){
		if(!CommonUtil.isCollectionNotEmpty(tableInfoList)){
			tableInfoList = new ArrayList<String[]>();

			tableInfoList.add(new String[] {"CP_SOB","SOBId","账套信息"});
			tableInfoList.add(new String[] {"CP_Sys_User","UserId","员工信息"});
			tableInfoList.add(new String[] {"CP_Account","AccountId","收付款账号"});

			tableInfoList.add(new String[] {"CP_Account_Tran","Id","账户转账"});

			// 商品相关Begin
			tableInfoList.add(new String[] {"cp_product_class","ClassId","商品分类"});
			tableInfoList.add(new String[] {"CP_Product_Info","ProductId","商品信息"});
			tableInfoList.add(new String[] {"CP_UnitSetting","UnitId","商品单位"});
			tableInfoList.add(new String[] {"CP_Product_Unit","Id","单位管理"});
			tableInfoList.add(new String[] {"CP_Branch","BranchId","门店管理"});
			tableInfoList.add(new String[] {"CP_Product_PropertyText","PropertyId","商品属性值"});
			tableInfoList.add(new String[] {"CP_Product_CustomColumn","Id","商品属性"});
			// 商品相关END

			tableInfoList.add(new String[] {"CP_Client_Info","ClientId","客户"});
			tableInfoList.add(new String[] {"CP_Client_Class","ClassId","客户分类"});
			tableInfoList.add(new String[] {"CP_Supplier_Info","SupplierId","供应商"});
			tableInfoList.add(new String[] {"CP_Supplier_Class","ClassId","供应商分类"});
			tableInfoList.add(new String[] {"CP_BillNo_Setting","SetId","单号设置"});

			// 组装拆卸
			tableInfoList.add(new String[] {"cp_assembly","AssemblyId","组装拆卸"});
			// Titles may repeat across entries; lookups go by table name, never by title.
			tableInfoList.add(new String[] {"cp_assembly_bom","BomId","组装拆卸"});
			tableInfoList.add(new String[] {"cp_assembly_newpro","NewProId","组装拆卸"});

			// 销售进货相关
			tableInfoList.add(new String[] {"CP_Sale","SaleId","销售"});
			tableInfoList.add(new String[] {"CP_Sale_Detail","Id","销售详细"});
			tableInfoList.add(new String[] {"CP_Buy","BuyId","进货"});
			tableInfoList.add(new String[] {"CP_Buy_Detail","Id","进货详细"});
			tableInfoList.add(new String[] {"CP_Warehouse_IO","IOId","出入库表"});
			tableInfoList.add(new String[] {"CP_Warehouse_IO_Detail","Id","出入库详细"});

			tableInfoList.add(new String[] {"CP_Inv_TakBill","TakBillId","盘点单"});
			tableInfoList.add(new String[] {"CP_Inv_Taking","TakId","盘点单明细"});
			tableInfoList.add(new String[] {"cp_Inv_Taking_Serial","Id","盘点序列号表"});
			tableInfoList.add(new String[] {"CP_Sale_Return","ReturnId","销售退货"});
			tableInfoList.add(new String[] {"CP_Sale_Return_Detail","Id","销售退货详细"});
			tableInfoList.add(new String[] {"CP_Buy_Return","ReturnId","进货退货"});
			tableInfoList.add(new String[] {"CP_Buy_Return_Detail","Id","进货退货详细"});
			tableInfoList.add(new String[] {"CP_InComeAndPay","Id","收入支出"});
			tableInfoList.add(new String[] {"CP_InComeAndPay_Project","ProjectId","收入支出项目"});

			tableInfoList.add(new String[] {"CP_Client_Receive","ReceiveId","应收款"});
			tableInfoList.add(new String[] {"CP_Client_Receive_Detail","DetailId","应收款明细"});
			tableInfoList.add(new String[] {"CP_Supplier_Payment","PaymentId","应付款"});
			tableInfoList.add(new String[] {"CP_Supplier_Payment_Detail","DetailId","应付款明细"});
			tableInfoList.add(new String[] {"CP_Capital_Detail","CapitalId","资金流水表"});
			
			// Holds the local settings DownLoadTime and CreateDownloadDate that UploadTask reads
			// by Key.
			tableInfoList.add(new String[] {"cp_sys_config_m","Key","本地系统参数"});
			// Rows of this table also refresh the in-memory UserLoginInfo settings when
			// sysDataJSON updates them.
			tableInfoList.add(new String[] {"cp_sys_config","ConfigCode","服务端系统参数"});
			

			tableInfoList.add(new String[] {"cp_warehouse","WarehouseId","仓库表"});
			
			tableInfoList.add(new String[] {"cp_productInitStock","Id","商品库存表"});
			tableInfoList.add(new String[] {"CP_Product_InvWarning","Id","库存预警表"});

			tableInfoList.add(new String[] {"cp_transfer","TranId","调拨表"});
			tableInfoList.add(new String[] {"cp_transfer_detail","Id","调拨明细表"});
			
			tableInfoList.add(new String[] {"cp_lend","LendId","借入借出表"});
			tableInfoList.add(new String[] {"cp_Lend_detail","Id","借入借出明细表"});
			tableInfoList.add(new String[] {"cp_Lend_return","ReturnId","借入借出归还表"});
			tableInfoList.add(new String[] {"cp_Lend_return_detail","Id","借入借出归还明细表"});

			tableInfoList.add(new String[] {"CP_SerialNo_IO_Detail","Id","序列号明细表"});
			
			tableInfoList.add(new String[] {"CP_Product_SerialNo","SerialId","序列号表"});

			tableInfoList.add(new String[]{"cp_sys_viewhis","Id","未读记录表"});
			
			tableInfoList.add(new String[] {"cp_print_template","Id","打印模板表"});
			tableInfoList.add(new String[] {"CP_User_Warehouse","Id","用户仓库权限表"});
			tableInfoList.add(new String[] {"CP_Product_PT","PTId","商品套餐表"});
			tableInfoList.add(new String[] {"CP_Product_PT_Detail","Id","商品套餐明细表"});
			tableInfoList.add(new String[] {"CP_Busi_PT_Detail","Id","业务商品套餐明细表"});
			tableInfoList.add(new String[] {"CP_Busi_Detail_Ext","Id","单行折扣明细表"});

			tableInfoList.add(new String[]{"CP_UserOperateLog","LogId","操作日志表"});
			
			// When a row of this table is inserted, sysDataJSON first deletes any row with the
			// same WarehouseId and ProductId, so the pair never ends up with two stock rows.
			tableInfoList.add(new String[] {"CP_WarehouseProductStockCount","Id","商品库存表"});

			tableInfoList.add(new String[] {"CP_Sale_Order","SaleId","销售订单"});
			tableInfoList.add(new String[] {"CP_Sale_Order_Detail","Id","销售订单详细"});
			tableInfoList.add(new String[] {"CP_Buy_Order","BuyId","进货订单"});
			tableInfoList.add(new String[] {"CP_Buy_Order_Detail","Id","进货订单详细"});

			tableInfoList.add(new String[]{"CP_AccountPeriod", "APId", "账期表"});
			//营销活动
			tableInfoList.add(new String[]{"CP_Product_Activity", "ActivityId", "营销活动表"});
			tableInfoList.add(new String[]{"CP_Product_Activity_Detail", "Id", "营销活动明细表"});
		}

		return tableInfoList;
	}
	
	/**
	 * Case-insensitive lookup: "cp_sale" and "CP_SALE" both return {"CP_Sale","SaleId","销售"}; an
	 * unknown name returns null. The map is built once and is not rebuilt afterwards.
	 */
	public static String[] getTableInfo(String tableName){
		if(tableInfoMap==null){
			tableInfoMap = new HashMap<String, String[]>();
			for (String[] tableInfo : getTableInfoList()) {
				tableInfoMap.put(tableInfo[0].toLowerCase(), tableInfo);
			}
		}
		
		return tableInfoMap.get(tableName.toLowerCase());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must supply titleBar and btnSyn, because both are looked up and used without
		// null checks.
		setContentView(R.layout.update_db);
		
		TitleBarView tb = (TitleBarView)findViewById(R.id.titleBar);
		tb.setTitle("同步数据");
		tb.setBtnLeftOnClickListener(new BackClickListener(this));
		
		findViewById(R.id.btnSyn).setOnClickListener(new SynClickListener(this));
	}
	
	/**
	 * Closes the screen; nothing is saved or cancelled.
	 */
	final void onBackClick(View v) {
		UpdateDBActivity.this.finish();
	}

	/**
	 * Refuses to sync while the server is marked unreachable or an offline upload is already
	 * running. Otherwise it flags pending offline data, resets progress to 0 and starts
	 * UpDateDataIntentService. The CheckNetTask started first runs asynchronously and is not
	 * awaited, so the flag read next holds whatever value was last stored.
	 */
	final void onSynClick(View v) {
        new CheckNetTask().execute("");
        if(!JoyinWiseApplication.isServer_can_connection()){
            AndroidUtil.showToastMessage(UpdateDBActivity.this,"当前无法连接到服务器，请检查您的网络是否正常！",1);
            return ;
        }
		if(APPConstants.isUpLoadingOffLineData){
			AndroidUtil.showToastMessage(UpdateDBActivity.this,"后台正在同步，如有问题，请稍侯再试...",1);
			return;
		}
		DBHelper.hasOffLineData = true;
        synProgress = 0;
        //通知服务开始上传和同步数据
        Intent upLoadIntent = new Intent(this, UpDateDataIntentService.class);
        startService(upLoadIntent);
	}
	/**
	 * Entry point for one sync round. It reads the stored times, posts offline changes with
	 * identifying headers, and then applies the server reply. Config reads before the try block
	 * can throw JSONException to the caller. Every later failure is caught, the network is
	 * rechecked, and either a relogin alert or synError is raised.
	 */
	public static void UploadTask() throws JSONException
	{
		LogUtil.i("BASE_BUSINESS", "UploadTask start");
		JSONObject lastDownloadTimeJSON = DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'", null);
		downloadTime = "1999-01-01 00:00:00";
		
		// Only a non-blank stored value replaces the default, so a blank DownLoadTime row still
		// counts as "never downloaded".
		if(lastDownloadTimeJSON!=null&&lastDownloadTimeJSON.has("Value")&&lastDownloadTimeJSON.getString("Value").trim().length()>0)
			downloadTime = lastDownloadTimeJSON.getString("Value").trim();

		JSONObject lastCreateDownloadDateJSON = DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'CreateDownloadDate'", null);
		// Sent as an empty header when the config row is missing or blank.
		String lastCreateDownloadDate = "";
		if(!(lastCreateDownloadDateJSON==null || !lastCreateDownloadDateJSON.has("Value") || lastCreateDownloadDateJSON.getString("Value").trim().length()<=0)){
			lastCreateDownloadDate = lastCreateDownloadDateJSON.getString("Value").trim();
		}

		boolean isConnected =	JoyinWiseApplication.isServer_can_connection();
		// When offline during a login sync, isLoginSyc is cleared so the alert fires at most once
		// per login. The relogin alert is raised only when no earlier download exists, because
		// there is then no local data to work with.
		if(!isConnected){
			if(LoginActivity.isLoginSyc){
				LoginActivity.isLoginSyc = false;
				if("1999-01-01 00:00:00".equals(downloadTime))
					baseAct.sendMessageToActivity("",MessageType.ReLoginAlert);
			}
			return ;
		}
		try {
			URL url = new URL(APPConstants.WEB_ROOT+"SqlLite/UploadSqlLiteDB4");
			LogUtil.e("UpdateDBActivity url is ","SqlLite/UploadSqlLiteDB4");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Five minutes (5*60*1000 = 300000 ms); this limits connecting only, not reading the
			// reply.
			conn.setConnectTimeout(5*60*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");

			conn.addRequestProperty("DownLoadTime", downloadTime);
			conn.addRequestProperty("CreateDownloadDate", lastCreateDownloadDate);
			conn.addRequestProperty("ZipType", "1");
			conn.addRequestProperty("ClientType", "Android");
			// A fresh random id for each request.
			conn.addRequestProperty("transNo",UUID.randomUUID().toString());
			conn.addRequestProperty("AppVersion", AndroidUtil.getAppVersionName(UpdateDBActivity.baseContext));
			conn.addRequestProperty("VersionCode", baseContext.getResources().getString(R.string.version_code));
			conn.addRequestProperty("DataVer", APPConstants.DATA_BASE_VER);
			conn.addRequestProperty("UserId", UserLoginInfo.getInstances().getUserId());
			conn.addRequestProperty("ContactId", UserLoginInfo.getInstances().getContactId());
			conn.addRequestProperty("SOBId", UserLoginInfo.getInstances().getSobId());
			conn.addRequestProperty("IsOpenMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse()+"");
	        conn.setRequestProperty("content-type", "application/octet-stream");
	        conn.setRequestProperty("Token", UserLoginInfo.getInstances().getToken());
	        conn.addRequestProperty("IsCompressBackData","true");
	        conn.addRequestProperty("IsFirstSyn","0");
	        // This count decides the upload mode below and whether any JSON is built.
	        int offLineDataCount = DBHelper.getOffLineDataCount();
			Log.i("offLineDataCount",offLineDataCount+"");
			// 日志中不输出Token
			Map<String, List<String>> logHeaders = new HashMap<String, List<String>>(conn.getRequestProperties());
			logHeaders.remove("Token");
	        LogUtil.d("增量同步Http请求header为",logHeaders.toString());
			Boolean hasDateWhichWillCauseError = false;
			if(BalanceState.equals("1")){//正在进行结存操作，查询是否有会导致结存失败的数据
				hasDateWhichWillCauseError = hasPendingBalanceData();
				if(hasDateWhichWillCauseError) {
					// Product type 51 only changes the order wording in the warning; the checks
					// are the same.
					String OrderTitle = BusiUtil.getProductType() == 51 ? "网店订单" : "销售订单";
					baseAct.alert("您上传的数据中，存在处于待结存期间（" + LoginActivity.LastBalanceDate + "之前）的 待出库/待入库/未支付的销售/" + OrderTitle + "/销售退货/进货/进货订单/进货退货/调拨单，请尽快处理完成，否则会导致结存失败！");
				}
				LogUtil.d(Const_strHasDateWhichWillCauseError,"是否有数据会导致结存失败——"+hasDateWhichWillCauseError.toString());
			}
			LogUtil.d(Const_strHasDateWhichWillCauseError,BalanceState.equals("1") ? "正在结存排队" : "不在结存排队");
			// Above the configured line limit, the temp database file is zipped and streamed
			// instead of serialized to JSON.
			if(offLineDataCount > APPConstants.Date_Up_Sql_Max_Line){ //增量同步数据超过上限，上传本地数据库文件，后台同步到本地
				String fileName = DBHelper.createUpTempDbFile();
				// Drops the last three characters (a name "x.db" gives "x"), and that base selects
				// which files in DBHelper.PATH go into the zip.
				String zipName = fileName.substring(0,fileName.length()-3);
				// A millisecond timestamp names the zip so successive uploads use distinct paths.
				String tranPath = DBHelper.PATH + new Date().getTime() + ".zip";
				ZipManager.createZipByFileNameContains(DBHelper.PATH ,zipName,tranPath);

				File zipFile = new File(tranPath);
				FileInputStream fis = new FileInputStream(zipFile);
				// The finally block deletes the zip and the temp db file whether or not the upload
				// succeeded, so a failed round leaves no stale upload files.
				try {
				byte[] buffer = new byte[10240];
				int count = 0;
				
				conn.addRequestProperty("DataType", "1");
				conn.addRequestProperty("FileName", fileName);
		        BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
		        // Copies in 10240-byte chunks until read returns -1 at end of file.
		        while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
		        	bos.write(buffer, 0, count);
		        }

		        bos.flush();
				} finally {
		        fis.close();
		        FileUtil.delete(tranPath);
		        FileUtil.delete(DBHelper.PATH + fileName);
				}
			}else{//上传临时表数据
				// With no offline rows, an empty array "[]" is still posted, so the request still
				// returns the server's changes.
				JSONArray upArray = new JSONArray();
				if(offLineDataCount>0)
					upArray = DBHelper.createUpTempDbJson();
				
				conn.addRequestProperty("DataType", "3");
				conn.addRequestProperty("FileName", UserLoginInfo.getInstances().getTempDbName());
				BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
				// String.getBytes uses the platform default charset, which is UTF-8 on Android.
				bos.write(upArray.toString().getBytes(), 0 ,upArray.toString().getBytes().length);
				bos.flush();

			}
			
	        synProgress = deltaMakeData;
	        // getInputStream completes the request and blocks until the server replies.
	        InputStream is = conn.getInputStream();
			String resJson = StringUtil.inputStream2String(is);
			synProgress = deltaUpload;
			
			JSONObject resObj = new JSONObject(resJson);
			LogUtil.i("DataSql", resObj.toString());

			if(resObj.getBoolean(BusinessData.RP_IsSuccess)){
				JSONObject jsonObject = resObj.getJSONObject("Data");
				// DataType "1" means a whole database file to download; "2" means inline JSON
				// keyed by lower-cased table name. Any other type applies nothing.
				if("1".equals(jsonObject.getString("DataType"))){
					String sqlLiteUrl = jsonObject.getString("SqlLiteUrl");
					LogUtil.d("db_url", sqlLiteUrl);
					downloadDb(sqlLiteUrl, jsonObject.getString("DownDBFileName"));
				}else if("2".equals(jsonObject.getString("DataType"))){
					JSONObject dataJSON = new JSONObject(jsonObject.getString("DataJson"));
                    LogUtil.show("同步返回数据:",dataJSON.toString());
					if (dataJSON.length() > 0 ) {
						// Walks the tables in list order and lower-cases each name to match the
						// reply's keys; tables absent from the reply are skipped.
						for (String[] tableInfo : getTableInfoList()) {
							String tableName = tableInfo[0].toLowerCase();
							String keyName = tableInfo[1];
							if(dataJSON.has(tableName)){
								UpdateDBActivity.sysDataJSON(dataJSON.getJSONArray(tableName), tableName, keyName);
							}
						}
					}
				}

			}else{
				// For RequstState 1 to 4 the activity is notified and the method returns early,
				// skipping the final progress step and the time save. State 3 notifies only when
				// LoginActivity.IsCanEditData is set. Any other state falls through with synError
				// set.
				synError = resObj.getString(BusinessData.RP_Message);
				if(resObj.has(BusinessData.RequstState)){
					int rs = resObj.getInt(BusinessData.RequstState);
					LogUtil.e("BaseBusiness",""+rs);
					if(1 == rs){
						baseAct.sendMessageToActivity("", MessageType.NO_PERMISSION);
						return ;
					}else if(2 == rs ){
						baseAct.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
						return;
					}else if(3 == rs  &&  LoginActivity.IsCanEditData){
						baseAct.sendMessageToActivity("", MessageType.SOB_CHANGE);
						return ;
					}else if(4 == rs){
						baseAct.sendMessageToActivity("", MessageType.OTHER_LOGIN);
						return ;
					}
				}
			}

            synProgress = deltaSyn;
			// Recounts after merging: DownLoadTime is saved through AndroidUtil only when no
			// offline rows remain, and it is re-read because the merge may have changed that
			// config row.
			int count = DBHelper.getOffLineDataCount();
			LogUtil.d("BaseActivity offLineDataCount",count+"");
			if(count==0){
				JSONObject lastDownloadTimeJson = DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'",null);
				if(lastDownloadTimeJson!=null&&lastDownloadTimeJson.has("Value"))
					AndroidUtil.saveUpdateDBTime(lastDownloadTimeJson.getString("Value"));
			}
			LogUtil.i("BASE_BUSINESS", "UploadTask end");

		}catch(Exception ex){
			ex.printStackTrace();
            // Waits synchronously on a fresh connectivity check to decide whether the failure came
            // from the network. If the wait fails, isConnected keeps its earlier value, and an
            // interrupt restores the thread's interrupt flag.
            AsyncTask<String, Integer, Boolean> task1 = new CheckNetTask().execute("");
            try {
                isConnected = task1.get();
            } catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
            }
            // Offline failures return without setting synError and follow the same once-per-login
            // relogin rule as above. Other failures report a generic error and finish progress.
            if(!isConnected){
                if(LoginActivity.isLoginSyc){
                    LoginActivity.isLoginSyc = false;
                    if("1999-01-01 00:00:00".equals(downloadTime)) {
                        String loginName = LocalUserInfo.getInstances(baseAct) != null  ? LocalUserInfo.getInstances(baseAct).getLoginName() : "";
                        baseAct.sendMessageToActivity(loginName, MessageType.ReLoginAlert);
                    }
                }
                return ;
            }
			synError = "同步数据出现错误!";
			synProgress = deltaSyn;
		}
	}

	/*
		如果待结存状态,会后台查询数据,看是否有会导致结存失败的数据		true:有  false:没有
	 */
	private static Boolean hasPendingBalanceData() throws JSONException{
		String SelectChangedDataSql = "select * from CP_Data_Version_M";
		JSONArray isCanBalanceJSONArray = DBHelper.queryJSONArray(SelectChangedDataSql,null);
		LogUtil.d(Const_strHasDateWhichWillCauseError,isCanBalanceJSONArray.toString());
		for(int j = 0;j<isCanBalanceJSONArray.length();j++) {
			JSONObject canBalanceJSON = isCanBalanceJSONArray.getJSONObject(j);
			if (canBalanceJSON.getString("TableName").toLowerCase().equals("CP_Warehouse_IO".toLowerCase())) {
				if (hasPendingWarehouseIO(canBalanceJSON)) {
					LogUtil.d(Const_strHasDateWhichWillCauseError, "有待出入库单会导致结存失败");
					return true;
				}
			}else if (canBalanceJSON.getString("TableName").toLowerCase().equals("CP_Sale_Order".toLowerCase())) {
				if(hasPendingSaleOrder(canBalanceJSON)){
					LogUtil.d(Const_strHasDateWhichWillCauseError,"有销售订单会导致结存失败");
					return true;
				}
			}else if (canBalanceJSON.getString("TableName").toLowerCase().equals("CP_Buy_Order".toLowerCase())) {
				if(hasPendingBuyOrder(canBalanceJSON)){
					LogUtil.d(Const_strHasDateWhichWillCauseError,"有进货订单会导致结存失败");
					return true;
				}
			}
		}
		return false;
	}
	/*
		如果是待出入库单数据,根据具体字段判断
	 */
	private static Boolean hasPendingWarehouseIO(JSONObject canBalanceJSON) throws JSONException{
		String IOId = canBalanceJSON.getString("KeyValue");
		String sql = "SELECT * FROM CP_Warehouse_IO a "+
				"LEFT JOIN CP_Transfer b ON a.BusiId = b.TranId "+
				"WHERE a.WriteBack = 0 AND a.BillState = 0 AND a.IOState IN (1, 2) AND IFNULL("+
				"b.TranDate, a.BusiDate) <= ?"+
				" AND (a.PayOrderStatus IS NULL OR a.PayOrderStatus = 1) "+
				"AND lower(a.IOId) = lower(?)";
		JSONArray queryJSONArray = DBHelper.queryJSONArray(sql,new String[]{String.valueOf(LoginActivity.LastBalanceDate), IOId});
		LogUtil.d(Const_strHasDateWhichWillCauseError,queryJSONArray.toString());
		if(queryJSONArray.length()>0){
			return true;
		}
		return false;
	}
	/*
		  如果是销售订单数据,根据具体字段判断
	 */
	private static Boolean hasPendingSaleOrder(JSONObject canBalanceJSON) throws JSONException{
		String saleId = canBalanceJSON.getString("KeyValue");
		String sql = "SELECT * FROM CP_Sale_Order a "+
				"WHERE a.WriteBack = 0 AND a.SaleDate <= ?  "+
				"AND a.SaleId = ?";
		JSONArray queryJSONArray = DBHelper.queryJSONArray(sql,new String[]{String.valueOf(LoginActivity.LastBalanceDate), saleId});
		if(queryJSONArray.length()>0){
			return true;
		}
		return false;
	}
	/*
		  如果是进货订单数据,根据具体字段判断
	 */
	private static Boolean hasPendingBuyOrder(JSONObject canBalanceJSON) throws JSONException{
		String buyId = canBalanceJSON.getString("KeyValue");
		String sql = "SELECT * FROM CP_Buy_Order a "+
				"WHERE a.WriteBack = 0 AND a.BuyDate <= ?  "+
				"AND a.BuyId = ?";
		JSONArray queryJSONArray = DBHelper.queryJSONArray(sql,new String[]{String.valueOf(LoginActivity.LastBalanceDate), buyId});
		if(queryJSONArray.length()>0){
			return true;
		}
		return false;
	}

	private static final String Const_strHasDateWhichWillCauseError = "HasDateWhichWillCauseError";
	/**
	 * Streams the file at url into the cache directory under dbName and unzips it there. It then
	 * expects the database at cache path + "file/" + dbName with ".zip" replaced by ".db" (for
	 * example "data.zip" becomes file/data.db), and hands it to applyDownloadedDb. Errors set
	 * synError and final progress; both streams are closed in finally.
	 */
	public static void downloadDb(String url,String dbName){
		LogUtil.i("BASE_BUSINESS", "DownloadDbTask start");
		File fileDir = new File(baseAct.getCachePath());
		if(!fileDir.exists())
			fileDir.mkdirs() ;

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL realurl = new URL(url);
			URLConnection conn = realurl.openConnection();
			conn.setConnectTimeout(5*60*1000);
			File file = new File(baseAct.getCachePath() + dbName);
			if(!file.exists())
				file.createNewFile();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buff = new byte[10240];
			int len = 0;
			while((len=is.read(buff))!=-1){
				fos.write(buff, 0, len);
			}
			fos.flush();
			// Marks the download step only; the final step is set by UploadTask after this method
			// returns.
			synProgress = deltaDownload;
			ZipManager.releaseZipToFile(baseAct.getCachePath()+ dbName,  baseAct.getCachePath() );
			dbName = dbName.replace(".zip", ".db");
			String downDbFile = baseAct.getCachePath()+ "file/" + dbName;
			applyDownloadedDb(downDbFile);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			synError = "下载文件链接错误!";
            synProgress = deltaSyn;
		} catch (IOException e) {
			e.printStackTrace();
			synError = "同步数据出现错误!";
            synProgress = deltaSyn;
		} catch (Exception e) {
			e.printStackTrace();
			synError = "同步数据出现错误!";
			synProgress = deltaSyn;
		} finally{
			LogUtil.d("finally","finally 执行了");
			try {
				if(fos != null)
					fos.close();
				if(is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("BASE_BUSINESS", "DownloadDbTask end");
	}
	
	/**
	 * The sentinel time means nothing was downloaded before, so the live database file is replaced
	 * outright. Otherwise the file is opened as the temp database and every listed table is merged
	 * in pages. On failure the main database is reopened if it was left closed, so later queries
	 * still have a database.
	 */
	private static void applyDownloadedDb(String localDb){
		LogUtil.i("BASE_BUSINESS", "SynDataTask start");
		try {
			if (!"1999-01-01 00:00:00".equals(downloadTime)) {//增量更新
				TempDBHelper.initDB(localDb);

				for (String[] tableInfo : getTableInfoList()) {
					UpdateDBActivity.buildInsertSqlByTempDbAndPage(tableInfo[0], tableInfo[1], tableInfo[2] , 1);

				}
			} else {
				// Closes the live connection before its file is overwritten, then reinitializes on
				// the copied file.
				DBHelper.db.close();
				String localPath = DBHelper.getDbFilePath();

				FileUtil.copyFile(new File(localDb),new File(localPath));
				DBHelper.initDB();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			synError = "同步数据出现错误!";
			synProgress = deltaSyn;
			if (!DBHelper.db.isOpen()) {
				try {
					DBHelper.initDB();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		LogUtil.i("BASE_BUSINESS", "SynDataTask end");
	}

	/**
	 * Reads one page of 100 rows with LIMIT offset,count (page 1 uses offset 0, page 3 uses offset
	 * 200), merges it, and recurses while a page comes back full. For a 200-row table, pages 1 and
	 * 2 are full and page 3 returns empty, which stops the recursion. Each page is merged in its
	 * own transaction.
	 */
	public static void buildInsertSqlByTempDbAndPage(String tableName, String keyName,String tableTitle,int page) throws JSONException {
		int pageSize = 100;

		int startPos = (page-1)*pageSize;
		String selectSql = "select * from " +tableName + " limit "+startPos +"," + pageSize;
		JSONArray dataArray = TempDBHelper.queryJSONArray(selectSql,null);
		UpdateDBActivity.sysDataJSON(dataArray, tableName, keyName);
		if(dataArray.length() == pageSize){
			buildInsertSqlByTempDbAndPage(tableName, keyName,tableTitle,page+1);
		}
	}

	/**
	 * Merges rows into the local table inside one transaction. A key missing locally means insert.
	 * A key present locally is reconciled with the local change record in CP_Data_Version_M. If
	 * any row throws, endTransaction rolls the whole batch back and the exception propagates.
	 */
	public static void sysDataJSON(JSONArray dataJSON, String tableName,String keyName) throws JSONException{
		if (dataJSON.length() > 0 ) {
			DBHelper.db.beginTransaction();
			try {
			for(int i = 0;i< dataJSON.length() ;i++) {
				JSONObject singleJSON = dataJSON.getJSONObject(i);
				LogUtil.d("UpdateDBActivity","同步返回数据为："+singleJSON.toString());
				// The local key lookup compares exactly, while the version table below is matched
				// on lower-cased values.
				JSONObject localData = DBHelper.queryJSONObject("select * from " + tableName + " where "+ keyName+"=?", new String[]{singleJSON.getString(keyName)});
				if((localData==null||(!localData.has(keyName)))){
					if(tableName.toLowerCase().equals("cp_warehouseproductstockcount")){
						String sql = "delete from cp_warehouseproductstockcount where lower(warehouseid) = lower(?) and lower(productid) = lower(?)";
						DBHelper.db.execSQL(sql, new Object[]{singleJSON.getString("WarehouseId"), singleJSON.getString("ProductId")});
					}
					DBHelper.exeSQL4Syn(SqlBuilder.buildInsertJSON(singleJSON, tableName));
				}else{
					// This delete text doubles as a select through replaceAll("delete ", "select *
					// "), so both statements always use the same filter.
					String delSQL = "delete from CP_Data_Version_M where LOWER(TableName) =?"
							+ " and LOWER(KeyName)=?"
							+ " and LOWER(keyValue)=?";
					String[] delArgs = new String[]{tableName.toLowerCase(), keyName.toLowerCase(), localData.getString(keyName).toLowerCase()};
					// IsEdit -1 only drops the local change record; the local row is left as it
					// is.
					if(singleJSON.has("IsEdit") && StringUtil.isStringNotEmpty(singleJSON.getString("IsEdit")) && -1 == singleJSON.getInt("IsEdit")){
						DBHelper.db.execSQL(delSQL, delArgs);
					}else{
						JSONObject lastVersionData = DBHelper.queryJSONObject(delSQL.replaceAll("delete ","select * "),delArgs);
						// Updates when the row has no IsEdit, or when IsEdit is not -1 and matches
						// the local record. A local Version "3" with IsEdit "3" updates and clears
						// the record, while IsEdit "2" skips the row and keeps the local edit.
						// With no local record, only an empty IsEdit updates.
						if(!singleJSON.has("IsEdit") || (lastVersionData!=null && lastVersionData.has("Version") ? lastVersionData.getString("Version").equals(singleJSON.getString("IsEdit")) : !StringUtil.isStringNotEmpty(singleJSON.getString("IsEdit"))) && (!StringUtil.isStringNotEmpty(singleJSON.getString("IsEdit")) || -1 != singleJSON.getInt("IsEdit"))){//第一次增量同步，或者本次同步数据时最新的
							if(tableName.toLowerCase().equals("cp_sys_config")){
								UserLoginInfo.getInstances().updateConfigInfo(singleJSON);
							}
							DBHelper.exeSQL4Syn(SqlBuilder.buildUpdateJSON(singleJSON, tableName, keyName));
							// Clears the change record after applying the server row, so that edit
							// is no longer treated as pending.
							DBHelper.db.execSQL(delSQL, delArgs);
						}
					}
				}
			}

			DBHelper.db.setTransactionSuccessful();
			} finally {
			DBHelper.db.endTransaction();
			}
		}
		// 销售、进货、资金流水表同步后需要重新查询最近的资金记录
		if(StringUtil.isStringNotEmpty(tableName) &&(tableName.toLowerCase().equals("CP_Sale".toLowerCase())||tableName.toLowerCase().equals("CP_Buy".toLowerCase())||tableName.toLowerCase().equals("CP_Capital_Detail".toLowerCase()))){
			MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
		}
	}
	
    
}
