/*
 * Edits the online store settings: contact phone and QQ, outgoing warehouses, payment methods with
 * their linked accounts, negative-stock permission and a delivery remark. onCreate builds the
 * views and queries the setting. handle() then routes results by action name: a query fills the
 * form, falling back to login defaults and a warehouse-list lookup when no setting exists yet, and
 * a successful save updates the cached login info and closes the screen. The warehouse and payment
 * pickers report back through onActivityResult with request codes 1 and 2. The original* fields
 * snapshot the loaded state so that back or the title-bar left button can ask before discarding
 * edits, and a shake opens a help page.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网店设置
 * 
 */

public class OnlineStoreSettingActivity extends BaseActivity {

    private SelectView payWayView;//支付方式
    private SelectView warehouseView;
    private EditView qqView;
    private EditView contactTelView;//联系电话
    private SwitchView negativeStockSwitch;//允许负库存开关
    private EditText remarkEdit;
    private TextView remarkSizeView;//备注已输入的字数

    /**
     * Ids loaded from the setting are stored lowercased. A picker result replaces the whole set
     * rather than adding to it, and the picker launch casts the current set to HashSet.
     */
    private Set<String> selectedWarehouseIds = new HashSet<>();
    private Set<String> selectedWarehouseNames = new HashSet<>();

    /**
     * Bank account tied to payment way 3. save() blanks both values when way 3 is not selected, so
     * a stale account is never sent.
     */
    private String cdAccountId = "",cdAccountName = "";

    private Set<String> selectedOtAccountIds = new HashSet<>();
    private Set<Integer> selectedPayWays = new HashSet<>();

    /**
     * Snapshots for checkUnsavedChanges. fillSettingData and fillDefaultWarehouse assign the very
     * same Set objects as the selections. The comparison stays meaningful only because picker
     * results replace the selection references instead of mutating them.
     */
    private Set<String> originalWarehouseIds = new HashSet<>();//仓库原始值
    private Set<Integer> originalPayWays = new HashSet<>();//支付方式原始值
	private Set<String> originalOtAccountIds = new HashSet<>();//电子账户原始值
	private String originalCdAccountId = "";//银行账户原始值
	private String originalTel = "";
	private String originalQq = "";
	private boolean originalAllowNegative;//允许负库存原始值
	private String originalRemark = "";//备注原始值
	private String otAccountName;
	/**
	 * Set by the switch listeners and by the loaded setting. It is sent as 1 or 0, and written
	 * into UserLoginInfo only after the server confirms the save.
	 */
	private boolean allowNegative = false;
	/**
	 * Empty when the query returned no "Id"; it is passed to the save as is.
	 */
	private String storeId;
	
    /**
     * Shake events from the sensor listener arrive here. sharkAction() runs only when BaseActivity
     * reports that no help page is already open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE://摇一摇
                	if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered in onResume and unregistered in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
	        setContentView(R.layout.activity_online_store_setting);
	        initViews();//初始化页面
	        loadSetting();//查询设置信息
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is applied. Any other result, such as leaving a picker without
        // confirming, keeps the previous selection.
        if(requestCode == 1 && resultCode == 1){
            applyWarehouseResult(data);
        } else if(requestCode == 2 && resultCode == 1){
            applyPayWayResult(data);
        }
    }

    @Override
    public void handle(Object result, MessageType msgType) {
        try{
            if(result instanceof BusinessData){
            	 BusinessData resultData = (BusinessData) result;

                JSONObject data = resultData.getData();

                if (data.getBoolean(BusinessData.RP_IsSuccess)) {
                    if(resultData.getActionName().equals("ACT_ONLINE_STORE_QUERY_SETTING")){
                        JSONObject setting = data.getJSONObject("Data");
                        fillSettingData(setting);
                    }else if(resultData.getActionName().equals("ACT_ONLINE_STORE_SAVE_SETTING")){
                        // The cached negative-stock flag changes only after the server reports
                        // success, so a failed save leaves it untouched.
                        UserLoginInfo.getInstances().setIsAllowNegativeInventory(allowNegative);
                        String msg = data.getString(BusinessData.RP_Message);
                        AndroidUtil.showToastMessage(OnlineStoreSettingActivity.this, msg, 1);
                        finish();
                    }else if(resultData.getActionName().equals("ACT_WareHouse_QueryWareHouseList")){
                        JSONArray arr = data.getJSONArray("Data");
                        fillDefaultWarehouse(arr);//设置默认仓库
                    }
                } else {
                    String msg = data.getString(BusinessData.RP_Message);
                    sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                }
            }
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 初始化页面
     */
    private void initViews(){
        initTitleBar();
        initPayWayView();
        initWarehouseView();
        initQqView();
        initTelView();
        initSwitchView();
        initRemarkWatcher();
    }

