/*
 * Edits one commodity record owned by the host OrderCommodityInfoActivity. initData takes the
 * shared commodityInfo entity and a mode from that activity, and the views write edits straight
 * back into the entity. Most fields are set on separate screens opened with
 * startActivityForResult; onActivityResult matches the request code, hands the result to a handler
 * that updates commodityInfo, and then redraws the matching row. Photos come through the TakePhoto
 * library, so this fragment forwards its lifecycle, result and permission callbacks to it.
 * notifyUIDateChanged redraws every row from the entity, and mode selects add (0), edit (1) or
 * copy (3).
 */
package com.obbedor.wise.seller.order.product.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.RichEditorActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.ImageHelper;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.product.OrderProductPriceActivity;
import com.obbedor.wise.seller.order.product.OrderProductRelativeActivity;
import com.obbedor.wise.seller.order.product.OrderProductSpecificationActivity;
import com.obbedor.wise.seller.order.product.OrderProductUnitActivity;
import com.obbedor.wise.seller.order.product.adapter.OrderCommodityEditImageAdapter;
import com.obbedor.wise.seller.order.product.entity.OrderCommodityInfoEntity;
import com.obbedor.wise.seller.order.product.entity.OrderProductImageEntity;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import com.obbedor.wise.seller.views.ContentPad;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as rootView, commodityInfo, snView, snSwitchView, priceView, initStockView,
 * stockWarnView and hintView are not declared here and come from the superclass chain. The class
 * is its own click listener for the unit, scan, class and specification rows, its own TakePhoto
 * result listener, and the InvokeListener that TakePhoto asks before calls that need permissions.
 */
