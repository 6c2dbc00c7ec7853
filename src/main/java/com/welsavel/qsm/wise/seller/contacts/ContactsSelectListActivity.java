/*
 * Lets the user pick a customer or a supplier from a paged list that can be searched, sorted and
 * filtered, and returns the choice to the calling screen as an activity result. onCreate reads the
 * boolean "ActionType" extra to choose customer or supplier mode. initViews then sets up the title
 * bar, the sliding filter menu, the sort bar and the search box from intent extras and login
 * permissions. Search, sort, filter and class changes write the shared fields (searchKey,
 * queryType, classId and the sort fields) and call reLoad; query turns those fields into a
 * CustomBusiness or SupplierBusiness request, and handle adds the returned rows to the list. A row
 * tap or the pinned row returns result code 5; Back with the menu closed returns 2.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.CustomListDataAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;

import java.util.Map;

import org.json.JSONException;

public class ContactsSelectListActivity extends BaseListActivity
        implements View.OnClickListener {
    /**
     * Both business objects are created in initViews; query calls customBusiness in customer mode
     * and supplierBusiness otherwise.
     */
    CustomBusiness customBusiness = null;
    SupplierBusiness supplierBusiness = null;
    /**
     * Last state array reported by the sort bar: index 0 is copied to sortDateOrder, 1 to sortName
     * and 2 to sortCode.
     */
    private String[] rankState;
    /**
     * Static, so onCreate resets it to "" to stop a value from an earlier instance leaking in; it
     * is set only when the intent carries "IsAudit" and goes as the first argument of queryCustom.
     */
    public static String IsAudit = "";
    private TitleBarView titleBar;
    private String tag = "CustomListActivity";
    private boolean isClient = true; // 是否是客户，false-供应商
    public EditText et_key;
    private String classId = "";
    /**
     * initViews, onTextChanged, the search handlers and resetFilters set "1"; the menu finish
     * buttons and a returned class selection set "2".
     */
    private String queryType = "1"; // 1-查询全部，2-分类查询
    /**
     * Starts as "desc", so until the sort bar reports otherwise query orders by CreateDate
     * descending; a non-empty date order always wins over code and name order.
     */
    private String sortDateOrder = "desc";//排序下单时间
    /**
     * Null until the sort bar first fires; query tests both sortCode and sortName with
     * isStringNotEmpty, so null and "" both mean no ordering on that field.
     */
    private String sortCode;//排序编号
    private String sortName;//排序名称
    private View menuView = null;
    /**
     * Trimmed at the start of each query, so a key of "  abc " is sent as "abc".
     */
    private String searchKey = "";
    /**
     * Filled from the "Id" and "Name" extras only when "IsRelate" is true; otherwise relateId
     * stays "" and is still sent to both queries.
     */
    private String relateId = "";
    private String relateName = "";
    /**
     * Not kept between queries: query reads it from the share state dropdown each time.
     */
    private String shareState = "";
    /**
     * Sent to the query as "" when true and "1" when false, and handed back unchanged in the
     * selection result.
     */
    private boolean showRelate = true; // true-显示已关联客户，false-不显示已关联客户
    /**
     * Read from the intent and only passed back in the result; it does not change the query.
     */
    private boolean isTemporaryClient = false;// 是不是线上临时客户
    /**
     * Both menu ids are checked against PERM_ADD_EDIT to decide whether the title bar shows an add
     * button.
     */
    private String customMenuId = "120101"; // 客户的id
    private String supplierMenuId = "120102"; // 供应商的id
    /**
     * Set when the intent holds OldId and a differing, empty Id; it shows the pinned row and lets
     * that row return OldId and OldName.
     */
    private boolean showAlreadyRelate=false;//是否显示顶置关联客户
    /**
     * A non-empty title makes query send "1" as menuCust_Baranch, and the exact title "选择供应商"
     * switches the menu to the supplier-picking layout.
     */
    private String title="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the mode is set before any overridden method that reads it
        // can run, such as getListDataAdapter. A missing extra opens supplier mode.
        isClient = getIntent().getBooleanExtra("ActionType", false);
        super.onCreate(savedInstanceState);
        IsAudit = "";
        initViews();
        isRunReloadOnce=false;
        // The first page is loaded here, after initViews has wired every view that query reads.
        reLoad();
    }

    private void initViews() {
        // menuView must be assigned before any menu lookup below, because every filter control in
        // this class is found through it.
        slidingMenu = initSlidingMenu(R.layout.slding_select_custom_supplier_list_menu);
        menuView = slidingMenu.getMenu();
        supplierBusiness = new SupplierBusiness(this);
        customBusiness = new CustomBusiness(this);
        // Relate mode hides the stopped-records filter and shows the salesman filter. In product
        // type 2 the branch filter is also shown, but only to admins or system-branch users.
        if (getIntent().hasExtra("IsRelate")) { // 是-关联客户或供应商
            if (getIntent().getBooleanExtra("IsRelate", false)) {
                menuView.findViewById(R.id.stop_search).setVisibility(View.GONE);
                menuView.findViewById(R.id.business_user).setVisibility(View.VISIBLE);
                if(2 == BusiUtil.getProductType()){
                    if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
                        menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);// 门店
                        menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                    }
                    menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
                }


                relateId = getIntent().getStringExtra("Id");
                relateName = getIntent().getStringExtra("Name");
                showRelate = getIntent().getBooleanExtra("ShowRelate", true);
            }
        }

        // In product type 2 the share state filter is shown whether or not the screen is in relate
        // mode.
        if(2 == BusiUtil.getProductType()){
            menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);// 共享状态
        }

        ((SearchDropDownView) menuView.findViewById(R.id.business_user)).setIsSelectBusiUser(true);
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        // The customer level filter is hidden in supplier mode and whenever client rank pricing is
        // off for the logged-in user.
        if (!UserLoginInfo.getInstances().isOpenClientRankPrice() || !isClient) // 未开启客户级别选项
            menuView.findViewById(R.id.custom_level).setVisibility(View.GONE); // 客户级别
        // 如果已经选择了一个OldId参数则表示已经关联了
        String oldId="";
        // When OldId is present, Id must be present too. The pinned row shows only if Id is empty
        // and differs from OldId ignoring case; for example Id "" and OldId "A1" give true, while
        // Id "a1" never does because it is not empty.
        if(getIntent().hasExtra("OldId")){
            String newId=getIntent().getStringExtra("Id");
            oldId=getIntent().getStringExtra("OldId");
            if(!newId.toLowerCase().equals(oldId.toLowerCase())&&StringUtil.isStringEmpty(newId)){
                showAlreadyRelate=true;
            }
        }
        if (getIntent().hasExtra("IsAudit")) {//从外部进入
            IsAudit = getIntent().getStringExtra("IsAudit");
            ((TextView) menuView.findViewById(R.id.title)).setText( "筛选客户");
        }

        if (getIntent().hasExtra("IsFromCustom")) {
            ((TextView) menuView.findViewById(R.id.title)).setText( "筛选供应商");
        }

        isTemporaryClient = getIntent().getBooleanExtra("IsTemporaryClient",
                false);

        findViewById(R.id.already_relate).setOnClickListener(this);// 已经关联的客户带出来



        // An empty or missing "Title" gives the default relate title for the mode. Any other value
        // is shown as the title.
        title=getIntent().getStringExtra("Title");
        if(StringUtil.isStringEmpty(title)){
           if (!isClient) {
                titleBar.setTitle("关联供应商");
            } else {
                titleBar.setTitle("关联客户");
            }

        }else{
            titleBar.setTitle(title);

            // Exact text match: selecting suppliers shows the branch filter and hides the level
            // and salesman filters, overriding the relate-mode settings made above.
            if(title.equals("选择供应商")){
                // 选择供应商时显示门店筛选，隐藏客户级别和业务员
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);// 门店
                menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                menuView.findViewById(R.id.custom_level).setVisibility(View.GONE); // 客户级别
                (menuView.findViewById(R.id.business_user)).setVisibility(View.GONE);

            }

        }



        // Runs after the IsAudit and IsFromCustom branches, so the menu title and labels always
        // end up matching the mode.
        if (!isClient) { // 供应商
            ((TextView) menuView.findViewById(R.id.tv_class_label)).setText("供应商分类");
            ((SearchDropDownView) menuView.findViewById(R.id.stop_search))
                    .setLabel("显示停用供应商");
            ((TextView) menuView.findViewById(R.id.title)).setText("筛选供应商");
        } else { // 客户
            ((TextView) menuView.findViewById(R.id.tv_class_label)).setText("客户分类");
            ((TextView) menuView.findViewById(R.id.title)).setText("筛选客户");
            ((SearchDropDownView) menuView.findViewById(R.id.stop_search))
                    .setLabel("显示停用客户");
        }


        // The first search action on the title bar only opens its search field with a hint. A
        // later action, with the field showing, takes its value as the key and reloads with
        // queryType "1". Returning true consumes the action.
        titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) {

                if (titleBar.getSearchIsShow()) {
                    searchKey = titleBar.getSearchValue();
                    queryType = "1";
                    reLoad();
                } else {
                    titleBar.showSearchCondition(true,
                            "名称、编号、联系人、电话");
                }
            }
            return true;
        });

        /****************
         * 排序过程
         * ***********************/

        // 排序
        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);
        final SelectRank select_rank = (SelectRank) findViewById(R.id.select_rank);
        // The sort bar's two text labels are set here; its callback hands back states in the index
        // order that rankState uses.
        select_rank.setViewGone(3);
        select_rank.setNumTxt("名称");
        select_rank.setNameTxt("编号");

        // Copies the three sort states and reloads. Query then uses the first non-empty one in the
        // order date, code, name. For example, an empty date state with a non-empty code state
        // orders by ClientCode or SupplierCode in that code direction.
        select_rank.setrank(() -> {
            String[] state = select_rank.getstate();
            rankState = state;
            sortDateOrder =rankState[0];
            sortName =rankState[1];
            sortCode =rankState[2];
            reLoad();
        });

        (findViewById(R.id.ll_search_rank)).setOnClickListener(v -> {
            select_rank.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(this);
        });
        (findViewById(R.id.iv_rank)).setOnClickListener(v -> {
            select_rank.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);

            if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                select_rank.showSearchRed(false);
            } else {
                select_rank.showSearchRed(true);
            }

            AndroidUtil.hideSoftInputFromWindow(this);
        });


        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int arg1, int arg2, int arg3) {
                // Clearing the text, by typing or with the clear button, resets the search and
                // reloads at once. Non-empty text only shows the clear button and waits for an
                // editor action before searching.
                if (StringUtil.isStringEmpty(et_key.getText()
                        .toString())) {
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    queryType = "1";
                    reLoad();
                } else {
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /**
         * 搜索栏监听
         */
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) {
                // isSearching blocks a second reload while a query is pending; handle clears it on
                // both success and failure. Returning false leaves the editor's default action
                // handling in place.
                if (!isSearching) {
                    searchKey = et_key.getText().toString();
                    queryType = "1";
                    isSearching = true;
                    reLoad();
                }
            }
            return false;
        });

        findViewById(R.id.btn_clear).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Setting empty text fires onTextChanged, which hides this button and
                        // reloads the full list.
                        et_key.setText("");
                    }
                });

        // The add button appears only when the caller passes "ShowAdd" true and the user has add
        // or edit permission for the current mode's menu id.
        if (getIntent().getBooleanExtra("ShowAdd", false)) {
            if (isClient) {
                if (BusiUtil.getPermByMenuId(customMenuId,
                        BusiUtil.PERM_ADD_EDIT)) {
                    titleBar.setBtnRightFirst(R.drawable.title_add_btn,
                            (v) -> onAddCustomClick(v), "新增客户");
                }
            }
            if (!isClient) {
                if (BusiUtil.getPermByMenuId(supplierMenuId,
                        BusiUtil.PERM_ADD_EDIT)) {
                    titleBar.setBtnRightFirst(R.drawable.title_add_btn,
                            (v) -> onAddSupplierClick(v), "新增供应商");
                }
            }
        }
        menuView.findViewById(R.id.ll_class).setOnClickListener((v) -> onClassClick(v));

        // In supplier mode outside product type 2 the filter button opens the class picker
        // directly; in every other case it slides the filter menu open.
        if (!isClient && BusiUtil.getProductType() != 2) {
            titleBar.setBtnRightSecond(R.drawable.title_class_btn,
                    (v) -> onClassFilterClick(v), "筛选");
        } else {
            titleBar.setBtnRightSecond(R.drawable.title_filter_btn,
                    (v) -> onFilterClick(v), "筛选");
        }

        // The finish row and its button share one listener, so either one closes the menu and runs
        // a filtered query.
        LinearLayout ll_finishbtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        ll_finishbtn.setOnClickListener(menuToggleListener);
        ll_finishbtn.setAddStatesFromChildren(true);

        Button btnFinish = (Button) menuView.findViewById(R.id.finish_btn);
        btnFinish.setOnClickListener(menuToggleListener);
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this);
        // The pinned row shows OldName; the ll_check view is made invisible but keeps its space.
        if(showAlreadyRelate){//如果是关联 则需要显示顶置的关联
            findViewById(R.id.already_relate).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.relateName)).setText(getIntent().getStringExtra("OldName"));
            findViewById(R.id.ll_check).setVisibility(View.INVISIBLE);
        }
        // Prefills the search from the caller's "searchkey". A non-empty key only makes
        // onTextChanged show the clear button, so the reload below is what runs the search. The
        // extra's presence is also echoed back as IsFromSearchButton.
        if (getIntent().hasExtra("searchkey")) {
            this.et_key.setText(getIntent().getStringExtra("searchkey"));
            queryType = "1";
            searchKey = getIntent().getStringExtra("searchkey");
            select_rank.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(this);
            reLoad();
        }


    }

    /**
     * Shared by the menu's finish row and button: it toggles the menu and reloads with queryType
     * "2" so the class filter applies.
     */
    private View.OnClickListener menuToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            slidingMenu.toggle();
            queryType = "2";
            reLoad();
        }
    };

    /**
     * BranchId is forwarded only when the caller passed both BranchId and IsSelectContact. Product
     * type 51 opens a different detail action and adds "isFromSelectCustom".
     */
    private void onAddCustomClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("is_custom", isClient);
        intent.putExtra("isFromSelectContact", true);
        if (getIntent().hasExtra("BranchId") && getIntent().hasExtra("IsSelectContact")) {
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
        }
        if(BusiUtil.getProductType() == 51){
            intent.setAction(WiseActions.CustomSupplierOrderDetail_Action);
            intent.putExtra("isFromSelectCustom", true);
        }else{
            intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);
        }
        startActivity(intent);
    }

    private void onAddSupplierClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("isFromSelectContact", true);
        intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);
        intent.putExtra("is_custom", isClient);
        if (getIntent().hasExtra("BranchId") && getIntent().hasExtra("IsSelectContact")) {
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
        }
        startActivity(intent);
    }

    /**
     * Request code 111 means customer and 222 means supplier, matching onActivityResult.
     * ActionType is sent as an int here, while this activity reads its own ActionType as a
     * boolean.
     */
    private void onClassClick(View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
        intent.putExtra("ClassId", classId);
        intent.putExtra("ActionType", isClient ? 111 : 222); // 将actionType设置成int类型
        startActivityForResult(intent, !isClient ? 222 : 111);
    }

    private void onFilterClick(View v) {
        slidingMenu.showMenu();
    }

    /**
     * Same request as onClassClick, but reached from the title bar filter button in supplier mode
     * outside product type 2.
     */
    private void onClassFilterClick(View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
        intent.putExtra("ClassId", classId);
        intent.putExtra("ActionType", isClient ? 111 : 222); // 将actionType设置成int类型
        startActivityForResult(intent, !isClient ? 222 : 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returning null data changes nothing; super.onActivityResult still
        // runs below.
        if (data != null) {
            // Stores the class and labels it in the menu. Only in supplier mode outside product
            // type 2, where the picker opens straight from the title bar with no finish button to
            // press, does it query at once; otherwise the class applies when the menu's finish is
            // pressed.
            if (111 == requestCode || 222 == requestCode) { // 选择客户分类后
                classId = data.getStringExtra("ClassId");
                queryType = "2";
                ((TextView) menuView.findViewById(R.id.client_class))
                        .setText(data.getStringExtra("ClassName"));
                if (BusiUtil.getProductType() != 2 && !isClient) {
                    query();
                }
            } else if (requestCode == 35 && resultCode == 814) {
                ((SearchDropDownView) menuView.findViewById(R.id.custom_level)).setText(
                        data.getStringExtra("Id"), data.getStringExtra("Name"));

            } else if (requestCode == 4 && data != null) {

                ((SearchDropDownView) menuView.findViewById(R.id.business_user)).setText(
                        data.getStringExtra("Id"), data.getStringExtra("Name"));

            }else if (requestCode == 2 && resultCode == 2) {

                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(
                        data.getStringExtra("Id"), data.getStringExtra("Name"));

            }else if (requestCode == 6 && requestCode == 6) {

                ((SearchDropDownView) menuView.findViewById(R.id.share_state)).setText(
                        data.getStringExtra("Id"), data.getStringExtra("Name"));
            }
        }

        // Called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 清除筛选项目
     */
    private void clearFilters() {
        ((SearchDropDownView) menuView.findViewById(
                R.id.custom_level)).setText("");
        ((SearchDropDownView) menuView.findViewById(
                R.id.business_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(
                R.id.stop_search)).setText("0");
        ((SearchDropDownView) menuView.findViewById(
                R.id.share_state)).setText("","全部");
        ((SearchDropDownView) menuView.findViewById(
                R.id.branch)).setText("","全部");
        classId = "";
        ((TextView) menuView.findViewById(
                R.id.client_class)).setText("");
    }

    @Override
    public void query() {
        try {

             /*
            * 过滤选项
            * */
            String menuCust_UserId = UserLoginInfo.getInstances()
                    .getContactId();
            // Everything below is rebuilt from the current fields, menu controls and login info on
            // every call, so no filter state is cached between pages.
            String sobId = UserLoginInfo.getInstances().getSobId();
            String clientRank = ((SearchDropDownView) menuView.findViewById(R.id.custom_level))
                    .getSelectValue(); // 客户级别
            String businessId = ((SearchDropDownView) menuView.findViewById(R.id.business_user)).getSelectValue(); // 业务员id
            // A branch passed by the caller is used only for customers in product type 2.
            String busiBranchId = "";
            if (isClient && getIntent().hasExtra("BranchId") && BusiUtil.getProductType() == 2) {
                busiBranchId = getIntent().getStringExtra("BranchId");
            }

            // Computed before the branch dropdown override below. It holds the user's own branch
            // only when no caller branch was given, and "" otherwise.
            String menuCust_Branch_Id = StringUtil.isStringEmpty(busiBranchId) ? UserLoginInfo.getInstances().getBranchId() : "";// 所属门店

            String menuCust_Baranch = StringUtil.isStringNotEmpty(title) ? "1" : "";
            // Users who are neither admin nor system-branch are limited to their own branch; for
            // the other users this is "".
            String isRight = !UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch() ? UserLoginInfo.getInstances()
                    .getBranchId() : ""; // 授权门店范围：管理员传空字符串，否则传所属门店id
            // In product type 2, a branch an admin or system-branch user picks in the menu
            // replaces the caller's branch.
            if(2 == BusiUtil.getProductType() && (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch())
                && StringUtil.isStringNotEmpty(((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue())) {
                busiBranchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
            }
            searchKey = searchKey.trim();
            String showStop;
            // A caller's "IsShowStop" overrides the stopped-records dropdown.
            if (getIntent().hasExtra("IsShowStop")) {
                showStop = getIntent().getStringExtra("IsShowStop");
            } else {
                showStop = ((SearchDropDownView) menuView.findViewById(R.id.stop_search)).getText();
            }


            /*
            * 排序选项
            * */
            String OrderBy;  // 排序字段
            String Asc;// 排序方向

            // Only one field can be sent. The date order wins, then code, then name; if all three
            // are empty, empty strings leave the order to the server.
            if(StringUtil.isStringNotEmpty(sortDateOrder)){
                OrderBy="CreateDate";
                Asc=sortDateOrder;
            }else if(StringUtil.isStringNotEmpty(sortCode)){
                OrderBy = isClient
                        ? "ClientCode" : "SupplierCode";
                Asc=sortCode;
            }else if(StringUtil.isStringNotEmpty(sortName)){
                OrderBy = isClient ? "ClientName" : "SupplierName";
                Asc=sortName;
            }else{
                OrderBy="";
                Asc="";
            }

            shareState = ((SearchDropDownView) menuView.findViewById(R.id.share_state)).getSelectValue();


            // 查询客户/业务员
            if (isClient) {
                // 客户
                String queryBranchId = StringUtil.isStringEmpty(busiBranchId) ? UserLoginInfo.getInstances().getBranchId() : busiBranchId;
                customBusiness.queryCustom(IsAudit, queryBranchId, isRight, menuCust_Baranch,
                        menuCust_Branch_Id, shareState, queryType, searchKey, classId,   "",     "",     "",
                        "",                   "",  "",      "",    menuCust_UserId,  sobId,
                        curPageIndex, APPConstants.PageBigSize, relateId, (showRelate ? "" : "1"),
                        showStop, OrderBy, Asc, clientRank, "",  businessId, getIntent().hasExtra("FilterClient") ? "1" : "",getIntent().getBooleanExtra("AddPermFlag",true));


            } else {
                // 供应商/业务员
                supplierBusiness.querySupplier(busiBranchId,isRight, menuCust_Baranch, menuCust_Branch_Id,
                        shareState, queryType, searchKey, classId, "", "",      "",   "",
                        "",  menuCust_UserId, sobId, curPageIndex, APPConstants.PageBigSize, relateId, showRelate ? "" : "1", showStop, OrderBy, Asc);

            }


        } catch (JSONException e) {
            // A JSONException skips the request, but super.query below still runs.
            e.printStackTrace();
        }
        super.query();
    }

    /*
    * UI
    * */
    @Override
    public int getLayout() {
        return R.layout.activity_contacts_select_list;
    }

    @Override
    public void handle(Object obj, MessageType messageType) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                // Only the query and remove actions are handled; a success for any other action
                // does nothing here.
                if (businessData.getData()
                        .getBoolean(BusinessData.RP_IsSuccess)) {

                    // 选择客户
                    if ("CustomBusiness.QueryCustom".equals(businessData
                            .getActionName())) {

                        // Rows go into the list, the search guard is released and an open filter
                        // menu is closed, so results show once a filtered query finishes.
                        addData(businessData, "");
                        isSearching = false;
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if (SupplierBusiness.ACT_QuerySupplier
                            .equals(businessData.getActionName())) {
                        addData(businessData, "");
                        isSearching = false;
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    }

                    // 删除客户
                    else if ("CustomBusiness.removeCustom".equals(businessData
                            .getActionName())) {
                        // After a remove succeeds, the server's message is shown and the list is
                        // reloaded from the first page.
                        sendMessageToActivity(businessData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        reLoad();
                    }
                    // 删除供应商
                    else if (SupplierBusiness.ACT_RemoveSupplier
                            .equals(businessData.getActionName())) {
                        sendMessageToActivity(businessData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        reLoad();
                    }
                } else { // 失败

                    // Only a query that timed out gets a retry dialog. Confirming shows the list
                    // again, hides the empty view and calls onRefresh; Cancel does nothing.
                    if (("CustomBusiness.QueryCustom".equals(businessData
                            .getActionName()) || SupplierBusiness.ACT_QuerySupplier
                            .equals(businessData.getActionName()))
                            && BusinessData.TimeOutCode.equals(businessData
                            .getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定",
                                "取消",
                                (dialog, which) -> {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    llNoDataRoot.setVisibility(View.GONE);
                                    onRefresh();
                                },
                                (dialog, which) -> {
                                });
                    } else {
                        sendMessageToActivity(businessData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }

                    // Cleared on every failure, so the search box accepts a new search after an
                    // error.
                    isSearching = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // isClient is passed so the adapter shows customer or supplier fields.
        return new ContactsSelectListDataAdapter(this, listData, isClient);
    }

    @Override
    public void initListItemKey() {
        // Cleared first so that calling it again does not add duplicate keys.
        listItemKey.clear();
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientName);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientId);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierName);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierId);

        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientLink);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientTel);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierLink);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierTel);
        listItemKey.add(CustomListDataAdapter.PARAM_CustomRank);
        listItemKey.add("ReceDate");
        listItemKey.add("ClientTel");
        listItemKey.add("ClientAddress");
        listItemKey.add("IsStop");
        listItemKey.add("ClientRank");// 客户级别
        listItemKey.add("BusiUserId");// 业务员Id
        listItemKey.add("BusiUserName");// 业务员名
        listItemKey.add("BusiUserStatus");// 业务员状态
        listItemKey.add("BusiUserIsDel");// 业务员是否删除
        listItemKey.add("BusiUserType");// 业务员类型
        listItemKey.add("BranchId");// 门店Id
        listItemKey.add("IsShared");// 共享状态

        // DefaultOption is read along with the other keys, though onItemClick does not return it.
        listItemKey.add("DefaultOption");// 默认联系人
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Taps are ignored while the list is refreshing.
            if (!getIsRefreshing()) {
                // Resets the search fields before finishing, so nothing of this search leaks into
                // state kept elsewhere.
                resetFilters(); // 返回的时候重设条件

                Intent intent = new Intent();
                String id1;
                String name;
                if (isClient) {

                    // A position past the loaded rows, such as a footer row, returns without a
                    // result.
                    if (position < listData.size()) {
                        id1 = listData.get(position)
                                .get(ContactsSelectListDataAdapter.PARAM_ClientId)
                                .toString();
                        name = listData.get(position)
                                .get(ContactsSelectListDataAdapter.PARAM_ClientName)
                                .toString();
                    } else {
                        return;
                    }

                    // Customer rows return contact, phone, delivery address, salesman, branch and
                    // share details; supplier rows return only the id and name.
                    String link = BusiUtil.getValueFromMap(listData.get(position),
                            "ClientLink"); //联系人
                    String tel = BusiUtil.getValueFromMap(listData.get(position),
                            "ClientTel"); //手机
                    String address = BusiUtil.getValueFromMap(listData.get(position),
                            "ClientAddress"); //交货地址

                    String busiId=BusiUtil.getValueFromMap(listData.get(position),
                            "BusiUserId");// 业务员
                    String busiName=BusiUtil.getValueFromMap(listData.get(position),
                            "BusiUserName");// 业务员
                    String busiStatus=BusiUtil.getValueFromMap(listData.get(position),
                            "BusiUserStatus");// 业务员
                    String busiIsDel=BusiUtil.getValueFromMap(listData.get(position),
                            "BusiUserIsDel");// 业务员
                    String busiType=BusiUtil.getValueFromMap(listData.get(position),
                            "BusiUserType");// 业务员
                    String branch_id=BusiUtil.getValueFromMap(listData.get(position),
                            "BranchId");// 门店Id
                    String sharedState=BusiUtil.getValueFromMap(listData.get(position),
                            "IsShared");// 共享状态

                    // 客户级别，数据中没有此项时为空
                    String cusRankstr = listData.get(position).containsKey("ClientRank")
                            ? BusiUtil.getValueFromMap(listData.get(position),
                            "ClientRank") : "";// 客户级别


                    intent.putExtra("ClientLink", link);
                    intent.putExtra("ClientTel", tel);
                    intent.putExtra("ReceAddress", address);
                    intent.putExtra("ClientRank", cusRankstr);
                    intent.putExtra("BusiUserId", busiId);
                    intent.putExtra("BusiUserName", busiName);
                    intent.putExtra("BusiUserStatus", busiStatus);
                    intent.putExtra("BusiUserIsDel", busiIsDel);
                    intent.putExtra("BusiUserType", busiType);
                    intent.putExtra("BranchId", branch_id);//增加门店
                    intent.putExtra("IsShared", sharedState);//共享状态

                    // A customer whose name contains "线上临时客户" is flagged with TemporaryClient
                    // true.
                    if(name.contains("线上临时客户")){
                        intent.putExtra("TemporaryClient", true);
                    }

                } else {

                    if (position < listData.size()) {
                        id1 = listData.get(position)
                                .get(ContactsSelectListDataAdapter.PARAM_SupplierId)
                                .toString();
                        name = listData.get(position)
                                .get(ContactsSelectListDataAdapter.PARAM_SupplierName)
                                .toString();
                    } else {
                        return;
                    }
                }

                // Sent in both modes, along with the id, name and ShowRelate flag from the intent.
                intent.putExtra("IsTemporaryClient", isTemporaryClient);
                intent.putExtra("RelateId", id1);
                intent.putExtra("RelateName", name);
                intent.putExtra("ShowRelate", showRelate);
                intent.putExtra("IsFromSearchButton", getIntent().hasExtra("searchkey"));
                // Result code 5 marks a selection; the same code is used by the pinned row in
                // onClick.
                setResult(5, intent); // 5-选择客户
                finish();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 重设过滤条件
     */
    private void resetFilters() {
        classId = "";
        queryType = "1";
        searchKey = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu. With the menu closed, it finishes with result
        // code 2 to tell the caller nothing was chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            } else {
                Intent intent = new Intent();
                intent.putExtra("IsFromSearchButton", getIntent().hasExtra("searchkey"));
                setResult(2, intent); // 取消选择业务员/客户
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData) {
        // Shows either the list or the empty-state view, never both.
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the "Id" extra from relate mode, or "" when relate mode was not set.
     */
    public String getRelateId() {
        return relateId;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The clear button only resets the menu controls; the list is reloaded when finish is
        // pressed.
        if (viewId == R.id.clear_btn) {
            clearFilters();
        } else if (viewId == R.id.already_relate) {
            String IdRelate="";
            String relateName="";
            // With showAlreadyRelate set, the pinned row returns OldId and OldName; otherwise it
            // returns empty strings under the same result code 5.
            if(showAlreadyRelate){//表示只有是关联的时候才能选择另一行的已关联
                IdRelate=getIntent().getStringExtra("OldId");
                relateName=getIntent().getStringExtra("OldName");
            }else{
                IdRelate="";
                relateName="";
            }

            Intent intent = new Intent();
            intent.putExtra("RelateId", IdRelate);
            intent.putExtra("RelateName", relateName);
            setResult(5, intent);
            finish();
        }
    }
}
