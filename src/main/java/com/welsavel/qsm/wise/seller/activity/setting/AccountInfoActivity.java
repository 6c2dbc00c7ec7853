/*
 * Shows the signed-in account's details: contact name and logo, user name, allowed staff count,
 * product name with app version, and either the account deadline or the cloud-service end date. It
 * also hides or wires the renewal, upgrade, purchase-record, account-switch and trade-selection
 * entries according to UserLoginInfo flags and BusiUtil.getProductType(). An admin can change the
 * logo through a bottom pad added straight to the WindowManager, which offers album or camera; the
 * chosen image then passes through a crop activity, and onActivityResult sends the crop as Base64
 * through SettingBusiness.UpdateLogo. The asynchronous reply arrives in handle, and on success
 * updateLogo saves a round copy to the cache and reloads the view. An accelerometer listener,
 * registered in onResume and removed in onStop, is built on this activity's handler, whose message
 * 10 opens the help page.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginRegisterActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectTradeActivity;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.welsavel.qsm.wise.seller.activity.pay.OrderListActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;

/**
 * Relies on members inherited from BaseActivity that are not declared here: baseAct, baseContext,
 * sensorManager, sensorEventListener, IsOpenHelpPage, login_flag, getCachePath, alert,
 * sendMessageToActivity and logout.
 */
public class AccountInfoActivity extends BaseActivity {



	/**
	 * Created in initView; it sends the logo upload whose reply comes back through handle.
	 */
	SettingBusiness settingBusiness = null;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Holds the cropped image from the crop result until the upload reply, when updateLogo saves
	 * it; a new crop replaces it before the reply is read.
	 */
	Bitmap logoBitmap = null;

	/**
	 * Receives messages on the main thread; the sensor listener built in onCreate is given this
	 * handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 10 opens the help page unless the inherited IsOpenHelpPage flag is
				// already set, so repeated messages do not stack help pages.
				case 10:
					if (!IsOpenHelpPage) {
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};

	
	  /**
	   * Request codes for the three picture steps: camera capture, album pick, and crop result.
	   * Each is matched in onActivityResult.
	   */
	  public static final int PHOTOHRAPH = 1;// 拍照
	  public static final int PHOTOZOOM = 2; // 缩放
	  public static final int PHOTORESOULT = 3;// 结果
	  
