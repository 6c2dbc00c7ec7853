/*
 * Lets the user set up how product labels print: the preferred code type, the label size, the
 * number of labels per product, which fields appear, and, for the clothing sizes, which product
 * properties fill the color and size slots. onCreate asks the server for the property name list,
 * binds the views, then shows values cached in preferences. handle receives replies later; the
 * property list reply triggers the query for saved settings, which cacheSettings writes to
 * preferences and applySettingsToView shows. Picker screens answer through onActivityResult with
 * request codes 0 to 4. Saving sends the settings, sets the activity result, and on a successful
 * reply writes preferences and closes.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.labelprint.LabelPrintSupportActivity;
import com.obbedor.wise.seller.labelprint.SelectPropertyForLabelPrint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：标签设置页面
 */
public class LabelPrintSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView previewText;
    private TitleBarView titleBar;
    private SettingBusiness settingBusiness;
    private CheckBox productNameCheck, productSpecCheck;
    private CheckBox productAttributeCheck, retailPriceCheck;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    private TextView printTypeText, printSizeText, printCountText, supportText;
    private LinearLayout printSizeLayout, printCountLayout, printTypeLayout;
    /**
     * Request codes for the three picker screens; the color and size pickers use the literal codes
     * 3 and 4, so all five values must stay distinct for onActivityResult to route replies.
     */
    private final int printTypeRequestCode = 0;
    private final int printSizeRequestCode = 1;
    private final int printCountRequestCode = 2;
    /**
     * loadLocalSettings replaces -1 with the cached value (default 1) before the user can act; a
     * type picker result without the extra sets it back to -1 and leaves the label text unchanged.
     */
    private int printFirstType = -1;//首选类型（1：条码；2：商品编号）
    /**
     * refreshPrintSizeView knows codes 1 to 7; only 5 and 6 show the property section.
     */
    private int printSize = 2;//缓存面积，默认为2 通用60*40
    private int labelCount = 1;//打印标签数量(默认为1,0表示为库存数量)
    private LinearLayout printTypeItem, productNameLayout, productSpecLayout;
    /**
     * One-based positions into propertyInfo for the properties shown in the color and size slots;
     * cacheSettings builds them from the server's Field9 and Field8 by adding one, and
     * submitSettings passes them to settingLabelPrintConfig unchanged.
     */
    private int colorId = 2, sizeId = 1;
    private DropDownView color, size;
    private LinearLayout retailPriceLayout, attributeLayout;
    /**
     * submitSettings and saveLocalSettings each insert the four flags at indexes 0 to 3, so the
     * first four entries always hold the latest flags in the order name, spec, attribute, retail
     * price.
     */
    private ArrayList<Boolean> fieldSelections;
    private LinearLayout lineLayout;
    private NumberAddMinusInputView countInput;
    /**
     * Null until the property list reply arrives; read by one-based id minus one.
     */
    private JSONArray propertyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_setting);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        fieldSelections = new ArrayList<Boolean>();
        //请求属性名称
        try {
            // The reply comes later through handle and then triggers the settings query, so
            // property names are known before the saved ids are shown; a JSONException here leaves
            // the screen with only locally cached values.
            saleAndStorageBusiness.queryPropertyList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Views must be bound first, because loadLocalSettings writes into the count and type text
        // views.
        initViews();
        //加载本地设置的数据
        loadLocalSettings();
    }

    private void initViews() {
        setImmersion();
        // Starts from the default size until a server setting or a picker changes it.
        printSize = 2;
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        printTypeLayout = (LinearLayout) findViewById(R.id.ll_printType);
        printCountLayout = (LinearLayout) findViewById(R.id.ll_printCount);
        supportText = (TextView) findViewById(R.id.tvLabelPrintSupport);
        retailPriceLayout = (LinearLayout) findViewById(R.id.ll_productRetailPrice);
        productNameLayout = (LinearLayout) findViewById(R.id.ll_productName);
        productSpecLayout = (LinearLayout) findViewById(R.id.ll_productSpecifications);
        printTypeText = (TextView) findViewById(R.id.tvLabelPrintType);
        printCountText = (TextView) findViewById(R.id.tvLabelPrintCount);
        attributeLayout = (LinearLayout) findViewById(R.id.ll_productAttribute);
        previewText = (TextView) findViewById(R.id.tvLabelPrintPreview);
        productAttributeCheck = (CheckBox) findViewById(R.id.cBox_ProductAttribute);
        productNameCheck = (CheckBox) findViewById(R.id.cBoxProductName);
        retailPriceCheck = (CheckBox) findViewById(R.id.cBoxProductRetailPrice);
        productSpecCheck = (CheckBox) findViewById(R.id.cBoxProductSpec);
        lineLayout = (LinearLayout) findViewById(R.id.lin_line);
        countInput = (NumberAddMinusInputView) findViewById(R.id.numberAddMinusInputView);

        printSizeText = (TextView) findViewById(R.id.tvPrintSize);
        printTypeItem = (LinearLayout) findViewById(R.id.ll_printType);
        printSizeLayout = (LinearLayout) findViewById(R.id.ll_printSize);
        color = (DropDownView) findViewById(R.id.color);
        size = (DropDownView) findViewById(R.id.size);
        printTypeLayout.setOnClickListener(this);
        printTypeItem.setOnClickListener(this);
        printSizeLayout.setOnClickListener(this);
        printCountLayout.setOnClickListener(this);
        attributeLayout.setOnClickListener(this);
        previewText.setOnClickListener(this);
        supportText.setOnClickListener(this);
        retailPriceLayout.setOnClickListener(this);
        productNameLayout.setOnClickListener(this);
        productSpecLayout.setOnClickListener(this);
        color.setState(true, false);
        color.setClickable(true);
        color.setArrawVisible(true);
        // The color and size views open the property picker through method references, not through
        // onClick.
        color.setOnClickListener(this::startColorSelect);
        size.setState(true, false);
        size.setArrawVisible(true);
        size.setClickable(true);
        size.setOnClickListener(this::startSizeSelect);
        settingBusiness = new SettingBusiness(this);
        // Replaces the instance created in onCreate, whose property list request has already been
        // sent.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        titleBar.setTitle("标签打印设置");

        // For product type 2 the attribute row and its divider are hidden, but the attribute
        // checkbox keeps its state and is still submitted.
        if (BusiUtil.getProductType() == 2) {
            attributeLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
        }
        // The title bar's save button runs onSaveClicked.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClicked, "保存");
    }

    /**
     * Opens the property picker with the current color id preselected; request code 3 sends the
     * answer to the color branch of onActivityResult.
     */
    final void startColorSelect(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this,SelectPropertyForLabelPrint.class);
        intent.putExtra("SelectedId", colorId);
        startActivityForResult(intent, 3);
    }


    /**
     * Same as startColorSelect for the size slot, answered under request code 4.
     */
    final void startSizeSelect(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this,SelectPropertyForLabelPrint.class);
        intent.putExtra("SelectedId", sizeId);
        startActivityForResult(intent, 4);
    }
    /**
     * The result is set right after the request is sent; the screen only closes when handle sees a
     * successful reply, so on failure the user stays here with the result already set.
     */
    final void onSaveClicked(View v)
    {
        //保存设置
        submitSettings();
        //返回到设置页面，并将选择的内容序列化返回
        returnResult();
    }
    @Instrumented
    @Override
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before the view id is dispatched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Opens the preferred-type picker; its answer comes back under request code 0.
            case R.id.ll_printType:
                Intent intent = new Intent(LabelPrintSettingActivity.this, ChooseLabelPrintTypeActivity.class);
                startActivityForResult(intent, printTypeRequestCode);
                break;
            case R.id.ll_printSize:
                Intent sizeIntent = new Intent(LabelPrintSettingActivity.this, ChooseLabelPrintSizeActivity.class);
                // Passes the current size so the picker can mark it.
                sizeIntent.putExtra("PrintSize", printSize);
                startActivityForResult(sizeIntent, printSizeRequestCode);
                break;
            case R.id.ll_printCount:
                Intent countIntent = new Intent(LabelPrintSettingActivity.this, LabelPrintCountSettingActivity.class);
                // Passes the current count, where 0 stands for the stock quantity.
                countIntent.putExtra("LABEL_COUNT_SETTING", labelCount);
                startActivityForResult(countIntent, printCountRequestCode);
                break;
            // Tapping the whole row toggles its checkbox, so the row and the box flip the same
            // field.
            case R.id.ll_productName:
                if (productNameCheck.isChecked()) {
                    productNameCheck.setChecked(false);
                } else {
                    productNameCheck.setChecked(true);

                }
                break;
            case R.id.ll_productSpecifications:
                if (productSpecCheck.isChecked()) {
                    productSpecCheck.setChecked(false);

                } else {
                    productSpecCheck.setChecked(true);

                }
                break;
            case R.id.ll_productAttribute:
                if (productAttributeCheck.isChecked()) {
                    productAttributeCheck.setChecked(false);

                } else {
                    productAttributeCheck.setChecked(true);
                }
                break;
            case R.id.ll_productRetailPrice:
                if (retailPriceCheck.isChecked()) {
                    retailPriceCheck.setChecked(false);

                } else {
                    retailPriceCheck.setChecked(true);
                }
                break;
            case R.id.tvLabelPrintPreview:
                // The preview uses the current, unsaved checkbox state and size, in the same index
                // order as fieldSelections.
                ArrayList<Boolean> labelPrintFields = new ArrayList<Boolean>();
                Intent previewIntent = new Intent(LabelPrintSettingActivity.this, LabelPrintPreviewActivity.class);
                Bundle previewBundle = new Bundle();
                //选择打印的字段

                labelPrintFields.add(0,productNameCheck.isChecked());//是否打印商品名称
                labelPrintFields.add(1,productSpecCheck.isChecked());//是否打印商品规格
                labelPrintFields.add(2,productAttributeCheck.isChecked());//是否打印商品属性
                labelPrintFields.add(3,retailPriceCheck.isChecked());//是否打印零售价

                previewBundle.putSerializable("labelPrintField", labelPrintFields);
                previewIntent.putExtra("BUNDLE_LABEL_PRINT", previewBundle);
                previewIntent.putExtra("PrintSize", printSize);
                startActivity(previewIntent);
                break;
            // Opens the label printing support screen; nothing comes back from it.
            case R.id.tvLabelPrintSupport:
                Intent intTicket = new Intent();
                intTicket.setClass(LabelPrintSettingActivity.this,
                        LabelPrintSupportActivity.class);
                startActivity(intTicket);
                break;
        }
    }


        /* 返回 0 - 配置标签打印首选项
                                   1 - 标签尺寸设置
                                   2 - 标签数量设置*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 accepts RESULT_OK, while the pickers for codes 1, 3 and 4 signal a choice with
        // result code 1.
        if (requestCode == 0) {//已选择标签打印首选类型
            if (resultCode == RESULT_OK) {
                // A value other than 1 or 2 is stored, but the label keeps its previous text.
                printFirstType = data.getIntExtra("LABEL_PRINT_FIRST", -1);
                if (printFirstType == 1) {//条形码
                    printTypeText.setText("首选条形码");
                } else if (printFirstType == 2) {//商品编号
                    printTypeText.setText("首选商品编号");
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == 1) {
                String name = data.getStringExtra("Name");
                // On the 40*80 size both slots are visible, so the color may not take the size's
                // property: with sizeId 1, picking id 1 shows the toast and keeps the old color.
                // On other sizes the same id is accepted.
                if (data.getIntExtra("SelectedId", 2) == sizeId && printSize == 5) {
                    AndroidUtil.showToastMessage(LabelPrintSettingActivity.this, "尺码颜色的取值属性不可相同", Toast.LENGTH_SHORT);
                } else {
                    colorId = data.getIntExtra("SelectedId", 2);
                    color.setText(name, true);
                    color.setFocusable(true);
                    color.setFocusableInTouchMode(true);
                    color.requestFocus();
                    color.requestFocusFromTouch();
                }

            }
        } else if (requestCode == 4) {
            if (resultCode == 1) {
                String name = data.getStringExtra("Name");
                // Mirrors the color check against colorId; a missing extra counts as 2 in the
                // check but is stored as 1.
                if (data.getIntExtra("SelectedId", 2) == colorId && printSize == 5) {
                    AndroidUtil.showToastMessage(LabelPrintSettingActivity.this, "尺码颜色的取值属性不可相同", Toast.LENGTH_SHORT);
                } else {
                    sizeId = data.getIntExtra("SelectedId", 1);
                    size.setText(name, true);
                    size.setFocusable(true);
                    size.setFocusableInTouchMode(true);
                    size.requestFocus();
                    size.requestFocusFromTouch();
                }

            }
        } else if (printSizeRequestCode == requestCode && resultCode == 1) {
            //选择标签尺寸
            printSize = data.getIntExtra("printSize", 2);

            // Updates the size label and which sections show; nothing is saved until the save
            // button.
            refreshPrintSizeView();


        } else if (printCountRequestCode == requestCode) {//标签数量设置
            // When the count screen closes without an Intent nothing changes; the result code is
            // not checked in this branch.
            if (data == null)
                return;
            labelCount = data.getIntExtra("LABEL_COUNT_SETTING", 0);//获取用户选择的打印标签的数量,0表示库存
            // The count is written to preferences at once, before any save, and a missing extra is
            // read as 0, the stock quantity.
            PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", labelCount);//设置用户设置的打印数量
            if (labelCount > 0)
                printCountText.setText(labelCount + "");
            else
                printCountText.setText("默认为库存数量");


        }
    }

    /**
     * Maps printSize to its label text, shows the field checkboxes only for sizes 1 and 2 and the
     * property section only for 5 and 6; size 6 hides the color slot. Any other value leaves texts
     * and visibility unchanged.
     */
    private void refreshPrintSizeView() {
        if (printSize == 1) {//40*30
            printSizeText.setText("40*30mm");
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 2) {//通用60*40
            printSizeText.setText("通用60*40mm");
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 3) {//食品30*20
            printSizeText.setText("食品30*20mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 4) {//商超/服装
            printSizeText.setText("商超/服装30*20mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 5) {//40*80
            printSizeText.setText("服装40*80mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            color.setVisibility(View.VISIBLE);
            try {
                // Ids are one-based and propertyInfo is zero-based. For example, colorId 2 reads
                // propertyInfo[1]. An index outside the array throws JSONException, which is
                // logged, and the text is left unchanged. Before the list has come, the text
                // is left as it is.
                if (propertyInfo != null) {
                    color.setText(propertyInfo.getJSONObject(colorId - 1).getString("ColumnShowName"));
                    size.setText(propertyInfo.getJSONObject(sizeId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 6) {//40*60
            printSizeText.setText("服装40*60mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            color.setVisibility(View.GONE);
            try {
                // Only the size slot is filled for this size, since the color slot is hidden.
                if (propertyInfo != null)
                    size.setText(propertyInfo.getJSONObject(sizeId - 1).getString("ColumnShowName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 7) {//50*80mm
            printSizeText.setText("通用50*80mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        }
    }

    /**
     * Any reply without a true success flag is dropped, and any exception, such as a missing key,
     * is logged and ignored, so the screen keeps its current values.
     */
    @Override
    public void handle(Object data, MessageType type) {
        super.handle(data, type);

        try {
            if (data instanceof BusinessData) {
                BusinessData response = (BusinessData) data;

                LogUtil.i("LabelPrintSettingActivity", response.getData().toString());

                if (!response.getData().getBoolean(BusinessData.RP_IsSuccess))
                    return;

                if ("ACT_getSettingByUserIdAndType".equals(response.getActionName())) {//请求设置的配置数据
                    JSONObject jsonObject = response.getData().getJSONObject("Data");

                    // Applied only when SettingData has a non-empty WidthType, so a user without
                    // saved settings keeps the values loadLocalSettings showed.
                    if (jsonObject.getJSONObject("SettingData").has("WidthType") && StringUtil.isStringNotEmpty(jsonObject.getJSONObject("SettingData").getString("WidthType"))) {

                        // Preferences must be written first, because applySettingsToView reads
                        // most values back from them.
                        cacheSettings(jsonObject.getJSONObject("SettingData"));//缓存响应数据
                        //显示响应所显示的信息
                        applySettingsToView();
                    }

                } else if ("ACT_LabelPrintSetting".equals(response.getActionName())) {//提交设置数据到服务器
                    // IsSuccess is checked again as a string; preferences are written and the
                    // screen closes only after the server accepts.
                    if (response.getData().getString("IsSuccess").equals("true")) {
                        saveLocalSettings();
                        AndroidUtil.showToast("保存设置成功");
                        finish();
                    } else {
                        AndroidUtil.showToast("保存设置失败");
                    }
                } else if ("ACT_Product_QueryPropertyNameList ".equals(response.getActionName())) {//查询属性名称
                    // The list is stored before the settings query is sent, so applySettingsToView
                    // can read names from propertyInfo when the settings reply arrives.
                    propertyInfo = response.getData().getJSONArray(BusinessData.PARAM_DATA);
                    querySettingFromServer();
                }

            }
        } catch (Exception e) {
            LogUtil.e("LabelPrintSettingActivity", e.toString());
        }

    }


    /**
     * 提交数据设置
     */
    private void submitSettings() {
        // Each checkbox becomes "1" or "0" for the request.
        String isNamePrint = "", isFormPrint = "", isAttr = "", isSalePrice = "";

        //是否打印商品名称
        if (productNameCheck.isChecked()) {
            isNamePrint = "1";
        } else {
            isNamePrint = "0";
        }
        //是否打印规格
        if (productSpecCheck.isChecked()) {
            isFormPrint = "1";
        } else {
            isFormPrint = "0";
        }
        //是否打印商品属性
        if (productAttributeCheck.isChecked()) {
            isAttr = "1";
        } else {
            isAttr = "0";
        }
        //是否打印零售价
        if (retailPriceCheck.isChecked()) {
            isSalePrice = "1";
        } else {
            isSalePrice = "0";
        }


        // Inserted at the front, so the newest flags stay at indexes 0 to 3 for returnResult.
        if (isNamePrint.equals("1")) {
            fieldSelections.add(0, true);
        } else {
            fieldSelections.add(0, false);
        }
        if (isFormPrint.equals("1")) {
            fieldSelections.add(1, true);
        } else {
            fieldSelections.add(1, false);
        }
        if (isAttr.equals("1")) {
            fieldSelections.add(2, true);
        } else {
            fieldSelections.add(2, false);
        }
        if (isSalePrice.equals("1")) {
            fieldSelections.add(3, true);
        } else {
            fieldSelections.add(3, false);
        }


        // The third argument is always 1; sizeId and colorId go out one-based.
        settingBusiness.settingLabelPrintConfig(printSize, printFirstType, 1, labelCount, isNamePrint, isFormPrint, isAttr, isSalePrice, sizeId, colorId);
    }

    //返回选择的结果
    private void returnResult() {
        // Returns the size and the field flags to the caller; setResult does not close the screen,
        // which handle does after a successful save.
        Intent it = new Intent();
        Bundle bundle = new Bundle();//选择的字段
        it.putExtra("PrintSize", printSize);
        bundle.putSerializable("labelPrintField", fieldSelections);
        it.putExtra("BUNDLE_LABEL_SETTING", bundle);
        setResult(RESULT_OK, it);
    }

    /**
     * 加载缓存中的设置
     */
    private void loadLocalSettings() {
        //标签打印的份数
        labelCount = PreferenceUtils.getInt(suffix + "LABEL_COUNT_SETTING", 0);//获取本地标签打印份数（0为默认库存数量）
        //标签打印的首选类型：1.首选条形码，2.首选商品编号
        printFirstType = PreferenceUtils.getInt(suffix + "LABEL_PRINT_FIRST", 1);//获商品的标签优先打印的类型：1为条形码；2为商品编号

        // A positive stored count is read again with default 1, which gives the same value; 0 or a
        // missing key shows the stock quantity text.
        if (labelCount > 0) {//缓存中有打印份数
            labelCount = PreferenceUtils.getInt(suffix + "LABEL_COUNT_SETTING", 1);
            printCountText.setText(labelCount + "");
        } else {
            printCountText.setText("默认为库存数量");
        }

        //赋值商品标签的优先打印类型
        if (printFirstType == 2) {//商品编号优先
            printTypeText.setText("首选商品编号");
        } else {//条形码优先
            printTypeText.setText("首选条形码");
        }

    }


    /**
     * 缓存响应数据
     */
    private void cacheSettings(JSONObject data) {

        try {
            // Reading stops at the first missing or non-integer field; the exception is only
            // logged, no preference is written, and if only Field9 fails, sizeId has already
            // changed.
            int width = data.getInt("WidthType");
            int printFirst = data.getInt("Field1");
            int printCount = data.getInt("Field3");
            int isPrintName = data.getInt("Field4");
            int isPrintForm = data.getInt("Field5");
            int isPrintAttr = data.getInt("Field6");
            int isPrintSalePrice = data.getInt("Field7");
            sizeId = data.getInt("Field8") + 1;
            colorId = data.getInt("Field9") + 1;
            // Size and color must differ. When they match, size moves down one, or up one when it
            // is already 1. For example, Field8 = Field9 = 2 gives colorId 3 and sizeId 2.
            if (sizeId == colorId) {
                sizeId = sizeId > 1 ? sizeId - 1 : sizeId + 1;
            }
            // printSize changes only in memory here; the same width goes to preferences under
            // WidthType below.
            printSize = width;

            // A count of 0 or below is stored as 0, meaning stock quantity, while the raw value is
            // kept under its own key.
            if (printCount > 0) {//打印标签份数

                PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", printCount);//打印份数设置

            } else {
                PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", 0);//默认为库存数量
            }

            PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING_TYPE", printCount);//打印份数设置
            PreferenceUtils.putInt(suffix + "WidthType", width);//标签尺寸
            PreferenceUtils.putInt(suffix + "LABEL_PRINT_FIRST", printFirst);//打印优先：1条形码，2商品编号
            PreferenceUtils.putInt(suffix + "isPrintName", isPrintName);//是否打印商品名称
            PreferenceUtils.putInt(suffix + "isPrintForm", isPrintForm);//是否打印规格
            PreferenceUtils.putInt(suffix + "isPrintAttr", isPrintAttr);//是否打印属性
            PreferenceUtils.putInt(suffix + "isPrintSalePrice", isPrintSalePrice);//是否打印零售价
            PreferenceUtils.putInt(suffix + "colorId", colorId);
            PreferenceUtils.putInt(suffix + "sizeId", sizeId);

            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:printCount:--->打印份数:" + printCount);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:widthType:--->缓存纸张宽度:" + width);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:printFirst:--->优先打印的类型:" + printFirst);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintName:--->是否打印名称:" + isPrintName);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintForm:--->是否打印规格：:" + isPrintForm);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintAttr:--->是否打印属性：:" + isPrintAttr);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintSalePrice:--->是否打印零售价:" + isPrintSalePrice);

        } catch (Exception e) {
            LogUtil.e("LabelPrintSettingActivity", e.toString());
        }

    }

    /**
     * 请求标签打印设置
     */

    private void querySettingFromServer() {
        try {
            // Asks for the saved label settings with type "15"; the reply is handled in handle.
            saleAndStorageBusiness.getSettingByUserIdAndType("15");
        } catch (Exception e) {
            LogUtil.e("LabelPrintSettingActivity", e.toString());
        }
    }

    /**
     * @Description: 显示缓存的数据信息：
     */
    private void applySettingsToView() {

        // printSize, colorId and sizeId come from the members cacheSettings just set; everything
        // else below is read back from preferences.
        refreshPrintSizeView();

        LogUtil.d("LabelPrintSettingActivity", "用户已经设置过标签打印参数");

        int printFirst = PreferenceUtils.getInt(suffix + "LABEL_PRINT_FIRST", 1);

        LogUtil.d("LabelPrintSettingActivity", "printfirst=" + printFirst);

        if (printFirst == 1) {//条形码
            LogUtil.d("LabelPrintSettingActivity", "首选条形码");
            printTypeText.setText("首选条形码");
            printFirstType = 1;
        } else if (printFirst == 2) {
            printTypeText.setText("首选商品编号");//商品编号
            LogUtil.d("LabelPrintSettingActivity", "首选商品编号");
            printFirstType = 2;
        } else {
            // Any other cached value leaves printFirstType as it was and shows a not-loaded text.
            LogUtil.e("LabelPrintSettingActivity", "");
            printTypeText.setText("未获取设置");
        }
        // labelCount is reloaded from the count cacheSettings has just written.
        labelCount = PreferenceUtils.getInt(suffix + "LABEL_COUNT_SETTING", 0);
        // A count of 0 shows the stock quantity text, matching loadLocalSettings.
        if (labelCount > 0)
            printCountText.setText(labelCount + "");
        else
            printCountText.setText("默认为库存数量");

        // Each flag shows checked only when stored as exactly 1; a missing key counts as
        // unchecked.
        int printName = PreferenceUtils.getInt(suffix + "isPrintName", 0);
        if (printName == 1) {
            productNameCheck.setChecked(true);
        } else {
            productNameCheck.setChecked(false);
        }

        int printForm = PreferenceUtils.getInt(suffix + "isPrintForm", 0);
        if (printForm == 1) {
            productSpecCheck.setChecked(true);
        } else {
            productSpecCheck.setChecked(false);
        }

        int printAttr = PreferenceUtils.getInt(suffix + "isPrintAttr", 0);
        if (printAttr == 1) {
            productAttributeCheck.setChecked(true);
        } else {
            productAttributeCheck.setChecked(false);
        }

        int printSalePrice = PreferenceUtils.getInt(suffix + "isPrintSalePrice", 0);
        if (printSalePrice == 1) {
            retailPriceCheck.setChecked(true);
        } else {
            retailPriceCheck.setChecked(false);
        }
        try {
            // Ids 1 to 5 map to propertyInfo indexes 0 to 4, so colorId 3 shows entry 2; other ids
            // leave the text. A null or short list throws, which also skips the size lookups that
            // follow.
            if (colorId == 1) {
                color.setText(propertyInfo.getJSONObject(0).getString("ColumnShowName"));
            } else if (colorId == 2) {
                color.setText(propertyInfo.getJSONObject( 1).getString("ColumnShowName"));
            } else if (colorId == 3) {
                color.setText(propertyInfo.getJSONObject( 2).getString("ColumnShowName"));
            } else if (colorId == 4) {
                color.setText(propertyInfo.getJSONObject( 3).getString("ColumnShowName"));
            } else if (colorId == 5) {
                color.setText(propertyInfo.getJSONObject( 4).getString("ColumnShowName"));
            }
            if (sizeId == 1) {
                size.setText(propertyInfo.getJSONObject( 0).getString("ColumnShowName"));
            } else if (sizeId == 2) {
                size.setText(propertyInfo.getJSONObject( 1).getString("ColumnShowName"));
            } else if (sizeId == 3) {
                size.setText(propertyInfo.getJSONObject( 2).getString("ColumnShowName"));
            } else if (sizeId == 4) {
                size.setText(propertyInfo.getJSONObject( 3).getString("ColumnShowName"));
            } else if (sizeId == 5) {
                size.setText(propertyInfo.getJSONObject( 4).getString("ColumnShowName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 保存本地数据
     */
    private void saveLocalSettings() {
        // Runs only after the server confirmed the save, storing the checkbox state, preferred
        // type and count under the keys loadLocalSettings and applySettingsToView read.
        int isNamePrint, isFormPrint, isAttr, isSalePrice;

        //是否打印商品名称
        if (productNameCheck.isChecked()) {
            isNamePrint = 1;
        } else {
            isNamePrint = 0;
        }
        //是否打印规格
        if (productSpecCheck.isChecked()) {
            isFormPrint = 1;
        } else {
            isFormPrint = 0;
        }
        //是否打印商品属性
        if (productAttributeCheck.isChecked()) {
            isAttr = 1;
        } else {
            isAttr = 0;
        }
        //是否打印零售价
        if (retailPriceCheck.isChecked()) {
            isSalePrice = 1;
        } else {
            isSalePrice = 0;
        }


        PreferenceUtils.putInt(suffix + "isPrintName", isNamePrint);
        PreferenceUtils.putInt(suffix + "isPrintForm", isFormPrint);
        PreferenceUtils.putInt(suffix + "isPrintAttr", isAttr);
        PreferenceUtils.putInt(suffix + "isPrintSalePrice", isSalePrice);

        PreferenceUtils.putInt(suffix + "LABEL_PRINT_FIRST", printFirstType);//设置打印标签的首选项，1：条形码；2：商品编号
        PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", labelCount);//打印商品标签的份数，0：默认为库存数量
        // Marks that a save has succeeded; this class itself never reads the flag.
        PreferenceUtils.putBoolean(suffix + "HAS_SETTING_LABEL_PRINT", true);//已设置过标签打印


        // Inserted at the front again, as in submitSettings, so indexes 0 to 3 keep the latest
        // flags.
        if (isNamePrint == 1) {
            fieldSelections.add(0, true);
        } else {
            fieldSelections.add(0, false);
        }
        if (isFormPrint == 1) {
            fieldSelections.add(1, true);
        } else {
            fieldSelections.add(1, false);
        }
        if (isAttr == 1) {
            fieldSelections.add(2, true);
        } else {
            fieldSelections.add(2, false);
        }
        if (isSalePrice == 1) {
            fieldSelections.add(3, true);
        } else {
            fieldSelections.add(3, false);
        }
    }
}
