/*
 * Queues server requests for one activity on a background pool and holds the static tables that
 * RequestTask reads: the URLs sent without a progress bar, the actions whose quick repeats are
 * dropped, and the shared map of last send times per action. sendRequest wraps each JSON body, URL
 * and action in a RequestTask, which reports back through the activity held here, so a dispatcher
 * needs a non-null activity before its requests run. addClientInfo stamps device and program
 * details into a request body. uploadOfflineDatabases runs on its own: it scans the local database
 * folder and posts the offline data of at most one other database file for the current SOB id to
 * the server.
 */
package com.obbedor.app.core.request;

import android.util.Log;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ZipUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.OldDBHelper;
import com.obbedor.wise.seller.request.AccountBusiness;
import com.obbedor.wise.seller.request.CustomRequest;
import com.obbedor.wise.seller.request.FeedbackRequest;
import com.obbedor.wise.seller.request.IoBusiness;
import com.obbedor.wise.seller.request.SupplierRequest;
import com.obbedor.wise.seller.request.TenementRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDispatcher {

	/**
	 * At most five requests run at once, and further ones queue. Because of this, responses can
	 * arrive in a different order than the requests were sent. A thread idle for a minute ends, so
	 * the pool of a dispatcher no longer in use holds none.
	 */
	private ExecutorService executor =  BaseBusiness.newPool();
	/**
	 * Receives the progress, error and result messages of every RequestTask of this dispatcher and
	 * is the context for client info and service starts; the constructor sets it once.
	 */
	protected BaseActivity activity = null;
	// URLs requested without showing the progress bar
	static Map noProgressUrls = new HashMap();
	// actions ignored when repeated within 1.5 seconds
	private static List noProgressActions = new LinkedList();

	static {
		// RequestTask matches actions against these entries with String.equals, so each constant
		// or literal here must equal the action string callers pass, character for character.
		noProgressActions.add(FeedbackRequest.ACT_SubmitFeedback);
		noProgressActions.add(CustomRequest.ACT_SaveCustomerClass);
		noProgressActions.add(CustomRequest.ACT_RemoveCustomerClass);
		noProgressActions.add(CustomRequest.ACT_SaveCustom);
		noProgressActions.add(CustomRequest.ACT_RemoveCustom);
		noProgressActions.add(SupplierRequest.SAVE_SUPPLIER_CLASS);
		noProgressActions.add(SupplierRequest.REMOVE_SUPPLIER_CLASS);
		noProgressActions.add(SupplierRequest.SAVE_SUPPLIER);
		noProgressActions.add(SupplierRequest.REMOVE_SUPPLIER);
		noProgressActions.add("ACT_SaveMerchandise");
		noProgressActions.add("ACT_RemoveMerchandise");
		noProgressActions.add("ACT_ProductClassSetting_SaveProductClass");
		noProgressActions.add("ACT_ProductClassSetting_RemoveProductClass");
		noProgressActions.add("ACT_UnitSetting_SaveUnit");
		noProgressActions.add("ACT_UnitSetting_RemoveUnit");
		noProgressActions.add(AccountBusiness.saveAccount);
		noProgressActions.add(AccountBusiness.removeAccount);
		noProgressActions.add(TenementRequest.ACT_SaveIncomeAndPay);
		noProgressActions.add(TenementRequest.ACT_WRITEBACK_INCOMEANDPAY);
		noProgressActions.add(TenementRequest.ACT_Project_SaveProject);
		noProgressActions.add(TenementRequest.ACT_Project_RemoveProject);
		noProgressActions.add(TenementRequest.ACT_SaveReceivePayables);
		noProgressActions.add(TenementRequest.ACT_DeleteReceivePayables);
		noProgressActions.add("ACT_StoreReserve_SaveReserve");
		noProgressActions.add("ACT_StoreReserve_WriteBack");
		noProgressActions.add("ACT_StoreReserve_SaveBillOne");
		noProgressActions.add("ACT_StoreReserve_adjustment");
		noProgressActions.add("SaleAndStorageBusiness.ACT_Sale_SaveSale");
		noProgressActions.add("ACT_Sale_WriteBackSale");
		noProgressActions.add("SaleAndStorageBusiness.saveBuyBill");
		noProgressActions.add("ACT_Buy_WriteBackBuy");
		noProgressActions.add("ACT_BuyReturn_SaveBuyReturn");
		noProgressActions.add("ACT_BuyReturn_WriteBackBuyReturn");
		noProgressActions.add("ACT_SaleReturn_SaveSaleReturn");
		noProgressActions.add("ACT_SaleReturn_WriteBackSaleReturn");
		noProgressActions.add(IoBusiness.saveIn);
		noProgressActions.add(IoBusiness.inWriteBack);
		noProgressActions.add(IoBusiness.saveOut);
		noProgressActions.add(IoBusiness.outWriteBack);
		

		// RequestTask only tests keys with containsKey, so the values play no part, and putting a
		// key a second time still leaves one entry. A URL has to equal a key exactly; any extra
		// prefix or query string makes the progress bar show.
		noProgressUrls.put("Product/UpdateProductStock","Product/ProductStock");
		noProgressUrls.put("Product/ProductStock","Product/ProductStock");
		noProgressUrls.put("OverallSearch/QuerySearchHistoryList","OverallSearch/QuerySearchHistoryList");
		noProgressUrls.put("syn/checkupdatatime","syn/checkupdatatime");
		noProgressUrls.put(ApiRouteTable.queryAccountTranListUrl,ApiRouteTable.queryAccountTranListUrl);
		noProgressUrls.put(ApiRouteTable.queryAccountListUrl,ApiRouteTable.queryAccountListUrl);
		noProgressUrls.put(ApiRouteTable.queryBranchListUrl,ApiRouteTable.queryBranchListUrl);
		noProgressUrls.put(ApiRouteTable.queryProductUrl,ApiRouteTable.queryProductUrl);
		noProgressUrls.put(ApiRouteTable.queryWareHouseListUrl,ApiRouteTable.queryWareHouseListUrl);
		noProgressUrls.put(ApiRouteTable.queryWareHouseDropDownListUrl,ApiRouteTable.queryWareHouseDropDownListUrl);
		noProgressUrls.put(ApiRouteTable.queryEmployeeUrl,ApiRouteTable.queryEmployeeUrl);
		noProgressUrls.put(ApiRouteTable.queryProjectUrl,ApiRouteTable.queryProjectUrl);
		noProgressUrls.put(ApiRouteTable.accountListUrl,ApiRouteTable.accountListUrl);
		noProgressUrls.put(ApiRouteTable.queryBranchDropDownListUrl,ApiRouteTable.queryBranchDropDownListUrl);
		noProgressUrls.put(ApiRouteTable.queryUnitListUrl,ApiRouteTable.queryUnitListUrl);
		noProgressUrls.put(ApiRouteTable.queryPropertyDropDownListUrl,ApiRouteTable.queryPropertyDropDownListUrl);
		noProgressUrls.put("Register/NewSession","Register/NewSession");
		noProgressUrls.put(ApiRouteTable.queryCustomerUrl,ApiRouteTable.queryCustomerUrl);
		noProgressUrls.put(ApiRouteTable.querySupplierUrl,ApiRouteTable.querySupplierUrl);
		noProgressUrls.put("ReceiveAndPay/queryReceivePayAdd","ReceiveAndPay/queryReceivePayAdd");
		noProgressUrls.put(ApiRouteTable.queryProductListUrl,ApiRouteTable.queryProductListUrl);
		noProgressUrls.put(ApiRouteTable.queryBuyListUrl,ApiRouteTable.queryBuyListUrl);
		noProgressUrls.put(ApiRouteTable.queryBuyReturnListUrl,ApiRouteTable.queryBuyReturnListUrl);
		noProgressUrls.put(ApiRouteTable.getInventoryCountsDetailSnListUrl,ApiRouteTable.getInventoryCountsDetailSnListUrl);
		noProgressUrls.put(ApiRouteTable.queryAllBillUrl,ApiRouteTable.queryAllBillUrl);
		noProgressUrls.put(ApiRouteTable.queryProductsUrl,ApiRouteTable.queryProductsUrl);
		noProgressUrls.put(ApiRouteTable.queryProductIoListUrl,ApiRouteTable.queryProductIoListUrl);
		noProgressUrls.put(ApiRouteTable.querySaleReturnListUrl,ApiRouteTable.querySaleReturnListUrl);
		noProgressUrls.put(ApiRouteTable.querySalesUrl,ApiRouteTable.querySalesUrl);
		noProgressUrls.put(ApiRouteTable.queryAllSnDetailUrl,ApiRouteTable.queryAllSnDetailUrl);
		noProgressUrls.put(ApiRouteTable.saleSnReturnUrl,ApiRouteTable.saleSnReturnUrl);
		noProgressUrls.put(ApiRouteTable.querySnListUrl,ApiRouteTable.querySnListUrl);
		noProgressUrls.put(ApiRouteTable.snReturnUrl,ApiRouteTable.snReturnUrl);
		noProgressUrls.put(ApiRouteTable.ioSnSelectUrl,ApiRouteTable.ioSnSelectUrl);
		noProgressUrls.put(ApiRouteTable.querySnAllTrackUrl,ApiRouteTable.querySnAllTrackUrl);
		noProgressUrls.put(ApiRouteTable.queryTransferListUrl,ApiRouteTable.queryTransferListUrl);
		noProgressUrls.put(ApiRouteTable.queryInitAccountListUrl,ApiRouteTable.queryInitAccountListUrl);
		noProgressUrls.put(ApiRouteTable.queryInitSupplierUrl,ApiRouteTable.queryInitSupplierUrl);
		noProgressUrls.put(ApiRouteTable.queryInitProductUrl,ApiRouteTable.queryInitProductUrl);
		noProgressUrls.put(ApiRouteTable.queryInitCustomerUrl,ApiRouteTable.queryInitCustomerUrl);
		noProgressUrls.put(ApiRouteTable.noProgressQueryUrl,ApiRouteTable.noProgressQueryUrl);
		noProgressUrls.put("Report/ProductBuyDetailReport","Report/ProductBuyDetailReport");
		noProgressUrls.put("Report/EmployeePerformanceDetailReport","Report/EmployeePerformanceDetailReport");
		noProgressUrls.put("Report/ProductSaleDetailReport","Report/ProductSaleDetailReport");
		noProgressUrls.put("Report/InventoryDetail","Report/InventoryDetail");
		noProgressUrls.put("Report/Inventory","Report/Inventory");
		noProgressUrls.put(ApiRouteTable.searchListUrl,ApiRouteTable.searchListUrl);
		noProgressUrls.put("ReceiveAndPay/QueryReceivePayList","ReceiveAndPay/QueryReceivePayList");
		noProgressUrls.put(ApiRouteTable.queryFundsFlowListUrl,ApiRouteTable.queryFundsFlowListUrl);
		noProgressUrls.put(ApiRouteTable.queryTakProductByBillIdUrl,ApiRouteTable.queryTakProductByBillIdUrl);
		noProgressUrls.put(ApiRouteTable.queryIoInListUrl,ApiRouteTable.queryIoInListUrl);
		noProgressUrls.put(ApiRouteTable.queryIoOutListUrl,ApiRouteTable.queryIoOutListUrl);
		noProgressUrls.put(ApiRouteTable.queryTransferDetailProductDetailSnListUrl,ApiRouteTable.queryTransferDetailProductDetailSnListUrl);
		noProgressUrls.put("Report/ProductBuyListReport","Report/ProductBuyListReport");
		noProgressUrls.put("Report/ProductSaleListReport","Report/ProductSaleListReport");
		noProgressUrls.put("Sale/UpdateSalePayState","Sale/UpdateSalePayState");
		noProgressUrls.put(ApiRouteTable.getSobStateUrl,ApiRouteTable.getSobStateUrl);
		noProgressUrls.put("ReceivePay/QueryReceivePayByCSId","ReceivePay/QueryReceivePayByCSId");
		noProgressUrls.put("AccountPeriod/QueryClientOverdueInfo","AccountPeriod/QueryClientOverdueInfo");
		noProgressUrls.put("AccountPeriod/QueryIsOverdueByClient","AccountPeriod/QueryIsOverdueByClient");
		noProgressUrls.put(ApiRouteTable.queryLastMoneyRecordUrl,ApiRouteTable.queryLastMoneyRecordUrl);
		noProgressUrls.put("Sale/ReportTotal","Sale/ReportTotal");
		noProgressUrls.put(ApiRouteTable.snConfigUrl,ApiRouteTable.snConfigUrl);
		noProgressUrls.put(ApiRouteTable.queryIoStateUrl,ApiRouteTable.queryIoStateUrl);
		noProgressUrls.put("AccountPeriod/QueryClientOverdueInfo","AccountPeriod/QueryClientOverdueInfo");
		noProgressUrls.put(ApiRouteTable.priceDecimalDigitsUrl,ApiRouteTable.priceDecimalDigitsUrl);
		noProgressUrls.put(ApiRouteTable.getSobStateUrl,ApiRouteTable.getSobStateUrl);
		noProgressUrls.put(ApiRouteTable.queryCustomerByIdUrl,ApiRouteTable.queryCustomerByIdUrl);
		noProgressUrls.put(ApiRouteTable.customerListUrl,ApiRouteTable.customerListUrl);
		noProgressUrls.put(ApiRouteTable.ioOutBatchOutStorageUrl,ApiRouteTable.ioOutBatchOutStorageUrl);
		noProgressUrls.put(ApiRouteTable.getBatchOutStateUrl,ApiRouteTable.getBatchOutStateUrl);

		
		// Created in this block rather than at its declaration, so the map exists as soon as the
		// class loads; it is static and shared by every dispatcher and every pool thread.
		lastRequestTimes = new HashMap();
	}
	
	/**
	 * Scans the whole list with String.equals and keeps going after a match. A null action matches
	 * nothing, and an exception during the scan yields false, so the action is then handled as one
	 * that is not throttled.
	 */
	boolean containsAction(String action) {
		boolean result = false;
		try {
			int size = noProgressActions.size();
			for (int i = 0; i< size; i++) {
				String temp = (String) noProgressActions.get(i);
				if (temp.equals(action)) {
					result = true;
				}
			}
		} catch(Exception e) {}
		return result;
	}
	
	/**
	 * Maps an action name to the System.currentTimeMillis() of its last accepted send; RequestTask
	 * records it before sending and removes it once a response is delivered or a balance message
	 * is shown.
	 */
	public static Map lastRequestTimes;
	
	public RequestDispatcher(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	
	/**
	 * Returns at once; the task runs later on the pool and its messages reach the activity after
	 * that, possibly out of order with other calls. The JSON object is handed over without a copy,
	 * so the caller should not change it afterwards.
	 */
	public void sendRequest(final JSONObject obj,final String url,final String action){
		executor.submit(new RequestTask( this, obj, action, url));
	}
	
	/**
	 * Writes the fields into obj in place, and JSONObject.put replaces any key of the same name;
	 * activity must be set, because each AndroidUtil lookup takes it as context. ChannelName and
	 * PayChannelName both come from the same channel lookup.
	 */
	public void addClientInfo(JSONObject obj) throws JSONException{
		obj.put("ProgramName", "智慧商贸Android版");
		obj.put("ProgramVersion", AndroidUtil.getProgramVersionName(activity));
		obj.put("NetType", AndroidUtil.getNetWorkType(activity));
		obj.put("ScreenWidth", AndroidUtil.getScreenWidth(activity));
		obj.put("ScreenHeight", AndroidUtil.getScreenHeight(activity));
		obj.put("ClientSystem", "Android");
		obj.put("ClientSystemVersion", AndroidUtil.getOSVersion(activity));
		obj.put("MachineCode", AndroidUtil.getDeviceId(activity));
		obj.put("ChannelName", AndroidUtil.getChannelName(activity));
		obj.put("PayChannelName", AndroidUtil.getChannelName(activity));
	}
	/**
	 * Runs synchronously and opens a network connection, so it has to run off the main thread.
	 * Every failure, from file access to JSON parsing, is swallowed, and the connection is closed
	 * in finally.
	 */
	public static void uploadOfflineDatabases() {
		HttpURLConnection conn = null;
		try {
			LogUtil.debug("UploadOldFile_All_DB","UploadOldFile_All_DB");
			String path = DBHelper.PATH;
			File fa = new File(path);
			String[] files = null;
			// Returns without doing anything if the database folder is missing or is not a
			// directory.
			if(fa.exists() && fa.isDirectory())
				files = fa.list();
			else
				return;
			if(files != null){
				for(String f :files){
					// Takes files named ALL_DB_ plus the current SOB id and ending in .db, leaving
					// out the database the session is using now.
					if(f.startsWith("ALL_DB_"+LoginSession.getInstance().getSobId())
							&& f.startsWith("ALL_DB_") && f.endsWith(".db")
							&& !f.equals(LoginSession.getInstance().getDbName())){
						// Cuts the prefix to get the version suffix: with SOB id 12, file
						// ALL_DB_1235.db gives 35.db here, and 35 once .db is removed below.
						String dataVer = f.replace("ALL_DB_"+LoginSession.getInstance().getSobId(), "");
						// Opens the candidate file in OldDBHelper; the count, clear and export
						// calls that follow act on it.
						OldDBHelper.initDB(DBHelper.PATH+f);
						int n = OldDBHelper.getOffLineDataCount();
						Log.i("offLineDataCount", ""+n);
						// With no offline rows nothing is sent. The old database is cleared and
						// files whose names contain the full file name plus a dot are deleted,
						// such as ALL_DB_1235.db.bak; ALL_DB_1235.db itself fails that test and
						// stays.
						if(n<=0){
							OldDBHelper.clearDB();
							for (String t:files){
								if(t.contains(f+".")){
									File delF = new File(DBHelper.PATH+t);
									if(delF.exists())
										delF.delete();
								}
							}
							continue;
						}
						dataVer = dataVer.replace(".db", "");
						// A file whose version number is above the app's current database version
						// is skipped and left as it is.
						if (FormatUtil.parseIntSafe(dataVer) > FormatUtil.parseIntSafe(AppConfig.dbVersion)) {
							continue;
						}
						URL mURL = new URL(AppConfig.serverUrl+"SqlLite/UploadSqlLiteDB");
						conn = (HttpURLConnection)mURL.openConnection();
						// 5 * 60000 ms sets a five-minute connect timeout; no read timeout is set.
						conn.setConnectTimeout(5*60000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.addRequestProperty("DownLoadTime", "2100-01-01 00:00:00");
						conn.addRequestProperty("DataVer", dataVer);
						conn.addRequestProperty("UserId", LoginSession.getInstance().getUserId());
						conn.addRequestProperty("ContactId", LoginSession.getInstance().getContactId());
						conn.addRequestProperty("SOBId", LoginSession.getInstance().getSobId());
						conn.setRequestProperty("content-type", "application/octet-stream");
						conn.setRequestProperty(LoginSession.tokenKey, LoginSession.getInstance().getToken());

						// More offline rows than AppConfig.pageSize are sent as a zipped database
						// file, and fewer or equal as one SQL text. If pageSize were 20, 25 rows
						// would take the zip path and 8 rows the SQL path.
						if(n > AppConfig.pageSize){
							String dbFile = OldDBHelper.createUpTempDbFile();
							// Drops the last three characters, so up_1.db becomes up_1, and the
							// zip takes the files in the folder that ZipUtil matches against that
							// base name.
							String dbName = dbFile.substring(0,dbFile.length()-3);
							// Naming the zip after the current epoch milliseconds keeps one upload
							// from reusing another's name.
							String zipFile = DBHelper.PATH+new Date().getTime()+".zip";
							ZipUtil.zipMatchingFiles(DBHelper.PATH,dbName,zipFile);
							File zipFileObj = new File(zipFile);
							FileInputStream fis=new FileInputStream(zipFileObj);
							BufferedOutputStream bos=null;
							try {
							byte[] data=new byte[10240];
							int count=0;

							// DataType and FileName are added before getOutputStream, as in the
							// SQL branch, because HttpURLConnection refuses new request properties
							// once the connection is open.
							conn.addRequestProperty("DataType", "1");
							conn.addRequestProperty("FileName", dbFile);
							bos=new BufferedOutputStream(conn.getOutputStream());
							// Copies the zip in 10240-byte chunks; read returns -1 at end of file,
							// which ends the loop.
							do{
								count=fis.read(data,0,10240);
								if(count>0) {
									bos.write(data, 0, count);
								}
							}while(count>0);
							bos.flush();
							} finally {
								fis.close();
								if(bos != null) bos.close();
							}
							// The zip and the temporary database are deleted before the reply is
							// read, so they go even when the server then reports failure.
							FileUtil.delete(zipFile);
							FileUtil.delete(DBHelper.PATH+dbFile);
						}else {
							String sql = "";
							if(n > 0 ){
								// Joins the export statements into one body with nothing placed
								// between them.
								for(Object s :OldDBHelper.createUpTempDbSql()){
									sql += (String) s;
								}
							}
							conn.addRequestProperty("DataType", "2");
							// FileName here is the session's current database name, not the old
							// file's name.
							conn.addRequestProperty("FileName", LoginSession.getInstance().getDbName());
							BufferedOutputStream bos=new BufferedOutputStream(conn.getOutputStream());
							// getBytes uses the platform default charset, which on Android is
							// UTF-8.
							bos.write(sql.getBytes(),0,sql.getBytes().length);
							bos.flush();
							bos.close();
						}
						// Reading the input stream sends the request and waits for the reply; an
						// HTTP error status throws here and lands in the outer catch.
						String res = FormatUtil.readStream(conn.getInputStream());
						Log.i("UploadOldFile_All_DB",res);
						JSONObject jsonObj = new JSONObject(res);
						// Only a success reply clears the old database and deletes its sibling
						// files; after a failure they stay for a later call.
						if(jsonObj.getBoolean(JsonKeys.isSuccessKey)) {
							OldDBHelper.clearDB();
							for (String t:files){
								if(t.contains(f+".")){
									File delF = new File(DBHelper.PATH+t);
									if(delF.exists())
										delF.delete();
								}
							}
						}
						// Stops after the first file that reached the upload, whether or not the
						// server accepted it, so one call sends at most one database.
						break;
					}
				}
				
			}
			
		}catch(Exception ex){
		} finally {
			if(conn != null) conn.disconnect();
		}
	}
}
