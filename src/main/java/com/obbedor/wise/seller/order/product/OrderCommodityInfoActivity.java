/*
 * Hosts one screen where a product is added, edited, viewed or copied. It swaps an edit or a
 * detail fragment into one container and rewires the title-bar buttons to match. The mode field
 * tracks which fragment is shown, and saveType records which save button was pressed, so the save
 * reply can close the screen, reset it for a new product or prepare another copy. Requests go out
 * through the business objects, and their replies come back asynchronously into handle. handle
 * routes each reply by action name into the shared commodityInfo entity that the fragments read.
 * Saving runs validateInput first, including the serial-number against stock checks, before the
 * entity is submitted.
 */
package com.obbedor.wise.seller.order.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.oss.OSSUtil;
import com.obbedor.app.core.oss.OssService;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderCommodityInfoEntity;
import com.obbedor.wise.seller.order.product.entity.OrderProductImageEntity;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;
import com.obbedor.wise.seller.order.product.entity.RelativeProductEntity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import com.obbedor.wise.seller.order.product.fragment.OrderCommodityBaseFragment;
import com.obbedor.wise.seller.order.product.fragment.OrderCommodityDetailFragment;
import com.obbedor.wise.seller.order.product.fragment.OrderCommodityEditFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommodityInfoActivity extends BaseActivity {

    private TitleBarView titleBar;
    /**
     * Starts as MODE_ADD and is rewritten by each show...Fragment method, so it reflects the
     * fragment currently on screen rather than only the launch intent.
     */
    private int mode = MODE_ADD;
    private static final String _Mode = "Mode";
    private static final int MODE_ADD = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_DETAIL = 2;

    /**
     * 0 means a plain save that closes the screen, 1 means save and add new, and 2 means copy-add.
     * The copy value equals MODE_DETAIL, which is why several save handlers compare saveType
     * against that constant.
     */
    private int saveType = 0;

    /**
     * The fragment switchFragment showed last; handle looks up rows such as sv_sn inside its view.
     */
    private OrderCommodityBaseFragment baseFragment;
    /**
     * Replaced by a new instance every time the add, edit or copy form is shown.
     */
    private OrderCommodityEditFragment editFragment;
    private OrderCommodityDetailFragment detailFragment;

    private String productId;


    private static final String _ProductId = "ProductId";


    /**
     * A shake message posted by the sensor listener opens the help page for the current mode,
     * unless IsOpenHelpPage is already set.
     */
    Handler   messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE: // 传感器监听
                    if(!IsOpenHelpPage)sharkAction();
                    break;
            }
        }
    };

    /**
     * Single entity shared by the fragments and by handle. Replies from separate requests each
     * fill their own part of it, so its fields may be populated in any order.
     */
    private OrderCommodityInfoEntity commodityInfo = new  OrderCommodityInfoEntity();
    /**
     * Menu id whose permissions decide whether the edit button and the serial-number entry appear.
     */
    private String menuId    = "140101";
    /**
     * Defaults to true and only changes when the launching intent carries a CanOperate extra.
     */
    private boolean canOperate = true;
    private SaleAndStorageBusiness saleBusiness = new SaleAndStorageBusiness(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commodity_info);
        // The listener posts to messageHandler, so shakes end up in sharkAction.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler); //获取传感器
        // Intent arguments must be read before initViews, because the title bar and the first
        // fragment both depend on mode.
        readIntentArgs();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    /**
     * Carries no product id, so productId stays null and the form starts empty.
     */
    public static void startActivityForAdd(Activity activity){
        Intent intent = new Intent(activity, OrderCommodityInfoActivity.class);
        intent.putExtra(_Mode, OrderCommodityInfoActivity.MODE_ADD);

        activity.startActivity(intent);
    }

    /**
     * The product id sent here is the one the detail screen later loads and edits in place.
     */
    public static void startActivityForDetail(Activity activity,String productId){
        Intent intent = new Intent(activity, OrderCommodityInfoActivity.class);
        intent.putExtra(_Mode, OrderCommodityInfoActivity.MODE_DETAIL);
        intent.putExtra(_ProductId,productId);

        activity.startActivity(intent);
    }

    public static void startActivityForEdit(Activity activity,String productId){
        Intent intent = new Intent(activity, OrderCommodityInfoActivity.class);
        intent.putExtra(_Mode, OrderCommodityInfoActivity.MODE_EDIT);
        intent.putExtra(_ProductId,productId);

        activity.startActivity(intent);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // A missing extra falls back to MODE_ADD.
        mode = intent.getIntExtra(_Mode, MODE_ADD);
        productId = intent.getStringExtra(_ProductId);
        if(intent.hasExtra("CanOperate")){
            canOperate = intent.getBooleanExtra("CanOperate",true);
        }

        // In edit mode the product requests go out before the fragment exists. Their answers
        // arrive later in handle and are applied to whichever fragment is showing then.
        if(mode == MODE_EDIT){
            queryCommodityInfo();
        }

    }

    private void initViews() {

        setupTitleBar();
        showFragmentByMode();
    }


    /**
     * Each mode gets its own title and right-hand buttons. The detail edit button needs both the
     * add/edit permission and canOperate, while copy-add needs only the permission. In add mode,
     * when getIsDeadLine is true and the product type is not 2, the timeout dialog is shown, but
     * the save button is still installed.
     */
    private void setupTitleBar() {

        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        if(mode == MODE_ADD){
            titleBar.setTitle("新增商品");
            if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
                showTimeoutDialog();
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new AddSaveClickListener(this), "保存");
            setupMoreButton();
        }else if(mode== MODE_DETAIL){
            titleBar.setTitle("商品详细");

            if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && canOperate)
                titleBar.setBtnRightFirst(R.drawable.title_edit_btn, new EditClickListener(this), "编辑商品");

            if(BusiUtil.getPermByMenuId("140101","PERM_ADD_EDIT"))//无新增权限时不显示复制新增
                titleBar.setBtnRightSecond(R.drawable.title_copy_btn, new CopyClickListener(this), "复制新增");

        }else if(mode == MODE_EDIT){
            titleBar.setTitle("编辑商品");
            titleBar.setBtnRightSecond(false);
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new EditSaveClickListener(this), "保存");
            setupMoreButton();
        }


    }


    /**
     * Turns the detail screen into an edit screen in place and keeps the already loaded
     * commodityInfo. The save listener installed here differs from the one used when the screen is
     * launched in edit mode. The stock spread query is sent before the edit fragment is shown, and
     * showEditFragment also switches mode to MODE_EDIT.
     */
    final void onEditClick(View v){
        if (!LoginActivity.IsCanEditData) {//当前账套不可编辑数据时只提示
            AndroidUtil.showToastMessage(OrderCommodityInfoActivity.this, getString(R.string.balance_sob_no_edit), 0);
        } else {
            titleBar.setTitle("编辑商品");
            titleBar.setBtnRightSecond(false);
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new EditModeSaveListener(this), "保存");
            setupMoreButton();

            try {
                SalesProfitBusiness profitBusiness = new SalesProfitBusiness(this);
                profitBusiness.queryProductStockSpreadList(productId, "", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showEditFragment();
        }
    }


    /**
     * When saveType is 2 (the copy flow), the id is blanked so the save creates a new product
     * instead of overwriting one. saveType then drops to 0, so a successful save finishes the
     * activity.
     */
    final void onSaveCopyResetClick(View v){

        if(saveType == MODE_DETAIL){
            commodityInfo.setCommodityId("");
        }
        saveType = 0;
        submitCommodity();
    }

    /**
     * Sets saveType to 1 before submitting, so that after the server confirms, onSaveResult clears
     * the entity and reopens an empty add form.
     */
    final void onSaveAndAddNewClick(View v){
        titleBar.popupWindow.dismiss();
        saveType = 1;
        titleBar.setTitle("新增商品");
        if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
            showTimeoutDialog();
        submitCommodity();
    }

    /**
     * saveType 2 makes onSaveResult keep the saved data, fetch a new product number and blank the
     * id, so the next save creates another copy.
     */
    final void onCopyAddClick(View v){
        titleBar.popupWindow.dismiss();
        saveType = 2;
        titleBar.setTitle("复制新增商品");
        if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
            showTimeoutDialog();
        submitCommodity();
    }

    /**
     * The relation query uses the current id, so it must run before the id is blanked below.
     * Clearing the stock arrays and the bills-reference flag makes validation treat the copy as a
     * new product instead of comparing it against the source product's stock.
     */
    final void onCopyNewClick(View v){
        saveType = 2;
        if (BusiUtil.isOnlinePattern()) {//在线模式时查商品关联、商品图文详情
            saleAndstorageBusiness.queryCommodityRelate(commodityInfo.getCommodityId());//查商品关联
            saleAndstorageBusiness.queryCommodityDesc(productId);//商品图文详情
        }
        /*复制出来的商品id置空，保存时创建新的商品 */
        commodityInfo.setCommodityId("");
        commodityInfo.setInitAndStockArray(null);
        commodityInfo.setInitAndStockArrayForDetail(null);
        commodityInfo.setRefByBills(false);
        titleBar.setTitle("复制新增");
        if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
            showTimeoutDialog();
        // Installs the copy save listener and the more menu; showCopyFragment then sets mode to
        // MODE_EDIT with the IsCopyAdd argument.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new CopySaveClickListener(this), "完成");
        setupMoreButton();
        titleBar.setBtnRightSecond(false);
        showCopyFragment();
    }

    /**
     * Same as the other save handlers, but in the copy case it also clears the bills-reference
     * flag, so the serial-number check does not take the referenced-product path.
     */
    final void onSaveResetClick(View v){

        if(saveType == MODE_DETAIL){
            commodityInfo.setCommodityId("");
            commodityInfo.setRefByBills(false);
        }

        saveType = 0;
        submitCommodity();

    }

    /**
     * Clears the id only during a copy (saveType 2), then submits as a plain save that closes the
     * screen on success.
     */
    final void onSaveClick(View v){
        if(saveType == MODE_DETAIL){
            commodityInfo.setCommodityId("");
        }
        saveType = 0;
        submitCommodity();
    }

    /**
     * Same steps as onSaveClick; because saveType is reset to 0, a successful save finishes the
     * activity.
     */
    final void onEditSaveClick(View v){
        if(saveType == MODE_DETAIL){
            commodityInfo.setCommodityId("");
        }
        saveType = 0;
        submitCommodity();
    }

    /**
     * Submission only happens when validateInput returns true; the outcome comes back as
     * ACT_SaveMerchandise in handle.
     */
    private void submitCommodity() {
        if(validateInput() ) {
            // 保存商品
            saleBusiness.addMerchandise(commodityInfo);
        }
    }

    /**
     * Builds one JSON rule per field and lets Validator check them all together; when a rule
     * fails, the returned error message is shown with alert. Name, number and main unit name are
     * required, and the unit rule uses field type 2.
     */
    private boolean validateInput() {
        try{
            JSONArray arr = new JSONArray();
            JSONObject js = new JSONObject();

            js = new JSONObject();
            js.put(Validator.Param_Tip, "商品名称")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, commodityInfo.getCommodityName());
            arr.put(js);

            js = new JSONObject();
            js.put(Validator.Param_Tip, "商品编号")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, commodityInfo.getCommodityNo());
            arr.put(js);

            js = new JSONObject();
            js.put(Validator.Param_Tip, "单位")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, commodityInfo.getMainUnit().getUnitName())
                    .put(Validator.Param_FieldType, 2);
            arr.put(js);

            // Prices are only validated for single-unit products, each as optional with Param_Type
            // 4; multi-unit prices are not checked here.
            if(!commodityInfo.isMultiUnit()){
                js = new JSONObject();
                js.put(Validator.Param_Tip, "零售价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getLSPrice())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                js.put(Validator.Param_Tip, "批发价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getPFPrice())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                js.put(Validator.Param_Tip, "一级批发价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getPFPrice1())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                js.put(Validator.Param_Tip, "二级批发价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getPFPrice2())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                js.put(Validator.Param_Tip, "三级批发价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getPFPrice3())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                 js.put(Validator.Param_Tip, "最低销售价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getZDPrice())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                js = new JSONObject();
                js.put(Validator.Param_Tip, "参考进货价")
                        .put(Validator.Param_MustInput, false)
                        .put(Validator.Param_Value, commodityInfo.getMainUnit().getCKPrice())
                        .put(Validator.Param_Type,4);
                arr.put(js);

                //关闭多单位时不验证多单位
            }

            // Param_CanExecute false means a rule failed, and Param_ErrorMsg carries the text to
            // show.
            JSONObject returnJs = Validator.validatorData(arr);
            if(!returnJs.getBoolean(Validator.Param_CanExecute)){
                alert(returnJs.getString(Validator.Param_ErrorMsg));
                return false;
            }

            // An empty barcode is allowed; a non-empty one on a single-unit product must pass
            // isBarcodeFormat.
            if(!commodityInfo.isMultiUnit() && StringUtil.isStringNotEmpty(commodityInfo.getMainUnit().getBarcode())
                    && !StringUtil.isBarcodeFormat(commodityInfo.getMainUnit().getBarcode())){
                alert("请输入正确的条形码，如：字母,数字,下划线,横线");
                return false;
            }

            //序列号启用状态时，库存必须等于已有的序列号数量
            //停用商品前必须先处理完所有待出入库单据
            if(isOpenSn && commodityInfo.getSnManage() == 1 && !isSnStockConsistent()){
                // The wording depends on whether the user is editing initial stock, in which case
                // every unit needs its own serial number.
                if(editFragment.isEditInitStock()){
                    AndroidUtil.showToastMessage(this, "序列号启用后，每个商品都必须录入序列号，请录入相应序列号", 1);
                }else{
                    AndroidUtil.showToastMessage(this, "库存数量与序列号数量不一致", 1);
                }
                return  false;
            }else if(commodityInfo.getProductState() == 0 && commodityInfo.isInWaitIO()){
                AndroidUtil.showToastMessage(this, "该商品存在未处理完成的待出入库\n单据，无法停用商品", 1);
                return  false;
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Chooses one of three comparisons. An edited product already referenced by bills compares
     * current stock per warehouse. A product without references compares serial counts to initial
     * stock. Otherwise serial counts are compared to current stock. res starts false, so every
     * early return means inconsistent.
     */
    private boolean isSnStockConsistent() throws JSONException {
        boolean res = false;
        //编辑商品且已被单据引用时，比较各仓库库存数量与序列号数量
        if(isEdit() && commodityInfo.isRefByBills()){
            res = isSnEditConsistent();
        }
        //如果是新建商品 或 是编辑商品但没有关联出入库单据
        else if(!commodityInfo.getProductIsRef()){
            // Both arrays must list the same number of warehouses, and each serial warehouse needs
            // an initial-stock row. Example: if W1 has InitStock 5 but SNCount 3, InitStock is
            // rewritten to 3 and false is returned. The user sees the toast, and the next save
            // finds 3 equal to 3. Only the first mismatching warehouse is rewritten per call.
            if(commodityInfo.getWarehouseArray() != null && commodityInfo.getInitAndStockArray() != null){
                int warehouseCount = commodityInfo.getWarehouseArray().length();
                if(warehouseCount == commodityInfo.getInitAndStockArray().length()){
                    for(int i = 0; i < warehouseCount; i++){
                        JSONObject sn = commodityInfo.getWarehouseArray().getJSONObject(i);
                        int curIndex = findInitStockIndex(sn.getString("WarehouseId"));
                        if(-1 == curIndex){
                            return  res;
                        }
                        JSONObject inited = commodityInfo.getInitAndStockArray().getJSONObject(curIndex);
                        if(inited.getInt("InitStock") != sn.getInt("SNCount")){
                            //以序列号数量重置期初库存
                            inited.put("InitStock", sn.getInt("SNCount"));
                            return  res;
                        }
                    }
                    // Reached only when every warehouse matched without any rewrite.
                    res = true;
                }
            }else if((commodityInfo.getWarehouseArray() == null && commodityInfo.getInitAndStockArray() == null) ||
                    (commodityInfo.getWarehouseArray() == null && commodityInfo.getInitAndStockArray().length() == 0)||
                    (commodityInfo.getInitAndStockArray() == null && commodityInfo.getWarehouseArray().length() == 0)){
                //新增商品：启用序列号，但序列号还未录入
                //编辑商品：启用序列号，但之前未关联过出入库，序列号还未录入
                //以上情况序列号数量 == 库存数量 == 0
                res = true;
            }
        }else{//编辑商品,启用了序列号，且关联过出入库单据
            // Missing serial data or missing current-stock data counts as inconsistent.
            if(commodityInfo.getWarehouseArray() == null || commodityInfo.getCurStockList() == null){
                return res;
            }
            int snWarehouseCount = commodityInfo.getWarehouseArray().length();
            int stockCount = commodityInfo.getCurStockList().length();
            // More serial warehouses than stock rows cannot all match, so this returns false at
            // once, e.g. 3 against 2. Stock rows without a serial entry are not checked.
            if(snWarehouseCount > stockCount){
                return res;
            }
            for(int i = 0; i < snWarehouseCount; i++){
                JSONObject sn = commodityInfo.getWarehouseArray().getJSONObject(i);
                int curIndex = findCurStockIndex(sn.getString("WarehouseId"));
                if(-1 == curIndex){
                    return  res;
                }
                JSONObject curStockList = commodityInfo.getCurStockList().getJSONObject(curIndex);//获取指定仓库的商品库存
                if(curStockList.getInt("StockCount") != sn.getInt("SNCount")){
                    return res;
                }
            }
            res = true;
        }
        return res;
    }

    /**
     * The nested loop pairs rows by WarehouseId, and for each pair the serial count must equal
     * StockCount. Current-stock warehouses with no serial entry pass unchecked, and a null list on
     * either side returns false. Example: stock W1=4, W2=0 with serials W1=4 gives true.
     */
    private boolean isSnEditConsistent() throws JSONException {
        boolean res = false;
        if(commodityInfo.getCurStockList() != null && commodityInfo.getWarehouseArray() != null){
            for (int i = 0; i < commodityInfo.getCurStockList().length(); i++){
                JSONObject curWarehouse = commodityInfo.getCurStockList().getJSONObject(i);
                for(int j = 0; j < commodityInfo.getWarehouseArray().length(); j++) {
                    JSONObject sn = commodityInfo.getWarehouseArray().getJSONObject(j);
                    if(sn.getString("WarehouseId").equals(curWarehouse.getString("WarehouseId"))){
                        if(sn.getInt("SNCount") != curWarehouse.getInt("StockCount")){
                            return  res;
                        }
                    }
                }
            }
            res = true;
        }

        return res;
    }

    /**
     * The two lists are paired by index, so the first listener goes with 保存并新增 and the second with
     * 保存并复制新增. It is called again whenever the title bar is rebuilt or edit data loads.
     */
    private void setupMoreButton() {
        List<View.OnClickListener> onClickListener = new LinkedList<View.OnClickListener>();
        onClickListener.add(new SaveAndAddListener(this));
        onClickListener.add(new SaveAndCopyListener(this));
        List<String> btnText = new LinkedList<String>();
        btnText.add("保存并新增");
        btnText.add("保存并复制新增");
        titleBar.setBtnRightThird(R.drawable.title_more_btn, onClickListener, btnText, "更多");
    }

    /**
     * 仓库ID在期初库存集合中的位置
     * @param unitId 仓库ID
     * @return int
     */
    private int findInitStockIndex(String unitId) throws JSONException{
        // Linear scan that returns the first row whose WarehouseId equals the argument, or -1. The
        // caller must already have checked that the array is non-null.
        int res = -1;
        for (int i = 0; i < commodityInfo.getInitAndStockArray().length(); i++) {
            if (commodityInfo.getInitAndStockArray().getJSONObject(i).getString("WarehouseId").equals(unitId))
            { return i; }
        }
        return res;
    }
    /**
     * 仓库ID在当前库存集合中的位置
     * @param unitId 仓库ID
     * @return int
     */
    private int findCurStockIndex(String unitId) throws JSONException{
        // Same search over the current-stock list; returns -1 when no row matches, and expects a
        // non-null list.
        int res = -1;
        for (int i = 0; i < commodityInfo.getCurStockList().length(); i++) {
            if (commodityInfo.getCurStockList().getJSONObject(i).getString("WarehouseId").equals(unitId))
            { return i; }
        }
        return res;
    }

    /**
     * A mode outside the three constants shows no fragment.
     */
    private void showFragmentByMode() {
        if (mode == MODE_ADD)
            showAddFragment();
        else if (mode == MODE_EDIT)
            showEditFragment();
        else if (mode == MODE_DETAIL)
            showDetailFragment();
    }


    /**
     * Each call builds a fresh edit fragment instead of reusing the old one, so the previous
     * instance stays hidden in the fragment manager.
     */
    private void showAddFragment() {
        mode = MODE_ADD;
        editFragment = new OrderCommodityEditFragment();
        switchFragment(editFragment);
    }

    private void showEditFragment() {
        mode = MODE_EDIT;
        editFragment = new OrderCommodityEditFragment();
        switchFragment(editFragment);
    }

    /**
     * A copy uses the edit fragment in MODE_EDIT with IsCopyAdd set; sharkAction tells it apart
     * from a plain edit by saveType 2.
     */
    private void showCopyFragment() {

        mode = MODE_EDIT;
        editFragment = new OrderCommodityEditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsCopyAdd", true);
        editFragment.setArguments(bundle);
        switchFragment(editFragment);
    }

    private void showDetailFragment() {
        mode = MODE_DETAIL;
        detailFragment = new OrderCommodityDetailFragment();
        switchFragment(detailFragment);
    }

    /**
     * Hides the current fragment, adds or shows the new one in R.id.fragment, and records it as
     * baseFragment. The cast means a fragment that is not an OrderCommodityBaseFragment throws
     * ClassCastException here. The commit is asynchronous, so the new view may not exist until the
     * transaction runs.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (baseFragment != null){
            fragmentTransaction.hide(baseFragment);
        }

        if (!fragment.isAdded())
            fragmentTransaction.add(R.id.fragment, fragment);
        else
            fragmentTransaction.show(fragment);

        baseFragment = (OrderCommodityBaseFragment) fragment;
        fragmentTransaction.commit();
    }

    public  int getSaveType() {
        return saveType;
    }

    public boolean isDetail(){
        return mode == MODE_DETAIL;
    }

    public boolean isAdd()
    {
        return mode == MODE_ADD;
    }

    public boolean isEdit(){
        return mode == MODE_EDIT;
    }

    public int getMode(){
        return mode;
    }

    public OrderCommodityInfoEntity getCommodityInfoEntity(){
        return commodityInfo;
    }

    /**
     * Only requests the next product number for the add-merchandise bill type, using the user's
     * contact id and sob id. The reply reaches editFragment through ACT_QueryBillNoByType in
     * handle.
     */
    public void queryProductAfterThenQueryDefaultClass(){
        //查询商品编号
        try {
            saleBusiness.queryBillNoByType(CommonBusiness.SetType_AddMerchandise,
                    UserLoginInfo.getInstances().getContactId(),
                    UserLoginInfo.getInstances().getSobId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests system defaults for the user's branch; the ACT_querySystemAllDefault reply is
     * passed to editFragment.
     */
    public void queryDefaultClass(){
        try {
            saleBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends independent requests whose replies land in handle by action name. They cover the
     * product itself, its bill references (only for a non-empty id), the description in online
     * mode, warehouse counts, pending in/out bills and the serial list. A JSONException from one
     * call stops the requests after it.
     */
    public void queryCommodityInfo() {
        try {
            saleBusiness.queryMerchandiseById("", productId);
            if (!TextUtils.isEmpty(productId)) {
                saleBusiness.isRefByBills(productId);//查询是否被引用过
            }
            //查商品图文详情
            if (BusiUtil.isOnlinePattern()) saleAndstorageBusiness.queryCommodityDesc(productId);
            //查询商品的各仓库库存
            saleBusiness.getProductCountInEveryWarehouseByProductId(productId);
            //查询商品是否存在表单状态为待出入库的单据
            saleBusiness.isProductInWaitIOBill(productId);
            //查询商品序列号列表
            saleBusiness.querySnList(productId, "", "", UserLoginInfo.getInstances().getBranchId(), "", "0", -2, -10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * isShelf is sent as its decimal string; the ACT_PRODUCT_BATCH_SHELF reply is handed to
     * detailFragment.
     */
    public void shelfCommodity(int isShelf) {
        try {
            saleBusiness.productBatchShelf(commodityInfo.getCommodityNo(),commodityInfo.getCommodityName(),
                    commodityInfo.getCommodityId(),isShelf+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with the registration in onResume, so the accelerometer listener runs only between
     * onResume and onStop; both steps are skipped when sensorManager is null.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // register the listener for the accelerometer
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 各仓库商品库存查询完成
     */
    private void onWarehouseCountLoaded() {
        // 暂不处理
    }

    /**
     * 过滤已停用的库存记录
     */
    private void filterStoppedStock() throws JSONException {
        // Rebuilds the list keeping only rows whose IsStop is not 1, with a missing IsStop read as
        // 0. Example: rows with IsStop 0, 1 and absent leave two rows. A null list is left
        // untouched.
        JSONArray jsonArray = new JSONArray();
        if(commodityInfo.getCurStockList() != null){
            for (int i = 0; i < commodityInfo.getCurStockList().length(); i++) {
                JSONObject curWarehouse = commodityInfo.getCurStockList().getJSONObject(i);
                if(BusiUtil.getValue(curWarehouse, "IsStop", 0) != 1){
                    jsonArray.put(curWarehouse);
                }
            }
            commodityInfo.setCurStockList(jsonArray);
        }
    }

    /**
     * 保存商品成功后按保存方式处理
     */
    private void onSaveResult(String message) {

        // The toast comes first, then saveType decides the follow-up. 0 closes the screen and sets
        // the BaseListActivity reload flags. 1 resets to a blank add form. 2 prepares the next
        // copy.
        AndroidUtil.showToastMessage(this, message, 1);

        if (saveType == MODE_ADD) {
            finish();
            BaseListActivity.isRunReloadOnce = true;
            BaseListActivity.reloadAtCurPage = true;

        } else if (saveType == 1) {//保存并新增
            // A fresh entity keeps nothing from the saved product in the next form;
            // showAddFragment resets mode to MODE_ADD.
            commodityInfo=  new OrderCommodityInfoEntity();
            showAddFragment();
        } else if (saveType == 2) {//复制新增

           // Fetches a new number for the next copy. The just-saved id is then used to reload
           // relations and description before it is blanked, so the next save creates another new
           // record.
           queryProductAfterThenQueryDefaultClass();
            //若商品Id不为空，则为复制新增保存时执行
            if(StringUtil.isStringNotEmpty(commodityInfo.getCommodityId())){
                saleAndstorageBusiness.queryCommodityRelate(commodityInfo.getCommodityId());//查商品关联
                saleAndstorageBusiness.queryCommodityDesc(commodityInfo.getCommodityId());//查商品详细
                commodityInfo.setCommodityId("");
            }

            // Stock arrays are cleared so the next copy starts without initial stock, and the edit
            // fragment redraws that section.
            if(mode == MODE_EDIT){
                commodityInfo.setInitAndStockArray(null);
                commodityInfo.setInitAndStockArrayForDetail(null);
                editFragment.notifyInitStockDataChanged();
            }

        }
    }

    /**
     *  服务器取回的数据填充到商品信息中
     *
     * @param object
     */
    private void applyProductData(JSONObject object){
        // Data lands in the shared entity first, then the current fragment is refreshed. In edit
        // mode the more menu is rebuilt and per-warehouse stock is queried again.
        commodityInfo.setData(object);
        if(mode == MODE_DETAIL){
            detailFragment.setProductInfo(commodityInfo);
            detailFragment.setData();
        }else if(mode == MODE_EDIT){
            editFragment.setProductInfo(commodityInfo);
            editFragment.notifyUIDateChanged();
            setupMoreButton();//加载数据后更新Title右侧按钮

            try {
                SalesProfitBusiness profitBusiness = new SalesProfitBusiness(this);
                profitBusiness.queryProductStockSpreadList(productId, "", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * The copy case is tested first because a copy also runs in MODE_EDIT; after that, 1 is edit
     * and 2 is detail. Any other mode starts the help page without a module id.
     */
    public void sharkAction() {

        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(mode == MODE_EDIT && saveType == 2) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Copy);
        } else if(mode == MODE_ADD) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Add);
        } else if( 1== mode) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Edit);
        } else if(2 == mode) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Detail);
        }
        this.startActivity(intent);
    }

    /**
     *  业务消息处理
     * @param data 业务消息
     * @param type 消息类型
     */
    @Override
    public void handle(Object data, MessageType type) {
        // Only BusinessData payloads are handled, and successful replies are routed by action
        // name. Failures show the server message, except for ACT_SaveBuriedPointRecord. The
        // exception is a save that fails with the network message while online mode is on and
        // login_flag is false, which offers switching to compatibility mode instead.
        try {
            if (data instanceof BusinessData) {
                BusinessData bData = (BusinessData) data;
                if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    if("ACT_SaleAndStorage_DetailProductSnList".equals(bData.getActionName())){//确定是否开启序列号
                        JSONArray jsonArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // In edit mode the serial entry is enabled when serial management is
                        // already on. It is also enabled when management is off and
                        // editFragment.isCanOpenSn accepts the returned list, in which case
                        // SnManage becomes 1.
                        if(isEdit() && (commodityInfo.getSnManage() == 1  || (commodityInfo.getSnManage() == 0 && editFragment.isCanOpenSn(jsonArray)))){
                            if(commodityInfo.getSnManage() == 0){
                                commodityInfo.setSnManage(1);
                            }
                            baseFragment.getView().findViewById(R.id.sv_sn).setVisibility(View.VISIBLE);
                            // The entry is clicked only when the permission check below passes.
                            //没有期初库存权限时隐藏序列号入口
                            if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK))
                            {
                                baseFragment.getView().findViewById(R.id.sv_sn).setVisibility(View.GONE);
                            } else {
                                baseFragment.getView().findViewById(R.id.sv_sn).performClick();
                            }
                        }
                     }else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(bData.getActionName())) {//商品单据编号
                        editFragment.handleQueryBillNoByType(bData.getData().getJSONObject(BusinessData.PARAM_DATA));
                    } else if ("ACT_ifProductAsProductPackageMember".equals(bData.getActionName())) {//开启序列号前判断是否被商品套餐引用
                        // IsRelated 1 blocks enabling serials and turns the switch back off; any
                        // other value requests the serial details for this product and branch.
                        int isRelated = bData.getData().getJSONObject("Data").getInt("IsRelated");
                        if (isRelated == 1) {//已被引用不允许开启序列号
                            AndroidUtil.showToastMessage(this, "当前商品被商品套餐引用，不允许开启序列号", 1);
                            ((SwitchView) baseFragment.getView().findViewById(R.id.swv_sn)).setSwitchState(false);
                        } else {
                            String branchId = UserLoginInfo.getInstances().getBranchId();
                            saleBusiness.detailProductSn(productId, branchId);
                        }
                    }else if ("ACT_Product_QueryPropertyNameList ".equals(bData.getActionName()) || "ACT_RemoveMerchandise".equals(bData.getActionName())) {
                        //暂时先不处理
                    }  else if ("ACT_QueryMerchandiseById".equals(bData.getActionName())) {//编辑商品：商品详情

                        JSONObject json = bData.getData().getJSONObject("Data");
                        // Fills the entity and refreshes whichever fragment matches the current
                        // mode.
                        applyProductData(json);//加载数据后设置按钮
                    }  else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())){
                        //暂时先不处理
                    }else if("ACT_querySystemAllDefault".equals(bData.getActionName())){
                        JSONObject defaultData = bData.getData().getJSONObject("Data");
                        editFragment.handleOnQueryDefaultClassOnSuccess(defaultData);
                    }else if ("ACT_Product_QuerySnList".equals(bData.getActionName())) {//查询商品序列号列表
                        // Any returned serial marks the entity as having serials and labels the
                        // row 已填写; an empty list labels it 无.
                        if (bData.getData().getJSONArray("Data").length() > 0) {
                            ((SelectView) baseFragment.getView().findViewById(R.id.sv_sn)).setText("已填写");
                            commodityInfo.setHasSn(true);
                        } else {
                            ((SelectView) baseFragment.getView().findViewById(R.id.sv_sn)).setText("无");
                            commodityInfo.setHasSn(false);
                        }
                    }else if ("ACT_getProductCountInEveryWarehouseByProductId".equals(bData.getActionName())) {//查询商品所有仓库的商品库存
                        onWarehouseCountLoaded();
                    }else if("ACT_SaveMerchandise".equals(bData.getActionName())){//保存商品
                        String message = bData.getData().getString(BusinessData.RP_Message);
                        onSaveResult(message);
                    }else if("ACT_Config_Sn".equals(bData.getActionName())){
                        //开启/关闭序列号
                    }else if("ACT_UploadProductPhotoLogo".equals(bData.getActionName())){//上传商品主图

                    }else if("ACT_isRefByBills".equals(bData.getActionName())){//是否被引用过
                        // Stored for isSnStockConsistent, which uses it to choose between the
                        // referenced and unreferenced comparisons.
                        commodityInfo.setRefByBills(bData.getData().getBoolean(BusinessData.PARAM_DATA));
                    }else if("ACT_isProductInWaitIOBill".equals(bData.getActionName())){//商品是否存在表单状态为待出入库的单据
                        // Feeds the disable check in validateInput.
                        commodityInfo.setInWaitIO(bData.getData().getBoolean(BusinessData.PARAM_DATA));
                    }else if(SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(bData.getActionName())) {//查询商品库存详情列表
                        // Stopped warehouses are removed right after storing, so the serial checks
                        // only compare active warehouses.
                        commodityInfo.setCurStockList(bData.getData().getJSONArray(BusinessData.PARAM_DATA));
                        filterStoppedStock();
                    }else if("ACT_PRODUCT_BATCH_SHELF".equals(bData.getActionName())) {//更改商品状态成功
                        detailFragment.handleShelfProduct(bData.getData());
                    }else if("ACT_QUERY_COMMODITY_RELATE".equals(bData.getActionName())) {
                        // Relations that are off-shelf, deleted or disabled are skipped. The edit
                        // fragment is only refreshed when it is the one on screen; otherwise the
                        // list waits in the entity.
                        ArrayList<RelativeProductEntity> relationList = new ArrayList<RelativeProductEntity>();
                        for (int i = 0; i < bData.getData().getJSONObject("Data").getJSONArray("RelateProductList").length(); i++) {
                            JSONObject json = bData.getData().getJSONObject("Data").getJSONArray("RelateProductList").getJSONObject(i);
                            if (json.getString("IsShelf").equals("0") || json.getString("IsDel").equals("1") || json.getString("ProductState").equals("0")) {//忽略已下架、已删除、已停用的商品
                                continue;
                            }
                            RelativeProductEntity productEntity = new RelativeProductEntity();
                            productEntity.setData(json);
                            relationList.add(productEntity);
                        }
                        commodityInfo.setRelativeProductEntities(relationList);
                        if (baseFragment == editFragment) {
                            editFragment.notifyRelativeDataChanged();
                        }
                    } else if (SaleAndStorageBusiness.ACT_QueryProductByBarcode.equals(bData.getActionName())) {//扫描商品条形码自动带出商品信息
                        JSONObject json = bData.getData().getJSONObject("Data");
                        // When the barcode is known, the reply fills the name, a new main unit,
                        // the specification, the barcode and the retail price, and appends the
                        // image to the existing list. The new UnitEntity replaces the old main
                        // unit, so values set on it before the scan are dropped apart from those
                        // copied here.
                        if (json.getBoolean("IsExist")) {
                            String productName = json.getString("ProductName");
                            String mainunitName = json.getString("UnitName");
                            String barCodeId = json.getString("BarCodeId");
                            String productSN = json.getString("ProductForm");
                            String salePrice = json.getString("SalePrice");
                            String productImg = json.getString("ProductImg");
                            String dBarcode = json.getString("BarCode");
                            commodityInfo.setCommodityName(productName);

                            UnitEntity unitEntity = new UnitEntity();
                            unitEntity.setUnitName(mainunitName);
                            commodityInfo.setMainUnit(unitEntity);

                            OrderProductSpecificationEntity specificationEntity = new OrderProductSpecificationEntity();
                            specificationEntity.setProductSpecification(productSN);
                            commodityInfo.setSpecificationInfo(specificationEntity);

                            OrderProductImageEntity productImageEntity = new OrderProductImageEntity();
                            productImageEntity.setImageUrl(productImg);
                            commodityInfo.getImages().add(productImageEntity);

                            commodityInfo.getMainUnit().setBarcode(dBarcode);
                            commodityInfo.getMainUnit().setLSPrice(salePrice);
                            editFragment.notifyUIDateChanged();
                        }
                    }
                    else if ("ACT_QUERY_COMMODITY_DESCRIPTION".equals(bData.getActionName())) {
                        // The description is always stored, but the edit fragment is only told to
                        // redraw when it is the current one.
                        String desc = BusiUtil.getValue(bData.getData().getJSONObject("Data"), "ProductDesc");
                        commodityInfo.setDesc(desc);
                        //加载商品描述数据后刷新图文详情Fragment
                        if (baseFragment == editFragment) {
                            editFragment.notifyDescriptionDataChanged();
                        }
                    }
                }else if(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) && !login_flag) {
                    //剩余内容执行显示消息
                    if ("ACT_SaveMerchandise".equals(bData.getActionName()) && "网络连接失败，请检查网络设置!".equals(bData.getData().getString(BusinessData.RP_Message))) {
                        // Reached only for a failed save whose message is exactly the
                        // network-failure text; the confirm offers switching to compatibility
                        // mode.
                        confirm("当前为在线模式", "网络连接失败,请检查后重试!\n若您的网络存在问题,建议切换至兼容模式后保存至本地。", "切换至兼容模式", "关闭",
                                new OnlineModeConfirmListener(this) , null);
                    }else if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName())) {
                        sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);//显示提示框
                    }
                }else if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName())) {
                    sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);//显示提示框
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 切换至兼容模式
     * @param dialog
     * @param which
     */
    final void onConfirmCompatMode(DialogInterface dialog, int which) {
        // Writes false under the same per-user key that handle reads, so later failures take the
        // plain message branch; setTopView then updates the title bar.
        AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式", 1);
        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, false);
        ((TitleBarView) findViewById(R.id.titleBar)).setTopView();
    }

    /**
     * Builds a cloud path from the configured server URL with #year, #month and #day replaced from
     * the current time, then adds a random UUID plus the local file's extension, so /sd/a.jpg
     * gives /<uuid>.jpg. The upload starts asynchronously, and the full URL is returned at once,
     * before it finishes. A local path with no dot makes substring receive -1 and throw.
     */
    public String uploadImage(String imageLocalPathname) {

        LogUtil.e(TAG, "图片本地路径：" + imageLocalPathname);
        String newUrl = getResources().getString(R.string.oss_image_server_url);
        newUrl = newUrl.replace("#year", DateUtil.getYearFromLongDate(System.currentTimeMillis()))
                .replace("#month", DateUtil.getMonthFromLongDate(System.currentTimeMillis()))
                .replace("#day", DateUtil.getDayFromLongDate(System.currentTimeMillis()));
        String newName = "/" + UUID.randomUUID().toString() + imageLocalPathname.substring(imageLocalPathname.lastIndexOf("."));
        LogUtil.e(TAG, "图片网络路径：" + newUrl + newName);

        // The credential server address is http_oss_server plus /OSS/oss_server, passed to initOSS
        // as its first argument.
        String accessKeyId = baseContext.getResources().getString(R.string.http_oss_server) + "/OSS/oss_server";
        OSSUtil ossUtil = new OSSUtil();
        OssService ossService = ossUtil.initOSS(accessKeyId, baseContext, APPConstants.endpoint, APPConstants.bucket);

        String saveFileToCloudPath = newUrl + newName;
        // The object key is the part of the path from image/ onward, and the same slice is used
        // for the upload; a URL without image/ makes substring receive -1 and throw.
        LogUtil.e(TAG, "Object Name is = " + saveFileToCloudPath.substring(saveFileToCloudPath.indexOf("image/")));
        ossService.asyncPutImage(saveFileToCloudPath.substring(saveFileToCloudPath.indexOf("image/")), imageLocalPathname,
                new Handler());
        return saveFileToCloudPath;
    }
}