    /**
     * 查询设置信息
     */
    private void loadSetting(){
        new SettingBusiness(this).queryOnlineStoreSetting();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("网店设置");
        titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, "完成");
		titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUnsavedChanges();
			}
		});
    }

    /**
     * 初始化备注
     */
    private void initRemarkWatcher(){
        remarkEdit =  findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                remarkSizeView = findViewById(R.id.tv_remark_size);
                // The counter shows the current character count against 100; for example, 37
                // characters give "37/100".
                remarkSizeView.setText(String.format(Locale.CHINA,"%d/100",s.toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击支付方式
     */
	private void initPayWayView() {
		payWayView = findViewById(R.id.sv_pay_way);
		payWayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selections are passed in so the picker opens pre-checked; its answer
                // comes back with request code 2.
                SelectPayWayActivity.launchActivityForResult(
                        OnlineStoreSettingActivity.this, 2,
                        cdAccountId,
                        cdAccountName,
                        (HashSet<String>) selectedOtAccountIds,
                        (HashSet<Integer>) selectedPayWays,
						otAccountName);
            }
        });
		payWayView.setWeight(2);
	}

	/**
	 * 
	 * 初始化仓库
	 */
    private void initWarehouseView(){
    	warehouseView = findViewById(R.id.sv_warehouse);
        warehouseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWarehouseActivity.launchActivityForResult(OnlineStoreSettingActivity.this, 1,(HashSet<String>) selectedWarehouseIds);
            }
        });
        warehouseView.setWeight(2);
    }

    /**
     * 初始化QQ
     */
    private void initQqView(){
        qqView =  findViewById(R.id.ev_qq);
        qqView.setText("");
        qqView.setCustomTip(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineStoreSettingActivity.this, HelpCenterActivity.class);
                intent.putExtra("IsForQQ",true);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化电话
     */
    private void initTelView(){
        contactTelView =  findViewById(R.id.ev_tel);
        contactTelView.setDotColor();
        contactTelView.setText("");
    }

    private void initSwitchView(){
        negativeStockSwitch =  findViewById(R.id.swv_allow_negative);
        // The first listener clears allowNegative and the second sets it. The switch's own state
        // is read separately in checkUnsavedChanges.
        negativeStockSwitch.setOnSwitchToggleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowNegative = false;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowNegative = true;
            }
        });
    }

    private void save(){
        // The phone, warehouse and payment checks run in order, and the first failure shows a
        // toast and stops the save.
        if(StringUtil.isStringEmpty(contactTelView.getText())){
            showToastMessage("请输入联系电话");
            return;
        }
        if(selectedWarehouseIds.size() == 0){
            showToastMessage("请选择网店出库仓库");
            return;
        }
        if(selectedPayWays.size() == 0){
            showToastMessage("请选择网店支付方式");
            return;
        }
        // Way 3 is the one labelled 货到付款; without it the bank account is cleared before sending.
        if(!selectedPayWays.contains(3) ){
            cdAccountId = "";
            cdAccountName = "";
        }
        String deliverDesc = remarkEdit.getText().toString();
        // Each set is sent as a comma-joined string whose element order follows the set's
        // iteration order.
        new SettingBusiness(this).saveOnlineStoreSetting(storeId,deliverDesc,
        		joinSet(selectedPayWays),
        		cdAccountId,
                contactTelView.getText(),
        		joinSet(selectedWarehouseIds),
                qqView.getText(),
                joinSet(selectedOtAccountIds),
                allowNegative ? 1 : 0);
    }

    /**
     * 将集合元素用逗号拼接
     */
	private String joinSet(Set joinSet){
	    // Builds a trailing-comma string and then cuts the last character: elements "a" and "b"
	    // give "a,b," and then "a,b". An empty set contains no comma, so it returns "".
	    String joined = "";
	    for(Object o : joinSet){
	        joined += o + ",";
        }
        if(joined.contains(","))
            joined = joined.substring(0,joined.length() - 1);
        return joined;
    }

    /**
     * 设置网店设置
     * @param setting
     */
    private void fillSettingData(JSONObject setting){
        String id = BusiUtil.getValue(setting,"Id");
        storeId = id;
        // An empty Id means no setting is saved yet. Phone and QQ come from the login info, and
        // the warehouse is chosen by queryWarehouseList. The pay-way, account and remark originals
        // stay empty, so only real edits count as changes.
        if(TextUtils.isEmpty(id)){
            contactTelView.setText(UserLoginInfo.getInstances().getLink());
            qqView.setText(UserLoginInfo.getInstances().getQQ());
            negativeStockSwitch.setSwitchState(allowNegative);
            queryWarehouseList();//查询出货仓库，设置为默认仓库
            originalTel = UserLoginInfo.getInstances().getLink();
            originalQq = UserLoginInfo.getInstances().getQQ();
            payWayView.setText("未填写");
        }else{
            contactTelView.setText(BusiUtil.getValue(setting,"ContactTel"));
            if(StringUtil.isStringNotEmpty(BusiUtil.getValue(setting,"ContactQQ"))){
                qqView.setText(BusiUtil.getValue(setting,"ContactQQ"));
            }

            //网店仓库
            String warehouseIds = BusiUtil.getValue(setting,"WarehouseId");
            if(StringUtil.isStringEmpty(BusiUtil.getValue(setting,"WarehouseName"))){
                warehouseView.setText("未填写");
            }else{
                warehouseView.setText(BusiUtil.getValue(setting,"WarehouseName"));
            }
            // The third argument is the value used when the key is absent.
            allowNegative = BusiUtil.getValue(setting,"IsAllowNegativeOrderGoods", false);
            if(StringUtil.isStringNotEmpty(warehouseIds)){
                // Ids are lowercased here, which is why checkUnsavedChanges also tries a lowercase
                // match.
                for(String id1 : warehouseIds.split(","))
                	selectedWarehouseIds.add(id1.toLowerCase());
            }

            //支付方式：PayType
            String payWays = BusiUtil.getValue(setting,"PayType");
            if(StringUtil.isStringNotEmpty(payWays)){
                for(String payWay : payWays.split(","))
                    selectedPayWays.add(Integer.parseInt(payWay));

                //设置选择的支付方式
                if(selectedPayWays.size() > 0){
                    // Labels are added in fixed order 1 to 5, each followed by 、. For {3, 1} this
                    // gives "支付宝、货到付款、", and the substring below drops the final 、.
                    String payWayText = "";
                    if(selectedPayWays.contains(1)){
                        payWayText += "支付宝、";
                    }
                    if (selectedPayWays.contains(2)) {
                        payWayText += "微信、";
                    }
                    if (selectedPayWays.contains(3)) {
                        payWayText += "货到付款、";
                    }
                    if (selectedPayWays.contains(4)) {
                        payWayText += "线下转账、";
                    }
                    if (selectedPayWays.contains(5)) {
						payWayText += "欠款结算、";
					}
                    
                    payWayText = payWayText.substring(0, payWayText.length() - 1);
                    payWayView.setText(payWayText);
                }else
                    payWayView.setText("未填写");
            }else
                payWayView.setText("未填写");
            
            String otAccountIds = BusiUtil.getValue(setting,"OtAccountId");
			otAccountName = BusiUtil.getValue(setting,"OtAccountName");
            if(StringUtil.isStringNotEmpty(otAccountIds)){
                for(String id1 : otAccountIds.split(","))
                    selectedOtAccountIds.add(id1.toLowerCase());
            }

			cdAccountId = BusiUtil.getValue(setting,"CdAccountId");

			cdAccountName = BusiUtil.getValue(setting,"CdAccountName");
            //备注
			remarkEdit.setText(BusiUtil.getValue(setting,"DeliverDesc"));
            
            negativeStockSwitch.setSwitchState(allowNegative);
			
			originalTel = BusiUtil.getValue(setting,"ContactTel");
			originalQq = BusiUtil.getValue(setting,"ContactQQ");
			// These assignments share the selection objects (see the field comment), so the form
			// starts out unchanged.
			originalWarehouseIds = selectedWarehouseIds;
			originalPayWays = selectedPayWays;
			originalOtAccountIds = selectedOtAccountIds;
			originalCdAccountId = cdAccountId;
			originalRemark = BusiUtil.getValue(setting,"DeliverDesc");
			originalAllowNegative = allowNegative;
        }
    }

    /**
     * 选择仓库返回
     * @param data
     */
    private void applyWarehouseResult(Intent data){
        // The label is built from the name set, while the empty check uses the id set; the picker
        // is expected to return both sets in step.
        selectedWarehouseIds = (Set<String>) data.getSerializableExtra("SelectedWarehouseSet");
        selectedWarehouseNames = (Set<String>) data.getSerializableExtra("SelectedWarehouseNameSet");
        //设置选择的仓库名字
        String warehouseText = "";
        if(selectedWarehouseIds.size() > 0){
            for(String warehouseName : selectedWarehouseNames){
                warehouseText += warehouseName + "、";
            }
            warehouseText = warehouseText.substring(0,warehouseText.length() - 1);
            warehouseView.setText(warehouseText);
        }else{
            warehouseView.setText("未填写");
        }
    }

    /**
     * 选择支付方式返回
     * @param data
     */
    private void applyPayWayResult(Intent data){
        selectedPayWays = (Set<Integer>) data.getSerializableExtra("SelectedPayWaySet");
        // Way 3's bank account comes back as a single id and name, while the other accounts come
        // back as a set of ids plus a name string.
        selectedOtAccountIds = (Set<String>) data.getSerializableExtra("SelectedXXAccountSet");
        cdAccountId = data.getStringExtra("SelectedAccountId");
		cdAccountName = data.getStringExtra("SelectedAccountName");
        otAccountName = data.getStringExtra("selectedXXAccountNameSet");
        //设置选择的支付方式
        if(selectedPayWays.size() > 0){
            String payWayText = "";
            if(selectedPayWays.contains(1)){
                payWayText += "支付宝、";
            }
            if (selectedPayWays.contains(2)) {
                payWayText += "微信、";
            }
            if (selectedPayWays.contains(3)) {
				payWayText += "货到付款、";
			}
            if (selectedPayWays.contains(4)) {
				payWayText += "线下转账、";
			}
            if (selectedPayWays.contains(5)) {
				payWayText += "欠款结算、";
			}
            
            payWayText = payWayText.substring(0, payWayText.length() - 1);
            payWayView.setText(payWayText);
        }else{
            payWayView.setText("未填写");
        }
    }

    /**
     * 查询仓库列表
     */
    private void queryWarehouseList(){
        try {
			// The reply comes back through handle() under "ACT_WareHouse_QueryWareHouseList" and
			// is passed to fillDefaultWarehouse.
			saleAndstorageBusiness.queryWareHouseList("", 0, Integer.MAX_VALUE);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
    }

	/**
     * 设置仓库默认值（如果没设置默认仓库，就设置系统仓库
     * @param data JSONArray
     * @throws JSONException
     */
    private void fillDefaultWarehouse(JSONArray data) throws JSONException {
        // The first warehouse with DefaultOption 1 and IsStop 0 wins and ends the loop. Failing
        // that, the last active system warehouse seen is used. For example, [active system A,
        // stopped default B, active system C] gives C. A missing key makes getInt throw, and
        // handle() catches it.
        String defaultId = "";String defaultName = "";
        String sysId = "";String sysName = "";
        for(int i=0;i<data.length();i++){
            JSONObject wareHouse = data.getJSONObject(i);
            if(wareHouse.getInt("DefaultOption") == 1 && wareHouse.getInt("IsStop") == 0){//IsStop是否停用：有时会出现，默认仓库是停用状态，但还是默认仓库
                /*设置默认仓库*/
                defaultId = wareHouse.getString("WarehouseId");
                defaultName = wareHouse.getString("WarehouseName");
                break;
            }else if(wareHouse.getInt("IsSys") == 1 && wareHouse.getInt("IsStop") == 0){
                sysId = wareHouse.getString("WarehouseId");
                sysName = wareHouse.getString("WarehouseName");
            }
        }

        if(StringUtil.isStringNotEmpty(defaultId)){//如果已经设置了之前设置的默认仓库，就作为默认仓库
            selectedWarehouseIds.add(defaultId);
            warehouseView.setText(defaultName);
        }else if(StringUtil.isStringNotEmpty(sysId)){//默认仓库没有或者默认仓库是停用状态，就作为系统仓库
            selectedWarehouseIds.add(sysId);
            warehouseView.setText(sysName);
        }else{
            warehouseView.setText("未填写");
        }
        // The chosen default becomes the baseline, so leaving without edits does not prompt.
        originalWarehouseIds = selectedWarehouseIds;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; leaving the screen always goes through checkUnsavedChanges.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	checkUnsavedChanges();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void checkUnsavedChanges(){

		boolean isChanged = false;
		boolean isChanged1 = false;//仓库和支付方式是否更改过

		// Each set is compared by size first and then by membership, so same-size sets with
		// different members still count as changed.
		if(selectedPayWays.size() != originalPayWays.size()){
			isChanged1 = true;
		}else{
			for(Object o : selectedPayWays){
				if(!originalPayWays.contains(o)){
					isChanged1 = true;
				}
			}
		}
		if(selectedWarehouseIds.size() != originalWarehouseIds.size()){
			isChanged1 = true;
		}else{
			for(String o : selectedWarehouseIds){
				// Picker ids may differ in case from the lowercased loaded ids, so a lowercase
				// match also counts as unchanged.
				if(!originalWarehouseIds.contains(o) && !originalWarehouseIds.contains(o.toLowerCase())){
					isChanged1 = true;
				}
			}
		}
		
		if(selectedOtAccountIds.size() != originalOtAccountIds.size()){//选择的账户更改了
			isChanged1 = true;
		}else{
			for(String o : selectedOtAccountIds){
				if(!originalOtAccountIds.contains(o)){
					isChanged1 = true;
				}
			}
		}
		
		String deliverDesc = remarkEdit.getText().toString();
		
		// The bank account is compared ignoring case. The remark counts as unchanged when both
		// sides are empty or the two texts are equal. negative stock uses the switch's state, not
		// allowNegative.
		isChanged = !(cdAccountId.toLowerCase().equals(originalCdAccountId.toLowerCase()) //银行账户未更改
		&& originalTel.equals(contactTelView.getText())
		&& originalQq.equals(qqView.getText())
		&& originalAllowNegative == negativeStockSwitch.getSwitchState()
		&& ((!StringUtil.isStringNotEmpty(originalRemark) && !StringUtil.isStringNotEmpty(remarkEdit.getText().toString()))
		    || originalRemark.equals(remarkEdit.getText().toString())));
		
		isChanged |= isChanged1;
		if (isChanged) {//是否更改过
			// The first listener discards the edits by finishing. The second calls save(), which
			// closes the screen only after the server confirms success; a validation toast keeps
			// the user on the screen.
			confirm("温馨提示",
                    "您的数据更改后未保存，是否保存完再走？",
                    "确认保存","放弃更改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            save();
                        }
                    });
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager belongs to BaseActivity and may be null, in which case shake detection is
        // simply off.
        if(null != sensorManager)
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(null != sensorManager)
            sensorManager.unregisterListener(sensorEventListener);
    }

    public void sharkAction() {
        Intent intent = new Intent();
        // Only product type 51 opens the online-setting help page; for other types a shake does
        // nothing.
        if (BusiUtil.getProductType() == 51) {
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting_Online);
            startActivity(intent);
        }
    }
}
