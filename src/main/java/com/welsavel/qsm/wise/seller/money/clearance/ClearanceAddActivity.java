/*
 * Builds and submits a new clearance record that offsets two sets of bills against each other, for
 * one client, one supplier, or a client and a supplier, depending on the business type. Pickers
 * started with startActivityForResult return the store, handler, type and the two bill lists to
 * onActivityResult, which updates the form and locks the header once bills exist. Saving runs
 * through onSaveClick, an optional client lookup, trySave and saveService, which sends the request
 * through ClearanceBusiness. Replies from every business helper arrive in handle and are
 * dispatched by action name. The submitting flag, the two JSONArray bill lists and branchId are
 * shared state that these steps read and reset.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.adapter.CustomListDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the store, handler, type, show-more and two add-bill views,
 * while save and back come from title-bar lambdas set in initView.
 */
public class ClearanceAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance of this activity shares it. It is cleared in initView, goBack and
     * onClearanceSaved, and nothing in this class adds entries to it.
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();


    /**
     * Text inputs inside the three contact spinners, cached in initView so onActivityResult can
     * toggle their focusability and move the cursor.
     */
    AutoCompleteTextView clientInput = null;
    AutoCompleteTextView supplierInput = null;
    AutoCompleteTextView supplierTwoInput = null;
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 10 does anything: it calls sharkAction unless the static
            // BaseActivity.IsOpenHelpPage flag is true. Every other code is ignored.
            switch (msg.what) {
                case 10:
                    if (!BaseActivity.IsOpenHelpPage) sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created in initView with this activity as owner; the replies to the queries they start are
     * matched by action name in handle.
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    private ClearanceBusiness clearanceBusiness = null;
    private CustomBusiness customBusiness = null;

    private DropDownView userDropDown = null;

    private DropDownView typeDropDown = null;

    private TitleBarView titleBar = null;
    private FormEditText billNoEdit = null;
    /**
     * Written from the handler picker's result (request 3). saveService does not read this field;
     * it takes the handler id straight from userDropDown through a local variable of the same
     * name.
     */
    private String userId = "";

    private FormCanEditSpinner clientSpinner = null;
    private FormCanEditSpinner supplierSpinner = null;
    private FormCanEditSpinner supplierTwoSpinner = null;

    //标记变量，防止重复提交
    private boolean submitting = false;
    // 0:预收冲应收;1:预付冲应付;2:应收冲应付
    private String businessType = "0";

    private JSONArray billListOne = new JSONArray();
    private JSONArray billListTwo = new JSONArray();

    /**
     * Becomes true in lockFieldsByBills once either list holds a bill. While it is true, onClick
     * ignores taps on the store and type pickers.
     */
    private boolean billsLocked=false;
    /**
     * WOId taken from the successful save reply; openPrintPreview passes it on as BusiId.
     */
    private String savedBillId="";
    /**
     * Both start as the logged-in user's store, and the store picker (request 0) replaces them.
     * saveService sends branchId with the record.
     */
    private String branchId = "";
    private String branchName = "";
    private DropDownView storesDropDown = null;

    /**
     * Built at field initialisation with this activity; checkClientBeforeSave starts the client
     * lookup through it, and handleClientInfo stores and checks the reply with it.
     */
    private ClientBusiUserUtil clientUserUtil = new ClientBusiUserUtil(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there reads from
        // clearance_save.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clearance_save);

        initView();

    }


    /**
     * Creates the business helpers first, because initField near the end sends its queries through
     * them. It then wires the title bar, the contact spinners, the store, handler and type
     * selectors, the default handler and the initial focus.
     */
    private void initView() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        clearanceBusiness = new ClearanceBusiness(this);
        customBusiness = new CustomBusiness(this);
        // Empties the shared static list, which may still hold entries from an earlier instance.
        listData.clear();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // The right button saves through onSaveClick, and the left one goes through confirmExit,
        // the same path as the back key.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
        titleBar.setBtnLeftOnClickListener(this::onBackClick);

        clientSpinner = findViewById(R.id.csId);
        clientSpinner.setShowStop("1");
        clientSpinner.setContactSearch();
        clientInput = clientSpinner.getValueView();

        supplierSpinner = findViewById(R.id.supplierId);
        supplierTwoSpinner = findViewById(R.id.supplierId_two);
        supplierSpinner.setContactSearch();
        supplierTwoSpinner.setContactSearch();
        supplierSpinner.setShowStop("1");
        supplierTwoSpinner.setShowStop("1");
        supplierInput = supplierSpinner.getValueView();
        supplierTwoInput = supplierTwoSpinner.getValueView();
        // 门店
        storesDropDown = (DropDownView) findViewById(R.id.stores);
        storesDropDown.setOnClickListener(this);
        branchId = UserLoginInfo.getInstances().getBranchId();
        branchName = UserLoginInfo.getInstances().getBranchName();
        //默认当前用户的门店
        storesDropDown.setText(branchId, branchName);
        // All three contact spinners are scoped to the store shown, and a later store change
        // scopes them again in onActivityResult.
        clientSpinner.setBranchId(branchId);
        supplierSpinner.setBranchId(branchId);
        supplierTwoSpinner.setBranchId(branchId);

        userDropDown = findViewById(R.id.clearanceUser);
        userDropDown.setOnClickListener(this);

        typeDropDown = findViewById(R.id.clearanceType);
        // The store selector is shown only to a system-branch user with product type 2; everyone
        // else stays on the login store.
        if (UserLoginInfo.getInstances().getIsSysBranch() && 2 == BusiUtil.getProductType()) {
            storesDropDown.setVisibility(View.VISIBLE);
            typeDropDown.setFirstLineVisiable(true);
        } else {
            storesDropDown.setVisibility(View.GONE);
            typeDropDown.setFirstLineVisiable(false);
        }
        // 产品类型为2且不是系统门店时，不能修改核销类型
        if (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
            typeDropDown.setArrawVisible(false);
        } else {
            typeDropDown.setOnClickListener(this);
        }

        findViewById(R.id.add_bill_one).setOnClickListener(this);
        findViewById(R.id.add_bill_two).setOnClickListener(this);

        // Matches the businessType field's starting value of 0. Only the label is set here, and
        // the type id lives in businessType.
        typeDropDown.setText("预收冲应收");

        billNoEdit =  findViewById(R.id.BillNo);
        // billNoEdit must be assigned before initField, because the bill-number reply from the
        // query started there is written into it by initSaleNo.
        initField();

        String userName = UserLoginInfo.getInstances().getUserName();

        // The handler defaults to the logged-in user; saveService rejects an empty handler through
        // Validator.
        userDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);

        findViewById(R.id.ll_show_more).setOnClickListener(this);
        titleBar.setTitle("新增核销");
        // Gives initial focus to the et_empty view rather than to a form input.
        findViewById(R.id.et_empty).requestFocus();

        // When the login info reports a deadline, showTimeoutDialog is shown over the form.
        if (UserLoginInfo.getInstances().getIsDeadLine()) {
            showTimeoutDialog();
        }
    }

    private void onSaveClick(View Index){
        // Takes the client-lookup path when the product type is 2 or the type is 0 or 2. Only type
        // 1 outside product type 2 goes straight to trySave. Example: type 1 with product type 2
        // still passes through checkClientBeforeSave.
        if (2==BusiUtil.getProductType()||businessType.equals("2")||businessType.equals("0")) {
            checkClientBeforeSave();
        } else {
            trySave();
        }
    }

    private void onBackClick(View Index){
        confirmExit();
    }
    private void checkClientBeforeSave() {
        // Repeats the header empty-field checks so no lookup is sent for a blank name. Each
        // failure returns without touching submitting, which is still false at this point. When a
        // check passes, the lookup always uses the client field's text, and the reply goes to
        // handleClientInfo.
        if ("0".equals(businessType)) {
            if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                return;
            }
        } else if ("1".equals(businessType)) {
            if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
                AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                return;
            }
        } else {
            if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                return;
            }
        }
        clientUserUtil.queryClientInfoByName(clientSpinner.getText(), this::handleClientInfo);
    }

    private void handleClientInfo(JSONObject data) throws JSONException {
        // A name with no existing client resets clientUserUtil and saves at once. An existing
        // client must pass the store check and then the permission check: without the
        // look-other-client permission, a client whose handler is not the current user is refused
        // with an alert. Nothing here sets submitting, so a refused save can be retried.
        if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
            clientUserUtil.reset();
            trySave();
            return;
        }
        clientUserUtil.setData(data.getJSONObject("Data"));

        // 客户本身和其他门店客户重名
        if (!clientUserUtil.isBranchOK(branchId)) {
            showToastMessage("该客户与其他门店客户重复，请修改");
            return;
        }

        // 不是查看全部客户和经办人权限，并且该客户不是当前用户
        if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientUserUtil.hasUser() && !clientUserUtil.isNowUser()) {
            alert("您暂无权限为该客户开单");
        } else {
            trySave();
        }
    }
    /**
     * 点击保存
     */
    private void trySave() {
        // Blocks a second tap while a save is in flight. saveService clears the flag on each
        // validation failure, and handle clears it when the server rejects the save; after a
        // successful save the form finishes instead.
        if (submitting) {
            AndroidUtil.showToastMessage(baseContext, getString(R.string.register_same_submit_tip), 1);
            return;
        }
        submitting = true;
        saveService();
    }

    /**
     * 处理子页面返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code each picker was started with: 0 store, 3 handler, 18
        // business type, 15 and 20 the two bill lists. Codes 11 and 10 carry supplier and client
        // choices. A null Intent, as from a picker closed without a result, is ignored for every
        // code.
        if(data==null){
            return;
        }

        // A store change re-queries the client list for the new store, whose reply reaches
        // initClient. It then clears the handler and all three contacts and rescopes the spinners
        // to the new store.
        if (0 == requestCode && 1==resultCode ) {
            branchId = data.getStringExtra("SelectedId");
            branchName = data.getStringExtra("Name");

            //门店变动，重新获取该门店下的客户
            try {
                customBusiness.queryCustom("", branchId, "",
                        "1", "", "",
                        "1", "", "",
                        "", "", "",
                        "", "", "", "",
                        UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId(), 1, 1000,
                        "", "", "1", "CreateDate", "desc", "", "", "", "",
                        true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A system-branch user who picks a store other than their own is put back on type 0,
            // with its titles and only the client field visible. The bill lists are not cleared in
            // this branch.
            if (UserLoginInfo.getInstances().getIsSysBranch() && !branchId.equals(UserLoginInfo.getInstances().getBranchId())) {
                businessType = "0";
                typeDropDown.setText("0", "预收冲应收");
                ((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
                ((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
                clientSpinner.setVisibility(View.VISIBLE);
                supplierSpinner.setVisibility(View.GONE);
                findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
            }
            storesDropDown.setText(branchName, true);
            userDropDown.setText("", "");
            //切换门店，刷新该门店下的客户供应商
            clientSpinner.setBranchId(branchId);
            clientSpinner.setText("", "");
            supplierSpinner.setBranchId(branchId);
            supplierSpinner.setText("", "");
            supplierTwoSpinner.setBranchId(branchId);
            supplierTwoSpinner.setText("", "");
        } else if (3 == requestCode) {
            userId = data.getStringExtra("Id");
            String name = data.getStringExtra("Name");
            userDropDown.setText(userId, name);
        }else if (18 == requestCode && 30 == resultCode) {
            String type = data.getStringExtra("Id");
            if(!type.equals(businessType)){
                businessType = type;
                typeDropDown.setText(data.getStringExtra("Name"));
                if ("0".equals(businessType)) {
                    ((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
                    ((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
                    clientSpinner.setVisibility(View.VISIBLE);
                    supplierSpinner.setVisibility(View.GONE);
                    findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
                } else if ("1".equals(businessType)) {
                    ((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预付单据");
                    ((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
                    clientSpinner.setVisibility(View.GONE);
                    supplierSpinner.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.tv_select_title_one)).setText("选择应收单据");
                    ((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
                    clientSpinner.setVisibility(View.VISIBLE);
                    supplierSpinner.setVisibility(View.GONE);
                    findViewById(R.id.ll_supplier_two).setVisibility(View.VISIBLE);
                }
                billListOne = new JSONArray();
                billListTwo = new JSONArray();
                ((LinearLayout) findViewById(R.id.listViewOne)).removeAllViews();
                ((LinearLayout) findViewById(R.id.listViewTwo)).removeAllViews();

                updateListVisibility();

            }
        } else if (15 == requestCode && 1 == resultCode) {
            // The picker returns the complete list as JSON text, and it replaces billListOne
            // instead of adding to it. Rows are rebuilt, then the header is locked if any bill is
            // present. A malformed string leaves the old list in place, because the JSONArray
            // constructor throws before the assignment.
            try {
                billListOne = new JSONArray(data.getStringExtra("BillList"));
                refreshBillListOne();
                lockFieldsByBills();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (20 == requestCode && 1 == resultCode) {
            // Same handling for the second side, stored in billListTwo.
            try {
                billListTwo = new JSONArray(data.getStringExtra("BillList"));
                refreshBillListTwo();
                lockFieldsByBills();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (11 == requestCode) {
            // Supplier callback. Result code 2 from the search screen only refocuses a field:
            // supplierId_two for type 2, the first supplier field otherwise. Any other result
            // carrying RelateId writes the same supplier into both supplier fields.
            if (resultCode == 2) {
                if (data.getBooleanExtra("IsFromSearchButton", false)) {
                    FormCanEditSpinner supplierId = businessType.equals("2") ? findViewById(R.id.supplierId_two)
                            : findViewById(R.id.supplierId);
                    // Deferred 100 ms through the spinner's own post queue instead of running
                    // inside onActivityResult.
                    supplierId.postDelayed(() -> reselectSpinnerInput(supplierId), 100);
                }
            } else if (data.hasExtra("RelateId")) {
                // Both inputs are made unfocusable while the new text is written and focusable
                // again straight after, so the value is set while neither input can hold focus.
                supplierInput.setFocusable(false);
                supplierInput.setFocusableInTouchMode(false);
                supplierTwoInput.setFocusable(false);
                supplierTwoInput.setFocusableInTouchMode(false);

                ((FormCanEditSpinner) findViewById(R.id.supplierId)).setText(data.getStringExtra("RelateId"),
                        data.getStringExtra("RelateName"));
                ((FormCanEditSpinner) findViewById(R.id.supplierId_two)).setText(data.getStringExtra("RelateId"),
                        data.getStringExtra("RelateName"));

                supplierInput.setFocusableInTouchMode(true);
                supplierInput.setFocusable(true);
                supplierTwoInput.setFocusableInTouchMode(true);
                supplierTwoInput.setFocusable(true);

                if (data.getBooleanExtra("IsFromSearchButton", false)) {
                    FormCanEditSpinner supplierId = businessType.equals("2") ? findViewById(R.id.supplierId_two)
                            : findViewById(R.id.supplierId);
                    supplierId.postDelayed(() -> focusSpinnerInput(supplierId), 100);
                }

            }
        } else if (10 == requestCode) { // 添加客户的回调
            // Same pattern as the supplier callback for the single client field. Result 2 from the
            // search screen only refocuses the field, and a returned RelateId is written while the
            // input is briefly unfocusable.
            if (resultCode == 2) {
                if (data.getBooleanExtra("IsFromSearchButton", false)) { // 说明是从查询界面返回的
                    clientSpinner.postDelayed(() -> {
                        refocusClientSpinner();
                    }, 100);

                }
            } else if (data.hasExtra("RelateId")) {
                clientInput.setFocusable(false);
                clientInput.setFocusableInTouchMode(false);

                clientSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));

                clientInput.setFocusable(true);
                clientInput.setFocusableInTouchMode(true);

                if (data.getBooleanExtra("IsFromSearchButton", false)) { // 说明是从查询界面返回的
                    clientInput.postDelayed(() -> {
                        focusClientSpinner();
                    }, 100);

                }

            }
        }
    }

    private void reselectSpinnerInput(FormCanEditSpinner spinner) {
        // Focuses the spinner's input, puts the cursor at the end and forces the soft keyboard up.
        // It then writes the spinner's text back into itself and moves the cursor to the end
        // again, because setText replaces the Editable the first selection was applied to.
        spinner.getValueView().requestFocus();
        Selection.setSelection(spinner.getValueView().getText(), spinner.getValueView().getText().toString().length());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(spinner.getValueView(), InputMethodManager.SHOW_FORCED);

        spinner.setText(spinner.getText());
        Selection.setSelection(spinner.getValueView().getText(), spinner.getText().length());
    }
    private void focusSpinnerInput(FormCanEditSpinner spinner) {
        // Unlike reselectSpinnerInput, it does not rewrite the text: it focuses the input, shows
        // the keyboard and puts the cursor at the end of the name just written from RelateName.
        spinner.getValueView().requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(spinner.getValueView(), InputMethodManager.SHOW_FORCED);

        Selection.setSelection(spinner.getValueView().getText(), spinner.getValueView().getText().toString().length());

    }
    private void refocusClientSpinner() {
        // Client-field counterpart of reselectSpinnerInput, used when the search screen returns
        // without a choice.
        clientSpinner.getValueView().requestFocus();
        Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);

        clientSpinner.setText(clientSpinner.getText());
        Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
    }
    private void focusClientSpinner() {
        // Client-field counterpart of focusSpinnerInput, used after a client was chosen from the
        // search screen.
        clientSpinner.getValueView().requestFocus();
        Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * 存在单据数据后，锁定可以修改的信息
     */
    private void lockFieldsByBills() {
        // For every type, a non-empty list on either side disables the type and store selectors,
        // hides their arrows and sets billsLocked. Types 0 and 1 also disable their single contact
        // field. Type 2 locks the client only when list one has bills and the second supplier only
        // when list two has bills, so each side's contact can change until that side gets a bill.
        if ("0".equals(businessType)) {
            // 预收冲应收
            if (billListOne.length() > 0 || billListTwo.length() > 0) {
                billsLocked = true;
                typeDropDown.setState(false, false);
                typeDropDown.setArrawVisible(false);

                storesDropDown.setState(false, false);
                storesDropDown.setArrawVisible(false);

                clientSpinner.setState(false, false);

            }
        } else if ("1".equals(businessType)) {
            // 预付冲应付
            if (billListOne.length() > 0 || billListTwo.length() > 0) {
                billsLocked = true;
                typeDropDown.setState(false, false);
                typeDropDown.setArrawVisible(false);
                storesDropDown.setState(false, false);
                storesDropDown.setArrawVisible(false);
                supplierSpinner.setState(false, false);
            }
        } else {
            // 应收冲应付
            if (billListOne.length() > 0 || billListTwo.length() > 0) {
                billsLocked = true;
                typeDropDown.setState(false, false);
                typeDropDown.setArrawVisible(false);

                storesDropDown.setState(false, false);
                storesDropDown.setArrawVisible(false);
            }
            if (billListOne.length() > 0) {
                clientSpinner.setState(false, false);
            }
            if (billListTwo.length() > 0) {
                supplierTwoSpinner.setState(false, false);
            }

        }
    }


    /**
     * 根据是否有单据显示或隐藏单据列表和合计
     */
    private void updateListVisibility() {
        // Each list and its total row are shown only when that list has bills, and an empty list
        // also clears its tip text. Both refresh methods call this first, so removing the last
        // bill hides the section.
        if (billListOne.length()>0) {
            findViewById(R.id.listViewOne).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_total_one).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.listViewOne).setVisibility(View.GONE);
            findViewById(R.id.ll_total_one).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bill_one_tip)).setText("");
        }

        if (billListTwo.length()>0) {
            findViewById(R.id.listViewTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_total_two).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.listViewTwo).setVisibility(View.GONE);
            findViewById(R.id.ll_total_two).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bill_two_tip)).setText("");
        }
    }




    /**
     * Rebuilds every row view of list one from billListOne and recomputes fet_total_amt_one. A
     * bill without thiswoamt gets its whole nowoamt as the amount to clear, so a freshly picked
     * bill with 80 outstanding starts at 80. Rows are rebuilt from scratch on each call; edited
     * amounts survive because the watcher writes each edit back into the bill's JSON object.
     */
    private void refreshBillListOne() throws JSONException {

        updateListVisibility();

        LinearLayout listView = (LinearLayout) findViewById(R.id.listViewOne);
        listView.removeAllViews();

        int len = billListOne.length();
        double total = 0;
        for (int i = 0; i < len; i++) {

            View summaryView = getLayoutInflater().inflate(R.layout.clearance_bill_list_item, null);

            final JSONObject data = billListOne.getJSONObject(i);
            final String busiId = data.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);

            // The first row hides its top divider; every later row shows one between itself and
            // the row above.
            if (i == 0) {
                summaryView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                summaryView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            TextView tvBillNo = (TextView) summaryView.findViewById(R.id.billNo);

            if (StringUtil.isStringNotEmpty(data.getString("busino"))) {
                tvBillNo.setText(data.getString("busino"));
            } else {
                tvBillNo.setText(data.getString("busitypestr"));   // 没有单据号时显示单据名称
            }

            TextView tvNoWOAmt = (TextView) summaryView.findViewById(R.id.tv_nowoAmt);
            // The read-only outstanding amount is formatted with MoneyDecimalDigits, while the
            // editable amount below uses the login's price decimal digits.
            tvNoWOAmt.setText(StringUtil.parseMoneyView(data.getString("nowoamt"), MoneyDecimalDigits)); //未核销金额

            final EditText etNoWOAmt = (EditText) summaryView.findViewById(R.id.et_nowwoAmt);

            if (!billListOne.getJSONObject(i).has("thiswoamt")) {
                billListOne.getJSONObject(i).put("thiswoamt", data.getString("nowoamt"));
            }
            final int position = i;
            // Attached before the field is filled, so the setText calls below also run it. On each
            // change it stores the raw text as thiswoamt even when the text is not a valid amount,
            // showing a toast in that case. It then sums thiswoamt over all bills and writes the
            // sum to the total field; saveService checks the stored values again.
            etNoWOAmt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    double allNumber = 0;

                    try {
                        if (!StringUtil.isInputNumberAllowZero(etNoWOAmt.getText().toString())) {
                            AndroidUtil.showToastMessage(baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", 1);
                        }

                        billListOne.getJSONObject(position).put("thiswoamt", etNoWOAmt.getText().toString());

                        int oneCount = billListOne.length();
                        for (int j = 0; j < oneCount; j++) {

                            JSONObject o = billListOne.getJSONObject(j);

                            if (o.has("thiswoamt")) {
                                // The displayed sum uses doubles via strToDouble. The exact
                                // equality check in saveService recomputes from the same strings
                                // with BigDecimal.
                                allNumber += StringUtil.strToDouble(billListOne.getJSONObject(j).getString("thiswoamt"));
                            }
                        }

                        FormEditText invoiceAmtOne =  findViewById(R.id.fet_total_amt_one);
                        // Concatenating a double gives text such as 150.5 or 0.0, which
                        // saveService later reads back from this field.
                        invoiceAmtOne.setText(allNumber + "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The first fill uses the formatted amount; the watcher fires and stores that
            // formatted text as thiswoamt.
            etNoWOAmt.setText(StringUtil.parseMoneyEdit(billListOne.getJSONObject(i).getString("thiswoamt"), UserLoginInfo.getInstances().getPriceDecimalDigits()));

            // The delete button asks for confirmation, then drops the bill by its BusiId through
            // removeBill.
            summaryView.findViewById(R.id.ll_delete).setOnClickListener(v -> confirmRemoveBillOne(busiId, v));

            // Sets the field again to the stored value and adds it to the running total. The total
            // written after the loop replaces whatever the watcher wrote while later rows were
            // still missing.
            if (data.has("thiswoamt")) {
                total += StringUtil.strToDouble(data.getString("thiswoamt"));
                etNoWOAmt.setText(data.getString("thiswoamt"));
            }

            listView.addView(summaryView);
        }
        FormEditText invoiceAmtOne =  findViewById(R.id.fet_total_amt_one);
        invoiceAmtOne.setText(total + "");
    }

    private void confirmRemoveBillOne(String busiId, View v) {
        confirm("确认移除该单据?", (dialog, which) -> removeBillOneConfirmed(busiId, dialog, which));
    }

    private void removeBillOneConfirmed(String busiId, DialogInterface dialog, int which) {
        try {
            removeBill(1, busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new array without any bill whose BusiId equals busiId, so duplicates of that id all
     * go, then rebuilds the matching list. Tag 1 means list one, and any other value means list
     * two. billsLocked and the disabled header fields stay as they are.
     */
    private void removeBill(int tag, String busiId) throws JSONException {
        JSONArray tmp = new JSONArray();
        if (1 == tag) {
            int len = billListOne.length();
            for (int i = 0; i < len; i++) {
                if (!busiId.equals(billListOne.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))) {
                    tmp.put(billListOne.getJSONObject(i));
                }
            }
            billListOne = tmp;
            refreshBillListOne();
        } else {
            int len = billListTwo.length();
            for (int i = 0; i < len; i++) {
                if (!busiId.equals(billListTwo.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))) {
                    tmp.put(billListTwo.getJSONObject(i));
                }
            }
            billListTwo = tmp;
            refreshBillListTwo();
        }
    }






    /**
     * Same rebuild as refreshBillListOne for billListTwo and fet_total_amt_two, with one
     * difference: the watcher runs on onTextChanged and removes thiswoamt when
     * StringUtil.isInputNumberAllowZero rejects the text. That bill then drops out of the total,
     * and saveService rejects it as empty. Example: with bills at 30 and 20, making the second
     * invalid shows a total of 30.0.
     */
    private void refreshBillListTwo() throws JSONException {

        updateListVisibility();

        LinearLayout listView = (LinearLayout) findViewById(R.id.listViewTwo);
        listView.removeAllViews();

        int len = billListTwo.length();
        double total = 0;
        for (int i = 0; i < len; i++) {

            View summaryView = getLayoutInflater().inflate(R.layout.clearance_bill_list_item, null);

            final JSONObject data = billListTwo.getJSONObject(i);
            final String busiId = data.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);

            if (i == 0) {
                summaryView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                summaryView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            TextView tvBillNo = (TextView) summaryView.findViewById(R.id.billNo);

            if (StringUtil.isStringNotEmpty(data.getString("busino"))) {
                tvBillNo.setText(data.getString("busino"));
            } else {
                tvBillNo.setText(data.getString("busitypestr"));   // 没有单据号时显示单据名称
            }

            TextView tvNoWOAmt = (TextView) summaryView.findViewById(R.id.tv_nowoAmt);
            tvNoWOAmt.setText(StringUtil.parseMoneyView(data.getString("nowoamt"), MoneyDecimalDigits)); //未核销金额

            final EditText etNoWOAmt = (EditText) summaryView.findViewById(R.id.et_nowwoAmt);

            if (!billListTwo.getJSONObject(i).has("thiswoamt")) {
                billListTwo.getJSONObject(i).put("thiswoamt", data.getString("nowoamt"));
            }
            final int position = i;
            etNoWOAmt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    double allNumber1 = 0;
                    try {
                        if (!StringUtil.isInputNumberAllowZero(etNoWOAmt.getText().toString())) {
                            AndroidUtil.showToastMessage(baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", 1);
                            billListTwo.getJSONObject(position).remove("thiswoamt");
                        } else {
                            billListTwo.getJSONObject(position).put("thiswoamt", etNoWOAmt.getText().toString());
                        }
                        int twoCount = billListTwo.length();
                        for (int j = 0; j < twoCount; j++) {
                            JSONObject test = billListTwo.getJSONObject(j);
                            if (test.has("thiswoamt")) {
                                allNumber1 += StringUtil.strToDouble(billListTwo.getJSONObject(j).getString("thiswoamt"));
                            }
                        }
                        FormEditText invoiceAmtTwo =  findViewById(R.id.fet_total_amt_two);
                        invoiceAmtTwo.setText(allNumber1 + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etNoWOAmt.setText(StringUtil.parseMoneyEdit(billListTwo.getJSONObject(i).getString("thiswoamt"),UserLoginInfo.getInstances().getPriceDecimalDigits()));
            summaryView.findViewById(R.id.ll_delete).setOnClickListener(v -> confirmRemoveBillTwo(busiId, v));

            if (data.has("thiswoamt")) {
                total += StringUtil.strToDouble(data.getString("thiswoamt"));
                etNoWOAmt.setText(data.getString("thiswoamt"));
            }

            listView.addView(summaryView);
        }
        FormEditText invoiceAmtTwo =  findViewById(R.id.fet_total_amt_two);
        invoiceAmtTwo.setText(total + "");
    }

    private void confirmRemoveBillTwo(String busiId, View v) {
        confirm("确认移除该单据?", (dialog, which) -> removeBillTwoConfirmed(busiId, dialog, which));
    }

    private void removeBillTwoConfirmed(String busiId, DialogInterface dialog, int which) {
        try {
            removeBill(2, busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化字段
     */
    public void initField() {
        // Sets the date to today without a time part and sends four queries whose replies arrive
        // in handle: the next bill number, system defaults for the login store, the client list
        // and the supplier list. The client query is filtered by store only for product type 2;
        // otherwise the branch argument is empty. The local branchId shadows the field, which
        // keeps the login store.
        try {
            DropDownView date = (DropDownView) findViewById(R.id.clearanceDate);
            date.setText(CommonUtil.getNowDateStr());

            date.setShowHMS(false);

            String marketId = UserLoginInfo.getInstances().getContactId();
            String userId1 = UserLoginInfo.getInstances().getSobId();

            saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Clearance, marketId, userId1);
            saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());

            // 查客户列表
            String branchId = "";
            if (2 == BusiUtil.getProductType()) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            customBusiness.queryCustom("", branchId, "",
                    "1", "", "",
                    "1", "", "",
                    "", "", "",
                    "", "", "", "",
                    UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId(), 1, 1000,
                    "", "", "1", "CreateDate", "desc", "", "", "", "",
                    true);
            saleAndStorageBusiness.querySupplier();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化单号
     *
     * @param bd
     * @throws JSONException
     */
    public void initSaleNo(BusinessData bd) throws JSONException {
        // Reads the suggested bill number from the reply's data object into the bill-number field;
        // saveService later sends whatever text that field holds.
        String billNo = bd.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
        billNoEdit.setText(billNo);
    }

    /**
     * 清除数据
     */
    public void goBack() {
        // Clears the shared static list before finishing. The back key and the title-bar back
        // button use confirmExit instead.
        listData.clear();
        this.finish();
    }

    /**
     * 保存数据
     */
    public void saveService() {
        // Runs its checks in a fixed order and stops at the first failure with submitting reset:
        // contact for the type, list one non-empty, second supplier for type 2, list two
        // non-empty, each bill's amount, the totals, then the handler. Only when all pass does it
        // build the merged bill list and call saveClearance, and submitting stays true until
        // handle sees the reply. Any exception is printed and swallowed.
        try {
            // 表头的判空校验
            if ("0".equals(businessType)) {
                if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                    submitting = false;
                    return;
                }
            } else if ("1".equals(businessType)) {
                if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                    submitting = false;
                    return;
                }
            } else {
                if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                    submitting = false;
                    return;
                }
            }
            FormEditText billNo = (FormEditText) findViewById(R.id.BillNo);
            String billNoText = billNo.getText().toString();

            // 1.选择单据是否为空
            if (billListOne.length() == 0) {
                // The alert names the first side's bill kind for the type: 预收 for 0, 预付 for 1 and
                // 应收 for 2.
                String alertString = "0".equals(businessType) ? "选择预收单据"
                        : "1".equals(businessType) ? "选择预付单据" : "选择应收单据";
                submitting = false;
                alert(alertString);
                return;
            }

            // 2.供应商判空校验
            if ("2".equals(businessType)) {
                // For type 2 the second supplier is checked here, after list one, so an empty list
                // one is reported first.
                if (StringUtil.isStringEmpty(supplierTwoSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                    submitting = false;
                    return;
                }
            }

            // 2.选择单据是否为空
            if (billListTwo.length() == 0) {
                String alertString = "0".equals(businessType) ? "选择应收单据" : "1".equals(businessType) ? "选择应付单据"
                        : "选择应付单据";
                submitting = false;
                alert(alertString);
                return;
            }

            //判断本次核销是否为空
            int lenOne = billListOne.length();
            // Each bill must hold a valid thiswoamt no larger than its nowoamt, and a bill with no
            // thiswoamt key counts as empty. Example: nowoamt 80 with thiswoamt 100 stops the save
            // with 本次核销金额不能大于未核销金额, while 80 passes.
            for (int j = 0; j < lenOne; j++) {
                String thiswoamt = "";
                String nowoamt = "";
                if (billListOne.getJSONObject(j).has("thiswoamt")) {
                    thiswoamt = billListOne.getJSONObject(j).getString("thiswoamt");
                    nowoamt = billListOne.getJSONObject(j).getString("nowoamt");
                }
                if (StringUtil.isStringEmpty(thiswoamt)) {
                    submitting = false;
                    alert("本次核销不能为空");
                    return;
                }

                if (!StringUtil.isInputNumberAllowZero(thiswoamt)) {
                    submitting = false;
                    alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
                    return;
                }

                if ((StringUtil.strToDouble(thiswoamt.trim()) > StringUtil.strToDouble(nowoamt.trim()))){
                    submitting = false;
                    alert("本次核销金额不能大于未核销金额");
                    return;
                }
            }

            int lenTwo = billListTwo.length();
            // The same three checks for every bill on the second side.
            for (int j = 0; j < lenTwo; j++) {
                String thiswoamt = "";
                String nowoamt = "";
                if (billListTwo.getJSONObject(j).has("thiswoamt")) {
                    thiswoamt = billListTwo.getJSONObject(j).getString("thiswoamt");
                    nowoamt = billListTwo.getJSONObject(j).getString("nowoamt");
                }
                if (StringUtil.isStringEmpty(thiswoamt)) {
                    submitting = false;
                    alert("本次核销不能为空");
                    return;
                }

                if (!StringUtil.isInputNumberAllowZero(thiswoamt)) {
                    submitting = false;
                    alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
                    return;
                }

                if ((StringUtil.strToDouble(thiswoamt.trim()) > StringUtil.strToDouble(nowoamt.trim()))){
                    submitting = false;
                    alert("本次核销金额不能大于未核销金额");
                    return;
                }
            }


            //判断核销合计金额
            String onestr = ((FormEditText) findViewById(R.id.fet_total_amt_one)).getText();
            String twostr = ((FormEditText) findViewById(R.id.fet_total_amt_two)).getText();
            // Both totals are read back from the display fields, where the refresh methods and
            // watchers wrote double text such as 150.5.
            double test1 = StringUtil.strToDouble(onestr.trim());
            double test2 = StringUtil.strToDouble(twostr.trim());
            // Both totals must be non-zero and numeric, and both lists' bill amounts must add up
            // to the same exact sum before anything is sent.
            if ( 0 == test1 || 0 == test2) {
                submitting = false;
                alert("核销金额必须大于0");
                return;
            }
            if (!StringUtil.isInputNumberAllowZero(onestr) || !StringUtil.isInputNumberAllowZero(twostr)) {
                submitting = false;
                alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
                return;
            }

            // sumAmounts recomputes both sides exactly from each bill's thiswoamt, and compareTo
            // ignores scale. Example: 100.00 plus 50.5 on one side against 150.5 on the other
            // gives 150.50 and 150.5, which compare equal, whereas BigDecimal.equals would report
            // them different.
            if (sumAmounts(billListOne).compareTo(sumAmounts(billListTwo)) != 0) {
                submitting = false;
                alert("核销金额合计必须相等");
                return;
            }


            // Validator treats the handler id as a required field; when it refuses, its ErrorMsg
            // text is shown and nothing is sent.
            JSONArray tip2 = new JSONArray();

            tip2.put(new JSONObject()
                    .put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, userDropDown.getSelectValue()).put(Validator.Param_FieldType, 2));
            JSONObject checkResult = Validator.validatorData(tip2);

            if (!checkResult.getBoolean(Validator.Param_CanExecute)) {
                submitting = false;
                alert(checkResult.getString(Validator.Param_ErrorMsg));
                return;
            }

            // Maps the screen type to the code sent to the server. Type 0 sends 1 with only the
            // client, type 1 sends 2 with only the supplier, and type 2 sends 3 with the client
            // and the second supplier; the spinners' getText values are what gets sent.
            String clientId;
            String supplierId;
            String busiType;
            if ("0".equals(businessType)) {
                clientId = clientSpinner.getText();
                supplierId = "";
                busiType = "1";
            } else if ("1".equals(businessType)) {
                clientId = "";
                supplierId = supplierSpinner.getText();
                busiType = "2";
            } else {
                clientId = clientSpinner.getText();
                supplierId = supplierTwoSpinner.getText();
                busiType = "3";
            }

            String userId = userDropDown.getSelectValue();
            String billDate = ((DropDownView) findViewById(R.id.clearanceDate)).getText();
            // The amount sent is list two's displayed total, which the BigDecimal check above has
            // tied to list one's sum.
            String money = ((FormEditText) findViewById(R.id.fet_total_amt_two)).getText();
            String remark = ((FormRemarkEditText) findViewById(R.id.woRemark)).getText();

            JSONArray billList = new JSONArray();

            // Both lists go into one array, list one first. Each bill is tagged in place with
            // DetailType 1 or 2 for its side and with Ext1 set to its index within that side.
            // Example: two bills on side one and one on side two give the tags (1,0), (1,1) and
            // (2,0). The tags stay on the stored objects, and a later attempt overwrites them.
            int len = billListOne.length();
            for (int i = 0; i < len; i++) {
                JSONObject bill = billListOne.getJSONObject(i);
                bill.put(SelectReceivePayListDataAdapter.PARAM_DetailType, "1");
                bill.put(SelectReceivePayListDataAdapter.PARAM_Ext1, i);
                billList.put(bill);
            }

            len = billListTwo.length();
            for (int i = 0; i < len; i++) {
                JSONObject bill = billListTwo.getJSONObject(i);
                bill.put(SelectReceivePayListDataAdapter.PARAM_DetailType, "2");
                bill.put(SelectReceivePayListDataAdapter.PARAM_Ext1, i);
                billList.put(bill);
            }

            // The reply arrives in handle under ClearanceBusiness.ACT_Clearance_AddClearance.
            clearanceBusiness.saveClearance(billNoText, branchId, busiType, clientId,
                    supplierId, userId, billDate, money, remark, billList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private BigDecimal sumAmounts(JSONArray bills) throws JSONException {
        // Adds every bill's trimmed thiswoamt as a BigDecimal, so no double rounding enters the
        // equality check; an empty array gives zero. A bill lacking thiswoamt makes getString
        // throw JSONException, and text BigDecimal cannot parse throws NumberFormatException.
        // saveService calls this only after its per-bill checks.
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < bills.length(); i++) {
            sum = sum.add(new BigDecimal(bills.getJSONObject(i).getString("thiswoamt").trim()));
        }
        return sum;
    }

    /**
     * 是否立即打印
     */
    private void handlePrintSetting(BusinessData data) throws JSONException {
        // NowPrint from the saved print setting decides, and a reply with HasData false counts as
        // 0. The prompt appears only when NowPrint is 1 and the user holds print permission on the
        // clearance menu. In every other case, and after either answer to the prompt, the activity
        // finishes.
        JSONObject receive = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        String hasData = receive.getBoolean("HasData") ? receive.getJSONObject("SettingData").getString("NowPrint") : "0";

        if ("1".equals(hasData)
                && BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_PRINT)) {
            confirm("立即打印该单据吗？",
                    "确定", "取消", this::openPrintPreview, this::onPrintCancel);
        } else {
            finish();
        }
    }

    private void openPrintPreview(DialogInterface dialog, int which) {
        // Opens the print preview for the record just saved, identified by savedBillId with Type
        // 11 and ClassType ClearanceDetailActivity, then finishes this form so it is not left
        // under the preview.
        Intent intent1 = new Intent(ClearanceAddActivity.this, PrintPreviewActivity.class);
        intent1.putExtra("classType", "ClearanceDetailActivity");
        intent1.putExtra("BusiId", savedBillId);
        intent1.putExtra("Type", "11");
        startActivity(intent1);
        finish();
    }

    private void onPrintCancel(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * 处理业务返回数据
     */
    @Override
    public void handle(Object obj, MessageType type) {
        try {

            // Handles only BusinessData replies; any other object is ignored. On success the
            // action name picks the handler, and a successful save shows the server message, keeps
            // WOId for printing, records two log events and asks for the print setting. On failure
            // only the save action gets special branches, and every failure not returned early is
            // shown as a dialog.
            if (obj instanceof BusinessData) {
                BusinessData businessData = ((BusinessData) obj);
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    LogUtil.d("ClearanceAdd", "ActionName is " + businessData.getActionName());
                    if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())) {
                        initSaleNo(businessData);
                    } else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
                        handlePrintSetting(businessData);
                    } else if ("ACT_querySystemAllDefault".equals(businessData.getActionName())) {
                        applyDefaultData(businessData.getData().getJSONObject("Data"));
                    } else if ("CustomBusiness.QueryCustom".equals(businessData.getActionName())) {
                        initClient(businessData);
                    } else if (SaleAndStorageBusiness.ACT_QuerySupplier.equals(businessData.getActionName())) {
                        initSupplier(businessData);
                    } else if (ClearanceBusiness.ACT_Clearance_AddClearance.equals(businessData.getActionName())) {
                        JSONObject o = businessData.getData();
                        Toast.makeText(this, o.getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();

                        // 需要打印布局
                        savedBillId = o.getJSONObject(BusinessData.PARAM_DATA).getString("WOId");

                        AndroidUtil.insertGrowingLog("30021");
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MP906");

                        onClearanceSaved();
                    }
                } else {
                    if (ClearanceBusiness.ACT_Clearance_AddClearance.equals(businessData.getActionName())) {
                        // Saving is allowed again before either special branch, so the user can
                        // correct the form and resubmit.
                        submitting = false;

                        // When the server flags updated opening amounts, the last character of
                        // updateinitamtcsid is dropped and the rest is split on semicolons.
                        // Example: a;b; becomes a;b and then the ids a and b, whose bills are
                        // removed from both lists once the alert is confirmed.
                        int updateflag = BusiUtil.getValue(businessData.getData().getJSONObject("Data"), "isupdateinitamtflag", 0);
                        if (updateflag == 1) {
                            String updateinitamtcsids = businessData.getData().getJSONObject("Data").getString("updateinitamtcsid");

                            String[] ids = updateinitamtcsids.substring(0, updateinitamtcsids.length() - 1).split(";");
                            alert(businessData.getData().getJSONObject("Data").getString("isupdateinitamt"), "确定", (dialog, which) -> {
                                removeUpdatedBills(ids, dialog, which);
                            });
                            return;
                        }
                        int valueInt = BusiUtil.getValue(businessData.getData().getJSONObject("Data"), "issaveerrortipflag", 0);
                        // A save-error tip is shown as a toast and the bill date turns red. The
                        // watcher added to the date restores its normal colour on the next change
                        // to it.
                        if (valueInt == 1) {
                            AndroidUtil.showToastMessage(this, businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("issaveerrortip"), 1);

                            ((DropDownView) findViewById(R.id.clearanceDate)).setTextColor(Color.RED);
                            ((DropDownView) findViewById(R.id.clearanceDate)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    ((DropDownView) findViewById(R.id.clearanceDate)).setTextColor(Color.parseColor("#434350"));
                                }
                            });
                            return;
                        }


                    }
                    // Reached by every failed reply except the two early returns above.
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeUpdatedBills(String[] ids, DialogInterface dialog, int which) {
        try {
            // For each id, removes bills whose busiid matches from both lists and rebuilds both
            // list views, so the lists are rebuilt once per id. Bills are matched on the literal
            // busiid key here.
            for (String s : ids) {
                JSONArray newBillListOne = new JSONArray();

                for (int i = 0; i < billListOne.length(); i++) {
                    JSONObject o = billListOne.getJSONObject(i);
                    if (!o.getString("busiid").equals(s)) {
                        newBillListOne.put(o);
                    }
                }
                billListOne = newBillListOne;
                refreshBillListOne();

                JSONArray newBillListTwo = new JSONArray();

                for (int j = 0; j < billListTwo.length(); j++) {
                    JSONObject o = billListTwo.getJSONObject(j);
                    if (!o.getString("busiid").equals(s)) {
                        newBillListTwo.put(o);
                    }
                }
                billListTwo = newBillListTwo;
                refreshBillListTwo();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClearanceSaved() {
        // Clears the shared list and sets BaseListActivity.isRunReloadOnce, then requests print
        // setting type 11. handlePrintSetting receives that reply and ends the activity.
        listData.clear();
        BaseListActivity.isRunReloadOnce = true;
        try {
            saleAndStorageBusiness.getSettingByUserIdAndType("11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initSupplier(BusinessData bd) throws JSONException {

        // Turns the reply's Data array into rows of [id, name] and gives the same array to both
        // supplier spinners; an empty reply gives a zero-row array.
        String[][] supData = null;
        JSONArray supplist = bd.getData().getJSONArray(BusinessData.PARAM_DATA);
        supData = new String[supplist.length()][2];
        for (int i = 0; i < supplist.length(); i++) {
            String[] obj = new String[2];
            JSONObject jsonObject = supplist.getJSONObject(i);

            obj[0] = jsonObject.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
            obj[1] = jsonObject.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
            supData[i] = obj;
        }
        supplierSpinner.setDataArray(supData);
        supplierTwoSpinner.setDataArray(supData);
    }

    /**
     * 处理客户列表返回数据
     *
     * @param bd
     * @throws JSONException
     */
    public void initClient(BusinessData bd) throws JSONException {

        // Same conversion for the client list, read from Data.List. It runs for the startup query
        // and again for the re-query after a store change.
        String[][] supData = null;
        JSONArray clientList = bd.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
        LogUtil.d("ClearanceAdd", "处理客户列表返回数据：" + clientList.length());
        supData = new String[clientList.length()][2];
        for (int i = 0; i < clientList.length(); i++) {
            String[] obj = new String[2];
            JSONObject jsonObject = clientList.getJSONObject(i);

            obj[0] = jsonObject.getString(CustomListDataAdapter.PARAM_CustomId);
            obj[1] = jsonObject.getString(CustomListDataAdapter.PARAM_CustomName);
            supData[i] = obj;
        }

        clientSpinner.setDataArray(supData);
    }

    private void applyDefaultData(JSONObject defaultData) {
        // 处理 客户，供应商默认
        try {
            clientSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
            clientSpinner.setIsSelectContact(true);
            clientSpinner.setClickable(true);
            if (defaultData.has("DefaulstClientList")) {
                JSONArray clientList = defaultData.getJSONArray("DefaulstClientList");
                if (clientList.length() > 0) {
                    JSONObject o = clientList.getJSONObject(0);
                    clientSpinner.setText(o.getString("ClientId"), o.getString("ClientName"));
                } else {
                    clientSpinner.setText("", "");
                }
            } else {
                clientSpinner.setText("", "");
            }
            supplierSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
            supplierSpinner.setIsSelectContact(true);
            supplierSpinner.setClickable(true);
            supplierTwoSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
            supplierTwoSpinner.setIsSelectContact(true);
            supplierTwoSpinner.setClickable(true);
            if (defaultData.has("DefaulstSupplierList")) {
                JSONArray supplierList = defaultData.getJSONArray("DefaulstSupplierList");
                if (supplierList.length() > 0) {
                    JSONObject o = supplierList.getJSONObject(0);
                    supplierSpinner.setText(o.getString("SupplierId"), o.getString("SupplierName"));
                    supplierTwoSpinner.setText(o.getString("SupplierId"), o.getString("SupplierName"));
                } else {
                    supplierSpinner.setText("", "");
                    supplierTwoSpinner.setText("", "");
                }
            } else {
                supplierSpinner.setText("", "");
                supplierTwoSpinner.setText("", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 基类方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through confirmExit;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // With both lists empty, the form closes without asking, even if header fields were
        // filled. Otherwise a confirm dialog asks first, and its cancel button has no listener.
        if (billListOne.length() <= 0 && billListTwo.length() <= 0) {
            finish();
            return;
        }
        confirm("您的数据未保存，确定离开?", "确定", "取消", this::onExitConfirmed, null);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.stores) {

            // The store and type pickers are skipped while billsLocked is true, so the header
            // cannot change under bills already picked.
            if (!billsLocked) {
                Intent storesIntent = new Intent();
                storesIntent.putExtra("SelectedId", branchId);
                storesIntent.putExtra("Name", branchName);
                storesIntent.putExtra("ClassType", WiseActions.ClearanceAdd_Action);

                storesIntent.setAction(WiseActions.CommonSelect_Action);
                startActivityForResult(storesIntent, 0);
            }

        } else if (viewId == R.id.clearanceUser) {
            // Sends the current handler, single-select mode and the store to the picker; the
            // choice returns as request 3.
            Intent customerIntent = new Intent();
            customerIntent.putExtra("SelectedId", userDropDown.getSelectValue());
            customerIntent.putExtra("ActionType", "3");
            customerIntent.putExtra("SelectType", "1");// 单选
            customerIntent.putExtra("BranchId", branchId);
            customerIntent.putExtra("VerifyWarehousePerm", userDropDown.getVerifyWarehousePerm());

            customerIntent.putExtra("ClassType", WiseActions.SaleAdd_Action);

            customerIntent.setAction(WiseActions.CommonHasHeadSelect_Action);
            this.startActivityForResult(customerIntent, 3);

        } else if (viewId == R.id.ll_show_more) {
            // Reveals the extra info section and hides the toggle itself, so it works only once.
            findViewById(R.id.ll_show_more).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);

        } else if (viewId == R.id.clearanceType) {

            if (!billsLocked) {
                Intent typeIntent = new Intent();
                typeIntent.setAction(WiseActions.ClearanceBusiTypeSelect_Action);
                typeIntent.putExtra("Id", businessType);
                typeIntent.putExtra("BranchId",branchId);
                typeIntent.putExtra("AddBill", 1);
                startActivityForResult(typeIntent, 18);
            }

        } else if (viewId == R.id.add_bill_one) {

            // Sends the clearance date and a Type code chosen by business type: 3 for type 0, 4
            // for type 1 and 1 for type 2, plus the matching contact name. The required contact is
            // checked only after the extras are set, and an empty one stops the picker from
            // opening. The current billListOne goes along as JSON, and the reply returns as
            // request 15.
            Intent AddIntent = new Intent();
            AddIntent.putExtra("WODate", ((DropDownView) findViewById(R.id.clearanceDate)).getText());

            AddIntent.setAction(WiseActions.SelectReceivePayListActivity_Action);

            if ("0".equals(businessType)) {
                AddIntent.putExtra("Type", "3");
                AddIntent.putExtra("ClientName", clientSpinner.getText());
                if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                    return;
                }
            } else if ("1".equals(businessType)) {
                AddIntent.putExtra("Type", "4");
                AddIntent.putExtra("SupplierName", supplierSpinner.getText());
                if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                    return;
                }
            } else {
                AddIntent.putExtra("Type", "1");
                AddIntent.putExtra("ClientName", clientSpinner.getText());
                if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                    return;
                }
            }

            AddIntent.putExtra("BranchId",branchId);
            AddIntent.putExtra("BillList", billListOne.toString());
            startActivityForResult(AddIntent, 15);

        } else if (viewId == R.id.add_bill_two) {
            // Second-side picker: Type 1 for type 0, and 2 for types 1 and 2. For type 2 it sends
            // both the client and second supplier names but requires only the second supplier. Its
            // reply returns as request 20.
            Intent AddIntentTwo = new Intent();
            AddIntentTwo.putExtra("WODate", ((DropDownView) findViewById(R.id.clearanceDate)).getText());

            AddIntentTwo.setAction(WiseActions.SelectReceivePayListActivity_Action);

            if ("0".equals(businessType)) {
                AddIntentTwo.putExtra("Type", "1");
                AddIntentTwo.putExtra("ClientName", clientSpinner.getText());
                if (StringUtil.isStringEmpty(clientSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                    return;
                }
            } else if ("1".equals(businessType)) {
                AddIntentTwo.putExtra("Type", "2");
                AddIntentTwo.putExtra("SupplierName", supplierSpinner.getText());
                if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                    return;
                }
            } else {
                AddIntentTwo.putExtra("Type", "2");
                AddIntentTwo.putExtra("ClientName", clientSpinner.getText());
                AddIntentTwo.putExtra("SupplierName", supplierTwoSpinner.getText());
                if (StringUtil.isStringEmpty(supplierTwoSpinner.getText())) {
                    AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
                    return;
                }
            }

            AddIntentTwo.putExtra("BranchId",branchId);
            AddIntentTwo.putExtra("BillList", billListTwo.toString());
            startActivityForResult(AddIntentTwo, 20);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the inherited sensorEventListener for the accelerometer only when
        // sensorManager exists. onStop removes it, so it listens only between these two lifecycle
        // calls.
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

    public void sharkAction() {
        // Opens the help page for the HX_Add module only when the product type is 51; for any
        // other product type the intent is built and never used.
        Intent intent = new Intent();
        if (BusiUtil.getProductType() == 51) {
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_Add);
            startActivity(intent);
        }
    }
}
