/*
 * Provides the label-printing settings screen, where the user picks a preferred code type, a label
 * paper size, a copy count, which product fields print, and which product properties fill the one
 * or two attribute slots. On create it loads the product property name list first if it is not yet
 * held, and `handle` then asks the server for the saved setting; otherwise it asks for the setting
 * at once. `handle` stores a returned setting in shared preferences through `saveSettingFromJson`,
 * and `restoreSettingsUi` then reads those preferences back into the views. Sub-screens report
 * their choices through `onActivityResult`. Saving sends the setting to the server and sets the
 * activity result; only after the server confirms does `handle` cache the values locally and
 * finish.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.NumberAddMinusInputView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签打印设置页面
 */
public class LabelPrintSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row and divider for the attribute field; `initViews` hides both when the product type is 2.
     */
    private LinearLayout layoutProductAttribute;
    private LinearLayout layoutLine;
    /**
     * The four field checkboxes. Every field list built here uses the same order: name 0, spec 1,
     * attribute 2, retail price 3.
     */
    private CheckBox checkBoxProductName;
    private CheckBox checkBoxProductAttribute;
    private CheckBox checkBoxProductSpec;
    private CheckBox checkBoxProductRetailPrice;

    //顶部导航条
    private TitleBarView titleBar;
    //首选打印类型
    private LinearLayout layoutPrintType;
    /**
     * Bound to the same view id, ll_printType, as `layoutPrintType`, so both fields refer to one
     * row.
     */
    private LinearLayout layoutPrintTypeRow;

    private LinearLayout layoutProductRetailPrice;
    private LinearLayout layoutPrintSize;
    private LinearLayout layoutPrintCount;
    private LinearLayout layoutProductName;
    private LinearLayout layoutProductSpecifications;

    /**
     * `dropDownColor` is the 属性2 slot and `dropDownSize` the 属性1 slot. Each shows the
     * ColumnShowName of its selected property.
     */
    private DropDownView dropDownColor;
    private DropDownView dropDownSize;
    private NumberAddMinusInputView numberInputCount;


    private TextView textPrintPreview;
    private TextView textPrintSupport;

    private TextView textPrintType;
    private TextView textPrintSize;
    private TextView textPrintCount;
    /**
     * 请求打印方式
     */
    private final int requestPrintType = 0;
    /**
     * Request codes 0, 1 and 2. The two property pickers use the literal codes 3 and 4, so these
     * values must stay clear of 3 and 4.
     */
    private final int requestPrintSize = 1;
    private final int requestLabelCount = 2;

    private SettingBusiness settingBusiness;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    /**
     * Booleans in field order, returned to the caller by `setResultAndReturn`.
     */
    private ArrayList<Boolean> selectedFields;
    /**
     * 首选条形码1，首选商品编号2，未设置-1
     */
    private int firstPrintType = -1;
    /**
     * 标签纸规格下拉项，选中的
     */
    private int printSize = 13;
    //标签纸规格下拉项缓存的
    private int originalPrintSize = 13;

    /**
     * 标签打印份数
     */
    private int labelCount = 1;
    /**
     * One-based indexes into `jsonArrayForProperty`, read as element id - 1. The server setting
     * holds them zero-based, and `saveSettingFromJson` adds 1.
     */
    private int colorPropertyId = 2;
    private int sizePropertyId = 1;

    /**
     * `initViews` must run before `loadLocalSettings`, because that method writes into the text
     * views it binds. Both server queries answer asynchronously through `handle`.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_setting);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        selectedFields = new ArrayList<Boolean>();
        // Without the property list, the setting query is deferred until the list arrives.
        // `handle` then calls `querySettingFromServer`, so restored property ids can be turned
        // into names.
        if (jsonArrayForProperty == null) {
            try {
                saleAndStorageBusiness.queryPropertyList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            querySettingFromServer();
        }
        initViews();

        loadLocalSettings();

    }

    /**
     * Binds views, wires click handlers, and sets the default size 13 (通用57*40mm). The save button
     * goes to `onSaveClick`, and the two dropdowns go to their own pickers rather than to
     * `onClick`.
     */
    private void initViews() {
        printSize = 13;
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        layoutPrintType = findViewById(R.id.ll_printType);
        layoutPrintCount = findViewById(R.id.ll_printCount);
        textPrintSupport = findViewById(R.id.tvLabelPrintSupport);
        layoutProductRetailPrice = findViewById(R.id.ll_productRetailPrice);
        layoutProductName = findViewById(R.id.ll_productName);
        layoutProductSpecifications = findViewById(R.id.ll_productSpecifications);
        textPrintType = findViewById(R.id.tvLabelPrintType);
        textPrintCount = findViewById(R.id.tvLabelPrintCount);
        layoutProductAttribute = findViewById(R.id.ll_productAttribute);
        textPrintPreview = findViewById(R.id.tvLabelPrintPreview);
        checkBoxProductAttribute = findViewById(R.id.cBox_ProductAttribute);
        checkBoxProductName = findViewById(R.id.cBoxProductName);
        checkBoxProductRetailPrice = findViewById(R.id.cBoxProductRetailPrice);
        checkBoxProductSpec = findViewById(R.id.cBoxProductSpec);
        layoutLine = findViewById(R.id.lin_line);

        numberInputCount = findViewById(R.id.numberAddMinusInputView);
        textPrintSize = findViewById(R.id.tvPrintSize);

        layoutPrintTypeRow = findViewById(R.id.ll_printType);
        layoutPrintSize = findViewById(R.id.ll_printSize);
        dropDownColor = findViewById(R.id.color);
        dropDownSize = findViewById(R.id.size);
        layoutPrintType.setOnClickListener(this);
        layoutPrintTypeRow.setOnClickListener(this);

        layoutPrintSize.setOnClickListener(this);
        layoutPrintCount.setOnClickListener(this);
        layoutProductAttribute.setOnClickListener(this);
        textPrintPreview.setOnClickListener(this);
        textPrintSupport.setOnClickListener(this);
        layoutProductRetailPrice.setOnClickListener(this);
        layoutProductName.setOnClickListener(this);
        layoutProductSpecifications.setOnClickListener(this);
        dropDownColor.setState(true, false);
        dropDownColor.setClickable(true);
        dropDownColor.setArrawVisible(true);
        // Method references send dropdown clicks to `onColorClick` and `onSizeClick`, not to the
        // shared `onClick` dispatcher.
        dropDownColor.setOnClickListener(this::onColorClick);
        dropDownSize.setState(true, false);
        dropDownSize.setArrawVisible(true);
        dropDownSize.setClickable(true);
        dropDownSize.setOnClickListener(this::onSizeClick);
        // `settingBusiness` sends the save request. `saleAndStorageBusiness` runs the property and
        // setting queries.
        settingBusiness = new SettingBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        titleBar.setTitle("标签打印设置");

        // For product type 2 the attribute checkbox row and its divider are hidden. The checkbox
        // keeps whatever state it has.
        if (BusiUtil.getProductType() == 2) {
            layoutProductAttribute.setVisibility(View.GONE);
            layoutLine.setVisibility(View.GONE);
        }

        //标签的右上角 保存按钮
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");

    }

    /**
     * 属性2的点击
     *
     * @param v
     */
    private void onColorClick(View v) {
        //点击事件
        Intent intent = new Intent();
        // Opens the property picker with the current 属性2 id. The answer returns under request code
        // 3.
        intent.setClass(this, SelectPropertyForLabelPrint.class);
        intent.putExtra("SelectedId", colorPropertyId);
        // Sizes 6 and 10 show only the 属性1 dropdown (see `refreshPrintSizeUi`). For every other
        // size, the other slot's property is hidden from the list so both slots cannot pick it.
        if (6 != printSize && 10 != printSize) {//只有一个属性的规格不隐藏任何项
            intent.putExtra("HidePropertyId", sizePropertyId);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * 属性1的点击
     *
     * @param v
     */
    private void onSizeClick(View v) {
        //点击事件
        Intent intent = new Intent();
        // Mirror of `onColorClick` for the 属性1 slot. It hides the 属性2 property and returns under
        // request code 4.
        intent.setClass(this, SelectPropertyForLabelPrint.class);
        intent.putExtra("SelectedId", sizePropertyId);
        if (6 != printSize && 10 != printSize) {//只有一个属性的规格不隐藏任何项
            intent.putExtra("HidePropertyId", colorPropertyId);
        }

        startActivityForResult(intent, 4);
    }

    /**
     * `submitSetting` fills `selectedFields` before `setResultAndReturn` packs it, so the order
     * matters. The screen closes only when `handle` sees a successful save.
     */
    private void onSaveClick(View v) {
        submitSetting();
        setResultAndReturn();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Tapping a field row toggles its checkbox, so the whole row acts
        // as the tap target.
        int i1 = v.getId();
        if (i1 == R.id.ll_printType) {
            startActivityForResult(new Intent(LabelPrintSettingActivity.this, ChooseLabelPrintTypeActivity.class), requestPrintType);
        } else if (i1 == R.id.ll_printSize) {
            // The size picker gets the current size so it can mark it. Its answer is handled under
            // `requestPrintSize`.
            Intent intent = new Intent(LabelPrintSettingActivity.this, ChooseLabelPrintSizeActivity.class);
            intent.putExtra("PrintSize", printSize);
            startActivityForResult(intent, requestPrintSize);
        } else if (i1 == R.id.ll_printCount) {
            Intent intent = new Intent(LabelPrintSettingActivity.this, LabelPrintCountSettingActivity.class);
            // The count screen gets the current count, where 0 means print by stock quantity.
            intent.putExtra("LABEL_COUNT_SETTING", labelCount);
            startActivityForResult(intent, requestLabelCount);
        } else if (i1 == R.id.tvLabelPrintPreview) {
            Intent intent = new Intent(LabelPrintSettingActivity.this, LabelPrintPreviewActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<Boolean> fields = new ArrayList<Boolean>();
            // The preview gets the four checkbox states in field order, plus the size and both
            // property ids.
            fields.add(0, checkBoxProductName.isChecked());
            fields.add(1, checkBoxProductSpec.isChecked());
            fields.add(2, checkBoxProductAttribute.isChecked());
            fields.add(3, checkBoxProductRetailPrice.isChecked());
            bundle.putSerializable("labelPrintField", fields);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            intent.putExtra("PrintSize", printSize);
            intent.putExtra("ColorId", colorPropertyId);
            intent.putExtra("SizeId", sizePropertyId);

            //颜色和尺码的名称
            try {
                if (jsonArrayForProperty != null) {
                    // A property id maps to element id - 1. For example, `sizePropertyId` 1 reads
                    // element 0 for PName1. A JSON error skips the names, and the preview still
                    // opens.
                    intent.putExtra("PName1", jsonArrayForProperty.getJSONObject(sizePropertyId - 1).getString("ColumnShowName"));
                    intent.putExtra("PName2", jsonArrayForProperty.getJSONObject(colorPropertyId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            startActivity(intent);
        } else if (i1 == R.id.ll_productAttribute) {
            if (checkBoxProductAttribute.isChecked()) {
                checkBoxProductAttribute.setChecked(false);
            } else {
                checkBoxProductAttribute.setChecked(true);
            }
        } else if (i1 == R.id.ll_productRetailPrice) {
            if (checkBoxProductRetailPrice.isChecked()) {
                checkBoxProductRetailPrice.setChecked(false);
            } else {
                checkBoxProductRetailPrice.setChecked(true);
            }
        } else if (i1 == R.id.ll_productName) {
            if (checkBoxProductName.isChecked()) {
                checkBoxProductName.setChecked(false);
            } else {
                checkBoxProductName.setChecked(true);
            }
        } else if (i1 == R.id.ll_productSpecifications) {
            if (checkBoxProductSpec.isChecked()) {
                checkBoxProductSpec.setChecked(false);
            } else {
                checkBoxProductSpec.setChecked(true);
            }
        } else if (i1 == R.id.tvLabelPrintSupport) {
            Intent intent;
            intent = new Intent();
            intent.setClass(this, LabelPrintSupportActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes the print type. Values other than 1 or 2, such as the default -1,
        // are stored but leave the label text unchanged.
        if (requestCode == requestPrintType) {
            if (resultCode == RESULT_OK) {
                firstPrintType = data.getIntExtra("LABEL_PRINT_FIRST", -1);
                if (firstPrintType == 1) {
                    textPrintType.setText("首选条形码");
                } else if (firstPrintType == 2) {
                    textPrintType.setText("首选商品编号");
                }

            }
        } else if (requestCode == 3) {//属性2的返回
            // The property pickers answer with result code 1, not RESULT_OK.
            if (resultCode == 1) {
                String name = data.getStringExtra("Name");
                // Sizes 8 and 5 print both slots. If the picked id equals the 属性1 id, a toast is
                // shown and the return keeps the previous choice. If no id comes back, 2 is
                // assumed.
                if (data.getIntExtra("SelectedId", 2) == sizePropertyId && (printSize == 8 || printSize == 5)) {
                    AndroidUtil.showToastMessage(this, "属性1属性2的取值属性不可相同", 0);
                    return;
                }
                colorPropertyId = data.getIntExtra("SelectedId", 2);
                dropDownColor.setText(name, true);
                dropDownColor.setFocusable(true);
                dropDownColor.setFocusableInTouchMode(true);
                dropDownColor.requestFocus();
                dropDownColor.requestFocusFromTouch();
            }
        } else if (requestCode == 4) {//属性1的返回
            if (resultCode == 1) {
                String name = data.getStringExtra("Name");
                // Same check for the 属性1 slot against the current 属性2 id.
                if (data.getIntExtra("SelectedId", 2) == colorPropertyId && (printSize == 8 || printSize == 5)) {
                    AndroidUtil.showToastMessage(this, "属性1属性2的取值属性不可相同", 0);
                    return;
                }
                // The fallback here is 1, while the duplicate check above uses 2.
                sizePropertyId = data.getIntExtra("SelectedId", 1);
                dropDownSize.setText(name, true);
                dropDownSize.setFocusable(true);
                dropDownSize.setFocusableInTouchMode(true);
                dropDownSize.requestFocus();
                dropDownSize.requestFocusFromTouch();
            }

        } else if (requestPrintSize == requestCode) {
            // The size picker answers with result code 1 and a printSize extra. The fallback is
            // 13.
            if (resultCode == 1) {
                printSize = data.getIntExtra("printSize", 13);
                //切换到新的规格时，默认选中名称，规格，属性，零售价
                if (2 == printSize && 2 != originalPrintSize) {
                    checkBoxProductName.setChecked(true);
                    checkBoxProductSpec.setChecked(true);
                    checkBoxProductAttribute.setChecked(true);
                    checkBoxProductRetailPrice.setChecked(true);
                } else if (13 == printSize && 13 != originalPrintSize) {
                    checkBoxProductName.setChecked(true);
                    checkBoxProductSpec.setChecked(true);
                    checkBoxProductAttribute.setChecked(true);
                    checkBoxProductRetailPrice.setChecked(true);

                } else if ((11 == printSize && 11 != originalPrintSize) || ((12 == printSize) && (12 != originalPrintSize))) {
                    checkBoxProductSpec.setChecked(true);
                    checkBoxProductAttribute.setChecked(true);
                    checkBoxProductRetailPrice.setChecked(true);
                } else if (2 == printSize || (11 == printSize) || ((12 == printSize)) || (13 == printSize)) {//取缓存的内容
                    if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintName", 0) == 1) {
                        checkBoxProductName.setChecked(true);
                    } else {
                        checkBoxProductName.setChecked(false);
                    }

                    if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintForm", 0) == 1) {
                        checkBoxProductSpec.setChecked(true);
                    } else {
                        checkBoxProductSpec.setChecked(false);
                    }

                    if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintAttr", 0) == 1) {
                        checkBoxProductAttribute.setChecked(true);
                    } else {
                        checkBoxProductAttribute.setChecked(false);
                    }

                    if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", 0) == 1) {
                        checkBoxProductRetailPrice.setChecked(true);
                    } else {
                        checkBoxProductRetailPrice.setChecked(false);
                    }

                }

                // Runs for every size answer, so labels and visibility follow the new `printSize`.
                refreshPrintSizeUi();
            }
        } else if (requestLabelCount == requestCode) {
            // Only the presence of data is tested here. The count is cached at once, even before
            // the setting is saved.
            if (data != null) {
                labelCount = data.getIntExtra("LABEL_COUNT_SETTING", 0);
                BusiUtil.setSharedPreferencesValue(
                        baseContext, suffix + "LABEL_COUNT_SETTING", labelCount);
                // A count of 0 or less is shown as 默认为库存数量.
                if (0 < labelCount) {
                    //切换回按固定数量打印
                    textPrintCount.setText("" + labelCount);
                } else {
                    //切换回按库存数量打印
                    textPrintCount.setText("默认为库存数量");
                }
            }
        }

    }

    /**
     * Maps a size code to its label and shows or hides the field block (ll_field) and the property
     * block (ll_property). Sizes 5 and 8 show both dropdowns, 6 and 10 only 属性1, and 11 and 12
     * show fields but not the name row. Codes outside 1–13 change nothing.
     */
    private void refreshPrintSizeUi() {
        //显示选中的打印标签纸规格
        if (printSize == 1) {
            textPrintSize.setText("40*30mm");
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 2) {
            textPrintSize.setText("通用57*40mm");
            // Sizes 2 and 13 show the name row again, since sizes 11 and 12 may have hidden it.
            findViewById(R.id.ll_productName).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_productName_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 3) {
            textPrintSize.setText("食品30*20mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 4) {
            textPrintSize.setText("商超/服装30*20mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 5) {
            textPrintSize.setText("服装40*80mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            // Both slots are visible, so both names are refreshed from the list. Each id is read
            // as element id - 1.
            dropDownColor.setVisibility(View.VISIBLE);
            dropDownSize.setLabel("属性1");
            dropDownColor.setLabel("属性2");
            //颜色和尺码的名称
            try {
                if (jsonArrayForProperty != null) {
                    dropDownColor.setText(jsonArrayForProperty.getJSONObject(colorPropertyId - 1).getString("ColumnShowName"));
                    dropDownSize.setText(jsonArrayForProperty.getJSONObject(sizePropertyId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 6) {
            textPrintSize.setText("服装40*60mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            // Only 属性1 prints for this size, so the 属性2 dropdown is hidden.
            dropDownColor.setVisibility(View.GONE);
            dropDownSize.setLabel("属性1");
            //颜色和尺码的名称
            try {
                if (jsonArrayForProperty != null) {
                    dropDownSize.setText(jsonArrayForProperty.getJSONObject(sizePropertyId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 7) {
            textPrintSize.setText("通用50*80mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 8) {
            textPrintSize.setText("服装30*40mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            dropDownColor.setVisibility(View.VISIBLE);
            dropDownSize.setLabel("属性1");
            dropDownColor.setLabel("属性2");
            //颜色和尺码的名称
            try {
                if (jsonArrayForProperty != null) {
                    dropDownColor.setText(jsonArrayForProperty.getJSONObject(colorPropertyId - 1).getString("ColumnShowName"));
                    dropDownSize.setText(jsonArrayForProperty.getJSONObject(sizePropertyId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 9) {
            textPrintSize.setText("珠宝 30×25+45mm（F型）");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        } else if (printSize == 10) {
            textPrintSize.setText("珠宝 50×15mm");
            findViewById(R.id.ll_field).setVisibility(View.GONE);
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            dropDownSize.setLabel("属性1");
            dropDownColor.setVisibility(View.GONE);
            //颜色和尺码的名称
            try {
                if (jsonArrayForProperty != null) {
                    dropDownSize.setText(jsonArrayForProperty.getJSONObject(sizePropertyId - 1).getString("ColumnShowName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (printSize == 11) {
            textPrintSize.setText("通用40*80mm");
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
            // These sizes print no name, matching `saveSettingFromJson`, which stores no name for
            // widths 11 and 12.
            findViewById(R.id.ll_productName).setVisibility(View.GONE);
            findViewById(R.id.ll_productName_line).setVisibility(View.GONE);
        } else if (printSize == 12) {
            textPrintSize.setText("通用40*60mm");
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
            findViewById(R.id.ll_productName).setVisibility(View.GONE);
            findViewById(R.id.ll_productName_line).setVisibility(View.GONE);
        } else if (printSize == 13) {
            textPrintSize.setText("通用57*40mm");
            findViewById(R.id.ll_productName).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_productName_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_field).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on `BusinessData` whose success flag is true and dispatches on the action name.
     * Any exception, such as a missing JSON key, is logged and the response is dropped.
     */
    @Override
    public void handle(Object message, MessageType messageType) {
        super.handle(message, messageType);
        try {
            if (message instanceof BusinessData) {
                BusinessData data = (BusinessData) message;
                LogUtil.i("LabelPrintSettingActivity", data.getData().toString());
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    //查询用户是否设置过条码打印方式
                    if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
                        JSONObject json = data.getData().getJSONObject("Data");

                        //有WidthType说明用户设置过标签打印的相关设置
                        if (json.getJSONObject("SettingData").has("WidthType")
                                && StringUtil.isStringNotEmpty(json.getJSONObject("SettingData").getString("WidthType"))) {
                            // `saveSettingFromJson` writes the preferences and fields that
                            // `restoreSettingsUi` reads, so it must run first.
                            saveSettingFromJson(json.getJSONObject("SettingData"));
                            restoreSettingsUi();
                        }

                    } else
                    //保存用户设置的条码打印方式
                    if ("ACT_LabelPrintSetting".equals(data.getActionName())) {
                        // Besides the success flag, the save also needs the IsSuccess string to
                        // equal "true".
                        if (data.getData().getString("IsSuccess").equals("true")) {
                            //将 标签打印的参数  缓存到 本地
                            saveLocalSettings();
                            AndroidUtil.showToast("保存设置成功");
                            finish();
                        } else {
                            AndroidUtil.showToast("保存设置失败");
                        }
                    } else
                    //查询商品属性名称列表
                    if ("ACT_Product_QueryPropertyNameList ".equals(data.getActionName())) {
                        // Keeps the property list and then fetches the saved setting, completing
                        // the deferred path from `onCreate`.
                        jsonArrayForProperty = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
                        querySettingFromServer();
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.e("LabelPrintSettingActivity", ex.toString());
        }
    }

    /**
     * Sends the current screen state to the server. Each checkbox becomes "1" or "0". The call
     * passes size, preferred type, the constant 1, count, the four flags, then the 属性1 and 属性2
     * ids.
     */
    private void submitSetting() {
        String isPrintName = checkBoxProductName.isChecked() ? "1" : "0";
        String isPrintForm = checkBoxProductSpec.isChecked() ? "1" : "0";
        String isPrintAttr = checkBoxProductAttribute.isChecked() ? "1" : "0";
        String isPrintSalePrice = checkBoxProductRetailPrice.isChecked() ? "1" : "0";
        //本地参数赋值
        if (isPrintName.equals("1")) {
            // Inserting at indexes 0 to 3 in turn leaves the first four entries as name, spec,
            // attribute and price.
            selectedFields.add(0, true);
        } else {
            selectedFields.add(0, false);
        }
        if (isPrintForm.equals("1")) {
            selectedFields.add(1, true);
        } else {
            selectedFields.add(1, false);
        }
        if (isPrintAttr.equals("1")) {
            selectedFields.add(2, true);
        } else {
            selectedFields.add(2, false);
        }
        if (isPrintSalePrice.equals("1")) {
            selectedFields.add(3, true);
        } else {
            selectedFields.add(3, false);
        }

        settingBusiness.settingLabelPrintConfig(printSize, firstPrintType, 1, labelCount, isPrintName, isPrintForm, isPrintAttr, isPrintSalePrice, sizePropertyId, colorPropertyId);

    }

    /**
     * Packs the size and the field list for the caller with RESULT_OK. It does not finish the
     * activity, and `handle` does that after a successful save.
     */
    private void setResultAndReturn() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("PrintSize", printSize);
        bundle.putSerializable("labelPrintField", selectedFields);
        intent.putExtra("BUNDLE_LABEL_SETTING", bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Fills the count and type from the local cache before any server answer arrives. A missing
     * count reads as 0, which means stock quantity. A missing type reads as 1, which means
     * barcode.
     */
    private void loadLocalSettings() {
        labelCount = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 0);
        firstPrintType = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
        if (0 < labelCount) {
            labelCount = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 1);
            textPrintCount.setText("" + labelCount);
        } else {
            textPrintCount.setText("默认为库存数量");
        }

        // Any value other than 2 shows barcode, including an unset -1.
        if (firstPrintType == 2) {
            textPrintType.setText("首选商品编号");
        } else {
            textPrintType.setText("首选条形码");
        }

    }

    /**
     * 缓存用户之前保存的设置
     *
     * @param json
     */
    private void saveSettingFromJson(JSONObject json) {
        //得到用户设置是的值
        try {
            int widthType = json.getInt("WidthType");//缓存纸张宽度
            int printFirst = json.getInt("Field1");//优先打印类型
            // This sets the field labelCount, which the screen shows and later saves.
            labelCount = json.getInt("Field3");//标签打印份数
            int isPrintName, isPrintForm, isPrintAttr, isPrintSalePrice;
            // Widths 11 and 12 carry no name field, so Field4–Field6 move down one slot and name
            // is stored as 0. Other widths use Field4–Field7.
            if (11 == widthType || 12 == widthType) {//通用40*80mm、40*60mm没有名称字段
                isPrintName = 0;
                isPrintForm = json.getInt("Field4");//规格
                isPrintAttr = json.getInt("Field5");//属性
                isPrintSalePrice = json.getInt("Field6");//零售价
            } else {
                isPrintName = json.getInt("Field4");//名称
                isPrintForm = json.getInt("Field5");//规格
                isPrintAttr = json.getInt("Field6");//属性
                isPrintSalePrice = json.getInt("Field7");//零售价
            }
            // Server property ids are zero-based. For example, Field8 = 0 gives `sizePropertyId`
            // 1, which is element 0 of the list.
            sizePropertyId = json.getInt("Field8") + 1;
            colorPropertyId = json.getInt("Field9") + 1;
            // Sizes 5 and 8 print two attributes and need two different ones. When both ids match,
            // the size id moves down by one, for example Field8 = 1 and Field9 = 1 give 2 and 2,
            // and size becomes 1. This test reads widthType, the size being restored.
            if (sizePropertyId == colorPropertyId) {
                if (5 == widthType || 8 == widthType) {
                    sizePropertyId = sizePropertyId - 1;
                }
            }
            // `originalPrintSize` records the loaded size so `onActivityResult` can tell when the
            // user moves to a different one.
            printSize = widthType;
            originalPrintSize = widthType;
            //缓存打印数量
            if (labelCount > 0) {
                BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", labelCount);
            } else {
                //切换回按库存数量打印
                BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 0);
            }
            // This key gets the raw count, negative values included.
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", labelCount);

            // These keys are what `restoreSettingsUi` and the size-change branch in
            // `onActivityResult` read back.
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", widthType);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", printFirst);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", isPrintName);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", isPrintForm);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", isPrintAttr);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", isPrintSalePrice);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "colorId", colorPropertyId);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "sizeId", sizePropertyId);

            //缓存的数据
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:printCount:--->" + "打印份数:" + labelCount);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:widthType:--->" + "缓存纸张宽度:" + widthType);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:printFirst:--->" + "优先打印的类型:" + printFirst);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintName:--->" + "是否打印名称:" + isPrintName);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintForm:--->" + "是否打印规格：:" + isPrintForm);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintAttr:--->" + "是否打印属性：:" + isPrintAttr);
            LogUtil.i("LabelPrintSettingActivity", "缓存的数据:isPrintSalePrice:--->" + "是否打印零售价:" + isPrintSalePrice);

        } catch (Exception ex) {
            LogUtil.e("LabelPrintSettingActivity", ex.toString());
        }
    }

    /**
     * 查询标签打印的设置内容
     */
    private void querySettingFromServer() {
        try {
            // The answer arrives in `handle` as ACT_getSettingByUserIdAndType.
            saleAndStorageBusiness.getSettingByUserIdAndType("15");
        } catch (Exception ex) {
            LogUtil.e("LabelPrintSettingActivity", ex.toString());
        }
    }

    /**
     * 显示从服务器获取的标签打印的设置内容
     */
    private void restoreSettingsUi() {
        // Refreshes the size layout first, then fills the other views from the preferences just
        // written by `saveSettingFromJson`.
        refreshPrintSizeUi();
        LogUtil.d("LabelPrintSettingActivity", "用户已经设置过标签打印参数");
        //查询用户上一次保存的优先打印的类型
        int printfirst = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
        LogUtil.d("LabelPrintSettingActivity", "printfirst=" + printfirst);
        if (printfirst == 1) {//优先条码
            LogUtil.d("LabelPrintSettingActivity", "首选条形码");
            textPrintType.setText("首选条形码");
            firstPrintType = 1;
        } else if (printfirst == 2) {//优先商品编号
            textPrintType.setText("首选商品编号");
            LogUtil.d("LabelPrintSettingActivity", "首选商品编号");
            firstPrintType = 2;
        } else {
            LogUtil.e("LabelPrintSettingActivity", "");
            textPrintType.setText("未获取设置");
        }
        //设置打印数量信息并显示
        if (labelCount > 0) {
            textPrintCount.setText("" + labelCount);
        } else {
            textPrintCount.setText("默认为库存数量");
        }
        //显示用户上一次保存后check的状态
        if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintName", 0) == 1) {
            checkBoxProductName.setChecked(true);
        } else {
            checkBoxProductName.setChecked(false);
        }

        if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintForm", 0) == 1) {
            checkBoxProductSpec.setChecked(true);
        } else {
            checkBoxProductSpec.setChecked(false);
        }

        if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintAttr", 0) == 1) {
            checkBoxProductAttribute.setChecked(true);
        } else {
            checkBoxProductAttribute.setChecked(false);
        }

        if (BusiUtil.getSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", 0) == 1) {
            checkBoxProductRetailPrice.setChecked(true);
        } else {
            checkBoxProductRetailPrice.setChecked(false);
        }

        //颜色和尺码的名称
        try {
            // Ids 1–5 map to elements 0–4, and other ids leave the text as it was. If the list is
            // missing or too short, the exception is caught and the later setText calls are
            // skipped.
            if (colorPropertyId == 1) {
                dropDownColor.setText(jsonArrayForProperty.getJSONObject(0).getString("ColumnShowName"));
            } else if (colorPropertyId == 2) {
                dropDownColor.setText(jsonArrayForProperty.getJSONObject(1).getString("ColumnShowName"));
            } else if (colorPropertyId == 3) {
                dropDownColor.setText(jsonArrayForProperty.getJSONObject(2).getString("ColumnShowName"));
            } else if (colorPropertyId == 4) {
                dropDownColor.setText(jsonArrayForProperty.getJSONObject(3).getString("ColumnShowName"));
            } else if (colorPropertyId == 5) {
                dropDownColor.setText(jsonArrayForProperty.getJSONObject(4).getString("ColumnShowName"));
            }
            if (sizePropertyId == 1) {
                dropDownSize.setText(jsonArrayForProperty.getJSONObject(0).getString("ColumnShowName"));
            } else if (sizePropertyId == 2) {
                dropDownSize.setText(jsonArrayForProperty.getJSONObject(1).getString("ColumnShowName"));
            } else if (sizePropertyId == 3) {
                dropDownSize.setText(jsonArrayForProperty.getJSONObject(2).getString("ColumnShowName"));
            } else if (sizePropertyId == 4) {
                dropDownSize.setText(jsonArrayForProperty.getJSONObject(3).getString("ColumnShowName"));
            } else if (sizePropertyId == 5) {
                dropDownSize.setText(jsonArrayForProperty.getJSONObject(4).getString("ColumnShowName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the confirmed setting under this user's key prefix. It marks HAS_SETTING_LABEL_PRINT
     * true and refreshes the front of `selectedFields` in field order.
     */
    private void saveLocalSettings() {
        //将 标签打印的参数  缓存到 本地
        int isPrintName = checkBoxProductName.isChecked() ? 1 : 0;
        int isPrintForm = checkBoxProductSpec.isChecked() ? 1 : 0;
        int isPrintAttr = checkBoxProductAttribute.isChecked() ? 1 : 0;
        int isPrintSalePrice = checkBoxProductRetailPrice.isChecked() ? 1 : 0;

        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", isPrintName);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", isPrintForm);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", isPrintAttr);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", isPrintSalePrice);

        // `firstPrintType` may still be -1 if no type was ever chosen or restored.
        // `loadLocalSettings` then shows barcode.
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", firstPrintType);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", labelCount);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HAS_SETTING_LABEL_PRINT", true);

        //本地参数赋值
        if (isPrintName == 1) {
            selectedFields.add(0, true);
        } else {
            selectedFields.add(0, false);
        }
        if (isPrintForm == 1) {
            selectedFields.add(1, true);
        } else {
            selectedFields.add(1, false);
        }
        if (isPrintAttr == 1) {
            selectedFields.add(2, true);
        } else {
            selectedFields.add(2, false);
        }
        if (isPrintSalePrice == 1) {
            selectedFields.add(3, true);
        } else {
            selectedFields.add(3, false);
        }
    }
}
