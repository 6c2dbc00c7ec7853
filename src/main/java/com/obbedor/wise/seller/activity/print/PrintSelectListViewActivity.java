/*
 * Shows the print settings screen: a list of document kinds the user may set up printing for, a
 * default printer picker and a quick-print switch. onCreate wires the views, then initData hides
 * rows the user may not print and sends two queries; their replies come back through handle, which
 * reveals the warehouse rows and fills in the default device. Tapping a document row forwards the
 * current deviceIp and deviceName to the print-setting screen, so a row tapped before the
 * default-device reply arrives sends empty strings. Choosing a default device runs through
 * selectDefaultDevice and onActivityResult, which store the pick locally and save it through
 * SaleAndStorageBusiness. A shake, picked up by the accelerometer listener registered in onResume,
 * opens the help page.
 */
package com.obbedor.wise.seller.activity.print;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印设置
 */
public class PrintSelectListViewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Static, so the last default device IP loaded or picked on any instance stays in this field
     * after the screen closes; handle and onActivityResult overwrite it, and an empty string means
     * there is no default device.
     */
    public static String deviceIp = "";
    /**
     * Receives shake events from the JoyinWiseSensorEventListener built in onCreate; only
     * SENSOR_SHAKE is acted on, and any other message code falls through.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // A shake is ignored while IsOpenHelpPage is set, so shaking while that flag
                    // is on does not launch another help page.
                    if(!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };
    private TitleBarView titleBar = null;
    /**
     * Sends the real-time IO query, the default-device query and the default-device save; it is
     * created in initData, so it is null before that runs.
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Display name paired with deviceIp; it is filled by the same two paths and sent alongside the
     * IP in every intent.
     */
    private String deviceName = "";
    private MenuView defaultDeviceMenu = null;
    private BluetoothBusiness bluetoothBusiness = null;
    private LinearLayout labelPrintLayout;
    private ImageView quickPrintIcon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before onResume registers it with sensorManager; it posts its
        // shake messages to messageHandler.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        setContentView(R.layout.print_select_list);
        // initViews must run before initData, because initData calls setTitle on the titleBar that
        // initViews looks up, and handle later writes to defaultDeviceMenu.
        initViews();
        initData();
        setImmersion();
    }
    private void queryRealTimeIo() {
        try {
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        findViewById(R.id.sale_online_order).setOnClickListener(this);
        findViewById(R.id.sale_order).setOnClickListener(this);
        findViewById(R.id.sale).setOnClickListener(this);
        findViewById(R.id.sale_return).setOnClickListener(this);
        findViewById(R.id.buy_order).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.buy_return).setOnClickListener(this);
        findViewById(R.id.in_warehouse).setOnClickListener(this);
        findViewById(R.id.out_warehouse).setOnClickListener(this);
        findViewById(R.id.receive).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        labelPrintLayout = (LinearLayout) findViewById(R.id.ll_LabelPrint);
        labelPrintLayout.setOnClickListener(this);
        // The write-off row is made visible and clickable only when the login flag is on;
        // otherwise it keeps its layout visibility and gets no listener, so onClick never receives
        // its id.
        if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            findViewById(R.id.writeoff).setVisibility(View.VISIBLE);
            findViewById(R.id.writeoff).setOnClickListener(this);
        }
        // Users who may not edit data lose the whole business list and its separator lines,
        // leaving the default-device row and whatever else lies outside all_busi_ll.
        if (!LoginActivity.IsCanEditData) {
            findViewById(R.id.all_busi_ll).setVisibility(View.GONE);
            findViewById(R.id.ll_line).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_line).setVisibility(View.GONE);
        }
        defaultDeviceMenu = (MenuView) findViewById(R.id.select_default_device);
        defaultDeviceMenu.setOnClickListener(this);
        initQuickPrintIcon();
    }

    private void initQuickPrintIcon() {
        quickPrintIcon = (ImageView) findViewById(R.id.quick_print);
        // The icon mirrors the cached login flag at creation; switchQuickPrint later changes the
        // flag and the icon together.
        if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
            quickPrintIcon.setImageResource(R.drawable.able);
        }else{
            quickPrintIcon.setImageResource(R.drawable.unable);
        }
        //是否有打印权限,否隐藏快速打印设置
        if(!BusiUtil.getPermByMenuId(saleMenuId,BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(saleOrderMenuId,BusiUtil.PERM_PRINT)){
            findViewById(R.id.ll_quick_print).setVisibility(View.GONE);
        }
    }

    private void initData() {
        titleBar.setTitle("打印设置");
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(this);
        // Each block hides a row when the user lacks print permission for that menu, and some also
        // hide by product type: sale_order is hidden for product type 2 even with permission,
        // while sale_online_order stays only when the user has permission and the product type is
        // 51.
        if (!BusiUtil.getPermByMenuId(
                saleOrderMenuId, BusiUtil.PERM_PRINT) || BusiUtil.getProductType() == 2) {
            findViewById(R.id.sale_order).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                orderSaleMunuId, BusiUtil.PERM_PRINT) || BusiUtil.getProductType() != 51) {
            findViewById(R.id.sale_online_order).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                orderSaleMunuId, BusiUtil.PERM_PRINT) || BusiUtil.getProductType() != 51) {
            findViewById(R.id.sale_online_order).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                transferMenuId, BusiUtil.PERM_PRINT) || BusiUtil.getProductType() == 2) {
            findViewById(R.id.transfer).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                saleMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.sale).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                saleReturnMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.sale_return).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                buyOrderMenuId, BusiUtil.PERM_PRINT) || BusiUtil.getProductType() == 2) {
            findViewById(R.id.buy_order).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                buyMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.buy).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                buyReturnMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.buy_return).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                receiveMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.receive).setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(
                payMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.pay).setVisibility(View.GONE);
        }
        // For product type 51, the sale-order row's label text is replaced with the string set
        // here.
        if(BusiUtil.getProductType() == 51)
            ((TextView)findViewById(R.id.tv_sale_order_tip)).setText("门店订单");
        // The replies to these two queries are handled in handle by action name, so the warehouse
        // rows and the device tip are filled in from there rather than here.
        queryRealTimeIo();
        queryDefaultPrintDevice();
    }

    private void queryDefaultPrintDevice() {
        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches server replies by action name. Anything that is not BusinessData is ignored, and
     * a reply whose RP_IsSuccess is false shows its RP_Message in a dialog instead. A
     * JSONException from any missing key stops the rest of the handling and is only printed.
     */
    @Override
    public void handle(Object msg, MessageType mt) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData rData = (BusinessData) msg;
                if (rData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_RealTime_IO".equals(rData.getActionName())) {
                        JSONArray BusDatas = rData.getData().getJSONArray("Data");
                        // Takes the ConfigValue of the first entry whose ConfigCode is IsOpenIO
                        // and stops; e.g. Data
                        // [{ConfigCode:"A"},{ConfigCode:"IsOpenIO",ConfigValue:1}] sets IsOpenIO
                        // to 1. If no entry matches, IsOpenIO keeps its earlier value.
                        if (BusDatas.length() > 0) {
                            for (int i = 0, l = BusDatas.length(); i < l; i++) {
                                JSONObject BusData = BusDatas.getJSONObject(i);
                                if (BusData.getString("ConfigCode").equals("IsOpenIO")) {
                                    IsOpenIO = BusData.getInt("ConfigValue");
                                    break;
                                }
                            }

                        }
                        // The warehouse section is shown only when the product type is not 2,
                        // IsOpenIO is 1 and the user may print at least one of outbound or
                        // inbound. The empty branch leaves the section as the layout has it when
                        // both permissions are missing, and when only one permission is missing,
                        // just that row is hidden.
                        if (2 != BusiUtil.getProductType() && IsOpenIO == 1) {
                            if (!BusiUtil.getPermByMenuId(
                                    outMenuId, BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(
                                    inMenuId, BusiUtil.PERM_PRINT)) {
                            } else {
                                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);

                                if (!BusiUtil.getPermByMenuId(
                                        outMenuId, BusiUtil.PERM_PRINT)) {
                                    findViewById(R.id.out_warehouse).setVisibility(View.GONE);
                                }
                                if (!BusiUtil.getPermByMenuId(
                                        inMenuId, BusiUtil.PERM_PRINT)) {
                                    findViewById(R.id.in_warehouse).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            findViewById(R.id.warehouse).setVisibility(View.GONE);
                        }
                    } else if ("ACT_getDefaultPrintDeviceByUserId".equals(rData.getActionName())) {
                        JSONObject Data = rData.getData().getJSONObject("Data");
                        // Without HasData both fields are cleared, so an earlier device left in
                        // the static deviceIp is neither shown nor forwarded.
                        if (Data.getBoolean("HasData")) {
                            deviceIp = Data.getString("PrintIP");
                            deviceName = Data.getString("PrintName");
                            defaultDeviceMenu.setTips(deviceName, getResources().getColor(R.color.detail_content));
                        } else {
                            deviceIp = "";
                            deviceName = "";
                            defaultDeviceMenu.setTips("", getResources().getColor(R.color.detail_content));
                        }
                        defaultDeviceMenu.setTipsRightVisible();
                    }
                } else {
                    sendMessageToActivity(rData.getData().getString(
                            BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves every document row, and only the Type extra differs between them;
        // deviceIp and deviceName are read at click time. The label-print row and the device
        // picker take their own paths instead.
        Intent i = new Intent();
        i.setAction(WiseActions.PrintSetting_Action);
        switch (v.getId()) {
            case R.id.out_warehouse:
                i.putExtra("Type", "6");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.in_warehouse:
                i.putExtra("Type", "5");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.select_default_device:
                selectDefaultDevice();
                break;
            case R.id.sale_online_order:
                i.putExtra("Type", "13");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.sale_order:
                i.putExtra("Type", "9");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.sale:
                i.putExtra("Type", "1");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.sale_return:
                i.putExtra("Type", "2");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.buy_order:
                i.putExtra("Type", "10");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.buy:
                i.putExtra("Type", "3");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.buy_return:
                i.putExtra("Type", "4");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.transfer:
                i.putExtra("Type", "12");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.receive:
                i.putExtra("Type", "7");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.pay:
                i.putExtra("Type", "8");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            case R.id.writeoff:
                i.putExtra("Type", "11");
                i.putExtra("DeviceIP", deviceIp);
                i.putExtra("DeviceName", deviceName);
                startActivity(i);
                break;
            // Label printing goes to an explicit activity rather than the PrintSetting action, and
            // it carries no Type extra.
            case R.id.ll_LabelPrint:
                Intent intent = new Intent();
                intent.setClass(this, LabelPrintSettingActivity.class);
                intent.putExtra("DeviceIP", deviceIp);
                intent.putExtra("DeviceName", deviceName);
                startActivity(intent);
                break;
        }
    }

    /**
     * When Bluetooth is on, the picker opens at once with request code 2; otherwise
     * BluetoothBusiness is asked to switch it on, and the request-code 1 branch of
     * onActivityResult opens the same picker once RESULT_OK comes back.
     */
    private void selectDefaultDevice() {
        if (bluetoothBusiness.isOpen()) {
            Intent intent = new Intent(this, BluetoothActivity.class);
            intent.putExtra("IsSelectDevice", true);
            intent.putExtra("DefaultDeviceIp", deviceIp);
            intent.putExtra("DefaultDeviceName", deviceName);
            startActivityForResult(intent, 2);
        } else {
            bluetoothBusiness.openBluetooth(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1: Bluetooth was switched on, 2: a default device was chosen
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, BluetoothActivity.class);
                intent.putExtra("IsSelectDevice", true);
                intent.putExtra("DefaultDeviceIp", deviceIp);
                intent.putExtra("DefaultDeviceName", deviceName);
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 2) {
            // The picker reports a selection with result code 1, not RESULT_OK, and must then
            // return data carrying both extras. Any other result leaves the current device, the
            // tip and the saved setting untouched.
            if (resultCode == 1) {
                deviceIp = data.getStringExtra("DefaultDeviceIp");
                deviceName = data.getStringExtra("DefaultDeviceName");
                defaultDeviceMenu.setTips(deviceName, getResources().getColor(R.color.detail_content));
                defaultDeviceMenu.setTipsRightVisible();
                saveDefaultPrintSetting();
            }
        }
        // super is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveDefaultPrintSetting() {
        saleAndStorageBusiness.saveDefaultPrintSetting(deviceIp,deviceName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When sensorManager is null, no listener is registered and shaking does nothing; this
        // registration is paired with the unregistration in onStop.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 帮助中心
     */
    public void sharkAction() {
        Intent i = new Intent();
        i.setClass(baseContext, HelpPageActivity.class);
        i.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_PrintSet);
        startActivity(i);
    }

    /**
     * 点击事件
     * @param v
     */
    public void switchQuickPrint(View v){
        // The value sent is the opposite of the cached flag, "0" when quick print is on now and
        // "1" when it is off, so each tap requests a toggle.
        String isOpen = UserLoginInfo.getInstances().getIsOpenQuickPrint() ? "0" : "1";
        JSONObject object = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were already put.
        try{
            object.put("ContactId",UserLoginInfo.getInstances().getContactId());
            object.put("SOBId",UserLoginInfo.getInstances().getSobId());
            object.put("ConfigValue",isOpen);
            object.put("ConfigCode","IsQuickPrintForMobile");
            object.put("ConfigName","快速打印-移动端");
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        // The stored flag and the icon are set to the value sent only inside the response
        // callback, so nothing on screen changes until the request returns.
        AsyncRequestUtil.getInstance(this).request(rData -> {
            if("0".equals(isOpen)){
                UserLoginInfo.getInstances().setIsOpenQuickPrint(false);
                quickPrintIcon.setImageResource(R.drawable.unable);
            }else{
                UserLoginInfo.getInstances().setIsOpenQuickPrint(true);
                quickPrintIcon.setImageResource(R.drawable.able);
            }
        }, object, APPUrl.getTransPath(APPUrl.URL_SetSysConfig));
    }

    /**
     * 快速打印提示
     */
    public void showQuickPrintTip(View v){
        // The text depends on the product type: type 2 mentions only the sales document, while
        // other types also name a second document, whose name depends on whether the type is 51.
        if(2 == BusiUtil.getProductType())
            alert("勾选后,在销售单开单或者详情页面触发打印时,将不再进行打印预览,直接触发打印.");
        else
            alert("勾选后,在销售单/"+(BusiUtil.getProductType() == 51 ? "网店订单" : "销售订单")+"开单或者详情页面触发打印时,将不再进行打印预览,直接触发打印.");
    }
}
