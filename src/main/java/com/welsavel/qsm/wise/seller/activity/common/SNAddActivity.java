/*
 * Lets the user view, add and remove serial numbers for one product, then hands the edited list
 * back to the calling screen. Startup reads the incoming list and its context from intent extras,
 * draws one SNFormEditText row per serial, and asks the server whether real-time stock is on.
 * handle() receives that answer and the serial-existence answer. Adding runs validateInput, then a
 * duplicate check, then either adds rows directly or waits for the server's existence reply,
 * depending on subclassType. snItemViews, deletedCount and productCount are shared by the add,
 * delete and result paths, and leaving by the back key or the title bar's left button runs
 * saveAndFinish, which builds the result in a format chosen by subclassType.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.SNFormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列号管理页面
 */
public class SNAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 销售和库存业务
     */
    SaleAndStorageBusiness saleStorageBusiness = null;
    /**
     * 公共业务类
     */
    CommonBusiness commonBusiness = null;

    /**
     * 返回的序列号列表
     */
    JSONArray selectedSnArray = null;

    /**
     * Copied from the ClassType extra; it selects which validation, cap, duplicate check and
     * result format apply.
     */
    public String subclassType;

    /**
     * 是否可添加、编辑
     */
    boolean isEditable = true;

    /**
     * Holds the single-serial and remark fields; shown while isBulkInput is false.
     */
    private LinearLayout singleAddLayout = null;

    /**
     * Holds the prefix, start-number and count fields; shown while isBulkInput is true.
     */
    private LinearLayout bulkAddLayout = null;

    /**
     * Its image shows the current entry mode, and tapping it switches modes through onClick.
     */
    private ImageView bulkInputIcon = null;

    /**
     * Single-mode serial input; addSnFromInput and addSnToList read it and clear it after a
     * successful add.
     */
    private FormEditText snEditText = null;

    /**
     * Remark for a singly added serial; it is copied into the new row and then cleared.
     */
    private FormEditText remarkEditText = null;

    private FormEditText prefixEditText = null;

    private FormEditText firstNoEditText = null;

    private FormEditText countEditText = null;

    /**
     * Holds only the visible rows; logically deleted rows are kept out of it but stay in
     * snItemViews.
     */
    private LinearLayout snListLayout = null;

    /**
     * Shows the visible serial count; addSnToList reads this text back as the base for its caps
     * and for productCount.
     */
    private TextView snCountView = null;

    /**
     * True means bulk entry. It starts false, so the screen opens in single mode.
     */
    private boolean isBulkInput = false;

    /**
     * Set by validateInput in single mode and used by addSnToList to label the new row.
     */
    private String singleSnText = "";

    /**
     * Optional bulk prefix stored by validateInput; addSnToList uses this stored value because the
     * prefix field is cleared before the rows are built.
     */
    private String snPrefix = "";

    private String firstNo = "";

    /**
     * Number of bulk serials to generate, from 1 to 100 after validateInput.
     */
    private int bulkCount = 0;

    /**
     * Every row created on this screen, including hidden logically deleted ones. The visible count
     * is its size minus deletedCount.
     */
    private List<SNFormEditText> snItemViews = null;
    // 商品当前库存数量
    private int productCount = 0;
    // 从界面传入的序列号列表
    JSONArray originalSnArray = null;
    /**
     * Goes into every new serial record, and isSnDuplicate uses it to skip the current warehouse
     * in SnWarehouseArray.
     */
    private String warehouseId = "";
    // 商品ID
    private String productId = "";

    /**
     * Next view id to hand out, counting up from 0. The remark toggles tell rows apart by these
     * ids.
     */
    private int nextViewId = 0;

    /**
     * Rows kept in snItemViews but flagged as deleted; it is subtracted wherever the visible count
     * is shown.
     */
    private int deletedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run before initData, because loadSnList writes into snCountView and
        // snListLayout, which are looked up there.
        setContentView(R.layout.sn_manage);
        initViews();
        initData();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // 批量新增序列号Group
        bulkInputIcon = findViewById(R.id.is_bulk_input);
        singleAddLayout = findViewById(R.id.single_add_ll);
        bulkAddLayout = findViewById(R.id.bulk_add_ll);
        snCountView = findViewById(R.id.sn_count);

        bulkInputIcon = findViewById(R.id.is_bulk_input);
        snEditText = findViewById(R.id.sn);
        snEditText.setSingleLineForTextValue();
        snListLayout = findViewById(R.id.sn_list);
        remarkEditText = findViewById(R.id.remark);
        prefixEditText = findViewById(R.id.prefix);
        firstNoEditText = findViewById(R.id.first_no);
        countEditText = findViewById(R.id.count);

        // isBulkInput is still false on this first pass, so single entry is shown; toggleBulkInput
        // repeats the same layout swap later.
        if (isBulkInput) {
            bulkInputIcon.setImageResource(R.drawable.able);
            bulkAddLayout.setVisibility(View.VISIBLE);
            singleAddLayout.setVisibility(View.GONE);
        } else {
            bulkAddLayout.setVisibility(View.GONE);
            singleAddLayout.setVisibility(View.VISIBLE);
            bulkInputIcon.setImageResource(R.drawable.unable);
        }

        // Only the add button and the bulk icon are wired here; onClick dispatches on the view id.
        findViewById(R.id.add_sn).setOnClickListener(this);
        bulkInputIcon.setOnClickListener(this);
    }

    /**
     * 初始化窗口数据
     */
    private void initData() {

        // The business object must exist before queryRealTimeStock, which sends its request
        // through it.
        saleStorageBusiness = new SaleAndStorageBusiness(this);

        // 查询是否开启即时库存
        queryRealTimeStock();

        // 从界面传过来的序列号
        String snArrayStr = getIntent().getStringExtra("SnList");
        // The list may arrive under either "SnList" or "SNList"; the capitalised key is read only
        // when the first is empty or missing.
        if (StringUtil.isStringEmpty(snArrayStr)) {
            snArrayStr = getIntent().getStringExtra("SNList");
        }
        // 商品ID
        productId = getIntent().getStringExtra("ProductId");
        // productCount stays 0 when the caller sends no ProductCount, and handle only shows the
        // stock label when this extra exists.
        if (getIntent().hasExtra("ProductCount")) {
            productCount = getIntent().getIntExtra("ProductCount", 0);
        }
        // A malformed list is only logged, which leaves originalSnArray null; loadSnList then
        // returns at once and removeSnItem skips its search of the originals.
        try {
            if (StringUtil.isStringNotEmpty(snArrayStr)) {
                originalSnArray = new JSONArray(snArrayStr);
            } else {
                originalSnArray = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TitleBarView templateTitleBar = findViewById(R.id.titleBar);
        // 设置标题内容
        templateTitleBar.setTitle("序列号管理");
        // 设置左边按钮的监听处理
        templateTitleBar.setBtnLeftOnClickListener(view -> onLeftButtonClick((View) view));

        // snItemViews must exist before loadSnList fills it.
        snItemViews = new LinkedList<>();
        warehouseId = getIntent().getStringExtra("WarehouseId");

        // Several later methods call subclassType.equals(...), so the ClassType extra has to be
        // present.
        subclassType = getIntent().getStringExtra("ClassType");
        String warehouseStr = getIntent().getStringExtra("WarehouseName");
        String branchName = getIntent().getStringExtra("BranchName");

        ((TextView) findViewById(R.id.warehouse_name)).setText(BusiUtil.getNowVersionStr(branchName, warehouseStr));

        // Rows built here for entries that carry SerialId are later flagged, not dropped, when
        // removeSnItem deletes them.
        loadSnList(originalSnArray, false);
    }

    /**
     * This and the back key both run saveAndFinish. A JSONException while collecting results is
     * logged and stops before finish(), so the screen stays open.
     */
    private void onLeftButtonClick(View v) {
        try {
            saveAndFinish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches server replies by action name. Only replies whose RP_IsSuccess is true reach the
     * two action branches; a failed reply of any action shows the server's RP_Message as a dialog.
     */
    @Override
    public void handle(Object body, MessageType messageType) {
        try {
            if (body instanceof BusinessData) {
                BusinessData msgData = (BusinessData) body;

                // 请求成功
                if (msgData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_Sn_QuerySnExist".equals(((BusinessData) body).getActionName())) {
                        JSONObject data = ((BusinessData) body).getData().getJSONObject(BusinessData.PARAM_DATA);
                        // SnExist 0 means the server does not know the numbers, so the rows
                        // prepared by addSnFromInput are added now. Any other value rejects the
                        // whole entry, single or bulk.
                        int snExist = data.getInt("SnExist");
                        if (snExist == 0) {
                            addSnToList();
                        } else {
                            AndroidUtil.showToastMessage(this, "序列号已存在", Toast.LENGTH_LONG);
                        }
                    } else if ("ACT_RealTime_IO".equals(((BusinessData) body).getActionName())) {
                        JSONObject io = ((BusinessData) body).getData().getJSONObject("Data");
                        // IsOpenIO changes only when the config code is IsOpenIO; otherwise the
                        // earlier value is kept and still drives the label below.
                        if (io.getString("ConfigCode").equals("IsOpenIO")) {
                            IsOpenIO = io.getInt("ConfigValue");
                        }

                        if (getIntent().hasExtra("ProductCount")) {
                            // 库存数量
                            String UnitName = getIntent().getStringExtra("UnitName");

                            TextView stockCount = (TextView) findViewById(R.id.stock_count);
                            stockCount.setVisibility(View.VISIBLE);

                            // The label reads 库存数量 only when real-time stock and multiple
                            // warehouses are both off; either one on switches it to 当前存货. Example:
                            // IsOpenIO 0 with multi-warehouse on gives 当前存货.
                            if ((IsOpenIO == 0) && (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse())) {
                                // 未开启即时库存且未开启多仓库
                                stockCount.setText("【库存数量 " + productCount + UnitName + "】");
                            } else {
                                // 开启即时库存或多仓库
                                stockCount.setText("【当前存货 " + productCount + UnitName + "】");
                            }

                        }
                    }
                } else {
                    // 请求失败
                    sendMessageToActivity(msgData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 列出序列号列表
     *
     * @param snArr 序列号列表
     */
    private void loadSnList(JSONArray snArr, boolean isAdd) {
        // Builds one row per JSON entry and gives each a fresh id from nextViewId. A null or empty
        // array returns before the list section is made visible, so the section keeps its layout
        // default.
        try {
            if (snArr == null || snArr.length() == 0)
                return;
            findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);

            for (int i = 0; i < snArr.length(); i++) {
                JSONObject snObj = snArr.getJSONObject(i);
                final SNFormEditText snEdit = new SNFormEditText(this);
                snEdit.setId(nextViewId++);
                snEdit.setAllText(snObj.getString("SerialNo"), BusiUtil.getValue(snObj, "SerialRemark"));

                // A row is only stored and shown when isEditable is true; otherwise it is created
                // and then dropped.
                if (isEditable) {
                    snEdit.hideArrow(false);
                    snEdit.setOnClickListener(view -> toggleRemarkLoaded(snEdit, view));
                    snEdit.setOnLongClickListener(view -> showDeleteDialogLoaded(snEdit, view));
                    // Entries whose IsDel is not 0 go into snItemViews but never into
                    // snListLayout, so they still count in duplicate checks and in
                    // collectSnResults. Example: three entries with one IsDel 1 give size 3,
                    // deletedCount 1 and a shown count of 2.
                    int isDeleted = BusiUtil.getValue(snObj, "IsDel", 0);
                    // 未逻辑删除的序列号添加进列表
                    if (isDeleted == 0) {
                        snListLayout.addView(snEdit);
                        snItemViews.add(snEdit);
                    } else {
                        // 逻辑删除的序列号隐藏
                        snEdit.setVisibility(View.INVISIBLE);
                        snEdit.setIsDel(true);
                        snItemViews.add(snEdit);
                        deletedCount++;
                        snCountView.setText("" + (snItemViews.size() - deletedCount));
                    }
                }
            }
            // The count is set again after the loop so that it is also right when no entry was
            // logically deleted.
            snCountView.setText("" + (snItemViews.size() - deletedCount));

        } catch (JSONException ex) {
            // A malformed entry stops the loop; rows built before it stay, but the count above is
            // skipped.
            ex.printStackTrace();
        }
    }

    /**
     * 切换序列号备注的显示
     *
     * @param snEdit 序列号项编辑框
     * @param v      被点击的按钮项
     */
    private void toggleRemarkLoaded(SNFormEditText snEdit, View v) {
        // Works as an accordion. Every other row, compared by view id, is collapsed before the
        // clicked row's remark state flips, so at most one remark is open.
        for (int i = 0; i < snItemViews.size(); i++) {
            SNFormEditText item = snItemViews.get(i);
            if (item.getId() != snEdit.getId()) {
                item.isShowRemark = false;
                item.onClickListenerChange(item.isShowRemark);
            }
        }
        snEdit.isShowRemark = !snEdit.isShowRemark;
        snEdit.onClickListenerChange(snEdit.isShowRemark);
    }

    /**
     * Returning true consumes the long press, so it does not also count as a click.
     */
    private boolean showDeleteDialogLoaded(final SNFormEditText snEdit, View v) {

        confirm("确定要删除选中的序列号吗？", (DialogInterface dialog, int which) -> onDeleteConfirmedLoaded(snEdit, dialog, which));
        return true;
    }

    /**
     * A JSONException while searching originalSnArray is only logged, and the row may then stay in
     * place.
     */
    private void onDeleteConfirmedLoaded(SNFormEditText snEdit, DialogInterface dialog, int which) {
        try {
            removeSnItem(snEdit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个序列号项
     *
     * @param snEdit 序列号编辑框
     */
    private void removeSnItem(SNFormEditText snEdit) throws JSONException {
        // Deletes a loaded row. If its number matches an original entry with SerialId, the row is
        // hidden, flagged and taken out of the layout but kept in snItemViews, and deletedCount
        // rises, so collectSnResults can report it. Otherwise the row is treated as new and
        // dropped from both lists.
        boolean del = false;
        if (originalSnArray != null) {
            for (int t = 0; t < originalSnArray.length(); t++) {
                // This match is case-sensitive, unlike the lowercase match in collectSnResults.
                if (snEdit.getSnText().equals(originalSnArray.getJSONObject(t).getString("SerialNo"))) {
                    if (originalSnArray.getJSONObject(t).has("SerialId")) {
                        snEdit.setVisibility(View.INVISIBLE);
                        snEdit.setIsDel(true);
                        snListLayout.removeView(snEdit);
                        deletedCount++;
                        snCountView.setText("" + (snItemViews.size() - deletedCount));
                        del = true;
                    }
                }
            }
        }

        // 新增的序列号直接删除展示
        if (!del) {
            snItemViews.remove(snEdit);
            snListLayout.removeView(snEdit);
            snCountView.setText("" + (snItemViews.size() - deletedCount));
        }
        // Unless the document is referenced, each deletion lowers productCount by one. The label
        // is rewritten only for IsOpenIO 0 or 1, and unlike onDeleteConfirmedNew this path does
        // not hide the list section when the last row goes.
        if (!getIntent().getBooleanExtra("IsReferenced", false)) {
            productCount--;
            String UnitName = getIntent().getStringExtra("UnitName");
            // 当前存货数量
            TextView stockCount = (TextView) findViewById(R.id.stock_count);
            // 未开启即时库存
            if (IsOpenIO == 0) {
                stockCount.setText("【库存数量 " + productCount + UnitName + "】");
            } else if (IsOpenIO == 1) {
                // 开启即时库存
                stockCount.setText("【当前存货 " + productCount + UnitName + "】");
            }
        }
    }

    /**
     * Builds the record for a serial that has no original entry: SerialState 0 and IsDel 0, tied
     * to the current product and warehouse. A put failure is only logged, and the partly filled
     * object is still returned.
     */
    private JSONObject buildSnJson(String snCode, String remark) {
        JSONObject newSn = new JSONObject();
        try {
            newSn.put("ProductId", productId);
            newSn.put("WarehouseId", warehouseId);
            newSn.put("SerialNo", snCode);
            newSn.put("SerialState", 0);
            newSn.put("SerialRemark", remark);
            newSn.put("IsDel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newSn;
    }

    /**
     * Reads the fields of the current mode and stores them in snPrefix, firstNo, bulkCount or
     * singleSnText for the add path. The checks run in a fixed order, so each attempt shows at
     * most one alert.
     */
    private boolean validateInput() {
        if (isBulkInput) {
            // 前缀
            snPrefix = prefixEditText.getText().toString().trim();
            // 起始号
            firstNo = firstNoEditText.getText().toString().trim();
            String countStr = countEditText.getText().toString().trim();
            // The prefix may be empty, but if given it must pass the serial-number format check.
            if (!StringUtil.isStringEmpty(snPrefix) && !StringUtil.isSerialNoFormat(snPrefix)) {
                alert("请输入正确的前缀，如：字母,数字,下划线,横线");
                return false;
            } else if (StringUtil.isStringEmpty(firstNo)) {
                alert("请输入起始号");
                return false;
            } else if (!StringUtil.isPositiveIntegerOrZero(firstNo)) {
                alert("请输入0或正整数起始号，如0或1");
                return false;
            } else if (StringUtil.isStringEmpty(countStr)) {
                alert("请输入个数");
                return false;
            } else if ("0".equals(countStr)) {
                alert("序列号个数不能为0");
                return false;
            } else if (!StringUtil.isPositiveIntegerOrZero(countStr)) {
                alert("请输入正整数个数,如1");
                return false;
            } else if (StringUtil.strToDouble(countStr) > 100) {
                alert("批量新增序列号个数一次不能超过100,如大于100，请分多次添加");
                return false;
            } else {
                bulkCount = StringUtil.StringToInt(countStr);
                return true;
            }
        } else {
            singleSnText = snEditText.getText().toString().trim();
            // The 50-character limit is the same one applied to each generated bulk number in
            // addSnFromInput and addSnToList.
            if (singleSnText.length() > 50) {
                alert("序列号长度不允许大于50");
                return false;
            } else if (StringUtil.isStringEmpty(singleSnText)) {
                alert("请输入序列号");
                return false;
            } else if (!StringUtil.isSerialNoFormat(singleSnText)) {
                alert("请输入正确的序列号，如：字母,数字,下划线,横线");
                return false;
            } else
                return true;
        }
    }

    /**
     * 添加序列号
     */
    private void addSnFromInput() throws JSONException {
        // Nothing is added unless validation passes; validateInput also leaves the values used
        // below in fields.
        if (!validateInput()) {
            return;
        }
        JSONArray snArray = new JSONArray();
        // 隐藏软键盘
        AndroidUtil.hideSoftInputFromWindow(this);
        // Merchandise-editing types only check for duplicates locally and then call addSnToList at
        // once.
        if (subclassType.equals("AddMerchandise") || subclassType.equals("CopyMerchandise")
                || subclassType.equals("EditMerchandise") || subclassType.equals("AddSaleOrBuyMerchandise")) {
            if (isBulkInput) {
                // Each bulk number is the prefix joined to a counter that starts at firstNo and
                // advances through StringUtil.stringNoAddOne on each pass. Example: prefix "A" and
                // start "7" make "A7" first. An over-long or duplicate number ends the whole batch
                // before any row is added.
                String nowSn = firstNo;
                for (int t = 0; t < bulkCount; t++) {
                    String tmpSnText = snPrefix + nowSn;
                    if (tmpSnText.length() > 50) {
                        alert("序列号长度不允许大于50");
                        return;
                    } else if (isSnDuplicate(tmpSnText)) {
                        // 重复则中断操作
                        return;
                    } else {
                        JSONObject snObject = new JSONObject();
                        // snArray gets the lowercased numbers, while the rows that addSnToList
                        // builds keep the typed case.
                        snObject.put("SerialNo", tmpSnText.toLowerCase());
                        snArray.put(snObject);
                    }
                    nowSn = StringUtil.stringNoAddOne(nowSn);
                }
            } else {
                if (singleSnText.length() > 50) {
                    alert("序列号长度不允许大于50");
                    return;
                } else if (isSnDuplicate(singleSnText)) {
                    // 重复则中断操作
                    return;
                } else {
                    JSONObject snObject = new JSONObject();
                    snObject.put("SerialNo", snEditText.getText().toLowerCase().trim());
                    snArray.put(snObject);
                }
            }
            addSnToList();
        } else if ("addPurchaseMerchandise".equals(subclassType) || "addSaleReturnProductEdit".equals(subclassType) || "IOIn".equals(subclassType) || subclassType.equals("IOInEdit")) {
            if (isBulkInput) {
                String nowSn = firstNo;
                for (int t = 0; t < bulkCount; t++) {
                    String tmpSnText = snPrefix + nowSn;
                    if (tmpSnText.length() > 50) {
                        alert("序列号长度不允许大于50");
                        return;
                    } else if (isSnDuplicate(tmpSnText)) {
                        // 重复则中断操作
                        return;
                    } else {
                        JSONObject snObject = new JSONObject();
                        snObject.put("SerialNo", tmpSnText.toLowerCase());
                        snArray.put(snObject);
                    }
                    nowSn = StringUtil.stringNoAddOne(nowSn);
                }
            } else {
                if (singleSnText.length() > 50) {
                    alert("序列号长度不允许大于50");
                    return;
                } else if (isSnDuplicate(singleSnText)) {
                    // 重复则中断操作
                    return;
                } else {
                    JSONObject snObject = new JSONObject();
                    snObject.put("SerialNo", snEditText.getText().toLowerCase().trim());
                    snArray.put(snObject);
                }
            }
            // handle reads a single SnExist from the reply, so the batch is accepted or refused as
            // a whole.
            checkSnExist(snArray);

        }
    }

    /**
     * Sends the candidate numbers along with productId; the reply comes back to handle under
     * ACT_Sn_QuerySnExist.
     */
    private void checkSnExist(JSONArray arr) {
        try {
            saleStorageBusiness.querySnExist(arr, productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查序列号是否重复添加
     */
    private boolean isSnDuplicate(String srcSnCode) throws JSONException {
        // Every comparison ignores case. Stock-in types look through the other entries of
        // AllProductSNList that share this ProductId and skip the entry at index Position. A match
        // shows a toast and returns true.
        if ("IOIn".equals(subclassType)) {
            int position = getIntent().getIntExtra("Position", 0);
            JSONArray AllProductSNList = new JSONArray(getIntent().getStringExtra("AllProductSNList"));
            for (int i = 0; i < AllProductSNList.length(); i++) {
                if (position != i) {
                    JSONObject allProduct = AllProductSNList.getJSONObject(i);
                    String id = allProduct.get("ProductId").toString();
                    if (allProduct.has("SNList") && id.equals(productId)) {
                        JSONArray SNList = (JSONArray) allProduct.get("SNList");
                        if (SNList != null) {
                            int listLength = SNList.length();
                            for (int j = 0; j < listLength; j++) {
                                String snCode = SNList.getJSONObject(j).getString("SerialNo").trim();
                                if (snCode.toLowerCase().equals(srcSnCode.toLowerCase())) {
                                    // 已存在的序列号提醒之后返回
                                    AndroidUtil.showToastMessage(this, srcSnCode + "序列号已添加", Toast.LENGTH_LONG);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else if ("IOInEdit".equals(subclassType)) {
            int position = getIntent().getIntExtra("Position", 0);
            JSONArray AllProductSNList = new JSONArray(getIntent().getStringExtra("AllProductSNList"));
            for (int i = 0; i < AllProductSNList.length(); i++) {
                if (position != i) {
                    JSONObject allProduct = AllProductSNList.getJSONObject(i);
                    String id = allProduct.get("ProductId").toString();
                    if (allProduct.has("SNList") && id.equals(productId)) {
                        JSONArray SNList = (JSONArray) allProduct.get("SNList");
                        if (SNList != null) {
                            int listLength = SNList.length();
                            for (int j = 0; j < listLength; j++) {
                                String snCode = SNList.getJSONObject(j).getString("SerialNo").trim();
                                if (snCode.toLowerCase().equals(srcSnCode.toLowerCase())) {
                                    // 已存在的序列号提醒之后返回
                                    AndroidUtil.showToastMessage(this, srcSnCode + "序列号已添加", Toast.LENGTH_LONG);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 检查是否已在其他仓库中添加
            if (getIntent().hasExtra("SnWarehouseArray")) {
                String snWarehouseListStr = getIntent().getStringExtra("SnWarehouseArray");
                if (StringUtil.isStringNotEmpty(snWarehouseListStr)) {
                    JSONArray snWarehouseList = new JSONArray(snWarehouseListStr);
                    if (snWarehouseList.length() != 0) {
                        for (int i = 0; i < snWarehouseList.length(); i++) {
                            JSONObject itemObj = snWarehouseList.getJSONObject(i);
                            String whId = itemObj.getString("WarehouseId");
                            // Entries for the current warehouse are skipped, and a match in
                            // another warehouse only counts while its IsDel reads "0".
                            if (!warehouseId.equals(whId)) {
                                if (itemObj.has("SnList")) {
                                    JSONArray tmpArr = itemObj.getJSONArray("SnList");
                                    if (tmpArr != null) {
                                        int arrLen = tmpArr.length();
                                        for (int j = 0; j < arrLen; j++) {
                                            JSONObject snObject = tmpArr.getJSONObject(j);
                                            String snCode1 = snObject.getString("SerialNo").trim();
                                            if (snCode1.toLowerCase().equals(srcSnCode.toLowerCase())) {
                                                if (snObject.getString("IsDel").equals("0")) {
                                                    // 已存在的序列号提醒之后返回
                                                    AndroidUtil.showToastMessage(this, srcSnCode + "序列号已添加", Toast.LENGTH_LONG);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // snJSONArray is checked too when it is set; this class only ever sets it to null, in
            // onDestroy.
            if (snJSONArray != null) {
                for (int i = 0; i < snJSONArray.length(); i++) {
                    if (srcSnCode.toLowerCase(Locale.getDefault()).equals(snJSONArray.getJSONObject(i).getString("SerialNo").toLowerCase())) {
                        // 已存在的序列号提醒之后返回
                        AndroidUtil.showToastMessage(this, srcSnCode + "序列号已添加", Toast.LENGTH_LONG);
                        return true;
                    }
                }
            }
        }
        // Each case ends by checking the rows on this screen, hidden logically deleted ones
        // included, so a number removed from the loaded list cannot be entered again in the same
        // session.
        if (snItemViews != null) {
            for (int k = 0; k < snItemViews.size(); k++) {
                if (srcSnCode.toLowerCase(Locale.getDefault()).equals(snItemViews.get(k).getSnText().toLowerCase())) {
                    // 已存在的序列号提醒之后返回
                    AndroidUtil.showToastMessage(this, srcSnCode + "序列号已添加", Toast.LENGTH_LONG);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds rows once the cap for the document type allows them. Each cap compares the shown count
     * plus the new rows with a limit from the intent. Example: limit 5, shown count 3 and bulk
     * count 3 give 5 < 6, so nothing is added and the alert names 5.
     */
    private void addSnToList() {
        if (isBulkInput) {
            if (subclassType.equals("BorrowOutReturnReturn")) {
                // With no maxReturnCount extra the limit is 0, which blocks every addition for
                // this type.
                int maxReturnCount = getIntent().getIntExtra("maxReturnCount", 0);
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + bulkCount) {
                    alert("最大归还序列号数量为" + maxReturnCount);
                    return;
                }
            } else if (subclassType.equals("returnedSale_selectBuy")) {
                // ReturnCount and IONCount arrive as strings and are converted with
                // StringUtil.StringToInt.
                int maxReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("ReturnCount"));
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + bulkCount) {
                    alert("最大退货序列号数量为" + maxReturnCount);
                    return;
                }
            } else if (subclassType.equals("IOIn") || subclassType.equals("IOInEdit")) {
                // 最大入库数量
                int maxReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + bulkCount) {
                    alert("最大入库序列号数量为" + maxReturnCount);
                    return;
                }
            }
            // Bulk mode clears the prefix and count fields first. The count label is set up front
            // to size plus bulkCount minus deletedCount, which matches the total once the loop has
            // added every row.
            prefixEditText.setText("");
            countEditText.setText("");
            AndroidUtil.showToastMessage(this, "添加成功", Toast.LENGTH_LONG);
            snCountView.setText("" + (snItemViews.size() + bulkCount - deletedCount));
            // firstNo is read again from its field, while the prefix comes from snPrefix stored by
            // validateInput. The start field must therefore still hold its value when a delayed
            // server reply reaches this point.
            firstNo = firstNoEditText.getText().toString().trim();
            firstNoEditText.setText("");
            String nowSn = firstNo;
            for (int t = 0; t < bulkCount; t++) {
                String tmpSnText = snPrefix + nowSn;
                if (tmpSnText.length() > 50) {
                    alert("序列号长度不允许大于50");
                    return;
                }
                SNFormEditText addItemView = new SNFormEditText(this);
                addItemView.setId(nextViewId++);
                addItemView.setAllText(tmpSnText, "");
                if (isEditable) {
                    addItemView.hideArrow(false);
                    addItemView.setOnClickListener(view -> toggleRemarkBulk(addItemView, view));
                } else {
                    addItemView.hideArrow(true);
                }
                // Long press to delete is wired even when editing is off. Bulk rows use the bulk
                // delete handler, which leaves productCount unchanged.
                addItemView.setOnLongClickListener(view -> showDeleteDialogBulk(addItemView, view));
                snListLayout.addView(addItemView);
                snItemViews.add(addItemView);
                nowSn = StringUtil.stringNoAddOne(nowSn);
            }
            findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
        } else {
            // Single mode applies the same caps, counting one new row.
            if (subclassType.equals("BorrowOutReturnReturn")) {
                int maxReturnCount = getIntent().getIntExtra("maxReturnCount", 0);
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + 1) {
                    alert("最大归还序列号数量为" + maxReturnCount);
                    return;
                }
            } else if (subclassType.equals("returnedSale_selectBuy")) {
                int maxReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("ReturnCount"));
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + 1) {
                    alert("最大退货序列号数量为" + maxReturnCount);
                    return;
                }
            } else if (subclassType.equals("addSaleReturnProductEdit")) {
                // Without a NeedReturnCount extra the limit is Integer.MAX_VALUE, so in practice
                // no cap applies.
                double maxReturnCount = Integer.MAX_VALUE;
                if (getIntent().hasExtra("NeedReturnCount")) {
                    maxReturnCount = getIntent().getDoubleExtra("NeedReturnCount", 0);
                }
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + 1) {
                    alert("最大退货序列号数量为" + maxReturnCount);
                    return;
                }
            } else if (subclassType.equals("IOIn") || subclassType.equals("IOInEdit")) {
                // 最大入库数量
                int maxReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
                if (maxReturnCount < StringUtil.StringToInt(snCountView.getText().toString()) + 1) {
                    alert("最大入库序列号数量为" + maxReturnCount);
                    return;
                }
            }
            snEditText.setText("");
            AndroidUtil.showToastMessage(this, "添加成功", Toast.LENGTH_LONG);
            remarkEditText.clearFocus();
            snEditText.clearFocus();
            final SNFormEditText addItemView = new SNFormEditText(this);
            // The row takes singleSnText as typed plus the current remark; the remark field is
            // cleared only after it has been read.
            addItemView.setAllText(singleSnText, remarkEditText.getText().toString());
            remarkEditText.setText("");
            addItemView.setId(nextViewId++);
            if (isEditable) {
                addItemView.hideArrow(false);
                addItemView.setOnClickListener(view -> toggleRemarkNew(addItemView, view));
            } else {
                addItemView.hideArrow(true);
            }
            addItemView.setOnLongClickListener(view -> showDeleteDialogNew(addItemView, view));

            snItemViews.add(addItemView);
            snListLayout.addView(addItemView);
            snCountView.setText("" + (snItemViews.size() - deletedCount));
            findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
        }

        // 库存数量不小于已添加的序列号数量
        int countSn = Integer.valueOf(snCountView.getText().toString());
        if (productCount < countSn || subclassType.equals("AddMerchandise")) {
            // 被引用的单据状态，不修改商品的库存数量
            if (!getIntent().getBooleanExtra("IsReferenced", false)) {
                productCount = countSn;
                String UnitName = getIntent().getStringExtra("UnitName");
                TextView stockCount = findViewById(R.id.stock_count);
                // 未开启即时库存
                if (IsOpenIO == 0) {
                    stockCount.setText("【库存数量 " + productCount + UnitName + "】");
                } else if (IsOpenIO == 1) {
                    // 开启即时库存
                    stockCount.setText("【当前存货 " + productCount + UnitName + "】");
                }
            }
        }
    }

    /**
     * Same accordion rule as toggleRemarkLoaded, used for singly added rows.
     */
    private void toggleRemarkNew(SNFormEditText snEdit, View v) {
        for (int i = 0; i < snItemViews.size(); i++) {
            SNFormEditText item = snItemViews.get(i);
            if (item.getId() != snEdit.getId()) {
                item.isShowRemark = false;
                item.onClickListenerChange(item.isShowRemark);
            }
        }

        snEdit.isShowRemark = !snEdit.isShowRemark;
        snEdit.onClickListenerChange(snEdit.isShowRemark);
    }

    private boolean showDeleteDialogNew(final SNFormEditText snEdit, View v) {
        confirm("确定要删除选中的序列号吗？", (DialogInterface dialog, int which) -> onDeleteConfirmedNew(snEdit, dialog, which));
        return true;
    }

    /**
     * Serials added singly in this session are removed outright, since there is no original record
     * to flag. The list section hides when no visible item is left, and productCount drops by one
     * unless the document is referenced.
     */
    private void onDeleteConfirmedNew(SNFormEditText snEdit, DialogInterface dialog, int which) {
        snItemViews.remove(snEdit);
        snListLayout.removeView(snEdit);
        snCountView.setText("" + (snItemViews.size() - deletedCount));
        // The check uses the visible count, so hidden logically deleted rows do not keep the
        // section shown.
        if ((snItemViews.size() - deletedCount) == 0) {
            findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }
        // 被引用的单据状态，不修改商品的库存数量
        if (!getIntent().getBooleanExtra("IsReferenced", false)) {
            productCount--;
            String UnitName = getIntent().getStringExtra("UnitName");
            TextView stockCount = (TextView) findViewById(R.id.stock_count);
            // 未开启即时库存
            if (IsOpenIO == 0) {
                stockCount.setText("【库存数量 " + productCount + UnitName + "】");
            } else if (IsOpenIO == 1) {
                // 开启即时库存
                stockCount.setText("【当前存货 " + productCount + UnitName + "】");
            }
        }
    }

    /**
     * Same accordion rule, used for bulk-added rows.
     */
    private void toggleRemarkBulk(SNFormEditText snEdit, View v) {
        for (int i = 0; i < snItemViews.size(); i++) {
            SNFormEditText item = snItemViews.get(i);
            if (item.getId() != snEdit.getId()) {
                item.isShowRemark = false;
                item.onClickListenerChange(item.isShowRemark);
            }
        }

        snEdit.isShowRemark = !snEdit.isShowRemark;
        snEdit.onClickListenerChange(snEdit.isShowRemark);
    }

    private boolean showDeleteDialogBulk(final SNFormEditText snEdit, View v) {
        confirm("确定要删除选中的序列号吗？", (DialogInterface dialog, int which) -> onDeleteConfirmedBulk(snEdit, dialog, which));
        return true;
    }

    /**
     * Unlike the single-add delete, this leaves productCount and the stock label unchanged.
     */
    private void onDeleteConfirmedBulk(SNFormEditText snEdit, DialogInterface dialog, int which) {
        snItemViews.remove(snEdit);
        snListLayout.removeView(snEdit);
        snCountView.setText("" + (snItemViews.size() - deletedCount));
        if ((snItemViews.size() - deletedCount) == 0) {
            findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Flips between single and bulk entry; the new value decides which fields validateInput reads
     * and which branch addSnToList takes.
     */
    private void toggleBulkInput() {
        if (isBulkInput) {
            isBulkInput = false;
            bulkInputIcon.setImageResource(R.drawable.unable);
            bulkAddLayout.setVisibility(View.GONE);
            singleAddLayout.setVisibility(View.VISIBLE);
        } else {
            isBulkInput = true;
            bulkInputIcon.setImageResource(R.drawable.able);
            bulkAddLayout.setVisibility(View.VISIBLE);
            singleAddLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The bulk icon and an is_bulk_input_group id both switch modes; a JSONException from
        // adding is only logged.
        int rId = v.getId();
        if (rId == R.id.add_sn) {
            try {
                addSnFromInput();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (rId == R.id.is_bulk_input_group) {
            toggleBulkInput();
        } else if (rId == R.id.is_bulk_input) {
            toggleBulkInput();
        }
    }

    /**
     * Turns the rows into the result for the caller. The shape of the result depends on
     * subclassType, and a type not listed here produces none.
     */
    private void collectSnResults() throws JSONException {
        // Editing-type documents merge rows with the originals. A row whose number matches an
        // original entry, ignoring case, reuses and changes that original object; a row with no
        // match becomes a new record through buildSnJson.
        if (subclassType.equals("EditMerchandise") || subclassType.equals("invertory")
                || subclassType.equals("BorrowOutReturnReturn") || subclassType.equals("returnedSale_selectBuy")) {
            // selectedSnArray is created once and then appended to, so entries from an earlier
            // call on this instance stay in it.
            if (selectedSnArray == null) {
                selectedSnArray = new JSONArray();
            }
            for (int i = 0; i < snItemViews.size(); i++) {
                SNFormEditText item = snItemViews.get(i);
                boolean existed = false;
                int length = originalSnArray.length();
                for (int t = 0; t < length; t++) {
                    JSONObject orginalObj = originalSnArray.getJSONObject(t);
                    String textStr = item.getSnText();
                    if (orginalObj.getString("SerialNo").toLowerCase(Locale.getDefault()).equals(textStr.toLowerCase())) {
                        existed = true;
                        // 逻辑删除原本已存在的序列号
                        if (item.getIsDel()) {
                            if (subclassType.equals("invertory"))
                                orginalObj.put("SerialState", 1);
                            else if (subclassType.equals("BorrowOutReturnReturn")
                                    || subclassType.equals("returnedSale_selectBuy"))
                                orginalObj.put("isNotReturn", true);
                            else
                                orginalObj.put("IsDel", 1);
                        } else
                            orginalObj.put("SerialRemark", item.getRemarkText());
                        selectedSnArray.put(orginalObj);
                        // Stopping at the first match adds each row at most once.
                        break;
                    }
                }
                if (!existed) {
                    JSONObject newSn = buildSnJson(item.getSnText(), item.getRemarkText());
                    selectedSnArray.put(newSn);
                }
            }
            returnResult();
        } else if (subclassType.equals("AddMerchandise") || subclassType.equals("CopyMerchandise")
                || subclassType.equals("AddSaleOrBuyMerchandise") || subclassType.equals("addSaleReturnProductEdit")) {
            if (selectedSnArray == null) {
                selectedSnArray = new JSONArray();
            }
            // New-record types drop flagged rows and rebuild every row from scratch, so no
            // SerialId or other original field is passed on.
            for (int i = 0; i < snItemViews.size(); i++) {
                SNFormEditText item = snItemViews.get(i);
                if (item.getIsDel()) {
                    continue;
                }
                JSONObject newSn = buildSnJson(item.getSnText(), item.getRemarkText());
                selectedSnArray.put(newSn);
            }
            returnResult();
        } else if (subclassType.equals("addPurchaseMerchandise")) {
            // The purchase result holds every row, flagged or not, in a fresh array.
            snJSONArrayPerMerchandise = new JSONArray();
            for (int t = 0; t < snItemViews.size(); t++) {
                SNFormEditText item = snItemViews.get(t);
                JSONObject newSn = buildSnJson(item.getSnText(), item.getRemarkText());
                snJSONArrayPerMerchandise.put(newSn);
            }
            returnResult();
        } else if ("IOIn".equals(subclassType)) {
            JSONArray snArray = new JSONArray();
            for (int t = 0; t < snItemViews.size(); t++) {
                SNFormEditText item = snItemViews.get(t);
                // IOIn leaves out items flagged deleted, and so does IOInEdit below.
                if (item.getIsDel()) {
                    continue;
                }
                JSONObject newSn = buildSnJson(item.getSnText(), item.getRemarkText());
                snArray.put(newSn);
            }
            Intent intent = new Intent();
            // IOIn sends the row position back with the list, defaulting to 1. Result code 1 is
            // set, but finishing is left to saveAndFinish.
            intent.putExtra("position", getIntent().getIntExtra("Position", 1));
            intent.putExtra("snList", snArray.toString());
            setResult(1, intent);
        } else if ("IOInEdit".equals(subclassType)) {
            JSONArray snArray = new JSONArray();
            for (int t = 0; t < snItemViews.size(); t++) {
                SNFormEditText item = snItemViews.get(t);
                // Like IOIn, items flagged deleted are left out.
                if (item.getIsDel()) {
                    continue;
                }
                JSONObject newSn = buildSnJson(item.getSnText(), item.getRemarkText());
                snArray.put(newSn);
            }
            Intent intent = new Intent();
            intent.putExtra("snList", snArray.toString());
            setResult(1, intent);
        }
    }

    /**
     * Sets the result and finishes for three groups of types. The merchandise group puts the list
     * under "SnList" together with productCount, and the others use "SNList". For any other type
     * no result is set here, and finishing is left to saveAndFinish.
     */
    private void returnResult() {
        Intent intent = new Intent();

        if (subclassType.equals("AddMerchandise") || subclassType.equals("CopyMerchandise")
                || subclassType.equals("EditMerchandise")) {
            intent.putExtra("SnList", selectedSnArray.toString());
            intent.putExtra("ProductCount", productCount);
            setResult(1, intent);
            finish();

        } else if ("addSaleReturnProductEdit".equals(subclassType)) {
            // Sale-return edits use result code 2 and an action string, where the other branches
            // use code 1.
            intent.setAction(WiseActions.SaleReturnProductEdit_Action);
            intent.putExtra("SNList", selectedSnArray.toString());
            setResult(2, intent);
            finish();
        } else if ("addPurchaseMerchandise".equals(subclassType)) {
            if (snJSONArrayPerMerchandise != null) {
                intent.putExtra("SNList", snJSONArrayPerMerchandise.toString());
            } else {
                intent.putExtra("SNList", "");
            }
            setResult(1, intent);
            finish();
        }
        // Only results stored under "SNList" are also posted as a ShowSelectedSNEvent, so the
        // merchandise group, which uses "SnList", posts no event.
        if (intent.hasExtra("SNList")) {
            ShowSelectedSNEvent event = new ShowSelectedSNEvent(intent.getStringExtra("SNList"));
            if (getIntent().hasExtra("Id"))
                event.setId(getIntent().getStringExtra("Id"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Turns each entry of snJSONArray that lacks isNotReturn into a map in perSelectedSerialIds.
     * Every field except SerialType is read with getString or getInt, which throw JSONException
     * when the key is missing; that exception ends the list and reaches saveAndFinish before
     * finish().
     */
    private void buildSerialIdList() throws JSONException {
        // perSelectedSerialIds is replaced only when snJSONArray is set.
        if (snJSONArray != null) {
            perSelectedSerialIds = new ArrayList<>();
            for (int i = 0; i < snJSONArray.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                JSONObject object = snJSONArray.getJSONObject(i);
                if (object.has("isNotReturn")) {
                    continue;
                }
                map.put("serialId", object.getString("SerialId"));
                map.put("ContactId", object.getString("ContactId"));
                map.put("SOBId", object.getString("SOBId"));
                map.put("WarehouseId", object.getString("WarehouseId"));
                map.put("BusiDetailId", object.getString("BusiDetailId"));
                if (object.has("SerialType")) {
                    map.put("SerialType", object.getString("SerialType"));
                }
                map.put("ProductId", object.getString("ProductId"));
                map.put("SerialNo", object.getString("SerialNo"));
                map.put("SerialState", object.getInt("SerialState"));
                map.put("InDate", object.getString("InDate"));
                map.put("SerialRemark", object.getString("SerialRemark"));
                map.put("CreateUserId", object.getString("CreateUserId"));
                map.put("CreateDate", object.getString("CreateDate"));
                map.put("IsDel", object.getInt("IsDel"));
                map.put("ShowOrder", object.getString("ShowOrder"));
                perSelectedSerialIds.add(map);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs saveAndFinish, which calls finish(); super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                saveAndFinish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results are collected before snItemViews is cleared, since the reverse order would send back
     * an empty list. returnedSale_selectBuy also rebuilds perSelectedSerialIds, and finish() runs
     * for every type, including those returnResult does not finish.
     */
    private void saveAndFinish() throws JSONException {
        if (snItemViews != null && snItemViews.size() >= 0) {
            collectSnResults();
            if (subclassType.equals("returnedSale_selectBuy")) {
                buildSerialIdList();
            }
            snItemViews.clear();
        }
        this.finish();
    }

    @Override
    public void onDestroy() {
        // 清空缓存的序列号编辑列表
        if (subclassType.equals("addPurchaseMerchandise")) {
            snJSONArrayPerMerchandise = null;
        } else if (subclassType.equals("returnedSale_selectBuy")) {
            snJSONArray = null;
            perSelectedSerialIds = null;
        }
        super.onDestroy();
    }

    /**
     * 查询是否开启即时库存
     */
    private void queryRealTimeStock() {
        // Only sends the request. IsOpenIO and the stock label are set later in handle under
        // ACT_RealTime_IO, and a JSONException here is only logged.
        try {
            saleStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
