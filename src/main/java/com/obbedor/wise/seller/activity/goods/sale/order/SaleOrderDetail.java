/*
 * Shows one sale order, either a store order or an online order, as a read-only detail screen. It
 * fills the header fields, shows the product lines in pages, lists linked sale bills, and offers
 * edit, audit, reverse audit, turn to sale, close, print, copy and an image attachment. Requests
 * go out through the business helpers, and their replies come back to handle, which routes them by
 * action name. The replies fill fields such as saleData, auditState, billState, writeBack and the
 * print settings, and the click handlers later read those fields. Each reload must reset
 * pageIndex, clear detailList and remove the list views before querying again, because
 * initFormData and loadNextPage only append.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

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
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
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

/**
 * Acts as its own click listener for load_more, more_btn, audit_btn, delete_sale and turn_sale. It
 * is also the Picasso image callback, so imageLoaded is called when an attachment image load
 * finishes, both on first display and after an upload.
 */
public class SaleOrderDetail extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    /**
     * MIME filter passed with the gallery pick intent so the picker offers only images.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";// 图片类型
    /**
     * One request code serves both the gallery pick and the camera capture. onActivityResult tells
     * them apart by whether the returned intent is null.
     */
    public static final int PHOTORESOULT = 13;// 选择图片的请求码
    /**
     * Number of product rows that each loadNextPage call adds to the list.
     */
    public static final int Page_Size = 15;

    LinearLayout listLayout = null;
    /**
     * Number of product pages already rendered. 0 means none, and it goes back to 0 together with
     * clearing detailList and listLayout whenever the order is queried again.
     */
    int pageIndex = 0;
    /**
     * Both hold string codes copied from saleData in initFormData. auditState "0" selects the edit
     * and audit labels and handlers, and any other value selects the audited ones.
     */
    String billState = "", auditState = "";
    SaleOrderBusiness saleOrderBusiness = null;
    /**
     * Stays empty when the order JSON has no IsOpenTaxRate key. The tax row logic treats empty
     * differently from "1" and other values, and the value is forwarded to both product detail
     * screens.
     */
    String isOpenTaxRate = "";//是否开启税率
    /**
     * One map per entry of the order's detail array. It is only appended to in initFormData, so
     * every refresh path clears it first; otherwise rows would be shown twice.
     */
    private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
    /**
     * Linked sale bills from the relate-sale query. It is reset to an empty array before a requery
     * after an edit or turn-sale result.
     */
    private JSONArray relateSaleArray = new JSONArray();
    private List<View> productViews = null;
    String saleId = "";
    private String saleNo = "";
    /**
     * Stays 0 until the order JSON has a BillType key. It chooses the retail or wholesale label,
     * is passed to the product detail screen, and picks the help module when equal to 1.
     */
    private int billType = 0;

    /**
     * Receives the shake message posted by the sensor listener built in onCreate. It opens the
     * help page only when no help page is already open, so repeated shakes do not stack help
     * screens.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Replaced by the order object in initFormData. It is then serialized whole into the print,
     * edit, copy and turn-sale intents, so those screens get the same data shown here.
     */
    JSONObject saleData = null;
    /**
     * createUserId and saleUser come from the loaded order and are checked before closing it.
     * writeBack decides whether the close and action buttons can appear.
     */
    private String writeBack = "0", createUserId, saleUser;

    /**
     * Used for the print settings query, the photo upload and the image record insert.
     * onActivityResult replaces it with a fresh instance just before uploading.
     */
    private SaleAndStorageBusiness storageBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.sale_order_detail);

        initView();
    }

    private ContentPad contentPad;
    private View contentPadView;
    boolean waitingSobState = false;
    private boolean hasMorePages = false;

    /**
     * Sets up the screen and sends every initial query: the account set state, the print settings,
     * the order itself, its linked sales and the default printer. The replies arrive later through
     * handle.
     */
    private void initView() {

        String title = "销售订单详细";
        // The default of 1 applies only when the extra exists but is not an int. Any stored value
        // other than 1 is treated as an online order below.
        if (getIntent().hasExtra("SaleType")) {
            saleType = getIntent().getIntExtra("SaleType", 1);
        }

        if (saleType == 1) {//销售订单
            title =  "销售订单详细";
            // Product type 51 relabels the standard sale order as a store order. The same check in
            // handle rewords the close message.
            if (BusiUtil.getProductType() == 51) {
                title =  "门店订单详细";
                ((TextView) findViewById(R.id.sale_product)).setText("门店订单商品");
            }
        } else {
            ((TextView) findViewById(R.id.sale_product)).setText("线上订单商品");
            title =  "线上订单详细";
            saleTypeName = "线上";
        }

        // Without view permission a toast is shown and the activity finishes. The remaining setup
        // code below still runs in this call.
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }

        // Gives the print handler and others a non-null object before the order reply replaces it
        // in initFormData.
        saleData = new JSONObject();
        listLayout = (LinearLayout) findViewById(R.id.listView);

        storageBusiness = new SaleAndStorageBusiness(this);
        listLayout.removeAllViews();

        productViews = new ArrayList<View>();

        findViewById(R.id.load_more).setOnClickListener(this);

        // Sent while waitingSobState is false, so its reply only stores state. The audit button
        // reads that state and refuses to act when it equals 2 with multi-warehouse enabled.
        querySOBState();

        try {
            // The reply is handled under ACT_getSettingByUserIdAndType and sets widthType,
            // fontSizeEnlarge and the print header and footer that the print menu uses.
            storageBusiness.getSettingByUserIdAndType("9");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        saleOrderBusiness = new SaleOrderBusiness(this);
        financeBusiness = new FinanacialManagementBusiness(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(title);

        // CanOperate defaults to true. Linked sale bills opened from this screen pass false, which
        // leaves out the title bar menu here and hides the action buttons in initFormData.
        if (getIntent().getBooleanExtra("CanOperate", true)) {
            buildTitleBarMenu();

            if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_WB)) {
                findViewById(R.id.delete_sale).setVisibility(View.GONE);
            }

        }

        // The order and its linked sales are queried by the same id. Their replies go to
        // initFormData and handleRelateSaleResult.
        saleId = getIntent().getStringExtra("SaleId");
        try {
            saleOrderBusiness.querySaleOrderById(saleId, "", "");
            saleOrderBusiness.queryRelateSale(saleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        findViewById(R.id.audit_btn).setOnClickListener(this);
        findViewById(R.id.turn_sale).setOnClickListener(this);

        // The reply sets printIp and printerName. An empty printIp makes quick print fall back to
        // the Bluetooth action.
        queryDefaultPrintDevice();

        photoView = (ImageView) findViewById(R.id.aa_photo);
        photoTipView = (TextView) findViewById(R.id.tv_pic);

        // Works only online, with add permission and while the account set allows editing. If an
        // attachment already exists it opens a preview that allows download; otherwise it opens
        // the gallery or camera pad.
        findViewById(R.id.rl_image_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!BusiUtil.isOnlinePattern()) {
                    AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
                    return;
                }

                if (!BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_ADD)) {
                    AndroidUtil.showToastMessage(SaleOrderDetail.this, getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
                    return;
                }

                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }
                
                if (StringUtil.isStringNotEmpty(busiFilePath)) {
                    Intent i = new Intent(SaleOrderDetail.this, PreviewImageActivity.class);
                    i.putExtra("ImageUrl", busiFilePath);
                    i.putExtra("CanDownload", true);
                    startActivity(i);
                } else {
                    showContextPad();
                }
            }
        });

        // The attachment area is hidden for product type 2 and when offline. initFormData can also
        // hide it for closed orders that have no attachment.
        if (BusiUtil.getProductType() == 2 || !BusiUtil.isOnlinePattern()) {
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }

    }

    /**
     * Builds the overflow menu from two parallel lists kept in step by index: each name is added
     * together with its listener. The menu button is set only if at least one entry was added.
     */
    private void buildTitleBarMenu(){

        List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
        List<String> menuNames = new LinkedList<String>();

        boolean flag = false;
        if (BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_PRINT)) {
            menuNames.add("打印");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saleData != null) {
                        titleBar.popupWindow.dismiss();
                        Intent printIntent;
                        // With quick print on, a known printer IP goes to the immediate-print
                        // action and otherwise to the Bluetooth action. Without quick print, width
                        // type "4" uses the AF preview with header and footer text, and any other
                        // width uses the standard preview.
                        if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                            if (StringUtil.isStringNotEmpty(printIp)) {
                                printIntent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                                printIntent.putExtra("PrintIP", printIp);
                                printIntent.putExtra("DeviceName", printerName);
                                printIntent.putExtra("SaleOrderType", saleType);
                            } else {
                                printIntent = new Intent(WiseActions.Bluetooth_Action);
                                printIntent.putExtra("SaleOrderType", saleType);
                            }

                        } else {
                            if (widthType.equals("4")) {
                                printIntent = new Intent(baseContext, PrintPreviewAFActivity.class);
                                printIntent.putExtra("header", printHeader);
                                printIntent.putExtra("footer", printFooter);
                            } else {
                                printIntent = new Intent(baseContext, PrintPreviewActivity.class);
                            }

                            if (StringUtil.isStringNotEmpty(printIp)) {
                                printIntent.putExtra("PrintIP", printIp);
                                printIntent.putExtra("DeviceName", printerName);
                            }
                            printIntent.putExtra("SaleOrderType", saleType);
                        }
                        // The warehouse name is taken from the top-level order object, not from a
                        // detail row.
                        final String warehouseName = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_WarehouseName);

                        printIntent.putExtra("classType", SaleOrderDetail.class.getName());
                        printIntent.putExtra("PrintData", saleData.toString());
                        printIntent.putExtra("WarehouseName", warehouseName);
                        printIntent.putExtra("Type", "9");
                        printIntent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
                        startActivity(printIntent);
                    }
                }
            });

            flag = true;
        }

        // Copy-and-add is offered only for standard orders (saleType 1) with add permission. It
        // goes through onRefreshSobStateClick, so the order form opens only after a fresh account
        // set state reply passes isCanDoBusi.
        if (BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD) && saleType == 1) {
            menuNames.add("复制新增");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshSobStateClick(v);
                }
            });

            flag = true;

        }

        if(flag) {
            titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, menuNames, "更多");
        }
    }

    /**
     * Word inserted into the multi-warehouse warnings. initView sets it to the online label for
     * online orders.
     */
    private String saleTypeName = "销售";

    /**
     * 1 means a standard or store order and 2 means an online order. It comes from the SaleType
     * extra, and 1 is used when the extra is absent.
     */
    int saleType = 1;

    /**
     * The order deposit left after subtracting what the turn-sale bills have already deducted.
     * goToTurnSale passes it on only when it is above zero.
     */
    private double restDeposit = 0d;
    /**
     * True when multi-warehouse is on for the user or the order itself is flagged multi-warehouse.
     * It adds the warehouse line to each row and changes the audit checks.
     */
    boolean isMultiWarehouse = false;

    /**
     * Filled from the print settings reply. "4" selects the AF preview, and any other value,
     * including empty, selects the standard preview.
     */
    private String widthType = "";

    private String clientRank = "0";

    private String fontSizeEnlarge = "0";

    /**
     * Set to "1" during row rendering once any detail row is marked IsLocked "1" while the order
     * is multi-warehouse. It never goes back to "0" here.
     */
    private String hasLockedWarehouse = "0";

    private ImageView photoView;
    private TextView photoTipView;

    /**
     * True from an upload reply until the next non-null imageLoaded call. That call copies the
     * loaded image into photoBitmap and writes it to the local photo cache once.
     */
    private boolean photoPending = false;
    /**
     * busiFilePath is the attachment URL from the order or the upload reply. busiFileName is
     * derived from the picked file or the capture time. Both are put back into saleData before the
     * edit screen opens.
     */
    private String busiFilePath = "", busiFileName = "";
    private String branchId;
    private Uri photoUri = null;

    /**
     * onActivityResult treats this code, with result code 1, like the edit and turn-sale results
     * and reloads the order.
     */
    private static final int REQUEST_IMAGE = 120;

    /**
     * Requires an editable account set. It dismisses the menu, sends a new state query, and sets
     * waitingSobState so that handle sends that reply to getSOBState instead of only storing it.
     */
    final void onRefreshSobStateClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        titleBar.popupWindow.dismiss();
        querySOBState();
        waitingSobState = true;
    }

    /**
     * Builds a three-button pad (gallery, camera, cancel) and adds it to the window manager as a
     * full-width panel at the bottom. The panel background alpha is 140 of 255, so the screen
     * behind shows through.
     */
    public void showContextPad() {
        contentPad = new ContentPad(this);

        contentPad.addButton("从图库选择", R.drawable.btn_select_photo,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPickPhotoClick(v);
                    }
                },
                R.color.white);
        contentPad.addButton("拍照", R.drawable.btn_select_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhotoClick(v);
            }
        }, R.color.white);
        contentPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPhotoClick(v);
            }
        }, R.color.text_color_two);

        contentPadView = contentPad.setup();
        // The window is added on the UI thread. FLAG_NOT_FOCUSABLE keeps key focus with the
        // activity while the pad is shown.
        runOnUiThread(()-> {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);

            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            (contentPadView.findViewById(R.id.contentpdpanel)).getBackground().setAlpha(140);
            windowManager.addView(contentPadView, params);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    /**
     * Hides the pad first, then asks the system gallery for an image. The result comes back under
     * PHOTORESOULT with a data URI.
     */
    final void onPickPhotoClick(View v) {
        contentPad.hidden();
        // 调用系统图库
        Intent mIntent = new Intent(Intent.ACTION_PICK, null);
        mIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(mIntent, PHOTORESOULT);
    }

    /**
     * The camera writes to temp.jpg at the root of external storage. When the result comes back
     * with a null intent and RESULT_OK, onActivityResult reads that same path.
     */
    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        // 调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTORESOULT);
    }

    final void onCancelPhotoClick(View v) {
        contentPad.hidden();
    }

    /**
     * 获取默认打印机
     */
    private void queryDefaultPrintDevice(){
        SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
        try {
            business.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or absent list hides the linked-sale section and leaves the list views untouched. A
     * parse failure is only printed, leaving the section as it was.
     */
    private void handleRelateSaleResult(BusinessData businessData) {

        try {
            relateSaleArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

            if (relateSaleArray == null || relateSaleArray.length() == 0) {
                ((LinearLayout) findViewById(R.id.ll_turn_sale)).setVisibility(View.GONE);
                return;
            }

            showRelateSaleList();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order reply into saleData, the detail maps and every header field, then renders
     * the first product page and sets which buttons show. Callers must have cleared detailList and
     * set pageIndex to 0. Any JSONException stops the rest of the method and is caught in handle.
     */
    public void initFormData(BusinessData businessData) throws JSONException {

        saleData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);

        JSONArray detailArray = saleData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        for (int i = 0; i < detailArray.length(); i++) {
            JSONObject json = detailArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();

            Iterator<String> keys = json.keys();

            // Every key of each detail object is copied through StringUtil.objectToDoubleString.
            // Later code reads the values back with getValueFromMap or toString.
            while (keys.hasNext()){
                String key = keys.next();

                map.put(key, StringUtil.objectToDoubleString(json.get(key)));
            }

            detailList.add(map);
        }

        ((FormEditText) findViewById(R.id.saleNo)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleNo));
        ((FormEditText) findViewById(R.id.client)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_ClientName));//客户

        // If the key is missing, billType keeps its previous value, which is 0 on first load and
        // so shows the retail label.
        if (saleData.has(SaleModifyDataAdapter.PARAM_BillType)) {
            billType = saleData.getInt(SaleModifyDataAdapter.PARAM_BillType);
        }
        ((FormEditText) findViewById(R.id.sale_type)).setText(billType == 0 ? "零售" : "批发");
        // getString throws when ClientRank is absent. In that case everything after this point,
        // including the product rows and buttons, is skipped for that reply.
        clientRank = saleData.getString("ClientRank");

        // A failure while setting the total is ignored so that the remaining fields still fill.
        try {
            ((FormEditText) findViewById(R.id.totalAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleAmt));
        } catch (Exception e) {}

        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                || BusiUtil.getValue(saleData, "IsMultiWarehouse", 0) == 1) {
            isMultiWarehouse = true;
        }

        // The deposit block runs only for a non-empty, non-zero deposit. An unaudited order shows
        // a read-only copy of the amount, and an audited order shows a row that can be tapped for
        // details.
        String deposit = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_Deposit);
        if (StringUtil.isStringNotEmpty(deposit) && StringUtil.strToDouble(deposit) != 0.0) {
            auditState = BusiUtil.getValue(saleData, "AuditState");

            if (auditState.equals("0")) {
                findViewById(R.id.rl_deposit).setVisibility(View.GONE);
                ((FormEditText) findViewById(R.id.tv_deposit_copy)).setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.tv_deposit_copy)).setText(StringUtil.parseMoneyView(deposit, BaseActivity.MoneyDecimalDigits));
            } else {
                ((TextView) findViewById(R.id.tv_deposit)).setText(StringUtil.parseMoneyView(deposit, BaseActivity.MoneyDecimalDigits));
                findViewById(R.id.rl_deposit).setVisibility(View.VISIBLE);
            }

            JSONArray orderFlowInfo = null;
            // The TurnList must be present for the deposit row to open the flow details. Without
            // it, orderFlowInfo stays null and restDeposit equals the full deposit.
            if(saleData.has("TurnList") && saleData.getJSONArray("TurnList") != null){
                orderFlowInfo = saleData.getJSONArray("TurnList");

                final SaleOrderDetailDepositActivity.OrderFlowInfo info = buildOrderFlowInfo(saleData);

                findViewById(R.id.rl_deposit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDepositDetail(info,v);
                    }
                });
            }

            computeRestDeposit(deposit, orderFlowInfo);

            if(saleData.has("AccountName")){
                FormEditText fet_account = (FormEditText) findViewById(R.id.fet_account);
                fet_account.setVisibility(View.VISIBLE);
                fet_account.setText(BusiUtil.getValue(saleData, "AccountName"));
            }

        } else {
            findViewById(R.id.fet_account).setVisibility(View.GONE);
        }

        // Left unchanged when the key is absent. On first load it then stays empty, which selects
        // the first branch of the tax row logic below.
        if(saleData.has("IsOpenTaxRate"))
            isOpenTaxRate = saleData.getString("IsOpenTaxRate");

        busiFilePath = BusiUtil.getValue(saleData, "BusiFilePath");
        branchId = BusiUtil.getValue(saleData, "BranchId");
        saleNo = BusiUtil.getValue(saleData, "SaleNo");
        busiFileName = BusiUtil.getValue(saleData, "BusiFileName");
        // An existing attachment is loaded into the thumbnail with a placeholder and the label
        // changes to view details. Otherwise the label invites an upload.
        if(StringUtil.isStringNotEmpty(busiFilePath)) {
            AsyncImageLoader.loadImageByPicasso(photoView, busiFilePath, R.drawable.no_photo,this);
            photoTipView.setText( "查看详情");
        } else {
            photoTipView.setText( "上传图片附件");
        }

        // Empty isOpenTaxRate shows the tax row only for a non-zero tax amount. Any value other
        // than "1" hides it when the tax is 0.0. Every other case shows it, for example
        // isOpenTaxRate "1" with tax 0 still shows the row.
        if(StringUtil.isStringEmpty(isOpenTaxRate)) {
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt)) &&
                    StringUtil.strToDouble(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt)) != 0) {
                ((FormEditText) findViewById(R.id.taxAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
            } else {
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
            }
        } else if(!"1".equals(isOpenTaxRate) &&
                 0.0 == StringUtil.strToDouble(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt))) {
            ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
        } else {
            ((FormEditText) findViewById(R.id.taxAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
            ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
        }

        ((FormEditText) findViewById(R.id.taxAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
        String otherFee = saleData.has(SaleModifyDataAdapter.PARAM_OtherAmt) ? saleData.getString(SaleModifyDataAdapter.PARAM_OtherAmt) : "";
        ((FormEditText) findViewById(R.id.otherFee)).setText(otherFee);//其他费用

        ((FormEditText) findViewById(R.id.fareceAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_FAReceAmt));//合计金额
        ((FormEditText) findViewById(R.id.busiDate)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleDate).substring(0, 10));//业务时间

        // Except for product type 2, the salesperson name gets a suffix: the employee label when
        // SaleUserType is empty or "0", the guide label for "1", and none for any other value.
        String operUserName=BusiUtil.getValue(saleData,SaleModifyDataAdapter.PARAM_SaleUserName);//业务员
        String saleUserType = BusiUtil.getValue(saleData,"SaleUserType");
        if(2 != BusiUtil.getProductType()){
            if(StringUtil.isStringEmpty(saleUserType) || "0".equals(saleUserType)){
                operUserName = operUserName+"（员工）";
            }
            else if("1".equals(saleUserType)){
                operUserName = operUserName+"（导购员）";
            }
        }

        ((FormEditText) findViewById(R.id.operUser)).setText(operUserName);
        ((FormEditText) findViewById(R.id.createUser)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_CreateUserName));//制单人
        ((FormEditText) findViewById(R.id.createDate)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_CreateDate));//制单时间

        ((EditText) findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleRemark)));
        FormEditText discountEt = (FormEditText) findViewById(R.id.discount);
        // With discount type 0 the rate is shown as a percentage, and any value equal to 100 (such
        // as "100.00") is shown exactly as 100%. Any other type shows the discount amount
        // formatted as money.
        int discountType = saleData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? saleData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
        if(discountType == 0) {
            if(StringUtil.strToDouble(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_DiscountRate)) == 100){
                discountEt.setText("100%");//整单折扣
            }
            else {
                discountEt.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");//整单折扣
            }
        } else {
            discountEt.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_DisAmt),
                    BaseActivity.MoneyDecimalDigits));//折扣金额
        }

        billState = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_BillState);

        // BillState "2" shows the fully-turned badge on the header.
        if ("2".equals(billState)) //全部转销售
            this.findViewById(R.id.all_sale_icon).setVisibility(View.VISIBLE);
        else {
            this.findViewById(R.id.all_sale_icon).setVisibility(View.GONE);
        }

        writeBack = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_WriteBack);
        // A closed order with no attachment hides the attachment area, so nothing can be uploaded
        // to it here.
        if(writeBack.equals("1") && StringUtil.isStringEmpty(busiFilePath))
            this.findViewById(R.id.ll_image_remark).setVisibility(View.GONE);

        // Reassigned for every order. The deposit block above sets it only when the deposit is
        // non-zero.
        auditState = BusiUtil.getValue(saleData, "AuditState");
        // Renders the first page of rows. Later pages are added by the load-more button.
        loadNextPage();

        // For product type 1 the close button needs only an open order and write-back permission.
        // Other types also require that the order is not fully turned to sale and that CanOperate
        // was not false.
        if (BusiUtil.getProductType() == 1) {
            //有关闭权限并且未关闭的才显示关闭按钮
            if ("0".equals(writeBack) && BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_WB)) {
                findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
                findViewById(R.id.delete_sale).setOnClickListener(this);
            } else {
                findViewById(R.id.delete_sale).setVisibility(View.GONE);
            }
        } else {
            if ("0".equals(writeBack) && BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_WB) && !billState.equals("2") &&
                    getIntent().getBooleanExtra("CanOperate", true)) {
                findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
                findViewById(R.id.delete_sale).setOnClickListener(this);
            } else {
                findViewById(R.id.delete_sale).setVisibility(View.GONE);
            }
        }

        // Button layout for open orders: unaudited shows edit and audit. An audited order not yet
        // turned shows reverse audit and turn sale, and reverse audit is hidden when HasNoPaySale
        // is true. Partly turned shows only turn sale, and fully turned hides the bar. onClick
        // acts on auditState, not on these labels.
        if ("0".equals(writeBack) && getIntent().getBooleanExtra("CanOperate", true)) {
            findViewById(R.id.btn_ll).setVisibility(View.VISIBLE);
            Button auditBtn = (Button) findViewById(R.id.audit_btn);
            Button turnSaleBtn = (Button) findViewById(R.id.turn_sale);
            auditBtn.setVisibility(View.VISIBLE);
            turnSaleBtn.setVisibility(View.VISIBLE);

            if ("0".equals(auditState)) {
                auditBtn.setText("编辑");
                turnSaleBtn.setText("审核");
            } else {
                if ("0".equals(billState)) {

                    if (saleData.has("HasNoPaySale") && saleData.getBoolean("HasNoPaySale")) { //存在未支付的转销售单不允许去反审核了
                        auditBtn.setVisibility(View.GONE);
                    } else {
                        auditBtn.setText("反审核");
                    }

                    turnSaleBtn.setText("转销售");
                } else if ("1".equals(billState)) { //部分转后只能去转销售了
                    auditBtn.setVisibility(View.GONE);
                    turnSaleBtn.setText("转销售");
                } else if ("2".equals(billState)) {
                    findViewById(R.id.btn_ll).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.btn_ll).setVisibility(View.GONE);
            findViewById(R.id.delete_sale).setVisibility(View.GONE);
        }

        String sendDate = BusiUtil.getValue(saleData, "ReceDate");
        String clientLink = BusiUtil.getValue(saleData, "ClientLink");
        String clientTel = BusiUtil.getValue(saleData, "ClientTel");
        String receAddress = BusiUtil.getValue(saleData, "ReceAddress");

        // The delivery section shows only when at least one of date, contact, phone or address is
        // non-empty. Null-like values are blanked through replaceNullStr.
        if (StringUtil.isStringEmpty(sendDate) && StringUtil.isStringEmpty(clientLink) &&
                StringUtil.isStringEmpty(clientTel) && StringUtil.isStringEmpty(receAddress)) {
            findViewById(R.id.send_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.send_ll).setVisibility(View.VISIBLE);
            TextView send_date = (TextView) findViewById(R.id.send_date);
            TextView link_man = (TextView) findViewById(R.id.link_man);
            TextView link_tel = (TextView) findViewById(R.id.link_tel);
            TextView send_address = (TextView) findViewById(R.id.send_address);

            send_date.setText(sendDate);
            link_man.setText(StringUtil.replaceNullStr(clientLink));
            link_tel.setText(StringUtil.replaceNullStr(clientTel));
            send_address.setText(StringUtil.replaceNullStr(receAddress));
        }

        DropDownView branch = (DropDownView) findViewById(R.id.branch);

        // The branch field shows only for product type 1 when the user has system branches. In
        // that case the client field gets a divider line below it.
        if(1 == BusiUtil.getProductType()){
            if(UserLoginInfo.getInstances().getIsSysBranch()) {
                branch.setText(BusiUtil.getValue(saleData, "BranchName"), false);
                branch.setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.client)).setShowline(true);
            }
            else
                branch.setVisibility(View.GONE);
        }
        else{
            branch.setVisibility(View.GONE);
        }

        branch.setState(false, false);

        // Saved for the close permission check in onClick.
        createUserId = BusiUtil.getValue(saleData, "CreateUserId");
        saleUser = BusiUtil.getValue(saleData, "SaleUser");

        // The rounding note shows when rounding is enabled for the user or the order has a
        // non-zero FractionAmt, but never on online orders. An empty amount becomes "0" before
        // being formatted with the user's price decimal digits.
        if((UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(saleData, "FractionAmt", 0.0) != 0) && saleType != 2) {
            String fraction = BusiUtil.getValue(saleData, "FractionAmt");

            fraction = StringUtil.isStringEmpty(fraction)? "0" : fraction;

            fraction = StringUtil.parseMoneyEdit(fraction, UserLoginInfo.getInstances().getPriceDecimalDigits());

            ((FormEditText) findViewById(R.id.fareceAmt)).setSecondContent("已抹零" + fraction);
        }
    }

    /**
     * Opens the deposit detail screen with the flow info built in initFormData as its Data extra.
     */
    final void openDepositDetail(SaleOrderDetailDepositActivity.OrderFlowInfo info, View v) {
        Intent depositIntent = new Intent(SaleOrderDetail.this, SaleOrderDetailDepositActivity.class);
        depositIntent.putExtra("Data", info);
        startActivity(depositIntent);
    }

    /**
     * Wraps each TurnList entry as a bill and derives the flow state code. Audit 0 with writeBack
     * 1 gives 2, audit 1 with writeBack 1 gives 1, and any open order gives 3. Missing Deposit,
     * SurplusDeposit, UpdateDate, WriteBack or AuditState throws to the caller.
     */
    private SaleOrderDetailDepositActivity.OrderFlowInfo buildOrderFlowInfo(JSONObject order) throws JSONException{
        List<SaleOrderDetailDepositActivity.OrderFlowInfo.BillInfoForOrderFlowInfo> bills = new LinkedList<SaleOrderDetailDepositActivity.OrderFlowInfo.BillInfoForOrderFlowInfo>();
        JSONArray orderFlowJsonArr = order.getJSONArray("TurnList");
        for (int i = 0; i < orderFlowJsonArr.length(); ++i) {
            JSONObject bill = orderFlowJsonArr.getJSONObject(i);
            bills.add(new SaleOrderDetailDepositActivity.OrderFlowInfo.BillInfoForOrderFlowInfo(bill));
        }
        int writeBack = order.getInt("WriteBack");
        int auditState = order.getInt("AuditState");
        int orderFlowState = auditState == 0 && writeBack == 1 ? 2 : (auditState == 1 && writeBack == 1 ? 1 : 3);
        return new SaleOrderDetailDepositActivity.OrderFlowInfo(
                order.getDouble("Deposit"),
                orderFlowState,
                order.getString("SurplusDeposit"),
                DateUtil.parseTimeStrToDate(order.getString("UpdateDate")),
                bills);
    }

    /**
     * Routes each BusinessData reply by action name. A failed reply clears waitingSobState and
     * shows the server message in a dialog. Results of any other type are ignored, and JSON errors
     * are only printed.
     */
    @Override
    public void handle(Object result, MessageType msgType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData businessData = ((BusinessData) result);

                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    if ("ACT_SaleOrder_QuerySaleOrderById".equals(businessData.getActionName())) {//获取单据详细信息
                        initFormData(businessData);
                    } else if ("ACT__SaleOrder_queryRelateSaleDetail".equals(businessData.getActionName())) {
                        handleRelateSaleResult(businessData);
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        // Only a reply requested by the copy menu opens the edit screen. Any other
                        // state reply just stores the value for the audit check.
                        if (waitingSobState) {
                            getSOBState(businessData);
                            waitingSobState = false;
                        } else {
                            state = businessData.getData().getInt(BusinessData.PARAM_DATA);
                        }
                    } else if ("ACT_SaleOrder_WriteBackSaleOrder".equals(businessData.getActionName())) {
                        // After a close, the list screen is marked to reload once, the action
                        // buttons are hidden, and the order is queried again with the usual reset.
                        // The linked-sale list is not queried again here.
                        String msg = businessData.getData().getString(BusinessData.RP_Message);
                        if(BusiUtil.getProductType() == 51){
                            msg = msg.replace("销售订单", "门店订单");
                        }
                        AndroidUtil.showToastMessage(this, msg, Toast.LENGTH_LONG);
                        BaseListActivity.isRunReloadOnce = true;
                        findViewById(R.id.delete_sale).setVisibility(View.GONE);
                        findViewById(R.id.btn_ll).setVisibility(View.GONE);
                        pageIndex = 0;
                        detailList.clear();
                        listLayout.removeAllViews();
                        saleOrderBusiness.querySaleOrderById(saleId, "", "");
                    } else if ("ACT__SaleOrder_SetSaleAuditState".equals(businessData.getActionName())) {
                        // The local state and labels flip first, so the page stays consistent
                        // until the reloaded order replaces them.
                        toggleAuditState();

                        //刷新页面
                        pageIndex = 0;
                        detailList.clear();
                        listLayout.removeAllViews();
                        saleOrderBusiness.querySaleOrderById(saleId, "", "");
                    } else if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())) {
                        // A missing default printer clears printIp, which makes quick print use
                        // the Bluetooth action. printerName keeps any earlier value.
                        JSONObject dataJson = businessData.getData().getJSONObject("Data");
                        if(dataJson.getBoolean("HasData")){
                            printIp = dataJson.getString("PrintIP");
                            printerName = dataJson.getString("PrintName");
                        }else{
                            printIp = "";
                        }
                    }else if("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
                        JSONObject dataJson = businessData.getData().getJSONObject("Data");
                        if(dataJson.getBoolean("HasData")){
                            // Settings are applied only when a non-empty WidthType exists. The
                            // token "%&&*" in the stored header and footer text is turned into
                            // real line breaks for the AF preview.
                            if(dataJson.getJSONObject("SettingData").has("WidthType")
                                    && StringUtil.isStringNotEmpty(dataJson.getJSONObject("SettingData").getString("WidthType"))) {

                                JSONObject json = dataJson.getJSONObject("SettingData");
                                fontSizeEnlarge = json.getString("IsEnlargeFont");
                                widthType = BusiUtil.getValue(json, "WidthType");
                                printHeader = BusiUtil.getValue(json, "TopTitle");
                                printHeader = printHeader.replace("%&&*", "\n");
                                printFooter = BusiUtil.getValue(json, "BottomTitle");
                                printFooter = printFooter.replace("%&&*", "\n");
                            }
                        }
                    } else if ("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())) {
                        // After an upload, an empty URL resets the thumbnail. Either way the image
                        // record is then inserted with the order's id, number, branch and creator,
                        // and its success reply shows the uploaded toast.
                        JSONObject dataJson = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        busiFilePath = dataJson.getString("ImageUrl");
                        if(StringUtil.isStringNotEmpty(busiFilePath)) {
                            photoPending = true;
                            AsyncImageLoader.loadImageByPicasso(photoView, busiFilePath, R.drawable.no_photo, this);
                            photoTipView.setText( "查看详情");
                        } else {
                            photoView.setImageResource(R.drawable.no_photo);
                            photoTipView.setText( "上传图片附件");
                        }

                        storageBusiness.insertImg(saleId, saleNo, "31", branchId, createUserId, busiFilePath, busiFileName);

                    }else if("ACT_INSERT_UPLOADIMAGE".equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(this,"图片上传成功", Toast.LENGTH_LONG);
                    } else if ("FinanacialManagementBusiness.ACT_Capital_GetHasWarehousePerm".equals(businessData.getActionName())) {

                        handleWarehousePerm(businessData.getData().getJSONObject("Data"));
                    }
                } else {
                    waitingSobState = false;
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Flips between audited and unaudited. For example, auditState "0" becomes "1", the buttons
     * read reverse audit and turn sale, and the list screen is marked to reload once.
     */
    private void toggleAuditState(){
        Button auditBtn = (Button) findViewById(R.id.audit_btn);
        Button turnSaleBtn = (Button) findViewById(R.id.turn_sale);

        if ("0".equals(auditState)) {
            AndroidUtil.showToastMessage(this, "审核成功", Toast.LENGTH_LONG);
            auditState = "1";
            auditBtn.setText("反审核");
            turnSaleBtn.setText("转销售");
        } else {
            AndroidUtil.showToastMessage(this, "反审核成功", Toast.LENGTH_LONG);
            auditState = "0";
            auditBtn.setText("编辑");
            turnSaleBtn.setText("审核");
        }

        BaseListActivity.isRunReloadOnce = true;
    }

    /**
     * Stores the fresh account set state and, if isCanDoBusi allows, opens the order form with
     * Type 2 and this SaleId. The current attachment path and name are written into saleData
     * first, so an image uploaded here is carried along.
     */
    public void getSOBState(BusinessData businessData) throws JSONException {
        state = businessData.getData().getInt(BusinessData.PARAM_DATA);

        if (isCanDoBusi()) {
            Intent intent = new Intent();
            intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
            saleData.put("BusiFilePath", busiFilePath);
            saleData.put("BusiFileName", busiFileName);
            intent.putExtra("SaleId", saleId);//如果传递了SaleId说明是编辑操作
            if (saleType == 2) {
                intent.putExtra("SaleType", 2);//如果传递 2 说明是线上订单操作
            }
            intent.putExtra("Type", 2);//标识是编辑（反审核）
            intent.putExtra("SaleDetail", saleData.toString());
            intent.putExtra("ClientRank", clientRank);
            startActivity(intent);
        }
    }

    private void updateLoadMoreVisibility() {
        if (hasMorePages) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * Advances one page and renders rows from (pageIndex - 1) * 15 up to the smaller of pageIndex
     * * 15 and the list size. With 40 rows, the calls show 0-14, then 15-29, then 30-39; the third
     * call finds 40 <= 45 and hides load more.
     */
    private void loadNextPage() {
        pageIndex ++;

        int toid = pageIndex * Page_Size; // 每页15条

        int viewSize = detailList.size();

        if (viewSize <= toid) {
            hasMorePages = false;
        } else {
            hasMorePages = true;
            viewSize = toid;
        }

        updateLoadMoreVisibility();

        for (int i = (pageIndex - 1) * Page_Size; i < viewSize; i++) {
            View detailItem = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
            productViews.add(detailItem);

            Map<String, Object> detailMap = detailList.get(i);

            // The first row of the whole list has no top divider. Rows on later pages keep it.
            if (i == 0) {
                detailItem.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                detailItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            TextView name = (TextView) detailItem.findViewById(R.id.productName);
            // The name is capped at 75% of the screen width so the amount column keeps room.
            name.setMaxWidth((int) (AndroidUtil.getScreenWidth(SaleOrderDetail.this) * 0.75));
            String productForm = "";
            if(detailMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
                productForm = String.valueOf(detailMap.get(SaleModifyDataAdapter.PARAM_ProductForm));

            String propertys= "";
            if(detailMap.containsKey("PropertyList"))
                propertys = BusiUtil.formatPropertyList(detailMap.get("PropertyList").toString());

            // The name is joined with the form and properties, each prefixed with a slash only
            // when non-empty. For example, name A with form B and no properties shows "A/B".
            name.setText(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_ProductNameOld) +
                    (StringUtil.isStringEmpty(productForm)? "" : ("/"+productForm)) +
                    (StringUtil.isStringEmpty(propertys)? "" : ("/" + propertys)));//商品名称

            TextView numberTv = (TextView) detailItem.findViewById(R.id.product_id);
            String productId = BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_ProductId);
            numberTv.setText(productId);

            if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(detailMap, "SaleRemark")))
                detailItem.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);

            // A multi-warehouse row with no warehouse name shows the reserved label. For each row
            // rendered, the whole detail list is scanned for a locked warehouse.
            if(isMultiWarehouse) {
                TextView warehouse_tv = (TextView) detailItem.findViewById(R.id.tv_product_warehouse);
                String wName = BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_WarehouseName);//出库仓库
                wName = StringUtil.isStringEmpty(wName) ? "预订" : wName;
                warehouse_tv.setText("出库仓库：" +wName);
                warehouse_tv.setVisibility(View.VISIBLE);

                for(Map<String, Object> detailMap2 : detailList) {
                    if(BusiUtil.getValueFromMap(detailMap2, "IsLocked").equals("1")){
                        hasLockedWarehouse = "1";
                    }
                }
            }
            
            String saleAmt = StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_SaleAmt),
                    BaseActivity.MoneyDecimalDigits);

            TextView totalAmt = (TextView) detailItem.findViewById(R.id.totalAmt);
            totalAmt.setText(saleAmt);//金额

            ((TextView) detailItem.findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_SalePrice),
                    BaseActivity.MoneyDecimalDigits));//单价

            double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_SaleCount));//商品数量

            String saleCountShowStr = StringUtil.getCountByUnit(saleCount, BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_IsDecimal),
                    UserLoginInfo.getInstances().getCountDecimalDigits());
            
            detailItem.findViewById(R.id.no_io_ll).setVisibility(View.GONE);
            ((TextView) detailItem.findViewById(R.id.tv_noReturnCount_tx)).setText("未转销售数量：");
            double noReturnCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_NoReturnCount));

            ImageView finishIV = (ImageView) detailItem.findViewById(R.id.state_img);
            // With saleCount 10, a noReturnCount of 4 shows the partly-turned badge and 0 shows
            // the fully-turned badge. Neither badge shows once the whole order has BillState "2".
            if(noReturnCount > 0 && noReturnCount < saleCount && !"2".equals(billState)) {
                ((ImageView) detailItem.findViewById(R.id.state_img)).setImageResource(R.drawable.has_sale);
                finishIV.setVisibility(View.VISIBLE);
            } else if(noReturnCount <= 0 && !"2".equals(billState)){
                ((ImageView) detailItem.findViewById(R.id.state_img)).setImageResource(R.drawable.all_turn_sale);
                finishIV.setVisibility(View.VISIBLE);
            } else {
                detailItem.findViewById(R.id.state_img).setVisibility(View.GONE);
            }
            
            // The serial number tag shows only when SNManage is exactly "1".
            if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(detailMap, "SNManage")) && "1".equals(BusiUtil.getValueFromMap(detailMap, "SNManage")))
                detailItem.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);

            // A non-empty PTId marks the row as a package and sends taps to the package screen.
            // For product type 51, PriceType "7" reuses the same label as a green special-price
            // tag.
            String ptId = BusiUtil.getValueFromMap(detailMap, "PTId");
            TextView tv = (TextView) detailItem.findViewById(R.id.is_package_state);
            if(StringUtil.isStringNotEmpty(ptId)){
                tv.setVisibility(View.VISIBLE);
            }else{
                tv.setVisibility(View.GONE);
            }

            if(BusiUtil.getProductType() == 51) {
                if(BusiUtil.getValueFromMap(detailMap, "PriceType").equals("7")){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("特价");
                    tv.setBackgroundResource(R.drawable.green_bg);
                }
            }

            ((TextView) detailItem.findViewById(R.id.count)).setText(saleCountShowStr +
                    StringUtil.replaceNullStr(BusiUtil.getValueFromMap(detailMap, "ProductUnitName")));//数量及单位

            // The lambda captures this row's values, so each row opens its own details no matter
            // which page it was rendered on.
            detailItem.findViewById(R.id.item_main).setOnClickListener((View v) -> openProductDetail(ptId,
                    detailMap,
                    productId,
                    noReturnCount,
                    saleCount,
                    v
                    ));

            // The not-yet-turned quantity with its unit is shown only on open orders and only
            // while some quantity is still untransferred.
            if (writeBack.equals("0") && noReturnCount > 0) {
                detailItem.findViewById(R.id.ll_noTurnSale).setVisibility(View.VISIBLE);
                ((TextView) detailItem.findViewById(R.id.tv_noTurnSaleCount)).setText(StringUtil.getCountByUnit(BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_NoReturnCount),
                        BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_IsDecimal),
                        UserLoginInfo.getInstances().getCountDecimalDigits()) + StringUtil.replaceNullStr(BusiUtil.getValueFromMap(detailMap, "ProductUnitName")));
            }

            listLayout.addView(detailItem);
        }
    }

    /**
     * Opens the product detail screen for a plain row, or the package edit screen in detail mode
     * when ptId is set. The detail map must contain SaleRemark, and for packages also the count,
     * price, amount, tax and product name keys, because toString is called on them directly.
     */
    final void openProductDetail(String ptId,
                           Map<String, Object> detailMap,
                           String productId,
                           double noReturnCount,
                           double saleCount,
                           View v) {
        Intent intent = new Intent();

        if(StringUtil.isStringEmpty(ptId)){
            intent.putExtra("BillId", saleId);
            intent.putExtra("saleType", billType);
            intent.putExtra("BusiDetailId", BusiUtil.getValueFromMap(detailMap, SaleModifyDataAdapter.PARAM_Id));
            intent.putExtra("ProductId", productId);
            intent.putExtra("clientRank", clientRank);//客户vip等级

            // Any difference between sold and untransferred quantity means part was turned to
            // sale.
            if(noReturnCount != saleCount) {
                intent.putExtra("HasReturn", true);
            }
            if(noReturnCount > 0) {
                intent.putExtra("HasNoTurn", true);
            }

            intent.putExtra("SaleRemark", detailMap.get("SaleRemark").toString());
            intent.putExtra("IsOpenTaxRate", isOpenTaxRate);

            intent.putExtra("IsMultiWarehouse", isMultiWarehouse);
            intent.putExtra("AuditState", auditState);

            if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
                intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(detailMap, "DiscountRate"));

            intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetailProduct");

            if(saleType == 2){//线上订单
                intent.putExtra("SaleType", 2);
            } else {
                intent.putExtra("SaleType", 1);
            }
        } else {
            intent.setAction(WiseActions.saleProductPackageEdit_Action);

            if(noReturnCount != saleCount) {
                // For a package with saleCount 10 and noReturnCount 4, this passes ReturnCount 6
                // and HasTurnSale, then NoReturnCount 4 and HasNoTurnSale.
                intent.putExtra("ReturnCount", saleCount-noReturnCount);
                intent.putExtra("HasTurnSale", true);
            }

            if(noReturnCount > 0) {
                intent.putExtra("NoReturnCount", noReturnCount);
                intent.putExtra("HasNoTurnSale", true);
            }

            intent.putExtra("PTId", ptId);
            intent.putExtra("IsMultiWarehouse", isMultiWarehouse);

            if(isMultiWarehouse){
                intent.putExtra("WarehouseName", BusiUtil.getValueFromMap(detailMap, "WarehouseName"));
            }

            if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
                intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(detailMap, "DiscountRate"));

            intent.putExtra("AuditState", auditState);
            intent.putExtra("SaleCount", detailMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            intent.putExtra("SalePrice", detailMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
            intent.putExtra("SaleAmt", detailMap.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
            intent.putExtra("TaxRate", detailMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
            intent.putExtra("TaxAmt", detailMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
            intent.putExtra("AfterTaxAmt", detailMap.get(SaleModifyDataAdapter.PARAM_AfterTaxAmt).toString());

            intent.putExtra("ActionType", WiseActions.SaleAdd_Action);
            intent.putExtra("ProductName", detailMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());

            intent.putExtra("RefPrice", BusiUtil.getValueFromMap(detailMap, "RefPrice"));
            intent.putExtra("IsOpenTaxRate", isOpenTaxRate);

            intent.putExtra("IsDetail", true);
            intent.putExtra("SaleRemark", detailMap.get("SaleRemark").toString());

            if(saleType == 2){//线上订单
                intent.putExtra("IsOnlineOrder", true);
            }

            intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(detailMap, "PackageDetail"));
        }

        baseAct.startActivity(intent);
    }

    /**
     * Rebuilds the linked-sale list from relateSaleArray, one row per bill with its number and
     * formatted date. Each row's tap goes through the permission checks before opening the bill.
     */
    private void showRelateSaleList() throws JSONException {
        ((LinearLayout) findViewById(R.id.ll_turn_sale)).setVisibility(View.VISIBLE);
        LinearLayout relateListLayout = (LinearLayout) findViewById(R.id.turn_sale_list_view);

        relateListLayout.removeAllViews();

        int i = 0;
        int viewSize = relateSaleArray.length();
        for (i = 0; i < viewSize; i++) {
            View detailItem = getLayoutInflater().inflate(R.layout.bill_return_product_list_item, null);
            JSONObject relateJson = relateSaleArray.getJSONObject(i);

            if (i == 0) {
                detailItem.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                detailItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            TextView name = (TextView) detailItem.findViewById(R.id.return_no);

            String no = BusiUtil.getValue(relateJson, "SaleNo");

            String id = BusiUtil.getValue(relateJson, "SaleId");

            String inWriteBack = BusiUtil.getValue(relateJson, "WriteBack");

            name.setText(no);//销售单号
            ((TextView) detailItem.findViewById(R.id.return_date)).setText(StringUtil.formatDateTimeStr(BusiUtil.getValue(relateJson, "SaleDate")));//销售日期

            detailItem.findViewById(R.id.item_main).setOnClickListener((View v) -> onRelateSaleClick(relateJson,
                    id, no, inWriteBack, v));

            relateListLayout.addView(detailItem);
        }
    }

    /**
     * Reads the bill's salesperson, creator and branch from the linked-sale JSON for the local
     * permission check.
     */
    final void onRelateSaleClick(JSONObject relateJson, String id, String no, String inWriteBack, View v) {
        String saleUser = BusiUtil.getValue(relateJson, "SaleUser");
        String createUser = BusiUtil.getValue(relateJson, "CreateUserId");
        String branchId = BusiUtil.getValue(relateJson, "BranchId");
        checkBillPermAndWarehouse(saleUser, createUser, branchId, id, no, inWriteBack);
    }

    private FinanacialManagementBusiness financeBusiness;
    private TitleBarView titleBar;

    /**
     * First checks locally whether the user may see another user's bill. It then asks the server
     * about warehouse permission, and the answer reaches handleWarehousePerm through handle.
     */
    void checkBillPermAndWarehouse(String saleUser, String createUser, String branchId, String id, String no, String inWriteBack) {
        if (!BusiUtil.getLocalUserCanLookOtherBill(saleUser, createUser, branchId)) {
            AndroidUtil.showToastMessage(this,getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }

        try {
            financeBusiness.getHasWarehousePerm("3", id, no, inWriteBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The bill id, number and write-back state come from the permission reply, not from the tapped
     * row. Bills with permission open in a detail screen with CanOperate false, so that screen
     * shows no actions.
     */
    private void handleWarehousePerm(JSONObject json) throws JSONException {
        Intent intent = new Intent();
        String id = json.getString("BusiId");
        String no = json.getString("BusiNo");
        String inWriteBack = json.getString("WriteBack");
        if (json.getBoolean("HasWarehousePerm")) {
            intent.setAction(WiseActions.SaleDetail_Action);
            intent.putExtra("SaleId", id);
            intent.putExtra("WriteBack", inWriteBack);
            intent.putExtra("SaleNo", no);
            intent.putExtra("CanOperate", false);
            startActivity(intent);
        } else {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_this_bill), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more:
                loadNextPage();
                break;
            case R.id.more_btn:
                Button more = (Button) findViewById(R.id.more_btn);

                ((LinearLayout) findViewById(R.id.more_info)).setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);

                break;
            case R.id.audit_btn:
                // Audit actions are refused while multi-warehouse is on and the stored state is 2.
                // That state comes from the query sent in initView or the copy menu.
                if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && state == 2) {
                    alert("当前为盘点状态，不允许审核/反审核" + saleTypeName + "订单");
                    return;
                }

                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }

                // An unaudited order goes to the edit screen, with only a warning toast when the
                // order is multi-warehouse but the feature is off. An audited order asks for
                // confirmation before reverse audit.
                if ("0".equals(auditState)) {
                    if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && isMultiWarehouse)
                        AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.close_mul_warehouse_tip), Toast.LENGTH_SHORT);

                    goToEditSale();
                } else {
                    confirm("确定要反审核这条单据么？", "确定", "取消", new onReverseAuditConfirmListener(), null);
                }

                break;
            case R.id.delete_sale:
                // Closing needs both the other-bill close permission and an editable account set
                // before isCanDoBusi is checked.
                if (!BusiUtil.getWriteOffOtherBillPermForCloseOrder(createUserId, saleUser)) {
                    AndroidUtil.showToastMessage(this,
                            "您没有" + "关闭" + "该单据的权限", Toast.LENGTH_SHORT);
                    return;
                }

                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }

                if (isCanDoBusi()) {
                    // A closed or fully turned order cannot be closed again.
                    if (writeBack.equals("1") || billState.equals("2")) {
                        AndroidUtil.showToastMessage(this,
                                "当前单据已经" + "关闭", Toast.LENGTH_LONG);
                        return;
                    }

                    //BillState：0未转销售，1部分转销售，2全部转销售；WriteBack：0未关闭，1已关闭
                    if (billState.equals("1")) {
                        confirm("当前订单存在未转销售的数量，确认要"+ "关闭" +"订单吗？",
                                new onWriteBackCancelListener());
                    } else {
                        confirm("确认"+ "关闭" +"这条单据么？",
                                new onWriteBackConfirmListener());
                    }
                }

                break;
            case R.id.turn_sale:

                // Turning to sale needs an audited order whose client is not stopped. An unaudited
                // order is audited instead through auditSale("1").
                if ("1".equals(auditState)) {
                    LogUtil.d("1234567", "" + saleData);
                    if (BusiUtil.getValue(saleData, "ClientIsStop").equals("1")) {
                        AndroidUtil.showToastMessage(this, getString(R.string.stop_client_turn_sale_tip), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        return;
                    }

                    goToTurnSale();
                } else {
                    boolean server_can_connection = JoyinWiseApplication.isServer_can_connection();//连接服务器
                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        return;
                    }

                    // 多仓单据在未开启多仓功能时不允许审核
                    if (isMultiWarehouse && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        AndroidUtil.showToastMessage(SaleOrderDetail.this, getString(R.string.close_mul_warehouse_tip1), Toast.LENGTH_LONG);
                        return;
                    }

                    // With multi-warehouse on, auditing needs a server connection. Offline it only
                    // shows a toast.
                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !server_can_connection) {
                        AndroidUtil.showToastMessage(SaleOrderDetail.this, "开启多仓功能后，离线状态下不能审核" + saleTypeName + "订单", Toast.LENGTH_SHORT);
                    } else {
                        auditSale("1");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for closing an order. The write-back reply reloads the page in handle.
     */
    class onWriteBackConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            try {
                saleOrderBusiness.writeBackSaleOrder(saleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Confirmation for reverse audit. It sends audit type "0", and the reply toggles the buttons
     * and reloads.
     */
    class onReverseAuditConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            auditSale("0");
        }

    }

    /**
     * printIp and printerName come from the default printer reply. The header and footer come from
     * the print settings and are used only with width type "4".
     */
    String printIp = "";
    private String printerName;
    private String printHeader = "";
    private String printFooter = "";
    
    /**
     * Used for partly turned orders. It sends the same write-back request as the plain close
     * confirmation.
     */
    class onWriteBackCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                saleOrderBusiness.writeBackSaleOrder(saleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs add permission. It opens the order form with the full order, its id and the client
     * rank, then finishes this screen.
     */
    private void goToEditSale(){

        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD)) {
            AndroidUtil.showToastMessage(SaleOrderDetail.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
        if(saleType == 2){//线上订单
            intent.putExtra("SaleType", 2);
        }
        intent.putExtra("Type", 1);//标识是新增（复制新增）
        intent.putExtra("SaleDetail", saleData.toString());
        intent.putExtra("SaleId", saleId);
        intent.putExtra("ClientRank", clientRank);
        startActivityForResult(intent, 1);
        finish();
    }

    /**
     * The logged-in user's own branch id is passed as the branch for the view check. The turn-sale
     * form then needs add permission on the sale menu, not the order menu.
     */
    private void goToTurnSale() {
        String _busiUser = UserLoginInfo.getInstances().getBranchId();

        if (!BusiUtil.getLocalUserCanLookOtherBill(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleUser),
                BusiUtil.getValue(saleData, "CreateUserId"), _busiUser)) {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }

        if (BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.SaleAdd_Action);
            if(restDeposit > 0){
                intent.putExtra("RestDeposit", restDeposit);
            }
            intent.putExtra("Type", 1);//标识是新增（转销售）
            intent.putExtra("SaleDetail", saleData.toString());
            intent.putExtra("SaleOrderId", saleId);
            if(saleType == 2){//线上订单
                intent.putExtra("SaleType", 2);
            }
            startActivityForResult(intent, 1);
        } else {
            AndroidUtil.showToastMessage(SaleOrderDetail.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts from the full deposit and subtracts each non-empty DeductDeposit through
     * StringUtil.sub. For example, a deposit of 100 with deductions of 30 and 20 leaves 50. A
     * malformed entry is printed and skipped.
     */
    private void computeRestDeposit(String deposit, JSONArray orderFlowInfo){
        restDeposit = StringUtil.doubleStrToDouble(deposit);
        if (orderFlowInfo != null) {
            for (int i = 0; i < orderFlowInfo.length(); ++i) {
                try {
                    // 减去各转销售单已抵扣的定金
                    JSONObject turnInfo = orderFlowInfo.getJSONObject(i);
                    if (turnInfo.has("DeductDeposit") && StringUtil.isStringNotEmpty(turnInfo.get("DeductDeposit").toString())
                    ) {
                            restDeposit = StringUtil.sub(restDeposit, turnInfo.getDouble("DeductDeposit"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //审核销售订单
    void auditSale(String type) {
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_AUDIT)) {
            AndroidUtil.showToastMessage(SaleOrderDetail.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            return;
        }

        String saleNo = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleNo);
        saleOrderBusiness.setSaleAuditState(saleId, type, saleNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 1 (edit or turn sale) always reloads the order and its linked sales,
        // whatever the result code. It uses the same reset as the other refresh paths.
        if (1 == requestCode || (requestCode == REQUEST_IMAGE && resultCode == 1)) {
            detailList.clear();
            pageIndex = 0;
            listLayout.removeAllViews();

            relateSaleArray = new JSONArray();

            try {
                saleOrderBusiness.querySaleOrderById(saleId, "", "");
                saleOrderBusiness.queryRelateSale(saleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTORESOULT) {
            photoUri = null;
            // A gallery result with no data URI stops here. A content URI is resolved to a file
            // path so the size check below can read the file length.
            if(intent != null) {
                if(intent.getData() == null)
                    return;
                if(intent.getData().toString().startsWith("content://")){
                    photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(intent.getData(), getContentResolver())));
                } else {
                    photoUri = intent.getData();
                }

                busiFileName = BusiUtil.getImgName(photoUri.toString());
            }else if (resultCode == RESULT_OK) {
                photoUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory() + "/temp.jpg"));
                busiFileName = "图片"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
            }

            if (photoUri != null) {
                // Only URIs whose text contains .jpg or .png, in lower or upper case, are
                // accepted. For example, photo.jpeg is rejected with the format toast. A failure
                // while reading the size is printed and the upload continues.
                if(photoUri.toString().contains(".jpg") || photoUri.toString().contains(".png")
                        || photoUri.toString().contains(".JPG") || photoUri.toString().contains(".PNG")){
                    try {
                        //6M = 6*1024*1024
                        int lenLimit = 6291456;
                        File file = new File(photoUri.getPath());
                        long len = file.length();
                        if(len > lenLimit){
                            AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                    return;
                }
                // The decoded bitmap is JPEG-encoded to Base64 and saved through FileUtil before
                // upload. The upload reply then sets busiFilePath and triggers the image record
                // insert.
                photoBitmap = decodeUriToBitmap(photoUri);
                if (photoBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);// 把压缩后的数据存放到stream中

                    String imgStr = getBitmapStrBase64(photoBitmap);
                    
                    FileUtil.saveBitmap(photoBitmap);

                    storageBusiness = new SaleAndStorageBusiness(this);

                    try {
                        storageBusiness.uploadProductPhoto(imgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null)//注册监听器
        {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            //第一个参数是Listener，第二个参数是所得到的数据类型
            //第三个参数是获取数据的频率
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * The help module id is added only for bill type 1. Other orders open the help page without a
     * module.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(billType == 1)
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Detail);
        startActivity(intent);
    }

    /**
     * Writes photoBitmap as a JPEG at quality 70 into the photo cache directory. The file name is
     * the MD5 of the path plus its original extension, and an existing file is replaced. It
     * returns false if the stream cannot be opened, flushed or closed.
     */
    private boolean saveProductPhotoCache(String productPhotoName) {
        String iName = "";
        try {
            iName = MD5.md5(productPhotoName) + productPhotoName.substring(productPhotoName.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检查缓存目录是否存在并且创建目录
        File file = new File(getProductPhotoCachePath());
        try{
            if (!file.exists()) {
                file.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        //保存图片
        file = new File(getProductPhotoCachePath() + iName);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (file.createNewFile()) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);// 把压缩后的数据写入文件
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shared by the upload path in onActivityResult and the caching path in imageLoaded.
     * saveProductPhotoCache writes whichever bitmap was stored last.
     */
    private Bitmap photoBitmap = null;


    /**
     * Decodes with RGB_565, two bytes per pixel instead of four, which halves the bitmap memory.
     * It returns null when the stream cannot be opened or read, and the stream is closed either
     * way.
     */
    private Bitmap decodeUriToBitmap(Uri selectedImage) {
        Bitmap bitmap = null;
        try (InputStream input = this.getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(input, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Encodes at JPEG quality 70. Base64.DEFAULT inserts line breaks into the output string.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 把压缩后的数据存放到baos中
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    /**
     * A loaded image is shown, and right after an upload it is also cached locally once. A failed
     * load resets the thumbnail only when subclassType is ViewMerchandiseDetail; otherwise the
     * view keeps whatever it already showed.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
        if(imageDrawable != null) {
            if(photoPending) {
                photoPending = false;
                photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);

                saveProductPhotoCache(busiFilePath);
            }
            imageView.setImageDrawable(imageDrawable);
        } else if (subclassType.equals("ViewMerchandiseDetail")) {
            photoView.setImageResource(R.drawable.no_photo);
            photoTipView.setText( "上传纸质单据");
        }
    }
}
