/*
 * Shows one sale-return bill and lets the user print it, send it, copy it into a new return, write
 * it back, and attach a photo. initViews checks permissions, wires the controls, and sends the
 * bill query and a state query. Every server answer comes back through handle, which dispatches on
 * the action name. The bill answer goes to initFormData, which fills the header fields and
 * listData and renders the first page through appendPage. The state answer is either just stored
 * or, when awaitingSobState is set, passed on to getSOBState. The photo path runs from
 * showContextPad through onActivityResult (Base64 upload) to handle, which records the image, and
 * then to imageLoaded, which caches it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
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
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************
 * <p>
 * 销售退货详细
 **********************/
public class SaleReturnDetailActivity extends BaseActivity implements OnClickListener, AsyncImageLoader.ImageCallback {
    /**
     * MIME type used for the gallery pick intent, so the picker offers any image format.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * One request code serves both the gallery and the camera; onActivityResult tells them apart
     * by whether the returned intent is null.
     */
    public static final int PHOTORESOULT = 13;// 结果
    /**
     * Rows rendered per appendPage call: the first call shows rows 0 to 14, the next rows 15 to
     * 29, and so on.
     */
    public static final int Page_Size = 15;
    private String branchId;
    private String saleUser;
    private ImageView photoView;
    private TextView picTextView;
    private ContentPad contentPad;
    private View contentPadView;
    /**
     * One map per return line, built in initFormData with every value passed through
     * objectToDoubleString; appendPage reads rows from it by index.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Set by appendPage when rows remain beyond the current page; it drives the load_more button
     * through updateLoadMoreVisibility.
     */
    public boolean hasNext = false;
    SaleAndStorageBusiness saleStorageBusiness = null;
    /**
     * Collects every inflated row view; initFormData clears it together with listLayout so a
     * reload starts from an empty list.
     */
    List<View> itemViews = null;
    /**
     * Bill id read from the "ReturnId" extra in initViews; it is used for the query, writeback,
     * image insert, send and copy intents.
     */
    String returnId = "";
    /**
     * Bill type from the response: 1 selects the first label in initFormData, and any other value,
     * including the default 0, selects the second.
     */
    int saleType = 0;
    /**
     * Bill JSON from the query answer. It stays null until initFormData runs, which is why the
     * print entry checks it before building an intent.
     */
    JSONObject formData = null;
    String clientName = "";
    String clientId = "";
    String returnNo = "";
    String isOpenTaxRate = "";
    LinearLayout listLayout = null;
    /**
     * Number of pages already rendered; initFormData resets it to 0 before the first appendPage
     * call.
     */
    int pageIndex = 0;
    private String createUserId;
    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener posts shake events to messageHandler, and onResume registers it with the
        // accelerometer, so it must exist before the activity resumes.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        setContentView(R.layout.sale_return_detail);
        initViews();
    }

    Handler messageHandler = new Handler()
    {
        // Only SENSOR_SHAKE is acted on; the help page opens only when the base activity reports
        // it is not already open.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews()
    {
        // Without view permission the activity closes before any query is sent or any listener is
        // wired.
        if (!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.no_perm), 1);
            finish();
            return;
        }

        // listLayout and itemViews must exist before the query answer arrives, because
        // initFormData clears both.
        listLayout = (LinearLayout) findViewById(R.id.listView);
        itemViews = new ArrayList<View>();
        listLayout.removeAllViews();

        // load_more clicks are routed to onClick, which appends the next page.
        findViewById(R.id.load_more).setOnClickListener(this);

        // awaitingSobState is still false here, so handle only stores the returned state and does
        // not start the copy flow.
        querySOBState();

        // Defaults to true; when false, initViews skips the title bar menu and hides the writeback
        // button, and initFormData keeps it hidden.
        canOperate = this.getIntent().getBooleanExtra("CanOperate", true);

        saleStorageBusiness = new SaleAndStorageBusiness(this);

        // The title bar is looked up before the canOperate branch because initTitleBar attaches
        // its menu to it.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("销售退货详细");

        if (canOperate) {
            initTitleBar();

            // Writeback needs the separate PERM_WB permission; initFormData checks it again before
            // showing the button.
            if(!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_WB)){
                findViewById(R.id.delete_sale).setVisibility(View.GONE);
            }
        }
        else{
            findViewById(R.id.delete_sale).setVisibility(View.GONE);
        }

        // The query answer arrives in handle as ACT_SaleReturn_QuerySaleReturnById and fills the
        // form.
        returnId = this.getIntent().getStringExtra("ReturnId");

        try {
            saleStorageBusiness.querySaleReturnById(returnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((FormEditText) findViewById(R.id.saleNo)).setPaddingRight();

        photoView = (ImageView) findViewById(R.id.aa_photo);
        picTextView = (TextView) findViewById(R.id.tv_pic);
        findViewById(R.id.rl_image_remark).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: online mode, add permission, then the editable flag;
                // the first one that fails shows its toast and stops.
                if (!BusiUtil.isOnlinePattern()) {
                    AndroidUtil.showToastMessage(SaleReturnDetailActivity.this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
                    return;
                } else if (!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_ADD)) {
                    AndroidUtil.showToastMessage(SaleReturnDetailActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
                    return;
                } else if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleReturnDetailActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }
                // When an attachment already exists it opens in the preview screen with download
                // allowed; otherwise the picker pad lets the user add one.
                if (StringUtil.isStringNotEmpty(photoUrl)) {
                    Intent intent = new Intent(SaleReturnDetailActivity.this, PreviewImageActivity.class);
                    intent.putExtra("ImageUrl", photoUrl);
                    intent.putExtra("CanDownload", true);
                    startActivity(intent);
                } else {
                    showContextPad();
                }
            }
        });
        // The attachment area is hidden for product type 2 and whenever the app is not in online
        // mode.
        if (BusiUtil.getProductType() == 2 || !BusiUtil.isOnlinePattern()) {
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the overflow menu from two parallel lists matched by index, so each title must be
     * added in the same order as its listener.
     */
    private void initTitleBar() {

        // The title bar receives these lists together with the more-button drawable and label in
        // setBtnRightThird.
        List<OnClickListener> listener = new LinkedList<OnClickListener>();
        List<String> title = new LinkedList<String>();

        title.add("打印");
        listener.add(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Print needs its own permission; the check runs before the formData null test.
                if(!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_PRINT)){
                    AndroidUtil.showToast(getString(R.string.no_perm));
                    return;
                }
                if (formData != null) {
                    titleBar.popupWindow.dismiss();
                    // The multi-warehouse flag is copied from the bill so the print preview can
                    // lay out per-line warehouses.
                    String mwflag = BusiUtil.getValue(formData, "IsMultiWarehouse");

                    Intent intent = new Intent(SaleReturnDetailActivity.this, PrintPreviewActivity.class);
                    intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
                    intent.putExtra("PrintData", formData.toString());
                    intent.putExtra("Type", "2");
                    intent.putExtra("IsMultiWarehouse", mwflag);
                    startActivity(intent);
                }
            }
        });

        // The second and third entries get listener objects built with this activity.
        title.add("发送");
        listener.add(new SendBillClickListener(this));

        title.add("复制新增");
        listener.add(new CopyAddClickListener(this));

        titleBar.setBtnRightThird(R.drawable.title_more_btn, listener, title, "更多");
    }

    /**
     * Blocked while LoginActivity.login_flag is set or without the send permission. It passes the
     * client and return number that initFormData stored, so these are empty strings before the
     * query answer arrives.
     */
    final void shareBill(View view) {
        if (LoginActivity.login_flag) {
            AndroidUtil.showToastMessage(this, getString(R.string.can_not_share_tip), Toast.LENGTH_LONG);
            return;
        }

        if(!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_SEND_BILL)){
            AndroidUtil.showToast(getString(R.string.no_perm));
            return;
        }

        titleBar.popupWindow.dismiss();
        Intent intent = new Intent(baseAct, SendBillActivity.class);
        intent.putExtra("BusiId", returnId);
        intent.putExtra("ClientName", clientName);
        intent.putExtra("ClientId", clientId);
        intent.putExtra("ReturnNo", returnNo);
        intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
        startActivity(intent);
    }

    /**
     * Copy needs the editable flag and add permission. A locked single warehouse offers an unlock
     * first, and the unlock answer in handle resumes the flow. Otherwise it asks for the current
     * state and sets awaitingSobState so that handle sends the answer on to getSOBState.
     */
    final void copyAdd(View view)
    {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }

        if(!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_ADD)){
            AndroidUtil.showToast(getString(R.string.no_perm));
            return;
        }

        // lockedState is only filled for single-warehouse bills, so a multi-warehouse bill skips
        // this branch and keeps the default "0".
        if(lockedState.equals("1") && !multiWarehouse)
        {
            confirm("原单据中的仓库"+warehouseName+"正在盘点，请解锁该仓库后再进行此操作！", "快速解锁", "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The unlock answer arrives in handle as
                        // ACT_WareHouse_UpdateWarehouseLockState, which re-queries the state with
                        // awaitingSobState set.
                        saleStorageBusiness.updateWarehouseLockState(warehouseId,warehouseName,false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
        else
        {
            titleBar.popupWindow.dismiss();

            querySOBState();
            // The flag is set after the query call; handle reads it when the state answer is
            // dispatched and clears it once used.
            awaitingSobState = true;
        }
    }

    /**
     * 从图库选择，拍照，取消
     */
    public void showContextPad() {
        // A new pad is built on each call, with three buttons: gallery, camera and cancel.
        contentPad = new ContentPad(this);
        contentPad.addButton("从图库选择", R.drawable.btn_select_photo, new OnClickListener() {

            @Override
            public void onClick(View v) {
                contentPad.hidden();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                // Both the gallery and the camera use PHOTORESOULT, so their results share one
                // branch in onActivityResult.
                startActivityForResult(intent, PHOTORESOULT);
            }
        }, R.color.white);
        contentPad.addButton("拍照", R.drawable.btn_select_photo, new OnClickListener() {

            @Override
            public void onClick(View v) {
                contentPad.hidden();
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "/temp.jpg")));
                // The camera writes to temp.jpg in the external storage root, and onActivityResult
                // reads that same path when it gets a null intent with RESULT_OK.
                startActivityForResult(intent, PHOTORESOULT);
            }
        }, R.color.white);

        contentPad.addButton("取消", R.drawable.btn_cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                contentPad.hidden();
            }
        }, R.color.text_color_two);

        contentPadView = contentPad.setup();
        // The pad view is added straight to the WindowManager as a full-size, bottom-aligned
        // sub-window that does not take focus.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // An alpha of 140 out of 255 leaves the panel background about 55% opaque, so the
                // bill stays faintly visible behind it.
                contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);

                windowManager.addView(contentPadView, lp);
            }
        });
        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * Rebuilds the form from a query answer. Every list and flag that appendPage or getSOBState
     * reads is reset first, so a reload after onRestart replaces the rows rather than appending to
     * them.
     */
    public void initFormData(BusinessData bData) throws JSONException {
        formData = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
        // getInt and getString throw JSONException when these keys are missing; handle catches it,
        // leaving the rest of the form unfilled.
        isRealTimeIO = formData.getInt("IsRealTimeIO");
        clientRank = formData.getString("ClientRank");

        JSONArray sales = formData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        listData.clear();
        pageIndex = 0;
        warehouseStopped = false;
        stoppedWarehouseNames = "";
        listLayout.removeAllViews();
        itemViews.clear();

        // Each line's keys are copied into a map. A line whose WarehouseIsStop is "1" marks the
        // bill and adds its warehouse name with a trailing comma, for example "A,B,".
        for (int i = 0; i < sales.length(); i++) {
            JSONObject sale = sales.getJSONObject(i);
            Map<String, Object> data = new HashMap<String, Object>();
            Iterator<String> keys = sale.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = sale.get(key);
                value = StringUtil.objectToDoubleString(value);
                data.put(key, value);
            }

            listData.add(data);

            if(BusiUtil.getValue(sale,"WarehouseIsStop").equals("1")){
                warehouseStopped = true;
                stoppedWarehouseNames = stoppedWarehouseNames.concat(BusiUtil.getValue(sale,"WarehouseName")+",") ;
            }
        }

        returnNo = BusiUtil.getValue(formData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
        ((FormEditText) findViewById(R.id.billNo)).setText(BusiUtil.getValue(formData, ReturnedSaleListDataAdapter.PARAM_ReturnNo));

        // Multi-warehouse mode comes from the user's setting or from the bill itself; in that mode
        // the header warehouse fields are hidden and each row shows its own warehouse.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BusiUtil.getValue(formData, "IsMultiWarehouse", 0) == 1) {
            multiWarehouse = true;
            findViewById(R.id.warehouse).setVisibility(View.GONE);
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
        }

        // For product type 51, a bill with an online order id gets the online-shop marker on the
        // sale number field.
        if(BusiUtil.getProductType() == 51 && StringUtil.isStringNotEmpty(BusiUtil.getValue(formData,"OnlineOrderId"))) {
            ((FormEditText) findViewById(R.id.saleNo)).setInternetShopShow();
        }

        // BillType is optional; without it saleType keeps its earlier value.
        if (formData.has(SaleModifyDataAdapter.PARAM_BillType)) {
            saleType = formData.getInt(SaleModifyDataAdapter.PARAM_BillType);
        }
        ((FormEditText) findViewById(R.id.sale_type)).setText(1 == saleType ? "批发" : "零售");

        // The linked sale number shows only when the key exists and is not empty.
        if (formData.has(SaleModifyDataAdapter.PARAM_SaleNo) && StringUtil.isStringNotEmpty(formData.getString(SaleModifyDataAdapter.PARAM_SaleNo))) {
            ((FormEditText) findViewById(R.id.saleNo)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.saleNo)).setText(formData.getString(SaleModifyDataAdapter.PARAM_SaleNo));
        }

        // A bill that has a sale id but an empty sale number shows a link that only opens an
        // alert. Both keys must exist, because getString throws otherwise.
        if(StringUtil.isStringEmpty(formData.getString(SaleModifyDataAdapter.PARAM_SaleNo)) && StringUtil.isStringNotEmpty(formData.getString(SaleModifyDataAdapter.PARAM_SaleId))){
            findViewById(R.id.saleNo_l).setVisibility(View.VISIBLE);
            findViewById(R.id.saleNo_l).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaleReturnDetailActivity.this.alert(getString(R.string.relate_bill_not_sys));
                }
            });
        }

        ((FormEditCanRunText) findViewById(R.id.warehouse)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_WarehouseName));
        ((FormEditCanRunText) findViewById(R.id.branch)).setText(BusiUtil.getValue(formData, "WarehouseBranchName"));

        // The lock fields feed copyAdd's unlock prompt and are only read for single-warehouse
        // bills.
        if(!multiWarehouse){
            lockedState = formData.getString("IsLocked");
            warehouseId = formData.getString("WareHouseId");
            warehouseName = formData.getString("WarehouseName");
        }
        clientName = BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_ClientName);
        clientId = BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_ClientId);
        ((FormEditText) findViewById(R.id.client)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_ClientName));

        if (formData.has("IsOpenTaxRate")) {
            isOpenTaxRate = formData.getString("IsOpenTaxRate");
        }

        // Defaults to "0" so the tax checks below treat a missing amount as zero.
        String taxAmt = "0";
        if (formData.has(SaleModifyDataAdapter.PARAM_TaxAmt)) {
            taxAmt = formData.getString(SaleModifyDataAdapter.PARAM_TaxAmt);
        }

        // photoUrl and photoName are later copied into formData by getSOBState, so a copied bill
        // keeps its attachment.
        photoUrl = BusiUtil.getValue(formData,"BusiFilePath");
        branchId = BusiUtil.getValue(formData,"BranchId");
        photoName = BusiUtil.getValue(formData,"BusiFileName");
        String isWriteBack = BusiUtil.getValue(formData,SaleModifyDataAdapter.PARAM_WriteBack);

        // The image is loaded with this activity as the callback, so imageLoaded runs when it
        // arrives. A bill with no photo and a writeback flag of "1" hides the attachment area.
        if(StringUtil.isStringNotEmpty(photoUrl)){
            AsyncImageLoader.loadImageByPicasso(photoView, photoUrl, R.drawable.no_photo, this);
            picTextView.setText("查看详情");
        }else{
            if(isWriteBack.equals("1")){
                findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
            }
            picTextView.setText("上传图片附件");
        }

        // With no tax flag, the tax field shows only for a non-empty, non-zero amount. With a
        // flag, it shows when the flag is "1" or the amount is not zero: flag "0" with "0.00" is
        // hidden, flag "1" with "0" is shown.
        if (StringUtil.isStringEmpty(isOpenTaxRate)) {
            if (!StringUtil.isStringNotEmpty(taxAmt) || 0.0 == StringUtil.strToDouble(taxAmt)) {
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
            } else {
                ((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.otherFee)).setHeight(2);
            }
        } else {
            if (!"1".equals(isOpenTaxRate) && 0.0 == StringUtil.strToDouble(taxAmt)) {
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
            } else {
                ((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.otherFee)).setHeight(2);
            }
        }

        // Defaults to an empty string so a missing other-fee key shows a blank field.
        String otherAmt = "";
        if (formData.has(SaleModifyDataAdapter.PARAM_OtherAmt)) {
            otherAmt = formData.getString(SaleModifyDataAdapter.PARAM_OtherAmt);
        }
        ((FormEditText) findViewById(R.id.otherFee)).setText(otherAmt);

        ((FormEditText) findViewById(R.id.fareceAmt)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_FAReceAmt));
        ((FormEditText) findViewById(R.id.realAmt)).setText(BusiUtil.getValue(formData, "RealPayAmt"));
        ((FormEditText) findViewById(R.id.busiDate)).setText(BusiUtil.getValue(formData, ReturnedPurchasedListDataAdapter.PARAM_ReturnDate).substring(0, 10));
        ((FormEditText) findViewById(R.id.account)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_AccountName));
        // The user-type suffix is added only when product type is not 2: an empty type or "0" gets
        // the first suffix, "1" the second, and any other value none.
        String returnUserName = BusiUtil.getValue(formData, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
        String userType = BusiUtil.getValue(formData, "ReturnUserType");
        if(2 != BusiUtil.getProductType()){
            returnUserName = (StringUtil.isStringEmpty(userType) || "0".equals(userType)) ? returnUserName+"（员工）" : "1".equals(userType) ? returnUserName+"（导购员）":returnUserName;

            // Product type 1 also shows the branch field and draws a line under the client field.
            if(1 == BusiUtil.getProductType()){
                findViewById(R.id.branch).setVisibility(View.VISIBLE);
                ((FormEditText)findViewById(R.id.client)).setShowline(true);
            }
        }else{
            // Product type 2 hides both warehouse rows instead of adding a suffix.
            findViewById(R.id.warehouse).setVisibility(View.GONE);
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
        }

        ((FormEditText) findViewById(R.id.operUser)).setText(returnUserName);
        ((FormEditText) findViewById(R.id.createUser)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_CreateUserName));
        ((FormEditText) findViewById(R.id.createDate)).setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_CreateDate));
        ((EditText) findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(BusiUtil.getValue(formData, PurchasedModifyDataAdapter.PARAM_ReturnRemark)));
        // Renders the first page now that listData and pageIndex have been reset.
        appendPage();

        // The writeback button shows only when the bill is not written back ("0"), the screen was
        // not opened with the ReceivePay extra, canOperate is true, and PERM_WB is granted.
        if("0".equals(isWriteBack) && !getIntent().hasExtra("ReceivePay") && canOperate && BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_WB)){
            findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_sale).setOnClickListener(this);
        }else{
            findViewById(R.id.delete_sale).setVisibility(View.GONE);
        }

        // The creator and the sale user feed the write-off permission check in onClick.
        createUserId = BusiUtil.getValue(formData,"CreateUserId");
        saleUser = BusiUtil.getValue(formData,"SaleUser");
    }

    /**
     * Set only by copyAdd and by the unlock answer. handle clears it after routing one state
     * answer to getSOBState, or on any failure answer.
     */
    boolean awaitingSobState = false;
    boolean multiWarehouse = false;
    String lockedState = "0";
    String warehouseId = "";
    String warehouseName = "";
    /**
     * Filled per line in initFormData and only read in multi-warehouse mode.
     */
    private boolean warehouseStopped = false;
    private String stoppedWarehouseNames = "";

    /**
     * Finishes the copy flow. It stores the fresh state, stops if canChangeStore refuses, and
     * stops with an alert when any warehouse used is stopped. Otherwise it opens the add screen
     * with the bill JSON and photo.
     */
    public void getSOBState(BusinessData bData) throws JSONException {
        state = bData.getData().getInt(BusinessData.PARAM_DATA);
        if(!canChangeStore(SaleReturnDetailActivity.this,false))
            return;

        Intent intent = new Intent();

        if(multiWarehouse){
            if(warehouseStopped){
                // The substring drops the trailing comma: "A,B," becomes "A,B". The list cannot be
                // empty here, because warehouseStopped is set only together with an append.
                alert("仓库"+stoppedWarehouseNames.substring(0,stoppedWarehouseNames.length()-1)+"已停用", "知道了", null);
                return;
            }
        }else{
            if(BusiUtil.getValue(formData, "WarehouseIsStop").equals("1")){
                alert("仓库"+warehouseName+"已停用", "知道了", null);
                return;
            }
        }

        intent.setAction(WiseActions.SaleReturnAdd_Action);
        // These puts change formData itself, so later prints and copies from this screen also
        // carry the current attachment.
        formData.put("BusiFilePath",photoUrl);
        formData.put("BusiFileName",photoName);

        // For product type 51 the bill is copied through its string form and SaleDetails is
        // replaced with a new array holding the same detail objects.
        if(BusiUtil.getProductType() ==51){
            JSONObject jsonObject = new JSONObject(formData.toString());
            JSONArray saleDetails = formData.getJSONArray("SaleDetails");
            JSONArray saleDetailJsonArray = new JSONArray();
            for (int i=0;i<saleDetails.length();i++){
                JSONObject returnDetail = saleDetails.getJSONObject(i);
                saleDetailJsonArray.put(returnDetail);
            }
            jsonObject.put("SaleDetails",saleDetailJsonArray);
            intent.putExtra("SaleReturnDetail", jsonObject.toString());
        }else {
            intent.putExtra("SaleReturnDetail", formData.toString());
        }
        // The add screen also receives the source return id and the client rank that initFormData
        // stored.
        intent.putExtra("ReturnId",returnId);
        intent.putExtra("ClientRank",clientRank);
        startActivity(intent);
    }

    /**
     * Defaults to true until initViews reads the CanOperate extra.
     */
    private boolean canOperate = true;

    /**
     * Set only after a successful upload, so imageLoaded caches a newly uploaded image once and
     * not images loaded from the bill.
     */
    private boolean imageUploaded = false;
    private String photoUrl = "";
    private String photoName = "";
    private Uri photoUri = null;
    private Bitmap photoBitmap = null;

    /**
     * Taken from IsRealTimeIO and passed to the product detail screen as IsOpenIO.
     */
    int isRealTimeIO = 0;
    private String clientRank = "0";

    /**
     * Each successful answer is dispatched on its action name. On failure, a writeback error
     * containing the lock character becomes a toast; any other error clears awaitingSobState and
     * shows a dialog, so a failed step cannot leave the copy flow waiting.
     */
    @Override
    public void handle(Object responseObj, com.obbedor.app.core.common.MessageType type) {
        try {
            if (responseObj instanceof BusinessData) {
                BusinessData bData = (BusinessData) responseObj;

                if (bData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_SaleReturn_QuerySaleReturnById".equals(bData.getActionName())) {
                        initFormData(bData);
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())) {
                        // A state answer starts the copy only while the flag is set, and the flag
                        // is cleared afterwards, so each copy request consumes one answer.
                        if(awaitingSobState){
                            getSOBState(bData);
                            awaitingSobState = false;
                        }else{
                            state = bData.getData().getInt(BusinessData.PARAM_DATA);
                        }
                    } else if ("ACT_SaleReturn_WriteBackSaleReturn".equals(bData.getActionName())) {
                        com.obbedor.app.core.common.AndroidUtil.showToastMessage(this, bData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        // After a successful writeback the button is hidden so the bill cannot be
                        // written back twice from this screen.
                        findViewById(R.id.delete_sale).setVisibility(View.GONE);
                        // Callers that passed IsFromSaleDetail get result code 1.
                        if(this.getIntent().hasExtra("IsFromSaleDetail")){
                            setResult(1);
                        }
                    }else if ("ACT_UploadProductPhotoLogo".equals(bData.getActionName())) {
                        // The upload answer carries the server image URL; an empty URL restores
                        // the placeholder.
                        JSONObject image = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        photoUrl = image.getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(photoUrl)) {
                            imageUploaded = true;
                            AsyncImageLoader.loadImageByPicasso(photoView, photoUrl, R.drawable.no_photo, this);
                            picTextView.setText("查看详情");
                        } else {
                            photoView.setImageResource(R.drawable.no_photo);
                            picTextView.setText("上传图片附件");
                        }
                        // The image is linked to this bill with type "4" whether or not a URL came
                        // back; success shows the upload toast through ACT_INSERT_UPLOADIMAGE.
                        saleStorageBusiness.insertImg(returnId,returnNo,"4",branchId,createUserId,photoUrl,photoName);
                    }else if ("ACT_INSERT_UPLOADIMAGE".equals(bData.getActionName())) {
                        AndroidUtil.showToastMessage(this, "图片上传成功", Toast.LENGTH_LONG);
                    }else if("ACT_WareHouse_UpdateWarehouseLockState".equals(bData.getActionName())){
                        // After a successful unlock the copy resumes by asking for the state again
                        // with the flag set.
                        querySOBState();
                        awaitingSobState = true;
                    }
                } else {
                    String error = bData.getData().getString(BusinessData.RP_Message);
                    if ("ACT_SaleReturn_WriteBackSaleReturn".equals(bData.getActionName()) && error.contains("锁")) {
                        AndroidUtil.showToastMessage(this, error, Toast.LENGTH_LONG);
                    } else {
                        awaitingSobState = false;
                        sendMessageToActivity(error,
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateLoadMoreVisibility() {
        if (hasNext) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // 可以根据多个请求代码来作相应的操作
        if (requestCode == 12 && resultCode == 12){
            initViews();
        }
        else if (requestCode == PHOTORESOULT) {
            // Cleared first so a cancelled pick, with a null intent and no RESULT_OK, skips the
            // upload below.
            photoUri = null;
            if (intent != null) {
                // A gallery pick returns a content URI, which is turned into a file URI so the
                // extension and size checks can read a real path.
                if (intent.getData().toString().startsWith("content://")) {
                    photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(intent.getData(), getContentResolver())));

                } else {
                    photoUri = intent.getData();
                }
                photoName = BusiUtil.getImgName(photoUri.toString());
            } else if (resultCode == RESULT_OK) {
                photoUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory() + "/temp.jpg"));
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                photoName = "图片" + dateFormat.format(date) + ".jpg";
            }

            if ( photoUri != null) {

                // The check matches substrings in two letter cases: "a.png" passes, while "a.jpeg"
                // and "a.Jpg" are rejected.
                if (!photoUri.toString().contains(".jpg") && !photoUri.toString().contains(".png") && !photoUri.toString().contains(".JPG") && !photoUri.toString().contains(".PNG")) {
                    AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                    return;
                }

                try{
                    File file=new File(photoUri.getPath());
                    // The limit is 6 × 1024 × 1024 = 6,291,456 bytes. Any exception while reading
                    // the size is ignored and the upload goes ahead.
                    if(file.length() > 1024*1024*6){
                        AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                        return;
                    }
                }catch(Exception e){

                }

                // A null bitmap, for example from an unopenable URI, stops silently with no
                // upload.
                photoBitmap = loadBitmapFromUri(photoUri);
                if(photoBitmap !=null){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    // The upload body is the bitmap re-encoded as JPEG at quality 70 and then
                    // Base64-encoded; the answer comes back to handle as
                    // ACT_UploadProductPhotoLogo.
                    String str64 = getBitmapStrBase64(photoBitmap);
                    FileUtil.saveBitmap(photoBitmap);

                    saleStorageBusiness = new SaleAndStorageBusiness(this);
                    try {
                        saleStorageBusiness.uploadProductPhoto(str64);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Appends the next Page_Size rows. With 32 lines, the first call shows rows 0 to 14 with
     * hasNext true, the second rows 15 to 29, and the third clamps toPos from 45 to 32, shows rows
     * 30 and 31, and sets hasNext false.
     */
    private void appendPage() {
        //页码增加，追加显示下一页
        pageIndex++;
        int toPos = pageIndex * Page_Size;

        int listSize = listData.size();
        if (listSize <= toPos) {
            hasNext = false;
            toPos = listSize;
        } else {
            hasNext = true;
        }

        updateLoadMoreVisibility();

        // The start index follows from pageIndex, so pages are never rendered twice as long as
        // initFormData resets pageIndex together with the layout.
        for (int i = ((pageIndex - 1) * Page_Size); i < toPos; i++) {
            View view = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
            itemViews.add(view);

            final Map<String, Object> record = listData.get(i);

            // Only the very first row of the list hides its top divider; the first row of a later
            // page keeps it.
            if(i==0){
                view.findViewById(R.id.top_line).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            // The title is the product name followed by "/form" and "/properties" when present, so
            // "Tea" with form "Box" shows "Tea/Box".
            String formValue = "";
            String pro = "";

            if(record.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
                pro = String.valueOf(record.get(SaleModifyDataAdapter.PARAM_ProductForm));
            }
            if(record.containsKey("PropertyList")) {
                formValue = BusiUtil.formatPropertyList(record.get("PropertyList").toString());
            }

            ((TextView) view.findViewById(R.id.productName)).setText(String.valueOf(record.get(SaleModifyDataAdapter.PARAM_ProductName)) +
                    (StringUtil.isStringEmpty(pro) ? "" : "/" + pro) + (StringUtil.isStringEmpty(formValue) ? "" : "/" + formValue));

            if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(record,"ReturnRemark"))){
                view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
            }

            // The serial-number badge shows only when SNManage is "1".
            if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(record,"SNManage")) && "1".equals(BusiUtil.getValueFromMap(record,"SNManage"))){
                view.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);
            }

            TextView productId = (TextView) view.findViewById(R.id.product_id);
            final String pId = record.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
            productId.setText(pId);

            // In multi-warehouse mode each row shows its warehouse with a prefix; an empty one
            // falls back to the header warehouse name without the prefix.
            if(multiWarehouse) {
                TextView warehouseTextView = (TextView) view.findViewById(R.id.tv_product_warehouse);
                String warehouse = BusiUtil.getValueFromMap(record,SaleModifyDataAdapter.PARAM_WarehouseName);
                if(StringUtil.isStringEmpty(warehouse))
                    warehouseTextView.setText(BusiUtil.getValue(formData, SaleModifyDataAdapter.PARAM_WarehouseName));
                else
                warehouseTextView.setText("入库仓库："+warehouse);
                warehouseTextView.setVisibility(View.VISIBLE);
            }

            ((TextView) view.findViewById(R.id.totalAmt))
                    .setText( StringUtil.parseMoneySplitView(record.get(PurchasedModifyDataAdapter.PARAM_ReturnAmt).toString(), MoneyDecimalDigits));
            ((TextView) view.findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(record.get(SaleModifyDataAdapter.PARAM_ReturnPrice)
                    .toString(), MoneyDecimalDigits));

            // The count is formatted by getCountByUnit with the line's IsDecimal flag and the
            // user's decimal digits, then joined to the unit name.
            double returnCount = StringUtil.strToDouble(record.get(SaleModifyDataAdapter.PARAM_ReturnCount)
                    .toString());
            String returnCountStr = StringUtil.getCountByUnit(returnCount, record.get(SaleModifyDataAdapter.PARAM_IsDecimal)
                            .toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
            // The unit name falls back to UnitName when ProductUnitName is empty.
            String unitName = BusiUtil.getValueFromMap(record,SaleModifyDataAdapter.PARAM_ProductUnitName);
            if(StringUtil.isStringEmpty(unitName)&&record.containsKey("UnitName")) {
                unitName = record.get("UnitName").toString();
            }

            ((TextView) view.findViewById(R.id.count)).setText(returnCountStr + StringUtil.replaceNullStr(unitName));

            // A non-empty PTId marks a package line; it shows the badge and makes a click open the
            // package edit screen.
            final String ptId =BusiUtil.getValueFromMap(record,"PTId");
            TextView isPackageState = (TextView) view.findViewById(R.id.is_package_state);
            if (StringUtil.isStringNotEmpty(ptId)) {
                isPackageState.setVisibility(View.VISIBLE);
            } else {
                isPackageState.setVisibility(View.GONE);
            }

            // Shown only when some count is still pending and the user's IO option is on: a
            // pending count equal to the return count gets the first tip, and any other pending
            // count the second.
            double ionCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(record,SaleModifyDataAdapter.PARAM_IONCount));
            if (ionCount > 0 && UserLoginInfo.getInstances().getIsOpenIO()) {
                if (returnCount == ionCount) {
                    view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.not_io_in_tip));
                } else if (returnCount != ionCount) {
                    view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.has_io_in_tip));
                }
            }

            // For product type 51, price type "7" reuses the package badge with its own label and
            // green background, overriding the package state set above.
            if(BusiUtil.getProductType() ==51 && BusiUtil.getValueFromMap(record,"PriceType").equals("7")){
                isPackageState.setVisibility(View.VISIBLE);
                isPackageState.setText("特价");
                isPackageState.setBackgroundResource(R.drawable.green_bg);
            }

            // The click intent copies the bill context into the detail screen; ReturnRemark and
            // the other keys read with get().toString() must be present in the record.
            view.findViewById(R.id.item_main).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(StringUtil.isStringEmpty(ptId)){
                        intent.putExtra("BillId",returnId);
                        intent.putExtra("Type", "2");
                        intent.putExtra("ProductId", pId);
                        intent.putExtra("SaleType", saleType);
                        intent.putExtra("IsOpenTaxRate", isOpenTaxRate);
                        intent.putExtra("IsOpenIO", isRealTimeIO);
                        intent.putExtra("IsMultiWarehouse", multiWarehouse);
                        intent.putExtra("ReturnRemark",record.get("ReturnRemark").toString());
                        intent.putExtra("BusiDetailId",record.get(SaleModifyDataAdapter.PARAM_Id).toString());
                        intent.putExtra("clientRank",clientRank);
                        intent.putExtra("DiscountRate",BusiUtil.getValueFromMap(record,"DiscountRate"));
                        intent.setAction(WiseActions.SaleDetailProduct_Action);
                    }else{
                        intent.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
                        intent.putExtra("PTId",ptId);
                        intent.putExtra("ReturnCount",record.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
                        intent.putExtra("ReturnPrice",record.get(SaleModifyDataAdapter.PARAM_ReturnPrice).toString());
                        intent.putExtra("ReturnAmt",record.get("ReturnAmt").toString());
                        intent.putExtra("TaxRate",record.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
                        intent.putExtra("TaxAmt",record.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
                        intent.putExtra("AfterTaxAmt",record.get(SaleModifyDataAdapter.PARAM_AfterTaxAmt).toString());
                        intent.putExtra("ProductName",record.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
                        intent.putExtra("RefPrice",BusiUtil.getValueFromMap(record,"RefPrice"));
                        intent.putExtra("IsOpenTaxRate", isOpenTaxRate);
                        intent.putExtra("IsMultiWarehouse", multiWarehouse);
                        intent.putExtra("ReturnRemark",record.get("ReturnRemark").toString());
                        intent.putExtra("PackageDetail",BusiUtil.getValueFromMap(record,"PackageDetail"));
                        intent.putExtra("DiscountRate",BusiUtil.getValueFromMap(record,"DiscountRate"));
                        intent.putExtra("IsDetail",true);
                    }
                    baseAct.startActivity(intent);
                }
            });

            listLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // load_more appends a page, more_btn reveals the extra info block, and delete_sale starts
        // a writeback.
        switch (v.getId()) {
            case R.id.load_more:
                appendPage();
                break;
            case R.id.more_btn:
                Button moreBtn = (Button) findViewById(R.id.more_btn);
                LinearLayout ll = (LinearLayout) findViewById(R.id.more_info);
                ll.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.GONE);
                break;
            case  R.id.delete_sale:
                // The writeback checks run in order: write-off permission for this creator and
                // sale user, the editable flag, online mode for online orders, canChangeStore, and
                // then a confirm dialog.
                if(!BusiUtil.getWriteOffOtherBillPerm(createUserId,saleUser)){
                    AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
                    return;
                }

                if(!LoginActivity.IsCanEditData){
                    AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }

                if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(BusiUtil.getValue(formData,"OnlineOrderId"))){
                    showToastMessage(getString(R.string.order_online_ont_online_tip));
                    return;
                }

                if(canChangeStore()){
                    confirm(getString(R.string.writeback_bill_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The answer arrives in handle as
                                // ACT_SaleReturn_WriteBackSaleReturn.
                                saleStorageBusiness.writeBackSaleReturn(returnId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onRestart() { //重新加载数据的方法
        // The reload runs only when the shared static flag is set, and it clears the flag so the
        // reload happens once.
        if(BaseListActivity.isRunReloadOnce){
            BaseListActivity.isRunReloadOnce = false;
            try {
                saleStorageBusiness.querySaleReturnById(returnId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onRestart();
        // The state is always re-queried on restart; awaitingSobState is normally false then, so
        // the answer only updates state.
        querySOBState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Accelerometer shake events reach messageHandler through the listener created in
        // onCreate.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() { //注销监听
        super.onStop();
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the sale-return detail module.
     */
    public void sharkAction()
    {
        Intent it = new Intent();
        it.setClass(baseContext,HelpPageActivity.class);
        it.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleReturn_Detail);//模块id
        startActivity(it);
    }

    /**
     * 通过图片路径将图片缓冲到缓存路径
     * @param imagePath 图片路径
     */
    private boolean saveImageCache(String imagePath){
        String imageCacheName = "";
        try {
            String imageName = MD5.md5(imagePath);
            imageCacheName = imageName+imagePath.substring(imagePath.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache directory is created on demand before the file is opened.
        File file = new File(getProductPhotoCachePath());
        try{
            if(!file.exists()) file.mkdirs();
        }catch(Exception e){
            e.printStackTrace();
        }

        File iconName = new File(getProductPhotoCachePath()+imageCacheName);
        if(iconName.exists()){
            iconName.delete();
        }

        boolean success = false;
        try {
            success = iconName.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // When createNewFile returns false nothing is written, yet the method still returns true.
        if(success){
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(iconName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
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

    /**
     * Decodes in RGB_565 to halve memory per pixel. It returns null when the stream cannot be
     * opened, and it always closes an opened stream in finally.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri){
        InputStream input = null;
        Bitmap bitmap = null;

        try {
            input = this.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(input, null, opt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Base64.DEFAULT inserts a line break every 76 output characters.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

        byte[] bytes = bos.toByteArray();

        return Base64.encodeToString(bytes,Base64.DEFAULT);

    }

    @Override
    public void imageLoaded(ImageView iconView, Drawable iconDrawable, String iconUrl) {
        if (iconDrawable != null) {
            if(imageUploaded){
                imageUploaded = false;
                photoBitmap = AndroidUtil.drawableToBitamp(iconDrawable);
                saveImageCache(photoUrl);
            }
            iconView.setImageDrawable(iconDrawable);
        } else {
            // A failed load resets the placeholder only when subclassType is
            // "ViewMerchandiseDetail".
            if (subclassType.equals("ViewMerchandiseDetail")) {
                photoView.setImageResource(R.drawable.no_photo);
                picTextView.setText("上传纸质单据");
            }
        }
    }
}
