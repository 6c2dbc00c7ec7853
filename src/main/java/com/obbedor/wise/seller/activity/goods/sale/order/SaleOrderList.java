package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BatchTurnSaleSelectAccountDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.NoAccountSelectDialog;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonAssignSelectActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleOrderListDataAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售订单列表/历史
 */
public class SaleOrderList extends BaseListActivity implements AsyncImageLoader.ImageCallback {
    /* 图片处理 */
    public static final int PHOTORESOULT = 13;// 结果
    /**
     * MIME type handed to the gallery picker in onGalleryClick, so only image entries are offered.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Created in initBusinessAndLoad, after initSaleOrderViews has built the filter menu. It
     * carries the list query, single close, batch operate and batch state requests, and their
     * replies are received in handle.
     */
    SaleOrderBusiness saleOrderBusiness = null;
    /**
     * Being static, this value is shared by every instance of the activity. initSaleOrderViews and
     * onResume both reload it from the intent, with 1 as the default when the extra is missing.
     */
    public static int SaleType = 1;// 1为显示所有的销售订单 2 为显示线上订单的销售订单
    /**
     * Sort order for the sale date. query tests it first, so while it is non-empty the other three
     * sort fields are ignored. handle also uses it to choose the key passed to addData.
     */
    private String sortDirection = "desc";
    private String saleNoSortOrder;//单据编号，正序asc，倒序desc
    private String clientNameSortOrder;
    private String receAmtSortOrder;
    /**
     * Filled from SelectRank.getstate in the rank callback: index 0 is copied to sortDirection, 1
     * to the sale number order, 2 to the client name order and 3 to the receivable amount order.
     */
    private String[] rankStates;// 排序字段状态asc,desc,''
    /**
     * Keyword sent with each list query. The editor search action, scan results and the clear path
     * set it, and query trims it before use.
     */
    String searchKeyword = "";
    /**
     * Root of the sliding filter menu. reLoad, query and the clear and reset paths all read or
     * write its fields, so it must be assigned before the first query runs.
     */
    View menuView = null;// 左侧侧滑菜单view
    public EditText searchKeyView;
    /**
     * Set when the screen is opened from a push with SaleType 1. query consumes it once: it forces
     * the audit filter to "0" and searchMode to "2", then clears the flag so later queries use the
     * menu as shown.
     */
    private boolean pushUnauditedFilter = false;
    /**
     * True while the write-back toggle in the menu holds anything other than "0". Because the
     * field is static it is shared across instances, and initBusinessAndLoad resets it to false.
     */
    public static boolean hasSelectShowClosedButton = false;
    /**
     * Mode string passed to querySaleOrderList. Keyword searches and text clearing set "1"; the
     * finish button and the push filter set "2".
     */
    String searchMode = "1";
    /**
     * Set after the add button asks for the account-set state. handle sends that reply to
     * getSOBState only while this is true, and clears the flag on success or on any failed reply.
     */
    boolean waitingSobState = false;
    private TitleBarView titleBar;
    private ContentPad contentPad;
    private View contentPadView;
    /**
     * Set when an upload reply carries a non-empty image URL. imageLoaded consumes it once, to
     * cache the next loaded drawable under that URL.
     */
    private boolean pendingPhotoUpload = false;//标识某张图片是否需要上传处理
    /**
     * URL returned by the photo upload. It is stored with the order through insertImg and used as
     * the cache file name in saveBitmapToCache.
     */
    private String uploadedImageUrl = "";
    private BankAccountBusiness bankAccountBusiness;
    /**
     * photoSaleId and the next three fields are copied from the long-pressed row in
     * onUploadPaperClick. handle later passes them to insertImg, so they must be set before the
     * upload reply arrives.
     */
    private String photoSaleId;
    private String photoSaleNo;
    /**
     * Display name stored with the uploaded image: the picked file's name for gallery images, or a
     * timestamped name for camera shots.
     */
    private String photoFileName = "";
    private String photoCreateUserId;
    private String photoBranchId;
    private Uri photoUri = null;
    private Bitmap photoBitmap = null;
    /**
     * One-shot flag. setNoData shows the empty-list toast at most once per setting and then clears
     * it.
     */
    private boolean showNoDataToast = false;
    /**
     * Default warehouse chosen from the warehouse list: the single unlocked entry, else the first
     * unlocked entry marked DefaultOption "1", else left empty. Product type 1 recomputes it per
     * branch before a batch turn-to-sale.
     */
    private String defaultWarehouseId = "";
    /**
     * Whole warehouse list from the dropdown query, null until the reply arrives. The batch button
     * treats null or empty as having no warehouse.
     */
    private JSONArray warehouseList;
    /**
     * Whole account list from BankAccountBusiness, null until its reply. It is checked the same
     * way as warehouseList before a batch can start.
     */
    private JSONArray accountList;
    private String defaultWarehouseName = "";
    private String defaultAccountName = "";
    private String defaultAccountId = "";
    private String warehouseId = "";
    private String accountId = "";
    private String accountName = "";
    private String warehouseName = "";
    /**
     * Comma-joined ids built by executeBatchOperate. It is appended to, so clearBatchSelection
     * must empty it between batches or ids from the last run would be sent again.
     */
    private String selectedSaleOrderIdsCsv = "";
    private String branchId = "";
    /**
     * Settlement type for batch turn-to-sale. The picker offers "0" and "1",
     * showBatchSettlementDialog preselects "1", and the value is sent with the batch request.
     */
    private String accountTypeValue = "";
    /**
     * Exposed by getEditType. onItemClick opens details only in "0", onCloseOrderAction returns
     * early in "1" or "2", and setNoData picks its background from it.
     */
    private String batchOperateType = "0";// 0 正常 1为批量转销售 2为批量关闭
    /**
     * Static reference to the batch progress dialog. It is created per batch and dismissed and
     * nulled in handle when the batch ends or fails.
     */
    static Dialog progressDialog = null;
    /**
     * Ticks the progress bar while a batch runs. The same handle branches that dismiss the dialog
     * cancel it.
     */
    private Timer progressTimer;
    private ProgressBar batchProgressBar;
    /**
     * Progress value the timer raises by 10 per tick. reLoad resets it to 0, and a new dialog
     * starts its bar from the current value.
     */
    private int batchProgress = 0;
    /**
     * Ids here are lowercased by select-all. The adapter side reads and changes this set through
     * getAlreadySelectSaleOrderSet, addSaleOrder and removeSaleOrder.
     */
    private Set<String> selectedSaleOrderIds = new HashSet<>();//批量转销售单据id
    /**
     * Orders with at least one open detail line that has no warehouse. If it is non-empty, a batch
     * turn-to-sale must pass the warehouse dialog first, whose cancel button drops these ids from
     * the selection.
     */
    private Set<String> noWarehouseSaleOrderIds = new HashSet<>();//没有主仓库的单据id
    /**
     * Branches of the selected orders. Product type 1 refuses a batch turn-to-sale that spans more
     * than one branch, and the batch uses the branch left in it.
     */
    private Set<String> selectedBranchIds = new HashSet<>();//所有勾选的机构id
    /**
     * True only in batch turn-to-sale mode, and passed to querySaleOrderList. Batch close leaves
     * it false.
     */
    private boolean batchMode = false;
    /**
     * Reused for both steps, the warehouse dialog and then the settlement dialog; each step
     * creates a new instance. onActivityResult writes picker results into its account and
     * accountType fields, so it must be showing when those results come back.
     */
    private BatchTurnSaleSelectAccountDialog batchTurnSaleDialog;
    private String saleTypeLabel = "销售";
    // 筛选菜单完成按钮：清空勾选并重新查询
    private View.OnClickListener finishClickListener = v -> {
        clearBatchSelection();
        // The keyword is dropped and the mode switched to "2", so only the menu filters shape the
        // reloaded list.
        searchKeyword = "";
        searchMode = "2";
        reLoad();
    };

    /**
     * Without view permission on the sale order menu the screen shows a toast and finishes.
     * Otherwise it builds the views and menu before creating the business object and running the
     * first query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this,
                    getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
        // The listener posts shake events to handler. It is registered in onResume and
        // unregistered in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        // Must run before initBusinessAndLoad, because query reads every filter from menuView,
        // which this call creates.
        initSaleOrderViews();
        initBusinessAndLoad();
    }

    /**
     * Every reload passes through here, from searches, sort changes, batch mode switches and
     * replies. It refreshes the selection count and refuses to reload while any date range in the
     * menu is reversed.
     */
    @Override
    public void reLoad() {
        // Cleared so the next batch progress dialog starts its bar from zero.
        batchProgress = 0;

        TextView btn_count = (TextView) findViewById(R.id.btn_count);
        TextView bill_count = (TextView) findViewById(R.id.btn_turnSale);
        btn_count.setText("共" + selectedSaleOrderIds.size() + "单");
        // Only greys the action text. It turns red in updateSelectionUI once something is
        // selected.
        if (selectedSaleOrderIds.size() == 0) {
            bill_count.setTextColor(getResources().getColor(R.color.about_value));
        }
        String beginCreateDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
        String endCreateDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
        // Dates are compared as strings, so a positive compareTo means the start sorts after the
        // end. Equal dates pass, and a range with either end empty is not checked. Only the first
        // reversed pair gets an alert.
        if (StringUtil.isStringNotEmpty(beginCreateDate) && StringUtil.isStringNotEmpty(endCreateDate)
                && beginCreateDate.compareTo(endCreateDate) >= 1) {
            alert(getResources().getString(R.string.create_date_tip));
        } else {
            String saleDateBegin = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
            String saleDateEnd = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
            if (StringUtil.isStringNotEmpty(saleDateBegin)
                    && StringUtil.isStringNotEmpty(saleDateEnd)
                    && saleDateBegin.compareTo(saleDateEnd) >= 1) {
                alert(getResources().getString(R.string.busi_date_tip));
            } else {
                String delieverDateBegin = ((SearchDropDownView) menuView.findViewById(R.id.deliver_startDate)).getText();
                String delieverDateEnd = ((SearchDropDownView) menuView.findViewById(R.id.deliver_endDate)).getText();
                if (StringUtil.isStringNotEmpty(delieverDateBegin)
                        && StringUtil.isStringNotEmpty(delieverDateEnd)
                        && delieverDateBegin.compareTo(delieverDateEnd) >= 1) {
                    alert(getResources().getString(R.string.delivery_date_tip));
                } else {
                    // Reached only when all three ranges are empty on one side or in order.
                    super.reLoad();
                }
            }
        }

    }

