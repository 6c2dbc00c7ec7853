/*
 * Shows the system settings screen, where the user toggles stored preferences, switches offline
 * sync on or off, and clears the local database cache. onClick flips each toggle's in-memory flag,
 * swaps its icon and writes the flag to the SharedPreferences_URL file. onClickOpenSync either
 * starts a first sync or, after confirmation, runs SynchronyUtil's upload observable, which drives
 * a ProgressBarDialog until completion turns sync off. clearLocalCache backs up and deletes the
 * database file. If the device is online it then resyncs and starts a timer that polls network
 * state into networkHandler; if offline it asks the user to log in again.
 * APPConstants.isUpLoadingOffLineData is shared with the sync code and blocks clearing while an
 * upload is running.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.activity.sync.view.ProgressBarDialog;
import com.obbedor.wise.seller.event.SyncSettingEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener{
	private ImageView justWifiStateImg;
	private ImageView hidePictureImg = null;
	private LinearLayout acceptNotificationLayout = null;
	/**
	 * Created on the first upload emission and reused by later emissions, the error paths and
	 * finishOfflineSync.
	 */
	private ProgressBarDialog progressDialog;//进度条
	/**
	 * Created lazily in clearLocalCache and nulled by cleanProgressBartimerAndTask, so each clear
	 * schedules on a fresh Timer; java.util.Timer rejects scheduling once it has been cancelled.
	 */
	Timer progressTimer;
	TimerTask progressTimerTask;
	/**
	 * Comma-separated UserLoginName values for the current contact and SOB, rebuilt by each
	 * clearLocalCache; the re-login path uses it to clear those users' stored login info.
	 */
	public String loginNames = "";
	private ImageButton syncButton;

	/**
	 * Runs on the main thread the messages posted by progressTimerTask from the Timer thread. Code
	 * 1 means online with no upload running and only stops polling. Code 2 means offline: it stops
	 * polling, starts CheckNetTask and shows a re-login alert.
	 */
	Handler networkHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				cleanProgressBartimerAndTask();
			}else if(msg.what == 2){
				cleanProgressBartimerAndTask();
				CheckNetTask  checkNetTask = new CheckNetTask();
				checkNetTask.execute("");
				BaseActivity.baseAct.alert( "您当前处于离线状态，需要重新登录账号进行同步更新数据。", "温馨提示", "重新登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Before logging out, the alert's button clears the saved update time, the
						// collected users' login info and the current user's URL preferences
						// entry.
						AndroidUtil.saveUpdateDBTime("");
						BaseActivity.baseAct.clearLoginUsersInfo(loginNames);//清除登录用户信息
						BaseActivity.baseAct.clearLoginSharedPreferences_URLInfo(UserLoginInfo.getInstances().getUserLoginName());//清除SharedPreferences_URL中的登录信息
						BaseActivity.baseAct.logout(true);
					}
				},true);
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener reports shakes to sharkHandler; onResume attaches it to the accelerometer.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);//创建摇一摇监听器
		setContentView(R.layout.activity_order_system_setting);
		initViews();
		// Registration comes after initViews, so syncButton is already set when a SyncSettingEvent
		// reaches updateSyncViews.
		EventBus.getDefault().register(this);
	}

	/**
	 * Delivered on the main thread because the handler changes views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifySyncSettingViews(SyncSettingEvent syncSettingEvent) {
		updateSyncViews(syncSettingEvent.isOpenSyncSetting());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the finished activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	private void initViews(){
		TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBarView.setTitle("系统设置");

		//只允许在WiFi下载图片  IsJustWifiLoadPicture
		justWifiStateImg = (ImageView) this.findViewById(R.id.just_wifi_state_img);
		justWifiStateImg.setOnClickListener(this);
		// A missing key means true; the contains check gives the same result as getBoolean's own
		// default of true.
		SharedPreferences shared = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		if(shared.contains("IsJustWifiLoadPicture"+suffix)){
			isJustWifi = shared.getBoolean("IsJustWifiLoadPicture"+suffix, true);
		}else{
			isJustWifi = true;
		}
		if(isJustWifi){
			justWifiStateImg.setImageResource(R.drawable.able);
		}else{
			justWifiStateImg.setImageResource(R.drawable.unable);
		}

		hidePictureImg = (ImageView) this.findViewById(R.id.hide_list_product_picture);
		hidePictureImg.setOnClickListener(this);
		// isHidePicture is not read from preferences here; the icon only reflects the flag's
		// current value.
		if(isHidePicture){
			hidePictureImg.setImageResource(R.drawable.able);
		}else{
			hidePictureImg.setImageResource(R.drawable.unable);
		}

		acceptNotificationLayout = (LinearLayout) this.findViewById(R.id.accept_notification_ll);
		acceptNotificationLayout.setOnClickListener(this);

		ImageView iv_shark_help = (ImageView) findViewById(R.id.iv_shark_help);
		iv_shark_help.setOnClickListener(this);
		iv_shark_help.setImageResource(isOpenedSharkHelp?R.drawable.able:R.drawable.unable);

		LinearLayout ll_clean_db = (LinearLayout) findViewById(R.id.clean_cache);
		// A short tap goes through the compatibility-mode and demo-account checks before the
		// confirm dialog that leads to clearLocalCache.
		ll_clean_db.setOnClickListener(this::onCleanCacheClick);
		// Returning true consumes the long press, so lifting the finger does not fire
		// onCleanCacheClick.
		ll_clean_db.setOnLongClickListener(v -> {
			startActivity(new Intent(this, UploadAllFileToOssForDebugActivity.class));
			return true;
		});

		syncButton = (ImageButton) findViewById(R.id.ib_open_sync);
		// The initial icon and the visibility of the ll_clean_db row follow the stored sync
		// setting.
		updateSyncViews(SynchronyUtil.isOpenSync(this));
	}


	private void onCleanCacheClick(View view) {
		if(!BusiUtil.isOnlinePattern()){
			showToastMessage("兼容模式下，该功能暂不可用");
		}else{
			// A true login_flag is the demo-account case, where clearing is refused.
			if(!LoginActivity.login_flag){
				alert("    当您同步数据存在问题时，可以尝试此操作。清空本地缓存会导致本地尚未上传的数据丢失，请谨慎操作。清空数据缓存后，系统会在联网状态或重新登录后自行同步更新数据。", "确认清空", "确认清空", this::onClearCacheConfirm, false);
			}else{
				AndroidUtil.showToastMessage(this, "当前为演示帐号，不能清空数据", 1);
			}
		}
	}

	private void onClearCacheConfirm(DialogInterface dialog, int which) {
		clearLocalCache();
	}


	/**
	 * The ll_clean_db row is shown only while sync is open. It is a different view from
	 * clean_cache, which holds the click listeners.
	 */
	private void updateSyncViews(boolean open) {
		if (open) {
			this.syncButton.setImageResource(R.drawable.able);
			this.findViewById(R.id.ll_clean_db).setVisibility(View.VISIBLE);
		} else {
			this.syncButton.setImageResource(R.drawable.unable);
			this.findViewById(R.id.ll_clean_db).setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		SharedPreferences shared;
		// Reports the click to the GrowingIO agent before the id-based dispatch.
		VdsAgent.onClick(this, v);
		switch(v.getId()){
			case R.id.iv_shark_help:
				shared = getSharedPreferences(APPConstants.SharedPreferences_URL,0);
				ImageView iv = ((ImageView)findViewById(R.id.iv_shark_help));
				if (isOpenedSharkHelp){
					iv.setImageResource(R.drawable.unable);
					isOpenedSharkHelp = false;
				}
				else{
					iv.setImageResource(R.drawable.able);
					isOpenedSharkHelp=true;
				}
				// This key is suffixed with the lower-cased user id instead of suffix, and is
				// written with apply, asynchronously, where the other toggles use commit.
				shared.edit().putBoolean("OpenSharkHelp"+UserLoginInfo.getInstances().getUserId().toLowerCase(),isOpenedSharkHelp).apply();
				break;
			case R.id.just_wifi_state_img:
				shared = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
				if(isJustWifi){
					justWifiStateImg.setImageResource(R.drawable.unable);
					isJustWifi = false;
					// commit writes synchronously, so the value is on disk before the click
					// handler returns.
					shared.edit().putBoolean("IsJustWifiLoadPicture"+suffix, isJustWifi).commit();
				}else{
					justWifiStateImg.setImageResource(R.drawable.able);
					isJustWifi = true;
					shared.edit().putBoolean("IsJustWifiLoadPicture"+suffix, isJustWifi).commit();
				}
				break;
			case R.id.hide_list_product_picture:
				shared = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
				if(isHidePicture){
					hidePictureImg.setImageResource(R.drawable.unable);
					isHidePicture = false;
					shared.edit().putBoolean("IsHideListProductPicture"+suffix, isHidePicture).commit();
				}else{
					hidePictureImg.setImageResource(R.drawable.able);
					isHidePicture = true;
					shared.edit().putBoolean("IsHideListProductPicture"+suffix, isHidePicture).commit();
				}
				break;
			case R.id.accept_notification_ll:
				Intent intent = new Intent();
				// Opens whatever activity handles this action; nothing is passed back.
				intent.setAction(WiseActions.AcceptPush_Action);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 开启/关闭离线同步
	 */
	public void onClickOpenSync(View view) {
		//当前登录用户是演示帐号，不允许开启离线同步
		if (LoginActivity.login_flag) {
			showToastMessage("当前为演示账号，不能开启离线同步");
		}
		//兼容模式，离线同步功能不可用
		else if(!BusiUtil.isOnlinePattern()){
			showToastMessage("兼容模式下，该功能暂不可用");
		}
		//网络异常
		else if (!AndroidUtil.isNetworkAvailable(this)) {
			showToastMessage("网络异常，请检查网络后重试");
		}
		//开启/关闭离线同步
		else {
			// Closing first asks for confirmation because it also clears synced local data.
			// Opening stores the flag before firstSync starts.
			if(SynchronyUtil.isOpenSync(this)){
				confirm("确认关闭离线同步？", "关闭离线同步将同时清空本地已同步数据，是否确认关闭？", "确认关闭", "取消", this::onConfirmUpload, null);
			}else{
				SynchronyUtil.setOpenSync(this, true);
				SynchronyUtil.getInstance().firstSync(this);
			}

		}
	}

	private void onConfirmUpload(DialogInterface dialog, int which) {
		uploadUnsyncedData();
	}


	/**
	 * Network is checked again because the confirm dialog may have stayed open while the
	 * connection dropped.
	 */
	private void uploadUnsyncedData() {
		if (!AndroidUtil.isNetworkAvailable(this)) {
			showToastMessage("网络异常，请检查网络后重试");
			return;
		}
		// Work runs on the io scheduler and callbacks on the main thread. Each onNext type updates
		// the dialog tip, an error goes to handleUploadError, and completion goes to
		// finishOfflineSync.
		SynchronyUtil.getInstance().updateAndRemoveDB(this)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(type -> showProgressDialog((int) type), throwable -> {
					handleUploadError(throwable);
				}, () -> finishOfflineSync());
	}

	private void handleUploadError(Throwable throwable) {
		// Every error closes the dialog; these two messages get specific feedback.
		if ("NotConnectServer".equals(throwable.getMessage())) {
			showToastMessage("网络异常，请检查网络后重试");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		else if ("CanNotUpdateDate".equals(throwable.getMessage())) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Retry routes back to uploadUnsyncedData, so the user may retry any number of times.
			confirm("上传数据失败", "上传本地未同步数据失败，这可能由网络不佳/数据错误导致，建议检查网络后重试，或使用清空缓存功能丢弃该部分数据。", "重试", "取消",
					this::onRetryUpload, null);
		}
		else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showToastMessage("上传数据失败，请稍后重试");
		}
	}


	private void onRetryUpload(DialogInterface dialog, int which) {
		uploadUnsyncedData();
	}


	/**
	 * The first emission builds the dialog; later ones restart the existing dialog. Type 1 sets
	 * the upload tip and type 2 the clearing tip; any other type keeps the current tip, so an
	 * emission sequence of 1 then 2 shows each step.
	 */
	private void showProgressDialog(int type) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressBarDialog(this);
		} else {
			this.progressDialog.start();
		}
		this.progressDialog.show();
		if (type == 1) {
			progressDialog.setTip("正在上传未同步数据");
		} else if (type == 2) {
			progressDialog.setTip("正在清空本地数据");
		}
	}

	/**
	 * Reached only through onComplete, and it expects at least one onNext to have created
	 * progressDialog. It clears the shared upload flag, turns sync off and dismisses the dialog
	 * 1500 ms later.
	 */
	private void finishOfflineSync() {
		progressDialog.setTip("离线同步已关闭");
		progressDialog.end();
		APPConstants.isUpLoadingOffLineData = false;
		SynchronyUtil.setOpenSync(this, false);
		new Handler().postDelayed(() -> progressDialog.dismiss(), 1500);
	}


	void clearLocalCache()
	{
		// Clearing is refused while offline data is being uploaded, because deleting the database
		// would discard it.
		if(!APPConstants.isUpLoadingOffLineData){
			if(progressTimer == null){
				progressTimer = new Timer();
			}

			if(progressTimerTask == null){
				// Runs on the Timer thread, every 1000 ms after a 2000 ms delay. While an upload
				// is running it sends nothing and keeps polling until an idle check yields code 1
				// or 2.
				progressTimerTask = new TimerTask(){
					@Override
					public void run()
					{
						Message m = new Message();
						if(!APPConstants.isUpLoadingOffLineData && checkNetworkState()){
							m.what = 1;
							networkHandler.sendMessage(m);
						}else if(!checkNetworkState() && !APPConstants.isUpLoadingOffLineData){
							m.what = 2;
							networkHandler.sendMessage(m);
						}
					}
				};
			}
			// Rows are cleared before the file is removed. The UserLoginName query below runs
			// after clearDB.
			DBHelper.clearDB();//清除离线数据库的数据
			String oldPath = DBHelper.getDbFilePath();
			File file = new File(oldPath);

			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();

			loginNames = "";
			// With matching rows "a" and "b" the loop produces "a,b": every name but the last gets
			// a trailing comma, and no rows leave the string empty.
			String sql = "select UserLoginName from CP_Sys_User where ContactId = ? and SOBId=?";
			try {
				JSONArray datas = DBHelper.queryJSONArray(sql, new String[]{String.valueOf(contactId), String.valueOf(sobId)});
				if(datas != null && datas.length()>0){
					int length = datas.length();
					JSONObject jsonObject;
					for(int i = 0;i<length;i++){
						jsonObject = datas.getJSONObject(i);
						if(i != length-1){
							loginNames += jsonObject.getString("UserLoginName")+",";
						}else{
							loginNames += jsonObject.getString("UserLoginName");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Resets the discount-type flag to true only if the user has already stored one.
			resetDiscountTypeFlag();

			boolean deleteFileStatus = false;
			if(file.exists() && file.isFile()){
				//将现有的数据库备份

				SimpleDateFormat dfdt = new SimpleDateFormat("yyyyMMddHHmmss");
				Date currentTime = new Date();
				// The backup sits next to the database and is named "ALL_DB_" plus a
				// yyyyMMddHHmmss timestamp, "_", the SOB id, DATA_BASE_VER and ".db". A failed
				// copy is only logged, and deletion still goes ahead.
				File fileTo = new File(file.getParentFile().getPath()+"/ALL_DB_"+dfdt.format(currentTime)+"_"+UserLoginInfo.getInstances().getSobId()+APPConstants.DATA_BASE_VER+".db");
				try {
					FileUtil.copyFile(file, fileTo);
				} catch (IOException e) {
					e.printStackTrace();
				}
				deleteFileStatus = file.delete();
				AndroidUtil.clearDbDownloadRecord();
			}

			File journalFile = new File(oldPath + "-journal");
			// If there is no journal file, this part counts as already done.
			boolean deleteJouralStatus = !journalFile.exists();
			if(journalFile.exists() && journalFile.isFile()){
				deleteJouralStatus = journalFile.delete();
			}

			// Success needs the database deletion, and the journal deletion when a "-journal"
			// file exists.
			if(deleteFileStatus && deleteJouralStatus){
				AndroidUtil.showToastMessage(SystemSettingActivity.this, "数据已清空", 1);
				if(checkNetworkState()){
					initEmptyDB();
					DBHelper.initDB();
					DBHelper.hasOffLineData = true;
					synProgress = 0;
					SynchronyUtil.getInstance().firstSync(SystemSettingActivity.this);
					SynchronyUtil.updateConfig(this);
					if(progressTimer!=null)
						progressTimer.schedule(progressTimerTask, 2000, 1000);
				}else{
					cleanProgressBartimerAndTask();
					this.sendMessageToActivity(loginNames, MessageType.ReLoginAlert);
				}
			}else{
				AndroidUtil.showToastMessage(SystemSettingActivity.this, "清空缓存失败", 1);
			}
		}else{
			AndroidUtil.showToastMessage(SystemSettingActivity.this, "正在同步数据，请稍后再试！", 1);
		}
	}

	/**
	 * Both handles are nulled after cancelling, so the next clearLocalCache creates new ones
	 * instead of reusing cancelled objects.
	 */
	public void cleanProgressBartimerAndTask(){
		if(progressTimer != null){
			progressTimer.cancel();
			progressTimer = null;
		}
		if(progressTimerTask != null){
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}

	private void resetDiscountTypeFlag(){
		SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
		// Only an existing key is overwritten; no entry is created for users who never saved one.
		if(sp.contains("discounttypesavekey"+suffix)){
			sp.edit().putBoolean("discounttypesavekey"+suffix, true).apply();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is attached on each resume and detached in onStop, so shakes are heard only
		// while the screen is visible.
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * A shake opens help only when IsOpenHelpPage is false, which stops help pages from stacking.
	 */
	Handler sharkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
				case BaseActivity.SENSOR_SHAKE:
					if (!IsOpenHelpPage){// 如果当前不在帮助页面
						sharkAction();
					}
					break;
			}
		}
	};

	/**
	 * Opens the help page with the module id for the system settings section.
	 */
	public void sharkAction(){
		Intent intent=new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting_System);
		startActivity(intent);
	}
}
