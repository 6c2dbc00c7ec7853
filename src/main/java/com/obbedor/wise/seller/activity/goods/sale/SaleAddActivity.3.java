package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.goods.select.util.SaleTranslateUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {


    private ClientBusiUserUtil clientBusiUserUtil;
    private JSONObject snInfoJson;
    private DropDownView saleUserView;

    private ContentPad contentPad;
    private View contentPadView;
    private ImageView photoImage;
    private TextView filePreviewText;
    private TextView clientLinkView;
    private TextView clientTelView;
    private TextView clientAddressView;
    private String receAddress;
    private JSONObject stockQueryParams;//查询商品库存时的参数
    private FormEditText totalAmountInput;
    private FormEditText otherAmtInput;
    private FormEditText actualAmtEdit;
    private String imageUrl;
    private String busiFileName;
    private DropDownView warehouseDropDown;
    private String warehouseId;
    private String warehouseName;
    private DropDownView accountDropDown;
    private String accountId;
    private String accountType;
    private String saleUserId;
    private String billNo;
    private Uri imageUri;
    private Bitmap imageBitmap;
    private BusiContinueScanProductDialog scanDialog;
    private CommonSelectDialog commonSelectDialog;
    private JSONObject saleJson;
    private String beanListJson;
    private String clientRank;
    private SelectPaymentPopup paymentPopup;
    private SharedPreferences payPrefs;
    private boolean isPaying;
    private boolean isBarPay;
    private FormCanEditSaleSpinner clientSpinner;
    private String clientLink;
    private String clientTel;
    CommonBusiness commonBusiness;
    private SalePayBusiness salePayBusiness;
    private String saleId;
    private boolean isAutoComplete;
    private String orderNo2;
    Timer timer;
    TimerTask refreshTask;
    Dialog dialog;
    JSONObject detailJson;
    SaleAndStorageBusiness saleAndStorageBusiness;
    private boolean stateFlag;


    String oldDebt;//客户历史欠款
    private String billNoValue;
    private boolean isLocking;
    boolean isDataLoaded = false;
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private String discountPrefKeyBase ;
    private String functionCode;
    private boolean isEmployee;//判断是否业务员
    AutoCompleteTextView searchInput;

    /**
     * 显示图片操作浮层
     *
     * @param viewType 0 未选择图片
     */
    public void showContextPad(int viewType) {
        contentPad = new ContentPad(this);
        // View type 0 offers gallery, camera and cancel. Any other value offers re-upload, close
        // attachment and cancel.
        if (viewType == 0) { // 未选择图片
            contentPad.addButton("\u4ece\u56fe\u5e93\u9009\u62e9",
                    R.drawable.btn_select_photo,
                    new AddSnClickListener(this),
                    R.color.white);
            contentPad.addButton("\u62cd\u7167",
                    R.drawable.btn_select_photo,
                    new ShortClickListener(this),
                    R.color.white);
            contentPad.addButton("\u53d6\u6d88",
                    R.drawable.btn_cancel,
                    new PlusClickListener(this),
                    R.color.text_color_two);

        } else {
            contentPad.addButton("\u91cd\u65b0\u4e0a\u4f20",
                    R.drawable.btn_select_photo,
                    new UnitSelectClickListener(this),
                    R.color.text_color_six);
            contentPad.addButton("\u5173\u95ed\u56fe\u7247\u9644\u4ef6",
                    R.drawable.btn_select_photo,
                    new DeleteConfirmListener(this),
                    R.color.red);
            contentPad.addButton("\u53d6\u6d88",
                    R.drawable.btn_cancel,
                    new CancelClickListener(this),
                    R.color.text_color_two);
        }

        contentPadView = contentPad.setup();
        // The overlay is added straight to the WindowManager on the UI thread. It is a
        // non-focusable panel that fills the screen from the bottom. A background alpha of 140 out
        // of 255 leaves it about 55% opaque.
        runOnUiThread(() -> {
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888
            );
            mParams.gravity = Gravity.BOTTOM;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            mWindowManager.addView(contentPadView, mParams);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    //从图库选择图片
    final void pickImageFromGallery(View v) {
        contentPad.hidden();
        Intent innerIntent = new Intent(Intent.ACTION_PICK,null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Gallery and camera both use request code 13, and onActivityResult tells them apart by
        // whether a data intent is returned.
        startActivityForResult(innerIntent,13);
    }
    //拍照
    final void takePhoto(View v) {
        contentPad.hidden();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to temp.jpg in external storage, and the result handler reads that
        // same file back.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(camera, 13);
    }

    //关闭图片备注
    final void onRemoveImageRemark(View v) {
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        updateRemarkButton();
        contentPad.hidden();
    }

    //重新显示选择图片浮层
    final void showImageMenu(View v){
        contentPad.hidden();
        // Re-upload hides the current menu and reopens it in the no-image state.
        showContextPad(0);
    }

    //从浮层中删除图片
    final void removeImage(View v) {
        contentPad.hidden();
        // Removing the image clears both imageUrl and imageUri, so no attachment remains.
        imageUrl = "";
        photoImage.setImageResource(R.drawable.order_add_photo_btn);
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        filePreviewText.setText("\u4e0a\u4f20\u7eb8\u8d28\u5355\u636e");
        imageUri = null;
        updateRemarkButton();
    }

    final void cancelImageMenu(View v) {
        contentPad.hidden();
    }

    /**
     * 更新欠款视图
     */
    private void updateDebtView(){

        double totalAmount = StringUtil.strToDouble(totalAmountInput.getText());
        double deductionAmount = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
        double rebateAmount = StringUtil.strToDouble(actualAmtEdit.getText());
        TextView debtThisTime = (TextView)findViewById(R.id.debt_this_time);
        TextView debtHistory = (TextView)findViewById(R.id.debt_history);
        // Debt this time is total minus actual paid minus deposit deduction. The customer's total
        // debt adds the old debt to that. Example: total 100, paid 60, deduction 10 gives 30 this
        // time; with an old debt of 200 the total is 230.
        double debtTotal = StringUtil.strToDouble(oldDebt) + (totalAmount - rebateAmount -deductionAmount);
        //本次欠款显示：保留客户设置小数位数
        debtThisTime.setText(StringUtil.parseMoneyView((totalAmount - rebateAmount-deductionAmount)+"", BaseActivity.MoneyDecimalDigits));
        //客户欠款显示：保留客户设置小数位数
        debtHistory.setText(StringUtil.parseMoneyView(debtTotal+"", BaseActivity.MoneyDecimalDigits));
    }

    /**
     * 显示支付弹框
     */
    private void showPaymentPopup() {
        // Any open dialog is dismissed first so it does not sit over the payment popup.
        if(dialog != null)
            dialog.dismiss();

        // The popup receives the account type and the current paid amount, and clicks come back to
        // onPaymentPopupClick.
        paymentPopup = new SelectPaymentPopup(baseAct, this::onPaymentPopupClick
               ,accountType
        , actualAmtEdit.getText());
        paymentPopup.showAtLocation(findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
        // The background is dimmed while the popup shows, and closing or choosing a payment
        // restores it to 1.
        setBackgroundAlpha(0.5f);
    }


    /**
     * 选择支付弹框点击事件处理
     *
     * @param v 被点击的视图
     */
    final void onPaymentPopupClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                paymentPopup.dismiss();
                setBackgroundAlpha(1f);
                break;
            case R.id.ll_remember:
                paymentPopup.rememberToggle();
                break;
            case R.id.ll_qr:
                if (JoyinWiseApplication.isServer_can_connection()) {
                    isBarPay = false;
                    querySOBState();
                    paymentPopup.dismiss();
                    setBackgroundAlpha(1f);
                    if (paymentPopup.getIsRemember()) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        // PayRecordType stores 2 for barcode pay and 1 for QR pay. isBarPay is set
                        // before querySOBState so the query sees the chosen mode.
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    alert(getString(R.string.internet_error_mobile_payment));
                }
                break;
            case R.id.ll_bar:
                if (JoyinWiseApplication.isServer_can_connection()) {
                    isBarPay = true;
                    querySOBState();
                    paymentPopup.dismiss();
                    setBackgroundAlpha(1f);
                    if (paymentPopup.getIsRemember()) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    alert(getString(R.string.internet_error_mobile_payment));
                }
                break;
        }
    }

    /**
     * 查询当前用户的默认打印机
     */
    private void loadDefaultPrintDevice() {

        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有的选中的仓库id
     *
     * @return String : 多个仓库id，逗号分隔
     */
    private String getWarehouseIds() {
        // This builds a comma-separated list of distinct warehouse ids with no trailing comma, or
        // "" when no row has one. Every row must carry a WarehouseId entry. The order follows the
        // HashSet, so rows in A, B, A give "A,B" or "B,A".
        String warehouseIds = "";
        Set<String> set = new HashSet<String>();
        for (Map map : listData) {

            if (StringUtil.isStringNotEmpty(map.get("WarehouseId").toString()))
                set.add(map.get("WarehouseId").toString());
        }

        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String warehouseId = (String) iterator.next();
            // A comma is added only while more ids remain, which keeps a trailing comma off the
            // end.
            if (iterator.hasNext()) {
                warehouseIds = warehouseIds + warehouseId + ",";
            } else {
                warehouseIds = warehouseIds + warehouseId;
            }

        }
        return warehouseIds;
    }

    /**
     * 清空已选货品并打开销售列表页面
     */
    private void openSaleList() {
        // listData is static and shared, so clearing it here empties the selected goods for every
        // screen that reads it.
        listData.clear();
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity clears the auto-complete flag before dispatch.
        isAutoComplete = false;
        // Request 9 with result 999 carries a scanned payment code. The amount is sent as an
        // integer string; accountType "1" maps to alipay, and any other type maps to wxpay.
        if (requestCode == 9
                && resultCode == 999) {//如果是返回扫描的结果
            String sn = data.getStringExtra("SCAN_RESULT");
            if (StringUtil.isStringNotEmpty(sn)) {
                try {
                    isPaying = true;
                    findViewById(R.id.rl_wating_page).setVisibility(View.VISIBLE);

                    String amountStr = StringUtil.parsePayAmountToIntStr(actualAmtEdit.getText());
                    String payType = "1".equals(accountType) ? "alipay" : "wxpay";
                    salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url,amountStr, saleId, payType, "1", sn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                backReload(false);
            }
        } else if (requestCode == 44 && resultCode == 88) {
            if (listData.size() == 0) {
                finish();
            }
        } else if (requestCode == 90) {
            finish();
        } else if (resultCode == 1002) {
            refreshProductView();
            return;
        } else if (9 == requestCode && 99 == resultCode) {
            int payState = data.getIntExtra("CodeType", 0);
            if (2 == payState) {
                final Intent androidMobilePayAction = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
                androidMobilePayAction.putExtra("AccountType",accountType);
                androidMobilePayAction.putExtra("SaleId",saleId);
                startActivityForResult(androidMobilePayAction,9);
            } else if (1 == payState) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SalePayCode_Action);
                intent.putExtra("SaleId",saleId);
                intent.putExtra("AccountType", accountType);
                intent.putExtra("BusinessType", "1");
                intent.putExtra("Amount", actualAmtEdit.getText());
                startActivityForResult(intent, 9);
            } else {
                boolean isPaySuccess = false;
                if (data.hasExtra("IsPaySuccess")) {
                    isPaySuccess = data.getBooleanExtra("IsPaySuccess", false);
                }

                if (isPaySuccess) {
                    try {
                        saleAndStorageBusiness.updateSalePayState(saleId,
                                data.getStringExtra("TradeNo"), data.getStringExtra("TradeTime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u6210\u529f", 1);
                    // The payment choice is stored when the user ticked remember, or when no
                    // payment popup was ever created.
                    if ((paymentPopup != null && paymentPopup.getIsRemember()) || paymentPopup == null) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                }

                backReload(isPaySuccess);
            }
        }
        // This second chain runs after the first for every result that did not return early. &&
        // binds tighter than ||, so the test reads (4 with result 1) or (150 with any result other
        // than 1).
        if (4 == requestCode && resultCode == 1 || requestCode == 150 && resultCode != 1) {
            refreshProductView();
        } else if (requestCode == 1000 && resultCode == 1) {
            refreshProductView();
        } else if (resultCode == 221) {
            beanListJson = SaleTranslateUtil.translateToBeanList(listData);
            refreshProductView();
        } else {
            if (requestCode == 150 && resultCode == 1) {
                finish();
                timer.cancel();
            } else if (requestCode == 151) {
                if (resultCode == 2) {
                    finish();
                } else {
                    refreshProductView();
                }
            } else if (requestCode == 13) {//从图库选择或拍照返回
                if (data != null) {
                    if (data.getData() == null)
                        return;
                    if (data.getData().toString().startsWith("content://")) {
                        imageUri = Uri.parse(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver()));
                    } else {
                        imageUri = data.getData();
                    }

                    busiFileName = BusiUtil.getImgName(imageUri.toString());
                } else if (resultCode == RESULT_OK) {//拍照的时候没有返回的intent ，所以要分别判断
                    imageUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory() + "/temp.jpg"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    busiFileName = "\u56fe\u7247" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
                }
                if (imageUri != null) {
                    // The test is a substring match on the whole URI string, so ".jpg" or ".png"
                    // anywhere in it passes. Only those two spellings, in lower or upper case, are
                    // accepted.
                    if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") &&
                            !imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG")) {
                        AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                    } else {
                        try {
                            // The limit is 6 * 1024 * 1024 = 6,291,456 bytes, and a larger file
                            // stops here. If reading the size throws, the exception is only
                            // printed and decoding still goes ahead.
                            if (new File(imageUri.getPath()).length() > (6 * 1024 * 1024)) {
                                AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), 1);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imageBitmap = decodeBitmapFromUri(imageUri);
                        if (imageBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                            // The Base64 text of the bitmap is what gets uploaded. The upload runs
                            // on a newly created SaleAndStorageBusiness, which replaces the field.
                            final String bitmapStr = getBitmapStrBase64(imageBitmap);
                            FileUtil.saveBitmap(imageBitmap);//缓存图片
                            saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                            try {
                                saleAndStorageBusiness.uploadProductPhoto(bitmapStr);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (data != null) {
                if (requestCode == 12
                        && resultCode == 21) {
                    try {
                        String HasSelectedProductBySerialListStr = data.getStringExtra("HasSelectedProductBySerialList");
                        //如果是返回扫描的结果
                        if (StringUtil.isStringNotEmpty(HasSelectedProductBySerialListStr)) {
                            addSaleItems(new JSONArray(HasSelectedProductBySerialListStr));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (10 == requestCode) {
                    if (resultCode == 2) {
                        if (data.getBooleanExtra("IsFromSearchButton", false)) {
                            // The 100 ms delay lets the returning layout settle before focus, the
                            // cursor-at-end selection and the soft keyboard are applied to the
                            // client field.
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_IMPLICIT);
                                clientSpinner.setText(clientSpinner.getText());
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                            }, 100);
                        }
                    } else if (data.hasExtra("RelateId")) {
                        clientSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
                        String strClientName = clientSpinner.getText();
                        try {
                            commonBusiness.queryIsOverdueByClientName(strClientName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clientLink = data.getStringExtra("ClientLink");
                        clientTel = (data.getStringExtra("ClientTel"));
                        receAddress = (data.getStringExtra("ReceAddress"));
                        if(data.hasExtra("ClientRank")){
                            clientRank = data.getStringExtra("ClientRank");
                        }
                        clientLinkView.setText(clientLink);
                        clientTelView.setText(clientTel);
                        clientAddressView.setText(receAddress);

                        if (data.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().toString().length());
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_IMPLICIT);
                            }, 100);
                        }
                        // The salesperson's warehouse permission is checked only when the client
                        // has a bound user, that user is not the current one, and multi-warehouse
                        // mode is off.
                        if (clientBusiUserUtil.hasUser() && clientBusiUserUtil.isNowUser() == false && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            checkBusiUserWarehousePerm();
                        }
                    }
                    if (BusiUtil.getProductType()!=2){
                        clientBusiUserUtil.setData(data);
                        setDefaultSaleUser();
                        // If the client's bound user lacks permission for the warehouses of the
                        // selected goods, the salesperson choice is cleared.
                        if (clientBusiUserUtil.hasUser() && clientBusiUserUtil.isNowUser() == false && listData.size() > 0) {
                            AsyncRequestUtil.getInstance(this).request(returnString -> {
                                Boolean bResult = returnString.getBoolean("Data");
                                if (bResult == false) {
                                    showToastMessage(getString(R.string.relate_busi_user_tip));
                                    saleUserId = "";
                                    saleUserView.setText(saleUserId, "");
                                }
                            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        }
                    }
                    // The client's sale type is queried only while no goods are selected yet.
                    if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                        try {
                            saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (2 == requestCode) {
                    accountId = data.getStringExtra("Id");
                    accountType = data.getStringExtra("AccountType");
                    String accountName = data.getStringExtra("Name");
                    accountDropDown.setText(accountId, accountName);
                    // Account types "1" and "2" have the paid amount recalculated. For any other
                    // type the paid amount field is editable.
                    if ("1".equals(accountType) || "2".equals(accountType)) {
                        refreshPayAmt();
                    } else {
                        actualAmtEdit.setState(true, true);
                    }
                } else if (1 == requestCode) {
                    String warehouseIdSrc = warehouseId;
                    warehouseId = data.getStringExtra("Id");
                } else if (3 == requestCode) {
                    saleUserId = data.getStringExtra("Id");
                    isEmployee = data.getBooleanExtra("IsEmployee", true);
                    String selName = data.getStringExtra("Name");
                    // The suffix is appended only when the chosen user is not an employee and the
                    // product type is not 2. IsEmployee defaults to true when the extra is
                    // missing.
                    if (BusiUtil.getProductType() != 2 && !isEmployee){
                        selName = selName + "\uff08\u5bfc\u8d2d\u5458\uff09";
                    }
                    saleUserView.setText(saleUserId, selName);
                } else if(21 == requestCode && 1 == resultCode && data != null){
                    if (data.hasExtra("SNList")){
                        String sysSnListStr = data.getStringExtra("SNList");
                        JSONArray snListJson = null;
                        if (StringUtil.isStringNotEmpty(sysSnListStr)) {
                            //更新弹出框序列号的信息
                            try {
                                snListJson = new JSONArray(sysSnListStr);
                                snInfoJson.put("SNList",snListJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The scan dialog count changes only when the returned serial list is
                        // non-empty.
                        if (snListJson != null && snListJson.length() != 0)
                            scanDialog.setCount(snListJson.length()+"");

                    }

                }
            }
        }
    }

    public void setAccount(String id, String name,String accountType) {
        this.accountId = id;
        this.accountType = accountType;
        accountDropDown.setText(accountId, name);
        // This follows the same account-type rule as the request-2 result branch.
        if ("1".equals(accountType) || "2".equals(accountType)) {
            refreshPayAmt();
        } else {
            actualAmtEdit.setState(true, true);
        }
    }

    /**
     * 选择仓库后的回调函数
     * @param warehouseId 仓库id
     * @param warehouseName 仓库名称
     * @param LockState 仓库锁定状态
     * */
    public void setWarehouse(String warehouseId,String warehouseName,String LockState){
        // LockState "1" means the warehouse is locked. The user is offered an unlock, and the
        // dialog selection reverts to the current warehouse. LockState must not be null.
        if (LockState.equals("1")){
            confirm("\u8be5\u4ed3\u5e93\u6b63\u5728\u76d8\u70b9\uff0c\u89e3\u9501\u540e\u624d\u80fd\u8fdb\u884c\u51fa\u5165\u5e93\u7c7b\u4e1a\u52a1\u64cd\u4f5c\uff01","\u5feb\u6377\u89e3\u9501","\u53d6\u6d88",new UnlockWarehouseListener(this),null);
            isLocking = false;
            commonSelectDialog.setSelectId(this.warehouseId);
        }
        else{
            String warehouseIdSrc = this.warehouseId;
            this.warehouseId = warehouseId;
            warehouseDropDown.setText(this.warehouseId, warehouseName);
            this.warehouseName = warehouseName;
            commonSelectDialog.dismiss();
            // Stock is re-queried for the new warehouse only when orderNo2 is set.
            if (StringUtil.isStringNotEmpty(orderNo2)) {
                try {
                    stockQueryParams.put("WarehouseId", this.warehouseId);
                    saleAndStorageBusiness.queryProductStockByWarehouseId(stockQueryParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            warehouseDropDown.setText(this.warehouseName,true);
            saleUserId = saleUserView.getSelectValue();
            // Permission is checked only when the warehouse really changed. The previous
            // warehouseId must not be null here.
            if (!warehouseIdSrc.equals(this.warehouseId)) {
                try {
                    checkWarehousePerm(this.saleUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使用快捷方式解锁仓库
     * */
    final void onUnlockWarehouseConfirm(DialogInterface dialog,int which){
        try {
            // Unlocking requires add/edit permission on the inventory-count menu.
            if (!BusiUtil.getPermByMenuId(BaseActivity.invMenuId,BusiUtil.PERM_ADD_EDIT)){
                alert("\u6ca1\u6709\u5e93\u5b58\u76d8\u70b9\u7684\u65b0\u589e\u6743\u9650\uff0c\u65e0\u6cd5\u5feb\u6377\u89e3\u9501\uff01");
            }else{
                SaleAndStorageBusiness sab = new SaleAndStorageBusiness(this);
                sab.updateWarehouseLockState(warehouseId,warehouseName,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