	  /**
	   * Set to this activity in onCreate; used for the WindowManager lookups when adding and
	   * removing the pad.
	   */
	  Context context;
	  private CircleImageView logoView;
	  
	
  /**
   * Compresses to JPEG at quality 70 and Base64-encodes the bytes. With Base64.DEFAULT the output
   * holds a line break every 76 characters, and this is the exact string sent as the logo.
   */
  public static String getBitmapStrBase64(Bitmap bmp){  
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
	    byte[] bytes = bos.toByteArray(); 	    
	    return Base64.encodeToString(bytes, Base64.DEFAULT); 

  }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be assigned before onResume registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);

		setContentView(R.layout.account_info);
		context = this;
		initView();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {

		// Every lookup below assumes setContentView(R.layout.account_info) has already run.
		settingBusiness = new SettingBusiness(this);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("账户信息");

		logoView = (CircleImageView) findViewById(R.id.logo);		
		
		// The whole purchase area is hidden only for product type 3 when the user is not a DZ
		// channel client.
		if(!UserLoginInfo.getInstances().getIsDZChannelClient() && 3 == BusiUtil.getProductType()) {
			findViewById(R.id.ll_buy_area).setVisibility(View.GONE);
		}

		/**
		 * 渠道客户登录后，【续费】【云端服务】【充值记录】不可用
		 */
		if (UserLoginInfo.getInstances().getIsChannelClient()) {
			findViewById(R.id.buy_record).setVisibility(View.GONE);
			findViewById(R.id.buy_record_line).setVisibility(View.GONE);
			findViewById(R.id.iv_cloud_tip).setVisibility(View.GONE);
			findViewById(R.id.ll_cloud_server_right).setVisibility(View.INVISIBLE);
			findViewById(R.id.ll_deadline_right).setVisibility(View.INVISIBLE);
		}
		// The logo becomes clickable only when getLoginFlag() is false and the user is an admin;
		// otherwise the picture flow can never start.
		if(!UserLoginInfo.getInstances().getLoginFlag() && UserLoginInfo.getInstances().getIsAdmin()){
			bindLogoClick();
		}
		// Loads the stored contact logo URL, falling back to the app's default icon.
		AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon()); 
		
		TextView companyText = ((TextView) findViewById(R.id.tv_com_name));
		companyText.setText(UserLoginInfo.getInstances().getContactName());

		TextView userText = ((TextView) findViewById(R.id.tv_user_name));
		userText.setText(UserLoginInfo.getInstances().getUserName());

		TextView userCountText = ((TextView) findViewById(R.id.tv_user_count));
		userCountText.setText(UserLoginInfo.getInstances().getAllowEmpCount());
		
		/**
		 * 是云端版本则显示云端服务日期
		 */
		if(UserLoginInfo.getInstances().getIsOpenCloudServer()){
			// With cloud service open, the cloud end-date row replaces the plain deadline row; the
			// else branch does the reverse.
			findViewById(R.id.ll_account_deadline_area).setVisibility(View.GONE);
			findViewById(R.id.ll_cloud_server_area).setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getCloudServerEndDate())){
				TextView cloudServerDateView = ((TextView) findViewById(R.id.tv_deadline_cloud_server));
				cloudServerDateView.setText(UserLoginInfo.getInstances().getCloudServerEndDate());
			}
			
			//剩余天数大于7则隐藏续费按钮，渠道客户不显示续费按钮
			int leastVaildDay = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1;
			// The day count adds one to daysBetween: with an end date that daysBetween places 6
			// days ahead, the value is 7, which is not above 7, so the renew click is bound (for
			// non-channel clients). At 7 days ahead the value is 8 and the arrow is hidden.
			if(leastVaildDay > 7) {
				findViewById(R.id.ll_cloud_server_right).setVisibility(View.INVISIBLE);
			} else if (!UserLoginInfo.getInstances().getIsChannelClient()) {
				findViewById(R.id.ll_cloud_server_area).setOnClickListener(v -> AccountInfoActivity.this.onCloudServerClick(v));
			}
		}else{
			findViewById(R.id.ll_account_deadline_area).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_cloud_server_area).setVisibility(View.GONE);
			TextView deadlineText = ((TextView) findViewById(R.id.tv_deadline));
			deadlineText.setText(UserLoginInfo.getInstances().getDeadLineDate());
		}
		
		
		/**
		 * ERP 产品已开通快消版、服装版、家电版、五金版时隐藏升级按钮
		 */
		if(51 == BusiUtil.getProductType() && (UserLoginInfo.getInstances().getIsOpenQuickSale() || UserLoginInfo.getInstances().getIsOpenHardware() ||
				UserLoginInfo.getInstances().getIsOpenHousehold() || UserLoginInfo.getInstances().getIsOpenClothing())) {
			// INVISIBLE rather than GONE keeps the row's layout space while hiding the upgrade
			// button.
			findViewById(R.id.rl_update_area).setVisibility(View.INVISIBLE);
		} else if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDZChannelClient()) {
			findViewById(R.id.rl_update_area).setVisibility(View.INVISIBLE);
		} else {
			// Only in the remaining case does the row react to taps.
			findViewById(R.id.rl_update_area).setOnClickListener(v -> AccountInfoActivity.this.onUpdateProductClick(v));
		}

		TextView productNameText = (TextView) findViewById(R.id.tv_product_name);
		//包含云端功能说明文字
		if(UserLoginInfo.getInstances().getIsOpenCloudServer()){
			findViewById(R.id.tv_cloud_server_text).setVisibility(View.VISIBLE);
		}

		
		// The edition checks run in a fixed order (quick sale, clothing, household, hardware) and
		// the first true one wins. With clothing and household both open, only the clothing name
		// is shown.
		String productName = "";
		if(1 == BusiUtil.getProductType()) {
			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {				
				productName = productName + "快消版";
			}else if (UserLoginInfo.getInstances().getIsOpenClothing()){
				productName = productName + "服装版";
			}else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
				productName = productName + "家电数码版";
			}else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
				productName = productName + "五金建材版";
			} else {
				if(UserLoginInfo.getInstances().getIsBasicVersion()){
					productName = productName + "基础版";
				}else{
					productName = productName + "专业版";
				}
			}
		} else if(3 == BusiUtil.getProductType()) {
			productName = productName + "免费版";
		} else if(51 == BusiUtil.getProductType()) {
			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {				
				productName = productName + "快消版";
			}else if (UserLoginInfo.getInstances().getIsOpenClothing()){
				productName = productName + "服装版";
			}else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
				productName = productName + "家电数码版";
			}else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
				productName = productName + "五金建材版";
			} else {
				productName = productName + "ERP";
			}	
		}
		
		// The text is the edition name, then " V", then the app version name; for product type 3
		// it starts with the free-edition label.
		productNameText.setText(productName + " V" + AndroidUtil.getAppVersionName(context));

		((DropDownView)findViewById(R.id.change_account)).setText(UserLoginInfo.getInstances().getUserLoginName(), true);
		// The purchase-record click is bound for everyone; channel clients do not reach it because
		// the row is hidden above.
		findViewById(R.id.buy_record).setOnClickListener(v -> AccountInfoActivity.this.onBuyRecordClick(v));

		// Channel clients get no renew or cloud-tip clicks, which matches the arrows hidden for
		// them earlier.
		if (!UserLoginInfo.getInstances().getIsChannelClient()) {
			findViewById(R.id.ll_account_deadline_area).setOnClickListener(v -> AccountInfoActivity.this.onDeadlineClick(v));
			findViewById(R.id.iv_cloud_tip).setOnClickListener(v -> AccountInfoActivity.this.onCloudTipClick(v));
		}

		//切换账号隐藏
		if(LoginRegisterActivity.login_flag){
			// The account switch is hidden when LoginRegisterActivity.login_flag is set, although
			// its click listener is still bound below.
			findViewById(R.id.change_account).setVisibility(View.GONE);
		}
		findViewById(R.id.change_account).setOnClickListener(v -> AccountInfoActivity.this.onChangeAccountClick(v));

		// An empty trade name shows the placeholder "请选择" until a trade is chosen.
		String tradeName = UserLoginInfo.getInstances().getTradeName();
		if(StringUtil.isStringEmpty(tradeName)) {
			tradeName = "请选择";
		}
		((DropDownView) findViewById(R.id.ll_select_trade)).setText(tradeName, true);
		// Opens the trade picker with request code 30, which onActivityResult uses to refresh this
		// label.
		findViewById(R.id.ll_select_trade).setOnClickListener(v -> AccountInfoActivity.this.onSelectTradeClick(v));
	}

	/**
	 * 跳转购买页面
	 * @param view
	 */
	private static void onCloudServerClick(View view) {
		// When LoginActivity.login_flag is set, a toast says a demo account cannot pay; otherwise
		// the cloud-service purchase page opens.
		if (!LoginActivity.login_flag) {
			PageUtils.toBuyCloudServer();
		} else {
			Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转到升级页面
	 * @param view
	 */
	private void onUpdateProductClick(View view) {
		// Every branch opens the same H5 activity; only the extras differ.
		Intent intent = new Intent(baseAct, H5WebActivity.class);
		// The same edition order as the product name is used, so the first open edition decides
		// which upgradeProduct value goes into the router parameters.
		if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
			intent.putExtra("routerName","other_productintroduce_detail");
			intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
			intent.putExtra("routerPara","{\"upgradeProduct\": \"7\"}");
		}else if (UserLoginInfo.getInstances().getIsOpenClothing()){
			intent.putExtra("routerName","other_productintroduce_detail");
			intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
			intent.putExtra("routerPara","{\"upgradeProduct\": \"8\"}");
		}else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
			intent.putExtra("routerName","other_productintroduce_detail");
			intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
			intent.putExtra("routerPara","{\"upgradeProduct\": \"9\"}");
		}else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
			intent.putExtra("routerName","other_productintroduce_detail");
			intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
			intent.putExtra("routerPara","{\"upgradeProduct\": \"10\"}");
		}else{
			// With no edition open, the product list page opens with no routerName or routerPara.
			intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_LIST);
		}
		startActivity(intent);
	}

	/**
	 * 跳转到充值记录页面
	 * @param view
	 */
	private void onBuyRecordClick(View view) {

		// A demo login (LoginActivity.login_flag true) shows a toast instead of opening the order
		// list.
		if (!LoginActivity.login_flag) {
			Intent intent = new Intent();
			intent.setClass(baseAct, OrderListActivity.class);
			startActivity(intent);
		} else {
			if (!LoginActivity.login_flag ) {
				Toast.makeText(baseAct, "对不起，您无权操作该功能", Toast.LENGTH_SHORT).show();
			} else if (LoginActivity.login_flag) {
				Toast.makeText(baseAct, "当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 续费操作
	 * @param view
	 */
	private void onDeadlineClick(View view) {

		// Opens the product payment page unless LoginActivity.login_flag marks a demo account.
		if (!LoginActivity.login_flag) {
			Intent intent = new Intent();
			intent.setClass(baseAct, ProductPayActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the cloud-service tip dialog, passing false as its second argument.
	 */
	private void onCloudTipClick(View view){
		NewFunctionUtil.showCloudServerTipDialog(this,false);
	}

	/**
	 * 切换账号
	 * @param view
	 */
	private void onChangeAccountClick(View view) {

			Intent intent = new Intent();
			intent.setClass(AccountInfoActivity.this, LoginUserSelectActivity.class);
			// This class's onActivityResult does not handle request 321 and passes it on to super.
			startActivityForResult(intent, 321);
	}

	/**
	 * 选择行业科目
	 * @param view
	 */
	private void onSelectTradeClick(View view) {
			SelectTradeActivity.launchActivityForUpdateTrade(this, 30);
	}

	/**
	 * 绑定logo点击事件
	 */
	private void bindLogoClick(){
		// Each tap goes to onLogoClick, which opens the picture pad.
		logoView.setOnClickListener(v -> AccountInfoActivity.this.onLogoClick(v));
	}

	/**
	 * logo点击事件
	 * @param view
	 */
	private void onLogoClick(View view){

			showContextPad();			
		
	}

	/**
	 * Pad state: padView is built once and reused; padAdded records whether it is attached to the
	 * WindowManager; padShowing decides what the back key does.
	 */
	private View padView;
	private boolean padAdded = false;
	private ContentPad contentPad = null;
	private boolean padShowing = false;

	/**
	 * On API 23 and above, a missing camera or storage permission triggers a request with code 200
	 * and returns without showing the pad. The user must tap the logo again after granting.
	 */
	public void showContextPad(){
		// 6.0 及以上先申请相机和存储权限
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						200);
				return;
			}
		}

		// The pad and its three buttons are built only on the first call; later calls reuse the
		// same view.
		if (padView == null) {
			contentPad = new ContentPad(this);
			contentPad.addButton("从相册选取", R.drawable.btn_select_photo, v -> AccountInfoActivity.this.onPickFromAlbumClick(v),R.color.white);
			contentPad.addButton("用相机拍照", R.drawable.btn_select_photo, v -> AccountInfoActivity.this.onCameraClick(v),R.color.white);
			contentPad.addButton("取消", R.drawable.btn_cancel, v -> AccountInfoActivity.this.onCancelPadClick(v),R.color.text_color_two);
			padView = contentPad.setup();
			contentPad.setOutsideTouchEnable(true);
		}
		// A view can be added to the window only once, so later calls just make the existing pad
		// visible again.
		if(padAdded){
			runOnUiThread(() -> showLogo());
		}else{
			runOnUiThread(() -> addPadToWindow());
		}
		// Set so that the back key hides the pad instead of finishing the activity.
		padShowing = true;
	
	}
  /**
   * Hides the pad and opens the gallery picker; the picked URI returns under PHOTOZOOM and is sent
   * straight to cropping.
   */
  private void onPickFromAlbumClick(View v){
	  contentPad.hidden();
	 Intent intent = new Intent(Intent.ACTION_PICK, null);
	 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
	 startActivityForResult(intent,PHOTOZOOM);
		
	}
  /**
   * Asks the camera to write into temp.jpg at the external storage root; under PHOTOHRAPH,
   * onActivityResult reads that same file back, so both paths must match.
   */
  private void onCameraClick(View v){
	  contentPad.hidden();
	  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	  Uri uriForFile = getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
	  intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	  startActivityForResult(intent,PHOTOHRAPH);
  }
  /**
   * The only pad button that also clears padShowing.
   */
  private void onCancelPadClick(View view){
	contentPad.hidden();
	padShowing = false;
	
  }

  private void showLogo(){
	  padView.setVisibility(View.VISIBLE);
  }

  /**
   * Adds the pad as a full-width, non-focusable application panel at the bottom of the screen; it
   * must be removed in onDestroy.
   */
  private void addPadToWindow(){


	  WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);

		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
																		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
																		PixelFormat.RGBA_8888);
		// 相对于屏幕的靠下的位置
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// An alpha of 140 out of 255 leaves the panel background about 55% opaque.
		padView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
		wm.addView(padView,wlp);
		padAdded = true;
  }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only reports the outcome with a toast; the pad does not reopen, so the user taps the
		// logo again.
		if(requestCode == 200) {
			// Both entries must be granted, in the order requested: camera first, then storage.
			if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				AndroidUtil.showToast("权限已开启");
			} else {
				AndroidUtil.showToast("权限被禁用");
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Handles replies from SettingBusiness. A successful reply goes to ationResult; a failed one
	 * shows its RP_Message as a dialog, and a JSON error is only printed.
	 */
	@Override
	public void handle(Object bData, MessageType type) {

		try {
			if (bData instanceof BusinessData) {
				BusinessData data = (BusinessData) bData;
				//处理返回结果
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					ationResult(data);
				}else{
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the logo-upload action is acted on; other action names are ignored.
	 */
	public void ationResult(BusinessData data) throws JSONException {
		if("SystemConfig.UploadContactLogo".equals(data.getActionName())){
			updateLogo(data.getData().getString("Data"));
		}
	}
	/**
	 * Runs after the server accepts the upload; it saves logoBitmap locally, then stores and
	 * displays the returned logo string, and any exception is printed and swallowed.
	 */
	private void updateLogo(final String logoString){
				try {
					saveBitmap(logoBitmap);
					UserLoginInfo.getInstances().setContactLogo(logoString);	
					 AsyncImageLoader.loadImageByPicassoForLogo(this, logoView, logoString, AndroidUtil.getDefaultIcon());
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

  /**
   * Request 30 refreshes the trade label whatever the result code.
   */
  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if(requestCode == 30) {
		  ((DropDownView) findViewById(R.id.ll_select_trade)).setText(UserLoginInfo.getInstances().getTradeName(), true);
	  }
	  
      // Checked before the null-data return, because a camera told to write to EXTRA_OUTPUT may
      // return no Intent.
      if(requestCode == PHOTOHRAPH && resultCode == RESULT_OK){
			
			startPhotoZoom(getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"))); 			
		}
		
		// The album and crop results below need the returned Intent, so a null one ends handling
		// here, before super is called.
		if(data==null){
			return;
		}

		// Album picks skip any result-code check and go straight to cropping with the returned
		// URI.
		if(requestCode == PHOTOZOOM){
			 startPhotoZoom(data.getData());
		}
		
		// The crop writes into the file behind cropUri rather than returning data, so the image is
		// read from that URI.
		if(requestCode == PHOTORESOULT){
			if((resultCode == RESULT_OK) ){
				if(cropUri != null) {
				logoBitmap = decodeBitmapFromUri(cropUri);
				if(logoBitmap != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				
		        logoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);  //将bitmap压缩成jpeg格式的
		         
		        // This string, not the baos above, is what gets uploaded; it is encoded at quality
		        // 70.
		        final  String logoStr = getBitmapStrBase64(logoBitmap);  

					try {
						// The reply arrives later in handle; logoBitmap must stay set until then
						// for updateLogo to save it.
						settingBusiness.UpdateLogo(UserLoginInfo.getInstances().getContactId(),logoStr);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);	
		
	}


	/**
	 * Returns null when the URI cannot be opened or when BitmapFactory cannot decode the stream; a
	 * failure while closing keeps any bitmap already decoded.
	 */
	private Bitmap decodeBitmapFromUri(Uri uri){
		Bitmap bitmap = null;
	  try (InputStream in = getContentResolver().openInputStream(uri)) {
		  bitmap = BitmapFactory.decodeStream(in);
	  } catch (FileNotFoundException e) {
		  e.printStackTrace();
		  return null;
	  } catch (IOException e) {
		  e.printStackTrace();
	  }
	  return bitmap;
  }
  
   /**
    * Records the file name in shared preferences under a key built from the login name, then
    * writes a rounded copy of the bitmap into the cache path under that name.
    */
   public void saveBitmap(Bitmap bitmap){


       // For a login name "abc" the file is "abc_Circle_LOGO.jpg" and the preference key is
       // "abc_Circle_ContactLogo".
       String fileName = UserLoginInfo.getInstances().getUserLoginName() + "_Circle_" + "LOGO.jpg";
	   SharedPreferences p = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
	   p.edit().putString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_"+"ContactLogo",fileName).commit();

       // Any old file is deleted and recreated so that the new image replaces it.
       File f = new File(getCachePath() + fileName);
       if (f.exists()) {
             f.delete();
       }
       try {
             f.createNewFile();
       } catch (IOException e) {
             e.printStackTrace();
       }
  
       FileOutputStream fOut = null;
       try {
             fOut = new FileOutputStream(f);
       } catch (FileNotFoundException e) {
             e.printStackTrace();
             return;
       }

		// The rounded copy is what gets saved, not the square crop.
		Bitmap b = AndroidUtil.toRoundBitmap(bitmap);
  
       // PNG is lossless, so the quality argument 0 is ignored by the compressor.
       b.compress(Bitmap.CompressFormat.PNG, 0, fOut);
       try {
             fOut.flush();
       } catch (IOException e) {
              e.printStackTrace();
       }
       try {
             fOut.close();
       } catch (IOException e) {
              e.printStackTrace();
       }
  
  }
  

   Uri cropUri = null;
	     /**
	      * Sends the image to the system crop action with a 20:13 aspect ratio and a 300 by 195
	      * output (300 × 13 / 20 = 195), writing the result to crop.jpg.
	      */
	     public void startPhotoZoom(Uri uri) {  
	         Intent intent = new Intent("com.android.camera.action.CROP");  
	         intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
	         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			 intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	         intent.putExtra("crop", "true");  
	         intent.putExtra("aspectX", 20);  
	         intent.putExtra("aspectY", 13);
	         intent.putExtra("outputX", 300);  
	         intent.putExtra("outputY", 195); 
	         intent.putExtra("noFaceDetection", true);  

	         // With return-data false the cropped image is read only from cropUri, which is why
	         // that field must be set before the crop starts.
	         intent.putExtra("return-data", false);  
	       	// The crop file is deleted and recreated before each crop so that no older image is
	       	// read back.
	       	File file = new File(Environment.getExternalStorageDirectory(), "/crop.jpg");
			   try {
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cropUri = Uri.fromFile(file);
	         intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
	         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	        startActivityForResult(intent, PHOTORESOULT); 
	        
	     } 	

	/**
	 * The back key is always consumed: it hides the pad when padShowing is set, and otherwise
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(padShowing){
				contentPad.hidden();
				padShowing = false;
			}else{
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The accelerometer listener is registered on resume and removed on stop, so it is active only
	 * while the activity is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(null != sensorManager){
			Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorEventListener, defaultSensor,SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(null != sensorManager)
			sensorManager.unregisterListener(sensorEventListener);


	}

	/**
	 * Removes the pad from the WindowManager before the activity goes away; a view added there is
	 * not removed with the activity.
	 */
	@Override
	protected void onDestroy() {
		if (padAdded) {
			WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
			wm.removeViewImmediate(padView);
			padAdded = false;
		}
		super.onDestroy();
	}

	/**
	 * 摇一摇动作
	 */
	public void sharkAction()
	{
		// Opens the help center at the account-info module.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_AccountInfo);
		startActivity(intent);

	}
	/**
	 * 修改密码
	 *
	 * @param view
	 */
	public void onClickModPassword(View view) {
		// A demo login, per the inherited login_flag, gets a long toast instead of the password
		// screen.
		if (!login_flag) {
			Intent intent = new Intent();
			intent.setClass(this, ModPasswordActivity.class);
			this.startActivity(intent);
		} else {
			AndroidUtil.showToastMessage(this, "当前为演示帐号，不能修改密码", Toast.LENGTH_LONG);
		}
	}

	public void onClickDeleteAccount(View view) {

		// Non-demo users get a confirm dialog whose action button opens the online support page
		// for the deletion request.
		if (!login_flag) {
			alert("向在线客服提交账号注销申请，我们将在收到申请后1个工作日内为你注销账号。", "须知：注销账号将同时清空此账号下的所有业务数据，且无法恢复！若你确认，请点击下方“申请注销”按钮提交注销申请。", "注销账号", "申请注销",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PageUtils.toOnlineAsk();
						}
					}
					, 1, true);
			} else {
			AndroidUtil.showToastMessage(this, "当前为演示帐号，不能注销账号", Toast.LENGTH_LONG);
		}
	}
	/**
	 * Logs out, passing false to the inherited logout.
	 */
	public void onClickLogout(View view){
		logout(false);
	}
}
