package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {

    /**
     * Static, so every instance of this screen shares one line list. It is cleared when the form
     * is initialised and when leaving for the sale list, so stale lines never carry into a new
     * order.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

    private List<String> idList;
    private List<View.OnClickListener> clickListenerList;
    private FormEditText otherAmtEdit;
    private ImageView aaPhotoImage;
    private TextView billImageLabel;
    private String photoUrl;
    private Uri imageUri;
    private ContentPad contentPad;
    private View imageRemarkView;
    private final String cancelLabel;

    List<View> views;
    ClientBusiUserUtil clientUserUtil;

    private String cachedPhotoName;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    private DropDownView busiUserSelector;
    private FormCanEditSaleSpinner clientSpinner;
    private String productCode;
    private String maxDiscountAmt;
    private JSONObject dataJson;
    private String saleUserId;
    private String lastSaleId;
    private String userKey;
    private String saleTypeLabel;
    private boolean isSaleTypeFixed;
    private boolean isDiscountRate; //false为金额, true为百分比
    private boolean hasPending;//是否开启了代发售货

    private String contactId;

    public void showContextPad(int showType) {
        contentPad = new ContentPad(this);
        // showType 0 offers gallery, camera and cancel for a new photo. Any other value offers
        // re-upload, delete and cancel for an existing one.
        if (showType == 0) {
            contentPad.addButton("从图库选择",
                    R.drawable.btn_select_photo, v -> onPickFromGalleryClick(v),
                    R.color.white);
            contentPad.addButton("拍照",
                    R.drawable.btn_select_photo, v -> onTakePhotoClick(v),
                    R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel,
                    v -> onCancelPhotoClick(v), R.color.text_color_two);
        } else {
            contentPad.addButton("重新上传",
                    R.drawable.btn_select_photo, v -> onPhotoPadClick(v),
                    R.color.text_color_six);
            contentPad.addButton("删除",
                    R.drawable.btn_select_photo, v -> onRemovePhotoClick(v),
                    R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel,
                    v -> onDismissPadClick(v), R.color.text_color_two);
        }

        imageRemarkView = contentPad.setup();

        // addView must run on the UI thread, so showContextPad may be called from elsewhere.
        runOnUiThread(() -> {
            WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            // The pad fills the window from the bottom. FLAG_NOT_FOCUSABLE leaves key focus with
            // the activity underneath.
            wmParams.gravity = Gravity.BOTTOM;
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Alpha 140 of 255 leaves the panel background roughly half transparent.
            imageRemarkView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm1.addView(imageRemarkView, wmParams);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    final void onPickFromGalleryClick(View v) {
        contentPad.hidden();
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Gallery and camera both use request code 13, so the result handler cannot tell the two
        // sources apart by code alone.
        startActivityForResult(intent, 13);
    }

    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "/temp.jpg")));
        // The camera writes the shot to temp.jpg in the external storage root rather than
        // returning it in the result intent.
        startActivityForResult(intent, 13);
    }

    final void onCancelPhotoClick(View v) {
        contentPad.hidden();
    }

    final void onPhotoPadClick(View v) {
        // Re-upload hides this pad and opens a fresh one in new-photo mode.
        contentPad.hidden();
        showContextPad(0);
    }

    final void onRemovePhotoClick(View v) {
        contentPad.hidden();
        // Removing clears both the URL and the local URI and restores the placeholder image and
        // label.
        photoUrl = "";
        aaPhotoImage.setImageResource(R.drawable.order_add_photo_btn);
        billImageLabel.setText("上传纸质单据");
        imageUri = null;
    }

    final void onDismissPadClick(View v) {
        contentPad.hidden();
    }

    private String afterTaxAmt;

    private void initLayout() {
        ResizeRelativeLayout rl = (ResizeRelativeLayout) findViewById(R.id.rl_main);
        // The layout receives the shared list itself. Clearing or filling listData later is
        // reflected there.
        rl.setListData(listData);

        List<View> viewList = new ArrayList<View>();
        viewList.add(findViewById(R.id.txt_shouldPayAmt));
        viewList.add(findViewById(R.id.fet_order_amt));

        // These two amount views stay visible while the layout hides the button bar.
        rl.setDoNotHideViewList(viewList);
        rl.setViewNeedToHide(findViewById(R.id.llBtn));
    }
    private void applySaveType(int saveType) {
        if(saveType == 1){
            isBatchMode = false;
            hasSavedData = true;
            contactId = "0";
        }else if(saveType == 2){
            isBatchMode = true;
            hasSavedData = true;
            contactId = "0";
        }else if(saveType == 3){//保存并审核
            isBatchMode = false;
            isQuantityLocked = true;
            hasSavedData = true;
            contactId = "1";
        }
        saveService();
    }

    private void loadDefaultPrinter() {
        try {
            saleAndStorageBusiness
                    .getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Drops lines left over from any earlier use of the shared list before this form loads its
        // own.
        listData.clear();

        String defaultOperator = UserLoginInfo.getInstances().getUserName();
        // Product type 2 shows the operator name without the staff suffix.
        if (2 != BusiUtil.getProductType()) {
            busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), defaultOperator + "（员工）");
        } else
        busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), defaultOperator);
        if (getIntent().hasExtra("SaleId"))
            lastSaleId = getIntent().getStringExtra("SaleId");

        TitleBarView topBarView = (TitleBarView) findViewById(R.id.titleBar);
        idList.add("保存并审核");
        clickListenerList.add(v -> onAuditClick(v));
        if (StringUtil.isStringNotEmpty(lastSaleId)) {
            // Without a "Type" extra an order id is treated as an edit.
            int type = getIntent().getIntExtra("Type", 1);
            if (type == 1) {//修改
                billMode = 1;
                topBarView.setTitle("编辑" + saleTypeLabel + "订单");

                try {
                    saleAndStorageBusiness.queryCustomerList(UserLoginInfo.getInstances().getBranchId(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {//复制新增
                billMode = 2;
                // Clearing the id makes the copied order save as a new bill instead of overwriting
                // the source.
                lastSaleId = "";
                topBarView.setTitle("复制新增" + saleTypeLabel + "订单");
                idList.add("保存并新增");
                clickListenerList.add(v -> onSaveDraftCopyClick(v));
                queryBillNoAndCustomerList();
            }

            // In edit mode, the "更多" menu is only attached when the detail extra is present. It
            // then holds only "保存并审核".
            if (getIntent().hasExtra("SaleDetail")) {
                String saleDetail = getIntent().getStringExtra("SaleDetail");
                topBarView.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, idList, "更多");
                topBarView.setBtnRightThird(false);
                if (StringUtil.isStringNotEmpty(saleDetail)) {
                    try {
                        setFormData(new JSONObject(saleDetail));
                        // checkUserWarehousePerm reads warehouse ids from listData, so it must
                        // follow setFormData. Non-admins are checked as themselves. Admins are
                        // checked as the order's salesman, and the sale type is fixed.
                        if (!(UserLoginInfo.getInstances().getIsAdmin())) {
                            checkUserWarehousePerm(UserLoginInfo.getInstances().getUserId());
                        } else {
                            isSaleTypeFixed = true;
                            checkUserWarehousePerm(saleUserId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {//新增
            topBarView.setTitle("新增" + saleTypeLabel + "订单");
            idList.add("保存并新增");
            clickListenerList.add(v -> onSaveDraftClick(v));
            topBarView.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, idList, "更多");
            topBarView.setBtnRightThird(false);
            try {
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /*begin to 销售方式*/
            userKey = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            try {
                // Preference keys are per user and per account set. If hashing throws, the raw
                // userId+sobId concatenation stays as the key.
                userKey = MD5.md5(userKey);
            } catch (Exception nsae) {
                nsae.printStackTrace();
            }
            SharedPreferences mShared = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // Without a stored choice, isRetail keeps its field default and the icon from the
            // layout is left as is.
            if (mShared.contains("saletypesavekey" + userKey)) {
                isRetail = mShared.getBoolean("saletypesavekey" + userKey, true);
                ImageView retailimg = (ImageView) findViewById(R.id.sale_type_img);
                if (isRetail) {
                    retailimg.setImageResource(R.drawable.icon_sale_type_sale);
                } else {
                    retailimg.setImageResource(R.drawable.icon_sale_type_pf);
                }
            }/*end to 销售方式*/
            ((DropDownView) findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);
            ((DropDownView) findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());

            queryBillNoAndCustomerList();

            /*begin to 优惠方式*/
            SharedPreferences pref1 = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // The stored discount mode resets the field to its neutral value: 100% for a rate,
            // 0.00 for an amount.
            if (pref1.contains(cachedPhotoName + userKey)) {
                isDiscountRate = pref1.getBoolean(cachedPhotoName + userKey, true);
                ImageView retailimg = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);
                if (isDiscountRate) {
                    retailimg.setImageResource(R.drawable.icon_discount_rate);
                    discountRate.setLabel("折扣率（%）");
                    discountRate.setText("100");
                } else {
                    retailimg.setImageResource(R.drawable.icon_discount_amt);
                    discountRate.setLabel("折扣额（元）");
                    discountRate.setText("0.00");
                }
            }
            /*end to 优惠方式*/

            /*begin to 代发售货方式*/
            SharedPreferences pref2 = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // Pending delivery defaults to off. The send sections are shown or hidden either way
            // to match the stored flag.
            if (pref2.contains("IsOpenSendKey" + userKey)) {
                hasPending = pref2.getBoolean("IsOpenSendKey" + userKey, false);
            }
            ImageView retailimg = (ImageView) findViewById(R.id.send_image);
            if (hasPending) {
                retailimg.setImageResource(R.drawable.able);
                findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
                ((DropDownView) findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
            } else {
                retailimg.setImageResource(R.drawable.unable);
                findViewById(R.id.send_info_ll).setVisibility(View.GONE);
                findViewById(R.id.send_address_ll).setVisibility(View.GONE);
            }
            /*end to 代发售货方式*/
        }
    }

    final void onAuditClick(View v) {
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_AUDIT)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
        } else {
            // Auditing needs a server connection. Product type 51 only changes the wording of the
            // offline message.
            if (JoyinWiseApplication.isServer_can_connection()) {
                // Product type 2 skips the client lookup and saves directly. Other types query the
                // client first with the same save type.
                if (BusiUtil.getProductType() != 2) {
                    queryClientWithPerm(clientSpinner.getText(), 3);
                }else {
                    applySaveType(3);
                }
            } else {
                if (BusiUtil.getProductType() == 51)
                    alert("开启多仓功能后，离线状态下不能审核门店订单");
                else
                    alert("开启多仓功能后，离线状态下不能审核销售订单");
            }
        }
    }

    final void onSaveDraftCopyClick(View v) {
        if (BusiUtil.getProductType() != 2) {
            queryClientWithPerm(clientSpinner.getText(), 2);
        }else {
            applySaveType(2);
        }
    }

    final void onSaveDraftClick(View v) {
        if (BusiUtil.getProductType() != 2) {
            queryClientWithPerm(clientSpinner.getText(), 2);
        }else {
            applySaveType(2);
        }
    }

    private void checkUserWarehousePerm(String uid) throws JSONException{
        // An empty uid falls back to the salesman bound to the client. If it is still empty, no
        // warehouse permission check is sent at all.
        if(clientUserUtil.hasUser() && StringUtil.isStringEmpty(uid))//客户绑定了业务员
            uid = clientUserUtil.getClientBusiUserId();

        if(!StringUtil.isStringEmpty(uid)){
            // A set, so several lines from one warehouse send that warehouse once. Lines with an
            // empty warehouse id are left out. With no lines, an empty array is sent.
            Set<String> warehouseIds = new HashSet<>();
            for (Map<String, Object> map : listData) {
                Object wId = map.get("WarehouseId");
                if (StringUtil.isStringNotEmpty(wId.toString()))
                    warehouseIds.add(wId.toString());
            }
            Iterator<String> it = warehouseIds.iterator();
            JSONArray ja = new JSONArray();
            while (it.hasNext()) {
                JSONObject obj = new JSONObject().put("WarehouseId", it.next());
                ja.put(obj);
            }
            SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(this);
            saleOrderBusiness.isUserHasWarehousePerm(uid, ja);
        }
    }

    // type 1: 重新计算; type 2: 校验优惠输入后重新计算
    private TextWatcher createCalcWatcher(int type, FormEditText editText) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (type) {
                    case 1:
                        calculate();
                        break;
                    case 2: {
                        double value = StringUtil.strToDouble(editText.getText());
                        if (isDiscountRate) {
                            // Out-of-range input is replaced rather than clamped, e.g. a rate of
                            // 120 becomes "100" and an amount of 60 with maxDiscountAmt 50 becomes
                            // "0.00". The break skips the recalculation for the rejected value.
                            if (value > 100.0 || value < 0.0) {
                                editText.setText("100");
                                break;
                            }
                        } else if (value > StringUtil.strToDouble(maxDiscountAmt) || value < 0.0) {
                            editText.setText("0.00");
                            break;
                        }
                        calculate();
                        calculateRateAmt();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    private boolean isRetail;//转换销售方式：true零售；false批发
    private boolean isDataLoaded;

    private void fillContactInfo(String cliName, String cliNo, String connector, String tel, String address) {

        clientSpinner.setText(cliNo, cliName);

        FormEditText tetLinkMan = (FormEditText) findViewById(R.id.link_man);
        FormEditText tetLinkTel = (FormEditText) findViewById(R.id.link_tel);

        FormRemarkEditText tetSendAddr = (FormRemarkEditText) findViewById(R.id.send_address);
        // The send address is capped at 100 characters.
        tetSendAddr.setMaxLength(100);

        // The spinner is always updated. Contact, phone and address are only overwritten while the
        // sync option is visible and the form has not been loaded from existing data.
        if ((findViewById(R.id.sync_to_client_info)).getVisibility() == View.VISIBLE
                && !isDataLoaded) {

            tetLinkMan.setText(connector);
            tetLinkTel.setText(tel);
            tetSendAddr.setText(address);
        }
    }

    private void initSettings() {
        // initView and loadDefaultPrinter call this business object, so initSettings must run
        // before them.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        SettingBusiness settingBusiness = new SettingBusiness(this);
        try {
            settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
            settingBusiness.querySysConfigValue("IsCheckSalePrice");
            querySaleTaxRateIsOpenAndValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openSaleList() {
        // Clears the shared line list before leaving, so the sale list opens without this form's
        // lines.
        SaleOrderAddForMultiWarehouseActivity.listData.clear();
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }


    private boolean hasSavedData;
    private boolean isBatchMode;

    private boolean isQuantityLocked;
    private int billMode; //1: edit 2: copy

}
