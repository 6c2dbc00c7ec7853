package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础设置-商品和服务保存的activity
 AddMerchandise 新增商品，
 EditMerchandise 编辑商品
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {
    /**
     * Static, so the value is shared by all instances and outlives this activity.
     */
    public static boolean isAdd = false;
    private int pageMode;
    private boolean hasPendingIo;
    Handler handler;
    /**
     * Static and shared across instances. The save-success path reads its first element for the
     * unit name and price.
     */
    public static JSONArray unitJSONArray = null;
    JSONArray initStockArray2, cachedUnits;
    AsyncImageLoader imageLoader;
    String imagePath;
    //期初库存表示，是否已经进行过修改
    public static boolean hasEditedInitStock = false;
    private boolean isPhotoUploaded;
    private boolean isInitStockChanged;
    private final String moduleName;
    private JSONArray originalInitStockArray;
    /**
     * barCodeHotFlag is "1" while the fields hold auto-filled barcode data and "0" once the user
     * clears them.
     */
    private String barCodeHotFlag, lastBarcode, barCodeId;
    private boolean barcodeChanged;
    private boolean hasUnitChanged;
    JSONArray initStockArray;
    private int snManageState;
    private String menuId;
    private double curStoreCount;
    private View rootView;
    private String productId, mainUnitName;
    int configIndex;
    int currentIndex;
    private LinearLayout bottomButtonLayout;
    int actionType;
    private ImageView snManageIcon, productImageView;
    private EditText barCodeEdit;
    private JSONArray productArray;
    private FormEditText brandNameEdit, productNameEdit, barCodeField, modelEdit;
    private DropDownView firstPropertyView, property2DropDown, property3DropDown, fourthPropertyView, fifthPropertyView, unitDropDown, barCodeView, initStockDropDown, brandDropDown;
    Drawable defaultDrawable;
    private boolean isSaving;
    SaleAndStorageBusiness saleAndStorageBusiness;
    private TitleBarView titleBar;
    List<DropDownView> dropDownViews;
    private boolean autoBillNo, isEditing;
    /**
     * Single callback for every async reply on this screen, dispatched on the action name. A
     * JSONException anywhere is caught at the bottom, so a malformed reply silently skips all
     * remaining steps of its branch.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData bData = (BusinessData) result;
                boolean _successflag = bData.getData().getBoolean(
                        BusinessData.RP_IsSuccess);

                if (_successflag) {
                    if("ACT_SaleAndStorage_DetailProductSnList".equals(bData.getActionName())){
                        cachedUnits = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // Only edit mode reacts here. If serial management is already on it stays
                        // on. If it is off, it is switched on only when checkSaveCondition accepts
                        // the loaded list.
                        if(subclassType.equals("EditMerchandise") &&
                                (snManageState == 1||(snManageState == 0&&checkSaveCondition(cachedUnits)))){
                            LinearLayout ll = (LinearLayout) findViewById(R.id.sn_manage_ll);
                            MenuView snView = (MenuView) findViewById(R.id.sn_manage);
                            if(snManageState == 0){
                                snManageState = 1;
                                ll.setVisibility(View.VISIBLE);
                                snManageIcon.setImageResource(R.drawable.able);
                                ((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
                                snView.setLabel("序列号管理");
                                initStockDropDown.setLabelWithoutClearHint("期初库存");
                            }
                            //有期初库存权限才显示
                            if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_INIT_STOCK))
                                ll.setVisibility(View.VISIBLE);
                            else
                                ll.setVisibility(View.GONE);
                        }
                    } else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(bData.getActionName())) {
                        initBusiNo(bData);
                        if(!autoBillNo) {
                            try {
                                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (SaleAndStorageBusiness.ACT_QueryProductByBarcode.equals(bData.getActionName())) {
                        JSONObject data = bData.getData().getJSONObject("Data");
                        boolean isExist = data.getBoolean("IsExist");
                        // A known barcode pre-fills name, unit, form, price and image from the
                        // reply. barCodeHotFlag "1" marks the fields as auto-filled; it is
                        // reported with barCodeId later.
                        if(isExist){
                            hasUnitChanged = true;
                            barCodeHotFlag = "1";
                            String productName = data.getString("ProductName");
                            mainUnitName = data.getString("UnitName");
                            barCodeId = data.getString("BarCodeId");
                            String productForm = data.getString("ProductForm");
                            String salePrice = data.getString("SalePrice");
                            productNameEdit.setText(productName);
                            unitDropDown.setText(mainUnitName);
                            brandNameEdit.setText(productForm);
                            modelEdit.setText(salePrice);
                            imagePath = data.getString("ProductImg");
                            imageLoader = new AsyncImageLoader(this,isHidePicture);
                            imageLoader.loadDrawableByPicasso(productImageView,imagePath, R.drawable.no_photo);
                            final TextView baseInfoView = (TextView) findViewById(R.id.baseinfo);
                            final TextView viewById = (TextView) findViewById(R.id.clean_antoinfo);
                            baseInfoView.setText("已为您自动录入商品信息，您可以");
                            viewById.setVisibility(View.VISIBLE);
                            viewById.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    barCodeHotFlag = "0";
                                    hasUnitChanged = false;
                                    productNameEdit.setText("");
                                    unitDropDown.setText("");
                                    brandNameEdit.setText("");
                                    modelEdit.setText("");
                                    imagePath = "";
                                    productImageView.setImageResource(R.drawable.default_upload_photo);
                                    mainUnitName = "";
                                    baseInfoView.setText("基本信息");
                                    viewById.setVisibility(View.GONE);
                                    // barCodeId is not cleared above, so the id from the lookup is
                                    // reported with flag "0". This only happens when a lookup
                                    // supplied an id.
                                    if(StringUtil.isStringNotEmpty(barCodeId)){
                                        try {
                                            saleAndStorageBusiness.UpdateBarCodeHot(barCodeId,barCodeHotFlag);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        productNameEdit.setFocusable(true);
                        productNameEdit.hasFocusable();
                        // Posted so the keyboard request runs after the pending focus and layout
                        // changes. It happens whether or not the barcode matched an existing
                        // product.
                        productNameEdit.post(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(productNameEdit, 0));
                    }else if ("ACT_ifProductAsProductPackageMember".equals(bData
                            .getActionName())) {
                        int relatedState = bData.getData().getJSONObject("Data").getInt("IsRelated");
                        // IsRelated == 1 blocks turning on serial management. Otherwise loading
                        // the serial list continues the flow, which ends in the
                        // DetailProductSnList reply.
                        if(relatedState==1){
                            AndroidUtil.showToastMessage(this,getResources().getString(R.string.open_sn_tip_pt_used), Toast.LENGTH_LONG);
                        }else{
                            loadProductSn();
                        }
                    } else if ("ACT_Product_QueryPropertyNameList ".equals(bData
                            .getActionName())) {
                        initPropertyNameList(bData.getData().getJSONArray(BusinessData.PARAM_DATA));
                    } else if("ACT_RemoveMerchandise".equals(bData.getActionName())){
                        AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        BaseListActivity.isRunReloadOnce = true;
                        BaseListActivity.reloadAtCurPage = true;
                        finish();
                    } else if("ACT_QueryMerchandiseById".equals(bData.getActionName())){
                        setDetailPage(bData);
                        // When opened from the overall search, the loaded detail page is switched
                        // straight into edit mode. The delete bar is shown only with delete
                        // permission. The isRefByBills reply later sets isInitStockChanged.
                        if(getIntent().hasExtra("IsFromOverallSearch"))
                        {
                            subclassType = "EditMerchandise";
                            pageMode = 2;
                            bottomButtonLayout.setVisibility(View.VISIBLE);
                            if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE))
                            {
                                bottomButtonLayout.setVisibility(View.GONE);
                            }
                            enableEditing();
                            titleBar.setTitle("编辑商品");
                            saleAndStorageBusiness.isRefByBills(productId);
                            titleBar.setBtnRightSecond(false);
                            findViewById(R.id.barcode_top).setVisibility(View.GONE);
                            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onFirstOptionClick, "保存");

                            setupMoreMenu();
                            try {
                                new SalesProfitBusiness(MerchandiseSaveActivity.this).
                                        queryProductStockSpreadList(productId, "", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs in both view and edit mode, after any mode switch above, so the
                        // summary texts match the loaded data.
                        refreshStockAlarmText();
                        refreshPriceRangeText();
                        refreshBarCodeText();
                        refreshInitStockText();
                    } else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())){
                        getSOBState(bData);
                    }else if ("ACT_querySystemAllDefault".equals(bData.getActionName())) {
                        JSONObject _data = bData.getData().getJSONObject("Data");
                        loadDefaultClass(_data);
                    } else if("ACT_Product_QuerySnList".equals(bData.getActionName())){
                        // Counts serial numbers still live (IsDel == 0) across every unit in
                        // cachedUnits. cachedUnits must already hold the list from the
                        // DetailProductSnList reply. Example: units with SnList [IsDel 0, IsDel 1]
                        // and [IsDel 0] give usedSn = 2, so closing is refused.
                        bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        int usedSn = 0;
                        for(int i=0;i<cachedUnits.length();i++){
                            JSONArray sns = cachedUnits.getJSONObject(i).getJSONArray("SnList");
                            for(int ii=0;ii<sns.length();ii++){
                                if(sns.getJSONObject(ii).getInt("IsDel") == 0){
                                    usedSn ++;
                                }
                            }
                        }
                        //仍有未删除的序列号时不能关闭序列号管理
                        if(usedSn > 0){
                            AndroidUtil.showToastMessage(this, getResources().getString(R.string.close_sn_tip_relate), Toast.LENGTH_LONG);
                        }else{
                            snManageState = 0;
                            MenuView snView = (MenuView) findViewById(R.id.sn_manage);
                            LinearLayout ll = (LinearLayout) findViewById(R.id.sn_manage_ll);
                            ll.setVisibility(View.GONE);
                            snManageIcon.setImageResource(R.drawable.unable);
                            ((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                            snView.setLabel("序列号管理");
                            initStockDropDown.setLabelWithoutClearHint("期初库存");
                        }
                    } else if("ACT_getProductCountInEveryWarehouseByProductId".equals(bData.getActionName())){
                        originalInitStockArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                    }else if ("ACT_SaveMerchandise".equals(bData
                            .getActionName())) {
                        // After any successful save, the auto-fill banner and barcode tracking are
                        // reset. The barcode's hot flag ("1" if still auto-filled, "0" if cleared)
                        // is then reported.
                        barcodeChanged = true;
                        lastBarcode = "";
                        findViewById(R.id.clean_antoinfo).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.baseinfo)).setText("基本信息");
                        if(StringUtil.isStringNotEmpty(barCodeId)){
                            try {
                                saleAndStorageBusiness.UpdateBarCodeHot(barCodeId,barCodeHotFlag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The usage record is written only for new products, not for edits.
                        if(isAdd){
                            commonBusiness.saveBuriedPointRecord(1010, inPageTime
                                    , DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1010));
                        }
                        // Cleared before dispatching, so the follow-up modes below can save again.
                        isSaving = false;
                        // 0 closes or shows the finished page, 1 saves and resets for another new
                        // product, 2 keeps the entered data for a copy.
                        switch (actionType) {
                            case 0:
                                if(isAdd){
                                    boolean isFromSelectMerchandise = getIntent().getBooleanExtra("IsFromSelectProduct",false);
                                    // Skips the finished page when opened from product selection,
                                    // or when the per-contact preference (lowercased contact id +
                                    // "CloseSavedProductActivity") is set.
                                    if(isFromSelectMerchandise || BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getContactId().toLowerCase()
                                            + "CloseSavedProductActivity", false)){
                                        AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                        finish();
                                    }else {
                                        Intent it=new Intent();
                                        it.putExtra("BusiType", 9);
                                        // Local variable shadowing the field; the field productId
                                        // is not changed here.
                                        String productId = bData.getData().getJSONObject("Data").getString(MerchandiseListAdapter.PARAM_ProductId);
                                        it.putExtra("ProductId", productId);
                                        it.putExtra(MerchandiseListAdapter.PARAM_BarCode, barCodeEdit.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductName, productNameEdit.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductCode, barCodeEdit.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductForm, brandNameEdit.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText1, firstPropertyView.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText2, property2DropDown.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText3, property3DropDown.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText4, fourthPropertyView.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText5, fifthPropertyView.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyList, BusiUtil.formatPropertyList(firstPropertyView.getText() + "," + property2DropDown.getText() + "," + property3DropDown.getText()
                                                + "," + fourthPropertyView.getText() + "," + fifthPropertyView.getText()));
                                        it.putExtra(MerchandiseListAdapter.PARAM_CurStoreCount, this.curStoreCount);
                                        // Only the first unit supplies the unit name and sale
                                        // price. unitJSONArray must be non-null. An empty array
                                        // adds neither extra.
                                        for (int i = 0; i < unitJSONArray.length(); i++) {
                                            if (i == 0) {
                                                try {
                                                    it.putExtra(MerchandiseListAdapter.PARAM_ProductUnitName, unitJSONArray.getJSONObject(i).get("UnitName").toString());
                                                    it.putExtra(MerchandiseListAdapter.PARAM_ProductSalePrice, unitJSONArray.getJSONObject(i).get("SalePrice").toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        it.setClass(baseContext, CommonFinishedActivity.class);
                                        MerchandiseSaveActivity.this.startActivityForResult(it, 2000);
                                    }
                                }else{
                                    AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                    finish();
                                }
                                // Flags the list screen to reload at its current page. This
                                // applies to both new and edited products.
                                BaseListActivity.isRunReloadOnce = true;
                                BaseListActivity.reloadAtCurPage = true;
                                autoBillNo = false;
                                break;
                            //保存并继续新增
                            case 1:
                                // Order matters: the form is reset before a new bill number is
                                // requested and add mode is set up.
                                initViewState();
                                queryBillNo();
                                subclassType = "AddMerchandise";
                                isAdd = true;
                                titleBar.setTitle("新增商品");

                                // The expiry dialog appears only for an expired account whose
                                // product type is not 2.
                                if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
                                    showTimeoutDialog();

                                titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSecondOptionClick, "保存");
                                titleBar.setBtnRightSecond(false);
                                setupMoreMenu();
                                autoBillNo = false;
                                AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                initAddMode();
                                break;
                            //复制新增
                            case 2:
                                // Copy mode keeps the entered fields but drops the product id,
                                // image, initial stock and pending-bill state, so the next save
                                // creates a new product.
                                subclassType = "AddMerchandise";
                                BaseListActivity.isRunReloadOnce = true;
                                BaseListActivity.reloadAtCurPage = true;
                                bottomButtonLayout.setVisibility(View.GONE);
                                productId = "";
                                hasPendingIo = false;
                                isEditing = false;
                                hasEditedInitStock = false;
                                isInitStockChanged = false;
                                initStockArray = null;
                                productImageView.setImageResource(R.drawable.default_upload_photo);
                                imagePath = "";
                                // With serial management on, the serial data restarts as empty
                                // arrays rather than null.
                                if(snManageState == 1) {
                                    this.initStockArray2 = new JSONArray();
                                    cachedUnits = new JSONArray();
                                } else{
                                    this.initStockArray2 = null;
                                    cachedUnits = null;
                                }
                                snJSONArray = null;
                                queryBillNo();
                                titleBar.setBtnRightSecond(false);
                                titleBar.setTitle("复制新增商品");
                                titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onThirdOptionClick, "保存");

                                // The serial row is hidden only when state is nonzero, the product
                                // type is not 2, and serial management is off.
                                if(state != 0 && 2 != BusiUtil.getProductType() && snManageState != 1)
                                    ((LinearLayout) findViewById(R.id.sn_manage_ll)).setVisibility(View.GONE);

                                setupMoreMenu();
                                AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                initCopyMode();
                                break;
                        }
                    }else if ("ACT_Config_Sn".equals(bData.getActionName())) {
                        // Only 0 and 1 change isOpenSn; any other value leaves the previous
                        // setting.
                        int sn = bData.getData().getJSONObject("Data").getInt("ConfigValue");
                        if(sn==0){
                            isOpenSn = false;
                        }else if(sn==1){
                            isOpenSn = true;
                        }
                        LinearLayout sl = (LinearLayout) findViewById(R.id.serial_no_line);
                        // Serial-number lines are shown only when serials are enabled and the
                        // product type is not 2.
                        if(isOpenSn && 2 != BusiUtil.getProductType()){
                            sl.setVisibility(View.VISIBLE);
                            findViewById(R.id.serial_tip).setVisibility(View.VISIBLE);
                        }else{
                            sl.setVisibility(View.GONE);
                            findViewById(R.id.serial_tip).setVisibility(View.GONE);
                        }
                        // In view mode the detail query waits for this config reply, so the serial
                        // setting is known before the detail page is filled.
                        if(subclassType.equals("ViewMerchandiseDetail"))
                            queryDetailPage();
                    } else if("ACT_UploadProductPhotoLogo".equals(bData.getActionName())){
                        imagePath = bData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        // An empty URL shows the no-photo image and leaves isPhotoUploaded
                        // unchanged.
                        if(StringUtil.isStringNotEmpty(imagePath)){
                            isPhotoUploaded = true;
                            AsyncImageLoader.loadImageByPicasso(productImageView,imagePath,R.drawable.no_photo,MerchandiseSaveActivity.this);
                        } else {
                            productImageView.setImageResource(R.drawable.no_photo);
                        }
                    } else if ("ACT_isRefByBills".equals(bData.getActionName())) {
                        isInitStockChanged = bData.getData().getBoolean(BusinessData.PARAM_DATA);
                    } else if("ACT_isProductInWaitIOBill".equals(bData.getActionName())){
                        hasPendingIo = bData.getData().getBoolean(BusinessData.PARAM_DATA);
                    } else if (SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(bData.getActionName())) {
                        productArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // Filtering runs right after productArray is replaced, so it always works
                        // on the fresh list.
                        removeStoppedItems();
                    }
                } else {
                    // Cleared on any failure so the user can retry saving.
                    isSaving = false;
                    // The switch-mode prompt appears only for a failed save in online mode
                    // (preference defaults to true), when login_flag is false, and only for this
                    // exact network-failure message. Other failures show the server message.
                    if(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) &&
                            !login_flag && "ACT_SaveMerchandise".equals(bData.getActionName()) && "网络连接失败，请检查网络设置!".equals(bData.getData().getString(BusinessData.RP_Message))){
                        confirm("当前为在线模式", getResources().getString(R.string.internet_link_error), "切换至兼容模式", "关闭",
                                this::onSwitchCompatibleConfirm, null);
                    }else{
                        // Failures of the usage-record call are not shown to the user.
                        if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName()))
                            sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * actionType is set before saving because the success reply reads it to choose what happens
     * next.
     */
    final void onFirstOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    final void onSecondOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    final void onThirdOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    /**
     * Writes false under the same user-keyed preference read in the failure branch, so the
     * online-mode prompt does not return.
     */
    final void onSwitchCompatibleConfirm(DialogInterface dialog, int which) {
        AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式", Toast.LENGTH_LONG);
        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, false);
        ((TitleBarView) findViewById(R.id.titleBar)).setTopView();
    }
}
