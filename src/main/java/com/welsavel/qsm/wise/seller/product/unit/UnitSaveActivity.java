/*
 * Form for adding a unit or viewing and editing one, built by `onCreate` through `bindViews` then
 * `initData`. With a `UnitId` extra it requests that unit and, when the reply reaches `handle`,
 * `initFormData` fills a read-only form, which becomes editable only when the screen was opened
 * from product add. Without a `UnitId` it opens a blank editable form. The stop and decimal image
 * toggles flip `stopState` and `decimalState` between 0 and 1, and `saveService` validates the
 * name and sends both states as strings, with `isSaving` blocking repeat requests until `handle`
 * sees the reply. After a successful save, the `ClassType` extra decides which caller gets a
 * reload flag before the screen finishes.
 */
package com.welsavel.qsm.wise.seller.product.unit;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.UnitListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位-新增页面
 */
public class UnitSaveActivity extends BaseActivity implements View.OnClickListener {
    //销售和仓储 业务对象
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    //单位备注
    FormRemarkEditText remarkEditText = null;
    //单位Id
    private String unitId = "";
    //动态title
    private TextView titleText = null;
    //功能权限Id
    private String menuId = "140104";
    //单位名称
    private String unitName = "";
    //名称编辑框
    private FormEditText nameEditText = null;
    //状态变量
    private int stopState = 0;
    //小数位
    private int decimalState = 0;
    //停用 图片customview
    private ImageView stopStateImage = null;
    //小数 图片customview
    private ImageView decimalStateImage = null;
    //功能标志
    private String classType = "";
    //保存处理中
    private boolean isSaving = false;
    //操作模式-1-添加 2 点中 3 编辑
    private int operateMode = 1;