public class OrderCommodityEditFragment extends OrderCommodityBaseFragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult picks a handler by matching
     * these values, so each one must stay distinct from the others and from any code the
     * superclass matches.
     */
    public static final int UNIT_REQUEST_CODE = 1;
    public static final int SCAN_BARCODE_REQUEST_CODE = 2;
    public static final int INPUT_BARCODE_REQUEST_CODE = 3;
    public static final int CLASS_REQUEST_CODE = 4;
    public static final int SPECIFICATION_REQUEST_CODE = 5;
    public static final int DESCRIPTION_REQUEST_CODE = 6;
    public static final int PRICE_REQUEST_CODE = 7;
    public static final int INIT_REQUEST_CODE = 8;
    public static final int SN_REQUEST_CODE = 9;
    public static final int RELATIVE_REQUEST_CODE = 10;
    public static final int STOCKWARN_REQUEST_CODE = 11;
    public static final int PREVIEW_REQUEST_CODE = 12;
    public static final int INTENT_TO_SELECT_WAREHOUSE = 13;

    private GridView imageGrid;
    private RelativeLayout selectPhotoLayout;
    /**
     * Created on first use by getTakePhoto and then reused, so onCreate, onSaveInstanceState and
     * onActivityResult all reach the same instance.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check answers WAIT, so that onRequestPermissionsResult can hand
     * it back to PermissionManager once the user has answered.
     */
    private InvokeParam invokeParam;
    private OrderCommodityEditImageAdapter imageAdapter;
    /**
     * Photo chooser panel, built once by selectPhoto. photoPopupShown becomes true after the panel
     * has been added to the window manager; from then on it is only made visible again, because
     * adding the same view twice would fail.
     */
    private View photoPopup;
    private boolean photoPopupShown;
    private ImageHelper imageHelper;
    private SelectView classView;
    private SelectView unitView;
    private FormEditText nameEdit;
    private ImageView newLabelView;
    private ImageView recommendLabelView;
    private ImageView hotLabelView;
    private SelectView specificationView;
    private SwitchView stateSwitch;
    private SwitchView shelfSwitch;
    /**
     * Becomes true after the initial-stock screen returns data. notifyInitStockDataChanged then
     * sums the edited array instead of the detail array that was loaded with the product.
     */
    private boolean initStockEdited;
    /**
     * Warehouse list returned by the serial-number warehouse screen. It is sent back to that
     * screen and to the initial-stock screen, so their earlier choices are shown again.
     */
    private JSONArray snWarehouseArray;
    /**
     * Sent to the warehouse screen from onClickSn when they are set; initCount goes through as a
     * string extra.
     */
    private JSONArray initStockArray;
    private String initCount;
    /**
     * Taken from the activity in initData and forced to 3 for a copy-add. isAdd, isEdit and isCopy
     * compare against 0, 1 and 3; any other value matches none of them, and getClassType then
     * returns an empty string.
     */
    private int mode;
    private boolean allStockWarnSame = true;//是否仓库统一预警库存
    /**
     * Barcode last sent to the product lookup. The lookup runs only when the new barcode differs,
     * so losing focus again or rescanning the same code does not query twice.
     */
    private String lastBarcode;//在相应商品信息输入框失去焦点的时候校验使用
    /**
     * Set by handleQueryBillNoByType. When it is not empty, buildCommodityNo derives the number
     * from it rather than from commodityNo.
     */
    private String billNo = "";//服务器返回的商品编号
    private String commodityNo = "";//商品编号
    private String productId;

    /**
     * Once a relative-products result has come back, the relative screen is opened with an empty
     * product id instead of the commodity id, together with the list held in the entity.
     */
    private boolean relativeChanged = false;//相关商品是否发生修改
    private JSONArray warehouseStockWarnArray = null;//仓库预警库存

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews: the views read commodityInfo and mode, which
        // initData takes from the activity.
        rootView = inflater.inflate(R.layout.fragment_order_commodity_edit, container, false);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto gets the saved state before super.onCreate, so whatever it stored in
        // onSaveInstanceState is restored first.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, because camera and gallery results come back here
        // under the library's own request codes; the chain below then handles this class's codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if(requestCode == UNIT_REQUEST_CODE) {
            // Result code 1 means the unit was kept and is read in full by handleUnitResult. Code
            // 2 means the unit was deleted: a renamed unit only updates the name, and an IsDelUnit
            // extra clears the id, the name and the row text.
            if(resultCode == 1) {//计量单位没有删除
                handleUnitResult(data);
            } else if(resultCode == 2) {//删除了计量单位
                UnitEntity mainUnit = commodityInfo.getMainUnit();
                if(data.hasExtra("unitName")) {
                    unitView.setText(data.getStringExtra("unitName"));
                    mainUnit.setUnitName(data.getStringExtra("unitName"));
                }
                if(data.hasExtra("IsDelUnit")) {
                    mainUnit.setUnitId("");
                    mainUnit.setUnitName("");
                    unitView.setText("");
                }
            }
        } else if(requestCode == SCAN_BARCODE_REQUEST_CODE) {
            // The scan, barcode input, description, relative, price, init-stock and stock-warn
            // handlers run for any result code; some of them check for null data and some do not.
            handleBarcodeScanResult(data);
        } else if(requestCode == INPUT_BARCODE_REQUEST_CODE) {
            handleBarcodeResult(data);
        } else if(requestCode == CLASS_REQUEST_CODE && resultCode == 1) {
            handleClassResult(data);
        } else if(requestCode == SPECIFICATION_REQUEST_CODE && resultCode == 1) {
            handleSpecificationResult(data);
        } else if(requestCode == DESCRIPTION_REQUEST_CODE) {
            handleDescriptionResult(data);
        } else if(requestCode == RELATIVE_REQUEST_CODE) {
            handleRelativeResult(data);
        } else if(requestCode == PREVIEW_REQUEST_CODE) {
            // RESULT_FIRST_USER is 1, so a preview result code of 3 selects image index 2.
            setMainImage(resultCode - Activity.RESULT_FIRST_USER);
        } else if(requestCode == PRICE_REQUEST_CODE) {
            handleMainUnitResult(data);
        } else if(requestCode == INIT_REQUEST_CODE) {
            handleInitStockResult(data);
        } else if(requestCode == STOCKWARN_REQUEST_CODE) {
            handleStockWarnResult(data);
        } else if (requestCode == INTENT_TO_SELECT_WAREHOUSE && resultCode == 1) {//跳转选择仓库
            // Stores the returned list on this fragment and on the entity. The row reads "已填写"
            // (filled in) if at least one entry has IsDel equal to "0", and "无" (none) otherwise,
            // so a list where every entry is marked deleted counts as empty.
            if (data.hasExtra("SNWarehouseList")) {//有序列号商品已经选择完成仓库
                try {
                    snWarehouseArray = new JSONArray(data.getStringExtra("SNWarehouseList"));
                    commodityInfo.setSnWarehouseArray(snWarehouseArray);
                    boolean hasWarehouse = false;
                    JSONArray warehouseArray = commodityInfo.getSnWarehouseArray();
                    for (int i = 0; i < warehouseArray.length(); i++) {
                        // get("IsDel") throws a JSONException when the key is missing. The catch
                        // below then skips the row update, even though the array has already been
                        // stored.
                        if (warehouseArray.getJSONObject(i).get("IsDel").toString().equals("0")) {
                            hasWarehouse = true;
                        }
                    }
                    if (hasWarehouse) {
                        snView.setText("已填写");
                    } else {
                        snView.setText("无");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // super.onActivityResult runs last, after this class has updated the entity, so the
        // superclass sees the result codes with the new data already in place.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own rows first; the switch below covers only the four rows
        // that this class registers with itself as click listener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_unit:
                openUnitSelect();
                break;
            case R.id.iv_barcode_scan:
                this.onClickScanBarcode();
                break;
            case R.id.sv_class:
                this.onClickClass();
                break;
            case R.id.sv_specification:
                this.onClickSpecification();
                break;
        }
    }

    @Override
    protected void initData() {
        // The activity is cast to OrderCommodityInfoActivity, so this fragment can only be hosted
        // by that activity.
        mode = ((OrderCommodityInfoActivity) getActivity()).getMode();
        if(getArguments() != null) {
            // A true IsCopyAdd argument switches to copy mode, whatever mode the activity
            // reported.
            boolean  IsCopyAdd = getArguments().getBoolean("IsCopyAdd", false);
            if(IsCopyAdd) {
                mode = 3;
            }
        }
        commodityInfo = ((OrderCommodityInfoActivity) getActivity()).getCommodityInfoEntity();

        // In add mode, or when the activity's save type is 2, the activity is asked to run its
        // product query and then its default-class query.
        if(isAdd() || (((OrderCommodityInfoActivity) getActivity()).getSaveType() == 2)) {
            ((OrderCommodityInfoActivity) getActivity()).queryProductAfterThenQueryDefaultClass();
        }

        // Only non-add modes read an existing warn array. A new commodity keeps the initial true,
        // so the stock-warn screen starts with all warehouses sharing one range.
        if(mode != 0) {
            allStockWarnSame = isStockWarnUniform();
        }
    }

    //标记 仓库预警是否统一
    private boolean isStockWarnUniform() {
        double preLStockValue = 0;
        double preHStockValue = 0;
        double lStockValue;
        double hStockValue;
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if(stockWarnArray != null && stockWarnArray.length() > 0) {
            int len = stockWarnArray.length();
            for(int i = 0; i < len; i ++) {
                try {
                    JSONObject jsonObject = stockWarnArray.getJSONObject(i);
                    lStockValue = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "LowerStock"));
                    hStockValue = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "HighStock"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                if (i == 0) {
                    preLStockValue = lStockValue;
                    preHStockValue = hStockValue;
                } else {
                    if (preLStockValue != lStockValue) {
                        return false;
                    }
                    if (preHStockValue != hStockValue) {
                        return false;
                    }
                    preLStockValue = lStockValue;
                    preHStockValue = hStockValue;
                }
            }
        }
        return true;
    }

    @Override
    protected void initViews(View view) {
        // After super.initViews, the class row, label icons, image grid, shelf switch, remark
        // field and state switch are bound in that order. The shelf switch must be set up before
        // the online add-mode default turns it on, and before notifyUIDateChanged redraws it.
        super.initViews(view);
        initClassView(view);
        initLabelViews(view);
        initImageViews(view);
        initShelfSwitch();
        initRemarkField();
        initStateSwitch();
        // When serial numbers are turned off for the logged-in user, both the serial switch row
        // and its message are hidden.
        if(!UserLoginInfo.getInstances().getIsOpenSN()) {
            view.findViewById(R.id.swv_sn).setVisibility(View.GONE);
            view.findViewById(R.id.sn_msg).setVisibility(View.GONE);
        }
        // Outside online pattern with save type 2, the label and shelf values are cleared. This
        // happens before notifyUIDateChanged, so the redraw shows them cleared.
        if(!BusiUtil.isOnlinePattern() && ((OrderCommodityInfoActivity)getActivity()).getSaveType() == 2) {
            commodityInfo.setProductLabel("");
            commodityInfo.setShelf(0);
        }

        // Only edit and copy fill the form from the entity; add mode keeps the view defaults and
        // the values set during init.
        if(isEdit() || isCopy()) {
            notifyUIDateChanged();
        }
        // When the single barcode field loses focus with text in it, the product is looked up by
        // barcode. The lookup runs only while name, unit and specification are all still empty,
        // which means a new entry, and only if the code differs from lastBarcode. The query uses
        // the main unit's stored barcode rather than the field text.
        view.findViewById(R.id.tv_single_unit_barcode_value).setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                if (StringUtil.isStringNotEmpty(((EditText)view.findViewById(R.id.tv_single_unit_barcode_value)).getText().toString())) {
                    if (StringUtil.isStringEmpty(commodityInfo.getCommodityName()) && StringUtil.isStringEmpty(commodityInfo.getMainUnit().getUnitName()) &&
                            StringUtil.isStringEmpty(commodityInfo.getSpecificationInfo().getProductSpecification())) {

                        if (StringUtil.isStringEmpty(lastBarcode) || !lastBarcode.equals(((EditText)view.findViewById(R.id.tv_single_unit_barcode_value)).getText().toString())) {
                            try {
                                new CommonBusiness((OrderCommodityInfoActivity) getActivity()).queryProductByBarcode(commodityInfo.getMainUnit().getBarcode());
                                // lastBarcode is updated only after the query call returns without
                                // a JSONException, so after a failure the same code is tried again
                                // on the next focus loss.
                                lastBarcode = commodityInfo.getMainUnit().getBarcode();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Redraws every row from commodityInfo. The calls only change the views, with two exceptions:
     * refreshClass also rebuilds commodityNo and takes focus, and showName and showRemark write
     * their text back into the entity through the text watchers. Call it again after replacing the
     * entity with setProductInfo.
     */
    public void notifyUIDateChanged(){
        notifyImageDataChanged();
        showBarcodeState();
        showName();
        refreshClass();
        showUnitName();
        showPrice();
        showSpecification();
        notifyDescriptionDataChanged();
        showLabels();
        showShelfState();
        notifyRelativeDataChanged();
        showRemark();
        showProductState();
        showSnState();
        notifyInitStockDataChanged();
        showStockWarn();
    }

    /**
     * Mode label sent as classType/ClassType to the init-stock, stock-warn and serial-number
     * screens; a mode other than 0, 1 or 3 sends an empty string.
     */
    private String getClassType() {
        String classType = "";
        if(isAdd()) {
            classType = "AddMerchandise";
        } else if(isEdit()) {
            classType = "EditMerchandise";
        } else if(isCopy()) {
            classType = "CopyMerchandise";
        }
        return classType;
    }

    public boolean isAdd() {
        return mode == 0;
    }

    public boolean isEdit() {
        return mode == 1;
    }

    /**
     * True once the initial-stock screen has returned in this session, whatever the mode.
     */
    public boolean isEditInitStock() {
        return initStockEdited;
    }

    public boolean isCopy() {
        return mode == 3;
    }

    /**
     * Only swaps the reference. No view is redrawn, and the image adapter keeps the list object it
     * was built with in initImageViews.
     */
    public void setProductInfo(OrderCommodityInfoEntity entity) {
        commodityInfo = entity;
    }

    @Override
    protected void initNameView(View view) {
        nameEdit = (FormEditText) rootView.findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commodityInfo.setCommodityName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showName() {
        nameEdit.setText(commodityInfo.getCommodityName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this.getActivity(), type, invokeParam, this);
    }

    /**
     * The adapter is given the entity's image list. takeSuccess and setMainImage change that list
     * and then tell the adapter, which is why the grid follows the entity.
     */
    private void initImageViews(View view) {
        imageGrid = (GridView) view.findViewById(R.id.gv_image);
        selectPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_select_photo);
        imageAdapter = new OrderCommodityEditImageAdapter(this, commodityInfo.getImages());
        imageGrid.setAdapter(imageAdapter);

        // Tapping the empty add-photo box opens the chooser; the box is hidden once at least one
        // image exists in online pattern.
        selectPhotoLayout.setOnClickListener(OrderCommodityEditFragment.this::onSelectPhotoClick);
        imageHelper = ImageHelper.of();
    }

    final void onSelectPhotoClick(View v) {
        selectPhoto();
    }

    /**
     * Wraps a TakePhotoImpl in TakePhotoInvocationHandler, bound to this fragment, so calls pass
     * through invoke() for a permission check before they run. The instance is built once and
     * kept.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        for(TImage image : result.getImages()) {
            if(StringUtil.isStringNotEmpty(image.getCompressPath())) {
                OrderProductImageEntity imageEntity = new OrderProductImageEntity(((OrderCommodityInfoActivity) getActivity()).uploadImage(image.getCompressPath()), image.getCompressPath());
                commodityInfo.getImages().add(imageEntity);
            }
        }
        notifyImageDataChanged();
    }

    @Override
    public void takeFail(TResult result, String msg) {

        for(TImage image : result.getImages()) {
            if(StringUtil.isStringNotEmpty(image.getCompressPath())) {
                OrderProductImageEntity imageEntity = new OrderProductImageEntity(((OrderCommodityInfoActivity) getActivity()).uploadImage(image.getCompressPath()), image.getCompressPath());
                commodityInfo.getImages().add(imageEntity);
            }
        }
        notifyImageDataChanged();
    }

    @Override
    public void takeCancel() {
        Log.i(fragmentTag, getResources().getString(R.string.msg_operation_canceled));
    }

    /**
     * The helper's selected count is updated in every pattern. The grid refresh and the switch
     * between the add-photo box and the grid happen only in online pattern: an empty list shows
     * the box, any image shows the grid.
     */
    public void notifyImageDataChanged() {
        imageHelper.setSelectedImageNum(commodityInfo.getImages().size());
        if(BusiUtil.isOnlinePattern()) {
            imageAdapter.notifyDataSetChanged();

            if(rootView != null) {
                if(commodityInfo.getImages().size() > 0) {
                    rootView.findViewById(R.id.rl_select_photo).setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.rl_select_photo).setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }

    /**
     * The online check reads a shared preference keyed by the lowercased user id plus
     * APPConstants.IsOnlinePatternKey, defaulting to true when unset. Offline, only a toast is
     * shown. Online, the chooser has three buttons: camera, gallery and cancel.
     */
    public void selectPhoto() {
        if(BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            if(photoPopup == null) {
                ContentPad contentPad = new ContentPad(getActivity());
                contentPad.addButton("打开照相机", R.drawable.selector_bg_login_popup_window, v -> onCameraClick(contentPad, v), R.color.pin_normal);
                contentPad.addButton("从手机相册获取", R.drawable.selector_bg_login_popup_window, v -> onGalleryClick(contentPad, v), R.color.pin_normal);
                contentPad.addButton("取消", R.drawable.selector_bg_login_popup_window, v -> onCancelClick(contentPad, v), R.color.pin_normal);
                photoPopup = contentPad.setupForLogin();
                contentPad.setOutsideTouchEnable(true);
            }
            // The first call adds the panel to the window and sets photoPopupShown; later calls
            // only make it visible again, since ContentPad.hidden hides it without removing it.
            if(photoPopupShown) {
                getActivity().runOnUiThread(() -> {
                    photoPopup.setVisibility(View.VISIBLE);
                });
            } else {
                getActivity().runOnUiThread(() -> {
                    WindowManager wm = (WindowManager) (getActivity().getSystemService("window"));
                    // A full-screen, non-focusable application panel anchored to the bottom.
                    // Because it is not focusable, key events such as back go to the activity
                    // rather than to the panel.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 1);
                    params.gravity = Gravity.BOTTOM;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // Alpha 140 of 255 leaves the panel background a little over half opaque.
                    photoPopup.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
                    wm.addView(photoPopup, params);
                    photoPopupShown = true;
                });
            }
        } else {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
        }
    }

    final void onCameraClick(ContentPad contentPad, View v) {
        contentPad.hidden();
        // false asks ImageHelper for the camera and true for the gallery; each button hides the
        // panel first.
        imageHelper.getImage(false, getTakePhoto());
    }

    final void onGalleryClick(ContentPad contentPad, View v) {
        contentPad.hidden();
        imageHelper.getImage(true, getTakePhoto());
    }

    static final void onCancelClick(ContentPad contentPad, View v) {
        contentPad.hidden();
    }

    private void setMainImage(int position) {
        // The preview page returns RESULT_FIRST_USER plus the chosen image index as its result
        // code, so a back press arrives here as -1. Only 0 to 7 are acted on. If the index is past
        // the end of the list, no image matches, every flag is cleared and the order stays the same.
        if(position >= 0 && position < 8) {
            int mainIndex = 0;
            int i;
            for(i = 0; i < commodityInfo.getImages().size(); i ++) {
                if(i == position) {
                    commodityInfo.getImages().get(i).setMain(true);
                    mainIndex = i;
                } else {
                    commodityInfo.getImages().get(i).setMain(false);
                }
            }
            // Adding the chosen image at index 0 shifts every entry right by one, so its old copy
            // now sits at mainIndex + 1 and is removed there. For [A, B, C] with position 2: after
            // the add it is [C, A, B, C], and after removing index 3 it is [C, A, B].
            commodityInfo.getImages().add(0, commodityInfo.getImages().get(mainIndex));
            commodityInfo.getImages().remove(mainIndex + 1);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void openUnitSelect() {
        // The unit screen gets the current main and vice units, the serial switch as 1/0 and the
        // multi-unit flag.
        OrderProductUnitActivity.launchActivityForEdit(this, UNIT_REQUEST_CODE, commodityInfo.getMainUnit(), commodityInfo.getViceUnits(), isSnSwitchOn() ? 1 : 0, commodityInfo.isMultiUnit()); //打开选择单位页面
    }

    @Override
    protected void initUnitView(View view) {
        unitView = (SelectView) view.findViewById(R.id.item_unit);
        unitView.setOnClickListener(this);
    }

    /**
     * Reads the main unit from the result extras, with IsDecimal defaulting to 0 (not decimal).
     * Vice units 1 to 3 are overwritten only when the result is multi-unit, each ratio defaulting
     * to 1. Turning multi-unit off leaves the old vice unit data in place.
     */
    private void handleUnitResult(Intent data) {
        UnitEntity mainUnit = commodityInfo.getMainUnit();

        mainUnit.setUnitId(data.getStringExtra("MainUnitId"));
        mainUnit.setUnitName(data.getStringExtra("MainUnitName"));
        mainUnit.setDecimal(data.getIntExtra("IsDecimal", 0) == 1);
        commodityInfo.setMultiUnit(data.getBooleanExtra("IsMultiUnit", false));

        if(commodityInfo.isMultiUnit()) {
            UnitEntity viceUnit1 = commodityInfo.getViceUnit1();
            viceUnit1.setUnitId(data.getStringExtra("ViceUnitId1"));
            viceUnit1.setUnitName(data.getStringExtra("ViceUnitName1"));
            viceUnit1.setUnitRatio(data.getDoubleExtra("ViceUnitRatio1", 1));

            UnitEntity viceUnit2 = commodityInfo.getViceUnit2();
            viceUnit2.setUnitId(data.getStringExtra("ViceUnitId2"));
            viceUnit2.setUnitName(data.getStringExtra("ViceUnitName2"));
            viceUnit2.setUnitRatio(data.getDoubleExtra("ViceUnitRatio2", 1));

            UnitEntity viceUnit3 = commodityInfo.getViceUnit3();
            viceUnit3.setUnitId(data.getStringExtra("ViceUnitId3"));
            viceUnit3.setUnitName(data.getStringExtra("ViceUnitName3"));
            viceUnit3.setUnitRatio(data.getDoubleExtra("ViceUnitRatio3", 1));
        }

        unitView.setText(buildUnitNames());
        // Multi-unit replaces the single barcode field, and the divider above it, with the joined
        // vice barcode row. Single-unit shows the field again.
        if(commodityInfo.isMultiUnit()) {
            if(rootView != null) {
                this.rootView.findViewById(R.id.line1).setVisibility(View.GONE);
            }
            singleUnitBarcodeLayout.setVisibility(View.GONE);
            multiUnitBarcodeView.setVisibility(View.VISIBLE);
            showViceBarcodes();
        } else {
            if(rootView != null) {
                this.rootView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
            }
            singleUnitBarcodeLayout.setVisibility(View.VISIBLE);
            multiUnitBarcodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Multi-unit joins the main name with each non-empty vice name, separated by commas. For main
     * "box", vice 1 "piece", vice 2 empty and vice 3 "pack" the result is "box,piece,pack". The
     * main name is used even when it is empty.
     */
    private String buildUnitNames() {
        String units = "";

        if(commodityInfo.isMultiUnit()) {
            String mainUnitName = commodityInfo.getMainUnit().getUnitName();
            String viceUnitName1 = commodityInfo.getViceUnit1().getUnitName();
            String viceUnitName2 = commodityInfo.getViceUnit2().getUnitName();
            String viceUnitName3 = commodityInfo.getViceUnit3().getUnitName();

            units = mainUnitName + (TextUtils.isEmpty(viceUnitName1) ? "" : "," + viceUnitName1)
                    + (TextUtils.isEmpty(viceUnitName2) ? "" : "," + viceUnitName2)
                    + (TextUtils.isEmpty(viceUnitName3) ? "" : "," + viceUnitName3);
        } else {
            units = commodityInfo.getMainUnit().getUnitName();
        }

        return units;
    }

    private void showUnitName() {
        unitView.setText(buildUnitNames());
    }

    @Override
    protected void initBarcodeViews(View view) {
        super.initBarcodeViews(view);
        view.findViewById(R.id.iv_barcode_scan).setOnClickListener(this);
    }

    /**
     * Opens the scanner with the add-product flag and a hint text. The barcode comes back under
     * SCAN_RESULT in handleBarcodeScanResult.
     */
    public void onClickScanBarcode() {
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("addProduct", true);
        intent.putExtra("ScanHint", "请扫描商品 条形码");
        startActivityForResult(intent, SCAN_BARCODE_REQUEST_CODE);
    }

    /**
     * Null data, as when the scanner is cancelled, changes nothing. Otherwise the barcode is
     * stored on the main unit and shown, then looked up under the same empty-form and lastBarcode
     * conditions as the focus listener in initViews.
     */
    private void handleBarcodeScanResult(Intent data) {
        if(data != null) {
            String barcode = data.getStringExtra("SCAN_RESULT");
            commodityInfo.getMainUnit().setBarcode(barcode);
            singleUnitBarcodeValue.setText(barcode);
            if (StringUtil.isStringEmpty(commodityInfo.getCommodityName()) && StringUtil.isStringEmpty(commodityInfo.getMainUnit().getUnitName()) &&
                    StringUtil.isStringEmpty(commodityInfo.getSpecificationInfo().getProductSpecification())) {

                if (StringUtil.isStringEmpty(lastBarcode) || !lastBarcode.equals(barcode)) {
                    try {
                        new CommonBusiness((OrderCommodityInfoActivity) getActivity()).queryProductByBarcode(commodityInfo.getMainUnit().getBarcode());
                        lastBarcode = commodityInfo.getMainUnit().getBarcode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClickBarcode() {
        UnitEntity mainUnit = commodityInfo.getMainUnit();
        UnitEntity viceUnit1 = commodityInfo.getViceUnit1();
        UnitEntity viceUnit2 = commodityInfo.getViceUnit2();
        UnitEntity viceUnit3 = commodityInfo.getViceUnit3();
        Intent intent = new Intent();
        intent.setAction(WiseActions.BarCodeSave_Action);
        intent.putExtra("tiaoCode", mainUnit.getBarcode());
        intent.putExtra("MainUnitName", mainUnit.getUnitName());
        if(!viceUnit1.isEmpty()) {
            intent.putExtra("ViceUnitName1", viceUnit1.getUnitName());
        }
        if(!viceUnit2.isEmpty()) {
            intent.putExtra("ViceUnitName2", viceUnit2.getUnitName());
        }
        if(!viceUnit3.isEmpty()) {
            intent.putExtra("ViceUnitName3", viceUnit3.getUnitName());
        }
        if(commodityInfo.isMultiUnit()) {
            intent.putExtra("UnitJSONArray", commodityInfo.getUnitsJSONArray().toString());// 已经填写的条形码
        }
        if(StringUtil.isStringNotEmpty(commodityInfo.getCommodityId())) {
            intent.putExtra("ProductId", commodityInfo.getCommodityId());
        }
        startActivityForResult(intent, INPUT_BARCODE_REQUEST_CODE);
    }

    /**
     * Array index 0 feeds the main unit and indexes 1 to 3 feed vice units 1 to 3. A vice barcode
     * is read only while that unit and every vice unit before it are non-empty: with vice 1 empty,
     * only the main barcode is read. An index missing from the array throws, and the catch then
     * skips showViceBarcodes.
     */
    private void handleBarcodeResult(Intent data) {
        if(data != null && data.hasExtra("UnitJSONArray")) {
            try {
                String unitJSONStr = data.getStringExtra("UnitJSONArray");
                if (StringUtil.isStringNotEmpty(unitJSONStr)) {
                    JSONArray array = new JSONArray(unitJSONStr);
                    commodityInfo.getMainUnit().setBarcode(array.getJSONObject(0).getString("BarCode"));
                    if (!commodityInfo.getViceUnit1().isEmpty()) {
                        commodityInfo.getViceUnit1().setBarcode(array.getJSONObject(1).getString("BarCode"));
                        if (!commodityInfo.getViceUnit2().isEmpty()) {
                            commodityInfo.getViceUnit2().setBarcode(array.getJSONObject(2).getString("BarCode"));
                            if (!commodityInfo.getViceUnit3().isEmpty()) {
                                commodityInfo.getViceUnit3().setBarcode(array.getJSONObject(3).getString("BarCode"));
                            }
                        }
                    }
                }
                if (commodityInfo.hasBarcode()) {
                    multiUnitBarcodeView.setText(" ");
                }
                showViceBarcodes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the BarCode of each unit in order through StringUtil.joinStr; a unit without the
     * key adds an empty string. The text replaces whatever the multi-unit row showed before.
     */
    private void showViceBarcodes() {
        String viceBarcodes = "";
        JSONArray unitArray = commodityInfo.getUnitsJSONArray();
        if(unitArray != null && unitArray.length() > 0) {
            int len = unitArray.length();
            for(int i = 0; i < len; i ++) {
                try {
                    JSONObject jsonObject = unitArray.getJSONObject(i);
                    String barcode = "";
                    if(jsonObject.has("BarCode")) {
                        barcode = jsonObject.getString("BarCode");
                    }
                    viceBarcodes = StringUtil.joinStr(viceBarcodes, barcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        multiUnitBarcodeView.setText(viceBarcodes);
    }

    /**
     * Chooses the single field or the multi-unit row the same way handleUnitResult does. After
     * that, the single field is cleared if it holds the "未填写" (not filled) text or
     * StringUtil.replaceNullStr's output for an empty string, so no placeholder is taken as a
     * barcode.
     */
    private void showBarcodeState() {
        if(commodityInfo.isMultiUnit()) {
            if(rootView != null) {
                this.rootView.findViewById(R.id.line1).setVisibility(View.GONE);
            }
            singleUnitBarcodeLayout.setVisibility(View.GONE);
            multiUnitBarcodeView.setVisibility(View.VISIBLE);
            if(commodityInfo.hasBarcode()) {
                multiUnitBarcodeView.setText(" ");
            }
            showViceBarcodes();
        } else {
            if(rootView != null) {
                this.rootView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
            }
            singleUnitBarcodeLayout.setVisibility(View.VISIBLE);
            multiUnitBarcodeView.setVisibility(View.GONE);
            singleUnitBarcodeValue.setText(commodityInfo.getMainUnit().getBarcode());
        }
        String unNotFill = "未填写";
        String curValue = singleUnitBarcodeValue.getText().toString();
        if(curValue.equals(unNotFill) || curValue.equals(StringUtil.replaceNullStr(""))) {
            singleUnitBarcodeValue.setText("");
        }
    }

    /**
     * Opens the class list with the current class selected, action type 2 and the add-merchandise
     * class type. handleClassResult reads only results with code 1.
     */
    public void onClickClass() {
        Intent intent = new Intent();
        intent.putExtra("ClassId", commodityInfo.getClassId());
        intent.putExtra("ClassName", commodityInfo.getClassName());
        intent.putExtra("ActionType", 2);
        intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, CLASS_REQUEST_CODE);
    }

    protected void initClassView(View view) {
        classView = (SelectView) view.findViewById(R.id.sv_class);
        classView.setOnClickListener(this);
    }

    /**
     * Stores the chosen class id and name, then refreshClass rebuilds the commodity number from
     * the new name.
     */
    private void handleClassResult(Intent data) {
        commodityInfo.setClassId(data.getStringExtra("ClassId"));
        commodityInfo.setClassName(data.getStringExtra("ClassName"));

        refreshClass();
    }

    /**
     * Takes the first entry of DefaulstProductClassList as the class and rebuilds the commodity
     * number; the key is matched exactly as written. A missing or empty list leaves the class
     * unchanged, and a parse error is logged.
     */
    public void handleOnQueryDefaultClassOnSuccess(JSONObject result) {
        try {
            if(result.has("DefaulstProductClassList")) {
                JSONArray classArray = result.getJSONArray("DefaulstProductClassList");
                if(classArray.length() > 0) {
                    commodityInfo.setClassId(classArray.getJSONObject(0).getString("ClassId"));
                    commodityInfo.setClassName(classArray.getJSONObject(0).getString("ClassName"));

                    commodityNo = buildCommodityNo(commodityInfo.getClassName());
                    classView.setText(commodityInfo.getClassName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the class initials from StringUtil.getFirstPinYin into the commodity number; call them AB
     * here. A server bill number gets every "_FL_" replaced, so "SP_FL_0001" becomes "SP_AB_0001".
     * Without a bill number, a number with at least two underscores keeps parts 0 and 2 around the
     * new middle, so "SP_X_0001" becomes "SP_AB_0001" and "A_B_C_D" becomes "A_AB_C". A number
     * with fewer than two underscores is returned unchanged.
     */
    private String buildCommodityNo(String className) {
        String commodityNo = StringUtil.getFirstPinYin(className);
        String resultNo = "";
        if (StringUtil.isStringNotEmpty(this.billNo)) {
            resultNo = this.billNo.replace("_FL_", "_" + commodityNo + "_"); // 直接用服务器的流水号
        } else if (this.commodityNo.indexOf("_") > 0 && this.commodityNo.indexOf("_") != this.commodityNo.lastIndexOf("_")) { //替换编号中间的类别部分
            String[] commodityNoStr = this.commodityNo.split("_");
            resultNo = commodityNoStr[0] + "_" + commodityNo + "_" + commodityNoStr[2];
        } else {
            resultNo = this.commodityNo;
        }
        return resultNo;
    }

    /**
     * Besides showing the name, it rebuilds the commodity number, since the number's middle part
     * comes from the class initials, and moves focus to the class row.
     */
    private void refreshClass() {
        commodityNo = buildCommodityNo(commodityInfo.getClassName());
        classView.setText(commodityInfo.getClassName());
        classView.requestFocus();
    }

    /**
     * A missing BillNo key throws out of this method before billNo changes. Unless the save type
     * is 2, the activity's default-class query runs next.
     */
    public void handleQueryBillNoByType(JSONObject result) throws JSONException {
        billNo = result.getString("BillNo");
        // In copy mode the number is built by buildCommodityNo from the class name, and billNo is
        // already set at this point, so the first branch there is used. Other modes take the bill
        // number as it is.
        if(isCopy()) {
            commodityNo = buildCommodityNo(commodityInfo.getClassName());
        } else {
            commodityNo = billNo;
        }
        // The entity gets the number here; refreshClass and handleOnQueryDefaultClassOnSuccess
        // update only the fragment field commodityNo.
        commodityInfo.setCommodityNo(commodityNo);
        if(((OrderCommodityInfoActivity)getActivity()).getSaveType() != 2) {
            ((OrderCommodityInfoActivity)getActivity()).queryDefaultClass();
        }
    }

    @Override
    protected void initSpecView(View view) {
        specificationView = (SelectView) view.findViewById(R.id.sv_specification);
        specificationView.setOnClickListener(this);
    }

    /**
     * With no specification the screen is opened without data; otherwise it gets the current one
     * to edit.
     */
    public void onClickSpecification() {
        if(commodityInfo.getSpecificationInfo() != null) {
            OrderProductSpecificationActivity.launchActivityForEdit(this, SPECIFICATION_REQUEST_CODE, commodityInfo.getSpecificationInfo());
        } else {
            OrderProductSpecificationActivity.launchActivityForNoData(this, SPECIFICATION_REQUEST_CODE);
        }
    }

    /**
     * Only called for result code 1. A multi-specification result carries up to five id/name pairs
     * next to the combined text; otherwise only the text is kept.
     */
    private void handleSpecificationResult(Intent data) {
        if(data.getBooleanExtra("IsMultiSpecification", false)) {
            commodityInfo.setSpecificationInfo(new OrderProductSpecificationEntity(data.getStringExtra("ProductSpecification")
                    , data.getStringExtra("SpecificationId1"), data.getStringExtra("SpecificationName1")
                    , data.getStringExtra("SpecificationId2"), data.getStringExtra("SpecificationName2")
                    , data.getStringExtra("SpecificationId3"), data.getStringExtra("SpecificationName3")
                    , data.getStringExtra("SpecificationId4"), data.getStringExtra("SpecificationName4")
                    , data.getStringExtra("SpecificationId5"), data.getStringExtra("SpecificationName5")));
        } else {
            commodityInfo.setSpecificationInfo(new OrderProductSpecificationEntity(data.getStringExtra("ProductSpecification")));
        }

        showSpecification();
    }

    private void showSpecification() {
        // The row shows the entity's toString; this call throws if the specification info is null.
        specificationView.setText(commodityInfo.getSpecificationInfo().toString());
    }

    @Override
    public void onClickProductDescription() {
        if(BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            Intent i = new Intent(getActivity(), RichEditorActivity.class);
            if(isEdit() && ((OrderCommodityInfoActivity)getActivity()).getSaveType() == 0
                    && StringUtil.isStringEmpty(commodityInfo.getDesc())) {
                i.putExtra("ProductId", commodityInfo.getCommodityId());
            } else {
                i.putExtra("Description", commodityInfo.getDesc());
            }
            startActivityForResult(i, DESCRIPTION_REQUEST_CODE);
        } else {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The row hint is redrawn even when the editor was closed without a result.
     */
    private void handleDescriptionResult(Intent data) {
        if(data != null && data.hasExtra("Description")) {
            commodityInfo.setDesc(data.getStringExtra("Description"));
        }
        notifyDescriptionDataChanged();
    }

    /**
     * The hint shows "已填写" (filled in) when a description exists, and otherwise the prompt to
     * write a description.
     */
    public void notifyDescriptionDataChanged() {
        if(StringUtil.isStringNotEmpty(commodityInfo.getDesc())) {
            ((SelectView)rootView.findViewById(R.id.sv_product_description)).setHint("已填写");
        } else {
            ((SelectView)rootView.findViewById(R.id.sv_product_description)).setHint("填写商品图文描述");
        }
    }

    /**
     * The three labels share the single ProductLabel string, so only one can be active at a time.
     * Tapping the active label clears it and tapping another replaces it: with "新品" set, tapping
     * the hot icon sets "热销". Offline pattern only shows a toast.
     */
    public void onClickLabel(View view) {
        if(BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            switch (view.getId()) {
                case R.id.iv_label_new:
                    if (commodityInfo.getProductLabel().equals("新品")) {
                        commodityInfo.setProductLabel("");
                    } else {
                        commodityInfo.setProductLabel("新品");
                    }
                    break;
                case R.id.iv_label_recommendation:
                    if (commodityInfo.getProductLabel().equals("推荐")) {
                        commodityInfo.setProductLabel("");
                    } else {
                        commodityInfo.setProductLabel("推荐");
                    }
                    break;
                case R.id.iv_label_hot:
                    if (commodityInfo.getProductLabel().equals("热销")) {
                        commodityInfo.setProductLabel("");
                    } else {
                        commodityInfo.setProductLabel("热销");
                    }
                    break;
            }
            showLabels();
        } else {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
        }
    }

    protected void initLabelViews(View view) {
        newLabelView = (ImageView) view.findViewById(R.id.iv_label_new);
        recommendLabelView = (ImageView) view.findViewById(R.id.iv_label_recommendation);
        hotLabelView = (ImageView) view.findViewById(R.id.iv_label_hot);

        View.OnClickListener listener = this::onLabelClick;
        newLabelView.setOnClickListener(listener);
        recommendLabelView.setOnClickListener(listener);
        hotLabelView.setOnClickListener(listener);
    }

    final void onLabelClick(View v) {
        onClickLabel(v);
    }

    /**
     * All three icons are first reset to their unselected drawables, then only the icon matching
     * the label gets its selected drawable; an unknown label leaves all three unselected.
     */
    private void showLabels() {
        newLabelView.setImageResource(R.drawable.order_product_label_new_n);
        recommendLabelView.setImageResource(R.drawable.order_product_label_recommendation_n);
        hotLabelView.setImageResource(R.drawable.order_product_label_hot_n);

        if(StringUtil.isStringNotEmpty(commodityInfo.getProductLabel())) {
            if (commodityInfo.getProductLabel().equals("新品")) {
                newLabelView.setImageResource(R.drawable.order_product_label_new_s);
            } else if (commodityInfo.getProductLabel().equals("推荐")) {
                recommendLabelView.setImageResource(R.drawable.order_product_label_recommendation_s);
            } else if (commodityInfo.getProductLabel().equals("热销")) {
                hotLabelView.setImageResource(R.drawable.order_product_label_hot_s);
            }
        }

    }

    @Override
    public void onClickInputPrice() {
        if(commodityInfo.getMainUnit().isEmpty()) {
            AndroidUtil.showToastMessage(getActivity(), "请选择单位", Toast.LENGTH_SHORT);
            return;
        }
        OrderProductPriceActivity.launchActivityForEdit(this, PRICE_REQUEST_CODE, commodityInfo.isMultiUnit(), commodityInfo.getMainUnit(), commodityInfo.getViceUnit1(), commodityInfo.getViceUnit2(), commodityInfo.getViceUnit3());
    }

    /**
     * Replaces the unit objects with the deserialized ones from the result, so any earlier
     * reference to the old objects goes stale. Vice units are replaced only in multi-unit.
     */
    private void handleMainUnitResult(Intent data) {
        if(data != null) {
            commodityInfo.setMainUnit((UnitEntity) data.getSerializableExtra("MainUnit"));
            if(commodityInfo.isMultiUnit()) {
                commodityInfo.setViceUnit1((UnitEntity) data.getSerializableExtra("ViceUnit1"));
                commodityInfo.setViceUnit2((UnitEntity) data.getSerializableExtra("ViceUnit2"));
                commodityInfo.setViceUnit3((UnitEntity) data.getSerializableExtra("ViceUnit3"));
            }
            showPrice();
        }
    }

    /**
     * Takes the min and max over the main unit's three prices, plus the three client rank prices
     * when that feature is on. With prices 5, 8 and 6 and price permission, the row reads 5~8 per
     * unit name, each number formatted by parseMoneyEdit to BaseActivity.MoneyDecimalDigits; with
     * equal min and max only one price is shown. Without permission it shows "已填写" (filled in).
     */
    private void showPrice() {
        UnitEntity mainUnit = commodityInfo.getMainUnit();
        List<String> prices = new LinkedList<>();
        prices.add(mainUnit.getLSPrice());
        prices.add(mainUnit.getPFPrice());
        prices.add(mainUnit.getZDPrice());
        if(UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            prices.add(mainUnit.getPFPrice1());
            prices.add(mainUnit.getPFPrice2());
            prices.add(mainUnit.getPFPrice3());
        }
        double minPrice = StringUtil.getMinData(prices);
        double maxPrice = StringUtil.getMaxData(prices);

        String priceString = "";
        // Zero main-unit prices may still hide prices set on other units, so the unit array is
        // checked before leaving the row empty.
        if(minPrice == 0 && maxPrice == 0) {
            boolean hasPriceInUnits = hasPriceInUnits();
            if(hasPriceInUnits) {
                priceString = "已填写";
            }
        } else {
            if (BusiUtil.checkIsHasPricePerm()) {
                String unitName = mainUnit.getUnitName();
                if (minPrice == maxPrice) {
                    priceString = StringUtil.parseMoneyEdit(minPrice + "", BaseActivity.MoneyDecimalDigits) + "/" + unitName;
                } else {
                    priceString = StringUtil.parseMoneyEdit(minPrice + "", BaseActivity.MoneyDecimalDigits) + "~" + StringUtil.parseMoneyEdit(maxPrice + "", BaseActivity.MoneyDecimalDigits) + "/" + unitName;
                }
            } else {
                priceString = "已填写";
            }
        }

        priceView.setText(priceString);
    }

    /**
     * For each unit entry it collects sale, wholesale, lower and buy prices, plus the three client
     * prices only when product type is 0 and rank pricing is on (otherwise empty strings). It
     * stops at the first entry whose values are not all zero. Entries that fail to parse are
     * skipped, and a null array gives false.
     */
    private boolean hasPriceInUnits() {
        JSONArray array = commodityInfo.getUnitsJSONArray();
        boolean hasPrice = false;
        if(array != null) {
            int len = array.length();
            for(int i = 0; i < len; i ++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    List<String> prices = new LinkedList<>();
                    String salePrice1 = "";
                    String salePrice2 = "";
                    String salePrice3 = "";

                    prices.add(StringUtil.getValueFromJSON(jsonObject, "SalePrice"));
                    prices.add(StringUtil.getValueFromJSON(jsonObject, "PFPrice"));
                    prices.add(StringUtil.getValueFromJSON(jsonObject, "LowerPrice"));
                    prices.add(StringUtil.getValueFromJSON(jsonObject, "BuyPrice"));
                    if (BusiUtil.getProductType() == 0 &&
                            UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                        salePrice1 = StringUtil.getValueFromJSON(jsonObject, "ClientPFPrice1");
                        salePrice2 = StringUtil.getValueFromJSON(jsonObject, "ClientPFPrice2");
                        salePrice3 = StringUtil.getValueFromJSON(jsonObject, "ClientPFPrice3");
                    }
                    prices.add(salePrice1);
                    prices.add(salePrice2);
                    prices.add(salePrice3);

                    if(!StringUtil.checkIsAllDataZero(prices)) {
                        hasPrice = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasPrice;
    }

    @Override
    protected void onClickInit() {
        if(commodityInfo.getMainUnit().isEmpty()) {
            AndroidUtil.showToastMessage(getActivity(), "请先选择单位", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(WiseActions.InputInitialValue_Action);
        intent.putExtra("classType", getClassType());
        intent.putExtra("unitName", commodityInfo.getMainUnit().getUnitName());
        intent.putExtra("IsDecimal", (commodityInfo.getMainUnit().isDecimal() ? 1 : 0));
        intent.putExtra("ClassType", getClassType());
        intent.putExtra("snManageSelect", (isSnSwitchOn() ? 1 : 0));
        try {
            // The serial-number warehouse list, the stored init-stock array and the entity's id
            // are sent when SN is on, when there is no stock array, when the first entry already
            // names a warehouse, or when productId is empty. Otherwise only the productId field is
            // sent.
            if (isSnSwitchOn() || commodityInfo.getInitAndStockArray() == null || commodityInfo.getInitAndStockArray().length() == 0
                    || commodityInfo.getInitAndStockArray().getJSONObject(0).has("WarehouseName")
                    || StringUtil.isStringEmpty(productId)) {
                if (snWarehouseArray != null) {
                    intent.putExtra("SNWarehouseList", snWarehouseArray.toString());
                }
                if (commodityInfo.getInitAndStockArray() != null) {
                    intent.putExtra("WarehouseInitStockArray", commodityInfo.getInitAndStockArray().toString());
                }
                intent.putExtra("ProductId", commodityInfo.getCommodityId());
            } else {
                intent.putExtra("ProductId", productId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("IsGuide", false);
        startActivityForResult(intent, INIT_REQUEST_CODE);
    }

    /**
     * The uniform flag defaults to true when the extra is missing. The entity and
     * warehouseStockWarnArray each get their own array parsed from the same string, so changing
     * one does not change the other. If the string fails to parse, the row is not redrawn.
     */
    private void handleStockWarnResult(Intent data) {
        if(data != null) {
            allStockWarnSame = data.getBooleanExtra("IsAllStockWarnSame", true);
            try {
                if(data.hasExtra("WarehouseStockWarnArray")) {
                    String stockWarnArrayStr = data.getStringExtra("WarehouseStockWarnArray");
                    commodityInfo.setStockWarnArray(new JSONArray(stockWarnArrayStr));
                    warehouseStockWarnArray = new JSONArray(stockWarnArrayStr);
                }

                showStockWarn();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting initStockEdited first makes notifyInitStockDataChanged sum the returned array rather
     * than the loaded detail array. The init-stock screen can also return warn values, so the warn
     * row is redrawn too. A parse failure on the first array skips everything after it.
     */
    private void handleInitStockResult(Intent data) {
        if(data != null) {
            initStockEdited = true;
            try {
                if(data.hasExtra("WarehouseInitStockArray")) {
                    String initStockArrayStr = data.getStringExtra("WarehouseInitStockArray");
                    commodityInfo.setInitAndStockArray(new JSONArray(initStockArrayStr));
                }

                if(data.hasExtra("WarehouseStockWarnArray")) {
                    String stockWarnArrayStr = data.getStringExtra("WarehouseStockWarnArray");
                    commodityInfo.setStockWarnArray(new JSONArray(stockWarnArrayStr));
                }
                notifyInitStockDataChanged();
                showStockWarn();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onClickStockWarn() {
        if(commodityInfo.getMainUnit().isEmpty()) {
            AndroidUtil.showToastMessage(getActivity(), "请先选择单位", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(WiseActions.StockWarnValue_Action);
        intent.putExtra("IsAllStockWarnSame", allStockWarnSame);
        intent.putExtra("classType", getClassType());
        intent.putExtra("unitName", commodityInfo.getMainUnit().getUnitName());
        intent.putExtra("IsDecimal", (commodityInfo.getMainUnit().isDecimal() ? 1 : 0));
        intent.putExtra("ClassType", getClassType());
        intent.putExtra("IsGuide", false);

        if(commodityInfo.getStockWarnArray() != null && commodityInfo.getStockWarnArray().length() != 0) {
            intent.putExtra("WarehouseStockWarnArray", commodityInfo.getStockWarnArray().toString());
        }

        startActivityForResult(intent, STOCKWARN_REQUEST_CODE);
    }

    @Override
    protected void onClickSn() {
        if(commodityInfo.getSnManage() != 1 || !commodityInfo.isRefByBills() || !isEdit()) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.WarehouseSelectList_Action);
            intent.putExtra("ProductId", commodityInfo.getCommodityId());
            intent.putExtra("IsReferenced", commodityInfo.isRefByBills());

            if (snWarehouseArray != null) {
                intent.putExtra("SNWarehouseList", snWarehouseArray.toString());
            }
            intent.putExtra("UnitName", commodityInfo.getMainUnit().getUnitName());
            intent.putExtra("ClassType", getClassType());
            intent.putExtra("IsSNMerchandise", commodityInfo.getSnManage() == 1);
            if (initStockArray != null) {
                intent.putExtra("WarehouseInitStockArray", initStockArray.toString());
            } else {
                if (snWarehouseArray!= null) {
                    intent.putExtra("WarehouseInitStockArray", "[]");
                }
            }
            if (initCount != null) {
                intent.putExtra("InitCount", initCount.toString());
            }
            startActivityForResult(intent, INTENT_TO_SELECT_WAREHOUSE);
        } else {
            ((BaseActivity)getActivity()).alert("该序列号商品被单据引用，无法补录/修改序列号\n若您的序列号有误，建议通过盘点功能修正。");
        }
    }

    @Override
    protected void initSnView(View view) {
        super.initSnView(view);

        // Toggling the serial switch is routed through onSnSwitchToggle, which decides whether the
        // switch may change.
        snSwitchView.setOnSwitchToggleListener((View v) -> { onSnSwitchToggle(v); });
    }

    /**
     * The switch state is read before it changes. Turning on checks multi-unit, then decimal unit,
     * then pending in/out bills, then non-integer stock, and only the first failure is reported.
     * Turning off is refused in compatibility (offline) edit mode and for a serial-managed product
     * referenced by bills.
     */
    final void onSnSwitchToggle(View v) {
        if(!snSwitchView.getSwitchState()) {
            if(commodityInfo.isMultiUnit()) {
                ((BaseActivity)getActivity()).alert("商品开启了多单位，无法开启序列号");
            } else if(commodityInfo.getMainUnit().isDecimal()) {
                AndroidUtil.showToastMessage(getActivity(), "商品单位支持小数，无法开启序列号", Toast.LENGTH_LONG);
            } else if(commodityInfo.isInWaitIO()) {
                AndroidUtil.showToastMessage(getActivity(), "该商品存在未处理完成的待出入库单据，无法启用序列号", Toast.LENGTH_LONG);
            } else if(!hasIntegerStock()) {
                AndroidUtil.showToastMessage(getActivity(), "该商品当前库存不为整数，无法启用序列号", Toast.LENGTH_LONG);
            } else {
                showSnSwitchState();
            }
        } else {
            if(!BusiUtil.isOnlinePattern() && isEdit()) {
                AndroidUtil.showToastMessage(getActivity(), "当前为兼容模式，不能进行该操作", Toast.LENGTH_LONG);
                return;
            } else if(commodityInfo.getSnManage() == 1 && commodityInfo.isRefByBills()) {
                ((BaseActivity)getActivity()).alert("该序列号商品已被业务单据引用，不允许关闭序列号");
            } else {
                // Turning off hides the serial row, clears the shared BaseActivity.snJSONArray and
                // sets serial management to 0 on the entity.
                clearSnState();
                snSwitchView.setSwitchState(false);
                commodityInfo.setSnManage(0);
            }
        }
    }

    /**
     * In edit mode the switch is not turned on here; a server query first asks whether the product
     * belongs to a product package. Other modes check isCanOpenSn(null), which skips the
     * negative-stock test, then show the row, fire its click handler and mark the entity as
     * serial-managed.
     */
    private void showSnSwitchState() {
        if (isEdit()) {// 开启序列号前，查询该商品是否被组合商品引用
            try {
                new SaleAndStorageBusiness((OrderCommodityInfoActivity) getActivity()).ifProductAsProductPackageMember(commodityInfo.getCommodityId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isCanOpenSn(null)) { //开启序列号时checkAuth
                snView.setVisibility(View.VISIBLE);
                snView.performClick(); //点击一下选择仓库页面,可以直接进入设置序列号页面
                snSwitchView.setSwitchState(true);
                commodityInfo.setSnManage(1);
            }
        }
        // 没有初始库存权限时不显示序列号
        if (!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_INIT_STOCK)) {
            snView.setVisibility(View.GONE);
        }
    }

    /**
     * BaseActivity.snJSONArray is static, so clearing it affects every screen that reads it, not
     * only this fragment.
     */
    private void clearSnState() {
        snView.setVisibility(View.GONE);
        BaseActivity.snJSONArray = null;
    }

    /**
     * Checks InitStock and ProductCount with StringUtil.isInteger, using the editable array if it
     * exists and the detail array otherwise; a count of 2.5 gives false. Both arrays null, or any
     * JSON error such as a missing key, gives true, which lets the toggle continue.
     */
    private boolean hasIntegerStock() {
        try {
            if(commodityInfo.getInitAndStockArray() != null) {
                for (int i = 0; i < commodityInfo.getInitAndStockArray().length(); i++) {
                    JSONObject jsonObject = commodityInfo.getInitAndStockArray().getJSONObject(i);
                    if (!StringUtil.isInteger(jsonObject.getDouble("InitStock"))) {
                        return false;
                    }
                    if (!StringUtil.isInteger(jsonObject.getDouble("ProductCount"))) {
                        return false;
                    }
                }
            } else if(commodityInfo.getInitAndStockArrayForDetail() != null) {
                for (int i = 0; i < commodityInfo.getInitAndStockArrayForDetail().length(); i++) {
                    JSONObject jsonObject = commodityInfo.getInitAndStockArrayForDetail().getJSONObject(i);
                    if (!StringUtil.isInteger(jsonObject.getDouble("InitStock"))) {
                        return false;
                    }
                    if (!StringUtil.isInteger(jsonObject.getDouble("ProductCount"))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    //开启序列号时checkAuth
    public boolean isCanOpenSn(JSONArray array) {
        if(commodityInfo.isMultiUnit()) {
            ((BaseActivity)getActivity()).alert("当开启多单位时，不能开启序列号");
            return false;
        } else if(commodityInfo.getMainUnit().isDecimal()) {
            ((BaseActivity)getActivity()).alert("当单位允许小数时，不能开启序列号");
            return false;
        } else if(array != null && isNegativeStock(array)) {
            ((BaseActivity)getActivity()).alert("当前商品有负库存，不能开启序列号");
            return false;
        }
        return true;
    }

    /**
     * True as soon as any ProductCount is below zero; entries that fail to parse are skipped.
     */
    private boolean isNegativeStock(JSONArray array) {
        if(array != null) {
            for(int i = 0; i < array.length(); i ++) {
                try {
                    if(array.getJSONObject(i).getDouble("ProductCount") < 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private boolean isSnSwitchOn() {
        return snSwitchView.getSwitchState();
    }

    @Override
    protected void onClickRelative() {
        if(BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            OrderProductRelativeActivity.launchActivityForEdit(this, RELATIVE_REQUEST_CODE, commodityInfo.getRelativeProductEntities(), relativeChanged ? "" : commodityInfo.getCommodityId());
        } else {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
        }
    }

    public void notifyRelativeDataChanged() {
        ((SelectView)rootView.findViewById(R.id.sv_relative)).setText(commodityInfo.getRelateProductCount() + "个商品");
    }

    /**
     * Any non-null result marks the list as changed and replaces the entity's list; the row is
     * redrawn even on cancel.
     */
    private void handleRelativeResult(Intent data) {
        if(data != null) {
            relativeChanged = true;
            commodityInfo.setRelativeProductEntities((ArrayList) data.getSerializableExtra("ProductList"));
        }
        notifyRelativeDataChanged();
    }

    /**
     * Online add mode starts with the shelf switch on and writes 1 to the entity, so a new product
     * is shelved unless the user turns it off.
     */
    private void initShelfSwitch() {
        shelfSwitch = (SwitchView) rootView.findViewById(R.id.swv_shelf);
        shelfSwitch.setOnSwitchToggleListener((View v) -> { onShelfClick(v); });
        if(BusiUtil.isOnlinePattern() && isAdd()) {
            shelfSwitch.setSwitchState(true);
            commodityInfo.setShelf(1);
        }
    }

    /**
     * Offline pattern is refused with a toast. The switch state is read before the flip: switching
     * on is refused while the product is disabled (state 0); switching off always succeeds. Each
     * change is written to the entity together with the switch.
     */
    final void onShelfClick(View v) {
        if(!BusiUtil.isOnlinePattern()) {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
            return;
        }

        if(!shelfSwitch.getSwitchState()) {
            if(commodityInfo.getProductState() == 0) {
                AndroidUtil.showToastMessage(getActivity(), "商品停用不可上架", Toast.LENGTH_SHORT);
            } else {
                shelfSwitch.setSwitchState(!shelfSwitch.getSwitchState());
                commodityInfo.setShelf(1);
            }
        } else {
            shelfSwitch.setSwitchState(!shelfSwitch.getSwitchState());
            commodityInfo.setShelf(0);
        }
    }

    private void showShelfState() {
        shelfSwitch.setSwitchState(commodityInfo.getShelf() == 1);
    }

    private void initRemarkField() {
        // hintView here is the remark field. Every change is copied into the entity's remark, as
        // the name field does.
        hintView = (EditText) rootView.findViewById(R.id.tv_remark);
        hintView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commodityInfo.setRemark(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showRemark() {
        hintView.setText(commodityInfo.getRemark());
    }

    private void initStateSwitch() {
        stateSwitch = (SwitchView) rootView.findViewById(R.id.swv_state);
        stateSwitch.setOnSwitchToggleListener((View v) -> { onStateClick(v); });
    }

    /**
     * Needs the stop permission for the menu. The switch state is read before the change. When on
     * (disabling), compatibility edit mode and an already shelved product offline are both
     * refused.
     */
    final void onStateClick(View v) {
        if(!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_STOP)) {
            AndroidUtil.showToastMessage(getActivity(),
                    "对不起,您无权进行该操作.", Toast.LENGTH_LONG);
            return;
        }
        if(stateSwitch.getSwitchState()) {

            if(!BusiUtil.isOnlinePattern() && isEdit()) {
                AndroidUtil.showToastMessage(getActivity(), "当前为兼容模式，不能进行该操作", Toast.LENGTH_LONG);
                return;
            }

            if(!BusiUtil.isOnlinePattern() && commodityInfo.getShelf() == 1) {
                AndroidUtil.showToastMessage(getActivity(), "该商品已上架，兼容模式下无法进行该操作", Toast.LENGTH_LONG);
                return;
            }

            // A referenced product is disabled only after confirmation, because the referencing
            // items are disabled with it. Confirming also takes it off the shelf in any pattern,
            // while the direct path below only does so online.
            if(commodityInfo.getProductIsRef()) {
                ((OrderCommodityInfoActivity)getActivity()).confirm(
                        "停用该商品将使包含该商品的商品套餐/特价/模板也被停用，您确认停用该商品吗？", "确认停用", "取消", (DialogInterface dialog, int which) -> {

                            commodityInfo.setProductState(0);
                            shelfSwitch.setSwitchState(false);
                            commodityInfo.setShelf(0);
                            stateSwitch.setSwitchState(false);
                        }
                        , (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                        });
            } else {
                commodityInfo.setProductState(0);
                stateSwitch.setSwitchState(false);
                if(BusiUtil.isOnlinePattern()) {
                    shelfSwitch.setSwitchState(false);
                    commodityInfo.setShelf(0);
                }
            }
        } else {
            // Re-enabling also puts the product back on the shelf, but only in online pattern;
            // offline the shelf value stays as it was.
            stateSwitch.setSwitchState(true);
            commodityInfo.setProductState(1);
            if(BusiUtil.isOnlinePattern()) {
                shelfSwitch.setSwitchState(true);
                commodityInfo.setShelf(1);
            }
        }
    }

    private void showProductState() {
        stateSwitch.setSwitchState(commodityInfo.getProductState() == 1);
    }

    /**
     * Serial-managed products show the row with "已填写" (filled in) when numbers exist and "无"
     * (none) when they do not; otherwise the row is hidden and the switch set off.
     */
    private void showSnState() {
        if(commodityInfo.getSnManage() == 1) {
            snView.setVisibility(View.VISIBLE);
            snSwitchView.setSwitchState(true);
            if(commodityInfo.isHasSn()) {
                snView.setText("已填写");
            } else {
                snView.setText("无");
            }

        } else {
            snView.setVisibility(View.GONE);
            snSwitchView.setSwitchState(false);
        }
    }

    /**
     * Add mode, or an init-stock edit in this session, sums the editable array; edit and copy
     * otherwise sum the detail array loaded with the product. InitStock is summed across
     * warehouses with DoubleUtil.add: 3 and 4.5 give 7.5, formatted to the user's count decimals.
     * A total of zero, or no entries, leaves the row empty.
     */
    public void notifyInitStockDataChanged() {
        JSONArray array = null;
        if(mode == 0) {
            array = commodityInfo.getInitAndStockArray();
        } else if(initStockEdited) {
            array = commodityInfo.getInitAndStockArray();
        } else {
            array = commodityInfo.getInitAndStockArrayForDetail();
        }

        double productCountSum = 0;
        if(array != null && array.length() != 0) {
            int len = array.length();
            for(int i = 0; i < len; i ++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);

                    String isStop = StringUtil.getValueFromJSON(jsonObject, "IsStop");
                    double initStock = 0;
                    initStock = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "InitStock"));
                    productCountSum = DoubleUtil.add(productCountSum, initStock);
                    double initPrice = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "InitPrice"));
                    double initAmt = StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "InitAmt"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String v = "";
        // 库存总数
        if(productCountSum != 0) {
            v = StringUtil.formatCount(productCountSum + "", UserLoginInfo.getInstances().getCountDecimalDigits()); // 数量小数位
        }
        initStockView.setText(v);
    }

    /**
     * With uniform warnings, only the first entry's LowerStock~HighStock range is shown, each part
     * formatted to the count decimals: lower 5 and high 50 show as 5~50. Both zero shows nothing.
     * With per-warehouse warnings the row only says "已填写" (filled in) when any value is set.
     */
    private void showStockWarn() {
        String wvText = "";
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if(stockWarnArray != null && stockWarnArray.length() > 0) {
            if(allStockWarnSame) {
                String lower_Stock_str;
                String high_Stock_str;
                double lower_stock;
                double high_stock;
                try {
                    JSONObject jsonObject = stockWarnArray.getJSONObject(0);
                    if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(jsonObject, "LowerStock"))) {
                        lower_Stock_str = StringUtil.formatCount(StringUtil.getValueFromJSON(jsonObject, "LowerStock"), UserLoginInfo.getInstances().getCountDecimalDigits());//数量小数位
                        lower_stock = StringUtil.strToDouble(lower_Stock_str);
                    } else {
                        lower_Stock_str = StringUtil.replaceNullStr("");
                        lower_stock = 0.00;
                    }
                    if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(jsonObject, "HighStock"))) {
                        high_Stock_str = StringUtil.formatCount(StringUtil.getValueFromJSON(jsonObject, "HighStock"), UserLoginInfo.getInstances().getCountDecimalDigits());//数量小数位
                        high_stock = StringUtil.strToDouble(high_Stock_str);
                    } else {
                        high_Stock_str = StringUtil.replaceNullStr("");
                        high_stock = 0.00;
                    }
                    if(lower_stock != 0 || high_stock != 0) {
                        wvText = lower_Stock_str + "~" + high_Stock_str;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if(hasStockWarnValue()) {
                    wvText = "已填写";
                }
            }
        }
        stockWarnView.setText(wvText);
    }

    /**
     * True at the first entry with a non-zero LowerStock or HighStock; entries that fail to parse
     * are skipped, and a null or empty array gives false.
     */
    private boolean hasStockWarnValue() {
        JSONArray stockWarnArray = commodityInfo.getStockWarnArray();
        if(stockWarnArray != null && stockWarnArray.length() > 0) {
            int len = stockWarnArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject jsonObject = stockWarnArray.getJSONObject(i);
                    if(StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "LowerStock")) != 0) {
                        return true;
                    }
                    if(StringUtil.strToDouble(StringUtil.getValueFromJSON(jsonObject, "HighStock")) != 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
