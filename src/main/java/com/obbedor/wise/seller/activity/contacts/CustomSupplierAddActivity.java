/*
 * Creates or edits one customer or supplier record. The intent extras decide which kind it is, and
 * a non-empty record id means edit mode. onCreate reads the intent and builds the business
 * helpers. It then calls initViews, which wires the form, sets the mode-specific labels through
 * applyModeUi and, when editing, fills the fields from the detail JSON in setDetail. Replies for
 * bill numbers, default classes, share config, account-period state, saves and deletes come back
 * asynchronously through handle, which dispatches on the action name and changes the same fields
 * the form reads. saveService validates the form, blocks double submission with a flag that handle
 * clears, and calls the customer or supplier save.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ObservableScrollView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;
import com.obbedor.wise.seller.order.goods.CustomLevelSelect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑客户或供应商
 *
 */

public class CustomSupplierAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The business helpers are created in loadIntentData before initViews runs, because initViews
     * and applyModeUi send queries through them.
     */
    CustomBusiness customBusiness = null;
    CommonBusiness commonBusiness=null;
    SupplierBusiness supplierBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness=null;
    TitleBarView titleBar;
    private ObservableScrollView scrollView;

    /**
     * Two account-period snapshots. The general one holds the values from the general AP query, or
     * from a detail record of type "1". The monthly one holds a record's own values of any other
     * type. applyAccountInfo copies one of them into the form fields, depending on the general
     * switch.
     */
    AccountPeriodInfo generalAccountInfo = new AccountPeriodInfo();
    AccountPeriodInfo monthlyAccountInfo = new AccountPeriodInfo();
    private String TAG = "CustomSupplierAddActivity";

    /**
     * These menu ids are passed to BusiUtil.getPermByMenuId to check the opening-debt and
     * stop/start permissions, one for customers and one for suppliers.
     */
    private String customPermMenuId = "120101";
    private String supplierPermMenuId = "120102";
    /**
     * Id of the record being edited. A non-empty value switches on edit mode: it sets the title,
     * skips the bill-number and share-config queries, and after saving returns result 1011 instead
     * of opening the finish page.
     */
    private String csId = "";
    private String temporaryClient = "0";
    private boolean fromSelectCustom = false;
    /**
     * True for customers, false for suppliers. It is set once in loadIntentData and picks the
     * labels, the business helper, the JSON keys and which rows are shown.
     */
    private boolean isCustom = true;

    private LinearLayout contactGroup = null;
    private LinearLayout comContactGroup = null;
    private String classId = "",className = "";
    private String relateId = "";

    private TextView defaultLabel = null;
    /**
     * Kept as the strings "0" or "1" and passed unchanged to the save calls, as are shareState
     * below.
     */
    private String defaultOption = "0";
    private ImageView defaultImg = null;

    /**
     * 1 means the record is stopped. saveService resets defaultOption to "0" when isStop is 1, so
     * a stopped record is never sent as default.
     */
    private int isStop = 0;
    private ImageView isStopImg = null;

    private TextView isShareLabel = null;
    private String shareState = "0";
    private ImageView shareImg = null;

    private LinearLayout deleteContacts = null;

    private FormEditText nameEdit = null;
    private FormEditText codeEdit = null;
    private DropDownView classView = null;
    private FormEditText initAmtEdit = null;
    private FormEditText comTelEdit = null;
    private FormEditText linkEdit = null;
    private FormEditText telEdit = null;
    private FormEditText faxEdit = null;
    private FormEditText emailEdit = null;
    private FormEditText zipCodeEdit = null;
    private FormEditText qqEdit = null;
    private FormEditText addressEdit = null;
    private FormRemarkEditText remarkEdit = null;
    private LinearLayout openLinkLayout = null;//导入通讯录号码到手机号
    private DropDownView relatedView = null;//关联供应商

    private DropDownView levelView = null;//客户等级
    private DropDownView businessView = null;//业务员

    private FormEditText wxEdit = null;

    /**
     * Set before a save request and cleared in handle when that save's reply arrives, whether it
     * succeeded or failed. Tapping save again in between only shows a toast.
     */
    private boolean submitting = false;
    private String clientRank = "";

    /**
     * accountPeriodEnabled follows the account-management switch and decides whether the
     * credit-limit and date checks run on save. generalAccountEnabled chooses between the general
     * and monthly snapshots and is sent as "1" or "2".
     */
    private boolean accountPeriodEnabled = false;
    private boolean generalAccountEnabled = true;
    private boolean hasDetail = false;
    /**
     * Result of the global account-period state query. When it is false the account section stays
     * hidden and saveService loads the general snapshot into the fields, so the period field is
     * filled before it is checked.
     */
    private boolean globalApOpen = false;
    /**
     * Relate id and name as loaded from the detail. They are passed to the relate picker as the
     * old values alongside the current selection.
     */
    private String oldRelateId = "", oldRelateName = "";
    private boolean fromSelectContact = false; // 是否来自选择联系人界面

    private DropDownView accountManageSwitch;
    private DropDownView generalAccountSwitch;
    private Button addPeriodBtn;
    private Button minusPeriodBtn;
    EditText accountPeriodEdit;
    private DropDownView accountStartDayView;
    private DropDownView accountSettleDayView;
    FormEditText creditLimitEdit;
    private LinearLayout accountManageTipLayout;
    private LinearLayout accountLayout;
    private LinearLayout accountManageLayout;

    /**
     * Branch that owns the edited record. setDetail compares it with the user's branch, ignoring
     * case, and it is passed to the salesperson picker, which falls back to the user's branch when
     * it is unset.
     */
    private String clientBranchId;

    /**
     * Bounds of the allowed settle-date window. isSettleDateValid writes them and the error
     * message in saveService reads them, so they hold meaningful values only after that check has
     * run.
     */
    private Date startDate, settleDate;
    /**
     * Salesperson selected before sharing was switched on, kept so that switching sharing off
     * again can restore it.
     */
    private String savedBusinessId;
    private String savedBusinessName;
    /**
     * 1 for a new record, 2 for an existing one, set in applyModeUi from csId. It stops the
     * default-class and share-config replies from overwriting a loaded record, and it picks the
     * help page.
     */
    private int pageMode = 1;//1新增2.编辑

    /**
     * Column order matters: onActivityResult reads the name at index 0 and the number at index 1
     * of the picked contact row.
     */
    private static final String[] contactProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    /**
     * Receives messages from the sensor listener created in onCreate. A SENSOR_SHAKE message opens
     * the help page unless one is already open.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };

    /**
     * Level id and name sent with a customer save. They start as level "0" and are replaced by the
     * level picker result, or by setDetail from the record's rank.
     */
    private String levelId = "0", levelName = "普通客户";
    /**
     * Upper bound for the first account start date. It is captured once when the activity object
     * is created, not at save time.
     */
    private Date today = new Date();
    private String spareText1 = "", spareText2 = "", spareText3 = "";
    private String relateName = "";
    private boolean canEditInit = true;
    private JSONObject detailJson = null;

    /**
     * Scroll state for expanding the hidden extra fields. maxScrollY is the furthest offset seen,
     * userScrolling turns on at the first finger lift, and scrolledToBottom stays true once the
     * bottom has been reached.
     */
    private boolean scrolledToBottom = false;
    private int maxScrollY = 0;
    private boolean userScrolling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is given messageHandler, which reacts to SENSOR_SHAKE. It is registered in
        // onResume and unregistered in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        setContentView(R.layout.activity_custom_supplier_save);
        try {
            // A JSONException from parsing the DetailJson extra, or any other exception thrown
            // during setup, is caught and printed here.
            loadIntentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent extras into fields, creates the four business helpers and then calls
     * initViews, which depends on both.
     */
    private void loadIntentData() throws JSONException {
        if (getIntent().hasExtra("DetailJson")) {
            detailJson = new JSONObject(getIntent().getStringExtra("DetailJson"));
            hasDetail = true;
        }

        if (getIntent().hasExtra("isFromSelectContact")) {
            fromSelectContact = getIntent().getBooleanExtra("isFromSelectContact", false);
        }

        // is_custom defaults to true. A non-empty operateParam then overrides it: "Custom" means
        // customer, and any other value means supplier.
        isCustom = getIntent().getBooleanExtra("is_custom", true);



        String technology = getIntent().getStringExtra("operateParam");
        if (StringUtil.isStringNotEmpty(technology)) {
            if ("Custom".equals(technology)) {
                isCustom = true;
            } else {
                isCustom = false;
            }
        }

        // A non-empty CSId puts the screen in edit mode, both in applyModeUi and at the end of
        // initViews.
        csId = getIntent().getStringExtra("CSId");

        //获取业务处理类
        customBusiness = new CustomBusiness(baseAct);
        commonBusiness = new CommonBusiness(baseAct);
        supplierBusiness = new SupplierBusiness(baseAct);
        saleAndStorageBusiness=new SaleAndStorageBusiness(baseAct);

        if (getIntent().hasExtra("isFromSelectCustom")) {
            fromSelectCustom = getIntent().getBooleanExtra("isFromSelectCustom", false);
        }

        initViews();
    }

    /**
     * Finds and wires the form views, then applies visibility rules by product type and record
     * kind. Order matters: applyModeUi clears the class and share state, so setDetail runs last to
     * overwrite them with the loaded record. findAccountViews must also run before the
     * account-period code touches those views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        nameEdit = (FormEditText) findViewById(R.id.name);
        codeEdit = (FormEditText) findViewById(R.id.code);

        findViewById(R.id.iv_default_tip_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_default_tip_icon).setOnClickListener(this);

        classView = (DropDownView) findViewById(R.id.classId);
        levelView = (DropDownView) findViewById(R.id.custom_level);

        // The level row starts at the default level. It is hidden below unless customer levels are
        // on, the record is a customer and the product type is not 1 or 2. applyModeUi may show it
        // again under its own rank-price condition.
        levelView.setText(levelId, levelName);

        // 判断是否启用客户等级
        if (!UserLoginInfo.getInstances().getIsOpenCustomLevel() || !isCustom
                || BusiUtil.getProductType() == 1
                || BusiUtil.getProductType() == 2
                ) {
            levelView.setVisibility(View.GONE);
        }

        relatedView = (DropDownView) findViewById(R.id.relatedId);

        // The relate and share rows depend on product type and write-off. Type 1 shows sharing and
        // hides relating when write-off is on. Type 2 hides both rows and the tip. Other types
        // hide all three only when write-off is on.
        if (1 == BusiUtil.getProductType()) {
            findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            relatedView.setFirstLineVisiable(true);

            if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
                findViewById(R.id.relate_tip).setVisibility(View.GONE);
                findViewById(R.id.ll_relate).setVisibility(View.GONE);
            }
        } else if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.ll_relate).setVisibility(View.GONE);
            findViewById(R.id.ll_share).setVisibility(View.GONE);
            findViewById(R.id.relate_tip).setVisibility(View.GONE);
        } else {
            if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
                findViewById(R.id.ll_relate).setVisibility(View.GONE);
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.relate_tip).setVisibility(View.GONE);
            }
        }


        initAmtEdit = (FormEditText) findViewById(R.id.initAmt);
        comTelEdit = (FormEditText) findViewById(R.id.comTel);
        linkEdit = (FormEditText) findViewById(R.id.link);
        telEdit = (FormEditText) findViewById(R.id.Tel);
        faxEdit = (FormEditText) findViewById(R.id.fax);
        emailEdit = (FormEditText) findViewById(R.id.email);
        zipCodeEdit = (FormEditText) findViewById(R.id.zipCode);
        qqEdit = (FormEditText) findViewById(R.id.QQ);
        wxEdit = (FormEditText) findViewById(R.id.fet_wx);
        addressEdit = (FormEditText) findViewById(R.id.address);
        remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);

        businessView = (DropDownView) findViewById(R.id.business);
        // The salesperson starts as none. The row is hidden for suppliers and for product type 2.
        businessView.setText("无");
        businessView.setOnClickListener(this);

        if (BusiUtil.getProductType() == 2 || !isCustom) {
            businessView.setVisibility(View.GONE);
        }

        contactGroup = (LinearLayout) findViewById(R.id.contact_group);
        comContactGroup = (LinearLayout) findViewById(R.id.com_contact_group);
        defaultLabel = (TextView) findViewById(R.id.is_default_label);
        isShareLabel = (TextView) findViewById(R.id.is_share_label);

        deleteContacts = (LinearLayout) findViewById(R.id.delete_contacts);
        deleteContacts.setOnClickListener(this);

        openLinkLayout = (LinearLayout) findViewById(R.id.open_link);

        deleteContacts.setOnClickListener(this);
        classView.setOnClickListener(this);
        relatedView.setOnClickListener(this);
        levelView.setOnClickListener(this); //客户等级
        openLinkLayout.setOnClickListener(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Asks for the store state. The reply comes back through handle, and getSOBState stores
        // it.
        querySOBState();
        defaultImg = (ImageView) findViewById(R.id.default_img);
        shareImg = (ImageView) findViewById(R.id.share_img);
        isStopImg = (ImageView) findViewById(R.id.isStop_img);
        defaultImg.setOnClickListener(this);
        isStopImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        findViewById(R.id.iv_share_tip).setOnClickListener(this);

        // applyModeUi uses the title bar, the share image and the labels found above, so it must
        // run after those lookups.
        applyModeUi();
        // Only new records query the default-share config. An edited record keeps its own IsShared
        // value from setDetail.
        if (StringUtil.isStringEmpty(csId)) {
            queryShareConfig();
        }

        accountManageLayout = (LinearLayout) findViewById(R.id.ll_account_manage);
        findAccountViews();

        // The account-period section exists only for customers. The global state query starts a
        // chain in handle that may fetch the general info and then wire the account listeners.
        // Suppliers hide the section and the WeChat row instead.
        if (isCustom) {
            customBusiness.queryGlobalAPState();
        } else {
            findViewById(R.id.fl_wx).setVisibility(View.GONE);
            accountManageLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_expand_more).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);

        if(!isCustom){
            linkEdit.setTipIconGone();
        }
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        // Keeps the largest offset seen, so the bottom check still counts the bottom as reached
        // after getScrollY has moved back up.
        scrollView.setScrollViewListener((scrollViewParam, x, y, oldx, oldy) -> {
            maxScrollY = Math.max(maxScrollY, y);
            checkScrollToBottom();
        });

        // Once the bottom has been reached, dragging further at the bottom performs a click on the
        // expand row, which reveals the extra fields. Returning false lets the scroll view handle
        // the touch as usual.
        scrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    int scrollY = scrollView.getScrollY(); //实际位置
                    int height = scrollView.getHeight();

                    if (scrolledToBottom && scrollViewMeasuredHeight <= scrollY + height) {
                        findViewById(R.id.ll_expand_more).performClick();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    userScrolling = true;
                    checkScrollToBottom();
                    break;
            }
            return false;
        });

        // Hides the opening-debt field unless the user has the PERM_INIT_DUE permission on the
        // menu id for this record kind.
        updateInitAmtVisibility();

        // Edit mode fills the form from DetailJson. This has to follow applyModeUi, which cleared
        // the class and share state.
        if (StringUtil.isStringNotEmpty(csId)) {
            setDetail();
        }
    }

    /**
     * The bottom counts as reached only after a finger lift. The check uses the larger of the
     * current and the maximum offset, plus 10 pixels of slack. Example: content 2000, view 800,
     * offset 1195 gives 1195 + 800 + 10 = 2005 >= 2000, so this counts as the bottom.
     */
    private void checkScrollToBottom() {
        if (userScrolling && scrollView.getChildAt(0).getMeasuredHeight() <= Math.max(scrollView.getScrollY(), maxScrollY) + scrollView.getHeight() + 10) {
            scrolledToBottom = true;
        }
    }

    /**
     * Asks for the default-sharing config for the record kind. In handle, a value of "1" switches
     * sharing on for a new record.
     */
    private void queryShareConfig() {
        // 查询共享配置
        try {
            if (isCustom) {
                commonBusiness.getCSIsShareConfig("IsShareCustomer");
            } else {
                commonBusiness.getCSIsShareConfig("IsShareSupplier");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches picker results, checking the result code before the request code. Result 3 or 4
     * carries a class, 5 a related record and 814 a customer level; request 0 is a phone contact,
     * and request 111 with result 2 is a salesperson. The class and relate pickers both start with
     * request code 1, so only their result codes tell them apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3 == resultCode || 4 == resultCode) {
            classId = data.getStringExtra("ClassId");
            className = data.getStringExtra("ClassName");
            classView.setText(className, true);
        } else if (5 == resultCode) {
            relateId = data.getStringExtra("RelateId");
            relateName = data.getStringExtra("RelateName");
            relatedView.setText(relateName, true);
        } else if (resultCode == 814) {
            if (data == null) return;
            levelId = data.getStringExtra("Id");
            levelName = data.getStringExtra("Name");
            levelView.setText(levelName, true);
        } else if (requestCode == 0) {
            if (data == null) return;

            // The picked contact's name fills both the record name and the contact person, and its
            // number fills the phone field. Any exception shows the permission error toast, and
            // the cursor is always closed in finally.
            Cursor cursor = null;
            try {
                cursor = getContentResolver()
                        .query(data.getData(), contactProjection, null, null, null);
                cursor.moveToFirst();
                String number = cursor.getString(1);
                String name = cursor.getString(0);
                nameEdit.setText(name);
                telEdit.setText(number);
                linkEdit.setText(name);
            } catch (Exception e) {
                AndroidUtil.showToastMessage(this, getString(R.string.link_perm_error), 1);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }else if (requestCode == 111 && 2 == resultCode) {
            if (data == null) {
                return;
            }

            // Only a reply that carries an Id updates the salesperson. A reply without one keeps
            // the previous choice.
            if (data.hasExtra("Id")) {
                businessView.setText(data.getStringExtra("Id"),
                        data.getStringExtra("Name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets sharing and class, then sets labels, visibility and title for customer or supplier
     * and for add or edit. Both branches request the system defaults, whose reply sets the default
     * class for new records. New records also request a bill number. The title-bar save button is
     * bound to saveService last.
     */
    private void applyModeUi() {
        shareState = "0";
        shareImg.setImageResource(R.drawable.unable);
        classId = "";
        classView.setText("", true);
        LinearLayout setStopLayout = (LinearLayout) findViewById(R.id.SetStop);
        LinearLayout setStopLineLayout = (LinearLayout) findViewById(R.id.SetStop_line);

        if (isCustom) {
            relatedView.setLabel("关联供应商");
            isShareLabel.setText("共享客户给其他门店");
            ((TextView) findViewById(R.id.delete_btn_text)).setText("删除客户");
            ((TextView) findViewById(R.id.label3)).setText("当客户同时又是您的供应商，建议您关联到该供应商。关联后可以灵活地互相抵消欠款。（一个客户可以关联一个供应商）");
            defaultLabel.setText("默认客户");

            // 客户等级：是否启用销售价格
            if (UserLoginInfo.getInstances().isOpenClientRankPrice()
                    && (BusiUtil.getProductType() == 51 || BusiUtil.getProductType() == 0)
                    ) {
                // Shows the level row again when rank pricing is on and the product type is 51 or
                // 0. This overrides the hide applied in initViews.
                levelView.setVisibility(View.VISIBLE);
            }

            // 业务员
            if (BusiUtil.getProductType() != 2) {
                businessView.setVisibility(View.VISIBLE);
            }

            // Starts in add mode and is switched to 2 below when a record id is present.
            pageMode = 1;//默认为1 新增

            if (UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2) {
                showTimeoutDialog();
            }

            //客户链接开关
            openLinkLayout.setVisibility(View.VISIBLE);

            try {
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The stop/start row is shown only in edit mode. New records instead request a
            // generated bill number for the code field.
            if (StringUtil.isStringNotEmpty(csId)) {
                setStopLineLayout.setVisibility(View.VISIBLE);
                setStopLayout.setVisibility(View.VISIBLE);
                titleBar.setTitle("编辑客户");
                pageMode = 2;
            } else {
                setStopLineLayout.setVisibility(View.GONE);
                setStopLayout.setVisibility(View.GONE);
                titleBar.setTitle("新增客户");
                requestBillNo();
            }
        } else {
            //供应商界面
            relatedView.setLabel("关联客户");
            defaultLabel.setText("默认供应商");
            ((TextView) findViewById(R.id.delete_btn_text)).setText("删除供应商");
            isShareLabel.setText("共享供应商给其他门店");
            ((TextView) findViewById(R.id.label3)).setText("当供应商同时又是您的客户，建议您关联到该客户。关联后可以灵活地互相抵消欠款。（一个客户可以关联一个供应商）");

            // 客户等级
            levelView.setVisibility(View.GONE);
            // Suppliers have no level or salesperson, so both rows are hidden and the salesperson
            // text is emptied.
            businessView.setVisibility(View.GONE);
            businessView.setText("");

            if (UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2) {
                showTimeoutDialog();
            }

            pageMode = 1; //默认为1 新增

            //客户链接开关
            openLinkLayout.setVisibility(View.VISIBLE);

            try {
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (StringUtil.isStringNotEmpty(csId)) {
                setStopLineLayout.setVisibility(View.VISIBLE);
                setStopLayout.setVisibility(View.VISIBLE);
                titleBar.setTitle("编辑供应商");
                pageMode = 2;
            } else {
                setStopLineLayout.setVisibility(View.GONE);
                setStopLayout.setVisibility(View.GONE);
                titleBar.setTitle("新增供应商");
                requestBillNo();
            }
        }

        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> saveService(), "保存");
    }

    private void updateInitAmtVisibility() {
        if (isCustom) {
            if (!BusiUtil.getPermByMenuId(customPermMenuId, BusiUtil.PERM_INIT_DUE)) {
                findViewById(R.id.initAmt).setVisibility(View.GONE);
            } else {
                findViewById(R.id.initAmt).setVisibility(View.VISIBLE);
            }
        } else {
            if (!BusiUtil.getPermByMenuId(supplierPermMenuId, BusiUtil.PERM_INIT_DUE)) {
                findViewById(R.id.initAmt).setVisibility(View.GONE);
            } else {
                findViewById(R.id.initAmt).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the next code for the record kind: bill type "1" for customers, "2" for suppliers.
     * The reply goes through handle to setBillNoByType.
     */
    private void requestBillNo() {
        try {
            String billType;

            if (isCustom) {
                billType = "1";
            } else {
                billType = "2";
            }

            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();
            commonBusiness.queryBillNoByType(billType, contactId, sobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the code field from Data.BillNo in the bill-number reply. A missing key throws
     * JSONException, which handle catches.
     */
    public void setBillNoByType(BusinessData data) throws JSONException {
        String value = data.getData().getJSONObject("Data").getString("BillNo");
        codeEdit.setText(value);
    }

    /**
     * Builds a list of validator rules while reading the fields. It then runs the validator and
     * the account-period checks in a fixed order and shows only the first failure. Only when every
     * check passes and no save is pending does it call the customer or supplier save. handle
     * receives the reply and clears submitting.
     */
    public void saveService() {
        try {
            String name = nameEdit.getText().toString().trim();

            JSONArray vaJson = new JSONArray();
            vaJson.put(new JSONObject()
                    .put(Validator.Param_Tip, "名称")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, name));

            String code = codeEdit.getText().toString();
            vaJson.put(new JSONObject().put(Validator.Param_Tip, "编号")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, code));

            vaJson.put(new JSONObject().put(Validator.Param_Tip, "分类")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, classId)
                    .put(Validator.Param_FieldType, 2));

            String initAmt = initAmtEdit.getText().toString();

            String comTel = comTelEdit.getText().toString();

            String link = linkEdit.getText().toString();
            String tel = telEdit.getText().toString();
            vaJson.put(new JSONObject().put(Validator.Param_Tip, "期初欠款")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, initAmt)
                    .put(Validator.Param_Type, 10));

            String fax = faxEdit.getText().toString();
            String email = emailEdit.getText().toString();
            String zipCode = zipCodeEdit.getText().toString();
            String qq = qqEdit.getText().toString();
            String wx = wxEdit.getText();
            String address = addressEdit.getText().toString();
            String remark = remarkEdit.getText().toString();

            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();

            String branchId = "";

            // When the global account-period feature is off, the section is never filled, so the
            // general snapshot is loaded into the fields here. For suppliers and for shops without
            // the feature, the period then holds the snapshot's value.
            if (!globalApOpen) {
                applyAccountInfo(generalAccountInfo);
            }

            // An empty period stops the save even when account management is switched off.
            String period = accountPeriodEdit.getText().toString();
            if (StringUtil.isStringEmpty(period)) {
                alert("账期周期未填");
                return;
            }

            String startDate = accountStartDayView.getText();
            String accountDate = accountSettleDayView.getText();
            String creditLimit = creditLimitEdit.getText();

            vaJson.put(new JSONObject().put(Validator.Param_Tip, "信用额度")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, creditLimit)
                    .put(Validator.Param_Type, 4));

            // The owning branch comes from the intent when it is given and non-empty; otherwise
            // the logged-in user's branch is used.
            if (getIntent().hasExtra("BranchId")) {
                branchId = getIntent().getStringExtra("BranchId");
            }

            if (StringUtil.isStringEmpty(branchId)) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }

            String userId = UserLoginInfo.getInstances().getUserId();

            vaJson.put(new JSONObject()
                    .put(Validator.Param_Tip, "传真地址")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, fax)
                    .put(Validator.Param_Type, 8));

            vaJson.put(new JSONObject()
                    .put(Validator.Param_Tip, "邮箱")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, email)
                    .put(Validator.Param_Type, 2));

            vaJson.put(new JSONObject()
                    .put(Validator.Param_Tip, "邮编")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, zipCode)
                    .put(Validator.Param_Type, 3));

            // The checks run in this order: validator rules first, then three checks that apply
            // only while account management is on. Those are a non-zero credit limit, the start
            // date range and the settle date window.
            JSONObject validatorMap = Validator.validatorData(vaJson);
            if (!validatorMap.getBoolean(Validator.Param_CanExecute)) {
                alert(validatorMap.getString(Validator.Param_ErrorMsg));
            } else if (StringUtil.isStringNotEmpty(creditLimit)
                    && StringUtil.strToDouble(creditLimit) == 0D && accountPeriodEnabled) {
                alert("信用额度不能为0");
            } else if (!isStartDateValid() && accountPeriodEnabled) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                alert("首个账期起始日应在2010-01-01~" + sdf.format(today) + "之间");
            } else if (!isSettleDateValid() && accountPeriodEnabled) {
                // isSettleDateValid has already run in the condition above, so this.startDate and
                // settleDate hold the window it computed. this.startDate names the field, because
                // the local startDate here is the raw text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                alert("首个账期结算日期应在" + sdf.format(this.startDate) + "~" + sdf.format(settleDate) + "之间");
            } else {
                // A second save while the first is pending only shows the same-submit toast.
                if (!submitting) {
                    submitting = true;
                    if (isCustom) {
                        // A stopped record cannot stay default, so the default flag is cleared
                        // before sending. The supplier branch applies the same rule.
                        if (defaultOption.equals("1") && isStop == 1) {
                            defaultOption = "0";
                        }

                        // The customer save sends account-period data, level, salesperson and
                        // WeChat. The account flags go as "1"/"0" for enabled and "1"/"2" for
                        // general versus monthly.
                        customBusiness.saveCustom(csId, name, code, classId, relateId, defaultOption, shareState
                                , initAmt, comTel, link, tel, fax
                                , email, zipCode, qq, address, remark,
                                contactId, sobId, userId, branchId, accountPeriodEnabled ? "1" : "0",
                                generalAccountEnabled ? "1" : "2", period, startDate, accountDate, creditLimit, isStop,
                                levelId, levelName, "", "", "", businessView.getSelectValue(),
                                businessView.getText(), "", "", wx);
                    } else {
                        if (defaultOption.equals("1") && isStop == 1) {
                            defaultOption = "0";
                        }

                        // The supplier save sends only the common contact fields, the branch and
                        // the stop state.
                        supplierBusiness.saveSupplier(csId, name, code, classId, relateId, defaultOption, shareState
                                , initAmt, comTel, link, tel, fax
                                , email, zipCode, qq, address, remark,
                                contactId, sobId, userId, branchId, isStop);
                    }
                } else {
                    AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a start date from 2010-01-01 to today, both inclusive. If the text cannot be parsed,
     * it falls back to 2016-01-01 against the same lower bound. That passes whenever today is
     * later, so an unparsable start date is not reported by this check.
     */
    private boolean isStartDateValid() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date realStatDate = null;
        Date refStartDate = null;
        try {
            realStatDate = sdf.parse(accountStartDayView.getText());
            refStartDate = sdf.parse("2010-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 解析失败时使用默认值
        if (realStatDate == null) {
            realStatDate = DateUtil.parseDateStrToDate("2016-01-01");
            refStartDate = DateUtil.parseDateStrToDate("2010-01-01");
        }

        if (!realStatDate.before(refStartDate) && !realStatDate.after(today)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes the allowed settle window, inclusive, from the start date and the period in months.
     * It runs from start plus one period to one day before start plus two periods, and the bounds
     * are stored in the startDate and settleDate fields. Example: start 2016-01-01 with period 1
     * gives a window from one month after the start to the day before two months after it, which
     * contains the default 2016-02-15. If either date fails to parse, all values fall back to
     * those defaults.
     */
    private boolean isSettleDateValid() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date realAccountDate = null;

        try {
            Date startDate1 = sdf.parse(accountStartDayView.getText());
            startDate = DateUtil.addMonth(startDate1, Integer.valueOf(accountPeriodEdit.getText().toString()));
            settleDate = DateUtil.addDay(DateUtil.addMonth(startDate1, Integer.valueOf(accountPeriodEdit.getText().toString()) * 2), -1);
            realAccountDate = sdf.parse(accountSettleDayView.getText());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 解析失败时使用默认值
        if (realAccountDate == null) {
            Date startDate1 = DateUtil.parseDateStrToDate("2016-01-01");
            realAccountDate = DateUtil.parseDateStrToDate("2016-02-15");
            startDate = DateUtil.addMonth(startDate1, Integer.valueOf("1"));
            settleDate = DateUtil.addDay(DateUtil.addMonth(startDate1, Integer.valueOf("1") * 2), -1);
        }

        if (!realAccountDate.before(startDate) && !realAccountDate.after(settleDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the store state reply in the inherited state field.
     */
    public void getSOBState(BusinessData data) throws JSONException {
        state = data.getData().getInt(BusinessData.PARAM_DATA);
    }

    /**
     * Fills the form from detailJson for an existing record, reading customer or supplier keys. It
     * then sets the toggles, salesperson, level and which fields remain editable. Keys such as
     * name, code, class, default and shared flags are read with getString, so a missing one throws
     * and the catch below leaves the rest of the form as it was.
     */
    public void setDetail() {
        deleteContacts.setVisibility(View.VISIBLE);
        JSONObject data = detailJson;
        try {
            if(data.has("CanEditInit")){
                canEditInit =  data.getBoolean("CanEditInit");
            }
            // A user outside the system branch loses the title-bar save button when the record
            // belongs to another branch. The branch ids are compared without case.
            clientBranchId = data.getString("BranchId");
            if (!UserLoginInfo.getInstances().getIsSysBranch() && !clientBranchId.toLowerCase()
                    .equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())) {
                titleBar.setBtnRightFirst(false);
            }

            String contactName, contactCode, initReceAmt, comTel, contactLink
                , telephone, fax, email, zipCode, qq, wxCode, address, remark, clientRank;

            // Every local starts empty, so a key missing from the detail shows as an empty field.
            contactName = contactCode = initReceAmt = comTel = contactLink
                    = telephone = fax = email = zipCode = qq = wxCode = address = remark = clientRank = "";

            if (data.has("RelateId")) {
                relateId = data.getString("RelateId");
                oldRelateId = relateId;
            }

            if (data.has("RelateName")) {
                relateName = data.getString("RelateName");
                oldRelateName = relateName;
            }

            // Customer and supplier records use different key names. The opening debt is
            // InitReceAmt for customers and InitPayAmt for suppliers.
            if (isCustom) {
                contactName = data.getString("ClientName");
                contactCode = data.getString("ClientCode");
                if (data.has("InitReceAmt")) {
                    initReceAmt = data.getString("InitReceAmt");
                }

                if (data.has("CompanyTel")) {
                    comTel = data.getString("CompanyTel");
                }

                if (data.has("ClientLink")) {
                    contactLink = data.getString("ClientLink");
                }

                if (data.has("ClientTel")) {
                    telephone = data.getString("ClientTel");
                }

                if (data.has("ClientFax")) {
                    fax = data.getString("ClientFax");
                }

                if (data.has("ClientEmail")) {
                    email = data.getString("ClientEmail");
                }

                if (data.has("ClientZipCode")) {
                    zipCode = data.getString("ClientZipCode");
                }

                if (data.has("ClientQQ")) {
                    qq = data.getString("ClientQQ");
                }

                if (data.has("WXCode")) {
                    wxCode = BusiUtil.getValue(data, "WXCode");
                }

                if (data.has("ClientAddress")) {
                    address = data.getString("ClientAddress");
                }

                if (data.has("ClientRemark")) {
                    remark = data.getString("ClientRemark");
                }

                if (data.has("ClientRank")) {
                    clientRank = data.getString("ClientRank");//客户等级
                    this.clientRank = clientRank;
                }

                classId = data.getString("ClassId");

                if (data.has("ClassName")) {
                    className = data.getString("ClassName");
                }

                defaultOption = data.getString("DefaultOption");
                shareState = data.getString("IsShared");

                isStop = BusiUtil.getValue(data, "IsStop", 0);

                // An explicit TemporaryClient extra wins over the detail value, which defaults to
                // "0" when empty.
                if (getIntent().hasExtra("TemporaryClient")) {
                    temporaryClient = getIntent().getStringExtra("TemporaryClient");
                } else {
                    temporaryClient = BusiUtil.getValue(data, "TemporaryClient");
                    if (StringUtil.isStringEmpty(temporaryClient)) {
                        temporaryClient = "0";
                    }
                }

                ((TextView) findViewById(R.id.isStop_lable)).setText("启用客户");

                // Binds the account views and loads the record's account period. Only customers
                // have one.
                findAccountViews();
                loadAccountPeriod();
            } else {
                contactName = data.getString("SupplierName");
                contactCode = data.getString("SupplierCode");
                if (data.has("InitPayAmt")) {
                    initReceAmt = data.getString("InitPayAmt");
                }

                if (data.has("CompanyTel")) {
                    comTel = data.getString("CompanyTel");
                }

                if (data.has("SupplierLink")) {
                    contactLink = data.getString("SupplierLink");
                }

                if (data.has("SupplierTel")) {
                    telephone = data.getString("SupplierTel");
                }

                if (data.has("SupplierFax")) {
                    fax = data.getString("SupplierFax");
                }

                if (data.has("SupplierEmail")) {
                    email = data.getString("SupplierEmail");
                }

                if (data.has("SupplierZipCode")) {
                    zipCode = data.getString("SupplierZipCode");
                }

                if (data.has("SupplierQQ")) {
                    qq = data.getString("SupplierQQ");
                }

                if (data.has("SupplierAddress")) {
                    address = data.getString("SupplierAddress");
                }

                if (data.has("SupplierRemark")) {
                    remark = data.getString("SupplierRemark");
                }

                classId = data.getString("ClassId");

                if (data.has("ClassName")) {
                    className = data.getString("ClassName");
                }

                defaultOption = data.getString("DefaultOption");
                shareState = data.getString("IsShared");

                isStop = BusiUtil.getValue(data, "IsStop", 0);

                ((TextView) findViewById(R.id.isStop_lable)).setText("启用供应商");
            }

            nameEdit.setText(contactName);
            codeEdit.setText(contactCode);
            initAmtEdit.setText(initReceAmt);
            comTelEdit.setText(comTel);
            linkEdit.setText(contactLink);
            telEdit.setText(telephone);
            faxEdit.setText(fax);
            emailEdit.setText(email);
            zipCodeEdit.setText(zipCode);
            qqEdit.setText(qq);
            wxEdit.setText(wxCode);
            addressEdit.setText(address);
            remarkEdit.setText(remark);

            //业务员
            String userStatus = BusiUtil.getValue(data, "BusiUserStatus");//单据业务员的状态
            String busiUserIsDel = BusiUtil.getValue(data, "BusiUserIsDel");//单据业务员的是否已删除
            String busiUserId = BusiUtil.getValue(data, "BusiUserId");//单据业务员的id
            String busiUserName = BusiUtil.getValue(data, "BusiUserName");//单据业务员的name

            // The salesperson shows none when no id is set, when the salesperson was deleted, or
            // when they are stopped, in which case the text is also recoloured. Only an active
            // salesperson is shown with id and name.
            if (StringUtil.isStringEmpty(busiUserId)) {
                businessView.setText("", "无");
            } else if (busiUserIsDel.equals("1")) {
                //如果业务员已被删除
                businessView.setText("", "无");
            } else if (userStatus.equals("1")) {
                //如果业务员已停用
                businessView.setTextColor(getResources().getColor(R.color.detail_content));
                businessView.setText("", "无");
            } else {
                businessView.setText(busiUserId, busiUserName);
            }

            //默认客户
            if ("1".equals(defaultOption) && isStop != 1) {
                // The default toggle shows on only when the record is default and not stopped, the
                // same rule saveService applies.
                defaultImg.setImageResource(R.drawable.able);
                ((TextView) findViewById(R.id.is_default_text)).setText("启用");
            } else {
                defaultImg.setImageResource(R.drawable.unable);
                ((TextView) findViewById(R.id.is_default_text)).setText("停用");
            }

            //状态
            if (isStop == 1) {
                isStopImg.setImageResource(R.drawable.unable);
                ((TextView) findViewById(R.id.isStop_text)).setText("停用");
            } else {
                isStopImg.setImageResource(R.drawable.able);
                ((TextView) findViewById(R.id.isStop_text)).setText("启用");
            }

            //共享客户给其他门店
            if ("1".equals(shareState)) {
                shareImg.setImageResource(R.drawable.able);
                ((TextView) findViewById(R.id.is_share_text)).setText("启用");
            } else {
                shareImg.setImageResource(R.drawable.unable);
                ((TextView) findViewById(R.id.is_share_text)).setText("停用");
            }

            //客户等级
            //根据等级返回对应的中文
            if (clientRank.equals("0")) {
                levelName = "普通客户";
            } else if (clientRank.equals("1")) {
                levelName = "一级客户";
            } else if (clientRank.equals("2")) {
                levelName = "二级客户";
            } else if (clientRank.equals("3")) {
                levelName = "三级客户";
            } else {
                clientRank = "0";
            }
            // Ranks "0" to "3" set a level name above. Any other rank becomes "0" while levelName
            // keeps its current value. levelId is sent with the customer save and passed to the
            // finish page.
            levelId = clientRank;

            // 禁用相应的输入框

            openLinkLayout.setVisibility(View.VISIBLE);//取消禁用
            classView.setText(className, true);
            classView.setState(true, true);
            relatedView.setText(relateName, true);
            relatedView.setState(true, false);
            nameEdit.setState(true, true);
            // The opening debt is locked when write-off is on outside online mode, or when the
            // server sent CanEditInit as false.
            if((UserLoginInfo.getInstances().getIsOpenWriteOff() && !BusiUtil.isOnlinePattern()) || !canEditInit){
                initAmtEdit.setState(false, false);
            }else{
                initAmtEdit.setState(true, false);
            }
            comTelEdit.setState(true, false);
            linkEdit.setState(true, false);
            telEdit.setState(true, false);
            faxEdit.setState(true, false);
            emailEdit.setState(true, false);
            zipCodeEdit.setState(true, false);
            qqEdit.setState(true, false);
            wxEdit.setState(true, false);
            // The copy-WeChat row is hidden when editing, so copying is only offered on the add
            // screen.
            findViewById(R.id.rl_wx).setVisibility(View.GONE);
            addressEdit.setState(true, false);

            // When editing, the contact-import groups are hidden and the toggle images replace
            // their text labels.
            contactGroup.setVisibility(View.GONE);
            comContactGroup.setVisibility(View.GONE);

            findViewById(R.id.default_img).setVisibility(View.VISIBLE);
            findViewById(R.id.is_default_text_ll).setVisibility(View.GONE);
            findViewById(R.id.isStop_img).setVisibility(View.VISIBLE);
            findViewById(R.id.isStop_text_ll).setVisibility(View.GONE);
            findViewById(R.id.share_img).setVisibility(View.VISIBLE);
            findViewById(R.id.is_share_text).setVisibility(View.GONE);
            remarkEdit.setCanEdit(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the business requests started here. On success it dispatches on the action
     * name. On failure it clears submitting for the two save actions and shows the server message
     * as a dialog, except for the general account query and the buried-point save, which stay
     * silent.
     */
    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("CustomBusiness.saveCustom".equals(data.getActionName())) {
                        // Only a customer save records this buried point, using the time the page
                        // was entered and the current time.
                        commonBusiness.saveBuriedPointRecord(1022,inPageTime,DateUtil.formatDateTime(new Date()) ,BusiUtil.getOperateDescByModuleId(1022));
                        AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 0);
                        BaseTabListActivity.isRunReloadOnce = true;
                        BaseListActivity.isRunReloadOnce = true;
                        //界面跳转
                        String customId = data.getData().getJSONObject("Data").getString("ClientId");
                        // After saving, an edit returns result 1011 and closes, a save started
                        // from the contact selector just closes, and a new record goes to
                        // goFinishPage.
                        if (StringUtil.isStringNotEmpty(csId)) {
                            //编辑客户
                            setResult(1011);
                            finish();
                        } else if (fromSelectContact) {
                            finish();
                        } else {
                            goFinishPage(1, customId);
                        }
                        submitting = false;
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())) {
                        getSOBState(data);
                    } else if (CommonBusiness.ACT_QueryBillNoByType.equals(data.getActionName())) {
                        setBillNoByType(data);
                    } else if (SupplierBusiness.ACT_SaveSupplier.equals(data.getActionName())) {
                        AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 1);
                        BaseTabListActivity.isRunReloadOnce = true;
                        BaseListActivity.isRunReloadOnce = true;
                        //界面跳转
                        String supplierId = data.getData().getJSONObject("Data").getString("SupplierId");
                        if (StringUtil.isStringNotEmpty(csId)) {
                            //编辑供应商
                            setResult(1011);
                            finish();
                        } else if (fromSelectContact) {
                            finish();
                        } else {
                            goFinishPage(2, supplierId);
                        }
                        submitting = false;
                    } else if ("CustomBusiness.removeCustom".equals(data.getActionName()) ||
                            SupplierBusiness.ACT_RemoveSupplier.equals(data.getActionName())) {
                        BaseListActivity.isRunReloadOnce = true;
                        AndroidUtil.showToastMessage(baseAct, data.getData().getString(BusinessData.RP_Message), 1);
                        // Deletion returns result 1010, distinct from the 1011 used after saving
                        // an edit.
                        setResult(1010);
                        finish();
                    } else if ("ACT_querySystemAllDefault".equals(data.getActionName())) {
                        //设置默认分类
                        int index = 0;
                        // For a new record, the first entry of the default class list becomes the class. An empty or
                        // missing list leaves the class unset, and the required 分类 check then
                        // blocks saving until one is chosen.
                        JSONObject dataJson = data.getData().getJSONObject("Data");
                        if (isCustom) {
                            if (dataJson.has("DefaulstClientClassList")) {
                                JSONArray temparr = dataJson.getJSONArray("DefaulstClientClassList");

                                if (temparr.length() > 0 && 1 == pageMode) {
                                    classId = temparr.getJSONObject(index).getString("ClassId");
                                    className = temparr.getJSONObject(index).getString("ClassName");
                                    classView.setText(classId, className);
                                }
                            }
                        } else {  //查询供应商默认分类
                            if (dataJson.has("DefaulstSupplierClassList")) {
                                JSONArray temparr = dataJson.getJSONArray("DefaulstSupplierClassList");

                                if (temparr.length() > 0 && 1 == pageMode) {
                                    classId = temparr.getJSONObject(index).getString("ClassId");
                                    className = temparr.getJSONObject(index).getString("ClassName");
                                    classView.setText(classId, className);
                                }
                            }
                        }
                    } else if (CommonBusiness.ACT_Common_GetCSIsShareConfig.equals(data.getActionName())) {
                        JSONObject jobj = data.getData().getJSONObject("Data");
                        String flag = jobj.getString("ConfigValue");
                        //1是默认共享
                        if ("1".equals(flag) && 1 == pageMode) {
                            // Sharing is switched on here only for new records whose config value
                            // is "1".
                            shareState = "1";
                            shareImg.setImageResource(R.drawable.able);
                        }
                    } else if ("CustomBusiness.ACT_QueryGeneralAPInfo".equals(data.getActionName())) {
                        // The section has to be shown and the general values stored before
                        // setupAccountListeners, which applies one of the snapshots to the fields.
                        accountManageLayout.setVisibility(View.VISIBLE);
                        JSONObject dataJson = data.getData().getJSONObject(BusinessData.PARAM_DATA);

                        generalAccountInfo.update(dataJson.getString("Period"), dataJson.getString("StartDate"),
                                dataJson.getString("AccountDate"), dataJson.getString("CreditLimit"));

                        setupAccountListeners();
                    } else if ("CustomBusiness.ACT_QueryGlobalAPState".equals(data.getActionName())) {
                        // First step of the account chain. An open global state triggers the
                        // general info query, whose reply wires the account listeners; a closed
                        // state hides the section.
                        globalApOpen = data.getData().getBoolean(BusinessData.PARAM_DATA);
                        if (globalApOpen) {
                            customBusiness.queryGeneralAPInfo();
                        } else {
                            accountManageLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (SupplierBusiness.ACT_SaveSupplier.equals(data.getActionName()) ||
                            "CustomBusiness.saveCustom".equals(data.getActionName())) {
                        submitting = false;
                    }

                    // 账期查询与保存埋点不打印提示语
                    if (!"CustomBusiness.ACT_QueryGeneralAPInfo".equals(data.getActionName()) &&
                            !CommonBusiness.ACT_SaveBuriedPointRecord.equals(data.getActionName())) {
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a new record is saved. If the user's preference, keyed by contact id plus the
     * customer or supplier suffix, is set, it just closes. Otherwise it opens the common finish
     * page with the saved name, contact, phone, address, rank, share state and new id, then
     * closes. BusiType is 7 for customers and 8 for suppliers.
     */
    public void goFinishPage(int billType, String contactId) {
        String tempV = "CloseSavedCustomActivity";
        if (billType != 1) {
            tempV = "CloseSavedSupplierActivity";
        }

        if (BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId() + tempV, false)) {
            //直接关闭
            finish();
        } else {
            BaseTabListActivity.isRunReloadOnce = true;

            Intent intent = new Intent();

            intent.setClass(baseContext, CommonFinishedActivity.class);
            intent.putExtra("BusiType", 1 == billType ? 7 : 8);

            intent.putExtra("CSName", nameEdit.getText().toString().trim());
            intent.putExtra("ClientLink", linkEdit.getText().toString().trim());
            intent.putExtra("ClientTel", telEdit.getText().toString().trim());
            intent.putExtra("ClientAddress", addressEdit.getText().toString().trim());
            // Customers pass levelId. Suppliers pass the clientRank field, which only the customer
            // branch of setDetail sets.
            intent.putExtra("ClientRank", 1 == billType ? levelId : clientRank);
            intent.putExtra("ShareState", shareState);
            intent.putExtra("CSId", contactId);

            startActivity(intent);
            finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.default_img:
                // Toggles the default flag. saveService still clears it for a stopped record.
                if ("1".equals(defaultOption)) {
                    defaultImg.setImageResource(R.drawable.unable);
                    defaultOption = "0";
                } else {
                    defaultImg.setImageResource(R.drawable.able);
                    defaultOption = "1";
                }
                break;
            // Level picker. onActivityResult recognises its reply by result code 814, not by
            // request code 11.
            case R.id.custom_level: {
                Intent intent = new Intent();
                intent.putExtra("Id", levelId);
                intent.putExtra("add", true);

                intent.setClass(CustomSupplierAddActivity.this, CustomLevelSelect.class);
                startActivityForResult(intent, 11);
            }
            break;
            case R.id.classId:
                Intent intent = new Intent();
                intent.putExtra("ClassId", classId);
                // ActionType is 3 for customers and 4 for suppliers. onActivityResult matches the
                // reply by result code 3 or 4.
                intent.putExtra("ActionType", isCustom ? 3 : 4);
                intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
                startActivityForResult(intent, 1);
                break;
            // A shared record cannot have a salesperson, so the picker is blocked while sharing is
            // on.
            case R.id.business:
                if (shareState.equals("1")) {
                    showToastMessage("共享客户不可关联业务员");
                    return;
                }

                Intent intent1 = new Intent();
                intent1.setClass(this, SaleListSelectOperaterActivity.class);
                intent1.putExtra("Id", businessView.getSelectValue());
                intent1.putExtra("Name", businessView.getText());
                intent1.putExtra("IsRelateClient", true);
                // A new record has no owning branch yet, so the user's branch is used and kept in
                // clientBranchId.
                if (StringUtil.isStringEmpty(clientBranchId)) {
                    clientBranchId = UserLoginInfo.getInstances().getBranchId();
                }

                intent1.putExtra("ClientBranchId", clientBranchId);
                startActivityForResult(intent1, 111);
                break;
            case R.id.ll_expand_more:
                findViewById(R.id.ll_expand_more).setVisibility(View.GONE);
                findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_wx:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(wxEdit.getText());
                showToastMessage("复制成功");
                break;
            case R.id.relatedId:
                //设置关联客户或者供应商
                Intent intent2 = new Intent();
                intent2.putExtra("Id", relateId);
                intent2.putExtra("Name", relateName);
                intent2.putExtra("IsRelate", true);
                // ActionType is passed as the boolean !isCustom here, unlike the integer the class
                // picker receives. The reply is recognised by result code 5.
                intent2.putExtra("ActionType", !isCustom);
                intent2.putExtra("OldId", oldRelateId);
                intent2.putExtra("OldName", oldRelateName);
                intent2.putExtra("ShowRelate", false);
                intent2.setAction(WiseActions.ContactsSelect_Action);
                startActivityForResult(intent2, 1);

                break;
            case R.id.iv_share_tip:
                alert("共享后，其他门店可以看到该客户信息且该客户不可关联业务员。");
                break;
            // Turning sharing on remembers and clears the salesperson. Turning it off restores the
            // remembered salesperson.
            case R.id.share_img:
                //共享客户给其他门店
                if ("1".equals(shareState)) {
                    businessView.setText(savedBusinessId, savedBusinessName);
                    shareImg.setImageResource(R.drawable.unable);
                    shareState = "0";
                } else {
                    savedBusinessId = businessView.getSelectValue();
                    savedBusinessName = businessView.getText();

                    businessView.setText("", "无");

                    shareImg.setImageResource(R.drawable.able);
                    shareState = "1";
                }
                break;
            case R.id.open_link: //打开系统通信录
                try {
                    // Opens the system picker over phone entries. The result comes back with
                    // request code 0 and is read using contactProjection.
                    Intent intent2LinkPhone = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/data/phones"));
                    startActivityForResult(intent2LinkPhone, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_default_tip_icon: {
                String content = isCustom ? "开启后，销售开单时默认选择该客户。" : "开启后，进货开单时默认选择该供应商。";
                alert(content);
            }
            break;
            case R.id.isStop_img: // 这一块配置权限
                // In compatibility mode, an existing active record cannot be stopped, but a
                // stopped record can still be re-enabled.
                if (!BusiUtil.isOnlinePattern() && 2 == pageMode && isStop != 1) {
                    //离线模式，不能启用
                    showToastMessage("当前为兼容模式，不能执行该操作");
                    return;
                }

                if (isCustom) {
                    if (BusiUtil.getPermByMenuId(customPermMenuId, BusiUtil.PERM_STOP)) {
                        //拥有停用|启用权限
                        if (isStop == 1) {
                            //当前是停用状态
                            isStopImg.setImageResource(R.drawable.able);
                            isStop = 0;
                        } else {
                            // Stopping a customer also clears its default flag right away.
                            // Suppliers rely on saveService for the same rule.
                            isStopImg.setImageResource(R.drawable.unable);
                            isStop = 1;
                            //停用时取消默认客户
                            if ("1".equals(defaultOption)) {
                                defaultOption = "0";
                                defaultImg.setImageResource(R.drawable.unable);
                            }
                        }
                    } else {
                        AndroidUtil.showToastMessage(this, "您没有启用停用的权限！", 1);
                    }
                } else {
                    if (BusiUtil.getPermByMenuId(supplierPermMenuId, BusiUtil.PERM_STOP)) {
                        //拥有停用|启用权限
                        if (isStop == 1) {
                            //当前是停用状态
                            isStopImg.setImageResource(R.drawable.able);
                            isStop = 0;
                        } else {
                            isStopImg.setImageResource(R.drawable.unable);
                            isStop = 1;
                        }
                    } else {
                        AndroidUtil.showToastMessage(this, "您没有启用停用的权限！", 1);
                    }
                }
                break;
            case R.id.delete_contacts:

                // Deletion needs online mode and a confirmation. The reply arrives in handle,
                // which closes the screen with result 1010.
                if (!BusiUtil.isOnlinePattern()) { //当前模式为兼容，不能删除
                    showToastMessage("当前为兼容模式，不能执行该操作");
                    return;
                }

                String message = "确定要删除当前的供应商吗？";
                if (isCustom) {
                    message = "确定要删除当前的客户吗？";
                }

                confirm(message, ((dialog, which) -> {
                    try {
                        if (isCustom) {
                            customBusiness.removeCustom(csId);
                        } else {
                            supplierBusiness.removeSupplier(csId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * Wires the account-period controls and sets their first state. It runs once the general
     * account info has arrived. A new record starts with account management off and the general
     * account on. An existing record re-applies the states loadAccountPeriod took from it.
     */
    private void setupAccountListeners() {
        findAccountViews();
        generalAccountSwitch.setState(true, false);
        generalAccountSwitch.setStateClickListener(v -> toggleGeneralAccount());

        accountManageSwitch.setStateClickListener(v -> toggleAccountPeriod());

        addPeriodBtn.setOnClickListener(v -> {
            // An empty period counts as 0, so the first tap gives 1. The plus button never raises
            // the value above 12.
            int value = 0;
            if (StringUtil.isStringEmpty(accountPeriodEdit.getText().toString())) {
                value = 0;
            } else {
                value = Integer.valueOf(accountPeriodEdit.getText().toString());
            }

            if (value < 12) {

                accountPeriodEdit.setText("" + (++value));
                updatePeriodButtons();
            }
        });

        minusPeriodBtn.setOnClickListener(v -> {
            // An empty period counts as 2, so a tap gives 1. The minus button never lowers the
            // value below 1.
            int value = 0;
            if (StringUtil.isStringEmpty(accountPeriodEdit.getText().toString())) {
                value = 2;
            } else {
                value = Integer.valueOf(accountPeriodEdit.getText().toString());
            }

            if (value > 1) {
                accountPeriodEdit.setText("" + (--value));
                updatePeriodButtons();
            }
        });

        // Keeps the period between 1 and 12. beforeTextChanged remembers the last valid text, and
        // onTextChanged restores it with a toast when the new value is 0 or above 12; for example,
        // typing 3 after 12 gives 123, which reverts to 12. The restore calls setText, which runs
        // this watcher again, but the restored value is valid, so it stops there.
        accountPeriodEdit.addTextChangedListener(new TextWatcher() {
            String lastValid = "1";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (StringUtil.isStringNotEmpty(s.toString())
                        && Integer.valueOf(s.toString()) <= 12
                        && Integer.valueOf(s.toString()) != 0) {
                    lastValid = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(s.toString())) {
                    if (!(Integer.valueOf(s.toString()) <= 12
                            && Integer.valueOf(s.toString()) != 0)) {
                        accountPeriodEdit.setText(lastValid);
                        // Puts the cursor at the end of the restored text.
                        accountPeriodEdit.setSelection(accountPeriodEdit.getText().toString().length());
                        AndroidUtil.showToastMessage(CustomSupplierAddActivity.this,
                                "账期周期填值必须在1-12之间", 1);
                    } else {
                        updatePeriodButtons();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        creditLimitEdit.setTxtValueHint("不填视为无信用额度限制");
        // Keeps the credit limit at 0 or more and below 10E8, which is 1,000,000,000, the same as
        // the toast's 0 to 10亿 range. A lone "." is cleared. Values out of range, and text the
        // validator rejects, are replaced by the last non-empty value.
        creditLimitEdit.addOnTextChangeListener(new TextWatcher() {
            private String lastCreditLimit = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (StringUtil.isStringNotEmpty(s.toString())) {
                    lastCreditLimit = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) {
                    creditLimitEdit.setText("");
                } else if (StringUtil.isStringNotEmpty(s.toString()) &&
                        (StringUtil.doubleStrToDouble(s.toString()) >= 10E8
                                || StringUtil.doubleStrToDouble(s.toString()) < 0)) {
                    AndroidUtil.showToastMessage(CustomSupplierAddActivity.this,
                            "信用额度填值必须在0-10亿之间", 1);
                    creditLimitEdit.setText(lastCreditLimit);
                    creditLimitEdit.setValueSelected(creditLimitEdit.getText().length());
                } else {
                    try {
                        JSONArray vaJson = new JSONArray();
                        vaJson.put(new JSONObject().put(Validator.Param_Tip, "信用额度")
                                .put(Validator.Param_MustInput, false)
                                .put(Validator.Param_Value, s.toString())
                                .put(Validator.Param_Type, 4));

                        JSONObject validatorMap = Validator.validatorData(vaJson);

                        if (!validatorMap.getBoolean(Validator.Param_CanExecute)) {
                            AndroidUtil.showToastMessage(CustomSupplierAddActivity.this,
                                    validatorMap.getString(Validator.Param_ErrorMsg), 1);
                            creditLimitEdit.setText(lastCreditLimit);
                            creditLimitEdit.setValueSelected(creditLimitEdit.getText().length());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // For an existing record the monthly snapshot is applied first. setGeneralAccountEnabled
        // then applies the snapshot that matches the switch, so the fields end up showing the
        // active mode's values.
        if (!hasDetail) {
            setAccountPeriodEnabled(false);
            setGeneralAccountEnabled(true);
        } else {
            if (globalApOpen) {
                accountManageLayout.setVisibility(View.VISIBLE);
            }

            applyAccountInfo(monthlyAccountInfo);
            setAccountPeriodEnabled(accountPeriodEnabled);
            setGeneralAccountEnabled(generalAccountEnabled);
        }
    }

    /**
     * Looks up the account-period views. initViews, setDetail and setupAccountListeners all call
     * it, and each call repeats the same lookups, so the calls may come in any order.
     */
    private void findAccountViews() {
        accountManageSwitch = (DropDownView) findViewById(R.id.account_manage_switch);
        generalAccountSwitch = (DropDownView) findViewById(R.id.general_account_switch);
        generalAccountSwitch.setForAccount(true);

        addPeriodBtn = (Button) findViewById(R.id.btn_add);
        minusPeriodBtn = (Button) findViewById(R.id.btn_minus);

        accountPeriodEdit = (EditText) findViewById(R.id.et_account_period);

        accountStartDayView = (DropDownView) findViewById(R.id.account_start_day);
        accountSettleDayView = (DropDownView) findViewById(R.id.account_settle_day);

        creditLimitEdit = (FormEditText) findViewById(R.id.line_of_credit);
        creditLimitEdit.setNoLimited(true);
        accountManageTipLayout = (LinearLayout) findViewById(R.id.ll_account_manage_tip);
        accountLayout = (LinearLayout) findViewById(R.id.ll_account);
    }

    /**
     * Reads an edited customer's account state from detailJson. Account management is on when the
     * feature is open for the user. If the record has an undeleted account period, type "1" fills
     * the general snapshot and any other type fills the monthly one. A credit limit of "0" is
     * stored as empty, which the field hint presents as no limit. The UI is then refreshed.
     */
    private void loadAccountPeriod() throws JSONException {
        if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
            accountPeriodEnabled = true;

            if (detailJson.has("APId") && detailJson.getString("IsDelAP").equals("0")) {
                if (detailJson.getString("ApType").equals("1")) {
                    generalAccountEnabled = true;
                    generalAccountInfo.update(detailJson.getString("Period"), detailJson.getString("StartDate"),
                            detailJson.getString("AccountDate"), detailJson.getString("CreditLimit").equals("0") ?
                                    "" : detailJson.getString("CreditLimit"));
                } else {
                    generalAccountEnabled = false;
                    monthlyAccountInfo.update(detailJson.getString("Period"), detailJson.getString("StartDate"),
                            detailJson.getString("AccountDate"), detailJson.getString("CreditLimit").equals("0") ?
                                    "" : detailJson.getString("CreditLimit"));
                }
            }
        } else {
            accountPeriodEnabled = false;
        }

        refreshAccountPeriodUi();
    }

    /**
     * Copies accountPeriodEnabled and generalAccountEnabled onto the switches and fields. The
     * general branch goes through setGeneralAccountEnabled and shows the general snapshot. The
     * monthly branch also disables the general switch and shows the monthly snapshot.
     */
    private void refreshAccountPeriodUi() {
        if (accountPeriodEnabled) {
            accountManageSwitch.setText("1");

            accountLayout.setVisibility(View.VISIBLE);
            accountManageLayout.setVisibility(View.VISIBLE);

            if (generalAccountEnabled) {
                generalAccountSwitch.setText("1");
                setGeneralAccountEnabled(true);
                applyAccountInfo(generalAccountInfo);
            } else {
                generalAccountSwitch.setText("0");
                setGeneralAccountEnabled(false);
                generalAccountSwitch.setState(false, false);
                applyAccountInfo(monthlyAccountInfo);
            }

            accountPeriodEdit.setEnabled(true);
            accountStartDayView.setState(true, false);
            accountStartDayView.setArrawVisible(true);
            accountSettleDayView.setState(true, false);
            accountSettleDayView.setArrawVisible(true);
            creditLimitEdit.setState(true, false);

        } else {
            accountManageSwitch.setText("0");
        }
        accountManageSwitch.setState(true, false);
    }

    private void setAccountFields(String period, String startDate, String accountDate, String creditLimit) {
        accountPeriodEdit.setText(period);
        accountStartDayView.setText(startDate);
        accountSettleDayView.setText(accountDate);
        creditLimitEdit.setText(creditLimit);
    }

    private void applyAccountInfo(AccountPeriodInfo accountPeriodInfo) {
        setAccountFields(accountPeriodInfo.period, accountPeriodInfo.startDate, accountPeriodInfo.accountDate, accountPeriodInfo.creditLimit);
    }

    private void toggleAccountPeriod() {
        setAccountPeriodEnabled(!accountPeriodEnabled);
    }

    /**
     * Updates the switch, shows the account layout when on or the tip layout when off, and then
     * stores the new state.
     */
    private void setAccountPeriodEnabled(boolean accountPeriodEnabled) {
        if (accountPeriodEnabled) {
            accountManageSwitch.setText("1");
            accountLayout.setVisibility(View.VISIBLE);
            accountManageTipLayout.setVisibility(View.GONE);
        } else {
            accountManageSwitch.setText("0");
            accountLayout.setVisibility(View.GONE);
            accountManageTipLayout.setVisibility(View.VISIBLE);
        }
        this.accountPeriodEnabled = accountPeriodEnabled;
    }

    private void toggleGeneralAccount() {
        setGeneralAccountEnabled(!generalAccountEnabled);
    }

    /**
     * General mode locks the period, the date pickers and the credit limit, and shows the general
     * snapshot. Monthly mode unlocks them and shows the monthly snapshot. Edits in the fields are
     * not written back to a snapshot, so toggling replaces them with the snapshot's values.
     */
    private void setGeneralAccountEnabled(boolean enabled) {
        if (enabled) {
            generalAccountSwitch.setText("1");
            addPeriodBtn.setVisibility(View.INVISIBLE);
            minusPeriodBtn.setVisibility(View.GONE);
            accountPeriodEdit.setEnabled(false);
            accountStartDayView.setState(false, false);
            accountStartDayView.setArrawVisible(false);
            accountSettleDayView.setState(false, false);
            accountSettleDayView.setArrawVisible(false);
            creditLimitEdit.setState(false, false);
            applyAccountInfo(generalAccountInfo);
        } else {
            generalAccountSwitch.setText("0");
            addPeriodBtn.setVisibility(View.VISIBLE);
            minusPeriodBtn.setVisibility(View.VISIBLE);
            accountPeriodEdit.setEnabled(true);
            accountStartDayView.setState(true, true);
            accountStartDayView.setArrawVisible(true);
            accountSettleDayView.setState(true, true);
            accountSettleDayView.setArrawVisible(true);
            creditLimitEdit.setState(true, false);
            applyAccountInfo(monthlyAccountInfo);
        }
        generalAccountEnabled = enabled;
    }

    /**
     * Greys the minus button at 1 and the plus button at 12. A value outside 1 to 12 leaves both
     * buttons unchanged.
     */
    void updatePeriodButtons() {
        int value = Integer.valueOf(accountPeriodEdit.getText().toString());
        if (value > 1 && value < 12) {
            addPeriodBtn.setBackgroundResource(R.drawable.plus_btn_true);
            minusPeriodBtn.setBackgroundResource(R.drawable.short_btn_true);
        } else if (value == 1) {
            addPeriodBtn.setBackgroundResource(R.drawable.plus_btn_true);
            minusPeriodBtn.setBackgroundResource(R.drawable.short_btn_false);
        } else if (value == 12) {
            addPeriodBtn.setBackgroundResource(R.drawable.plus_btn_false);
            minusPeriodBtn.setBackgroundResource(R.drawable.short_btn_true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers only when the inherited sensor manager is set. This pairs with the unregister
        // in onStop.
        if (sensorManager != null) {
            // 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for adding or editing a customer or supplier, chosen from isCustom and
     * pageMode.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);

        if (isCustom) {
            if (1 == pageMode) {
                //新增客户
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Client_Add);
            } else if (2 == pageMode) {
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Client_Edit);
            }
        } else {
            if (1 == pageMode) {
                //新增供应商
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Supplier_Add);
            } else if (2 == pageMode) {
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Supplier_Edit);
            }
        }

        startActivity(intent);
    }

    /**
     * Holds one account-period setup as the strings shown in the form. The defaults are period 1,
     * start 2016-01-01, settlement 2016-02-15 and no credit limit. They pass both date checks in
     * saveService: the start is after 2010-01-01, and the settle date lies between one month after
     * the start and the day before two months after it.
     */
    private class AccountPeriodInfo {
        private String period = "1";
        private String startDate = "2016-01-01";
        private String accountDate = "2016-02-15";
        private String creditLimit = "";

        public AccountPeriodInfo() {
        }

        public void update(String period, String startDate, String accountDate, String creditLimit) {
            this.period = period;
            this.startDate = startDate;
            this.accountDate = accountDate;
            this.creditLimit = creditLimit;
        }
    }
}