    //传感器 控制
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message code 10 from the sensor listener opens help, and only while
            // `BaseActivity.IsOpenHelpPage` is false.
            if (message.what == 10) {
                if (BaseActivity.IsOpenHelpPage == false) {
                    sharkAction();
                }
            }
        }
    };
    //snManage
    private int snManageFlag = 0;
    //是否从商品新增带过来的操作（只能编辑）
    private boolean fromAddProduct = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        setContentView(R.layout.unit_save);
        // Views must be bound first, because `initData` writes `titleText` and calls
        // `setEditable`.
        bindViews();
        initData();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        nameEditText = (FormEditText) findViewById(R.id.unit_name);
        stopStateImage = (ImageView) findViewById(R.id.stop_state_img);
        decimalStateImage = (ImageView) findViewById(R.id.decimal_state_img);
        remarkEditText = (FormRemarkEditText) findViewById(R.id.remark);
        //停止
        stopStateImage.setOnClickListener(this);
        //小数位
        decimalStateImage.setOnClickListener(this);
        //保存
        findViewById(R.id.btn_yes).setOnClickListener(this);
        //返回
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    private void initData() {
        //业务类实例化
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        //是否从商品新增界面带过来的
        if (getIntent().hasExtra("FromAddProduct")) {
            // Each extra is read only when present; otherwise the field keeps its default.
            fromAddProduct = getIntent().getBooleanExtra("FromAddProduct", false);
        }
        //snManageFlag
        if (getIntent().hasExtra("snManage")) {
            snManageFlag = getIntent().getIntExtra("snManage", 0);
        }
        //来自于功能
        if (getIntent().hasExtra("ClassType")) {
            classType = getIntent().getStringExtra("ClassType");
        }
        //有点中id 从点中详情来的
        if (getIntent().hasExtra("UnitId")) {
            // The view permission is checked only on the edit path. Returning after `finish()`
            // stops the unit query from being sent.
            if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW) == false) {
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
                finish();
                return;
            }
            titleText.setText("编辑单位");
            // Mode 3 marks viewing an existing unit. `sharkAction` has branches only for modes 1
            // and 2, so in mode 3 no `ModuleId` is added.
            operateMode = 3;
            unitId = getIntent().getStringExtra("UnitId");
            //查询单位信息
            try {
                // Until the `ACT_UnitSetting_QueryUnitById` reply reaches `handle`, the form shows
                // layout defaults.
                saleAndStorageBusiness.queryUnitById(unitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //显示软键盘
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            //新增 一来就可以编辑
            setEditable(true);
            // Mode 1 selects the add-unit help module in `sharkAction`.
            operateMode = 1;
            //显示软键盘
            titleText.setText("新增单位");
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void setEditable(boolean canEdit) {
        if (canEdit) {
            nameEditText.setState(true, false);
            stopStateImage.setClickable(true);
            decimalStateImage.setClickable(true);
            remarkEditText.setCanEdit(true);
        } else {
            remarkEditText.setCanEdit(false);
            nameEditText.setState(false, false);
            stopStateImage.setClickable(false);
            decimalStateImage.setClickable(false);
        }
    }

    //停用状态 图片转换显示
    private void refreshStopStateImage() {
        // A `stopState` of 0 means enabled, so it shows the "able" image; any other value shows
        // "unable".
        if (stopState == 0) {
            stopStateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
        } else {
            stopStateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
        }
    }

    //小数位 图片转换显示
    private void refreshDecimalStateImage() {
        // The sense is the reverse of the stop flag: a `decimalState` of 1 means decimals are
        // allowed and shows "able".
        if (decimalState == 1) {
            decimalStateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
        } else {
            decimalStateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
        }
    }

    //点中事件
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.stop_state_img) {
            // Changing the stop state needs `PERM_STOP`; the decimal toggle has no permission
            // check.
            if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_STOP)) {
                AndroidUtil.showToastMessage(this, "对不起，您没有启用停用的权限", Toast.LENGTH_SHORT);
                return;
            }
            //停止
            if (stopState == 0) {
                // Values other than 0 and 1 are left unchanged by a tap.
                stopState = 1;
            } else if (stopState == 1) {
                stopState = 0;
            }
            refreshStopStateImage();
        } else if (id == R.id.decimal_state_img) {
            //小数位
            if (decimalState == 0) {
                decimalState = 1;
            } else if (decimalState == 1) {
                decimalState = 0;
            }
            refreshDecimalStateImage();
        } else if (id == R.id.btn_yes) {
            //保存
            saveService();
        } else if (id == R.id.btn_no) {
            //返回
            AndroidUtil.hideSoftInputFromWindow(baseAct);
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            finish();
        }
    }

    //保存服务
    public void saveService() {
        try {
            // The name is trimmed, so an input of spaces becomes "" and fails the must-input rule
            // below.
            unitName = nameEditText.getText().trim();
            // 数据校验
            JSONArray rules = new JSONArray();
            JSONObject rule1 = new JSONObject().put(Validator.Param_Tip, "单位名称").
                    put(Validator.Param_MustInput, true).put(Validator.Param_Value, unitName);
            rules.put(rule1);
            // The validator reports through `Param_CanExecute`, with the reason in
            // `Param_ErrorMsg` when that is false.
            JSONObject validateRsult = Validator.validatorData(rules);
            if (validateRsult.getBoolean(Validator.Param_CanExecute) == true) {
                //通过
                String userId = UserLoginInfo.getInstances().getContactId();
                // The sob id is lower-cased with the default locale before saving; the list query
                // sends it unchanged.
                String sobId = UserLoginInfo.getInstances().getSobId().toLowerCase(Locale.getDefault());
                String adminId = UserLoginInfo.getInstances().getUserId();
                String remark = remarkEditText.getText().toString();
                // Repeated taps while a save is pending send nothing. `handle` clears the flag on
                // any successful save or any failed reply.
                if (!isSaving) {
                    isSaving = true;
                    // An empty `unitId` is sent for a new unit, and both states go as "0" or "1"
                    // strings.
                    saleAndStorageBusiness.saveUnit(unitId, userId, sobId,
                            unitName, decimalState + "", remark, adminId, stopState + "");
                }
            } else {
                //校验未通过
                alert(validateRsult.getString(Validator.Param_ErrorMsg));
            }

        } catch (Exception e) {
            // Any exception, including a validation or JSON error, ends with this toast and no
            // save request.
            AndroidUtil.showToastMessage(this, "保存单位失败", Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    //返回上级
    public void goBack() {
        finish();
    }

    //点中初始化表单
    public void initFormData(BusinessData businessData) throws JSONException {
        // The server returns `IsDecimal` and `IsStop` as strings, so they are parsed to int here.
        JSONObject jsonObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        unitName = jsonObject.getString(UnitListAdapter.PARAM_UnitName);
        decimalState = Integer.parseInt(jsonObject.getString(UnitListAdapter.PARAM_IsDecimal));
        stopState = Integer.parseInt(jsonObject.getString(UnitListAdapter.PARAM_IsStop));
        String unitRemark = jsonObject.getString(UnitListAdapter.PARAM_UnitRemark);
        ((TextView) findViewById(R.id.is_state_lable)).setText("状态");
        // The read-only view shows text labels in place of the toggle images.
        if ((stopState) == 0) {
            ((TextView) findViewById(R.id.is_state_text)).setText("启用");
        } else {
            ((TextView) findViewById(R.id.is_state_text)).setText("停用");
        }
        if (1 == decimalState) {
            ((TextView) findViewById(R.id.is_decimal_text)).setText("开启");//开
        } else {
            ((TextView) findViewById(R.id.is_decimal_text)).setText("关闭");//关
        }
        remarkEditText.setText(unitRemark);
        // 设置成不可编辑
        stopStateImage.setVisibility(View.GONE);
        findViewById(R.id.is_state_text).setVisibility(View.VISIBLE);
        decimalStateImage.setVisibility(View.GONE);
        findViewById(R.id.is_decimal_text).setVisibility(View.VISIBLE);
        nameEditText.setText(unitName);
        // The images are still refreshed while hidden, so they already match the loaded state if
        // the product-add branch below shows them.
        setEditable(false);
        refreshStopStateImage();
        refreshDecimalStateImage();
        //来自于商品新增 编辑把之前的图标变成可操作的状态
        if (fromAddProduct) {
            // Opened from product add, the form switches to editable mode 2 and shows the toggles
            // again instead of the text labels.
            titleText.setText("编辑单位");
            operateMode = 2;
            stopStateImage.setVisibility(View.VISIBLE);
            findViewById(R.id.is_state_text).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.is_state_lable)).setText("启用");
            decimalStateImage.setVisibility(View.VISIBLE);
            findViewById(R.id.is_decimal_text).setVisibility(View.GONE);
            setEditable(true);
            // Focus goes to the inner text field so the keyboard requested in `initData` targets
            // the name.
            nameEditText.getTxtValue().requestFocus();
        }
    }

    //消息调用
    @Override
    public void handle(Object o,MessageType messageType) {
        try {
            if (o instanceof BusinessData) {
                BusinessData businessData = (BusinessData) o;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess) == true) {
                    if ("ACT_UnitSetting_SaveUnit".equals(businessData.getActionName())) {
                        // Cleared before anything else so a later failure in this branch does not
                        // block future saves.
                        isSaving = false;
                        Toast.makeText(UnitSaveActivity.this, businessData.getData().
                                getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
                        //保存 来自于列表
                        if (classType.equals(WiseActions.UnitList_Action)) {
                            //不是从商品新增页面上过来的 点中
                            if (StringUtil.isStringNotEmpty(unitId) && !fromAddProduct) {
                                //保存-然后-打开编辑
                                Intent intent = new Intent();
                                // When an existing unit saved from the list, not from product add,
                                // a new screen opens for the saved id in read-only form before
                                // this one finishes. New units simply return to the list.
                                intent.putExtra("ClassType", WiseActions.UnitList_Action);
                                intent.putExtra("UnitId", businessData.getData().getJSONObject("Data")
                                        .getString("UnitId"));
                                intent.setAction(WiseActions.AddUnit_Action);
                                startActivity(intent);
                            }
                            //把列表加载一次
                            BaseTabListActivity.isRunReloadOnce = true;
                        } else if (classType.equals(WiseActions.CommonSelect_Action)) {
                            //来自于通用选择
                            CommonSelectActivity.reloadOnce = true;
                        } else if (classType.equals(WiseActions.UnitSelectActivity_Action)) {
                            //来自于单位选择
                        }
                        // Finishes for every `ClassType`, including an empty one.
                        goBack();
                    } else if ("ACT_UnitSetting_QueryUnitById".equals(businessData.getActionName())) {
                        // Fills and locks the form with the loaded unit.
                        initFormData(businessData);//点中初始化
                    }
                } else {
                    // Any failed reply, including a failed unit query, clears the flag and shows
                    // the server message in a dialog.
                    isSaving = false;
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册监听器
        if (sensorManager != null) {
            // Registered here and removed in `onStop`, so shake help works only while this screen
            // is visible.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // 注销监听器
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 帮助中心，摇一摇打开
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);

        // Mode 1 opens add help and mode 2 opens edit help; any other mode starts the help page
        // without a `ModuleId`.
        if (1 == operateMode) {// 1新增
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Unit_Add);
        } else if (2 == operateMode) {// 2 编辑
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Unit_Edit);
        }
        startActivity(intent);
    }

}
