/*
 * Shows one inbound stock document across three swipeable tabs: all products, inbound records
 * already posted, and products still waiting to be received. Every tab switch sends a detail query
 * for the current tabType through IOBusiness. The answer comes back through handle(), and
 * setDetailPageInfo copies the header into fields and rebuilds only the tab that asked. On the
 * waiting tab the user ticks rows, edits quantities or serial numbers and submits. prepareSubmit
 * gathers the ticked rows into submitJson from ProductViewList and productListData, which must
 * keep the same order, and either opens the inbound-add screen at once or waits for a server state
 * check.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IONotInDetailActivity extends BaseActivity {
    private String tag = "IOInDetailActivity";
    private String ioId;

    IOBusiness ioBusiness = null;
    CommonBusiness commonBusiness = null;

    int tabType = 3;
    private TitleBarView titleBar = null;
    private LinearLayout headerLayout = null;
    private View menuView = null;
    /**
     * Product rows from the latest detail response, cut down to the listItemKey fields, with JSON
     * nulls turned into empty strings. Each tab-1 or tab-3 response clears and refills it. Because
     * it is public static, code outside this activity can read or change it, and prepareSubmit
     * writes the entered IOCount straight into these maps.
     */
    public  static List<Map<String, Object>> productListData = new ArrayList<>();
    /**
     * When set, onRestart re-queries the detail and clears the selection count, then resets the
     * flag so the reload runs only once per setting.
     */
    public static boolean must_reload = false;

    AsyncImageLoader imageLoader = null;
    
    /**
     * The dialog is created lazily on the first continuous-scan result and reused after that.
     * scanProductJsonObj holds the product from that result, so a later request-21 result can
     * attach its SNList to it.
     */
    BusiContinueScanProductDialog continueScanDialog = null;
    private JSONObject scanProductJsonObj = null;

    //0为未锁定；1为已锁定
    private String warehouseLockState = "0";

    /**
     * Read from the launching intent and forwarded to the inbound-add screen; when true, a result
     * code 12 coming back from that screen also closes this activity with result 12.
     */
    private boolean isFromBillAdd = false;

    /**
     * 标签
     */
    ImageView allSelectImage;
    ImageView inSelectImage;
    ImageView notInSelectImage;
    /**
     * 每页的视图
     */
    public List<View> tabList = new ArrayList<>();
    /**
     * 当前选中下标
     */
    public int curentTabIndex = 2;
    /**
     * 通过ViewPage进行滑动
     */
    ViewPager viewPager;

    /**
     * Number of waiting-tab rows whose hidden is_open flag is "1". toggleProductSelection and
     * selectAll keep it in step, and the tab change, onRestart and checkAndSubmit rely on it. Zero
     * blocks submission.
     */
    int selectedCount = 0;

    /**
     * Built by prepareSubmit and kept as a field because, when a server state check is needed, it
     * is only sent from handle() after the CheckIOState response arrives.
     */
    JSONObject submitJson = null;

    /**
     * Stops startIOInAdd from opening the add screen twice, for example after a double tap or a
     * late CheckIOState reply. onRestart clears it when the user comes back.
     */
    boolean isSubmitting = false;

    Button selectAllButton = null;

    private String branchId = "";
    private String crId = "";
    private String crName = "";
    private String crType = "";
    String warehouseId = "";
    String warehouseName = "";
    String branchName = "";
    private String busiNo = "";
    String busiType = "";
    private String ioRemark = "";
    boolean isSaleReturn = false;

    //未入库商品视图列表
    public static List<View> ProductViewList = null;

    /**
     * Whitelist of detail fields copied into productListData; any key missing from a detail object
     * is left out of that row's map instead of being stored as empty.
     */
    public List<String> listItemKey = new ArrayList<String>();
    /**
     * 摇一摇时打开帮助页
     */
    Handler handler = new Handler(){
        // Receives messages from the JoyinWiseSensorEventListener built in onCreate. A shake
        // message opens the help page unless IsOpenHelpPage says it is already showing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    /**
     * 打开帮助页面
     */
    public void sharkAction(){
        // Opens the help screen with the module id for this not-received detail page.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.In_Not_Detail);//模块id
        startActivity(intent);
    }

    /**
     * The sensor listener must exist before onResume registers it, and the layout must be set
     * before initPage looks up any view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.io_not_in_detail);
        initPage();
    }

    private void initPage(){
        // After the toast, finish() only schedules the close, so the rest of initPage still runs.
        if(!BusiUtil.getPermByMenuId(inMenuId,BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(IONotInDetailActivity.this, this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
            finish();
        }
        // The result of this config query comes back asynchronously through the business layer;
        // handle() has no branch for its action name.
        SettingBusiness settingBusiness = new SettingBusiness(this);
        settingBusiness.querySysConfigValue("IsAllowOfflineIO");

        // InitViewPager has to fill tabList before refreshTabVisibility reads tabList.get(...).
        // ioBusiness has to be created before that refresh, because it calls queryDetail.
        querySOBState();
        InitViewPager();
        slidingMenu =  initSlidingMenu(R.layout.io_in_detail_menu);
        menuView = slidingMenu.getMenu();

        initListItemKey();
        imageLoader = new AsyncImageLoader(this, isHidePicture);
        ioId = getIntent().getStringExtra("IOId");
        ioBusiness = new IOBusiness(IONotInDetailActivity.this);
        commonBusiness =  new CommonBusiness(IONotInDetailActivity.this);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // This local busiType comes from the intent and only feeds the title. The field with the
        // same name stays empty until setDetailPageInfo fills it from the server response.
        String busiType = getIntent().getStringExtra("BusiType");
        isFromBillAdd = getIntent().getBooleanExtra("isFromBillAdd", false);
        String iodesc = BusiUtil.getIODesc("0",busiType);
        titleBar.setTitle(iodesc + "单");
        titleBar.setBtnRightFirst(R.drawable.title_info_btn, v -> onMenuButtonClick(v), iodesc + "单");

        ((TextView)findViewById(R.id.detail_label)).setText(iodesc + "单详细");

        // Back in the title bar: when an IOId was passed in, result code 121 is set before
        // closing; without one the activity simply finishes.
        View.OnClickListener onLeftBtnClickListener = new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(StringUtil.isStringNotEmpty(ioId)){
                    setResult(121);
                    IONotInDetailActivity.this.finish();
                }
                else
                    IONotInDetailActivity.this.finish();
            }
        };
        titleBar.setBtnLeftOnClickListener(onLeftBtnClickListener );

        allSelectImage = (ImageView) findViewById(R.id.all_select);
        inSelectImage = (ImageView) findViewById(R.id.in_select);
        notInSelectImage = (ImageView) findViewById(R.id.not_in_select);
        ((Button)findViewById( R.id.all_btn)).setOnClickListener(v -> onAllTabClick(v));
        ((Button)findViewById( R.id.in_btn)).setOnClickListener(v -> onInTabClick(v));
        ((Button)findViewById( R.id.not_in_btn)).setOnClickListener(v -> onNotInTabClick(v));

        // Starts the first load. tabType still holds its default 3, so the first query asks for
        // the waiting-to-receive page, which matches the ViewPager starting on page 2.
        refreshTabVisibility();
        refreshTabButtonColors();
    }

    final void onMenuButtonClick(View v) {
        slidingMenu.showMenu();
    }

    /**
     * Sets the tab state directly, then moves the pager. If the page really changes, ViewPager
     * also calls MyOnPageChangeListener.onPageSelected, which runs the same refresh again.
     */
    final void onAllTabClick(View v) {
        tabType = 1;
        allSelectImage.setVisibility(View.VISIBLE);
        inSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.GONE);

        refreshTabVisibility();
        refreshTabButtonColors();
        viewPager.setCurrentItem(0);
    }

    final void onInTabClick(View v) {
        tabType = 2;
        allSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.GONE);
        inSelectImage.setVisibility(View.VISIBLE);

        refreshTabVisibility();
        refreshTabButtonColors();
        viewPager.setCurrentItem(1);
    }

    /**
     * The waiting tab is rebuilt with every row unticked when its response arrives, so the count
     * starts again at zero.
     */
    final void onNotInTabClick(View v) {
        tabType = 3;
        selectedCount = 0;
        allSelectImage.setVisibility(View.GONE);
        notInSelectImage.setVisibility(View.VISIBLE);
        inSelectImage.setVisibility(View.GONE);

        refreshTabVisibility();
        refreshTabButtonColors();
        viewPager.setCurrentItem(2);
    }

    /**
     * 初始化标签列表
     */
    public void InitViewPager() {
        // Builds the three fixed pages in order: index 0 is all products, 1 is posted inbound
        // records, 2 is products waiting to be received. tabType 1, 2 and 3 map to these indexes
        // throughout the class.
        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater li = getLayoutInflater();
        tabList.add(li.inflate(R.layout.io_in_detail_inner_one, null));
        tabList.add(li.inflate(R.layout.io_in_detail_inner_two, null));
        tabList.add(li.inflate(R.layout.io_in_detail_inner_three, null));

        viewPager.setAdapter(new TabPagerAdapter(tabList));
        // The page is selected before the change listener is attached, so opening the screen does
        // not fire onPageSelected; initPage does the first refresh itself.
        viewPager.setCurrentItem(curentTabIndex);

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public void setCurrentTabIndex(int curentTabIndex){
        this.curentTabIndex = curentTabIndex;
    }

    /**
     * 为ViewPager增加适配器
     */
    public class TabPagerAdapter extends PagerAdapter {

        /**
         * Serves the same three prebuilt views for the whole life of the activity. instantiateItem
         * attaches the view at a position, destroyItem detaches it, and isViewFromObject compares
         * identity, because the key returned is the view itself.
         */
        public List<View> mListViews;

        public TabPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Handles swipes as well as the setCurrentItem calls from the tab buttons. It keeps
         * tabType, curentTabIndex, the underline images and the button colours consistent with the
         * page shown, then reloads that page from the server.
         */
        @Override
        public void onPageSelected(int position) {
            // 0左1中2右
            switch (position) {
                case 0:
                    tabType = 1;
                    setCurrentTabIndex(0);
                    allSelectImage.setVisibility(View.VISIBLE);
                    inSelectImage.setVisibility(View.GONE);
                    notInSelectImage.setVisibility(View.GONE);

                    refreshTabVisibility();
                    refreshTabButtonColors();

                    break;
                case 1:
                    tabType = 2;
                    setCurrentTabIndex(1);
                    allSelectImage.setVisibility(View.GONE);
                    inSelectImage.setVisibility(View.VISIBLE);
                    notInSelectImage.setVisibility(View.GONE);

                    refreshTabButtonColors();
                    refreshTabVisibility();
                    break;
                case 2:
                    tabType = 3;
                    selectedCount = 0;
                    setCurrentTabIndex(2);
                    allSelectImage.setVisibility(View.GONE);
                    inSelectImage.setVisibility(View.GONE);
                    notInSelectImage.setVisibility(View.VISIBLE);

                    refreshTabButtonColors();
                    refreshTabVisibility();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Highlights the button of the current tabType and blacks out the other two; any other tabType
     * value leaves the colours as they are.
     */
    void refreshTabButtonColors(){
        if(1 == tabType){
            ((Button) findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
            ((Button) findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
            ((Button) findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.black));
        }else if(2 == tabType){
            ((Button) findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
            ((Button) findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
            ((Button) findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.black));
        }else if(3 == tabType){
            ((Button) findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
            ((Button) findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
            ((Button) findViewById(R.id.not_in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
        }
    }

    /**
     * Before each reload it hides the current tab's list, shows its no-data placeholder and hides
     * llBtn. setDetailPageInfo reverses this once a non-empty response arrives, so a failed or
     * empty query leaves the placeholder showing.
     */
    void refreshTabVisibility(){
        if(1 == tabType){
            tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.GONE);
            tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
        }else if(2 == tabType){
            tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.GONE);
            tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
        }else if(3 == tabType){
            tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.GONE);
            tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
        }
        queryDetail();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back from another screen. It always clears isSubmitting so a
        // new submit can go through, and re-queries only when some other code has set must_reload.
        boolean reload = true;
        isSubmitting = false;

        if(must_reload) {
            queryDetail();
            //重置选中清空
            selectedCount = 0;
            must_reload = false;
            reload = false;
        }

        if(reload && 3 == tabType){
        }
        super.onRestart();
    }

    /**
     * Asks the business layer for the serial-number setting and for the detail of the current tab,
     * sending tabType as text ("1", "2" or "3"). Both answers arrive later in handle().
     */
    private  void queryDetail() {
        try {
            queryIsOpenSn();
            ioBusiness.queryIOInDetail(tabType+"", ioId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Fills the posted-records tab. Each detail object becomes one bill card with its nested
     * product rows. A JSONException stops the loop, and cards already added stay on screen.
     * setDetailPageInfo clears the container before calling this.
     */
    private  void addIOInItems(JSONArray detailList) {
        int length;
        LinearLayout parent = (LinearLayout) tabList.get(1).findViewById(R.id.two);
        try {
            length = detailList.length();
            for (int i = 0; i < length; i++) {
                final JSONObject data = detailList.getJSONObject(i);
                final String IOId = data.getString(IOInListDataAdapter.PARAM_IOId);
                final String busiType = data.getString(IOInListDataAdapter.PARAM_BusiType);

                View item = this.getLayoutInflater().inflate(R.layout.io_not_in_detail_io_in_item, null);

                final String isWriteBack = data.getString(IOInListDataAdapter.PARAM_WriteBack);
                View listView = item.findViewById(R.id.listView);
                listView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press voids a bill only when the user may void bills created or
                        // handled by others, the bill's WriteBack value is "0" and
                        // canChangeStore() agrees. The event counts as handled whenever WriteBack
                        // is "0" and the permission passes, even if no dialog is shown.
                        if(!BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValue(data, "CreateUserId"), BusiUtil.getValue(data, "BusiUserId"))){
                            AndroidUtil.showToastMessage(IONotInDetailActivity.this, "您没有作废该单据的权限",Toast.LENGTH_SHORT);
                        }else {
                            if ("0".equals(isWriteBack)){
                                if(canChangeStore())
                                    confirm("确定要作废这条单据么？", (dialog, which) -> onWriteBackConfirm(IOId, dialog, which));
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // A tap opens the full detail of that posted bill through the IOInDetail action.
                listView.setOnClickListener(v -> startIODetail(IOId, busiType, v));
                ((TextView) item.findViewById(R.id.ioNo)).setText("入库单号：" + data.getString(IOInListDataAdapter.PARAM_IONo));
                LinearLayout ll_listview = (LinearLayout) item.findViewById(R.id.listView);

                JSONArray productList = data.getJSONArray(IOInListDataAdapter.PARAM_ProductList);
                int pdlength = productList.length();
                for (int j = 0; j < pdlength; j++) {
                    View pdItem = getLayoutInflater().inflate(R.layout.io_detail_merchandise_list_item_two, null);
                    final JSONObject productobj = productList.getJSONObject(j);

                    // The first product row of each card hides its top divider line.
                    if (j == 0)
                        pdItem.findViewById(R.id.top_line).setVisibility(View.GONE);

                    ImageView product_image = (ImageView) pdItem.findViewById(R.id.product_image);
                    String productimg = BusiUtil.getValue(productobj, "ProductImg");
                    imageLoader.loadDrawableByPicasso(product_image, productimg,R.drawable.no_photo);
                    product_image.setOnClickListener(v -> onProductPicClick(productimg, v));


                    // The serial-number icon shows when SNManage is present and parses to a
                    // non-zero int; if the key is missing or the value is 0, it stays hidden.
                    if(productobj.has(IOInListDataAdapter.PARAM_SNManage)) {
                        if (0 != StringUtil.StringToInt(""+productobj.getString(IOInListDataAdapter.PARAM_SNManage))) {
                            pdItem.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
                        } else {
                            pdItem.findViewById(R.id.sn_icon).setVisibility(View.GONE);
                        }
                    }else {
                        pdItem.findViewById(R.id.sn_icon).setVisibility(View.GONE);
                    }

                    // The label joins name, form and properties with slashes and skips empty
                    // parts. For example, name "Shirt", form "XL" and an empty property list give
                    // "Shirt/XL". When getProductType() returns 2, properties are always left out.
                    TextView productName = (TextView) pdItem.findViewById(R.id.product_name);
                    String productForm = "";
                    if(productobj.has(IOInListDataAdapter.PARAM_ProductForm))
                        productForm = productobj.get(IOInListDataAdapter.PARAM_ProductForm).toString();

                    String propertyList = "";
                    if(productobj.has(IOInListDataAdapter.PARAM_PropertyList))
                        propertyList = BusiUtil.formatPropertyList(productobj.get(IOInListDataAdapter.PARAM_PropertyList).toString());

                    if(BusiUtil.getProductType() == 2)
                        propertyList = "";

                    productName.setText(StringUtil.replaceNullStr(productobj.get(IOInListDataAdapter.PARAM_ProductName).toString()) +
                            (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
                            (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList)
                    );

                    // Formats the posted quantity using the product's IsDecimal flag and the
                    // user's decimal-digit setting, then appends the unit name.
                    String IOCount = StringUtil.getCountByUnit(productobj.getString(IOInListDataAdapter.PARAM_IOCount),productobj.getString(IOInListDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());

                    TextView txtIoNCount = ((TextView) pdItem.findViewById(R.id.IoYCount));
                    txtIoNCount.setText(IOCount + StringUtil.replaceNullStr(productobj.getString(IOInListDataAdapter.PARAM_UnitName)));

                    ll_listview.addView(pdItem);
                }
                parent.addView(item);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sends the void request. Its IOINWriteBack response is handled in handle(), which shows the
     * server message and reloads the current tab.
     */
    final void onWriteBackConfirm(String IOId, DialogInterface dialog, int which) {
        try {
            ioBusiness.iOInWriteBack(IOId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Static, so it launches through the shared baseAct instead of this instance. The IOId and
     * BusiType extras use the adapter's parameter names.
     */
    final static void startIODetail(String IOId,String busiType,View V) {
        Intent intent = new Intent();
        intent.putExtra(IOInListDataAdapter.PARAM_IOId, IOId);
        intent.putExtra(IOInListDataAdapter.PARAM_BusiType, busiType);
        intent.setAction(WiseActions.IOInDetail_Action);
        baseAct.startActivity(intent);
    }

    final void onProductPicClick(String url,View v) {
        showProductImage(url);
    }

    /**
     * Builds the waiting-tab rows from productListData and records each row view in
     * ProductViewList at the same index. Hidden TextViews in each row hold its state as text:
     * is_open for ticked, can_plus and can_short for whether the step buttons work, and detail_id
     * for the detail Id used when matching rows on submit.
     */
    private void showInProductList(){
        LinearLayout parent = (LinearLayout) tabList.get(2).findViewById(R.id.three);

        ProductViewList = new LinkedList<View>();
        int productLength = productListData.size();
        for (int i = 0; i < productLength; i++) {
            final Map<String, Object> product = productListData.get(i);
            final int index = i;

            View item = getLayoutInflater().inflate(R.layout.io_in_detail_merchandise_list_item_three, null);
            if(i == 0)
                item.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            //判断是否启用序列号
            int snManage = StringUtil.StringToInt(product.get(IOInListDataAdapter.PARAM_SNManage).toString());
            if (product.containsKey(IOInListDataAdapter.PARAM_SNManage)) {
                if (0 != snManage) {
                    item.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
                } else {
                    item.findViewById(R.id.sn_icon).setVisibility(View.GONE);
                }
            } else {
                item.findViewById(R.id.sn_icon).setVisibility(View.GONE);
            }

            //增加新增或选择序列号按钮
            final Button must_add_sn_btn = (Button) item.findViewById(R.id.must_add_sn_btn); // 开启序列号必须新增序列号
            // The serial button reads "select serial numbers" for busiType 4 with isSaleReturn or
            // for busiType 7, and "add serial numbers" otherwise. openSnSelection makes the same
            // split.
            if((4 == StringUtil.StringToInt(busiType) && isSaleReturn) || 7 == StringUtil.StringToInt(busiType)) {
                must_add_sn_btn.setText("选择序列号");
            }else  {
                must_add_sn_btn.setText("新增序列号");
            }

            //入库单详情id
            final String ioDetailId = product.get(IOInListDataAdapter.PARAM_RelateHasDetailIOId).toString();
            // openSnSelection sends busiDetailId to the select screen for busiType 4 sale returns
            // and RelateHasDetailIOId for busiType 7.
            final String busiDetailid = product.get(IOInListDataAdapter.PARAM_BusiDetailId).toString();


            //增加按钮是否可点击标记
            final TextView isCanPlus = (TextView) item.findViewById(R.id.can_plus);
            // These hold "1" or "0" and are set by the amount TextWatcher; increaseCount and
            // decreaseCount check them before changing the amount.
            final TextView isCanShort = (TextView) item.findViewById(R.id.can_short);
            ((TextView) item.findViewById(R.id.detail_id)).setText(product.get(IOInListDataAdapter.PARAM_Id).toString());

            // 商品名称
            TextView product_name = (TextView) item.findViewById(R.id.product_name);
            String productForm = "";
            if (product.containsKey(IOInListDataAdapter.PARAM_ProductForm))
                productForm = product.get(IOInListDataAdapter.PARAM_ProductForm).toString();

            String propertyList = "";
            if(product.containsKey(IOInListDataAdapter.PARAM_PropertyList))
                propertyList = BusiUtil.formatPropertyList(product.get(IOInListDataAdapter.PARAM_PropertyList).toString());

            if(BusiUtil.getProductType() == 2)
                propertyList = "";

            product_name.setText(StringUtil.replaceNullStr(product.get(IOInListDataAdapter.PARAM_ProductName).toString()) +
                    (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
                    (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList)
            );

            ImageView product_image = (ImageView) item.findViewById(R.id.product_image);
            String productImage = BusiUtil.getValueFromMap(product, "ProductImg");
            imageLoader.loadDrawableByPicasso(product_image, productImage, R.drawable.no_photo);
            product_image.setOnClickListener(v -> onProductImageViewClick(productImage, v));

            final String isDecimal = product.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
            final String IOCount = StringUtil.getCountByUnit(product.get(IOInListDataAdapter.PARAM_IONCount).toString(), product.get(IOInListDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
            final String unitName = product.get(IOInListDataAdapter.PARAM_UnitName).toString();
            // 处理数量单位
            TextView txtIoNCount = ((TextView) item.findViewById(R.id.IoNCount));
            txtIoNCount.setText(IOCount + unitName);
            final String productId = product.get(IOInListDataAdapter.PARAM_ProductId).toString();

            //商品是否点击
            final TextView isOpen = (TextView) item.findViewById(R.id.is_open);
            final ImageView checkIcon = (ImageView) item.findViewById(R.id.check_icon);
            final LinearLayout more_info = (LinearLayout) item.findViewById(R.id.more_info);

            // A tap on the row flips its ticked state and shows or hides its quantity controls.
            item.setOnClickListener(v -> toggleProductSelection(isOpen, more_info, checkIcon, v));

            final Button short_btn = (Button) item.findViewById(R.id.short_btn);
            final Button plus_btn = (Button) item.findViewById(R.id.plus_btn);
            final EditText amount = (EditText) item.findViewById(R.id.amount);

            //扫码
            LinearLayout ll_code_btn = (LinearLayout) item.findViewById(R.id.io_in_detail_ll_code_btn);

            // The largest quantity allowed for this row, parsed from the formatted not-received
            // count. The watcher caps the plus button with it, and the serial screens receive it
            // as IONCount.
            double NCount = StringUtil.strToDouble(IOCount);
            // Serial-managed products, when the serial feature is on, take their quantity from the
            // serial numbers, so the amount field is locked and the plus and minus buttons are
            // hidden. Scanning is offered only when busiType is 1.
            if (isOpenSn && 0 != snManage) {
                must_add_sn_btn.setVisibility(View.VISIBLE);
                if (1 == StringUtil.StringToInt(busiType)) {
                    ll_code_btn.setVisibility(View.VISIBLE);
                }
                short_btn.setVisibility(View.GONE);
                plus_btn.setVisibility(View.GONE);
                amount.setEnabled(false);

                must_add_sn_btn.setOnClickListener(v -> openSnSelection(busiDetailid, product, ioDetailId, productId, NCount, index, v));

                ll_code_btn.setOnClickListener(v -> openScanSerial(NCount, amount, product, index, productId, v));
            } else {
                must_add_sn_btn.setVisibility(View.GONE);
                ll_code_btn.setVisibility(View.GONE);
                short_btn.setVisibility(View.VISIBLE);
                plus_btn.setVisibility(View.VISIBLE);
                amount.setEnabled(true);
                plus_btn.setOnClickListener(v -> increaseCount(isCanPlus, amount, v));

                short_btn.setOnClickListener(v -> decreaseCount(isCanShort, amount, v));
            }

            // Added before the first setText below, so that initial value already runs through the
            // watcher and sets the button states and flags.
            amount.addTextChangedListener(new TextWatcher() {
                private String beforeText = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // For a unit without decimals, any text containing a point is replaced by the
                    // text from before the edit, with the cursor moved to the end. setText here
                    // runs the watcher again on the restored text.
                    if (isDecimal.equals("0") && s.toString().contains(".")) {
                        amount.setText(StringUtil.formatCount(beforeText, UserLoginInfo.getInstances().getCountDecimalDigits()));
                        Selection.setSelection(amount.getText(), amount.getText().toString().length());

                        AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，不允许输入小数", Toast.LENGTH_LONG);

                    } else {
                        short_btn.setBackgroundResource(R.drawable.short_btn_true);
                        plus_btn.setBackgroundResource(R.drawable.plus_btn_true);
                        isCanPlus.setText("1");
                        isCanShort.setText("1");

                        double value = StringUtil.strToDouble(amount.getText().toString());
                        String countStr = amount.getText().toString();
                        if(StringUtil.isCountDecimalDigitsOverSetting(countStr,UserLoginInfo.getInstances().getCountDecimalDigits())){
                            alertForCountDecimalDigits("抱歉，系统设置数量小数位为"
                                    + UserLoginInfo.getInstances().getCountDecimalDigits()
                                    + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                            amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countStr, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            Selection.setSelection(amount.getText(), amount.getText().toString().length());
                        }

                        // Plus is disabled when one more step would go past NCount. For example,
                        // with NCount 5 and value 4.5, 4.5 + 1 = 5.5 > 5, so plus turns off; with
                        // value 3, plus stays on.
                        if (value == NCount || StringUtil.add(value, 1) > NCount) {
                            plus_btn.setBackgroundResource(R.drawable.plus_btn_false);
                            isCanPlus.setText("0");
                        }

                        // Minus is disabled at 1 or below, so the step buttons never lower the
                        // amount under 1; typing can still enter 0, which prepareSubmit rejects.
                        if (value <= 1) {
                            short_btn.setBackgroundResource(R.drawable.short_btn_false);
                            isCanShort.setText("0");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // For serial-managed rows with busiType 1, the count starts at 0 and grows from scans.
            // Every other row starts at the full not-received quantity.
            if (isOpenSn && 0 != snManage && 1 == StringUtil.StringToInt(busiType)) {
                amount.setText("0");
            } else {
                amount.setText(StringUtil.parseCountView(IOCount));
            }

            // 将item加入父容器
            parent.addView(item);
            // ProductViewList and productListData must keep the same order, because prepareSubmit
            // reads productListData.get(i) for the view at index i.
            ProductViewList.add(item);
        }

        // Each rebuild looks the button up again; toggleProductSelection, selectAll and
        // setDetailPageInfo update its label.
        selectAllButton = (Button) tabList.get(2).findViewById(R.id.selectAllBtn);
        selectAllButton.setOnClickListener(v -> onSelectAllClick(v));

        ((Button) tabList.get(2).findViewById(R.id.ioInBtn)).setOnClickListener(v -> onSubmitClick(v));

    }

    final void onProductImageViewClick(String productImageView,View v) {
        showProductImage(productImageView);
    }

    /**
     * The is_open text is the source of truth: "0" means unticked. The ticked state decides
     * whether prepareSubmit includes the row.
     */
    final void toggleProductSelection(TextView tv_isOpen, LinearLayout LinearLayout_moreInfo, ImageView check_icon, View v) {
        if ("0".equals(tv_isOpen.getText().toString())) {
            LinearLayout_moreInfo.setVisibility(View.VISIBLE);

            selectedCount += 1;
            check_icon.setImageResource(R.drawable.class_check);
            tv_isOpen.setText("1");
        } else {
            LinearLayout_moreInfo.setVisibility(View.GONE);
            check_icon.setImageResource(R.drawable.class_uncheck);

            selectedCount -= 1;
            tv_isOpen.setText("0");
        }

        // The label switches to "select none" only when every row is ticked. For example, with 3
        // rows, ticking the third one gives selectedCount 3 == 3.
        if(selectedCount == ProductViewList.size()){
            selectAllButton.setText("全不选");
        }else {
            selectAllButton.setText("全选");
        }
    }

    /**
     * Opens either the select-serial or the add-serial screen with startActivity and does not ask
     * for a result. Note that the two screens read different extra names: "classType" and "SNList"
     * for select, "ClassType" and "SnList" for add.
     */
    final void openSnSelection(String busiDetailId,Map<String, Object> product,String ioDetailId, String productId, double NCount, int i, View v) {
        Intent intent = new Intent();
        if((4 == StringUtil.StringToInt(busiType) && isSaleReturn)){
            intent.setAction(WiseActions.SelectSn_Action);
            intent.putExtra("classType", "IOIn");
            intent.putExtra("BusiDetailId", busiDetailId);
            if (product.containsKey("SNList"))
                intent.putExtra("SNList", product.get("SNList").toString());//序列号列表
        } else if(7 == StringUtil.StringToInt(busiType)){
            intent.setAction(WiseActions.SelectSn_Action);
            intent.putExtra("classType", "IOIn");
            intent.putExtra("BusiDetailId", ioDetailId);
            if (product.containsKey("SNList"))
                intent.putExtra("SNList", product.get("SNList").toString());//序列号列表
        }else  {
            // Every busiType other than the two select cases goes to the add-serial screen.
            intent.setAction(WiseActions.AddSn_Action);
            intent.putExtra("ClassType", "IOIn");
            if (product.containsKey("SNList"))
                intent.putExtra("SnList", product.get("SNList").toString());//序列号列表
        }

        intent.putExtra("BusiType", busiType);
        intent.putExtra("ProductId", productId);//商品id
        intent.putExtra("WarehouseId", warehouseId);//仓库id
        intent.putExtra("BranchName", branchName);//分支名称
        intent.putExtra("WarehouseName", warehouseName);//仓库名称
        intent.putExtra("IONCount", "" + NCount);//未入库数量
        intent.putExtra("Position", i);//商品的下标

        baseContext.startActivity(intent);
    }

    /**
     * Refuses to scan when the amount already equals the not-received count. Otherwise it passes
     * the whole product map as JSON, along with the current stock, serial list and row index, to
     * the continuous serial scan screen.
     */
    final void openScanSerial(double NCount, EditText amount, Map<String, Object> product, int i, String productId, View v) {
        if(NCount == StringUtil.strToDouble(amount.getText().toString())) {
            alert("序列号数量已满");
        }
        else {
            JSONObject json = new JSONObject(product);
            Intent intent = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
            intent.putExtra("ClassType", "IOIn");
            intent.putExtra("ScanHint", "请扫描商品 序列号");
            if (product.containsKey("SNList"))
                intent.putExtra("SnList", product.get("SNList").toString());//序列号列表
            intent.putExtra("IsScanSN", true);
            intent.putExtra("Position", i);//商品的下标
            intent.putExtra("IONCount", "" + NCount);//未入库数量
            intent.putExtra("ProductObj", json.toString());
            intent.putExtra("CurStoreCount", product.get(IOInListDataAdapter.PARAM_CurStoreCount).toString());
            intent.putExtra("ProductId", productId);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("IsBusiContinuousScan",true);
            intent.putExtra("WarehouseId", warehouseId);

            baseContext.startActivity(intent);
        }
    }

    /**
     * Does nothing unless the watcher marked plus as allowed. An empty field becomes "0" instead
     * of 1, and unparseable text also resets to "0". For example, "3" becomes "4".
     */
    final static void increaseCount(TextView tv_isOpen, EditText amount, View v) {
        if ("1".equals(tv_isOpen.getText().toString())) {
            String lastcount = amount.getText().toString();
            try {
                if(StringUtil.isStringEmpty(lastcount)){
                    amount.setText("0");
                }else {
                    amount.setText(StringUtil.parseCountView("" + StringUtil.add(StringUtil.strToDouble(lastcount), 1)));
                }
            }catch (Exception e){
                amount.setText("0");
            }
        }
    }

    /**
     * Lowers the amount by 1 only while it is above 1, so "1.5" becomes "0.5" but "1" stays "1".
     * Empty or unparseable text resets to "0".
     */
    final static void decreaseCount(TextView tv_isOpen, EditText amount, View v) {
        if ("1".equals(tv_isOpen.getText().toString())) {
            String lastcount = amount.getText().toString();
            try {
                if(StringUtil.isStringEmpty(lastcount)) {
                    amount.setText("0");
                }else {
                    if(Double.parseDouble(lastcount)> 1)
                        amount.setText(StringUtil.parseCountView("" + StringUtil.sub(StringUtil.strToDouble(lastcount), 1)));
                }
            }catch (Exception e){
                amount.setText("0");
            }
        }
    }

    final void onSelectAllClick(View v) {
        selectAll();
    }

    final void onSubmitClick(View v) {
        checkAndSubmit();
    }

    /**
     * 全选、全不选
     */
    private void selectAll() {
        // If every row is ticked, it unticks all and hides their controls. Otherwise it ticks
        // every row, including any already ticked. In both cases selectedCount is then set
        // directly to 0 or to the row count.
        if (selectedCount == ProductViewList.size()) {
            int size = selectedCount;
            for (int i = 0; i < size; i++) {
                View productItem = ProductViewList.get(i);
                TextView tv_not_in_isOpen = (TextView) productItem.findViewById(R.id.is_open);
                tv_not_in_isOpen.setText("0");

                ImageView check_icon = (ImageView) productItem.findViewById(R.id.check_icon);
                check_icon.setImageResource(R.drawable.class_uncheck);
                LinearLayout more_info = (LinearLayout) productItem.findViewById(R.id.more_info);
                more_info.setVisibility(View.GONE);
            }

            selectedCount = 0;
            selectAllButton.setText("全选");
        } else {
            int size = ProductViewList.size();
            for (int i = 0; i < size; i++) {
                View productItem = ProductViewList.get(i);
                TextView tv_not_in_isOpen = (TextView) productItem.findViewById(R.id.is_open);
                tv_not_in_isOpen.setText("1");

                ImageView check_icon = (ImageView) productItem.findViewById(R.id.check_icon);
                check_icon.setImageResource(R.drawable.class_check);
                LinearLayout more_info = (LinearLayout) productItem.findViewById(R.id.more_info);
                more_info.setVisibility(View.VISIBLE);
            }

            selectedCount = ProductViewList.size();
            selectAllButton.setText("全不选");
        }
    }

    /**
     * The guards run in order: data editing allowed, inbound permission, at least one ticked row,
     * warehouse not locked. A locked warehouse offers a quick unlock, whose success response
     * continues the submit in handle(), or a choice that closes this screen.
     */
    void checkAndSubmit() {
        try {
            if(!LoginActivity.IsCanEditData)
                AndroidUtil.showToastMessage(IONotInDetailActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            else if(!BusiUtil.getPermByMenuId(inMenuId,BusiUtil.PERM_WAREHOUSE_IN)){
                AndroidUtil.showToastMessage(IONotInDetailActivity.this, this.getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
            } else if(selectedCount == 0){
                AndroidUtil.showToastMessage(IONotInDetailActivity.this, "请选择入库商品。",Toast.LENGTH_LONG);
          }else if(warehouseLockState.equals("1"))
                confirm("原单据中的仓库正在盘点，请解锁该仓库后再进行此操作！",
                        "快速解锁", "知道了",
                        (dialog, which) -> onUnlockConfirm(dialog, which),
                        (dialog, which) -> onExitConfirm(dialog, which));
          else
                prepareSubmit();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Asks the server to unlock the warehouse; on success, handle() sets warehouseLockState to "0"
     * and calls prepareSubmit.
     */
    final void onUnlockConfirm(DialogInterface dialog, int which) {
        try {
            new SaleAndStorageBusiness(IONotInDetailActivity.this).updateWarehouseLockState(warehouseId, warehouseName, false);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    final void onExitConfirm(DialogInterface dialog, int which) {
        IONotInDetailActivity.this.finish();
    }

    /**
     * Builds submitJson from the header fields and the ticked rows. Each row is validated as it is
     * added, and the first failing row shows a toast and returns without submitting. IOCount
     * values already written into productListData for earlier rows stay there.
     */
    private void prepareSubmit() throws JSONException {
        submitJson = new JSONObject();

        submitJson.put(IOInListDataAdapter.PARAM_CRId, crId);
        submitJson.put(IOInListDataAdapter.PARAM_CRName, crName);
        submitJson.put(IOInListDataAdapter.PARAM_CRType, crType);
        submitJson.put(IOInListDataAdapter.PARAM_WarehouseId, warehouseId);
        submitJson.put(IOInListDataAdapter.PARAM_WarehouseName, warehouseName);

        submitJson.put(IOInListDataAdapter.PARAM_BranchId, branchId);
        submitJson.put(IOInListDataAdapter.PARAM_BranchName, branchName);
        submitJson.put(IOInListDataAdapter.PARAM_BusiNo, busiNo);


        submitJson.put(IOInListDataAdapter.PARAM_IOId, ioId);
        submitJson.put(IOInListDataAdapter.PARAM_BusiType, busiType);
        submitJson.put(IOInListDataAdapter.PARAM_IsSaleReturn, isSaleReturn);
        submitJson.put(IOInListDataAdapter.PARAM_IORemark, ioRemark);
        JSONArray DetailArray = new JSONArray();
        int length = ProductViewList.size();
        // Walks the row views in order and skips any whose is_open is not "1".
        for (int i = 0; i < length; i++) {
            View item = ProductViewList.get(i);

            // 判断是否已选了此商品
            TextView tv_isOpen = (TextView) item.findViewById(R.id.is_open);
            if (!"1".equals(tv_isOpen.getText().toString()))
                continue;
            final String detailOne = ((TextView) item.findViewById(R.id.detail_id))
                    .getText().toString();
            String amount = ((EditText) item.findViewById(R.id.amount)).getText()
                    .toString();
            String productName = ((TextView) item.findViewById(R.id.product_name))
                    .getText().toString();
            // A ticked row must have an amount other than 0; empty or unparseable text is tested
            // through strToDouble too.
            if(StringUtil.strToDouble(amount) == 0){
                AndroidUtil.showToastMessage(IONotInDetailActivity.this, "商品["+productName+"]的入库数量必须大于0。",Toast.LENGTH_LONG);
                return;
            }
            // Only when IsDecimal is "0" is the text required to be an integer, for example "2"
            // but not "2.5".
            if(productListData.get(i).containsKey(IOInListDataAdapter.PARAM_IsDecimal)
                    && "0".equals(productListData.get(i).get(IOInListDataAdapter.PARAM_IsDecimal).toString()) && StringUtil.isStringNotEmpty(amount)
                    && !CommonUtil.checkInt(amount)){
                AndroidUtil.showToastMessage(IONotInDetailActivity.this, "商品["+productName+"]的入库数量必须输入整数。",Toast.LENGTH_LONG);
                return;
            }

            // Finds the product whose Id equals the row's detail_id, stores the entered amount as
            // its IOCount, and copies every map key into a JSON detail. A non-empty SNList string
            // is parsed back into a JSONArray.
            int size = productListData.size();
            for(int j=0;j<size;j++){
                Map<String, Object> product = productListData.get(j);

                if (detailOne.equals(product.get(IOInListDataAdapter.PARAM_Id).toString())) {
                    product.put("IOCount", amount);
                    JSONObject detailObj = new JSONObject();
                    Set<String> keys = product.keySet();
                    for (String temp : keys) {
                        if ("SNList".equals(temp)
                                && product.get(temp) != null && StringUtil.isStringNotEmpty(product.get(temp).toString())) {
                            detailObj.put(temp, new JSONArray(product.get(temp).toString()));
                        }else {
                            detailObj.put(temp, product.get(temp));
                        }
                    }
                    DetailArray.put(detailObj);
                }
            }

                // 判断序列号总数与入库数量一致
            if (0 != StringUtil.StringToInt(DetailArray.getJSONObject(DetailArray.length()-1).getString(IOInListDataAdapter.PARAM_SNManage)) && isOpenSn) {
                // The checks below read the last entry of DetailArray, which is the detail just
                // appended for this row. When the serial feature is on and the product is
                // serial-managed, the number of serial numbers has to match the integer IOCount.
                String detailName = DetailArray.getJSONObject(DetailArray.length()-1).getString(IOInListDataAdapter.PARAM_ProductName);
                String IOCount = DetailArray.getJSONObject(DetailArray.length()-1).getString(IOInListDataAdapter.PARAM_IOCount);
                JSONArray sns = null;
                if(DetailArray.getJSONObject(DetailArray.length()-1).has("SNList")){
                    sns = DetailArray.getJSONObject(DetailArray.length()-1).getJSONArray("SNList");
                }
                boolean isHasSN = false;
                // For example, IOCount "3" with no SNList fails; IOCount "3" with two serials
                // fails; IOCount "0" with no SNList passes.
                if(sns == null && 0 != StringUtil.StringToInt(IOCount)){
                    isHasSN = false;
                } else if(sns != null && StringUtil.StringToInt(IOCount) != sns.length()){
                    isHasSN = false;
                } else {
                    isHasSN = true;
                }
                if(!isHasSN){
                    AndroidUtil.showToastMessage(IONotInDetailActivity.this,"商品["+detailName+"]入库数量与序列号数量不一致，请维护序列号！", Toast.LENGTH_LONG);
                    return;
                }
            } else {
                //判断入库数量是否大于未入库数量
                String detailName = DetailArray.getJSONObject(DetailArray.length()-1).getString(IOInListDataAdapter.PARAM_ProductName);
                // Without serial checking, the entered amount may not exceed the row's
                // not-received count; for example, 6 against IONCount 5 is refused.
                String IONCount = DetailArray.getJSONObject(DetailArray.length()-1).getString(IOInListDataAdapter.PARAM_IONCount);
                if(StringUtil.strToDouble(amount) > StringUtil.strToDouble(IONCount)){
                    AndroidUtil.showToastMessage(IONotInDetailActivity.this,"商品["+detailName+"]入库数量已大于未入库数量！", Toast.LENGTH_LONG);
                    return;
                }
            }
        }

        // Once every ticked row has passed its checks, the collected details are attached to the
        // document.
        submitJson.put(IOInListDataAdapter.PARAM_DetailList, DetailArray);

        /*
        * type为0时先校验单据状态，校验通过后再跳转
        * */
        int type;
        // type 1 submits at once. type 0 is chosen only when login_flag is false, the user's
        // online-pattern preference (default true) is false and the server is reachable. In that
        // case checkIOState asks the server first, and handle() submits once it answers.
        if (LoginActivity.login_flag) {
            type = 1;
        }else {
            if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
                if(!JoyinWiseApplication.isServer_can_connection()){
                    type = 1;
                }else {
                    checkIOState(DetailArray);
                    type = 0;
                }
            } else
                type = 1;
        }

        if(type != 0)
            startIOInAdd(submitJson.toString());
    }

    /**
     * Sends each detail's Id and IOCount to the server for a state check on this document; the
     * CheckIOState response is handled in handle().
     */
    private void checkIOState(JSONArray DetailArray) {
        if (JoyinWiseApplication.isServer_can_connection()) {
            try {
                JSONArray IOCheckList = new JSONArray();
                int length;
                if (null != DetailArray) {
                    length = DetailArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject tmp = new JSONObject();
                        JSONObject detailObj = DetailArray.getJSONObject(i);
                        tmp.put("IODetailId", BusiUtil.getValue(detailObj, "Id"));
                        tmp.put("IOCount", BusiUtil.getValue(detailObj, IOInListDataAdapter.PARAM_IOCount));
                        IOCheckList.put(tmp);
                    }
                    ioBusiness.checkIOState(ioId, 0, IOCheckList);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Passes the whole submitJson as text to the inbound-add screen with request code 12, which
     * onActivityResult checks.
     */
    private void startIOInAdd(String data) {
        if (!isSubmitting) {
            isSubmitting = true;
            Intent intent = new Intent();
            intent.setAction(WiseActions.IOInAdd_Action);
            intent.putExtra("isFromBillAdd", isFromBillAdd);
            intent.putExtra("IOObj",data);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Fills the all-products tab, clearing it first. Each row shows the planned quantity, and when
     * part has been received it also shows the received quantity and a status. Unlike the other
     * builders, it reads ProductForm and PropertyList from the map without checking that they are
     * there.
     */
    private void fillProductListView() {
        LinearLayout parent = (LinearLayout) tabList.get(0).findViewById(R.id.listView);
        parent.removeAllViews();
        int length = productListData.size();
        for (int i = 0; i < length; i++) {
            View item = getLayoutInflater().inflate(R.layout.io_detail_merchandise_list_item_one, null);
            final Map<String, Object> product = productListData.get(i);

            if(i == 0)
                item.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            ImageView product_image = (ImageView) item.findViewById(R.id.product_image);
            String productImage = BusiUtil.getValueFromMap(product, "ProductImg");
            imageLoader.loadDrawableByPicasso(product_image, productImage, R.drawable.no_photo);
            product_image.setOnClickListener(v -> onProductImageClick(productImage, v));

            //判断是否启用序列号
            if (product.containsKey(IOInListDataAdapter.PARAM_SNManage)) {
                if (0 != StringUtil.StringToInt(""+product.get(IOInListDataAdapter.PARAM_SNManage))) {
                    item.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
                } else {
                    item.findViewById(R.id.sn_icon).setVisibility(View.GONE);
                }
            } else {
                item.findViewById(R.id.sn_icon).setVisibility(View.GONE);
            }

            // 商品名称
            TextView product_name = (TextView) item.findViewById(R.id.product_name);
            String productForm = product.get(IOInListDataAdapter.PARAM_ProductForm).toString();

            String propertyList = BusiUtil.formatPropertyList(product.get(IOInListDataAdapter.PARAM_PropertyList).toString());

            if(BusiUtil.getProductType() == 2)
                propertyList = "";

            product_name.setText(
                    product.get(IOInListDataAdapter.PARAM_ProductName) +
                            (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
                            (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList)
            );


            TextView ioState = (TextView) item.findViewById(R.id.state);
            TextView ioStateLable = (TextView) item.findViewById(R.id.state_label);
            ioStateLable.setText("入库状态：");

            String isDecimal = product.get(IOInListDataAdapter.PARAM_IsDecimal).toString();

            String YCount = StringUtil.getCountByUnit(product.get(IOInListDataAdapter.PARAM_IOYCount).toString(), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
            String NCount = StringUtil.getCountByUnit(product.get(IOInListDataAdapter.PARAM_IONCount).toString(), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
            String IOCount = StringUtil.getCountByUnit(product.get(IOInListDataAdapter.PARAM_IOCount).toString(), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());

            // 处理数量单位
            TextView txtIoCount = ((TextView) item.findViewById(R.id.IoCount));
            txtIoCount
                    .setText(IOCount + StringUtil.replaceNullStr((String) product.get(IOInListDataAdapter.PARAM_UnitName)));

            // When nothing has been received, the status is hidden. Otherwise the status reads
            // fully received when the not-received count is 0 and partly received when it is not;
            // for example, received 3 and not received 2 gives partly received.
            if (0 == StringUtil.strToDouble(YCount)) {
                item.findViewById(R.id.state_ll).setVisibility(View.GONE);
                ioState.setVisibility(View.GONE);
            } else {
                item.findViewById(R.id.state_ll).setVisibility(View.VISIBLE);
                ioState.setVisibility(View.VISIBLE);

                if (0 == StringUtil.strToDouble(NCount)) {
                    ioState.setText("全部入库");
                } else {
                    ioState.setText("部分入库");
                }
            }
            if (0 != StringUtil.strToDouble(YCount)) {
                item.findViewById(R.id.ll_IOYCount).setVisibility(View.VISIBLE);
                // 处理数量单位
                TextView txtIoNCount = ((TextView) item.findViewById(R.id.IoYCount));
                txtIoNCount
                        .setText(YCount + StringUtil.replaceNullStr((String) product.get(IOInListDataAdapter.PARAM_UnitName)));
            }
            // The remark row is shown only for non-empty text; when the key is missing, its
            // visibility is left as the layout sets it.
            if (product.containsKey(IOInListDataAdapter.PARAM_IORemark)) {
                String remark = product.get(IOInListDataAdapter.PARAM_IORemark).toString();
                if (StringUtil.isStringNotEmpty(remark)) {
                    LinearLayout remarkLayout = (LinearLayout) item
                            .findViewById(R.id.remark_ll);
                    remarkLayout.setVisibility(View.VISIBLE);
                    TextView besid = (TextView) item.findViewById(R.id.remark);
                    besid.setText(remark);
                } else {
                    item.findViewById(R.id.remark_ll).setVisibility(View.GONE);
                }
            }
            parent.addView(item);
        }
    }

    final void onProductImageClick(String productImageView,View v) {
        showProductImage(productImageView);
    }

    public void goBack() {
        IONotInDetailActivity.this.finish();
    }

    /**
     * Sets BaseListActivity.isRunReloadOnce before closing, so the list screen can reload once.
     */
    public void backReload() {
        BaseListActivity.isRunReloadOnce = true;
        IONotInDetailActivity.this.finish();
    }

    /**
     * Single entry point for the business layer's answers, chosen by action name. A successful
     * answer is routed to its branch; a failed one shows the server message as a dialog. Action
     * names not listed are ignored, and a JSONException from any branch is only logged.
     */
    @Override
    public void handle(Object obj, MessageType msgType) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if("IOBusiness.QueryIOINDetail".equals(businessData.getActionName())){
                        // 更新ListView
                        setDetailPageInfo(businessData);
                    }else if ("IOBusiness.IOINWriteBack".equals(businessData
                            .getActionName())) {
                        String message = businessData.getData().getString(BusinessData.RP_Message);
                        sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                        queryDetail();
                    }else if ("IOBusiness.CheckIOState".equals(businessData
                            .getActionName())) {
                        // IOState is false unless the server sends true, so a missing flag blocks
                        // the submit and shows the server message instead.
                        boolean IOState = false;
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        if(data.has("IOState"))
                            IOState = data.getBoolean("IOState");

                        if(IOState)
                            startIOInAdd(submitJson.toString());
                        else
                            AndroidUtil.showToastMessage(IONotInDetailActivity.this, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);

                    }else if("ACT_Config_Sn".equals(businessData.getActionName())){
                        // The config value turns the serial feature on for 1 and off for 0; any
                        // other value leaves isOpenSn as it was.
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        int ConfigValue = data.getInt("ConfigValue");
                        if(ConfigValue == 0)
                            isOpenSn = false;
                        else if(ConfigValue == 1)
                            isOpenSn = true;
                    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
                    }else if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
                        // After a successful unlock, the submit picks up where checkAndSubmit
                        // stopped, reusing the rows still ticked on screen.
                        warehouseLockState = "0";
                        prepareSubmit();
                    }
                } else {
                    // Every failed action, including a failed detail query, shows the server's
                    // message in a dialog.
                    sendMessageToActivity(
                            businessData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Copies the document header into the fields that prepareSubmit and the serial screens send
     * on, fills the header views, then rebuilds only the tab matching the current tabType. A
     * missing required key throws JSONException, which handle() catches and logs.
     */
    public void setDetailPageInfo(BusinessData businessData) throws JSONException {
        JSONObject data = businessData.getData().getJSONObject(
                BusinessData.PARAM_DATA);
        warehouseLockState = data.getString("IsLocked");
        warehouseId = data.getString(IOInListDataAdapter.PARAM_WarehouseId);
        warehouseName = data.getString(IOInListDataAdapter.PARAM_WarehouseName);
        branchId = data.getString(IOInListDataAdapter.PARAM_BranchId);
        branchName = data.getString(IOInListDataAdapter.PARAM_BranchName);
        busiNo = data.getString(IOInListDataAdapter.PARAM_BusiNo);
        ioRemark = data.getString(IOInListDataAdapter.PARAM_IORemark);
        // The counterparty fields are optional and keep their previous values when absent.
        if(data.has(IOInListDataAdapter.PARAM_CRId))
            crId = data.getString(IOInListDataAdapter.PARAM_CRId);
        if(data.has(IOInListDataAdapter.PARAM_CRName))
            crName = data.getString(IOInListDataAdapter.PARAM_CRName);
        if(data.has(IOInListDataAdapter.PARAM_CRType))
            crType = data.getString(IOInListDataAdapter.PARAM_CRType);
        busiType = data.getString(IOInListDataAdapter.PARAM_BusiType);
        if(data.has(IOInListDataAdapter.PARAM_IsSaleReturn))
            isSaleReturn = data.getBoolean(IOInListDataAdapter.PARAM_IsSaleReturn);

        data.getInt(IOInListDataAdapter.PARAM_WriteBack);
        SearchDropDownView io_in_warehouse = (SearchDropDownView) findViewById(R.id.io_in_warehouse);
        io_in_warehouse.setText(BusiUtil.getNowVersionStr(data.getString(IOInListDataAdapter.PARAM_BranchName),data.getString(IOInListDataAdapter.PARAM_WarehouseName)));
        //仓库

        SearchDropDownView busiNo = (SearchDropDownView) findViewById(R.id.busiNo);
        busiNo.setText(this.busiNo);
        //业务单号

        SearchDropDownView io_user = (SearchDropDownView) findViewById(R.id.io_user);
        io_user.setText(data.getString(IOInListDataAdapter.PARAM_IOUserName)); //经办人

        SearchDropDownView io_date = (SearchDropDownView) findViewById(R.id.io_date);
        io_date.setText(data.getString(IOInListDataAdapter.PARAM_BusiDate)); //日期

        SearchDropDownView create_user = (SearchDropDownView) findViewById(R.id.create_user);
        create_user.setText(data.getString(IOInListDataAdapter.PARAM_CreateUserName)); //制单人

        SearchDropDownView create_date = (SearchDropDownView) findViewById(R.id.create_date);
        create_date.setText(data.getString(IOInListDataAdapter.PARAM_CreateDate)); //制单时间

        TextView Remark = (TextView) findViewById(R.id.remark);
        Remark.setText(StringUtil.replaceNullStr(data.getString(IOInListDataAdapter.PARAM_IORemark))); //备注

        JSONArray detailList = data.getJSONArray(IOInListDataAdapter.PARAM_DetailList);

        // An empty detail list leaves the current rows and productListData as they were and only
        // swaps in the no-data view.
        if (1 == tabType) {
            if (detailList.length() > 0) {
                productListData.clear();

                for(int i=0;i<detailList.length();i++){
                    Map<String,Object> map = new HashMap<String,Object>();
                    for(String key:listItemKey){
                        if(detailList.getJSONObject(i).has(key)){
                            Object data1 = detailList.getJSONObject(i).get(key);
                            // JSONObject.NULL prints as "null", so null values, and also the
                            // literal text "null", are stored as "".
                            if(data1 != null && !"null".equals(data1.toString()))
                                map.put(key,data1);
                            else
                                map.put(key,"");
                        }
                    }
                    productListData.add(map);
                }
                fillProductListView();
                tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.VISIBLE);
                tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
            }else {
                tabList.get(0).findViewById(R.id.sv_one).setVisibility(View.GONE);
                tabList.get(0).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
                findViewById(R.id.llBtn).setVisibility(View.GONE);
            }
        } else if (2 == tabType) {
            // The posted-records tab does not use productListData; it builds its cards straight
            // from the JSON.
            if (detailList.length() > 0) {
                tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
                tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.VISIBLE);
                ((LinearLayout) tabList.get(1).findViewById(R.id.two)).removeAllViews();
                addIOInItems(detailList);
            }else {
                tabList.get(1).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
                tabList.get(1).findViewById(R.id.sv_two).setVisibility(View.GONE);
            }
        } else if (3 == tabType) {
            if (detailList.length() > 0) {
                productListData.clear();

                for(int i=0;i<detailList.length();i++){
                    Map<String,Object> map = new HashMap<String,Object>();
                    for(String key:listItemKey){
                        if(detailList.getJSONObject(i).has(key)){
                            Object data1 = detailList.getJSONObject(i).get(key);
                            if(data1 != null && !"null".equals(data1.toString()))
                                map.put(key,data1);
                            else
                                map.put(key,"");
                        }
                    }
                    productListData.add(map);
                }
                tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.GONE);
                tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.VISIBLE);
                ((LinearLayout) tabList.get(2).findViewById(R.id.three)).removeAllViews();
                showInProductList();
                // The bottom bar with select all and submit is shown only when there are rows to
                // act on.
                tabList.get(2).findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
            }else{
                tabList.get(2).findViewById(R.id.llNoDataRoot).setVisibility(View.VISIBLE);
                tabList.get(2).findViewById(R.id.sv_three).setVisibility(View.GONE);
                tabList.get(2).findViewById(R.id.bottom_menu).setVisibility(View.GONE);
            }
        }
        // Rebuilt rows all start unticked, so the label goes back to "select all".
        if(selectAllButton != null)
            selectAllButton.setText("全选");
    }

    /**
     * Called once from initPage; calling it again would add every key a second time.
     */
    public void initListItemKey(){
        listItemKey.add(IOInListDataAdapter.PARAM_ProductForm);
        listItemKey.add(IOInListDataAdapter.PARAM_IOYCount);
        listItemKey.add(IOInListDataAdapter.PARAM_IONCount);
        listItemKey.add(IOInListDataAdapter.PARAM_IsDecimal);
        listItemKey.add(IOInListDataAdapter.PARAM_IOCount);
        listItemKey.add(IOInListDataAdapter.PARAM_UnitName);
        listItemKey.add(IOInListDataAdapter.PARAM_UnitId);
        listItemKey.add(IOInListDataAdapter.PARAM_Id);
        listItemKey.add(IOInListDataAdapter.PARAM_ProductName);
        listItemKey.add(IOInListDataAdapter.PARAM_ProductImg);
        listItemKey.add(IOInListDataAdapter.PARAM_SNList);
        listItemKey.add(IOInListDataAdapter.PARAM_ProductId);
        listItemKey.add(IOInListDataAdapter.PARAM_BusiDetailId);
        listItemKey.add(IOInListDataAdapter.PARAM_IORemark);
        listItemKey.add(IOInListDataAdapter.PARAM_RelateHasDetailIOId);
        listItemKey.add(IOInListDataAdapter.PARAM_SNManage);
        listItemKey.add(IOInListDataAdapter.PARAM_PropertyList);
        listItemKey.add(IOInListDataAdapter.PARAM_CurStoreCount);
        listItemKey.add("PTId");
        listItemKey.add("PackageDetail");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an IOId, back sets result 121 and finishes, like the title back button.
        // super.onKeyDown still runs afterwards, and without an IOId it is the only thing that
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            }
            if(StringUtil.isStringNotEmpty(ioId)) {
                setResult(121);
                IONotInDetailActivity.this.finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result 12 from the add screen closes this one too, but only when it was opened from
        // bill add. The other branches need the returned intent, so a null intent is ignored.
        if(requestCode == 12 && resultCode == 12 && isFromBillAdd) {
            setResult(12);
            IONotInDetailActivity.this.finish();
        }
        else if(data != null) {
            if ((requestCode == 12) && (resultCode == 20)) {
                String productObj = data.getStringExtra("ProInfo");

                // Request 12 with result 20 carries the scanned product as ProInfo. The dialog is
                // made once and its buttons are wired again on every result.
                if (null == continueScanDialog)
                    continueScanDialog = BusiContinueScanProductDialog.createDialog(this);

                if(StringUtil.isStringNotEmpty(productObj)){
                    try {
                        scanProductJsonObj = new JSONObject(productObj);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                final Button btn_continue_scan = (Button) continueScanDialog.findViewById(R.id.btn_continue_scan);
                btn_continue_scan.setOnClickListener(v -> onScanContinueClick(v));
                final Button btn_done = (Button) continueScanDialog.findViewById(R.id.btn_done);
                btn_done.setOnClickListener(v -> onDialogDoneClick(v));

                final Button sn_btn = (Button) continueScanDialog.findViewById(R.id.sn_btn);
                sn_btn.setOnClickListener(v -> doNothing(v));

                continueScanDialog.show();

            } else if (1 == requestCode) {
                // A warehouse choice updates warehouseId and branchName, and also branchId when it
                // differs.
                warehouseId = data.getStringExtra("Id");
                branchName = data.getStringExtra("BranchName");
                if (branchId.equals(data.getStringExtra("BranchId"))) {
                } else {
                    branchId = data.getStringExtra("BranchId");

                }
            }else if(10 == requestCode){
            }else if(21 == requestCode){
                // Attaches returned serial numbers to the last scanned product and shows their
                // count in the dialog when the list is not empty.
                if (resultCode == 1 && null != data && data.hasExtra("SNList")) {
                    String serialNumbers_string = data.getStringExtra("SNList");
                    JSONArray serialNumbers = null;
                    if (StringUtil.isStringNotEmpty(serialNumbers_string)) {
                        try {
                            serialNumbers = new JSONArray(serialNumbers_string);
                            scanProductJsonObj.put("SNList", serialNumbers);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if(null != serialNumbers && 0 != serialNumbers.length())
                        continueScanDialog.setCount(serialNumbers.length() + "");
                }
            }
        }
    }

    /**
     * Closes the dialog and scans again with request code 12, so the next product comes back
     * through the same 12/20 branch.
     */
    final void onScanContinueClick(View v) {
        continueScanDialog.dismiss();
        // 继续扫码
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("IsBusiContinuousScan",true);
        intent.putExtra("WarehouseId", warehouseId);
        startActivityForResult(intent, 12);
    }

    final void onDialogDoneClick(View v) {
        continueScanDialog.dismiss();
    }

    /**
     * Tapping the dialog's serial button does nothing.
     */
    final static void doNothing(View v) {
        // Do nothing
    }

    @Override
    protected void onResume(){
        // The accelerometer listener is registered while the activity is in the foreground and
        // removed in onStop, so shakes are only caught while this screen is visible.
        super.onResume();
        // 注册listener，第一个参数是定义的listener，第二个参数是需要监听的传感器类型，第三个参数是更新数据的速率
        if(sensorManager != null)
            sensorManager.registerListener(sensorEventListener, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Pairs with the registration in onResume.
        if(sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ProductViewList is static, so it is cleared only when its views belong to this instance;
        // a newer instance that has already rebuilt the list keeps its own.
        if(ProductViewList != null && !ProductViewList.isEmpty() && ProductViewList.get(0).getContext() == this)
            ProductViewList = null;
    }
}
