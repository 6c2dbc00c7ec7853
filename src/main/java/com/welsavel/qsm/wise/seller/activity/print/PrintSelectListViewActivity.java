/*
 * Builds the print settings screen. It shows one row per document type the user may print, hides
 * rows by print permission, product type and edition, and sends each tapped row's code to
 * PageUtils.toPrintSetPage. onCreate calls initViews and then initBusinessAndPermissions, which
 * creates the business helpers and starts two server queries; handle reads their replies, shows or
 * hides the warehouse section and fills in the default printer. deviceIp and deviceName hold that
 * printer; they are passed to the Bluetooth picker and the label screen, and saved to the server
 * after a pick. The chosen tab is stored per user in shared preferences.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSelectListViewActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static, so the value is held on the class and shared by every instance. handle sets it from
	 * the server reply, onActivityResult sets it from the Bluetooth picker, and handle clears it
	 * to empty when the server reports no device.
	 */
	public static String deviceIp = ""; // 打印机IP

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {// 消息处理

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 执行摇一摇动作
			case 10:
				// While the shared BaseActivity.IsOpenHelpPage flag is true, code 10 starts no
				// help page.
				if (!BaseActivity.IsOpenHelpPage) {
					sharkAction();
				}
				break;
			}
		}

	};

	private TitleBarView titleBar = null;

	private LinearLayout labelPrintLayout;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private String deviceName = "";
	private RelativeLayout selectDeviceLayout = null;
	private BluetoothBusiness bluetoothBusiness = null;
	private ImageView quickPrintImage;
	/**
	 * The quick-print value sent in the last save request, true when enabling. toggleQuickPrint
	 * applies this value rather than reading the current flag again.
	 */
	private boolean requestedQuickPrint;

	/**
	 * 默认tab 存储键
	 */
	private String defaultTabKey = "DefaultTabKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the page view through CommonBusiness before the layout is set.
		CommonBusiness common = new CommonBusiness(baseAct);
		common.savePageLog("MP111");

		// The listener must exist before onResume registers it. It is given messageHandler so that
		// its messages reach handleMessage.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

		setContentView(R.layout.print_select_list);

		// Must run before initBusinessAndPermissions, which calls titleBar.setTitle on the field
		// assigned here.
		initViews();// 初始化view

		initBusinessAndPermissions();// 初始化业务工具 和权限

        //更新默认打印方式提示
        updateDefaultPrintTip();

        //显示默认Tab
        restoreTabSelection();
	}

    /**
     * 从本地存储中恢复保存的tab
     */
	private void restoreTabSelection(){
	    // Reads the per-user key, falling back to 0. Tab 0 is what the layout already shows, so
	    // only a stored 1 needs switchTab. Any other stored value reaches switchTab and changes
	    // nothing there.
	    int defaultTab = BusiUtil.getSharedPreferencesValue(this, defaultTabKey, 0);
	    if(defaultTab == 0){
            //使用默认处理
        } else {
            //切换tab
            switchTab(defaultTab);
        }
    }

	/**
	 * Shows at most one of three markers, picked by BusiUtil.getPrintType: "1", "2" or "3" shows
	 * tv_default_1, _2 or _3. Any other value, null included, hides all three. onResume calls this
	 * again, so a change made on another screen shows when the user returns.
	 */
	private void updateDefaultPrintTip() {
		String printType = BusiUtil.getPrintType(this);

		if("1".equals(printType)){
			findViewById(R.id.tv_default_1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_default_2).setVisibility(View.GONE);
			findViewById(R.id.tv_default_3).setVisibility(View.GONE);
		} else if("2".equals(printType)){
			findViewById(R.id.tv_default_1).setVisibility(View.GONE);
			findViewById(R.id.tv_default_2).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_default_3).setVisibility(View.GONE);
		} else if("3".equals(printType)){
			findViewById(R.id.tv_default_1).setVisibility(View.GONE);
			findViewById(R.id.tv_default_2).setVisibility(View.GONE);
			findViewById(R.id.tv_default_3).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_default_1).setVisibility(View.GONE);
			findViewById(R.id.tv_default_2).setVisibility(View.GONE);
			findViewById(R.id.tv_default_3).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取所有出入等操作的配置
	 */
	private void queryRealTimeIo() {
		try {
			// handle picks up the reply named ACT_RealTime_IO and decides the warehouse section
			// from it. A JSONException here is only printed, and the section keeps its layout
			// visibility.
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("WrongViewCast")
	@SuppressWarnings("deprecation")
	private void initViews() {
		// Every tappable row is wired to this activity's onClick, which dispatches by view id.
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		findViewById(R.id.ll_btn_print_type).setOnClickListener(this);
		findViewById(R.id.ll_btn_print_set).setOnClickListener(this);
		findViewById(R.id.sale_online_order).setOnClickListener(this);
		findViewById(R.id.sale_order).setOnClickListener(this);
		findViewById(R.id.sale).setOnClickListener(this);
		findViewById(R.id.sale_return).setOnClickListener(this);
		findViewById(R.id.sale_exchange).setOnClickListener(this);
		findViewById(R.id.buy_order).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.buy_return).setOnClickListener(this);
		findViewById(R.id.in_warehouse).setOnClickListener(this);
		findViewById(R.id.out_warehouse).setOnClickListener(this);
		findViewById(R.id.noout_warehouse).setOnClickListener(this);
		findViewById(R.id.receive).setOnClickListener(this);
		findViewById(R.id.pay).setOnClickListener(this);
		findViewById(R.id.transfer).setOnClickListener(this);
		// 标签打印设置跳转监听开始
		labelPrintLayout = (LinearLayout) findViewById(R.id.ll_LabelPrint);
		labelPrintLayout.setOnClickListener(this);
		// 标签打印设置跳转监听结束
		if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			// The write-off row is shown and made clickable only when write-off is open for the
			// logged-in user. Otherwise it keeps the visibility set in the layout.
			findViewById(R.id.writeoff).setVisibility(View.VISIBLE);
			findViewById(R.id.writeoff).setOnClickListener(this);
		}

		// Without LoginActivity.IsCanEditData the whole all_busi_ll block is hidden. The per-row
		// checks in initBusinessAndPermissions still run on its children.
		if(!LoginActivity.IsCanEditData){
			//无权限
			findViewById(R.id.all_busi_ll).setVisibility(View.GONE);
		}

		selectDeviceLayout = (RelativeLayout)findViewById(R.id.select_default_device);
		selectDeviceLayout.setOnClickListener(this);

		initQuickPrint();
	}

	private void initQuickPrint() {
		quickPrintImage = (ImageView) findViewById(R.id.quick_print);

		//是否启用
		if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
			// The icon mirrors the quick-print flag in UserLoginInfo. toggleQuickPrint keeps the
			// two in step after a save.
			quickPrintImage.setImageResource(R.drawable.able);
		} else {
			quickPrintImage.setImageResource(R.drawable.unable);
		}

		// The row stays if the user may print either sales or sales orders, and is hidden only
		// when both checks fail. The empty branch is the keep-visible case.
		if(BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_PRINT)||BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_PRINT)){

		}else{
			//无打印权限
			findViewById(R.id.ll_quick_print).setVisibility(View.GONE);
		}
	}

	private void initBusinessAndPermissions() {
		titleBar.setTitle("打印设置");

		// Both helpers are created here and must exist before queryRealTimeIo,
		// queryDefaultPrintDevice and openDeviceSelect use them.
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		bluetoothBusiness = new BluetoothBusiness(this);

		// Each row is hidden when the user lacks print permission on its menu. Some rows are also
		// hidden for product type 3 or the basic edition. For example, sale_order stays only with
		// print permission on saleOrderMenuId, a product type other than 3 and a non-basic
		// edition.
		if (!BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_PRINT)||BusiUtil.getProductType() == 3||UserLoginInfo.getInstances().getIsBasicVersion()) {
			findViewById(R.id.sale_order).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_PRINT)||BusiUtil.getProductType() == 3||UserLoginInfo.getInstances().getIsBasicVersion()) {
			findViewById(R.id.sale_exchange).setVisibility(View.GONE);
		}



		// This row ignores the basic-edition flag. Only a missing permission or product type 3
		// hides it.
		if (!BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_PRINT)||BusiUtil.getProductType() == 3) {
			findViewById(R.id.sale_online_order).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_PRINT)||BusiUtil.getProductType() == 3||UserLoginInfo.getInstances().getIsBasicVersion()) {
			findViewById(R.id.transfer).setVisibility(View.GONE);
		}


		// Sales, sales returns, purchases, purchase returns, receipts and payments depend on
		// permission alone.
		if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.sale).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.sale_return).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_PRINT)||BusiUtil.getProductType() == 3||UserLoginInfo.getInstances().getIsBasicVersion()) {
			findViewById(R.id.buy_order).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.buy).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.buy_return).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.receive).setVisibility(View.GONE);
		}

		if (!BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_PRINT)) {
			findViewById(R.id.pay).setVisibility(View.GONE);
		}

		// For product type 51 the sale-order label is replaced. showQuickPrintTip applies the same
		// check to its wording.
		if(BusiUtil.getProductType() == 51){
			((TextView)findViewById(R.id.tv_sale_order_tip)).setText("门店预订");
		}

		// onResume calls this again, so states changed on the cloud-print pages show on return.
		updateCloudPrintState();

		queryRealTimeIo();
		queryDefaultPrintDevice();
	}

	private void updateCloudPrintState() {
		// Without edit permission the cloud print area is hidden and its rows get no click
		// listeners. Otherwise each row's right-hand text shows whether that cloud print type is
		// enabled in UserLoginInfo.
		if(!LoginActivity.IsCanEditData){
			//无权限
			findViewById(R.id.ll_cloud_print_area).setVisibility(View.GONE);
		} else {
			findViewById(R.id.mv_cloudprint_pos).setOnClickListener(this);
			findViewById(R.id.mv_cloudprint_temp).setOnClickListener(this);

			if(UserLoginInfo.getInstances().getIsOpenCloudPrint_POS()){
				((TextView)findViewById(R.id.tv_cloud_pos_print_right)).setText("已启用");
			} else {
				((TextView)findViewById(R.id.tv_cloud_pos_print_right)).setText("去开启");
			}

			if(UserLoginInfo.getInstances().getIsOpenCloudPrint_Temp()){
				((TextView)findViewById(R.id.tv_cloud_temp_print_right)).setText("已启用");
			} else {
				((TextView)findViewById(R.id.tv_cloud_temp_print_right)).setText("去开启");
			}
		}
	}

	private void queryDefaultPrintDevice() {
		try {
			// handle reads the reply named ACT_getDefaultPrintDeviceByUserId and fills deviceIp,
			// deviceName and the Bluetooth row from it.
			saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handle(Object msg, MessageType type) {
		try {
			// Replies that are not BusinessData are ignored. A JSONException, such as from a
			// missing field, is printed and ends the handling of that reply.
			if (msg instanceof BusinessData) {
				BusinessData result = (BusinessData) msg;

				// For either action, a failed reply shows the server's RP_Message in a dialog
				// instead.
				if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_RealTime_IO".equals(result.getActionName())) {
						JSONObject iO = result.getData().getJSONObject("Data");
						// IsOpenIO, not declared in this class, changes only when ConfigCode is
						// IsOpenIO. Otherwise its earlier value drives the check below.
						if (iO.getString("ConfigCode").equals("IsOpenIO")) {
							IsOpenIO = iO.getInt("ConfigValue");
						}

						// The section is hidden for product type 3 or when IsOpenIO is not 1.
						// Otherwise it is shown if the user may print outbound or inbound, and
						// then rows without permission are hidden. With only inMenuId permission,
						// out_warehouse and noout_warehouse go and in_warehouse stays. With
						// neither permission, the section keeps its layout visibility.
						if (3 == BusiUtil.getProductType() || IsOpenIO != 1) {
							// 不显示仓库
							findViewById(R.id.warehouse).setVisibility(View.GONE);
						} else {
							if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT) || BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
								findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
								if (!BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT)) {
									findViewById(R.id.out_warehouse).setVisibility(View.GONE);
									findViewById(R.id.noout_warehouse).setVisibility(View.GONE);
								}

								if (!BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
									findViewById(R.id.in_warehouse).setVisibility(View.GONE);
								}
							}
						}
					} else if("ACT_getDefaultPrintDeviceByUserId".equals(result.getActionName())){
						JSONObject obj = result.getData().getJSONObject("Data");

						// When HasData is true but PrintName is empty, the row prompts to match a
						// device, yet deviceIp still takes PrintIP.
						if(obj.getBoolean("HasData")){
							deviceIp = obj.getString("PrintIP");
							deviceName = obj.getString("PrintName");
							if(StringUtil.isStringEmpty(deviceName)){
								((TextView)findViewById(R.id.tv_blue_print_right)).setText("去匹配");
							} else {
								((TextView)findViewById(R.id.tv_blue_print_right)).setText(deviceName);
							}
						} else {
							// With no saved device both fields are cleared, so the picker and the
							// label screen get empty defaults.
							deviceIp = "";
							deviceName = "";
							((TextView)findViewById(R.id.tv_blue_print_right)).setText("去匹配");
						}
					}

				} else {
					sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.PrintSetting_Action);

		// Document rows pass a code string to PageUtils.toPrintSetPage. The comment above each
		// case names the document.
		switch (v.getId()) {
		// 销售预订单
		case R.id.sale_online_order:
			PageUtils.toPrintSetPage("13");
			break;
		// 销售订单
		case R.id.sale_order:
			PageUtils.toPrintSetPage("9");
			break;
		// 销售单
		case R.id.sale:
			PageUtils.toPrintSetPage("1");
			break;
		// 销售退货单
		case R.id.sale_return:
			PageUtils.toPrintSetPage("2");
			break;
		// 销售换货单
		case R.id.sale_exchange:
			PageUtils.toPrintSetPage("14");
			break;
		// 采购订单
		case R.id.buy_order:
			PageUtils.toPrintSetPage("10");
			break;
		// 采购单
		case R.id.buy:
			PageUtils.toPrintSetPage("3");
			break;
		// 采购退货单
		case R.id.buy_return:
			PageUtils.toPrintSetPage("4");
			break;
		// 入库单
		case R.id.in_warehouse:
			PageUtils.toPrintSetPage("5");
			break;
		// 出库单
		case R.id.out_warehouse:
			PageUtils.toPrintSetPage("6");
			break;
		//收款单
		case R.id.receive:
			PageUtils.toPrintSetPage("7");
			break;
		//付款单
		case R.id.pay:
			PageUtils.toPrintSetPage("8");
			break;
		//选择默认打印设备
		case R.id.select_default_device:
			openDeviceSelect();
			break;
		case R.id.writeoff:
			PageUtils.toPrintSetPage("11");
			break;
		case R.id.transfer:
			PageUtils.toPrintSetPage("12");
			break;
		//标签打印
		case R.id.ll_LabelPrint:
			// Passes the current default device, which is empty when none is saved.
			Intent intents = new Intent();
			intents.setClass(PrintSelectListViewActivity.this, LabelPrintSettingActivity.class);
			intents.putExtra("DeviceIP", PrintSelectListViewActivity.deviceIp);
			intents.putExtra("DeviceName", deviceName);
			startActivity(intents);
			break;
		case R.id.noout_warehouse:
			PageUtils.toPrintSetPage("666");
			break;
		case R.id.mv_cloudprint_pos:
			PageUtils.toOpenCloudPrintPos();
			break;
		case R.id.mv_cloudprint_temp:
			PageUtils.toOpenCloudPrintTemp();
			break;
		// The two tab headers go through switchTab, which also stores the choice for the next
		// visit.
		case R.id.ll_btn_print_type:
			switchTab(0);
			break;
		case R.id.ll_btn_print_set:
			switchTab(1);
			break;
		}
	}

	/**
	 * 切换打印导航
	 * @param type ( 0 一个tab  1 第二个tab)
	 */
	private void switchTab(int type){
		// Stores the choice, then colours the chosen tab's title and underline with text_color_six
		// and the other with form_label. Only the chosen area is shown. Values other than 0 and 1
		// change nothing.
		if(type == 0){
			//保存默认tab为第一个tab
			BusiUtil.setSharedPreferencesValue(this, defaultTabKey, 0);

			((TextView)findViewById(R.id.tv_print_type_title)).setTextColor(getResources().getColor(R.color.text_color_six));
			((TextView)findViewById(R.id.tv_print_set_title)).setTextColor(getResources().getColor(R.color.form_label));

			findViewById(R.id.line_print_type).setBackgroundResource(R.color.text_color_six);
			findViewById(R.id.line_print_set).setBackgroundResource(R.color.form_label);

			findViewById(R.id.ll_print_type_area).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_print_set_area).setVisibility(View.GONE);
		} else if(1 == type){
			//保存默认tab为第二个tab
			BusiUtil.setSharedPreferencesValue(this, defaultTabKey, 1);

			((TextView)findViewById(R.id.tv_print_type_title)).setTextColor(getResources().getColor(R.color.form_label));
			((TextView)findViewById(R.id.tv_print_set_title)).setTextColor(getResources().getColor(R.color.text_color_six));

			findViewById(R.id.line_print_type).setBackgroundResource(R.color.form_label);
			findViewById(R.id.line_print_set).setBackgroundResource(R.color.text_color_six);

			findViewById(R.id.ll_print_type_area).setVisibility(View.GONE);
			findViewById(R.id.ll_print_set_area).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 打开设备选择页面
	 */
	private void openDeviceSelect(){
		// With Bluetooth on, opens BluetoothActivity in select mode with the current default under
		// request code 2, which onActivityResult answers. With it off, asks the system to enable
		// Bluetooth and opens no picker, so the user must tap again.
		if (bluetoothBusiness.isOpen()) {
			Intent intent = new Intent(this, BluetoothActivity.class);
			intent.putExtra("IsSelectDevice", true);
			intent.putExtra("DefaultDeviceIp", deviceIp);
			intent.putExtra("DefaultDeviceName", deviceName);
			startActivityForResult(intent, 2);
		} else {
			Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			bluetoothIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(bluetoothIntent);
		}
	}

	/**
	 * On API 23 and later this only requests fine location, under request code 1, when it is not
	 * yet granted; onRequestPermissionsResult then turns Bluetooth on. On older versions Bluetooth
	 * is turned on directly.
	 */
	public void applypermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			}
		} else {
			bluetoothBusiness.openBluetooth(this);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, matching the single permission that applypermission
		// requests.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			bluetoothBusiness.openBluetooth(this);
		}else{
			AndroidUtil.showToast("拒绝授权");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 with RESULT_OK (-1) opens the picker the same way openDeviceSelect does.
		if (requestCode == 1 ) {
			if(resultCode == -1) {
				Intent all = new Intent(this, BluetoothActivity.class);
				all.putExtra("IsSelectDevice", true);
				all.putExtra("DefaultDeviceIp", deviceIp);
				all.putExtra("DefaultDeviceName", deviceName);
				startActivityForResult(all, 2);
			}
		} else if(requestCode == 2 && resultCode == 1){
			// Result code 1 from the picker carries the chosen device. The row shows its name and
			// the pair is saved to the server.
			deviceIp = intent.getStringExtra("DefaultDeviceIp");
			deviceName = intent.getStringExtra("DefaultDeviceName");

			((TextView)findViewById(R.id.tv_blue_print_right)).setText(deviceName);

			//保存
			saveDefaultDevice();
		} else if(requestCode == 2 && resultCode == 2){
			//打印类型过来的跳转至打印设置
			((TextView)findViewById(R.id.tv_print_type_title)).setTextColor(getResources().getColor(R.color.form_label));
			((TextView)findViewById(R.id.tv_print_set_title)).setTextColor(getResources().getColor(R.color.text_color_six));

			// Result code 2 shows the second tab like switchTab(1), but does not store it as the
			// default tab.
			findViewById(R.id.line_print_type).setBackgroundResource(R.color.form_label);
			findViewById(R.id.line_print_set).setBackgroundResource(R.color.text_color_six);

			findViewById(R.id.ll_print_type_area).setVisibility(View.GONE);
			findViewById(R.id.ll_print_set_area).setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void saveDefaultDevice() {
		// Sends the static deviceIp together with the instance deviceName. It is called only after
		// the picker returns a device.
		saleAndStorageBusiness.saveDefaultPrintSetting(PrintSelectListViewActivity.deviceIp, deviceName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onStop, so messages arrive only between these calls. When
		// sensorManager is null no listener is registered.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		updateCloudPrintState();
        updateDefaultPrintTip();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 摇一摇操作，前往帮助中心
	 */
	public void sharkAction(){
		// Opens the help center at the print-settings module id.
		Intent helpIntent = new Intent();
		helpIntent.setClass(baseContext, HelpPageActivity.class);
		helpIntent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_PrintSet);
		startActivity(helpIntent);
	}

	/**
	 * 切换快速打印功能
	 * @param view
	 */
	public void switchQuickPrint(View view) {
		String ConfigValue = "";
		// Sends the opposite of the current flag: when enabled it sends "0", when disabled "1".
		if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
			ConfigValue = "0";
		} else {
			ConfigValue = "1";
		}
		// The callback applies this stored value, so it reflects what was sent even if the flag
		// changes before the reply.
		requestedQuickPrint = "1".equals(ConfigValue);

		JSONObject send = new JSONObject();
		// If building the JSON fails, the request is still sent with whatever fields were added.
		try {
			send.put("ContactId", UserLoginInfo.getInstances().getContactId());
			send.put("SOBId", UserLoginInfo.getInstances().getSobId());
			send.put("ConfigValue", ConfigValue);
			send.put("ConfigCode", "IsQuickPrintForMobile");
			send.put("ConfigName", "快速打印-移动端");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//更新配置
		final PrintSelectListViewActivity activity = this;
		// The callback passes the reply JSON to toggleQuickPrint. The local flag and icon change
		// only when that call runs.
		AsyncRequestUtil.getInstance(this).request(json -> activity.toggleQuickPrint(json), send, APPUrl.getTransPath("User/Sys/SaveConfig"));
	}

	/**
	 * Sets the local flag and icon to the value that was sent, once the server accepts the save.
	 */
	private void toggleQuickPrint(JSONObject json) throws JSONException{
		// The reply JSON is not read. The result depends only on requestedQuickPrint.
		if(!requestedQuickPrint){
			UserLoginInfo.getInstances().setIsOpenQuickPrint(false);
			quickPrintImage.setImageResource(R.drawable.unable);
		} else {
			UserLoginInfo.getInstances().setIsOpenQuickPrint(true);
			quickPrintImage.setImageResource(R.drawable.able);
		}
	}

	/**
	 * 快速打印说明
	 * @param view
	 */
	public void showQuickPrintTip(View view) {
		// Product type 3 gets fixed text. Otherwise the document list is chosen: type 51 lists
		// store bookings, the basic edition sales only, and every other case pre-orders, sales and
		// exchanges. Type 51 is checked first, so it wins over the basic edition.
		if(3==BusiUtil.getProductType()){
			alert("勾选后,在销售单开单或者详情页面触发打印时,将不再进行打印预览,直接触发打印.");
		}else {
			String str = "销售预订/销售单/销售换货单";
			if (BusiUtil.getProductType() == 51) {
				str = "门店预订/销售单/销售换货单";
			}
			else if (UserLoginInfo.getInstances().getIsBasicVersion()) {
				//基础版
				str = "销售单";
			}
			alert("勾选后,在" + str + "开单或者详情页面触发打印时,将不再进行打印预览,直接触发打印.");
		}
	}
}