    /**
     * 初始化销售订单列表
     */
    private void initSaleOrderViews() {
        // SaleType comes from the launching intent before any view is set up, because the title,
        // menu labels, hints and available actions below all depend on it.
        SaleType = getIntent().getIntExtra("SaleType", 1);
        try {
            bankAccountBusiness = new BankAccountBusiness(this);
            // Integer.MAX_VALUE as the page size asks for every warehouse in one page. The reply
            // lands in handle, which stores warehouseList and picks the default warehouse.
            saleAndstorageBusiness.queryWareHouseDropDownList("", curPageIndex, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");// 仓库下拉列表
            // Account list request. Its reply, action name LoadBusiness.AccountLis, fills
            // accountList and the default account in handle.
            bankAccountBusiness.accountList(2, curPageIndex, Integer.MAX_VALUE, "", false, false, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A PushType extra means the screen was opened from a push. SaleType 1 then shows only
        // unaudited orders on the first query. Offline, SaleType 2 closes the screen, while
        // SaleType 1 only warns.
        if (getIntent().hasExtra("PushType")) {
            if (SaleType == 1) {
                pushUnauditedFilter = true;
            }
            if (!BusiUtil.isOnlinePattern()) { //需要判断是否是联网模式，如果单机模式则提示不允许访问。
                if (SaleType == 2) {
                    AndroidUtil.showToast(getResources().getString(R.string.can_not_see_message_not_online));
                    finish();
                } else {
                    AndroidUtil.showToast(getResources().getString(R.string.not_online_data_tip));
                }
                showNoDataToast = false;
            } else {
                showNoDataToast = true;
            }
            // This second check sets showNoDataToast again, so it decides the final value. For
            // example, offline with editing allowed first sets false here, then true, and the
            // empty-list toast is shown.
            if (!LoginActivity.IsCanEditData) {
                alert(getResources().getString(R.string.not_online_data_tip1), getResources().getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);
                showNoDataToast = false;
            } else {
                showNoDataToast = true;
            }
        }

        // Sticky post, so a subscriber that registers later still receives the request to hide the
        // red dot keyed by this class name.
        EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT, SaleOrderList.class.getSimpleName()));
        // The menu layout is inflated here, and menuView holds its root for every filter lookup in
        // this class.
        slidingMenu = initSlidingMenu(R.layout.sale_order_list_menu);
        menuView = slidingMenu.getMenu();

        SearchDropDownView branchView = ((SearchDropDownView) menuView.findViewById(R.id.branch));

        // For product type 1 the branch filter is shown only to users with branch rights. Everyone
        // else gets the field pre-filled with their own branch and hidden.
        if (1 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {//如果没有机构权限
                branchView.setVisibility(View.GONE);
                branchView.setText(UserLoginInfo.getInstances().getBranchId(), UserLoginInfo.getInstances().getBranchName());
                ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).showLine(false);
            } else {
                branchView.setVisibility(View.VISIBLE);
                ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).showLine(true);
            }
        } else {
            branchView.setText(UserLoginInfo.getInstances().getBranchId(), UserLoginInfo.getInstances().getBranchName());
            branchView.setVisibility(View.GONE);
            ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).showLine(false);
        }
        // The warehouse filter is hidden unless multiple warehouses are turned on.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            menuView.findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
            ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).showLine(true);
        }
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // The default title fits SaleType 1. Product type 51 relabels it and the menu title, and
        // SaleType 2 also hides the creator filter.
        String title = "销售订单历史";
        if (SaleType == 1) {
            if (BusiUtil.getProductType() == 51) {
                ((TextView) menuView.findViewById(R.id.title)).setText("筛选门店订单");
                saleTypeLabel = "门店";
                title = "门店订单历史";
            }
        } else {
            ((TextView) menuView.findViewById(R.id.title)).setText("筛选线上订单");
            menuView.findViewById(R.id.create_user).setVisibility(View.GONE);
            title = "线上订单历史";
            saleTypeLabel = "线上";
        }
        // Back from the title bar either leaves batch mode or closes the screen, the same as the
        // hardware back key in batch mode.
        titleBar.setBtnLeftOnClickListener(v -> exitBatchModeOrFinish());
        // Only SaleType 1 gets the "more" popup, so batch modes can only be entered from the
        // all-orders list. The three listeners are added in the same order as the three titles
        // below.
        if (SaleType == 1) {
            List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
            // The filter entry drops focus and hides the keyboard before opening the menu, so the
            // keyboard does not stay over the menu.
            listeners.add(v -> {
                titleBar.popupWindow.dismiss();
                searchKeyView.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchKeyView.getWindowToken(), 0);
                slidingMenu.showMenu();
            });
            // Batch turn-to-sale needs editable data, online mode and add permission on the sale
            // menu. It then swaps the title bar to a single filter button, shows the bottom bar
            // and reloads in batch mode.
            listeners.add(v -> {
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                } else if (!BusiUtil.isOnlinePattern()) { //需要判断是否是联网模式，如果单机模式则提示不允许访问。
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
                } else if (!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)) {
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
                } else {
                    titleBar.popupWindow.dismiss();
                    // batchMode goes to the server with the query; batchOperateType "1" drives
                    // this screen and the adapter.
                    batchMode = true;
                    batchOperateType = "1";
                    findViewById(R.id.select_rank).setVisibility(View.GONE);
                    findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
                    titleBar.setBtnRightSecond(R.drawable.title_filter_btn, v1 -> {
                        searchKeyView.clearFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchKeyView.getWindowToken(), 0);
                        slidingMenu.showMenu();
                    }, "筛选");
                    titleBar.setBtnRightFirst(false);
                    titleBar.setBtnRightThird(false);
                    ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
                    ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setVisibility(View.GONE);
                    ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setVisibility(View.GONE);
                    // The write-back filter on the lines above is pinned to "0" and hidden, and
                    // the audit filter is hidden, so the user cannot change them while selecting
                    // rows.
                    titleBar.setTitle("批量转销售");
                    ((TextView) findViewById(R.id.btn_turnSale)).setText("转销售");
                    ((TextView) findViewById(R.id.btn_all)).setText("全选");
                    TextView bill_count = (TextView) findViewById(R.id.btn_turnSale);
                    bill_count.setTextColor(getResources().getColor(R.color.about_value));
                    // Reload so the list reflects the batch query flag and the pinned filter.
                    reLoad();
                }

            });
            // Batch close needs editable data, online mode and write-back permission on the sale
            // order menu. Unlike turn-to-sale it keeps the audit filter visible and leaves
            // batchMode false.
            listeners.add(v -> {
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                } else if (!BusiUtil.isOnlinePattern()) { //需要判断是否是联网模式，如果单机模式则提示不允许访问。
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
                } else if (!BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_WB)) {
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
                } else {
                    findViewById(R.id.select_rank).setVisibility(View.GONE);
                    titleBar.popupWindow.dismiss();
                    findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
                    // Type "2" changes the bottom button to close and the progress title to batch
                    // closing.
                    batchOperateType = "2";
                    titleBar.setBtnRightSecond(R.drawable.title_filter_btn, v12 -> {
                        searchKeyView.clearFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchKeyView.getWindowToken(), 0);
                        slidingMenu.showMenu();
                    }, "筛选");
                    titleBar.setBtnRightFirst(false);
                    titleBar.setBtnRightThird(false);
                    ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
                    ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setVisibility(View.GONE);
                    titleBar.setTitle("批量关闭");
                    ((TextView) findViewById(R.id.btn_all)).setText("全选");
                    ((TextView) findViewById(R.id.btn_turnSale)).setText("关闭");
                    TextView bill_count = (TextView) findViewById(R.id.btn_turnSale);
                    bill_count.setTextColor(getResources().getColor(R.color.about_value));
                    reLoad();
                }
            });

            // Labels for the popup, in the same order as the listeners list.
            List<String> titles = new LinkedList<String>();
            titles.add("筛选");
            titles.add("批量转销售");
            titles.add("批量关闭");
            titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, titles, "更多");
        } else {
            titleBar.setBtnRightSecond(R.drawable.title_filter_btn, v -> {
                searchKeyView.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchKeyView.getWindowToken(), 0);
                slidingMenu.showMenu();
            }, "筛选");
        }

        // The add button needs add permission and SaleType 1. Product type 51 relabels it.
        if (BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD) && SaleType == 1) {
            String addName = "新增销售订单";
            if (BusiUtil.getProductType() == 51) {
                addName = "网店订单";
            }
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, v1 -> {
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderList.this, getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                } else {
                    // 先查询账套状态，返回后再进入新增页面
                    querySOBState();
                    // Marks the pending account-set state reply as belonging to this click, so
                    // handle opens the add page through getSOBState instead of just storing the
                    // value.
                    waitingSobState = true;
                }
            }, addName);
        }
        // The bottom "select all" button toggles between its two labels. Selecting walks only rows
        // that carry a SaleId and adds their ids to the existing selection; the other label clears
        // everything. Either way the list and the counter are refreshed.
        findViewById(R.id.btn_all).setOnClickListener(v -> {
            if (((TextView) findViewById(R.id.btn_all)).getText().equals("全选")) {
                // Rows without a SaleId are left out, so the 50-row cap below counts only order
                // rows.
                List<Map<String, Object>> saleOrders = new ArrayList<>();
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).containsKey("SaleId")) {
                        saleOrders.add(listData.get(i));
                    }
                }
                for (int i = 0; i < saleOrders.size(); i++) {
                    // The cap is checked by index, so with 73 order rows, indices 0 to 49 are
                    // selected, then the toast appears at index 50 and the loop stops.
                    if (i == 50) {// 最多勾选50单
                        AndroidUtil.showToast(batchOperateType.equals("1") ? getResources().getString(R.string.turnsale_data_larger) : getResources().getString(R.string.close_data_larger));
                        break;
                    }
                    // The fresh array is replaced at once by the row's SaleDetails array.
                    JSONArray saleDetails = new JSONArray();
                    saleDetails = (JSONArray) saleOrders.get(i).get("SaleDetails");
                    for (int j = 0; j < saleDetails.length(); j++) {
                        try {
                            // An order is marked as lacking a warehouse when a detail line with a
                            // NoReturnCount above 0 has an empty WarehouseId, or when the order's
                            // own WarehouseId equals the fixed id string. A JSON error skips only
                            // that line.
                            if ((StringUtil.isStringEmpty(saleDetails.getJSONObject(j).getString("WarehouseId"))
                                    || saleOrders.get(i).get("WarehouseId").toString().equals("00000000-0000-0000-0000-000000000000"))
                                    && saleDetails.getJSONObject(j).getInt("NoReturnCount") > 0) {
                                noWarehouseSaleOrderIds.add(saleOrders.get(i).get(SaleOrderListDataAdapter.PARAM_SaleId).toString().toLowerCase());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Branch and sale ids are lowercased so they match the other lowercased
                    // entries in the sets.
                    selectedBranchIds.add(saleOrders.get(i).get("BranchId").toString().toLowerCase());
                    selectedSaleOrderIds.add(saleOrders.get(i).get("SaleId").toString().toLowerCase());
                }
                ((TextView) findViewById(R.id.btn_all)).setText("全不选");
            } else {
                clearBatchSelection();
                ((TextView) findViewById(R.id.btn_all)).setText("全选");
            }
            // Redraws the rows so their check state follows the changed sets.
            adapter.notifyDataSetChanged();
            updateSelectionUI();
        });
        titleBar.setTitle(title);
        // Both the finish layout and the button inside it run finishClickListener.
        // setAddStatesFromChildren lets the layout show its child's pressed state.
        LinearLayout btnReset = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        btnReset.setOnClickListener(finishClickListener);
        btnReset.setAddStatesFromChildren(true);
        Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        // The hint follows SaleType: online orders search by the orderer's name, the others by
        // client name.
        searchKeyView = (EditText) findViewById(R.id.search_key);
        if (SaleType == 2) {//线上
            searchKeyView.setHint("单据编号、下单人姓名、商品名称、备注");
        } else {
            searchKeyView.setHint("单据编号、客户名称、商品名称、备注");
        }

        LinearLayout llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llSearch.setAddStatesFromChildren(true);

        SelectRank selectRank = ((SelectRank) findViewById(R.id.select_rank));
        selectRank.setSaleTxt();
        // Offline, or for online orders, the sort entry at index 2 is hidden.
        if (!BusiUtil.isOnlinePattern() || SaleType == 2) {
            selectRank.setViewGone(2);
        }
        // Each sort change copies all four states and reloads. query uses the first non-empty one,
        // in the order date, number, client, amount.
        selectRank.setrank(() -> {
            rankStates = selectRank.getstate();
            sortDirection = rankStates[0];
            saleNoSortOrder = rankStates[1];
            clientNameSortOrder = rankStates[2];
            receAmtSortOrder = rankStates[3];
            reLoad();// 改变排序重新查询数据

        });

        // 显示搜索框
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> {
            // Swaps the sort bar for the search box and opens the keyboard on it.
            selectRank.setVisibility(View.GONE);
            llSearch.setVisibility(View.VISIBLE);
            searchKeyView.setFocusable(true);
            searchKeyView.setFocusableInTouchMode(true);
            searchKeyView.requestFocus();
            AndroidUtil.showSoftInputFromWindow(SaleOrderList.this);
        });

        // 返回排序栏
        findViewById(R.id.iv_rank).setOnClickListener(v -> {
            // Going back to the sort bar keeps the keyword and marks the search icon red while a
            // keyword is still set.
            selectRank.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.GONE);
            if (StringUtil.isStringEmpty(searchKeyView.getText().toString())) {
                selectRank.showSearchRed(false);
            } else {
                selectRank.showSearchRed(true);
            }
            AndroidUtil.hideSoftInputFromWindow(SaleOrderList.this);
        });

        // Only emptying the box starts a query: the keyword is cleared and the list reloads at
        // once. Non-empty text just swaps the scan button for the clear button and waits for the
        // editor action.
        searchKeyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringEmpty(searchKeyView.getText()
                        .toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKeyword = "";// 如果输入框没有值 则查询参数应该为空
                    searchMode = "1"; // 此处涉及到两个条件，是否有搜索值，是否是全部数据模式
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Search, go and unspecified actions all submit. isSearching blocks a second submit until
        // handle clears it on the list reply or on a failure. Returning false keeps the default
        // editor handling.
        searchKeyView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO) {
                if (!isSearching) {
                    searchKeyword = searchKeyView.getText().toString();
                    searchMode = "1";
                    isSearching = true;
                    reLoad();
                }
            }

            return false;
        });
        // Emptying the text fires the TextWatcher above, which clears the keyword and reloads.
        findViewById(R.id.btn_clear).setOnClickListener(v -> searchKeyView.setText(""));

        // Opens the scanner with request code 0. onActivityResult reads SCAN_RESULT for that code,
        // or Barcode when the result code is 222.
        findViewById(R.id.btn_bar).setOnClickListener(v -> {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("ScanHint", "请扫描 单据编号");
            intent.putExtra("Searchkey", true);
            startActivityForResult(intent, 0);
        });
        // Resets the same fields as resetFilterFields, with the write-back toggle back to "0", but
        // does not reload; the finish button does that.
        menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> {
            ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
                    .setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
                    .setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.deliver_startDate)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.deliver_endDate)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                    .setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.contacts_search))
                    .setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
            ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.bill_type)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
            ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText("");
        });
        SearchDropDownView writeBackSearchView = (SearchDropDownView) findViewById(R.id.write_back_search);
        // The view's own onClick runs first and flips the toggle, then the new value is read.
        // Switching back to "0" clears an audit filter of "3" (closed), the reverse of the audit
        // picker setting the toggle to "1".
        writeBackSearchView.findViewById(R.id.state_img).setOnClickListener(v -> {
            writeBackSearchView.onClick(v);
            if (writeBackSearchView.getText().equals("0")) {
                if (((SearchDropDownView) menuView.findViewById(R.id.audit_state)).getSelectValue().equals("3")) {//如果审核状态是关闭则全部
                    ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setText("");
                }
                hasSelectShowClosedButton = false;
            } else {
                hasSelectShowClosedButton = true;
            }
        });

        // The toggle is forced visible here, after any earlier visibility changes.
        writeBackSearchView.setVisibility(View.VISIBLE);
        // For product type 1 without branch rights, the creator and operator pickers get select
        // type "1", and the creator picker also gets query type "1".
        if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
            ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
        }

        if (2 == BusiUtil.getProductType()) {
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setViewType("4");
        }

        // The bottom action button checks in order: more than 50 selected, none selected, no
        // warehouses, no accounts but WeChat or Alipay payment open (which offers to add an
        // account), and no accounts. These checks apply to batch close too, and close then runs
        // straight away.
        findViewById(R.id.btn_turnSale).setOnClickListener(v -> {
            if (selectedSaleOrderIds.size() > 50) {
                AndroidUtil.showToast(batchOperateType.equals("1") ? getResources().getString(R.string.turnsale_data_larger) : getResources().getString(R.string.close_data_larger));
            } else if (selectedSaleOrderIds.size() <= 0) {
                AndroidUtil.showToast(getResources().getString(R.string.select_bill));
            } else if (warehouseList == null || warehouseList.length() <= 0) {//没有仓库 则给出提示
                AndroidUtil.showToast(getString(R.string.no_warehouse_select));
            } else if ((accountList == null || accountList.length() <= 0) && (UserLoginInfo.getInstances().getOpenWXPay() || UserLoginInfo.getInstances().getOpenAliPay())) {//没有账户要允许进来新增
                new NoAccountSelectDialog(this).show();
            } else if (accountList == null || accountList.length() <= 0) {//没有账户则给出提示
                AndroidUtil.showToast(getResources().getString(R.string.no_account_select));
            } else if (batchOperateType.equals("1")) {
                // Product type 1 allows one branch per batch turn-to-sale.
                if (BusiUtil.getProductType() == 1 && selectedBranchIds.size() > 1) {
                    AndroidUtil.showToast(getResources().getString(R.string.only_one_branch));
                } else {
                    // The loop leaves branchId holding the last id the set yields. Under product
                    // type 1 the set holds at most one id at this point.
                    for (String id : selectedBranchIds) {
                        branchId = id;
                    }
                    // No branch from the selection means the user's own branch is used.
                    if (StringUtil.isStringEmpty(branchId)) {
                        branchId = UserLoginInfo.getInstances().getBranchId();
                    }
                    // Other product types with no warehouse-less orders go straight to settlement.
                    // Product type 1 always takes the branch-specific path below, and opens the
                    // warehouse dialog even when every order has a warehouse.
                    if (noWarehouseSaleOrderIds.size() <= 0 && BusiUtil.getProductType() != 1) {
                        showBatchSettlementDialog();
                    } else if (BusiUtil.getProductType() == 1) {// 按机构筛选默认仓库和账户
                        // The defaults are cleared first so no warehouse or account from another
                        // branch carries over into the dialogs.
                        JSONArray warehouseArray = new JSONArray();
                        defaultWarehouseName = "";//更新状态
                        warehouseId = "";
                        defaultAccountName = "";
                        accountId = "";
                        defaultAccountId = "";
                        defaultWarehouseId = "";
                        try {
                            for (int i = 0; i < warehouseList.length(); i++) {
                                if (warehouseList.getJSONObject(i).getString("BranchId").toLowerCase().equals(branchId.toLowerCase())) {
                                    warehouseArray.put(warehouseList.getJSONObject(i));
                                }
                            }

                            // Same rule as the global default: a single unlocked warehouse wins;
                            // otherwise the first unlocked one marked DefaultOption "1". If the
                            // branch's only warehouse is locked, the default stays empty and the
                            // dialog opens with nothing chosen.
                            if (warehouseArray.length() == 1 && warehouseArray.getJSONObject(0).getString("IsLocked").equals("0")) {
                                defaultWarehouseName = warehouseArray.getJSONObject(0).getString("WarehouseName");
                                defaultWarehouseId = warehouseArray.getJSONObject(0).getString("WarehouseId");
                            } else {
                                for (int i = 0; i < warehouseArray.length(); i++) {
                                    if (warehouseArray.getJSONObject(i).getString("DefaultOption").equals("1")
                                            && warehouseArray.getJSONObject(i).getString("IsLocked").equals("0")) {
                                        defaultWarehouseName = warehouseArray.getJSONObject(i).getString("WarehouseName");
                                        defaultWarehouseId = warehouseArray.getJSONObject(i).getString("WarehouseId");
                                        break;
                                    }
                                }
                            }
                            // Accounts are filtered by branch the same way. Here a single account
                            // wins even without DefaultOption "1", and lock state is not checked.
                            JSONArray accountArray = new JSONArray();

                            for (int i = 0; i < accountList.length(); i++) {
                                if (accountList.getJSONObject(i).getString("BranchId").toLowerCase().equals(branchId.toLowerCase())) {
                                    accountArray.put(accountList.getJSONObject(i));
                                }
                            }
                            if (accountArray.length() == 1) {
                                defaultAccountName = accountArray.getJSONObject(0).getString("AccountName");
                                defaultAccountId = accountArray.getJSONObject(0).getString("AccountId");
                            } else {
                                for (int i = 0; i < accountArray.length(); i++) {
                                    if (accountArray.getJSONObject(i).getString("DefaultOption").equals("1")) {
                                        defaultAccountName = accountArray.getJSONObject(i).getString("AccountName");
                                        defaultAccountId = accountArray.getJSONObject(i).getString("AccountId");
                                        break;
                                    }
                                }
                            }
                            // The working ids start from the branch defaults and may be replaced
                            // by the pickers.
                            warehouseId = defaultWarehouseId;
                            accountId = defaultAccountId;

                            // A branch with no warehouse or no account stops here with a toast,
                            // and the selection is kept.
                            if (warehouseArray.length() <= 0) {//没有仓库 则给出提示
                                AndroidUtil.showToast(getResources().getString(R.string.no_warehouse_select));
                            } else if (accountArray.length() <= 0) {//没有账户则给出提示
                                AndroidUtil.showToast(getResources().getString(R.string.no_account_select));
                            } else {
                                showBatchAccountDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other product types reach the warehouse dialog only when some selected
                        // order lacks a warehouse, and it is filled with the global defaults.
                        showBatchAccountDialog();
                    }
                }
            } else {
                // Batch close needs no dialogs: it sends the selected ids with whatever branch,
                // warehouse, account and settlement values are held.
                executeBatchOperate();
            }
        });
    }

    /**
     * Warehouse step of a batch turn-to-sale. Its account field holds the warehouse and opens the
     * picker with code 12. Cancel drops the warehouse-less orders and continues only if orders
     * remain, while done requires a warehouse.
     */
    private void showBatchAccountDialog() {//选择仓库的页面
        batchTurnSaleDialog = BatchTurnSaleSelectAccountDialog.createDialog(this);
        batchTurnSaleDialog.initAllViews(2, noWarehouseSaleOrderIds.size());
        // When every selected order lacks a warehouse, skipping them would leave nothing, so the
        // cancel label and the tip change to match.
        if (noWarehouseSaleOrderIds.size() == selectedSaleOrderIds.size()) {
            ((Button) batchTurnSaleDialog.findViewById(R.id.btn_cancel)).setText("取消");
            ((TextView) batchTurnSaleDialog.findViewById(R.id.tip)).setText(getResources().getString(R.string.select_one_warehouse));
        }
        // The default id is preferred and warehouseId is the fallback; both are paired with the
        // default name.
        if (StringUtil.isStringNotEmpty(defaultWarehouseId)) {
            ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(defaultWarehouseId, defaultWarehouseName);
        } else {
            ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(warehouseId, defaultWarehouseName);
        }
        batchTurnSaleDialog.show();
        // The picker is limited to the batch branch, and its reply is written back into this
        // dialog's field in onActivityResult.
        batchTurnSaleDialog.findViewById(R.id.account).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("SelectedId", warehouseId);
            intent.putExtra("ActionType", "1");
            intent.putExtra("isMultiWarehouse", "1");
            intent.putExtra("BranchId", branchId);
            intent.putExtra("IsToast", true);
            intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
            intent.setAction(WiseActions.CommonHasHeadSelect_Action);
            startActivityForResult(intent, 12);

        });
        batchTurnSaleDialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            // 跳过没有仓库的单据
            for (String id : noWarehouseSaleOrderIds) {
                // Ids are removed from the selection only; noWarehouseSaleOrderIds keeps them
                // until clearBatchSelection.
                selectedSaleOrderIds.remove(id);
            }
            // With nothing left the batch is abandoned: selection cleared and list reloaded.
            if (selectedSaleOrderIds.size() == 0) {
                batchTurnSaleDialog.dismiss();
                warehouseId = "";
                clearBatchSelection();
                reLoad();
            } else {
                batchTurnSaleDialog.dismiss();
                showBatchSettlementDialog();
            }
        });
        // The chosen warehouse is read from the field, so a picker result or the prefilled default
        // both count.
        batchTurnSaleDialog.findViewById(R.id.btn_done).setOnClickListener(view -> {
            warehouseId = ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).getSelectValue();
            if (StringUtil.isStringEmpty(warehouseId)) {
                AndroidUtil.showToast(getResources().getString(R.string.select_warehouse));
            } else {
                batchTurnSaleDialog.dismiss();
                showBatchSettlementDialog();
            }
        });
    }

    /**
     * Resets everything one batch accumulates: selections, the id string and the chosen warehouse
     * and account. The default ids and names are kept for the next batch.
     */
    private void clearBatchSelection() {
        selectedSaleOrderIds.clear();
        noWarehouseSaleOrderIds.clear();
        selectedSaleOrderIdsCsv = "";
        warehouseId = "";
        accountId = "";
        selectedBranchIds.clear();
    }

    /**
     * Settlement step: a new dialog instance replaces the warehouse one. Its account field opens
     * the account picker with code 11, and its type field opens the settlement picker with code
     * 48. Cancel abandons the batch; done requires both values before sending.
     */
    private void showBatchSettlementDialog() {//选择结算方式的页面
        batchTurnSaleDialog = BatchTurnSaleSelectAccountDialog.createDialog(this);
        batchTurnSaleDialog.show();
        // Batch receipt settlement ("1") is preselected; the picker can switch it to "0", settle
        // as debt.
        accountTypeValue = "1";
        batchTurnSaleDialog.initAllViews(1, 0);

        if (StringUtil.isStringNotEmpty(defaultAccountId)) {
            ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(defaultAccountId, defaultAccountName);
        } else {
            ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(accountId, defaultAccountName);
        }
        ((DropDownView) batchTurnSaleDialog.findViewById(R.id.accountType)).setText(accountTypeValue, "批量收款结算");
        batchTurnSaleDialog.findViewById(R.id.account).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("SelectedId", accountId);
            intent.putExtra("SelectType", "1");
            intent.putExtra("BranchId", branchId);
            intent.putExtra("ActionType", "2");
            // The pay-end flag is true only when the inherited payEndState is 3.
            intent.putExtra("IsPayEndDate", payEndState == 3);
            intent.putExtra("ShowPayAccount", false);
            intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
            intent.setAction(WiseActions.CommonHasHeadSelect_Action);
            startActivityForResult(intent, 11);

        });
        // Builds the two settlement choices and opens the shared picker with the current value
        // marked. The reply comes back under code 48.
        batchTurnSaleDialog.findViewById(R.id.accountType).setOnClickListener(view -> {

            JSONArray accountType = new JSONArray();
            JSONObject unPaySettle = CommonAssignSelectActivity.buildJSONObjectForLaunch("0", "欠款结算");
            JSONObject paySettle = CommonAssignSelectActivity.buildJSONObjectForLaunch("1", "批量收款结算");

            accountType.put(unPaySettle);
            accountType.put(paySettle);
            CommonAssignSelectActivity.launchActivityForResult(SaleOrderList.this, 48, "选择结算方式", accountType, accountTypeValue);
        });

        // Cancelling here drops the whole batch, including any warehouse chosen in the previous
        // step.
        batchTurnSaleDialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            batchTurnSaleDialog.dismiss();
            clearBatchSelection();
            reLoad();
        });
        // Both values are read from the fields at press time, so picker results and preselected
        // defaults are treated alike.
        batchTurnSaleDialog.findViewById(R.id.btn_done).setOnClickListener(view -> {

            accountTypeValue = ((DropDownView) batchTurnSaleDialog.findViewById(R.id.accountType)).getSelectValue();
            accountId = ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).getSelectValue();
            if (StringUtil.isStringEmpty(accountTypeValue)) {
                AndroidUtil.showToast(getResources().getString(R.string.select_account_type));
            } else if (StringUtil.isStringEmpty(accountId)) {
                AndroidUtil.showToast(getResources().getString(R.string.select_account));
            } else {
                batchTurnSaleDialog.dismiss();
                executeBatchOperate();
            }
        });
    }

    /**
     * Joins the selected ids, shows a non-cancelable progress dialog with a timer-driven bar, and
     * sends the batch request. The dialog and timer stay up until handle sees the GetBatchOperate
     * reply or a failed BatchOperate or GetBatchOperate reply.
     */
    private void executeBatchOperate() {
        // Example: ids a and b give "a,b," here and "a,b" after the trim below. The set has no
        // order, so the sequence of ids may vary.
        for (String id : selectedSaleOrderIds) {
            selectedSaleOrderIdsCsv += id + ",";
        }
        if (selectedSaleOrderIdsCsv.length() > 0) {
            selectedSaleOrderIdsCsv = selectedSaleOrderIdsCsv.substring(0, selectedSaleOrderIdsCsv.length() - 1);
        }
        // The dialog must exist before the timer starts, because the timer writes to
        // batchProgressBar.
        createBatchProgressDialog();
        if (progressDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) progressDialog);
        } else {
            progressDialog.show();
        }
        // First tick at once, then every 500 ms on the timer's own thread, adding 10 each time;
        // nine ticks, about four seconds, take the bar to 90.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            public void run() {
                batchProgress += 10;
                if (batchProgress == 80) {
                    batchProgress = 80;
                }
                batchProgressBar.setProgress(batchProgress);
            }
        }, 0, 500);
        // The reply is received in handle as ACT_SaleOder_BatchOperate, which asks for the batch
        // state; the result comes as ACT_SaleOrder_GetBatchOperate.
        try {
            saleOrderBusiness.batchOperateSaleOrder(batchOperateType, selectedSaleOrderIdsCsv, branchId, warehouseId, accountId, accountTypeValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title depends on batchOperateType, so it must be set before this runs.
     */
    private void createBatchProgressDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View progDialog = inflater.inflate(R.layout.batch_out_dialog, null);
        batchProgressBar = (ProgressBar) progDialog
                .findViewById(R.id.synProgressBar);
        TextView alertTitle = (TextView) progDialog.findViewById(R.id.alert_title);
        alertTitle.setText(batchOperateType.equals("1") ? "正在批量转销售" : "正在批量关闭");
        // A plain Dialog with no title holds the inflated view; it is stored in the static field
        // so handle can dismiss it.
        Dialog progDialog2 = new Dialog(this);
        progDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDialog2.setContentView(progDialog);

        // The max is set after the first setProgress, but the bar starts from batchProgress, which
        // reLoad resets to 0.
        progressDialog = progDialog2;
        batchProgressBar.setProgress(batchProgress);
        batchProgressBar.setMax(100);
        // Not cancelable, so the user cannot close it before the batch result arrives.
        progDialog2.setCancelable(false);
    }

    /**
     * In a batch mode, restores the normal title bar, sort bar, bottom bar and filters, returns to
     * mode "0", clears all filters and the selection, then reloads. Outside batch mode it closes
     * the screen.
     */
    private void exitBatchModeOrFinish() {
        if (batchOperateType.equals("1") || batchOperateType.equals("2")) {
            titleBar.setBtnRightFirst(true);
            titleBar.setBtnRightThird(true);
            titleBar.setBtnRightSecond(false);
            findViewById(R.id.select_rank).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_btn).setVisibility(View.GONE);
            ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setVisibility(View.VISIBLE);
            ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setVisibility(View.VISIBLE);
            batchMode = false;
            batchOperateType = "0";
            // batchMode is cleared first so the reload goes out as a normal query.
            titleBar.setTitle("销售订单历史");
            resetFilterFields();
            clearBatchSelection();
            reLoad();
        } else {
            finish();
        }
    }

    /**
     * Returns the current mode string: "0" normal, "1" batch turn-to-sale, "2" batch close.
     */
    public String getEditType() {
        return batchOperateType;
    }

    /**
     * 初始化业务类并查询列表
     */
    private void initBusinessAndLoad() {
        // The page size is set before the first query. This runs after initSaleOrderViews, so
        // menuView exists when query reads the filters.
        nowPageSize = APPConstants.PageMinSize;
        saleOrderBusiness = new SaleOrderBusiness(this);
        query();
        hasSelectShowClosedButton = false;
    }

    /**
     * Same resets as the menu's clear button, used when leaving batch mode. The write-back toggle
     * goes back to "0" rather than empty.
     */
    void resetFilterFields() {
        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.deliver_startDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.deliver_endDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
        ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.bill_type)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText("");
    }

    /**
     * Handles photo results, then the remaining codes: 130 add page, 0 scanner, 11 and 12 batch
     * pickers, 48 settlement type, and the filter pickers 2, 3, 4, 5, 10, 103 and 107. A result
     * code of 222 carrying a barcode is checked before any request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTORESOULT) {
            photoUri = null;
            // A gallery pick returns data with a Uri; a camera shot with EXTRA_OUTPUT returns no
            // data, so the temp file is read instead.
            if (data != null) { // 从图库选择时返回Uri
                if (data.getData() == null) {
                    return;
                }
                if (data.getData().toString().startsWith("content://")) {
                    photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver())));
                } else {
                    photoUri = data.getData();
                }
                photoFileName = BusiUtil.getImgName(photoUri.toString());
            } else if (resultCode == RESULT_OK) { // 拍照时读取临时文件
                photoUri = Uri.fromFile(new File((Environment.getExternalStorageDirectory() + "/temp.jpg")));
                // The name has the pattern 图片 plus yyyyMMddHHmmss plus .jpg.
                photoFileName = "图片" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
            }

            if (photoUri != null) {
                // The extension is matched case-sensitively against four spellings anywhere in the
                // Uri text.
                if (!(photoUri.toString().contains(".jpg") || photoUri.toString().contains(".png") || photoUri.toString().contains(".JPG") || photoUri.toString().contains(".PNG"))) {
                    AndroidUtil.showToastMessage(this, getResources().getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                } else {
                    try {
                        File file = new File(photoUri.getPath());
                        // The limit is 6 × 1024 × 1024 = 6,291,456 bytes; a larger file is
                        // rejected before it is decoded.
                        if (file.length() > 1024 * 1024 * 6) {
                            AndroidUtil.showToastMessage(this, getResources().getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Decoded as RGB_565; a null result skips the upload.
                    photoBitmap = decodeBitmapFromUri(photoUri);

                    if (photoBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                        // The image is JPEG-compressed again at quality 70 and Base64-encoded for
                        // the upload.
                        String photoBitmapStr = getBitmapStrBase64(photoBitmap);
                        FileUtil.saveBitmap(photoBitmap);
                        // 上传图片
                        saleAndstorageBusiness = new SaleAndStorageBusiness(this);
                        // A new SaleAndStorageBusiness replaces the inherited one. Its
                        // ACT_UploadProductPhotoLogo reply in handle then stores the image against
                        // the order with insertImg.
                        try {
                            saleAndstorageBusiness.uploadProductPhoto(photoBitmapStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 130 is the add page started from getSOBState; result code 1 reloads the list.
        if (requestCode == 130 && resultCode == 1) {
            reLoad();
        }
        if (data != null) {
            // Scanner replies with result code 222 are handled here whatever the request code was.
            if (resultCode == 222) {
                String barcode = data.getStringExtra("Barcode");
                searchKeyView.setText(barcode);
                searchKeyword = searchKeyView.getText().toString();
                reLoad();
            } else if (11 == requestCode && data != null) {
                // A result is taken when it has an id or when no account is chosen yet. A picker
                // returning an empty id keeps an account that is already chosen.
                if (!StringUtil.isStringEmpty(data.getStringExtra("Id")) || !StringUtil.isStringNotEmpty(accountId)) {
                    accountId = data.getStringExtra("Id");
                    ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(accountId, data.getStringExtra("Name"));
                    accountName = data.getStringExtra("Name");
                }

            } else if (12 == requestCode && data != null) {
                // Same rule for the warehouse picker. The result goes into the warehouse dialog's
                // account field, which holds the warehouse in that step.
                if (!StringUtil.isStringEmpty(data.getStringExtra("Id")) || !StringUtil.isStringNotEmpty(warehouseId)) {
                    warehouseId = data.getStringExtra("Id");
                    ((DropDownView) batchTurnSaleDialog.findViewById(R.id.account)).setText(warehouseId, data.getStringExtra("Name"));
                    warehouseName = data.getStringExtra("Name");
                }
            } else if (requestCode == 0) {
                // Code 0 is the scan button; the scanned text becomes the keyword and the list
                // reloads.
                if (resultCode == RESULT_OK) {
                    String qrcode = data.getStringExtra("SCAN_RESULT");
                    searchKeyView.setText(qrcode);
                    searchKeyword = searchKeyView.getText().toString();
                    reLoad();
                }
            } else if (10 == requestCode && data.hasExtra("Id")) {
                ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
            } else if (4 == requestCode && data.hasExtra("Id")) {
                ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
            } else if (5 == requestCode && data.hasExtra("Id")) {
                ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
            } else if (3 == requestCode && data.hasExtra("Id")) {
                ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
            } else if (48 == requestCode && data.hasExtra("Type")) {
                ((DropDownView) batchTurnSaleDialog.findViewById(R.id.accountType)).setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
                // Kept in step with the dialog field, though the done button reads the field
                // again.
                accountTypeValue = data.getStringExtra("Type");
            } else if (requestCode == 103 && data != null && data.hasExtra("Id")) {//类型
                ((SearchDropDownView) menuView.findViewById(R.id.bill_type)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
            } else if (requestCode == 107 && data != null && data.hasExtra("Id")) {//审核状态
                // An audit state of "3" also sets the write-back toggle to "1", the reverse of the
                // toggle handler clearing audit "3".
                if (data.getStringExtra("Id").equals("3")) {
                    ((SearchDropDownView) findViewById(R.id.write_back_search)).setText("1");
                }
                ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
            } else if (2 == requestCode && data.hasExtra("Id")) {
                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                // A branch picked in the filter is also added, lowercased, to selectedBranchIds,
                // the set the batch button checks.
                selectedBranchIds.add(data.getStringExtra("Id").toLowerCase());
            }

        }
    }

    /**
     * Layout inflated by the base list activity.
     */
    @Override
    public int getLayout() {
        return R.layout.sale_list_order;
    }


    /**
     * Reply to the account-set state query started by the add button. The returned int is stored
     * in batchProgress, and the add page opens with code 130 only when isCanDoBusi allows it.
     */
    public void getSOBState(BusinessData data) throws JSONException {
        batchProgress = data.getData().getInt(BusinessData.PARAM_DATA);
        if (isCanDoBusi()) {
            Intent intentSOB = new Intent();
            intentSOB.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
            startActivityForResult(intentSOB, 130);
        }
    }

    /**
     * Builds one list request from every filter field, the chosen sort and the keyword, then calls
     * the base query. Fields hidden by the layout still send their values, such as the pre-filled
     * branch.
     */
    @Override
    public void query() {
        try {
            // 查询参数从筛选中获得
            String isWriteOff = ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).getText();
            // The date fields are read as display text; reLoad has already checked their order.
            String beginCreateDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
            String endCreateDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
            String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
            String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
            String createUserId = ((SearchDropDownView) menuView.findViewById(R.id.create_user)).getSelectValue();
            String saleUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();
            // Single quotes are removed from the remark and the result is trimmed before it is
            // sent.
            String remark = ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).getText().toString().replace("'", "").trim();
            String clientId = ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).getSelectValue();
            String saleNoType = ((SearchDropDownView) menuView.findViewById(R.id.bill_type)).getSelectValue();
            String auditState = ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).getSelectValue();
            // These locals hide the batch fields of the same names, so filter values never change
            // the batch branch or warehouse.
            String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
            String warehouseId = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getSelectValue();
            String fieldName = "", fieldOrder = "";

            // The first non-empty sort wins. For example, rank states of "", "asc", "", "" give
            // SaleNo ascending, while the initial "desc" gives SaleDate descending.
            if (StringUtil.isStringNotEmpty(sortDirection)) {
                fieldName = "SaleDate";
                fieldOrder = sortDirection;
            } else if (StringUtil.isStringNotEmpty(saleNoSortOrder)) {
                fieldName = "SaleNo";
                fieldOrder = saleNoSortOrder;
            } else if (StringUtil.isStringNotEmpty(clientNameSortOrder)) {
                fieldName = "ClientName";
                fieldOrder = clientNameSortOrder;
            } else if (StringUtil.isStringNotEmpty(receAmtSortOrder)) {
                fieldName = "FAReceAmt";
                fieldOrder = receAmtSortOrder;
            }

            // One-shot push filter: the audit field shows the unaudited value so the menu matches
            // the query, then the flag is cleared.
            if (pushUnauditedFilter) {
                auditState = "0";
                searchMode = "2";//从推送进入时只查询未审核单据
                ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setText("未审核");
                ((SearchDropDownView) menuView.findViewById(R.id.audit_state)).setRelateId("0");
                pushUnauditedFilter = false;
            }
            searchKeyword = searchKeyword.trim();
            String delieverDateBegin = ((SearchDropDownView) menuView.findViewById(R.id.deliver_startDate)).getText();
            String delieverDateEnd = ((SearchDropDownView) menuView.findViewById(R.id.deliver_endDate)).getText();
            // Pages are requested at curPageIndex with APPConstants.PageMinSize rows; SaleType and
            // batchMode go along so the server can narrow the list.
            saleOrderBusiness.querySaleOrderList(saleNoType, auditState, clientId, branchId, searchMode, remark, "1",
                    isWriteOff, searchKeyword.trim(), beginCreateDate, endCreateDate, saleStartDate, saleEndDate,
                    createUserId, saleUserId, "0", curPageIndex, APPConstants.PageMinSize, delieverDateBegin, delieverDateEnd, warehouseId, fieldName, fieldOrder, SaleType, batchMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when building the request threw a JSONException.
        super.query();
    }


    /**
     * All business replies are dispatched here by action name; anything that is not BusinessData
     * is ignored. A JSONException while reading a reply stops that reply's handling and is only
     * printed.
     */
    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData result = (BusinessData) data;
                if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_SaleOrder_QuerySaleOrderList".equals(result
                            .getActionName())) {
                        // With date sorting on, the sale-date string key goes to addData;
                        // otherwise an empty key is passed.
                        if (StringUtil.isStringNotEmpty(sortDirection)) {
                            addData(result,
                                    SaleOrderListDataAdapter.PARAM_StrSaleDate);
                        } else {
                            addData(result, "");
                        }
                        // Moving focus to a placeholder view takes it off the search box; the open
                        // menu is also closed so the new results are visible.
                        findViewById(R.id.request_focus).requestFocus();
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        // Re-enables editor searches that were blocked while this query ran.
                        isSearching = false;
                    } else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(result.getActionName())) {
                        // Default choice: a single unlocked warehouse, else the first unlocked one
                        // with DefaultOption "1", else none. warehouseId starts from that default.
                        warehouseList = result.getData().getJSONArray("Data");

                        if (warehouseList.length() == 1 && warehouseList.getJSONObject(0).getString("IsLocked").equals("0")) {
                            defaultWarehouseName = warehouseList.getJSONObject(0).getString("WarehouseName");
                            defaultWarehouseId = warehouseList.getJSONObject(0).getString("WarehouseId");
                        } else {
                            for (int i = 0; i < warehouseList.length(); i++) {
                                if (warehouseList.getJSONObject(i).getString("DefaultOption").equals("1")
                                        && warehouseList.getJSONObject(i).getString("IsLocked").equals("0")) {
                                    defaultWarehouseName = warehouseList.getJSONObject(i).getString("WarehouseName");
                                    defaultWarehouseId = warehouseList.getJSONObject(i).getString("WarehouseId");
                                    break;
                                }
                            }
                        }
                        warehouseId = defaultWarehouseId;
                    } else if ("LoadBusiness.AccountLis".equals(result.getActionName())) {
                        // Default account: a single account, else the first with DefaultOption
                        // "1". accountId starts from that default.
                        accountList = result.getData().getJSONArray("Data");
                        if (accountList.length() == 1) {
                            defaultAccountName = accountList.getJSONObject(0).getString("AccountName");
                            defaultAccountId = accountList.getJSONObject(0).getString("AccountId");
                        } else {
                            for (int i = 0; i < accountList.length(); i++) {
                                if (accountList.getJSONObject(i).getString("DefaultOption").equals("1")) {
                                    defaultAccountName = accountList.getJSONObject(i).getString("AccountName");
                                    defaultAccountId = accountList.getJSONObject(i).getString("AccountId");
                                    break;
                                }
                            }
                        }
                        accountId = defaultAccountId;
                    } else if ("ACT_SaleOder_BatchOperate".equals(result.getActionName())) {
                        // The batch request only starts the work; the result is polled with
                        // getBatchState.
                        saleOrderBusiness.getBatchState();
                    } else if ("ACT_SaleOrder_GetBatchOperate".equals(result.getActionName())) {
                        // ErrorList may be missing, which counts as full success.
                        JSONObject data1 = result.getData().getJSONObject("Data");
                        JSONArray errorList = new JSONArray();
                        if (data1.has("ErrorList")) {
                            errorList = data1.getJSONArray("ErrorList");
                        }
                        if (errorList.length() > 0) {
                            // All "1" means nothing went through, and only the first reason is
                            // shown. Otherwise the message lists each rejected order number on its
                            // own line, such as "no1\nno2\n".
                            if (data1.getString("All").equals("1")) {
                                alert(errorList.getJSONObject(0).getString("Reason"));
                            } else {
                                String tip = "";
                                for (int i = 0; i < errorList.length(); i++) {
                                    tip += errorList.getJSONObject(i).getString("OrderNo") + "\n";
                                }
                                alert(batchOperateType.equals("1") ? "批量转销售成功，以下单据不允许转销售操作\n" + tip : "批量关闭成功，以下单据不允许关闭操作\n" + tip);
                            }

                        } else {
                            AndroidUtil.showToast(batchOperateType.equals("1") ? "批量转销售成功" : "批量关闭成功");
                        }

                        ((TextView) findViewById(R.id.btn_all)).setText("全选");
                        // The select-all label and the selection are reset whatever the outcome.
                        clearBatchSelection();
                        // The progress dialog and timer are torn down here on the batch outcome,
                        // and in the failure branch of BatchOperate or GetBatchOperate. Any other
                        // exit path would leave the timer thread running.
                        progressDialog.dismiss();
                        // Nulled so a later batch creates a fresh dialog.
                        progressDialog = null;
                        progressTimer.cancel();
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(result.getActionName())) {
                        // Without a pending add click the state value is only stored.
                        if (waitingSobState) {
                            getSOBState(result);
                            waitingSobState = false;
                        } else {
                            batchProgress = result.getData().getInt(BusinessData.PARAM_DATA);
                        }
                    } else if ("ACT_UploadProductPhotoLogo".equals(result.getActionName())) {
                        // A non-empty URL arms pendingPhotoUpload for imageLoaded. insertImg
                        // stores the image against the order captured in onUploadPaperClick, with
                        // type "31".
                        uploadedImageUrl = result.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(uploadedImageUrl)) {
                            pendingPhotoUpload = true;
                        }
                        saleAndstorageBusiness.insertImg(photoSaleId, photoSaleNo,
                                "31", photoBranchId, photoCreateUserId, uploadedImageUrl, photoFileName);
                    } else if ("ACT_INSERT_UPLOADIMAGE".equals(result.getActionName())) {
                        // Reloading refreshes the row's file path, so the long-press menu changes
                        // for that order.
                        AndroidUtil.showToastMessage(this, "图片上传成功",
                                Toast.LENGTH_LONG);
                        reLoad();
                    } else if ("ACT_SaleOrder_WriteBackSaleOrder".equals(result.getActionName())) {
                        // Product type 51 shows the server message with "销售订单" replaced by "门店订单".
                        String reasn = result.getData().getString(BusinessData.RP_Message);
                        AndroidUtil.showToastMessage(this, BusiUtil.getProductType() == 51 ?
                                reasn.replace("销售订单", "门店订单") : reasn, Toast.LENGTH_LONG);
                        reLoad();
                    }
                } else {
                    // Both guards are released on any failure, so a later add click or search is
                    // not blocked.
                    waitingSobState = false;
                    isSearching = false;
                    // A timed-out list query offers a retry, which shows the list area again and
                    // refreshes; cancel does nothing.
                    if ("ACT_SaleOrder_QuerySaleOrderList".equals(result.getActionName()) && BusinessData.TimeOutCode.equals(result.getData().getString(BusinessData.RequstState)))
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消", (dialog, which) -> {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    llNoDataRoot.setVisibility(View.GONE);
                                    onRefresh();
                                }, (dialog, which) -> {
                                });
                    else {
                        // A failed batch tears down the progress dialog and timer and drops the
                        // selection before showing the message.
                        if ("ACT_SaleOder_BatchOperate".equals(result.getActionName())
                                || "ACT_SaleOrder_GetBatchOperate".equals(result.getActionName())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            progressTimer.cancel();
                            clearBatchSelection();
                            sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        } else
                            sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter over the shared listData each time this is called.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new SaleOrderListDataAdapter(this, listData);
    }

    /**
     * Keys kept for each row. Select-all needs SaleDetails, BranchId and WarehouseId; long-press
     * needs BusiFilePath, CreateUserId and BusiUserId; the detail page needs SaleId, WriteBack and
     * SaleNo.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(SaleOrderListDataAdapter.PARAM_SaleNo);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_SaleId);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_ClientName);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_ClientLink);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_ClientId);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrDiscountAmt);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrDiscountRate);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrSaleDate);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_SaleDate);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrCreateDate);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrReceAmt);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_SaleUserName);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrSaleAmt);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_WriteBack);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_BillState);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_StrProductName);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_FAReceAmt);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_AuditState);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_NoTurnCount);
        listItemKey.add(SaleModifyDataAdapter.PARAM_IsDecimal);
        listItemKey.add(BusinessData.PARAM_UserName);
        listItemKey.add(BusinessData.PARAM_CreateDate);
        listItemKey.add(SaleModifyDataAdapter.PARAM_BusiUserId);
        listItemKey.add(SaleModifyDataAdapter.PARAM_CreateUserId);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_WAREHOUSEID);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_SALEDETAILS);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_BRANCHID);
        listItemKey.add(SaleOrderListDataAdapter.PARAM_BUSIFILEPATH);
    }

    /**
     * Opens the order detail only outside batch mode, while no refresh runs, for an in-range row
     * that has a SaleId. In batch mode the tap is left to the row's own selection handling.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Hands the click to VdsAgent before the app's own handling.
        VdsAgent.onItemClick(this, parent, v, position, id);
        if (!getIsRefreshing() && position < listData.size() && batchOperateType.equals("0") && listData.get(position).containsKey(SaleOrderListDataAdapter.PARAM_SaleId)) {
            Object aa = listData.get(position).get(
                    SaleOrderListDataAdapter.PARAM_SaleId);
            Intent intent = new Intent();
            intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
            intent.setClass(this, SaleOrderDetail.class);
            // Only online orders pass SaleType, so the detail page otherwise falls back to its own
            // default.
            if (SaleType == 2)
                intent.putExtra("SaleType", 2);
            intent.putExtra(SaleOrderListDataAdapter.PARAM_SaleId, aa.toString());
            intent.putExtra(SaleOrderListDataAdapter.PARAM_WriteBack, listData
                    .get(position).get(SaleOrderListDataAdapter.PARAM_WriteBack)
                    .toString());
            intent.putExtra(SaleOrderListDataAdapter.PARAM_SaleNo, listData
                    .get(position).get(SaleOrderListDataAdapter.PARAM_SaleNo)
                    .toString());
            startActivity(intent);
        }
    }

    /**
     * Returns the live set, not a copy, so callers change the selection directly.
     */
    public Set<String> getAlreadySelectSaleOrderSet() {
        return selectedSaleOrderIds;
    }

    public Set<String> getNoWarehouseSet() {
        return noWarehouseSaleOrderIds;
    }

    public Set<String> getBranchIdSet() {
        return selectedBranchIds;
    }

    /**
     * The id is stored as given. Select-all stores lowercased ids, so callers should pass the same
     * form or remove and contains will miss.
     */
    public void addSaleOrder(String id) {
        selectedSaleOrderIds.add(id);
        updateSelectionUI();
    }

    public void removeSaleOrder(String id) {
        selectedSaleOrderIds.remove(id);
        updateSelectionUI();
    }

    /**
     * The action text turns red once any order is selected and grey at zero, and the counter shows
     * the set size.
     */
    private void updateSelectionUI() {
        TextView btn_count = (TextView) findViewById(R.id.btn_count);
        TextView bill_count = (TextView) findViewById(R.id.btn_turnSale);
        if (selectedSaleOrderIds.size() > 0)
            bill_count.setTextColor(getResources().getColor(R.color.red_lq));
        else
            bill_count.setTextColor(getResources().getColor(R.color.about_value));
        btn_count.setText("共" + selectedSaleOrderIds.size() + "单");
    }

    /**
     * Long-press gives a menu with upload and close when the order has no attached file, the
     * product type is not 2 and canWriteBack allows the write-back value. Otherwise it goes
     * straight to closing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {//长按
        if (!getIsRefreshing() && position < listData.size()) {
            String BusiFilePath = BusiUtil.getValueFromMap(listData.get(position), "BusiFilePath");
            String WriteBack = String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack));
            if (StringUtil.isStringEmpty(BusiFilePath) && BusiUtil.getProductType() != 2 && canWriteBack(WriteBack)) { //如果订单没有附件且未关闭则弹出上传扫描件和关闭选项
                showContextPad(1, position);
            } else {
                onCloseOrderAction(position);// 关闭销售订单
            }
        }
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    /**
     * Builds a bottom panel with three buttons and adds it as an application panel window.
     * Category 0 offers gallery, camera and cancel; any other value offers upload paper document,
     * close and cancel.
     */
    public void showContextPad(int category, final int position) {
        contentPad = new ContentPad(this);
        // The row map is captured here so the upload action can read its ids later.
        final Map<String, Object> info = listData.get(position);

        if (category == 0) {
            contentPad.addButton("从图库选择", R.drawable.btn_select_photo, view -> {
                onGalleryClick(view);
            }, R.color.white);
            contentPad.addButton("拍照", R.drawable.btn_select_photo, view -> {
                onCameraClick(view);
            }, R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel, view -> {
                onPhotoCancelClick(view);
            }, R.color.text_color_two);
        } else {
            contentPad.addButton("上传纸质单据", R.drawable.btn_select_photo, view -> {
                onUploadPaperClick(position, info, view);
            }, R.color.text_color_six);
            contentPad.addButton("关闭", R.drawable.btn_select_photo, view -> {
                onWriteBackMenuClick(position, view);
            }, R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel, view -> {
                onContextCancelClick(view);
            }, R.color.text_color_two);
        }

        contentPadView = contentPad.setup();

        // The window is added on the UI thread. FLAG_NOT_FOCUSABLE keeps keyboard focus in the
        // activity while the panel is shown.
        runOnUiThread(() -> {
            // 把菜单View作为面板窗口添加到Window中
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取WindowManager
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            params.gravity = Gravity.BOTTOM;// 显示在底部
            params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            // Alpha 140 of 255 leaves the panel background about 55 percent opaque.
            contentPadView.findViewById(R.id.contentpdpanel)
                    .getBackground().setAlpha(140);// 透明度
            wm.addView(contentPadView, params);// 把自定义View添加到Window
        });

        // Lets a touch outside the panel act on it.
        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * 从图库中选择
     */
    final void onGalleryClick(View view) {
        // The panel is hidden before the picker opens; the result comes back under PHOTORESOULT.
        contentPad.hidden();
        Intent intent2 = new Intent(Intent.ACTION_PICK, null);
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                SaleOrderList.IMAGE_UNSPECIFIED);
        startActivityForResult(intent2, SaleOrderList.PHOTORESOULT);
    }

    /**
     * 拍照
     */
    final void onCameraClick(View view) {
        // The photo is written to temp.jpg on external storage, the same path onActivityResult
        // reads when no data comes back.
        contentPad.hidden();
        // 调用系统相机
        Intent intentCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(intentCamera, SaleOrderList.PHOTORESOULT);
    }

    /**
     * 取消
     */
    final void onPhotoCancelClick(View view) {
        contentPad.hidden();
    }

    /**
     * 上传纸质单据
     */
    final void onUploadPaperClick(int position, Map info, View view) {
        // Requires online mode, add permission and editable data. Only then does it open the
        // photo-source panel and record which order the upload belongs to.
        contentPad.hidden();
        if (!BusiUtil.isOnlinePattern()) { //需要判断是否是联网模式，如果单机模式则提示不允许访问。
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
        } else {
            if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD)) {
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
            } else {
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(this, getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }
                showContextPad(0, position);
                // The ids are kept in fields because the upload reply arrives later in handle,
                // where insertImg needs them.
                photoSaleId = BusiUtil.getValueFromMap(info, "SaleId");
                photoSaleNo = BusiUtil.getValueFromMap(info, "SaleNo");
                photoCreateUserId = BusiUtil.getValueFromMap(info, "CreateUserId");
                photoBranchId = BusiUtil.getValueFromMap(info, "BranchId");
            }
        }
    }

    /**
     * Hides the panel, then runs the same close flow as a long press on an order with a file.
     */
    final void onWriteBackMenuClick(int position, View view) {
        contentPad.hidden();
        onCloseOrderAction(position);
    }

    /**
     * 取消
     */
    final void onContextCancelClick(View view) {
        contentPad.hidden();
    }

    /**
     * Closes one order after permission and state checks and a confirm dialog. It returns false
     * only in batch mode or when editing is blocked, and true otherwise, including when it only
     * showed a toast.
     */
    private boolean onCloseOrderAction(int position) {
        if (batchOperateType.equals("1") || batchOperateType.equals("2")) {
            return false;
        } else {
            Map info = listData.get(position);
            String CreateUserId = BusiUtil.getValueFromMap(info, "CreateUserId");
            String BusiUserId = BusiUtil.getValueFromMap(info, "BusiUserId");
            // Needs write-back permission on the menu and permission over orders created or
            // handled by others.
            boolean check = BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_WB)
                    && BusiUtil.getWriteOffOtherBillPermForCloseOrder(CreateUserId, BusiUserId);
            if (!check) {
                AndroidUtil.showToastMessage(this, "您没有" + "关闭" + "该单据的权限", Toast.LENGTH_SHORT);
            } else {
                if (isCanDoBusi()) {
                    // WriteBack "1" or BillState "2" means the order is already closed, and a
                    // toast says so.
                    if (info.get(
                            SaleOrderListDataAdapter.PARAM_WriteBack)
                            .toString().equals("1")
                            || info.get(
                            SaleOrderListDataAdapter.PARAM_BillState)
                            .toString().equals("2")) {
                        AndroidUtil.showToastMessage(this,
                                getResources().getString(R.string.closed_tip), Toast.LENGTH_LONG);
                    } else {
                        if (!LoginActivity.IsCanEditData) {
                            AndroidUtil.showToastMessage(this, getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                            return false;
                        }
                        // BillState "1" gets a different confirm text; both confirm paths send the
                        // same close request, answered as WriteBackSaleOrder in handle.
                        if (info.get(
                                SaleOrderListDataAdapter.PARAM_BillState)
                                .toString().equals("1"))
                            confirm(getResources().getString(
                                    R.string.close_tip_turnsale), (dialog, which) -> {

                                try {
                                    String saleId = String.valueOf(info.get(SaleOrderListDataAdapter.PARAM_SaleId));
                                    saleOrderBusiness.writeBackSaleOrder(saleId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            });
                        else
                            confirm(getResources().getString(R.string.sure_close_tip),
                                    (dialog, which) -> {

                                        try {
                                            String saleId = String.valueOf(info.get(SaleOrderListDataAdapter.PARAM_SaleId));
                                            saleOrderBusiness.writeBackSaleOrder(saleId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    });

                    }
                }
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open side menu takes the key first. In batch mode the back key is consumed and exits
        // batch mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && (batchOperateType.equals("1") || batchOperateType.equals("2"))) {
            exitBatchModeOrFinish();
        } else {
            // Other keys, and back outside batch mode with the menu closed, go to the base
            // activity.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Shows the empty-list image, which differs between batch and normal mode, and the one-shot
     * toast when showNoDataToast is set.
     */
    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            if (!batchOperateType.equals("0")) {
                llNoDataRoot.setBackground(getResources().getDrawable(R.drawable.no_data_img));
            } else {
                llNoDataRoot.setBackground(getResources().getDrawable(R.drawable.no_data_img_left));
            }
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if (showNoDataToast) {
                AndroidUtil.showToast(getResources().getString(R.string.no_data_tip));
                showNoDataToast = false;
            }
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores this screen's SaleType, since the static field may have been changed while it
        // was in the background.
        SaleType = getIntent().getIntExtra("SaleType", 1);
        // The accelerometer listener is registered here and removed in onStop, so shakes count
        // only while the screen is visible.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);// 为加速度传感器注册监听器
        }
        // Inherited one-shot flag: reload once on resume, then clear it.
        if (isRunReloadOnce) {
            reLoad();
            isRunReloadOnce = false;
        }
        initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            // 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Receives shake messages from the sensor listener on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // A shake opens help only when the help page is not already open.
                    if (!IsOpenHelpPage) {// 帮助页未打开时才打开摇一摇帮助页面
                        sharkAction();
                    }
                    break;
            }
        }

    };

    /**
     * 摇一摇确定
     */
    public void sharkAction() {
        // Opens the help page for the sale order list module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_List);
        startActivity(intent);
    }

    /**
     * 保存图片到缓存
     *
     * @param imgName
     */
    private boolean saveBitmapToCache(String imgName) {
        // The cache name is the MD5 of imgName plus its text from the last dot, so a URL ending in
        // .png keeps .png. A failure here is only printed.
        String md5Filename = "";
        try {
            md5Filename = MD5.md5(imgName)
                    + imgName.substring(imgName.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache directory is created on first use.
        File appDir = new File(getProductPhotoCachePath());
        try {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = null;
        file = new File(getProductPhotoCachePath() + md5Filename);

        // Any older copy under the same name is deleted so the new write starts from an empty
        // file.
        if (file.exists()) {
            file.delete();
        }

        boolean flag = false;
        try {
            flag = file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        if (flag) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            // Writes photoBitmap, which imageLoaded sets just before calling this method.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 3000 × 4000 photo needs about 24
            // MB instead of 48 MB.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the stream fails to open or the data cannot be decoded; the caller then skips
        // the upload.
        return bitmap;
    }

    /**
     * 根据bitmap返回一个base64字符串
     *
     * @param bitmap
     * @return
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 70 for the upload body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // Base64.DEFAULT adds a line break every 76 characters, and each 3 bytes become 4
        // characters, so a 300,000-byte image becomes about 400,000 characters.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * AsyncImageLoader callback. Each loaded drawable is shown, and the first one after an upload
     * is also cached.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable drawable, String url) {
        if (drawable != null) {
            if (pendingPhotoUpload) {

                // Cleared first so later loads are not cached as the uploaded image.
                pendingPhotoUpload = false;
                photoBitmap = AndroidUtil.drawableToBitamp(drawable);
                // The uploaded URL names the cache file, so the same image can be found again by
                // URL.
                saveBitmapToCache(uploadedImageUrl);//将图片缓存到本地

            }
            imageView.setImageDrawable(drawable);

        }
    }
}
