/*
 * Hosts a web page in the shared web view from YYWebView.getInstance and links it to native
 * features: a Huawei scan-kit camera scanner with a text field for external scanners, AMap
 * location, photo capture and gallery upload, contact and map results, and setup of the page from
 * intent extras. onCreate builds the scanner view first. init then wires the inputs and location
 * listener, attaches the web view, and starts a 200 ms timer. That timer waits for the page to
 * finish loading, then installs the chrome client and pushes session data, local flags, login data
 * and the target route as javascript: calls. Scan, input, location and activity results return to
 * the page as javascript: URLs, while file choices return through the stored ValueCallback. Static
 * flags such as shouldReload, shouldInitLoginData, BackIsNeedReload, IsAllowMultiple, isHideTitle
 * and mIndexPath are shared by every instance and are read in onResume, onKeyDown and the startup
 * task.
 */
package com.obbedor.wise.seller.activity.h5;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.h5.YYWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks from the torch, confirm and external-scanner help views, which init registers
 * with this activity as the listener.
 */
public class H5WebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "H5WebActivity";
    /**
     * Request codes matched in onActivityResult. takePhoto() starts PHOTO_REQUEST_CODE and
     * updateFile starts UPLOAD_REQUEST_CODE.
     */
    public static final int SCAN_REQUEST_CODE = 1;
    public static final int UPLOAD_REQUEST_CODE = 2;
    public static final int PHOTO_REQUEST_CODE = 3;
    public static final int LOCATION_REQUEST_CODE = 4;
    public static final int SELECT_CONTACT_REQUEST_CODE = 5;
    /**
     * Set in init from the shared YYWebView instance and reparented into ll_main. Every
     * native-to-page call in this class goes through its loadUrl.
     */
    YYWebView webView = null;
    /**
     * Photo-or-gallery dialog for the page's file chooser. initPhotoDialog builds it inside the
     * startup task, after the page has loaded.
     */
    DialogShowContextPad mDialogShowContextPad;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser. It is answered with URIs or null in
     * onActivityResult, the dialog's cancel listener or onRequestPermissionsResult, and then set
     * back to null so a later chooser starts fresh.
     */
    ValueCallback<Uri[]> mUploadMessages;
    /**
     * Polls for page load from init. The task cancels it once the page is ready, and onDestroy
     * cancels it again in case the page never finished loading.
     */
    Timer timer = new Timer();
    /**
     * Static, so it can be set outside this instance. onResume calls the page's reloadSaleDetail
     * once and then clears the flag.
     */
    public static boolean shouldReload = false;

    private H5TitleView mH5tvTitle;
    /**
     * Static and true at start. Only the first startup task that sees it true pushes setLoginData;
     * that task clears it, so later instances skip the push.
     */
    public static boolean shouldInitLoginData = true;
    private LinearLayout ll_main;
    public AMapLocationClient mlocationClient = null;
    /**
     * Chooses which page function receives an AMap fix: "1", "2" or "3". Any other value,
     * including the empty default, drops the fix.
     */
    public String locationType = "";//定位类型
    private ImageView scanLine;//扫描线
    private FrameLayout scanView;// 放remoteView的地方
    private int mScreenWidth, mScreenHeight;
    private RemoteView remoteView;
    /**
     * Set by hideScan after remoteView.onStop, so a later setScanMode(1) restarts the camera with
     * onStart instead of onResume.
     */
    private boolean isUsedStopMethod = false;//是否使用了停止扫码的方法
    private ImageView ivLight;
    /**
     * Only drives the icon choice; both click branches toggle the torch through switchLight.
     */
    private boolean lightIsOpen = false;
    private Button btnConfirm;
    private EditText etInputkey;
    private ImageView ivOutdriver;
    private RelativeLayout rlScanArea;
    private RelativeLayout captureContainer;
    private boolean isFromSetBack = false;
    /**
     * Last mode applied by setScanMode: 1 is camera, 2 is external scanner.
     */
    public int scanType = 1;//扫描类型为相机扫码
    /**
     * Gate for camera results: true from showScan until hideScan. Results that arrive outside that
     * window are ignored.
     */
    private boolean isShowScan = false;
    private MediaPlayer player = null;//扫码成功后的声音
    private String callBackFunStr = "onContinuousScanSuccess";//需要回调的js方法名,默认是扫码结果方法， 若在页面上可能其他地方需要扫码且返回不同的方法，可由js那边调用beforeShowScan方法来执行具体的js方法
    /**
     * Side of the square scan box in dp. initHWScan multiplies it by display density to get
     * pixels.
     */
    private final int SCAN_FRAME_SIZE = 240;//扫描框大小
    /**
     * Time of the last accepted camera result. Its start value of 0 lets the first scan pass the
     * one-second debounce.
     */
    private long lastScanSuccessTime = 0;
    /**
     * Reset to true in every onCreate; updateFile passes it as EXTRA_ALLOW_MULTIPLE.
     */
    public static boolean IsAllowMultiple = true; // 该属性用来判断页面是单选(拍照页面)还是多选模式
    /**
     * Static. When set, a back key press first makes the title bar visible again and clears the
     * flag.
     */
    public static boolean isHideTitle;
    /**
     * Static. onResume reloads the page and clears the flag only when the current URL holds one of
     * the listed bill list or detail paths; otherwise the flag stays set for a later resume.
     */
    public static boolean BackIsNeedReload = false;
    /**
     * Route read from the IndexPath extra by the startup task. Because it is static, it holds the
     * value from whichever instance ran that task last.
     */
    public static String mIndexPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        // Reset here so each new screen starts in multi-select mode even if an earlier screen
        // switched it off.
        IsAllowMultiple = true;
        // Builds remoteView before init so it exists for the lifecycle calls forwarded in onStart,
        // onResume, onPause and onStop.
        initHWScan(savedInstanceState);
        init();
    }

    /**
     * 初始化华为扫码服务
     */
    private void initHWScan(Bundle savedInstanceState) {
        // The frame that holds the scan kit's camera view. setScanMode shows it for camera mode
        // and hides it for external-scanner mode.
        scanView = (FrameLayout) findViewById(R.id.rim);

        //设置扫描框
        float newDensity = getResources().getDisplayMetrics().density;//屏幕分辨率
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;//屏幕宽
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;//屏幕高
        // Square box centred on the screen in pixels, with a side of density × 240 truncated to
        // int and then halved. Example: density 3 on a 1080×2340 screen gives a side of 720 and a
        // half of 360, so left 180, right 900, top 810, bottom 1530. At density 2.75 the side is
        // 660 and the half is 330.
        Rect rect = new Rect();
        rect.left = mScreenWidth / 2 - (int) (newDensity * SCAN_FRAME_SIZE)/2;
        rect.right = mScreenWidth / 2 + (int) (newDensity * SCAN_FRAME_SIZE)/2;
        rect.top = mScreenHeight / 2 - (int) (newDensity * SCAN_FRAME_SIZE)/2;
        rect.bottom = mScreenHeight / 2 + (int) (newDensity * SCAN_FRAME_SIZE)/2;

        // The scanner recognises codes only inside the box above, which is given in screen pixels.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();

        //码值回调
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断是否有数据
                if (isShowScan && result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    // Logs the raw value before the debounce, so skipped repeats still show in the
                    // log.
                    LogUtil.d(TAG, "SCAN_RESULT=" + result[0].getOriginalValue());
                    // Debounces repeated reads of the same code while the camera scans
                    // continuously. Example: results at 0 ms, 400 ms and 1200 ms after the last
                    // accepted one give the first and third to the page and skip the second,
                    // because 400 is not over 1000.
                    if (System.currentTimeMillis() - lastScanSuccessTime > 1000) {//1秒内只处理一次
                        lastScanSuccessTime = System.currentTimeMillis();
                        player.start();//放声音
                        // Sends the code to the function named by callBackFunStr. escapeJsString
                        // keeps quotes, backslashes and line breaks inside the single-quoted JS
                        // argument.
                        webView.loadUrl("javascript:" + callBackFunStr + "('" + escapeJsString(result[0].getOriginalValue()) + "')");

                    }
                }
            }
        });

        //加载华为SDK默认的view
        remoteView.onCreate(savedInstanceState);
        //设置参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The scan kit view fills the rim frame completely.
        scanView.addView(remoteView, params);

    }

    private void init() {
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        ivLight = (ImageView) findViewById(R.id.iv_light);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        etInputkey = (EditText) findViewById(R.id.et_input_key);
        ivOutdriver = (ImageView) findViewById(R.id.iv_outdriver);
        rlScanArea = (RelativeLayout) findViewById(R.id.rl_scan_area);
        // Unlike the other lookups this one has no cast, so the view type is inferred from the
        // declared field.
        captureContainer = findViewById(R.id.capture_container);
        ivLight.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivOutdriver.setOnClickListener(this);
        H5WebActivity activity = this;
        // Lets an external scanner that types a code and ends it with Enter submit through the
        // text field without the confirm button.
        etInputkey.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> {
            // IME_NULL covers an Enter key from a hardware keyboard; IME_ACTION_SEARCH covers the
            // soft keyboard's search action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                String inputKey = activity.etInputkey.getText().toString().trim();
                if (StringUtil.isStringNotEmpty(inputKey)) {
                    //转义 其中的特殊字符 \
                    String response = escapeJsString(inputKey);
                    // Passes 'outDriver' as a second argument, so the page can tell input from the
                    // text field apart from camera results and confirm-button input, which send
                    // one argument.
                    webView.loadUrl("javascript:" + callBackFunStr + "('" + response + "'" + "," + "'" + "outDriver" + "'" + ")");
                    // Clears the field so the next scanned code is not appended to this one.
                    activity.etInputkey.setText("");


                }
            }
            // Returning false lets the editor action continue to default handling.
            return false;// 不拦截事件
        });

        //初始化定位
        mlocationClient = new AMapLocationClient(this);

        //设置定位回调监听
        AMapLocationListener mLocationListener = (AMapLocation amapLocation) ->
        {
            // Builds a fastjson object from the fix and hands it to the page as one JSON string
            // argument.
            LogUtil.d(TAG, "当前定位信息:" + amapLocation.toString());
            JSONObject obj = new JSONObject();
            obj.put("address", amapLocation.getAddress());
            obj.put("adName", amapLocation.getDistrict());
            obj.put("city", amapLocation.getCity());
            obj.put("longitude", amapLocation.getLongitude());
            // Joins street and number with no separator. Example: street "Main Rd" and number "12"
            // give "Main Rd12".
            obj.put("title", amapLocation.getStreet() + amapLocation.getStreetNum());
            obj.put("latitude", amapLocation.getLatitude());
            obj.put("province", amapLocation.getProvince());
            // Routes the same JSON to one of three page functions by locationType.
            if ("1".equals(locationType)) {
                webView.loadUrl("javascript:setLocationInfo_clock('" + obj.toJSONString() + "')");
            } else if ("2".equals(locationType)) {
                webView.loadUrl("javascript:setLocationInfo_visit('" + obj.toJSONString() + "')");
            } else if ("3".equals(locationType)) {
                webView.loadUrl("javascript:setLocationInfo_add('" + obj.toJSONString() + "')");
            }

        };
        mlocationClient.setLocationListener(mLocationListener);
        LogUtil.d("UmengPushMessageHandler", "进入推送Web页面: path=" + getIntent().getStringExtra("IndexPath"));
        mH5tvTitle = findViewById(R.id.h5tv_title);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        // The title bar's back arrow takes the same path as the hardware back key, without the
        // title-visibility step.
        mH5tvTitle.setOnClickBackListener(() -> {
            activity.goBack();
        });

        // The web view is one shared instance obtained from baseContext, so it can still carry a
        // parent from an earlier screen.
        webView = YYWebView.getInstance(baseContext);
        webView.init(mH5tvTitle, this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 with a MATCH_PARENT height lets the web view take the space that ll_main's
        // other children leave.
        layoutParams.weight = 1;
        webView.setLayoutParams(layoutParams);
        // A view can have only one parent, so the old parent is emptied before the view is added
        // here. removeAllViews removes every child of that parent, not only the web view.
        ViewParent parent = webView.getParent();

        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        ll_main.addView(webView);
        // The first check runs immediately and then every 200 ms until the task sees the page
        // loaded.
        timer.schedule(task, 0, 200);

        // Sound played on each accepted camera scan; onDestroy releases it.
        player = MediaPlayer.create(this, R.raw.scan_success);
    }

    /**
     * Runs on the Timer's thread and posts all its work to the UI thread, because the web view
     * must be used from there.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {


            H5WebActivity.this.runOnUiThread(() ->
            {
                // Until the shared instance reports its page loaded, every tick does nothing.
                if (YYWebView.getInstance(H5WebActivity.this.baseContext).pageIsLoadFinish) {

                    // Stops further scheduling, so the setup below is not repeated on later ticks.
                    timer.cancel();

                    // Read only at this point, so the route comes from the intent that started
                    // this screen.
                    mIndexPath = getIntent().getStringExtra("IndexPath");

                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsAlert(WebView webView, String url, String message
                                , JsResult result) {
                            // Shows page alert() messages with the activity's own alert. Returning
                            // true tells the web view the alert was handled natively.
                            H5WebActivity.this.alert(message);
                            return true;
                        }

                        //扩展浏览器上传文件
                        @Override
                        public boolean onShowFileChooser(
                                WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams) {
                            // Stored before any branch. Whichever way the choice ends, including
                            // cancel or a permission request, the callback is answered and
                            // cleared.
                            mUploadMessages = filePathCallback;
                            // When onlyPhoto is "0" the photo-or-gallery dialog is offered; any
                            // other value goes straight to the camera.
                            if ("0".equals(onlyPhoto)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // On Android M and later both camera and storage must already
                                    // be granted. Otherwise they are requested with code 200, and
                                    // onRequestPermissionsResult answers the pending callback with
                                    // null, so the user has to pick again.
                                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        mDialogShowContextPad.show();
                                    } else {
                                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        requestPermissions(permissions, 200);
                                    }
                                } else {
                                    mDialogShowContextPad.show();
                                }
                            } else {
                                takePhoto();
                            }
                            // Returning true means this code owns the callback and must answer it.
                            return true;
                        }
                    });
                    //如果不是真实环境，允许打开调式，可以通过Chrome调试JS
                    if (!LogUtil.isReal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.setWebContentsDebuggingEnabled(true);
                    }

                    // Builds the chooser dialog in the same UI-thread step that installs the
                    // chrome client, so it exists before onShowFileChooser can use it.
                    initPhotoDialog();
                    initForH5WebView();
                    // Marks the session with NeedSendGoods only when the needSend extra is true.
                    if (getIntent().getBooleanExtra("needSend", false)) {
                        webView.loadUrl("javascript:setSessionData('NeedSendGoods','1')");
                    }
                    // Each BusiType loads the matching intent extras into the page's session
                    // storage before navigating. BusiType 0 (the default when the extra is
                    // missing) and values with no case set nothing.
                    switch (getIntent().getIntExtra("BusiType", 0)) {
                        case 1:
                            // Case 1 carries client fields and case 2 carries supplier fields.
                            // Both lock the party on the page through the final flag.
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientid','" + getIntent().getStringExtra("CSId") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientname','" + getIntent().getStringExtra("ContactName") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','" + getIntent().getStringExtra("IsShared") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','" + getIntent().getStringExtra("BranchId") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','" + getIntent().getStringExtra("BranchName") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangeclient'," + true + ")");
                            break;
                        case 2:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_supplierid','" + getIntent().getStringExtra("CSId") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_suppliername','" + getIntent().getStringExtra("ContactName") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','" + getIntent().getStringExtra("IsShared") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','" + getIntent().getStringExtra("BranchId") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','" + getIntent().getStringExtra("BranchName") + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangesupplier'," + true + ")");
                            break;
                        case 3:
                            // Cases 3, 4, 6, 21, 36 and 42 check hasExtra for some keys, so those
                            // session keys stay unset instead of being given a missing value.
                            if (getIntent().hasExtra("ClientId")) {
                                webView.loadUrl("javascript:setSessionData('Client_ClientId','" + getIntent().getStringExtra("ClientId") + "')");
                            }
                            break;
                        case 4:
                            if (getIntent().hasExtra("SupplierId")) {
                                webView.loadUrl("javascript:setSessionData('Supplier_SupplierId','" + getIntent().getStringExtra("SupplierId") + "')");
                            }
                            break;
                        case 5:
                            webView.loadUrl("javascript:setSessionData('Sale_Dont_getDefClient','1')");
                            // Client details go to the page's setClientInfo as one JSON string.
                            // The session flag just before it is set first.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ClientId", getIntent().getStringExtra("CustomId"));
                            jsonObject.put("ClientName", getIntent().getStringExtra("CustomName"));
                            jsonObject.put("ClientRank", getIntent().getStringExtra("ClientRank"));
                            jsonObject.put("BusiUserId", getIntent().getStringExtra("BusiUserId"));
                            webView.loadUrl("javascript:setClientInfo('" + jsonObject.toJSONString() + "')");
                            break;

                        case 6://账户余额
                            if (getIntent().hasExtra("account_id")) {
                                webView.loadUrl("javascript:setSessionData('Account_AccountId','" + getIntent().getStringExtra("account_id") + "')");
                            }
                            break;
                        case 7://销售单详情
                            webView.loadUrl("javascript:setSessionData('saleId','" + getIntent().getStringExtra("SaleId") + "')");
                            break;
                        case 8://从微商城订单进来
                            webView.loadUrl("javascript:setSessionData('onlineorder_saleid','" + getIntent().getStringExtra("SaleId") + "')");
                            break;
                        case 9://采购单详情
                            webView.loadUrl("javascript:setSessionData('buyId','" + getIntent().getStringExtra("BuyId") + "')");
                            break;
                        case 10://采购退货详情
                            webView.loadUrl("javascript:setSessionData('returnId','" + getIntent().getStringExtra("ReturnId") + "')");
                            break;
                        case 11://采购订单详情
                            webView.loadUrl("javascript:setSessionData('buyorder_buyid','" + getIntent().getStringExtra("BuyId") + "')");
                            break;
                        case 12://出库单详情
                            webView.loadUrl("javascript:setSessionData('outstorage_ioid','" + getIntent().getStringExtra("IOId") + "')");
                            break;
                        case 13://入库单详情
                            webView.loadUrl("javascript:setSessionData('AlreadyIn_IOId','" + getIntent().getStringExtra("IOId") + "')");
                            break;
                        case 14://收支单详情
                            webView.loadUrl("javascript:setSessionData('IncomeAndPay_Id','" + getIntent().getStringExtra("CapitalId") + "')");
                            webView.loadUrl("javascript:setSessionData('IncomeAndPay_Type','" + getIntent().getStringExtra("IncomeAndPayType") + "')");
                            break;
                        case 15://应收单
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientreceivebillid','" + getIntent().getStringExtra("Id") + "')");
                            break;
                        case 16://应付单
                            webView.loadUrl("javascript:setSessionData('recevieandpay_supplierrepaybillid','" + getIntent().getStringExtra("Id") + "')");
                            break;
                        case 17://销售订单详情
                            webView.loadUrl("javascript:setSessionData('saleorder_saleid','" + getIntent().getStringExtra("SaleId") + "')");
                            break;
                        case 18://往来单位中的客户
                            webView.loadUrl("javascript:setSessionData('recevieandpay_id','" + getIntent().getStringExtra("ClientId") + "')");
                            break;
                        case 19://往来单位中的供应商
                            webView.loadUrl("javascript:setSessionData('recevieandpay_id','" + getIntent().getStringExtra("SupplierId") + "')");
                            break;
                        case 20://采购订单进来
                            webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierId','" + getIntent().getStringExtra("CustomId") + "')");
                            webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierName','" + getIntent().getStringExtra("CustomName") + "')");
                            break;
                        case 21://进销存流水单据临时存储
                            if (getIntent().hasExtra("State")) {
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','" + getIntent().getStringExtra("State") + "')");
                            }
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchId','" + getIntent().getStringExtra("BranchId") + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchName','" + getIntent().getStringExtra("BranchName") + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseId','" + getIntent().getStringExtra("WarehouseId") + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseName','" + getIntent().getStringExtra("WarehouseName") + "')");
                            break;
                        case 22://盘点单详情
                            webView.loadUrl("javascript:setSessionData('TakBillId','" + getIntent().getStringExtra("TakBillId") + "')");
                            break;
                        case 23://盘点单详情
                            // Unlike case 22, this case sets nothing when TakBillId is empty. When
                            // it is present, the bill is also opened for editing.
                            if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("TakBillId"))) {
                                webView.loadUrl("javascript:setSessionData('TakBillId','" + getIntent().getStringExtra("TakBillId") + "')");
                                webView.loadUrl("javascript:setSessionData('IsEditInvtak','1')");
                            }
                            break;
                        case 24://待办通知

                            webView.loadUrl("javascript:setSessionData('ProcessState','0')");
                            break;
                        case 25://收款管理
                            webView.loadUrl("javascript:setSessionData('ClientReceive_List_QueryAccountPeriodState','1')");
                            break;
                        case 26://收支管理-支出单
                            webView.loadUrl("javascript:setSessionData('Out_TabIndex','1')");
                            break;
                        case 27://收支管理-收入单
                            webView.loadUrl("javascript:setSessionData('In_TabIndex','1')");
                            break;
                        case 28://收支管理-付款单
                            webView.loadUrl("javascript:setSessionData('Pay_TabIndex','1')");
                            break;
                        case 29://出库流水单据临时存储
                            webView.loadUrl("javascript:setSessionData('OUT_IOId','" + getIntent().getStringExtra("IOId") + "')");
                            break;
                        case 30://入库流水单据临时存储
                            webView.loadUrl("javascript:setSessionData('IN_IOId','" + getIntent().getStringExtra("IOId") + "')");
                            break;
                        case 31://点击库存中心的商品信息
                            // Copies the stock figures from the intent into one JSON object under
                            // the page's lower-case keys. For example, the Duration extra becomes
                            // timecycle.
                            JSONObject stockProduct = new JSONObject();
                            stockProduct.put("productid", getIntent().getStringExtra("ProductId"));
                            stockProduct.put("productname", getIntent().getStringExtra("ProductName"));
                            stockProduct.put("productform", getIntent().getStringExtra("ProductForm"));
                            stockProduct.put("property_mobile", getIntent().getStringExtra("PropertyList"));
                            stockProduct.put("productimg", getIntent().getStringExtra("ProductImg"));
                            stockProduct.put("snmanage", getIntent().getStringExtra("SNManage"));
                            stockProduct.put("mainunitname", getIntent().getStringExtra("MainUnitName"));
                            stockProduct.put("availablestock", getIntent().getStringExtra("AvailableStock"));
                            stockProduct.put("currentstockcount", getIntent().getStringExtra("CurrentStockCount"));
                            stockProduct.put("initstockcount", getIntent().getStringExtra("InitStockCount"));
                            stockProduct.put("outstockcount", getIntent().getStringExtra("OutStockCount"));
                            stockProduct.put("instockcount", getIntent().getStringExtra("InStockCount"));
                            stockProduct.put("woutstockcount", getIntent().getStringExtra("WOutStockCount"));
                            stockProduct.put("winstockcount", getIntent().getStringExtra("WInStockCount"));
                            stockProduct.put("orderstock", getIntent().getStringExtra("OrderStock"));
                            stockProduct.put("onstock", getIntent().getStringExtra("OnStock"));
                            stockProduct.put("productcost", getIntent().getStringExtra("ProductCost"));
                            stockProduct.put("productamt", getIntent().getStringExtra("ProductAmt"));
                            stockProduct.put("salepriceamt", getIntent().getStringExtra("SalePriceAmt"));
                            stockProduct.put("startdate", getIntent().getStringExtra("StartDate"));
                            stockProduct.put("enddate", getIntent().getStringExtra("EndDate"));
                            stockProduct.put("previousperiodstockcount", getIntent().getStringExtra("PreviousPeriodStockCount"));
                            stockProduct.put("currentperiodstockcount", getIntent().getStringExtra("CurrentPeriodStockCount"));
                            stockProduct.put("timecycle", getIntent().getStringExtra("Duration"));
                            stockProduct.put("branchname", getIntent().getStringExtra("BranchName"));
                            stockProduct.put("branchid", getIntent().getStringExtra("BranchId"));
                            stockProduct.put("warehousename", getIntent().getStringExtra("WarehouseName"));
                            stockProduct.put("warehouseid", getIntent().getStringExtra("WarehouseId"));
                            webView.loadUrl("javascript:setSessionData('stockProductJson','" + stockProduct.toJSONString() + "')");
                            break;
                        case 32://点击库存中心第二个图标进入库存查询－－从数据中心
                            webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseId','" + getIntent().getStringExtra("WarehouseId") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseName','" + getIntent().getStringExtra("WarehouseName") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ClassId','" + getIntent().getStringExtra("ClassId") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ClassName','" + getIntent().getStringExtra("ClassName") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_BranchId','" + getIntent().getStringExtra("BranchId") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_BranchName','" + getIntent().getStringExtra("BranchName") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_StartDate','" + getIntent().getStringExtra("StartDate") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_EndDate','" + getIntent().getStringExtra("EndDate") + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ShowStop','1')");
                            break;
                        case 33://点击库存中心第三个图标进入静止库存－－从数据中心
                            webView.loadUrl("javascript:setSessionData('Inv_WarehouseId','" + getIntent().getStringExtra("WarehouseId") + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_WarehouseName','" + getIntent().getStringExtra("WarehouseName") + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ClassId','" + getIntent().getStringExtra("ClassId") + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ClassName','" + getIntent().getStringExtra("ClassName") + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ShowZeroCount','" + getIntent().getStringExtra("ShowZeroCount") + "')");
                            break;
                        case 34://点击RFM首页时－－从数据中心
                            webView.loadUrl("javascript:setSessionData('RFM_BranchId','" + getIntent().getStringExtra("BranchId") + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BranchName','" + getIntent().getStringExtra("BranchName") + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BusiUserId','" + getIntent().getStringExtra("BusiUserId") + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BusiUserName','" + getIntent().getStringExtra("BusiUserName") + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_Type','" + getIntent().getStringExtra("RFMType") + "')");
                            break;
                        case 35://AMS详情
                            webView.loadUrl("javascript:setSessionData('TranId','" + getIntent().getStringExtra("TranId") + "')");
                            break;
                        case 36://应收账款明细单
                            webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt','0')");
                            if (getIntent().hasExtra("StartDate")) {
                                webView.loadUrl("javascript:setSessionData('ClientReceive_StartDate','" + getIntent().getStringExtra("StartDate") + "')");
                            }
                            if (getIntent().hasExtra("EndDate")) {
                                webView.loadUrl("javascript:setSessionData('ClientReceive_EndDate','" + getIntent().getStringExtra("EndDate") + "')");
                            }
                            webView.loadUrl("javascript:setSessionData('ClientReceive_PeriodState','" + getIntent().getStringExtra("PeriodState") + "')");
                            break;
                        case 37: //搜索页面
                            webView.loadUrl("javascript:setSessionData('Intent_SearchKey','" + escapeJsString(getIntent().getStringExtra("SearchKey")) + "')");
                            break;
                        case 39: //出入库明细表
                            // Same pattern as case 31 but with camel-case keys and fewer fields.
                            // Here timecycle comes from the TimeCycle extra.
                            JSONObject stockFlowJsonObj = new JSONObject();
                            stockFlowJsonObj.put("productId", getIntent().getStringExtra("ProductId"));//商品ID
                            stockFlowJsonObj.put("productName", getIntent().getStringExtra("ProductName"));//商品名称
                            stockFlowJsonObj.put("productForm", getIntent().getStringExtra("ProductForm"));//商品型号
                            stockFlowJsonObj.put("propertyMobile", getIntent().getStringExtra("PropertyList"));//商品属性
                            stockFlowJsonObj.put("productImg", getIntent().getStringExtra("ProductImg"));//商品图片
                            stockFlowJsonObj.put("snManage", getIntent().getStringExtra("SNManage"));//是否序列号管理
                            stockFlowJsonObj.put("timecycle", getIntent().getStringExtra("TimeCycle"));//库龄
                            stockFlowJsonObj.put("warehouseName", getIntent().getStringExtra("WarehouseName"));//仓库名称
                            stockFlowJsonObj.put("branchName", getIntent().getStringExtra("BranchName"));//部门名称
                            stockFlowJsonObj.put("branchId", getIntent().getStringExtra("BranchId"));//部门ID
                            stockFlowJsonObj.put("queryStartDate", getIntent().getStringExtra("StartDate"));//起始日期
                            stockFlowJsonObj.put("queryEndDate", getIntent().getStringExtra("EndDate"));//结束日期
                            stockFlowJsonObj.put("warehouseId", getIntent().getStringExtra("WarehouseId"));//仓库ID
                            stockFlowJsonObj.put("mainUnitName", getIntent().getStringExtra("MainUnitName"));//主计量单位
                            webView.loadUrl("javascript:setSessionData('stockFlowJson','" + stockFlowJsonObj.toJSONString() + "')");
                            break;
                        case 40:
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','2')");
                            break;
                        case 41: //往来单位 - 客户
                            webView.loadUrl("javascript:setSessionData('ShowType','1')");
                            break;
                        case 42: //资金流水
                            webView.loadUrl("javascript:setSessionData('FundFlow_StartDate','" + getIntent().getStringExtra("StartDate") + "')");
                            webView.loadUrl("javascript:setSessionData('FundFlow_EndDate','" + getIntent().getStringExtra("EndDate") + "')");
                            if (getIntent().hasExtra("FlowType")) {
                                webView.loadUrl("javascript:setSessionData('FundFlow_FlowType','" + getIntent().getStringExtra("FlowType") + "')");
                            }
                            break;
                        case 43: //往来单位 - 供应商
                            webView.loadUrl("javascript:setSessionData('ShowType','1')");
                            break;
                        case 44: //开通微商城
                            webView.loadUrl("javascript:setSessionData('OpenEcommerce','1')");
                            break;
                        case 45: //直接分享商品
                            webView.loadUrl("javascript:setSessionData('ShareProductDetail_ProductId','" + getIntent().getStringExtra("ProductId") + "')");
                            break;
                        case 46: //改变模块
                            webView.loadUrl("javascript:setSessionData('MoudleType','" + getIntent().getStringExtra("MoudleType") + "')");
                            break;
                        case 47: //扫描单据
                            webView.loadUrl("javascript:setSessionData('OpenScan','1')");
                            break;
                        case 48: //安全设置
                            webView.loadUrl("javascript:setSessionData('setting_settingtype','7')");
                            break;

                        case 49:
                            webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt','0')");
                            break;

                        // Last case, so the missing break simply falls out of the switch.
                        case 50:
                            webView.loadUrl("javascript:setSessionData('IsFormNativeApp','1')");
                            webView.loadUrl("javascript:setSessionData('PriceType','" + getIntent().getStringExtra("PriceType") + "')");
                            webView.loadUrl("javascript:setSessionData('FavType','" + getIntent().getStringExtra("FavType") + "')");
                            webView.loadUrl("javascript:setSessionData('UnitListStr','" + getIntent().getStringExtra("UnitListStr") + "')");
                            webView.loadUrl("javascript:setSessionData('SpecialPriceList','" + getIntent().getStringExtra("SpecialPriceList") + "')");
                            webView.loadUrl("javascript:setSessionData('SalePriceList','" + getIntent().getStringExtra("SalePriceList") + "')");

                    }
                    // Local flags are pushed for every BusiType. Booleans are sent as '1' or '0'.
                    webView.loadUrl("javascript:setLocalData('IsCompatibilityMode','1')");
                    webView.loadUrl("javascript:setLocalData('ShowProPic','" + (!isHidePicture ? 1 : 0) + "')");
                    webView.loadUrl("javascript:setLocalData('IsCanEditData','" + (LoginActivity.IsCanEditData ? 1 : 0) + "')");
                    webView.loadUrl("javascript:setLocalData('ShowProPicOnlyWifi','" + (AndroidUtil.isCanLoadWebPicture() ? 1 : 0) + "')"); // 是否只在wifi情况下才可加载图片
                    // The extra warehouse and payment setup runs only for the six add-bill routes.
                    if (StringUtil.isStringNotEmpty(mIndexPath) && (mIndexPath.equals("/bill/buy/add")
                            || mIndexPath.equals("/bill/buyorder/add") || mIndexPath.equals("/bill/buyreturn/add")
                            || mIndexPath.equals("/bill/sale/add") || mIndexPath.equals("/bill/saleorder/add")
                            || mIndexPath.equals("/bill/salereturn/add"))) { // 新增销售订单、销售、销售退货、采购订单、采购、采购退货
                        UserLoginInfo.getInstances().queryUserWarehousePerm();
                        // Tells the page to remember the pay type only when HasPayRecore is stored
                        // as true. The QR or barcode type is passed on only when PayRecordType is
                        // 1 or 2.
                        if (BusiUtil.getSharedPreferencesValue(baseContext, "HasPayRecore", false)) {
                            webView.loadUrl("javascript:setLocalData('IsMobilePayRemberPayTypeStorage',true)");
                            //判断是否需要支持二维码、条形码
                            if (BusiUtil.sharedPreferencesContainsKey(baseContext, "PayRecordType")) {
                                if (1 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) ||
                                        2 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0)) {
                                    //若支持，告诉H5
                                    webView.loadUrl("javascript:setLocalData('IsMobilePayTypeQrcodeOrBarcode','" + BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) + "')");
                                }
                            }
                        }
                    }
                    // Shares the login data once per process through the static flag, not once per
                    // screen.
                    if (shouldInitLoginData) {
                        webView.loadUrl(String.format("javascript:setLoginData('%s')", UserLoginInfo.getInstances().getLoginData().toString()));
                        shouldInitLoginData = false;
                    }
                    LogUtil.d(BusiUtil.Log_Tag, "跳转界面Url：" + mIndexPath);
                    // 根据路由参数跳转页面
                    if (getIntent().hasExtra("routerName")) {
                        webView.loadUrl(String.format(Locale.CHINA, "javascript:toPageParam('%s?Version=%d','%s','%s')"
                                , mIndexPath, new Random().nextInt(), getIntent().getStringExtra("routerName")
                                , getIntent().getStringExtra("routerPara")));
                    } else if (getIntent().hasExtra("routerPath")) {
                        webView.loadUrl(String.format(Locale.CHINA, "javascript:toPageParamByPath('%s?Version=%d','%s','%s')"
                                , mIndexPath, new Random().nextInt(), getIntent().getStringExtra("routerPath")
                                , getIntent().getStringExtra("routerPara")));
                    } else {
                        webView.loadUrl("javascript:toPage('" + mIndexPath + "?Version=" + new Random().nextInt() + "')");
                    }
                }
            });
        }
    };

    /**
     * Created with the activity on the main thread, so the delayed runnables from
     * setScanInputFocus run on that thread.
     */
    Handler timeHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();

        // Runs even before the page has finished loading, because it depends only on the static
        // flag.
        if (shouldReload) {
            LogUtil.d(TAG, "执行了js重新加载方法");
            webView.loadUrl("javascript:reloadSaleDetail()");
            shouldReload = false;
        }
        LogUtil.d(TAG, "调用了Onresume方法");

        // getUrl can be null before the first load, so both checks guard the indexOf calls below.
        if (webView != null && webView.getUrl() != null) {
            if (BackIsNeedReload && (webView.getUrl().indexOf("/bill/salereturn/list") > -1
                    || webView.getUrl().indexOf("/bill/saleV1/list") > -1
                    || webView.getUrl().indexOf("/bill/saleorder/list") > -1
                    || webView.getUrl().indexOf("/bill/buy/list") > -1
                    || webView.getUrl().indexOf("/bill/buyorder/list") > -1
                    || webView.getUrl().indexOf("/bill/buyreturn/list") > -1
                    || webView.getUrl().indexOf("/bill/instorage/list") > -1
                    || webView.getUrl().indexOf("/bill/outstorage/list") > -1
                    || webView.getUrl().indexOf("/bill/sale/detail") > -1
                    || webView.getUrl().indexOf("/bill/saleorder/detail") > -1
                    || webView.getUrl().indexOf("/bill/salereturn/detail") > -1
                    || webView.getUrl().indexOf("/bill/buy/detail") > -1
                    || webView.getUrl().indexOf("/bill/buyreturn/detail") > -1
                    || webView.getUrl().indexOf("/bill/buyorder/detail") > -1)) {
                BackIsNeedReload = false;
                webView.reload();
            }
        }
        if (isFromSetBack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    remoteView.onResume();
                    showScan();
                }
            }
        }
        // Resumes the scan kit view on every resume, whether or not the scan overlay is showing.
        remoteView.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
        // The scan kit view must receive the activity's lifecycle calls to open and release the
        // camera, so each of these callbacks forwards its event.
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the timer again in case the page never loaded and the task never cancelled it.
        timer.cancel();
        // Guarded because init may not have created the player, and remoteView is guarded for the
        // same reason.
        if (player != null) {
            player.release();
        }
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    private DialogShowContextPad mMultiSelectDialog;

    /**
     * Builds the photo-or-gallery dialog for the page's file chooser. The listener order matches
     * the item order, so index 0 opens the camera and index 1 opens the gallery.
     */
    final void initPhotoDialog() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从手机相册获取");
        View.OnClickListener[] onClickListeners = new View.OnClickListener[2];
        H5WebActivity activity = this;
        onClickListeners[0] = view -> activity.takePhoto();
        onClickListeners[1] = view -> activity.updateFile();
        mDialogShowContextPad = new DialogShowContextPad(this, "请选择上传方式", items, onClickListeners);
        // Cancelling answers any pending chooser callback with null and clears it, so the page is
        // not left waiting for a result.
        mDialogShowContextPad.setCancelClickListener(v -> {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;

            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessages = null;
        });

    }

    /**
     * Opens the system camera with its output sent to a fixed temp.jpg. onActivityResult reads
     * that file back under PHOTO_REQUEST_CODE.
     */
    final void takePhoto() {

        // On Android M and later a missing permission triggers a request and stops here. The
        // capture does not resume after the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
                return;
            }
        }

        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Every capture overwrites the same temp.jpg in external storage.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        // Grants the camera app read and write access to the output URI.
        intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intentFromCapture.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intentFromCapture, PHOTO_REQUEST_CODE);
    }

    /**
     * Every permission request in this class uses code 200, so this branch runs after any of them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Any pending chooser callback is answered with null here, because the request
                // interrupted the choice.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }

                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                }

                mUploadMessage = null;
                mUploadMessages = null;
                // Both requested permissions must be granted for the success toast. Any shorter or
                // partly denied result shows the disabled toast.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    AndroidUtil.showToast("权限已开启");
                } else {
                    AndroidUtil.showToast("权限被禁用");
                }
                break;
            default:
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Opens the gallery picker for images under UPLOAD_REQUEST_CODE. Multi-select follows
     * IsAllowMultiple.
     */
    private void updateFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
                return;
            }
        }
        Intent selectPictureIntent = new Intent(Intent.ACTION_PICK);
        selectPictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        selectPictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, IsAllowMultiple);
        startActivityForResult(selectPictureIntent, UPLOAD_REQUEST_CODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key so the activity does not finish here. Going back is left to the
        // page's back listener.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isHideTitle) {
                isHideTitle = false;
                mH5tvTitle.setVisibility(View.VISIBLE);
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        LogUtil.d(TAG, "执行了js返回方法：" + webView.getBackListenerName());
        // Hides the soft keyboard first. getCurrentFocus can be null, and the resulting exception
        // is swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception ex) {

        }
        // Calls whatever function name the web view reports as its back listener, with no
        // arguments.
        webView.loadUrl(String.format("javascript:%s()", webView.getBackListenerName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                goBack();
                break;
            case R.id.iv_light://打开闪光灯
                // The flag flips before the toggle and picks the icon. The same switchLight call
                // toggles the torch either way.
                if (lightIsOpen) { //如果灯开了
                    lightIsOpen = false;
                    ivLight.setImageResource(R.drawable.icon_light_close);
                    remoteView.switchLight();
                } else {//如果灯没开
                    lightIsOpen = true;
                    ivLight.setImageResource(R.drawable.icon_light_open);
                    remoteView.switchLight();
                }
                break;
            case R.id.btn_confirm://键盘事件的确认
                // Blank or whitespace-only input shows a toast and sends nothing.
                if (StringUtil.isStringEmpty(etInputkey.getText().toString().trim())) {
                    AndroidUtil.showToast("输入信息不能为空");
                } else {
                    //转义 其中的特殊字符 \
                    String response = escapeJsString(etInputkey.getText().toString().trim());
                    // Confirm sends one argument, unlike the Enter key path, which adds
                    // 'outDriver'.
                    webView.loadUrl("javascript:" + callBackFunStr + "('" + response + "')");
                    etInputkey.setText("");

                }
                break;
            // Opens the help screen with the external-scanner help address.
            case R.id.iv_outdriver://外设扫码的帮助链接
                Intent intent = new Intent();
                intent.setClass(baseContext, HelpCenterActivity.class);
                intent.putExtra("HelpUrl", "https://help.example/docs/outdriver-scan");
                startActivity(intent);
                break;

        }
    }


    /**
     * 上传拍照图片
     *
     * @param canUploadNum 可上传的图片数量
     */
    public void takePhoto(int canUploadNum) {
        ArrayList<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从手机相册获取");
        View.OnClickListener[] onClickListeners = new View.OnClickListener[2];
        H5WebActivity activity = this;
        // Both choices turn cropping on; the second picks from the gallery instead of the camera.
        onClickListeners[0] = view -> activity.takePhoto(true, false, canUploadNum);
        onClickListeners[1] = view -> activity.takePhoto(true, true, canUploadNum);
        // Kept in mMultiSelectDialog so the three-argument takePhoto can dismiss it after
        // launching the picker.
        mMultiSelectDialog = new DialogShowContextPad(this, "请选择上传方式", items, onClickListeners);
        mMultiSelectDialog.show();

    }

    /**
     * 打开图片选择页面，拍照或从相册选取
     *
     * @param canUploadNum 可上传的图片数量
     */
    public void takePhoto(boolean isCrop, boolean isPick, int canUploadNum) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
                return;
            }
        }
        // Started without a request code, so nothing from this picker comes back through
        // onActivityResult.
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("isPick", isPick);
        intent.putExtra("isCrop", isCrop);//是否拥有照片裁剪功能
        intent.putExtra("canUploadNum", canUploadNum);
        startActivity(intent);
        // mMultiSelectDialog is set by the two dialog-building overloads before their listeners
        // can reach this line.
        mMultiSelectDialog.dismiss();
    }

    public void takePhoto(int canUploadNum, boolean isCrop, String capturemode) {
        // Unlike the one-argument overload, this one checks permissions before showing the dialog.
        // Cropping follows isCrop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
                return;
            }
        }
        ArrayList<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从手机相册获取");
        View.OnClickListener[] onClickListeners = new View.OnClickListener[2];
        H5WebActivity activity = this;
        onClickListeners[0] = view -> activity.takePhoto(isCrop, false, canUploadNum); //参数：是否开启图片裁剪功能；是否从相册选取；可选择图片数量
        onClickListeners[1] = view -> activity.takePhoto(isCrop, true, canUploadNum);
        mMultiSelectDialog = new DialogShowContextPad(this, "请选择上传方式", items, onClickListeners);
        mMultiSelectDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results are accepted with RESULT_OK or result code 222. Other codes fall through
        // the chain below, so a cancelled scan reaches the RESULT_CANCELED branch.
        if (SCAN_REQUEST_CODE == requestCode && (RESULT_OK == resultCode || 222 == resultCode)) { //扫码返回
            String code = data.getStringExtra("SCAN_RESULT");
            code = escapeJsString(code); //转义 其中的特殊字符 \
            LogUtil.d(TAG, "scan code = " + code);
            LogUtil.d(TAG, "excute js =" + String.format("javascript:%s('%s')", webView.getJsFunctionName(), code));
            // Replies through the web view's getJsFunctionName, not callBackFunStr, which only the
            // in-page scanner uses.
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), code));

        } else if (UPLOAD_REQUEST_CODE == requestCode) {//如果是选择文件
            if (mUploadMessage != null) {
                // The single picked item is turned into a file path and rewrapped with
                // getUriForFile before it is passed on.
                Uri result = resultCode == RESULT_OK ? data.getData() : null;
                if (null != result) {

                    File file = new File(FileUtils.getPath(this, result));
                    Uri myUri = getUriForFile(file);
                    LogUtil.d("Url", FileUtils.getPath(this, result));
                    mUploadMessage.onReceiveValue(myUri);
                } else {

                    mUploadMessage.onReceiveValue(null);
                }
            }
            // Merges multi-select items with the single data URI. Example: two ClipData items plus
            // a non-null getData give an array of three, with the rewrapped file URI last.
            // ClipData URIs are passed on as the picker gave them.
            if (mUploadMessages != null) {

                if (data != null) {
                    ClipData clipData = data.getClipData();
                    Uri[] clipUri = null;
                    if (clipData != null) {
                        clipUri = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            clipUri[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    // Only the single data URI depends on RESULT_OK; ClipData items are taken
                    // whatever the result code.
                    Uri result = resultCode == RESULT_OK ? data.getData() : null;
                    if (null != result) {
                        File file = new File(FileUtils.getPath(this, result));
                        Uri myUri = getUriForFile(file);
                        if (clipUri == null) {
                            clipUri = new Uri[]{myUri};
                        } else {
                            clipUri = Arrays.copyOf(clipUri, clipUri.length + 1);
                            clipUri[clipUri.length - 1] = myUri;
                        }
                    }
                    if (null != clipUri) {
                        mUploadMessages.onReceiveValue(clipUri);
                    } else {
                        mUploadMessages.onReceiveValue(null);
                    }
                } else {
                    mUploadMessages.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared after each pick so the next chooser starts fresh.
            // normalDismiss closes the dialog without running its cancel listener.
            mUploadMessage = null;
            mUploadMessages = null;
            if (null != mDialogShowContextPad) {
                mDialogShowContextPad.normalDismiss();
            }
        } else if (PHOTO_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            // Reads back the fixed file the camera intent wrote to.
            String path = Environment.getExternalStorageDirectory() + "/temp.jpg";
            File file = new File(path);
            OutputStream out = null;
            try {
                // 根据文件地址创建ExifInterface对象
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                // Only a 90-degree EXIF rotation is corrected, by rotating the pixels and writing
                // them back to the same file at JPEG quality 100. Other orientations leave the
                // file as it is.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    try {
                        // Errors while rotating or writing are swallowed, and the original file is
                        // still handed to the page.
                        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                        out = new FileOutputStream(file);
                        newBm.compress(Bitmap.CompressFormat.JPEG, 100,
                                out);
                    } catch (Exception e) {
                    } finally {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The callbacks receive the temp file whether or not it was rotated.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(getUriForFile(file));
            }
            if (null != mUploadMessages) {
                mUploadMessages.onReceiveValue(new Uri[]{getUriForFile(file)});
            }
            mUploadMessage = null;
            mUploadMessages = null;
            if (null != mDialogShowContextPad) {
                mDialogShowContextPad.normalDismiss();
            }
        } else if (resultCode == RESULT_CANCELED) {

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }

            mUploadMessage = null;
            mUploadMessages = null;
        }
        // 手机通讯录
        else if (SELECT_CONTACT_REQUEST_CODE == requestCode) {
            if (data == null) {
                return;
            }
            try {
                JsonObject contactInfo = AndroidUtil.getContact(this, data.getData());
                // An empty JSON object means no contact fields were read, so the page is not
                // called.
                if (!"{}".equals(contactInfo.toString())) {
                    webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), contactInfo.toString()));
                }
            } catch (Exception e) {
                // Any exception while reading the contact calls the page's handlerNoPermError.
                webView.loadUrl("javascript:handlerNoPermError()");
            }
        } else if (LOCATION_REQUEST_CODE == requestCode && 1 == resultCode) {
            String mapInfoStr = data.getStringExtra("result");
            LogUtil.d("地图信息", mapInfoStr);
            webView.loadUrl(String.format("javascript:%s('%s')",
                    webView.getJsFunctionName(), mapInfoStr));
        }

    }

    /**
     * Calls the page's JS function method with data as its one string argument, on the shared web
     * view; the WeChat mini-program callback hands its result back this way.
     */
    public static void execJsMethod(String method, String data) {
        // Only data is escaped. The method name goes into the URL as given, so it must be a
        // function reference the page can call.
        YYWebView.getInstance(baseContext).loadUrl("javascript:" + method + "('" + escapeJsString(data) + "')");
    }

    /**
     * 将文本转义为可放入单引号JS字符串中的内容
     */
    private static String escapeJsString(String value) {
        // A null value becomes an empty JS string, so callers can pass missing extras.
        if (value == null) {
            return "";
        }
        // Sized 16 over the input length, leaving room for a few escapes before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public void hideTitle() {
        mH5tvTitle.setVisibility(View.GONE);
    }

    public void showTitle() {
        mH5tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It stops the camera with onStop
     * and records that, so setScanMode(1) can restart it with onStart. Clearing isShowScan drops
     * later camera results.
     */
    public void hideScan() {
        H5WebActivity activity = this;
        runOnUiThread(() ->
        {
            activity.rlScanArea.setVisibility(View.GONE);
            activity.isUsedStopMethod = true;
            activity.remoteView.onStop();
            activity.isShowScan = false;
        });
    }

    /**
     * Prepares and opens the scan overlay on the UI thread. It sets the field hint, picks the
     * callback name, restores this user's last scan mode and starts the scan-line animation.
     */
    public void beforeShowScan(String editTextHint, final String txtCallBackFuncName) {
        H5WebActivity activity = this;
        runOnUiThread(() ->
        {
            String hint = editTextHint;
            if (StringUtil.isStringEmpty(hint)) {
                // Without a hint from the caller, serial numbers are mentioned only when SN is on
                // and IO is off.
                if (UserLoginInfo.getInstances().getIsOpenSN() && !UserLoginInfo.getInstances().getIsOpenIO()) {
                    hint = "扫描或输入条码/编号/序列号";
                } else {
                    hint = "扫描或输入条码/编号";
                }
            }
            activity.etInputkey.setHint(hint);
            // An empty callback name keeps the previous callBackFunStr, so the name from an
            // earlier call stays in effect.
            if (StringUtil.isStringNotEmpty(txtCallBackFuncName)) {
                activity.callBackFunStr = txtCallBackFuncName;
            }
            activity.rlScanArea.setVisibility(View.VISIBLE);
            // The mode is stored per user under the lower-cased contact id. Example: contact id
            // AbC reads abc_LastScanType, with camera mode 1 as the default.
            activity.setScanMode(BusiUtil.getSharedPreferencesValue(activity, UserLoginInfo.getInstances().getContactId().toLowerCase() + "_LastScanType", 1));
            activity.showScan();
        });
    }

    /**
     * Starts the scan-line sweep, moves focus to the input field and opens the gate for camera
     * results.
     */
    public void showScan() {
        // The line moves from 11% to 89% of its parent's height over 4500 ms. It then reverses and
        // repeats without end.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.11f,
                Animation.RELATIVE_TO_PARENT, 0.89f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        scanLine.setVisibility(View.VISIBLE);
        scanLine.startAnimation(animation);
        setScanInputFocus();
        isShowScan = true;
    }

    //开启相机扫码
    public void startCamera() {
        // Resumes and pauses only continuous recognition; the camera view's lifecycle is left
        // unchanged.
        remoteView.resumeContinuouslyScan();
    }

    //暂停相机扫码
    public void stopCamera() {
        remoteView.pauseContinuouslyScan();
    }

    /**
     * 设置扫码模式,可选外设扫码和相机扫码
     *
     * @param mode 1为相机扫码，2为外设扫码
     */
    public void setScanMode(int mode) {
        // Stores the mode and sets scanType for any value. Only modes 1 and 2 change the UI and
        // the camera.
        BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId().toLowerCase() + "_LastScanType", mode);
        scanType = mode;
        // Camera mode shows the torch, the scan view and the capture container, and puts a title
        // button that switches to mode 2.
        if (1 == mode) {
            ivLight.setVisibility(View.VISIBLE);
            this.scanView.setVisibility(View.VISIBLE);
            this.ivOutdriver.setVisibility(View.GONE);
            this.captureContainer.setVisibility(View.VISIBLE);
            this.mH5tvTitle.setTitle("相机扫码");
            this.mH5tvTitle.removeAllButton();
            H5WebActivity scanOpenActivity = this;
            MenuBean mMenuRight2 = new MenuBean("外设扫码", 29, view -> scanOpenActivity.setScanMode(2));
            this.mH5tvTitle.showButton(mMenuRight2);
            //控制相机启停
            if (this.isUsedStopMethod) {
                this.isUsedStopMethod = false;
                this.remoteView.onStart();
            } else {
                this.remoteView.onResume();
            }
        } else if (2 == mode) {
            this.ivLight.setVisibility(View.GONE);
            this.scanView.setVisibility(View.GONE);
            this.ivOutdriver.setVisibility(View.VISIBLE);
            this.captureContainer.setVisibility(View.GONE);
            this.mH5tvTitle.setTitle("外设扫码");
            this.mH5tvTitle.removeAllButton();
            H5WebActivity scanopenActivity = this;
            MenuBean mbm = new MenuBean("相机扫码", 30, view -> scanopenActivity.setScanMode(1));
            this.mH5tvTitle.showButton(mbm);
            //控制相机停止
            this.remoteView.onPause();
            this.etInputkey.requestFocus();
        }
    }

    /**
     * Focuses the scan input and then hides the soft keyboard, so a hardware scanner can type into
     * the field without the on-screen keyboard. The delay is 2500 ms below Android M and 500 ms
     * otherwise.
     */
    public void setScanInputFocus() {
        LogUtil.d(TAG, "执行：setScanInputFocus");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            H5WebActivity activity = this;
            timeHandler.postDelayed(() -> {
                activity.runOnUiThread(() ->
                {
                    activity.etInputkey.requestFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null, and the resulting exception is swallowed,
                        // the same way goBack handles it.
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    } catch (Exception ex) {

                    }
                });

            }, 2500);
        } else {
            H5WebActivity activity = this;
            timeHandler.postDelayed(() -> {
                activity.runOnUiThread(() ->
                {
                    activity.etInputkey.requestFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    } catch (Exception ex) {

                    }
                });

            }, 500);
        }

    }

}
